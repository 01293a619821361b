package com.ibm.usmi.snmp.client;

/* Stand-in for the platform: SNMP is not available here; only the members this project calls. */
public class SNMP {
    public static com.ibm.sysmgt.app.mpa.server.commmgr.ITDCommManager getInstance() { return null; }
}
