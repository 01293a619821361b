package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform's service-processor library: the connection is not usable. */
public class CommConnectionException extends SPCommException {
    public CommConnectionException(String message) { super(message); }
}
