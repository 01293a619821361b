package com.ibm.usmi.console.widgets.converters;

/* Stand-in for the platform: UsmiDateTimeConverter is not available here; only the members this project calls. */
public class UsmiDateTimeConverter {
    public UsmiDateTimeConverter(String text, java.util.Locale locale) { }
    public Object setType(Object value) { return null; }
}
