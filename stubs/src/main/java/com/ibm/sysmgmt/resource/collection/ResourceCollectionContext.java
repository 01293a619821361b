package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform's resource collection model: resources an update refers to without changing them. */
public class ResourceCollectionContext {
    public ResourceCollectionContext(ResourceInstance resource) {
    }

    public ResourceCollectionContext(ResourceInstance[] resources) {
    }
}
