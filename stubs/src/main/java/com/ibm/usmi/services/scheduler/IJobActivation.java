package com.ibm.usmi.services.scheduler;

/* Stand-in for the platform's scheduler: one run of a job. */
public interface IJobActivation {
    IJob getJob();
}
