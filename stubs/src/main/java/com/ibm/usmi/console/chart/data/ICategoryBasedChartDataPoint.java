package com.ibm.usmi.console.chart.data;

/* Stand-in for the console chart framework's data point in a named category. */
public interface ICategoryBasedChartDataPoint extends IChartDataPoint {
    String getCategoryName(java.util.Locale locale);
}
