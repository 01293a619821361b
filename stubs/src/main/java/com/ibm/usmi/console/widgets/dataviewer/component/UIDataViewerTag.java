package com.ibm.usmi.console.widgets.dataviewer.component;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.faces.component.UIComponent;
import javax.faces.webapp.UIComponentTag;

/* Stand-in for the console widget library's data viewer tag (a chart with its data table): its attributes go to its JSF component. */
public class UIDataViewerTag extends UIComponentTag {
    private final Map<String, String> attributes = new LinkedHashMap<String, String>();

    public void setAllowOtherChartTypes(String allowOtherChartTypes) { attributes.put("allowOtherChartTypes", allowOtherChartTypes); }

    public void setDataId(String dataId) { attributes.put("dataId", dataId); }

    public void setDataModelId(String dataModelId) { attributes.put("dataModelId", dataModelId); }

    public void setHeight(String height) { attributes.put("height", height); }

    public void setInitialChartType(String initialChartType) { attributes.put("initialChartType", initialChartType); }

    public void setTableHomeId(String tableHomeId) { attributes.put("tableHomeId", tableHomeId); }

    public void setTableModelId(String tableModelId) { attributes.put("tableModelId", tableModelId); }

    public void setWidth(String width) { attributes.put("width", width); }

    public String getComponentType() { return "com.ibm.usmi.console.DataViewer"; }

    public String getRendererType() { return null; }

    protected void setProperties(UIComponent component) {
        super.setProperties(component);
        host.console.TagAttributes.apply(component, attributes);
    }
}
