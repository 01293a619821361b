package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: BasicDiscoveryCancelledException is not available here; only the members this project calls. */
public class BasicDiscoveryCancelledException extends Exception {
}
