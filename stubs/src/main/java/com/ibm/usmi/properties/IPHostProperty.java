package com.ibm.usmi.properties;

/* Stand-in for the platform: IPHostProperty is not available here; only the members this project calls. */
public class IPHostProperty {
    public Object getValueObject() { return null; }
    public IPHostProperty(String[] stringArray, java.util.Locale locale) { }
}
