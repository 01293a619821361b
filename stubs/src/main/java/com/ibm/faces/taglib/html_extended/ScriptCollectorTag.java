package com.ibm.faces.taglib.html_extended;

import javax.faces.webapp.UIComponentTag;

/* Stand-in for the extended HTML tag library's <hx:scriptCollector> tag (gathers the page's scripts around its children). */
public class ScriptCollectorTag extends UIComponentTag {
    public String getComponentType() { return "javax.faces.Panel"; }

    public String getRendererType() { return null; }
}
