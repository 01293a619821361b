package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: ZMgrUnknownErrorException is not available here; only the members this project calls. */
public class ZMgrUnknownErrorException extends Exception {
}
