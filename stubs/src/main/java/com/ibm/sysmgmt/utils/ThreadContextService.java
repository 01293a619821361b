package com.ibm.sysmgmt.utils;

import java.util.Locale;

/* Stand-in for the platform's thread context service: the context of the request the current thread serves, if any. */
public class ThreadContextService {
    private static final ThreadLocal<IThreadContext> CURRENT = new ThreadLocal<IThreadContext>();

    public static IThreadContext getCurrent() { return CURRENT.get(); }

    /** Set by the host while a thread serves a request; null clears it. */
    public static void setCurrent(IThreadContext context) { CURRENT.set(context); }

    /** The current context's locale; null without a context. */
    public static Locale getLocale() {
        IThreadContext context = CURRENT.get();
        return context == null ? null : context.getLocale();
    }
}
