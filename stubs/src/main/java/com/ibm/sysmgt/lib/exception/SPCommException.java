package com.ibm.sysmgt.lib.exception;

/* Stand-in for the platform: SPCommException is not available here; only the members this project calls. */
public class SPCommException extends Exception {
}
