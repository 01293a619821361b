package com.ibm.director.power.console.summary.task;

/* Stand-in for the platform: IPowerSummaryTask is not available here; only the members this project calls. */
public class IPowerSummaryTask {
    public String getTaskID() { return null; }
    public String getParentComponentID() { return null; }
    public String getSummaryTaskID() { return null; }
    public int getUISortWeight() { return 0; }
    public boolean isVisible() { return false; }
    public javax.faces.component.UIComponent getIcon() { return null; }
    public String getLabel(Object value) { return null; }
}
