package com.ibm.usmi.console.navigator.model.ext;

/* Stand-in for the platform: UsmiMeNode is not available here; only the members this project calls. */
public class UsmiMeNode extends com.ibm.usmi.console.navigator.model.INavNode {
    public UsmiMeNode(com.ibm.usmi.services.manageableelement.IManageableElement iManageableElement) { }
    public com.ibm.usmi.services.manageableelement.IManageableElement getManageableElement() { return null; }
}
