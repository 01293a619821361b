package com.ibm.usmi.services.discovery;

import com.ibm.sysmgmt.resource.collection.Property;

/* Stand-in for the platform's discovery protocol: an identifier and the properties (addresses, credentials) a discovery runs with. */
public class DiscoveryProtocol {
    private final String identifier;
    private Property[] properties = new Property[0];

    public DiscoveryProtocol(String identifier) { this.identifier = identifier; }

    public String getIdentifier() { return identifier; }

    public Property[] getProperties() { return properties; }

    public void setProperties(Property[] properties) { this.properties = properties; }

    public Property getProperty(String name) {
        for (Property p : properties) {
            if (p != null && p.getName().equals(name)) return p;
        }
        return null;
    }
}
