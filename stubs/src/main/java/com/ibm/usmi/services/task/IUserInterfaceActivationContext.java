package com.ibm.usmi.services.task;

import java.util.List;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's context of a task opened in the console: the task, its targets, the context it was
 * launched from and its data. */
public interface IUserInterfaceActivationContext {
    ITask getTask();

    List<IManageableElement> getTargets();

    Object getTargetContext();

    List<Property> getData();

    void updateProgress(String message, int percent);
}
