package com.ibm.sysmgt.app.mpa.server.commmgr;

import com.ibm.sysmgt.lib.comm.CommProvider;

/* Stand-in for the platform's communication manager: a managed object's connection to its service processor. */
public class ServerConnection {
    private final CommProvider provider;

    public ServerConnection(long moid, CommProvider provider) { this.provider = provider; }
    public CommProvider getProvider() { return provider; }
}
