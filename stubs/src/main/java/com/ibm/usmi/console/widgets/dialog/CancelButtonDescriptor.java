package com.ibm.usmi.console.widgets.dialog;

/* Stand-in for the platform: CancelButtonDescriptor is not available here; only the members this project calls. */
public class CancelButtonDescriptor extends com.ibm.usmi.console.widgets.dialog.ButtonDescriptor {
    public CancelButtonDescriptor(String text) { }
    public CancelButtonDescriptor(String text, boolean bValue) { }
}
