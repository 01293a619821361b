/*
 * Translates power-distribution resources (power units, their outlet groups, outlets and sensors)
 * between domain objects and resource instances in a resource collection store, in both
 * directions. The update methods first ask ResourceAccess.updateCachedResourceData whether a store
 * write is needed. They then map each entry of the object's change list to a store Property or to
 * a deferred flag, write the resource and its relationships as one all-or-nothing collection, and
 * read back the assigned OID as the moid. A moid of -1 marks an object that was never stored. The
 * query methods rebuild objects top-down: createPowerUnit calls createPowerUnitOutletGroup, which
 * calls createPowerUnitOutlet, and each clears its change list before returning.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.AccessPoint.CommunicationState;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.OperatingState;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.ImageReference.ImageType;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.UPS;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionContext;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class IPDUAccess {
    /**
     * Logger named after the package, so level settings for the whole dbservice package govern
     * these entry, exit, warning and timing messages.
     */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
    /**
     * Source-class name passed to entering/exiting, so trace records name this class whatever the
     * logger is called.
     */
    private static final String CLASSNAME =
        "com.ibm.aem.common.dbservice.IPDUAccess";

    /**
     * Blocks instantiation; every member is static, and apart from the logger the methods share no
     * state, so each call works only from its arguments and store lookups.
     */
    private IPDUAccess() {}

    /*****************************************************
     * update methods
     ****************************************************/

    static long updateIPDU(com.ibm.aem.common.resource.PowerUnit data,
                           com.ibm.sysmgmt.resource.collection.ResourceCollection collection,
                           BasicDiscoveryModuleAttributes attributes) {
        // Stores a PowerUnit's pending changes, then cascades to its outlet groups, sensors and
        // supplied devices. When collection is given, the unit's entries join it, so the caller's
        // resources are written in the same atomic call. When attributes is given, the collection
        // goes through the discovery integrator instead of the caching service. Returns the moid:
        // the incoming value, or the OID the store assigned after a write. Store exceptions are
        // logged and swallowed, so the return value is the last moid known when the failure
        // happened.
        final String METHOD = "updateIPDU";
        
        if ( _logger.isLoggable(Level.FINER) ) 
            _logger.entering(CLASSNAME,METHOD, new Object[]{data, collection, attributes});
      
        // Starts as the caller's moid; -1 means the unit has no store record yet. It is replaced
        // by the store's OID only after a successful write, and it is what child objects receive
        // as their parent and root moid.
        long moid = data.getMoid();
        com.ibm.sysmgmt.resource.collection.ResourceInstance ipduResource = null;
        com.ibm.sysmgmt.resource.collection.ResourceInstance softwareResource = null;
        com.ibm.sysmgmt.resource.collection.RelationshipInstance softwareRelationship = null;
        com.ibm.sysmgmt.resource.collection.ResourceInstance servicedataResource = null;

        // Flags defer work the property loop can't do in place, and each runs at most once however
        // many matching changes appear. Access-point changes are added to the collection just
        // before the write. Image, metering, cooling, child and reference changes run after it,
        // because they need the unit's stored resource or its OID.
        boolean isChildRelationshipChanges = false;
        boolean isAccessPointChanges = false;
        boolean isImageChanges  = false;

        boolean isMeteringChanges = false;
        boolean isCoolingChanges = false;
        boolean isResourceReferenceChanges = false;

        // Filled by setUSMIImageReferences, and only when the change list contains an image
        // change.
        Vector<com.ibm.sysmgmt.resource.collection.ResourceInstance> imageResources =
            new Vector<com.ibm.sysmgmt.resource.collection.ResourceInstance>();
  
        try {
            // Returns whether the store must be written. When false, none of the change flags get
            // set, so only the outlet-group and sensor loops below run, and they leave each
            // child's parent moid as it was.
            boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);

            if ( needRCScall ) {
                long startTime = System.currentTimeMillis();

                com.ibm.sysmgmt.resource.caching.ResourceCachingService rcs =
                    Activator.getResourceCachingService();
            
                // A stored unit is looked up by moid first and, if that misses, by the SystemId
                // written at creation. A new unit gets a fresh PowerUnit instance carrying that
                // SystemId, so the fallback lookup can find it on later calls.
                if ( data.getMoid() != -1 ) {
                    ipduResource = ResourceAccess.getResourceInstance(data.getMoid(), ResourceType.IPDU);
                    if (ipduResource == null) // fall back to the lookup by system id
                        ipduResource = ResourceAccess.getResourceInstanceBySystemId(generateSystemID(data), ResourceType.IPDU);
                } else {
                    ipduResource = 
                        new com.ibm.sysmgmt.resource.collection.ResourceInstance(data.getName(),
                                                                                 null,"PowerUnit");
                    ipduResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("SystemId",
                                                                                              generateSystemID(data),1));
                }
        
                // Neither lookup found the unit. The error is logged and the method returns before
                // writing anything and before any child or reference updates.
                if ( ipduResource == null ) {
                    ResourceAccess.logErrorWithTrace(data,"No ResourceInstance found for update of resource data");
                    _logger.exiting(CLASSNAME,METHOD, moid);      
                    return moid;
                }

                // using the change list
                ArrayList<com.ibm.aem.common.resource.ResourceProperty> changedProperties =  
                    (ArrayList<com.ibm.aem.common.resource.ResourceProperty>) data.getProperties();
        
                // Each change maps to at most one Property, held in setProperty and applied after
                // the switch; cases that only set a flag or write to another resource leave it
                // null. An empty change list skips the whole write, including the OID read-back.
                if (changedProperties.size() > 0) {
                    for ( int propNum = 0; propNum < changedProperties.size(); propNum++ ){
                        com.ibm.sysmgmt.resource.collection.Property setProperty = null;
                
                        switch (changedProperties.get(propNum).getType()) {
                
                        // The name is kept twice: DisplayName, which createPowerUnit reads back as
                        // the name, and Name, which is applied through setProperty.
                        case EMR_NAME:
                            ipduResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("DisplayName",
                                                                                                     data.getName(),
                                                                                                     1));
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Name",
                                                                                 data.getName(),
                                                                                 1);
                            break;
                        case EMR_MACHTYPE:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("MachineType",
                                                                                 data.getMachineType(),1);
                            break;
                        case EMR_MODEL:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Model",
                                                                                 data.getModel(),1);                                                    
                            break;
                        case EMR_SERIAL:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("SerialNumber",
                                                                                 data.getSerial(),1);
                            break;
                        case EMR_DESC:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Description",
                                                                                 data.getDescription(),1);
                            break;
                        // Besides the hidden UniqueID property, a stored unit also gets the value
                        // in its service data. The current servicedataResource is passed in and
                        // the returned one kept, so several service-data changes in one pass end
                        // up in the same instance.
                        case EMR_UNIQUE_ID:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("UniqueID",
                                                                                 data.getUniqueID(),1);
                            setProperty.setHidden(true);    
                            
                            // A new unit (moid -1) skips this. servicedataResource then stays
                            // null, and updateUSMIServiceDataBatch after the write supplies the
                            // service data once the unit exists.
                            if( moid != -1 ) {                        
                                servicedataResource =  
                                    ResourceAccess.updateUSMIServiceData(ipduResource,servicedataResource,
                                                                         ResourceData.PropertyType.EMR_UNIQUE_ID,data);
                            }
                                 

                            break;
                        // Access-point fields are not mapped one by one here; the flag makes
                        // AccessPointAccess.updateAccessPoint handle them all together once the
                        // collection is built.
                        case EMR_URL:
                        case AP_ACCESS_TYPE: 
                        case AP_ACCESS_CLASS: 
                        case AP_ACCESS_URL: 
                        case AP_COMM_STATE: 
                        case AP_ACCESS_STATE:  
                        case AP_DIRECT_ACCESS:
                            isAccessPointChanges = true;
                            break;
                        // The software version lives on a separate SoftwareInstallation resource
                        // linked by installedOn. An existing one found through that relationship
                        // is reused; otherwise a new instance is built, along with a new
                        // installedOn relationship from it to the unit. In both cases only Version
                        // is then set. The resource, plus the relationship if it is new, is added
                        // to the collection later.
                        case SN_SOFTWARE_VER:  // need to setup relationship
                        
                            softwareResource = 
                                ResourceAccess.getRelatedResource(ipduResource,
                                                                  "installedOn",
                                                                  "SoftwareInstallation",
                                                                  "PDU SoftwareInstallation");
                        
                            if ( softwareResource == null ) {
                                softwareResource = 
                                    new com.ibm.sysmgmt.resource.collection.ResourceInstance("SoftwareInstallation"+
                                                                                             data.getName(),null,
                                                                                             "SoftwareInstallation");

                                softwareResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("Name",
                                                                                                              "PDU SoftwareInstallation",
                                                                                                              1));
                                softwareResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("InstalledLocation",
                                                                                                              "PDU", 1));

                                softwareRelationship =
                                    new com.ibm.sysmgmt.resource.collection.RelationshipInstance(null,
                                                                                                 "installedOn");
                                softwareRelationship.setSourceReference(softwareResource);
                                softwareRelationship.setTargetReference(ipduResource);
                                // The relationship id is the object's identity hash code, which
                                // only tells relationship objects apart within this collection; it
                                // is not stable across calls or runs of the JVM.
                                softwareRelationship.setRelationshipId(
                                    String.valueOf(System.identityHashCode(
                                                       softwareRelationship))); 
                            }                        
                            softwareResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("Version",
                                                                                                          data.getSoftwareVersion(),
                                                                                                          1));
                            break;
                
                        case SN_MANUFACTURER:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Manufacturer",
                                                                                 data.getManufacturer(),
                                                                                 1);
                            break;
                        case EMR_SNMP_OID:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("SNMPOid",
                                                                                 data.getSNMPOid(), 1);
                            setProperty.setHidden(true);
                            break;    
                        // A change to the outlet-group list only sets the flag; the group loop
                        // after the write then points every group at this unit's moid.
                        case  PU_OUTLET_GROUPS:
                            isChildRelationshipChanges = true;
                            break;
                
                        case PU_AMP_USED:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("AmperageUsed",
                                                                                 data.getAmperageUsed(), 13);
                            setProperty.setHidden(true);
                            break;
                        case PU_AMP_CAPACITY:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("AmperageCapacity",
                                                                                 data.getAmperageCapacity(), 13);
                            setProperty.setHidden(true);
                            break;
                        // Polling, timestamp, pricing, cooling-multiplier and buffer-tag values
                        // are not PowerUnit properties. They go only into the service data, and
                        // only for a unit that is already stored.
                        case EMR_POLLING_ACTIVE:
                        case EMR_POLLING_INTERVAL:
                        case EMR_LAST_POLLED:
                        case EMR_LAST_RESET:
                        case EMR_LAST_REFRESHED:
                        case PRICE_KWH:
                        case PRICE_CURRENCY_TYPE:
                        case COOLING_MULTIPLIER:
                        case EMR_BUFFERTAG:
                            if( moid != -1 ) {
                                servicedataResource =  
                                    ResourceAccess.updateUSMIServiceData(ipduResource,servicedataResource,
                                                                         changedProperties.get(propNum).getType(),
                                                                         data);
                            }
                            break;
                        case IMAGE_REFERENCE: 
                            isImageChanges = true;
                            break;
                        case SN_SENSORS:
                            isChildRelationshipChanges = true;
                            break;
                        case SN_AVAILABLE_MODELS:
                            String[] models = data.getAvailableModels();
                            // AvailableModels is written only when there is at least one model; a
                            // null or empty array leaves whatever the store already holds.
                            if (models != null && models.length > 0)
                                setProperty = new com.ibm.sysmgmt.resource.collection.Property("AvailableModels",
                                                                                               models, 20);

                            break;     
                        case EMR_POWER_FACTOR:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("PowerFactor",
                                                                                 data.getPowerFactor(),
                                                                                 13);
                            break;
                        // Metering, cooling and resource references are handled after the write,
                        // because they edit other resources and links using this unit's stored
                        // resource and moid.
                        case EMR_METERING_REFERENCES:
                            isMeteringChanges = true;
                            break;
                        case EMR_COOLING_REFERENCES:
                            isCoolingChanges = true;
                            break;
                        case EMR_RESOURCE_REFERENCES:
                            isResourceReferenceChanges = true;
                            break;
                        case EMR_INDEX:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("UnitIndex",
                                                                                 data.getIndex(),
                                                                                 6);
                            setProperty.setHidden(true);
                            break;


                        // These types can appear in a PowerUnit's change list but have no store
                        // property on this path, so they are accepted without a warning.
                        case UPS_BATTERY_PERCENT: // do nothing
                        case UPS_BATTERY_TEMP:
                        case UPS_BATTERY_TIME:
                        case UPS_TOTAL_POWER_CAPACITY:
                        case UPS_REM_POWER_CAPACITY:
                        case UPS_STATE:
                        case BATTERY_STATUS:
                        case EMR_MEPMOID:
                            break;
                
                        // Parent and root moid fall through to default, so although nothing is
                        // stored for them, they are logged as unhandled warnings like any unknown
                        // type.
                        case EMR_PARENTMOID:
                            // not stored for the power unit (fall through)
                        case EMR_ROOTMOID:  
                            // not stored for the power unit
                        default:
                            if (_logger.isLoggable(Level.WARNING))
                                _logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
                        }        
                        if ( setProperty != null )
                            ipduResource.setProperty(setProperty);
                    }
            

                    // A caller-supplied collection is reused so its entries and this unit's are
                    // written in one call; otherwise a new one is made.
                    if ( collection == null ) {
                        collection =
                            new com.ibm.sysmgmt.resource.collection.ResourceCollection();
                    }
            

                    // All-or-nothing asks the store to apply every instance and relationship in
                    // the collection or none of them, so the unit's new software or service-data
                    // links go in together with it.
                    collection.setAllOrNothing(true);   
                    collection.addResourceInstance("PowerUnit", 
                                                   ipduResource);  
                    if ( softwareResource != null ) {
                        collection.addResourceInstance("SoftwareInstallation",
                                                       softwareResource);
                    }
            
                    if ( softwareRelationship != null ) {
                        collection.addRelationshipInstance("installedOn",
                                                           softwareRelationship);
                    }   

                    // add the servicedata
                    if( servicedataResource != null ) {
                        collection.addResourceInstance("EnergyManagementService",
                                                       servicedataResource);
                       
                        collection.addRelationshipInstance("provides",
                                                           ResourceAccess.getServiceDataRelationship(ipduResource,
                                                                                                     servicedataResource));
                    }

                    if ( isAccessPointChanges ) {
                        // updateAccessPoint may return a different collection, so its result
                        // replaces the local one before the write.
                        collection = AccessPointAccess.updateAccessPoint(data,ipduResource,collection);
                    }

                    // Without discovery attributes, the collection goes straight to the caching
                    // service; with them, the discovery integrator service receives it together
                    // with those attributes.
                    if ( attributes == null )    
                        rcs.updateResourceCollection(collection);
                    else {
                        com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService integratorService = 
                            Activator.getDiscoveryIntegratorService(true);

                        integratorService.integrateData(attributes,collection);
                    }
            
                    // The store fills in OID during the write, so a new unit gets its moid here.
                    // It is copied into data before the image step, which builds service names
                    // from data.getMoid().
                    moid = Long.parseLong(ipduResource.getProperty("OID").getValue());
                    data.setMoid(moid);

                    // This section creates the ImageServices
                    if ( isImageChanges ) {
                        // Image services are written in a second, separate collection after the
                        // first write, because their ServiceName embeds the moid just read. Only
                        // image types without an existing service are added, and if none are new,
                        // nothing is written. This collection is not all-or-nothing, and a failure
                        // here leaves the first write in place.
                        setUSMIImageReferences(data,ipduResource,imageResources);
                
                        if ( !imageResources.isEmpty() ) {
                            collection =
                                new com.ibm.sysmgmt.resource.collection.ResourceCollection();

                            collection.addResourceInstance("PowerUnit",ipduResource);
                            for ( com.ibm.sysmgmt.resource.collection.ResourceInstance imageService : imageResources ) {
                                collection.addResourceInstance("AEMImageData",imageService);
                                collection.addRelationshipInstance("provides",
                                                                   ResourceAccess.getServiceDataRelationship(ipduResource,imageService));
                            }

                            rcs.updateResourceCollection(collection);
                        }
                     }
                }
                // Ensure USMI Service data is added
                if( servicedataResource == null ) {
                    ResourceAccess.updateUSMIServiceDataBatch(ipduResource, data);
                }

                // Metering and cooling references are updated through ResourceAccess after the
                // main write, using the unit's resource instance.
                if ( isMeteringChanges ) {
                    ResourceAccess.getInstance().updateUSMIMeteringReferences(data,ipduResource);
                }
                if ( isCoolingChanges ) {
                    ResourceAccess.getInstance().updateUSMICoolingReferences(data,ipduResource);
                }              

                ResourceCapabilities capabilities = data.getResourceCapabilities();
               
                // Capabilities are written only when the object carries at least one capability
                // property; null or empty capabilities leave the stored ones unchanged.
                if( capabilities != null && capabilities.getProperties().size() > 0 ) { 
                    ResourceAccess.updateUSMIResourceCapabilities(ipduResource, capabilities);
                } 

            
                // The elapsed time covers everything from the lookup to the capability update, and
                // it is logged only at the package's performance level.
                long elapsedTime = System.currentTimeMillis() - startTime;
                if ( _logger.isLoggable(ResourceAccess.performanceLogLevel) ) 
                    _logger.log(ResourceAccess.performanceLogLevel,"updateIPDU() rcs time ms: " + elapsedTime);
            }


            // do the outlet groups # 
            com.ibm.aem.common.resource.PowerUnitOutletGroup[] groups = data.getOutletGroups();

            // Runs on every call, whether or not the unit itself was written. Each group is handed
            // to ResourceAccess.updateResourceData. Its parent moid is set to this unit only when
            // the outlet-group list changed; otherwise it keeps what it already had.
            for (int groupNum = 0; groupNum < groups.length; groupNum++) {
                PowerUnitOutletGroup group = groups[groupNum];

                // optional load of parent for update
                if ( isChildRelationshipChanges ) {
                    group.setParentMoid(moid);

                }

                ResourceAccess.getInstance().updateResourceData(group);
            }

            // do the sensor # 
            com.ibm.aem.common.resource.PhysicalSensor[] sensors = data.getSensors();

            // Sensors get this unit as both sensor node and root when the child list changed.
            // Unlike groups, only sensors with pending changes are written.
            for (int sensorNum = 0; sensorNum < sensors.length; sensorNum++) {
                com.ibm.aem.common.resource.PhysicalSensor sensor = sensors[sensorNum];    
                
                // optional load of parent for update
                if ( isChildRelationshipChanges ) {
                    sensor.setSensorNodeMoid(moid);
                    sensor.setRootMoid(moid);                
                }
                if (sensor.getProperties().size() > 0)
                    ResourceAccess.getInstance().updateResourceData(sensor);
            }
            
            // update metered devices, if the pdu has no power metering children
            if (isResourceReferenceChanges && 
                ResourceAccess.getPowerMeteringChildrenMoids(moid).size() == 0) { 
                // update resource reference
                List<Long> alreadyExists = new ArrayList<Long>();
                
                // new setting of resource reference
                List<Long> newResourceRefs = data.getResourceReferences();
                
                // old
                ArrayList<ResourceReference> oldResourceRefs = new ArrayList<ResourceReference>();
    
                // The old set is every device the unit currently supplies, with duplicates removed
                // so a device linked twice is handled once. Example: old {5, 6} and new {6, 7}.
                // Device 5 loses this unit as a metering reference, 6 goes to alreadyExists and is
                // left alone, and 7 gains the unit in the add loop below.
                oldResourceRefs.addAll(Arrays.asList(ResourceAccess.getRelatedReferences(ipduResource,
                                                                                         "suppliesPowerTo",
                                                                                         "")));
                ResourceAccess.removeDuplicate(oldResourceRefs);
                
              // remove it
                for (int i=0;i<oldResourceRefs.size();i++) {
                    // remove
                    Long refMoid = oldResourceRefs.get(i).getInternalId();
                    
                    // References with no internal id cannot be looked up, so they are skipped.
                    if (refMoid != null) {
                        if (!newResourceRefs.contains(refMoid)) {
                            EnergyManagedResource refResource = 
                                ResourceAccess.getInstance().queryResourceData(refMoid.longValue(),ResourceType.UNKNOWN,false);
    
                            // A device that can no longer be queried is skipped without error, in
                            // both the remove and add loops.
                            if ( refResource != null ) {            
                                refResource.removeMeteringReference(moid);
                                ResourceAccess.getInstance().updateResourceData(refResource);
                            }
                        } else {
                            alreadyExists.add(refMoid);
                        }
                    }
                }
                
            // add it
                if ( newResourceRefs != null ) {
                    for (int i = 0; i < newResourceRefs.size(); i++) {
                        long refMoid = newResourceRefs.get(i);
                        
                        // A -1 entry in the new list is ignored, as are devices already linked
                        // before this call.
                        if (refMoid != -1 && !alreadyExists.contains(refMoid)) {
                            EnergyManagedResource refResource = 
                                ResourceAccess.getInstance().queryResourceData(refMoid,ResourceType.UNKNOWN,false);
    
                            if ( refResource != null ) {  
                                refResource.addMeteringReference(moid);
                                ResourceAccess.getInstance().updateResourceData(refResource);
                            }
                        }
                    }
                }
            }

        } catch (com.ibm.sysmgmt.resource.collection.ResourceCollectionException ce) {
            // Store failures from any step above are logged and not rethrown; the steps after the
            // failing one don't run.
            _logger.log(Level.SEVERE,"Problems updating RCS",ce);
        } catch (com.ibm.sysmgmt.resource.caching.ResourceCachingException rce) {
            _logger.log(Level.SEVERE,"Problems updating RCS",rce);
        }
        // The exit trace logs the resource instance, which is null when no store write was needed.
        _logger.exiting(CLASSNAME,METHOD, ipduResource);      
        return moid;
    }


    /**
     * Builds the key used to find a unit by SystemId: name and access URL separated by a space,
     * plus the unique id when the unit is not directly accessed. Example: name P1, access URL U1
     * and unique id 7 give "P1 U1 7" for a non-direct unit and "P1 U1" for a direct one.
     */
    private static String generateSystemID(com.ibm.aem.common.resource.PowerUnit pu) {
        String systemID = pu.getName() + " " + pu.getAccessURL();
        if (!pu.isDirectAccess())
            systemID += " " + pu.getUniqueID();
        return systemID;        
    }
    
    /**
     * Stores an outlet group's pending changes in its own all-or-nothing collection, then updates
     * its outlets and, if its reference list changed, the devices its outlets supply. Returns the
     * group's moid, updated from the store's OID after a write; store exceptions are logged and
     * the last known moid is returned. Unlike updateIPDU, there is no SystemId fallback, so a
     * stored group missing from the store ends the call early.
     */
    static long updatePowerUnitOutletGroup(com.ibm.aem.common.resource.PowerUnitOutletGroup data) {
        final String METHOD = "updatePowerUnitOutletGroup";
        _logger.entering(CLASSNAME,METHOD, data);
      
        long moid = data.getMoid();
        com.ibm.sysmgmt.resource.caching.ResourceCachingService rcs =
            Activator.getResourceCachingService();
        boolean isChildRelationshipChanges = false;
        boolean isMeteredDeviceChanges = false;
        com.ibm.sysmgmt.resource.collection.ResourceInstance groupResource = null;
        com.ibm.sysmgmt.resource.collection.ResourceInstance parentResource = null;
        com.ibm.sysmgmt.resource.collection.RelationshipInstance parentRelationship = null;

        try {
            boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);

            if ( needRCScall ) {
                long startTime = System.currentTimeMillis();
            
                if ( data.getMoid() != -1 ) {
                    groupResource = ResourceAccess.getResourceInstance(data.getMoid(), ResourceType.IPDU_OUTLET_GROUP);
                } else {
                    // A new group is identified by a CollectionId built from its parent moid and
                    // name. Example: parent 42 and name G1 give "Child of 42:G1". The parent moid
                    // has to be set before the group's first write for this id to name the right
                    // unit.
                    groupResource = 
                        new com.ibm.sysmgmt.resource.collection.ResourceInstance(data.getName(),null,
                                                                                 "PowerOutletGroup");
                    groupResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("CollectionId","Child of " + 
                                                                                               data.getParentMoid() + ":" +
                                                                                               data.getName(),1));
                }

            
                if ( groupResource == null ) {
                    ResourceAccess.logErrorWithTrace(data,"No ResourceInstance found for update of resource data");
                    _logger.exiting(CLASSNAME,METHOD, moid);      
                    return moid;
                }
            
                ArrayList<com.ibm.aem.common.resource.ResourceProperty> changedProperties =  
                    (ArrayList<com.ibm.aem.common.resource.ResourceProperty>) data.getProperties();
            
                if (changedProperties.size() > 0) {
                    for ( int propNum = 0; propNum < changedProperties.size(); propNum++ ){
                        com.ibm.sysmgmt.resource.collection.Property setProperty = null;
                    
                        switch (changedProperties.get(propNum).getType()) {
                        // Only DisplayName is set here; the PowerUnit path also writes Name.
                        case EMR_NAME:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("DisplayName",
                                                                                 data.getName(),
                                                                                 1);
                            break;
                        case EMR_DESC:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Description",
                                                                                 data.getDescription(),1);
                            break;
                        // The group's unique id is stored as GroupNumber, which
                        // createPowerUnitOutletGroup reads back into setUniqueID.
                        case EMR_UNIQUE_ID:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("GroupNumber",
                                                                                 data.getUniqueID(),1);
                            setProperty.setHidden(true);
                            break;
                        case EMR_POWER_FACTOR:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("PowerFactor",
                                                                                 data.getPowerFactor(),13);
                            setProperty.setHidden(true);
                            break;
                        case EMR_RESOURCE_REFERENCES:
                            isMeteredDeviceChanges = true;
                            break;
                        case EMR_INDEX:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("GroupIndex",
                                                                                 data.getIndex(),
                                                                                 6);   
                            setProperty.setHidden(true);
                            break;
                        // A parent change links the group to its unit with a contains relationship
                        // from the PowerUnit resource to the group. If no PowerUnit exists for the
                        // parent moid, no link is made and nothing is logged. parentResource is
                        // also passed to each outlet below, where it adds a contains link from the
                        // unit to the outlet.
                        case EMR_PARENTMOID: 
                            parentResource =
                                ResourceAccess.getResourceInstance(data.getParentMoid(), ResourceType.IPDU);
                        
                            if ( parentResource != null ) {
                                parentRelationship =
                                    new com.ibm.sysmgmt.resource.collection.RelationshipInstance(null,
                                                                                                 "contains");
                                parentRelationship.setSourceReference(parentResource);
                                parentRelationship.setTargetReference(groupResource);
                                parentRelationship.setRelationshipId(
                                    String.valueOf(System.identityHashCode(
                                                       parentRelationship))); 
                            }
                            break;
                        // A change to the outlet list sets the flag that makes the outlet loop
                        // assign this group as each outlet's parent.
                        case PUOG_OUTLET:
                            isChildRelationshipChanges = true;
                            break; 
                        // Amperage values are stored as Long objects; createPowerUnitOutletGroup
                        // parses them back with Integer.parseInt.
                        case PUOG_AMP_USED:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("AmperageUsed",Long.valueOf(data.getAmperageUsed()),
                                                                                 11);
                            setProperty.setHidden(true);
                            break;
                        case PUOG_AMP_CAPACITY:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("AmperageCapacity",
                                                                                 Long.valueOf(data.getAmperageCapacity()),
                                                                                 11);
                            setProperty.setHidden(true);
                            break;
                        case VOLTAGE:
                            // Voltage is built by ResourceAccess.genUSMIVoltageProp from the group
                            // resource and data; the returned Property is hidden before being
                            // applied.
                            setProperty = ResourceAccess.genUSMIVoltageProp(groupResource,
                                                                            data);

                            setProperty.setHidden(true);
                            break;
                            
                        case EMR_ROOTMOID: // ignore
                            break;
                        default:
                            if (_logger.isLoggable(Level.WARNING))
                                _logger.log(Level.WARNING,"This property was not handled " + changedProperties.get(propNum).getType().toString());
                        }                             
                        if ( setProperty != null )
                            groupResource.setProperty(setProperty);
                    }  

                    // Each call writes its own collection. Unlike updateIPDU, no caller collection
                    // or discovery attributes are accepted, so the write always goes to the
                    // caching service.
                    com.ibm.sysmgmt.resource.collection.ResourceCollection collection =    
                        new com.ibm.sysmgmt.resource.collection.ResourceCollection();
                
                    collection.setAllOrNothing(true);   
                    collection.addResourceInstance("PowerOutletGroup", 
                                                   groupResource);  
                
                    if ( parentRelationship != null ) {
                        collection.addRelationshipInstance("contains",
                                                           parentRelationship);
                    }
                
                    rcs.updateResourceCollection(collection);
                
                    moid = Long.parseLong(groupResource.getProperty("OID").getValue());
                    data.setMoid(moid);
                }


                // The timing is taken and logged even when the change list was empty and nothing
                // was written.
                long elapsedTime = System.currentTimeMillis() - startTime;
                if ( _logger.isLoggable(ResourceAccess.performanceLogLevel) ) 
                    _logger.log(ResourceAccess.performanceLogLevel,"updatePowerUnitOutletGroup() rcs time ms: " + elapsedTime);

            }
        
            // do the outlet # 
            com.ibm.aem.common.resource.PowerUnitOutlet[] outlets = data.getOutlets();
            // Outlets are updated on every call, but only those with pending changes. When the
            // outlet list changed, each outlet gets this group as parent and the group's root as
            // root. parentResource is non-null only if this call handled a parent change, so only
            // then do outlets also get a contains link from the unit.
            for (int outletNum = 0; outletNum < outlets.length; outletNum++) {
                PowerUnitOutlet outlet = outlets[outletNum];

                // optional load of parent for update
                if ( isChildRelationshipChanges ) {
                    outlet.setParentMoid(moid);
                    outlet.setRootMoid(data.getRootMoid());                
                }
                if (outlet.getProperties().size() > 0)
                    updatePowerUnitOutlet(outlet,parentResource);   
            }
            
            /**** Update metered device for outlets of this outlet group ***/
            if (isMeteredDeviceChanges) {
                // Rebuilds which devices this group meters. allResRefsForPDU gathers the
                // references of every power-metering child of the parent unit. A device stays
                // linked to the unit by suppliesPowerTo while any child still lists it.
                List<Long> allResRefsForPDU = new ArrayList<Long>();
                List<Long> meteringChildren = ResourceAccess.getPowerMeteringChildrenMoids(data.getParentMoid());
                
                for (int i=0;  i<meteringChildren.size(); i++) {
                    allResRefsForPDU.addAll(ResourceAccess.getResourceReferenceMoids(meteringChildren.get(i)));
                }
    
                List<Long> alreadyExists = new ArrayList<Long>();
                List<Long> newResRefs = data.getResourceReferences();
        
                // fetch outlets of this outlet group
                ResourceReference[] outletResources = ResourceAccess.getRelatedReferences(groupResource,
                                                                                          "federates",
                                                                                          "PowerOutlet");
    
                ArrayList<ResourceReference> oldResRefs = new ArrayList<ResourceReference>(); 
    
                // collect old metered devices
                for (int i = 0; outletResources != null && i < outletResources.length; i++) {
                    ResourceReference outletResource = outletResources[i];
    
                    // get relation supplies with metered device
                    oldResRefs.addAll(Arrays.asList(ResourceAccess.getRelatedReferences(outletResource, "suppliesPowerTo", "")));
                }
    
                ResourceAccess.removeDuplicate(oldResRefs);
                
                // remove old matrix
                for (int i=0;i<oldResRefs.size();i++) {
                    // remove
                    Long meteredDeviceMoid = oldResRefs.get(i).getInternalId();
                    
                    // A device missing from the new list loses this group as a metering reference.
                    // The unit-level suppliesPowerTo link is removed only if no metering child of
                    // the unit still lists that device. Devices still in the new list go to
                    // alreadyExists and are skipped when adding.
                    if (meteredDeviceMoid != null) {
                        if (!newResRefs.contains(meteredDeviceMoid)) {
                            EnergyManagedResource meteredDevice = 
                                ResourceAccess.getInstance().queryResourceData(meteredDeviceMoid.longValue(),ResourceType.UNKNOWN,false);
    
                            if ( meteredDevice != null ) {
                                meteredDevice.removeMeteringReference(moid);
                                ResourceAccess.getInstance().updateResourceData(meteredDevice); 
                                
                                // remove USMI relationship from PU
                                if (!allResRefsForPDU.contains(meteredDeviceMoid)) {
                                    ResourceAccess.removeRelationship(data.getParentMoid(), meteredDeviceMoid, "suppliesPowerTo");
                                }
                            }
    
                            
                        } else {
                            alreadyExists.add(meteredDeviceMoid);
                        }
                    }
                }
                
                // update new matrix
                if (newResRefs != null) {
                    // Devices new to this group gain it as a metering reference. One occurrence of
                    // the device is first taken out of allResRefsForPDU; the long is boxed to
                    // Long, so List.remove(Object) removes a value, not an index. If another copy
                    // remains, another metering child already references the device and no link is
                    // added. Example: [9, 9] leaves [9], so no link is added; [9] leaves [], so a
                    // suppliesPowerTo link from the unit to 9 is added.
                    ResourceCollection collection = new ResourceCollection();
                    
                    for (int i = 0; i < newResRefs.size(); i++) {
                        long resourceMoid =  newResRefs.get(i);
                        
                        if (resourceMoid != -1 && !alreadyExists.contains(resourceMoid)) {
                            EnergyManagedResource meteredDevice = 
                                ResourceAccess.getInstance().queryResourceData(resourceMoid,ResourceType.UNKNOWN,false);
    
                            // update EMR 
                            if (meteredDevice != null) {
                                meteredDevice.addMeteringReference(moid);
                                ResourceAccess.getInstance().updateResourceData(meteredDevice);
    
                                // remove already added from the all list
                                allResRefsForPDU.remove(resourceMoid);
                                // insert USMI relationship for PU
                                if (!allResRefsForPDU.contains(resourceMoid)) {
                                    // The link is built from freshly looked-up instances of the
                                    // parent unit and the device; the device is looked up with no
                                    // type filter.
                                    RelationshipInstance newRel =  new RelationshipInstance(null, "suppliesPowerTo");
        
                                    newRel.setSourceReference(ResourceAccess.getResourceInstance(data.getParentMoid(), ResourceType.IPDU));
                                    newRel.setTargetReference(ResourceAccess.getResourceInstance(resourceMoid, null));
                                    newRel.setRelationshipId(String.valueOf(System.identityHashCode(newRel)));
                                    collection.addRelationshipInstance(newRel.getRelationshipType(), newRel);
                                }
                            }
                        }
                    }
                    // This collection is not all-or-nothing, and it is written even if no link was
                    // added.
                    rcs.updateResourceCollection(collection);
                }        
            }

         } catch (com.ibm.sysmgmt.resource.collection.ResourceCollectionException ce) {
            _logger.log(Level.SEVERE,"Problems updating RCS",ce);
         } catch (com.ibm.sysmgmt.resource.caching.ResourceCachingException rce) {
            _logger.log(Level.SEVERE,"Problems updating RCS",rce);
         }     
        _logger.exiting(CLASSNAME,METHOD, groupResource);      
        return moid;
    }


    static long updatePowerUnitOutlet(com.ibm.aem.common.resource.PowerUnitOutlet data, 
                                      ResourceInstance pduResource) {

        // Stores an outlet's pending changes. pduResource is the owning unit's instance when the
        // caller has one. It then becomes the collection's context and, on a parent change, the
        // source of a contains link to the outlet. Returns the outlet's moid, updated from the
        // store's OID after a write; store exceptions are logged and the last known moid is
        // returned.
        final String METHOD = "updatePowerUnitOutlet";
        _logger.entering(CLASSNAME,METHOD, data);
                
        long moid = data.getMoid();
        com.ibm.sysmgmt.resource.caching.ResourceCachingService rcs =
             Activator.getResourceCachingService();

        com.ibm.sysmgmt.resource.collection.ResourceInstance outletResource = null;
        com.ibm.sysmgmt.resource.collection.ResourceInstance parentResource = null;
        com.ibm.sysmgmt.resource.collection.RelationshipInstance parentRelationship = null;
        com.ibm.sysmgmt.resource.collection.RelationshipInstance powerUnitRelationship = null;

        try {
            boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);

            if ( needRCScall ) {
                long startTime = System.currentTimeMillis();
            
                if ( data.getMoid() != -1 ) {
                    outletResource = ResourceAccess.getResourceInstance(data.getMoid(),ResourceType.IPDU_OUTLET);
                }
                else {
                    // A new outlet gets its DeviceID ("Child of <parent moid>:<name>"), outlet
                    // number, operating state, switchable and powered values at creation, so these
                    // are stored even if the change list lacks them. The change loop may then
                    // overwrite them, for example hiding OutletNumber on an EMR_UNIQUE_ID change.
                    outletResource = 
                        new com.ibm.sysmgmt.resource.collection.ResourceInstance(data.getName(),null,"PowerOutlet");
                    outletResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("DeviceID","Child of " + 
                                                                                                data.getParentMoid() + ":" +
                                                                                                data.getName(),1));

                    outletResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("OutletNumber",
                                                                                                data.getUniqueID(),  
                                                                                                1));
                    setOperatingStateProperty(data, outletResource);

                    outletResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("Switchable",
                                                                                                data.isSwitchable(), 15));
                    outletResource.setProperty(new com.ibm.sysmgmt.resource.collection.Property("Powered",
                                                                                                data.isPowered(), 15));
      
                }
            
                if ( outletResource == null ) {
                    ResourceAccess.logErrorWithTrace(data,"No ResourceInstance found for update of resource data");
                    _logger.exiting(CLASSNAME,METHOD, moid);      
                    return moid;
                }
            
                ArrayList<com.ibm.aem.common.resource.ResourceProperty> changedProperties =  
                    (ArrayList<com.ibm.aem.common.resource.ResourceProperty>) data.getProperties();
            
                if (changedProperties.size() > 0) {
                    for ( int propNum = 0; propNum < changedProperties.size(); propNum++ ){
                        com.ibm.sysmgmt.resource.collection.Property setProperty = null;
                    
                        switch (changedProperties.get(propNum).getType()) {
                        
                        case EMR_NAME:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("DisplayName",
                                                                                 data.getName(),
                                                                                 1);       
                            break;
                        case EMR_DESC:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Description",
                                                                                 data.getDescription(),1);       
                            break;
                        case EMR_UNIQUE_ID:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("OutletNumber",
                                                                                 data.getUniqueID(),  
                                                                                 1);
                            setProperty.setHidden(true);
                            break;
                        // Last-polled time and root moid produce no property. The collection is
                        // still written whenever the change list is not empty, even if these are
                        // its only entries.
                        case EMR_LAST_POLLED:    // NO RCS needed
                        case EMR_ROOTMOID:       // do nothing
                            break;

                        case EMR_INDEX:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("OutletIndex",
                                                                                 data.getIndex(),
                                                                                 6);
                            setProperty.setHidden(true);
                            break;

                        // A parent change links the group to the outlet with federates and, if
                        // pduResource was given, the unit to the outlet with contains. Both links
                        // need the group resource to exist; otherwise neither is made.
                        case EMR_PARENTMOID: 
                            parentResource =
                                ResourceAccess.getResourceInstance(data.getParentMoid(), ResourceType.IPDU_OUTLET_GROUP);
                        
                            if ( parentResource != null ) {
                                parentRelationship =
                                    new com.ibm.sysmgmt.resource.collection.RelationshipInstance(null,
                                                                                                 "federates");
                                parentRelationship.setSourceReference(parentResource);
                                parentRelationship.setTargetReference(outletResource);
                                parentRelationship.setRelationshipId(
                                    String.valueOf(System.identityHashCode(
                                                       parentRelationship))); 

                                if ( pduResource != null ) {
                                    powerUnitRelationship =
                                        new com.ibm.sysmgmt.resource.collection.RelationshipInstance(null,
                                                                                                     "contains");
                                    powerUnitRelationship.setSourceReference(pduResource);
                                    powerUnitRelationship.setTargetReference(outletResource);
                                    powerUnitRelationship.setRelationshipId(
                                        String.valueOf(System.identityHashCode(
                                                           powerUnitRelationship))); 
                                    
                                }
                            }         

                            break;

                        case OUTLET_SWITCHABLE:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Switchable",
                                                                                 data.isSwitchable(), 15);
                            break;
                        case OUTLET_POWERED:
                            setProperty = 
                                new com.ibm.sysmgmt.resource.collection.Property("Powered",
                                                                                 data.isPowered(), 15);
                            break;

                        case OPERATING_STATE:
                            // setOperatingStateProperty writes to outletResource directly, so
                            // setProperty stays null here.
                            setOperatingStateProperty(data, outletResource);
                            break;
                            
                        default:
                            if (_logger.isLoggable(Level.WARNING))
                                _logger.log(Level.WARNING,"This property was not handled " + changedProperties.get(propNum).getType().toString());
                        
                        }
                    
                        if ( setProperty != null ) {
                            outletResource.setProperty(setProperty);
                        }
                    }  

                    com.ibm.sysmgmt.resource.collection.ResourceCollection collection =    
                        new com.ibm.sysmgmt.resource.collection.ResourceCollection();

                    collection.setAllOrNothing(true);   
                    
                    collection.addResourceInstance("PowerOutlet", 
                                                   outletResource);  
              
                    if ( parentRelationship != null ) {
                        collection.addRelationshipInstance("federates",
                                                           parentRelationship);
                    }
                    
                    // The context is set whenever pduResource is given, even without a parent
                    // change; the contains relationship is added only if one was built.
                    if ( pduResource != null ) {
                         collection.setResourceCollectionContext(new ResourceCollectionContext(pduResource));
                        
                        if ( powerUnitRelationship != null )
                            collection.addRelationshipInstance("contains",
                                                               powerUnitRelationship);
                    }

                    rcs.updateResourceCollection(collection);
            
                    moid = Long.parseLong(outletResource.getProperty("OID").getValue());
                    data.setMoid(moid);
                }


                long elapsedTime = System.currentTimeMillis() - startTime;
                if ( _logger.isLoggable(ResourceAccess.performanceLogLevel) ) 
                    _logger.log(ResourceAccess.performanceLogLevel,"updatePowerUnitOutlet() rcs time ms: " + elapsedTime);

            }
        } catch (com.ibm.sysmgmt.resource.collection.ResourceCollectionException ce) {
            _logger.log(Level.SEVERE,"Problems updating RCS",ce);
        } catch (com.ibm.sysmgmt.resource.caching.ResourceCachingException rce) {
            _logger.log(Level.SEVERE,"Problems updating RCS",rce);
        }
        _logger.exiting(CLASSNAME,METHOD, outletResource);      
        return moid;

    }


    /*****************************************************
     * query methods
     ****************************************************/

    static IPDU queryIPDU(long moid, boolean returnChildren) {
        final String METHOD = "queryIPDU";
        
        if ( _logger.isLoggable(Level.FINER) ) 
            _logger.entering(CLASSNAME,METHOD, new Object[]{moid, returnChildren});
      
        // Returns null when no IPDU resource has this moid. Otherwise the unit is built through
        // createPowerUnit, whose result is an IPDU for that type, so the cast holds.
        // returnChildren decides whether outlet groups, outlets and sensors are loaded too.
        ResourceInstance pduResource = 
            ResourceAccess.getResourceInstance(moid,ResourceType.IPDU);
        if ( pduResource == null ) {
            _logger.exiting(CLASSNAME,METHOD,"null");
            return null;
        }
    
        IPDU pdu = (IPDU) IPDUAccess.createPowerUnit(pduResource,
                                                     ResourceType.IPDU,
                                                     returnChildren);      
        _logger.exiting(CLASSNAME,METHOD, pduResource);      
        return pdu;
    }

    static PowerUnitOutletGroup queryPowerUnitOutletGroup(long moid, long parentMoid, long rootMoid, boolean returnChildren) {
        final String METHOD = "queryPowerUnitOutletGroup";
        
        if ( _logger.isLoggable(Level.FINER) ) 
            _logger.entering(CLASSNAME,METHOD, new Object[]{moid, parentMoid, rootMoid, returnChildren});
      
        // Returns null when no outlet-group resource has this moid. A parentMoid of -1 means
        // unknown: the parent is then found through the contains relationship from a PowerUnit.
        // The root is set to the same value, because a group sits directly under its unit, and any
        // rootMoid passed in is replaced.
        ResourceInstance groupInstance = 
            ResourceAccess.getResourceInstance(moid,ResourceType.IPDU_OUTLET_GROUP);
        if ( groupInstance == null ) {
            _logger.exiting(CLASSNAME,METHOD,"null");
            return null;
        }

        if ( parentMoid == -1 ) {
            parentMoid =
                ResourceAccess.getRelatedMoid(groupInstance, "contains",
                                              "PowerUnit");
            rootMoid = parentMoid;
        }

        PowerUnitOutletGroup group =
            IPDUAccess.createPowerUnitOutletGroup(groupInstance,parentMoid,rootMoid,returnChildren);      
        _logger.exiting(CLASSNAME,METHOD, group);      
        return group;
    }

    /**
     * Returns the moid of the outlet with the lowest index in this outlet group.
     */
    static long queryOutletMoidForOutletGroup(long groupMoid) {
        // Loads the group with its outlets and keeps the moid of the outlet with the smallest
        // index; on ties, the first one seen wins. Example: indexes 3, 1, 2 give the moid of the
        // index-1 outlet. A missing group, or one with no outlets, yields -1.
        long outletMoid = -1;
        PowerUnitOutletGroup group = queryPowerUnitOutletGroup(groupMoid, -1, -1, true);
        if (group != null) {
            PowerUnitOutlet[] outlets = group.getOutlets();
            short outletIndex = -1;
            for (PowerUnitOutlet outlet : outlets) {
                if (outletIndex == -1 || outlet.getIndex() < outletIndex) {
                    outletIndex = outlet.getIndex();
                    outletMoid = outlet.getMoid();
                }
            }
        }
        return outletMoid;
    }
    
    static PowerUnitOutlet queryPowerUnitOutlet(long moid, long parentMoid, 
                                                long rootMoid) {
        final String METHOD = "queryPowerUnitOutlet";

        if ( _logger.isLoggable(Level.FINER) ) 
            _logger.entering(CLASSNAME,METHOD, new Object[]{moid, parentMoid, rootMoid});

        // Returns null when no outlet resource has this moid. With parentMoid -1, the owning group
        // is found through federates, and the root through that group's contains link to a
        // PowerUnit. If no group is found, both stay as passed.
        ResourceInstance outletInstance = 
            ResourceAccess.getResourceInstance(moid, ResourceType.IPDU_OUTLET);
        if ( outletInstance == null ) {
            _logger.exiting(CLASSNAME,METHOD, "null");
            return null;
        }
      
        if ( parentMoid == -1 ) {
            ResourceReference groupResource = 
                ResourceAccess.getRelatedReference(outletInstance, "federates", 
                                                   "PowerOutletGroup", "");

            if ( groupResource != null ) {
                parentMoid = groupResource.getInternalId();                
                rootMoid = 
                    ResourceAccess.getRelatedMoid(groupResource, "contains",
                                                  "PowerUnit");
            }
        }


        PowerUnitOutlet outlet =
            IPDUAccess.createPowerUnitOutlet(outletInstance,parentMoid,rootMoid);      
        _logger.exiting(CLASSNAME,METHOD, outlet);      
        return outlet;
    }


    /*****************************************************
     * create methods
     ****************************************************/
    static PowerUnit createPowerUnit(ResourceInstance powerUnit, ResourceType type, boolean returnChildren) {
        // Rebuilds an IPDU or UPS from a stored resource; any other type gives null. Each property
        // is read only if present, so missing ones keep the object's defaults. It then adds the
        // access point, service data, capabilities, software version, images, location and
        // references from related resources, and with returnChildren also the outlet groups and
        // sensors.
        final String METHOD = "createPowerUnit";
        
        _logger.entering(CLASSNAME,METHOD, powerUnit);
        Property property;
        PowerUnit returnPowerUnit;
        
        if ( type == ResourceType.IPDU )
            returnPowerUnit = new IPDU();
        else if ( type == ResourceType.UPS )
            returnPowerUnit = new UPS();
        else {
            _logger.exiting(CLASSNAME,METHOD, "null");
            return null;
        }
        
        // Initialize the IDs first
        property = powerUnit.getProperty("OID");
        // A power unit is its own root and MEP, so moid, root moid and MEP moid all take the OID.
        if (property != null) {
            long moid = Long.parseLong(property.getValue()); 
            returnPowerUnit.setMoid(moid);
            returnPowerUnit.setRootMoid(moid);
            returnPowerUnit.setMEPMoid(moid);
         }
         
        property = powerUnit.getProperty("DisplayName");
        if (property != null)
             returnPowerUnit.setName(property.getValue());
        property = powerUnit.getProperty("Description");
        if (property!= null)
            returnPowerUnit.setDescription(property.getValue());
        property = powerUnit.getProperty("UniqueID");
        if (property != null)
            returnPowerUnit.setUniqueID(property.getValue());
        property = powerUnit.getProperty("MachineType");
        if (property != null)
            returnPowerUnit.setMachineType(property.getValue());
        property = powerUnit.getProperty("Model");
        if (property != null)
            returnPowerUnit.setModel(property.getValue());
        property = powerUnit.getProperty("Manufacturer");
        if (property != null)
            returnPowerUnit.setManufacturer(property.getValue());
        property = powerUnit.getProperty("SerialNumber");
        if (property != null)
            returnPowerUnit.setSerial(property.getValue());
        property = powerUnit.getProperty("UnitIndex");
        if (property != null)
            returnPowerUnit.setIndex(new Short(property.getValue()));
        
        property = powerUnit.getProperty("CommunicationState");
        if ( property != null ) {
            // Communication and operating state are parsed as short values and turned back into
            // enum constants by their converters.
            returnPowerUnit.setCommunicationState(CommunicationState.convertToCommunicationState(new Short(property.getValue())));
        } 
        property = powerUnit.getProperty("OperatingState");
        if ( property != null ) {
            returnPowerUnit.setOperatingState(OperatingState.convertToOperatingState(new Short(property.getValue())));
        } 

        property = powerUnit.getProperty("SNMPOid");
        if ( property != null ) {
            returnPowerUnit.setSNMPOid(property.getValue());
        }
        property = powerUnit.getProperty("PowerFactor");
        if ( property != null ) {
            returnPowerUnit.setPowerFactor(Float.parseFloat(property.getValue()));
        }
        property = powerUnit.getProperty("AvailableModels");
        if ( property != null ) {
            // AvailableModels is read as the String[] object that updateIPDU writes, not as text.
            String[] models = (String[])property.getValueObject();
            if (models != null)
                returnPowerUnit.setAvailableModels(models);
        }
        property = powerUnit.getProperty("AmperageUsed");
        if ( property != null ) {
            returnPowerUnit.setAmperageUsed(Float.parseFloat(property.getValue()));
        }
        property = powerUnit.getProperty("AmperageCapacity");
        if ( property != null ) {
            returnPowerUnit.setAmperageCapacity(Float.parseFloat(property.getValue()));
        }

        // createAccessPoint returns the object to keep using, which is cast back to PowerUnit.
        returnPowerUnit = (PowerUnit)AccessPointAccess.createAccessPoint(returnPowerUnit,powerUnit);
        ResourceAccess.updateEMRServiceData(returnPowerUnit, powerUnit, true);
        
        ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(
            returnPowerUnit.getMoid(), powerUnit, false);
        returnPowerUnit.setResourceCapabilities(capabilities);
      
        // this section is for adding SoftwareVersion
        ResourceInstance software = 
            ResourceAccess.getRelatedResource(powerUnit,
                                              "installedOn","SoftwareInstallation","");

        // The software version comes from the SoftwareInstallation linked by installedOn, the same
        // resource updateIPDU maintains.
        if ( software != null ) {
            property = software.getProperty("Version"); 
            if ( property != null )
                returnPowerUnit.setSoftwareVersion(property.getValue());
        }
        // end of software version section
    
        // add the image references created from the services
        setERMImageReferences(returnPowerUnit,powerUnit);
    
        // Add Location 
        Location location = ResourceAccess.createLocation(powerUnit);        
        returnPowerUnit.setLocation(location);
        
        // add metering and cooling references
        returnPowerUnit = (PowerUnit) ResourceAccess.setMeteringReferences(returnPowerUnit, powerUnit);
        returnPowerUnit = (PowerUnit) ResourceAccess.setCoolingReferences(returnPowerUnit, powerUnit);
        // Supplied-device references are read from suppliesPowerTo only when the unit has no
        // power-metering children, the same condition updateIPDU uses when writing them.
        if (!ResourceAccess.queryUSMIpuHasPowerMeteringChildren(powerUnit.getResourceReference())) {
            returnPowerUnit = (PowerUnit) ResourceAccess.setResourceReferences(returnPowerUnit, powerUnit, "suppliesPowerTo");
        }
 
        ResourceAccess.getInstance().populateCachedValuesInEMR(returnPowerUnit);
        
        // Children get this unit's moid as both parent and root. Groups come from contains links
        // to PowerOutletGroup, and sensors from contains links to NumericSensor.
        if ( returnChildren ) {
            ResourceInstance[] outletGroups = 
                ResourceAccess.getRelatedResources(powerUnit,"contains",
                                                   "PowerOutletGroup");
            for ( int groupNum = 0; groupNum < outletGroups.length; groupNum++ ) {
                ResourceInstance group = outletGroups[groupNum];
                
                PowerUnitOutletGroup newGroup =
                    createPowerUnitOutletGroup(group,returnPowerUnit.getMoid(),returnPowerUnit.getMoid(),returnChildren);
                returnPowerUnit.addOutletGroup(newGroup);
            }  

            ResourceInstance[] sensors =
                ResourceAccess.getRelatedResources(powerUnit,"contains",
                                                   "NumericSensor");
            for ( int sensorNum = 0; sensorNum < sensors.length; sensorNum++ ) {
                ResourceInstance sensor = sensors[sensorNum];

                PhysicalSensor newSensor =
                    SensorAccess.createSensor(sensor);
                returnPowerUnit.addSensor(newSensor);
            }  
        }

        // The setters above may have recorded changes. Clearing them leaves the returned object
        // with an empty change list, so passing it back to an update method writes only changes
        // made afterwards.
        returnPowerUnit.clearAllProperties();
        _logger.exiting(CLASSNAME,METHOD, returnPowerUnit);      
        return returnPowerUnit;
    }

    private static com.ibm.aem.common.resource.PowerUnitOutletGroup
        createPowerUnitOutletGroup(com.ibm.sysmgmt.resource.collection.ResourceInstance group,
                                   long parentMoid, long rootMoid, boolean returnChildren) {
        // Rebuilds an outlet group with the given parent and root, reading each property only if
        // present and taking polling settings from the root through ResourceAccess. With
        // returnChildren, its outlets are loaded and the devices they supply become the group's
        // references; without it, the references come from the cache.
        final String METHOD = "createPowerUnitOutletGroup";
        
        if ( _logger.isLoggable(Level.FINER) ) 
            _logger.entering(CLASSNAME,METHOD, new Object[] {group, parentMoid, rootMoid, returnChildren});
        
        PowerUnitOutletGroup newGroup = new PowerUnitOutletGroup();
        com.ibm.sysmgmt.resource.collection.Property property;

        property = group.getProperty("OID");
        if (property != null)
            newGroup.setMoid(Long.parseLong(property.getValue()));        
        newGroup.setParentMoid(parentMoid);        
        newGroup.setRootMoid(rootMoid);        
        ResourceAccess.setPollingActiveIntervalFromRoot(newGroup);
    
        property = group.getProperty("DisplayName");
        if (property != null)
            newGroup.setName(property.getValue());
        property = group.getProperty("Description");
        if (property != null)
            newGroup.setDescription(property.getValue());
        property = group.getProperty("AmperageUsed");
        // Amperage values are parsed as int.
        if (property != null)
            newGroup.setAmperageUsed(Integer.parseInt(property.getValue()));
        property = group.getProperty("AmperageCapacity");
        if (property != null)
            newGroup.setAmperageCapacity(Integer.parseInt(property.getValue()));
        property = group.getProperty("GroupNumber");
        if (property != null)
            newGroup.setUniqueID(property.getValue());
        property = group.getProperty("GroupIndex");
        if (property != null)
            newGroup.setIndex(new Short(property.getValue()));
        property = group.getProperty("PowerFactor");
        if (property != null)
            newGroup.setPowerFactor(Float.parseFloat(property.getValue()));
        
        com.ibm.aem.common.dbservice.ResourceAccess.updateEMRPeakPower(newGroup, group);
        // Voltage
        property = group.getProperty("Voltage");
        // Without a stored Voltage, the group takes the global voltage setting; the -1.0 starting
        // value is always overwritten by that call.
        if (property != null) {
            newGroup.setVoltage(Float.parseFloat(property.getValue()));
        }
        else {
            // fall back to the global voltage setting
            float globalVal = -1.0F;
            globalVal = GlobalSettingsAccess.getInstance().getVoltage();
            newGroup.setVoltage(globalVal);
        }
        
        Location location = ResourceAccess.createLocation(group);        
        newGroup.setLocation(location);
        if ( returnChildren ) {        
            ResourceInstance[] outlets =
                ResourceAccess.getRelatedResources(group,"federates",
                                                   "PowerOutlet");
            for ( int outletNum = 0; outletNum < outlets.length; outletNum++ ) {
                ResourceInstance outlet = outlets[outletNum];

                PowerUnitOutlet newOutlet =
                    createPowerUnitOutlet(outlet, newGroup.getMoid(), rootMoid);
                newGroup.addOutlet(newOutlet);
                // Each outlet's suppliesPowerTo targets are merged into the group's references,
                // and the returned object replaces newGroup each time.
                newGroup = (PowerUnitOutletGroup)ResourceAccess.setResourceReferences(newGroup, outlet, "suppliesPowerTo");
            }  
        } else {
            // update resource references
            List<Long> resRefs = ResourceAccess.getInstance().getResourceReferencesFromCache(newGroup.getMoid());

            // A null list from the cache adds no references.
            for (int i =0; resRefs != null && i < resRefs.size(); i++) {
                newGroup.addResourceReference(resRefs.get(i));
            }
        }
        
        ResourceAccess.getInstance().populateCachedValuesInEMR(newGroup);
        
        newGroup.clearAllProperties();  
        _logger.exiting(CLASSNAME,METHOD,newGroup);
        return newGroup;
    }

    private static PowerUnitOutlet createPowerUnitOutlet(ResourceInstance outlet,
                                                         long parentMoid, long rootMoid) { 
        // Rebuilds an outlet with the given parent and root; polling settings follow the root.
        // Properties missing from the resource keep the object's defaults.
        final String METHOD = "createPowerUnitOutlet";

        if ( _logger.isLoggable(Level.FINER) ) 
            _logger.entering(CLASSNAME,METHOD, new Object[] {outlet, parentMoid, rootMoid});

        // initialise property
        PowerUnitOutlet newOutlet = new PowerUnitOutlet();   
        Property property;

        ///////////////////////////
        // initialise attributes                                          
        /////////////////////////// 
        property = outlet.getProperty("OID");
        if (property != null)
            newOutlet.setMoid(Long.parseLong(property.getValue()));           
        newOutlet.setParentMoid(parentMoid);
        newOutlet.setRootMoid(rootMoid);
        ResourceAccess.setPollingActiveIntervalFromRoot(newOutlet);
      
        property = outlet.getProperty("DisplayName");
        if (property != null)
            newOutlet.setName(property.getValue());     
        property = outlet.getProperty("Description");
        if (property != null)
            newOutlet.setDescription(property.getValue());
        property = outlet.getProperty("OutletNumber");
        if (property != null)
            newOutlet.setUniqueID(property.getValue());
        property = outlet.getProperty("OutletIndex");
        if (property != null)
            newOutlet.setIndex(new Short(property.getValue()));
        property = outlet.getProperty("Switchable");
        if (property != null) {
            // Boolean.parseBoolean gives true only for the text "true" in any letter case; any
            // other text gives false.
            newOutlet.setSwitchable(Boolean.parseBoolean(property.getValue()));
        }
        property = outlet.getProperty("Powered");
        if (property != null) {
            newOutlet.setPowered(Boolean.parseBoolean(property.getValue()));
        }
        property = outlet.getProperty("OperatingState");
        if ( property != null ) {
            newOutlet.setOperatingState(OperatingState.convertToOperatingState(new Short(property.getValue())));
        } 
        Location location = ResourceAccess.createLocation(outlet);        
        newOutlet.setLocation(location);
        
        ResourceAccess.getInstance().populateCachedValuesInEMR(newOutlet);
            
        newOutlet.clearAllProperties(); 
        _logger.exiting(CLASSNAME,METHOD, newOutlet);
        return newOutlet;
    }


    static void setUSMIImageReferences(com.ibm.aem.common.resource.SensorNode data,
                                              com.ibm.sysmgmt.resource.collection.ResourceInstance snResource,
                                              Vector<com.ibm.sysmgmt.resource.collection.ResourceInstance> imageResources) {
        // Collects Service instances into imageResources for image types the unit doesn't have
        // yet; existing services are not modified. A service is matched by a provides relationship
        // to a target named AEMImageData plus the image type. Example: type T on moid 12 gives
        // Name "AEMImageDataT" and ServiceName "AEMImageDataTfor12". data.getMoid() has to hold
        // the stored moid already for ServiceName to name the right unit.
        try {

            List<com.ibm.aem.common.resource.ImageReference> newImageReferences = data.getImageReferences();
            for ( com.ibm.aem.common.resource.ImageReference ref : newImageReferences ) {
                com.ibm.sysmgmt.resource.collection.ResourceReference serviceRef =
                    ResourceAccess.getRelatedReference(snResource,
                                                       "provides",
                                                       "Service","AEMImageData"+
                                                       ref.getImageType());

                if ( serviceRef == null ) {                  
                    com.ibm.sysmgmt.resource.collection.ResourceInstance service = null;

                    service =
                        new com.ibm.sysmgmt.resource.collection.ResourceInstance("AEMImageData"+
                                                                                 ref.getImageType(),null, "Service");

                    service.setProperty(new com.ibm.sysmgmt.resource.collection.Property("Name",
                                                                                         "AEMImageData"+
                                                                                         ref.getImageType(),1));
                    service.setProperty(new com.ibm.sysmgmt.resource.collection.Property("ServiceName",
                                                                                         "AEMImageData"+
                                                                                         ref.getImageType()+
                                                                                         "for"+
                                                                                         data.getMoid(),1));
                    service.setProperty(new com.ibm.sysmgmt.resource.collection.Property("FilePath",
                                                                                         ref.getFilePath(),1));
                    service.setProperty(new com.ibm.sysmgmt.resource.collection.Property("BundleID",
                                                                                         ref.getBundleID(),1));    
                    service.setProperty(new com.ibm.sysmgmt.resource.collection.Property("ImageType",
                                                                                         ref.getImageType().toString(),1));
                    imageResources.add(service);
                }  
            }
        }       
        catch (ResourceCollectionException ce) {
                // A failure while setting properties is logged and ends the loop; services built
                // before it stay in imageResources for the caller to write.
                _logger.log(Level.SEVERE,"Problems updating RCS",ce);
        }

    }

    static void setERMImageReferences(com.ibm.aem.common.resource.SensorNode sensorNode,
                                      com.ibm.sysmgmt.resource.collection.ResourceInstance snResource) {
        // Rebuilds image references from every Service the node provides whose Name starts with
        // AEMImageData; other services are ignored. ImageType.valueOf needs the stored text to
        // match a constant name exactly and throws IllegalArgumentException otherwise, so the
        // toString() value written by setUSMIImageReferences round-trips only while that enum
        // keeps its default toString.
        ResourceInstance[] imageServices =
            ResourceAccess.getRelatedResources(snResource, "provides",
                                               "Service"); 
        for ( com.ibm.sysmgmt.resource.collection.ResourceInstance  service : imageServices ) {
            com.ibm.sysmgmt.resource.collection.Property property = 
                service.getProperty("Name");
            if ( property != null && 
                 property.getValue().startsWith("AEMImageData") ) {  
            
                // create the ImageReference
                ImageReference imageRef = new ImageReference();
                property = service.getProperty("FilePath");
                if ( property != null )
                    imageRef.setFilePath(property.getValue());
                property = service.getProperty("BundleID");
                if ( property != null )
                    imageRef.setBundleID(property.getValue());
                property = service.getProperty("ImageType");
                if ( property != null ) {
                    ImageType type = ImageType.valueOf(property.getValue());

                    imageRef.setImageType(type);  
                }

                // Clears the change list the setters may have filled, as the create methods do for
                // their objects.
                imageRef.clearAllProperties();
                sensorNode.addImageReference(imageRef);
            }
        }
    }

    private static void setOperatingStateProperty(PowerUnitOutlet data,
                                                  ResourceInstance outletResource) throws ResourceCollectionException {
        // Only the resetting and not-available states are stored as a visible short value. Any
        // other state, including null, is written as a hidden property with a null value,
        // replacing any earlier state.
        OperatingState operatingState = data.getOperatingState();
        Property operatingStateProperty = null;

        if (operatingState == OperatingState.OPERATING_STATE_RESETTING ||
            operatingState == OperatingState.OPERATING_STATE_NOT_AVAILABLE) {
            operatingStateProperty = 
                    new Property("OperatingState", data.getOperatingState().getShort(),
                                                                 10);
            operatingStateProperty.setHidden(false);
        }
        else {
            operatingStateProperty = new Property("OperatingState", null,
                                                  10);
            operatingStateProperty.setHidden(true);
        }
        outletResource.setProperty(operatingStateProperty);
    }

}
