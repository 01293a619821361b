package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiTask is not available here; only the members this project calls. */
public class UsmiTask extends com.ibm.usmi.console.navigator.model.INavTask {
    public UsmiTask(com.ibm.usmi.services.task.ITask iTask) { }
    public Object setEnabled(boolean bValue) { return null; }
    public Object setDataParameters(java.util.List<com.ibm.sysmgmt.resource.collection.Property> list) { return null; }
    public Object setTargets(java.util.List<com.ibm.usmi.console.navigator.model.INavNode> list1, java.util.List<com.ibm.usmi.console.navigator.model.INavNode> list) { return null; }
}
