package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiAbstractPerspectiveCategory is not available here; only the members this project calls. */
public class UsmiAbstractPerspectiveCategory {
}
