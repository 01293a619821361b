package com.ibm.sysmgmt.resource.collection;

import java.io.Serializable;

/* Stand-in for the platform's resource collection model: a reference to a stored resource by its internal id. */
public class ResourceReference implements Serializable {
    private static final long serialVersionUID = 1L;

    protected Long internalId;
    protected String resourceType;
    protected String resourceName;

    public ResourceReference(Long internalId, String resourceType, String resourceName) {
        this.internalId = internalId;
        this.resourceType = resourceType;
        this.resourceName = resourceName;
    }

    public Long getInternalId() { return internalId; }

    public String getResourceType() { return resourceType; }

    public String getResourceName() { return resourceName; }

    public boolean equals(Object other) {
        if (!(other instanceof ResourceReference)) return false;
        ResourceReference ref = (ResourceReference) other;
        return internalId != null ? internalId.equals(ref.internalId) : this == other;
    }

    public int hashCode() {
        return internalId != null ? internalId.hashCode() : System.identityHashCode(this);
    }

    public String toString() {
        return resourceType + "[" + internalId + "] " + resourceName;
    }
}
