package com.ibm.faces.taglib.html_extended;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the extended HTML tag library's <hx:panelBox> tag (a box laying out its children): its attributes go to its JSF component. */
public class PanelBoxTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setLayout(String layout) { attributes.put("layout", layout); }

    public void setStyleClass(String styleClass) { attributes.put("styleClass", styleClass); }

    public String getComponentType() { return "com.ibm.faces.HtmlPanelBox"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
