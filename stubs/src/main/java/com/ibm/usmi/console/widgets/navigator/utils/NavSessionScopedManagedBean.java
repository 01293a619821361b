package com.ibm.usmi.console.widgets.navigator.utils;

/* Stand-in for the platform: NavSessionScopedManagedBean is not available here; only the members this project calls. */
public class NavSessionScopedManagedBean {
    public void destroy() { }
}
