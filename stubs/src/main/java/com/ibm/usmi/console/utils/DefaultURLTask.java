package com.ibm.usmi.console.utils;

/* Stand-in for the platform: DefaultURLTask is not available here; only the members this project calls. */
public class DefaultURLTask {
    public DefaultURLTask(String text) { }
}
