package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: a request the zManager refused, with its HTTP status and reason code. */
public class ZMgrFailedRequestException extends Exception {
    private final int httpStatus, reasonCode;

    public ZMgrFailedRequestException(int httpStatus, int reasonCode, String message) {
        super(message); this.httpStatus = httpStatus; this.reasonCode = reasonCode;
    }
    public int getHTTPStatus() { return httpStatus; }
    public int getReasonCode() { return reasonCode; }
}
