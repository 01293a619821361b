package com.ibm.usmi.services.accesspoint;

/* Stand-in for the platform: ServiceAccessPointRegistryListener is not available here; only the members this project calls. */
public class ServiceAccessPointRegistryListener {
    public Object initialize() { return null; }
}
