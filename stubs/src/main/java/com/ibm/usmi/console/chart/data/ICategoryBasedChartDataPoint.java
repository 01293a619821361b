package com.ibm.usmi.console.chart.data;

/* Stand-in for the platform: ICategoryBasedChartDataPoint is not available here; only the members this project calls. */
public interface ICategoryBasedChartDataPoint {
}
