package com.ibm.usmi.services.events.extended;

/* Stand-in for the platform: IEventFilter is not available here; only the members this project calls. */
public class IEventFilter extends com.tivoli.twg.alertmgr.TWGSimpleEventFilter {
    public long getKey() { return 0; }
}
