package com.tivoli.twg.libs;

import java.util.logging.Level;
import java.util.logging.Logger;

/* Stand-in for the platform's operating-system event log: records a thread's unhandled exception. */
public class TWGOpSysEvent {
    private static final Logger LOGGER = Logger.getLogger("com.tivoli.twg.libs");

    public static void logUnhandledException(String source, Thread thread, Throwable throwable) {
        LOGGER.log(Level.SEVERE, source + ": unhandled exception in thread " + thread.getName(), throwable);
    }
}
