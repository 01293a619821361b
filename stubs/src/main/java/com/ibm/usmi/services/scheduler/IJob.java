package com.ibm.usmi.services.scheduler;

/* Stand-in for the platform: IJob is not available here; only the members this project calls. */
public class IJob {
    public java.util.List<com.ibm.usmi.services.manageableelement.IManageableElement> getManageableElements() { return null; }
}
