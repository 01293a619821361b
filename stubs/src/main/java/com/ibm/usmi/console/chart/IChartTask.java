package com.ibm.usmi.console.chart;

/* Stand-in for the platform: IChartTask is not available here; only the members this project calls. */
public class IChartTask {
}
