package com.ibm.usmi.console.welcome;

/* Stand-in for the platform: DeactivateComponentTask is not available here; only the members this project calls. */
public class DeactivateComponentTask {
    public void execute(Object value) { }
    public String getTaskID() { return null; }
    public boolean isCustomTask() { return false; }
    public boolean isMultiTargeted() { return false; }
    public int isTargeted() { return 0; }
    public String getContextChooserDescription(Object value) { return null; }
    public String getDescription(Object value) { return null; }
    public String getTitle(Object value) { return null; }
    public int getLaunchType() { return 0; }
    public int getUIWeight() { return 0; }
    public com.ibm.usmi.services.task.ITaskDisplayInfo getDisplayInfo() { return null; }
    public com.ibm.sysmgmt.resource.collection.ResourceListCriteria getTargetSpec() { return null; }
    public DeactivateComponentTask(com.ibm.usmi.services.localsystem.IDirectorComponent iDirectorComponent) { }
}
