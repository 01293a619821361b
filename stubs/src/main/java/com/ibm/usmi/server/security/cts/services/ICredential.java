package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform: ICredential is not available here; only the members this project calls. */
public class ICredential extends com.ibm.usmi.server.security.cts.impl.credential.snmpv3.SNMPV3Credentials {
    public Object getCredentialType() { return null; }
}
