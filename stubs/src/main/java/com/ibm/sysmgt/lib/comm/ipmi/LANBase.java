package com.ibm.sysmgt.lib.comm.ipmi;

import com.ibm.sysmgt.lib.comm.CommProvider;
import com.ibm.sysmgt.lib.comm.SPCommClient;
import com.ibm.sysmgt.lib.exception.CommFailedException;
import com.ibm.sysmgt.lib.exception.SPException;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for the platform's service-processor library: IPMI over LAN to a service processor at an address.
 * Each request goes out as one UDP datagram, RMCP header + IPMI 1.5 session header (authentication none,
 * outside a session) + IPMI message with its checksums; the answer is matched by its sequence number.
 */
public class LANBase extends CommProvider implements IPMICommProvider {
    private static final int TIMEOUT_MS = 2000, TRIES = 2;
    private final InetAddress address;
    private final int port;
    private boolean keepAlive;
    private int seq;
    private final List<SPCommClient> clients = new ArrayList<SPCommClient>();

    public LANBase(InetAddress address, int port) { this.address = address; this.port = port; }
    public InetAddress getLocalAddress() { return address; }

    public synchronized IPMIResponse sendRequest(IPMIRequest request) throws SPException {
        seq = (seq + 1) & 0x3f;
        byte[] data = new byte[request.getDataLength()];
        request.fillInData(data, 0);
        byte[] packet = frame(request.getRsAddr(), (byte) (request.getNetFn() << 2 | request.getLUN() & 3), (byte) 0x81,
                (byte) (seq << 2), request.getCmd(), data);
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(TIMEOUT_MS);
            for (int i = 0; i < TRIES; i++) {
                socket.send(new DatagramPacket(packet, packet.length, address, port));
                try {
                    while (true) {
                        DatagramPacket in = new DatagramPacket(new byte[1024], 1024);
                        socket.receive(in);
                        byte[] b = in.getData();
                        int n = in.getLength();
                        // RMCP 4 + session 10 bytes, then rqAddr, netFn, sum, rsAddr, seq, cmd, completion code, data, sum
                        if (n < 22 || b[3] != 0x07 || (b[18] & 0xff) >> 2 != seq || b[19] != request.getCmd()) continue;
                        return IPMIResponse.getInstance(b[17], b[15], b[19], b[20], b, 21, n - 22);
                    }
                } catch (SocketTimeoutException e) {
                    // sent again below
                }
            }
        } catch (IOException e) {
            throw new CommFailedException("IPMI request to " + address + ":" + port + " failed: " + e);
        }
        throw new CommFailedException("no answer from the IPMI service processor at " + address + ":" + port);
    }

    /** One RMCP/IPMI 1.5 LAN datagram carrying one IPMI message (a request, or an answer when cc is given in data). */
    public static byte[] frame(byte toAddr, byte netFnLun, byte fromAddr, byte seqLun, byte cmd, byte[] data) {
        byte[] p = new byte[4 + 10 + 7 + data.length];
        p[0] = 0x06; p[2] = (byte) 0xff; p[3] = 0x07;          // RMCP version 1.0, no ACK, class IPMI
        p[13] = (byte) (7 + data.length);                      // authentication none, session 0: only the length
        p[14] = toAddr; p[15] = netFnLun; p[16] = checksum(p, 14, 2);
        p[17] = fromAddr; p[18] = seqLun; p[19] = cmd;
        System.arraycopy(data, 0, p, 20, data.length);
        p[p.length - 1] = checksum(p, 17, 3 + data.length);
        return p;
    }

    private static byte checksum(byte[] b, int from, int length) {
        int sum = 0;
        for (int i = from; i < from + length; i++) sum += b[i];
        return (byte) -sum;
    }

    public IPMIResponse[] sendRequest(IPMIRequest[] requests, SPException[] exceptions) {
        IPMIResponse[] out = new IPMIResponse[requests.length];
        for (int i = 0; i < requests.length; i++) {
            try { out[i] = sendRequest(requests[i]); } catch (SPException e) { exceptions[i] = e; }
        }
        return out;
    }
    /* IPMI Get Device ID (App 0x06, cmd 0x01) answered with completion code 0. */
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
