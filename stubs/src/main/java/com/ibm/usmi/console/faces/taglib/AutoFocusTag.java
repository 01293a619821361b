package com.ibm.usmi.console.faces.taglib;

import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console faces library's auto-focus tag (puts the focus on its parent input). */
public class AutoFocusTag extends UIComponentTag {
    public String getComponentType() { return "com.ibm.usmi.console.AutoFocus"; }

    public String getRendererType() { return null; }
}
