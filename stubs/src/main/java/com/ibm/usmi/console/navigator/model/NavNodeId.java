package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavNodeId is not available here; only the members this project calls. */
public class NavNodeId extends com.ibm.usmi.console.navigator.model.INavNodeId {
    public NavNodeId(String text1, String text) { }
}
