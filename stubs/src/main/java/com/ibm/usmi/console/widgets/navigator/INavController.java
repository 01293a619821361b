package com.ibm.usmi.console.widgets.navigator;

/* Stand-in for the platform: INavController is not available here; only the members this project calls. */
public class INavController {
    public com.ibm.usmi.console.navigator.model.INavCollection getNavCollection() { return null; }
}
