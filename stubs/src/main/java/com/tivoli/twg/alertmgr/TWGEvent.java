package com.tivoli.twg.alertmgr;

/* Stand-in for the platform: TWGEvent is not available here; only the members this project calls. */
public class TWGEvent {
    public Object setComponentType(String text) { return null; }
    public Object setComponentCategory(String[] stringArray) { return null; }
}
