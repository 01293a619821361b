package com.tivoli.twg.alertmgr;

/* Stand-in for the platform: TWGSimpleEventFilter is not available here; only the members this project calls. */
public class TWGSimpleEventFilter {
    public TWGSimpleEventFilter(Object value) { }
    public Object setNameKey(String text) { return null; }
    public String setDescription(String text) { return null; }
    public Object setBundleName(String text) { return null; }
    public Object setServerTimeZone(String text) { return null; }
    public Object setSenderNames(String[] stringArray) { return null; }
    public Object setSeverities(short[] shortArray) { return null; }
    public String getNameKey() { return null; }
    public TWGSimpleEventFilter() { }
}
