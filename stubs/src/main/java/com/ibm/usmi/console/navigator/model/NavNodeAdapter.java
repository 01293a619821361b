package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavNodeAdapter is not available here; only the members this project calls. */
public class NavNodeAdapter extends com.ibm.usmi.console.navigator.model.INavNode {
    public String getLabel() { return null; }
    public com.ibm.usmi.console.navigator.model.INavProperty getProperty(Object value) { return null; }
    public NavNodeAdapter(com.ibm.usmi.console.navigator.model.NavNodeId navNodeId) { }
}
