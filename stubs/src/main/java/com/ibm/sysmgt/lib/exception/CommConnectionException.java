package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform: CommConnectionException is not available here; only the members this project calls. */
public class CommConnectionException extends Exception {
    public CommConnectionException(String text) { }
}
