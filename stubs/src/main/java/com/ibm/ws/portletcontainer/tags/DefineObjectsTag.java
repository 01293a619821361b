package com.ibm.ws.portletcontainer.tags;

/* Stand-in for the platform: DefineObjectsTag is not available here; only the members this project calls. */
public class DefineObjectsTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(Object value) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
