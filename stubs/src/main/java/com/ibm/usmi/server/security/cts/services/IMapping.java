package com.ibm.usmi.server.security.cts.services;

/* Stand-in for the platform: IMapping is not available here; only the members this project calls. */
public class IMapping {
    public Object getSourceUserIdentity() { return null; }
    public com.ibm.usmi.server.security.cts.services.IIdentity getTargetUserIdentity() { return null; }
    public Object getMappingId() { return null; }
}
