package com.ibm.usmi.console.widgets.dialog;

/* Stand-in for the console message dialog's button: its label and flags. */
public class ButtonDescriptor {
    private final String label;

    public ButtonDescriptor(String label, boolean... flags) {
        this.label = label;
    }

    public String getLabel() { return label; }
}
