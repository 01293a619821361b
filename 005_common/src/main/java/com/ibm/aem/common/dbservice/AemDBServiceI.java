/*
 * Declares the service contract for storing and reading polling data, events, resource and group
 * records, cache contents and per-resource state, each keyed by long moid values. It extends
 * IManageableElementListener and ResourceCachingListener, so any implementation is also a listener
 * of both kinds and must supply their callbacks. AemRelationshipThread gets an implementation from
 * Activator and calls getResourceData(moid, false) on it. Listener registrations come in add and
 * remove pairs, and many read methods come as overloads that differ only by a trailing boolean.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.polling.AEMTableStats;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.QueryData;
import com.ibm.aem.common.polling.ResourceInfo;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceListUpdateI;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.sysmgmt.resource.caching.ResourceCachingListener;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.IThreadContext;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementListener;
import com.ibm.usmi.services.manageableelement.ManageableElementEvent;

import java.util.List;
import java.util.Locale;

@Copyright(
        "\n\nLicensed Materials - Property of Acme\n\n"+
        "(C) Copyright Acme Corp. 2008, 2012 All Rights Reserved.\n\n"+
        "US Government Users Restricted Rights - Use, duplication or\n"+
        "disclosure restricted by GSA ADP Schedule Contract with\n"+
        "Acme Corp.\n\n"+
        "\n"+
        ""
)
public interface AemDBServiceI extends IManageableElementListener, ResourceCachingListener
{
    /**
     * Takes one collection; the overload below takes a list of them, so a batch can be handed over
     * in a single call.
     */
    void addPollingData(AbstractDataCollection data);

    void addPollingData(List<AbstractDataCollection> collections);

    /**
     * Paired with removePollingDataNotifier, which takes the same PollingDataNotifier type, so
     * each registration has a matching call to undo it.
     */
    void addPollingDataNotifier(PollingDataNotifier pollingDataNotifier);

    void removePollingDataNotifier(PollingDataNotifier pollingDataNotifier);

    /**
     * Declares the checked AEMException, so callers must catch or rethrow it; a later overload
     * adds includeTypesEncompassed.
     */
    List<AbstractDataCollection> getPollingDataMostRecent(long moid, AbstractData.AbstractDataType type) throws AEMException;

    /**
     * Returns a boxed Integer, unlike the int from getTimeLastPolled, so a caller that unboxes the
     * result must handle null first.
     */
    Integer getMostRecentEndPollTime(long moid);

    /**
     * The time range is given as int dateStart and dateEnd ahead of the moid and data type; the
     * five-argument overload further down adds includeTypesEncompassed.
     */
    List<AbstractDataCollection> getPollingData(int dateStart, int dateEnd, long moid, AbstractData.AbstractDataType dataType) throws AEMException;

    List<EnergyManagedResource> getAllResourceData();

    /**
     * Offered with and without a refresh flag; the group and base-resource lookups below follow
     * the same pattern.
     */
    long[] getAllEnergyMoids();
    
    long[] getAllEnergyMoids(boolean refresh);

    List<EnergyManagedResource> getAllResourceData(EnergyManagedResource.ResourceType resourceType);

    List<Group> getAllGroups();

    boolean isGroup(long moid);

    Group getGroup(long moid);

    Group getGroup(long moid, boolean refresh);

    Group getGroupByName(String name, Locale locale);

    EnergyManagedResource.ResourceType getResourceType(long moid);
    
    EnergyManagedResource.ResourceType getResourceTypeFromCache(long moid);

    long[] getMoidsFromCacheByResourceType(EnergyManagedResource.ResourceType resourceType);

    long[] getMoidsFromCacheByResourceType(EnergyManagedResource.ResourceType resourceType, boolean refreshCache);

    BladeCenterSlot.SlotType getSlotType(long moid);

    PhysicalSensor.SensorType getSensorType(long moid);

    ResourceCapabilities getResourceCapabilities(long moid, boolean refresh);

    List<ResourceData> getPowerMgmtSettings(long moid);

    PowerCapSettings getPowerCapSettings(long moid);

    /**
     * These overloads accept a ResourceInstance next to the moid, so a caller that already holds
     * the instance can pass it in.
     */
    PowerCapSettings getPowerCapSettings(long moid, ResourceInstance resource);

    PowerSaverSettings getPowerSaverSettings(long moid);

    PowerSaverSettings getPowerSaverSettings(long moid, ResourceInstance rsap);

    EnergyManagedResource getResourceDataByName(String name, boolean refreshCache);

    EnergyManagedResource getResourceBySerialNumber(String serialNumber, String manufacturer, boolean refreshCache);

    EnergyManagedResource getBaseResource(long moid, EnergyManagedResource.ResourceType resourceType);

    EnergyManagedResource getBaseResource(long moid, EnergyManagedResource.ResourceType resourceType, boolean refresh);

    /**
     * Each setResourceData form returns a long and declares AEMException. The second form also
     * takes a ResourceCollection and BasicDiscoveryModuleAttributes, the same pair that
     * CommAgentAccess.updateCommAgent accepts. The third form takes a Group with a checkInHostRR
     * flag.
     */
    long setResourceData(EnergyManagedResource emResource) throws AEMException;

    long setResourceData(EnergyManagedResource emResource, ResourceCollection collection, BasicDiscoveryModuleAttributes rmaDiscoverAttributes) throws AEMException;

    long setResourceData(Group group, boolean checkInHostRR) throws AEMException;

    void addResourceListUpdateNotifier(ResourceListUpdateI notifier);

    void removeResourceListUpdateNotifier(ResourceListUpdateI notifier);

    /**
     * The four-argument form adds thermal and power unit types from GlobalSettingsAccess; removal
     * takes only the listener and moid, with no unit types.
     */
    void addResourceChangeNotifier(ResourceChangeI resourceListener, long moid);
    
    void addResourceChangeNotifier(ResourceChangeI resourceListener, long moid, GlobalSettingsAccess.ThermalUnitType thermalUnitType, GlobalSettingsAccess.PowerUnitType powerUnitType);

    void removeResourceChangeNotifier(ResourceChangeI resourceListener, long moid);

    /**
     * Registration names a parent type, a parent moid and a recursive flag, but
     * removeRelationshipCreateDeleteListener takes only the listener.
     */
    void addRelationshipCreateDeleteListener(ResourceCachingListener rcsListener, String parentType, long parentMoid, boolean recursive);

    void removeRelationshipCreateDeleteListener(ResourceCachingListener rcsListener);

    ResourceListCriteria getResourceListCriteria(EnergyManagedResource.ResourceCriteria resourceCriteria);

    ResourceCollectionCriteria getResourceCollectionCriteria(EnergyManagedResource.ResourceCriteria resourceCriteria);

    void addEventToAEMOnly(EventData event);

    void addEventData(EventData event);

    void addEventData(EventData[] events);

    List<EventData> getEventData(int dateStart, int dateEnd, long moid);

    AbstractDataCollection getAverageIntervalPowerData(int dateStart, int dateEnd, boolean isAC, long moid) throws AEMException;

    /**
     * getQueryCount has three forms: with a date range, without one, and over a list of count
     * types returning an int array. The latter two declare the unchecked
     * UnsupportedOperationException, which callers are not forced to catch.
     */
    int getQueryCount(QueryData.QueryCountType queryCountType, int dateStart, int dateEnd);

    List<ResourceInfo> getQueryData(QueryData.QueryType queryType, int dateStart, int dateEnd);

    /**
     * Bulk removal calls: all AEM data, all polling data, or polling or resource data scoped to
     * one hostMoid.
     */
    void removeAllAEMData();

    void removeAllPollingData();

    void removeAllPollingData(long hostMoid);

    void removeResourceData(long hostMoid);

    /**
     * Each callback takes a ManageableElementEvent, returns nothing and declares no checked
     * exception, so an implementation can only log failures or throw unchecked exceptions.
     */
    void manageableElementCreated(ManageableElementEvent event);

    void manageableElementDeleted(ManageableElementEvent event);

    void manageableElementPropertiesChanged(ManageableElementEvent event);

    GlobalSettingsAccess getGlobalSettings();

    ResourceInstance getRSAPbyAccessInfo(String accessInfo);

    List<Long> getMeteringReferenceMoids(long resourceMoid);

    List<Long> getPowerMeteringReferenceMoids(long resourceMoid);

    List<Long> getResourceReferenceMoids(long resourceMoid);

    List<Long> getPowerMeteringChildrenMoids(long parentMoid);

    List<Long> getRelatedMoidsByType(long resourceMoid, EnergyManagedResource.ResourceType resourceType);

    List<Long> getRelatedMoidsByRelationship(long resourceMoid, EnergyManagedResource.RelationshipType type);

    int getQueryCount(QueryData.QueryCountType queryCountType) throws UnsupportedOperationException;

    int[] getQueryCount(List<QueryData.QueryCountType> queryCountType) throws UnsupportedOperationException;

    List<AbstractDataCollection> getPollingData(int dateStart, int dateEnd, long moid, AbstractData.AbstractDataType dataType, boolean includeTypesEncompassed) throws AEMException;

    List<AbstractDataCollection> getPollingDataMostRecent(long moid, AbstractData.AbstractDataType type, boolean includeTypesEncompassed) throws AEMException;

    List<EnergyManagedResource> getAllResourceData(boolean discoverNow);

    List<EnergyManagedResource> getAllResourceData(EnergyManagedResource.ResourceType resourceType, boolean discoverNow);

    /**
     * AemRelationshipThread calls this form with discoverNow false and uses a null result only to
     * decide whether to log.
     */
    EnergyManagedResource getResourceData(long moid, boolean discoverNow);

    EnergyManagedResource getResourceData(long moid, EnergyManagedResource.ResourceType resourceType, boolean discoverNow);

    EnergyManagedResource getResourceData(long moid, String name, boolean discoverNow);

    /**
     * Unlike its siblings, this form takes a parent moid, a HypervisorType and ServerCapabilities,
     * and has no discoverNow flag.
     */
    EnergyManagedResource getResourceData(long moid, long parentMoid, EnergyManagedResource.HypervisorType hyperVisorType, ServerCapabilities serverCapabilities);

    /**
     * Adds createZeroEvents to the earlier getAverageIntervalPowerData; both forms declare
     * AEMException.
     */
    AbstractDataCollection getAverageIntervalPowerData(int dateStart, int dateEnd, boolean isAC, long moid, boolean createZeroEvents) throws AEMException;

    boolean deleteAEMgroup();

    boolean canManage(IThreadContext context);

    boolean isBladeServerSlotType(long moid);

    int getTimeLastPolled(long moid);
    
    int getPollingInterval(long moid);

    /**
     * Returns Boolean rather than boolean, so the result can be null and must be checked before
     * unboxing.
     */
    Boolean isPollingActive(long moid);
    
    String getName(long moid);
    
    String getNameFromRR(long moid);
    
    long getMoidForName(String name);
    
    ResourceCapabilities.SupportLevel getSupportLevel(long moid);

    boolean isStartStopMeteringCapable(long moid);

    int getResourceLastChanged(long moid);

    UPS.UPSAssociation getCombinedUPSAssociation(long moid);

    UPS.UPSState getCombinedUPSState(long moid);

    UPS.BatteryStatus getCombinedBatteryStatus(long moid);

    void setCombinedUPSAssociation(long moid, UPS.UPSAssociation associationStatus);

    void setCombinedUPSState(long moid, UPS.UPSState upsState);

    void setCombinedBatteryStatus(long moid, UPS.BatteryStatus batteryStatus);

    long getAEMGroupMoid();

    String getCacheContents();

    String getGroupMoidsCacheContents();

    void setNotifiersEnabled(boolean setting);
    
    boolean isNotifiersEnabled();
    
    void clearCache();
    
    AEMTableStats getAEMTableStats(long[] moids);
    
    void updatePeakPower(long moid, float value, int inputType, boolean initialize);
    
    String dumpResourceQueue();
    
    String dumpEventQueue();
    
    String dumpDBServiceQueue();

    String dumpResourceInstance(long moid);
    
    /**
     * Returns a StringBuffer, while the other dump methods return String.
     */
    StringBuffer dumpTable(long moid, int arrayLength, boolean detail);

    String moidDeletedListDump();
    
    /**
     * The moidDeletedList methods report their outcome by return value: add and remove return a
     * boolean, and flush returns an int.
     */
    boolean moidDeletedListAdd(long moid);
    
    boolean moidDeletedListRemove(long moid);
    
    int moidDeletedListFlush();
    
    IManageableElement getManageableElement(String name);

    String allowChassisPolling(long[] moids);
    
    boolean timeLastPolledChanged(long moid, int time);
    
    boolean getPowerCapReadOnlyFromCache(long moid);
}
