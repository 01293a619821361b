package com.ibm.usmi.services.group;

/* Stand-in for the platform: IGroupMemberIterator is not available here; only the members this project calls. */
public class IGroupMemberIterator {
    public boolean hasNext() { return false; }
    public com.ibm.usmi.services.manageableelement.IManageableElement next() { return null; }
}
