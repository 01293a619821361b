package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform's service-processor library: a command was sent but failed. */
public class CmdFailedException extends SPException {
    public CmdFailedException(String message) { super(message); }
}
