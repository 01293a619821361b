package com.ibm.sysmgt.lib.comm;

/* Stand-in for the platform: SPCommClient is not available here; only the members this project calls. */
public class SPCommClient {
}
