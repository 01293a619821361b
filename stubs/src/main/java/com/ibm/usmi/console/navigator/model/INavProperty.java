package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavProperty is not available here; only the members this project calls. */
public class INavProperty {
    public String getValue() { return null; }
    public Object setValueState(int iValue) { return null; }
}
