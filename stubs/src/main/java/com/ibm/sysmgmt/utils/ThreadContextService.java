package com.ibm.sysmgmt.utils;

/* Stand-in for the platform: ThreadContextService is not available here; only the members this project calls. */
public class ThreadContextService {
    public static java.util.Locale getLocale() { return null; }
    public static com.ibm.sysmgmt.utils.IThreadContext getCurrent() { return null; }
}
