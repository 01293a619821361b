package com.ibm.usmi.console.widgets.dialog;

/* Stand-in for the console message dialog's cancel button. */
public class CancelButtonDescriptor extends ButtonDescriptor {
    public CancelButtonDescriptor(String label, boolean... flags) { super(label, flags); }
}
