package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform: ResourceCollectionSerializer is not available here; only the members this project calls. */
public class ResourceCollectionSerializer {
    public static byte[] serialize(com.ibm.sysmgmt.resource.collection.ResourceInstance resourceInstance) { return null; }
}
