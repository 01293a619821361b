package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform: CommFailedException is not available here; only the members this project calls. */
public class CommFailedException extends Exception {
}
