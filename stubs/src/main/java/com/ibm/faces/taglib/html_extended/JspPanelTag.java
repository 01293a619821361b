package com.ibm.faces.taglib.html_extended;

/* Stand-in for the platform: JspPanelTag is not available here; only the members this project calls. */
public class JspPanelTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object setBodyContent(javax.servlet.jsp.tagext.BodyContent bodyContent) { return null; }
    public Object doInitBody() { return null; }
    public Object doAfterBody() { return null; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
