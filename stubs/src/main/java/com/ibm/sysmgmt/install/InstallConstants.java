package com.ibm.sysmgmt.install;

/* Stand-in for the platform installer's constants: the name of its logger. */
public class InstallConstants {
    public static final String LOGGER_NAME = "com.ibm.sysmgmt.install";
}
