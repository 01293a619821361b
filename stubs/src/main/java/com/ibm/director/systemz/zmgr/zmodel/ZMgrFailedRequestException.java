package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform: ZMgrFailedRequestException is not available here; only the members this project calls. */
public class ZMgrFailedRequestException extends Exception {
    public int getHTTPStatus() { return 0; }
    public int getReasonCode() { return 0; }
}
