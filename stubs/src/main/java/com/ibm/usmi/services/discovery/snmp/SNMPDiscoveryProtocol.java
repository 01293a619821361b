package com.ibm.usmi.services.discovery.snmp;

/* Stand-in for the platform: SNMPDiscoveryProtocol is not available here; only the members this project calls. */
public class SNMPDiscoveryProtocol {
    public SNMPDiscoveryProtocol(String text) { }
}
