package com.ibm.usmi.console.utils;

/* Stand-in for the platform: ConsoleSession is not available here; only the members this project calls. */
public class ConsoleSession {
    public static com.ibm.sysmgmt.utils.ISession getSession(javax.portlet.PortletRequest portletRequest) { return null; }
}
