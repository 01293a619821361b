package com.ibm.usmi.console.summary;

/* Stand-in for the platform: ISummaryTargetedTask is not available here; only the members this project calls. */
public interface ISummaryTargetedTask {
    java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getTargetContext();
    java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getTargets();
    java.util.List<com.ibm.sysmgmt.resource.collection.Property> getDataParameters();
    String getLabel(Object value);
    String getParentComponentID();
    String getTaskID();
    int getUISortWeight();
    String getSummaryTaskID();
    boolean isVisible();
}
