package com.ibm.usmi.console.widgets;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console widget library's navigator tag (a table of resources): its attributes go to its JSF component. */
public class NavigatorTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setHint(String hint) { attributes.put("hint", hint); }

    public void setHomeID(String homeID) { attributes.put("homeID", homeID); }

    public void setHomeParms(String homeParms) { attributes.put("homeParms", homeParms); }

    public void setHyperlinkNavigationalHistory(String hyperlinkNavigationalHistory) { attributes.put("hyperlinkNavigationalHistory", hyperlinkNavigationalHistory); }

    public void setIncludeAjax(String includeAjax) { attributes.put("includeAjax", includeAjax); }

    public void setIncludeColumnChooser(String includeColumnChooser) { attributes.put("includeColumnChooser", includeColumnChooser); }

    public void setIncludeContextChooser(String includeContextChooser) { attributes.put("includeContextChooser", includeContextChooser); }

    public void setIncludeEmptyRows(String includeEmptyRows) { attributes.put("includeEmptyRows", includeEmptyRows); }

    public void setIncludeFilter(String includeFilter) { attributes.put("includeFilter", includeFilter); }

    public void setIncludeFooter(String includeFooter) { attributes.put("includeFooter", includeFooter); }

    public void setIncludeMapView(String includeMapView) { attributes.put("includeMapView", includeMapView); }

    public void setIncludeNavigationalHistory(String includeNavigationalHistory) { attributes.put("includeNavigationalHistory", includeNavigationalHistory); }

    public void setIncludePropertiesView(String includePropertiesView) { attributes.put("includePropertiesView", includePropertiesView); }

    public void setIncludeSearch(String includeSearch) { attributes.put("includeSearch", includeSearch); }

    public void setIncludeSort(String includeSort) { attributes.put("includeSort", includeSort); }

    public void setIncludeToolbar(String includeToolbar) { attributes.put("includeToolbar", includeToolbar); }

    public void setInitialPropertiesViewTaskID(String initialPropertiesViewTaskID) { attributes.put("initialPropertiesViewTaskID", initialPropertiesViewTaskID); }

    public void setModelID(String modelID) { attributes.put("modelID", modelID); }

    public void setNavigationPolicy(String navigationPolicy) { attributes.put("navigationPolicy", navigationPolicy); }

    public void setNonNavigationActionsAllowed(String nonNavigationActionsAllowed) { attributes.put("nonNavigationActionsAllowed", nonNavigationActionsAllowed); }

    public void setSelectionPolicy(String selectionPolicy) { attributes.put("selectionPolicy", selectionPolicy); }

    public void setWidth(String width) { attributes.put("width", width); }

    public String getComponentType() { return "com.ibm.usmi.console.Navigator"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
