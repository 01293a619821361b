package com.ibm.usmi.console.widgets.messagebox;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the console message box's message that offers response buttons. */
public class ActionMessage {
    private final String text;
    private final List<ActionMessageResponse> responses = new ArrayList<ActionMessageResponse>();

    private ActionMessage(String text) { this.text = text; }

    public static ActionMessage createActionMessage(String text) { return new ActionMessage(text); }

    public void addMessageResponse(ActionMessageResponse response) { responses.add(response); }

    public String toString() { return text; }
}
