package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: IDiscoveryService is not available here; only the members this project calls. */
public class IDiscoveryService {
    public String discover(String[] stringArray, com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes[] basicDiscoveryModuleAttributesArray, com.ibm.usmi.services.discovery.IDiscoveryStatusListener listener) { return null; }
}
