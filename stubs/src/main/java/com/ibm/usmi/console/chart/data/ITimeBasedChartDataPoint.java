package com.ibm.usmi.console.chart.data;

/* Stand-in for the console chart framework's data point at a time, with a tooltip. */
public interface ITimeBasedChartDataPoint extends IChartDataPoint {
    long getTimeStamp();

    String getTooltip();
}
