package com.ibm.faces.taglib.html_extended;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the extended HTML tag library's <hx:behavior> tag (script behaviour bound to an event of its parent): its attributes go to its JSF component. */
public class BehaviorTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setBehaviorAction(String behaviorAction) { attributes.put("behaviorAction", behaviorAction); }

    public void setTargetAction(String targetAction) { attributes.put("targetAction", targetAction); }

    public void setEvent(String event) { attributes.put("event", event); }

    public String getComponentType() { return "javax.faces.Output"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
