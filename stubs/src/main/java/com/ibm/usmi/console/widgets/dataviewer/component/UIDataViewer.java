package com.ibm.usmi.console.widgets.dataviewer.component;

import java.io.IOException;

import javax.faces.context.FacesContext;

import com.ibm.usmi.console.widgets.UINavigator;
import com.ibm.usmi.console.widgets.chart.component.UIChart;

/* Stand-in for the console widget library's data viewer component: the chart of its initial chart type drawn from
 * the data its data model holds under its data id (as the chart widget draws it), and below it the table of that
 * data (the navigator table of its table home id, with the data id). */
public class UIDataViewer extends javax.faces.component.UIOutput {
    public UIDataViewer() {
        setRendererType(null);
    }

    private String attribute(FacesContext context, String name) {
        javax.faces.el.ValueBinding binding = getValueBinding(name);
        return (String) (binding != null ? binding.getValue(context) : getAttributes().get(name));
    }

    public boolean getRendersChildren() { return true; }

    public void encodeBegin(FacesContext context) throws IOException {
        UIChart.draw(context, this, attribute(context, "initialChartType"), attribute(context, "dataModelId"),
                attribute(context, "dataId"), attribute(context, "width"), attribute(context, "height"));
    }

    /** The data table, made when first drawn; its collection takes the new data as the data model tells it. */
    public void encodeChildren(FacesContext context) throws IOException {
        if (getChildCount() == 0) {
            UINavigator table = new UINavigator();
            table.setId(getId() + "_table");
            table.setHomeID(attribute(context, "tableHomeId"));
            table.setHomeParms(attribute(context, "dataId"));
            getChildren().add(table);
        }
        host.console.DialogPage.encode(context, (UINavigator) getChildren().get(0));
    }
}
