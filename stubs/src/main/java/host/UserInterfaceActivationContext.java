package host;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/* Stand-in for the platform's context of a task opened in the console: the task, its targets, what it was
 * launched from and its data. */
public class UserInterfaceActivationContext implements IUserInterfaceActivationContext {
    private final ITask task;
    private final Object targetContext;
    private final List<IManageableElement> targets;
    private final List<Property> data;

    public UserInterfaceActivationContext(ITask task, Object targetContext, List<IManageableElement> targets,
            List<Property> data) {
        this.task = task;
        this.targetContext = targetContext;
        this.targets = targets == null ? new ArrayList<IManageableElement>() : targets;
        this.data = data == null ? new ArrayList<Property>() : data;
    }

    public ITask getTask() { return task; }

    public Object getTargetContext() { return targetContext; }

    public List<IManageableElement> getTargets() { return targets; }

    public List<Property> getData() { return data; }

    public void updateProgress(String message, int percent) { Logger.getLogger("host.tasks").fine(percent + "% " + message); }
}
