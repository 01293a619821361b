package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform's service-processor library: base exception of its calls. */
public class SPException extends Exception {
    public SPException() { }
    public SPException(String message) { super(message); }
}
