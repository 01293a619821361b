package com.ibm.usmi.kernel.remoteinterfaces.rest.external;

/* Stand-in for the platform: RESTUtilities is not available here; only the members this project calls. */
public class RESTUtilities {
    public static Object getService(Class<?> serviceClass) { return null; }
}
