package com.ibm.usmi.console.widgets.converters;

/* Stand-in for the platform: UsmiFloatConverter is not available here; only the members this project calls. */
public class UsmiFloatConverter {
    public UsmiFloatConverter(Object value) { }
}
