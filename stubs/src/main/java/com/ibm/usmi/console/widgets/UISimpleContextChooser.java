package com.ibm.usmi.console.widgets;

/* Stand-in for the platform: UISimpleContextChooser is not available here; only the members this project calls. */
public class UISimpleContextChooser {
    public com.ibm.usmi.console.widgets.contextchooser.SimpleContextChooserBean getSimpleContextChooserBean() { return null; }
    public static javax.faces.component.UIComponent findComponent(String text) { return null; }
    public Object setId(String text) { return null; }
    public Object setModelID(String text) { return null; }
    public Object setIncludeRun(boolean bValue) { return null; }
    public Object setSelectionPolicy(String text) { return null; }
    public Object setValueBinding(String text, javax.faces.el.ValueBinding valueBinding) { return null; }
    public Object setOnChangeAfterRefresh(String text) { return null; }
}
