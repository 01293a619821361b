package com.ibm.sysmgt.lib.comm;

/* Stand-in for the platform's service-processor library: base of the connections to a service processor. */
public abstract class CommProvider {
    public abstract boolean testConnection();
}
