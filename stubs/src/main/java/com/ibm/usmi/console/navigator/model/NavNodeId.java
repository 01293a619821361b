package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's node id value. */
public class NavNodeId implements INavNodeId {
    private final String nodeType;
    private final String uniqueId;

    public NavNodeId(String nodeType, String uniqueId) {
        this.nodeType = nodeType;
        this.uniqueId = uniqueId;
    }

    public String getNodeType() { return nodeType; }

    public String getUniqueId() { return uniqueId; }

    public boolean equals(Object other) {
        return other instanceof INavNodeId && java.util.Objects.equals(nodeType, ((INavNodeId) other).getNodeType())
                && java.util.Objects.equals(uniqueId, ((INavNodeId) other).getUniqueId());
    }

    public int hashCode() { return java.util.Objects.hash(nodeType, uniqueId); }
}
