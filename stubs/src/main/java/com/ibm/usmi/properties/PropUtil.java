package com.ibm.usmi.properties;

/* Stand-in for the platform: PropUtil is not available here; only the members this project calls. */
public class PropUtil {
    public static java.util.Locale getString(String text, java.util.Locale locale) { return null; }
}
