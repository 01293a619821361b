package com.ibm.usmi.services.scheduler;

import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;

/* Stand-in for the platform's scheduler: a job, tasks to run on manageable elements. */
public interface IJob {
    List<IManageableElement> getManageableElements();
}
