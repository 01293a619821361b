package com.ibm.usmi.console.chart.data;

/* Stand-in for the platform: ITimeBasedChartDataPoint is not available here; only the members this project calls. */
public interface ITimeBasedChartDataPoint extends com.ibm.usmi.console.chart.data.IChartDataPoint {
    long getTimeStamp();
    Object getValueObject();
    String getTooltip();
}
