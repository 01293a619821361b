package com.ibm.usmi.snmp.client;

/* Stand-in for the platform's SNMP client: the security of a request, a v1/v2c community or a v3 profile. */
public class SNMPContext {
    private final String community;
    private final SNMPv3Profile profile;

    public SNMPContext(String community) { this.community = community; this.profile = null; }
    public SNMPContext(SNMPv3Profile profile) { this.community = null; this.profile = profile; }
    public String getCommunity() { return community; }
    public SNMPv3Profile getProfile() { return profile; }
}
