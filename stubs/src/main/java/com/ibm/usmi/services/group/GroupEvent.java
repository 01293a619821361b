package com.ibm.usmi.services.group;

/* Stand-in for the platform's group service: the membership of a group changed. */
public class GroupEvent {
    private final IGroup group;

    public GroupEvent(IGroup group) {
        this.group = group;
    }

    /** The group's id. */
    public long getOid() { return group.getObjectID(); }

    /** The group. */
    public Object getSource() { return group; }
}
