package com.ibm.usmi.console.widgets.dialog;

/* Stand-in for the console message dialog's listener, told which button (by its place) was pressed. */
public interface IMessageDialogListener {
    boolean buttonPressed(int buttonId);
}
