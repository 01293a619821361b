package com.ibm.faces.component.html;

/* Stand-in for the platform: HtmlGraphicImageEx is not available here; only the members this project calls. */
public class HtmlGraphicImageEx {
    public Object setId(String text) { return null; }
    public Object setStyleClass(String text) { return null; }
    public Object setStyle(String text) { return null; }
    public Object setUrl(String text) { return null; }
    public Object setServerRelative(String text) { return null; }
    public Object setValue(String text) { return null; }
}
