package com.ibm.usmi.console.portlet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.faces.context.FacesContext;
import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

import com.ibm.sysmgmt.utils.LocalizedMessage;
import com.ibm.usmi.console.widgets.messagebox.ActionMessage;

/* Stand-in for the console's page messages: the messages shown to a user, kept in the user's session (under
 * MESSAGES) until removed. */
public class ErrorMessageHelper {
    public static final String MESSAGES = "com.ibm.usmi.console.portlet.messages";

    @SuppressWarnings("unchecked")
    private static List<Object> messages(Map<String, Object> session) {
        List<Object> list = (List<Object>) session.get(MESSAGES);
        if (list == null) {
            list = new ArrayList<Object>();
            session.put(MESSAGES, list);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> messages(PortletSession session) {
        List<Object> list = (List<Object>) session.getAttribute(MESSAGES, PortletSession.APPLICATION_SCOPE);
        if (list == null) {
            list = new ArrayList<Object>();
            session.setAttribute(MESSAGES, list, PortletSession.APPLICATION_SCOPE);
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> session(FacesContext context) {
        return context.getExternalContext().getSessionMap();
    }

    public static void displayMessage(FacesContext context, String message) { messages(session(context)).add(message); }

    public static void displayMessage(FacesContext context, Locale locale, LocalizedMessage message) {
        messages(session(context)).add(message.toString());
    }

    public static void displayMessage(PortletSession session, Locale locale, LocalizedMessage message) {
        messages(session).add(message.toString());
    }

    public static void displayMessage(PortletSession session, ActionMessage message) { messages(session).add(message); }

    public static void removeAllMessages(FacesContext context) { messages(session(context)).clear(); }

    public static void removeAllMessages(PortletSession session) { messages(session).clear(); }

    public static void removeMessage(PortletRequest request, LocalizedMessage message) {
        messages(request.getPortletSession()).remove(message.toString());
    }
}
