package com.ibm.usmi.console.welcome;

/* Stand-in for the platform: IWelcomeComponentChangeListener is not available here; only the members this project calls. */
public class IWelcomeComponentChangeListener {
    public Object triggerRefresh(Object value, String text) { return null; }
}
