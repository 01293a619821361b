package com.ibm.faces.taglib.html_extended;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the extended HTML tag library's <hx:ajaxRefreshSubmit> tag (refreshes its parent panel by a partial submit): its attributes go to its JSF component. */
public class AjaxRefreshSubmitTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setOnerror(String onerror) { attributes.put("onerror", onerror); }

    public String getComponentType() { return "com.ibm.faces.HtmlAjaxRefreshSubmit"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
