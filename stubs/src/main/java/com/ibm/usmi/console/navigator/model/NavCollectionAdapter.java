package com.ibm.usmi.console.navigator.model;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the console navigator model's collection base class: keeps the nodes in order, finds them by id
 * and counts the changes it fires to the table showing it. */
public class NavCollectionAdapter implements INavCollection {
    private final List<INavNode> nodes = new ArrayList<INavNode>();
    private List<INavTableColumnDescriptor> columns = new ArrayList<INavTableColumnDescriptor>();
    private int changes;

    public String getLabel() { return null; }

    public synchronized List<INavNode> getAllNodes() { return new ArrayList<INavNode>(nodes); }

    public synchronized INavNode getNode(INavNodeId id) {
        for (INavNode node : nodes) {
            if (node.getNodeId().equals(id)) {
                return node;
            }
        }
        return null;
    }

    public synchronized void addNode(INavNode node) { nodes.add(node); }

    public synchronized void addNodes(List<INavNode> added) { nodes.addAll(added); }

    public synchronized void removeNode(INavNode node) { nodes.remove(node); }

    public synchronized void clear() { nodes.clear(); }

    public void addNodeAndNotify(INavNode node) {
        addNode(node);
        fireCollectionChanged();
    }

    public void addNodesAndNotify(List<INavNode> added) {
        addNodes(added);
        fireCollectionChanged();
    }

    public void removeNodeAndNotify(INavNode node) {
        removeNode(node);
        fireCollectionChanged();
    }

    public void removeNodesAndNotify(List<INavNode> removed) {
        synchronized (this) {
            nodes.removeAll(removed);
        }
        fireCollectionChanged();
    }

    public synchronized void fireCollectionChanged() { changes++; }

    public void fireCollectionNodePropertiesChanged(List<INavNode> changed, List<List<INavProperty>> properties) {
        fireCollectionChanged();
    }

    public void fireCollectionColumnsChanged(List<INavTableColumnDescriptor> changed) {
        fireCollectionChanged();
    }

    public List<INavTableColumnDescriptor> getTableColumnDescriptors() { return columns; }

    public void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns, boolean notifyListeners) {
        this.columns = columns;
        if (notifyListeners) {
            fireCollectionColumnsChanged(columns);
        }
    }

    public List<INavTask> getGlobalTasks(INavCollectionSelection selection) throws NavException {
        return new ArrayList<INavTask>();
    }

    public List<INavTask> getTasks(INavCollectionSelection selection) throws NavException {
        return new ArrayList<INavTask>();
    }

    /** The nodes the collection's tasks are launched from; none unless a subclass says otherwise. */
    public List<INavNode> getTasksTargetContext() { return new ArrayList<INavNode>(); }

    public void refresh() {
    }

    public void destroy() throws NavException {
        clear();
    }
}
