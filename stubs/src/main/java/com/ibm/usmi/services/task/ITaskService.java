package com.ibm.usmi.services.task;

import java.util.List;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.utils.MessageException;
import com.ibm.usmi.services.manageableelement.IManageableElement;

/* Stand-in for the platform's task service: the registry of tasks by id, and the activation of a task on
 * targets (targetContext: the element or task it is launched from). */
public interface ITaskService {
    ITask getByTaskID(String taskID);

    void addTask(ITask task);

    void updateTask(ITask task);

    void removeTask(ITask task);

    void activateTask(ITask task, Object targetContext, List<IManageableElement> targets) throws MessageException;

    void activateTask(ITask task, Object targetContext, List<IManageableElement> targets, List<Property> data)
            throws MessageException;

    void activateNoninteractiveTask(ITask task, Object targetContext, List<IManageableElement> targets,
            List<Property> data) throws MessageException;
}
