package com.ibm.usmi.console.chart.data;

/* Stand-in for the console chart framework's data point. */
public interface IChartDataPoint {
    Object getValueObject();
}
