package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This interface defines the methods that can be executed for Power Management of a target
 * environment. It is defined as an interface, rather than a class, so a typical application
 * can be dynamically configured at runtime to communicate with either a local or remote
 * environment.
 * 
 * @see ManagementAccess
 *
 */
@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n" +
"\n\n" )
public interface PowerManagementI
{
	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_SERVER */
	public static final short POWER_MANAGED_OBJECT_SERVER = 0;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_BLADE_CENTER */
	public static final short POWER_MANAGED_OBJECT_BLADE_CENTER = 1;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_BLADE_CENTER_POWER_DOMAIN */
	public static final short POWER_MANAGED_OBJECT_BLADE_CENTER_POWER_DOMAIN = 2;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_BLADE_CENTER_SLOT */
	public static final short POWER_MANAGED_OBJECT_BLADE_CENTER_SLOT = 3;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_IPDU */
	public static final short POWER_MANAGED_OBJECT_IPDU = 4;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_IPDU_OUTLET_GROUP */
	public static final short POWER_MANAGED_OBJECT_IPDU_OUTLET_GROUP = 5;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_IPDU_OUTLET */
	public static final short POWER_MANAGED_OBJECT_IPDU_OUTLET = 6;   

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_METERED_DEVICE */
	public static final short POWER_MANAGED_OBJECT_METERED_DEVICE = 7;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_SYSTEM_Z */
	public static final short POWER_MANAGED_OBJECT_SYSTEM_Z = 8;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_RACK */
	public static final short POWER_MANAGED_OBJECT_RACK = 9;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_OTHER */
	public static final short POWER_MANAGED_OBJECT_OTHER = 10;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_METERING_UNIT */
	public static final short POWER_MANAGED_OBJECT_METERING_UNIT = 11;

	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_SENSOR */
	public static final short POWER_MANAGED_OBJECT_SENSOR = 12;
    
    /** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_BLADE_MODULE */
    public static final short POWER_MANAGED_OBJECT_BLADE_MODULE = 13;
    
	/** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_BLADE_SERVER */
	public static final short POWER_MANAGED_OBJECT_BLADE_SERVER = 14;

    /** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_COOLING_UNIT */
    public static final short POWER_MANAGED_OBJECT_COOLING_UNIT = 15;

    /** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_UPS */
    public static final short POWER_MANAGED_OBJECT_UPS = 16;

    /** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_STORAGE_DEVICE */
    public static final short POWER_MANAGED_OBJECT_STORAGE_DEVICE = 17;

    /** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_PROCESSOR_POOL */
    public static final short POWER_MANAGED_OBJECT_PROCESSOR_POOL = 18;

    /** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_ZHYBRID */
    public static final short POWER_MANAGED_OBJECT_ZHYBRID = 19;

    /** PowerManagedObject with getType() = POWER_MANAGED_OBJECT_EXPANSION */
    public static final short POWER_MANAGED_OBJECT_EXPANSION = 20;

    /* For getPowerSupportedStatus */
    public static final short POWER_MANAGED_OBJECT_SUPPORTED      = 1;
    /**
     * Support-status codes returned by getPowerSupportedStatus. They reuse the numbers 1 to 4,
     * which are also object type codes, so never compare a getType() value against this family.
     */
    public static final short POWER_MANAGED_OBJECT_NEEDS_UPDATE    = 2; 
    public static final short POWER_MANAGED_OBJECT_EXTERNAL_SUPPORT= 3;  
    public static final short POWER_MANAGED_OBJECT_NO_SUPPORT     = 4; 

	/**
	 * Slot type uninitialized
	 * 
	 */
	public static final short SLOT_TYPE_UNINITIALIZED = -1;

	/**
	 * Slot type for power unit.
	 * 
	 */
	public static final short SLOT_TYPE_POWER_MODULE = 0;

	/**
	 * Slot type for compute node.
	 * 
	 */ 
	public static final short SLOT_TYPE_BLADE_SERVER = 1;

	/**
	 * Slot kinds that have no doc comment. Their numbers run on from SLOT_TYPE_BLADE_SERVER with
	 * no gaps up to SLOT_TYPE_CHASSIS, so a new kind needs a number not already used from -1 to 9.
	 */
	public static final short SLOT_TYPE_SWITCH_MODULE = 2;
	public static final short SLOT_TYPE_MANAGEMENT_MODULE = 3;
	public static final short SLOT_TYPE_BLOWER_MODULE = 4;
	public static final short SLOT_TYPE_MEDIA_TRAY = 5;
	public static final short SLOT_TYPE_MIDPLANE = 6;
	public static final short SLOT_TYPE_FAN_PACK = 7;

	/**
	 * Slot type for domain.
	 * 
	 */
	public static final short SLOT_TYPE_DOMAIN = 8;


	/**
	 * Slot type for chassis.
	 * 
	 */
	public static final short SLOT_TYPE_CHASSIS = 9;

	/**
	 * UPS states - notify off
	 */
	public static final int UPS_CHANGE_NOTIFY_OFF = 0;

	/**
	 * UPS states - notify on when redundancy changes
	 */
	public static final int UPS_CHANGE_NOTIFY_ON_REDUNDANCY = 1;

	/**
	 * UPS states - notify when zero UPS redundancy
	 */
	public static final int UPS_CHANGE_NOTIFY_ON_WITHOUT_REDUNDANCY = 2;

    /**
     * Special cap settings. They share the cap value space with real Watt values passed to
     * setPowerCap, so keep each code distinct.
     */
    public static final short POWER_CAP_USE_COMPONENT_LEVEL_CONTROL = 1;

    public static final short POWER_CAP_USE_PREVIOUS_VALUE = 0;

    public static final short POWER_CAP_DISABLE = -1;

    /**
     * Upper end of the range set aside for special cap values such as the three above. Any new
     * special value must stay at or below this number.
     */
    public static final short POWER_CAP_SPECIAL_VALUES_RESERVED_MAXIMUM = 9;
    /*
	 * Getters
	 */

	/**
	 * Get a PowerManagedObject, containing information from the API,
	 * for the specified managed resource.
	 * 
	 * @param oid the OID identifying the managed resource to retrieve
	 * @return the corresponding PowerManagedObject
	 */
	public PowerManagedObject getPowerManagedObject(long oid) throws APIException;

	/**
	 * Get a PowerManagedObject for the specified managed resource.
	 * Only a subset of data is returned.
	 *
	 * @param oid the OID identifying the managed resource to retrieve
	 * @return the corresponding PowerManagedObject
	 */
	public PowerManagedObjectLite getPowerManagedObjectLite(long oid) throws APIException;

	/**
	 * Get a PowerManagedObject for the specified managed resource.
	 * Only a subset of data is returned.
	 *
	 * @param name the name identifying the managed resource to retrieve
	 * @return the corresponding PowerManagedObject
	 */
	public PowerManagedObjectLite getPowerManagedObjectLite(String name) throws APIException;

	/**
	 * Get a PowerManagedObject, containing information from the API,
	 * for the specified managed resource.
	 * 
	 * @param name the name identifying the managed resource to retrieve
	 * @return the corresponding PowerManagedObject
	 */
	public PowerManagedObject getPowerManagedObject(String name) throws APIException;

	/**
	 * Get the list of power managed objects
	 * 
	 * @return A list of power managed objects.
	 */
	public PowerManagedObject[] getAllPowerManagedObjects() throws APIException;

	/**
	 * Get the OIDs for all of the power-managed objects.
	 * 
	 * @return a long array of OID identifying the list of power managed object
	 */
	public long[] getAllPowerManagedObjectIDs();

	/**
	 * Get the power management object type of specified power object OID.
	 * 
	 * @param oid   The OID provided power object.
	 * @return The power management object type of the specified power object.  
	 */
	public short getPowerManagedObjectType(long oid);

    /**
     * Sensor type for the object with this OID. It is only meaningful for objects whose type is
     * POWER_MANAGED_OBJECT_SENSOR.
     */
    public short getPowerManagedObjectSensorType(long oid);

	/**
	 * Get the list of all power managed systems.
	 * 
	 * @return a list of all power managed servers
	 */
	public Server[] getPowerManagedServers() throws APIException;

	/**
	 * Get the list of all power managed racks.
	 * 
	 * @return a list of all power managed racks
	 */
	public Rack[] getPowerManagedRacks() throws APIException;

	/**
	 * Get the list of all power managed blade centers.
	 * 
	 * @return a list of all power managed blade centers
	 */
	public BladeCenter[] getPowerManagedBladeCenters() throws APIException;

	/**
	 * Get the list of power domains in the specified blade center.
	 * 
	 * @param oid The OID identifying the blade center.
	 * 
	 * @return The array of power domains in the specified blade center.
	 */
	public BladeCenterPowerDomain[] getPowerManagedBladeCenterPowerDomains(long oid) throws APIException;

	/**
	 * Get the list of power slots in the specified blade center.
	 * 
	 * @param oid The OID identifying the blade center.
	 * 
	 * @return The array of power slots in the specified blade center.
	 */
	public BladeCenterSlot[] getPowerManagedBladeCenterSlots(long oid) throws APIException;

	/**
	 * Get the list of blades in the specified blade center.
	 * 
	 * @param oid the OID identifying the blade center.
	 * @return The array of blades in the specified blade center.
	 */
	public BladeServer[] getPowerManagedBladeServers(long oid) throws APIException;

	/**
	 * Get the list of all power managed intelligent PDUs.
	 * 
	 * @return a list of all power managed intelligent PDUs
	 */
	public IntelligentPDU[] getPowerManagedIntelligentPDUs() throws APIException;

	/**
	 * Get all power managed metering units.
	 * 
	 * @return a list of all power managed metering units
	 */
	public MeteringUnit[] getPowerManagedMeteringUnits() throws APIException;

	/**
	 * Get all the dummy resources representing devices which are currently metered and 
	 * do not have any other decomposed power managed objects. 
	 * 
	 * @return an array of MeteredDevice
	 */
	public MeteredDevice[] getPowerManagedMeteredDevices() throws APIException;
	/**
	 * Get all the dummy resources representing devices which are currently metered and 
	 * do not have any other decomposed power managed objects. 
	 * 
	 * @return an array of MeteredDevice
	 */
	@Deprecated
	public MeteredDevice[] getPowerManagedMeteredDevice() throws APIException;	

	/**
	 * Get all the reference OID for physical power managed object of the specified 
	 * dummy power managed resource.  Currently metering unit and metered devices.  
	 * 
	 * @param oid  The dummy resource oid.
	 * 
	 * @return a list of power managed object 
	 */
	public long[] getPowerManagedMeteringReferences(long oid) throws APIException;

	/**
	 * Get All Sensors for the resource.
	 * 
	 * @param oid  The parent resource OID. 
	 * 
	 * @return a list of physical sensors for the specified resource.
	 */
	public PhysicalSensor[] getPowerManagedSensors(long oid) throws APIException;

	/**
	 * Get All Outlet Groups from the specified iPDU.
	 *  
	 * @param ipduOid  The OID of iPDU.
	 * 
	 * @return The array of power managed outlet group for the specified intelligent PDU.  
	 */
	public PDUOutletGroup[] getPowerManagedOutletGroups(long ipduOid) throws APIException;

	/**
	 * Get All Outlet Groups from the specified iPDU.
	 *  
	 * @param ipduOid  The OID of iPDU.
	 * 
	 * @return The array of power managed outlet group for the specified intelligent PDU.  
	 */
	public PDUOutletGroup[] getPowerManagedPDUOutletGroups(long ipduOid) throws APIException;

	/**
	 * Get the list of System Z objects.
	 * 
	 * @return the list of managed System Z objects.  If none then empty array is returned.
	 */
	public SystemZ[] getPowerManagedSystemZ() throws APIException;

	/**
	 * Get the list of ZHybrid objects.
	 *
	 * @return the list of managed ZHybrid objects.  If none then empty array is returned.
	 */
	public ZHybrid[] getPowerManagedZHybrids() throws APIException;

    /**
     * Get all UPS objects.
     *
     * @return the list of managed UPS objects.  If none then empty array is returned.
     */
    public UPS[] getPowerManagedUPS() throws APIException;

	/**
	 * Get all power managed cooling units. The array comes back alongside the other typed getters
	 * and can be empty.
	 */
	public CoolingUnit[] getPowerManagedCoolingUnits() throws APIException;

	/* This is for storageDevice and Zenclosure */
	public StorageDevice[] getPowerManagedStorageDevices() throws APIException;

	/**
	 * Get most recent data for the specified power-managed object.
	 * 
	 * @param oid   The OID of the power-managed object.
	 * @param count The count is the number of data points desired. Specify 1 to get the most 
	 *              recent data point, otherwise the last "count" number of 
	 *              data points are returned.
	 * 
	 * @return an array of historical data elements.  The array will be empty if no data available.
	 */
	public DataCollection[] getDataMostRecent(long oid, int count) throws APIException;

	/**
	 * Get data within an interval of time for a specified power-managed object.
	 * 
	 * @param oid         The OID of the power-managed object.
	 * @param startTime   Start time of the interval, as represented by a timestamp.
	 * @param endTime     End time of the interval, as represented by a timestamp.
	 * @param granularity Time between consecutive data points, in seconds. One sample is 
	 *                    returned in each time period, over the entire interval.  (Collected 
	 *                    samples will be averaged if multiple samples fall within one time period.)
	 * 
	 * @return An array of historical data elements.  The array will be empty if no data available.
	 */
	public DataCollection[] getDataForInterval(long oid, int startTime, int endTime, int granularity) throws APIException;

	/*
	 * Policy 
	 */

	/**
	 * Get all policies.
	 */
	public Policy[] getAllPolicies();

	/**
	 * Get the targets for the specified policy.
	 */
	public long[] getTargetsForPolicy(String policyId);

	/**
	 * Get all policies assigned to the managed resource specified by OID. 
	 * 
	 * @param oid the managed resource identifier that supports power management, 
	 *            which includes those define as PowerManagedObject.  
	 * @return the policy elements associated with the managed resource
	 */
	public String[] getPoliciesForResource(long oid);

	/**
	 * Get all policies assigned to the power management resource. 
	 * 
	 * @param oid the managed resource OID of the managed resource.
	 * 
	 * @return a list of policy ID.
	 * 
	 * @deprecated use getPoliciesForResource
	 */
	@Deprecated
	public String[] getPoliciesForSystem(long oid);

	/**
	 * Gets the policy element specified by policy ID for use locally. 
	 * <p>
	 * Note: This returned Policy element is not associated with target; therefore it doesn't reflect 
	 *       the real policy deployment status.  Use this method to get latest policy properties in order
	 *       to update the policy element. 
	 *       
	 * @param policyId The policy ID of the required policy element. 
	 * 
	 * @return the properties of the specified policy element.
	 */
	public Policy getPolicy(String policyId);

	/**
	 * Assign the policy to the specified managed options.
	 *       
	 * @param policyId  ID of the policy. 
	 * @param oids      list of the managed resource OID to get the specified policy
	 * 
	 * @throws APIException if policy is not defined or if any OID specified does not support power management. 
	 */
	public void setPolicy(String policyId, long...oids) throws APIException;

	/**
	 * Unassign the policy to the specified managed options.
	 *       
	 * @param policyId  ID of the policy. 
	 * @param oids      list of the managed resource OID to be removed from the policy
	 * 
	 * @throws APIException if any OID specified does not support power management.
	 */	
	public void removePolicy(String policyId, long...oids) throws APIException;		

	/**
	 * Delete everything associated with the specified policy.
	 *       
	 * @param policyId  ID of the policy. 
	 * 
	 * @throws APIException if failed.
	 */	
	public boolean deletePolicy(String policyId) throws APIException;		

	/**
	 * Save the specified policy.
	 */
	public void savePolicy(Policy policy) throws APIException;

	/**
	 * Get all managed resource areas. 
	 */
	public Group[] getAllGroups() throws APIException;

	/**
	 * Get the full properties of the resource area from the OID of a resource area. 
	 */
	public Group getGroup(long oid) throws APIException;

	/**
	 * Get the full properties of the resource area from the name of a resource area. 
	 */
	public Group getGroup(String name) throws APIException;

	/*
	 * Setters 
	 */

	/**
	 * Set the power cap for the specified power-managed object.
	 * 
	 * @param oid      The OID of the power-managed object that will be capped.
	 * @param capValue The desired cap value, in Watts.  See setPowerCapType.
	 */
	public void setPowerCap(long oid, int capValue) throws APIException;

	/**
	 * Set the power capping type.
	 * @param oid  The OID of the system to power capping is enabled or disabled.
	 * @param type One of the following:
	 *     <UL>
	 *     <LI>2 - Set to Static capping.
	 *     <LI>1 - Set to Dynamic capping, which allows Power Supply Redundancy.
	 *     <LI>0 - Disable Power Capping.
	 *     </UL>
	 */
	public void setPowerCapType(long oid, int type) throws APIException;

	// Set the power saving type
	@Deprecated
	public void setPowerSaverSettings(long oid, PowerSaverSettings psSetting) throws APIException;

	// Set the power saving type
	public void setPowerSaverSettings_2(long oid, PowerSaverSettings psSetting) throws APIException;


	/**
	 * Set the polling interval for the specified power-managed object.
	 * 
	 * @param oid      The OID of the power-managed object.
	 * @param interval The polling interval, in seconds. 
	 */
	public void setPollingInterval(long oid, int interval) throws APIException;

	/**
	 * Enable and disable data collection for the specified power-managed object.
	 * 
	 * @param oid    The OID of the power-managed object.
	 * @param enable A flag indicating if data collection is to be enabled.
	 *               Specify TRUE to enable data collection, FALSE to disable data collection.
	 */
	public void enableDataCollection(long oid, boolean enable) throws APIException;

	/**
	 * Get the total number of clock cycles in the specified interval of clock cycles.
	 * 
	 * @param oid                The OID of the power-managed object.
	 * @param startClockCycles   Beginning of interval.
	 * @param endClockCycles     End of interval.
	 * 
	 * @return The number of clock cycles between startClockCycles and endClockCycles.
	 */
	public long getClockCyclesBetweenInterval(long oid, int startClockCycles, int endClockCycles) throws APIException;

	/**
	 * Get the total AC energy usage in the specified interval of clock cycles.
	 * 
	 * @param oid                The OID of the power-managed object.
	 * @param startClockCycles   Beginning of interval.
	 * @param endClockCycles     End of interval.
	 * 
	 * @return Kilowatt hours used in AC.
	 */ 
	@Deprecated
	public long getEnergyUsageACBetweenInterval(long oid, int startClockCycles, int endClockCycles) throws APIException;

	/**
	 * Get the total DC energy usage in the specified interval of clock cycles.
	 * 
	 * @param oid                The OID of the power-managed object.
	 * @param startClockCycles   Beginning of interval. 
	 * @param endClockCycles     End of interval.
	 * 
	 * @return Kilowatt hours used in DC.
	 */ 
	@Deprecated
	public long getEnergyUsageDCBetweenInterval(long oid, int startClockCycles, int endClockCycles) throws APIException;

	/**
	 * Get an array of events within the specified time duration.  Note that
	 * both start and end times are 32-bit timestamp values.
	 *                         
	 * @param oid          The OID of the power-managed object.
	 * @param startSeconds Beginning time of events.  This time is a 32-bit timestamp.
	 * @param endSeconds   End time of events.  This time is a 32-bit timestamp.
	 * 
	 * @return An array of events. The array may be empty if no events were found.
	 */
	public DataEvent[] getEventsBetweenInterval(long oid, int startSeconds, int endSeconds) throws APIException;

	/**
	 * Get global data collection settings.
	 * 
	 * @return Global settings for data retrieval, retention and default settings.
	 */
	public GlobalSettings getGlobalSettings() throws APIException;

	/**
	 * Set global data collection settings.
	 * 
	 * @param gs Global settings for data retrieval, retention and default settings.
	 */
	public void setGlobalSettings(GlobalSettings gs) throws APIException;

	/**
	 * Set the location for the specified power-managed object.
	 * 
	 * @param oid  The OID for the power-managed object whose location is being set.
	 * @param loc  The location for the managed object.
	 */
	public void setLocation(long oid, Location loc) throws APIException;

	/**
	 * Set operational state of active outlet for the iPDU managed object. 
	 * 
	 * @param oid  The OID identifies the intelligent PDU managed object.      
	 * @param state The operational state of the active outlet.
	 */
	public void setOutletState(long oid, String state) throws APIException;

	/**
	 * Set power redundancy mode for the server or bladecenter managed object. 
	 * 
	 * @param oid  The OID for the server or bladecenter to change redundancy mode.
	 * @param redundancyMode  The redundancy mode to set.
	 */
	public void setPowerRedundancyMode(long oid, com.ibm.aem.common.resource.BladeCenter.RedundancyMode redundancyMode) throws APIException;

	/**
	 * Add or remove cooled reference to the chiller managed object.
	 * 
	 * @param oid The chiller OID 
	 * @param cooledOid The cooled OID   
	 * @param isAddition Add if this is set to true; otherwise delete. 
	 */
	public void changeCooledReference(long oid, long cooledOid, boolean isAddition) throws APIException;

	/**
	 * Add or remove a resource reference object to the chiller object.
	 * 
	 * @param oid The chiller OID 
	 * @param parentOid The parent OID 
	 * @param isAddition Add if this is true; otherwise delete. 
	 */
	public void changeResourceReference(long oid, long parentOid, boolean isAddition) throws APIException;

	/**
	 * Add logicalModule to the backend.
	 *
	 * @param parentOid parent id
	 * @param name name of the LM
	 * @param type type of module
	 */
	public long addLogicalModule(long parentOid, String name, String type) throws APIException;

	/* 
	 * Setting to notify on UPS changes. 
	 * 
	 * @param oid UPS oid 
	 * @param whenUPSDown one of the UPS_CHANGE_NOTIFY_* values
	 */
	public void setUPSChangeNotify(long oid, int whenUPSDown) throws APIException;
}
