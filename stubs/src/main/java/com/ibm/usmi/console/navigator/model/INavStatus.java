package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's status of a node: an id, label, icon and a task to learn more. */
public interface INavStatus extends Comparable<INavStatus> {
    String getId();

    int getValue();

    String getLabel();

    String getIcon();

    String getMessage();

    String getSVGIcon();

    INavTask getTask();
}
