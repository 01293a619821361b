package com.ibm.usmi.server.security.cts.impl.credential.snmp;

/* Stand-in for the platform: SNMPCredential is not available here; only the members this project calls. */
public class SNMPCredential {
    public com.ibm.usmi.snmp.client.SNMPv3Profile getCommunity() { return null; }
    public int getVersion() { return 0; }
}
