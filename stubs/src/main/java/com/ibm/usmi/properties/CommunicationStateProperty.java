package com.ibm.usmi.properties;

/* Stand-in for the platform: CommunicationStateProperty is not available here; only the members this project calls. */
public class CommunicationStateProperty extends com.ibm.sysmgmt.resource.collection.Property {
    public CommunicationStateProperty(int iValue, java.util.Locale locale, Object value) { }
}
