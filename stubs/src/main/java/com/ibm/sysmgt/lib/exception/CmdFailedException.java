package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform: CmdFailedException is not available here; only the members this project calls. */
public class CmdFailedException extends Exception {
    public CmdFailedException(String text) { }
}
