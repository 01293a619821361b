package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform's resource collection model: resources an update refers to without changing them. */
public class ResourceCollectionContext {
    private final ResourceInstance[] resources;

    public ResourceCollectionContext(ResourceInstance resource) {
        this(new ResourceInstance[] { resource });
    }

    public ResourceCollectionContext(ResourceInstance[] resources) {
        this.resources = resources;
    }

    public ResourceInstance[] getResources() { return resources; }
}
