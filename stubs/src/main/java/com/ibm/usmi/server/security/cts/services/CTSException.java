package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform's credential store (CTS): a failed store operation. */
public class CTSException extends Exception {
    public CTSException(String message) { super(message); }
}
