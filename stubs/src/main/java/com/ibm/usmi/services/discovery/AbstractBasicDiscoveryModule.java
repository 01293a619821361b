package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: AbstractBasicDiscoveryModule is not available here; only the members this project calls. */
public class AbstractBasicDiscoveryModule {
    public void cancel(Object value) { }
    public boolean createsMultipleThreads() { return false; }
    public boolean usesDiscoveryThreadPool() { return false; }
    public void discover(Object value1, Object value2, Object value) { }
    public com.ibm.usmi.services.discovery.DiscoveryModuleDefinition getModuleDefinition() { return null; }
}
