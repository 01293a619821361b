package com.ibm.usmi.console.navigator.model;

import java.util.List;

/* Stand-in for the console navigator model's node: a row of a navigator table, with its properties and tasks. */
public interface INavNode {
    INavNodeId getNodeId();

    String getLabel();

    INavNodeStyle getNodeStyle();

    INavProperty getProperty(String id) throws NavException;

    List<INavProperty> getProperties() throws NavException;

    List<INavTask> getTasks(List<INavNode> targetContext) throws NavException;

    INavTask getDefaultTask() throws NavException;
}
