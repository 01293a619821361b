package com.ibm.ws.jsp.runtime;

/* Stand-in for the platform web container's base class of compiled JSP pages: the JSP runtime's page servlet
 * (service() runs the page's _jspService). */
public abstract class HttpJspBase extends org.apache.jasper.runtime.HttpJspBase {
}
