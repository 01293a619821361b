package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's maker of table columns from their saved form. */
public interface INavTableColumnConstructor {
    INavTableColumnDescriptor newTableColumnDescriptor(byte[] key);
}
