package com.ibm.usmi.console.utils;

/* Stand-in for the platform: DefaultPropertyTabTask is not available here; only the members this project calls. */
public class DefaultPropertyTabTask {
}
