package com.ibm.usmi.kernel.task;

import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

/* Stand-in for the platform's base class of tasks that run without a user interface (by job or task service),
 * on the targets and data of their activation context. */
public abstract class DefaultNoninteractiveTask implements ITask {
    public abstract void execute(IActivationContext context);

    public void terminateExecution(IActivationContext context) {
    }

    public String getCategory() { return null; }

    public boolean isHidden() { return false; }

    public int isTargeted() { return 1; }

    public boolean isMultiTargeted() { return true; }

    public boolean isCustomTask() { return false; }

    public ITaskDisplayInfo getDisplayInfo() { return null; }
}
