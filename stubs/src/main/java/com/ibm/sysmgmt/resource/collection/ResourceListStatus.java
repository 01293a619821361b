package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform's resource collection model: the status code for the resources of one type. */
public class ResourceListStatus {
    private int status;

    public ResourceListStatus(String resourceType) { }

    public void setStatus(int status) { this.status = status; }
}
