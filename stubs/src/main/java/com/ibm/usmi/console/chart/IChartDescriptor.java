package com.ibm.usmi.console.chart;

/* Stand-in for the console chart framework's description of the data a chart shows. */
public interface IChartDescriptor {
    String getTitle();
}
