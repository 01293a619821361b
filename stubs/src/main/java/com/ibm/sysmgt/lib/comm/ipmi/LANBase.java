package com.ibm.sysmgt.lib.comm.ipmi;

import com.ibm.sysmgt.lib.comm.CommProvider;
import com.ibm.sysmgt.lib.comm.SPCommClient;
import com.ibm.sysmgt.lib.exception.CommFailedException;
import com.ibm.sysmgt.lib.exception.SPException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's service-processor library: IPMI over LAN to a service processor at an address. */
public class LANBase extends CommProvider implements IPMICommProvider {
    private final InetAddress address;
    private final int port;
    private boolean keepAlive;
    private final List<SPCommClient> clients = new ArrayList<SPCommClient>();

    public LANBase(InetAddress address, int port) { this.address = address; this.port = port; }
    public InetAddress getLocalAddress() { return address; }
    public int getPort() { return port; }
    public IPMIResponse sendRequest(IPMIRequest request) throws SPException {
        throw new CommFailedException("no IPMI service processor at " + address + ":" + port);
    }
    public IPMIResponse[] sendRequest(IPMIRequest[] requests, SPException[] exceptions) {
        IPMIResponse[] out = new IPMIResponse[requests.length];
        for (int i = 0; i < requests.length; i++) {
            try { out[i] = sendRequest(requests[i]); } catch (SPException e) { exceptions[i] = e; }
        }
        return out;
    }
    public boolean testConnection() {
        try { return sendRequest(new IPMIRequest((byte) 0x06, (byte) 0, (byte) 0x01)).getCompletionCode() == 0; }
        catch (SPException e) { return false; }
    }
    public void setKeepAliveEnabled(boolean keepAlive) { this.keepAlive = keepAlive; }
    public boolean getKeepAliveEnabled() { return keepAlive; }
    public void logon() throws SPException { }
    public void logoff() throws SPException { }
    public byte getManagementHardwareFamily() { return 0; }
    public boolean addClient(SPCommClient client) { return clients.add(client); }
    public boolean removeClient(SPCommClient client) { return clients.remove(client); }
    public int[] getConnectionStack() { return new int[0]; }
}
