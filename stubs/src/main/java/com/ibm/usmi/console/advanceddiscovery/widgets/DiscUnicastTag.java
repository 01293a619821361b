package com.ibm.usmi.console.advanceddiscovery.widgets;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console discovery widget library's unicast page tag: its attributes go to its JSF component. */
public class DiscUnicastTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setHeadingOne(String headingOne) { attributes.put("headingOne", headingOne); }

    public void setPrefix(String prefix) { attributes.put("prefix", prefix); }

    public void setUseDefaultHeadingTwo(String useDefaultHeadingTwo) { attributes.put("useDefaultHeadingTwo", useDefaultHeadingTwo); }

    public String getComponentType() { return "com.ibm.usmi.console.DiscUnicast"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
