package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavException is not available here; only the members this project calls. */
public class NavException extends Exception {
}
