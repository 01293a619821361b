package com.ibm.director.power.console.summary.task;

/* Stand-in for the power systems plug-in's summary task link, which also shows an icon. */
public abstract class IPowerSummaryTask implements com.ibm.usmi.console.summary.ISummaryTask {
    public abstract javax.faces.component.UIComponent getIcon();
}
