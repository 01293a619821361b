package com.ibm.usmi.services.discovery.snmp;

import com.ibm.usmi.services.discovery.DiscoveryProtocol;

import java.util.List;

/* Stand-in for the platform's SNMP discovery protocol: the system OIDs a discovery includes or excludes (null: no filter). */
public class SNMPDiscoveryProtocol extends DiscoveryProtocol {
    public SNMPDiscoveryProtocol(String identifier) { super(identifier); }

    public List<String> getIncludeOIDs() { return null; }

    public List<String> getExcludeOIDs() { return null; }
}
