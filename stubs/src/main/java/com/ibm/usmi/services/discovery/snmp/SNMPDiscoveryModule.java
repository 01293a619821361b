package com.ibm.usmi.services.discovery.snmp;

/* Stand-in for the platform: SNMPDiscoveryModule is not available here; only the members this project calls. */
public class SNMPDiscoveryModule {
    public String getModuleIdentifier() { return null; }
}
