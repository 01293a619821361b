package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's help topic id. */
public interface INavHelpId {
}
