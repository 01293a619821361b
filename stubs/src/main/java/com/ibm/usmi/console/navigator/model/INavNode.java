package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavNode is not available here; only the members this project calls. */
public class INavNode extends com.ibm.usmi.console.navigator.model.ext.UsmiGroupNode {
    public Object getNodeId() { return null; }
    public java.util.List<com.ibm.usmi.console.navigator.model.INavTask> getTasks(Object value) { return null; }
    public String getLabel() { return null; }
    public com.ibm.sysmgmt.resource.collection.Property getProperty(String text) { return null; }
}
