package com.tivoli.twg.libs;

/* Stand-in for the platform's multi-locale text lookup: the extra class loader its bundles are also looked up in. */
public class MultiLocaleBundle {
    private static volatile ClassLoader extResourceClassloader;

    public static void setExtResourceClassloader(ClassLoader loader) { extResourceClassloader = loader; }
}
