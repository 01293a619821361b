package host;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.console.utils.DefaultUserInterfaceTask;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's task service: keeps the tasks by their task id, and runs a task on its targets:
 * a console task opens in the console of the request being served, a non-interactive task runs at once. */
public class TaskService implements ITaskService {
    private final Map<String, ITask> tasks = new ConcurrentHashMap<String, ITask>();

    public ITask getByTaskID(String taskId) { return tasks.get(taskId); }

    public void addTask(ITask task) { tasks.put(task.getTaskID(), task); }

    public void updateTask(ITask task) { tasks.put(task.getTaskID(), task); }

    public void removeTask(ITask task) { tasks.remove(task.getTaskID()); }

    public void activateTask(ITask task, Object targetContext, List<IManageableElement> targets) {
        activateTask(task, targetContext, targets, null);
    }

    public void activateTask(ITask task, Object targetContext, List<IManageableElement> targets, List<Property> data) {
        if (task instanceof DefaultUserInterfaceTask) {
            ((DefaultUserInterfaceTask) task).execute(new UserInterfaceActivationContext(task, targetContext, targets, data));
        } else {
            activateNoninteractiveTask(task, targetContext, targets, data);
        }
    }

    public void activateNoninteractiveTask(ITask task, Object targetContext, List<IManageableElement> targets,
            List<Property> data) {
        ((DefaultNoninteractiveTask) task).execute(new ActivationContext(targets, data));
    }
}
