package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavAbstractStatus is not available here; only the members this project calls. */
public class NavAbstractStatus {
}
