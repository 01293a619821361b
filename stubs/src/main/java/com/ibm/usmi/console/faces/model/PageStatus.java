package com.ibm.usmi.console.faces.model;

/* Stand-in for the platform: PageStatus is not available here; only the members this project calls. */
public class PageStatus {
    public static final com.ibm.usmi.console.faces.model.PageStatus ERROR = null;
    public static final com.ibm.usmi.console.faces.model.PageStatus VALID = null;
}
