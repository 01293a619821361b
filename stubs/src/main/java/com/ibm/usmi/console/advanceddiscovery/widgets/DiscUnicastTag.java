package com.ibm.usmi.console.advanceddiscovery.widgets;

/* Stand-in for the platform: DiscUnicastTag is not available here; only the members this project calls. */
public class DiscUnicastTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setPrefix(String text) { return null; }
    public Object setHeadingOne(String text) { return null; }
    public Object setUseDefaultHeadingTwo(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
