package com.ibm.faces.taglib.html_extended;

/* Stand-in for the platform: OutputLinkExTag is not available here; only the members this project calls. */
public class OutputLinkExTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setStyleClass(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
