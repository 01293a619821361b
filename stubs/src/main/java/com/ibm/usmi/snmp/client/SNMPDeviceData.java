package com.ibm.usmi.snmp.client;

/* Stand-in for the platform's SNMP client: what discovery learned of an SNMP agent. */
public class SNMPDeviceData {
    private String ipAddress;
    private int port = 161;
    private int version = 1;
    private byte[] engineID;
    private final SystemSubTree systemSubTree = new SystemSubTree();

    public SNMPDeviceData(String ipAddress) { this.ipAddress = ipAddress; }
    public String getIpAddress() { return ipAddress; }
    public void setIpAddress(String ipAddress) { this.ipAddress = ipAddress; }
    public int getPort() { return port; }
    public void setPort(int port) { this.port = port; }
    public int getVersion() { return version; }
    public void setVersion(int version) { this.version = version; }
    public byte[] getEngineID() { return engineID; }
    public void setEngineID(byte[] engineID) { this.engineID = engineID; }
    public SystemSubTree getSystemSubTree() { return systemSubTree; }
    public String toString() { return ipAddress + ":" + port + " v" + version + " " + systemSubTree.getSysObjectID(); }
}
