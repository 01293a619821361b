package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavIscPageTask is not available here; only the members this project calls. */
public class NavIscPageTask {
    public NavIscPageTask(String text1, String text2, java.util.Map<String,String> map, boolean bValue, ClassLoader classLoader, String text) { }
}
