package com.ibm.usmi.console.navigator.model;

import java.util.Locale;

/* Stand-in for the console navigator model's locale: the locale of the request being served, else the default. */
public class NavLocale {
    public static Locale current() {
        Locale locale = com.ibm.sysmgmt.utils.ThreadContextService.getLocale();
        return locale != null ? locale : Locale.getDefault();
    }
}
