package com.ibm.usmi.snmp.client;

/* Stand-in for the platform's SNMP client: the source or target of a request (addresses, port, timeout). */
public class SNMPEntity {
    private final String[] addresses;
    private int port = 161;
    private int policyTimeout = 2000;

    public SNMPEntity(String address) { addresses = new String[] { address }; }
    public SNMPEntity(SNMPAddressBlock[] blocks) {
        addresses = new String[blocks.length];
        for (int i = 0; i < blocks.length; i++) addresses[i] = blocks[i].GetIPAddress();
    }
    /* 0 means the SNMP port from the settings. */
    public void SetPort(int port) { this.port = port; }
    public void SetPolicyTimeout(int millis) { this.policyTimeout = millis; }
    public String[] getAddresses() { return addresses; }
    public int getPort() { return port; }
    public int getPolicyTimeout() { return policyTimeout; }
}
