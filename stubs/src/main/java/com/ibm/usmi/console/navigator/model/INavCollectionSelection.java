package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavCollectionSelection is not available here; only the members this project calls. */
public class INavCollectionSelection {
    public java.util.List<com.ibm.usmi.console.navigator.model.INavNode> getNodeContext() { return null; }
    public int getNodeCount() { return 0; }
    public Object getLinkCount() { return null; }
}
