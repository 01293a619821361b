package com.ibm.usmi.console.widgets;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console widget library's simple context chooser tag (a drop-down of target resources): its attributes go to its JSF component. */
public class SimpleContextChooserTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setAllResourcesDisabled(String allResourcesDisabled) { attributes.put("allResourcesDisabled", allResourcesDisabled); }

    public void setHomeID(String homeID) { attributes.put("homeID", homeID); }

    public void setIncludeRun(String includeRun) { attributes.put("includeRun", includeRun); }

    public void setInitialContext(String initialContext) { attributes.put("initialContext", initialContext); }

    public void setModelID(String modelID) { attributes.put("modelID", modelID); }

    public void setNavigationPolicy(String navigationPolicy) { attributes.put("navigationPolicy", navigationPolicy); }

    public void setSelectionPolicy(String selectionPolicy) { attributes.put("selectionPolicy", selectionPolicy); }

    public void setTask(String task) { attributes.put("task", task); }

    public void setValue(String value) { attributes.put("value", value); }

    public String getComponentType() { return "com.ibm.usmi.console.SimpleContextChooser"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
