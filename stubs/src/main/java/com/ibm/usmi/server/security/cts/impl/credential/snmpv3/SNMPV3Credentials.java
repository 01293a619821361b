package com.ibm.usmi.server.security.cts.impl.credential.snmpv3;

import com.ibm.usmi.server.security.cts.services.ICredential;

/* Stand-in for the platform's credential store (CTS): an SNMPv3 user profile. */
public class SNMPV3Credentials implements ICredential {
    private final String profileName, authPassword, privPassword, contextName, contextEngineId;
    private final int authProtocol, privProtocol;

    public SNMPV3Credentials(String profileName, int authProtocol, String authPassword, int privProtocol, String privPassword,
            String contextName, String contextEngineId) {
        this.profileName = profileName;
        this.authProtocol = authProtocol;
        this.authPassword = authPassword;
        this.privProtocol = privProtocol;
        this.privPassword = privPassword;
        this.contextName = contextName;
        this.contextEngineId = contextEngineId;
    }

    public String getProfilename() { return profileName; }

    public int getAuthenticationprotocol() { return authProtocol; }

    public String getAuthenticationPassword() { return authPassword; }

    public int getPrivacyprotocol() { return privProtocol; }

    public String getPrivacypassword() { return privPassword; }

    public String getContextName() { return contextName; }

    public String getContextEngineId() { return contextEngineId; }

    public int getCredentialType() { return 4; }
}
