package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform: IIdentity is not available here; only the members this project calls. */
public class IIdentity {
    public String getUserPrincipal() { return null; }
    public com.ibm.usmi.server.security.cts.services.ICredential getCredential() { return null; }
    public String getIdentityId() { return null; }
}
