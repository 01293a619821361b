package com.ibm.sysmgt.lib.comm.dotcommand;

import com.ibm.sysmgt.lib.comm.CommProvider;
import com.ibm.sysmgt.lib.exception.SPCommException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

/*
 * Stand-in for the platform's service-processor library: dot-command connection to a management module or RSA at an
 * address and port, over TCP; each command frame goes out and its answer frame comes back, each after its length
 * (host.DotCommandDevice is the device side). The connection opens when its state is asked for.
 */
public class DotCmdBase extends CommProvider {
    private final InetAddress address;
    private final int port;
    private Socket socket;

    public DotCmdBase(InetAddress address, int port) { this.address = address; this.port = port; }

    /* Open (4) once connected, else 0. */
    public synchronized ConnectionState getConnectionState() {
        if (socket == null || socket.isClosed()) {
            try {
                socket = new Socket(address, port);
                socket.setSoTimeout(30000);
            } catch (IOException e) {
                socket = null;
            }
        }
        return new ConnectionState(socket == null ? 0 : ConnectionState.OPEN);
    }

    public synchronized byte[] sendCommand(byte[] frame) throws SPCommException {
        if (getConnectionState().getState() != ConnectionState.OPEN) throw new SPCommException("no management module at " + address + ":" + port);
        try {
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] answer = new byte[in.readInt()];
            in.readFully(answer);
            return answer;
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException closed) {
                // closed anyway
            }
            throw new SPCommException("dot command to " + address + ":" + port + " failed: " + e);
        }
    }

    public boolean testConnection() { return getConnectionState().getState() == ConnectionState.OPEN; }
}
