package com.ibm.usmi.kernel.cli;

/* Stand-in for the platform: CommonUtilities is not available here; only the members this project calls. */
public class CommonUtilities {
    public static String getMEName(com.ibm.usmi.services.group.IGroup iGroup, java.util.Locale locale) { return null; }
}
