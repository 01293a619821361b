package com.ibm.usmi.snmp.client;

import java.util.concurrent.atomic.AtomicReference;

/* Stand-in for the platform's SNMP client: submits a PDU to a target and reports the answer to the PDU's observer.
   The transport is a Sender, which hands the PDU on to an SNMP stack (snmp4j) and calls PDU.complete(...). */
public class SNMP {
    /* The transport behind SubmitPDU; returns 1 when the PDU was sent, the answer arrives later through complete(). */
    public interface Sender {
        int send(SNMPEntity source, SNMPEntity target, SNMPContext context, SNMPPDU pdu);
    }

    private static final SNMP INSTANCE = new SNMP();
    private final AtomicReference<Sender> sender = new AtomicReference<Sender>();

    public static SNMP getInstance() { return INSTANCE; }
    public void setSender(Sender s) { sender.set(s); }
    /* 1 when submitted; any other value means no answer will come. */
    public int SubmitPDU(SNMPEntity source, SNMPEntity target, SNMPContext context, SNMPPDU pdu) {
        Sender s = sender.get();
        return s == null ? 0 : s.send(source, target, context, pdu);
    }
}
