package com.ibm.ws.jsp.runtime;

/* Stand-in for the platform web container's interface by which a compiled JSP page tells what it was built from. */
public interface JspClassInformation {
    String[] getDependants();

    String getVersionInformation();

    boolean isDebugClassFile();
}
