package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's property: one cell of a node, compared for sorting. */
public interface INavProperty extends Comparable<INavProperty> {
    Object getValue();

    void setValueState(int state);
}
