package com.ibm.usmi.services.security;

/* Stand-in for the platform: IUser is not available here; only the members this project calls. */
public class IUser {
    public IRole[] getAssignedRoles() { return null; }
    public IRole[] getImpliedRoles() { return null; }
}
