package com.ibm.pvcws.internal.jaxrpc.exception;

/* Stand-in for the platform: SOAPException is not available here; only the members this project calls. */
public class SOAPException extends Exception {
}
