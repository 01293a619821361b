package com.ibm.usmi.console.widgets;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console widget library's context chooser tag (picks the target resources of a page): its attributes go to its JSF component. */
public class ContextChooserTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setDescription(String description) { attributes.put("description", description); }

    public void setHomeID(String homeID) { attributes.put("homeID", homeID); }

    public void setModelID(String modelID) { attributes.put("modelID", modelID); }

    public void setTask(String task) { attributes.put("task", task); }

    public void setValue(String value) { attributes.put("value", value); }

    public String getComponentType() { return "com.ibm.usmi.console.ContextChooser"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
