package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiProperty is not available here; only the members this project calls. */
public class UsmiProperty extends com.ibm.usmi.console.navigator.model.INavProperty {
    public UsmiProperty(com.ibm.sysmgmt.resource.collection.Property property) { }
}
