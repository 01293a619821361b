package com.ibm.usmi.console.widgets.messagebox;

import javax.faces.event.ActionListener;

/* Stand-in for the console message box's response button of a message: an id, a label and its listener. */
public class ActionMessageResponse {
    private ActionListener listener;

    public ActionMessageResponse(String id, String label) {
    }

    public void setListener(ActionListener listener) { this.listener = listener; }
}
