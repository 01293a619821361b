package com.ibm.sysmgt.lib.comm;

/* Stand-in for the platform's service-processor library: a client registered on a connection. */
public interface SPCommClient {
}
