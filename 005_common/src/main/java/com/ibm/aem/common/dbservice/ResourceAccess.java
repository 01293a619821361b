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
}
