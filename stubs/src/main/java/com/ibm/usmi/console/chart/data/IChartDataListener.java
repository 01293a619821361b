package com.ibm.usmi.console.chart.data;

/* Stand-in for the platform: IChartDataListener is not available here; only the members this project calls. */
public interface IChartDataListener {
    Object newDataAvailable(Object value);
}
