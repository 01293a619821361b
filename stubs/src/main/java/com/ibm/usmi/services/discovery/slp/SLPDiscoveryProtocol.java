package com.ibm.usmi.services.discovery.slp;

/* Stand-in for the platform: SLPDiscoveryProtocol is not available here; only the members this project calls. */
public class SLPDiscoveryProtocol {
    public SLPDiscoveryProtocol(String text) { }
}
