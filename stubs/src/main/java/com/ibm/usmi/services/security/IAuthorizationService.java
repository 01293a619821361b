package com.ibm.usmi.services.security;

/* Stand-in for the platform: IAuthorizationService is not available here; only the members this project calls. */
public class IAuthorizationService {
    public com.ibm.usmi.services.security.IPermission getPermission(String text) { return null; }
    public com.ibm.usmi.services.security.IUser getUserByName(String text) { return null; }
}
