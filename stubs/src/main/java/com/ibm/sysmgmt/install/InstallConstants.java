package com.ibm.sysmgmt.install;

/* Stand-in for the platform: InstallConstants is not available here; only the members this project calls. */
public class InstallConstants {
    public static final String LOGGER_NAME = null;
}
