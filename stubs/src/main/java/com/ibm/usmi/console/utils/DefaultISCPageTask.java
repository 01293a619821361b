package com.ibm.usmi.console.utils;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

/* Stand-in for the console's task that opens a console page: its activation context goes into the user's
 * session under ACTIVATION_CONTEXT_KEY, and the page (by its page id) is opened with the task's context map. */
public abstract class DefaultISCPageTask extends DefaultUserInterfaceTask {
    public static final String ACTIVATION_CONTEXT_KEY = "ACTIVATION_CONTEXT_KEY";

    public void execute(IUserInterfaceActivationContext context) {
        ThreadContextService.getCurrent().getSession().setAttribute(ACTIVATION_CONTEXT_KEY, context);
        String page = getpageUID(context);
        if (page != null) {
            Map<?, ?> parameters = getContextMap(context);
            Hashtable<String, String> launch = new Hashtable<String, String>();
            for (Map.Entry<?, ?> entry : parameters.entrySet()) {
                launch.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            getGuiService().launchPage(page, launch);
        }
    }

    protected String getpageUID(IUserInterfaceActivationContext context) { return null; }

    protected Map getContextMap(IUserInterfaceActivationContext context) { return new HashMap<String, String>(); }
}
