package com.ibm.usmi.console.widgets.navigator;

/* Stand-in for the console navigator widget's controller: the collection the table shows. */
public interface INavController {
    com.ibm.usmi.console.navigator.model.INavCollection getNavCollection();
}
