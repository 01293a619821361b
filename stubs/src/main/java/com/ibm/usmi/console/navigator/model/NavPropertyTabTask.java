package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavPropertyTabTask is not available here; only the members this project calls. */
public class NavPropertyTabTask {
    public Object setTargeted(boolean bValue) { return null; }
    public NavPropertyTabTask(String text1, ClassLoader classLoader, String text) { }
}
