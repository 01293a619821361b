package com.ibm.dpsm.api.data;

/* Stand-in for the platform: InvalidIDException is not available here; only the members this project calls. */
public class InvalidIDException extends Exception {
}
