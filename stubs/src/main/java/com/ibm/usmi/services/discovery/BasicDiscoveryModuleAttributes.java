package com.ibm.usmi.services.discovery;

import java.util.UUID;

/* Stand-in for the platform's discovery attributes: the module to run, the resource types and protocols selected for one discovery. */
public class BasicDiscoveryModuleAttributes {
    private final String moduleIdentifier;
    private final String discoveryInstanceId = UUID.randomUUID().toString();
    private String[] selectedResourceTypes;
    private DiscoveryProtocol[] selectedProtocols;

    public BasicDiscoveryModuleAttributes(String moduleIdentifier) { this.moduleIdentifier = moduleIdentifier; }

    public String getModuleIdentifier() { return moduleIdentifier; }

    public String getDiscoveryInstanceId() { return discoveryInstanceId; }

    public String[] getSelectedResourceTypes() { return selectedResourceTypes; }

    public void setSelectedResourceTypes(String[] types) { selectedResourceTypes = types; }

    public DiscoveryProtocol[] getSelectedProtocols() { return selectedProtocols; }

    public void setSelectedProtocols(DiscoveryProtocol[] protocols) { selectedProtocols = protocols; }

    public DiscoveryProtocol getSelectedProtocol(String identifier) {
        if (selectedProtocols != null) {
            for (DiscoveryProtocol p : selectedProtocols) {
                if (p.getIdentifier().equals(identifier)) return p;
            }
        }
        return null;
    }
}
