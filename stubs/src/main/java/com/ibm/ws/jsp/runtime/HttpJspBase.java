package com.ibm.ws.jsp.runtime;

/* Stand-in for the platform: HttpJspBase is not available here; only the members this project calls. */
public class HttpJspBase {
}
