package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.Blade;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems.\n\n\n")
public class ResourceAccess {
    /**
     * Hashtable to hold cached data for EnergyManagedResource's. Key is Moid,
     * value is CachedResourceData.
     */
    private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();

    /**
     * Hashtable to hold notifiers. Key is EMR moid, value is Arraylist of notifiers
     */
    private static Hashtable<Long, ArrayList<ResourceChangeNotifierHelper>> _resourceChangesMap = new Hashtable<Long, ArrayList<ResourceChangeNotifierHelper>>();

    /**
     * Flag to allow notifier to update itself
     */
    private static boolean _isNotifierEnabled = true;

    public static Hashtable<EnergyManagedResource.ResourceType, String> emrToUSMIMap;

    // Queue-related variables
    private static int _maxPoolThreadsSize;

    private static QueueBatch _theResourceAccessThreadQueue;

    private static long _totalResourceAccessThreadQueueElementsAdd;

    private static long _totalResourceAccessThreadQueueElementsRemove;

    private static long _totalResourceAccessThreadQueueElementsChange;

    private static final Logger _logger;

    static Property genUSMIVoltageProp(ResourceInstance resource, EnergyManagedResource data) {
        Property ret = null;
        // Global default voltage
        float globalVal = -1;
        globalVal = GlobalSettingsAccess.getInstance().getVoltage();

        try {
            String usmiVoltagePropName = "Voltage";
            Float usmiVoltageValue = null;
            float voltage = -1;
            // Sensors publish under "InputVoltage"; every other type keeps "Voltage", and only
            // sensors and outlet groups read a voltage, so all other types keep -1.
            if (data.getType() == EnergyManagedResource.ResourceType.SENSOR) {
                usmiVoltagePropName = "InputVoltage";
                PhysicalSensor sensor = (PhysicalSensor) data;
                voltage = sensor.getVoltage();
            } else if (data.getType() == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP) {
                PowerUnitOutletGroup outletGroup = (PowerUnitOutletGroup) data;
                voltage = outletGroup.getVoltage();
            }

            // The name always holds one of the two literals at this point, so the USMI property is
            // always looked up.
            if (usmiVoltagePropName != null) {
                Property usmiVoltageProp = resource.getProperty(usmiVoltagePropName);
                if (usmiVoltageProp != null) {
                    // Assumes the stored value is a parsable float string; a non-numeric value
                    // throws NumberFormatException, which the catch below does not cover.
                    usmiVoltageValue = new Float(usmiVoltageProp.getValue());
                }
            }
            // Emit an explicit voltage only when this resource has its own value (-1 means unset)
            // and it differs from the global default or from what the USMI property already holds;
            // e.g. global 230, own 230, USMI 208 gives an explicit 230 so the stale 208 is
            // overwritten.
            if ((voltage != -1)
                    && ((globalVal != voltage) || ((usmiVoltageValue != null) && (!usmiVoltageValue.equals(new Float(voltage)))))) {
                ret = new Property(usmiVoltagePropName, voltage, 13);
            } else {
                // The name-only property is built when the resource has no voltage of its own or
                // it matches the global default and the USMI value.
                ret = new Property(usmiVoltagePropName, 13);
            }
        } catch (ResourceCollectionException ce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", ce);
        }
        return ret;
    }

    static Property genUSMIPowerFactorProp(ResourceInstance resource, ResourceData data) {
        Property ret = null;
        float globalVal = -1;
        globalVal = GlobalSettingsAccess.getInstance().getPowerFactor();
        Property usmiPowerFactorProp = resource.getProperty("PowerFactor");
        Float usmiPowerFactorValue = null;
        if (usmiPowerFactorProp != null) {
            // The USMI property is read before the try, so a non-numeric stored value escapes this
            // method as NumberFormatException.
            usmiPowerFactorValue = new Float(usmiPowerFactorProp.getValue());
        }
        // The cast fails with ClassCastException if the data is not an EnergyManagedResource.
        EnergyManagedResource emr = (EnergyManagedResource) data;

        try {
            // Same rule as the voltage: -1 means the resource has no power factor of its own, and
            // an explicit value is written only if it differs from the global default or the
            // current USMI value.
            if ((emr.getPowerFactor() != -1)
                    && ((globalVal != emr.getPowerFactor()) || ((usmiPowerFactorValue != null) && (!usmiPowerFactorValue.equals(new Float(
                            emr.getPowerFactor())))))) {
                ret = new Property("PowerFactor", emr.getPowerFactor(), 13);
            } else {
                ret = new Property("PowerFactor", 13);
            }
        } catch (ResourceCollectionException ce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", ce);
        }
        return ret;
    }

    /**
     * Generates the USMI property for the polling (metering) interval.
     */
    static Property genUSMIPollingIntervalProp(ResourceInstance resource, ResourceData data) {
        Property ret = null;
        int globalVal = -1;
        globalVal = GlobalSettingsAccess.getInstance().getPollingInterval();
        Property usmiPollingProp = resource.getProperty("MeteringInterval");
        Long usmiPollingValue = null;
        if (usmiPollingProp != null) {
            // The stored value is expected to be a Long; any other type fails this cast.
            usmiPollingValue = (Long) usmiPollingProp.getValueObject();
        }
        EnergyManagedResource emr = (EnergyManagedResource) data;

        try {
            // A resource's own interval always wins, even when it equals the global value.
            if (emr.getPollingInterval() != -1) {
                ret = new Property("MeteringInterval", Long.valueOf(emr.getPollingInterval()), 11);
            } else if ((emr.getPollingInterval() == -1) || ((usmiPollingValue == null))) {
                ret = new Property("MeteringInterval", globalVal, 11);
            }
        } catch (ResourceCollectionException ce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", ce);
        }
        return ret;
    }

    /**
     * For the given moids, gets the oldest (smallest) TimeLastPolled across all of those members. This is for a compound power set.
     * Returns -1 if none was found.
     */
    public static int getOldestTimeLastPolled(long[] moids) {
        // MAX_VALUE is a sentinel for "nothing smaller seen"; an empty array leaves it untouched
        // and yields -1.
        int timeLastPolled = Integer.MAX_VALUE;
        for (int i = 0; i < moids.length; i++) {
            int curTimeLastPolled = ResourceAccess.getInstance().getTimeLastPolledFromCache(moids[i]);
            // A cached -1 is also smaller than any real time, so one member without a poll time
            // makes the whole result -1.
            if (curTimeLastPolled < timeLastPolled) {
                timeLastPolled = curTimeLastPolled;
            }
        }
        if (timeLastPolled == Integer.MAX_VALUE) {
            timeLastPolled = -1;
        }
        return timeLastPolled;
    }

    /**
     * Logs an exception with a stack trace.
     * 
     * @param msg An error message to be logged
     */
    public static void logErrorWithTrace(EnergyManagedResource emr, String msg) {
        // The exception is thrown and caught at once only so the log record carries the current
        // stack trace.
        try {
            String eMsg = msg;
            if (emr != null) {
                eMsg += " for emr: " + emr;
            }
            throw new Exception(eMsg);
        } catch (Exception e) {
            _logger.log(Level.SEVERE, "Error: ", e);
        }
    }

    /**
     * Gets the direct children of the given resource.
     */
    static List<EnergyManagedResource> getChildren(EnergyManagedResource data) {

        ArrayList<EnergyManagedResource> children = new ArrayList<EnergyManagedResource>();
        // Types not listed here fall to the default and get an empty list, never null.
        switch (data.getType()) {
            case BLADE_CENTER: {
                BladeCenter bc = (BladeCenter) data;
                BladeCenterSlot[] slots = bc.getBladeCenterSlots();
                // Slots, power domains and blade servers are all added, so a blade can appear both
                // here and under its slot when a caller walks the tree.
                for (int mx = 0; mx < slots.length; mx++) {
                    children.add(slots[mx]);
                }
                BladeCenterPowerDomain[] bcpd = bc.getBladeCenterPowerDomains();
                for (int x = 0; x < bcpd.length; x++) {
                    children.add(bcpd[x]);
                }
                BladeServer[] blades = bc.getBladeServers();
                for (int x = 0; x < blades.length; x++) {
                    children.add(blades[x]);
                }
                break;
            }
            case RACK_SERVER:
            case BLADE_SERVER: {
                Server server = (Server) data;
                long hostingServerMoid = server.getMoid();
                EnergyManagedResource.HypervisorType hostingServerHypervisorType = server.getHypervisorType();
                ServerCapabilities hostingServerCapabilities = server.getServerCapabilities();

                // The hosting server's own moid, hypervisor type and capabilities are passed so
                // the LPARs are resolved against this server.
                Server[] virtualServers = server.getLparServers(hostingServerMoid, hostingServerHypervisorType, hostingServerCapabilities);
                for (Server vServer : virtualServers) {
                    // Null entries are skipped with a warning rather than added, so callers can
                    // rely on no null children for servers.
                    if (vServer == null) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "getChildren: server (" + server.getMoid() + ") -- " + "a virt server in the getVirtualServers() result is null, not adding to child list!");
                        }
                    } else {
                        children.add(vServer);
                    }
                }

                // A processor pool moid without a resolvable pool only logs a warning; the pool is
                // then missing from the children.
                if (server.getProcessorPoolMoid() != null) {
                    ProcessorPool serverPP = ((Server) data).getProcessorPool();
                    if (serverPP == null) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "getChildren: server (" + server.getMoid() + ") " + "PP moid (" + server.getProcessorPoolMoid() + ") " + "found, but getProcessorPool() returned null!");
                        }
                    } else {
                        children.add(serverPP);
                    }
                }
                Expansion[] expansions = server.getExpansions();
                for (Expansion exp : expansions) {
                    if (exp == null) {
                        if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "getChildren: server (" + server.getMoid() + ") -- " + "an expansion in the getExpansions() result is null, not adding to child list!");
                        }
                    } else {
                        children.add(exp);
                    }
                }
                break;
            }

            case BLADE_CENTER_POWER_DOMAIN: {
                BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain) data;
                BladeCenterSlot[] slots = bcpd.getBladeCenterSlots();
                for (int mx = 0; mx < slots.length; mx++) {
                    children.add(slots[mx]);
                }
                break;
            }
            case BLADE_CENTER_SLOT: {
                BladeCenterSlot slot = (BladeCenterSlot) data;
                Blade blade = slot.getBlade();
                if (blade != null) {
                    // The slot type decides the cast: a blade server slot holds a BladeServer,
                    // anything else is treated as a BladeModule, and a mismatch throws
                    // ClassCastException.
                    if (slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER) {
                        BladeServer server = (BladeServer) blade;
                        children.add(server);
                        // A twin blade server shares the slot and is added right after the primary
                        // blade.
                        if (slot.getTwinBladeServer() != null) {
                            children.add(slot.getTwinBladeServer());
                        }
                    } else {
                        BladeModule module = (BladeModule) blade;
                        children.add(module);
                    }
                }
                break;
            }
            case UPS: // intentional fall-through
            case IPDU: {
                PowerUnit myIPDU = (PowerUnit) data; // to retrieve outletgroups
                PowerUnitOutletGroup[] outletgroups = myIPDU.getOutletGroups();
                for (int x = 0; x < outletgroups.length; x++) {
                    children.add(outletgroups[x]);
                }
                // Sensors are children too
                PhysicalSensor[] sensors = myIPDU.getSensors();
                for (int senNum = 0; senNum < sensors.length; senNum++) {
                    children.add(sensors[senNum]);
                }
                break;
            }
            case IPDU_OUTLET_GROUP: {
                PowerUnitOutletGroup outletGroup = (PowerUnitOutletGroup) data;
                PowerUnitOutlet[] outlets = outletGroup.getOutlets();
                for (int y = 0; y < outlets.length; y++) {
                    children.add(outlets[y]);
                }
                break;
            }
            case COMM_AGENT: {
                CommAgent commAgent = (CommAgent) data;
                SensorNode[] nodes = commAgent.getSensorNodes();
                for (int j = 0; j < nodes.length; j++) {
                    children.add(nodes[j]);
                }
                break;
            }
            case METERING_UNIT: {
                // Sensors are children too
                SensorNode sn = (SensorNode) data;
                PhysicalSensor[] sensors = sn.getSensors();
                for (int senNum = 0; senNum < sensors.length; senNum++) {
                    children.add(sensors[senNum]);
                }
                break;
            }
            case GATEWAY: {
                Gateway gateway = (Gateway) data;
                AccessPoint[] ap = gateway.getResources();
                for (int j = 0; j < ap.length; j++) {
                    children.add(ap[j]);
                }
                break;
            }
            case ZHYBRID: {
                ZHybrid zh = (ZHybrid) data;
                if (null != zh.getZCEC()) {
                    children.add(zh.getZCEC());
                }

                // Unlike the other cases, null entries in the zBC array are added as they are.
                children.addAll(Arrays.asList(zh.getZBCs()));
                break;
            }
            default:
                break;
        }
        return children;
    }

    /**
     * Turns notifiers on or off using this as a global.
     */
    public static void setNotifiersEnabled(boolean enabled) {
        _isNotifierEnabled = enabled;
    }

    /**
     * @return Flag for whether the Notifiers are enabled or not.
     */
    public static boolean isNotifiersEnabled() {
        return _isNotifierEnabled;
    }

    /**
     * Clears the cached resource data.
     */
    public void clearCache() {
        // A new table is assigned instead of calling clear(), so a thread still holding the old
        // table keeps reading consistent but stale data.
        _cachedDataMap = new Hashtable<Long, CachedResourceData>();
    }

    /**
     * Gets the notifier array for the given Moid
     */
    public ArrayList<ResourceChangeNotifierHelper> getNotifiers(long emrMoid) {
        // Returns null when no notifier list was ever registered for this moid.
        return _resourceChangesMap.get(emrMoid);
    }
    
    /**
	 * Resource Access Queue Stats
	 */
	public static String dump() {
		StringBuilder sb = new StringBuilder();
		sb.append("AEM Resource Access Thread Queue\n");
		sb.append("Max number of queue threads: "
				+ _maxPoolThreadsSize + '\n');
		sb.append("Number of queue elements: "
				+ _theResourceAccessThreadQueue.elements() + '\n');
		sb.append("Total number of queue elements for add: "
				+ _totalResourceAccessThreadQueueElementsAdd + '\n');
		sb.append("Total number of queue elements for remove: "
				+ _totalResourceAccessThreadQueueElementsRemove + '\n');
		sb.append("Total number of queue elements for change: "
				+ _totalResourceAccessThreadQueueElementsChange + '\n');
		// The grand total is the sum of the three per-operation counters, not the current queue
		// length printed above.
		sb.append("Total number of queue elements: "
				+ (_totalResourceAccessThreadQueueElementsAdd
						+ _totalResourceAccessThreadQueueElementsRemove + _totalResourceAccessThreadQueueElementsChange)
				+ "\n\n");
		return sb.toString();
	}

	/**
	 * Order is not kept: the list is rebuilt in HashSet iteration order, and duplicates are judged
	 * by ResourceReference equals/hashCode.
	 */
	static void removeDuplicate(ArrayList<ResourceReference> arrayList) {
		HashSet<ResourceReference> hash = new HashSet<ResourceReference>(arrayList);
		arrayList.clear();
		arrayList.addAll(hash);
	}
	
	private static boolean hasIPMIrsap(ResourceInstance[] rsap) {
		boolean returnValue = false;
		// Check for IPMI
		for (int i = 0; (rsap != null && i < rsap.length); i++) {
			ResourceInstance curRSAP = rsap[i];
			Property accessTypeProp = curRSAP.getProperty("AccessType");
			if (accessTypeProp != null) {
				String accessTypeVal = accessTypeProp.getValue();
				// The match is case-sensitive; only the exact value "IPMI" counts.
				if (accessTypeVal.equals("IPMI")) {
					returnValue = true;
					break;
				}
			}
		}
		return returnValue;
	}
	
	/**
     * Gets the moids of the resources of the target type that are related to the
     * resource with the given moid, without duplicates.
     */
	static List<Long> getRelatedMoidsByType(long moid, EnergyManagedResource.ResourceType targetType) {
		List<Long> relatedMoids = new ArrayList<Long>();

		// A target type with no USMI mapping yields an empty list without querying the cache
		// service.
		String tgtUSMItype = emrToUSMIMap.get(targetType);
		String resourceUSMItype = emrToUSMIMap
				.get(ResourceAccess.getInstance().getResourceTypeFromCache(moid));

		if (tgtUSMItype != null) {
			ResourceListCriteria criteria = new ResourceListCriteria();
			ResourceFilter resultsFilter = new ResourceFilter(tgtUSMItype);
			ResourceFilter resourceFilter = new ResourceFilter(resourceUSMItype);
			// The internal id narrows the source filter to exactly this one resource.
			resourceFilter.addInternalId(moid);

			// results filter has relationship filter clause
			RelationshipFilterClause relClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
			// clause has a relationship filter
			RelationshipFilter rel = new RelationshipFilter("");
			// relationship has a resource filter to identify the given resource
			rel.setResourceFilter(resourceFilter);

			// Add relationships to relationship clause
			relClause.addRelationshipFilter(rel);
			resultsFilter.addRelationshipFilterClause(relClause);
			criteria.addResourceFilter(resultsFilter);
			try {
				ResourceCachingService rcs = (ResourceCachingService) Activator.getResourceCachingService();
				ResourceReference[] resourceReferences = rcs.getResourceReferences(criteria);
				for (int i = 0; (resourceReferences != null && i < resourceReferences.length); i++) {
					ResourceReference ref = resourceReferences[i];
					relatedMoids.add(ref.getInternalId());
				}
			} catch (Exception e) {
				_logger.log(Level.SEVERE, "Problems querying RCS", e);
			}
		}
		// Removing duplicates this way also drops the order returned by the cache service.
		HashSet<Long> hash = new HashSet<Long>(relatedMoids);
		relatedMoids.clear();
		relatedMoids.addAll(hash);
		return relatedMoids;
	}
	
	static List<Long> getRelatedMoidsByRelationship(long moid, EnergyManagedResource.RelationshipType relationshipType) {
		List<Long> relatedMoids = new ArrayList<Long>();
		String resultUSMItype = null;
		String resourceUSMItype = emrToUSMIMap
				.get(ResourceAccess.getInstance().getResourceTypeFromCache(moid));
		String relType = null;
		// Relationship types not listed leave the result type null, so the method returns an empty
		// list.
		switch (relationshipType) {
		case POWERING:
			resultUSMItype = "PowerOutlet";
			relType = "suppliesPowerTo";
			break;
		case SUPPLYING_POWER:
			resultUSMItype = "PowerUnit";
			relType = "suppliesPowerTo";
			break;
		case COOLING:
			resultUSMItype = "CoolingUnit";
			relType = "cools";
			break;
		case METERING:
			resultUSMItype = "NumericSensor";
			relType = "appliesTo";
			break;
		default:
			break;
		}
		if (resultUSMItype != null) {
			ResourceListCriteria criteria = new ResourceListCriteria();
			ResourceFilter resultsFilter = new ResourceFilter(resultUSMItype);
			ResourceFilter resourceFilter = new ResourceFilter(resourceUSMItype);
			resourceFilter.addInternalId(moid);

			// With a single relationship filter, UNION and INTERSECTION select the same set.
			RelationshipFilterClause relClause = new RelationshipFilterClause(RelationshipFilterClause.UNION);
			RelationshipFilter rel = new RelationshipFilter(relType);
			// The given resource is set as the target of the relationship, so results are the
			// sources, e.g. outlets that supply power to it for POWERING.
			rel.setTargetResourceFilter(resourceFilter);

			// Add relationships to clause
			relClause.addRelationshipFilter(rel);
			resultsFilter.addRelationshipFilterClause(relClause);
			criteria.addResourceFilter(resultsFilter);

			try {
				ResourceCachingService rcs = (ResourceCachingService) Activator.getResourceCachingService();
				ResourceReference[] resourceReferences = rcs.getResourceReferences(criteria);
				for (int i = 0; (resourceReferences != null && i < resourceReferences.length); i++) {
					ResourceReference ref = resourceReferences[i];
					relatedMoids.add(ref.getInternalId());
				}
			} catch (Exception e) {
				_logger.log(Level.SEVERE, "Problems querying RCS", e);
			}
		}
		// Remove duplicate moids
		HashSet<Long> hash = new HashSet<Long>(relatedMoids);
		relatedMoids.clear();
		relatedMoids.addAll(hash);
		return relatedMoids;
	}
	
	/**
     * For the given EMR's moid, gets its root's poll interval and the IsPollingActive flag from the cache, and sets it in the EMR object. If its rootMoid is itself,
     * does nothing.
     */
    public static void setPollingActiveIntervalFromRoot(EnergyManagedResource emr) {
        // Get the root
        long rootMoid = emr.getRootMoid();
        // A root resource is its own source of these settings, so nothing is copied.
        if (rootMoid == emr.getMoid()) {
            return;
        }
        Boolean isActive = ResourceAccess.getInstance().isPollingActiveFromCache(rootMoid);
        // A null means the root's flag is not cached, and the EMR keeps its current value.
        if (isActive != null) {
            emr.setPollingActive(isActive);
        }
        int pollingInterval = ResourceAccess.getInstance().getPollingIntervalFromCache(rootMoid);
        // When the root has no cached interval, the global polling interval is used instead, so
        // the EMR never keeps its old interval.
        if (pollingInterval != -1) {
            emr.setPollingInterval(pollingInterval);
        } else {
            int globalVal = -1;
            globalVal = GlobalSettingsAccess.getInstance().getPollingInterval();
            emr.setPollingInterval(globalVal);
        }
    }
}
