package com.ibm.sysmgmt.resource.collection;

/* Stand-in for the platform's resource collection model: the overall status code of a query or collection. */
public class ResourceCollectionStatus {
    private int overallStatus;

    public void setOverallStatus(int status) { overallStatus = status; }

    public int getOverallStatus() { return overallStatus; }

    public String toString() { return "ResourceCollectionStatus[" + overallStatus + "]"; }
}
