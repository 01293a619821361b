package com.ibm.usmi.console.widgets.summary.taglib;

/* Stand-in for the platform: SummaryPageTag is not available here; only the members this project calls. */
public class SummaryPageTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setPageID(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
