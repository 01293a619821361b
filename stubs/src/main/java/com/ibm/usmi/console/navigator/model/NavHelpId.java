package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavHelpId is not available here; only the members this project calls. */
public class NavHelpId extends com.ibm.usmi.console.navigator.model.INavHelpId {
    public NavHelpId(String text1, String text) { }
}
