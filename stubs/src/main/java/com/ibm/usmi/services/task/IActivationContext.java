package com.ibm.usmi.services.task;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.scheduler.IJobActivation;

import java.util.List;

/* Stand-in for the platform's task service: the context a task runs in (its job run, targets, data, log, progress, status). */
public interface IActivationContext {
    IJobActivation getJobActivation();

    ITaskActivationCollection getActivationCollection();

    List<Property> getData();

    void logMessage(String message, int level);

    void logMessage(String message, int level, int oid);

    void updateProgress(String category, long percent);

    void setStatusForTarget(IManageableElement target, int status);

    void setStatusForExecution(int status);
}
