package com.ibm.ws.jsp.runtime;

/* Stand-in for the platform: WsSkipPageException is not available here; only the members this project calls. */
public class WsSkipPageException {
    public Object printStackTraceIfTraceEnabled() { return null; }
}
