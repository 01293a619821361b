package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: UIUsmcOutputLabel is not available here; only the members this project calls. */
public class UIUsmcOutputLabel {
    public Object setId(String text) { return null; }
    public Object setFor(String text) { return null; }
    public Object setValue(String text) { return null; }
    public Object setStyleClass(String text) { return null; }
}
