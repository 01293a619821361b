package com.ibm.usmi.console.advanceddiscovery.widgets.beans;

/* Stand-in for the platform: DiscUnicastAbstractPageBean is not available here; only the members this project calls. */
public class DiscUnicastAbstractPageBean {
}
