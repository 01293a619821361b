package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceListUpdateI;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.UPS;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;
import com.tivoli.twg.libs.TWGOpSysEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import java.util.Enumeration;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipListCriteria;
import com.ibm.usmi.services.group.IGroup;
import com.ibm.usmi.services.group.IGroupService;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.resource.SwitchDevice;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.aem.common.resource.BladeCenter.AcousticMode;
import com.ibm.aem.common.resource.BladeCenter.AcousticState;
import com.ibm.aem.common.resource.BladeCenter.RedundancyMode;
import com.ibm.aem.common.resource.CappingSavingsCapableI;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource.ConnectionType;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.Server.ServerType;
import java.util.Date;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.Flags;
import com.ibm.sysmgmt.resource.collection.BitMask;
import java.util.Arrays;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.Blade;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import java.util.Iterator;

@Copyright(value = "\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class ResourceAccess {

    // polling intervals for different types of resources
    private static final int STORAGE_DEVICE_POLLING_INTERVAL_DEFAULT = 15;

    private static final int ZHYBRID_POLLING_INTERVAL_DEFAULT = 10;

    private static final int BLADE_CENTER_POLLING_INTERVAL_DEFAULT = 10;

    // contains the cached data
    private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();

    // contains a list of MOIDs that have recently been deleted
    private static Set<Long> _deletedMoids = new HashSet<Long>();

    private static Vector<Long> _groupMoids = new Vector<Long>();

    // an array of objects that want to be notified when the start or stop metering list has changed
    private static ArrayList<ResourceListUpdateI> _resourceListUpdates = new ArrayList<ResourceListUpdateI>();

    // each list is a list of object that want to be notified when a change happens to the resource that corresponds to the key values for each list
    private static Hashtable<Long, ArrayList<ResourceChangeNotifierHelper>> _resourceChangesMap = new Hashtable<Long, ArrayList<ResourceChangeNotifierHelper>>();

    private static boolean _isNotifierEnabled = true;

    // map of resource types to USMI class names
    public static Hashtable<EnergyManagedResource.ResourceType, String> emrToUSMIMap;
    public static Hashtable<String, EnergyManagedResource.ResourceType> usmiToEmrMap;

    // thread group for AEM threads
    private static ThreadGroup _aemThreadGroup = null;

    private static int _timeBeforeThreadDie = 36000;

    // defaults to 10; the system property com.ibm.aem.common.dbservice.ResourceAccess.maxThreads overrides the maximum number of threads in this pool
    private static int _maxPoolThreadsSize = Integer.getInteger("com.ibm.aem.common.dbservice.ResourceAccess.maxThreads", 10);

    // the QueueBatch holding the data objects and processing
    private static QueueBatch _theResourceAccessThreadQueue = new QueueBatch("AEMResourceAccessQueue", _maxPoolThreadsSize, true, _timeBeforeThreadDie);

    // metrics for _theResourceAccessThreadQueue
    private static long _totalResourceAccessThreadQueueElementsAdd = 0;

    private static long _totalResourceAccessThreadQueueElementsRemove = 0;

    private static long _totalResourceAccessThreadQueueElementsChange = 0;

    // true if it is ok to poll chassis when is is possible that resource discovery has not been run against that chassis
    private static boolean _isAllowChassisPollingWithDiscoveryNotDone = Boolean.getBoolean("com.ibm.aem.polling.dbservice.ResourceAccess.allowPollingWithoutDiscoveryCheck");

    static {

        // make the thread group that AEM threads will be put into

        _aemThreadGroup = new ThreadGroup("AEMResourceAccessThreadsGroup") {

            @Override
            public void uncaughtException(Thread thrd, Throwable excpt) {
                // ThreadDeath is passed on to the default handling, which ignores it; every other
                // throwable is logged.
                if (excpt instanceof ThreadDeath) {
                    super.uncaughtException(thrd, excpt); // normally, ThreadDeath error is handled silently, so let ThreadGroup handle it

                } else {
                    // not ThreadDeath error, log it
                    TWGOpSysEvent.logUnhandledException(getName(), thrd, excpt);

                    // A VirtualMachineError, such as running out of memory, stops the whole JVM
                    // with status -1 rather than leaving it running in an unknown state.
                    if (excpt instanceof VirtualMachineError) {
                        System.exit(-1);
                    }
                }
            }
        };

        // Several resource types share one USMI class name, for example UPS and IPDU both map to
        // PowerUnit and four types map to Server, so the reverse map cannot invert this one and
        // lists only names that map back to a single type.
        emrToUSMIMap = new Hashtable<EnergyManagedResource.ResourceType, String>();

        emrToUSMIMap.put(EnergyManagedResource.ResourceType.BLADE_CENTER, "SystemChassis");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN, "PowerDomain");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT, "Slot");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.BLADE_SERVER, "Server");

        emrToUSMIMap.put(EnergyManagedResource.ResourceType.IPDU, "PowerUnit");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, "PowerOutletGroup");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.IPDU_OUTLET, "PowerOutlet");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.SENSOR, "NumericSensor");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.METERING_UNIT, "PortController");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.UPS, "PowerUnit");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.COOLING_UNIT, "CoolingUnit");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.GATEWAY, "OperatingSystem");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.COMM_AGENT, "GenericNetworkDevice");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.RACK, "Rack");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.SYSTEM_Z, "Server");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.RACK_SERVER, "Server");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.METERED_DEVICE, "LogicalModule");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.STORAGE_DEVICE, "StorageSubsystem");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.SWITCH_DEVICE, "Switch");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.PROCESSOR_POOL, "ResourcePool");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.VIRTUAL_SERVER, "Server");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.ZHYBRID, "HybridSystem");
        emrToUSMIMap.put(EnergyManagedResource.ResourceType.EXPANSION, "Chassis");

        // Names missing from this map, such as Server or PowerUnit, give null on lookup.
        usmiToEmrMap = new Hashtable<String, EnergyManagedResource.ResourceType>();

        usmiToEmrMap.put("PowerOutletGroup", EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP);
        usmiToEmrMap.put("PowerOutlet", EnergyManagedResource.ResourceType.IPDU_OUTLET);
        usmiToEmrMap.put("SystemChassis", EnergyManagedResource.ResourceType.BLADE_CENTER);
        usmiToEmrMap.put("Slot", EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT);
        usmiToEmrMap.put("PowerDomain", EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN);

        usmiToEmrMap.put("NumericSensor", EnergyManagedResource.ResourceType.SENSOR);
        usmiToEmrMap.put("Rack", EnergyManagedResource.ResourceType.RACK);
        usmiToEmrMap.put("CoolingUnit", EnergyManagedResource.ResourceType.COOLING_UNIT);
        usmiToEmrMap.put("PortController", EnergyManagedResource.ResourceType.METERING_UNIT);
        usmiToEmrMap.put("StorageSubsystem", EnergyManagedResource.ResourceType.STORAGE_DEVICE);
        usmiToEmrMap.put("Switch", EnergyManagedResource.ResourceType.SWITCH_DEVICE);
        usmiToEmrMap.put("HybridSystem", EnergyManagedResource.ResourceType.ZHYBRID);
        usmiToEmrMap.put("Chassis", EnergyManagedResource.ResourceType.EXPANSION);
    }

    public enum RelationshipSource {

        IS_PARENT, IS_CHILD;
    }

    // allows for logical REMOVE of resource or relationship
    public enum WhatToRemove {

        REMOVE_RELATIONSHIP, REMOVE_RESOURCE;
    }

    public static ThreadGroup getAEMThreadGroup() {
        return _aemThreadGroup;
    }

    // logger for the ResourceAccess class
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.ResourceAccess";
    private static final Logger _logger = Logger.getLogger(CLASSNAME);

    static Level performanceLogLevel = Level.FINEST;

    /////////////////////////////////////
    //// Singleton class implemented ////
    /////////////////////////////////////
    private ResourceAccess() {
    }

    /**
     * The holder class creates the instance on first call to getInstance, and class initialisation
     * makes that creation thread-safe without locking.
     */
    private static final class InstanceHolder {

        private static ResourceAccess _instance = new ResourceAccess();
    }

    public static ResourceAccess getInstance() {
        return InstanceHolder._instance;
    }

    // The purpose of the following method is to get the cached data associated with a moid ONLY if it not recently deleted.  This is to avoid the
    // possibility that a cache entry gets added back because an outstanding thread attempted access after the moid was marked for deletion
    private static CachedResourceData getFromCacheIfNotRecentlyDeleted(Long moid) {
        if (moidRecentlyDeleted(moid)) {
            return null;
        }
        return _cachedDataMap.get(moid);
    }

    // The purpose of the following method is to put cached data into the cache map ONLY if the entry not recently deleted.  This is to avoid the
    // possibility that a cache entry gets added back because an outstanding thread attempted access after the moid was marked for deletion
    private static CachedResourceData putToCacheIfNotRecentlyDeleted(Long moid, CachedResourceData cachedData) {
        if (moidRecentlyDeleted(moid)) {
            return null;
        }
        return _cachedDataMap.put(moid, cachedData);
    }

    void populateCachedValuesInEMR(EnergyManagedResource data) {
        final String METHOD = "populateCachedValuesInEMR";
        _logger.entering(CLASSNAME, METHOD, data.getMoid());

        long moid = data.getMoid();

        // A moid of -1 marks a resource with no identity; caching it would put every such resource
        // under one key, so it is logged and skipped.
        if (moid == -1) {
            ResourceAccess.logErrorWithTrace(data, "populateCachedValues called with -1 moid for EMR");
            _logger.exiting(CLASSNAME, METHOD, "Called with moid of -1");
            return;
        }

        // This read does not check the recently deleted set, but the add on a cache miss does, so
        // a deleted moid gets nothing copied in and is not re-cached.
        CachedResourceData cachedData = _cachedDataMap.get(moid);

        if (cachedData != null) {

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "populateCachedValuesInEMR: cached data FOUND (putting into EMR now) for moid " + moid + " is:\n" + cachedData);
            }

            // found cached data for this resource, so copy them all
            cachedData.copyCachedDataIntoEMR(data);

        } else {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "populateCachedValuesInEMR: cached data NOT found for moid " + moid + ", caching...");
            }

            // data wasn't cached, so cache it
            addResourceToCache(data);

        }

        _logger.exiting(CLASSNAME, METHOD);
    }

    // returns the EMR held by the cached data for this moid, or null if nothing is cached
    public EnergyManagedResource getCachedEMR(long moid) {
        EnergyManagedResource emr = null;
        if (moid != -1) {

            CachedResourceData cachedData = _cachedDataMap.get(moid);

            if (cachedData != null) {
                emr = cachedData.getEMR();
            }
        }
        return emr;
    }

    // updates cache with new data; returns false for a recently deleted moid,
    // the cache update's result if an entry exists, and true otherwise
    boolean updateCachedResourceData(EnergyManagedResource data) {
        final String METHOD = "updateCachedResourceData";
        _logger.entering(CLASSNAME, METHOD, data.getMoid());

        long moid = data.getMoid();

        // A recently deleted moid reports false without touching the cache; a moid of -1 or one
        // with no entry reports true even though nothing was stored.
        if (moidRecentlyDeleted(moid)) {
            _logger.exiting(CLASSNAME, METHOD, false);
            return false;
        }

        if (moid != -1) {

            CachedResourceData cachedData = _cachedDataMap.get(moid);

            if (cachedData != null) {
                boolean ret = cachedData.setCachedResourceData(data);
                _logger.exiting(CLASSNAME, METHOD, ret);
                return ret;
            }
        }
        _logger.exiting(CLASSNAME, METHOD, true);
        return true;

    }

    // Add, update or remove an EMR and its children in the cache
    void updateListofCachedResources(EnergyManagedResource data, boolean isAdd) {

        final String METHOD = "updateListofCachedResources";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering(CLASSNAME, METHOD, new Object[]{"EMR moid=" + data.getMoid(), "isAdd" + isAdd});
        }
        long moid = data.getMoid();

        // Make sure that this moid was not recently deleted if isAdd
        if (isAdd && moidRecentlyDeleted(moid)) {
            _logger.exiting(CLASSNAME, METHOD, "isAdd, but moid=" + data.getMoid() + " recently deleted; aborting add/update");
            return;
        }

        // The -1 check follows the deleted check, so an add for moid -1 could return early without
        // the error being logged.
        if (moid == -1) {
            _logger.exiting(CLASSNAME, METHOD, "updateCachedResources called with -1 moid for EMR");
            ResourceAccess.logErrorWithTrace(data, "updateCachedResources called with -1 moid for EMR");
            return;
        }

        // The entry is read before recursing so that a remove cascades into the children only when
        // this resource was actually cached; an uncached parent still passes isAdd on to its
        // children.
        CachedResourceData cachedData = _cachedDataMap.get(moid);
        boolean isEmpty = (cachedData == null);

        if (!isEmpty) {
            // found it, so update the data
            cachedData.setCachedResourceData(data);
        }
        // An add on a moid already cached and a remove on a moid not cached both fall through here
        // with no add or remove, only the data update above when an entry exists.
        if (isAdd && isEmpty) {
            // add (if it isn't already in the map)
            addResourceToCache(data);
            // another thread may have cached it since the look above (a new UPS read before its battery
            // was stored is an IPDU): the data written still updates it
            cachedData = _cachedDataMap.get(moid);
            if (cachedData != null && cachedData.getResourceType() != data.getType()) cachedData.setCachedResourceData(data);
        } else if (!isEmpty && !isAdd) {
            // remove it since it was there and it was removed from the database
            removeResourceFromCacheAndStopPolling(data);
        }

        // now process the tree through the children...
        List<EnergyManagedResource> children = getChildren(data);
        for (int i = 0; i < children.size(); i++) {
            updateListofCachedResources(children.get(i), isAdd);
        }

        // Removing again after the children catches the case where processing a child added
        // references back to this entry; a second call on an already removed moid finds no entry
        // and does nothing.
        if (!isEmpty && !isAdd) {
            // remove again after processing children
            removeResourceFromCacheAndStopPolling(data);
        }

        _logger.exiting(CLASSNAME, METHOD);

    }

    // adds resource to cache if it isn't already there and it isn't one that was
    // recently deleted
    private synchronized void addResourceToCache(EnergyManagedResource data) {
        long moid = data.getMoid();
        if (_logger.isLoggable(Level.FINEST)) {
            _logger.log(Level.FINEST, "addResourceToCache: attempting to add EMR with moid=" + moid + " to the cache");
        }

        if (moidRecentlyDeleted(moid)) {
            return;
        }

        // The recently deleted check is repeated inside the lookup and the put because another
        // thread may mark the moid deleted between these calls; a deleted moid is then never
        // re-added.
        CachedResourceData cachedData = getFromCacheIfNotRecentlyDeleted(moid);
        if (cachedData == null) {
            cachedData = new CachedResourceData(data, false);

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "addResourceToCache: added EMR to cache (moid=" + moid + "); cache now contains entry:\n" + cachedData);
            }

            // The listener is notified only after the entry is in the map, so a listener handling
            // the ADD can already find the cached data.
            putToCacheIfNotRecentlyDeleted(moid, cachedData);

            // Only notify if the notifier is enabled AND the object supports turning the meter on/off
            if (data.isStartStopMeteringCapable() && _isNotifierEnabled) {
                // Notification runs on the queue's worker threads, so listeners are called after
                // this method returns and outside its lock.
                ResourceListQueueElement notifyAdd = new ResourceListQueueElement(moid, _resourceListUpdates, ResourceListQueueElement.Action.ADD);
                _theResourceAccessThreadQueue.enqueue(notifyAdd);
                // These counters are updated only inside synchronized instance methods of the
                // single instance, so the increments do not race with each other.
                _totalResourceAccessThreadQueueElementsAdd++;
            }

        } else {

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "addResourceToCache: entry for moid " + moid + " already found in cache!");
            }
        }

    }

    // removes a resource's cache entry and the references to it, and notifies listeners to stop polling it
    private synchronized void removeResourceFromCacheAndStopPolling(EnergyManagedResource data) {
        long moid = data.getMoid();

        // The entry is removed from the map last, after all cross-references are cleared, so no
        // other entry is left pointing at a moid that no longer has cached data.
        CachedResourceData cachedData = _cachedDataMap.get(moid);

        if (cachedData != null) {
            // first, get the parent MOID lists that reference this resource
            List<Long> referencingParentMoids = cachedData.getMeteringReferences();
            if (referencingParentMoids != null) {
                // get each parent MOID and its associated cache data entry, then remove the reference from it to this resource
                for (int i = 0; i < referencingParentMoids.size(); i++) {
                    CachedResourceData parentCachedData = _cachedDataMap.get(referencingParentMoids.get(i));
                    if (parentCachedData != null) {
                        parentCachedData.removeResourceReference(moid);
                    }
                }
            }

            // get the children MOID lists that reference this resource
            List<Long> referencingChildrenMoids = cachedData.getResourceReferences();
            if (referencingChildrenMoids != null) {
                // get each child MOID and its associated cache data entry, and remove the reference to this resource
                for (int i = 0; i < referencingChildrenMoids.size(); i++) {
                    CachedResourceData childCachedData = _cachedDataMap.get(referencingChildrenMoids.get(i));
                    if (childCachedData != null) {
                        childCachedData.removeMeteringReference(moid);
                    }
                }
            }

            if (data.getType() == EnergyManagedResource.ResourceType.VIRTUAL_SERVER) {

                // if data Resource is virtual server then remove it from the parent's list of LPAR IDs
                CachedResourceData hostCachedData = _cachedDataMap.get(data.getParentMoid());
                if (hostCachedData != null) {

                    // Only a VIRTUAL_SERVER reaches this cast, so data is expected to be a Server
                    // for that type.
                    hostCachedData.removePartitionMoid(((Server) data).getLparID());

                }
            }

            // if the data resource is a shared processor pool, then blank
            // the entry on the parent cache object
            if (data.getType() == EnergyManagedResource.ResourceType.PROCESSOR_POOL) {

                CachedResourceData hostCachedData = _cachedDataMap.get(data.getParentMoid());
                if (hostCachedData != null) {

                    hostCachedData.removeProcessorPoolMoid();

                }
            }

            // Only notify if the notifier is enabled AND the object supports turning the meter on/off
            if (data.isStartStopMeteringCapable() && _isNotifierEnabled) {
                ResourceListQueueElement notifyRemove = new ResourceListQueueElement(moid, _resourceListUpdates, ResourceListQueueElement.Action.REMOVE);
                _theResourceAccessThreadQueue.enqueue(notifyRemove);
                _totalResourceAccessThreadQueueElementsRemove++;
            }

            // at this point, we've deleted any references this resource had to other entries so we can remove it from cache
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "removeResourceFromCacheAndStopPolling (emr moid=" + moid + "), about to remove from cache map");
            }

            _cachedDataMap.remove(moid);
        }

    }

    // removes the cache entry for a moid and the references to it, and notifies listeners to stop polling it
    synchronized void removeResourceFromCacheAndStopPolling(long moid) {

        CachedResourceData cachedData = _cachedDataMap.get(moid);

        if (cachedData != null) {
            // first, get the parent MOID lists that reference this resource
            List<Long> referencingParentMoids = cachedData.getMeteringReferences();
            if (referencingParentMoids != null) {
                // get each parent MOID and its associated cache data entry, then remove the reference from it to this resource
                for (int i = 0; i < referencingParentMoids.size(); i++) {
                    CachedResourceData parentCachedData = _cachedDataMap.get(referencingParentMoids.get(i));
                    if (parentCachedData != null) {
                        parentCachedData.removeResourceReference(moid);
                    }
                }
            }

            // get the children MOID lists that reference this resource
            List<Long> referencingChildrenMoids = cachedData.getResourceReferences();
            if (referencingChildrenMoids != null) {
                // get each child MOID and its associated cache data entry, and remove the reference to this resource
                for (int i = 0; i < referencingChildrenMoids.size(); i++) {
                    CachedResourceData childCachedData = _cachedDataMap.get(referencingChildrenMoids.get(i));
                    if (childCachedData != null) {
                        childCachedData.removeMeteringReference(moid);
                    }
                }
            }

            // Type, parent moid, LPAR ID and metering capability are all read from the cache here,
            // so they must be read before the remove at the end of this method; after it they fall
            // back to UNKNOWN, -1 or false.
            EnergyManagedResource.ResourceType resType = getResourceTypeFromCache(moid);

            if (resType == EnergyManagedResource.ResourceType.VIRTUAL_SERVER) {
                // if data Resource is virtual server then remove it from the parent's list of LPAR IDs
                CachedResourceData hostCachedData = _cachedDataMap.get(getParentMOIDFromCache(moid));

                if (hostCachedData != null) {

                    hostCachedData.removePartitionMoid(getLPARIDFromCache(moid));

                }
            }

            // if the data resource is a shared processor pool, then blank
            // the entry on the parent cache object
            if (resType == EnergyManagedResource.ResourceType.PROCESSOR_POOL) {

                CachedResourceData hostCachedData = _cachedDataMap.get(getParentMOIDFromCache(moid));
                if (hostCachedData != null) {

                    hostCachedData.removeProcessorPoolMoid();

                }
            }

            // Only notify if the notifier is enabled AND the object supports turning the meter on/off
            if (isStartStopMeteringCapableFromCache(moid) && _isNotifierEnabled) {
                ResourceListQueueElement notifyRemove = new ResourceListQueueElement(moid, _resourceListUpdates, ResourceListQueueElement.Action.REMOVE);
                _theResourceAccessThreadQueue.enqueue(notifyRemove);
                _totalResourceAccessThreadQueueElementsRemove++;
            }

            // at this point, we've deleted any references this resource had to other entries so we can remove it from cache
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "removeResourceFromCacheAndStopPolling (moid=" + moid + "), about to remove from cache map");
            }

            _cachedDataMap.remove(moid);

        }

    }

    /**
     * These cache getters treat a moid of -1 and a moid with no entry the same and return a
     * fallback: UNKNOWN, UNINITIALIZED_VALUE, -1, false or null depending on the type.
     */
    EnergyManagedResource.ResourceType getResourceTypeFromCache(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.getResourceType();
            }

        }

        return EnergyManagedResource.ResourceType.UNKNOWN;
    }

    boolean isStartStopMeteringCapableFromCache(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.isStartStopMeteringCapable();
            }

        }

        return false;
    }

    BladeCenterSlot.SlotType getSlotTypeFromCache(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.getSlotType();
            }

        }

        return BladeCenterSlot.SlotType.UNINITIALIZED_VALUE;
    }

    int getTimeLastPolledFromCache(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.getTimeLastPolled();
            }

        }

        return -1;
    }

    int getPollingIntervalFromCache(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.getPollingInterval();
            }

        }

        return -1;
    }

    /**
     * A Boolean is returned so that null can stand for no cached entry, distinct from polling
     * being inactive.
     */
    Boolean isPollingActiveFromCache(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.isPollingActive();
            }

        }

        return null;
    }

    ResourceCapabilities.SupportLevel getSupportLevel(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.getSupportLevel();
            }

        }

        return null;
    }

    // gets the metering references only from the cache map
    List<Long> getMeteringReferencesFromCache(long moid) {
        if (moid != -1) {
            CachedResourceData cachedData = _cachedDataMap.get(moid);
            if (cachedData != null) {
                return cachedData.getMeteringReferences();
            }

        }

        return null;
    }

	/**
	 * Returns the power monitoring sensors and outlet groups among the cached
	 * metering references, or null if there are none.
	 */
	List<Long> getPowerMeteringReferencesFromCache(long moid) {

		// Stays null until the first match, so callers get null rather than an empty list when
		// nothing qualifies.
		List<Long> rtnList = null;

		// A moid of -1 marks "no resource", so it is never looked up; the other cache getters
		// below follow the same rule and fall back to their own "unknown" value.
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				List<Long> metRefs = cachedData.getMeteringReferences();

				int i = 0;
				// Only sensors whose type counts as power monitoring, plus outlet groups, are
				// kept; any other metering reference is skipped.
				for (i = 0; i < metRefs.size(); i++) {
					// see if there are any sensors filter appropriately
					EnergyManagedResource.ResourceType resourceType = com.ibm.aem.common.dbservice.ResourceAccess.getInstance()
							.getResourceTypeFromCache(metRefs.get(i));

					if (resourceType == EnergyManagedResource.ResourceType.SENSOR) {
						PhysicalSensor.SensorType sensorType = com.ibm.aem.common.dbservice.ResourceAccess
								.getInstance().getSensorTypeFromCache(metRefs.get(i));

						if (PhysicalSensor.isPowerMonitoringSensor(sensorType)) {
							if (rtnList == null) {
								rtnList = new ArrayList<Long>();
							}
							rtnList.add(metRefs.get(i));
						}
					}
					// check for outlet groups as well
					else if (resourceType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP) {
						if (rtnList == null) {
							rtnList = new ArrayList<Long>();
						}
						rtnList.add(metRefs.get(i));
					}
				}
			}
		}
		return rtnList;
	}

	List<Long> getResourceReferencesFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getResourceReferences();
			}
		}
		return null;
	}

	PhysicalSensor.SensorType getSensorTypeFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getSensorType();
			}
		}
		return PhysicalSensor.SensorType.TYPE_UNKNOWN;
	}

	BooleanOrUnknown getPerPartitionPowerManageableFromCache(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getPerPartitionPowerManageable();
			}
		}
		return BooleanOrUnknown.UNKNOWN;
	}

	long getRootMOIDFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getRootMoid();
			}
		}
		return -1;
	}

	long getParentMOIDFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getParentMoid();
			}
		}
		return -1;
	}

	String getLPARIDFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getLParID();
			}
		}
		return "";
	}

	List<Long> getDescendantMoidsFromCacheNotMarkedDeleted(long parentMoid) {
		List<Long> descendantMoids = new ArrayList<Long>();

		// Every cached entry is scanned once per level, so each call costs one full pass over the
		// cache for every descendant found.
		Enumeration moidsEnum = _cachedDataMap.keys();

		while (moidsEnum.hasMoreElements()) {
			Long childMoid = (Long) moidsEnum.nextElement();
			// is this the parent, if so skip
			if (childMoid != parentMoid) {
				// check the cached data parent moid
				CachedResourceData childCachedData = getFromCacheIfNotRecentlyDeleted(childMoid);
				if (childCachedData != null) {
					if (childCachedData.getParentMoid() == parentMoid) {
						// add the entry as a descendant and query for its
						// children
						descendantMoids.add(childMoid);
						// Depth-first: each child is followed directly by its own descendants, and
						// the parent itself is never included.
						descendantMoids.addAll(getDescendantMoidsFromCacheNotMarkedDeleted(childMoid));
					}
				}
			}
		}
		return descendantMoids;
	}

	int getResourceLastChanged(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getResourceLastChanged();
			}
		}
		return -1;
	}

	/*
	 * updates the last changed value of the cached resource
	 */
	int updateResourceLastChanged(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.updateResourceLastChanged();
			}
		}
		return -1;
	}

	UPS.UPSAssociation getCombinedUPSAssociation(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getCombinedUPSAssociation();
			}
		}
		return UPS.UPSAssociation.UNINITIALIZED;
	}

	void setCombinedUPSAssociation(long moid, UPS.UPSAssociation upsAssociation) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				cachedData.setCombinedUPSAssociation(upsAssociation);
			}
		}
	}

	UPS.UPSState getCombinedUPSState(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getCombinedUPSState();
			}
		}
		return UPS.UPSState.UNINITIALIZED;
	}

	void setCombinedUPSState(long moid, UPS.UPSState upsState) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				cachedData.setCombinedUPSState(upsState);
			}
		}
	}

	UPS.BatteryStatus getCombinedBatteryStatus(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getCombinedBatteryStatus();
			}
		}
		return UPS.BatteryStatus.UNINITIALIZED;
	}

	void setCombinedBatteryStatus(long moid, UPS.BatteryStatus batteryStatus) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				cachedData.setCombinedBatteryStatus(batteryStatus);
			}
		}
	}

	public void updatePeakPower(long moid, float peakPower, int peakPowerTime, boolean fNewDay) {

		// The -1 moid and resources being deleted are ignored silently, with no log entry.
		if (moid == -1) {
			return;
		}

		// do not try and update values for deleted resources
		if (moidRecentlyDeleted(moid)) {
			return;
		}

		EnergyManagedResource data = null;

		CachedResourceData cachedData = _cachedDataMap.get(moid);
		if (cachedData == null) {
			// This query is expected to fill the cache for the moid, which is why the cache is
			// read again right after it.
			data = queryResourceData(moid, EnergyManagedResource.ResourceType.UNKNOWN, true);
			if (data == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unable to get resource to update for moid: " + moid);
				}
				return;
			}
			cachedData = _cachedDataMap.get(moid);
			// The resource exists but still has no cache entry, so there is nothing to compare the
			// new peak against.
			if (cachedData == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unable to get cached resource to update for moid: " + moid);
				}
				return;
			}
		}

		// On a new day any different value replaces the old peak, even a lower one; only an
		// identical value and time is skipped.
		if (fNewDay) {
			// if equal then dont update
			if (peakPower == cachedData.getPeakPower() && peakPowerTime == cachedData.getPeakPowerTime()) {
				return;
			}
		} else {
			// if the existing is greater or the new peak is not positive then
			// do not update
			if (peakPower < cachedData.getPeakPower() || peakPower <= 0) {
				return;
			}
		}

		EnergyManagedResource.ResourceType type = cachedData.getResourceType();

		// The resource is loaded only once: if the cache miss above already loaded it, that object
		// is reused.
		if (data == null) {
			data = queryResourceData(moid, type, false);
			if (data == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unable to get resource to update for moid: " + moid);
				}
				return;
			}
		}
		// first make the change to the object and then change the data source.
		data.setPeakPower(peakPower, peakPowerTime);

		// update the data source for the resource if the resource is a cooling
		// unit or metering unit, e.g. a subtype
		// of the Measured Resource model element.
		if (type == EnergyManagedResource.ResourceType.COOLING_UNIT) {
			CoolingUnitAccess.updateCoolingUnit((CoolingUnit) data, true);
		} else if (type == EnergyManagedResource.ResourceType.METERING_UNIT) {
			MeteringUnitAccess.updateMeteringUnit((MeteringUnit) data, true);
		} else {
			try {
				ResourceInstance ri = null;
				ResourceInstance servicedataResource = null;

				ResourceCachingService rcs = Activator.getResourceCachingService();

				if (type == EnergyManagedResource.ResourceType.BLADE_MODULE
						|| type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP
						|| type == EnergyManagedResource.ResourceType.SENSOR) {
					/*
					 * turn into the resource instance we need to update for the
					 * instance; blades are looked up by their cached type
					 */
					if (type == EnergyManagedResource.ResourceType.BLADE_MODULE) {
						// Passing a null type makes the lookup use the resource type held in the
						// cache.
						ri = getResourceInstance(moid, null);
					} else {
						ri = getResourceInstance(moid, type);
					}

					if (ri == null) {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "No ResourceInstance found for update of resource data");
						}
						return;
					}

					/*
					 * now update this resource to the server
					 */
					ri.setProperty(updateUSMIPeakPower(peakPower));
					ri.setProperty(updateUSMIPeakPowerTime(peakPowerTime));
				} else {
					/*
					 * standard update for resources on the devices
					 */
					ri = getResourceInstance(moid, type);
					if (ri == null) {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "No ResourceInstance found for update of resource data");
						}
						return;
					}

					// The peak values for other device types live on a separate service-data
					// resource, linked to the device by "provides" and named after the moid.
					servicedataResource = getRelatedResource(ri, "provides", "EnergyManagementService",
							"AEMServiceData" + moid);

					if (servicedataResource == null) {
						// If no service-data resource exists yet, it is created here and then
						// linked to the device in the same collection update below.
						servicedataResource = new ResourceInstance("AEMServiceData", null, "EnergyManagementService");
						servicedataResource
								.setProperty(new Property("Name", "AEMServiceData" + moid, 1));
						servicedataResource.setProperty(
								new Property("ServiceName", "AEMServiceData" + moid, 1));
						servicedataResource.setProperty(
								new Property("ServiceType", "AEMServiceData", 1));

					}
					Property setProperty = updateUSMIPeakPower(peakPower);
					if (setProperty != null) {
						servicedataResource.setProperty(setProperty);
					}
					setProperty = updateUSMIPeakPowerTime(peakPowerTime);
					if (setProperty != null) {
						servicedataResource.setProperty(setProperty);
					}
				}

				ResourceCollection collection = new ResourceCollection();
				// All-or-nothing, so the device, its service data and the relationship between
				// them are stored together or not at all.
				collection.setAllOrNothing(true);
				collection.addResourceInstance(ri.getResourceType(), ri);

				// This is only set in the generic branch; blades, outlet groups and sensors carry
				// the peak properties on their own instance.
				if (servicedataResource != null) {
					collection.addResourceInstance("EnergyManagementService", servicedataResource);
					collection.addRelationshipInstance("provides",
							getServiceDataRelationship(ri, servicedataResource));
				}

				// Exceptions from this update are only logged, so the cache and the notification
				// below still take the new peak even if the service update failed.
				rcs.updateResourceCollection(collection);
			} catch (ResourceCachingException rce) {

				_logger.log(Level.SEVERE, "ResourceCachingException", rce);

			} catch (ResourceCollectionException rc) {

				_logger.log(Level.SEVERE, "ResourceCollectionException", rc);

			}
		}

		// update the cached peak power values
		cachedData.updatePeakPowerValues(peakPower, peakPowerTime);

		// notify that the resource has changed
		notifyResourceChanges(data);
	}

	/**
	 * Copies the cached peak power of the device's only metering reference,
	 * unless that meter monitors multiple devices.
	 * 
	 * @param device
	 */
	public void updateMeteredDevicePeakPower(MeteredDevice device) {
		if (device == null) {
			return;
		}

		// do not try and update values for deleted resources
		if (moidRecentlyDeleted(device.getMoid())) {
			return;
		}

		// no need to query for resource data as meteredDevices already have
		// data
		List<Long> meteringRefs = device.getMeteringReferences();
		// Only a device with exactly one metering reference is handled; with none or several, its
		// peak power is left as it is.
		if (meteringRefs.size() == 1) {
			long moid = meteringRefs.get(0);
			// if we have a metered device that has multiple power devices
			// monitoring it, then we
			// must calculate the peak
			// Else we can just look up the peak power values that we discovered
			// for the device.
			if (!PollingAccess.isMonitoringMultipleDevices(moid)) {
				CachedResourceData cachedData = _cachedDataMap.get(moid);
				if (cachedData != null) {
					device.setPeakPower(cachedData.getPeakPower(), cachedData.getPeakPowerTime());
				}
			}
		}
	}

	String getCacheContents() {
		StringBuffer ret = new StringBuffer();

		ret.append("Contents of cached resource data \n");

		Enumeration<Long> keys = _cachedDataMap.keys();
		// Also bounded by the map size, so entries added while the dump runs cannot make the loop
		// run longer than the size seen at each step.
		for (int i = 0; keys.hasMoreElements() && i < _cachedDataMap.size(); i++) {

			Long moid = keys.nextElement();
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			ret.append("----------------------------------------\n");
			if (moidRecentlyDeleted(moid)) {
				ret.append("***** DELETED FROM RCS, CLEANUP UNDERWAY *****\n");
			}
			ret.append(cachedData);
		}
		ret.append("----------------------------------------\n");
		return ret.toString();
	}

	String getGroupMoidsCacheContents() {
		StringBuffer ret = new StringBuffer();

		ret.append("Contents of cached group moids: \n " + _groupMoids.toString() + "\n");
		return ret.toString();
	}

	private static void updateUSMILocation(EnergyManagedResource data) {
		final String METHOD = "updateUSMILocation";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, data);

		Location loc = data.getLocation();

		// Nothing is written when the location is missing or has no properties set.
		if (loc != null && loc.getProperties().size() > 0) {
			try {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "ResourceAccess.updateUSMILocation updating location for  " + loc);
				}

				ResourceCachingService rcs = Activator.getResourceCachingService();
				ResourceReference resource = getResourceReference(data.getMoid(), data.getType());

				ResourceInstance locationResource = null;
				RelationshipInstance locationRelationship = null;

				if (resource != null) {
					// get the location resource and sees if it exists or needs to be created
					locationResource = getRelatedResource(resource, "locatedAt", "Location", "");
					if (locationResource == null) {
						// The new Location is named after the moid, and a "locatedAt" relationship
						// is built only in this case; an existing Location is already linked.
						locationResource = new ResourceInstance("AEMLocationForMoid" + data.getMoid(), null,
								"Location");
						locationResource.setProperty(new Property("Name",
								"AEMLocationForMoid" + data.getMoid(), 1));

						locationRelationship = new RelationshipInstance(null, "locatedAt");
						locationRelationship.setSourceReference(resource);

						locationRelationship.setTargetReference(locationResource);

						// The relationship id only needs to be unique within this collection, so
						// the object's identity hash is enough.
						locationRelationship.setRelationshipId(String.valueOf(System.identityHashCode(locationRelationship)));
					}

					// Only the properties listed on the location are copied; other attributes of
					// an existing Location resource are kept as they are.
					for (int propNum = 0; propNum < loc.getProperties().size(); propNum++) {
						// go through the properties and update what is needed
						switch (loc.getProperties().get(propNum).getType()) {
						case LOCATION_ALTITUDE:
							// Altitude and displaced height use property type 13, while every
							// other field uses type 1.
							locationResource.setProperty(new Property("Altitude", loc.getAltitude(),
									13));
							break;
						case LOCATION_COUNTRY:
							locationResource.setProperty(
									new Property("Country", loc.getCountry(), 1));
							break;
						case LOCATION_ADDRESS:
							locationResource.setProperty(
									new Property("Address", loc.getAddress(), 1));
							break;
						case LOCATION_BUILDING:
							locationResource.setProperty(
									new Property("Building", loc.getBuilding(), 1));
							break;
						case LOCATION_CITY:
							locationResource.setProperty(
									new Property("City", loc.getCity(), 1));
							break;
						case LOCATION_STATE:
							locationResource.setProperty(new Property("StateOrProvince", loc.getState(),
									1));
							break;
						case LOCATION_ZIPCODE:
							locationResource.setProperty(
									new Property("ZipCode", loc.getZipCode(), 1));
							break;
						case LOCATION_FLOOR:
							locationResource.setProperty(
									new Property("Floor", loc.getFloor(), 1));
							break;
						case LOCATION_ROOM_NUMBER:
							locationResource.setProperty(new Property("RoomNumber", loc.getRoomNumber(),
									1));
							break;
						case LOCATION_PHONE_NUMBER:
							locationResource.setProperty(new Property("PhoneNumber", loc.getPhoneNumber(),
									1));
							break;
						case LOCATION_LATITUDE:
							locationResource.setProperty(
									new Property("Latitude", loc.getLatitude(), 1));
							break;
						case LOCATION_LONGITUDE:
							locationResource.setProperty(
									new Property("Longitude", loc.getLongitude(), 1));
							break;
						case LOCATION_OTHER_INFO:
							locationResource.setProperty(
									new Property("OtherInfo", loc.getOtherInfo(), 1));
							break;
						case LOCATION_ROW:
							locationResource.setProperty(
									new Property("Row", loc.getRow(), 1));
							break;
						case LOCATION_AISLE:
							locationResource.setProperty(
									new Property("Aisle", loc.getAisle(), 1));
							break;
						case LOCATION_DISPLACED_HEIGHT:
							locationResource.setProperty(new Property("DisplacedHeight",
									loc.getDisplacedHeight(), 13));
							break;
						default:
							if (_logger.isLoggable(Level.WARNING)) {
								_logger.log(Level.WARNING, "This property was not handled "
										+ loc.getProperties().get(propNum).getType().toString());
							}
							break;
						}
					}

					/*
					 * now update locatedAt Location resource to the server
					 */
					ResourceCollection collection = new ResourceCollection();
					collection.setAllOrNothing(true);
					collection.addResourceInstance("Location", locationResource);
					// The relationship is added only when the Location was created above.
					if (locationRelationship != null) {
						collection.addRelationshipInstance("locatedAt", locationRelationship);
					}
					rcs.updateResourceCollection(collection);
				} // if (resource != null)
			} catch (ResourceCollectionException ce) {
				_logger.log(Level.SEVERE, "Problems updating RCS", ce); //$NON-NLS-1$
			} catch (ResourceCachingException rce) {
				_logger.log(Level.SEVERE, "Problems updating RCS", rce); //$NON-NLS-1$
			} // try
		} // if (loc != null && ...
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	}
 // updateUSMILocation(EnergyManagedResource data)

	synchronized void notifyResourceChanges(EnergyManagedResource resource) {

		// When the notifier is disabled, changes are dropped rather than held for later.
		if (_isNotifierEnabled) {
			// A deep copy is queued, so later changes to the resource cannot alter what the
			// listeners see when the queue is drained.
			ResourceChangeQueueElement resourceChanged = new ResourceChangeQueueElement(EnergyManagedResource.deepCopy(resource));
			// queue a copy of the change for asynchronous notification
			_theResourceAccessThreadQueue.enqueue(resourceChanged);
			// Counts every change ever queued; it is never decreased here.
			_totalResourceAccessThreadQueueElementsChange++;
		}
	}

	// processes the change notification directly on the calling thread
	void notifyResourceChangesSynch(EnergyManagedResource resource) {

		if (_isNotifierEnabled) {
			ResourceChangeQueueElement resourceChanged = new ResourceChangeQueueElement(EnergyManagedResource.deepCopy(resource));
			try {
				// Runs on the caller's thread; any failure is logged and not passed on to the
				// caller.
				resourceChanged.process(0);
			} catch (Exception e) {
				// log the error
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Error notifying of resource changes ", e);
				}
			}
		}
	}

	/**
	 * Asks the resource caching service for the current reference of the
	 * resource with the given moid, using the cached resource type when none
	 * is given.
	 */
	public static ResourceReference getResourceReference(long moid, EnergyManagedResource.ResourceType type) {
		ResourceReference resourceReference = null;
		try {
			ResourceCachingService rcs = Activator.getResourceCachingService();
			if (rcs != null) {
				if (type == null) {
					// A moid that is not cached gives whatever type the cache returns for an
					// unknown moid, which decides the USMI type used in the filter.
					type = com.ibm.aem.common.dbservice.ResourceAccess.getInstance().getResourceTypeFromCache(moid);
				}
				ResourceListCriteria criteria = new ResourceListCriteria();
				ResourceFilter rscFilter = new ResourceFilter(emrToUSMIMap.get(type));
				rscFilter.addInternalId(moid);
				criteria.addResourceFilter(rscFilter);
				ResourceReference[] resourceReferences = rcs.getResourceReferences(criteria);

				if (resourceReferences != null && resourceReferences.length > 0) {
					// Only the first match is used when the service returns several references.
					resourceReference = resourceReferences[0];
				}
			}
		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "Problems querying RCS", rce); //$NON-NLS-1$
		}
		return resourceReference;
	}

	/**
	 * Returns the resources matching the filter, or null if the resource
	 * caching service is unavailable or the query fails.
	 */
	static ResourceInstance[] getResourceInstancesByResourceFilter(ResourceFilter filter) {

		try {
			ResourceCachingService rcs = Activator.getResourceCachingService();
			// Null is returned both when the service is unavailable and when the query fails, so
			// callers cannot tell these cases apart.
			if (rcs == null) {
				return null;
			}

			ResourceListCriteria criteria = new ResourceListCriteria();
			criteria.addResourceFilter(filter);
			ResourceInstance[] resourceInsts = rcs.getResources(criteria);

			return resourceInsts;

		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "Problems querying RCS", rce); //$NON-NLS-1$
			return null;
		}

	}

	static ResourceInstance getResourceInstance(ResourceReference rr) {
		ResourceInstance resource = null;
		try {
			ResourceCachingService rcs = Activator.getResourceCachingService();
			if (rcs != null) {
				// Returns null when the service is unavailable or the lookup throws; the error is
				// logged.
				resource = rcs.getResource(rr);
			}
		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "Problems querying RCS", rce); //$NON-NLS-1$
		}
		return resource;
	}

	/**
	 * Looks up the ResourceInstance for a moid through
	 * getResourceInstanceFromUSMIType(), using the cached resource type when
	 * none is given.
	 */
	public static ResourceInstance getResourceInstance(long moid, EnergyManagedResource.ResourceType type) {

		if (type == null) {
			type = com.ibm.aem.common.dbservice.ResourceAccess.getInstance().getResourceTypeFromCache(moid);
		}

		// A type still null after the cache lookup is passed on as a null USMI type rather than
		// looked up in the map.
		ResourceInstance resourceInstance = getResourceInstanceFromUSMIType(moid, type == null ? null : emrToUSMIMap.get(type));

		if (null == resourceInstance) {
			// A missing instance is logged only at FINE, since callers handle null themselves.
			_logger.log(Level.FINE,
					"No resource instance for moid: " + moid + " type: " + type);
		}

		return resourceInstance;
	}

    public static ResourceInstance getResourceInstanceFromUSMIType(long moid, String usmiType) {
        ResourceInstance resourceInstance = null;

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if (rcs != null) {
                ResourceListCriteria criteria = new ResourceListCriteria();
                ResourceFilter rscFilter  = new ResourceFilter(usmiType);
                // The lookup is restricted to exactly one internal id, so at most the first match
                // is relevant.
                rscFilter.addInternalId(moid);
                criteria.addResourceFilter(rscFilter);
                ResourceInstance[] resourceInstances =  rcs.getResources(criteria);
                if (resourceInstances != null && resourceInstances.length > 0) {
                    resourceInstance = resourceInstances[0];
                }
            }
        }
        catch(ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", rce);
        }

        if (null == resourceInstance) {
            _logger.log(Level.FINE, "No resource instance for moid: " + moid + " USMi type: " + usmiType);
        }
        return resourceInstance;
    }
    /**
     * Returns the Resource representing the object with the specified system id and type
     * 
     * @param id
     * @param type
     * @return first ResourceInstance or null
     */
    static ResourceInstance getResourceInstanceBySystemId(String id, EnergyManagedResource.ResourceType type) {
        ResourceInstance resourceInstance = null;

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if ( rcs == null ) return null;
            String usmiType = null;
            if (type != null) {
                usmiType = emrToUSMIMap.get(type);
            }
            ResourceListCriteria criteria = new ResourceListCriteria();
            // The id is concatenated into the filter expression unescaped, so a quote inside id
            // changes the expression. A null type leaves usmiType null, which means no type
            // restriction is placed on the filter.
            ResourceFilter rscFilter  = new ResourceFilter(usmiType,null,"SystemId='"+id+"'");
            criteria.addResourceFilter(rscFilter);
            ResourceInstance[] resourceInstances =  rcs.getResources(criteria);
            if (resourceInstances != null && resourceInstances.length > 0) {
                resourceInstance = resourceInstances[0];
            }
        }
        catch(ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", rce);
        }

        if (null == resourceInstance) {
            _logger.log(Level.FINE, "No resource instance for id: " + id + " type: " + type);
        }
        return resourceInstance;
    }
    /**
     * Returns the Resource representing the object with the specified serialNumber and type
     * 
     * @param serialNumber
     * @param type
     * @return resulting moid or null
     */
    static Long getMoidByUSMiSerialNumberProperty(String serialNumber, String type) {
        Long moid = null;
        
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if (rcs != null) {
                ResourceListCriteria criteria = new ResourceListCriteria();
                // The serial number is embedded between single quotes without escaping, just like
                // the SystemId filter.
                ResourceFilter rscFilter  = new ResourceFilter(type,null,"SerialNumber='"+serialNumber+"'");
                criteria.addResourceFilter(rscFilter);
                ResourceReference[] resourceReferences =  rcs.getResourceReferences(criteria);
                if (resourceReferences != null && resourceReferences.length > 0) {
                    ResourceReference resourceReference = resourceReferences[0];
                    // Only the first matching reference is used; duplicate serial numbers cannot
                    // be told apart.
                    moid = Long.valueOf(resourceReference.getInternalId());
                }
            }
        }
        catch(ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems querying RCS", new Object[] { rce, serialNumber, type });
        }

        if(null == moid)
        {
            _logger.log(Level.FINE, "No moid for SerialNumber: "+serialNumber+" and type: "+type);
        }
        return moid;
    }

    static Long getMoidForName(String name) {
        Long moid = null;
        // The boolean argument is passed through to Activator unchanged. A null service is logged
        // and gives null rather than an exception.
        IManageableElementService meService = Activator.getManageableElementService(true);
        if ( meService == null ) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Problems accessing ME service");
            }
            return null;
        }
        Property nameProp = null;
        try {
            nameProp = new Property("DisplayName", name);
        } catch (ResourceCollectionException rce) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Unexpected error creating property", rce);
            }
            return null;
        }
        List<IManageableElement> meList = meService.getByProperty(nameProp);
        if ( meList != null && !meList.isEmpty() ) {
            // Display names need not be unique; the first element with this name supplies the
            // moid.
            moid = Long.valueOf(meList.get(0).getObjectID());
        }

        if(null == moid && _logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "No moid for name: "+name);
        }
        return moid;
    }

    static String getNameForMoid(long moid) {
        // An empty string is returned when the resource is not found, so callers cannot tell "no
        // resource" apart from "empty name".
        String name = "";
        ResourceInstance ri = getResourceInstance(moid, null);
        if ( ri != null ) {
            // This assumes the instance has a DisplayName property; if it is missing, getValue
            // throws NullPointerException.
            name = ri.getProperty("DisplayName").getValue();
        }
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "NAME is " + name + " for moid=" + moid);
        }
        return name;
    }

    static String getNameForMoidFromRR(long moid) {
        // This variant reads the name from the reference rather than the full instance, and
        // returns an empty string if there is none.
        String name = "";
        ResourceReference rr = getResourceReference(moid, null);
        if ( rr != null ) {
            name = rr.getResourceName();
        }
        if (_logger.isLoggable(Level.FINE))
        {
            _logger.log(Level.FINE, "NAME is " + name + " for moid=" + moid);
        }
        return name;
    }

    static ResourceReference getRelatedReference(ResourceInstance ri, String relationship, String target, String name) {
        return getRelatedReference(ri.getResourceReference(), relationship, target, name);
    }

    static ResourceReference getRelatedReference(ResourceReference rr, String relationship, String target, String name) {
        ResourceReference resourceReference = null;

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            // The RCS reference is not null-checked. An unavailable service throws
            // NullPointerException, which the catch turns into a logged error and a null result.
            ResourceReference[] references = rcs.getRelatedReferences(rr, relationship, target);
            if (references != null && references.length > 0 ) {
                // An empty name means "take the first". A null name throws NullPointerException,
                // which the catch logs, and the method then returns null.
                if (name.equals("")) { // Just return the first one
                    return references[0];
                }
                // This looks for an exact, case-sensitive match on resource name and stops at the
                // first hit.
                for (int i=0; i< references.length && resourceReference == null ; i++) {
                    if (references[i].getResourceName().equals(name)) {
                        resourceReference = references[i];
                    }
                }
            }
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }

        if (null == resourceReference && _logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "No related resource reference moid: " + (null != rr ? rr.getInternalId() : "null") + " rel: " + relationship + " tgt: " + target + " name:" + name);
        }
        return resourceReference;
    }

    static ResourceReference[] getRelatedReferences(ResourceInstance ri, String relationship, String target) {
        return getRelatedReferences(ri.getResourceReference(), relationship, target);
    }

    static ResourceReference[] getRelatedReferences(ResourceReference rr, String relationship, String target) {
        // The method starts from an empty array so that an exception yields an empty result. RCS
        // itself may still return null, and that null is passed straight through.
        ResourceReference[] resourceReferences = new ResourceReference[0];
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            resourceReferences = rcs.getRelatedReferences(rr, relationship, target);
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return resourceReferences;
    }

    public static ResourceInstance getRelatedResource(ResourceInstance ri, String relationship, String target, String name) {
        return getRelatedResource(ri.getResourceReference(), relationship, target, name);
    }

    public static ResourceInstance getRelatedResource(ResourceInstance ri, String relationship, String target, String attrName, String attrValue) {
        return getRelatedResource(ri.getResourceReference(), relationship, target, attrName, attrValue);
    }

    public static ResourceInstance getRelatedResource(ResourceReference rr, String relationship, String target, String name) {
        return getRelatedResource(rr, relationship, target, "Name", name);
    }


    static ResourceInstance getRelatedResource(ResourceReference rr, String relationship, String target, String attrName, String attrValue) {
        ResourceInstance resourceInstance = null;
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            ResourceInstance[] instances = rcs.getRelatedResources(rr, relationship, target);
            if (instances != null && instances.length > 0) {
                // An empty attrValue takes the first instance. Otherwise the first instance whose
                // attrName property equals attrValue wins, and instances without that property are
                // skipped.
                if (attrValue.equals("")) { // Just return the first one
                    return instances[0];
                }
                for (int i=0; i< instances.length && resourceInstance == null ; i++) {
                    Property property = instances[i].getProperty(attrName);
                    // A property whose value is null throws NullPointerException here. The catch
                    // logs it and the method returns null, even if a later instance would have
                    // matched.
                    if (property != null && property.getValue().equals(attrValue)) {
                        resourceInstance = instances[i];
                    }
                }
            }
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }

        if (null == resourceInstance && _logger.isLoggable(Level.FINE)) {
            _logger.log(Level.FINE, "No related resource instance moid: " + (null != rr ? rr.getInternalId() : "null") + " rel: " + relationship + " tgt: " + target + " attrName:" + attrName + " attrValue:" + attrValue);
        }
        return resourceInstance;
    }

    static ResourceInstance[] getRelatedResources(ResourceInstance ri, String relationship, String target) {
        return getRelatedResources(ri.getResourceReference(), relationship, target);
    }

    static ResourceInstance[] getRelatedResources(ResourceReference rr, String relationship, String target) {
        // An empty array is returned on an exception, but a null from RCS passes through
        // unchanged.
        ResourceInstance[] resourceInstances = new ResourceInstance[0];
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            resourceInstances = rcs.getRelatedResources(rr, relationship, target);
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return resourceInstances;
    }

    static boolean removeUSMIResource(ResourceReference removeResource){
        boolean removeSuccessful = false;
        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();
            // Success means only that removeResource did not throw; an unavailable service throws
            // here and is reported as false.
            rcs.removeResource(removeResource);
            removeSuccessful = true;
        }
        catch( Exception e) {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return removeSuccessful;
    }

    /**
     * This method performs removal of deleted USMI resources using the ManagedElementService first and removes using only RCS
     * service as a last resort.
     * 
     * @param removeResource
     * @return
     */
    static boolean removeUSMIResourceUsingMEServiceAndRCS(ResourceReference removeResource){
        // This result is never set to true, so the method returns false even when the delete
        // succeeds.
        boolean removeSuccessful = false;
        try {
            // The service is not checked for null; a null service throws inside the try block and
            // ends up logged by the catch.
            IManageableElementService meService = Activator.getManageableElementService(true);
            List<Long> idList = new ArrayList<Long>();
            idList.add(removeResource.getInternalId());
            List<IManageableElement> meList =  meService.getByID(idList);
            // A moid the ME service knows about is deleted through that service. Otherwise RCS
            // removal is used, and its boolean result is ignored.
            if ( meList != null && !meList.isEmpty() ) {  // Using Manageable Element server to delete elements.
                IManageableElement meToRemove = meList.get(0);
                meToRemove.delete();
            } else {
                removeUSMIResource(removeResource);
            }
        }
        catch( Exception e) {
            String msgStr = "Could not remove resource: " + removeResource.getResourceName() + " using ManageableElement service.";
            _logger.log(Level.SEVERE, msgStr, e );
        }
        return removeSuccessful;
    }

    static boolean removeRelationship(long sourceMoid, long targetMoid, String relationship){
        boolean removeSuccessful = false;
        try{
            // Both moids equal to -1 would leave the filter unrestricted and could remove an
            // arbitrary relationship, so this returns false at once. A -1 on one side leaves that
            // side unfiltered.
            if (sourceMoid == -1 &&  targetMoid == -1){
                return removeSuccessful;
            }

            ResourceCachingService rcs = Activator.getResourceCachingService();
            RelationshipListCriteria criteria = new RelationshipListCriteria();
            RelationshipFilter relationshipFilter = new RelationshipFilter(relationship);
            if( sourceMoid != -1){
                // Each endpoint's USMI type is looked up from our cache. An uncached moid gives a
                // type that may map to no USMI type, which yields a filter with a null type.
                EnergyManagedResource.ResourceType srcType = ResourceAccess.getInstance().getResourceTypeFromCache(sourceMoid);
                ResourceFilter sourceFilter = new ResourceFilter(emrToUSMIMap.get(srcType));
                sourceFilter.addInternalId(sourceMoid);
                relationshipFilter.setSourceResourceFilter(sourceFilter);
            }
            if( targetMoid != -1) {
                EnergyManagedResource.ResourceType tgtType = ResourceAccess.getInstance().getResourceTypeFromCache(targetMoid);
                ResourceFilter targetFilter = new ResourceFilter(emrToUSMIMap.get(tgtType));
                targetFilter.addInternalId(targetMoid);
                relationshipFilter.setTargetResourceFilter(targetFilter);   
            }
            criteria.addRelationshipFilter(relationshipFilter);
            RelationshipInstance [] relationshipInstances =  rcs.getRelationships(criteria);
            if (relationshipInstances != null && relationshipInstances.length > 0) {
                // Only the first matching relationship is removed, even when several match the
                // filters.
                RelationshipInstance removeRelationship = relationshipInstances[0];
                if (removeRelationship != null) {
                    rcs.removeRelationship(removeRelationship.getRelationshipId());
                    removeSuccessful = true;
                }
            }
        }
        catch( Exception e){
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }

        return removeSuccessful;
    }

    static long getRelatedMoid(ResourceInstance ri, String relationship, String target) {
        return getRelatedMoid(ri.getResourceReference(), relationship, target);
    }

    static long getRelatedMoid(ResourceReference rr, String relationship, String target) {
        long relatedMoid = -1;
        // The empty name makes getRelatedReference return the first related reference. If there is
        // none, or the lookup fails, the result is -1.
        ResourceReference relation = getRelatedReference(rr, relationship, target, "");
        if (relation != null) {
            relatedMoid = relation.getInternalId();
        }
        return relatedMoid;
    }

    static long getRelatedMoid(long moid, String relationship, String target) {
        ResourceReference rr = getResourceReference(moid, null);
        return getRelatedMoid(rr, relationship, target);
    }

    EnergyManagedResource.ResourceType findResourceType(long moid) {
        return findResourceType(moid, null);
    }

    /**
     *
     * @param moid
     * @param usmiResType - may be null
     * @return EnergyManagedResource.ResourceType representing the moid if the system is managed by AEM, otherwise EnergyManagedResource.ResourceType.UNKNOWN
     */
    EnergyManagedResource.ResourceType findResourceType(long moid, String usmiResType) {
        // First try our cache
        EnergyManagedResource.ResourceType resourceTypeFromOurCache = getResourceTypeFromCache(moid);
        // A type other than UNKNOWN in our cache is returned without asking USMI again.
        if(resourceTypeFromOurCache != EnergyManagedResource.ResourceType.UNKNOWN)
        {
            return resourceTypeFromOurCache;
        }
        // only get here if cache was UNKNOWN, or cache doesn't contain it

        // Check to see what type USMI reports for this moid
        EnergyManagedResource.ResourceType typeOfEMR = findUSMIResourceType(moid, usmiResType);
        if(typeOfEMR != EnergyManagedResource.ResourceType.UNKNOWN)
        {
            if (_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "findResourceType - Adding moid=" + moid + " to cache IF its resource is manageable by AEM");
            }

            // A USMI type alone is not enough. The moid only counts if queryResourceData can load
            // data for it, and a null result downgrades the answer to UNKNOWN.
            if (queryResourceData(moid, typeOfEMR) == null)
            {
                if (_logger.isLoggable(Level.FINER))
                {
                    _logger.log(Level.FINER, "findResourceType - queryResourceData for moid=" + moid + " returned null, so returning type UNKNOWN");
                }

                // Bad moid or not managed by AEM!
                typeOfEMR = EnergyManagedResource.ResourceType.UNKNOWN;
            }
        }

        return typeOfEMR;
    }

    /**
     *
     * @param moid
     * @return true if the moid belongs to a group, otherwise false
     */
    static boolean isThisAGroup(long moid) {
        final String METHOD = "isThisAGroup";
        _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, Long.valueOf(moid));
        boolean isThisAGroup = false;
        // First try our cache
        EnergyManagedResource.ResourceType resourceTypeFromOurCache = getInstance().getResourceTypeFromCache(moid);
        // A moid with a known resource type in our cache is treated as a resource, so the group
        // cache and the group service are skipped for it entirely.
        if(resourceTypeFromOurCache != EnergyManagedResource.ResourceType.UNKNOWN) {
            // In our cache it already has a type. It must be a resource, not a group
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, Boolean.valueOf(false));
            return false;
        }

        // Only positive answers are cached. A moid that is not a group goes to the group service
        // on every call.
        if (_groupMoids.contains(moid) == true) {
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, Boolean.valueOf(true));
            return true;
        }

        IGroupService groupService = Activator.getGroupService(true);
        if ( groupService != null ) {
            IGroup theGroup = groupService.getByOID(moid);
            if (theGroup != null) {
                isThisAGroup = true;
                // The moid is recorded so later calls return true without a service lookup;
                // removeGroupMoidFromCache must be called when the group goes away.
                addGroupMoidToCache(moid);
            }
        } else {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Could not get group service");
            }
        }
        _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "moid = " + moid + " is a group " + isThisAGroup);
        return isThisAGroup;
    }
    
    /**
     * Removes a moid from the cache of group moids ({@code _groupMoids}).
     * 
     * @param moid
     */
    static void removeGroupMoidFromCache(long moid) {
        _groupMoids.remove(Long.valueOf(moid));
    }

    /**
     * For a given moid, add it to the cache, if it was not already present in cache.
     * @param moid
     */
    static void addGroupMoidToCache(long moid) {
        // The contains/add pair is not atomic. Two threads adding the same moid at once can store
        // it twice, although remove only drops one copy per call.
        if (_groupMoids.contains(moid) == false) {
            _groupMoids.add(Long.valueOf(moid));
        }
    }

    /**
     * Constructs a RelationshipListCriteria with a RelationshipFilter with a source filter of srcResType,
     * a target filter of tgtResType restricted to the internal id tgtMoid, and a relationship filter
     * matching rel.
     * @param srcResType
     * @param tgtResType
     * @param rel
     * @param tgtMoid
     * @return the completed RelationshipListCriteria
     */
    private static RelationshipListCriteria getRelationshipToSpecificTarget(String srcResType, String tgtResType, String rel, long tgtMoid) {
        RelationshipListCriteria returnRLC = new RelationshipListCriteria();

        // The source filter carries only a type, so any source of that type qualifies as long as
        // the target is tgtMoid.
        ResourceFilter srcFilter = new ResourceFilter(srcResType);
        ResourceFilter tgtThisMoidFilter = new ResourceFilter(tgtResType);
        tgtThisMoidFilter.addInternalId(tgtMoid);
        RelationshipFilter relFilter = new RelationshipFilter(rel);
        relFilter.setSourceResourceFilter(srcFilter);
        relFilter.setTargetResourceFilter(tgtThisMoidFilter);
        returnRLC.addRelationshipFilter(relFilter);
        return returnRLC;
    }

    /**
     * Get the server which hosts hostedRI. The relationship rel is used to find it.
     * <p>The method works as follows:
     * <p>First, it checks the cache ({@code _cachedDataMap}), and if the moid is in the cache,
     * we get the parent moid from the cache.
     * <p>If it's not in the cache, we fetch it from RCS.  The first step of this is to construct a RelationshipListCriteria to
     * use in rcs.getRelationships(<i>this relationship list criteria</i>).  The RelationshipListCriteria is constructed
     * by getRelationshipToSpecificTarget("Server", hostedRI's resource type, rel, hostedMoid).  The resource returned must have a relationship
     * of the type requested (rel) and be of the type passed here (srcType=="Server"), and that relationship's target must be
     * hostedMoid.  If that doesn't exist or the query throws an exception, we log it and we're done.
     * Assuming it succeeded and returned one or more relationships, we take the first
     * (warning if there was more than one) and we get the moid as hostingMoid.
     * <p>Having got the hosting moid in one of two ways, we now query the resource data to get the associated 
     * EnergyManagedResource.<br>
     * If we didn't get one, we log that it didn't, and just return null.<br>
     * If we did get one, we return it.
     * 
     * @param hostedRI
     * @param rel
     * @return the hosting server, or null
     */
    static Server getHostingServer(ResourceInstance hostedRI, String rel){
        final String METHOD = "getHostingServer";
        if (_logger.isLoggable(Level.FINER)) {
            _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, hostedRI.getOrigResourceId());
        }
        Server hostingServer = null;

        // The moid comes from the instance's "OID" property, not from its reference; a missing
        // property or a non-numeric value throws here rather than returning null.
        long hostedMoid = Long.parseLong(hostedRI.getProperty("OID").getValue());

        // Start with optimistic assumption that the cache will work
        CachedResourceData cachedData = _cachedDataMap.get(hostedMoid);
        long hostingMoid = -1;
        if ( cachedData != null ) {
            hostingMoid = cachedData.getParentMoid();
            if(_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "getHostingServer of " + hostedMoid + ": got hostingMoid (" + hostingMoid + ") from cache" );
        }
        else {
            // not in cache -- fetch it from RCS
            ResourceCachingService rcs = Activator.getResourceCachingService();
            if ( rcs == null ) {
                if(_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid + ": RCS is unavailable" );
                _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, "null");
                return null;
            }
            String srcType = "Server";
            // The source side is fixed to type "Server" and left unrestricted, while the target is
            // pinned to hostedMoid. The query therefore asks which Server holds rel to this
            // resource.
            RelationshipListCriteria hostRLC = getRelationshipToSpecificTarget(srcType, hostedRI.getResourceType(), rel, hostedMoid);         
            RelationshipInstance[] relationships = null;
            try {
                relationships =  rcs.getRelationships(hostRLC);

                if(_logger.isLoggable(Level.FINEST)) {
                    StringBuffer logStr = new StringBuffer();
                    logStr.append("getHostingServer of ");
                    logStr.append(hostedMoid);
                    logStr.append(": rcs.getRelationships for hostRLC:\n");
                    logStr.append(hostRLC.toString());
                    logStr.append("\nreturned the following relationships:\n");
                    if ( relationships == null ) {
                        logStr.append( "(null) -- no relationship instances\n");
                    } else {
                        for (RelationshipInstance relInst : relationships) {
                            logStr.append(relInst.toString());
                            logStr.append('\n');
                        }
                    }

                    _logger.log(Level.FINEST, logStr.toString());
                }
            } catch( ResourceCachingException rce) {
                _logger.log(Level.SEVERE, "getHostingServer of " + hostedMoid + ": rcs.getRelationships throws " + rce );
                _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, null);
                return null;
            }
            // An empty array and null are treated alike as "not hosted", and both return null
            // without touching the cache.
            if (relationships == null || relationships.length <= 0 ) {
                if(_logger.isLoggable(Level.FINE))
                {
                    _logger.log(Level.FINE, "getHostingServer of " + hostedMoid + ": no hosting " + srcType + " found" );
                }
                _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, "null");
                return null;
            }
            if ( relationships.length > 1 ) {
                if(_logger.isLoggable(Level.WARNING))
                    _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid + ": rcs.getRelationships returned more than one relationship." );
            }

            // Only the first relationship is used; with several, which server is picked depends on
            // the order RCS returns them in. For example, three hosting relationships give the
            // source of index 0 only.
            RelationshipInstance relInst = relationships[0];
            ResourceReference hostingRR = relInst.getSourceReference();
            hostingMoid = hostingRR.getInternalId();
            if(_logger.isLoggable(Level.FINEST))
                _logger.log(Level.FINEST, "getHostingServer of " + hostedMoid + ": got hostingMoid (" + hostingMoid + ") from RCS" );
        }

        // A hosting moid equal to the hosted moid would make callers that walk up the hosting
        // chain loop forever, so this case returns null. It applies both to cached parents and to
        // ones found in RCS.
        if ( hostingMoid == hostedMoid ) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid + ": hosted resource has root moid set to its own moid!  Bad -- returning null to avoid circularity." );
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, "null");
            return null;
        }

        // The type is passed as UNKNOWN because only the moid of the hosting resource is known at
        // this point. The result is cast to Server unchecked, so a non-Server resource found
        // through rel throws ClassCastException here.
        EnergyManagedResource emr = getInstance().queryResourceData( hostingMoid, EnergyManagedResource.ResourceType.UNKNOWN, false );
        if ( emr != null ) {
            hostingServer = (Server) emr;
        }  else {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "getHostingServer of " + hostedMoid
                                            + ": got hosting moid (" + hostingMoid
                                            + "), but could not get EMR for it!  Returning null." );
        }

        if (_logger.isLoggable(Level.FINER)) {
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess",METHOD, hostingServer);
        }
        return hostingServer;
    }

    /**
     * The method checks the system is managed by Accipiter.
     * 
     * @param moid
     * @param resourceType
     * @return true if the hosting system is a Accipiter system, if not, false.
     */
    public static boolean isAccipiterSystem(long moid, EnergyManagedResource.ResourceType resourceType) {
        // -1 is the "no moid" value used throughout this class, for example as the result of
        // getRelatedMoid, and is rejected before any lookup.
        if(moid == -1) {
            if(_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING, "invalid moid value to judge accipiter system.");
            return false;
        }

        ResourceInstance instance = getResourceInstance(moid, resourceType);
        return isAccipiterSystem(instance, resourceType);
    }

    /**
     * Parse the USMI resource instance to detect BladeCenter type, Blade Server type, BC slot type, BC chassis type, or BC power domain
     * Return whether or not it is an accipiter system.
     * 
     * @param instance ResourceInstance
     * @param resourceType ResourceType
     * @return boolean
     */
    static boolean isAccipiterSystem(ResourceInstance instance, ResourceType resourceType){
        // A null instance is logged and reported as not accipiter rather than being passed to the
        // chassis checks.
        if(instance == null){
            if(_logger.isLoggable(Level.WARNING)){
                _logger.log(Level.WARNING, "null instance passed in to judge accipiter system.");
            }
            return false;
        }
        // Only the five blade-related types are examined; every other resource type is treated as
        // not an accipiter system.
        switch(resourceType){
        case BLADE_CENTER:
            return isAccipiterChassis(instance);
        case BLADE_SERVER:
            return isAccipiterITE(instance);
        case BLADE_CENTER_POWER_DOMAIN:{
            // A power domain is judged by the SystemChassis that contains it, so a domain with no
            // such relation ends in isAccipiterChassis(null) and yields false.
            ResourceInstance systemChassisResource = ResourceAccess.getRelatedResource(instance, "contains", "SystemChassis", "");
            return isAccipiterChassis(systemChassisResource);
        }
        case BLADE_MODULE:{
            ResourceInstance systemChassisResourceInst = ResourceAccess.getRelatedResource(instance, "contains", "SystemChassis", "");
            return isAccipiterChassis(systemChassisResourceInst);
        }
        case BLADE_CENTER_SLOT:{
            ResourceInstance chassisInst = ResourceAccess.getRelatedResource(instance, "contains", "Chassis", "");
            if(chassisInst != null){
                ResourceInstance sysChassisResourceInst = ResourceAccess.getRelatedResource(chassisInst, "contains", "SystemChassis", "");
                return isAccipiterChassis(sysChassisResourceInst);
            }
        }
        default:
            return false;
        }
    }
    
    /**
     * Static function to determine if the server is an AccipiterITE by checking instance data.
     */
    private static boolean isAccipiterITE(ResourceInstance serverInstance){
        final String METHOD = "isAccipiterITE";
        _logger.entering(ResourceAccess.class.getName(), METHOD, serverInstance);

        // Chassis instance can be found by following the contains relationship from the Server instance
        ResourceInstance chassisInstance = ResourceAccess.getRelatedResource(serverInstance, "contains", "Chassis", "");

        // A server with no related Chassis is never ITE, even if its architecture is ppc, because
        // all the checks sit inside this block.
        if (chassisInstance != null) {
    		if (chassisInstance.getProperty("ChassisPackageType") != null){
            	Property chassisPackageType = chassisInstance.getProperty("ChassisPackageType");
                // A ChassisPackageType of 17 is the first and strongest signal; a property without
                // a value is skipped so the fallback checks still run.
                if ((chassisPackageType.getValue() != null) && (17 == Integer.parseInt(chassisPackageType.getValue()))){
                    _logger.exiting(ResourceAccess.class.getName(), METHOD, true);
                    return true;
                }
    		}
    		
            // Alternate way to determine ITE
    		if(chassisInstance.getProperty("ChassisTypeDescription") != null &&
               chassisInstance.getProperty("ChassisTypeDescription").getValue() != null){
                if(_logger.isLoggable(Level.FINEST)){
                    _logger.finest("Chassis Type Description in Server resource instance of oid " + 
                    		chassisInstance.getResourceId() + " is:" + chassisInstance.getProperty("ChassisTypeDescription").getValue());
                }
                if("Blade2".equalsIgnoreCase(chassisInstance.getProperty("ChassisTypeDescription").getValue()) ||
                   "MgmtApplianceBlade".equalsIgnoreCase(chassisInstance.getProperty("ChassisTypeDescription").getValue())){
                    _logger.exiting(ResourceAccess.class.getName(), METHOD, true);
                    return true;
                }
            }
            
            // One more back-up way to determine ITE
            // is by using the power platform architecture
            Property property = serverInstance.getProperty("Architecture");
            // Last fallback applies only to servers whose Architecture starts with "ppc". If such
            // a server has a SystemChassis, that chassis decides; otherwise the server is assumed
            // to be ITE.
            if(property != null && property.getValue() != null && property.getValue().startsWith("ppc")){
                long moid = ResourceAccess.getRelatedMoid(serverInstance, "contains", "SystemChassis");
                // getRelatedMoid returns -1 when no SystemChassis relation exists, which sends the
                // method to the assume-ITE branch below.
                if(moid != -1){
                    ResourceInstance bcc = ResourceAccess.getResourceInstance(moid, ResourceType.BLADE_CENTER);  
                    boolean ret = isAccipiterChassis(bcc);
                    _logger.exiting(ResourceAccess.class.getName(), METHOD, ret);
                    return ret;
                }
                // Assume ITE if we can't find a related BladeCenter
                _logger.exiting(ResourceAccess.class.getName(), METHOD, true);
                return true;
            }
        }
        _logger.exiting(ResourceAccess.class.getName(), METHOD, false);
        return false;
    }
    
    /**
     * Static function to determine if BladeCenter is an accipiter system by checking instance data.
     */
    private static boolean isAccipiterChassis(ResourceInstance instance){
        // Callers pass the result of relationship lookups directly, so a null here means the
        // chassis could not be found and is answered with false.
        if(instance == null){
            if(_logger.isLoggable(Level.WARNING)){
                _logger.log(Level.WARNING, "Could not find related system chassis resource of the server in method isAccipiterChassis");
            }
            return false;
        }
        
        // An accipiter chassis reports chassis type 4 with chassis sub type 7
        if(_logger.isLoggable(Level.FINEST)){
            _logger.finest("Chassis Type in isAccipiterChassis:" + instance.getProperty("ChassisType"));
            _logger.finest("Chassis Sub Type in isAccipiterChassis:" + instance.getProperty("ChassisSubType"));
        }
        // Both properties must be present. Type 4 alone is not enough: a missing sub type, or any
        // sub type other than 7, gives false.
        if(instance.getProperty("ChassisType") != null){
            short chassisType = Short.valueOf(instance.getProperty("ChassisType").getValue()).shortValue();
            if(chassisType == 4 && instance.getProperty("ChassisSubType") != null){
                short chassisSubType = Short.valueOf(instance.getProperty("ChassisSubType").getValue()).shortValue();
                return (chassisSubType == 7);
            }
        }
        return false;
    }
    
    /**
     * Return the resource type to which an MOID corresponds.
     * 
     * @param moid long
     * @param usmiResType String Passed in if it's already known; saves a lookup
     * @return ResourceType
     */
    private static ResourceType findUSMIResourceType(long moid, String usmiResType){
        
        // Moids on the recently-deleted list are answered with UNKNOWN before any lookup or
        // service-data write, so deleted resources are not re-created.
        if (moidRecentlyDeleted(moid)) return ResourceType.UNKNOWN;

        ResourceType resourceType = ResourceType.UNKNOWN;
        ResourceReference rr = null;
        
        // -----------------------------------------
        // Obtain USMI type from RCS/DB, if necessary
        // -----------------------------------------
        if (usmiResType == null) {
            rr = getResourceReference(moid, null);
            if (rr == null) {
                if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "No reference for moid=" + moid);
                }
                return ResourceType.UNKNOWN;
            }
            usmiResType = rr.getResourceType();
        }
        
        // ------------------
        // 'Standard' USMI types/Resources
        // ------------------
        resourceType = usmiToEmrMap.get(usmiResType);
        if(_logger.isLoggable(Level.FINEST)){
        	_logger.log(Level.FINEST, "usmiToEmrMap for moid=" + moid + " usmiType=" + usmiResType + " emrType=" + resourceType);
        }
        // A mapped, known type returns here after any type-specific service-data update. The
        // USMI-name checks further down only see types the map does not cover.
        if (resourceType != null && resourceType != ResourceType.UNKNOWN) {
            // This is one of many 'standard' USMI types that we care about
            
            if(_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, "findUSMIResourceType: moid " + moid + " -- restype is already known");
            }
            
            // we will assume that this must be an AEM Resource
            if (resourceType == ResourceType.ZHYBRID) {
                ResourceInstance riZH = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                ResourceAccess.updateUSMIServiceDataBatch(riZH, new ZHybrid());
            } else if (resourceType == ResourceType.BLADE_CENTER) {
            	ResourceInstance riBC = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                // Accipiter chassis are ignored unless NGP is enabled. Returning UNKNOWN before
                // the update keeps the chassis out of the service data.
                if (ResourceAccess.isAccipiterChassis(riBC) && !NGPEnablementCheck.isNGPEnabled()) {
                	if (_logger.isLoggable(Level.WARNING)) {
                		_logger.logp(Level.WARNING, ResourceAccess.class.getName(), 
                            "findUSMIResourceType", "Ignoring Chassis, moid=" + moid);
                	}
                	return ResourceType.UNKNOWN;
                }
            	ResourceAccess.updateUSMIServiceDataBatch(riBC, new BladeCenter());
            } else if (resourceType == ResourceType.STORAGE_DEVICE || resourceType == ResourceType.SWITCH_DEVICE ) {
                // Storage and switch devices get service data and capabilities only on first
                // sight. An existing service reference means they were already registered, so
                // nothing is rewritten.
                ResourceReference servicedata = ResourceAccess.getServiceReferenceByMoid(moid);
                if (servicedata == null) {
                	ResourceInstance riSD = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                    EnergyManagedResource emr = null;
                    switch(resourceType){
                    case STORAGE_DEVICE:
                        emr = new StorageDevice();
                        break;
                    case SWITCH_DEVICE:
                        emr = new SwitchDevice();
                        break;
                    default:
                        break;
                    }
                    emr.setMoid(moid);
                    ResourceAccess.updateUSMIServiceDataBatch(riSD, emr);
                	ResourceCapabilities capabilities = new ResourceCapabilities(moid);
                    // External devices are recorded as not power-metering capable with external
                    // support, which distinguishes them from the supported servers primed
                    // elsewhere.
                    capabilities.setPowerMeteringCapable(false);
                    capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT);
                    ResourceAccess.updateUSMIResourceCapabilities( riSD, capabilities);
                }
            }
            return resourceType;
        } else {
            // the map gave no usable type, so set it back to UNKNOWN and follow the chain further
            resourceType = ResourceType.UNKNOWN;
        }
        
        // ------------------
        // USMI HardwareManagementConsole; ignore; not AEM
        // ------------------

        if (usmiResType.equals("HardwareManagementConsole")) {
            
            if(_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, "usmiToEmrMap for moid=" + moid + " usmiType=" + usmiResType + " Not AEM resource");
            }
            return ResourceType.UNKNOWN;
            
        // ------------------
        // USMI Server
        // ------------------

        } else if (usmiResType.equals("Server")) {

            // we need to decide if it's a server or a virtual server
            ResourceInstance riServer = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
            if (riServer == null) {
            	if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "findUSMIResourceType for moid " + moid + " -- RI not found given RR! -- deleted?");
            	}
                return ResourceType.UNKNOWN;
            }

            if(_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, "findUSMIResourceType: Server (moid " + moid + ") found, RI:\n" + riServer.toString());
            }

            boolean isVirtual = false;
            // A Server without a Virtual property is not classified at all and yields UNKNOWN in
            // the else branch.
            Property prop = riServer.getProperty("Virtual");
            if (prop != null) {
                isVirtual = (Boolean)prop.getValueObject();

                if(_logger.isLoggable(Level.FINEST)){
                    _logger.log(Level.FINEST, "findUSMIResourceType: Server.virtual (moid " + moid + ") = " + isVirtual);
                }
                
                // if it is virtual, it's virtual..no BladeCenter-related checks
                if (isVirtual) {
                    if(_logger.isLoggable(Level.FINEST)){
                        _logger.log(Level.FINEST, "findUSMIResourceType: (moid " + moid + ") server is virtual, returning VIRTUAL_SERVER");
                    }
                    return ResourceType.VIRTUAL_SERVER;
                }

                // -----------------------------------------
                // Virtual is false, so check for a BladeCenter ref (contained by BladeCenter)
                // ----------------------------------------
                // if the server is contained by a blade center, then we know for sure it's a bladeserver
                
                // check to see if it's in a BladeCenter
                ResourceReference bladeCenter = ResourceAccess.getRelatedReference(riServer, "contains", "SystemChassis", "");
                // A server counts as a stand-alone Server only when it has no SystemChassis
                // relation and is not accipiter ITE. Either condition makes it a BLADE_SERVER.
                if (bladeCenter == null && !isAccipiterITE(riServer)) {

                	// if we can't find one, it must be a Server
    	            // create Server and update service data
    	            Server server = new Server();
    	            server.setMoid(moid);
    	            server.setVirtual(false);	            
    	            server.setHypervisorType(EnergyManagedResource.findHypervisorType(riServer));
                    
                	// we need to create the entry in the service database
                	ResourceInstance riService = updateEMRServiceData(server, riServer, true);

                    // get capabilities, populate any resource-type specific data
                    ServerCapabilities capabilities = new ServerCapabilities(moid); 
                    boolean capabilitiesAlreadyExist = populateResourceCapabilities(moid, riServer.getResourceReference(), true, capabilities);
                    
                    server.setResourceCapabilities(capabilities);
                    
                    // get server type
                    ResourceType serverType = getAndFillServerType(riServer, server, riService);
        	            
                    // The support level is primed only for newly seen capabilities of a recognised
                    // server type, so an existing capability record is not overwritten.
                    if (serverType != ResourceType.UNKNOWN && capabilitiesAlreadyExist == false) {
                    	ResourceCapabilities.SupportLevel supLvl = null;
                        ResourceCapabilities resCap = server.getResourceCapabilities();
                        if (resCap != null) {
                        	supLvl = resCap.getSupportLevel();
                        }
                    	primeSupportLevel(riServer, supLvl);
                    }
                    
                    return serverType;
                } else {
                	ResourceAccess.updateUSMIServiceDataBatch(riServer, new BladeServer());
                    if(_logger.isLoggable(Level.FINEST)){
                        _logger.log(Level.FINEST,  "findUSMIResourceType: Server (moid " + moid + ") contained by BC, returning BLADE_SERVER");
                    }
                    return ResourceType.BLADE_SERVER;
                }
            } else {
            	if(_logger.isLoggable(Level.FINE)){
                	_logger.log(Level.FINE, "findUSMIResourceType: Server (moid " + moid + ") Virtual property is null, ignoring resource (returning UNKNOWN)");
            	}
                return ResourceType.UNKNOWN;
            }

        } else if (usmiResType.equals("ResourcePool")) {
            // check if we have a physical proc pool
            ResourceInstance ri = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
            if ((ri != null) && ProcessorPoolAccess.isPhysicalProcPool(ri)) {
                return ResourceType.PROCESSOR_POOL;
            } else {
                if(_logger.isLoggable(Level.FINER)){
                    _logger.log(Level.FINER, "ResourcePool is not a PhysicalProcessorPool, ri=" + ri);
                }
                return ResourceType.UNKNOWN;
            }
        } else if (usmiResType.equals("Chassis")) {
            // check if we have an expansion
            ResourceInstance ri = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
            if ((ri != null) && ExpansionAccess.isExpansion(ri)) {
                return ResourceType.EXPANSION;
            } else {
                if(_logger.isLoggable(Level.FINER)){
                    _logger.log(Level.FINER, "Chassis is not an Expansion, ri=" + ri);
                }
                return ResourceType.UNKNOWN;
            }
        }
        
        // ------------------
        // Any USMI type other than PowerUnit or OperatingSystem
        // ------------------

        if (!usmiResType.equals("PowerUnit") && !usmiResType.equals("OperatingSystem")) {
            if (rr == null) { 
                rr = getResourceReference(moid, null);
            }
            
            if (rr == null) {
            	if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "No reference for moid=" + moid);
                }
                return ResourceType.UNKNOWN;
            }
            
            // Is this a StoragePlatform or a BladeCenter Module?
            if (usmiResType.equals("StoragePlatform") || BladeCenterAccess.isBladeCenterModule(rr)) {
                return ResourceType.BLADE_MODULE;
            }
            
            // Falls through to next block if not a blade center module
        }

        // ------------------
        // Check for Communication Agent or Gateway
        // ------------------

        ResourceReference servicedataResource = ResourceAccess.getServiceReferenceByMoid(moid);
        // Communication agents, gateways and power units are recognised only when a service
        // reference already exists for the moid.
        if (servicedataResource != null) {   
            if (usmiResType.equals("PowerUnit")) {
                ResourceInstance riPDU = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                primeSupportLevel(riPDU, null);
                ResourceReference batteryResource = ResourceAccess.getRelatedReference(riPDU, "contains", "Battery","");
                // A power unit that contains a Battery is classified as a UPS; one without a
                // Battery is an IPDU.
                if(batteryResource == null) {
                    return ResourceType.IPDU;
                }else{
                    return ResourceType.UPS;
                }
            }
            // A GenericNetworkDevice becomes COMM_AGENT only when it contains neither a
            // PortController nor a CoolingUnit. Otherwise it falls through and may end as UNKNOWN.
            if (usmiResType.equals("GenericNetworkDevice")) {
                // Is it a managed unit?
                ResourceReference muResource = ResourceAccess.getRelatedReference(rr, "contains", "PortController", "");
                if (muResource == null) {
                    // Is it a cooling unit?
                    ResourceReference coolingResource = ResourceAccess.getRelatedReference(rr, "contains","CoolingUnit", "");
                    if (coolingResource == null) {
                        return ResourceType.COMM_AGENT;
                    }
                }
            }
            if (usmiResType.equals("OperatingSystem")) {
                return ResourceType.GATEWAY;
            }
        }

        // ------------------
        // USMI LogicalModule
        // ------------------

        if (usmiResType.equals("LogicalModule")) {
            // A GenericNetworkDevice with a service reference can reach here with rr still null,
            // since the lookup at line 375 is skipped for some types. It is fetched again if
            // missing.
            if (rr == null) {
                rr = getResourceReference(moid, null);
            }
            
            if (rr == null) {
                if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "No reference for moid=" + moid);
                }
                return ResourceType.UNKNOWN;
            }
            
            // Quick checks on what the logical module contains
            ResourceReference ipdu = ResourceAccess.getRelatedReference(rr, "contains", "PowerUnit", "");
            // The order of these checks does not matter; containing any of the three device kinds
            // makes the logical module a METERED_DEVICE.
            if(ipdu != null) { return ResourceType.METERED_DEVICE; }

            ResourceReference mu = ResourceAccess.getRelatedReference(rr, "contains", "GenericNetworkDevice", "");
            if(mu != null) { return ResourceType.METERED_DEVICE; }

            
            ResourceReference cu = ResourceAccess.getRelatedReference(rr, "contains", "CoolingUnit", "");
            if(cu != null) { return ResourceType.METERED_DEVICE; }
        }
            
        // ------------------
        // USMI Type not known and not yet OS, commAgent, or gateway..return resourceType of UNKNOWN
        // ------------------

        if(_logger.isLoggable(Level.FINEST)){
            _logger.log(Level.FINEST, "Not AEM resource, might need to add to above early exit check for moid=" + moid + " usmiType=" + usmiResType);
        }
        
        // resourceType is always UNKNOWN at this point, set at line 243.
        return resourceType;
    }

    /**
     * Creates an EnergyManagementCapability with an "advertises" relationship for ri. It does
     * nothing if ri is null, if ri has no OID, if the moid was recently deleted, or if a
     * capability is already advertised.
     */
    static void primeSupportLevel(ResourceInstance ri, ResourceCapabilities.SupportLevel supportLevel) {
    	if (ri == null) return;
        	
        Property property = ri.getProperty("OID");
        if (property == null) return;
        // The OID property holds the moid as a decimal string.
        long moid = Long.parseLong(property.getValue());

        if (moidRecentlyDeleted(moid)) {
        	if (_logger.isLoggable(Level.FINER)) {
               _logger.log(Level.FINER, "primeSupportLevel: moid " + moid + " on recently-deleted list, so doing nothing");
        	}
        	return;
        }

        // Put EnergyManagementCapability & relationship in the RCS.
        ResourceReference existingCapability = ResourceAccess.getRelatedReference(ri, "advertises", "EnergyManagementCapability", "ResourceCapability");
        if (existingCapability != null) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER,"primeSupportLevel: moid " + moid + " already has capabilities, using that:\n" + existingCapability.toString());
            }
            return;
        }

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();

            ResourceInstance capabilitiesResource = new ResourceInstance("ResourceCapability", null, "EnergyManagementCapability");
            capabilitiesResource.setProperty(new Property("Name", "ResourceCapability", 1));
            // The capability id and name embed the moid, for example "ResourceCapability" followed
            // by 1234 gives "ResourceCapability1234", so each resource gets a distinct capability.
            capabilitiesResource.setProperty(new Property("CapabilityId", "ResourceCapability" + moid, 1));
            capabilitiesResource.setProperty(new Property("CapabilityName", "ResourceCapability" + moid, 1));
            capabilitiesResource.setProperty(new Property("CapabilityType", "AEMResourceCapabilities", 1));
            
            // A null level means SUPPORTED. Storage and switch callers pass their own level
            // instead.
            if (supportLevel == null) {
                supportLevel = ResourceCapabilities.SupportLevel.SUPPORTED;
            } else {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST,"primeSupportLevel: moid " + moid + " -- using support level passed in: " + supportLevel);
                }
            }
            capabilitiesResource.setProperty(new Property("SupportLevel", Integer.valueOf(supportLevel.getLevel()), 7));

            RelationshipInstance capabilitiesRelationship = new RelationshipInstance(null, "advertises");
            capabilitiesRelationship.setSourceReference(ri);
            capabilitiesRelationship.setTargetReference(capabilitiesResource);
            // The relationship id comes from the identity hash of the new relationship object, so
            // it is unique only among live objects.
            capabilitiesRelationship.setRelationshipId(String.valueOf(System.identityHashCode(capabilitiesRelationship)));

            // Pass the capabilities resource and relationship to RCS.
            ResourceCollection collection = new ResourceCollection();
            // All-or-nothing means the resource, capability and relationship are applied together
            // or not at all, so a half-linked capability is not cached.
            collection.setAllOrNothing(true);
            // The source resource is included in the collection so the relationship has both ends
            // within the same update.
            collection.addResourceInstance(ri.getResourceType(), ri);
            collection.addResourceInstance("EnergyManagementCapability", capabilitiesResource);
            collection.addRelationshipInstance("advertises", capabilitiesRelationship);
            
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST,"primeSupportLevel NEWCAPS for moid " + moid + ": " + capabilitiesResource.toString());
            }
            rcs.updateResourceCollection(collection);
            
        } catch (ResourceCachingException rce) {
        	_logger.log(Level.SEVERE, "Problems querying RCS",  rce);
        } catch (ResourceCollectionException rce) {
        	_logger.log(Level.SEVERE, "Problems querying RCS",  rce);
        }
    }
    
    /**
     * Shorthand for priming with the default SUPPORTED level.
     */
    static void primeSupportLevel(ResourceInstance ri) {
    	primeSupportLevel(ri, null);
    }
    
    List<EnergyManagedResource> queryAllResourceData(){
        final String METHOD = "queryAllResourceData";
        _logger.entering(ResourceAccess.class.getName(), METHOD);
        ArrayList<EnergyManagedResource> ret = new ArrayList<EnergyManagedResource>();
        
        // Hashtable key enumeration does not fail when the map is modified during the loop, so
        // entries added or removed meanwhile may or may not be visited.
        Enumeration<Long> keys = _cachedDataMap.keys();
        while(keys.hasMoreElements()){
            Long moid = keys.nextElement();
            // Recently deleted moids are skipped even though they are still cached.
            if( moidRecentlyDeleted(moid) ) {
            	continue;
            }
            ResourceType resourceType = getResourceTypeFromCache(moid);
            EnergyManagedResource emr = queryResourceData(moid, resourceType);
            // Resources whose data query returns null are left out, so the list may be shorter
            // than the cache.
            if( null != emr){
                ret.add(emr);
            }
        }
        _logger.exiting(ResourceAccess.class.getName(), METHOD, ret);
        return ret;
    }

	/**
	 * Method for retrieving all cached data of the given resource type.
	 * 
	 * @param type The type of resource data to retrieve.
	 * @returns List<EnergyManagedResource> The retrieved resource data
	 *   entries. An empty list is returned if no matching resource data
	 *   is found.
	 */
	List<EnergyManagedResource> queryAllResourceData(ResourceType type) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryAllResourceData";
		_logger.entering(CLASS, METHOD, type);
		
		// An empty list, never null, is returned when nothing matches.
		ArrayList<EnergyManagedResource> ret = new ArrayList<EnergyManagedResource>();
		
		// Retrieve all instances of the specified resource type from our cache
		Enumeration<Long> keys = ResourceAccess._cachedDataMap.keys();
		while (keys.hasMoreElements()) {
			Long moid = keys.nextElement();
			
			// Entries for recently deleted moids can still be in the cache map, so they are
			// skipped rather than returned as live resources.
			if (ResourceAccess.moidRecentlyDeleted(moid)) {
				continue;
			}
			
			// Compute resource type from our cache
			ResourceType resourceTypeFromOurCache = getResourceTypeFromCache(moid);
			
			// Types are compared from our own cache first, so the full query runs only for
			// matching moids; a null result from that query is dropped, not added.
			if (type.equals(resourceTypeFromOurCache)) {
				EnergyManagedResource emr = queryResourceData(moid, resourceTypeFromOurCache);
				if (null != emr) {
					ret.add(emr);
				}
			}
		}
		
		_logger.exiting(CLASS, METHOD, ret);
		return ret;
	}
	
	/**Returns the MoID of all Energy Management resources, so caller can query as needed
	 * 
	 * @return long[] MoIDs
	 */
	long[] getAllEnergyMoids() {
		return getAllEnergyMoids(false);
	}
	
	/**Returns the MoID of all Energy Management resources, depending upon the provided
	 * filter, so caller can query as needed.
	 * 
	 * @param onlySupported - true will only return resources that ARE supported (note: 
	 *   if the support level is not set, the resource will be added to the list of
	 *   returned resources)
	 * 			false will not filter based on support level
	 * @return long[] MoIDs
	 */
	long[] getAllEnergyMoids(boolean onlySupported) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "getAllEnergyMoids";
		_logger.entering(CLASS, METHOD);
		
		// First accumulate into dynamic List
		List<Long> moids = new ArrayList<Long>();
		Enumeration<Long> keys = ResourceAccess._cachedDataMap.keys();
		// The size bound is an extra guard next to hasMoreElements, since other threads may add or
		// remove entries in the shared table while this enumeration runs.
		for (int i=0;keys.hasMoreElements() && i < ResourceAccess._cachedDataMap.size();i++) {
			Long moid = keys.nextElement();
			if (onlySupported) {
				// Every key returned by the enumeration is looked up again here; a support level
				// of null counts as supported, so resources whose level was never set are still
				// returned.
				CachedResourceData cd = _cachedDataMap.get(moid);
				ResourceCapabilities.SupportLevel supportLevel = cd.getSupportLevel();
				if (supportLevel == null || supportLevel.equals(ResourceCapabilities.SupportLevel.SUPPORTED)) {
					moids.add(moid);
				}
			} else {
				moids.add(moid);
			}
		}

		// Then create long[] to return
		int j = 0;
		// The List is copied into a primitive array in a second pass because the final count is
		// known only after filtering.
		long[] moidArray = new long[moids.size()];
		for (long moid : moids) {
			moidArray[j++] = moid;
		}

		_logger.exiting(CLASS, METHOD, moidArray);
		return moidArray;
	}

	/**
	 * Method for retrieving cached data for the specified resource moid.
	 * 
	 * @param moid The moid uniquely identifying the resource.
	 * @param resourceType The type of resources to be retrieved.
	 * @returns EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceData(long moid, ResourceType resourceType) {
        return queryResourceData(moid, resourceType, true);
	}

	/**
	 * Method for retrieving cached data for the specified resource by usmiResType
	 * (enum stored as a string), including its child resources.
	 * 
	 * @param moid The moid uniquely identifying the resource.
	 * @param usmiResType The USMi resource type of the resource.
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceData(long moid, String usmiResType) {
		return queryResourceData(moid, usmiResType, true);
	}
	
	/**
	 * Method for retrieving cached data for the specified resource moid.
	 * 
	 * @param moid The moid uniquely identifying the resource.
	 * @param resourceType The type of resources to be retrieved.
     * @param fReturnChildren <code>true</code> if all child resources should be
     *   retrieved and populated into the returned resource data.
	 * @returns EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceData(long moid, ResourceType resourceType, boolean fReturnChildren) {
	  return queryResourceData(moid, resourceType, null, fReturnChildren);
	}

	/** 
	 * Method for retrieving cached data for the specified resource by usmiResType (enum stored as a string).
	 * The resource type is looked up using the moid and the passed usmiResType.
	 * 
	 * @param moid
	 * @param usmiResType
     * @param fReturnChildren <code>true</code> if all child resources should be
     *   retrieved and populated into the returned resource data.
	 * @return EnergyManagedResource
	 */
	EnergyManagedResource queryResourceData(long moid, 
			String usmiResType, boolean fReturnChildren) {
		return queryResourceData(moid, null, usmiResType, fReturnChildren);	
	}
	
	/**
     * Specialized method for retrieving a LPAR server that is hosted by another
     * server, when the hosting server's hypervisor type and capabilities are
     * already known.
     * 
     * @param lparMoid - moid of LPAR instance
     * @param hostingServerMoid - the moid of the hosting server
     * @param hostingServerHypervisorType - HypervisorType of the hosting server
     * @param hostingServerCapabilities - the ServerCapabilities of the hosting server
     * @return EnergyManagedResource
     */
  EnergyManagedResource queryResourceData(long lparMoid,
      long hostingServerMoid, EnergyManagedResource.HypervisorType hostingServerHypervisorType, ServerCapabilities hostingServerCapabilities) {
    // This overload skips the type switch and reads the partition through the server reader, using
    // the host details the caller already has.
    return ServerAccess.getHostedLpar(lparMoid, hostingServerMoid,
        hostingServerHypervisorType, hostingServerCapabilities);
  }
	
	/**
	 * Method for retrieving cached data for the specified resource
	 * @param moid The moid uniquely identifying the resource.
	 * @param resourceType The type of the resource; if null or UNKNOWN, the type is looked up.
	 * @param usmiResType The USMi resource type used when looking up the resource type.
	 * @param fReturnChildren <code>true</code> if all child resources should be
	 *   retrieved and populated into the returned resource data.
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	private EnergyManagedResource queryResourceData(long moid, ResourceType resourceType,
			String usmiResType, boolean fReturnChildren) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryResourceData";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS, METHOD, new Object[] { moid, resourceType, fReturnChildren });
		}
		
		// A moid in the recently-deleted set is treated as absent, so no migration or type lookup
		// runs for it and callers get null just as for an unknown moid.
		if (ResourceAccess.moidRecentlyDeleted(moid)) {
			_logger.exiting(CLASS, METHOD, "null");
			return null;
		}
		
		EnergyManagedResource ret = null;

		// Handle necessary migration of legacy resource data to a new
		// schema version type.
		MigrationHandler mh = MigrationHandler.getInstance();
		// Migration runs before the type lookup and the per-type query, so the readers below
		// always see data in the current schema rather than a legacy layout.
		mh.migrateResource(moid);
			
		ResourceType resourceTypeFromUsmiTypeHint = resourceType;
		
		// A caller-supplied type other than UNKNOWN is trusted as given; only a null or UNKNOWN
		// type costs a lookup, which may use usmiResType as a hint.
		if (resourceType == null || resourceType == ResourceType.UNKNOWN) {
			// We don't know the type of resource to be retrieved so we look up the resource's type
			resourceTypeFromUsmiTypeHint = findResourceType(moid, usmiResType);
		}			
		
		// If the lookup yields a type with no case below, the default branch leaves ret null, so
		// unsupported types read the same as missing resources.
		switch (resourceTypeFromUsmiTypeHint) {
			case BLADE_CENTER:
				ret = BladeCenterAccess.queryBladeCenter(moid, fReturnChildren);
				break;
			case BLADE_SERVER:
				// -1L is passed for the parent moid arguments, so the per-type query is not tied
				// to a known parent here.
				ret = BladeCenterAccess.queryBladeServer(moid, -1L);
				break;
			case BLADE_CENTER_POWER_DOMAIN:
				ret = BladeCenterAccess.queryBladeCenterPowerDomain(moid, -1L, -1L, fReturnChildren);
				break;
			case BLADE_MODULE:
				ret = BladeCenterAccess.queryBladeModule(moid, -1L, -1L);
				break;
			case BLADE_CENTER_SLOT:
				ret = BladeCenterAccess.queryBladeCenterSlot(moid, -1L, -1L, fReturnChildren);
				break;
			case STORAGE_DEVICE:
				ret = StorageDeviceAccess.queryStorageDevice(moid);
				break;
			case SWITCH_DEVICE:
				ret = SwitchDeviceAccess.querySwitchDevice(moid);
				break;
			case IPDU:
				ret = IPDUAccess.queryIPDU(moid, fReturnChildren);
				break;
			case IPDU_OUTLET_GROUP:
				ret = IPDUAccess.queryPowerUnitOutletGroup(moid, -1L, -1L, fReturnChildren);
				break;
			case IPDU_OUTLET:
				ret = IPDUAccess.queryPowerUnitOutlet(moid, -1L, -1L);
				break;
			case METERED_DEVICE:
				ret = MeteredDeviceAccess.queryMeteredDevice(moid);
				break;
			case SENSOR:
				ret = SensorAccess.querySensor(moid);
				break;
			// Rack and virtual servers share one reader; the stored type decides which kind of
			// server comes back.
			case RACK_SERVER:
			case VIRTUAL_SERVER:
				ret = ServerAccess.queryServer(moid, fReturnChildren);
				break;
			case SYSTEM_Z:
				ret = SystemZAccess.querySystemZ(moid, fReturnChildren);
				break;
			case COMM_AGENT:
				ret = CommAgentAccess.queryCommAgent(moid, fReturnChildren);
				break;
			case METERING_UNIT:
				ret = MeteringUnitAccess.queryMeteringUnit(moid, fReturnChildren);
				break;
			case GATEWAY:
				ret = GatewayAccess.queryGateway(moid, fReturnChildren);
				break;
			case COOLING_UNIT:
				ret = CoolingUnitAccess.queryCoolingUnit(moid, fReturnChildren);
				break;
			case UPS:
				ret = UPSAccess.queryUPS(moid, fReturnChildren);
				break;
			case RACK:
				ret = RackAccess.queryRack(moid);
				break;
			case PROCESSOR_POOL:
				ret = ProcessorPoolAccess.queryProcessorPool(moid, -1L);
				break;
			case ZHYBRID:
				ret = ZHybridAccess.queryZHybrid(moid, fReturnChildren);
				break;
            case EXPANSION:
                ret = ExpansionAccess.queryExpansion(moid);
                break;
			default:
				break;
		}
		_logger.exiting(CLASS, METHOD, ret);
		return ret; 
	}

	/**
	 * Method for retrieving cached data for the specified resource name.
	 * The resource type is automatically derived.
	 * @param name The name uniquely identifying the resource.
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceDataByName(String name) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryResourceDataByName";
		_logger.entering(CLASS, METHOD, name);
		
		EnergyManagedResource emr = null;
		
		// With no moid for the name, null is returned; the type is left UNKNOWN so it is looked up
		// from the moid.
		Long moid = getMoidForName(name);
		if (moid != null) {
			emr = queryResourceData(moid.longValue(), ResourceType.UNKNOWN);
		}
		
		_logger.exiting(CLASS, METHOD, emr);
		return emr;
	}
	
	/**
	 * Method for retrieving cached data for the specified resource by serial number.
	 * @param serialNumber The serial number uniquely identifying the resource.
	 * @param usmiType The USMi resource type of the resource
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceDataBySerialNumber(String serialNumber, String usmiType) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryResourceDataBySerialNumber";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS, METHOD, new Object[] { serialNumber, usmiType });
		}
		
		EnergyManagedResource emr = null;
		
		Long moid = getMoidByUSMiSerialNumberProperty(serialNumber, usmiType);
		if (moid != null) {
			// The USMi type string is converted to a ResourceType; if that gives UNKNOWN, the type
			// is looked up again from the moid.
			emr = queryResourceData(moid.longValue(), ResourceType.convertToResourceType(usmiType));
		}
		
		_logger.exiting(CLASS, METHOD, emr);
		return emr;
	}
	
	/**
	 * Updates the cached data for the passed resource.
	 * 
	 * @param data The resource data to be updated.
	 * @return moid of the updated resource; returns -1 if update 
	 *   operation failed 
	 */
	long updateResourceData(EnergyManagedResource data) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "updateResourceData";
		_logger.entering(CLASS, METHOD, data);
		
		long moid = -1L;
		
		// Updates for a moid in the recently-deleted set are ignored and -1 is returned, so a late
		// update cannot bring a removed resource back.
		if (!ResourceAccess.moidRecentlyDeleted(data.getMoid())) {
			long startTime = System.currentTimeMillis();
			
			ResourceType eType = data.getType();
			switch (eType) {
				case BLADE_CENTER:
					moid = BladeCenterAccess.updateBladeCenter((BladeCenter)data);
					break;
				case BLADE_SERVER:
					moid = BladeCenterAccess.updateBladeServer((BladeServer)data);
					break;
				case BLADE_CENTER_POWER_DOMAIN:
					moid = BladeCenterAccess.updateBladeCenterPowerDomain((BladeCenterPowerDomain)data);
                    break;
				case BLADE_MODULE:
					moid = BladeCenterAccess.updateBladeModule((BladeModule)data);
                    break;
				case BLADE_CENTER_SLOT:
					moid = BladeCenterAccess.updateBladeCenterSlot((BladeCenterSlot)data);
					break;
				case STORAGE_DEVICE:
					moid = StorageDeviceAccess.updateStorageDevice((StorageDevice)data);
					break;
				case SWITCH_DEVICE:
					moid = SwitchDeviceAccess.updateSwitchDevice((SwitchDevice)data);
					break;
				case IPDU:
					moid = IPDUAccess.updateIPDU((IPDU)data, null ,null);
					break;
				case IPDU_OUTLET_GROUP:
					moid = IPDUAccess.updatePowerUnitOutletGroup((PowerUnitOutletGroup)data);
					break;
				case IPDU_OUTLET:
					// Null extras are passed for the collection and discovery attributes; only the
					// three-argument overload supplies them.
					moid = IPDUAccess.updatePowerUnitOutlet((PowerUnitOutlet)data, null);
					break;
				case METERED_DEVICE:
					moid = MeteredDeviceAccess.updateMeteredDevice((MeteredDevice)data);
					break;
				case SENSOR:
					moid = SensorAccess.updateSensor((PhysicalSensor)data);
					break;
				case RACK_SERVER:
				case VIRTUAL_SERVER:
					moid = ServerAccess.updateServer((Server)data);
					break;
				case SYSTEM_Z:
					moid = SystemZAccess.updateSystemZ((SystemZ)data); 
					break;
				case COMM_AGENT:
					moid = CommAgentAccess.updateCommAgent((CommAgent)data, null, null);
					break;
				case METERING_UNIT:
					moid = MeteringUnitAccess.updateMeteringUnit((MeteringUnit)data, false);
					break;
				case GATEWAY:
					moid = GatewayAccess.updateGateway((Gateway)data, null, null);
					break;
				case COOLING_UNIT:
					moid = CoolingUnitAccess.updateCoolingUnit((CoolingUnit)data, false);
					break;
				case UPS:
					moid = UPSAccess.updateUPS((UPS)data, null, null);
					break;
				case RACK:
					moid = RackAccess.updateRack((Rack)data);
	                break;
				case PROCESSOR_POOL:
					moid = ProcessorPoolAccess.updateProcessorPool((ProcessorPool)data);
					break;
				case ZHYBRID:
					moid = ZHybridAccess.updateZHybrid((ZHybrid)data);
					break;
                case EXPANSION:
                    moid = ExpansionAccess.updateExpansion((Expansion)data);
                    break;
				default:
					break;					
			}
			// Notify only if the update is successful
			if (moid != -1L) {
			  // The location is updated before notifying, so listeners read the new location.
			  updateUSMILocation(data);
				// notify of changed resource
				notifyResourceChanges(data);
			}
			
			// Update our internal map of cached data.
			getInstance().updateListofCachedResources(data, true);
			
			// Purge content which no longer needs to stored in memory
			data.clearAllProperties();
			
			long elapsedTime = System.currentTimeMillis()-startTime;
			// Timing is logged only when the performance level is enabled, so the string is built
			// only then.
			if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
				_logger.log(ResourceAccess.performanceLogLevel, METHOD+"() time ms: "+elapsedTime);
			}
		}
		
		_logger.exiting(CLASS, METHOD, moid);
		return moid;
	}
	
	/**
	 * Updates the cached data for the passed resource, using the passed
	 * ResourceCollection and discovery attributes. Only IPDU, comm agent,
	 * gateway and UPS resources are handled.
	 * 
	 * @param data The resource data to be updated.
	 * @param collection The ResourceCollection the EnergyManagedResource data was derived from.
	 * @param attributes The BasicDiscoveryModuleAttributes used for the update operation.
	 * @return moid of the updated resource; returns -1 if update 
	 *   operation failed 
	 */
	long updateResourceData(EnergyManagedResource data, ResourceCollection collection, BasicDiscoveryModuleAttributes attributes) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "updateResourceData";
		_logger.entering(CLASS, METHOD, "moid = " +data.getMoid());
		
		long moid = -1L;
		
		if (!ResourceAccess.moidRecentlyDeleted(data.getMoid())) {
			ResourceType eType = data.getType();
			// Only these four types take a collection and attributes; any other type falls through
			// and returns -1 with no notification.
			switch (eType) {
				case IPDU:
					moid = IPDUAccess.updateIPDU((IPDU)data, collection, attributes);
					break;
				case COMM_AGENT:
					moid = CommAgentAccess.updateCommAgent((CommAgent)data, collection, attributes);
					break;
				case GATEWAY:
					moid = GatewayAccess.updateGateway((Gateway)data, collection, attributes);
					break;
				case UPS:
					moid = UPSAccess.updateUPS((UPS)data, collection, attributes);
					break;
				default:
					break;					
			}
			
			// Notify only if the update is successful
			if (moid != -1L) {
			  updateUSMILocation(data);
	            // notify of changed resource
	            notifyResourceChanges(data);
	          }
	            
			// Update our internal map of cached data.
			getInstance().updateListofCachedResources(data, true);

			// Purge content which no longer needs to stored in memory
			data.clearAllProperties();
		}
		
		_logger.exiting(CLASS, METHOD, moid);
		return moid;
	}
	
	/**
	 * Removes the polling data and the cached resource for the passed moid.
	 * 
	 * @param moid Moid of the resource
	 */
	void removeResourceData(long moid) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "removeResourceData";
		_logger.entering(CLASS, METHOD, moid);
		
		ResourceType resourceType = null;
		
		ResourceType resourceTypeFromOurCache = getResourceTypeFromCache(moid);
		// UNKNOWN from our cache means we hold nothing for this moid, and the whole removal is
		// skipped.
		if (resourceTypeFromOurCache != ResourceType.UNKNOWN) {
			resourceType = resourceTypeFromOurCache;
			
			/*
			 * Remove any polling data we have for this instance and its children.
			 * If the resource is found, it is used for the removal.
			 */
			EnergyManagedResource emr = queryResourceData(moid, resourceType);
			if (null != emr) {			
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(emr);
			}
			else {
				// Resource not found, remove by moid instead
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(moid);
			}

			try {
				ResourceCachingService rcs = Activator.getResourceCachingService();
				if (rcs != null) {
					// The caching-service reference is built from the type found above; if there
					// is no service or no reference, that step is skipped without error.
					ResourceReference resource = ResourceAccess.getResourceReference(moid,resourceType);
					if (resource != null) {
						rcs.removeResource(resource);
					}
				}
			}
			catch (ResourceCachingException rce) {
				_logger.log(Level.SEVERE,"Problems querying RCS",rce);
			}
		}
		
		_logger.exiting(CLASS, METHOD);
	}

	/**
	 * Correlates a partition with its hosting server by adding the partition's
	 * moid to the hosting server and updating the server.
	 * 
	 * @param partitionRI ResourceInstance of the partition.
	 * @param partitionEMR The partition resource.
	 * @param hostServerEMR The hosting server; nothing is done if null.
	 */
	static void addPartitionToHostingServerCached(ResourceInstance partitionRI, Server partitionEMR, Server hostServerEMR) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "addPartitionToHostingServerCached";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS, METHOD, new Object[] { partitionRI, partitionEMR, hostServerEMR });
		}
		
		if (hostServerEMR != null) {
			
			// The OID property only gates the step; the partition key stored on the host is its
			// VMID, and nothing is added if either property is missing.
			Property prop = partitionRI.getProperty("OID");
			
			if (prop != null) {
				// To get the VMID of this partition
				prop = partitionRI.getProperty("VMID");
				if (prop != null) {
					String partitionID = prop.getValue();
					hostServerEMR.addPartitionMoid(partitionID, partitionEMR.getMoid());
					// The host server is written back at once so the new partition mapping is
					// stored in the cache.
					ServerAccess.updateServer(hostServerEMR);
				}
			}
			
		}
		else
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "ResourceAccess.addPartitionToHostingServerCached - hostServerEMR null, doing nothing!");
			}
		}
		
		
		_logger.exiting(CLASS, METHOD);
	}
	
	/**
	 * This method sets the processor pool for a host server and updates the server.
	 * 
	 * @param hostServerEMR host server; nothing is done if null
	 * @param ppMoid moid of the processor pool
	 * @return the passed host server
	 */
	static Server setProcessorPoolMoidInHostingServerCached(Server hostServerEMR, Long ppMoid) {

		if (hostServerEMR != null){
			// A null ppMoid is passed through unchanged; the server is written back at once.
			hostServerEMR.setProcessorPoolMoid(ppMoid);
			ServerAccess.updateServer(hostServerEMR);
		}
		
		return hostServerEMR;
	}
        
    /**
     * Updates the energy managed resource from its EnergyManagementService data.
     */
    static ResourceInstance updateEMRServiceData(EnergyManagedResource ip, ResourceInstance ri, boolean getCostCalInfo)
    {
    	final String                 METHOD_NAME     = "updateEMRServiceData";
        
        if (_logger.isLoggable(Level.FINER))
            _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD_NAME, new Object [] {ip,ri,getCostCalInfo});
        
        Property        prop = null;
        
        prop = ri.getProperty("OID");
        // Without an OID there is no way to locate service data, so the method returns null. The
        // exiting trace is logged even though entering was only logged at FINER.
        if (prop == null)
        {
        	_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD_NAME);
                return null;
        }
        // OID must be a decimal long, because a non-numeric value throws NumberFormatException out
        // of this method. The parsed value is reused as the key for the service name and for any
        // new PowerCapSettings or PowerSaverSettings.
        long moid = Long.parseLong(prop.getValue());
        
        
        // The related service instance is found by the name "AEMServiceData" plus the OID, the
        // same name getServiceCriteria filters on. If none exists, the method skips every update
        // below and returns null while leaving ip untouched.
        ResourceInstance serviceData = ResourceAccess.getRelatedResource(ri, "provides", "EnergyManagementService", "AEMServiceData"+moid);
        if(serviceData != null)
        {
            if(_logger.isLoggable(Level.FINEST))
            {
                _logger.log(Level.FINEST, "ResourceAccess.updateEMRServiceData service:\n" + serviceData.toString());
            }
        	
        	// Blade servers never get their polling flag or interval set here, so whatever values
        	// they already carry are left as they are.
        	if (ip.getType() != EnergyManagedResource.ResourceType.BLADE_SERVER)
            {
	            if (ip.isStartStopMeteringCapable())
	            {
	            	prop = serviceData.getProperty("MeteringActive");
	            	if(prop != null)
	            	{
	            	    ip.setPollingActive(Boolean.parseBoolean(prop.getValue()));
	            	}
	            	else
	            	{
	            	    //use the global polling setting
	                    boolean globalDisable = GlobalSettingsAccess.getInstance().getPollingActive();
                        ip.setPollingActive(globalDisable);
                        // When MeteringActive is absent, the global setting is adopted and then
                        // written back into the service data and the caching service. The next
                        // load then finds the property set and stops falling back.
                        // updateUSMIServiceData returns the instance to use from here on, so
                        // serviceData is reassigned.
                        serviceData = updateUSMIServiceData(ri, serviceData, ResourceData.PropertyType.EMR_POLLING_ACTIVE, ip);
                        ResourceCachingService rcs = Activator.getResourceCachingService();
                        ResourceCollection collection = new ResourceCollection();
                        collection.addResourceInstance(serviceData.getResourceType(),
                                                          serviceData);
                        try
	                    {
	                    	// A caching failure is only logged. ip keeps the global value for this
	                    	// load, and the fallback will run again next time because the property
	                    	// is still missing.
	                    	rcs.updateResourceCollection(collection);
	                    	_logger.log(Level.INFO, "EMR OID=" + ip.getMoid() + " has polling active=" + ip.isPollingActive());
	                    }
	                    catch(ResourceCachingException rce){
	                    	_logger.log(Level.SEVERE, "Problems updating RCS", rce);
	                    }
	            	}	            	
	            } 
	            else
	            {
	            	// Resources that cannot start and stop metering are always reported as not
	            	// polling, whatever the service data says.
	            	ip.setPollingActive(false);
	            }

				if (ip.isStartStopMeteringCapable())
				{
					prop = serviceData.getProperty("MeteringInterval");
					if(prop != null)
					{
					    ip.setPollingInterval(Integer.parseInt(prop.getValue()));
					}
					else
					{
					    //use the global polling interval
					    int interval = GlobalSettingsAccess.getInstance().getPollingInterval();
					    
					    //for the default interval, some resource types use a longer one
					    ResourceType type = ip.getType();
					    // The longer intervals apply only when the global interval is exactly 5.
					    // For example, a global 5 gives 10 for a blade center or zHybrid, 15 for a
					    // storage device, and 5 for any other type. A global 7 is used unchanged
					    // for every type.
					    if(interval == 5)
					    {
    					    if(ResourceType.BLADE_CENTER == type)
    					       interval = 10;
    					    else if(ResourceType.ZHYBRID == type)
    					       interval = 10;
    					    else if(ResourceType.STORAGE_DEVICE == type)
    					       interval = 15;
					    }
						ip.setPollingInterval(interval);
						// The interval is persisted the same way as the polling flag, so the
						// type-adjusted value is what gets stored, not the raw global value.
						serviceData = updateUSMIServiceData(ri, serviceData, ResourceData.PropertyType.EMR_POLLING_INTERVAL, ip);
						ResourceCachingService rcs = Activator.getResourceCachingService();
				        ResourceCollection collection = new ResourceCollection();
				        collection.addResourceInstance(serviceData.getResourceType(),
				                                          serviceData);
				        try
	                    {
	                    	rcs.updateResourceCollection(collection);
	                    	_logger.log(Level.INFO, "EMR OID=" + ip.getMoid() + " has polling interval=" + ip.getPollingInterval());
	                    }
	                    catch(ResourceCachingException rce){
	                    	_logger.log(Level.SEVERE, "Problems updating RCS", rce);
	                    }
					}
				}
            }

			prop = serviceData.getProperty("RelatedPowerValues");
			if(prop != null)
			{
				RelatedValuesPropertySerializer.addUSMiRelatedValuesToEMR(prop, ip);
			}
        	
			prop = serviceData.getProperty("PowerFactor");
			if(prop != null)
			{
				ip.setPowerFactor(Float.parseFloat(prop.getValue()));
			}
			else
			{
				//set to system global defaults
			    float powerFactor = -1;
			    // A missing PowerFactor takes the global default. The -1 initial value is always
			    // overwritten.
			    powerFactor = GlobalSettingsAccess.getInstance().getPowerFactor();
				ip.setPowerFactor(powerFactor);
			}
			
			//Observed state
			prop = serviceData.getProperty("TimeLastMetered");
			if(prop != null)
			{
			    // TimeLastMetered is stored as a Date object, so it is cast rather than parsed.
			    // The other time fields are integer strings.
			    Date d = (Date)prop.getValueObject();
				ip.setTimeLastPolled(d);
			}
			
			prop = serviceData.getProperty("TimeLastReset");
			if(prop != null)
			{
				ip.setTimeLastReset(Integer.parseInt(prop.getValue()));
			}
			
			prop = serviceData.getProperty("TimeLastRefreshed");
			if(prop != null)
			{
				ip.setTimeLastRefreshed(Integer.parseInt(prop.getValue()));
			}
			prop = serviceData.getProperty("SNMPOid");
			if(prop != null)
				ip.setSNMPOid(prop.getValue()); 
			
			prop = serviceData.getProperty("UniqueID");
			if(prop != null)
				ip.setUniqueID(prop.getValue()); 
			
			prop = serviceData.getProperty("BufferTag");
			if (prop != null)
			{
			    ip.setBufferTag(Integer.parseInt(prop.getValue()));
			}
			
	        //ame data
	        prop = serviceData.getProperty("AmeConfigData");
	        if ( prop != null )
	        {
	            // AmeConfigData must hold a byte array, otherwise the cast throws
	            // ClassCastException.
	            ip.setAmeConfigData(( byte[] )prop.getValueObject());
	        }

	        prop = serviceData.getProperty("NotifyOnUPSStateChange");
	        if ( prop!= null )
	        {
	            // This value is read as an Integer object and converted. A different stored type
	            // throws ClassCastException.
	            ip.setUPSChangeNotify(GlobalSettingsAccess.UPSChangeNotify.convert(( (Integer)prop.getValueObject() ).intValue() ));
	        }
			
			if(ip instanceof LabelPowerInI){
				LabelPowerInI lp = (LabelPowerInI)ip;
				prop = serviceData.getProperty("LabelPowerInput");
				if(prop != null)
				{
				    int labelInput = Integer.parseInt(prop.getValue());
					lp.setLabelPowerIn(labelInput);
				}
			}
			
			// The cast assumes every resource loaded with getCostCalInfo true implements
			// CostCalculatorI. Any other type throws ClassCastException here.
			if(getCostCalInfo)
			{
				//only do this when requested
				
				CostCalculatorI calculator = (CostCalculatorI)ip;
				// Each missing pricing field falls back to its own global default. Present fields
				// are parsed as float, so a malformed value throws NumberFormatException.
				prop = serviceData.getProperty("PriceKWh");
				if(prop != null)
				{
					calculator.setPriceKWh(Float.parseFloat(prop.getValue()));
				}
				else
				{
					//set to system global defaults
				    float costKwh = -1;
				    costKwh = GlobalSettingsAccess.getInstance().getPriceKWh();
					calculator.setPriceKWh(costKwh);
				}
				
				prop = serviceData.getProperty("PriceCurrencyType");
				if(prop != null)
				{
					calculator.setPriceCurrencyType(prop.getValue());
				}
				else
				{
					//set to system global defaults
				    String currencyType = "";
				    currencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
					calculator.setPriceCurrencyType(currencyType);
				}
				
				prop = serviceData.getProperty("CoolingMultiplier");
				if(prop != null)
				{
					calculator.setCoolingMultiplier(Float.parseFloat(prop.getValue()));
				}
				else
				{
					//set to system global defaults
				    float coolingMultiplier = -1;
				    coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
					calculator.setCoolingMultiplier(coolingMultiplier);
				}
			}
			
			// Standby power, IPL time and processor power-cycle fields are read for both rack and
			// blade servers. The Server cast relies on those types always being Server instances.
			if((ip.getType() == ResourceType.RACK_SERVER) || (ip.getType() == ResourceType.BLADE_SERVER))
			{
			    Server server = (Server)ip;
				prop = serviceData.getProperty("InputStandbyPower");
				 if(prop != null)
				 {
				     server.setInputStandbyPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("OutputStandbyPower");
				 if(prop != null)
				 {
				     server.setOutputStandbyPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("IPLTime");
				 if(prop != null)
				 {
					 server.setIPLTime((Date)prop.getValueObject());
				 }
				 
				 prop = serviceData.getProperty("ProcessorPowerCycleLimit");
				 if(prop != null)
				 {
				     server.setProcessorPowerCycleLimit(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("ProcessorPowerCycleCount");
				 if(prop != null)
				 {
				     server.setProcessorPowerCycleCount(Integer.parseInt(prop.getValue()));
				 }			 
			}
			
			//an Expansion
			if(ip.isInAccipiter() && ip.getType() == ResourceType.EXPANSION)
			{
			    Expansion expansion = (Expansion)ip;
				 prop = serviceData.getProperty("InputStandbyPower");
				 if(prop != null)
				 {
				     expansion.setInputStandbyPower(Integer.parseInt(prop.getValue()));
				 }
			}
			
			// Blade servers get auxiliary power and CPU speed only when isInAccipiter is true.
			// Rack and System z servers get them unconditionally further down.
			if(ip.isInAccipiter() && (ip.getType() == ResourceType.BLADE_SERVER))
			{
			    Server server = (Server)ip;
				 prop = serviceData.getProperty("AuxiliaryPower");
				 if(prop != null)
				 {
				     server.setAuxiliaryPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("NominalCPUSpeed");
				 if(prop != null)
				 {
				     server.setNominalCPUSpeed(Short.valueOf(prop.getValue()));
				 }
			}
			
			//set BladeCenter properties
			if(ip.getType() == ResourceType.BLADE_CENTER)
			{
			    BladeCenter bc = (BladeCenter)ip;
				prop = serviceData.getProperty("PowerRedundancy");
				if(prop != null)
				{
					RedundancyMode rm = BladeCenter.RedundancyMode.convertToRedundancyMode(Integer.parseInt(prop.getValue()));
					bc.setRedundancyMode(rm);
				}
				
				prop = serviceData.getProperty("AcousticMode");
                if(prop != null)
                {
                    bc.setAcousticMode(AcousticMode.convert(Short.valueOf(prop.getValue())));
                }
				
				// AcousticState is read only for blade centers where isInAccipiter is true.
				// AcousticMode is read for every blade center.
				if(bc.isInAccipiter())
				{
				    prop = serviceData.getProperty("AcousticState");
                    if(prop != null)
                    {
                        bc.setAcousticState(AcousticState.convert(Short.valueOf(prop.getValue())));
                    }
				}
				
				
			}
			
			//apply power cap state if present
            if(ip instanceof CappingSavingsCapableI)
            {
				// The PowerCapState property takes precedence. PowerCappingEnabled is consulted
				// only when PowerCapState is absent, so the two are never both applied.
				prop = serviceData.getProperty("PowerCapState");
				if(prop != null)
				{
					PowerCapSettings pcap = ((CappingSavingsCapableI)ip).getPowerCapSettings();
					// Existing cap settings are kept and only their state changes. A fresh object
					// keyed by moid is created only when none exists yet.
					if(pcap == null)
					{
						pcap = new PowerCapSettings(moid);
					}
					String pcapStateProp = prop.getValue();
					// An empty state string means disabled. Any other value must be an integer, or
					// parseInt throws.
					if("".equals(pcapStateProp))
					{
					    //if no state was returned set to disabled
					    pcap.setPCapState(PowerCapState.DISABLED);
					}
					else
					{
					    pcap.setPCapState(PowerCapState.convertFromUSMi(Integer.parseInt(pcapStateProp)));
					}
					((CappingSavingsCapableI)ip).setPowerCapSettings(pcap);
				}
				else
				{
					//fall back to the old capping attribute
					prop = serviceData.getProperty("PowerCappingEnabled");
					if(prop != null)
					{
						PowerCapSettings pcap = ((CappingSavingsCapableI)ip).getPowerCapSettings();
						if(pcap == null)
						{
							pcap = new PowerCapSettings(moid);
						}
						// PowerCappingEnabled must be a Boolean object. A null value would throw
						// NullPointerException on unboxing.
						boolean isEnabled = (Boolean)prop.getValueObject();
						pcap.setPCapState(isEnabled ? PowerCapState.ENABLED : PowerCapState.DISABLED);
						((CappingSavingsCapableI)ip).setPowerCapSettings(pcap);
					}
				}
				
				// PowerSaver states
				PowerSaverSettings powerSaverSettings = createPowerSaverSettings(moid, serviceData);
                ((CappingSavingsCapableI)ip).setPowerSaverSettings(powerSaverSettings);
            }
            
            // The Server cast assumes System z resources are also Server instances. SystemZ is
            // cast separately below.
            if ((ip.getType() == ResourceType.RACK_SERVER) || (ip.getType()==ResourceType.SYSTEM_Z))
			{
			    Server server = (Server)ip;
				 prop = serviceData.getProperty("AuxiliaryPower");
				 if(prop != null)
				 {
				     server.setAuxiliaryPower(Integer.parseInt(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("NominalCPUSpeed");
				 if(prop != null)
				 {
				     server.setNominalCPUSpeed(Short.valueOf(prop.getValue()));
				 }
				 
				 prop = serviceData.getProperty("AmeHandle");
	             if ( prop != null )
	             {
	                 server.setAMEHandle(Short.valueOf(prop.getValue()));
	             }
	             
	             prop = serviceData.getProperty("AmeMajorVersion");
	             if ( prop != null )
	             {
	                 server.setAMEMajorVersion(Short.valueOf(prop.getValue()));
	             }
	             
	             prop = serviceData.getProperty("AmeMinorVersion");
	             if ( prop != null )
	             {
	                 server.setAMEMinorVersion(Short.valueOf(prop.getValue()));
	             }
	             
	             prop = serviceData.getProperty("ServerType");
	             if( prop != null )
	             {
	                 ServerType serverType = ServerType.convertToServerType(prop.getValue());
	                 // Unrecognised server or connection type strings convert to null and leave
	                 // the current value unchanged.
	                 if( serverType != null )
	                 {
	                	 server.setServerType(serverType);
	                 }
	             }
	             
	             prop = serviceData.getProperty("ConnectionType");
	             if( prop != null )
				 {
	            	 ConnectionType connectionType = ConnectionType.convertToConnectionType(prop.getValue());
	                 if( connectionType != null )
	                 {
	                	 server.setConnectionType(connectionType);
	                 }
				 }
	             
	             prop = serviceData.getProperty("LastIoPower");
	             if( prop != null )
	             {
	            	 server.setLastIoAveragePower(Integer.parseInt(prop.getValue()));
	             }
	             
			}
            
            if(ip.getType() == ResourceType.EXPANSION)
            {
            	Expansion exp = (Expansion)ip;
	             prop = serviceData.getProperty("AmeHandle");
	             if ( prop != null )
	             {
	            	 exp.setAMEHandle(Short.valueOf(prop.getValue()));
	             }
            }
            
            // Blade center slots carry the same AME and CPU fields as servers but are handled
            // through BladeCenterSlot.
            if(ip.getType() == ResourceType.BLADE_CENTER_SLOT)
            {
                BladeCenterSlot slot = (BladeCenterSlot)ip;
                prop = serviceData.getProperty("AuxiliaryPower");
                if(prop != null)
                {
                    slot.setAuxiliaryPower(Integer.parseInt(prop.getValue()));
                }
                
                prop = serviceData.getProperty("NominalCPUSpeed");
                if(prop != null)
                {
                    slot.setNominalCPUSpeed(Short.valueOf(prop.getValue()));
                }
                
                 prop = serviceData.getProperty("AmeHandle");
                 if ( prop != null )
                 {
                     slot.setAMEHandle(Short.valueOf(prop.getValue()));
                 }
                 
                 prop = serviceData.getProperty("AmeMajorVersion");
                 if ( prop != null )
                 {
                     slot.setAMEMajorVersion(Short.valueOf(prop.getValue()));
                 }
                 
                 prop = serviceData.getProperty("AmeMinorVersion");
                 if ( prop != null )
                 {
                    slot.setAMEMinorVersion(Short.valueOf(prop.getValue()));
                 }
            }
            
            if ( ip.getType() == ResourceType.SYSTEM_Z )
            {
            	SystemZ sysZ = (SystemZ)ip;
            	
            	prop = serviceData.getProperty("NodeCount");
                if ( prop != null )
                {
                	// NodeCount is stored as the cage count and ObjectCount as the book count.
                	// Every System z counter is parsed as a short, so values above 32767 throw
                	// NumberFormatException.
                	sysZ.setCageCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("ObjectCount");
                if ( prop != null )
                {
                	sysZ.setBookCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("HeatUpCount");
                if ( prop != null )
                {
                	sysZ.setHeatUpCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("HeatDownCount");
                if ( prop != null )
                {
                	sysZ.setHeatDownCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("EnterCBUCount");
                if ( prop != null )
                {
                	sysZ.setEnterCBUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("LeaveCBUCount");
                if ( prop != null )
                {
                	sysZ.setLeaveCBUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("FanHighCount");
                if ( prop != null )
                {
                	sysZ.setFanHighCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("FanLowCount");
                if ( prop != null )
                {
                	sysZ.setFanLowCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("RecoverMRUCount");
                if ( prop != null )
                {
                	sysZ.setRecoverMRUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("ExpireMRUCount");
                if ( prop != null )
                {
                	sysZ.setExpireMRUCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("EnterIMLCount");
                if ( prop != null )
                {
                	sysZ.setEnterIMLCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("LeaveIMLCount");
                if ( prop != null )
                {
                	sysZ.setLeaveIMLCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerOnCount");
                if ( prop != null )
                {
                	sysZ.setPowerOnCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerOffCount");
                if ( prop != null )
                {
                	sysZ.setPowerOffCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerSavingsOnCount");
                if ( prop != null )
                {
                	sysZ.setPSavOnCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("PowerSavingsOffCount");
                if ( prop != null )
                {
                	sysZ.setPSavOffCount(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("EventReg");
                if ( prop != null )
                {
                	sysZ.setEventReg(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("StatusReg");
                if ( prop != null )
                {
                	sysZ.setStatusReg(Short.valueOf(prop.getValue()));
                }
                
            	prop = serviceData.getProperty("ErrorReg");
                if ( prop != null )
                {
                	sysZ.setErrorReg(Short.valueOf(prop.getValue()));
                }
            }
            
            //Virtual Server PSav states
            if (ip.getType()== ResourceType.VIRTUAL_SERVER)
            {
                Server vServer = (Server) ip;
                // PowerSaver states
                PowerSaverSettings powerSaverSettings = createPowerSaverSettings(moid, serviceData);
                vServer.setPowerSaverSettings(powerSaverSettings);
                
            }
            
            		// PowerSaver States for Processor Pool
  			if (ip.getType() == ResourceType.PROCESSOR_POOL)	
            {
                ProcessorPool pp = (ProcessorPool) ip;
                 // PowerSaver states
                 PowerSaverSettings powerSaverSettings = createPowerSaverSettings(moid, serviceData);
                 if ( _logger.isLoggable(Level.FINEST))
                 	_logger.log(Level.FINEST, "updateEMRServiceData : proc pool EMS psav set to: " + powerSaverSettings);
                 pp.setPowerSaverSettings(powerSaverSettings);
            }
  			
  			ResourceType t = ip.getType();
  			// Peak power is refreshed only for these types. Other resources keep whatever peak
  			// values they already had.
  			if(t == ResourceType.RACK_SERVER || t == ResourceType.BLADE_CENTER || t == ResourceType.BLADE_SERVER || 
  					t == ResourceType.SYSTEM_Z || t == ResourceType.RACK || t == ResourceType.COOLING_UNIT || 
  					t == ResourceType.UPS || t == ResourceType.IPDU || t == ResourceType.METERING_UNIT ||
  					t == ResourceType.ZHYBRID)
  			{
  			    updateEMRPeakPower(ip, serviceData);
  			}
  			
            
        }
        
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.log(Level.FINEST, "updateEMRServiceData:emr=" + ip.toString());
        }
        
        _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD_NAME);
        
        return serviceData;
   
    }

	static void updateEMRPeakPower(EnergyManagedResource emr, ResourceInstance ri)
	{
		Property prop = null;
		float  peakPower = -1.0f;
	    
        // Peak power defaults to -1 when PeakPower is missing. It is applied only when
        // PeakPowerTime is present, so a peak value without a time is discarded.
        prop = ri.getProperty("PeakPower");
        if(prop != null)
        {
            peakPower = Float.parseFloat(prop.getValue());
        }

        prop = ri.getProperty("PeakPowerTime");
        if(prop != null)
        {
        	emr.setPeakPower(peakPower, Integer.parseInt(prop.getValue()));
        }
	}
	static ResourceListCriteria getServiceCriteria(long moid)
	{
		ResourceListCriteria criteria = new ResourceListCriteria();
		// The filter matches the exact service name built in updateEMRServiceData, so these two
		// must stay in step.
		ResourceFilter filter = new ResourceFilter("EnergyManagementService", null, "Name='AEMServiceData"+moid+"'");
		criteria.addResourceFilter(filter);
		return criteria;
	}

    // service data objects
    static ResourceInstance getServiceResourceByMoid(long moid) {
        ResourceInstance aemService = null;

        ResourceCachingService rcs = Activator.getResourceCachingService();
        ResourceInstance [] aemServices = null; 
        try {
            aemServices = rcs.getResources(getServiceCriteria(moid));
        } catch (ResourceCachingException rce) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Error retrieving service data", rce);
            }
        }
        // If several instances match, only the first is used.
        if (aemServices != null && aemServices.length > 0) {
            aemService = aemServices[0];
        }
        return aemService;
    }
    
    /**
     * This is the reference-only form of getServiceResourceByMoid, with the same first-match and
     * null-on-failure behaviour.
     */
    static ResourceReference getServiceReferenceByMoid(long moid) {
        ResourceReference aemService = null;

        ResourceCachingService rcs = Activator.getResourceCachingService();
        ResourceReference [] aemServices = null; 
        try {
            aemServices = rcs.getResourceReferences(getServiceCriteria(moid));
        } catch (ResourceCachingException rce) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Error retrieving service data", rce);
            }
        }
        if (aemServices != null && aemServices.length > 0) {
            aemService = aemServices[0];
        }
        return aemService;
    }

    /**
     * Follows the resource's "provides" relationship to its EnergyManagementService instance.
     * Returns null when none is linked.
     */
    static ResourceInstance getExistingUSMiService(ResourceInstance resource, long moid) {
        String METHOD = "getExistingUSMiService";
        if (_logger.isLoggable(Level.FINER)) {
        	_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, new Object[]{
        		resource, Long.valueOf(moid)
        	});
        }
        
        ResourceInstance servicedataResource = null;
        // The target is matched by the name "AEMServiceData" plus the moid. For example, moid 42
        // gives "AEMServiceData42", which must match the Name set in buildNewUSMiService.
        servicedataResource = getRelatedResource(resource, "provides", "EnergyManagementService", "AEMServiceData"+moid);
        
        if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, servicedataResource);
        return servicedataResource;
    }

    
    /**
     * Builds an unsaved EnergyManagementService instance whose Name and ServiceName both embed the
     * moid. Property errors are logged, and the partly built instance is still returned.
     */
    static ResourceInstance buildNewUSMiService(long moid) {
        String METHOD = "buildNewUSMiService";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, Long.valueOf(moid));

        ResourceInstance servicedataResource = null;
        servicedataResource = new ResourceInstance("AEMServiceData", null, "EnergyManagementService");
        try {
            // Name must use the same "AEMServiceData"+moid form that getExistingUSMiService
            // searches for.
            servicedataResource.setProperty(new Property("Name", "AEMServiceData"+moid, 1));
            servicedataResource.setProperty(new Property("ServiceName", "AEMServiceData"+moid, 1));
            servicedataResource.setProperty(new Property("ServiceType", "AEMServiceData", 1));
        } catch (ResourceCollectionException rc) {
            if (_logger.isLoggable(Level.SEVERE)) {
                _logger.log(Level.SEVERE, "Problems creating new EnergyManagementService ResourceInstance", rc);
            }
        }
        if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, servicedataResource);
        return servicedataResource;
    }
    
    /**
     * Returns the linked service instance for the resource, or an unsaved new one when no link
     * exists. It never returns a fresh instance that is already stored.
     */
    static ResourceInstance getOrCreateServiceInstance(ResourceInstance resource, long moid) {
        ResourceInstance servicedataResource = null;
        servicedataResource = getExistingUSMiService(resource, moid);
        if (servicedataResource == null) {
            servicedataResource = buildNewUSMiService(moid);
        }
        return servicedataResource;
    }

    /**
     * This overload always looks up, or builds, the service instance itself.
     */
    static void updateUSMIServiceDataBatch(ResourceInstance resource, EnergyManagedResource emr) {
    	updateUSMIServiceDataBatch(resource, emr, null);
    }
    
    /**
     * Writes the changed properties of emr into the resource's service data instance and pushes
     * them to the resource cache. The cache is called only when the service instance is new or at
     * least one property changed. A null resource or a missing OID returns without any update.
     */
    static void updateUSMIServiceDataBatch(ResourceInstance resource, EnergyManagedResource emr, ResourceInstance servicedataResource) {
        String METHOD = "updateUSMIServiceDataBatch";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, new Object[] {"moid="+emr.getMoid()});
        try {
            boolean needsRCSCall = false;
            long moid = -1;
            if (resource == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "Resource is null");
                return;
            }
            Property prop = resource.getProperty("OID");
            if (prop == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "OID is null");
                return;
            }
            // A non-numeric OID throws NumberFormatException. That exception is not caught here,
            // so it propagates to the caller.
            moid = Long.parseLong(prop.getValue());
            // A caller may pass an instance it already holds, so the lookup is skipped.
            if (servicedataResource == null) {
            	servicedataResource = getExistingUSMiService(resource, moid);
            }
            if (servicedataResource == null) {
                // A freshly built service instance must be written even when no property changed.
                // Otherwise the "provides" link to the resource would never be created.
                needsRCSCall = true;
                servicedataResource = buildNewUSMiService(moid);
            }
            
            // Prepare changed properties for update
            ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>)emr.getProperties();
            if (!changedProperties.isEmpty()) {
                needsRCSCall = true;
                for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
                    // Each call returns the same service instance it was given, because resource
                    // and OID were already checked above. The loop only adds one property per
                    // changed type, and the reassignment keeps the variable current.
                    servicedataResource = updateUSMIServiceData(resource, servicedataResource, changedProperties.get(propNum).getType(), emr);
                }
            }

            // Update RCS  
            if (servicedataResource != null && needsRCSCall) {
                ResourceCachingService rcs = Activator.getResourceCachingService();
                ResourceCollection collection = new ResourceCollection();
                collection.addResourceInstance(resource.getResourceType(), resource);
                collection.addResourceInstance("EnergyManagementService", servicedataResource);
                collection.addRelationshipInstance("provides", getServiceDataRelationship(resource, servicedataResource));
                rcs.updateResourceCollection(collection);
            }
        } catch (ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", rce);
        }
        if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
    }
    
    /**
     * Maps one changed property type of emr onto a hidden Property on the service data instance
     * and returns that instance. Returns null, without touching anything, when resource is null or
     * has no OID. The resource type decides which subclass emr is cast to.
     */
    static ResourceInstance updateUSMIServiceData(ResourceInstance resource, ResourceInstance servicedataResource, ResourceData.PropertyType propType, EnergyManagedResource emr) {
        String METHOD = "updateUSMIServiceData";
        if (_logger.isLoggable(Level.FINER)) _logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, new Object[] {"moid="+emr.getMoid(), " propType="+propType.toString()});
        String newOrUpd = "UPDCAP";
        // -1 marks that no OID was read. It appears in the log only when the method leaves early
        // or fails before parsing.
        long moid = -1;
        try {
            if (resource == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "Resource is null");
                return null;
            }
            Property prop = resource.getProperty("OID");
            if (prop == null) {
                if (_logger.isLoggable(Level.FINER)) _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, "OID is null");
                return null;
            }
            moid = Long.parseLong(prop.getValue());
            
            com.ibm.aem.common.resource.EnergyManagedResource.ResourceType resType = emr.getType();
            
            // Find the existing service data ResourceInstance or build a new one
            if (servicedataResource == null) {
            	servicedataResource = getExistingUSMiService(resource, moid);
                if (servicedataResource == null) {
                    servicedataResource = buildNewUSMiService(moid);
                    // newOrUpd only affects the FINEST log line at the end.
                    newOrUpd = "NEWCAP";
                }
            }
            
            // Build the property matching the changed property type
            Property setProperty = null, deleteProperty = null;
            switch (propType) {
            case EMR_POLLING_ACTIVE:
              // Only resources that can start and stop metering get MeteringActive. For all
              // others, no property is set for this change.
              if (emr.isStartStopMeteringCapable()) {
                setProperty = new Property("MeteringActive", Boolean.valueOf(emr.isPollingActive()), 15); 
                setProperty.setHidden(true);
              }
            	break;
            case EMR_POLLING_INTERVAL:
              // This is the same capability gate as for EMR_POLLING_ACTIVE. Without it, no polling
              // interval is written.
              if (emr.isStartStopMeteringCapable()) {
                setProperty = genUSMIPollingIntervalProp(servicedataResource, emr); 
                setProperty.setHidden(true);
              }
            	break;
            case EMR_POWER_FACTOR:
              setProperty = genUSMIPowerFactorProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case EMR_LAST_POLLED: 
              Date timeLastPolledDate = emr.getTimeLastPolledDate();
              // A resource that has never been polled has a null date, and no TimeLastMetered
              // property is written.
              if (timeLastPolledDate != null) {
            	  setProperty = new Property("TimeLastMetered", timeLastPolledDate, 3); 
            	  setProperty.setHidden(true);
              }
            	break;
            case EMR_LAST_RESET: 
              setProperty = new Property("TimeLastReset", Integer.valueOf(emr.getTimeLastReset()), 7); 
              setProperty.setHidden(true);
            	break;
            case EMR_LAST_REFRESHED: 
              setProperty = new Property("TimeLastRefreshed", Integer.valueOf(emr.getTimeLastRefreshed()), 7); 
              setProperty.setHidden(true);
          	break;
            // Peak power sets nothing here. That property is built separately by
            // updateUSMIPeakPower.
            case EMR_PEAK_POWER: 
            	break;
            case EMR_BUFFERTAG: 
              setProperty = new Property("BufferTag", Integer.valueOf(emr.getBufferTag()), 7); 
              setProperty.setHidden(true);
            	break;
            case PRICE_KWH: 
              setProperty = genUSMIPriceKWhProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case PRICE_CURRENCY_TYPE: 
              setProperty = genUSMICurrencyTypeProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case LABEL_POWER_IN: // LabelPowerInI
              setProperty = new Property("LabelPowerInput", Long.valueOf(((LabelPowerInI)emr).getLabelPowerIn()), 11); 
              setProperty.setHidden(true);
            	break;
            case NOM_CPU: // BladeCenterSlot, Server
              // Any type other than BLADE_CENTER_SLOT is cast to Server. A resource of another
              // type with this property type throws ClassCastException, which is not caught here.
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("NominalCPUSpeed", Long.valueOf(((BladeCenterSlot)emr).getNominalCPUSpeed()), 11);
              else setProperty = new Property("NominalCPUSpeed", Long.valueOf(((Server)emr).getNominalCPUSpeed()), 11);
              setProperty.setHidden(true);
            	break;
            case AUX_POWER: // BladeCenterSlot, Server
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AuxiliaryPower", Long.valueOf(((BladeCenterSlot)emr).getAuxiliaryPower()), 11);
              else setProperty = new Property("AuxiliaryPower", Long.valueOf(((Server)emr).getAuxiliaryPower()), 11);
              setProperty.setHidden(true);
            	break;
            case INPUT_STANDBY_POWER: // Server, Expansion
              // Any type other than EXPANSION is cast to Server, so only Expansion and Server
              // resources may report this property type.
              if (resType.equals(EnergyManagedResource.ResourceType.EXPANSION)) setProperty = new Property("InputStandbyPower", Long.valueOf(((Expansion)emr).getInputStandbyPower()), 11);
              else setProperty = new Property("InputStandbyPower", Long.valueOf(((Server)emr).getInputStandbyPower()), 11);
              setProperty.setHidden(true);
            	break;
            case OUTPUT_STANDBY_POWER: // Server
              setProperty = new Property("OutputStandbyPower", Long.valueOf(((Server)emr).getOutputStandbyPower()), 11);
              setProperty.setHidden(true);
            	break;
            case IPL_TIME: // Server
              setProperty = new Property("IPLTime", ((Server)emr).getIPLTimeDate(), 3);
              setProperty.setHidden(true);
            	break;
            case PROC_POWER_CYCLE_LIMIT: // Server
              setProperty = new Property("ProcessorPowerCycleLimit", Long.valueOf(((Server)emr).getProcessorPowerCycleLimit()), 11);
              setProperty.setHidden(true);
            	break;
            case PROC_POWER_CYCLE_COUNT: // Server
              setProperty = new Property("ProcessorPowerCycleCount", Long.valueOf(((Server)emr).getProcessorPowerCycleCount()), 11);
              setProperty.setHidden(true);
            	break;
            case LAST_IO_POWER: // Server
              setProperty = new Property("LastIoPower", Long.valueOf(((Server)emr).getLastIoAveragePower()), 11);
              setProperty.setHidden(true);
            	break;
            case COOLING_MULTIPLIER:
              setProperty = genUSMICoolingMultProp(servicedataResource, emr);
              setProperty.setHidden(true);
            	break;
            case AME_HANDLE: // Expansion, BladeCenterSlot, Server
              // The order is EXPANSION, then BLADE_CENTER_SLOT, and everything else is treated as
              // Server.
              if (resType.equals(EnergyManagedResource.ResourceType.EXPANSION)) setProperty = new Property("AmeHandle", Short.valueOf(((Expansion)emr).getAMEHandle()), 6);
              else if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AmeHandle", Short.valueOf(((BladeCenterSlot)emr).getAMEHandle()), 6);
              else setProperty = new Property("AmeHandle", Short.valueOf(((Server)emr).getAMEHandle()), 6);
              setProperty.setHidden(true);
            	break;
            case AME_MAJOR_VERSION: // BladeCenterSlot, Server
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AmeMajorVersion", Short.valueOf(((BladeCenterSlot)emr).getAMEMajorVersion()), 6);
              else setProperty = new Property("AmeMajorVersion", Short.valueOf(((Server)emr).getAMEMajorVersion()), 6);
              setProperty.setHidden(true);
            	break;
            case AME_MINOR_VERSION: // BladeCenterSlot, Server
              if (resType.equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT)) setProperty = new Property("AmeMinorVersion", Short.valueOf(((BladeCenterSlot)emr).getAMEMinorVersion()), 6);
              else setProperty = new Property("AmeMinorVersion", Short.valueOf(((Server)emr).getAMEMinorVersion()), 6);
              setProperty.setHidden(true);
            	break;
            case AME_CONFIG_DATA:
              setProperty = new Property("AmeConfigData", emr.getAmeConfigData(), 23);
              setProperty.setHidden(true);
          	break;

            // System Z metrics
            case Z_CAGE_COUNT: 
              setProperty = new Property("NodeCount", Integer.valueOf(((SystemZ)emr).getCageCount()), 10);
              setProperty.setHidden(true);
            	break;
            case Z_BOOK_COUNT:        
              setProperty = new Property("ObjectCount", Integer.valueOf(((SystemZ)emr).getBookCount()), 10);
              setProperty.setHidden(true);
            	break;
            case Z_HEAT_UP_COUNT: 
              setProperty = new Property("HeatUpCount", Short.valueOf(((SystemZ)emr).getHeatUpCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_HEAT_DOWN_COUNT:   
              setProperty = new Property("HeatDownCount", Short.valueOf(((SystemZ)emr).getHeatDownCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_ENTER_CBU_COUNT:   
              setProperty = new Property("EnterCBUCount", Short.valueOf(((SystemZ)emr).getEnterCBUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_LEAVE_CBU_COUNT:   
              setProperty = new Property("LeaveCBUCount", Short.valueOf(((SystemZ)emr).getLeaveCBUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_FAN_HIGH_COUNT: 
              setProperty = new Property("FanHighCount", Short.valueOf(((SystemZ)emr).getFanHighCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_FAN_LOW_COUNT:  
              setProperty = new Property("FanLowCount", Short.valueOf(((SystemZ)emr).getFanLowCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_RECOVER_MRU_COUNT: 
              setProperty = new Property("RecoverMRUCount", Short.valueOf(((SystemZ)emr).getRecoverMRUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_EXPIRE_MRU_COUNT:  
              setProperty = new Property("ExpireMRUCount", Short.valueOf(((SystemZ)emr).getExpireMRUCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_ENTER_IML_COUNT:  
              setProperty = new Property("EnterIMLCount", Short.valueOf(((SystemZ)emr).getEnterIMLCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_LEAVE_IML_COUNT:  
              setProperty = new Property("LeaveIMLCount", Short.valueOf(((SystemZ)emr).getLeaveIMLCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_ON_COUNT:  
              setProperty = new Property("PowerOnCount", Short.valueOf(((SystemZ)emr).getPowerOnCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_OFF_COUNT: 
              setProperty = new Property("PowerOffCount", Short.valueOf(((SystemZ)emr).getPowerOffCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_SAVINGS_ON_COUNT: 
              setProperty = new Property("PowerSavingsOnCount", Short.valueOf(((SystemZ)emr).getPSavOnCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_POWER_SAVINGS_OFF_COUNT:      
              setProperty = new Property("PowerSavingsOffCount", Short.valueOf(((SystemZ)emr).getPSavOffCount()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_EVENTREG: 
              setProperty = new Property("EventReg", Short.valueOf(((SystemZ)emr).getEventReg()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_STATUSREG: 
              setProperty = new Property("StatusReg", Short.valueOf(((SystemZ)emr).getStatusReg()), 6);
              setProperty.setHidden(true);
            	break;
            case Z_ERRORREG:  
              setProperty = new Property("ErrorReg", Short.valueOf(((SystemZ)emr).getErrorReg()), 6);
              setProperty.setHidden(true);
            	break;

            case SERVER_TYPE: // Server
              setProperty = new Property("ServerType", ((Server)emr).getServerType().getString(), 1);
              setProperty.setHidden(true);
          	break;
            case CONNECTION_TYPE: // EnergyManagedResource
              setProperty = new Property("ConnectionType", emr.getConnectionType().getString(), 1);
              setProperty.setHidden(true);
          	break;
            case EMR_SNMP_OID: // EnergyManagedResource
              setProperty = new Property("SNMPOid", emr.getSNMPOid(), 1);
              setProperty.setHidden(true);
	        	break;
            case EMR_UNIQUE_ID: // EnergyManagedResource
              setProperty = new Property("UniqueID", emr.getUniqueID(), 1);
              setProperty.setHidden(true);
		    	break;

		    case POWER_CAP_STATE: // Server
              // Sets PowerCapState and clears PowerCappingEnabled
		    	Integer newPCapForUSMi = ((Server)emr).getPowerCapSettings().getPCapState().convertToUSMi();
            	// A null result from convertToUSMi is stored as a null PowerCapState rather than
            	// being skipped.
            	setProperty = new Property("PowerCapState", newPCapForUSMi==null?null:Long.valueOf(newPCapForUSMi.intValue()), 12);
             	setProperty.setHidden(true);
            	// A property with a null value is the way this switch clears PowerCappingEnabled
            	// on the service instance.
            	deleteProperty = new Property("PowerCappingEnabled", null, 15);
             	deleteProperty.setHidden(true);
	        	break;
            case UPS_CHANGE_NOTIFY: // EnergyManagedResource
              setProperty = new Property("NotifyOnUPSStateChange", Integer.valueOf(emr.getUPSChangeNotify().getOption()), 7);
              setProperty.setHidden(true);
	        	break;
            // BladeCenter Only
            case BC_POWER_REDUNDANCY: // BladeCenter
              setProperty = new Property("PowerRedundancy", Long.valueOf(((BladeCenter)emr).getRedundancyMode().getMode()), 11);
              setProperty.setHidden(true);
	        	break;
            case BC_ACOUSTIC_MODE: // BladeCenter
              setProperty = new Property("AcousticMode", Short.valueOf(((BladeCenter)emr).getAcousticMode().getMode()), 6);
              setProperty.setHidden(true);
	        	break;
            case BC_ACOUSTIC_STATE: // BladeCenter
              setProperty = new Property("AcousticState", Short.valueOf(((BladeCenter)emr).getAcousticState().getState()), 6);
              setProperty.setHidden(true);
	        	break;
            // Unhandled property types leave the service instance unchanged and are reported only
            // at FINEST.
            default:
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "updateUSMIServiceData moid="+moid + " proType=" + propType + " NOT HANDLED");
                }
            	break;
            }
            // The set property is applied before the delete property. For POWER_CAP_STATE this
            // writes the new state, then blanks PowerCappingEnabled on the same instance.
            if (setProperty != null) servicedataResource.setProperty(setProperty);
            if (deleteProperty != null) servicedataResource.setProperty(deleteProperty);
        } catch (ResourceCollectionException ce) {
            _logger.log(Level.SEVERE, "Problems with RCS", ce);
        }
        if (_logger.isLoggable(Level.FINEST))
            _logger.log(Level.FINEST, "updateUSMIServiceData: " + newOrUpd + " moid=" + moid);
        if (_logger.isLoggable(Level.FINER))
            _logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, servicedataResource);
        return servicedataResource;
    }
    /**
     * Builds a hidden PeakPower property for the caller to set. It is not attached to any instance
     * here.
     */
    static Property updateUSMIPeakPower(float peakPower) throws ResourceCollectionException {
        Property setProperty = null;
        setProperty = new Property("PeakPower", Float.valueOf(peakPower), 13);
        setProperty.setHidden(true);
        return setProperty;
    }

    static Property updateUSMIPeakPowerTime(int peakPowerTime) throws ResourceCollectionException
    {
        Property setProperty = null;
        // The literal 7 is the same type code used elsewhere in this file for Integer-valued
        // properties, and 12 is used for Long values.
        setProperty = new Property("PeakPowerTime", Integer.valueOf(peakPowerTime), 7);
        setProperty.setHidden(true);

        return setProperty;
    }
  
    static RelationshipInstance getServiceDataRelationship(ResourceInstance resource, ResourceInstance servicedata) 
    {
        return getServiceDataRelationship(resource.getResourceReference(), servicedata);
    }

    static RelationshipInstance getServiceDataRelationship(ResourceReference resource, ResourceInstance servicedata) 
    {
        RelationshipInstance relationship = new RelationshipInstance((String)null, "provides");
        relationship.setSourceReference(resource);
        relationship.setTargetReference(servicedata);
        // The identity hash serves as the relationship id. It is not guaranteed to be unique
        // across objects.
        relationship.setRelationshipId(String.valueOf(System.identityHashCode(relationship)));
        return relationship;
    }

	/**
	 * The method is synchronized on the instance while the state it changes is static. Separate
	 * instances therefore do not exclude each other.
	 */
	synchronized void addResourceListUpdateNotifier(ResourceListUpdateI changeObject)
	{
		final String METHOD = "addResourceListUpdateNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);
		
		// The notifier is registered before the queued ADD elements are built. Each element gets
		// the whole shared listener list, not just this new notifier.
		_resourceListUpdates.add(changeObject);
		
		for (Long moid : this.getAllEnergyMoids()) 
		{			
     		EnergyManagedResource.ResourceType resourceType = this.getResourceTypeFromCache(moid);
     		// Only moids whose cached type can start and stop metering are announced. Nothing is
     		// queued while notification is disabled.
     		if (EnergyManagedResource.isStartStopMeteringCapable(resourceType))
     		{
    			if (_isNotifierEnabled)
    			{
    				ResourceListQueueElement notifyAdd = new ResourceListQueueElement(moid, _resourceListUpdates, ResourceListQueueElement.Action.ADD ); 
    	   			_theResourceAccessThreadQueue.enqueue(notifyAdd);	 
    	   			// This counts every ADD element queued across all calls. It is static and is
    	   			// never reset here.
    	   			_totalResourceAccessThreadQueueElementsAdd++;
    			}
     		}
		}
		
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	}

	synchronized void removeResourceListUpdateNotifier(ResourceListUpdateI changeObject)
	{
		final String METHOD = "removeResourceListUpdateNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);
		
		_resourceListUpdates.remove(changeObject);
 		
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD + "()");	
	}

	/**
	 * Add a resource property change notifier into the map
	 * 
	 * If the resource is already deleted, it will not be put into the map
	 * 
	 * @param changeObject
	 */

	synchronized void addResourceChangeNotifier(ResourceChangeI changeObject, long moid)
	{
		final String METHOD = "addResourceChangeNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);
		
		// Notifiers for a moid that was deleted recently are dropped, so no list is created for a
		// resource that is gone.
		if (moidRecentlyDeleted(moid)) 
		{
			_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
			return;
		}

		ArrayList<ResourceChangeNotifierHelper> rcList = _resourceChangesMap.get(moid);
		
		if (rcList ==null) rcList = new ArrayList<ResourceChangeNotifierHelper>();
		rcList.add(new ResourceChangeNotifierHelper(changeObject));
		// Putting the list back is needed only when it was just created. Adding the same notifier
		// twice keeps both entries.
		_resourceChangesMap.put(moid, rcList);

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	}

	/**
	 * Add a resource property change notifier into the map
	 * 
	 * If the resource is already deleted, it will not be put into the map
	 * 
	 * @param resObject
	 * @param thermalUnit
	 * @param powerUnit
	 */
	
	synchronized void addResourceChangeNotifier(ResourceChangeI resObject, long moid, GlobalSettingsAccess.ThermalUnitType thermalUnit, GlobalSettingsAccess.PowerUnitType powerUnit)
	{
		ResourceChangeNotifierHelper changeObject = new ResourceChangeNotifierHelper(resObject, thermalUnit, powerUnit);

		final String METHOD = "addResourceChangeNotifier";  
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);

		if (moidRecentlyDeleted(moid)) 
		{		
			_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
			return;
		}
		ArrayList<ResourceChangeNotifierHelper> rcList = _resourceChangesMap.get(moid);
		if (rcList ==null) rcList = new ArrayList<ResourceChangeNotifierHelper>();
		rcList.add(changeObject);
		_resourceChangesMap.put(moid, rcList);	  

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);		
	}
	
	/**
	 * Removes a single resource instance change notifier.
	 * 
	 * @param changeObject - resource instance change notifier object being removed.
	 */
	
	synchronized void removeResourceChangeNotifier(ResourceChangeI changeObject, long moid)
	{
		final String METHOD = "removeResourceChangeNotifier";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, changeObject);

		ArrayList<ResourceChangeNotifierHelper> rcList = _resourceChangesMap.get(moid);

		if (rcList !=null) 
		{
			// The list holds ResourceChangeNotifierHelper wrappers, so removing by the
			// ResourceChangeI works only if a helper's equals matches it. An emptied list stays in
			// the map.
			rcList.remove(changeObject);			
		}		
		
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);	
	}
	
	static Location createLocation(ResourceInstance resource)
	{
		Location location = new Location();
		ResourceInstance locationResource;
		Property property;

   		property = resource.getProperty("OID");
		if (property != null)
			location.setMoid(Long.parseLong(property.getValue()));

		// Without a related Location, only the moid is filled in.
		locationResource = ResourceAccess.getRelatedResource(resource, "locatedAt", "Location", "");
		if (locationResource != null)
		{
			property = locationResource.getProperty("Name");
			if (property != null)
				location.setName(property.getValue());

			property = locationResource.getProperty("Country");
			if (property != null)
				location.setCountry(property.getValue());

    		property = locationResource.getProperty("Address");
			if (property != null)
				location.setAddress(property.getValue());

			property = locationResource.getProperty("Building");
			if (property != null)
				location.setBuilding(property.getValue());

			property = locationResource.getProperty("City");
			if (property != null)
				location.setCity(property.getValue());

			property = locationResource.getProperty("StateOrProvince");
			if (property != null)
				location.setState(property.getValue());

			property = locationResource.getProperty("ZipCode");
			if (property != null)
				location.setZipCode(property.getValue());

			property = locationResource.getProperty("Floor");
			if (property != null)
				location.setFloor(property.getValue());

			property = locationResource.getProperty("RoomNumber");
			if (property != null)
				location.setRoomNumber(property.getValue());

			property = locationResource.getProperty("PhoneNumber");
			if (property != null)
				location.setPhoneNumber(property.getValue());

			property = locationResource.getProperty("Latitude");
			if (property != null)
				location.setLatitude(property.getValue());

			property = locationResource.getProperty("Longitude");
			if (property != null)
				location.setLongitude(property.getValue());

			property = locationResource.getProperty("Altitude");
			// Altitude and DisplacedHeight must parse as floats, or NumberFormatException
			// propagates to the caller.
			if (property != null)
				location.setAltitude(Float.parseFloat(property.getValue()));

			property = locationResource.getProperty("OtherInfo");
			if (property != null)
				location.setOtherInfo(property.getValue());

			property = locationResource.getProperty("Row");
			if (property != null)
				location.setRow(property.getValue());

			property = locationResource.getProperty("Aisle");
			if (property != null)
				location.setAisle(property.getValue());

			property = locationResource.getProperty("DisplacedHeight");
			if (property != null)
				location.setDisplacedHeight(Float.parseFloat(property.getValue()));
		}
		// Clearing the changed list marks the loaded values as the baseline, not as edits.
		location.clearAllProperties();
		
		return location;
	}

	static PowerCapSettings createPowerCapSettings(long moid, ResourceInstance aemService)
	{
		PowerCapSettings settings = new PowerCapSettings(moid);
		Property property = null;
		
		if (aemService != null)
		{
			property = aemService.getProperty("PowerCapMin");
			if (property != null)
			{
				settings.setPCapMin(Integer.parseInt(property.getValue()));
			}

			property = aemService.getProperty("PowerCapMax");
			if (property != null)
			{
				settings.setPCapMax(Integer.parseInt(property.getValue()));
			}
			
			property = aemService.getProperty("PowerCap");
			if (property != null)
			{
				settings.setPCap(Integer.parseInt(property.getValue()));
			}
		  
			property = aemService.getProperty("PowerCapState");
			if (property != null)
			{
				String pcapStateProp = property.getValue();
				// An empty PowerCapState string means disabled. Any other value must parse as an
				// int, or NumberFormatException propagates to the caller.
				if ("".equals(pcapStateProp))
				{
					settings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
				}
				else
				{
					settings.setPCapState(PowerCapSettings.PowerCapState.convertFromUSMi(Integer.parseInt(pcapStateProp)));
				}
			}
			else
			{ 
				// check if old property is there
				property = aemService.getProperty("PowerCappingEnabled");
				if (property != null)
				{
					// This assumes the stored value object is a Boolean. Any other type throws
					// ClassCastException.
					settings.setPCapState(((Boolean)property.getValueObject()).booleanValue() ? PowerCapSettings.PowerCapState.ENABLED : PowerCapSettings.PowerCapState.DISABLED);
				}
			}
			
			property = aemService.getProperty("PowerCapUnit");
			if (property != null)
			{
				settings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.convert(Integer.parseInt(property.getValue())));
			}
			
			property = aemService.getProperty("PowerCapType");
			if (property != null)
			{
				settings.setPowerCapTypeInt(Integer.parseInt(property.getValue()));
			}
			
			property = aemService.getProperty("PowerCapHotPlugMax");
			if (property != null)
			{
				settings.setPCapMaxHotPlug(Integer.parseInt(property.getValue()));
			}
			
			property = aemService.getProperty("PowerCapSoftMin");
			if (property != null)
			{
				settings.setPCapSoftMin(Integer.parseInt(property.getValue()));
			}
			
		}
		// Clearing the changed list makes the values just loaded count as unchanged. Otherwise the
		// update methods would write every loaded property back.
		settings.clearAllProperties(); // start off with clear list of changed properties
		
		return settings;
	}

    static ResourceInstance updateUSMIPowerCap(ResourceInstance pcapResource, PowerCapSettings settings)
    {
    	Property prop;
        try
        {
        	prop = pcapResource.getProperty("OID");
        	// Without an OID the moid is unknown, so the resource is returned untouched. A moid
        	// that was deleted recently is likewise left unchanged.
        	if (prop==null) return pcapResource;
        	
        	long moid = Long.parseLong(prop.getValue());
         	if (moidRecentlyDeleted(moid)) return pcapResource;
        	
        	// The cast assumes getProperties returns an ArrayList. Any other List type throws
        	// ClassCastException here.
        	ArrayList<ResourceProperty> pCapChangedProperties = (ArrayList<ResourceProperty>) settings.getProperties();
        	for (int pcapNum=0; pcapNum<pCapChangedProperties.size(); pcapNum++)
        	{
                Property setProperty = null;
                Property deleteProperty = null;
 
        		// Only properties in the settings' changed list are written. A type that matches
        		// no case leaves setProperty null and changes nothing.
        		switch(pCapChangedProperties.get(pcapNum).getType())
        		{
        			case POWER_CAP_STATE:
        				Integer newPCapForUSMi = settings.getPCapState().convertToUSMi();
        				// A null USMi value is stored as a null PowerCapState value rather than
        				// being skipped.
        				setProperty = new Property("PowerCapState", (newPCapForUSMi == null ? null : Long.valueOf(newPCapForUSMi.intValue())), 12);
        				setProperty.setHidden(true);
        				// The older PowerCappingEnabled property is built here but never applied,
        				// because only setProperty is written to the resource below.
        				deleteProperty = new Property("PowerCappingEnabled", null, 15);
        				deleteProperty.setHidden(true);
        				break;
        			case POWER_CAP:
        				setProperty = new Property("PowerCap", Long.valueOf(settings.getPCap()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_MAX:
        				setProperty = new Property("PowerCapMax", Long.valueOf(settings.getPCapMax()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_MIN:
        				setProperty = new Property("PowerCapMin", Long.valueOf(settings.getPCapMin()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_UNIT_OF_POWER:
        				setProperty = new Property("PowerCapType", Integer.valueOf(settings.getPowerCapTypeInt()), 7);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_CONVERSION_FACTOR:
        				setProperty = new Property("PowerCapUnit", Integer.valueOf(settings.getPowerCapConversionFactor().getDBEnumInt()), 7);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_MAX_HOTPLUG:
        				setProperty = new Property("PowerCapHotPlugMax", Long.valueOf(settings.getPCapMaxHotPlug()), 12);
        				setProperty.setHidden(true);
        				break;
        			case POWER_CAP_SOFT_MIN:
        				setProperty = new Property("PowerCapSoftMin", Long.valueOf(settings.getPCapSoftMin()), 12);
        				setProperty.setHidden(true);
        				break;
        		}
                if (setProperty != null) 
                {
                	pcapResource.setProperty(setProperty);
                }
        	}
           
        }
        catch (ResourceCollectionException e)
        {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return pcapResource;
    }
 
	static PowerSaverSettings createPowerSaverSettings(long moid, ResourceInstance ems)
	{
		PowerSaverSettings settings = new PowerSaverSettings(moid);
		Property prop;
		
		if (ems != null)
		{
	        prop = ems.getProperty("PowerSaver");
			if (prop != null)
			{
				// This assumes the value object is a Byte. A null value or another type fails on
				// the cast or in the setter.
				settings.setPowerSaverByte((Byte)prop.getValueObject());
			}
		}
		settings.clearAllProperties(); // start off with clear list of changed properties
		
		return settings;
	}

    static ResourceInstance updateUSMIPowerSaver(ResourceInstance ems, PowerSaverSettings settings)
    {
    	Property property;
        try
        {
        	property = ems.getProperty("OID");
        	if (property==null) return ems;
        	
        	long moid = Long.parseLong(property.getValue());
        	if (moidRecentlyDeleted(moid)) return ems;
        	
        	// The byte starts as 0 when the resource has no PowerSaver property, so only the bits
        	// in the changed list end up set.
        	byte b=0;
        	
            Property setProperty = null;
			Property prop;
			
            prop = ems.getProperty("PowerSaver");
            if (prop != null)
                b = ((Byte)prop.getValueObject()).byteValue();
 
        	ArrayList<ResourceProperty> pSaverChangedProperties = (ArrayList<ResourceProperty>) settings.getProperties();
        	for (int i=0; i<pSaverChangedProperties.size(); i++)
        	{
        		switch(pSaverChangedProperties.get(i).getType())
        		{
					case POWER_SAVER_ENABLED:
						// Each case sets or clears one bit of the PowerSaver byte and leaves the
						// rest as read from the resource: 0x01 static, 0x02 dynamic, 0x04
						// OS-controlled, 0x08 performance boost, 0x10 inherited, 0x20 derived,
						// 0x40 component-level control. For example, a stored 0x03 with static
						// turned off becomes 0x02.
						b = settings.isStaticPowerSaverEnabled() ? (b |= 0x01) : (b &= ~0x01);
						break;
					case POWER_SAVINGS_ENABLED:
						b = settings.isDynamicPowerSaverEnabled() ? (b |= 0x02) : (b &= ~0x02);
						break;
					case POWER_SAVER_OSCONTROLLED_ENABLED:
						b = settings.isOSPowerSaverEnabled() ? (b |= 0x04) : (b &= ~0x04);
						break;
					case PERF_BOOST_ENABLED:
						b = settings.isPerformanceBoostEnabled() ? (b |= 0x08) : (b &= ~0x08);
						break;
					case POWER_SAVINGS_INHERITED:
						b = settings.isSettingInherited() ? (b |= 0x10) : (b &= ~0x10);
						break;
					case POWER_SAVINGS_DERIVED:
						b = settings.isDerived() ? (b |= 0x20) : (b &= ~0x20);
						// When derived is set, every other bit is dropped and the byte becomes
						// exactly 0x20. Any bits applied earlier in this loop are lost, so the
						// result depends on the order of the changed-property list.
						if (settings.isDerived())
							b = 0x20;
						break;
					case POWER_SAVINGS_COMPLVLCTL:
						b = settings.isComponentLevelControlled() ? (b |= 0x40) : (b &= ~0x40);
						break;
        		}
        	}
        	
            // The byte is always written back, even when the changed list is empty, which stores
            // the current value again.
            setProperty = new Property("PowerSaver", Byte.valueOf(b), 5);
            ems.setProperty(setProperty);
            
        }
        catch (ResourceCollectionException e)
        {
            _logger.log(Level.SEVERE, "Problems querying RCS", e);
        }
        return ems;
    }
	
    ////////////////////////////////
    // Special Data Lookup Methods			//
    ////////////////////////////////

    /**
     * Look up whether the specified server resource instance is a special partition-specific power managed one, for which the
     * partition must be present in order to control the server.
     * 
     * @param serverEMR An EMR instance for the server
     * @param serverRI The actual server resource instance
     * @return KNOWNTRUE if the serverRI is for a Power CEC Partition-Power Managed system, KNOWNFALSE if it is for a normal server,
     * 			UNKNOWN if it cannot be determined.
     */
    public static BooleanOrUnknown lookupPerPartitionPowerManageable(Server serverEMR, ResourceInstance serverRI) {
		
    	// Each return path calls exiting with the value it returns, so trace logs show the result
    	// of every branch.
    	final String METHOD = "lookupPerPartitionPowerManageable";
		_logger.entering(ResourceAccess.class.getName(), METHOD);
		
		// verify we are checking a server
		if (serverRI.getResourceType().equals("Server")) {
			
			if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": server : " + serverRI.getResourceName());
				
			Property prop = null;
			
			// check Architecture property for "ppc*"
			prop = serverRI.getProperty("Architecture");
			if (prop != null) {
				// Architecture prop found, check if it is ppc...
				String architecture = prop.getValue();
							
				if (_logger.isLoggable(Level.FINEST)) 
					_logger.log(Level.FINEST, METHOD + ": Architecture property is " + architecture);
							
				// Check if Architecture value is something like "ppc..." or "PPC..."
				if (!architecture.substring(0, 3).equalsIgnoreCase("ppc")) {
					// Only the first three characters of Architecture are compared,
					// case-insensitively, so "ppc64" and "PPC" both pass; a value shorter than
					// three characters makes substring throw instead of returning.
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Architecture not ppc type, assuming no PPPMC");
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
					// if not ppc type, then can't be PPPM-capable
					return BooleanOrUnknown.KNOWNFALSE;
				}
							
				if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Architecture is ppc type, continuing with PPPMC check");
				
				// Check Hypervisor Platform Tags for "PHYP>LPAR_POWER_MGMT_CAPABLE"
				// it will tell us whether partition power management is supported or not.
				prop = serverRI.getProperty("HypervisorPlatformTags");					
				if (prop != null) {
					Object tagsObj = prop.getValueObject();
					if (tagsObj != null) {
						// property is a string array - go through each entry and check if is
						// the one specifying this flag for PHYP systems
						String[] tags = (String[]) tagsObj;
						for (String tag : tags) {
							// Only the first tag with this prefix decides the result; any later
							// tag with the same prefix is never examined.
							if (tag.startsWith("PHYP>LPAR_POWER_MGMT_CAPABLE=")) {
								// Found it...
								if (_logger.isLoggable(Level.FINEST)) 
									_logger.log(Level.FINEST, METHOD + ": " + "Found PPPM-capability flag, will return accordingly: " + tag);
								// Any value not ending in "true" is treated as a known false,
								// including an empty value after the '=' sign.
								if (tag.endsWith("true"))
									{
									_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNTRUE);
									return BooleanOrUnknown.KNOWNTRUE;
									}
								else
									{
									_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
									return BooleanOrUnknown.KNOWNFALSE;
									}
							}
						}
					} else {
						if (_logger.isLoggable(Level.FINEST)) 
							_logger.log(Level.FINEST, METHOD + ": HypervisorPlatformTags prop exists, but has null value");
					}
				} else {
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": HypervisorPlatformTags property not found");
				}
				
				// So the Hypervisor Platform tags didn't give us what we wanted...
				// if DPSM, the result is unknown; if the hypervisor type is unknown, it isn't
				// PPPM-capable; otherwise look for a Power CEC Capability resource.
				
				if (serverEMR.getHypervisorType() == EnergyManagedResource.HypervisorType.HYPTYPE_DPSM) {
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, "lookupPerPartitionPowerManageable: Hypervisor type is DPSM, but tag specifying PPPM capable not found; returning null (unknown)");
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.UNKNOWN);
					return BooleanOrUnknown.UNKNOWN;
				} else if (serverEMR.getHypervisorType() == EnergyManagedResource.HypervisorType.HYPTYPE_UNKNOWN) {
					// we know it isn't PPPM-capable.
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
					return BooleanOrUnknown.KNOWNFALSE;
				}
				
				// check for Power CEC Capability resource (if present, it will contain an
				// expression that indicates it is PPPMC; if absent, the result is unknown).
				ResourceInstance powerCECCapsRes = getRelatedResource(serverRI, "advertises", "Capability", "Power CEC Capability");	
				if (powerCECCapsRes != null) {
					if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, METHOD + ": found related Power CEC Capability resource!");
					// Resource exists, so now lets look for the expression that tells us it truly is PPPMC...
					// lparPowerMgmtCapable=true
					
					prop = powerCECCapsRes.getProperty("Expression");
						
					if (prop != null) {
						if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": found Expression property in the Capability resource!");
						String expressionListString = prop.getValue();
						if (expressionListString != null) {
							// each expression will be separated by a comma
							String[] expressionArray = expressionListString.split(",");
							for (String expr : expressionArray) {
								if (_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, METHOD + ": " + "next expression: " + expr);
								// The match is exact and case-sensitive against each
								// comma-separated piece; whitespace around a comma keeps the piece
								// from matching.
								if ("lparPowerMgmtCapable=true".equals(expr)) {
									_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNTRUE);
									return BooleanOrUnknown.KNOWNTRUE;
								}
							}
							// must not have found expression
							if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Expression prop found, but no lparPowerMgmtCapable=true expression therein; not PPPMC.");
						} else {
							if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, METHOD + ": Expression prop found, but value is null; SHOULD NOT OCCUR!");
						}
						
					} else {
						if (_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, METHOD + ": No Expression property found in Power CEC Capability!");
					}
					
					// Once the capability resource exists, every path that does not find the
					// expression returns KNOWNFALSE, including a missing or null Expression
					// property. Only a missing resource yields UNKNOWN.
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
					return BooleanOrUnknown.KNOWNFALSE;
				} else {
					if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": No Power CEC Capability resource found.");
					_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.UNKNOWN);
					return BooleanOrUnknown.UNKNOWN;
				}
			} else {
				if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Architecture property not found, assuming no PPPMC");
				_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
				return BooleanOrUnknown.KNOWNFALSE;
			}
		} else {
			// The log names the moid from serverEMR while the type test was made on serverRI; the
			// two are expected to describe the same resource.
			if (_logger.isLoggable(Level.FINEST)) _logger.log(Level.FINEST, METHOD + ": Resource " + serverEMR.getMoid() + " is not a server, returning false.");
			_logger.exiting(ResourceAccess.class.getName(), METHOD, BooleanOrUnknown.KNOWNFALSE);
			// wasn't a server.
			return BooleanOrUnknown.KNOWNFALSE;
		}
	}

    ////////////////////////////////
    // SERVER CAPABILITY METHODS			//
    ////////////////////////////////

    /**
     * Create a ResourceCapabilities object based on a ResourceInstance
     * @param moid The moid of the resource.
     * @param resource The resource instance to be derived.
     * @param fNeedServerCapabilities set true if this is a Server capabilities instance i.e. ServerCapabilities rather than ResourceCapabilities
     * @return the populated capabilities
     */
    static ResourceCapabilities createResourceCapabilities(long moid, ResourceInstance resource,
    		boolean fNeedServerCapabilities) {
    	// Delegates through the instance's reference so both overloads share one population path.
    	return createResourceCapabilities(moid, resource.getResourceReference(), fNeedServerCapabilities);
    }

    /**
     * Create a ResourceCapabilities object based on a ResourceReference
     * @param moid The moid of the resource.
     * @param resource The resource reference to be derived.
     * @param fNeedServerCapabilities set true if this is a Server capabilities instance i.e. ServerCapabilities rather than ResourceCapabilities
     * @return the populated capabilities
     */
    static ResourceCapabilities createResourceCapabilities(long moid, ResourceReference resource,
    		boolean fNeedServerCapabilities) {
    	// The concrete type chosen here must match fNeedServerCapabilities, because
    	// populateResourceCapabilities casts to ServerCapabilities when that flag is true.
    	ResourceCapabilities capabilities = null;
    	if (fNeedServerCapabilities) {
    		capabilities = new ServerCapabilities(moid);
    	} else {
    		capabilities = new ResourceCapabilities(moid);
    	}
    	populateResourceCapabilities(moid, resource, fNeedServerCapabilities, capabilities);
    	return capabilities;
    }
    
    /**
     * Copies whatever is cached for this moid into the server capabilities; with no entry the
     * capabilities are left untouched. The map is a Hashtable, so individual get calls are
     * synchronized.
     */
    static void copyCachedDataIntoServerCapabilities(long moid, ServerCapabilities srvCaps) {
    	// do we have any cached data for this resource?
		CachedResourceData cachedData =
			_cachedDataMap.get(moid);
		
		if (cachedData != null) {
			// put the cached data into the server capabilities data map...
			cachedData.copyCachedDataIntoServerCapabilities(srvCaps);
		}
    }

    /**
     * Populate fields in a ResourceCapabilities instance based on Server or Partition resource
     * @param moid The moid of the resource
     * @param resource ResourceReference to the existing resource
     * @param fNeedServerCapabilities set true if this is a Server capabilities instance i.e. ServerCapabilities rather than ResourceCapabilities
     * @param capabilities This param will be populated with the relevant ResourceCapabilities
     * data derived from the resource.
     * @return true if capability data was found, false if not
     */
    static boolean populateResourceCapabilities(long moid, ResourceReference resource,
    		boolean fNeedServerCapabilities,
    		ResourceCapabilities capabilities) {

    	boolean valuesExist = false;
    	String newOrUpd = "NEWCAP";
    	
    	// first, insert cached data into server capability container, if it was provided...
    	ServerCapabilities serverCapabilities = null;
    	// Cached data is copied first so that values read from the capability resource below can
    	// overwrite it.
    	if (fNeedServerCapabilities) {
    		// server caps
    		serverCapabilities = (ServerCapabilities) capabilities;
    		copyCachedDataIntoServerCapabilities(moid, serverCapabilities);
    	}
    	
        ResourceInstance capabilitiesResource =
            getRelatedResource(resource, "advertises",
               "EnergyManagementCapability",
               "ResourceCapability");
        // Without a capability resource, no setter below runs, and the object keeps only defaults
        // and cached data.
        if (capabilitiesResource != null) {
        	valuesExist = true;
        	newOrUpd = "UPDCAP";
        	
        	Property property = null;
        	
        	if (fNeedServerCapabilities) {
	        	// now pull the server capability data from new Capabilities info...
	            // PCAP
	  			property = capabilitiesResource.getProperty("PowerCappingCapabilities");
	  			if (property != null) 
	  				serverCapabilities.setPowerCappingSetCapable(Boolean.parseBoolean(property.getValue()));				  	
	  			property = capabilitiesResource.getProperty("PowerCappingSoftCapabilities");
	  			if (property != null) 									
	  				serverCapabilities.setSoftPowerCappingCapable(Boolean.parseBoolean(property.getValue()));
	  			property = capabilitiesResource.getProperty("PowerCappingReadOnly");
				if (property != null) 									
					serverCapabilities.setUserPowerCappingReadOnly(Boolean.parseBoolean(property.getValue()));
				property = capabilitiesResource.getProperty("PCapComponentControl");
				if (property != null) 									
					serverCapabilities.setPowerCappingCompLvlCtlCapable(Boolean.parseBoolean(property.getValue()));
				// Performance boost
				property = capabilitiesResource.getProperty("PerformanceBoostCapabilities");
				if (property != null)
					serverCapabilities.setPerfBoostCapable(Boolean.parseBoolean(property.getValue()));
				
				property = capabilitiesResource.getProperty("PowerUtilizationModeCapabilities");
				if (property != null) {
                    try {
                        // Unlike the neighbouring casts, this one sits inside a try block, so a
                        // value of the wrong type is logged and skipped rather than aborting
                        // population.
                        int[] utilModeCapabilities = (int[]) property.getValueObject();
                        serverCapabilities.setPowerUtilizationModeCapabilities(utilModeCapabilities);
                    } catch (Exception e) {
                        _logger.log(Level.SEVERE, "Problems reading PowerUtilizationModeCapability", e);
                    }
                }
					
					// altitude
					property = capabilitiesResource.getProperty("AltitudeCapabilities");
					if (property != null) {
						ServerCapabilities.AltitudeCapability altCap = 
							ServerCapabilities.AltitudeCapability.convertToAltitudeCapability((Integer) property.getValueObject());
						if (altCap != null)
							serverCapabilities.setAltitudeCapability(altCap);
					}
					
				// Power Cycle Info
				property = capabilitiesResource.getProperty("PowerCycleInfoCapable");
				if (property != null)
					serverCapabilities.setPowerCycleInfoCapable(Boolean.parseBoolean(property.getValue()));
				
				// CPU Utilization Supported
				property = capabilitiesResource.getProperty("CpuUtilizationCapable");
				if (property != null)
					serverCapabilities.setCpuUtilizationCapable(Boolean.parseBoolean(property.getValue()));
				
				// Rack power managed
				property = capabilitiesResource.getProperty("RackPowerManaged");
				if (property != null)
					serverCapabilities.setRackPowerManaged(Boolean.parseBoolean(property.getValue()));
				
				// Output Power Supported
				property = capabilitiesResource.getProperty("OutputPowerCapable");
				if (property != null)
					serverCapabilities.setOutputPowerCapable(Boolean.parseBoolean(property.getValue()));
				
				// I/O Drawer Power Supported
				property = capabilitiesResource.getProperty("IoDrawerCapabilities");
				if (property != null) {
					ServerCapabilities.IoDrawerCapability ioCap =
						ServerCapabilities.IoDrawerCapability.convertToIoDrawerCapability((Integer) property.getValueObject());
					if (ioCap != null)
						serverCapabilities.setIoDrawerCapability(ioCap);
				}
				
				// Air Flow Supported
				property = capabilitiesResource.getProperty("AirFlowCapabilities");
				if (property != null)
					serverCapabilities.setAirFlowCapable(Boolean.parseBoolean(property.getValue()));
				
				// SM Capabilities Supported
				property = capabilitiesResource.getProperty("SubsystemManagementCapabilities");
				if (property != null)
					serverCapabilities.setSubsystemManagementCapable(Boolean.parseBoolean(property.getValue()));
				
				// Redundancy Modes Supported
				property = capabilitiesResource.getProperty("PowerRedundancyCapability");
				if (property != null) {
					// One bitmask property drives five independent redundancy flags, and every
					// flag is set, true or false, whenever the property exists.
					Flags redundancyMode = new Flags((BitMask) property.getValueObject());
					serverCapabilities.setPowerFeedRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_FEED_REDUNDANCY));
					serverCapabilities.setPowerFeedWithThrottleRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_FEED_THROTTLING_REDUNDANCY));
					serverCapabilities.setBasicRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.BASIC));
					serverCapabilities.setPowerModuleRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_REDUNDANCY));
					serverCapabilities.setPowerModuleWithThrottleRedundancyCapable(
						redundancyMode.isOn(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_THROTTLING_REDUNDANCY));
				}
					
				// UPS Dynamic State Change Capable
				property = capabilitiesResource.getProperty("UPSStateChangeCapable");
				if (property != null)
					serverCapabilities.setUPSChangeNotifyCapable(Boolean.parseBoolean(property.getValue()));
				
				// Allocated Power Supported
				property = capabilitiesResource.getProperty("AllocatedPowerCapable");
				if (property != null)
					serverCapabilities.setAllocatedPowerCapable(Boolean.parseBoolean(property.getValue()));
        	}
            
            // Power Metering Capability
            property = capabilitiesResource.getProperty("PowerMeasurementCapabilities");
            // Power metering and support level apply to both capability kinds, so they are read
            // outside the server-only block.
            if (property != null)
            	capabilities.setPowerMeteringCapable(Boolean.parseBoolean(property.getValue()));
            
            // Resource Support Level
            property = capabilitiesResource.getProperty("SupportLevel");
            if (property != null) {
            	// Short.valueOf throws NumberFormatException for a non-numeric or out-of-range
            	// value, which aborts population at this point.
            	ResourceCapabilities.SupportLevel level = ResourceCapabilities.SupportLevel.convertToSupportLevel(Short.valueOf(property.getValue()));
            	if (level != null)
            		capabilities.setSupportLevel(level);
            }
        }

        // flush capabilities properties...
        capabilities.clearAllProperties();
        
        // newOrUpd reads UPDCAP when a capability resource was found and NEWCAP otherwise; it is
        // used only in this log line.
        if (_logger.isLoggable(Level.FINEST))
        	_logger.log(Level.FINEST, "createResourceCapabilities " + newOrUpd + " moid=" + moid + "\n"
        		+ capabilities.toString());
        
    	return valuesExist;
    }

        /**
         * Writes the changed capabilities of a resource to its related
         * EnergyManagementCapability resource, creating that resource and the
         * "advertises" relationship when they do not exist yet.
         */
        static void updateUSMIResourceCapabilities(ResourceInstance resource, ResourceCapabilities capabilities) {
                if (resource == null) {
                        return;
                }
                Property property = resource.getProperty("OID");
                if (property == null) {
                        return;
                }
                // The numeric OID is used both for the deletion check and as the suffix of the new
                // capability ids. For example, OID "42" gives "ResourceCapability42".
                long moid = Long.parseLong(property.getValue());
                if (moidRecentlyDeleted(moid)) {
                        return;
                }
                ResourceInstance capabilitiesResource = null;
                RelationshipInstance capabilitiesRelationship = null;
                ArrayList<Integer> powerSaverCapabilitiesList = new ArrayList<Integer>();
                String updOrNew = "UPDCAPS";
                try {
                        ResourceCachingService rcs = Activator.getResourceCachingService();
                        // The existing capability resource is looked up by following the
                        // "advertises" relationship from the resource. When it is found, its
                        // stored power utilization modes become the starting point that the
                        // changes below are merged into.
                        capabilitiesResource = getRelatedResource(resource, "advertises", "EnergyManagementCapability",
                        		"ResourceCapability");
                        if (capabilitiesResource == null) {
                                // A new capability resource gets its Name and ids from fixed
                                // strings plus the OID, and it is linked to the resource by a new
                                // "advertises" relationship. All three are sent to the cache
                                // together in the one collection built at the end.
                                capabilitiesResource = new ResourceInstance("ResourceCapability", null, "EnergyManagementCapability");
                                capabilitiesResource.setProperty(new Property("Name", "ResourceCapability", 1));
                                capabilitiesResource.setProperty(new Property("CapabilityId", "ResourceCapability"+moid, 1));
                                capabilitiesResource.setProperty(new Property("CapabilityName", "ResourceCapability"+moid, 1));
                                capabilitiesResource.setProperty(new Property("CapabilityType", "AEMResourceCapabilities", 1));
                                capabilitiesRelationship = new RelationshipInstance(null, "advertises");
                                capabilitiesRelationship.setSourceReference(resource);
                                capabilitiesRelationship.setTargetReference(capabilitiesResource);
                                // The relationship id comes from the identity hash code, which is
                                // unique only among objects alive at the same moment, not across
                                // calls.
                                capabilitiesRelationship.setRelationshipId(String.valueOf(System.identityHashCode(capabilitiesRelationship)));
                                updOrNew = "NEWCAPS";
                        }
                        else {
                        	// The early return for an empty change list applies only when the
                        	// capability resource already exists. A new capability resource is
                        	// still created and stored even when no properties changed.
                        	if (capabilities.getProperties().isEmpty()) {
                               if (_logger.isLoggable(Level.FINE)) {
                                       _logger.log(Level.FINE, "updateUSMIResourceCapabilities called without anything to update; moid=" + moid);
                               }
                       		return;
                        	}
                                // see if capability exists
                                property = capabilitiesResource.getProperty("PowerUtilizationModeCapabilities");
                                if (property != null) {
                                        int[] utilModeCapabilities = null;
                                        try {
                                            // A value that is not an int[] is logged, and the
                                            // merge then continues from an empty list. If the
                                            // value was already cast and partly read, the merge
                                            // continues from whatever modes were read before the
                                            // failure.
                                            utilModeCapabilities = (int[])property.getValueObject();
                                                // read the existing modes to populate powerSaverCapabilitiesList
                                                for(int x=0; x < utilModeCapabilities.length;x++) {
                                                powerSaverCapabilitiesList.add(utilModeCapabilities[x]);
                                                }
                                        }
                                        catch (Exception e) {
                                                _logger.log(Level.SEVERE,"Problems updating PowerUtilizationModeCapability",e);
                                        }
                                }
                        }

                        boolean fPowerSaverCapabilitiesChanged = false;
                        boolean fStringArrayProperty = false;
                        Property setProperty = null;
                        // This cast requires getProperties() to return an ArrayList; any other
                        // List implementation throws ClassCastException.
                        ArrayList<ResourceProperty> capabilitiesChangedProperties = (ArrayList<ResourceProperty>)capabilities.getProperties();
                        for (int y=0;y<capabilitiesChangedProperties.size();y++) {
                                // Both per-item values are reset on every iteration. Otherwise a
                                // property from an earlier item, or the array flag, would carry
                                // over to an item that the switch does not handle.
                                setProperty = null;
                                fStringArrayProperty=false;
                                if (_logger.isLoggable(Level.FINEST)) {
                                        _logger.log(Level.FINEST, "updateUSMIResourceCapabilities -- changed prop : " + 
					capabilitiesChangedProperties.get(y).getType()); }
                                // Every case except METERING_CAPABLE and SUPPORT_LEVEL casts the
                                // capabilities to ServerCapabilities. A change of one of those
                                // other types on a non-server capabilities object throws
                                // ClassCastException.
                                switch (capabilitiesChangedProperties.get(y).getType()) {
                                case METERING_CAPABLE:
                                        setProperty = new Property("PowerMeasurementCapabilities", Boolean.valueOf(capabilities.isPowerMeteringCapable()), 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_CAPABLE:
                                        setProperty = new Property("PowerCappingCapabilities", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isPowerCappingSetCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_SOFT_CAPABLE:
                                        setProperty = new Property("PowerCappingSoftCapabilities", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isSoftPowerCappingCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_COMPLVLCTL_CAPABLE:
                                        setProperty = new Property("PCapComponentControl", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isPowerCappingCompLvlCtlCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CAP_READONLY:
                                        setProperty = new Property("PowerCappingReadOnly", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isUserPowerCappingReadOnly())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case PERF_BOOST_CAPABLE:
                                        setProperty = new Property("PerformanceBoostCapabilities", 
                                                        Boolean.valueOf(
						       ((ServerCapabilities)capabilities).isPerfBoostCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                // The power-saving cases only edit powerSaverCapabilitiesList.
                                // They set the array flag so that the loop stores no single
                                // property for them. The whole list is written once after the loop
                                // as PowerUtilizationModeCapabilities.
                                case POWER_SAVINGS_CAPABLE: {
                                        // the power utilization modes are collected and written once after the loop
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer dynamicEnumValue = ServerCapabilities.PowerUtilizationModeCapability.DYNAMIC_SAVINGS.convertToUSMi();
                                        // A mode value is added only when it is absent and removed
                                        // only when it is present. This keeps the list free of new
                                        // duplicates, whatever order the changes arrive in.
                                        if (!powerSaverCapabilitiesList.contains(dynamicEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPowerSavingsCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(dynamicEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPowerSavingsCapable()) {
                                                // The argument is an Integer, so this calls
                                                // List.remove(Object) and removes the value itself.
                                                // Passing a plain int would call remove(int) and
                                                // remove by position instead.
                                                powerSaverCapabilitiesList.remove(dynamicEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVINGS_INHERIT_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer inheritEnumValue = ServerCapabilities.PowerUtilizationModeCapability.INHERITED.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(inheritEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPSavInheritCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(inheritEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPSavInheritCapable()) {
                                                powerSaverCapabilitiesList.remove(inheritEnumValue);
                                        }
				     }
                                     break;

                                case POWER_SAVINGS_COMPLVLCTL_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer complvlctlEnumValue = ServerCapabilities.PowerUtilizationModeCapability.COMPONENT_LEVEL_CONTROL.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(complvlctlEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPSavCompLvlCtlCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(complvlctlEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPSavCompLvlCtlCapable()) {
                                                powerSaverCapabilitiesList.remove(complvlctlEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVINGS_RESTRICTED_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer restrictedEnumValue = ServerCapabilities.PowerUtilizationModeCapability.RESTRICTED.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(restrictedEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPSavRestrictedCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(restrictedEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPSavRestrictedCapable()) {
                                                powerSaverCapabilitiesList.remove(restrictedEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVER_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty=true;
                                        Integer staticEnumValue = ServerCapabilities.PowerUtilizationModeCapability.STATIC_SAVINGS.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(staticEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPowerSaverCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(staticEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPowerSaverCapable()) {
                                                powerSaverCapabilitiesList.remove(staticEnumValue);
                                        }
                                    }
                                    break;

                                case POWER_SAVER_OSCONTROLLED_CAPABLE: {
                                        fPowerSaverCapabilitiesChanged = true;
                                        fStringArrayProperty = true;
                                        Integer osEnumValue = ServerCapabilities.PowerUtilizationModeCapability.OS_CONTROLLED.convertToUSMi();
                                        if (!powerSaverCapabilitiesList.contains(osEnumValue)) {
                                        if (((ServerCapabilities)capabilities).isPowerSaverOSControlledCapable()) {
                                                // turn on
                                                powerSaverCapabilitiesList.add(osEnumValue);
                                        }
                                        }
                                        else if (!((ServerCapabilities)capabilities).isPowerSaverOSControlledCapable()) {
                                                powerSaverCapabilitiesList.remove(osEnumValue);
                                        }
                                    }
                                    break;
                                case ALTITUDE_CAPABILITY:
                                        setProperty = new Property("AltitudeCapabilities", 
                                                        Integer.valueOf(((ServerCapabilities)capabilities).getAltitudeCapability().toInt())
                                                        , 10);
                                        setProperty.setHidden(true);
                                        break;
                                case IO_DRAWER_CAPABILITY:
                                        setProperty = new Property("IoDrawerCapabilities", 
                                                        Integer.valueOf(((ServerCapabilities)capabilities).getIoDrawerCapability().toInt())
                                                        , 10);
                                        setProperty.setHidden(true);
                                        break;
                                case BC_REDUNDANCY_CAPABILITY:
                                        // The five redundancy booleans are packed into one Flags
                                        // value, which is stored as a single
                                        // PowerRedundancyCapability property of type 19.
                                        Flags redundancyMode = new Flags();
                                        ServerCapabilities sc = (ServerCapabilities)capabilities; 
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_FEED_REDUNDANCY, sc.isPowerFeedRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_FEED_THROTTLING_REDUNDANCY, sc.isPowerFeedWithThrottleRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.BASIC, sc.isBasicRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_REDUNDANCY, sc.isPowerModuleRedundancyCapable());
                                        redundancyMode.setFlags(ServerCapabilities.RedundancyCapabilities.POWER_MODULE_THROTTLING_REDUNDANCY, sc.isPowerModuleWithThrottleRedundancyCapable());
                                        setProperty = new Property("PowerRedundancyCapability", 
                                                        redundancyMode
                                                        , 19);
                                        setProperty.setHidden(true);
                                        break;

                                case POWER_CYCLE_INFO_CAPABLE:
                                        setProperty = new Property("PowerCycleInfoCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isPowerCycleInfoCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case CPU_UTILIZATION_CAPABLE:
                                        setProperty = new Property("CpuUtilizationCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isCpuUtilizationCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case AIR_FLOW_CAPABLE:
                                        setProperty = new Property("AirFlowCapabilities", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isAirFlowCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case SUBSYSTEM_MANAGEMENT_CAPABLE:
                                        setProperty = new Property("SubsystemManagementCapabilities",
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isSubsystemManagementCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                // SUPPORT_LEVEL is read from the base capabilities type, so it
                                // works without a ServerCapabilities cast.
                                case SUPPORT_LEVEL:
                                        setProperty = new Property("SupportLevel", 
                                                        Integer.valueOf(capabilities.getSupportLevel().getLevel())
                                                        , 7);
                                        setProperty.setHidden(true);
                                        break;

                                case RACK_POWER_MANAGED:
                                        setProperty = new Property("RackPowerManaged",
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isRackPowerManaged())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case OUTPUT_POWER_CAPABLE:
                                        setProperty = new Property("OutputPowerCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isOutputPowerCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case UPS_CHANGE_NOTIFY_CAPABLE:
                                        setProperty = new Property("UPSStateChangeCapable",
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isUPSChangeNotifyCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                case ALLOCATED_POWER_CAPABLE:
                                        setProperty = new Property("AllocatedPowerCapable", 
                                                        Boolean.valueOf(((ServerCapabilities)capabilities).isAllocatedPowerCapable())
                                                        , 15);
                                        setProperty.setHidden(true);
                                        break;

                                        // Types not listed here leave setProperty null. That null
                                        // is then passed to setProperty below, because the array
                                        // flag is false.
                                        default:
                                            break;
                                } // end of factor changed switch;
                        // Array-valued modes are skipped here, since they were collected into the
                        // list and are written after the loop.
                        if (!fStringArrayProperty) {
                        capabilitiesResource.setProperty(setProperty);
                        }
                        } // end of iterator over changed items;
                        // The mode list is written only when at least one mode item changed. When
                        // it is written, the whole list replaces the stored value, including any
                        // modes kept from the existing property. For example, stored modes {A, B}
                        // plus a change that turns off B and turns on C are written as {A, C}.
                        if (fPowerSaverCapabilitiesChanged) {
                                // The modes are written as an int[], the form the readers cast
                                // them to. This property is stored with type 32.
                                setProperty = new Property("PowerUtilizationModeCapabilities", powerSaverCapabilitiesList.stream().mapToInt(Integer::intValue).toArray(), 
					32);
                                setProperty.setHidden(true);
                                capabilitiesResource.setProperty(setProperty);
                        }
                        ResourceCollection collection = new ResourceCollection();
                        // With all-or-nothing set, the server, its capability resource and any new
                        // relationship are applied together or not at all. This means a capability
                        // resource is never left in the cache without its "advertises" link.
                        collection.setAllOrNothing(true);
                        collection.addResourceInstance("Server", resource);
                        // capabilitiesResource is non-null at this point on every path that
                        // reaches here.
                        if (capabilitiesResource != null) {
                                collection.addResourceInstance("EnergyManagementCapability", capabilitiesResource);
                                if (_logger.isLoggable(Level.FINEST)) {
                                        _logger.log(Level.FINEST, "updateUSMIResourceCapabilities " + updOrNew + 
							" for moid " + moid + ": " + capabilitiesResource.toString());
                                }
                        }
                        // A relationship is added only when the capability resource was newly
                        // created, because an existing one is already linked.
                        if (capabilitiesRelationship != null) {
                                collection.addRelationshipInstance("advertises", capabilitiesRelationship);
                        }
                        rcs.updateResourceCollection(collection);
                } catch (ResourceCachingException rce) {
                        _logger.log(Level.SEVERE, "Problems querying RCS", rce);
                } catch (ResourceCollectionException e) {
                        _logger.log(Level.SEVERE, "Problems querying RCS", e);
                }
        }

	/**
	 * determine the servers type, work out from associated resources if the type is not already known,
	 * and store the result; if nothing can be found the server defaults to a rack server with polling disabled
	 * @param ri the resource instance of the server
	 * @param server the server whose type is to be determined
	 * @param riService where to store service data if set
	 * @return the resource type
	 */
	static EnergyManagedResource.ResourceType getAndFillServerType(
				  		ResourceInstance ri
						, Server server
						, ResourceInstance riService
	)
	{
		final String CLASS = "com.ibm.aem.common.dbservice.ResourceAccess";
		final String METHOD = "getAndFillServerType";
		if(_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASS, METHOD, new Object[] { ri, server });
		}

		// DO NOT get and fill server type for virtual servers
		if(server.getType() == EnergyManagedResource.ResourceType.VIRTUAL_SERVER)
		{
			server.setServerType(Server.ServerType.VIRTUAL);
			if(_logger.isLoggable(Level.FINER))
			{
				_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.VIRTUAL_SERVER.getUSMItype());
			}
			return EnergyManagedResource.ResourceType.VIRTUAL_SERVER;
		}

		// if we already know servertype and connectiontype then we don't need to get it again
		if(server.getServerType() != Server.ServerType.UNKNOWN
				&& server.getConnectionType() != EnergyManagedResource.ConnectionType.UNKNOWN)
		{
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD + " moid " + server.getMoid()
						+ ", servertype and connectiontype already known, no need to discover it");
			}

			// Only SERVER_Z maps to SYSTEM_Z; every other known server type, including SERVER_X
			// and SERVER_IP, is reported as RACK_SERVER.
			if(server.getServerType() == Server.ServerType.SERVER_Z)
			{
				if(_logger.isLoggable(Level.FINER))
				{
					_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
				}
				return EnergyManagedResource.ResourceType.SYSTEM_Z;
			}
			else
			{
				if(_logger.isLoggable(Level.FINER))
				{
					_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
				}
				return EnergyManagedResource.ResourceType.RACK_SERVER;
			}
		}

		// get a handle for support level and associated details, we'll set these
		ServerCapabilities capabilities = server.getResourceCapabilities();
		if(capabilities == null)
		{
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD
						+ ": emr passed in has no resource capabilities, assigning new defaults");
			}
			capabilities = new ServerCapabilities(server.getMoid());
			server.setResourceCapabilities(capabilities);
		}

		// rsap may be null; both loops below test for null in their loop condition, so a server
		// with no access points goes straight to the rack-server default.
		ResourceInstance[] rsap = ResourceAccess.getRelatedResources(ri, "accessedVia", "RemoteServiceAccessPoint");

		// first look at the CIM access points
		for (int i = 0; (rsap != null && i < rsap.length); i++)
		{
			ResourceInstance curRSAP = rsap[i];
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD + "() rsap(" + i + ")\n" + curRSAP);
			}
			Property accessTypeProp = curRSAP.getProperty("AccessType");
			Property accessInfoProp = curRSAP.getProperty("AccessInfo");

			if (accessInfoProp != null)
			{
				// The URL is overwritten by every access point that carries AccessInfo, including
				// ones that match no type. The stored URL is the last one seen before a match, or
				// the last in the array if nothing matches (then it is cleared at the end).
				server.setURL(accessInfoProp.getValue());
				if(_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessInfo:" + accessInfoProp.getValue());
				}

			}

			if (accessTypeProp != null)
			{
				String accessTypeVal = accessTypeProp.getValue();
				if ("CIM".equals(accessTypeVal))
				{
					if(_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessType:" + accessTypeVal);
					}
					// decide from the architecture whether this is a PowerPC system
					Property property = ri.getProperty("Architecture");
					// With no Architecture property and no IPMI access point, the server is
					// treated as PowerPC and a management controller is looked up as the FSP.
					boolean isArchitecturePPC = true; // when unknown assume there is an SP
					if (property != null)
					{
						// Only a value that starts with "ppc" counts as PowerPC; "x86_64ppc" does
						// not. getValue() is assumed non-null once the property exists.
						isArchitecturePPC = property.getValue().startsWith("ppc");
					}
					else
					{
						if (ResourceAccess.hasIPMIrsap(rsap))
						{
							// an IPMI access point means this is not a PowerPC system
							isArchitecturePPC = false;
						}
					}
					if (isArchitecturePPC)
					{
						ResourceInstance fsp = ResourceAccess.getRelatedResource(
								ri
								, "controls"
								, "ManagementController"
								, "");
						// If no controller is found, this access point gives no result and the
						// loop moves on to the next CIM point; it does not fall through to the
						// non-PowerPC branch.
						if (fsp != null)
						{
							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() fsp = " + fsp);
							}

							server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_FSP);
							server.setServerType(Server.ServerType.SERVER_IP);

							// save results in resourcecache and usmi
							ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
							// The service data is written before the support level is reset. The
							// capabilities update therefore happens only when the level was not
							// already SUPPORTED (see resetSupportLevel).
							resetSupportLevel(ri, capabilities);

							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
										+ "ServerType=" + server.getServerType() + " ConnectionType="
										+ server.getConnectionType());
							}

							if(_logger.isLoggable(Level.FINER))
							{
								_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
							}
							return EnergyManagedResource.ResourceType.RACK_SERVER;
						}
					}
					else
					{
						ResourceInstance mc = ResourceAccess.getRelatedResource(
								ri
								, "controls"
								, "ManagementController"
								, "");
						if (mc != null)
						{
							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() mc = " + mc);
							}
							Property controllerSubType = mc.getProperty("ControllerSubtype");
							if (controllerSubType != null)
							{
								// Only an exact "integrated-management-module2" subtype yields
								// IMM2; any other controller subtype leaves the server to the
								// second pass.
								if (controllerSubType.getValue().equals("integrated-management-module2"))
								{
									server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_IMM2);
									server.setServerType(Server.ServerType.SERVER_X);

									// save results in resourcecache and usmi
									ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
									resetSupportLevel(ri, capabilities);

									if(_logger.isLoggable(Level.FINEST))
									{
										_logger.log(Level.FINEST
												, CLASS + "." + METHOD + "() "
												+ "ServerType=" + server.getServerType()
												+ " ConnectionType=" + server.getConnectionType());
									}
									if(_logger.isLoggable(Level.FINER))
									{
										_logger.exiting(CLASS, METHOD
												, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
									}
									return EnergyManagedResource.ResourceType.RACK_SERVER;
								}
							}
						}
					}

				}

			}
		}

		// then look at the other access types
		for (int i = 0; (rsap != null && i < rsap.length); i++)
		{
			ResourceInstance curRSAP = rsap[i];
			if(_logger.isLoggable(Level.FINEST))
			{
				_logger.log(Level.FINEST, CLASS + "." + METHOD + "() rsap(" + i + ")\n" + curRSAP);
			}
			Property accessTypeProp = curRSAP.getProperty("AccessType");
			Property accessInfoProp = curRSAP.getProperty("AccessInfo");

			if (accessInfoProp != null)
			{
				server.setURL(accessInfoProp.getValue());
				if(_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessInfo:" + accessInfoProp.getValue());
				}
			}

			if (accessTypeProp != null)
			{
				String accessTypeVal = accessTypeProp.getValue();

				if(_logger.isLoggable(Level.FINEST))
				{
					_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "accessType:" + accessTypeVal);
				}

				// The access type is compared case-sensitively and exactly, so "ipmi" or "IPMI "
				// does not match.
				if ("IPMI".equals(accessTypeVal))
				{
					server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_BMC);
					server.setServerType(Server.ServerType.SERVER_X);

					// save results in resourcecache and usmi
					ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
					resetSupportLevel(ri, capabilities);

					if(_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
								+ "ServerType=" + server.getServerType()
								+ " ConnectionType=" + server.getConnectionType());
					}
					if(_logger.isLoggable(Level.FINER))
					{
						_logger.exiting(CLASS, METHOD
								, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
					}
					return EnergyManagedResource.ResourceType.RACK_SERVER;
				}
				else if ( "SLIM".equals(accessTypeVal)
					|| "TCP Command Mode".equals(accessTypeVal)
					|| "Secure TCP Command Mode".equals(accessTypeVal))
				{
					server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_RSA);
					server.setServerType(Server.ServerType.SERVER_X);

					// save results in resourcecache and usmi
					ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
					resetSupportLevel(ri, capabilities);

					if(_logger.isLoggable(Level.FINEST))
					{
						_logger.log(Level.FINEST
								, CLASS + "." + METHOD + "() "
								+ "ServerType=" + server.getServerType()
								+ " ConnectionType=" + server.getConnectionType());
					}
					if(_logger.isLoggable(Level.FINER))
					{
						_logger.exiting(CLASS, METHOD
								, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
					}
					return EnergyManagedResource.ResourceType.RACK_SERVER;
				}
				else
				{
					// The HMC lookup and the hybrid-system lookups run again for every access
					// point whose type is not IPMI, SLIM or TCP command mode, so a server with
					// several such points repeats the same relationship queries.
					ResourceInstance hmc = ResourceAccess.getRelatedResource(
							ri
							, "controls"
							, "HardwareManagementConsole"
							, "");
					if (hmc != null)
					{
						if(_logger.isLoggable(Level.FINEST))
						{
							_logger.log(Level.FINEST, CLASS + "." + METHOD + "() hmc = " + hmc);
						}
						Property hmcProp = hmc.getProperty("ArchitectureManaged");
						if(hmcProp != null)
						{
							String propVal = "";
							// A multi-valued ArchitectureManaged uses only its first element; an
							// empty array would throw ArrayIndexOutOfBoundsException here.
							if (hmcProp.getValueObject() instanceof String[])
							{
								// if we have an array, just pick the first one
								propVal = ((String[]) hmcProp.getValueObject())[0];
							}
							else
							{
								propVal = hmcProp.getValue();
							}

							if(_logger.isLoggable(Level.FINEST))
							{
								_logger.log(Level.FINEST, CLASS + "." + METHOD + "() " + "propVal:" + propVal);
							}
							// contains() rather than startsWith(): "ppc" anywhere in the value
							// selects the HMC route, even without an SNMP access type. s390
							// through an HMC additionally requires SNMP.
							if(propVal.contains("ppc"))
							{
								server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC);
								server.setServerType(Server.ServerType.SERVER_IP);

								// save results in resourcecache and usmi
								ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
								resetSupportLevel(ri, capabilities);

								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
											+ "ServerType=" + server.getServerType()
											+ " ConnectionType=" + server.getConnectionType());
								}
								if(_logger.isLoggable(Level.FINER))
								{
									_logger.exiting(CLASS, METHOD
											, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
								}
								return EnergyManagedResource.ResourceType.RACK_SERVER;
							}
							else if( (propVal.contains("s390"))
									&& (accessTypeVal.equals("SNMP")) )
							{
								server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP);
								server.setServerType(Server.ServerType.SERVER_Z);

								// save results in resourcecache and usmi
								ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
								resetSupportLevel(ri, capabilities);

								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() "
											+ "z hmc ServerType=" + server.getServerType()
											+ " ConnectionType=" + server.getConnectionType());
								}
								if(_logger.isLoggable(Level.FINER))
								{
									_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
								}
								return EnergyManagedResource.ResourceType.SYSTEM_Z;
							}
						}
					}
					else
					{
						// Reached only when no HMC controls the server; the z route then depends
						// on a contained HybridSystem whose Architecture starts with "s390".
						if (accessTypeVal.equals("SNMP"))
						{
							ResourceInstance zHybrid = ResourceAccess.getRelatedResource(
									ri
									, "contains"
									, "HybridSystem"
									, ""
									);
							if (null != zHybrid)
							{
								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() zh" + zHybrid.toString());
								}
								Property property = zHybrid.getProperty("Architecture");
								if ((null != property) && property.getValue().startsWith("s390"))
								{
									server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP);
									server.setServerType(Server.ServerType.SERVER_Z);

									// save results in resourcecache and usmi
									ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
									resetSupportLevel(ri, capabilities);

									if(_logger.isLoggable(Level.FINEST))
									{
										_logger.log(Level.FINEST
												, CLASS + "." + METHOD
												+ "() z hybrid ServerType=" + server.getServerType()
												+ " ConnectionType=" + server.getConnectionType());
									}
									if(_logger.isLoggable(Level.FINER))
									{
										_logger.exiting(CLASS, METHOD
												, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
									}
									return EnergyManagedResource.ResourceType.SYSTEM_Z;
								}
							}
						}
						else if (accessTypeVal.equals("REST"))
						{
							ResourceInstance zHybrid = ResourceAccess.getRelatedResource(
									ri
									, "contains"
									, "HybridSystem"
									, ""
									);
							if (null != zHybrid)
							{
								if(_logger.isLoggable(Level.FINEST))
								{
									_logger.log(Level.FINEST, CLASS + "." + METHOD + "() zh" + zHybrid.toString());
								}
								Property property = zHybrid.getProperty("Architecture");
								if ((null != property) && property.getValue().startsWith("s390"))
								{
									server.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST);
									server.setServerType(Server.ServerType.SERVER_Z);

									// save results in resourcecache and usmi
									ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);
									resetSupportLevel(ri, capabilities);

									if(_logger.isLoggable(Level.FINEST))
									{
										_logger.log(Level.FINEST
												, CLASS + "." + METHOD + "() z hybrid ServerType=" + server.getServerType()
												+ " ConnectionType=" + server.getConnectionType());
									}
									if(_logger.isLoggable(Level.FINER))
									{
										_logger.exiting(CLASS, METHOD
												, EnergyManagedResource.ResourceType.SYSTEM_Z.getUSMItype());
									}
									return EnergyManagedResource.ResourceType.SYSTEM_Z;
								}
							}
						}
					}
				}
			}


		}
		// the default type is a rack server; polling is disabled since the connectiontype is unknown
		if(_logger.isLoggable(Level.INFO))
		{
			_logger.info(CLASS + "." + METHOD + "() " + "SERVER TYPE NOT KNOWN YET"
					+ " - SETTING TO RACK_SERVER AND DISABLING POLLING "
					+ "\nResourceInstance= " + ri
					+ "\nServer= " + server);
		}
		// The default path clears any URL picked up from AccessInfo above, because no connection
		// type could be matched to it.
		server.setURL("");

		// The capabilities are read back from the server rather than the local variable; both
		// refer to the object set or found at the start, so this is the same instance.
		capabilities = server.getResourceCapabilities();
		// Unlike the matched paths, the default always writes EXTERNAL_SUPPORT to the USMI and
		// leaves the support level details untouched.
		capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT);
		ResourceAccess.updateUSMIResourceCapabilities(ri, capabilities);
		// Polling is turned off before the service data is saved, so the stored service data
		// records polling as inactive.
		server.setPollingActive(false);

		// save results in resourcecache and usmi
		ResourceAccess.updateUSMIServiceDataBatch(ri, server, riService);

		if(_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASS, METHOD, EnergyManagedResource.ResourceType.RACK_SERVER.getUSMItype());
		}
		return EnergyManagedResource.ResourceType.RACK_SERVER;
	}

	/**
	 * Marks the capabilities as supported, updating the USMI if the support level changed,
	 * and clears the support level details.
	 * @param ri the resource instance whose capabilities are updated
	 * @param rc the capabilities to reset
	 */
	private static void resetSupportLevel(ResourceInstance ri, ResourceCapabilities rc)
	{
		// The USMI is written only on a real change to SUPPORTED, which avoids a write on every
		// rediscovery. The details are cleared locally either way and are not pushed here.
		if( !rc.getSupportLevel().equals(ResourceCapabilities.SupportLevel.SUPPORTED) )
		{
			//reset our state
			rc.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			ResourceAccess.updateUSMIResourceCapabilities(ri, rc);
		}
		rc.setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.NONE);
	}


	/**
	 * Updates the relationships of a resource for a list of moids: adds relationships for
	 * newly listed moids and removes those that are no longer listed; used for either a
	 * list of parent's children or for some list of parents the child is in.
	 *
	 * @param parentRI if the parent resource is known then it should be passed in; if
	 * unknown, it may be set to null, and the resource reference will be looked up by MOID
	 * @param newList of the new resource's moid list
	 * @param oldList of moids already associated with this resource
	 * @param parentEMR the parent resource
	 * @param relationship the type of relationship that this list represents
	 * @param listResourceType the resource type of the elements of the list of new moids
	 * @param listSource whether the new moids in the list are making a link to the parent
	 * or link through to the child
	 * @param whatToRemove if removing from lists (moids were deleted), then do we delete
	 * the resource, or only remove the relationship
	 */
	static void updateUSMIListChanges(
				  ResourceInstance parentRI
				, List<Long> newList
				, List<Long> oldList
				, EnergyManagedResource parentEMR
				, String relationship
				, EnergyManagedResource.ResourceType listResourceType
				, RelationshipSource listSource
				, WhatToRemove whatToRemove)
	{
		ResourceCachingService rcs = Activator.getResourceCachingService();

		// first find the parent resource reference
		long parentMoid = parentEMR.getMoid();
		ResourceReference parentResRef;
		if(parentRI != null) // then we already have the resource instance
		{
			parentResRef = parentRI.getResourceReference();
		}
		else
		{
			// Used only when the caller passes no parentRI; the lookup uses the parent's own type.
			parentResRef = ResourceAccess.getResourceReference(
					parentMoid
					, parentEMR.getType());
		}

		// The lists are copied so the caller's lists are never modified. removeAll drops every
		// occurrence, so a moid that appears in both lists is neither added nor removed.
		// Duplicates within newList that are missing from oldList stay and produce duplicate
		// relationships. For example, new [1,2,3] and old [2,4] give add [1,3] and remove [4].
		ArrayList<Long> addList = new ArrayList<Long>(newList);
		ArrayList<Long> removeList = new ArrayList<Long>(oldList);

		// add = new - old
		addList.removeAll(oldList);

		// remove = old - new
		removeList.removeAll(newList);

		// do work
		try
		{
			// new elements to add - build the collection up completely and then update the rcs
			if(!addList.isEmpty())
			{
				ResourceCollection collection = new ResourceCollection();
				// All-or-nothing: if one relationship in the batch fails, none of the new
				// relationships are applied.
				collection.setAllOrNothing(true);

				for(int addIndex = 0; addIndex < addList.size(); addIndex++)
				{
					long addMoid = addList.get(addIndex);

					ResourceReference addResRef =
						ResourceAccess.getResourceReference(addMoid, listResourceType);

					// Moids whose reference cannot be found are skipped silently, so the add may
					// apply fewer relationships than were listed.
					if(addResRef != null)
					{
						RelationshipInstance newRel = new RelationshipInstance(null, relationship);
						if(listSource == RelationshipSource.IS_CHILD)
						{
							newRel.setSourceReference(addResRef);
							newRel.setTargetReference(parentResRef);
						}
						else
						{
							newRel.setSourceReference(parentResRef);
							newRel.setTargetReference(addResRef);
						}
						// The id is taken from the object's identity hash, which makes it unique
						// only among live objects, not across runs.
						newRel.setRelationshipId(String.valueOf(System.identityHashCode(newRel)));
						collection.addRelationshipInstance(newRel.getRelationshipType(),	newRel);
					}
				} // for all new elements

				// push the new relationships to the rcs
				rcs.updateResourceCollection(collection);
			}

			// elements to remove
			for(int removeIndex = 0; removeIndex < removeList.size(); removeIndex++)
			{
				long removeMoid = removeList.get(removeIndex);
				// REMOVE_RESOURCE deletes the listed resource itself, not only its link to the
				// parent. Every relationship it has to other resources goes with it.
				if(whatToRemove == WhatToRemove.REMOVE_RESOURCE)
				{
					AemDBServiceI dbService = Activator.getAemDbService(false);
					ResourceAccess access = ResourceAccess.getInstance();
					// The resource data is read before removal because its type is needed to build
					// the reference. The resource must still exist in the database at this point.
					EnergyManagedResource removeEMR = dbService.getResourceData(removeMoid, true);
					// remove it from the RCS cache and stop polling
					access.removeResourceFromCacheAndStopPolling(removeEMR);

					// delete it from the USMI and RCS
					ResourceReference resRefToRemove =
						ResourceAccess.getResourceReference(removeMoid, removeEMR.getType());
					ResourceAccess.removeUSMIResource(resRefToRemove);
				}
				else
				{
					long sourceMoid = parentMoid;
					long targetMoid = removeMoid;
					// IS_CHILD swaps the direction to match how the relationship was created in
					// the add loop; the same listSource must be passed for adds and removes.
					if(listSource == RelationshipSource.IS_CHILD)
					{
						sourceMoid = removeMoid;
						targetMoid = parentMoid;
					}
					ResourceAccess.removeRelationship(sourceMoid, targetMoid, relationship);
				}
			} // for all element to remove
		}
		catch (ResourceCachingException rce)
		{
			_logger.log(Level.SEVERE, "Problems updating RCS", rce);
		}
	}
  //for figuring out what we should remove when deleting relationships
		
	void updateUSMIMeteringReferences(EnergyManagedResource data, ResourceInstance resource)
	{
		List<Long> newMeteringReferences = data.getMeteringReferences();
		List<Long> oldMeteringReferences;
		// A moid of -1 marks a resource not yet stored, so it has no existing relationships and
		// every new reference counts as an addition.
		if (data.getMoid() == -1)
		{
			oldMeteringReferences = new ArrayList<Long>();
		}
		else
		{
			EnergyManagedResource tempEMR = new MeteredDevice();
			// Old references are read back from the repository rather than the cache, so the diff
			// is against what is actually stored.
			queryUSMIMeteringReferences(resource.getResourceReference(), tempEMR);
			oldMeteringReferences = tempEMR.getMeteringReferences();
		}
		
		// References are split by kind because each kind is stored through a different
		// relationship and target type. Moids of any other type are dropped and never updated
		// here.
		List<Long> oldOutletRef = new ArrayList<Long>();
		List<Long> oldMUref = new ArrayList<Long>();
		List<Long> oldPDUref = new ArrayList<Long>();
		List<Long> newOutletRef = new ArrayList<Long>();
		List<Long> newMUref = new ArrayList<Long>();
		List<Long> newPDUref = new ArrayList<Long>();
		
		for (int i = 0; i < oldMeteringReferences.size(); i++)
		{
			Long moid = oldMeteringReferences.get(i);
			EnergyManagedResource.ResourceType type = findResourceType(moid.longValue());
			if (type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
			{
				// Outlet groups are not linked to the device directly. The "suppliesPowerTo" link
				// runs from the outlet the group federates, so the group moid is translated to
				// that outlet's moid. A group with no outlet (-1) is skipped.
				long outletMoid = IPDUAccess.queryOutletMoidForOutletGroup(moid); //gets outlet that group "federates"
				if (outletMoid != -1)
					oldOutletRef.add(Long.valueOf(outletMoid));
			}
			else if (type == EnergyManagedResource.ResourceType.SENSOR)
			{
				oldMUref.add(moid);
			}
			else if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS)
			{
				oldPDUref.add(moid);
			}
		}
		
		for (int i = 0; i < newMeteringReferences.size(); i++)
		{
			Long moid = newMeteringReferences.get(i);
			EnergyManagedResource.ResourceType type = findResourceType(moid.longValue());
			if (type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
			{
				// Same translation as for the old list, so old and new outlet lists hold
				// comparable outlet moids.
				long outletMoid = IPDUAccess.queryOutletMoidForOutletGroup(moid); //gets outlet that group "federates"
				if (outletMoid != -1)
					newOutletRef.add(Long.valueOf(outletMoid));
			}
			else if (type == EnergyManagedResource.ResourceType.SENSOR)
			{
				newMUref.add(moid);
			}
			else if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS)
			{
				newPDUref.add(moid);
			}
		}
		
		//bring each kind of metering relationship (outlet, sensor, power unit) in line with the new references
		updateUSMIListChanges(resource, newOutletRef, oldOutletRef, data, "suppliesPowerTo", EnergyManagedResource.ResourceType.IPDU_OUTLET, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
		// Sensors are linked through "appliesTo", unlike outlets and power units.
		updateUSMIListChanges(resource, newMUref, oldMUref, data, "appliesTo", EnergyManagedResource.ResourceType.SENSOR, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
		updateUSMIListChanges(resource, newPDUref, oldPDUref, data, "suppliesPowerTo", EnergyManagedResource.ResourceType.IPDU, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
	}
	
	static List<Long> getMeteringReferenceMoids(long moid)
	{
		// A null from the cache means "not cached" and triggers a repository query. An empty list
		// is a valid cached answer and is returned as is.
		List<Long> cachedMeteringReferences= getInstance().getMeteringReferencesFromCache(moid);
		if(cachedMeteringReferences != null)
			return cachedMeteringReferences;
		else
		{
			// An unknown moid gives an empty list, never null.
			ResourceReference resource = getResourceReference(moid, null);
			
			if (resource != null)
			{
				EnergyManagedResource emr = new MeteredDevice();
				emr.setMoid(moid);
				queryUSMIMeteringReferences(resource, emr);
				return emr.getMeteringReferences();
			}
			else
				return new ArrayList<Long>();
		}
	}
	
	static List<Long> getPowerMeteringReferenceMoids(long moid)
	{
		List<Long> rtnList = getInstance().getPowerMeteringReferencesFromCache(moid);
		
		// Callers always get a list. This path never falls back to a repository query.
		return rtnList == null ? new ArrayList<Long>() : rtnList; //getPowerMeteringReferencesFromCache returns null if nothing in cache
	}
	
	static List<Long> getResourceReferenceMoids(long moid)
	{
		List<Long> cachedResourceReferences= getInstance().getResourceReferencesFromCache(moid);
		if(cachedResourceReferences != null)
			return cachedResourceReferences;
		else
		{
			// Falls back to the repository only on a cache miss. An unknown moid yields an empty
			// list.
			ResourceInstance resource = getResourceInstance(moid, null);
			
			if (resource != null)
			{
				EnergyManagedResource emr = new MeteredDevice();
				emr.setMoid(moid);
				queryUSMIResourceReferences(resource, emr);
				return emr.getResourceReferences();
			}
			else
				return new ArrayList<Long>();
		}
	}
	
	static EnergyManagedResource setMeteringReferences(EnergyManagedResource emr, ResourceInstance resource)
	{
		// On a cache hit the cached references are appended to whatever emr already holds, and the
		// repository is not queried.
		List<Long> cachedMeteringReferences= getInstance().getMeteringReferencesFromCache(emr.getMoid());
		if(cachedMeteringReferences != null )
		{
			for (int i = 0; i < cachedMeteringReferences.size(); i++)
			{
				emr.addMeteringReference(cachedMeteringReferences.get(i));
			}
			return emr;
		}
		
		
		queryUSMIMeteringReferences(resource.getResourceReference(), emr);
		
		return emr;
	}
	
	//true if the power unit contains an outlet group or a power monitoring sensor
	static boolean queryUSMIpuHasPowerMeteringChildren(ResourceReference puReference)
	{
		// Outlet groups are checked first, so the more costly per-sensor property reads happen
		// only when there are none.
		ResourceReference[] outletGroups = getRelatedReferences(puReference, "contains", "PowerOutletGroup");
		if (outletGroups.length != 0)
			return true;
		ResourceInstance[] sensors = getRelatedResources(puReference, "contains", "NumericSensor");
		boolean hasPowerSensor = false;
		// Stops at the first power monitoring sensor found.
		for (int i = 0; i < sensors.length && !hasPowerSensor; i++)
		{
			ResourceInstance sensor = sensors[i];
			Property sensorTypeProp = sensor.getProperty("SensorType");
			// Assumes every contained NumericSensor carries a numeric SensorType property.
			PhysicalSensor.SensorType sensorType = PhysicalSensor.SensorType.convertToSensorType(Short.valueOf(sensorTypeProp.getValue()));
			if (PhysicalSensor.isPowerMonitoringSensor(sensorType))
			{
				hasPowerSensor = true;
			}
		}
		return hasPowerSensor;
	}
	
	static List<Long> getPowerMeteringChildrenMoids(long moid)
	{
		List<Long> powerMeteringChildren = new ArrayList<Long>();
		EnergyManagedResource.ResourceType type = getInstance().findResourceType(moid);
		
		// Only power units and metering units have power metering children. Every other type gets
		// an empty list.
		if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS || type == EnergyManagedResource.ResourceType.METERING_UNIT)
		{
			ResourceReference parentReference = getResourceReference(moid, type);
			
			if (parentReference == null)
			{
				return powerMeteringChildren;
			}
			
			// Only IPDUs and UPSs contain outlet groups, so metering units skip this step.
			if (type == EnergyManagedResource.ResourceType.IPDU || type == EnergyManagedResource.ResourceType.UPS)
			{
				ResourceReference[] outletGroups = getRelatedReferences(parentReference, "contains", "PowerOutletGroup");
				for (int i = 0; i < outletGroups.length; i++)
				{
					powerMeteringChildren.add(outletGroups[i].getInternalId());
				}
			}
			
			// A metering unit reaches its sensors through "controls", while IPDUs and UPSs contain
			// theirs.
			String sensorRel = type == EnergyManagedResource.ResourceType.METERING_UNIT ? "controls" : "contains";
			ResourceReference[] sensors = getRelatedReferences(parentReference, sensorRel, "NumericSensor");
			for (int i = 0; i < sensors.length; i++)
			{
				long sensorMoid = sensors[i].getInternalId();
				// Sensor types come from the cache, so sensors missing from it depend on how the
				// cache lookup handles them.
				PhysicalSensor.SensorType sensorType = getInstance().getSensorTypeFromCache(sensorMoid);
				if (PhysicalSensor.isPowerMonitoringSensor(sensorType))
				{
					powerMeteringChildren .add(sensorMoid);
				}
			}
		}
		
		return powerMeteringChildren;
	}
	
	/**
	 * Collects metering references in three forms: outlet groups, sensors and power units.
	 */
	private static void queryUSMIMeteringReferences(ResourceReference resource, EnergyManagedResource emr)
	{
		ResourceReference[] suppliesPowerTo = getRelatedReferences(resource, "suppliesPowerTo", "PowerOutlet");
		if (suppliesPowerTo != null && suppliesPowerTo.length > 0)
		{
			for (int i = 0; i < suppliesPowerTo.length; i++)
			{
				ResourceReference poweredBy = suppliesPowerTo[i];
				Long outletMoid = poweredBy.getInternalId();
				if (outletMoid != null)
				{
					// The device is linked to an outlet, but the reference recorded is the outlet
					// group that federates it. Outlets without a group are left out.
					long outletGroupMoid = getRelatedMoid(poweredBy, "federates", "PowerOutletGroup");
					if (outletGroupMoid != -1)
					{
						emr.addMeteringReference(outletGroupMoid);
					}
				}
			}
		}
		
		ResourceReference[] sensors = getRelatedReferences(resource, "appliesTo", "NumericSensor");
		if (sensors != null && sensors.length > 0)
		{
			for (int i = 0; i < sensors.length; i++)
			{
				ResourceReference sensor = sensors[i];
				Long sensorMoid = sensor.getInternalId();
				if (sensorMoid != null)
				{
					emr.addMeteringReference(sensorMoid);
				}
			}
		}
		
		ResourceReference[] powerUnits = getRelatedReferences(resource, "suppliesPowerTo", "PowerUnit");
		if (powerUnits != null && powerUnits.length > 0)
		{
			for (int i = 0; i < powerUnits.length; i++)
			{
				ResourceReference powerUnit = powerUnits[i];
				Long powerUnitMoid = powerUnit.getInternalId();
				if (powerUnitMoid != null)
				{
					// A power unit counts as a direct metering reference only when it has no
					// outlet groups and no power sensors. Otherwise the finer-grained outlet group
					// or sensor is the meter.
					if (!queryUSMIpuHasPowerMeteringChildren(powerUnit))
					{
						emr.addMeteringReference(powerUnitMoid);
					}
				}
			}
		}
	}
	
	private static void queryUSMIResourceReferences(ResourceInstance resource, EnergyManagedResource emr)
	{
		if (emr.getType() == EnergyManagedResource.ResourceType.SENSOR)
		{
			// An empty type name is passed so related resources of any type are included.
			ResourceInstance[] resourceReferences = getRelatedResources(resource, "appliesTo", "");
			if (resourceReferences != null)
			{
				for (int i = 0; i < resourceReferences.length; i++)
				{
					ResourceInstance resourceReferenceInstance = resourceReferences[i];
					Property property = resourceReferenceInstance.getProperty("OID");
					if (property != null)
					{
						// The OID property is expected to hold a decimal long.
						emr.addResourceReference(Long.parseLong(property.getValue()));
					}
				}
			}
		}
		else if (emr.getType() == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
		{
			ResourceInstance[] outletResources = getRelatedResources(resource, "federates", "PowerOutlet");
			ArrayList<ResourceReference> resourceReferences = new ArrayList<ResourceReference>();
			if (outletResources != null)
			{
				for (int i = 0; i < outletResources.length; i++)
				{
					ResourceInstance outletResource = outletResources[i];
					// Several outlets of one group can supply the same device.
					resourceReferences.addAll(Arrays.asList(getRelatedReferences(outletResource, "suppliesPowerTo", "")));
				}
			}
			// Duplicates are removed so each device appears once.
			removeDuplicate(resourceReferences);
			for (int i = 0; i < resourceReferences.size(); i++)
			{
				ResourceReference existingMeteredResource = resourceReferences.get(i);
				Long meteredDeviceMoid = existingMeteredResource.getInternalId();
				if (meteredDeviceMoid != null)
				{
					emr.addResourceReference(meteredDeviceMoid);
				}
			}
		}
		else if (emr.getType() == EnergyManagedResource.ResourceType.IPDU && !queryUSMIpuHasPowerMeteringChildren(resource.getResourceReference()))  //if the ipdu has a power outlet group or power numeric sensor, we don't need to get outlets
		{
			ResourceInstance[] resourceReferences = getRelatedResources(resource, "suppliesPowerTo", "");
			if (resourceReferences != null)
			{
				for (int i = 0; i < resourceReferences.length; i++)
				{
					ResourceInstance resourceReferenceInstance = resourceReferences[i];
					Property property = resourceReferenceInstance.getProperty("OID");
					if (property != null)
					{
						emr.addResourceReference(Long.parseLong(property.getValue()));
					}
				}
			}
		}
	}
	
	static EnergyManagedResource setResourceReferences(EnergyManagedResource emr, ResourceInstance meteringResource, String relationship)
	{
		List<Long> cachedResourceReferences= getInstance().getResourceReferencesFromCache(emr.getMoid());
		if(cachedResourceReferences != null )
		{
			for (int i = 0; i < cachedResourceReferences.size(); i++)
			{
				emr.addResourceReference(cachedResourceReferences.get(i));
			}
			return emr;
		}
		
		// The relationship name is supplied by the caller, and any resource type is accepted.
		ResourceReference[] resourceReference = getRelatedReferences(meteringResource, relationship, "");
		
		if (resourceReference != null && resourceReference.length > 0)
		{
			for (int i = 0; i < resourceReference.length; i++)
			{
				ResourceReference resource = resourceReference[i];
				Long moid = resource.getInternalId();
				if (moid != null)
				{
					emr.addResourceReference(moid);
				}
			}
		}
		return emr;
	}
	
	/**
	 * The cached sensor type of each moid is compared in list order. Returns the first match, or
	 * -1 when none matches or the list is empty.
	 */
	static long findFirstMeteringReferenceOfSpecifiedType(List<Long> extMeteringMoids, PhysicalSensor.SensorType sensorType)
	{
		for (int i = 0; i < extMeteringMoids.size(); i++)
		{
			long moid = extMeteringMoids.get(i);
			PhysicalSensor.SensorType type = getInstance().getSensorTypeFromCache(moid);
			// Assumes every moid has a cached sensor type. A null type would throw here.
			if (type.equals(sensorType))
			{
				return moid;
			}
		}
		return -1;
	}
	
	static EnergyManagedResource setCoolingReferences(EnergyManagedResource emr, ResourceInstance resource)
	{
		List<Long> cachedCoolingReferences= getInstance().getCoolingReferencesFromCache(emr.getMoid());
		if(cachedCoolingReferences != null )
		{
			for (int i = 0; i < cachedCoolingReferences.size(); i++)
			{
				emr.addCoolingReference(cachedCoolingReferences.get(i));
			}
			return emr;
		}
		
		ResourceReference[] coolingReferences = getRelatedReferences(resource, "cools", "");
		// Unlike the metering lookup, a null result is not checked here.
		for (int i = 0; i < coolingReferences.length; i++)
		{
			ResourceReference coolingReference = coolingReferences[i];
			Long moid = coolingReference.getInternalId();
			if (moid != null)
			{
				emr.addCoolingReference(moid);
			}
		}
		
		return emr;
	}
	
	List<Long> getCoolingReferencesFromCache(long moid)
	{
		// -1 and uncached moids both return null, so callers can tell "not cached" apart from "no
		// references".
		if(moid != -1)
		{
			CachedResourceData cachedData =_cachedDataMap.get(moid);	
	
			if (cachedData != null)
			{
				return cachedData.getCoolingReferences();
			}
		}
		
		return null;
	}
	
	void updateUSMICoolingReferences(EnergyManagedResource data, ResourceInstance resource)
	{
		List<Long> newCoolingReferences = data.getCoolingReferences();
		List<Long> oldCoolingReferences;
		// A new resource (-1) has no stored cooling relationships, so every reference counts as an
		// addition.
		if (data.getMoid() == -1)
		{
			oldCoolingReferences = new ArrayList<Long>();
		}
		else
		{
			EnergyManagedResource tempEMR = new MeteredDevice();
			// Only CoolingUnit resources count as existing cooling references, read from the
			// repository.
			ResourceReference[] cools = getRelatedReferences(resource, "cools", "CoolingUnit");
			
			for (int i = 0; i < cools.length; i++)
			{
				ResourceReference cooledBy = cools[i];
				Long coolingUnitMoid = cooledBy.getInternalId();
				if (coolingUnitMoid != null)
				{
					tempEMR.addCoolingReference(coolingUnitMoid);
				}
			}
			
			
			oldCoolingReferences = tempEMR.getCoolingReferences();
		}
		
		updateUSMIListChanges(resource, newCoolingReferences, oldCoolingReferences, data, "cools", EnergyManagedResource.ResourceType.COOLING_UNIT, RelationshipSource.IS_CHILD, WhatToRemove.REMOVE_RELATIONSHIP);
	}
	
	static CoolingUnit setCooledReferences(CoolingUnit cu, ResourceInstance coolingResource)
	{
		
		// On a cache hit the cached references are appended and the repository is not queried.
		List<Long> cachedCooledReferences= getInstance().getCooledReferencesFromCache(cu.getMoid());
		if(cachedCooledReferences != null )
		{
			for (int i = 0; i < cachedCooledReferences.size(); i++)
			{
				cu.addCooledReference(cachedCooledReferences.get(i));
			}
			return cu;
		}
		
		ResourceReference[] cooledReferences = getRelatedReferences(coolingResource, "cools", "");
		for (int i = 0; i < cooledReferences.length; i++)
		{
			ResourceReference cooledReference = cooledReferences[i];
			Long moid = cooledReference.getInternalId();
			if (moid != null)
			{
				cu.addCooledReference(moid);
			}
		}
		return cu;
	}
	
	List<Long> getCooledReferencesFromCache(long moid)
	{
		// Returns null for -1 or when nothing is cached, so callers can fall back to the
		// repository.
		if(moid != -1)
		{
			CachedResourceData cachedData =_cachedDataMap.get(moid);	
	
			if (cachedData != null)
			{
				return cachedData.getCooledReferences();
			}
		}
		
		return null;
	}
	
	/**
	 * Keeps only power monitoring sensors and outlet groups, in input order. Power units and every
	 * other type are dropped.
	 */
	static List<Long> getUpdatedListOfPowerCapableMoids(List<Long> moidList)
	{
		List<Long> updatedMoidList = new ArrayList<Long>();
		for (int i = 0; i < moidList.size(); i++)
		{
			long moid = moidList.get(i);
			EnergyManagedResource.ResourceType resourceType = getInstance().getResourceTypeFromCache(moid);
			if (resourceType == EnergyManagedResource.ResourceType.SENSOR)
			{
				PhysicalSensor.SensorType type = getInstance().getSensorTypeFromCache(moid);
				if (PhysicalSensor.isPowerMonitoringSensor(type))
				{
					updatedMoidList.add(moid);
				}
			}
			else if (resourceType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
			{
				updatedMoidList.add(moid);
			}
		}
		return updatedMoidList;
	}
	
	/**
	 * The price is written to the resource only when it is set (not -1) and differs from the
	 * global setting or from the value already stored. Otherwise a valueless property is returned.
	 * For example, with a global price of 0.10, a resource price of 0.12 is written, while 0.10
	 * matching both global and stored yields no value.
	 */
	static Property genUSMIPriceKWhProp(ResourceInstance resource, ResourceData data)
	{
		Property ret = null;
		float globalVal = -1.0f;
		globalVal = GlobalSettingsAccess.getInstance().getPriceKWh();
		//Do we have the property?
		Property usmiPriceKWhProp = resource.getProperty("PriceKWh");
		Float usmiPriceKWhValue = null;
	
		if ( usmiPriceKWhProp != null)
		{
			// A stored value that is not a valid float throws NumberFormatException here.
			usmiPriceKWhValue = new Float(usmiPriceKWhProp.getValue());
		}
	
		CostCalculatorI costCalc = (CostCalculatorI) data;
		try
		{
			if(costCalc.getPriceKWh() != -1f &&
					(globalVal != costCalc.getPriceKWh() || 
					(usmiPriceKWhValue != null && 
					( !(usmiPriceKWhValue.equals(new Float(costCalc.getPriceKWh())))))))
			{
				ret = new Property("PriceKWh", Float.valueOf(costCalc.getPriceKWh()), 13);
			}
			else
				ret = new Property("PriceKWh", 13);
		} 
		catch (ResourceCollectionException ce)
		{
			// On failure the error is logged and null is returned, so callers must handle null.
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		}
		return ret;
	}
	/**
	 * Follows the same rule as the price: write the multiplier only when it is set and differs
	 * from the global or the stored value, otherwise return a valueless property. Returns null on
	 * failure.
	 */
	static Property genUSMICoolingMultProp(ResourceInstance resource, ResourceData data)
	{
		Property ret = null;
		float globalVal = -1.0f;
		globalVal = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
		//Do we have the property?
		Property usmiCoolingMultProp = resource.getProperty("CoolingMultiplier");
		Float usmiCoolingMultValue = null;
		
		if ( usmiCoolingMultProp != null)
		{
			usmiCoolingMultValue = new Float(usmiCoolingMultProp.getValue());
		}
		CostCalculatorI costCalc = (CostCalculatorI) data;
		
		try
		{
			if(costCalc.getCoolingMultiplier() != -1f &&
					(globalVal != costCalc.getCoolingMultiplier() || 
					(usmiCoolingMultValue != null &&
					( !(usmiCoolingMultValue.equals(new Float(costCalc.getCoolingMultiplier())))))))
			{
					
				ret = new Property("CoolingMultiplier",  Float.valueOf(costCalc.getCoolingMultiplier()), 13);
			}
			else
				ret = new Property("CoolingMultiplier", 13);
		}
		catch (ResourceCollectionException ce)
		{
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		}
		return ret;
	}
	/**
	 * Follows the same rule for currency, where the string "-1" means unset. Returns null on
	 * failure.
	 */
	static Property genUSMICurrencyTypeProp(ResourceInstance resource, ResourceData data)
	{
		Property ret = null;
		String globalVal = "";
		globalVal = GlobalSettingsAccess.getInstance().getCurrencyType();
	
		//Do we have the property?
		Property usmiPriceCurrTypeProp = resource.getProperty("PriceCurrencyType");
		String usmiPriceCurrTypeValue = null;
		if(usmiPriceCurrTypeProp != null)
			usmiPriceCurrTypeValue = usmiPriceCurrTypeProp.getValue();
		
		CostCalculatorI costCalc = (CostCalculatorI)data;
		// A null currency from the resource would throw at the comparison below.
		String resourceVal = costCalc.getPriceCurrencyType();
		
		try
		{
			if(!resourceVal.equals("-1") &&
					( !(globalVal.equals(resourceVal)) || //default Global Setting
					(usmiPriceCurrTypeValue != null && 
					( !(usmiPriceCurrTypeValue.equals(resourceVal))))))
			{
				ret = new Property("PriceCurrencyType",  costCalc.getPriceCurrencyType(), 1);
			}
			else
			{
				ret = new Property("PriceCurrencyType", 1);
				
			}
		}
		catch (ResourceCollectionException ce)
		{
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		}
		return ret;
	}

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
				ResourceCachingService rcs = Activator.getResourceCachingService();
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
				ResourceCachingService rcs = Activator.getResourceCachingService();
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

	/* **************************************
	 ************ LINKS RELATED METHODS
	 ***************************************/

	/**
	 * Adds hosted servers and processor pools as children to the given resource.
	 */
	public static void addChildren(ResourceInstance riHostingServer, EnergyManagedResource emrHostingServer) {
		final String METHOD = "addChildren";
		_logger.entering(ResourceAccess.class.getName(), METHOD, Long.valueOf(emrHostingServer.getMoid()));

		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null) {
			// first the hosted (child) servers
			ResourceReference[] rrHostedServers = getRelatedReferences(riHostingServer, "hosts", "Server");
			for (ResourceReference rrHostedServer : rrHostedServers) {
				long moidHostedServer = rrHostedServer.getInternalId();
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, METHOD + ": trying to add hosted server " + moidHostedServer);
				// Passing false for the last argument is kept the same in every child lookup in
				// this class; a null result only skips this child and the loop goes on.
				EnergyManagedResource emr = dbService.getResourceData(moidHostedServer, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, false);
				if (emr == null) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, "ResourceAccess.addChildren() - getResourceData for child server returned null!");
				} else {
					((Server) emrHostingServer).addPartitionMoid(((Server) emr).getLparID(), moidHostedServer);
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "ResourceAccess.addChildren() - added child server with moid [" + moidHostedServer + "] to host and cache");
				}
			}

			// then the processor pool
			ResourceReference[] rrHostedResPools = getRelatedReferences(riHostingServer, "hosts", "ResourcePool");
			for (ResourceReference rrHostedResPool : rrHostedResPools) {
				long moidHostedResPool = rrHostedResPool.getInternalId(); 
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, METHOD + ": seeing if can add hosted res pool " + moidHostedResPool);
				EnergyManagedResource emr = dbService.getResourceData(moidHostedResPool, EnergyManagedResource.ResourceType.PROCESSOR_POOL, false);
				if (emr == null) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, "ResourceAccess.addChildren() - getResourceData for child resource pool returned null!");
				} else {
					((Server) emrHostingServer).setProcessorPoolMoid(moidHostedResPool);
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "ResourceAccess.addChildren() - added respool child with moid [" + moidHostedResPool + "] to host and cache");
					// The loop stops at the first pool whose resource data loads, so a host keeps
					// one processor pool moid even when it hosts several pools.
					break; // only the first processor pool found is used
				}
			}
		}
		else
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, METHOD + ": can't get AemDbService");
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	}

	/**
	 * Adds the hosted server with the given LPAR ID as a child to the given resource.
	 */
	public static Server addChildPartition(EnergyManagedResource emrHostingServer, String lparID) {
		final String METHOD = "addChildPartition";
		_logger.entering(ResourceAccess.class.getName(), METHOD, Long.valueOf(emrHostingServer.getMoid()));

		Server returnEMR = null; //assume failure 

		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null) {
			ResourceInstance riHostingServer = getResourceInstance(emrHostingServer.getMoid(), emrHostingServer.getType());
			if (riHostingServer != null) {
				// get the hosted (child) servers
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - gathering hosted resources");
				ResourceReference[] rrHostedServers = getRelatedReferences(riHostingServer, "hosts", "Server");
				if ((rrHostedServers != null) && (rrHostedServers.length > 0)) {
					for (int i = 0; i < rrHostedServers.length; i++) {
						long moidHostedServer = rrHostedServers[i].getInternalId();
						if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - gathering hosted resource with MOID: " + moidHostedServer);
						ResourceInstance riHostedServer = getResourceInstance(moidHostedServer, EnergyManagedResource.ResourceType.VIRTUAL_SERVER);
						if (riHostedServer != null) {
							// check if we found the correct hosted
							Property lparIDProp =  riHostedServer.getProperty("VMID");
							if (lparIDProp != null) {
								String lparIDStr = lparIDProp.getValue();
								// lparID may be null, since equals on a null argument returns
								// false; a non-null VMID property with a null value would throw
								// here.
								if (lparIDStr.equals(lparID)) {
									// get the actual hosted server and add it to the host's cache
									returnEMR = (Server) dbService.getResourceData(moidHostedServer, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, false);
									if (returnEMR != null) {
										((Server) emrHostingServer).addPartitionMoid(lparID, returnEMR.getMoid());
										if (_logger.isLoggable(Level.FINE))
											_logger.log(Level.FINE, "ResourceAccess.addChildPartition() - added child server with moid [" + moidHostedServer + "] to host and cache");
										// Stop on the first hosted server whose VMID matches and
										// whose data loads; if none loads, null is returned.
										break;
									}
									else if (_logger.isLoggable(Level.FINEST))
										_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - getResourceData for child server returned null!");
								} // if  (lparIDStr.equals(lparID))
							}  
							else if (_logger.isLoggable(Level.FINEST))
								_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - hosted server ResourceInstance has null LPAR ID!");
						}
						else if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - could not get a ResourceInstance for hosted server!");
					} // for i < hostedServers
				} // else --no hosted servers
				else if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - no ResourceReferences to hosted servers!");
			}
			else if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - could not get a ResourceInstance for hosting server!");
		}
		else
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, METHOD + ": can't get AemDbService");

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
		// Null means no service, no host instance, no hosted servers, or no match that loaded.
		return returnEMR;
	}
 // addChildPartition

	/**
	 * Adds the physical processor pool hosted by the given server as its child.
	 */
	public static EnergyManagedResource addProcessorPool(EnergyManagedResource emrHostingServer) {
		final String METHOD = "addProcessorPool";
		_logger.entering(ResourceAccess.class.getName(), METHOD, Long.valueOf(emrHostingServer.getMoid()));

		EnergyManagedResource ppEMR = null; //assume failure

		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null) {
			ResourceInstance riHostingServer = getResourceInstance(emrHostingServer.getMoid(), emrHostingServer.getType());
			if (riHostingServer != null) {
				// get the hosted (child) resource pools
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - gathering hosted resources");
				ResourceReference[] rrHostedResPools = getRelatedReferences(riHostingServer, "hosts", "ResourcePool");
				if ((rrHostedResPools != null) && (rrHostedResPools.length > 0)) {
					for (int i = 0; i < rrHostedResPools.length; i++) {
						long moidHostedResPool = rrHostedResPools[i].getInternalId();
						if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - gathering hosted resource with MOID: " + moidHostedResPool);
						ResourceInstance riHostedResPool = getResourceInstance(moidHostedResPool, EnergyManagedResource.ResourceType.PROCESSOR_POOL);
						if (riHostedResPool != null) {
							// Unlike addChildren, only a pool that passes the physical pool check
							// is recorded here; other hosted pools are skipped.
							if (ProcessorPoolAccess.isPhysicalProcPool(riHostedResPool)) {
								// get the actual processor pool and record it on the host
								ppEMR = dbService.getResourceData(moidHostedResPool, EnergyManagedResource.ResourceType.PROCESSOR_POOL, false);
								if (ppEMR != null) {
									((Server) emrHostingServer).setProcessorPoolMoid(ppEMR.getMoid());
									if (_logger.isLoggable(Level.FINE))
										_logger.log(Level.FINE, "ResourceAccess.addProcessorPool() - added child proc pool with moid [" + moidHostedResPool + "] to host and cache");
									// If the physical pool's data does not load, the loop goes on
									// and may record a later physical pool.
									break; // only the first physical processor pool is used
								}
								else if (_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - getResourceData for child server returned null!");
							} // if is PPP
							else if (_logger.isLoggable(Level.FINEST))
								_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - hosted res pool is not the PPP");
						} // if riHostedResPool != null
						else if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - could not get a ResourceInstance for hosted res pool!");
					} // for i < hostedResPools.length
				} // else --no hosted resource pool
				else if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - no ResourceReferences to hosted res pools!");
			}
			else if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - could not get a ResourceInstance for hosting server!");
		}
		else
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, METHOD + ": can't get AemDbService");

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
		// Null unless a physical processor pool was found and its data loaded.
		return ppEMR;
	}
 // addProcessorPool	

	/**
	 * Adds moid to the list of recently deleted moids.
	 * Moids are removed from this list in {@link #removeMoidFromDeletedList(long)} and
	 * {@link #flushDeletedMoidCacheIfSizeAtLeast(int)}.
	 * @param moid
	 */
	static synchronized void addMoidToDeletedList(long moid)
	{
		_deletedMoids.add(moid);
	}

	static synchronized void removeMoidFromDeletedList(long moid)
	{
		_deletedMoids.remove(moid);
	}


	/**
	 * Checks if moid is one that was recently deleted.
	 * @param moid
	 * @return returns true if moid is in the list
	 */
	public static boolean moidRecentlyDeleted(long moid)
	{
		boolean deleted = _deletedMoids.contains(moid);
		if (deleted) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "ResourceAccess: moid " + moid + " recently deleted, being checked.");
		}
		return deleted;
	}
	
	/**
	 * If the deleted moid list holds at least sizeToFlushAt moids, removes those moids from the cache
	 * and clears the list.
	 * @return the number of moids the list held
	 */
	static synchronized int flushDeletedMoidCacheIfSizeAtLeast(int sizeToFlushAt)
	{
		int numMoids = _deletedMoids.size();
		// With sizeToFlushAt of zero or less the flush always runs, even on an empty list.
		if (numMoids >= sizeToFlushAt)
		{
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "ResourceAccess: flushing recently-deleted moid cache -- the list did contain " + numMoids + " moids");

			Iterator<Long> iter = _deletedMoids.iterator();
			while (iter.hasNext())
			{
				Long deletedMOID = iter.next();
				// Remove moid from cache too
				_cachedDataMap.remove(deletedMOID);
			}
			// Clearing comes after the cache removal, so every listed moid is removed from the
			// cache first.
			_deletedMoids.clear();
		}
		// The size from before the flush is returned, e.g. 5 when five moids were listed and
		// sizeToFlushAt was 3.
		return numMoids;
	}
	
	static String getMoidsRecentlyDeletedList()
	{
		return _deletedMoids.toString() + "\n";
	}

	public static void determineSupportLevelDetails(ResourceInstance riServer, Server server) {
		final String METHOD = "determineSupportLevelDetails";
		ServerCapabilities capabilities = server.getResourceCapabilities();
		ResourceCapabilities.SupportLevel supportLevel = capabilities.getSupportLevel();
		ResourceCapabilities.SupportLevelDetails supportDetails = capabilities.getSupportLevelDetails();
		// Only servers with external support that are not yet marked DISCOVER_MC are examined;
		// getting either value as null would throw here.
		if((supportLevel.equals(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT))&&
				(!supportDetails.equals(ResourceCapabilities.SupportLevelDetails.DISCOVER_MC))){


			CachedResourceData cachedData = _cachedDataMap.get(Long.valueOf(server.getMoid()));
			// Without a cache entry there is nothing to keep the server data in, so the support
			// details stay the same.
			if(cachedData != null){
				ResourceReference os[] = getRelatedReferences(riServer, "installedOn", "OperatingSystem");
				if ((os != null)&&(os.length != 0)) {
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, ResourceAccess.class.getName(), METHOD, "Found an Installed OS. System support Unknown, need to discover Management Controller."); //$NON-NLS-1$
					// An installed OS switches the details to DISCOVER_MC, so a later call on this
					// server does nothing.
					capabilities.setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.DISCOVER_MC);
					// The server is stored in the cache before its properties are cleared, so the
					// cache holds the data as it was.
					cachedData.setCachedResourceData(server);
					server.clearAllProperties(); // throw away cached data we don't need
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, ResourceAccess.class.getName(), METHOD, "Did not find an Installed OS.  OS is "+((os==null)?"null":"Empty")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Searching cache and extract all the resources which match resourceType. Will return an empty array if no match found.
	 * @param resourceType
	 * @return the moids of the matching resources
	 */
	long[] getMoidsFromCacheByResourceType(EnergyManagedResource.ResourceType resourceType) {
		return getMoidsFromCacheByResourceType(resourceType, null);
	}
	
	/**
	 * Searching cache and extract Accipiter resources which match resourceType. Will return an empty array if no match found.
	 * @param resourceType
	 * @param isAccipiter null to match regardless of Accipiter membership
	 * @return the moids of the matching resources
	 */
	long[] getMoidsFromCacheByResourceType(EnergyManagedResource.ResourceType resourceType, Boolean isAccipiter) {

		Iterator<CachedResourceData> iter = _cachedDataMap.values().iterator();
		List<Long> energyMoidList = new ArrayList<Long>();

		// The values() iterator of a Hashtable fails fast, so a change to the cache from another
		// thread during this loop can throw ConcurrentModificationException.
		while (iter != null && iter.hasNext()) {
			CachedResourceData cachedData = iter.next();
			if (cachedData.getResourceType() == resourceType) {
				if (isAccipiter != null) {
					if (cachedData.isInAccipiter() == isAccipiter.booleanValue()) {
						energyMoidList.add(cachedData.getMoid());
					}
				} else {
					energyMoidList.add(cachedData.getMoid());
				}
			}
		}

		// The list is copied into a primitive array; with no match the array has length 0, never
		// null.
		int j = 0;
		long moidArray[] = new long[energyMoidList.size()];
		for (long moid : energyMoidList) {
			moidArray[j++] = moid;
		}
		return moidArray;
	}
	/**
	 * Searches the cached resource data for a value for pCapReadOnly
	 * @param moid
	 * @return The value of pCapReadOnly. If no cached data is found or the moid is -1 return false.
	 */
	static boolean getPowerCapReadOnlyFromCache(long moid) {
		// -1 stands for no moid and always gives false without a cache lookup.
		if (moid != -1L)
		{
			CachedResourceData cachedData  = _cachedDataMap.get(Long.valueOf(moid));
			if (cachedData != null) {
				return cachedData.getPCapReadOnly();
			}
		}
		return false;
	}

	static boolean isPollingActivePropertyEmptyInServiceData(long moid) {
		ResourceInstance serviceData = getServiceResourceByMoid(moid);
		return isPollingActivePropertyEmptyInServiceData(serviceData);
	}

	static boolean isPollingActivePropertyEmptyInServiceData(ResourceInstance serviceData) {
		// True when there is no service data or when it has no MeteringActive property at all; a
		// property that is present with any value gives false.
		return (serviceData == null) || (serviceData != null && serviceData.getProperty("MeteringActive") == null);
	}
	
	/**
	 * @param property is retrieved from a resource.
	 * @return true if property is null or its value is at least 1
	 */
	public static boolean  isChassisReadyForPolling(Property property){
		if(property == null){
			return true;
		}
		// A non-numeric value throws NumberFormatException; a null value or a value of 0 or less
		// gives false, e.g. "0" gives false and "2" gives true.
		if( property.getValue() != null && Integer.parseInt(property.getValue())>=1){
			return true;
		}
		return false;

	}
	
	public static boolean isAllowChassisPollingWithDiscoveryNotDone() {
		return _isAllowChassisPollingWithDiscoveryNotDone;
	}
	
	String allowChassisPolling(long[] moids, boolean isChassisDiscoveryDone, boolean forcePollingActiveIfNeeded) {
		// Both early returns give a message line and not the header, so callers get text in every
		// case.
		if(!NGPEnablementCheck.isNGPEnabled()){
			return "NGP is disabled \n"; //$NON-NLS-1$
		}
		
		// When the flag is set, no chassis is changed by this call.
		if(_isAllowChassisPollingWithDiscoveryNotDone) {
			return "Chassis polling for auto-discovery check is now disabled \n"; //$NON-NLS-1$
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("Moid|Name|IsPollingActive|IsStartStopMeteringCapable \n"); //$NON-NLS-1$
		// With discovery not done, only the header line is returned and nothing is updated.
		if(isChassisDiscoveryDone){
			for(long moid: moids) {
				// Chassis that are already start/stop metering capable are left as they are, and
				// no output line is written for them.
				if(!isStartStopMeteringCapableFromCache(moid)){ 
					// chassis already start/stop metering capable are left as they are
					EnergyManagedResource resource = queryResourceData(moid, EnergyManagedResource.ResourceType.BLADE_CENTER, false);
					if(resource != null){
						// The cast throws ClassCastException if the data for this moid is not a
						// BladeCenter.
						BladeCenter bladeCenter = (BladeCenter)resource;

						if (_logger.isLoggable(Level.FINE)) {
							_logger.fine("Blade Center isPollingActive in allowChassisPolling:" + bladeCenter.isPollingActive()); //$NON-NLS-1$
							_logger.fine("Blade Center HypervisorType:" + bladeCenter.getHypervisorType()); //$NON-NLS-1$
							_logger.fine("Blade Center pollingInterval: " + bladeCenter.getPollingInterval()); //$NON-NLS-1$
							_logger.fine("Blade Center isInAccipiter: " + bladeCenter.isInAccipiter()); //$NON-NLS-1$
						}
						
						// Only chassis in Accipiter with capabilities that need no update for
						// support are changed; others are skipped without an output line.
						if(bladeCenter.isInAccipiter() && bladeCenter.getServerCapabilities() != null && !bladeCenter.getServerCapabilities().isUpdateNeededForSupport()){
							// Polling is forced on only when asked for and when the service data
							// has no MeteringActive property, so an existing setting is kept.
							if (forcePollingActiveIfNeeded && isPollingActivePropertyEmptyInServiceData(moid)) {
								bladeCenter.setStartStopMeteringCapableOverride(true);
								bladeCenter.setPollingActive(true);
							} else {
								// Otherwise the polling active flag is only marked as changed, so
								// its current value is written again.
								bladeCenter.addObjectChangeProperty(ResourceData.PropertyType.EMR_POLLING_ACTIVE);
							}
							bladeCenter.addObjectChangeProperty(ResourceData.PropertyType.EMR_POLLING_INTERVAL);
							// Every chassis that is changed gets a polling interval of 10, and the
							// interval is marked as changed before it is set.
							bladeCenter.setPollingInterval(10);
							updateResourceData(bladeCenter); // write the update
							// The row is read back from the cache after the write, so it shows the
							// stored values and not just the local object.
							sb.append(moid + "|" + bladeCenter.getName() + "|" + isPollingActiveFromCache(moid) + "|" + isStartStopMeteringCapableFromCache(moid) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
						} 
					} else {
						if (_logger.isLoggable(Level.WARNING))
							_logger.warning("Can not get the emr for moid:" + moid+ " in allowChassisPolling." ); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		} // if(isChassisDiscoveryDone){ -End
		
		return sb.toString();
	}
	
	/**
	 * @param moid - server resource id
	 * @param newPPPMCaps - new per-partition power management capability
	 */
	void updatePLPMCapability(long moid, BooleanOrUnknown newPPPMCaps) {
		final String METHOD = "updatePLPMCapability";
		_logger.entering(ResourceAccess.class.getName(), METHOD);

		BooleanOrUnknown oldPPPMCaps = getPerPartitionPowerManageableFromCache(moid);
		// Enum constants are compared by identity; an unchanged capability returns here before any
		// logging or cache work.
		if (newPPPMCaps == oldPPPMCaps)
			return; //nothing to do
		if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, "The PLPM capability of Server " + moid + " has been changed from "+ oldPPPMCaps+ " to " + newPPPMCaps);
	
		// Only a server that was KNOWNTRUE has hosted capability and service-data entries to
		// purge; every other previous state takes the else branch.
		if (oldPPPMCaps == BooleanOrUnknown.KNOWNTRUE) { //plpm capability was enabled before
			//set plpm capability for Server and remove stale entry
			EnergyManagedResource serverEMR = getCachedEMR(moid);
			if (serverEMR != null) {
				ServerCapabilities serverCaps = serverEMR.getServerCapabilities();
				// The server takes the new value as given (KNOWNFALSE or UNKNOWN), and it is
				// persisted before the hosted entries are removed.
				serverCaps.setPerPartitionPowerManageable(newPPPMCaps);
				if (serverEMR instanceof BladeServer)
					BladeCenterAccess.updateBladeServer((BladeServer)serverEMR);
				else
					ServerAccess.updateServer((Server)serverEMR);
			}	

			//RCS: cleanup
			ResourceCachingService rcs = Activator.getResourceCachingService(); 
			
			// Passing null as the type looks the hosting server up by moid alone.
			ResourceInstance riHostingServer = getResourceInstance(moid,null);
			// Hosted servers and hosted resource pools each carry their own capability, service
			// data and polling data, so both lists are purged the same way.
			ResourceReference[] rrHostedServers  = getRelatedReferences(riHostingServer, "hosts", "Server");
			ResourceReference[] rrHostedResPools  = getRelatedReferences(riHostingServer, "hosts", "ResourcePool");
			for (ResourceReference hostedServer : rrHostedServers) {
				long hostedServerMoid = hostedServer.getInternalId();
				ResourceInstance capabilitiesResource = getRelatedResource(hostedServer, "advertises", "EnergyManagementCapability","ResourceCapability");
				if (capabilitiesResource != null) {
					// A failed removal is only logged, so the remaining entries and the polling
					// cleanup still run for this and later hosted resources.
					try {
						rcs.removeResource(capabilitiesResource.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				// Service-data names carry the hosted resource's moid; moid 42 looks up
				// "AEMServiceData42".
				ResourceInstance aemServiceData = getRelatedResource(hostedServer, "provides", "EnergyManagementService", "AEMServiceData" + hostedServerMoid);
				if (aemServiceData != null) {
					try {
						rcs.removeResource(aemServiceData.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				//cleanup polling data 
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(hostedServerMoid);
			}
			for (ResourceReference hostedResPool : rrHostedResPools) {
				long hostedResPoolMoid = hostedResPool.getInternalId();
				ResourceInstance capabilitiesResource = getRelatedResource(hostedResPool, "advertises", "EnergyManagementCapability","ResourceCapability");
				if (capabilitiesResource != null) {
					try {
						rcs.removeResource(capabilitiesResource.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				ResourceInstance aemServiceData = getRelatedResource(hostedResPool, "provides", "EnergyManagementService", "AEMServiceData" + hostedResPoolMoid);
				if (aemServiceData != null) {
					try {
						rcs.removeResource(aemServiceData.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				//cleanup polling data 
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(hostedResPoolMoid);
			}

			// The server is fetched again only to log its state after the update; nothing else
			// reads this second copy.
			if (_logger.isLoggable(Level.FINEST)) {		
				serverEMR = getCachedEMR(moid);
				_logger.log(Level.FINEST, "New updated EMR = " + serverEMR);
			}
		} else { //plpm capability was not enabled before
			//update the server's plpm capability
			EnergyManagedResource serverEMR = getCachedEMR(moid);
			if (serverEMR != null) {
				ServerCapabilities serverCaps = serverEMR.getServerCapabilities();
				// The capability is set to UNKNOWN whatever value was passed in; getResourceData
				// below is then asked to load the server's data again from its source.
				serverCaps.setPerPartitionPowerManageable(BooleanOrUnknown.UNKNOWN);
				if (serverEMR instanceof BladeServer)
					BladeCenterAccess.updateBladeServer((BladeServer)serverEMR);
				else
					ServerAccess.updateServer((Server)serverEMR);

				AemDBServiceI dbService = Activator.getAemDbService(true);
				// The reload is skipped if no database service is available; the UNKNOWN value has
				// already been persisted.
				if(dbService != null) 
					dbService.getResourceData(moid, true);
			}
		}
				
		return;
	}
	
	/**
	 * update the database and in memory structure according to the new hosting server
	 * @param partitionMOID -partition resource id 
	 * @param newHostingServerMOID - new hosting server resource id
	 */
	public void processPartitionMigration(long partitionMOID, long newHostingServerMOID){
		
		final String METHOD = "processPartitionMigration";
		_logger.entering(ResourceAccess.class.getName(), METHOD);
		
		AemDBServiceI dbService = Activator.getAemDbService(true);
		
		EnergyManagedResource vsEMR = dbService.getBaseResource(partitionMOID, com.ibm.aem.common.resource.EnergyManagedResource.ResourceType.VIRTUAL_SERVER);

		if(vsEMR != null){
			// A resource fetched as VIRTUAL_SERVER is always handled as a Server here.
			Server vServer = (Server)vsEMR;
			//keep the old lparId and old parent moid
			String oldLparID = vServer.getLparID();
			Long oldHostingServerOID = vServer.getParentMoid();
			// The Long is unboxed, so the moids are compared by value, not by reference. A
			// partition whose parent is already the target host needs no migration.
			if(oldHostingServerOID!=newHostingServerMOID){
				//get the old and the new hosting server emr
				EnergyManagedResource oldHostingServerEMR = getCachedEMR(oldHostingServerOID.longValue());
				EnergyManagedResource newHostingServerEMR = getCachedEMR(newHostingServerMOID);
				// Both hosts have to be cached. If either is missing, nothing is changed, so the
				// partition and host maps stay consistent with each other.
				if(oldHostingServerEMR != null && newHostingServerEMR != null){
					ResourceInstance vsRI = getResourceInstance(partitionMOID, EnergyManagedResource.ResourceType.VIRTUAL_SERVER);
					if(vsRI != null){
						Property lparIDProp = vsRI.getProperty("VMID");
						// With no VMID property the migration is dropped without a log entry.
						if(lparIDProp != null){
							
							String newLparIDStr = lparIDProp.getValue();
							Server oldHostingServer = (Server)oldHostingServerEMR;
							Server newHostingServer = (Server)newHostingServerEMR;
							if(_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, "processPartitionMigration - getting partition/new host server/old host server emr succesfully");
							//updating cache - move the lparID to the new host server, and remove from old host server 
							newHostingServer.addPartitionMoid(newLparIDStr, partitionMOID);
							oldHostingServer.removePartitionMoid(String.valueOf(oldLparID));
							
							//update the partition hosting parent moid, rootMoid and MEPmoid 
							vServer.setParentMoid(newHostingServerMOID);
							// Root and MEP moids are taken from the new host, so the partition
							// ends up under the new host's tree.
							vServer.setRootMoid(newHostingServer.getRootMoid());
							vServer.setMEPMoid(newHostingServer.getMEPMoid());
							
							//update the database 
							ServerAccess.updateServer(vServer);
							ServerAccess.updateServer(newHostingServer);
							ServerAccess.updateServer(oldHostingServer);
							if(_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, "processPartitionMigration - updating cached emr succesfully");
						}
					}
					else {
						if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "processPartitionMigration - can not find the resource instance for partition " +partitionMOID);
					}
				}
				else {
					if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "processPartitionMigration - can not find the related hosting parent server for the partition" + partitionMOID);
				}
			}
		} else {
			if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "processPartitionMigration - can not get the emr for the partition" + partitionMOID);
		}		
	}
}
