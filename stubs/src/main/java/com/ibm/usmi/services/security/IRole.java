package com.ibm.usmi.services.security;

/* Stand-in for the platform: IRole is not available here; only the members this project calls. */
public class IRole {
    public String getName() { return null; }
}
