package com.tivoli.twg.libs;

/* Stand-in for the platform: MultiLocaleBundle is not available here; only the members this project calls. */
public class MultiLocaleBundle {
    public static Object setExtResourceClassloader(ClassLoader classLoader) { return null; }
}
