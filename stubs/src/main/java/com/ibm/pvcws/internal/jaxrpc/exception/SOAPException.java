package com.ibm.pvcws.internal.jaxrpc.exception;

/* Stand-in for the platform's web services runtime: a failure a message handler reports. */
public class SOAPException extends Exception {
}
