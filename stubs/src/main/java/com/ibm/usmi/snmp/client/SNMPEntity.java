package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMPEntity is not available here; only the members this project calls. */
public class SNMPEntity {
    public SNMPEntity(com.ibm.usmi.snmp.client.SNMPAddressBlock[] sNMPAddressBlockArray) { }
    public SNMPEntity(String address) { }
    public Object SetPort(int iValue) { return null; }
    public Object SetPolicyTimeout(int iValue) { return null; }
}
