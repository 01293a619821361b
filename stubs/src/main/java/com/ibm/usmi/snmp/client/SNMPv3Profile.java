package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMPv3Profile is not available here; only the members this project calls. */
public class SNMPv3Profile {
    public Object setUserName(String text) { return null; }
    public String getProfileName() { return null; }
    public String getUserName() { return null; }
    public Object setAuthProtocol(int iValue) { return null; }
    public int getAuthProtocol() { return 0; }
    public Object setPrivProtocol(int iValue) { return null; }
    public int getPrivProtocol() { return 0; }
    public String getContextName() { return null; }
    public String getContextEngineID() { return null; }
    public byte[] getAuthPassword() { return null; }
    public byte[] getPrivPassword() { return null; }
    public void setProfileName(String value) { }
    public void setContextName(String value) { }
    public void setContextEngineID(String value) { }
    public static byte[] encrypt(byte[] byteArray) { return null; }
    public void setAuthPassword(byte[] value) { }
    public void setPrivPassword(byte[] value) { }
}
