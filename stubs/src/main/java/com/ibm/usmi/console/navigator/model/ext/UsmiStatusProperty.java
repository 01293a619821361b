package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiStatusProperty is not available here; only the members this project calls. */
public class UsmiStatusProperty extends com.ibm.usmi.console.navigator.model.INavProperty {
    public UsmiStatusProperty(String text1, String text, Object value) { }
}
