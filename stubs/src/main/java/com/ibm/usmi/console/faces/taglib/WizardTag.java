package com.ibm.usmi.console.faces.taglib;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentBodyTag;

/* Stand-in for the console faces library's wizard tag (the wizard frame driven by a state machine bean): its attributes go to its JSF component. */
public class WizardTag extends UIComponentBodyTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setStateMachine(String stateMachine) { attributes.put("stateMachine", stateMachine); }

    public String getComponentType() { return "com.ibm.usmi.console.Wizard"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
