package com.ibm.usmi.console.summary;

/* Stand-in for the platform: ISummaryTask is not available here; only the members this project calls. */
public interface ISummaryTask {
    String getLabel(Object value);
    String getParentComponentID();
    String getTaskID();
    int getUISortWeight();
    String getSummaryTaskID();
    boolean isVisible();
}
