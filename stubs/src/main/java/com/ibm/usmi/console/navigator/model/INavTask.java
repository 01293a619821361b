package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavTask is not available here; only the members this project calls. */
public class INavTask {
    public Object setTargets(java.util.List<com.ibm.usmi.console.navigator.model.INavNode> list1, java.util.List<com.ibm.usmi.console.navigator.model.INavNode> list) { return null; }
    public Object setDataParameters(java.util.List<com.ibm.sysmgmt.resource.collection.Property> list) { return null; }
}
