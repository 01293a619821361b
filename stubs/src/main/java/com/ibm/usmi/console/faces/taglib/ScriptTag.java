package com.ibm.usmi.console.faces.taglib;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console faces library's script tag: its attributes go to its JSF component. */
public class ScriptTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setType(String type) { attributes.put("type", type); }

    public void setValue(String value) { attributes.put("value", value); }

    public String getComponentType() { return "com.ibm.usmi.console.Script"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
