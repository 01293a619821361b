package com.ibm.usmi.services.task;

/* Stand-in for the platform: IUserInterfaceActivationContext is not available here; only the members this project calls. */
public class IUserInterfaceActivationContext {
    public java.util.List<com.ibm.sysmgmt.resource.collection.Property> getData() { return null; }
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getTargets() { return null; }
    public Object updateProgress(String text, int iValue) { return null; }
    public com.ibm.usmi.services.task.ITask getTask() { return null; }
    public Object getTargetContext() { return null; }
}
