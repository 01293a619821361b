package com.ibm.usmi.services.group;

import java.util.List;

/* Stand-in for the platform's group service: the groups by id, by group id, or all. */
public interface IGroupService {
    IGroup getByOID(long oid);

    IGroup getByGroupID(String groupId);

    List<IGroup> getAll();
}
