package com.ibm.usmi.console.utils;

/* Stand-in for the platform: DefaultDialogTask is not available here; only the members this project calls. */
public class DefaultDialogTask {
    public String getContextChooserDescription(Object value) { return null; }
    public void execute(Object value) { }
    public javax.faces.component.UIComponent getDialog(Object value) { return null; }
    public com.ibm.usmi.services.task.ITaskDisplayInfo getDisplayInfo() { return null; }
    public com.ibm.sysmgmt.resource.collection.ResourceListCriteria getTargetSpec() { return null; }
    public String getTaskID() { return null; }
    public boolean isCustomTask() { return false; }
    public boolean isMultiTargeted() { return false; }
    public int isTargeted() { return 0; }
    public String getDescription(Object value) { return null; }
    public String getTitle(Object value) { return null; }
    public int getLaunchType() { return 0; }
    public int getUIWeight() { return 0; }
    public static com.ibm.usmi.console.navigator.model.INavGuiService getGuiService() { return null; }
}
