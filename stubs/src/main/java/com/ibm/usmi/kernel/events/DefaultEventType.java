package com.ibm.usmi.kernel.events;

/* Stand-in for the platform: DefaultEventType is not available here; only the members this project calls. */
public class DefaultEventType {
    public DefaultEventType(String[] stringArray, String text) { }
    public Object[] getComponentCategory(java.util.Locale locale) { return null; }
}
