package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SystemSubTree is not available here; only the members this project calls. */
public class SystemSubTree {
    public String getSysObjectID() { return null; }
    public String getSysDescr() { return null; }
    public String getSysName() { return null; }
    public Object setSysDescr(String text) { return null; }
    public Object setSysObjectID(String text) { return null; }
    public Object setSysUpTime(long lValue) { return null; }
    public Object setSysContact(String text) { return null; }
    public Object setSysName(String text) { return null; }
    public Object setSysLocation(String text) { return null; }
}
