package com.ibm.usmi.console.chart.data;

/* Stand-in for the console chart framework's listener told when a data series has new data. */
public interface IChartDataListener {
    void newDataAvailable(IChartData data);
}
