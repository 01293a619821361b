package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: NavigatorTag is not available here; only the members this project calls. */
public class NavigatorTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setWidth(String text) { return null; }
    public Object setModelID(String text) { return null; }
    public Object setHomeID(String text) { return null; }
    public Object setHomeParms(String text) { return null; }
    public Object setIncludeAjax(String text) { return null; }
    public Object setIncludeColumnChooser(String text) { return null; }
    public Object setIncludeContextChooser(String text) { return null; }
    public Object setIncludeEmptyRows(String text) { return null; }
    public Object setIncludeFilter(String text) { return null; }
    public Object setIncludeFooter(String text) { return null; }
    public Object setIncludeMapView(String text) { return null; }
    public Object setIncludeNavigationalHistory(String text) { return null; }
    public Object setHyperlinkNavigationalHistory(String text) { return null; }
    public Object setIncludePropertiesView(String text) { return null; }
    public Object setIncludeSearch(String text) { return null; }
    public Object setIncludeSort(String text) { return null; }
    public Object setIncludeToolbar(String text) { return null; }
    public Object setNavigationPolicy(String text) { return null; }
    public Object setNonNavigationActionsAllowed(String text) { return null; }
    public Object setSelectionPolicy(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
    public Object setInitialPropertiesViewTaskID(String text) { return null; }
    public Object setHint(String text) { return null; }
    public Object setBinding(String text) { return null; }
}
