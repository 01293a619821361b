package com.ibm.usmi.services.discovery;

/* Stand-in for the platform's discovery module definition: what a module discovers and with which protocols. */
public class DiscoveryModuleDefinition {
    private final String identifier;
    private final DiscoveryProtocol[] protocols;
    private final String[] resourceTypes;
    private final String[] componentTypes;

    public DiscoveryModuleDefinition(String identifier, DiscoveryProtocol[] protocols, String[] resourceTypes, String[] componentTypes) {
        this.identifier = identifier;
        this.protocols = protocols;
        this.resourceTypes = resourceTypes;
        this.componentTypes = componentTypes;
    }

    public String getIdentifier() { return identifier; }

    public DiscoveryProtocol[] getProtocols() { return protocols; }

    public String[] getResourceTypes() { return resourceTypes; }

    public String[] getComponentTypes() { return componentTypes; }
}
