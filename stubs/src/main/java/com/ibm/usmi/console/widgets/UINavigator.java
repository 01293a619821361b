package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: UINavigator is not available here; only the members this project calls. */
public class UINavigator {
    public Object setId(String text) { return null; }
    public Object setModelID(String text) { return null; }
    public Object setHomeID(String text) { return null; }
    public Object setHomeParms(String text) { return null; }
    public Object setIncludeAjax(boolean bValue) { return null; }
    public Object setIncludeContextChooser(boolean bValue) { return null; }
    public Object setIncludeFilter(boolean bValue) { return null; }
    public Object setIncludeMapView(boolean bValue) { return null; }
    public Object setIncludeFooter(String text) { return null; }
    public Object setIncludeNavigationalHistory(boolean bValue) { return null; }
    public Object setHyperlinkNavigationalHistory(boolean bValue) { return null; }
    public Object setIncludePropertiesView(boolean bValue) { return null; }
    public Object setIncludeSearch(boolean bValue) { return null; }
    public Object setIncludeSort(boolean bValue) { return null; }
    public Object setIncludeToolbar(boolean bValue) { return null; }
    public Object setIncludeEmbeddedNumRows(boolean bValue) { return null; }
    public Object setNavigationPolicy(String text) { return null; }
    public Object setNonNavigationTasksAllowed(boolean bValue) { return null; }
    public Object setSelectionPolicy(String text) { return null; }
    public Object setWidth(String text) { return null; }
    public Object setRows(int iValue) { return null; }
    public Object setRendered(boolean bValue) { return null; }
    public Object setIncludeExpandThumbnail(boolean bValue) { return null; }
    public Object setIncludeColumnChooser(boolean bValue) { return null; }
    public Object setIncludeEmptyRows(boolean bValue) { return null; }
    public com.ibm.usmi.console.widgets.navigator.INavController getNavController() { return null; }
}
