package com.ibm.sysmgmt.install;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/* Stand-in for the platform installer's utilities: OS folder names of a feature archive and the
   proddata/defaults to data mapping. */
public class InstallUtilities {
    private static final List<String> OS_FOLDERS = Arrays.asList("win32", "linux", "aix");
    private static final String DEFAULTS = "proddata/defaults/";

    public static boolean matchesLocalOS(String folder) {
        String os = System.getProperty("os.name").toLowerCase(Locale.ENGLISH);
        return isOsIdentifier(folder) && os.startsWith(folder.equals("win32") ? "win" : folder);
    }

    public static boolean isOsIdentifier(String folder) { return OS_FOLDERS.contains(folder); }

    public static boolean isProddataDefaults(String path) { return path.startsWith(DEFAULTS); }

    public static String getDataPath(String path) { return "data/" + path.substring(DEFAULTS.length()); }
}
