package com.ibm.usmi.services.group;

/* Stand-in for the platform: IGroupMembershipListener is not available here; only the members this project calls. */
public interface IGroupMembershipListener {
    void memberAdded(GroupEvent event);
    void memberRemoved(GroupEvent event);
}
