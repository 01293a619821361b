package com.ibm.sysmgmt.resource.collection;

import java.util.LinkedHashMap;
import java.util.Map;

/*
 * Stand-in for the platform's resource collection model: a resource with its properties. Once stored
 * it carries its internal id, also as its "OID" property.
 */
public class ResourceInstance extends ResourceReference {
    private static final long serialVersionUID = 1L;

    private final String resourceId;
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();
    private boolean existence = true;

    public ResourceInstance(String resourceId, String resourceName, String resourceType) {
        super(null, resourceType, resourceName != null ? resourceName : resourceId);
        this.resourceId = resourceId;
    }

    /** A copy of a stored resource, as the cache hands it out. */
    public ResourceInstance(ResourceInstance other) {
        this(other.resourceId, other.resourceName, other.resourceType);
        internalId = other.internalId;
        properties.putAll(other.properties);
        existence = other.existence;
    }

    public String getResourceId() { return resourceId; }

    public String getOrigResourceId() { return resourceId; }

    public ResourceReference getResourceReference() {
        return new ResourceReference(internalId, resourceType, resourceName);
    }

    public Property getProperty(String name) { return properties.get(name); }

    public Property[] getProperties() { return properties.values().toArray(new Property[0]); }

    /* A null property (as the capabilities update hands on for a capability it does not store) is ignored. */
    public void setProperty(Property property) throws ResourceCollectionException {
        if (property != null) properties.put(property.getName(), property);
    }

    /** Used by the cache, which keeps no property without a value. */
    public void removeProperty(String name) { properties.remove(name); }

    public boolean getExistence() { return existence; }

    public void setExistence(boolean existence) { this.existence = existence; }

    /** Set by the cache when the resource is stored. */
    public void setInternalId(Long internalId) {
        this.internalId = internalId;
        try {
            setProperty(new Property("OID", internalId, 8));
        } catch (ResourceCollectionException e) {
            throw new IllegalStateException(e);
        }
    }
}
