package com.ibm.usmi.console.widgets.chart.component;

/* Stand-in for the platform: UIChart is not available here; only the members this project calls. */
public class UIChart {
    public Object setId(String text) { return null; }
    public Object setChartType(String text) { return null; }
    public Object setDataModelId(String text) { return null; }
    public Object setDataId(String text) { return null; }
    public Object setHeight(String text) { return null; }
    public Object setWidth(String text) { return null; }
    public Object setImageFormat(String text) { return null; }
    public Object setDisplayAxisTitles(boolean bValue) { return null; }
    public Object setDisplayChartTitle(boolean bValue) { return null; }
    public Object setDisplayLegend(boolean bValue) { return null; }
}
