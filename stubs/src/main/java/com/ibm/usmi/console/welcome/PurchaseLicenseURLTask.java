package com.ibm.usmi.console.welcome;

/* Stand-in for the platform: PurchaseLicenseURLTask is not available here; only the members this project calls. */
public class PurchaseLicenseURLTask {
    public boolean isHidden() { return false; }
    public com.ibm.sysmgmt.resource.collection.ResourceListCriteria getTargetSpec() { return null; }
    public String getTaskID() { return null; }
    public PurchaseLicenseURLTask(String text) { }
}
