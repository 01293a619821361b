package com.ibm.usmi.console.utils;

/* Stand-in for the platform: ConsoleThreadContext is not available here; only the members this project calls. */
public class ConsoleThreadContext {
    public static com.ibm.sysmgmt.utils.IThreadContext getCurrent() { return null; }
    public Object getAttribute(String text) { return null; }
}
