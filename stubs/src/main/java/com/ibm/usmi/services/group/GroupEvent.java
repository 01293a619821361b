package com.ibm.usmi.services.group;

/* Stand-in for the platform: GroupEvent is not available here; only the members this project calls. */
public class GroupEvent {
    public long getOid() { return 0; }
    public Object getSource() { return null; }
}
