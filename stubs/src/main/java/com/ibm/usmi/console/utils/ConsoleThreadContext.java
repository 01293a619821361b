package com.ibm.usmi.console.utils;

import java.util.Locale;

import com.ibm.sysmgmt.utils.ISession;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;

/* Stand-in for the console's thread context: the platform thread context of the request being served, as the
 * console sees it (its attributes hold the GUI service). */
public class ConsoleThreadContext implements IThreadContext {
    private final IThreadContext context;

    private ConsoleThreadContext(IThreadContext context) { this.context = context; }

    /** The current request's context; null when the thread serves no request. */
    public static ConsoleThreadContext getCurrent() {
        IThreadContext context = ThreadContextService.getCurrent();
        return context == null ? null : new ConsoleThreadContext(context);
    }

    public String getUser() { return context.getUser(); }

    public Locale getLocale() { return context.getLocale(); }

    public ClassLoader getApplicationLoader() { return context.getApplicationLoader(); }

    public Object getAttribute(String name) { return context.getAttribute(name); }

    public ISession getSession() { return context.getSession(); }

    public javax.portlet.PortletRequest getPortletRequest() { return context.getPortletRequest(); }
}
