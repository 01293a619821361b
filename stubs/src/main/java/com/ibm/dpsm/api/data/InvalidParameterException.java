package com.ibm.dpsm.api.data;

/* Stand-in for the platform: InvalidParameterException is not available here; only the members this project calls. */
public class InvalidParameterException extends Exception {
}
