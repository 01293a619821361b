/*
 * Converts between Server objects and server resource instances held by the resource caching
 * service (RCS), in both directions. updateServer writes a Server's pending changes. It writes
 * single values into a service-data instance one at a time and batches the power readings through
 * a serializer. It then submits the server and its service data as one all-or-nothing collection,
 * and after that updates metering, cooling, capabilities and expansions separately. queryServer
 * and getHostedLpar go the other way, building a Server through createServer or
 * createVirtualServer, which fill the object from instance properties and then clear its
 * changed-property list so the values just loaded are not taken as pending changes. createServer
 * returns null for a virtual server until its hosting server exists, has capabilities and is known
 * to be per-partition power manageable.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ServerAccess {
    /**
     * Shared by every method here for entering/exiting traces, warnings and the RCS timing log.
     */
    private static final Logger  _logger = Logger.getLogger("com.ibm.aem.common.dbservice");

    /**
     * Passed as the source class to every entering/exiting and log call so traces from all methods
     * group under one name.
     */
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.ServerAccess";
    
    // cannot be instantiated
    private ServerAccess() {
    }
    
    
    /**
     * Returns data's moid. It is refreshed from the instance's OID after a collection update, and
     * unchanged when the cache reports no RCS call is needed or the server instance is missing. A
     * ResourceCachingException from any RCS step is logged at SEVERE and not rethrown, so callers
     * get the moid as it stood when the failure hit.
     */
    static long updateServer(Server data) {
       String METHOD = "updateServer";
      
       _logger.entering(CLASSNAME, METHOD, data);
       
      // values needed
        ArrayList <ResourceProperty> changedProperties = (ArrayList <ResourceProperty>) data.getProperties();
        long moid = data.getMoid();
        // Stays null until a property needs the service-data instance; whether it ends up non-null
        // decides if it joins the collection and if the batch update below runs.
        ResourceInstance serverResource = null;
        ResourceInstance servicedataResource = null;
        
        // Metering and cooling references hold multiple values, so these flags only defer their
        // updates until after the collection has been submitted.
        boolean isMeteringChanges = false;
        boolean isCoolingChanges = false;
       
        // object to help with serializing values for batched property update
        RelatedValuesPropertySerializer rvpSerializer = new RelatedValuesPropertySerializer();
        
        // check to see if we really need to query rcs
        try {
           // The cache decides whether anything must go to RCS; when it returns false the whole
           // block is skipped and the original moid is returned.
           boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
           if (needRCScall) { // we do indeed need to query RCS

            // a slightly artificial local for tracking RCS call time
            long startTime = System.currentTimeMillis();

            ResourceCachingService rcs = Activator.getResourceCachingService();
            
            // get the base resource instance
            serverResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.RACK_SERVER);
            // Without a server instance there is nothing to update, so the method traces its exit,
            // logs the error with a trace and returns the moid without touching RCS.
            if (serverResource == null) {
                // bad!! should not occur
                _logger.exiting(CLASSNAME, METHOD, moid);
                ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data for resource" + data.getName() + ", moid " + data.getMoid());
                return (moid);
            }            
            
            // we have a server resource
            
            
            // now process all the changed properties
            if (!data.getAllProperties().isEmpty()) {
                for (int propNum=0; propNum < changedProperties.size() ; propNum++) {
                    // Cases fall into three groups: values written directly to service data, power
                    // readings collected for one batched property, and reference sets that are
                    // only flagged here.
                    switch (changedProperties.get(propNum).getType()) { 
                        // first all the in-place single properties
                    case SERVER_TYPE:
                    case CONNECTION_TYPE:
                    case AME_HANDLE:
                    case AME_MAJOR_VERSION:
                    case AME_MINOR_VERSION:
                    case AUX_POWER:
                    case LABEL_POWER_IN:
                    case NOM_CPU:
                    case INPUT_STANDBY_POWER:
                    case OUTPUT_STANDBY_POWER:
                    case IPL_TIME:
                    case PROC_POWER_CYCLE_LIMIT:
                    case PROC_POWER_CYCLE_COUNT:
                    case EMR_POLLING_ACTIVE:
                    case EMR_POLLING_INTERVAL:
                    case EMR_LAST_POLLED:
                    case EMR_LAST_RESET:
                    case EMR_LAST_REFRESHED:
                    case PRICE_KWH:
                    case PRICE_CURRENCY_TYPE:
                    case COOLING_MULTIPLIER:
                    case AME_CONFIG_DATA:
                    case LAST_IO_POWER:
                    case UPS_CHANGE_NOTIFY:
                        // The current instance goes in and the returned one is kept, so one
                        // service-data instance is threaded through the loop instead of being
                        // fetched or created per property.
                        servicedataResource = ResourceAccess.updateUSMIServiceData(serverResource, servicedataResource, changedProperties.get(propNum).getType(), data);
                        break;  // nothing more to do
                        // now all the values getting batched
                    case CPU_AVG_INPUT_POWER: 
                        // Batched values are only collected here; they are serialized into a
                        // single property on the service instance after the loop.
                        rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), data.getCPUAvgInputPower());
                        break;
                    case CPU_MIN_INPUT_POWER: 
                        rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), data.getCPUMinInputPower());
                        break;
                    case CPU_MAX_INPUT_POWER: 
                        rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), data.getCPUMaxInputPower());
                        break;
                    case MEMORY_AVG_INPUT_POWER: 
                        rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), data.getMemAvgInputPower());
                        break;
                    case MEMORY_MIN_INPUT_POWER: 
                        rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), data.getMemMinInputPower());
                        break;
                    case MEMORY_MAX_INPUT_POWER: 
                        rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), data.getMemMaxInputPower());
                        break;
                        
                        // now we handle the ones that themselves deal with multiple values
                    case EMR_METERING_REFERENCES:
                        // Only sets the flag; the references themselves are read from data when
                        // they are updated after the collection is submitted.
                        isMeteringChanges = true;
                        break;
                    case EMR_COOLING_REFERENCES:
                        isCoolingChanges = true;
                        break;
                        
                    // An unrecognised property type is logged at WARNING and skipped, so it never
                    // stops the rest of the update.
                    default:
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
                        }
                        break;
                    }
                }
             
                // are there some values to be serialized and put into a batched update?
                if (rvpSerializer.hasValues()) {
                    // Fetched or created only when batched values exist and no single-value case
                    // already produced it.
                    if (servicedataResource == null) {
                        servicedataResource = ResourceAccess.getOrCreateServiceInstance(serverResource, moid);
                    }
                    // A null property from the serializer means nothing is set. A failed
                    // setProperty is logged at SEVERE, and the collection is still submitted
                    // without that value.
                    Property property = rvpSerializer.getPropertyForUSMi(servicedataResource);
                    if (property != null) {
                        try {
                            servicedataResource.setProperty(property);
                        } catch (ResourceCollectionException rcEx) {
                            _logger.log(Level.SEVERE, rcEx.toString());
                        }
                    }
                }
                
                PowerSaverSettings pSaverSettings = data.getPowerSaverSettings();
                // Power saver settings are applied only when they carry changed properties; the
                // returned instance replaces the current one, as in the loop.
                if (pSaverSettings != null) {
                    if (!pSaverSettings.getProperties().isEmpty()) {
                        if (servicedataResource == null) {
                            servicedataResource = ResourceAccess.getOrCreateServiceInstance(serverResource, moid);
                        }
                        servicedataResource = ResourceAccess.updateUSMIPowerSaver(servicedataResource, pSaverSettings);
                    }
                }
                PowerCapSettings pCapSettings = data.getPowerCapSettings();
                // Same pattern as the power saver settings: the service instance is obtained
                // lazily and replaced by the update's result.
                if (pCapSettings != null) {
                    if (!pCapSettings.getProperties().isEmpty()) {
                        if (servicedataResource == null) {
                            servicedataResource = ResourceAccess.getOrCreateServiceInstance(serverResource, moid);
                        }
                        servicedataResource = ResourceAccess.updateUSMIPowerCap(servicedataResource, pCapSettings);
                    }
                }
                
                ResourceCollection collection = new ResourceCollection();
                // RCS applies the server, the service data and their "provides" relationship
                // together or not at all.
                collection.setAllOrNothing(true);
                collection.addResourceInstance("Server", serverResource);
                // The service instance and its relationship are added only when some step above
                // touched service data.
                if (servicedataResource != null) {
                    collection.addResourceInstance("EnergyManagementService", servicedataResource);
                    collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(serverResource, servicedataResource));
                }
                
                // A failure here throws to the catch at the end, skipping references,
                // capabilities, expansions and the timing log.
                rcs.updateResourceCollection(collection);
                
                // check if the moid has changed
                moid = Long.parseLong(serverResource.getProperty("OID").getValue());
                data.setMoid(moid);
            }

            // no service data instance was touched above, so do a batched update of the service data
            if (servicedataResource == null) {
                // Also reached when data had no properties at all, so a fresh service-data batch
                // is written whenever nothing above touched the service instance.
                ResourceAccess.updateUSMIServiceDataBatch(serverResource, data);
            }
            
            // Done after the collection update so the references attach to the server instance as
            // just written.
            if (isMeteringChanges) {
                ResourceAccess.getInstance().updateUSMIMeteringReferences(data, serverResource);
            }
            
            if (isCoolingChanges) {
                ResourceAccess.getInstance().updateUSMICoolingReferences(data, serverResource);
            }
            
            ResourceCapabilities capabilities = data.getResourceCapabilities();
            if (capabilities != null) {
                // Capabilities are written only when they carry changed properties.
                if (capabilities.getProperties().size() > 0) {
                    ResourceAccess.updateUSMIResourceCapabilities(serverResource, capabilities);
                }
            }

            // expansions are not part of the resource collection, they are updated separately
            Expansion[] expansions = data.getExpansions();
            // Expansions are written through ResourceAccess's general updateResourceData, each
            // only when it has pending properties; the array must be non-null.
            for (int i=0;i<expansions.length;i++) {
                Expansion expansion = expansions[i];
                if (!expansion.getProperties().isEmpty()) { 
                ResourceAccess.getInstance().updateResourceData(expansion);
                }
            }
            
            
            
            // done with all the updates, determine time for RCS calls, and output perf results
            long elapsedTime = System.currentTimeMillis() - startTime;
            // The performance level is defined by ResourceAccess, so enabling it there shows this
            // timing.
            if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
                _logger.log(ResourceAccess.performanceLogLevel, "updateServer() rcs time ms: " + elapsedTime );
            }
           }
        } catch (ResourceCachingException rce) {
            // Covers failures from any RCS call in the block; the method still falls through to
            // return the moid.
            _logger.log(Level.SEVERE, "Problems querying RCS", rce);
        }

        _logger.exiting(CLASSNAME, METHOD, moid);

        return (moid);
    }


    /**
     * Returns null both when no rack-server instance has this moid and when createServer declines
     * to build a virtual server whose host is not ready.
     */
    static EnergyManagedResource queryServer(long moid, boolean returnChildren) {
        String METHOD = "queryServer";

        _logger.entering(CLASSNAME, METHOD, moid);
        
        ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.RACK_SERVER);

        EnergyManagedResource myServerEMR = queryServer(ri, returnChildren);

        _logger.exiting(CLASSNAME, METHOD, myServerEMR);

        return myServerEMR;
      }
    
    /**
     * Null-tolerant entry for callers that already hold an instance.
     */
    static EnergyManagedResource queryServer(ResourceInstance server, boolean returnChildren) {
        if (server != null) {
            return createServer(server, returnChildren);
        } else {
            return null;
        }
    }


     
    
    
    
    /**
     * Unlike createServer, the host's moid, hypervisor and capabilities come from the caller
     * rather than being looked up through the "hosts" relationship; returns null only when the
     * partition instance does not exist.
     */
    static EnergyManagedResource getHostedLpar( long lparMoid, long hostingServerMoid, EnergyManagedResource.HypervisorType hostingServerHypervisorType, ServerCapabilities hostingServerCapabilities) {

        // get the base resource instance
        ResourceInstance ri = ResourceAccess.getResourceInstance(lparMoid, EnergyManagedResource.ResourceType.RACK_SERVER);

        if (ri == null) {
            return null;
        }
        
        // lpar exists, so let's set up its EMR server
        EnergyManagedResource lparServerEMR = createVirtualServer(ri, lparMoid, hostingServerMoid,
                hostingServerHypervisorType, hostingServerCapabilities);

        return lparServerEMR;
    }

    
    /**
     * Root, parent and MEP moids all take the host's moid directly, while createServer takes the
     * root from the host's own root.
     */
    private static Server createVirtualServer(ResourceInstance virtualServer, long lparMoid, long hostingServerMoid, EnergyManagedResource.HypervisorType hostingServerHypervisorType, ServerCapabilities hostingServerCapabilities) {
        String METHOD = "createVirtualServer";
         // virtualServer must be non-null; getHostedLpar checks this before calling.
         _logger.entering(CLASSNAME, METHOD, virtualServer.getResourceId());
        Property prop = null;
        Server returnServer = new Server();
        returnServer.setServerType(Server.ServerType.VIRTUAL);
        returnServer.setMoid(lparMoid);
        returnServer.setRootMoid(hostingServerMoid);
        returnServer.setParentMoid(hostingServerMoid);
        returnServer.setMEPMoid(hostingServerMoid);
        
        returnServer.setHypervisorType(hostingServerHypervisorType);

        // Each property is copied only when present; a missing one leaves the Server's default in
        // place.
        prop = virtualServer.getProperty("VMID");
        if (prop != null) {
            returnServer.setLparID(prop.getValue());
        }

        prop = virtualServer.getProperty("DisplayName");
        if (prop != null) {
            returnServer.setName(prop.getValue());
        }

        prop = virtualServer.getProperty("Name");
        if (prop != null) {
            returnServer.setSysNameKnownToHypervisor(prop.getValue());
        }

        prop = virtualServer.getProperty("Description");
        if (prop != null) {
            returnServer.setDescription(prop.getValue());
        }

        prop = virtualServer.getProperty("MachineType");
        if (prop != null) {
            returnServer.setMachineType(prop.getValue());
        }
        prop = virtualServer.getProperty("Model");
        if (prop != null) {
            returnServer.setModel(prop.getValue());
        }
        prop = virtualServer.getProperty("Manufacturer");
        if (prop != null) {
            returnServer.setManufacturer(prop.getValue());
        }
        prop = virtualServer.getProperty("SerialNumber");
        if (prop != null) {
            returnServer.setSerial(prop.getValue());
        }

        // uuid
        prop = virtualServer.getProperty("SystemBoardUUID");
        if (prop != null) {
            // The UUID is stored as the bytes of the property's text in the platform charset, not
            // as a parsed UUID.
            returnServer.setUuidObject(prop.getValue().getBytes());
        }

        // operating state
        prop = virtualServer.getProperty("OperatingState");
        if (prop != null) {
            // The stored value must parse as a short, or Short.valueOf throws
            // NumberFormatException out of this method.
            returnServer.setOperatingState(EnergyManagedResource.OperatingState.convertToOperatingState(Short.valueOf(prop.getValue())));
        }
        
        // Guid
        prop = virtualServer.getProperty("Guid");
        if (prop != null) {
            returnServer.setGuid(prop.getValue());
        }
        
// read serviceData into EMR
        ResourceInstance aemService = ResourceAccess.updateEMRServiceData(returnServer, virtualServer, false);


// Clear the Property List, values to be updated below, as necessary
        returnServer.clearAllProperties();


// Have RCS create Resource Capabilities object, and use it to set the Resource Capabilities
        ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnServer.getMoid(), virtualServer, true);
        // The capabilities are read from RCS for this moid and the virtual instance before the
        // cache is consulted.
        returnServer.setResourceCapabilities(capabilities);

// Set the polling active interval from the root on to the virtual partition
        ResourceAccess.setPollingActiveIntervalFromRoot(returnServer);

// Set the power cap settings available on the resource
        PowerCapSettings powerCapSettings = ResourceAccess.createPowerCapSettings(returnServer.getMoid(), aemService);  
        // Built from the service instance returned above, which may be the one just read into the
        // Server.
        returnServer.setPowerCapSettings(powerCapSettings);

// Set the location
        Location location = ResourceAccess.createLocation(virtualServer);      
        returnServer.setLocation(location);

// set the cooling and metering references for the server, if there are any
        returnServer = (Server) ResourceAccess.setMeteringReferences(returnServer, virtualServer);    
        // Both reference setters return the Server, which is reassigned so later steps use the
        // returned object.
        returnServer = (Server) ResourceAccess.setCoolingReferences(returnServer, virtualServer);

        
        // Populating from the cache sets more values, which is why the property list is cleared
        // again next.
        ResourceAccess.getInstance().populateCachedValuesInEMR(returnServer);

        // now clear 
        returnServer.clearAllProperties();
           
        //////// required steps all done, now check support level

        // determine if the support level is set, and if not, set it.
        ResourceAccess.determineSupportLevelDetails(virtualServer, returnServer);

        // if supported by its host server, fill in an update all batch of the USMi properties 
        ServerCapabilities caps = returnServer.getServerCapabilities();
        
        // Only when the host is known per-partition power manageable does this write a full
        // service-data batch and a fixed partition profile: host's support level, no metering or
        // output power, power saving, performance boost and power-saver inheritance enabled, and
        // not itself per-partition manageable. Otherwise the Server is returned without these
        // writes.
        if (hostingServerCapabilities != null) {
            if (hostingServerCapabilities.isPerPartitionPowerManageable() == BooleanOrUnknown.KNOWNTRUE) {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "createServer : virt server, creating svc, caps");
                }
               
                // update service instance, using the batched update all
                ResourceAccess.updateUSMIServiceDataBatch(virtualServer, returnServer);
                
                // and update the caps for a partition of this host
                caps.setSupportLevel(hostingServerCapabilities.getSupportLevel());
                // getServerCapabilities must be non-null on this path, since caps is dereferenced
                // here.
                caps.setPowerMeteringCapable(false);
                caps.setOutputPowerCapable(false);
                caps.setPowerSavingsCapable(true);
                caps.setPerfBoostCapable(true);       
                caps.setPSavInheritCapable(true);   
                caps.setPerPartitionPowerManageable(false);
                // Persists the fixed partition profile to RCS so later reads see the same
                // capabilities.
                ResourceAccess.updateUSMIResourceCapabilities(virtualServer, caps);
            }
        }
        
        _logger.exiting(CLASSNAME, METHOD, returnServer.getMoid());
        
        return returnServer;
    }

    
    
    /**
     * Handles physical and virtual servers alike; the "Virtual" property decides which path
     * applies and whether null may be returned.
     */
    private static Server createServer(ResourceInstance server, boolean returnChildren) {

        String METHOD = "createServer";
         _logger.entering(CLASSNAME, METHOD, server.getResourceId());
         
        // values for determining virt
        Server hostServerEMR = null;
        ServerCapabilities hostingServerCapabilities = null;
        
        Property prop = null;
        // Stays 0 when the instance has no OID, and the moid fields are then left unset.
        long moid = 0;

        Server returnServer = new Server();

        // Moid, root and MEP start as the server itself; a virtual server has these replaced from
        // its host below.
        prop = server.getProperty("OID");
        if (prop != null) {
            moid = Long.parseLong(prop.getValue());
            returnServer.setMoid(moid);
            returnServer.setRootMoid(moid);
            returnServer.setMEPMoid(moid);
        }
        // check if virtual
        prop = server.getProperty("Virtual");
        if (prop != null) {
            // The property's value object must be a Boolean, or the cast throws
            // ClassCastException.
            returnServer.setVirtual((Boolean) prop.getValueObject());
            // if it is, get the hosting server to find out the hypervisor, and ultimate rootMoid.  will check ppmc later
            if (returnServer.isVirtual()) {
                returnServer.setServerType(Server.ServerType.VIRTUAL);
                // The host is found through the instance's "hosts" relationship.
                hostServerEMR = ResourceAccess.getHostingServer(server, "hosts");
                // if there is not yet a hosting server EMR, we need to bail now
                if (hostServerEMR == null) {
                    if (_logger.isLoggable(Level.FINER)) {
                        _logger.log(Level.FINER, "createServer (moid " + returnServer.getMoid() + ") : host server EMR returned as null, returning null.");
                    }
                    _logger.exiting(CLASSNAME, METHOD, "null");
                    return null;
                } else {
                    // we have a host server, so populate the MEPMoid and hypervisor info
                    returnServer.setRootMoid(hostServerEMR.getRootMoid());
                    returnServer.setParentMoid(hostServerEMR.getMoid());
                    returnServer.setMEPMoid(hostServerEMR.getMoid());
                    
                    // This host-derived hypervisor type is replaced further down by the type found
                    // from the server's own instance.
                    returnServer.setHypervisorType(hostServerEMR.getHypervisorType());
                  
                    hostingServerCapabilities = hostServerEMR.getServerCapabilities();
                    if (hostingServerCapabilities == null) {
                        if (_logger.isLoggable(Level.INFO)) {
                            _logger.log(Level.INFO, "createServer (moid " + returnServer.getMoid() + ") : host known but doesn't (yet?) have server capabilities created, returning null for partition Server");
                        }
                        _logger.exiting(CLASSNAME, METHOD, "null");
                        return null;
                    }                        
                    // ok, so we have a resource capabilities, but is host PPPM known yet?  before continuing to create partition, that is needed now
                    if (hostingServerCapabilities.isPerPartitionPowerManageable() != BooleanOrUnknown.KNOWNTRUE) {
                        if (_logger.isLoggable(Level.FINER)) {
                            _logger.log(Level.FINER, "createServer (moid " + returnServer.getMoid() + ") : host PLPM capability not yet known, or known false; returning null for partition Server");
                        }
                        _logger.exiting(CLASSNAME, METHOD, "null");
                        return null;
                    }
                    // have host and its caps, host is PPPM-ready
                    
                    // if virtual, set the LPARID
                    prop = server.getProperty("VMID");
                    if (prop != null) {
                    returnServer.setLparID(prop.getValue());
                    }
                }
            }
        }

        prop = server.getProperty("DisplayName");
        if (prop != null) {
            returnServer.setName(prop.getValue());
        }

        prop = server.getProperty("Name");
        if (prop != null) {
            returnServer.setSysNameKnownToHypervisor(prop.getValue());
        }

        prop = server.getProperty("Description");
        if (prop != null) {
            returnServer.setDescription(prop.getValue());
        }

        prop = server.getProperty("MachineType");
        if (prop != null) {
            returnServer.setMachineType(prop.getValue());
        }
        prop = server.getProperty("Model");
        if (prop != null) {
            returnServer.setModel(prop.getValue());
        }
        prop = server.getProperty("Manufacturer");
        if (prop != null) {
            returnServer.setManufacturer(prop.getValue());
        }
        prop = server.getProperty("SerialNumber");
        if (prop != null) {
            returnServer.setSerial(prop.getValue());
        }

        // uuid
        prop = server.getProperty("SystemBoardUUID");
        if (prop != null) {
            returnServer.setUuidObject(prop.getValue().getBytes());
        }

        // operating state
        prop = server.getProperty("OperatingState");
        if (prop != null) {
            returnServer.setOperatingState(EnergyManagedResource.OperatingState.convertToOperatingState(Short.valueOf(prop.getValue())));
        }
        
        // Guid
        prop = server.getProperty("Guid");
        if (prop != null) {
            returnServer.setGuid(prop.getValue());
        }
            
        
// determine the hypervisor type
        returnServer.setHypervisorType(EnergyManagedResource.findHypervisorType(server));
        
// read serviceData into EMR, passing false if virtual
        ResourceInstance aemService = ResourceAccess.updateEMRServiceData(returnServer, server, !returnServer.isVirtual());


// Clear the Property List, values to be updated below, as necessary
       returnServer.clearAllProperties();


// Have RCS create Resource Capabilities object, and use it to set the Resource Capabilities
        ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnServer.getMoid(), server, true);
        // Read from RCS for this moid before the server type and cache steps below.
        returnServer.setResourceCapabilities(capabilities);

// determine the server type
        ResourceAccess.getAndFillServerType(server, returnServer, aemService);

// update the cached resource data
        ResourceAccess.getInstance().updateCachedResourceData(returnServer);
// polling interval from root
        ResourceAccess.setPollingActiveIntervalFromRoot(returnServer);

// Set the power cap settings available on the resource
        PowerCapSettings powerCapSettings = ResourceAccess.createPowerCapSettings(returnServer.getMoid(), aemService);
        // Built from the service instance returned earlier in this method.
        returnServer.setPowerCapSettings(powerCapSettings);

// Set the location
        Location location = ResourceAccess.createLocation(server);      
        returnServer.setLocation(location);

// set the cooling and metering references for the server, if there are any
        returnServer = (Server) ResourceAccess.setMeteringReferences(returnServer, server);    
        returnServer = (Server) ResourceAccess.setCoolingReferences(returnServer, server);

        
        // Populating from the cache sets values, so the property list is cleared again right
        // after.
        ResourceAccess.getInstance().populateCachedValuesInEMR(returnServer);


   // now clear 
        returnServer.clearAllProperties();
           
       //////////////// determine the support level details
        ResourceAccess.determineSupportLevelDetails(server, returnServer);

        // Get Expansions
        // check if need to populate an expansion that can hold the blade.. 
         if (returnChildren && returnServer.isExpansionPossible()) {
             
             ResourceInstance[] expansionRIs
                 = ResourceAccess.getRelatedResources(server, "contains", "Chassis");
             for (ResourceInstance expRI : expansionRIs) {
                 if (ExpansionAccess.isExpansion(expRI)) {
                     returnServer.addExpansion((Expansion) ExpansionAccess.queryExpansion(expRI));
                 }
             }
         }

         
         // now, fill out the PPPMC flag and add children as needed
         ServerCapabilities caps = returnServer.getServerCapabilities();
         // The lookup, the cache update and the addition of children all run only while the
         // capability is UNKNOWN; a value already known skips this block entirely.
         BooleanOrUnknown isPPPM = caps.isPerPartitionPowerManageable();
         if (isPPPM == BooleanOrUnknown.UNKNOWN) {
             if (_logger.isLoggable(Level.FINER)) {
                 _logger.log(Level.FINER, "createServer : don't yet know if " + returnServer.getMoid() + " is PPPMC, will now attempt to look it up");
             }
             BooleanOrUnknown isPPPMNow = BooleanOrUnknown.UNKNOWN;;
             // a virtual server is itself never PPPMC
             if (returnServer.isVirtual()) {
                 if (_logger.isLoggable(Level.FINER)) {
                     _logger.log(Level.FINER, "createServer : server is virtual, so PPPMC being set to false, now known");
                 }
                 isPPPMNow = BooleanOrUnknown.KNOWNFALSE;
                 
                 // if host is ppmc-enabled, then use it to create virtual server
                 if (hostServerEMR != null) {
                     if (hostingServerCapabilities != null) {
                         if (hostingServerCapabilities.isPerPartitionPowerManageable() == BooleanOrUnknown.KNOWNTRUE) {
                             if (_logger.isLoggable(Level.FINEST)) {
                                 _logger.log(Level.FINEST, "createServer : virt server, creating svc, caps");
                             }
                             
                             // update service instance, using the batched update all
                             ResourceAccess.updateUSMIServiceDataBatch(server, returnServer);
                             
                             // and update the caps for a partition of this host
                             caps.setSupportLevel(hostingServerCapabilities.getSupportLevel());
                             caps.setPowerMeteringCapable(false);
                             caps.setOutputPowerCapable(false);
                             caps.setPowerSavingsCapable(true);
                             caps.setPerfBoostCapable(true);       
                             caps.setPSavInheritCapable(true);   
                             caps.setPerPartitionPowerManageable(false);
                             ResourceAccess.updateUSMIResourceCapabilities(server, caps);
                         }
                     }
                 }     
             } else {
                 // not virtual, so look up the PPPM capability
                 isPPPMNow = ResourceAccess.lookupPerPartitionPowerManageable(returnServer, server);
             }
             
             if (isPPPMNow != BooleanOrUnknown.UNKNOWN) {
                 if (_logger.isLoggable(Level.FINER)) {
                     _logger.log(Level.FINER, "createServer : server " + returnServer.getMoid() + " PPPM status now known -- it is " + isPPPMNow);
                 }
                 caps.setPerPartitionPowerManageable(isPPPMNow);
                 // The new status is cached first, then cleared from the pending list so it is not
                 // written back as a change.
                 ResourceAccess.getInstance().updateCachedResourceData(returnServer);
                 returnServer.clearAllProperties();
                 if (isPPPMNow == BooleanOrUnknown.KNOWNTRUE ) {
                     // Children are added only for a host known per-partition manageable.
                     ResourceAccess.addChildren(server, returnServer);
                 }
             }
         }
         
         // if we created a virt server, add it to its hosting server
         if (returnServer.isVirtual()) {
            // Registers the partition with its host's cached entry; for a virtual server the host
            // check is already guaranteed by the early return.
            if (hostServerEMR != null) {
                 ResourceAccess.addPartitionToHostingServerCached(server, returnServer, hostServerEMR);
            }
         }
         
        _logger.exiting(CLASSNAME, METHOD, returnServer.getMoid());

        return returnServer;
    }

}
