package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: ZMgrUnreachableException is not available here; only the members this project calls. */
public class ZMgrUnreachableException extends Exception {
}
