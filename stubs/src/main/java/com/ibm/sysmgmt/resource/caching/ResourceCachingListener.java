package com.ibm.sysmgmt.resource.caching;

import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;

/* Stand-in for the platform's resource caching service: told of the changes that match its registered criteria. */
public interface ResourceCachingListener {
    void resourcesAdded(ResourceInstance[] resources);

    void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources);

    void resourcesRemoved(ResourceInstance[] resources);

    void relationshipsAdded(RelationshipInstance[] relationships);

    void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships);

    void relationshipsRemoved(RelationshipInstance[] relationships);
}
