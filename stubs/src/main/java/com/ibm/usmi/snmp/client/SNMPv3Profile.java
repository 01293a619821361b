package com.ibm.usmi.snmp.client;

/* Stand-in for the platform's SNMP client: an SNMPv3 user profile (protocols 0 = none). */
public class SNMPv3Profile {
    private String profileName, userName, contextName, contextEngineID;
    private int authProtocol, privProtocol;
    private byte[] authPassword, privPassword;

    public String getProfileName() { return profileName; }
    public void setProfileName(String profileName) { this.profileName = profileName; }
    public String getUserName() { return userName; }
    public void setUserName(String userName) { this.userName = userName; }
    public int getAuthProtocol() { return authProtocol; }
    public void setAuthProtocol(int authProtocol) { this.authProtocol = authProtocol; }
    public int getPrivProtocol() { return privProtocol; }
    public void setPrivProtocol(int privProtocol) { this.privProtocol = privProtocol; }
    public String getContextName() { return contextName; }
    public void setContextName(String contextName) { this.contextName = contextName; }
    public String getContextEngineID() { return contextEngineID; }
    public void setContextEngineID(String contextEngineID) { this.contextEngineID = contextEngineID; }
    public byte[] getAuthPassword() { return authPassword; }
    public void setAuthPassword(byte[] authPassword) { this.authPassword = authPassword; }
    public byte[] getPrivPassword() { return privPassword; }
    public void setPrivPassword(byte[] privPassword) { this.privPassword = privPassword; }
    /* Passwords are held as given (the profile is only kept in memory here). */
    public static byte[] encrypt(byte[] clear) { return clear.clone(); }
}
