/*
 * Fills the OID table and the link rules from the family resource before the agent starts
 * listening, so no request sees a half-loaded table. Requests then arrive on snmp4j threads, and
 * processPdu and value share one lock, so a set and its linked rows land together before any read.
 */
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.TreeMap;
import java.util.logging.Logger;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/*
 * Stand-in for an SNMP-managed device (PDU, UPS, sensor gateway): an SNMP agent on a loopback address that answers
 * get, get-next and set from its family's table, the resource snmp/<family>.txt (one "OID type value" a line; types
 * s string, i integer, g gauge, c counter, t ticks, o OID, a IP address, x octets in hex; a line "OID > OID2 v:w ..."
 * makes a set of v under subtree OID also write w to the same row under OID2, a control changing a state). Settings:
 * snmp.port (default 161), snmp.community (v1/v2c, default public), snmp.v3user with snmp.v3password (a v3 user, SHA
 * and AES-128 with that password; none without the setting). Run one: java host.SNMPDevice <family> <address>.
 */
public class SNMPDevice implements CommandResponder {
    private static final Logger LOGGER = Logger.getLogger("host");
    private final TreeMap<OID, Variable> table = new TreeMap<OID, Variable>();
    private final Map<OID, String[]> links = new HashMap<OID, String[]>();
    private final OctetString community = new OctetString(System.getProperty("snmp.community", "public"));
    private final Snmp snmp;

    public SNMPDevice(String family, String address) throws IOException {
        InputStream in = SNMPDevice.class.getClassLoader().getResourceAsStream("snmp/" + family + ".txt");
        if (in == null) throw new IOException("No SNMP device table snmp/" + family + ".txt");
        try (BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null;) {
                String[] f = line.trim().split("\\s+", 3);
                if (f.length < 2 || f[0].startsWith("#")) continue;
                String v = f.length > 2 ? f[2] : "";
                if (f[1].equals(">")) {
                    links.put(new OID(f[0]), v.split("\\s+"));
                    continue;
                }
                table.put(new OID(f[0]), f[1].equals("i") ? new Integer32(Integer.parseInt(v)) : f[1].equals("g") ? new Gauge32(Long.parseLong(v))
                        : f[1].equals("c") ? new Counter32(Long.parseLong(v)) : f[1].equals("t") ? new TimeTicks(Long.parseLong(v))
                        : f[1].equals("o") ? new OID(v) : f[1].equals("a") ? new IpAddress(v)
                        : f[1].equals("x") ? new OctetString(HexFormat.of().parseHex(v)) : new OctetString(v));
            }
        }
        int port = Integer.getInteger("snmp.port", 161);
        SecurityProtocols.getInstance().addDefaultProtocols().addAuthenticationProtocol(new AuthSHA());
        USM usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
        String user = System.getProperty("snmp.v3user");
        if (user != null) {
            OctetString password = new OctetString(System.getProperty("snmp.v3password", ""));
            usm.addUser(new UsmUser(new OctetString(user), AuthSHA.ID, password, PrivAES128.ID, password));
        }
        MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
        dispatcher.addMessageProcessingModel(new MPv1());
        dispatcher.addMessageProcessingModel(new MPv2c());
        dispatcher.addMessageProcessingModel(new MPv3(usm));
        snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping(new UdpAddress(address + "/" + port)));
        snmp.addCommandResponder(this);
        snmp.listen();
        LOGGER.info("SNMP device " + family + " listening on " + address + "/" + port);
    }

    /* The value held for an OID (as last set), as text; null when none. */
    public synchronized String value(String oid) {
        Variable v = table.get(new OID(oid));
        return v == null ? null : v.toString();
    }

    public synchronized <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request = event.getPDU();
        boolean v3 = event.getMessageProcessingModel() == MPv3.ID;
        if (request == null || !v3 && !community.equals(new OctetString(event.getSecurityName()))) return;
        boolean v1 = event.getMessageProcessingModel() == 0;
        PDU response = (PDU) request.clone();
        response.setType(PDU.RESPONSE);
        response.setErrorStatus(0);
        response.setErrorIndex(0);
        for (int i = 0; i < response.size(); i++) {
            VariableBinding vb = response.get(i);
            // Only GETNEXT walks to the next OID. A GETBULK request takes the exact-match branch
            // and answers each binding once, whereas a standard agent returns up to
            // max-repetitions successors.
            Map.Entry<OID, Variable> entry = request.getType() == PDU.GETNEXT ? table.higherEntry(vb.getOid())
                    : table.containsKey(vb.getOid()) ? Map.entry(vb.getOid(), table.get(vb.getOid())) : null;
            if (entry == null) {
                if (v1) {
                    response.setErrorStatus(PDU.noSuchName);
                    response.setErrorIndex(i + 1);
                } else {
                    vb.setVariable(request.getType() == PDU.GETNEXT ? Null.endOfMibView : Null.noSuchObject);
                }
            } else if (request.getType() == PDU.SET) {
                table.put(vb.getOid(), vb.getVariable());
                for (Map.Entry<OID, String[]> link : links.entrySet()) {
                    if (!vb.getOid().startsWith(link.getKey())) continue;
                    String row = vb.getOid().toDottedString().substring(link.getKey().toDottedString().length());
                    for (String map : link.getValue())
                        if (map.startsWith(vb.getVariable() + ":")) table.put(new OID(link.getValue()[0] + row), new Integer32(Integer.parseInt(map.substring(map.indexOf(':') + 1))));
                }
            } else {
                response.set(i, new VariableBinding(entry.getKey(), entry.getValue()));
            }
        }
        if (v1 && response.getErrorStatus() != 0) response.setVariableBindings(request.getVariableBindings());
        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(), event.getSecurityModel(),
                    event.getSecurityName(), event.getSecurityLevel(), response, event.getMaxSizeResponsePDU(),
                    event.getStateReference(), new StatusInformation());
        } catch (Exception e) {
            LOGGER.warning("SNMP device could not answer: " + e);
        }
        event.setProcessed(true);
    }

    public static void main(String[] args) throws Exception {
        new SNMPDevice(args[0], args[1]);
        Thread.currentThread().join();
    }
}
