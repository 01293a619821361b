package host.console;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.osgi.framework.BundleContext;

import com.ibm.usmi.console.advanceddiscovery.IDefinePageSet;
import com.ibm.usmi.console.advanceddiscovery.IDiscoveryConsole;
import com.ibm.usmi.console.chart.IChartModel;
import com.ibm.usmi.console.chart.data.IChartDataModel;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;
import com.ibm.usmi.console.navigator.model.ext.IUsmiPerspective;
import com.ibm.usmi.console.navigator.model.ext.UsmiAbstractPerspectiveCategory;
import com.ibm.usmi.console.navigator.model.ext.UsmiService;
import com.ibm.usmi.console.summary.ISummaryCategory;
import com.ibm.usmi.console.summary.ISummaryComponent;
import com.ibm.usmi.console.summary.ISummaryTask;
import com.ibm.usmi.console.utils.DefaultPropertyTabTask;
import com.ibm.usmi.console.welcome.IWelcomeComponentExtension;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupExtension;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.metric.ILiveDataMetricProvider;
import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

/* Host side of the console stand-ins: the platform console's registry of what the plug-ins contribute to its
 * extension points (read from their plugin.xml): tasks go to the task service, groups to the group service,
 * metric providers to the live data service; the rest is kept here for the console's pages. */
public final class ConsoleExtensions {
    private static final Logger LOGGER = Logger.getLogger("host.console");
    private static final List<IConfigurationElement> SUMMARY = new CopyOnWriteArrayList<IConfigurationElement>();
    private static final List<NavModelExtensionAdapter> NAV_MODEL_EXTENSIONS = new CopyOnWriteArrayList<NavModelExtensionAdapter>();
    private static final List<IUsmiPerspective> PERSPECTIVES = new CopyOnWriteArrayList<IUsmiPerspective>();
    private static final List<UsmiAbstractPerspectiveCategory> PERSPECTIVE_CATEGORIES = new CopyOnWriteArrayList<UsmiAbstractPerspectiveCategory>();
    private static final List<DefaultPropertyTabTask> PROPERTY_TABS = new CopyOnWriteArrayList<DefaultPropertyTabTask>();
    private static final List<IDynamicPropertyProvider> PROPERTY_PROVIDERS = new CopyOnWriteArrayList<IDynamicPropertyProvider>();
    private static final List<ILiveDataMetricProvider> METRIC_PROVIDERS = new CopyOnWriteArrayList<ILiveDataMetricProvider>();
    private static final List<IConfigurationElement> WELCOME = new CopyOnWriteArrayList<IConfigurationElement>();
    private static final List<IChartModel> CHART_MODELS = new CopyOnWriteArrayList<IChartModel>();
    private static final List<IChartDataModel> CHART_DATA_MODELS = new CopyOnWriteArrayList<IChartDataModel>();
    private static final List<IDiscoveryConsole> DISCOVERY_MODULES = new CopyOnWriteArrayList<IDiscoveryConsole>();
    private static final List<IDefinePageSet> DISCOVERY_PAGE_SETS = new CopyOnWriteArrayList<IDefinePageSet>();
    private static final LiveDataService LIVE_DATA = new LiveDataService();
    private static final java.util.Map<String, String> PAGES = new java.util.concurrent.ConcurrentSkipListMap<String, String>();
    private static final List<String[]> SERVLETS = new CopyOnWriteArrayList<String[]>();

    private ConsoleExtensions() {
    }

    /** Gives the console the platform services it uses and registers the contributions to its extension points. */
    public static synchronized void start(BundleContext context, IExtensionRegistry registry) throws CoreException {
        UsmiService.Task = service(context, ITaskService.class);
        UsmiService.ManageableElement = service(context, IManageableElementService.class);
        UsmiService.Persistence = service(context, IPersistenceService.class);
        UsmiService.Group = service(context, IGroupService.class);
        UsmiService.Task.addTask(new TaskLaunchDialogTask());
        for (IConfigurationElement task : registry.getConfigurationElementsFor("com.ibm.usmi.console.tasks")) {
            UsmiService.Task.addTask((ITask) task.createExecutableExtension("class"));
        }
        for (IConfigurationElement element : registry.getConfigurationElementsFor("com.ibm.usmi.console.navigator")) {
            Object made = element.createExecutableExtension("class");
            if (made instanceof IUsmiPerspective) {
                PERSPECTIVES.add((IUsmiPerspective) made);
            } else if (made instanceof UsmiAbstractPerspectiveCategory) {
                PERSPECTIVE_CATEGORIES.add((UsmiAbstractPerspectiveCategory) made);
            } else {
                NAV_MODEL_EXTENSIONS.add((NavModelExtensionAdapter) made);
            }
        }
        for (IConfigurationElement group : registry.getConfigurationElementsFor("com.ibm.usmi.console.groups")) {
            addGroup((host.GroupService) UsmiService.Group, group);
        }
        for (IConfigurationElement tab : registry.getConfigurationElementsFor("com.ibm.usmi.console.propertyTabs")) {
            PROPERTY_TABS.add((DefaultPropertyTabTask) tab.createExecutableExtension("class"));
        }
        for (IConfigurationElement provider : registry.getConfigurationElementsFor("com.ibm.usmi.console.dynamicProperties")) {
            IDynamicPropertyProvider made = (IDynamicPropertyProvider) provider.createExecutableExtension("class");
            // the web host draws its tables again on each request, so changed values need no further notice
            made.setNotifier((changedBy, targets) -> LOGGER.fine(targets.size() + " dynamic properties changed"));
            PROPERTY_PROVIDERS.add(made);
        }
        for (IConfigurationElement provider : registry.getConfigurationElementsFor("com.ibm.usmi.console.metricProviders")) {
            ILiveDataMetricProvider made = (ILiveDataMetricProvider) provider.createExecutableExtension("class");
            made.initializeLiveData(LIVE_DATA);
            METRIC_PROVIDERS.add(made);
        }
        // the welcome page makes its components when it is drawn, in the user's request
        WELCOME.addAll(java.util.Arrays.asList(registry.getConfigurationElementsFor("com.ibm.usmi.console.welcome")));
        SUMMARY.addAll(java.util.Arrays.asList(registry.getConfigurationElementsFor("com.ibm.usmi.console.summary")));
        for (IConfigurationElement element : registry.getConfigurationElementsFor("com.ibm.usmi.console.charts")) {
            Object made = element.createExecutableExtension("class");
            if (made instanceof IChartModel) {
                CHART_MODELS.add((IChartModel) made);
            } else {
                CHART_DATA_MODELS.add((IChartDataModel) made);
            }
        }
        for (IConfigurationElement module : registry.getConfigurationElementsFor("com.ibm.usmi.console.discovery")) {
            DISCOVERY_MODULES.add((IDiscoveryConsole) module.createExecutableExtension("class"));
            if (module.getAttribute("pageSet") != null) {
                DISCOVERY_PAGE_SETS.add((IDefinePageSet) module.createExecutableExtension("pageSet"));
            }
        }
        for (IConfigurationElement element : registry.getConfigurationElementsFor("com.ibm.usmi.console.pages")) {
            if (element.getName().equals("page")) {
                PAGES.put(element.getAttribute("id"), element.getAttribute("jsp"));
            } else {
                SERVLETS.add(new String[] { element.getAttribute("class"), element.getAttribute("path") });
            }
        }
        LOGGER.info("Console extensions registered: " + PERSPECTIVES.size() + " perspectives, " + SUMMARY.size()
                + " summary page parts, " + WELCOME.size() + " welcome components, " + METRIC_PROVIDERS.size() + " metric providers");
    }

    private static <T> T service(BundleContext context, Class<T> type) {
        return type.cast(context.getService(context.getServiceReference(type.getName())));
    }

    /** Defines the group (once), under its parent, dynamic when its extension has criteria. */
    private static void addGroup(host.GroupService groups, IConfigurationElement element) throws CoreException {
        IGroupExtension extension = (IGroupExtension) element.createExecutableExtension("class");
        String id = element.getAttribute("id");
        IGroup group = groups.getByGroupID(id);
        try {
            if (group == null) {
                group = groups.createGroup(id, extension.getGroupTranslator().getString(Locale.getDefault(), "DisplayName"));
            }
            if (extension.getCriteria() != null) {
                groups.setMembershipCriteria(group, extension.getCriteria());
            }
            String parent = element.getAttribute("parent");
            if (parent != null && !groups.getByGroupID(parent).getGroupMemberIdentifiers(null, null, false)
                    .contains(group.getObjectID())) {
                groups.addMember(groups.getByGroupID(parent), group.getObjectID());
            }
        } catch (Exception e) {
            throw new IllegalStateException("Defining group " + id, e);
        }
    }

    /** The summary page's parts of the type (category, component, task), made for the request being served
     * (the summary page makes them when it is drawn). */
    private static <T> List<T> summary(Class<T> type) {
        List<T> parts = new ArrayList<T>();
        for (IConfigurationElement element : SUMMARY) {
            if (element.getName().equals(type.getSimpleName().substring(8).toLowerCase())) {
                try {
                    parts.add(type.cast(element.createExecutableExtension("class")));
                } catch (CoreException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return parts;
    }

    /** The summary tasks shown under a summary component, by their weight. */
    public static List<ISummaryTask> summaryTasks(String componentID) {
        List<ISummaryTask> tasks = new ArrayList<ISummaryTask>();
        for (ISummaryTask task : summary(ISummaryTask.class)) {
            if (componentID.equals(task.getParentComponentID())) {
                tasks.add(task);
            }
        }
        tasks.sort(Comparator.comparingInt(ISummaryTask::getUISortWeight));
        return tasks;
    }

    public static List<ISummaryCategory> summaryCategories() { return summary(ISummaryCategory.class); }

    public static List<ISummaryComponent> summaryComponents() { return summary(ISummaryComponent.class); }

    public static List<IDynamicPropertyProvider> dynamicPropertyProviders() { return PROPERTY_PROVIDERS; }

    public static List<ILiveDataMetricProvider> metricProviders() { return METRIC_PROVIDERS; }

    /** The welcome page's components, made for the request being served. */
    public static List<IWelcomeComponentExtension> welcomeComponents() throws CoreException {
        List<IWelcomeComponentExtension> components = new ArrayList<IWelcomeComponentExtension>();
        for (IConfigurationElement component : WELCOME) {
            components.add((IWelcomeComponentExtension) component.createExecutableExtension("class"));
        }
        return components;
    }

    /** The JSP path of the page with the id; null if no page has it. */
    public static String page(String id) { return PAGES.get(id); }

    public static java.util.Set<String> pageIds() { return PAGES.keySet(); }

    /** The servlets of the console's web module: { class, path }. */
    public static List<String[]> servlets() { return SERVLETS; }

    public static List<IChartModel> chartModels() { return CHART_MODELS; }

    public static List<IChartDataModel> chartDataModels() { return CHART_DATA_MODELS; }

    public static List<IDiscoveryConsole> discoveryModules() { return DISCOVERY_MODULES; }

    public static List<IDefinePageSet> discoveryPageSets() { return DISCOVERY_PAGE_SETS; }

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
