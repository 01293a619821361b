package host;

import com.ibm.sysmgt.lib.comm.ipmi.IPMIResponse;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

/*
 * Stand-in for a service processor reached by dot commands (a BladeCenter management module, an RSA): on an address
 * and the port of the setting dotcmd.port (default 6090) it answers the command frames of DotCmdBase. It holds the
 * data of each command it knows (by command, or by command and request data) and answers a read with it (status 2,
 * unsupported, for others); a write of such a command replaces the data. IPMI commands (the RSA's 255.18.5: net
 * function, command, data) go to the IPMI service processor stand-in it is given, over IPMI LAN.
 */
public class DotCommandDevice implements Closeable {
    private static final Logger LOGGER = Logger.getLogger("host");
    private final ServerSocket socket;
    private final Map<String, byte[]> values = new HashMap<String, byte[]>();
    private InetAddress ipmiAddress;
    private int ipmiPort;

    public DotCommandDevice(String address) throws IOException {
        socket = new ServerSocket(Integer.getInteger("dotcmd.port", 6090), 50, InetAddress.getByName(address));
        Thread thread = new Thread(this::serve, "dot-command device " + address);
        thread.setDaemon(true);
        thread.start();
        LOGGER.info("Dot-command service processor at " + address + ":" + socket.getLocalPort());
    }

    public void close() throws IOException { socket.close(); }

    /** The data a command (with that request data, if given) answers. */
    public synchronized void value(String command, byte[] requestData, byte[] data) { values.put(key(command, requestData), data); }

    /** The data a command (with that request data, if given) holds now. */

    /** The IPMI service processor (address, IPMI LAN port) the IPMI commands go to. */
    public synchronized void ipmi(InetAddress address, int port) {
        ipmiAddress = address;
        ipmiPort = port;
    }

    private static String key(String command, byte[] requestData) {
        StringBuilder k = new StringBuilder(command);
        if (requestData != null) for (byte b : requestData) k.append(String.format(":%02X", b & 0xff));
        return k.toString();
    }

    private void serve() {
        while (!socket.isClosed()) {
            try {
                Socket s = socket.accept();
                Thread session = new Thread(() -> session(s), "dot-command session");
                session.setDaemon(true);
                session.start();
            } catch (IOException e) {
                if (!socket.isClosed()) LOGGER.warning("dot-command device: " + e);
            }
        }
    }

    private void session(Socket s) {
        try (Socket closed = s) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] frame = new byte[in.readInt()];
                in.readFully(frame);
                byte[] answer = answer(frame);
                out.writeInt(answer.length);
                out.write(answer);
                out.flush();
            }
        } catch (IOException e) {
            // session ended
        }
    }

    /** The answer frame: type 4 (response), command length, data length (little-endian), status, 0, command, data. */
    private byte[] answer(byte[] f) {
        int commandLength = f[1] & 0xff, dataLength = (f[2] & 0xff) | (f[3] & 0xff) << 8;
        byte[] commandBytes = Arrays.copyOfRange(f, 6, 6 + commandLength);
        byte[] data = Arrays.copyOfRange(f, 6 + commandLength, 6 + commandLength + dataLength);
        StringBuilder command = new StringBuilder();
        for (byte b : commandBytes) command.append(command.length() == 0 ? "" : ".").append(b & 0xff);
        byte[] reply;
        int status = 0;
        synchronized (this) {
            if (command.toString().equals("255.18.5") && ipmiAddress != null) {
                IPMIResponse r = IpmiPassThru.request(ipmiAddress, ipmiPort, data[0], data[1], Arrays.copyOfRange(data, 2, data.length));
                byte[] response = r == null ? null : r.getResponseData();
                reply = r == null ? null : new byte[1 + response.length];
                if (r != null) {
                    reply[0] = r.getCompletionCode();
                    System.arraycopy(response, 0, reply, 1, response.length);
                }
            } else if (f[0] == 0 || f[0] == 1) { // write
                String k = values.containsKey(key(command.toString(), null)) ? key(command.toString(), null) : null;
                if (k != null) values.put(k, data);
                reply = k == null ? null : new byte[0];
            } else {
                reply = values.containsKey(key(command.toString(), data)) ? values.get(key(command.toString(), data)) : values.get(key(command.toString(), null));
            }
        }
        if (reply == null) {
            status = 2;
            reply = new byte[0];
        }
        byte[] a = new byte[6 + commandLength + reply.length];
        a[0] = 4;
        a[1] = (byte) commandLength;
        a[2] = (byte) reply.length;
        a[3] = (byte) (reply.length >> 8);
        a[4] = (byte) status;
        System.arraycopy(commandBytes, 0, a, 6, commandLength);
        System.arraycopy(reply, 0, a, 6 + commandLength, reply.length);
        return a;
    }
}
