package com.ibm.usmi.services.discovery.slp;

/* Stand-in for the platform: SLPDiscoveryModule is not available here; only the members this project calls. */
public class SLPDiscoveryModule {
}
