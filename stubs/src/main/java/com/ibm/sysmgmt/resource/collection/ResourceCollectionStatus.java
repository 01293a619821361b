package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform: ResourceCollectionStatus is not available here; only the members this project calls. */
public class ResourceCollectionStatus {
    public Object setOverallStatus(int iValue) { return null; }
}
