package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform's service-processor library: a communication failure. */
public class SPCommException extends SPException {
    public SPCommException() { }
    public SPCommException(String message) { super(message); }
}
