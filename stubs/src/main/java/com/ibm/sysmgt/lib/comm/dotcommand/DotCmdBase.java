package com.ibm.sysmgt.lib.comm.dotcommand;

import com.ibm.sysmgt.lib.comm.CommProvider;
import com.ibm.sysmgt.lib.exception.SPCommException;
import java.net.InetAddress;

/* Stand-in for the platform's service-processor library: dot-command connection to a management module or RSA. */
public class DotCmdBase extends CommProvider {
    private final InetAddress address;
    private final int port;

    public DotCmdBase(InetAddress address, int port) { this.address = address; this.port = port; }
    public ConnectionState getConnectionState() { return new ConnectionState(0); }
    public byte[] sendCommand(byte[] frame) throws SPCommException {
        throw new SPCommException("no management module at " + address + ":" + port);
    }
    public boolean testConnection() { return getConnectionState().getState() == ConnectionState.OPEN; }
}
