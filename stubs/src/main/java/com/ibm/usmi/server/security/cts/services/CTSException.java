package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform: CTSException is not available here; only the members this project calls. */
public class CTSException extends Exception {
}
