package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: UnicastThreadPoolListener is not available here; only the members this project calls. */
public class UnicastThreadPoolListener {
}
