package com.ibm.usmi.console.chart.data;

import java.util.List;

/* Stand-in for the console chart framework's data model: a plug-in's chart data, by data id. */
public interface IChartDataModel {
    String getId();

    List<IChartData> getChartData(String dataId);

    com.ibm.usmi.console.chart.IChartDescriptor getChartDescriptor(String dataId);
}
