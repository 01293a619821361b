package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

/* Stand-in for the platform: RESTVersionUtilities is not available here; only the members this project calls. */
public class RESTVersionUtilities {
    public static org.osgi.framework.Version getISDAPIVersion() { return null; }
    public static org.osgi.framework.Version getPaddedVersion(String text) { return null; }
    public static Object getInstalledISDVersion() { return null; }
}
