package com.ibm.usmi.console.utils;

/* Stand-in for the platform: DefaultISCPageTask is not available here; only the members this project calls. */
public class DefaultISCPageTask {
    public String getCategory() { return null; }
    public String getContextChooserDescription(Object value) { return null; }
    public String getDescription(Object value) { return null; }
    public com.ibm.sysmgmt.resource.collection.ResourceListCriteria getTargetSpec() { return null; }
    public String getTaskID() { return null; }
    public String getTitle(Object value) { return null; }
    public java.util.Map getContextMap(Object value) { return null; }
    public String getpageUID(Object value) { return null; }
    public int isTargeted() { return 0; }
    public static final com.ibm.usmi.services.task.IUserInterfaceActivationContext ACTIVATION_CONTEXT_KEY = null;
}
