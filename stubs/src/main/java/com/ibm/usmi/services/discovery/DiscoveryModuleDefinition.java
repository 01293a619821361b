package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: DiscoveryModuleDefinition is not available here; only the members this project calls. */
public class DiscoveryModuleDefinition {
    public DiscoveryModuleDefinition(String text, com.ibm.usmi.services.discovery.DiscoveryProtocol[] discoveryProtocolArray, String[] stringArray1, String[] stringArray) { }
}
