package com.ibm.usmi.snmp.client;

/* Stand-in for the platform's SNMP client: the agent's MIB-II system group. */
public class SystemSubTree {
    private String sysDescr, sysObjectID, sysContact, sysName, sysLocation;
    private long sysUpTime;

    public String getSysDescr() { return sysDescr; }
    public void setSysDescr(String sysDescr) { this.sysDescr = sysDescr; }
    public String getSysObjectID() { return sysObjectID; }
    public void setSysObjectID(String sysObjectID) { this.sysObjectID = sysObjectID; }
    public void setSysUpTime(long sysUpTime) { this.sysUpTime = sysUpTime; }
    public void setSysContact(String sysContact) { this.sysContact = sysContact; }
    public String getSysName() { return sysName; }
    public void setSysName(String sysName) { this.sysName = sysName; }
    public void setSysLocation(String sysLocation) { this.sysLocation = sysLocation; }
}
