package com.ibm.usmi.console.chart.data;

/* Stand-in for the platform: IChartDataModel is not available here; only the members this project calls. */
public interface IChartDataModel {
}
