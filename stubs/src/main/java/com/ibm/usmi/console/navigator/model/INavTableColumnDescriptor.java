package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's table column: the id of the property it shows, its heading and
 * sort order; columns are listed by their headings. */
public interface INavTableColumnDescriptor extends Comparable<INavTableColumnDescriptor> {
    String getId();

    byte[] getKey();

    String getLabel();

    void setSortAscending(boolean ascending);

    void setSortPriority(int priority);

    void setCollection(INavCollection collection);
}
