package com.ibm.usmi.properties;

/* Stand-in for the platform: DeleteableProperty is not available here; only the members this project calls. */
public class DeleteableProperty {
    public DeleteableProperty(boolean bValue, java.util.Locale locale, Object value) { }
}
