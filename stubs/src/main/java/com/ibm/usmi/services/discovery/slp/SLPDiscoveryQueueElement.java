package com.ibm.usmi.services.discovery.slp;

import com.ibm.sysmgmt.utils.PropertyHintList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Stand-in for the platform's SLP discovery work item: asks one address (SLPv2 over UDP, unicast, port from the setting
 * slp.port, default 427) for the services of the configured type (SrvRqst), asks each service found for its attributes
 * (AttrRqst) and hands them to createManageableElements as one property hint list per service: each configured property
 * takes the value of the attribute its hint names (a string, or for type 20 the values as a string array).
 */
public abstract class SLPDiscoveryQueueElement implements Runnable {
    private static final Logger LOGGER = Logger.getLogger("host");
    protected final String ipAddress;
    protected final SLPConfigurationData configuration;

    public SLPDiscoveryQueueElement(String ipAddress, SLPConfigurationData configuration) {
        this.ipAddress = ipAddress;
        this.configuration = configuration;
    }

    public abstract void createManageableElements(PropertyHintList[] attributes);

    public void run() {
        List<PropertyHintList> found = new ArrayList<PropertyHintList>();
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.setSoTimeout(3000);
            DataInputStream reply = ask(socket, 1, configuration.serviceType);
            reply.readShort();
            int urls = reply.readUnsignedShort();
            List<String> services = new ArrayList<String>();
            for (int i = 0; i < urls; i++) {
                reply.readByte();
                reply.readShort();
                services.add(string(reply));
                reply.readByte();
            }
            for (String url : services) {
                DataInputStream attrs = ask(socket, 6, url);
                attrs.readShort();
                Map<String, String> values = new HashMap<String, String>();
                for (String attr : string(attrs).split(",(?=\\()")) {
                    int eq = attr.indexOf('=');
                    if (eq > 0) values.put(attr.substring(1, eq), attr.substring(eq + 1, attr.length() - 1));
                }
                PropertyHintList hints = configuration.attributes;
                PropertyHintList list = new PropertyHintList(hints.ids, hints.types, hints.hints);
                for (int i = 0; i < hints.ids.length; i++) {
                    String value = values.get(hints.hints[i]);
                    if (value != null) list.setAttributeValue(hints.ids[i], hints.types[i] == 20 ? value.split(",") : value);
                }
                found.add(list);
            }
        } catch (IOException e) {
            LOGGER.log(Level.FINE, "No SLP answer from " + ipAddress, e);
        }
        if (!found.isEmpty()) createManageableElements(found.toArray(new PropertyHintList[0]));
    }

    /** Sends a SrvRqst (1, for a service type) or AttrRqst (6, for a URL) and returns the reply's body. */
    private DataInputStream ask(DatagramSocket socket, int function, String typeOrUrl) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(body);
        for (String s : new String[] { "", typeOrUrl, "DEFAULT", "", "" }) {
            byte[] b = s.getBytes(StandardCharsets.UTF_8);
            out.writeShort(b.length);
            out.write(b);
        }
        ByteArrayOutputStream message = new ByteArrayOutputStream();
        DataOutputStream m = new DataOutputStream(message);
        int length = 16 + body.size();
        m.write(new byte[] { 2, (byte) function, (byte) (length >> 16), (byte) (length >> 8), (byte) length, 0, 0, 0, 0, 0 });
        m.writeShort(function);
        m.writeShort(2);
        m.write("en".getBytes(StandardCharsets.US_ASCII));
        body.writeTo(m);
        InetAddress address = InetAddress.getByName(ipAddress);
        socket.send(new DatagramPacket(message.toByteArray(), message.size(), address, Integer.getInteger("slp.port", 427)));
        DatagramPacket packet = new DatagramPacket(new byte[8192], 8192);
        socket.receive(packet);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength()));
        in.skipBytes(12);
        in.skipBytes(in.readUnsignedShort());
        return in;
    }

    private static String string(DataInputStream in) throws IOException {
        byte[] b = new byte[in.readUnsignedShort()];
        in.readFully(b);
        return new String(b, StandardCharsets.UTF_8);
    }
}
