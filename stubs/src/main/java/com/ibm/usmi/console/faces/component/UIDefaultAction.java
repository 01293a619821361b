package com.ibm.usmi.console.faces.component;

/* Stand-in for the platform: UIDefaultAction is not available here; only the members this project calls. */
public class UIDefaultAction {
    public Object setId(String text) { return null; }
}
