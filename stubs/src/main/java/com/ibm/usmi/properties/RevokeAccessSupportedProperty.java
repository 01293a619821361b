package com.ibm.usmi.properties;

/* Stand-in for the platform: RevokeAccessSupportedProperty is not available here; only the members this project calls. */
public class RevokeAccessSupportedProperty extends com.ibm.sysmgmt.resource.collection.Property {
    public RevokeAccessSupportedProperty(Integer integer, java.util.Locale locale, java.util.Map<String,String> map) { }
    public RevokeAccessSupportedProperty(Integer integer, java.util.Locale locale) { }
}
