package com.ibm.usmi.services.discovery.snmp;

/* Stand-in for the platform: SNMPDiscoveryQueueElement is not available here; only the members this project calls. */
public class SNMPDiscoveryQueueElement {
    public SNMPDiscoveryQueueElement(String text, java.util.List<com.ibm.usmi.services.discovery.snmp.SNMPConfigurationData> list) { }
}
