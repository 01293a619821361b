package host;

import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.usmi.kernel.task.DefaultNoninteractiveTask;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.scheduler.IJob;
import com.ibm.usmi.services.scheduler.IJobActivation;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;
import java.util.logging.Logger;

/*
 * Stand-in for the platform's scheduler: keeps the added jobs; running a job runs each of its tasks on
 * the job's targets on a thread of its own, logging the messages, progress and statuses the tasks report.
 * Schedules are kept but not acted on: a job runs when executeJob is called.
 */
public class JobService implements IJobService {
    private static final Logger LOGGER = Logger.getLogger("host.jobs");

    private final Map<Long, Job> jobs = new ConcurrentHashMap<Long, Job>();
    private final AtomicLong nextId = new AtomicLong(1);

    public long addJob(String name, List<ITask> tasks, List<IManageableElement> targets, int flags, int maxActivations,
            int maxDays, Date start, Date until, List<Date> customDates, int repeatType, int frequency, int endBasis,
            int interval, int intervalCount, int weekend, int[] selectedIndices, List<Property> data,
            String emailServer, int emailServerPort, int percentage, int targetCount, String email, Locale locale) {
        long id = nextId.getAndIncrement();
        jobs.put(id, new Job(name, tasks, targets, data));
        return id;
    }

    public IJob getJob(long jobId) { return jobs.get(jobId); }

    public void executeJob(IJob job) {
        final Job toRun = (Job) job;
        Thread thread = new Thread(() -> {
            for (ITask task : toRun.tasks) {
                if (task instanceof DefaultNoninteractiveTask) {
                    ((DefaultNoninteractiveTask) task).execute(new Activation(toRun));
                }
            }
        }, "Job " + toRun.name);
        thread.setDaemon(true);
        thread.start();
    }

    private static final class Job implements IJob {
        final String name;
        final List<ITask> tasks;
        final List<IManageableElement> targets;
        final List<Property> data;

        Job(String name, List<ITask> tasks, List<IManageableElement> targets, List<Property> data) {
            this.name = name;
            this.tasks = new ArrayList<ITask>(tasks);
            this.targets = targets == null ? new ArrayList<IManageableElement>() : new ArrayList<IManageableElement>(targets);
            this.data = data;
        }

        public List<IManageableElement> getManageableElements() { return targets; }
    }

    private static final class Activation implements IActivationContext, IJobActivation {
        private final Job job;

        Activation(Job job) { this.job = job; }

        public IJob getJob() { return job; }

        public IJobActivation getJobActivation() { return this; }

        public com.ibm.usmi.services.task.ITaskActivationCollection getActivationCollection() { return job::getManageableElements; }

        public List<Property> getData() { return job.data; }

        public void logMessage(String message, int level) { logMessage(message, level, 0); }

        public void logMessage(String message, int level, int oid) {
            LOGGER.log(Level.INFO, job.name + (oid != 0 ? " [" + oid + "]" : "") + " (" + level + "): " + message);
        }

        public void updateProgress(String category, long percent) { LOGGER.fine(job.name + " " + category + " " + percent + "%"); }

        public void setStatusForTarget(IManageableElement target, int status) {
            LOGGER.info(job.name + ": target " + target.getObjectID() + " status " + status);
        }

        public void setStatusForExecution(int status) { LOGGER.info(job.name + ": status " + status); }
    }
}
