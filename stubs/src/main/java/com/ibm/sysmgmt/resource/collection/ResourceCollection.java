package com.ibm.sysmgmt.resource.collection;

import java.util.ArrayList;
import java.util.List;

/* Stand-in for the platform's resource collection model: resources and relationships stored together in one update. */
public class ResourceCollection {
    private final List<ResourceInstance> resources = new ArrayList<ResourceInstance>();
    private final List<RelationshipInstance> relationships = new ArrayList<RelationshipInstance>();
    private ResourceCollectionContext context;
    private boolean allOrNothing;

    public String addResourceInstance(String key, ResourceInstance resource) {
        resources.add(resource);
        return key;
    }

    public String addRelationshipInstance(String key, RelationshipInstance relationship) {
        relationships.add(relationship);
        return key;
    }

    public List<ResourceInstance> getResourceInstances() { return resources; }

    public List<RelationshipInstance> getRelationshipInstances() { return relationships; }

    public void setResourceCollectionContext(ResourceCollectionContext context) { this.context = context; }

    public void setAllOrNothing(boolean allOrNothing) { this.allOrNothing = allOrNothing; }
}
