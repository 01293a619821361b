package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: BasicDiscoveryUtilities is not available here; only the members this project calls. */
public class BasicDiscoveryUtilities {
    public static java.util.List<String> getFlatIPList(java.util.List<String> list) { return null; }
}
