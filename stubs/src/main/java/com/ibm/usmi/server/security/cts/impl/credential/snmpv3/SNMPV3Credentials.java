package com.ibm.usmi.server.security.cts.impl.credential.snmpv3;

/* Stand-in for the platform: SNMPV3Credentials is not available here; only the members this project calls. */
public class SNMPV3Credentials {
    public Object getProfilename() { return null; }
    public String getAuthenticationPassword() { return null; }
    public int getAuthenticationprotocol() { return 0; }
    public String getPrivacypassword() { return null; }
    public int getPrivacyprotocol() { return 0; }
    public Object getContextName() { return null; }
    public Object getContextEngineId() { return null; }
}
