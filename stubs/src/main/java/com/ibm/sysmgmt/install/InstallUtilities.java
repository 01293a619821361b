package com.ibm.sysmgmt.install;

/* Stand-in for the platform: InstallUtilities is not available here; only the members this project calls. */
public class InstallUtilities {
    public static boolean matchesLocalOS(String text) { return false; }
    public static boolean isOsIdentifier(String text) { return false; }
    public static Object isProddataDefaults(String text) { return null; }
    public static String getDataPath(String text) { return null; }
}
