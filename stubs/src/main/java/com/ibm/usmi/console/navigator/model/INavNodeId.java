package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's node id: a node type and an id unique within it. */
public interface INavNodeId {
    String getNodeType();

    String getUniqueId();
}
