package com.ibm.usmi.server.security.cts.impl.credential.password;

import com.ibm.usmi.server.security.cts.services.ICredential;

/* Stand-in for the platform's credential store (CTS): a user name and password. */
public class PasswordCredential implements ICredential {
    private final char[] password;
    private String userName;

    public PasswordCredential(char[] password) { this.password = password; }

    public char[] getPassword() { return password; }

    public void setUserName(String userName) { this.userName = userName; }

    public int getCredentialType() { return 1; }
}
