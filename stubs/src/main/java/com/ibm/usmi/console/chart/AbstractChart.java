package com.ibm.usmi.console.chart;

/* Stand-in for the console chart framework's chart base class: the framework gives a chart its size and the
 * descriptor of its data before it draws it. */
public abstract class AbstractChart implements IChart {
    private int width;
    private int height;
    private IChartDescriptor chartDescriptor;

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public IChartDescriptor getChartDescriptor() { return chartDescriptor; }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setChartDescriptor(IChartDescriptor chartDescriptor) { this.chartDescriptor = chartDescriptor; }
}
