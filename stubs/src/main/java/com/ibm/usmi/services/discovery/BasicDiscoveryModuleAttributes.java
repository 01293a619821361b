package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: BasicDiscoveryModuleAttributes is not available here; only the members this project calls. */
public class BasicDiscoveryModuleAttributes {
    public BasicDiscoveryModuleAttributes(String text) { }
    public Object setSelectedResourceTypes(String[] stringArray) { return null; }
    public Object setSelectedProtocols(com.ibm.usmi.services.discovery.DiscoveryProtocol[] discoveryProtocolArray) { return null; }
    public com.ibm.usmi.services.discovery.DiscoveryProtocol getSelectedProtocol(String text) { return null; }
    public String[] getSelectedResourceTypes() { return null; }
    public String getDiscoveryInstanceId() { return null; }
    public com.ibm.usmi.services.discovery.DiscoveryProtocol[] getSelectedProtocols() { return null; }
}
