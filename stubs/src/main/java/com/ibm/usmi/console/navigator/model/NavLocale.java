package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavLocale is not available here; only the members this project calls. */
public class NavLocale {
    public static java.util.Locale current() { return null; }
}
