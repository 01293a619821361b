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
    public Object getContextName() { return null; }
    public Object getContextEngineID() { return null; }
    public byte[] getAuthPassword() { return null; }
    public byte[] getPrivPassword() { return null; }
    public Object setProfileName(Object value) { return null; }
    public Object setContextName(Object value) { return null; }
    public Object setContextEngineID(Object value) { return null; }
    public static Object encrypt(byte[] byteArray) { return null; }
    public Object setAuthPassword(Object value) { return null; }
    public Object setPrivPassword(Object value) { return null; }
}
