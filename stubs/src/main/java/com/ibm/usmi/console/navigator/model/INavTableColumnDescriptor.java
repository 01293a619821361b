package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavTableColumnDescriptor is not available here; only the members this project calls. */
public class INavTableColumnDescriptor {
    public Object setSortPriority(int iValue) { return null; }
    public Object setCollection(Object value) { return null; }
}
