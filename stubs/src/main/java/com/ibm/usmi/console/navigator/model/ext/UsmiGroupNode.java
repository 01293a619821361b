package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiGroupNode is not available here; only the members this project calls. */
public class UsmiGroupNode {
    public com.ibm.usmi.services.manageableelement.IManageableElement getManageableElement() { return null; }
    public long getGroup() { return 0; }
}
