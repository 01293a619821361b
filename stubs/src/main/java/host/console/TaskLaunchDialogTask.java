package host.console;

import java.util.Locale;

import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.IUserInterfaceActivationContext;

/* Stand-in for the console's task launch dialog (run now or schedule a task): the task it is launched for runs
 * now on the targets with the data. */
public class TaskLaunchDialogTask extends com.ibm.usmi.console.utils.DefaultUserInterfaceTask {
    public static final String TASK_ID = "com.ibm.usmi.console.common.TaskLaunchDialogTask";

    public String getTaskID() { return TASK_ID; }

    public String getTitle(Locale locale) { return "Launch task"; }

    public String getDescription(Locale locale) { return "Runs a task on its targets."; }

    public void execute(IUserInterfaceActivationContext context) {
        try {
            UsmiService.Task.activateNoninteractiveTask((ITask) context.getTargetContext(), null, context.getTargets(),
                    context.getData());
        } catch (com.ibm.sysmgmt.utils.MessageException e) {
            throw new IllegalStateException(e);
        }
    }
}
