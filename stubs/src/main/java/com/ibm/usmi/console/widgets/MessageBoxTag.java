package com.ibm.usmi.console.widgets;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console widget library's message box tag (shows a collection of messages): its attributes go to its JSF component. */
public class MessageBoxTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setCloseLinkVisible(String closeLinkVisible) { attributes.put("closeLinkVisible", closeLinkVisible); }

    public void setCloseListener(String closeListener) { attributes.put("closeListener", closeListener); }

    public void setHelpListener(String helpListener) { attributes.put("helpListener", helpListener); }

    public void setImmediate(String immediate) { attributes.put("immediate", immediate); }

    public void setMessageCollection(String messageCollection) { attributes.put("messageCollection", messageCollection); }

    public void setResponseListener(String responseListener) { attributes.put("responseListener", responseListener); }

    public void setStyleClass(String styleClass) { attributes.put("styleClass", styleClass); }

    public String getComponentType() { return "javax.faces.Output"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
