/*
 * Discovers power units over SLP and stores each one found as an energy-managed resource. The
 * module offers one protocol and builds a thread pool that creates one queue element per address,
 * and every element gets the same configuration and module attributes. For each discovered
 * attribute list, createManageableElements walks the "slp" device discovery extensions and picks
 * the first one that declares a resource type the user selected. It lets that extension build the
 * resource, then hands the resource to a new worker thread, which writes it to the database. The
 * queue element does not wait for that write.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.powerunit.PowerUnitManageableEndpointFactory;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.sysmgmt.utils.UnicastThreadPool;
import com.ibm.sysmgmt.utils.UnicastThreadPoolListener;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.slp.SLPConfigurationData;
import com.ibm.usmi.services.discovery.slp.SLPDiscoveryModule;
import com.ibm.usmi.services.discovery.slp.SLPDiscoveryProtocol;
import com.ibm.usmi.services.discovery.slp.SLPDiscoveryQueueElement;

import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;

@Copyright("")
public class SLPDeviceDiscoveryModule
extends SLPDiscoveryModule {
    /**
     * Used only in the worker thread's exiting log call; it holds the same name as CLASSNAME.
     */
    private static final String identifier = SLPDeviceDiscoveryModule.class.getName();
    private static final Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.commmon");
    /**
     * These arrays are returned directly by the getters at the end of the class, so a caller that
     * changes an element changes what every later call returns.
     */
    private static final String[] resourceTypes = new String[]{"PowerUnit"};
    private static final String[] componentTypes = new String[]{PowerUnitManageableEndpointFactory.class.getName()};
    private static final String CLASSNAME = SLPDeviceDiscoveryModule.class.getName();

    public String getModuleIdentifier() {
        return CLASSNAME;
    }

    /**
     * Each call makes a new protocol object, and each construction rebuilds that protocol's shared
     * static attribute list.
     */
    public SLPDiscoveryProtocol[] getSupportedProtocols() {
        return new SLPDiscoveryProtocol[]{new SLPDeviceDiscoveryProtocol()};
    }

    /**
     * Each call builds a new pool for the given addresses, and the pool keeps config and
     * attributes so it can pass them to every queue element it creates.
     */
    public UnicastThreadPool getSLPThreadPool(List<String> addresses, UnicastThreadPoolListener listener, SLPConfigurationData config, BasicDiscoveryModuleAttributes attributes) {
        return new SLPThreadPool(addresses, listener, config, attributes);
    }

    public class SLPThreadPool
    extends UnicastThreadPool {
        private SLPConfigurationData config = null;
        private BasicDiscoveryModuleAttributes attributes = null;

        public SLPThreadPool(List<String> addresses, UnicastThreadPoolListener listener, SLPConfigurationData config, BasicDiscoveryModuleAttributes attributes) {
            super("SLPDeviceDiscoveryModule", addresses, listener);
            this.config = config;
            this.attributes = attributes;
        }

        /**
         * Builds one queue element per hostname; every element from this pool shares the same
         * config and attributes objects.
         */
        public Runnable getQueueElement(String hostname) {
            logger.log(Level.FINER, "Returning queue element for " + hostname);
            return new SLPQueueElement(hostname, this.config, this.attributes);
        }
    }

    public class SLPQueueElement
    extends SLPDiscoveryQueueElement {
        private BasicDiscoveryModuleAttributes attributes = null;

        public SLPQueueElement(String ip_address, SLPConfigurationData config, BasicDiscoveryModuleAttributes attributes) {
            super(ip_address, config);
            this.attributes = attributes;
        }

        /**
         * For each attribute list, the extensions are tried in order until one passes the type
         * check, loads, and returns a non-null resource. Only that one is stored, and a list that
         * no extension accepts is dropped.
         */
        public void createManageableElements(PropertyHintList[] attrs) {
            String METHOD = "createManageableElements";
            logger.entering(CLASSNAME, "createManageableElements");
            DeviceDiscoveryQueryHandler dDQHandler = DeviceDiscoveryActivator.getDeviceDiscoveryQueryHandlerListener(Boolean.TRUE);
            Collection<IExtension> devDiscExts = dDQHandler.getAllDeviceDiscoveryPoints("slp");
            for (int i = 0; i < attrs.length; ++i) {
                PropertyHintList discoveredData = attrs[i];
                for (IExtension ext : devDiscExts) {
                    // Invalid extensions are skipped before their configuration is read.
                    if (!ext.isValid()) continue;
                    boolean foundHintOrType = false;
                    IConfigurationElement[] elements = ext.getConfigurationElements();
                    for (IConfigurationElement element : elements) {
                        if (element == null) continue;
                        String resourceType = element.getAttribute("resourceType");
                        // The user's selection is read again for each element; a null selection
                        // counts as empty, so nothing matches and the extension is skipped.
                        String[] types = this.attributes.getSelectedResourceTypes();
                        if (types == null) {
                            types = new String[]{};
                        }
                        // Matching ignores case, so a selected "powerunit" matches a declared
                        // "PowerUnit". The first match ends this loop and the element loop.
                        for (String type : types) {
                            if (type.compareToIgnoreCase(resourceType) != 0) continue;
                            foundHintOrType = true;
                            break;
                        }
                        if (!foundHintOrType) continue;
                        break;
                    }
                    if (!foundHintOrType) continue;
                    SLPDiscoveryExtI modExt = null;
                    try {
                        // The class is always loaded from the extension's first configuration
                        // element, whichever element matched. If loading fails, the next extension
                        // is tried.
                        modExt = (SLPDiscoveryExtI)elements[0].createExecutableExtension("class");
                    }
                    catch (CoreException ce) {
                        logger.log(Level.FINE, "Loading the extension failed, trying next extension.");
                        continue;
                    }
                    // A null result is logged, and the same attribute list goes on to the next
                    // extension.
                    EnergyManagedResource powerUnit = modExt.processInitialDiscoveryData(discoveredData);
                    if (powerUnit == null) {
                        if (SLPDeviceDiscoveryModule.logger.isLoggable(Level.SEVERE)) {
                            SLPDeviceDiscoveryModule.logger.severe("Basic SNMP Device discovery by extension returned empty EMR");
                        }
                        continue;
                    }
                    // Access points are marked Unlocked before they are stored, unless they are
                    // communication agents.
                    if (powerUnit instanceof AccessPoint && powerUnit.getType() != EnergyManagedResource.ResourceType.COMM_AGENT) {
                        AccessPoint ap = (AccessPoint)powerUnit;
                        ap.setAccessState("Unlocked");
                    }
                    // Store the resource in the DB on a separate thread; the first usable extension wins
                    ResourceCollection statusCollection = new ResourceCollection();
                    SLPCreateEndpointsWorkerThread creEmre = new SLPCreateEndpointsWorkerThread(powerUnit, statusCollection, this.attributes);
                    creEmre.start();
                    break;
                }
            }
            logger.exiting(CLASSNAME, "createManageableElements");
        }
    }

    /**
     * A one-shot thread per resource, so the database write does not block the SLP queue element.
     */
    private static class SLPCreateEndpointsWorkerThread
    extends Thread {
        private EnergyManagedResource emr = null;
        private ResourceCollection collection = null;
        private BasicDiscoveryModuleAttributes attributes = null;

        public SLPCreateEndpointsWorkerThread(EnergyManagedResource emr, ResourceCollection collection, BasicDiscoveryModuleAttributes attributes) {
            this.emr = emr;
            this.collection = collection;
            this.attributes = attributes;
        }

        public void run() {
            // The database service is looked up on the worker thread itself, just before the
            // write.
            AemDBServiceI aemDBService = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
            try {
                if (SLPDeviceDiscoveryModule.logger.isLoggable(Level.FINEST)) {
                    SLPDeviceDiscoveryModule.logger.log(Level.FINEST, "Creating EMR in the DB.");
                }
                // If this throws AEMException, the failure and the resource's string form are
                // logged and the thread ends without retrying. Other exceptions are not caught
                // here.
                aemDBService.setResourceData(this.emr, this.collection, this.attributes);
            }
            catch (AEMException e) {
                SLPDeviceDiscoveryModule.logger.severe("Partial Discovery of Power Unit resource may have occurred");
                SLPDeviceDiscoveryModule.logger.log(Level.SEVERE, "Error adding EMR to the DB.", e);
                SLPDeviceDiscoveryModule.logger.severe("AEM EMR data: " + this.emr.toString());
                SLPDeviceDiscoveryModule.logger.log(Level.SEVERE, "Exception creating EMR in DB: " + e.toString());
            }
            if (SLPDeviceDiscoveryModule.logger.isLoggable(Level.FINE)) {
                SLPDeviceDiscoveryModule.logger.log(Level.FINE, "Basic SLP discovery complete");
            }
            SLPDeviceDiscoveryModule.logger.exiting(identifier, "createManageableEndpoints");
        }
    }

    /**
     * Returns the shared static array of endpoint factory class names.
     */
    public String[] getSupportedManageableComponentTypes() {
        return componentTypes;
    }

    /**
     * Returns the shared static array, which names only "PowerUnit".
     */
    public String[] getSupportedResourceTypes() {
        return resourceTypes;
    }
}
