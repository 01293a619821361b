package com.ibm.usmi.services.scheduler;

/* Stand-in for the platform: IJobActivation is not available here; only the members this project calls. */
public class IJobActivation {
    public com.ibm.usmi.services.scheduler.IJob getJob() { return null; }
}
