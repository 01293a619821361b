package com.tivoli.twg.alertmgr;

/* Stand-in for the platform: TWGEventFilterManager is not available here; only the members this project calls. */
public class TWGEventFilterManager {
    public static long addNewFilter(TWGSimpleEventFilter filter, Object owner) throws com.tivoli.twg.util.DataStoreException { return 0; }
}
