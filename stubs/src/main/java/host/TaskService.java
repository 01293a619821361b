package host;

import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/* Stand-in for the platform's task service: keeps the tasks by their task id. */
public class TaskService implements ITaskService {
    private final Map<String, ITask> tasks = new ConcurrentHashMap<String, ITask>();

    public ITask getByTaskID(String taskId) { return tasks.get(taskId); }

    public void addTask(ITask task) { tasks.put(task.getTaskID(), task); }

    public void updateTask(ITask task) { tasks.put(task.getTaskID(), task); }

    public void removeTask(ITask task) { tasks.remove(task.getTaskID()); }
}
