package com.ibm.usmi.services.task;

import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.List;

/* Stand-in for the platform's task service: the targets a task is run on. */
public interface ITaskActivationCollection {
    List<IManageableElement> getTargets();
}
