package com.tivoli.twg.libs;

/* Stand-in for the platform: TWGEnvironment is not available here; only the members this project calls. */
public class TWGEnvironment {
    public static Object getRootDirectory() { return null; }
    public static Object getLogDirectory() { return null; }
}
