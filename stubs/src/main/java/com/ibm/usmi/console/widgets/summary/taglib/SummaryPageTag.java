package com.ibm.usmi.console.widgets.summary.taglib;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console widget library's summary page tag (lays out the registered summary categories of a page): its attributes go to its JSF component. */
public class SummaryPageTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setPageID(String pageID) { attributes.put("pageID", pageID); }

    public String getComponentType() { return "com.ibm.usmi.console.SummaryPage"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
