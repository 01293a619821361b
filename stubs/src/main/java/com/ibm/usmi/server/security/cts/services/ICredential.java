package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform's credential store (CTS): a credential of some type (1 password, 3 SNMP community, 4 SNMPv3). */
public interface ICredential {
    int getCredentialType();
}
