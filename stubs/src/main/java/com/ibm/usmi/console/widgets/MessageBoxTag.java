package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: MessageBoxTag is not available here; only the members this project calls. */
public class MessageBoxTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setMessageCollection(String text) { return null; }
    public Object setStyleClass(String text) { return null; }
    public Object setImmediate(String text) { return null; }
    public Object setCloseLinkVisible(String text) { return null; }
    public Object setHelpListener(String text) { return null; }
    public Object setCloseListener(String text) { return null; }
    public Object setResponseListener(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
