package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform's service-processor library: a request could not be sent or answered. */
public class CommFailedException extends SPCommException {
    public CommFailedException() { }
    public CommFailedException(String message) { super(message); }
}
