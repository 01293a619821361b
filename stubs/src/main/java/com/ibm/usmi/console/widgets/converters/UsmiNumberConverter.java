package com.ibm.usmi.console.widgets.converters;

/* Stand-in for the platform: UsmiNumberConverter is not available here; only the members this project calls. */
public class UsmiNumberConverter {
    public Object setIntegerOnly(boolean bValue) { return null; }
    public Object setGroupingUsed(boolean bValue) { return null; }
    public UsmiNumberConverter(Object value) { }
}
