package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: UIUsmcForm is not available here; only the members this project calls. */
public class UIUsmcForm {
    public static String getJavaScriptContainerClientId() { return null; }
}
