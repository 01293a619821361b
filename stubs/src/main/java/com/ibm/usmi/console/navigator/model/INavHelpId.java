package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavHelpId is not available here; only the members this project calls. */
public class INavHelpId {
}
