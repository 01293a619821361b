package com.ibm.usmi.services.task;

/* Stand-in for the platform: IActivationContext is not available here; only the members this project calls. */
public class IActivationContext {
    public Object setStatusForExecution(int iValue) { return null; }
    public com.ibm.usmi.services.task.ITaskActivationCollection getActivationCollection() { return null; }
    public com.ibm.usmi.services.scheduler.IJobActivation getJobActivation() { return null; }
    public Object logMessage(String text, int iValue1, int iValue) { return null; }
    public Object updateProgress(String text, long lValue) { return null; }
    public Object setStatusForTarget(com.ibm.usmi.services.manageableelement.IManageableElement iManageableElement, int iValue) { return null; }
    public java.util.List<com.ibm.sysmgmt.resource.collection.Property> getData() { return null; }
    public Object logMessage(String text, int iValue) { return null; }
}
