package com.ibm.ws.jsp.runtime;

/* Stand-in for the platform: JspClassInformation is not available here; only the members this project calls. */
public interface JspClassInformation {
}
