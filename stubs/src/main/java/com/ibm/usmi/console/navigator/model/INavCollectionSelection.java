package com.ibm.usmi.console.navigator.model;

import java.util.List;

/* Stand-in for the console navigator model's selection in a table: the selected nodes. */
public interface INavCollectionSelection {
    List<INavNode> getNodeContext();

    int getNodeCount();

    int getLinkCount();
}
