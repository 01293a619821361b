package com.ibm.director.ffdc.util;

/* Stand-in for the platform: first-failure data capture; it writes what it is given to the log. */
public class FfdcLogger {
    private static final java.util.logging.Logger LOGGER = java.util.logging.Logger.getLogger("com.ibm.director.ffdc");

    public static void debug(Throwable throwable, Object source, int line, Object... data) {
        LOGGER.log(java.util.logging.Level.FINE, "FFDC " + source + ":" + line + " " + java.util.Arrays.deepToString(data), throwable);
    }

    public static void log(Throwable throwable, Object source, int line, Object... data) {
        LOGGER.log(java.util.logging.Level.WARNING, "FFDC " + source + ":" + line + " " + java.util.Arrays.deepToString(data), throwable);
    }

    private static final FfdcLogger INSTANCE = new FfdcLogger();

    public static FfdcLogger getInstance() {
        return INSTANCE;
    }

    public void logp(Throwable throwable, Object source, String className, String method, int line, Object... data) {
        log(throwable, className + "." + method, line, data);
    }
}
