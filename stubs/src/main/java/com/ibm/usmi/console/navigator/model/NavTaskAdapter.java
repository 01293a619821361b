package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavTaskAdapter is not available here; only the members this project calls. */
public class NavTaskAdapter {
    public Object setUIWeight(int iValue) { return null; }
    public Object setEnabled(boolean bValue) { return null; }
    public void run(Object value) { }
    public NavTaskAdapter(String text) { }
}
