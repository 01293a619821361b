package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMPAddressBlock is not available here; only the members this project calls. */
public class SNMPAddressBlock {
    public String GetIPAddress() { return null; }
    public String GetHostName() { return null; }
    public String GetDescription() { return null; }
}
