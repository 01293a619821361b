package com.ibm.faces.taglib.html_extended;

import javax.faces.webapp.UIComponentBodyTag;

/* Stand-in for the extended HTML tag library's <hx:jspPanel> tag (a panel holding JSP content). */
public class JspPanelTag extends UIComponentBodyTag {
    public String getComponentType() { return "javax.faces.Panel"; }

    public String getRendererType() { return null; }
}
