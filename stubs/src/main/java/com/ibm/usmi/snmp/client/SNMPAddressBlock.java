package com.ibm.usmi.snmp.client;

/* Stand-in for the platform's SNMP client: one address of an SNMP agent. */
public class SNMPAddressBlock {
    private final String ipAddress, hostName, description;

    public SNMPAddressBlock(String ipAddress, String hostName, String description) {
        this.ipAddress = ipAddress; this.hostName = hostName; this.description = description;
    }
    public String GetIPAddress() { return ipAddress; }
    public String GetHostName() { return hostName; }
    public String GetDescription() { return description; }
    public String toString() { return ipAddress + " " + hostName + " " + description; }
}
