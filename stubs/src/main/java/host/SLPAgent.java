package host;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/*
 * Stand-in for a device's SLP service agent (SLPv2 over UDP on a loopback address): it answers a SrvRqst for its service
 * type with its service URL (service-type://address) and an AttrRqst for that URL with its attributes, from the resource
 * slp/<family>.txt (the service type on the first line, then one attribute "tag=value" a line; ${address} is filled in). Setting: slp.port (default 427). Run one: java host.SLPAgent <family> <address>.
 */
public class SLPAgent {
    private static final Logger LOGGER = Logger.getLogger("host");
    private final DatagramSocket socket;

    public SLPAgent(String family, String address) throws IOException {
        InputStream resource = SLPAgent.class.getClassLoader().getResourceAsStream("slp/" + family + ".txt");
        if (resource == null) throw new IOException("No SLP service slp/" + family + ".txt");
        List<String> lines = new ArrayList<String>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(resource, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                if (!line.isBlank() && !line.startsWith("#")) lines.add(line.trim().replace("${address}", address));
            }
        }
        String type = lines.remove(0), url = type + "://" + address;
        StringBuilder attributes = new StringBuilder();
        for (String line : lines) attributes.append(attributes.length() == 0 ? "(" : ",(").append(line).append(')');
        // Only this unicast address is bound, whereas an SLPv2 service agent also listens on the
        // SLP multicast group.
        socket = new DatagramSocket(new InetSocketAddress(address, Integer.getInteger("slp.port", 427)));
        Thread agent = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
                    socket.receive(packet);
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
                    in.readByte();
                    int function = in.readByte();
                    in.skipBytes(8);
                    int xid = in.readUnsignedShort();
                    in.skipBytes(in.readUnsignedShort());
                    // The previous-responder list is skipped and a SrvRqst's scope list and
                    // predicate are never read, unlike SLPv2, where they decide whether the agent
                    // answers.
                    string(in);
                    String asked = string(in);
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    DataOutputStream out = new DataOutputStream(body);
                    out.writeShort(0);
                    if (function == 1) {
                        boolean match = asked.equalsIgnoreCase(type) || type.toLowerCase().startsWith(asked.toLowerCase() + ":");
                        out.writeShort(match ? 1 : 0);
                        if (match) {
                            out.writeByte(0);
                            out.writeShort(0xFFFF);
                            write(out, url);
                            out.writeByte(0);
                        }
                    } else if (function == 6) {
                        // The AttrRqst tag list is not read, so all attributes come back, whereas
                        // SLPv2 returns only the tagged ones when tags are given.
                        write(out, asked.equalsIgnoreCase(url) ? attributes.toString() : "");
                        out.writeByte(0);
                    } else {
                        continue;
                    }
                    ByteArrayOutputStream reply = new ByteArrayOutputStream();
                    DataOutputStream m = new DataOutputStream(reply);
                    int length = 16 + body.size();
                    m.write(new byte[] { 2, (byte) (function + 1), (byte) (length >> 16), (byte) (length >> 8), (byte) length, 0, 0, 0, 0, 0 });
                    m.writeShort(xid);
                    // The language tag is always "en" here, whereas SLPv2 makes the reply's
                    // language tag match the request's.
                    write(m, "en");
                    body.writeTo(m);
                    socket.send(new DatagramPacket(reply.toByteArray(), reply.size(), packet.getSocketAddress()));
                } catch (IOException e) {
                    // closed, or a message that is not SLP
                }
            }
        }, "SLP agent " + address);
        agent.setDaemon(true);
        agent.start();
        LOGGER.info("SLP agent of " + url + " listening on " + socket.getLocalSocketAddress());
    }

    public static void main(String[] args) throws IOException {
        new SLPAgent(args[0], args[1]);
    }

    private static void write(DataOutputStream out, String s) throws IOException {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        out.writeShort(b.length);
        out.write(b);
    }

    private static String string(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
