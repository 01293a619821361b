package com.ibm.usmi.console.widgets.messagebox;

/* Stand-in for the platform: ActionMessageResponse is not available here; only the members this project calls. */
public class ActionMessageResponse {
    public ActionMessageResponse(String text1, String text) { }
    public Object setListener(Object value) { return null; }
}
