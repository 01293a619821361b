package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform: SPException is not available here; only the members this project calls. */
public class SPException extends Exception {
}
