package com.ibm.usmi.console.advanceddiscovery.widgets;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console discovery widget library's error message tag: its attributes go to its JSF component. */
public class DiscErrorMessageTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setPrefix(String prefix) { attributes.put("prefix", prefix); }

    public String getComponentType() { return "javax.faces.Output"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
