package com.ibm.usmi.console.chart;

/* Stand-in for the console chart framework's task offered on a chart's data. */
public interface IChartTask {
}
