package com.ibm.usmi.console.faces.component;

/* Stand-in for the platform: UIScript is not available here; only the members this project calls. */
public class UIScript {
    public Object setId(String text) { return null; }
    public Object getAttributes() { return null; }
    public Object setValue(String text) { return null; }
}
