package com.ibm.usmi.console.navigator.model;

/* Stand-in for the console navigator model's property order: by the properties' own comparison. */
public class NavPropertySortComparator implements java.util.Comparator<INavProperty> {
    public int compare(INavProperty first, INavProperty second) { return first.compareTo(second); }
}
