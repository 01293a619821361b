package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMPContext is not available here; only the members this project calls. */
public class SNMPContext {
    public SNMPContext(String community) { }
    public SNMPContext(com.ibm.usmi.snmp.client.SNMPv3Profile sNMPv3Profile) { }
}
