package com.ibm.usmi.services.group;

/* Stand-in for the platform: IGroupService is not available here; only the members this project calls. */
public class IGroupService {
    public com.ibm.usmi.services.group.IGroup getByOID(long lValue) { return null; }
    public com.ibm.usmi.services.group.IGroup getByGroupID(String text) { return null; }
    public java.util.List<com.ibm.usmi.services.group.IGroup> getAll() { return null; }
}
