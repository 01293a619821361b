/*
 * Converts resources left in an older data layout after an upgrade from release 4.1, reshaping
 * their relationships in the resource caching service (RCS). One shared handler is created once by
 * setUpgradeRelease and then fetched by getInstance; only when the recorded release is
 * UPGRADE_FROM_41 do migrateResource and migrateGroups do any work. migrateResource dispatches on
 * the resource type to a per-type routine, which reads related references through ResourceAccess,
 * uses providesAemService to check for a link to an AEM EnergyManagementService, and commits its
 * relationship changes as one all-or-nothing ResourceCollection update. A cooling device is
 * instead replaced by a new CoolingUnit resource, and its relationships, polling data, statistics
 * and logged events are moved to the new MOID. A static list of MOIDs under migration keeps two
 * threads from migrating the same resource at once.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.event.EventUtils;
import com.ibm.aem.common.polling.StatisticalManager;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.properties.DeleteableProperty;
import com.ibm.usmi.services.events.IEvent;
import com.ibm.usmi.services.events.IEventRouterService;
import com.ibm.usmi.services.events.extended.IEventLogService;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.tivoli.twg.alertmgr.TWGEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
        "\n\nLicensed Materials - Property of IBM\n\n" +
                "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
                "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class MigrationHandler {

    /**
     * Resource type of the devices a gateway "uses" that migrateGateway replaces with
     * CoolingUnits; also used as a skip type and a replace type when relationships are copied to
     * the new unit.
     */
    public static final String USMI_COOLING_DEVICE = "CoolingDevice";

    /**
     * Relationship type between sensors and a metering unit that migrateMeteringUnit deletes and
     * replaces with a "controls" link running the other way.
     */
    private static final String USMIREL_CONTROLLED_BY = "controlledBy";

    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice"); //$NON-NLS-N$

    /**
     * The one handler for the class; written once by setUpgradeRelease, and both reads and the
     * write happen while holding _instanceMutex.
     */
    private static MigrationHandler _instance = null;
    private static Object _instanceMutex = new Object();
    /**
     * MOIDs claimed by migrateResource; static, so shared by every caller, and the list object
     * itself is the lock for the check-then-add in migrateResource.
     */
    private static ArrayList<Long> _inProgressMoids = new ArrayList<Long>();

    /**
     * Filled on first use by getRCS rather than in the constructor.
     */
    private ResourceCachingService _rcs = null;

    /**
     * Only UPGRADE_FROM_41 makes need42Migration return true; with UPGRADE_NONE every public
     * migrate method returns at once.
     */
    public static enum UpgradeRelease {
        UPGRADE_NONE,
        UPGRADE_FROM_41,
    }

    private UpgradeRelease _upgradeRelease = UpgradeRelease.UPGRADE_NONE;

    /**
     * Private, so the only way to build a handler is through setUpgradeRelease.
     */
    private MigrationHandler(UpgradeRelease upgradeRelease) {
        _upgradeRelease = upgradeRelease;

        if (_logger.isLoggable(Level.FINE) && upgradeRelease != UpgradeRelease.UPGRADE_NONE) {
            _logger.log(Level.FINE, "MigrationHandler", "ctor - upgrade release " + upgradeRelease); //$NON-NLS-N$
        }
    }

    /**
     * Creates the handler with the given release on the first call and returns it; every later
     * call throws RuntimeException, even with the same value, so the release level cannot change
     * once set. The throw sits after the synchronized block and is reached only when _instance was
     * already set.
     */
    public static MigrationHandler setUpgradeRelease(UpgradeRelease upgradeRelease) {
        synchronized (_instanceMutex) {
            if (_instance == null) {
                _instance = new MigrationHandler(upgradeRelease);
                return _instance;
            }
        }

        throw new RuntimeException("Upgrade release level already set");
    }

    /**
     * Throws RuntimeException until setUpgradeRelease has run, so that call must come first during
     * startup.
     */
    public static MigrationHandler getInstance() {
        synchronized (_instanceMutex) {
            if (_instance != null) {
                return _instance;
            }
        }

        throw new RuntimeException("Upgrade release level has not been set");
    }

    /**
     * True while the MOID is in the in-progress list; entries are added by migrateResource and
     * removed there only by a later call that finds a known cached resource type for that MOID.
     */
    public static boolean moidBeingMigrated(long moid) {
        return _inProgressMoids.contains(moid);
    }

    /**
     * The migration steps in this class apply only when the handler was created with
     * UPGRADE_FROM_41.
     */
    private boolean need42Migration() {
        return (_upgradeRelease == UpgradeRelease.UPGRADE_FROM_41);
    }

    private ResourceCachingService getRCS() {
        if (_rcs == null) {
            _rcs = Activator.getResourceCachingService();
        }

        return _rcs;
    }

    /**
     * Per-resource entry point. It claims the MOID under the list lock, then, outside the lock,
     * resolves the reference and dispatches by type: PowerUnit to migratePDU, Rack to migrateRack,
     * PortController to migrateMeteringUnit with container validation, and OperatingSystem to
     * migrateGateway. Other types, or a MOID with no reference, change nothing.
     */
    public void migrateResource(long moid) {
        if (!need42Migration()) {
            return;
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "MigrationHandler", "migrateResource " + moid); //$NON-NLS-N$
        }

        // Migration checks are rather involved, don't want multiple threads messing things up

        boolean migrationHandled = false;
        // Three outcomes under the lock: a known cached type removes the MOID from the list and
        // stops; a listed MOID means another thread holds it, so this call stops; otherwise this
        // call claims it. For example, two threads calling with MOID 42 while the cache says
        // UNKNOWN: the first adds 42 and goes on, the second finds 42 listed and returns.
        synchronized (_inProgressMoids) {
            // A known resource type in the cache means the resource was already migrated
            if (ResourceAccess.getInstance().getResourceTypeFromCache(moid) != EnergyManagedResource.ResourceType.UNKNOWN) {
                // Boxing explicitly makes this remove(Object), which deletes the matching value
                // rather than the element at an index.
                _inProgressMoids.remove(Long.valueOf(moid));
                migrationHandled = true;
            } else if (_inProgressMoids.contains(moid)) {
                migrationHandled = true; // a racing thread
            } else {
                _inProgressMoids.add(moid);
            }
        }

        if (migrationHandled) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "MigrationHandler", "migrateResource(handled) - exit "); //$NON-NLS-N$
            }

            return;
        }

        // Runs outside the lock; the claimed MOID, not the lock, is what keeps a second caller for
        // the same resource from reaching this point.
        ResourceReference resourceReference = ResourceAccess.getResourceReference(moid, null);
        if (resourceReference != null) {
            String resourceType = resourceReference.getResourceType();

            if (resourceType.equals("PowerUnit")) {
                migratePDU(moid, resourceReference);
            } else if (resourceType.equals("Rack")) {
                migrateRack(moid, resourceReference);
            } else if (resourceType.equals("PortController")) {
                migrateMeteringUnit(moid, resourceReference);
            } else if (resourceType.equals("OperatingSystem")) {
                migrateGateway(moid, resourceReference);
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateResource - exit "); //$NON-NLS-N$
        }
    }

    /**
     * Deletes the group with ID ALL_AEM_RESOURCES_GROUP if it exists, only for an upgrade from
     * 4.1; a missing group is a no-op, and any failure is logged at SEVERE and not rethrown.
     */
    public void migrateGroups() {
    	
    	if (!need42Migration()) {
            return;
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateGroups - entry ");
        }

        	IGroupService groupService = Activator.getGroupService(true);
	         try{
	            IGroup group = groupService.getByGroupID("ALL_AEM_RESOURCES_GROUP");
	            if(group != null){
	            	// The group is marked deletable through a DeleteableProperty before delete is
	            	// called on it.
	            	group.setProperty(new DeleteableProperty(true, Locale.US, null));
	            	group.delete();         
	            }
	         } catch(Exception e) {
	             _logger.log(Level.SEVERE, "migrateGroups() : Cannot delete the Group ALL_AEM_RESOURCES_GROUP", e); //$NON-NLS-N$
	         }        	        
        
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateGroups - exit ");
        }
    }
    
    // Relate the PDU directly to the resources powered through its outlets or its power monitoring sensors

    private void migratePDU(long moid, ResourceReference pduReference) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migratePDU - entry "); //$NON-NLS-N$
        }

        if (providesAemService(pduReference.getInternalId(), "PowerUnit")) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "MigrationHandler", "migratePDU " + pduReference.getResourceName()); //$NON-NLS-N$
            }

            ResourceCollection collection = new ResourceCollection();
            // The batch is flagged all-or-nothing, so the relationships are committed together as
            // one RCS update.
            collection.setAllOrNothing(true); 

            ResourceReference[] outlets = ResourceAccess.getRelatedReferences(pduReference, "contains", "PowerOutlet");
            for (int i = 0; i < outlets.length; i++) {
                ResourceReference outletReference = outlets[i];

                // Each outlet-to-resource link is mirrored as a PDU-to-resource link; the outlet
                // links are not marked for removal and stay as they are.
                ResourceReference[] poweredResources = ResourceAccess.getRelatedReferences(outletReference, "suppliesPowerTo", "");
                for (int j = 0; j < poweredResources.length; j++) {
                    ResourceReference poweredReference = poweredResources[j];

                    RelationshipInstance PduToResourceRel = new RelationshipInstance(null, "suppliesPowerTo");
                    PduToResourceRel.setSourceReference(pduReference);
                    PduToResourceRel.setTargetReference(poweredReference);
                    collection.addRelationshipInstance(PduToResourceRel.getRelationshipId(), PduToResourceRel);

                    if (_logger.isLoggable(Level.FINE)) {
                        _logger.log(Level.FINE, "MigrationHandler", "migratePDU: outlet powering " + poweredReference.getResourceName()); //$NON-NLS-N$
                    }
                }
            }

            ResourceInstance[] sensors = ResourceAccess.getRelatedResources(pduReference, "contains", "NumericSensor");
            for (int i = 0; i < sensors.length; i++) {
                ResourceInstance sensorInstance = sensors[i];

                // Sensors without a SensorType property are skipped; the value is parsed as a
                // short, and a non-numeric value throws NumberFormatException, which is not caught
                // in this method.
                Property typeProperty = sensorInstance.getProperty("SensorType");
                if (typeProperty != null) {
                    PhysicalSensor.SensorType sensorType = PhysicalSensor.SensorType.convertToSensorType(Short.valueOf(typeProperty.getValue()));
                    if (PhysicalSensor.isPowerMonitoringSensor(sensorType)) {
                        // Only sensors classed as power monitoring count, and every resource a
                        // sensor "appliesTo" is treated as powered by the PDU.
                        ResourceReference[] poweredResources = ResourceAccess.getRelatedReferences(sensorInstance, "appliesTo", "");
                        for (int j = 0; j < poweredResources.length; j++) {
                            ResourceReference poweredReference = poweredResources[j];

                            RelationshipInstance PduToResourceRel = new RelationshipInstance(null, "suppliesPowerTo");
                            PduToResourceRel.setSourceReference(pduReference);
                            PduToResourceRel.setTargetReference(poweredReference);
                            collection.addRelationshipInstance(PduToResourceRel.getRelationshipId(), PduToResourceRel);

                            if (_logger.isLoggable(Level.FINE)) {
                                _logger.log(Level.FINE, "MigrationHandler", "migratePDU: sensor powering " + poweredReference.getResourceName()); //$NON-NLS-N$
                            }
                        }
                    }
                }
            }

            // An RCS failure is logged and swallowed, so migrateResource still returns normally.
            try {
                getRCS().updateResourceCollection(collection);
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "migratePDU(): Problems accessing RCS", e); //$NON-NLS-N$
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migratePDU - exit"); //$NON-NLS-N$
        }
    }

    /**
     * The rack itself is not checked for the AEM service; instead every server contained in each
     * of the rack's frames is checked, and each one that provides it gets a direct assignedTo link
     * from the rack. The existing frame containment is left untouched, and the update is sent even
     * when no server qualified.
     */
    private void migrateRack(long moid, ResourceReference rackReference) {
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "MigrationHandler", "migrateRack " + rackReference.getResourceName()); //$NON-NLS-N$
        }

        ResourceCollection collection = new ResourceCollection();
        collection.setAllOrNothing(true); 

        ResourceReference[] frames = ResourceAccess.getRelatedReferences(rackReference, "contains", "PhysicalFrame");
        for (int i = 0; i < frames.length; i++) {
            ResourceReference frameReference = frames[i];

            ResourceReference[] servers = ResourceAccess.getRelatedReferences(frameReference, "contains", "Server");
            for (int j = 0; j < servers.length; j++) {
                ResourceReference serverReference = servers[j];

                if (providesAemService(serverReference.getInternalId(), "Server")) {
                    RelationshipInstance RackToServerRel = new RelationshipInstance(null, "assignedTo");
                    RackToServerRel.setSourceReference(rackReference);
                    RackToServerRel.setTargetReference(serverReference);
                    collection.addRelationshipInstance(RackToServerRel.getRelationshipId(), RackToServerRel);
                }
            }
        }

        try {
            getRCS().updateResourceCollection(collection);
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "migrateRack(): Problems accessing RCS", e); //$NON-NLS-N$
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateRack - exit"); //$NON-NLS-N$
        }
    }

    /**
     * Runs only when the operating system provides the AEM service; it then migrates every cooling
     * device and every metering unit the gateway "uses". The check uses the moid argument, while
     * the related lookups go through the reference.
     */
    private void migrateGateway(long moid, ResourceReference gatewayReference) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateGateway - entry "); //$NON-NLS-N$
        }

        if (providesAemService(moid, "OperatingSystem")) {
            if (_logger.isLoggable(Level.FINE)) {
                _logger.log(Level.FINE, "MigrationHandler", "migrateGateway " + gatewayReference.getResourceName()); //$NON-NLS-N$
            }

            ResourceReference[] coolingDeviceReferences = ResourceAccess.getRelatedReferences(gatewayReference, "uses", USMI_COOLING_DEVICE);
            for (int i = 0; i < coolingDeviceReferences.length; i++) {
                ResourceReference coolingDeviceReference = coolingDeviceReferences[i];

                // migrateCoolingDevice reloads the device by MOID and makes its own container
                // check before changing anything.
                migrateCoolingDevice(coolingDeviceReference.getInternalId());
            }

            ResourceReference[] meteringUnitReferences = ResourceAccess.getRelatedReferences(gatewayReference, "uses", "PortController");
            for (int i = 0; i < meteringUnitReferences.length; i++) {
                ResourceReference meteringUnitReference = meteringUnitReferences[i];

                // Passes false, so the metering unit's container is not checked; the gateway's AEM
                // check above is what admits these units.
                migrateMeteringUnit(meteringUnitReference.getInternalId().longValue(), meteringUnitReference, false);
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateGateway - exit"); //$NON-NLS-N$
        }
    }

    /**
     * Used from migrateResource, where the metering unit is reached directly rather than through a
     * gateway, so its container is always validated.
     */
    private void migrateMeteringUnit(long moid, ResourceReference meteringUnitReference) {
        migrateMeteringUnit(moid, meteringUnitReference, true);
    }

    /**
     * Reverses the sensor links of one metering unit: each sensor-to-unit controlledBy link is
     * marked for removal and a unit-to-sensor controls link is added, all in one batch. With
     * validation on, a unit that is not contained by a GenericNetworkDevice providing the AEM
     * service is left unchanged, and the early return also skips the exit log.
     */
    private void migrateMeteringUnit(long moid, ResourceReference meteringUnitReference, boolean validateAemResource) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateMeteringUnit - entry "); //$NON-NLS-N$
        }

        if (validateAemResource) {
            ResourceReference containerReference = ResourceAccess.getRelatedReference(meteringUnitReference, "contains", "GenericNetworkDevice", "");
            if (containerReference == null || !providesAemService(containerReference.getInternalId(), "GenericNetworkDevice")) {
                return;
            }
        }

        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "MigrationHandler", "migrateMeteringUnit " + meteringUnitReference.getResourceName()); //$NON-NLS-N$
        }

        ResourceCollection collection = new ResourceCollection();
        collection.setAllOrNothing(true); 

        ResourceReference[] sensors = ResourceAccess.getRelatedReferences(meteringUnitReference, USMIREL_CONTROLLED_BY, "NumericSensor");
        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "MigrationHandler", "migrateMeteringUnit: sensor count " + sensors.length); //$NON-NLS-N$
        }

        for (int i = 0; i < sensors.length; i++) {
            ResourceReference sensorReference = sensors[i];

            // The instance to delete names the sensor as source and the metering unit as target.
            RelationshipInstance muToSensorRel = new RelationshipInstance(null, USMIREL_CONTROLLED_BY);
            muToSensorRel.setSourceReference(sensorReference);
            muToSensorRel.setTargetReference(meteringUnitReference);
            // Existence false turns this entry into a removal when the collection is applied.
            muToSensorRel.setExistence(false);
            collection.addRelationshipInstance(muToSensorRel.getRelationshipId(), muToSensorRel);

            // Despite the variable name, this link runs from the metering unit to the sensor.
            RelationshipInstance SensorToMuRel = new RelationshipInstance(null, "controls");
            SensorToMuRel.setSourceReference(meteringUnitReference);
            SensorToMuRel.setTargetReference(sensorReference);
            collection.addRelationshipInstance(SensorToMuRel.getRelationshipId(), SensorToMuRel);
        }

        try {
            getRCS().updateResourceCollection(collection);
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "migrateMeteringUnit(): Problems accessing RCS", e); //$NON-NLS-N$
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateMeteringUnit - exit"); //$NON-NLS-N$
        }
    }

    // A cooling device whose container provides the AEM service is replaced by a new CoolingUnit;
    // its relationships, polling data, statistics and events are moved to the new resource

    private void migrateCoolingDevice(long cdevMoid) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateCoolingDevice - entry "); //$NON-NLS-N$
        }

        ResourceInstance coolingDeviceInstance = ResourceAccess.getResourceInstance(cdevMoid, null);
        if (coolingDeviceInstance == null) {
            return;
        }

        ResourceInstance containerInstance = ResourceAccess.getRelatedResource(coolingDeviceInstance, "contains", "GenericNetworkDevice", "");
        if (containerInstance == null) {
            return;
        }


        if (_logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "MigrationHandler", "migrateCoolingDevice " + coolingDeviceInstance.getResourceName()); //$NON-NLS-N$
        }

        Property property = containerInstance.getProperty("OID");
        // This lookup is outside the try block, so a missing OID property or a non-numeric value
        // throws out of the method instead of being logged.
        long containerMoid = Long.parseLong(property.getValue());

        if (providesAemService(containerMoid, "GenericNetworkDevice")) {
            try {
            		
            	if (_logger.isLoggable(Level.FINE)) {
            		_logger.log(Level.FINE, "MigrationHandler", "migrateCoolingDevice " + coolingDeviceInstance.getResourceName() + " -- getting events based on ME so can migrate them later"); //$NON-NLS-N$
            	}
            	
            	// 1st get the events based on the cooling device ME so we can migrate them later
            	List<Long> cdevMoidInList = new ArrayList<Long>();
            	// getByID takes a list of IDs, so the single device MOID is wrapped in one.
            	cdevMoidInList.add(cdevMoid);
            	IManageableElementService meService = Activator.getManageableElementService(true);
        		List<IManageableElement> cdevMEList = meService.getByID(cdevMoidInList);
        		IEventLogService eventLogService = Activator.getEventLogService(true);
            	List<IEvent> coolingDeviceEvents = eventLogService.getEvents(Locale.getDefault(), 0, 0, null, cdevMEList);
            	
	                if (_logger.isLoggable(Level.FINE)) {
	                    _logger.log(Level.FINE, "MigrationHandler", "migrateCoolingDevice " + coolingDeviceInstance.getResourceName() + " -- migrating relationships"); //$NON-NLS-N$
	                }

                // Get the device information and the cooling device and container relationships,
                //  delete the cooling device, create a CoolingUnit and add new relationships
                //  to/from the new resource

                CoolingUnit coolingUnit = getCoolingDeviceInfo(cdevMoid, coolingDeviceInstance, containerInstance);

                List<RelationshipInstance> coolingUnitRelationships = getRelationships(cdevMoid);
                List<RelationshipInstance> containerRelationships = getRelationships(containerMoid);
                // The CoolingUnit is created and the relationships copied above are replayed
                // against it before the cooling device is removed, so a failure leaves the device.
                ResourceReference coolingUnitReference = createCoolingUnit(coolingUnit);
                long newMoid = coolingUnitReference.getInternalId();

                // First pass copies the device's own links to the new unit, leaving out any that
                // touch a GenericNetworkDevice or an OperatingSystem; ends of type CoolingDevice
                // are replaced by the new unit.
                ArrayList<String> skipResourceTypes = new ArrayList<String>();
                skipResourceTypes.add("GenericNetworkDevice");
                skipResourceTypes.add("OperatingSystem");
                addRelationships(coolingUnitReference, coolingUnitRelationships, skipResourceTypes, USMI_COOLING_DEVICE);
                // Removes the device together with every relationship read for it, including the
                // skipped container and OS links.
                deleteResource(coolingDeviceInstance, coolingUnitRelationships);

                // Second pass copies the container's links, leaving out those that touch any
                // CoolingDevice, and puts the new unit in place of the container end.
                skipResourceTypes = new ArrayList<String>();
                skipResourceTypes.add(USMI_COOLING_DEVICE);
                addRelationships(coolingUnitReference, containerRelationships, skipResourceTypes, "GenericNetworkDevice");

                // Delete the container now that its relationships have been moved
                deleteResource(containerInstance, containerRelationships);

                if (_logger.isLoggable(Level.FINE)) {
                    _logger.log(Level.FINE, "MigrationHandler", "migrateCoolingDevice " + coolingDeviceInstance.getResourceName() + " -- migrating data"); //$NON-NLS-N$
                }

                // Move polling data and cached statistics to the new MOID

                PollingAccess.getInstance().removeOrMigratePollingData(cdevMoid, newMoid);
                // Both data moves use the old and new MOIDs, so they must follow
                // createCoolingUnit, which supplies newMoid.
                StatisticalManager.migrateMoidInStatsCache(cdevMoid, newMoid);

                // Re-queue the cooling device events against the new resource
                IEventRouterService eventRouterService = Activator.getEventRouterService(true);
                if (eventRouterService != null) {
                	// Component type and category are worked out once for the new MOID and applied
                	// to every moved event.
                	String newCompType = EventUtils.getComponentType(newMoid);
                	String[] newCompCategory = EventUtils.getComponentCategory(newCompType);
                	
                	// Each event is removed from the log, given the new MEID and component fields,
                	// then queued again; an event that is not a TWGEvent throws
                	// ClassCastException, which the catch below logs. If no router service is
                	// returned, the events are not moved.
                	for (IEvent curEvent : coolingDeviceEvents) {
                		eventLogService.deleteEvent(curEvent);
                		curEvent.setMEID(newMoid);
                		((TWGEvent)curEvent).setComponentType(newCompType);
                		((TWGEvent)curEvent).setComponentCategory(newCompCategory);
                		EventsDbHandler.changeMoidAndResetDirectorEventID(curEvent);
                		eventRouterService.queueEvent(curEvent);
                	}                	
                }
            } catch (Exception e) {
                _logger.log(Level.SEVERE, "migrateCoolingDevice(): Problems accessing RCS", e); //$NON-NLS-N$
            }
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "migrateCoolingDevice - exit"); //$NON-NLS-N$
        }
    }

    /**
     * Builds the CoolingUnit that createCoolingUnit writes; a missing property leaves that field
     * unset. The access URL is the DeviceID with the leading name and one separator character
     * removed: name "CDU1" and DeviceID "CDU1 abc" give substring(5), which is "abc", and
     * createCoolingUnit later rebuilds "CDU1 abc" from them.
     */
    private CoolingUnit getCoolingDeviceInfo(long cdevMoid, ResourceInstance coolingDeviceInstance, ResourceInstance containerInstance) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "getCoolingDeviceInfo - entry "); //$NON-NLS-N$
        }

        CoolingUnit coolingUnit = new CoolingUnit();

        Property property = coolingDeviceInstance.getProperty("DisplayName");
        if (property != null) {
            coolingUnit.setName(property.getValue());
        }

        property = coolingDeviceInstance.getProperty("Description");
        if (property != null) {
            coolingUnit.setDescription(property.getValue());
        }

        property = coolingDeviceInstance.getProperty("UniqueID");
        if (property != null) {
            coolingUnit.setUniqueID(property.getValue());
        }

        property = containerInstance.getProperty("MachineType");
        if (property != null) {
            coolingUnit.setMachineType(property.getValue());
        }

        property = containerInstance.getProperty("Model");
        if (property != null) {
            coolingUnit.setModel(property.getValue());
        }

        property = containerInstance.getProperty("SerialNumber");
        if (property != null) {
            coolingUnit.setSerial(property.getValue());
        }

        property = coolingDeviceInstance.getProperty("DeviceID");
        if (property != null) {
            String deviceID = property.getValue();
            String accessURL = deviceID.substring(coolingUnit.getName().length() + 1);
            coolingUnit.setAccessURL(accessURL);
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "getCoolingDeviceInfo - exit"); //$NON-NLS-N$
        }

        return coolingUnit;
    }

    /**
     * Collects every relationship with the MOID as source, then every one with it as target, using
     * two RCS queries and returning both results in one list. Query failures propagate to the
     * caller as ResourceCachingException.
     */
    private List<RelationshipInstance> getRelationships(long moid) throws ResourceCachingException {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "getRelationships - entry "); //$NON-NLS-N$
        }

        ArrayList<RelationshipInstance> relationships = new ArrayList<RelationshipInstance>();
        RelationshipListCriteria criteria = null;

        // Source relationships

        criteria = new RelationshipListCriteria();
        RelationshipFilter sourceRelationshipFilter = new RelationshipFilter("");
        ResourceFilter sourceFilter = new ResourceFilter("");
        sourceFilter.addInternalId(moid);
        sourceRelationshipFilter.setSourceResourceFilter(sourceFilter);
        criteria.addRelationshipFilter(sourceRelationshipFilter);

        RelationshipInstance[] sourceCoolingUnitRelationships = getRCS().getRelationships(criteria);
        relationships.addAll(Arrays.asList(sourceCoolingUnitRelationships));

        // Target relationships

        criteria = new RelationshipListCriteria();
        RelationshipFilter targeteRelationshipFilter = new RelationshipFilter("");
        ResourceFilter targetFilter = new ResourceFilter("");
        targetFilter.addInternalId(moid);
        targeteRelationshipFilter.setTargetResourceFilter(targetFilter);
        criteria.addRelationshipFilter(targeteRelationshipFilter);

        RelationshipInstance[] targetCoolingUnitRelationships = getRCS().getRelationships(criteria);
        relationships.addAll(Arrays.asList(targetCoolingUnitRelationships));

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "getRelationships - exit "); //$NON-NLS-N$
        }

        return relationships;
    }

    /**
     * Marks each given relationship and then the resource itself for removal and applies them in
     * one all-or-nothing update. The caller's relationship objects are changed in place, and any
     * RCS failure propagates.
     */
    private void deleteResource(ResourceInstance resourceInstance, List<RelationshipInstance> relationships) throws ResourceCachingException {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "deleteResource - entry "); //$NON-NLS-N$
        }

        ResourceCollection collection = new ResourceCollection();
        collection.setAllOrNothing(true); 

        Iterator<RelationshipInstance> i = relationships.iterator();
        while (i.hasNext()) {
            RelationshipInstance relationship = i.next();

            relationship.setExistence(false);
            collection.addRelationshipInstance(relationship.getRelationshipId(), relationship);
        }

        resourceInstance.setExistence(false);
        collection.addResourceInstance(resourceInstance.getResourceType(), resourceInstance);

        getRCS().updateResourceCollection(collection);

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "deleteResource - exit "); //$NON-NLS-N$
        }
    }

    /**
     * Writes one new CoolingUnit resource from the gathered fields. Its instance name, Name and
     * DisplayName are all the unit name, and DeviceID and SystemId are both the name, a space and
     * the access URL. The reference is read from the instance after the update, and the caller
     * takes the new MOID from it.
     */
    private ResourceReference createCoolingUnit(CoolingUnit coolingUnit) throws ResourceCachingException, ResourceCollectionException {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "createCoolingUnit - entry "); //$NON-NLS-N$
        }

        ResourceCollection collection = new ResourceCollection();
        collection.setAllOrNothing(true); 

        ResourceInstance coolingUnitInstance = new ResourceInstance(coolingUnit.getName(), "", "CoolingUnit");
        coolingUnitInstance.setProperty(new Property("Name", coolingUnit.getName(), 1));
        coolingUnitInstance.setProperty(new Property("DeviceID", coolingUnit.getName() + " " + coolingUnit.getAccessURL(), 1));
        coolingUnitInstance.setProperty(new Property("SystemId", coolingUnit.getName() + " " + coolingUnit.getAccessURL(), 1));
        coolingUnitInstance.setProperty(new Property("DisplayName", coolingUnit.getName(), 1));
        coolingUnitInstance.setProperty(new Property("Description", coolingUnit.getDescription(), 1));
        coolingUnitInstance.setProperty(new Property("UniqueID", coolingUnit.getUniqueID(), 1));
        coolingUnitInstance.setProperty(new Property("MachineType", coolingUnit.getMachineType(), 1));
        coolingUnitInstance.setProperty(new Property("Model", coolingUnit.getModel(), 1));
        coolingUnitInstance.setProperty(new Property("SerialNumber", coolingUnit.getSerial(), 1));
        collection.addResourceInstance("CoolingUnit", coolingUnitInstance);

        getRCS().updateResourceCollection(collection);

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "createCoolingUnit - exit "); //$NON-NLS-N$
        }

        return coolingUnitInstance.getResourceReference();
    }

    /**
     * For each relationship that touches none of the skip types, builds a new relationship of the
     * same type with one end moved to the cooling unit: the source if its type equals
     * replaceResourceType, otherwise the target. For example, a uses link from a gateway to a
     * CoolingDevice, with replace type CoolingDevice, becomes a uses link from the gateway to the
     * new unit. The original instances are not added to the batch.
     */
    private void addRelationships(ResourceReference coolingUnitReference, List<RelationshipInstance> relationships, ArrayList<String> skipResourceTypes, String replaceResourceType) throws ResourceCachingException {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "addRelationships - entry "); //$NON-NLS-N$
        }

        ResourceCollection collection = new ResourceCollection();
        collection.setAllOrNothing(true); 

        Iterator<RelationshipInstance> i = relationships.iterator();
        while (i.hasNext()) {
            RelationshipInstance relationship = i.next();
            // The caller's list objects are changed in place here. Their existence flag is
            // cleared again when deleteResource removes the old resource afterwards.
            relationship.setExistence(true);

            ResourceReference sourceReference = relationship.getSourceReference();
            ResourceReference targetReference = relationship.getTargetReference();

            String sourceType = sourceReference.getResourceType();
            String targetType = targetReference.getResourceType();

            // A match on either end skips the relationship, so no link to a skipped type is
            // copied.
            if (skipResourceTypes.contains(sourceType) || skipResourceTypes.contains(targetType)) {
                continue;
            }

            if (sourceType.equals(replaceResourceType)) {
                sourceReference = coolingUnitReference;
            } else {
                // Any relationship whose source is not of the replace type gets the new unit as
                // its target instead.
                targetReference = coolingUnitReference;
            }

            RelationshipInstance relationshipInstance = new RelationshipInstance(null, relationship.getRelationshipType());
            relationshipInstance.setSourceReference(sourceReference);
            relationshipInstance.setTargetReference(targetReference);
            collection.addRelationshipInstance(relationshipInstance.getRelationshipId(), relationshipInstance);
        }

        getRCS().updateResourceCollection(collection);

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "addRelationships - exit "); //$NON-NLS-N$
        }
    }

    /**
     * Asks the RCS for resources of the given type with this internal ID that have a provides link
     * to an EnergyManagementService whose ServiceType is AEMServiceData, and answers true when at
     * least one matches. A query error is logged and reported as false, so the caller then skips
     * migrating that resource.
     */
    private boolean providesAemService(long moid, String resourceType) {
        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "providesAemService - entry "); //$NON-NLS-N$
        }

        ResourceListCriteria criteria = new ResourceListCriteria();

        ResourceFilter aemResourceFilter = new ResourceFilter(resourceType);
        aemResourceFilter.addInternalId(moid);

        RelationshipFilterClause serviceClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
        RelationshipFilter providesRelationship = new RelationshipFilter("provides");
        ResourceFilter serviceFilter = new ResourceFilter("EnergyManagementService", null, "ServiceType='AEMServiceData'");
        providesRelationship.setTargetResourceFilter(serviceFilter);
        serviceClause.addRelationshipFilter(providesRelationship);
        aemResourceFilter.addRelationshipFilterClause(serviceClause);

        criteria.addResourceFilter(aemResourceFilter);

        try {
            // Only the count of matches is used; zero matches falls through to the false result.
            if (getRCS().getResourceReferences(criteria).length != 0) {
                if (_logger.isLoggable(Level.FINER)) {
                    _logger.log(Level.FINER, "MigrationHandler", "providesAemService(true) - exit "); //$NON-NLS-N$
                }

                return true;
            }
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "providesAemService(): Problems querying RCS", e); //$NON-NLS-N$
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.log(Level.FINER, "MigrationHandler", "providesAemService(false) - exit "); //$NON-NLS-N$
        }

        return false;
    }    
}
