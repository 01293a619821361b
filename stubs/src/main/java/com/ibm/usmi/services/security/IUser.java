package com.ibm.usmi.services.security;

/* Stand-in for the platform's authorization service: a user, with the roles given to it and the roles those imply. */
public interface IUser {
    IRole[] getAssignedRoles();

    IRole[] getImpliedRoles();
}
