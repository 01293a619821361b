package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: SimpleContextChooserTag is not available here; only the members this project calls. */
public class SimpleContextChooserTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setModelID(String text) { return null; }
    public Object setHomeID(String text) { return null; }
    public Object setIncludeRun(String text) { return null; }
    public Object setTask(String text) { return null; }
    public Object setValue(String text) { return null; }
    public Object setInitialContext(String text) { return null; }
    public Object setSelectionPolicy(String text) { return null; }
    public Object setNavigationPolicy(String text) { return null; }
    public Object setAllResourcesDisabled(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
    public Object setRendered(String text) { return null; }
}
