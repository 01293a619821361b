package com.ibm.usmi.services.discovery;

/* Stand-in for the platform: AbstractBasicDiscoveryRunnable is not available here; only the members this project calls. */
public class AbstractBasicDiscoveryRunnable {
    public AbstractBasicDiscoveryRunnable(com.ibm.usmi.services.discovery.DiscoveryModuleDefinition discoveryModuleDefinition, com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes basicDiscoveryModuleAttributes, String text, boolean bValue, com.ibm.usmi.services.discovery.AbstractBasicDiscoveryFeedbackListener abstractBasicDiscoveryFeedbackListener) { }
}
