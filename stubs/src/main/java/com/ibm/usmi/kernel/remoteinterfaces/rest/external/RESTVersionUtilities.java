package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

import org.osgi.framework.Version;

/* Stand-in for the platform's REST framework: versions of the platform's REST API (x.y.z). The API version of a request
   is the installed one. */
public class RESTVersionUtilities {
    public static Version getPaddedVersion(String version) { return Version.parseVersion(version.trim()); }
    public static Version getInstalledISDVersion() { return getPaddedVersion(System.getProperty("platform.api.version", "6.3.4")); }
    public static Version getISDAPIVersion() { return getInstalledISDVersion(); }
}
