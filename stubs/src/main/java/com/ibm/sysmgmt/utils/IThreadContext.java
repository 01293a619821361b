package com.ibm.sysmgmt.utils;

import java.util.Locale;

/* Stand-in for the platform's thread context: the user, locale, session and attributes of the request a thread serves. */
public interface IThreadContext {
    String getUser();

    Locale getLocale();

    ClassLoader getApplicationLoader();

    Object getAttribute(String name);

    ISession getSession();

    javax.portlet.PortletRequest getPortletRequest();
}
