package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: NavPropertySortComparator is not available here; only the members this project calls. */
public class NavPropertySortComparator {
}
