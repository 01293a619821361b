package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMP is not available here; only the members this project calls. */
public class SNMP {
    public static SNMP getInstance() { return null; }
    public int SubmitPDU(SNMPEntity source, SNMPEntity target, SNMPContext context, SNMPPDU pdu) { return 0; }
}
