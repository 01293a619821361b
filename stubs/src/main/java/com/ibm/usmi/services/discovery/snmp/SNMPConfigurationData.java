package com.ibm.usmi.services.discovery.snmp;

/* Stand-in for the platform: SNMPConfigurationData is not available here; only the members this project calls. */
public class SNMPConfigurationData {
}
