package com.ibm.usmi.properties;

/* Stand-in for the platform: IPAddressProperty is not available here; only the members this project calls. */
public class IPAddressProperty {
    public IPAddressProperty(String[] stringArray, java.util.Locale locale) { }
}
