package com.ibm.usmi.console.widgets.contextchooser;

/* Stand-in for the platform: SimpleContextChooserBean is not available here; only the members this project calls. */
public class SimpleContextChooserBean {
    public java.util.List<com.ibm.usmi.console.navigator.model.INavNode> getCurrentSelectedContext() { return null; }
    public javax.faces.model.SelectItem addAndSaveContextToDropDownFromRedirection(java.util.List<com.ibm.usmi.console.navigator.model.INavNode> list, boolean bValue) { return null; }
    public Object setCurrentSelectedItemInteger(Integer integer) { return null; }
    public Object setSelectionUpdatedByBrowse(boolean bValue) { return null; }
}
