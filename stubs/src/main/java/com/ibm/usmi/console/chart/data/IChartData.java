package com.ibm.usmi.console.chart.data;

/* Stand-in for the platform: IChartData is not available here; only the members this project calls. */
public interface IChartData {
    java.util.List<com.ibm.usmi.console.chart.data.IChartDataPoint> getDataPoints();
    int[] getColor();
    String getLabel();
}
