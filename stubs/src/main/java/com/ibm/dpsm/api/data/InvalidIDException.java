package com.ibm.dpsm.api.data;

/* Stand-in for the platform's POWER systems management API: an unknown element id. */
public class InvalidIDException extends Exception {
    public InvalidIDException(String message) { super(message); }
}
