package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: ZMgrUnexpectedResultsException is not available here; only the members this project calls. */
public class ZMgrUnexpectedResultsException extends Exception {
}
