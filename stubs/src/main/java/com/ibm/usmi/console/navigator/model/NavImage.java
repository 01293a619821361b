package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavImage is not available here; only the members this project calls. */
public class NavImage {
    public static Object getDefaultResourceImages() { return null; }
    public static String getConsoleImagePath(String text) { return null; }
    public static String getImagePath(String text) { return null; }
}
