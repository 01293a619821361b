package com.ibm.usmi.services.group;

import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's group service: walks the members of a group. */
public interface IGroupMemberIterator {
    boolean hasNext();

    IManageableElement next();
}
