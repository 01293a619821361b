package com.ibm.usmi.console.utils;

/* Stand-in for the platform: DefaultUserInterfaceTask is not available here; only the members this project calls. */
public class DefaultUserInterfaceTask {
    public static com.ibm.usmi.console.navigator.model.INavGuiService getGuiService() { return null; }
}
