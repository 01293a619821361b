package com.ibm.usmi.console.widgets.messagebox;

/* Stand-in for the platform: ActionMessage is not available here; only the members this project calls. */
public class ActionMessage {
    public static com.ibm.usmi.console.widgets.messagebox.ActionMessage createActionMessage(String text) { return null; }
    public Object addMessageResponse(com.ibm.usmi.console.widgets.messagebox.ActionMessageResponse actionMessageResponse) { return null; }
}
