package com.ibm.ws.jsp.runtime;

/* Stand-in for the platform web container's skip-page exception, which prints its trace when JSP tracing is on. */
public class WsSkipPageException extends javax.servlet.jsp.SkipPageException {
    public void printStackTraceIfTraceEnabled() {
        if (java.util.logging.Logger.getLogger("com.ibm.ws.jsp").isLoggable(java.util.logging.Level.FINE)) {
            printStackTrace();
        }
    }
}
