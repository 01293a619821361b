package com.ibm.usmi.services.discovery.slp;

/* Stand-in for the platform: SLPDiscoveryQueueElement is not available here; only the members this project calls. */
public class SLPDiscoveryQueueElement {
    public SLPDiscoveryQueueElement(String text, com.ibm.usmi.services.discovery.slp.SLPConfigurationData sLPConfigurationData) { }
}
