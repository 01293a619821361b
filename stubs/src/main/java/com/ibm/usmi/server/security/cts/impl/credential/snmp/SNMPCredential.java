package com.ibm.usmi.server.security.cts.impl.credential.snmp;

import com.ibm.usmi.server.security.cts.services.ICredential;

/* Stand-in for the platform's credential store (CTS): an SNMP v1/v2c community. */
public class SNMPCredential implements ICredential {
    private final String community;
    private final int version;

    public SNMPCredential(String community, int version) {
        this.community = community;
        this.version = version;
    }

    public String getCommunity() { return community; }

    public int getVersion() { return version; }

    public int getCredentialType() { return 3; }
}
