package com.ibm.usmi.console.utils;

import javax.portlet.PortletRequest;
import javax.portlet.PortletSession;

import com.ibm.sysmgmt.utils.ISession;

/* Stand-in for the console's platform session of a portlet request: the attributes of the user's (HTTP) session,
 * which is the portlet session's application scope. */
public class ConsoleSession {
    public static ISession getSession(final PortletRequest request) {
        return new ISession() {
            public Object getAttribute(String name) {
                return request.getPortletSession().getAttribute(name, PortletSession.APPLICATION_SCOPE);
            }

            public void setAttribute(String name, Object value) {
                request.getPortletSession().setAttribute(name, value, PortletSession.APPLICATION_SCOPE);
            }
        };
    }
}
