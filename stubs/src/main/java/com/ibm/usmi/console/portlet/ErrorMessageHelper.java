package com.ibm.usmi.console.portlet;

/* Stand-in for the platform: ErrorMessageHelper is not available here; only the members this project calls. */
public class ErrorMessageHelper {
    public static Object removeAllMessages(javax.faces.context.FacesContext facesContext) { return null; }
    public static Object displayMessage(javax.portlet.PortletSession portletSession, com.ibm.usmi.console.widgets.messagebox.ActionMessage actionMessage) { return null; }
    public static Object displayMessage(javax.portlet.PortletSession portletSession, java.util.Locale locale, com.ibm.sysmgmt.utils.LocalizedMessage localizedMessage) { return null; }
    public static Object removeMessage(Object value, com.ibm.sysmgmt.utils.LocalizedMessage localizedMessage) { return null; }
}
