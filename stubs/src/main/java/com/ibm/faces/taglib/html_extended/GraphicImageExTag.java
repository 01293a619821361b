package com.ibm.faces.taglib.html_extended;

/* Stand-in for the platform: GraphicImageExTag is not available here; only the members this project calls. */
public class GraphicImageExTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setValue(String text) { return null; }
    public Object setRendered(String text) { return null; }
    public Object setAlign(String text) { return null; }
    public Object setStyleClass(String text) { return null; }
    public Object setBorder(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
    public Object setWidth(String text) { return null; }
    public Object setHeight(String text) { return null; }
    public Object setAlt(String text) { return null; }
}
