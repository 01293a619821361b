package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's exception. */
public class NavException extends Exception {
    public NavException(Throwable cause) { super(cause); }
}
