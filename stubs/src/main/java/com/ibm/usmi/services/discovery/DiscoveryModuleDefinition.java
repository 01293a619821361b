package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery module definition: what a module discovers and with which protocols. */
public class DiscoveryModuleDefinition {
    private final String identifier;

    public DiscoveryModuleDefinition(String identifier, DiscoveryProtocol[] protocols, String[] resourceTypes, String[] componentTypes) {
        this.identifier = identifier;
    }

    public String getIdentifier() { return identifier; }
}
