package com.ibm.faces.component.html;

/* Stand-in for the platform: HtmlPanelBox is not available here; only the members this project calls. */
public class HtmlPanelBox {
    public Object setStyleClass(String text) { return null; }
    public Object setId(String text) { return null; }
    public Object getChildren() { return null; }
    public Object setLayout(String text) { return null; }
    public Object setWidth(String text) { return null; }
    public Object setStyle(String text) { return null; }
    public Object setCellpadding(String text) { return null; }
    public Object setCellspacing(String text) { return null; }
    public Object setValign(String text) { return null; }
}
