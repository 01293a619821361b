package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's status base class. */
public abstract class NavAbstractStatus implements INavStatus {
}
