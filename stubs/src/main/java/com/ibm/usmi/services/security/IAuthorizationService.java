package com.ibm.usmi.services.security;

/* Stand-in for the platform's authorization service: its users with their roles, and the permissions by name. */
public interface IAuthorizationService {
    IPermission getPermission(String name);

    IUser getUserByName(String name);
}
