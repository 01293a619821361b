package com.ibm.director.systemz.zmgr.zmodel;

/* Stand-in for the platform's zManager client: a failed exchange with the zManager (HMC web services). */
public class ZMgrUnexpectedResultsException extends Exception {
    public ZMgrUnexpectedResultsException(String message) { super(message); }
}
