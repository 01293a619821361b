package com.ibm.sysmgt.lib.comm.dotcommand;

/* Stand-in for the platform: ConnectionState is not available here; only the members this project calls. */
public class ConnectionState {
    public Object getState() { return null; }
}
