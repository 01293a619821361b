package com.tivoli.twg.libs;

/* Stand-in for the platform: TWGOpSysEvent is not available here; only the members this project calls. */
public class TWGOpSysEvent {
    public static Object logUnhandledException(String text, Thread thread, Throwable throwable) { return null; }
}
