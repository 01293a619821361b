package com.ibm.usmi.console.navigator.model;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the console navigator model's node base class: a node with an id and, until a subclass says
 * otherwise, no label, properties or tasks; nodes with the same id are equal. */
public abstract class NavNodeAdapter implements INavNode {
    private final INavNodeId nodeId;

    public NavNodeAdapter(INavNodeId nodeId) { this.nodeId = nodeId; }

    public INavNodeId getNodeId() { return nodeId; }

    public String getNodeType() { return nodeId.getNodeType(); }

    public INavNodeStyle getNodeStyle() { return null; }

    public String getLabel() { return null; }

    public INavProperty getProperty(String id) throws NavException { return null; }

    public List<INavProperty> getProperties() throws NavException { return new ArrayList<INavProperty>(); }

    public List<INavTask> getTasks(List<INavNode> targetContext) throws NavException { return new ArrayList<INavTask>(); }

    public INavTask getDefaultTask() throws NavException { return null; }

    /** Nodes are the same node when their ids are. */
    public boolean equals(Object other) {
        return other == this || getNodeId() != null && other instanceof INavNode
                && getNodeId().equals(((INavNode) other).getNodeId());
    }

    public int hashCode() { return getNodeId() == null ? System.identityHashCode(this) : getNodeId().hashCode(); }
}
