package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform's credential store (CTS): a user and its credential. */
public interface IIdentity {
    String getIdentityId();

    String getUserPrincipal();

    ICredential getCredential();
}
