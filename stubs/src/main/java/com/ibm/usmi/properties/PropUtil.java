package com.ibm.usmi.properties;

import java.util.Locale;

/* Stand-in for the platform's property strings: the display text for a key (the platform's own bundle is absent, so the key). */
public class PropUtil {
    public static String getString(String key, Locale locale) { return key; }
}
