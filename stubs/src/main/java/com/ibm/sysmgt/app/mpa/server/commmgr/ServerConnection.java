package com.ibm.sysmgt.app.mpa.server.commmgr;

/* Stand-in for the platform: ServerConnection is not available here; only the members this project calls. */
public class ServerConnection {
    public com.ibm.sysmgt.lib.comm.CommProvider getProvider() { return null; }
}
