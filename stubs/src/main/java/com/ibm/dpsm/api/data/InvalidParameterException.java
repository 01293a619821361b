package com.ibm.dpsm.api.data;

/* Stand-in for the platform's POWER systems management API: a bad parameter. */
public class InvalidParameterException extends Exception {
}
