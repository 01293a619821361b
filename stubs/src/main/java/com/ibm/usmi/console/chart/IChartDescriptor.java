package com.ibm.usmi.console.chart;

/* Stand-in for the platform: IChartDescriptor is not available here; only the members this project calls. */
public interface IChartDescriptor {
}
