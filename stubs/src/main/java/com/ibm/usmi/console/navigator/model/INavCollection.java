package com.ibm.usmi.console.navigator.model;

import java.util.List;

/* Stand-in for the console navigator model's collection: the nodes shown by a navigator table, its columns and
 * tasks. */
public interface INavCollection {
    String getLabel();

    List<INavNode> getAllNodes() throws NavException;

    INavNode getNode(INavNodeId id) throws NavException;

    List<INavTableColumnDescriptor> getTableColumnDescriptors();

    void setTableColumnDescriptors(List<INavTableColumnDescriptor> columns, boolean notifyListeners);

    List<INavTask> getGlobalTasks(INavCollectionSelection selection) throws NavException;

    List<INavTask> getTasks(INavCollectionSelection selection) throws NavException;

    void refresh();

    void destroy() throws NavException;
}
