package com.ibm.usmi.console.widgets.converters;

/* Stand-in for the platform: UsmiIntegerConverter is not available here; only the members this project calls. */
public class UsmiIntegerConverter {
    public Object getAsObject(Object value1, Object value2, Object value) { return null; }
    public Object setValueRequried(boolean bValue) { return null; }
    public UsmiIntegerConverter(Object value) { }
    public UsmiIntegerConverter() { }
}
