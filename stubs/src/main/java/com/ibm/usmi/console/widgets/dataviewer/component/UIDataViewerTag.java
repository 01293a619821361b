package com.ibm.usmi.console.widgets.dataviewer.component;

/* Stand-in for the platform: UIDataViewerTag is not available here; only the members this project calls. */
public class UIDataViewerTag {
    public Object setPageContext(javax.servlet.jsp.PageContext pageContext) { return null; }
    public Object setParent(javax.servlet.jsp.tagext.Tag tag) { return null; }
    public Object setId(String text) { return null; }
    public Object setWidth(String text) { return null; }
    public Object setHeight(String text) { return null; }
    public Object setDataModelId(String text) { return null; }
    public Object setDataId(String text) { return null; }
    public Object setTableModelId(String text) { return null; }
    public Object setTableHomeId(String text) { return null; }
    public Object setAllowOtherChartTypes(String text) { return null; }
    public Object setInitialChartType(String text) { return null; }
    public int doStartTag() { return 0; }
    public Object doEndTag() { return null; }
    public Object release() { return null; }
}
