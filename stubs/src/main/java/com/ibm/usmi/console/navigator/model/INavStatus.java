package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavStatus is not available here; only the members this project calls. */
public class INavStatus {
    public String getValue() { return null; }
}
