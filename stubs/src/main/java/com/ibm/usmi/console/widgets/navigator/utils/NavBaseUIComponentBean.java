package com.ibm.usmi.console.widgets.navigator.utils;

/* Stand-in for the platform: NavBaseUIComponentBean is not available here; only the members this project calls. */
public class NavBaseUIComponentBean {
}
