package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavProperty is not available here; only the members this project calls. */
public class NavProperty extends com.ibm.usmi.console.navigator.model.INavProperty {
    public NavProperty(String text1, String text2, int iValue, ClassLoader classLoader, String text) { }
    public Object setTask(com.ibm.usmi.console.navigator.model.NavIscPageTask navIscPageTask) { return null; }
}
