package com.ibm.usmi.services.group;

import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;

/* Stand-in for the platform's group service: a group of manageable elements, whose membership changes are told to listeners. */
public interface IGroup extends IManageableElement {
    String getName();

    /** The members' ids; criteria (null: all) select the members, recursive adds those of nested groups. */
    List<Long> getGroupMemberIdentifiers(ResourceCollectionCriteria criteria, Object context, boolean recursive);

    IGroupMemberIterator getGroupMemberIterator();

    void registerChangeListener(IGroupMembershipListener listener);

    /** With recursive, the listener also hears of the membership of nested groups. */
    void registerChangeListener(IGroupMembershipListener listener, boolean recursive);

    void unregisterChangeListener(IGroupMembershipListener listener);
}
