package com.ibm.usmi.console.chart;

/* Stand-in for the platform: IChartModel is not available here; only the members this project calls. */
public interface IChartModel {
}
