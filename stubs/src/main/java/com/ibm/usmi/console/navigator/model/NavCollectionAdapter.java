package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavCollectionAdapter is not available here; only the members this project calls. */
public class NavCollectionAdapter {
    public void setTableColumnDescriptors(Object value1, Object value) { }
    public void destroy() { }
    public Object clear() { return null; }
    public Object fireCollectionChanged() { return null; }
    public Object addNode(Object value) { return null; }
    public java.util.List<com.ibm.usmi.console.navigator.model.INavTask> getTasksTargetContext() { return null; }
    public java.util.List<com.ibm.usmi.console.navigator.model.INavNode> getAllNodes() { return null; }
    public com.ibm.usmi.console.navigator.model.INavNode getNode(com.ibm.usmi.console.navigator.model.INavNodeId iNavNodeId) { return null; }
    public Object addNodeAndNotify(com.ibm.usmi.console.navigator.model.INavNode iNavNode) { return null; }
    public Object removeNodeAndNotify(com.ibm.usmi.console.navigator.model.INavNode iNavNode) { return null; }
    public Object removeNode(com.ibm.usmi.console.navigator.model.INavNode iNavNode) { return null; }
    public Object fireCollectionNodePropertiesChanged(java.util.List<com.ibm.usmi.console.navigator.model.INavNode> list1, java.util.List<java.util.List<com.ibm.usmi.console.navigator.model.INavProperty>> list) { return null; }
    public Object addNodesAndNotify(java.util.ArrayList<com.ibm.usmi.console.navigator.model.INavNode> arrayList) { return null; }
    public Object addNodes(java.util.ArrayList<com.ibm.usmi.console.navigator.model.INavNode> arrayList) { return null; }
    public Object removeNodesAndNotify(java.util.ArrayList<com.ibm.usmi.console.navigator.model.INavNode> arrayList) { return null; }
    public Object fireCollectionColumnsChanged(java.util.List<com.ibm.usmi.console.navigator.model.INavTableColumnDescriptor> list) { return null; }
}
