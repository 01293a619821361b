package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: IThreadContext is not available here; only the members this project calls. */
public class IThreadContext extends com.ibm.usmi.console.utils.ConsoleThreadContext {
    public static java.util.Locale getLocale() { return null; }
    public Object getApplicationLoader() { return null; }
    public String getUser() { return null; }
    public Object getAttribute(String text) { return null; }
    public static com.ibm.sysmgmt.utils.ISession getSession() { return null; }
    public javax.portlet.PortletRequest getPortletRequest() { return null; }
}
