package com.ibm.usmi.console.widgets.chart.component;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.faces.component.UIComponent;
import javax.faces.context.FacesContext;
import javax.faces.context.ResponseWriter;

import com.ibm.usmi.console.chart.AbstractChart;
import com.ibm.usmi.console.chart.IChart;
import com.ibm.usmi.console.chart.IChartDescriptor;
import com.ibm.usmi.console.chart.IChartModel;
import com.ibm.usmi.console.chart.data.IChartDataModel;

/* Stand-in for the console's chart widget: the image of a chart type of a chart model, drawn from the data the
 * data model holds under the data id (a PNG in the page, with the chart's image map); nothing while the data
 * model holds no data under the id. */
public class UIChart extends javax.faces.component.UIOutput {
    private String chartType;
    private String dataModelId;
    private String dataId;
    private String height;
    private String width;
    private String imageFormat;
    private boolean displayAxisTitles = true;
    private boolean displayChartTitle = true;
    private boolean displayLegend = true;

    public UIChart() {
        setRendererType(null);
    }

    public void setChartType(String chartType) { this.chartType = chartType; }

    public void setDataModelId(String dataModelId) { this.dataModelId = dataModelId; }

    public void setDataId(String dataId) { this.dataId = dataId; }

    public void setHeight(String height) { this.height = height; }

    public void setWidth(String width) { this.width = width; }

    public void setImageFormat(String imageFormat) { this.imageFormat = imageFormat; }

    public void setDisplayAxisTitles(boolean display) { this.displayAxisTitles = display; }

    public void setDisplayChartTitle(boolean display) { this.displayChartTitle = display; }

    public void setDisplayLegend(boolean display) { this.displayLegend = display; }

    public void encodeBegin(FacesContext context) throws IOException {
        draw(context, this, chartType, dataModelId, dataId, width, height);
    }

    /** Draws the chart of the type (from the chart model that has it) with the data model's data under the id. */
    public static void draw(FacesContext context, UIComponent owner, String type, String dataModelId, String dataId,
            String width, String height) throws IOException {
        IChart chart = null;
        for (IChartModel model : host.console.ConsoleExtensions.chartModels()) {
            if (model.getTypes().contains(type)) {
                chart = model.createChart(type);
            }
        }
        IChartDescriptor descriptor = null;
        for (IChartDataModel model : host.console.ConsoleExtensions.chartDataModels()) {
            if (model.getId().equals(dataModelId)) {
                descriptor = model.getChartDescriptor(dataId);
            }
        }
        String id = owner.getClientId(context);
        ResponseWriter writer = context.getResponseWriter();
        writer.startElement("div", owner);
        writer.writeAttribute("id", id, null);
        if (chart != null && descriptor != null) {
            ((AbstractChart) chart).setSize(Integer.parseInt(width), Integer.parseInt(height));
            ((AbstractChart) chart).setChartDescriptor(descriptor);
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            chart.generate(0, image);
            writer.startElement("img", owner);
            writer.writeAttribute("src", "data:image/png;base64," + java.util.Base64.getEncoder().encodeToString(image.toByteArray()), null);
            writer.writeAttribute("alt", descriptor.getTitle() == null ? "" : descriptor.getTitle(), null);
            writer.writeAttribute("usemap", "#" + id + ":map", null);
            writer.endElement("img");
            writer.write(chart.generateHtmlImageMap(null, null, id + ":map"));
        }
        writer.endElement("div");
    }

    public Object saveState(FacesContext context) {
        return new Object[] { super.saveState(context), chartType, dataModelId, dataId, height, width, imageFormat,
                displayAxisTitles, displayChartTitle, displayLegend };
    }

    public void restoreState(FacesContext context, Object state) {
        Object[] values = (Object[]) state;
        super.restoreState(context, values[0]);
        chartType = (String) values[1];
        dataModelId = (String) values[2];
        dataId = (String) values[3];
        height = (String) values[4];
        width = (String) values[5];
        imageFormat = (String) values[6];
        displayAxisTitles = (Boolean) values[7];
        displayChartTitle = (Boolean) values[8];
        displayLegend = (Boolean) values[9];
    }
}
