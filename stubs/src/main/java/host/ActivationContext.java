package host;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.scheduler.IJobActivation;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskActivationCollection;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/* Stand-in for the platform's context of a non-interactive task run now (not by a scheduled job): its targets and
 * data; the statuses the task sets are kept, its messages and progress logged. */
public class ActivationContext implements IActivationContext {
    private static final Logger LOGGER = Logger.getLogger("host.tasks");
    private final List<IManageableElement> targets;
    private final List<Property> data;
    private final Map<Long, Integer> targetStatus = new ConcurrentHashMap<Long, Integer>();
    private volatile int executionStatus;

    public ActivationContext(List<IManageableElement> targets, List<Property> data) {
        this.targets = targets == null ? new ArrayList<IManageableElement>() : targets;
        this.data = data == null ? new ArrayList<Property>() : data;
    }

    public ITaskActivationCollection getActivationCollection() { return () -> targets; }

    public List<Property> getData() { return data; }

    public IJobActivation getJobActivation() { return null; }

    public void setStatusForExecution(int status) { executionStatus = status; }

    public void setStatusForTarget(IManageableElement target, int status) { targetStatus.put(target.getObjectID(), status); }

    public void updateProgress(String message, long percent) { LOGGER.fine(percent + "% " + message); }

    public void logMessage(String message, int severity) { LOGGER.log(severity >= 100 ? Level.WARNING : Level.INFO, message); }

    public void logMessage(String message, int severity, int code) { logMessage(message + " (" + code + ")", severity); }
}
