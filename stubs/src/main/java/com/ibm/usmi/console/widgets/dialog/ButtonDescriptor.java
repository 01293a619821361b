package com.ibm.usmi.console.widgets.dialog;

/* Stand-in for the platform: ButtonDescriptor is not available here; only the members this project calls. */
public class ButtonDescriptor {
    public ButtonDescriptor(String text, boolean bValue1, boolean bValue) { }
    public ButtonDescriptor(String text, boolean bValue1, boolean bValue2, boolean bValue) { }
    public ButtonDescriptor() { }
}
