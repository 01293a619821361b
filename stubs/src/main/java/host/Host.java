/*
 * Starts an Equinox OSGi framework, registers the service objects in its registry, binds a Derby
 * data source under jdbc/ProxyDS through JNDI and loads plugin.xml resources into an extension
 * registry. It then installs each listed bundle and starts its activator in array order, marks the
 * local system active and starts the REST and console hosts. stop() shuts these down, stopping the
 * activators in reverse order.
 */
package host;

import com.ibm.dpsm.api.ops.CECManagement;
import com.ibm.dpsm.api.ops.ProcessorPoolManagement;
import com.ibm.dpsm.api.ops.VirtualServerManagement;
import com.ibm.dpsm.api.remote.PSMAPIFactory;
import com.ibm.sysmgmt.resource.caching.BaseResourceCachingService;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.BrandingService;
import com.ibm.usmi.client.cim.IUsmiCimClientFactory;
import com.ibm.usmi.client.remotesession.IRemoteSessionService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.client.services.IUsmiClientService;
import com.ibm.usmi.server.security.cts.impl.CTSImpl;
import com.ibm.usmi.server.security.cts.services.ICTS;
import com.ibm.usmi.services.discovery.IDiscoveryService;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.events.extended.IEventFilterService;
import com.ibm.usmi.services.events.extended.IEventLogService;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.localsystem.IComponentActivationService;
import com.ibm.usmi.services.localsystem.ILocalSystemService;
import com.ibm.usmi.services.localsystem.ServerState;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointService;
import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.scheduler.IJobService;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.naming.Context;
import javax.naming.InitialContext;

import org.apache.derby.jdbc.EmbeddedDataSource;
import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.osgi.launch.EquinoxFactory;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.launch.Framework;

/*
 * Stand-in for the platform's host: starts an OSGi framework, registers the platform services in its
 * registry, binds the database at jdbc/ProxyDS, reads the bundles' plugin.xml files into the extension
 * registry, starts the bundles' Activators in order and then reports the server ACTIVE.
 * Settings (system properties): host.dataDir (default target/host-data: the persistence stores, the OSGi
 * storage and, unless derby.system.home is set, the Derby databases) and host.user (default admin, a user
 * with the SMAdministrator role).
 */
public class Host {
    /**
     * The bundles in the platform's start order: common, polling, device discovery, sitescan, vendor,
     * console, min. When a part enters the build, add its bundle here: { bundle id, Activator class or
     * null }. Its src/main/resources/plugin.xml is read from plugins/<bundle id>/plugin.xml, where the
     * pom's part-resources execution copies it. com.ibm.usmi.platform is the platform's own
     * (stubs/src/main/resources): the extension points of its discovery and endpoint services.
     */
    static final String[][] BUNDLES = {
        { "com.ibm.usmi.platform", null },
        { "com.ibm.aem.common", "com.ibm.aem.common.Activator" },
        { "com.ibm.aem.polling", "com.ibm.aem.polling.Activator" },
        { "com.ibm.aem.server.devicediscovery", "com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator" },
        { "com.ibm.aem.server.devicediscovery.eaton", null },
        { "com.ibm.aem.server.devicediscovery.raritan", null },
        { "com.ibm.aem.server.devicediscovery.synapsense", null },
        { "com.ibm.aem.server.devicediscovery.sitescan", "com.ibm.aem.server.devicediscovery.sitescan.Activator" },
        { "com.ibm.aem.vendor", "com.ibm.aem.vendor.Activator" },
        { "com.ibm.usmi.console", null },
        { "com.ibm.aem.console.base", "com.ibm.aem.console.util.AemConsoleActivator" },
        { "com.ibm.aem.console.min", "com.ibm.aem.console.min.BundleActivator" },
    };

    /** The tasks the bundles declare, which the platform adds to the task service as it starts them. */
    static final String[] TASKS = {
        "com.ibm.aem.server.policy.RemoveGroupCappingPolicyTask",
        "com.ibm.aem.server.policy.RemoveSystemCappingPolicyTask",
        "com.ibm.aem.server.policy.RemoveSystemModePolicyTask",
    };

    private static final Logger LOGGER = Logger.getLogger("host");
    private static volatile Host current;
    private static IExtensionRegistry registry;

    private final Framework framework;
    private final BundleContext context;
    private final List<BundleActivator> activators = new ArrayList<BundleActivator>();
    private final EventRouterService eventRouter;
    public final ResourceCachingService rcs = new BaseResourceCachingService();
    public final DiscoveryService discovery = new DiscoveryService();
    public final LocalSystemService localSystem = new LocalSystemService();
    public final ManageableElementService elements = new ManageableElementService(rcs);
    public final GroupService groups;
    public final AuthorizationService authorization = new AuthorizationService();
    public final SystemsInventory inventory = new SystemsInventory(rcs);
    public final TaskService tasks = new TaskService();
    /** The REST host, once the server is ACTIVE. */
    public volatile RestHost rest;
    /** The web console, once the server is ACTIVE. */
    public volatile ConsoleHost console;

    private final org.eclipse.core.internal.runtime.PlatformActivator runtime = new org.eclipse.core.internal.runtime.PlatformActivator();

    /** The framework's bundle context while a host runs; null otherwise. */
    public static BundleContext context() {
        Host host = current;
        return host == null ? null : host.context;
    }

    /** Starts the host once per JVM and returns it; later calls return the running host. */
    public static synchronized Host start() throws Exception {
        if (current == null) {
            current = new Host();
            current.startBundles();
        }
        return current;
    }

    private Host() throws Exception {
        File dataDir = new File(System.getProperty("host.dataDir", "target/host-data")).getAbsoluteFile();
        Map<String, String> config = new HashMap<String, String>();
        config.put("org.osgi.framework.storage", new File(dataDir, "osgi").getPath());
        config.put("org.osgi.framework.storage.clean", "onFirstInit");
        // the bundles' classes and files come from the class path
        config.put("org.osgi.framework.bootdelegation", "*");
        config.put("org.osgi.framework.bundle.parent", "framework");
        framework = new EquinoxFactory().newFramework(config);
        framework.start();
        context = framework.getBundleContext();
        // the Eclipse runtime, started as its bundle's activator starts it: Platform.getBundle finds the framework's bundles
        runtime.start(context);
        RESTUtilities.setBundleContext(context);
        LOGGER.info("Started OSGi framework " + framework.getSymbolicName() + " " + framework.getVersion());

        EventLogService eventLog = new EventLogService();
        eventRouter = new EventRouterService(eventLog);
        groups = new GroupService(rcs, elements);
        authorization.addRole("SMAdministrator", "SMManager");
        authorization.addUser(System.getProperty("host.user", "admin"), "SMAdministrator");
        register(ResourceCachingService.class, rcs);
        rcs.registerListener(inventory, new ResourceListCriteria("OperatingSystem"), ResourceCachingService.NOTIFY_ON_CREATE);
        register(IEventRouterService.class, eventRouter);
        register(IEventLogService.class, eventLog);
        register(IEventFilterService.class, new EventFilterService());
        register(IManageableElementService.class, elements);
        register(IManageableEndpointService.class, new ManageableEndpointService(elements));
        register(IPersistenceService.class, new PersistenceService(new File(dataDir, "persistence")));
        register(IGroupService.class, groups);
        register(IDiscoveryIntegratorService.class, new DiscoveryIntegratorService(rcs));
        register(IAuthorizationService.class, authorization);
        register(ILocalSystemService.class, localSystem);
        register(ICTS.class, CTSImpl.getInstance());
        register(IUsmiClientService.class, new UsmiClientService(CTSImpl.getInstance()));
        register(IDiscoveryService.class, discovery);
        register(ITaskService.class, tasks);
        register(IJobService.class, new JobService());
        register(IComponentActivationService.class, new ComponentActivationService());
        DpsmSystems dpsm = new DpsmSystems(rcs);
        PSMAPIFactory.setPSMAPIService(dpsm);
        register(CECManagement.class, dpsm.manager(CECManagement.class));
        register(VirtualServerManagement.class, dpsm.manager(VirtualServerManagement.class));
        register(ProcessorPoolManagement.class, dpsm.manager(ProcessorPoolManagement.class));
        register(IUsmiCimClientFactory.class, new CimClientFactory(rcs));
        register(IRemoteSessionService.class, new RemoteSessionService());

        if (System.getProperty("derby.system.home") == null) {
            System.setProperty("derby.system.home", new File(dataDir, "derby").getPath());
        }
        if (System.getProperty(Context.INITIAL_CONTEXT_FACTORY) == null) {
            System.setProperty(Context.INITIAL_CONTEXT_FACTORY, JndiContextFactory.class.getName());
        }
        EmbeddedDataSource dataSource = new EmbeddedDataSource();
        dataSource.setDatabaseName("aemdb");
        dataSource.setCreateDatabase("create");
        new InitialContext().rebind("jdbc/ProxyDS", dataSource);
        LOGGER.info("Bound jdbc/ProxyDS to the Derby database aemdb in " + System.getProperty("derby.system.home"));

        BrandingService.getInstance().addBrandingBundle("com.ibm.aem.branding.strings.AEMBrandingMRI");
        BrandingService.getInstance().addBrandingBundle("host.PlatformBranding");
        readPluginXmls();
    }

    private void register(Class<?> name, Object service) {
        context.registerService(name.getName(), service, null);
        LOGGER.info("Registered " + name.getName());
    }

    /** Reads each bundle's plugin.xml into the extension registry that Platform.getExtensionRegistry() returns. */
    private static synchronized void readPluginXmls() throws Exception {
        if (registry != null) {
            return;
        }
        Object token = new Object();
        // The registry is filled from plugins/<id>/plugin.xml resources on the class path, unlike
        // the Eclipse runtime, which reads the plugin.xml of each resolved bundle. A bundle
        // without such a resource contributes nothing, and the registry is built only once per
        // JVM, even if the host is stopped and started again.
        registry = RegistryFactory.createRegistry(null, token, null);
        final IExtensionRegistry created = registry;
        RegistryFactory.setDefaultRegistryProvider(() -> created);
        for (String[] bundle : BUNDLES) {
            URL pluginXml = Host.class.getClassLoader().getResource("plugins/" + bundle[0] + "/plugin.xml");
            if (pluginXml != null) {
                try (InputStream in = pluginXml.openStream()) {
                    registry.addContribution(in, ContributorFactorySimple.createContributor(bundle[0]), false,
                            bundle[0], null, token);
                }
                LOGGER.info("Read " + pluginXml + " into the extension registry");
            }
        }
    }

    private void startBundles() throws Exception {
        for (String[] bundle : BUNDLES) {
            // Each bundle is installed from a jar that holds only a manifest with no
            // Bundle-Activator header, so the framework starts no activator of its own. The host
            // creates and starts the activator itself below and stops it in stop(). In OSGi, by
            // contrast, the framework calls the activator that the manifest names.
            context.installBundle("host:" + bundle[0], manifestOnlyBundle(bundle[0])).start();
            if (bundle[1] != null) {
                BundleActivator activator = (BundleActivator) Class.forName(bundle[1]).getDeclaredConstructor().newInstance();
                activator.start(context);
                activators.add(activator);
                LOGGER.info("Started " + bundle[1]);
            }
        }
        for (String task : TASKS) {
            tasks.addTask((ITask) Class.forName(task).getDeclaredConstructor().newInstance());
        }
        host.console.ConsoleExtensions.start(context, registry);
        localSystem.setState(ServerState.STATE_ACTIVE);
        LOGGER.info("Server state " + ServerState.STATE_ACTIVE);
        try {
            rest = new RestHost();
            LOGGER.info("REST host at http://localhost:" + rest.getPort() + RestHost.PATH);
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "REST host not started (host.restPort " + System.getProperty("host.restPort") + ")", e);
        }
        try {
            console = new ConsoleHost();
            LOGGER.info("Web console at http://localhost:" + console.getPort() + ConsoleHost.PATH + "/index.html");
        } catch (Exception e) {
            LOGGER.log(Level.SEVERE, "Web console not started (host.consolePort " + System.getProperty("host.consolePort") + ")", e);
        }
        discovery.start(rcs);
    }

    /** A bundle that only names itself, so that the framework lists each started bundle as active (its classes
     * come from the class path). */
    private static InputStream manifestOnlyBundle(String symbolicName) throws java.io.IOException {
        java.util.jar.Manifest manifest = new java.util.jar.Manifest();
        manifest.getMainAttributes().put(java.util.jar.Attributes.Name.MANIFEST_VERSION, "1.0");
        manifest.getMainAttributes().putValue("Bundle-ManifestVersion", "2");
        manifest.getMainAttributes().putValue("Bundle-SymbolicName", symbolicName);
        java.io.ByteArrayOutputStream jar = new java.io.ByteArrayOutputStream();
        new java.util.jar.JarOutputStream(jar, manifest).close();
        return new java.io.ByteArrayInputStream(jar.toByteArray());
    }

    /** Stops the Activators in reverse order, then the framework. */
    public static synchronized void stop() {
        Host host = current;
        if (host == null) {
            return;
        }
        current = null;
        try {
            if (host.rest != null) {
                host.rest.stop();
            }
            if (host.console != null) {
                host.console.stop();
            }
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Stopping the REST host", e);
        }
        for (int i = host.activators.size() - 1; i >= 0; i--) {
            try {
                host.activators.get(i).stop(host.context);
            } catch (Exception e) {
                LOGGER.log(Level.WARNING, "Stopping " + host.activators.get(i), e);
            }
        }
        host.eventRouter.shutdown();
        try {
            host.runtime.stop(host.context);
            host.framework.stop();
            host.framework.waitForStop(10000);
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Stopping the framework", e);
        }
        LOGGER.info("Stopped");
    }
}
