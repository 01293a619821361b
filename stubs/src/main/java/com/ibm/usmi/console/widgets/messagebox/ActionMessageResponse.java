package com.ibm.usmi.console.widgets.messagebox;

import javax.faces.event.ActionListener;

/* Stand-in for the console message box's response button of a message: an id, a label and its listener. */
public class ActionMessageResponse {
    private final String id;
    private final String label;
    private ActionListener listener;

    public ActionMessageResponse(String id, String label) {
        this.id = id;
        this.label = label;
    }

    public void setListener(ActionListener listener) { this.listener = listener; }

    public ActionListener getListener() { return listener; }
}
