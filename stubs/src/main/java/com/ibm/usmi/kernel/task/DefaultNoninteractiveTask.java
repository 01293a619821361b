package com.ibm.usmi.kernel.task;

/* Stand-in for the platform: DefaultNoninteractiveTask is not available here; only the members this project calls. */
public class DefaultNoninteractiveTask implements com.ibm.usmi.services.task.ITask {
    public void execute(com.ibm.usmi.services.task.IActivationContext context) { }
    public boolean isHidden() { return false; }
    public com.ibm.sysmgmt.resource.collection.ResourceListCriteria getTargetSpec() { return null; }
    public String getTaskID() { return null; }
    public String getCategory() { return null; }
    public String getContextChooserDescription(Object value) { return null; }
    public String getDescription(Object value) { return null; }
    public String getTitle(Object value) { return null; }
    public boolean isMultiTargeted() { return false; }
    public com.ibm.usmi.services.task.ITaskDisplayInfo getDisplayInfo() { return null; }
    public boolean isCustomTask() { return false; }
}
