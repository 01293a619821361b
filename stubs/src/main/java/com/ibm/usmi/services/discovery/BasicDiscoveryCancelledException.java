package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery: thrown when a discovery was cancelled. */
public class BasicDiscoveryCancelledException extends Exception {
}
