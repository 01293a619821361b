package host;

import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionSerializer;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.usmi.kernel.manageableendpoint.DefaultManageableEndpointFactory;
import com.ibm.usmi.services.discovery.AbstractBasicDiscoveryFeedbackListener;
import com.ibm.usmi.services.discovery.AbstractBasicDiscoveryModule;
import com.ibm.usmi.services.discovery.AbstractBasicDiscoveryRunnable;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.BasicDiscoveryUtilities;
import com.ibm.usmi.services.discovery.DiscoveryProtocol;
import com.ibm.usmi.services.discovery.IDiscoveryService;
import com.ibm.usmi.services.discovery.IDiscoveryStatusListener;
import com.ibm.usmi.services.discovery.slp.SLPConfigurationData;
import com.ibm.usmi.services.discovery.slp.SLPDiscoveryModule;
import com.ibm.usmi.services.discovery.slp.SLPDiscoveryProtocol;
import com.ibm.usmi.services.discovery.snmp.SNMPConfigurationData;
import com.ibm.usmi.services.discovery.snmp.SNMPDiscoveryModule;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointQuery;
import com.ibm.usmi.snmp.client.SNMPContext;
import com.ibm.usmi.snmp.client.SNMPv3Profile;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

/*
 * Stand-in for the platform's discovery service: runs the discovery modules that bundles declare on
 * com.ibm.usmi.services.discovery.modules over a list of addresses (ranges a-b allowed), an SNMP module with the
 * credentials of its selected protocol (SNMPCredentials / SNMPv3Credentials properties, else the community of the
 * setting snmp.community, default public, v1), an SLP module once per protocol it supports (its service type and
 * attributes). It also loads the endpoint factories declared on
 * com.ibm.usmi.services.manageableendpoint.factories and, for each new endpoint whose type and SystemOID an
 * extension on com.ibm.usmi.services.manageableendpoint.queries names, asks that endpoint query extension to query it
 * (two seconds after it appears).
 * Setting host.discover: addresses the host discovers once it is up (e.g. 127.0.0.2,127.0.0.3).
 */
public class DiscoveryService implements IDiscoveryService {
    private static final Logger LOGGER = Logger.getLogger("host");
    private final Map<String, Object> modules = new ConcurrentHashMap<String, Object>();
    private final List<Object> factories = new ArrayList<Object>();
    private static final List<EndpointQueries> QUERIES = new java.util.concurrent.CopyOnWriteArrayList<EndpointQueries>();
    private static ResourceCachingService cache;
    private static final ScheduledExecutorService INVENTORY = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "endpoint inventory");
        t.setDaemon(true);
        return t;
    });

    /* Loads the modules, factories and endpoint query extensions; called once the bundles are started. */
    public void start(ResourceCachingService rcs) throws CoreException, ResourceCachingException {
        cache = rcs;
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.usmi.services.discovery.modules")) {
            Object module = e.createExecutableExtension("class");
            modules.put(module instanceof AbstractBasicDiscoveryModule ? ((AbstractBasicDiscoveryModule) module).getModuleDefinition().getIdentifier()
                    : module instanceof SNMPDiscoveryModule ? ((SNMPDiscoveryModule) module).getModuleIdentifier()
                    : ((SLPDiscoveryModule) module).getModuleIdentifier(), module);
        }
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.usmi.services.manageableendpoint.factories")) {
            DefaultManageableEndpointFactory factory = (DefaultManageableEndpointFactory) e.createExecutableExtension("class");
            factory.setResourceCachingService(rcs);
            factories.add(factory);
        }
        for (IConfigurationElement e : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.usmi.services.manageableendpoint.queries")) {
            EndpointQueries queries = new EndpointQueries((IManageableEndpointQuery) e.createExecutableExtension("class"),
                    e.getAttribute("resourceType"), Arrays.asList(e.getAttribute("systemOIDs").split(",")));
            QUERIES.add(queries);
            rcs.registerListener(queries, new ResourceListCriteria(e.getAttribute("resourceType")), ResourceCachingService.NOTIFY_ON_CREATE);
        }
        LOGGER.info("Discovery modules " + modules.keySet() + ", endpoint factories " + factories);
        String addresses = System.getProperty("host.discover");
        if (addresses != null) discover(addresses.split(","), snmpModules(), null);
    }

    /* The attributes that select the SNMP modules for power units and energy devices. */
    public BasicDiscoveryModuleAttributes[] snmpModules() {
        List<BasicDiscoveryModuleAttributes> list = new ArrayList<BasicDiscoveryModuleAttributes>();
        for (Object module : modules.values()) {
            if (module instanceof SNMPDiscoveryModule) {
                BasicDiscoveryModuleAttributes a = new BasicDiscoveryModuleAttributes(((SNMPDiscoveryModule) module).getModuleIdentifier());
                a.setSelectedResourceTypes(((SNMPDiscoveryModule) module).getSupportedResourceTypes());
                a.setSelectedProtocols(((SNMPDiscoveryModule) module).getSupportedProtocols());
                list.add(a);
            }
        }
        return list.toArray(new BasicDiscoveryModuleAttributes[0]);
    }

    public String discover(final String[] addresses, final BasicDiscoveryModuleAttributes[] attributes, final IDiscoveryStatusListener listener) {
        final String id = UUID.randomUUID().toString();
        new Thread(() -> {
            int result = 0;
            for (BasicDiscoveryModuleAttributes a : attributes) {
                try {
                    // no addresses: the module reads them from the attributes' protocol (a discovery set up in the console's wizard)
                    run(modules.get(a.getModuleIdentifier()), addresses == null ? null : BasicDiscoveryUtilities.getFlatIPList(Arrays.asList(addresses)), a);
                } catch (Exception e) {
                    LOGGER.log(Level.WARNING, "Discovery with " + a.getModuleIdentifier() + " failed", e);
                    result = 1;
                }
            }
            LOGGER.info("Discovery " + id + " of " + Arrays.toString(addresses) + " done");
            if (listener != null) {
                listener.discoveryProgressUpdate(id, 100);
                listener.discoveryComplete(id, result);
            }
        }, "discovery " + id).start();
        return id;
    }

    private void run(Object module, List<String> addresses, BasicDiscoveryModuleAttributes a) throws Exception {
        if (module instanceof SNMPDiscoveryModule) {
            ((SNMPDiscoveryModule) module).getSNMPThreadPool(addresses, null, configurations(a), a).run();
        } else if (module instanceof SLPDiscoveryModule) {
            for (SLPDiscoveryProtocol protocol : ((SLPDiscoveryModule) module).getSupportedProtocols()) {
                SLPConfigurationData config = new SLPConfigurationData(protocol.getServiceType(), protocol.getServiceAttributes());
                ((SLPDiscoveryModule) module).getSLPThreadPool(addresses, null, config, a).run();
            }
        } else if (module instanceof AbstractBasicDiscoveryModule) {
            final List<Thread> runs = new ArrayList<Thread>();
            ((AbstractBasicDiscoveryModule) module).discover(addresses == null ? null : addresses.toArray(new String[0]), a, new AbstractBasicDiscoveryFeedbackListener() {
                public void runnableCreated(AbstractBasicDiscoveryRunnable runnable) {
                    Thread t = new Thread(runnable, "discovery " + runnable.getTarget());
                    runs.add(t);
                    t.start();
                }

                public void allDiscoveryRunnablesCreated() { }

                public void discoveryComplete(int status) { }
            });
            for (Thread t : runs) t.join();
        } else {
            throw new IllegalArgumentException("No discovery module " + a.getModuleIdentifier());
        }
    }

    /* The credentials of the selected protocols, serialized resources in their SNMPCredentials and SNMPv3Credentials properties. */
    private static List<SNMPConfigurationData> configurations(BasicDiscoveryModuleAttributes a) throws ResourceCollectionException {
        List<SNMPConfigurationData> list = new ArrayList<SNMPConfigurationData>();
        for (DiscoveryProtocol protocol : a.getSelectedProtocols() == null ? new DiscoveryProtocol[0] : a.getSelectedProtocols()) {
            for (String name : new String[] { "SNMPCredentials", "SNMPv3Credentials" }) {
                Property p = protocol.getProperty(name);
                for (Object xml : p == null ? new Object[0] : (Object[]) p.getValueObject()) {
                    ResourceInstance c = ResourceCollectionSerializer.deserialize(xml.toString().getBytes());
                    int version = Integer.parseInt(c.getProperty("Version").getValue());
                    if (name.equals("SNMPCredentials")) {
                        list.add(new SNMPConfigurationData(new SNMPContext(c.getProperty("Community").getValue()), version));
                        continue;
                    }
                    SNMPv3Profile profile = new SNMPv3Profile();
                    profile.setProfileName(value(c, "ProfileName"));
                    profile.setUserName(value(c, "UserPrincipal"));
                    profile.setAuthProtocol(Integer.parseInt(value(c, "AuthenticationProtocol")));
                    profile.setAuthPassword(value(c, "AuthenticationPassword").getBytes());
                    profile.setPrivProtocol(Integer.parseInt(value(c, "PrivacyProtocol")));
                    profile.setPrivPassword(value(c, "PrivacyPassword").getBytes());
                    profile.setContextName(value(c, "ContextName"));
                    profile.setContextEngineID(value(c, "ContextEngineId"));
                    list.add(new SNMPConfigurationData(new SNMPContext(profile), version));
                }
            }
        }
        if (list.isEmpty()) list.add(new SNMPConfigurationData(new SNMPContext(System.getProperty("snmp.community", "public")), 1));
        return list;
    }

    private static String value(ResourceInstance r, String name) {
        Property p = r.getProperty(name);
        return p == null || p.getValue() == null ? "" : p.getValue();
    }

    /* The endpoint query extension for an endpoint resource, or null. */
    static IManageableEndpointQuery endpointQuery(ResourceInstance endpoint) {
        for (EndpointQueries queries : QUERIES) {
            if (queries.applies(endpoint)) return queries.query;
        }
        return null;
    }

    /* Queries each new endpoint (a resource accessed via an access point) of its resource type whose SystemOID is one
       of its system OIDs (its access point related by then), two seconds after it appears (the inventory that follows its discovery). */
    private static class EndpointQueries implements ResourceCachingListener {
        private final IManageableEndpointQuery query;
        private final String resourceType;
        private final List<String> systemOIDs;

        EndpointQueries(IManageableEndpointQuery query, String resourceType, List<String> systemOIDs) {
            this.query = query;
            this.resourceType = resourceType;
            this.systemOIDs = systemOIDs;
        }

        boolean applies(ResourceInstance r) {
            Property oid = r.getProperty("SystemOID");
            try {
                return resourceType.equals(r.getResourceType()) && oid != null && systemOIDs.contains(oid.getValue())
                        && cache.getRelatedResources(r.getResourceReference(), "accessedVia", "RemoteServiceAccessPoint").length > 0;
            } catch (ResourceCachingException e) {
                return false;
            }
        }

        public void resourcesAdded(ResourceInstance[] resources) {
            for (ResourceInstance r : resources) {
                INVENTORY.schedule(() -> { if (applies(r)) query.mepQuery(r.getInternalId(), null); }, 2, TimeUnit.SECONDS);
            }
        }

        public void resourcesChanged(ResourceInstance[] oldResources, ResourceInstance[] newResources) { }

        public void resourcesRemoved(ResourceInstance[] resources) { }

        public void relationshipsAdded(RelationshipInstance[] relationships) { }

        public void relationshipsChanged(RelationshipInstance[] oldRelationships, RelationshipInstance[] newRelationships) { }

        public void relationshipsRemoved(RelationshipInstance[] relationships) { }
    }
}
