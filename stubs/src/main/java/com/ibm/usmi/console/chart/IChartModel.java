package com.ibm.usmi.console.chart;

import java.util.List;

/* Stand-in for the console chart framework's chart model: a plug-in's chart types, made by type id. */
public interface IChartModel {
    String getId();

    List<String> getTypes();

    IChart createChart(String type);
}
