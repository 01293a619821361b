package com.ibm.usmi.console.utils;

import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.sysmgmt.utils.ThreadContextService;

/* Stand-in for the console's view of the thread context of the request being served: its attributes (such as
 * the GUI service) and portlet request. */
public class ConsoleThreadContext {
    private final IThreadContext context;

    private ConsoleThreadContext(IThreadContext context) { this.context = context; }

    /** The current request's context; null when the thread serves no request. */
    public static ConsoleThreadContext getCurrent() {
        IThreadContext context = ThreadContextService.getCurrent();
        return context == null ? null : new ConsoleThreadContext(context);
    }

    public Object getAttribute(String name) { return context.getAttribute(name); }

    public javax.portlet.PortletRequest getPortletRequest() { return context.getPortletRequest(); }
}
