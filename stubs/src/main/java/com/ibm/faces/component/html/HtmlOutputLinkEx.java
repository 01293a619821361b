package com.ibm.faces.component.html;

/* Stand-in for the platform: HtmlOutputLinkEx is not available here; only the members this project calls. */
public class HtmlOutputLinkEx {
    public Object getChildren() { return null; }
    public Object setStyleClass(String text) { return null; }
    public Object setId(String text) { return null; }
    public Object setValue(String text) { return null; }
    public Object setStyle(String text) { return null; }
    public Object setValueBinding(String text, javax.faces.el.ValueBinding valueBinding) { return null; }
    public Object setTarget(String text) { return null; }
}
