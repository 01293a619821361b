package com.ibm.usmi.console.navigator.model;

/* Stand-in for the platform: INavCollection is not available here; only the members this project calls. */
public class INavCollection extends com.ibm.usmi.console.navigator.model.NavCollectionAdapter {
}
