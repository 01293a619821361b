package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform: IAuthRegistry is not available here; only the members this project calls. */
public class IAuthRegistry {
    public String getRegistryId() { return null; }
    public java.util.List<com.ibm.usmi.server.security.cts.services.IIdentity> getAllIdentities() { return null; }
}
