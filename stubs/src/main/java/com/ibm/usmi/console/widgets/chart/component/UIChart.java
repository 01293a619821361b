package com.ibm.usmi.console.widgets.chart.component;

/* Stand-in for the console's chart widget: the image of a chart type of a chart model, drawn from the data the
 * data model holds under the data id. */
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

    public void setChartType(String chartType) { this.chartType = chartType; }

    public void setDataModelId(String dataModelId) { this.dataModelId = dataModelId; }

    public void setDataId(String dataId) { this.dataId = dataId; }

    public void setHeight(String height) { this.height = height; }

    public void setWidth(String width) { this.width = width; }

    public void setImageFormat(String imageFormat) { this.imageFormat = imageFormat; }

    public void setDisplayAxisTitles(boolean display) { this.displayAxisTitles = display; }

    public void setDisplayChartTitle(boolean display) { this.displayChartTitle = display; }

    public void setDisplayLegend(boolean display) { this.displayLegend = display; }
}
