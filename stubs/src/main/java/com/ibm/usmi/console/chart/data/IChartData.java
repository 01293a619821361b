package com.ibm.usmi.console.chart.data;

import java.util.List;

/* Stand-in for the console chart framework's data series: labelled, coloured points. */
public interface IChartData {
    String getLabel();

    int[] getColor();

    List<IChartDataPoint> getDataPoints();

    com.ibm.usmi.console.chart.IChartTask getDefaultTask();

    void registerChartDataListener(IChartDataListener listener);

    void unregisterChartDataListener(IChartDataListener listener);
}
