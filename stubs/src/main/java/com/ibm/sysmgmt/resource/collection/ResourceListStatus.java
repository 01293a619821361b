package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform: ResourceListStatus is not available here; only the members this project calls. */
public class ResourceListStatus {
    public Object setStatus(int iValue) { return null; }
    public ResourceListStatus(Object value) { }
}
