package com.ibm.usmi.snmp.client;

import java.io.IOException;
import java.net.InetAddress;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.ScopedPDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.UserTarget;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.event.ResponseListener;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.IpAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/* Stand-in for the platform's SNMP client: submits a PDU (get, get-next, set) to the target's first address over
   snmp4j, v1 or v2c with a community or v3 with a USM user (auth 1 MD5, 2 SHA; privacy 1 DES, 2 AES-128), and
   reports the answer to the PDU's observers. Setting: snmp.port, the agents' port where an entity gives port 0
   (default 161). */
public class SNMP {
    private static final SNMP INSTANCE = new SNMP();
    private Snmp snmp;
    private USM usm;

    public static SNMP getInstance() { return INSTANCE; }

    public static int defaultPort() { return Integer.getInteger("snmp.port", 161); }

    private synchronized Snmp stack() throws IOException {
        if (snmp == null) {
            SecurityProtocols.getInstance().addDefaultProtocols();
            SecurityProtocols.getInstance().addPrivacyProtocol(new PrivDES());
            SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthMD5());
            SecurityProtocols.getInstance().addAuthenticationProtocol(new AuthSHA());
            usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
            MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
            dispatcher.addMessageProcessingModel(new MPv1());
            dispatcher.addMessageProcessingModel(new MPv2c());
            dispatcher.addMessageProcessingModel(new MPv3(usm));
            snmp = new Snmp(dispatcher, new DefaultUdpTransportMapping());
            snmp.listen();
        }
        return snmp;
    }

    /* 1 when submitted; any other value means no answer will come. */
    public int SubmitPDU(SNMPEntity source, SNMPEntity target, SNMPContext context, final SNMPPDU pdu) {
        try {
            Snmp s = stack();
            Address address = new UdpAddress(InetAddress.getByName(target.getAddresses()[0]),
                    target.getPort() == 0 ? defaultPort() : target.getPort());
            PDU request = context.getProfile() != null ? new ScopedPDU() : new PDU();
            request.setType(pdu.getType() == 161 ? PDU.GETNEXT : pdu.getType() == 163 ? PDU.SET : PDU.GET);
            for (int i = 1; i <= pdu.GetVblCount(); i++) {
                request.add(new VariableBinding(new OID(pdu.GetVblItemName(i)), variable(pdu, i)));
            }
            Target<Address> t = context.getProfile() != null ? userTarget(usm, context.getProfile(), (ScopedPDU) request)
                    : new CommunityTarget<Address>(address, new OctetString(context.getCommunity()));
            if (context.getProfile() == null) t.setVersion(pdu.getVersion() == 2 ? SnmpConstants.version2c : SnmpConstants.version1);
            t.setAddress(address);
            t.setTimeout(target.getPolicyTimeout());
            t.setRetries(1);
            s.send(request, t, null, new ResponseListener() {
                public <A extends Address> void onResponse(ResponseEvent<A> event) {
                    ((Snmp) event.getSource()).cancel(event.getRequest(), this);
                    PDU r = event.getResponse();
                    pdu.complete(r == null ? null : answer(r, pdu.getVersion()), r == null && event.getError() == null);
                }
            });
            return 1;
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    private static UserTarget<Address> userTarget(USM usm, SNMPv3Profile p, ScopedPDU request) {
        OctetString user = new OctetString(p.getUserName());
        OID auth = p.getAuthProtocol() == 1 ? AuthMD5.ID : p.getAuthProtocol() == 2 ? AuthSHA.ID : null;
        OID priv = p.getPrivProtocol() == 1 ? PrivDES.ID : p.getPrivProtocol() == 2 ? PrivAES128.ID : null;
        usm.addUser(user, new UsmUser(user, auth, auth == null ? null : new OctetString(p.getAuthPassword()),
                priv, priv == null ? null : new OctetString(p.getPrivPassword())));
        if (p.getContextName() != null) request.setContextName(new OctetString(p.getContextName()));
        if (p.getContextEngineID() != null && p.getContextEngineID().trim().length() > 0) {
            request.setContextEngineID(OctetString.fromHexString(p.getContextEngineID().trim()));
        }
        UserTarget<Address> t = new UserTarget<Address>();
        t.setSecurityName(user);
        t.setSecurityLevel(auth == null ? SecurityLevel.NOAUTH_NOPRIV : priv == null ? SecurityLevel.AUTH_NOPRIV : SecurityLevel.AUTH_PRIV);
        t.setVersion(SnmpConstants.version3);
        return t;
    }

    private static Variable variable(SNMPPDU pdu, int i) {
        Object v = pdu.getVblValue(i);
        switch (pdu.GetVblItemType(i)) {
        case 2: return new Integer32((int) pdu.GetVblInt64(i));
        case 4: return new OctetString(pdu.GetVblOctet(i));
        case 6: return new OID(pdu.GetVblString(i));
        case 64: return new IpAddress(pdu.GetVblString(i));
        case 65: return new Counter32(pdu.GetVblInt64(i));
        case 66: return new Gauge32(pdu.GetVblInt64(i));
        case 67: return new TimeTicks(pdu.GetVblInt64(i));
        default: return v == null ? new org.snmp4j.smi.Null() : new OctetString(String.valueOf(v));
        }
    }

    private static SNMPPDU answer(PDU r, int version) {
        SNMPPDU answer = new SNMPPDU(162);
        answer.setVersion(version);
        answer.setErr(r.getErrorStatus());
        if (r instanceof ScopedPDU) answer.setEngineID(((ScopedPDU) r).getContextEngineID().getValue());
        for (VariableBinding vb : r.getVariableBindings()) {
            Variable v = vb.getVariable();
            int syntax = v.getSyntax();
            Object value = v instanceof OctetString ? ((OctetString) v).getValue()
                    : syntax == 2 || syntax == 65 || syntax == 66 || syntax == 67 || syntax == 70 ? (Object) Long.valueOf(v.toLong())
                    : v.isException() || syntax == 5 ? null : v.toString();
            answer.add(vb.getOid().toDottedString(), syntax, value);
        }
        return answer;
    }
}
