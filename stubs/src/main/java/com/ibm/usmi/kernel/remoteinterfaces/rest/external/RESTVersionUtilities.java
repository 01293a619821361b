package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

import org.osgi.framework.Version;

/* Stand-in for the platform's REST framework: versions of the platform's REST API (x.y.z). The API version of a request
   is the one its client asked for (set by the REST host per request), else the installed one. */
public class RESTVersionUtilities {
    private static final ThreadLocal<Version> REQUESTED = new ThreadLocal<Version>();

    public static Version getPaddedVersion(String version) { return Version.parseVersion(version.trim()); }
    public static Version getInstalledISDVersion() { return getPaddedVersion(System.getProperty("platform.api.version", "6.3.4")); }
    public static void setRequestedVersion(Version version) { REQUESTED.set(version); }
    public static Version getISDAPIVersion() {
        Version v = REQUESTED.get();
        return v != null ? v : getInstalledISDVersion();
    }
}
