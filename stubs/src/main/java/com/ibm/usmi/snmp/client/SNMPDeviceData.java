package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMPDeviceData is not available here; only the members this project calls. */
public class SNMPDeviceData {
    public byte[] getEngineID() { return null; }
    public com.ibm.usmi.snmp.client.SystemSubTree getSystemSubTree() { return null; }
    public String getIpAddress() { return null; }
    public Object setPort(int iValue) { return null; }
    public int getPort() { return 0; }
    public int getVersion() { return 0; }
    public void setIpAddress(String value) { }
    public void setVersion(int value) { }
    public void setEngineID(byte[] value) { }
}
