package com.ibm.usmi.console.utils;

import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

/* Stand-in for the console's task that opens a web address in a browser window. */
public abstract class DefaultURLTask extends DefaultUserInterfaceTask {
    private final String url;

    public DefaultURLTask(String url) { this.url = url; }

    public void execute(IUserInterfaceActivationContext context) { getGuiService().launchBrowser(url); }

    public int isTargeted() { return 2; }
}
