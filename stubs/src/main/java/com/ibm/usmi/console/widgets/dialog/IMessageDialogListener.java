package com.ibm.usmi.console.widgets.dialog;

/* Stand-in for the platform: IMessageDialogListener is not available here; only the members this project calls. */
public interface IMessageDialogListener {
}
