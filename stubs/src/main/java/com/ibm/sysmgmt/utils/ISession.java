package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: ISession is not available here; only the members this project calls. */
public class ISession {
    public Object setAttribute(String text, javax.portlet.PortletSession portletSession) { return null; }
    public Object getAttribute(String text) { return null; }
}
