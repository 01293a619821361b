package com.ibm.usmi.console.widgets.converters;

/* Stand-in for the platform: UsmiDateTimeConverterWrapper is not available here; only the members this project calls. */
public class UsmiDateTimeConverterWrapper {
    public UsmiDateTimeConverterWrapper(com.ibm.usmi.console.widgets.converters.UsmiDateTimeConverter usmiDateTimeConverter) { }
}
