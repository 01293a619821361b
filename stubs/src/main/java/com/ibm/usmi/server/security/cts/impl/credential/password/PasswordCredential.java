package com.ibm.usmi.server.security.cts.impl.credential.password;

/* Stand-in for the platform: PasswordCredential is not available here; only the members this project calls. */
public class PasswordCredential {
    public Object getPassword() { return null; }
    public PasswordCredential(char[] charArray) { }
    public Object setUserName(String text) { return null; }
}
