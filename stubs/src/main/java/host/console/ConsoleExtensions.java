package host.console;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;
import com.ibm.usmi.console.summary.ISummaryTask;

/* Host side of the console stand-ins: the console's registry of the extensions the plug-ins contribute. */
public final class ConsoleExtensions {
    private static final List<ISummaryTask> SUMMARY_TASKS = new CopyOnWriteArrayList<ISummaryTask>();
    private static final List<NavModelExtensionAdapter> NAV_MODEL_EXTENSIONS = new CopyOnWriteArrayList<NavModelExtensionAdapter>();

    private ConsoleExtensions() {
    }

    public static void addSummaryTask(ISummaryTask task) { SUMMARY_TASKS.add(task); }

    /** The summary tasks shown under a summary component, by their weight. */
    public static List<ISummaryTask> summaryTasks(String componentID) {
        List<ISummaryTask> tasks = new ArrayList<ISummaryTask>();
        for (ISummaryTask task : SUMMARY_TASKS) {
            if (componentID.equals(task.getParentComponentID())) {
                tasks.add(task);
            }
        }
        tasks.sort(Comparator.comparingInt(ISummaryTask::getUISortWeight));
        return tasks;
    }

    public static void addNavModelExtension(NavModelExtensionAdapter extension) { NAV_MODEL_EXTENSIONS.add(extension); }

    /** The collection with the id, made by the navigator model extension that names it; null if none does. */
    public static INavCollection collection(String id, String[] parameters) {
        for (NavModelExtensionAdapter extension : NAV_MODEL_EXTENSIONS) {
            if (java.util.Arrays.asList(extension.getCollectionIds()).contains(id)) {
                try {
                    return extension.getCollection(id, parameters);
                } catch (NavException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }
}
