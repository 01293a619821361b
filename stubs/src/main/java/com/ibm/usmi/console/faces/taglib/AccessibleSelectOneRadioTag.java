package com.ibm.usmi.console.faces.taglib;

/* Stand-in for the platform: AccessibleSelectOneRadioTag is not available here; only the members this project calls. */
public class AccessibleSelectOneRadioTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setLayout(String text) { return null; }
    public Object setValue(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
