package com.ibm.usmi.kernel.events.extended;

/* Stand-in for the platform: DefaultSimpleEventFilter is not available here; only the members this project calls. */
public class DefaultSimpleEventFilter {
    public DefaultSimpleEventFilter(String text) { }
}
