package com.ibm.aem.common.resource;

import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.collection.BitMask;
import com.ibm.sysmgmt.utils.Copyright;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ResourceData is used to define a resource property change event.  A collection of ResourceProperty
 * objects define the objects that have changed.  Each ResourceProperty object contains the PropertyType
 */
@Copyright(
		"\n\n" +
				"Licensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"IBM Corp.\n\n\n"
		)

public class ResourceData implements Serializable
{
	/**
	 * Changing this value breaks deserialization of ResourceData instances written with the old
	 * value. Adding, removing or renaming PropertyType constants also affects what older
	 * serialized streams can read, because enums serialize by name.
	 */
	private static final long serialVersionUID = 4775674213365410462L;

	/**
	 * PropertyType
	 * 
	 * specifies the type of property for the associated object
	 */
	public enum PropertyType
	{
		/* name of the resource */
		EMR_NAME(true, false),

		/* machine type */
		EMR_MACHTYPE(true, false),

		/* model */
		EMR_MODEL(true, false),

		/* serial number */
		EMR_SERIAL(true, false),

		/* unique building block ID */
		EMR_UNIQUE_ID(true, false),

		/* guid of the resource */
		EMR_GUID(true, false),

		/*
		 * interface index in case of multiple servers for one bladecenter/rack
		 */
		EMR_INDEX(true, true),

		/* a description of the resource */
		EMR_DESC(true, false),
		/* if the EMR server is currently being polled */
		EMR_POLLING_ACTIVE(true, true),

		/* poll interval required by the EMR server */
		EMR_POLLING_INTERVAL(true, true),

		/* time of the most recent poll */
		EMR_LAST_POLLED(false, false),

		/* time of the most recent property refresh */
		EMR_LAST_REFRESHED(false, false),

		/* time of the most recent reset/power-on detected */
		EMR_LAST_RESET(false, false),

		/* most recent clock detected from the server */
		EMR_LAST_CLOCK_DETECTED(false, false),

		/* state of clock synchronization */
		EMR_CLOCK_SYNC(false, false),

		/* snmp mib oid for this object type */
		EMR_SNMP_OID(true, false),

		/* address required to connect */
		EMR_URL(true, false),

		/* Metered resources associated with the server */
		EMR_METERING_REFERENCES(true, true),

		/* Resources associated with the server */
		EMR_RESOURCE_REFERENCES(true, true),

		/* most recent power factor value */
		EMR_POWER_FACTOR(true, true),

		/* unique id of management engine this object is included in */
		EMR_MEPMOID(true, false),

		/* top-level container of resource */
		EMR_ROOTMOID(true, false),

		/* parent of the resource */
		EMR_PARENTMOID(true, false),

		/**
		 * Moid used for caching values
		 */
		EMR_BUFFERTAG(false, false),

		/* peak power capability value (watts) */
		EMR_PEAK_POWER(true, true),

		/* voltage used for metered components inside the power domain */
		VOLTAGE(true, true),

		/* price per kwh */
		PRICE_KWH(true, true),

		/* currency units of the price */
		PRICE_CURRENCY_TYPE(true, true),

		/* multiplier by which to adjust power values for cooling */
		COOLING_MULTIPLIER(true, true),

		/* pretty text to describe the input side */
		LABEL_POWER_IN(true, false),

		/* pretty text to describe the output side */
		LABEL_POWER_OUT(true, false),

		/* optional: min watts to be allocated for the partition */
		MINIMUM_ALLOCATED_POWER(true, true),

		/* optional: max watts to be allocated for the partition */
		MAXIMUM_ALLOCATED_POWER(true, true),

		/* UUID of a server */
		UUID(true, false),

		/* server type of a server */
		SERVER_TYPE(true, false),

		/* connection type of a server */
		CONNECTION_TYPE(true, false),

		/* Auxiliary power of a partition */
		AUX_POWER(true, false),

		/* Number of processors in a partition */
		NOM_CPU(true, false),

		/*
		 * handle returned from the ame used to access the current configuration
		 * associated with a server
		 */
		AME_HANDLE(false, false),

		/*
		 * Major version of the ame used to access the current configuration
		 * associated with a server
		 */
		AME_MAJOR_VERSION(false, false),

		/*
		 * Minor version of the ame used to access the current configuration
		 * associated with a server
		 */
		AME_MINOR_VERSION(false, false),

		/* configuration data of the AME */
		AME_CONFIG_DATA(false, false),

		/* Blade Chassis Proxy resource member blades */
		BC_MODULES(true, false),

		/* Blade Chassis Proxy resource power domains */
		BC_POWER_DOMAINS(true, false),

		/* Blade Chassis Proxy resource acoustic mode */
		BC_ACOUSTIC_MODE(true, false),

		/* Blade Chassis Proxy resource acoustic state */
		BC_ACOUSTIC_STATE(true, false),

		/* Blade Chassis Proxy resource power redundancy */
		BC_POWER_REDUNDANCY(true, true),

		/* Blade Chassis Proxy resource redundancy capability */
		BC_REDUNDANCY_CAPABILITY(true, false),

		/* Blade Chassis resource pmt support */
		BC_PMT_SUPPORT(false, false),

		/* Blade Chassis resource slots */
		BC_SLOTS(true, false),

		/* Blade Chassis Resource servers */
		BC_SERVERS(true, false),

		/* Blade Chassis Resource storage blade */
		BC_STORAGE_BLADE_MODULE(true, false),

		/* Blade Chassis Power Domain modules */
		BCPD_MODULES(true, false),

		/* Blade Chassis Power Domain Servers */
		BCPD_SERVERS(true, false),

		/* Blade Chassis Power Domain number */
		BCPD_DOMAIN_NUMBER(true, false),

		/* Blade Chassis Power Domain Redundancy */
		BCPD_REDUNDANCY(true, false),

		/* Blade Chassis Power Domain Subsystem Oversubscription Policy */
		BCPD_OVERSUB_POLICY(true, false),

		/* Blade Chassis Multiplexed Resource Referenced Slot */
		BCM_REF_SLOT(true, false),

		/* Blade Chassis Multiplexed Resource Slot Type */
		BCM_SLOT_TYPE(true, false),

		/* Blade Chassis Multiplexed Resource Underlying Slot */
		BCM_UNDERLYING_SLOT(true, false),

		/* Blade Chassis Slot Number */
		BCSLOT_NUMBER(true, false),

		/* Blade Chassis Slot Ordinal */
		BCSLOT_ORDINAL(true, false),

		/* Blade Chassis Slot width */
		BCSLOT_WIDTH(true, false),

		/* Blade Chassis Slot referenced blade */
		BCSLOT_REF_BLADE(true, false),

		/* preset throttle settings of a blade server */
		BCS_PRESET_THROTTLE(true, false),

		/* throttle values of a blade server */
		BCS_THROTTLE_VALUES(true, false),

		/* Sensor support for a server */
		SN_SENSORS(true, false),

		/* Version of current Sensor firmware */
		SN_SOFTWARE_VER(true, false),

		/* Sensor support Manufacturer */
		SN_MANUFACTURER(true, false),

		/* list of sensor models */
		SN_AVAILABLE_MODELS(false, false),

		/* Object level data for the ap's communication state */
		AP_COMM_STATE(false, true),

		/*
		 * Resource used for direct access capability
		 */
		AP_DIRECT_ACCESS(false, false),

		/**
		 * Pathname of image associated with a sensor
		 */
		SN_IMAGE_PATHNAME(false, false),

		/**
		 * Sensor type of a resource
		 */
		SENSOR_TYPE(true, false),

		/*
		 * Max sensor value of a sensor resource
		 */
		SENSOR_MAX_VALUE(true, false),
		/*
		 * Last sensor value of a sensor resource
		 */
		SENSOR_LAST_VALUE(true, true),

		/*
		 * Count of the stale readings
		 */
		SENSOR_STALE_COUNT(false, false),

		/*
		 * Access URL associated with the resource
		 */
		AP_ACCESS_URL(false, false),

		/*
		 * Access type associated with the resource
		 */
		AP_ACCESS_TYPE(false, false),

		/*
		 * Access class associated with the resource
		 */
		AP_ACCESS_CLASS(false, false),

		/*
		 * Access state associated with the resource
		 */
		AP_ACCESS_STATE(false, false),

		/* IPM - Outlet Group Property */
		PU_OUTLET_GROUPS(true, false),

		/* IPM - Amps Used */
		PU_AMP_USED(false, false),

		/* IPM - Amp Capacity */
		PU_AMP_CAPACITY(false, false),

		/* IPM - Outlet Group Outlet */
		PUOG_OUTLET(true, false),

		/* IPM - Amps Used */
		PUOG_AMP_USED(true, true),

		/* IPM - Amp Capacity */
		PUOG_AMP_CAPACITY(true, false),

		/* Property for a COMM Agent Serial Number */
		COMM_AGENT_SN(false, false),

		/* Property for a Gateway Resource */
		GATEWAY_RESOURCE(false, false),

		/* Attributes for a Battery backed resource (i.e. a UPS) */
		UPS_BATTERY_PERCENT(true, true),

		/* Battery temperature */
		UPS_BATTERY_TEMP(true, true),

		/* Battery 'time' remaining */
		UPS_BATTERY_TIME(true, true),

		/* Total power capacity that can be delivered */
		UPS_TOTAL_POWER_CAPACITY(true, false),

		/* Amount of power we have left to give out */
		UPS_REM_POWER_CAPACITY(true, true),

		/* Time of the group capacity reading */
		GROUP_CAPACITY_READING_TIME(true, false),

		/*
		 * Counters from a CU
		 */

		Z_CAGE_COUNT(true, false),	//  number of cages
		Z_BOOK_COUNT(true, false),	//	number of books contained in the cage
		Z_HEAT_UP_COUNT(false, false),	// counter for every heat_up done
		Z_HEAT_DOWN_COUNT(false, false),	// counter for heat_down requests
		Z_ENTER_CBU_COUNT(false, false),	// number of times HMM will put frame in CBU mode
		Z_LEAVE_CBU_COUNT(false, false),	// number of times HMM will take frame out of CBU mode
		Z_FAN_HIGH_COUNT(false, false),	    // number of times HMM will run fans at HIGH
		Z_FAN_LOW_COUNT(false, false),	    // number of times HMM will run fans at LOW
		Z_RECOVER_MRU_COUNT(false, false),	// number of times HMM will recover an MRU
		Z_EXPIRE_MRU_COUNT(false, false),	// number of times HMM will expire an MRU
		Z_ENTER_IML_COUNT(false, false),	// number of times HMM will put someone in IML
		Z_LEAVE_IML_COUNT(false, false),	// number of times HMM will take someone out of IML
		Z_POWER_ON_COUNT(false, false),				// number of times HMM will power on someone
		Z_POWER_OFF_COUNT(false, false),			// number of times HMM will power off someone
		Z_POWER_SAVINGS_ON_COUNT(false, false),		// number of times "power savings" was set to on
		Z_POWER_SAVINGS_OFF_COUNT(false, false) ,		// number of times "power savings" was set to off

		Z_EVENTREG(false, false) ,			// CU cage status event register
		Z_STATUSREG(false, false) ,			// CU cage status register
		Z_ERRORREG(false, false) ,			// CU cage error register

		Z_METERED_DEVICE(true, false),		// indicates if the CU cage is metered

        ZHYBRID_ZCEC(true, false),          // reference to the zCEC cage
        ZHYBRID_ZBC(true, false),           // reference to the zBC cage        

		// EnterpriseChassis/CMM
		RACK_MEMBERS(true, false),
		
		//Indicates if metering is supported or not
		METERING_CAPABLE(true, true),
		
		/*
		 * The Support Level is assessed based on the past successful
		 * communication with the managed system.
		 */
		SUPPORT_LEVEL(true, true),
		
		/*
		 * Support Level Details: Indicates the reason why the support level is
		 * set to it's particular state
		 */
		SUPPORT_LEVEL_DETAILS(false, false),
		
		/* indicates if power capping is capable for a specific resources */
		POWER_CAP_CAPABLE(true, true),

		/* indicates if component level control is capable for power control */
		POWER_CAP_COMPLVLCTL_CAPABLE(true, true),

		/* indicates state of power capping settings */
		POWER_CAP_STATE(true, true),

		/* indicates if soft capping is capable for a specific resources */
		POWER_CAP_SOFT_CAPABLE(true, true),

		/* Read Only mode - capping control off */
		POWER_CAP_READONLY(true, true),
		
		/* indicates if power savings is capable for a specific resources */
		POWER_SAVINGS_CAPABLE(true, true),

		/* indicates if power savings is enabled for a specific resource */
		POWER_SAVINGS_ENABLED(true, true),

		/** Power Saver Mode Resource */

		/* indicates if power saver is capable for a specific resources */
		POWER_SAVER_CAPABLE(true, true),

		/* indicates if power saver is enabled for a specific resource */
		POWER_SAVER_ENABLED(true, true),

		/*
		 * indicates if OS Controlled power saver is capable for a specific
		 * resources
		 */
		POWER_SAVER_OSCONTROLLED_CAPABLE(true, true),

		/*
		 * indicates if OS controlled power saver is enabled for a specific
		 * resource
		 */
		POWER_SAVER_OSCONTROLLED_ENABLED(true, true),

		/*
		 * Inherited Setting - Ultimate setting for the resource is derived from
		 * a parent resource
		 */
		POWER_SAVINGS_INHERITED(true, true),

		/* indicates if power savings is inheritance capable for resources */
		POWER_SAVINGS_INHERIT_CAPABLE(true, true),

		/* indicates if power savings is restriction capable for resources */
		POWER_SAVINGS_RESTRICTED_CAPABLE(true, true),

		/*
		 * boolean, is power savings can be configured at the component level
		 * for resource. (true or false)
		 */
		POWER_SAVINGS_COMPLVLCTL_CAPABLE(true, true),

		/* List of available TEMP CHANGE RESTRICTION levels */
		PSAV_TEMP_CHANGE_RESTRICTION(false, true),

		/* List of temperature restrictions allowable */
		PCAP_TEMP_CHANGE_RESTRICTION(false, true),

		/* indicates if performance boost is capable for a specific resources */
		PERF_BOOST_CAPABLE(true, true),

		/*
		 * indicates if performance boost is currently enabled for a specific
		 * resource
		 */
		PERF_BOOST_ENABLED(true, true),

		/* derived power savings setting */
		POWER_SAVINGS_DERIVED(true, true),

		/* component level power savings setting */
		POWER_SAVINGS_COMPLVLCTL(true, true),

		RACK_POWER_MANAGED(true, false),
		OUTPUT_POWER_CAPABLE(true, false),

		/* power cap value and limits */
		POWER_CAP(true, true),
		POWER_CAP_MAX(true, true),
		POWER_CAP_MIN(true, true),
		POWER_CAP_MAX_HOTPLUG(true, true),
		POWER_CAP_SOFT_MIN(true, true),

		ALTITUDE_CAPABILITY(true, false),

		/* location of the resource */
		LOCATION_COUNTRY(true, false),
		LOCATION_ADDRESS(true, false),
		LOCATION_BUILDING(true, false),
		LOCATION_CITY(true, false),
		LOCATION_STATE(true, false),
		LOCATION_ZIPCODE(true, false),
		LOCATION_FLOOR(true, false),
		LOCATION_ROOM_NUMBER(true, false),
		LOCATION_PHONE_NUMBER(true, false),
		LOCATION_LATITUDE(true, false),
		LOCATION_LONGITUDE(true, false),
		LOCATION_ALTITUDE(true, false),
		LOCATION_OTHER_INFO(true, false),
		LOCATION_ROW(true, false),
		LOCATION_AISLE(true, false),
		LOCATION_DISPLACED_HEIGHT(true, false),

		GROUP_RESOURCE(true, false),

		/* image associated with the resource */
		IMAGE_REFERENCE(false, false),
		IMAGE_REF_TYPE(false, false),
		IMAGE_BUNDLE_ID(false, false),
		IMAGE_FILE_PATH(false, false),

		MU_DISPLAY_POLL_DATA(false, false),

		/* power cycle information */
		POWER_CYCLE_INFO_CAPABLE(true, true),
		INPUT_STANDBY_POWER(true, true),
		OUTPUT_STANDBY_POWER(true, true),
		IPL_TIME(true, true),
		PROC_POWER_CYCLE_LIMIT(true, true),
		PROC_POWER_CYCLE_COUNT(true, true),

		VERSION(true, false),
		IS_COMPUTER_SYSTEM(false, false),
		POWER_CAP_UNIT_OF_POWER(true, false),
		POWER_CAP_CONVERSION_FACTOR(true, false),

		/* cooling references */
		EMR_COOLING_REFERENCES(true, true),
		CU_COOLED_REFERENCES(true, false),

		/* outlet state */
		OUTLET_SWITCHABLE(false, false),
		OUTLET_POWERED(false, true),

	    /* The latest operating system state of the managed object. */
	    OPERATING_STATE(false, false),

		CPU_UTILIZATION_CAPABLE(true, true),
		AIR_FLOW_CAPABLE(true, true),
		ALLOCATED_POWER_CAPABLE(true, false),
		SUBSYSTEM_MANAGEMENT_CAPABLE(true, true),

		/* features disabled by an expired license */
		LICENSE_EXPIRED_DISABLE_PCAP(false, true),
		LICENSE_EXPIRED_DISABLE_PSAVER(false, true),
		LICENSE_EXPIRED_DISABLE_UPS_CHANGE_NOTIFY(false, true),

		/* partition properties */
		PER_PARTITION_POWER_MANAGEABLE(false, false),
		PARTITION_MOIDS(false, false),
		PROC_POOL_MOID(false, false),
		HMC_OID(false, false),
		IO_OPS_HR(true, true),
		VIRTUAL(false, false),
		PARTITION_PROC_MODE(false, false),
		SYSNAME_KNOWN_TO_HYPERVISOR(false, false),
		LPAR_ID(false, false),

		IO_DRAWER_CAPABILITY(true, true),
		LAST_IO_POWER(false, true),
		NUM_CEC_NODES(false, false),
		MAX_BULK_POWER_LIMIT(false, false),
		FRAME_POWER_EXCLUDING_CECS(false, false),

		UPS_STATE(true, true),
		BATTERY_STATUS(true, true),
		SLOT_TAG(true, false),

		/* component input power statistics */
		CPU_AVG_INPUT_POWER(true, true),
		CPU_MIN_INPUT_POWER(true, true),
		CPU_MAX_INPUT_POWER(true, true),
		MEMORY_AVG_INPUT_POWER(true, true),
		MEMORY_MIN_INPUT_POWER(true, true),
		MEMORY_MAX_INPUT_POWER(true, true),
		COOLING_AVG_INPUT_POWER(true, false),
		COOLING_MIN_INPUT_POWER(true, false),
		COOLING_MAX_INPUT_POWER(true, false),
		BLADE_AVG_INPUT_POWER(true, false),
		BLADE_MIN_INPUT_POWER(true, false),
		BLADE_MAX_INPUT_POWER(true, false),
		SWITCH_AVG_INPUT_POWER(true, false),
		SWITCH_MIN_INPUT_POWER(true, false),
		SWITCH_MAX_INPUT_POWER(true, false),

		LEFT_AMBIENT_TEMPERATURE(true, true),
		RIGHT_AMBIENT_TEMPERATURE(true, true),

		UPS_CHANGE_NOTIFY_CAPABLE(true, true),
		UPS_CHANGE_NOTIFY(true, true),

		/* power limits and allocation */
		INPUT_POWER_LIMIT(true, true),
		OUTPUT_POWER_LIMIT(true, true),
		ALLOCATED_POWER(true, true),
		REMAINING_POWER(true, true),

		START_POLLING(false, true), 
		SUPPLIES_POWER_REL(false, true), 
		
		CURRENT_WORKING_IMM(false, false);

		/**
		 * Whether a change to this property also refreshes the timestamp of the whole resource;
		 * read through getChangeResourceTimestamp().
		 */
		private boolean _changeResourceTimestamp;
		/**
		 * Whether a change to this property may raise a notification; read through
		 * supportsChangeNotification(). Some constants are false/true, so notifying and
		 * timestamping are decided independently.
		 */
		private boolean _supportChangeNotification;

		// constructor
		private PropertyType(boolean changeResourceTimestamp, boolean supportChangeNotification)
		{
			_changeResourceTimestamp = changeResourceTimestamp;
			_supportChangeNotification = supportChangeNotification;
		}

		// return true if this property is supposed to set new timestamp for entire
		// resource for resource data storage
		public boolean getChangeResourceTimestamp()
		{
			return _changeResourceTimestamp;
		}

		// return true if this property is supposed to prompt a notification to the
		// application
		public boolean supportsChangeNotification()
		{
			return _supportChangeNotification;
		}
	}

	// object map id of resource
	private long _moid = -1;

	// list of objects changed
	private ArrayList<ResourceProperty> _properties = new ArrayList<ResourceProperty>();

	// properties to not signal notification for
	private ArrayList<ResourceProperty> _preventNotificationProps = null;

	// return property list
	public List<ResourceProperty> getProperties()
	{
		// Returns the live internal list rather than a copy, so callers that add to it bypass the
		// one-per-type rule enforced by addProperty.
		return _properties;
	}

	/**
	 * Properties are unique by type because ResourceProperty.equals compares only the type. A
	 * second change of the same type is dropped, so the first one added stays in the list.
	 */
	private void addProperty(PropertyType propType)
	{
		ResourceProperty prop = new ResourceProperty(propType);

		if (!_properties.contains(prop))
			_properties.add(prop);
	}

	/**
	 * If a property of this type is already listed, this call does nothing and oldValue is
	 * discarded. The old value recorded by the first add is kept.
	 */
	private void addProperty(PropertyType propType, Object oldValue)
	{
		ResourceProperty prop = new ResourceProperty(propType, oldValue);

		if (!_properties.contains(prop))
			_properties.add(prop);
	}

	/**
	 * The _properties null check never fires as the code stands, since the field is always
	 * initialized and clearAllProperties only empties it. The removal matches by type alone.
	 */
	private void removeProperty(PropertyType propType)
	{
		ResourceProperty prop = new ResourceProperty(propType);

		if (_properties != null && _properties.contains(prop))
			_properties.remove(prop);
	}

	// set the resource moid
	public void setMoid(long moid)
	{
		_moid = moid;
	}

	// get the resource moid
	public long getMoid()
	{
		return _moid;
	}

	/**
	 * Also resets the no-notification list to null, so preventNotification must be called again
	 * for the next batch of changes.
	 */
	public void clearAllProperties()
	{
		_properties.clear();
		_preventNotificationProps = null;
	}

	// add object that changed due to object property change
	public void addObjectChangeProperty(PropertyType propType)
	{
		addProperty(propType);
	}

	public void addObjectChangeProperty(PropertyType propType, Object oldValue)
	{
		addProperty(propType, oldValue);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, String value1, String value2)
	{
		// These overloads add the type only when the two values differ. Both null counts as
		// unchanged, and exactly one null counts as changed. For example, "a" and null adds the
		// type, while null and null adds nothing.
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, Long value1, Long value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, short value1, short value2)
	{
		// The primitive overloads compare with != and cannot be null. The same logic applies to
		// the int and float overloads.
		if (value1 != value2)
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, int value1, int value2)
	{
		if (value1 != value2)
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, float value1, float value2)
	{
		// Comparing floats with != means NaN versus NaN counts as a change, while 0.0f versus
		// -0.0f counts as unchanged.
		if (value1 != value2)
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, byte[] value1, byte[] value2)
	{
		// Arrays are compared by content, not by reference. For example, {1,2} and a separate
		// {1,2} are treated as unchanged.
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!Arrays.equals(value1, value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, int[] value1, int[] value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!Arrays.equals(value1, value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, String[] value1, String[] value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			// Arrays.equals compares the elements with equals, so two arrays with equal strings in
			// the same order are treated as unchanged. The same strings in a different order count
			// as a change.
			if (!Arrays.equals(value1, value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, Boolean value1, Boolean value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	// determine if property has changed
	public void addProperty(PropertyType propType, BooleanOrUnknown value1, BooleanOrUnknown value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	/**
	 * This and the following enum-typed overloads follow the same null rules as the String
	 * overload.
	 */
	public void addProperty(PropertyType propType, PowerCapSettings.PowerCapState value1, PowerCapSettings.PowerCapState value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}
	
	public void addProperty(PropertyType propType, Server.PartitionProcessingMode value1, Server.PartitionProcessingMode value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}
	

	public void addProperty(PropertyType propType, BitMask value1, BitMask value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			// The cast to Object makes this call use the plain equals(Object) dispatch. The result
			// depends on how BitMask overrides equals.
			if (!((Object) value1).equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}
	
	public void addProperty(PropertyType propType, ServerCapabilities.TemporaryChangeRestriction value1, ServerCapabilities.TemporaryChangeRestriction value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}
	
	public void addProperty(PropertyType propType, BladeCenter.RedundancyMode value1, BladeCenter.RedundancyMode value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	public void addProperty(PropertyType propType, BladeCenter.AcousticMode value1, BladeCenter.AcousticMode value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	public void addProperty(PropertyType propType, BladeCenter.AcousticState value1, BladeCenter.AcousticState value2)
	{
		if (value1 == null && value2 == null)
			return;
		else if ((value1 != null) && (value2 != null))
		{
			if (!value1.equals(value2))
				addProperty(propType);
		}
		else
			addProperty(propType);
	}

	// for properties that should not fire a notification unless certain conditions have been met
	// and are determined by the resource adapter

	// calling this method will prevent the property from firing its notification
	public void preventNotification(PropertyType noNotifyProp)
	{
		// The list is created only on first use. Until then, isPreventNotification returns false
		// for every type.
		if (_preventNotificationProps == null)
			_preventNotificationProps = new ArrayList<ResourceProperty>();

		ResourceProperty prop = new ResourceProperty(noNotifyProp);

		// Entries are unique per type because ResourceProperty matches on type only.
		if (!_preventNotificationProps.contains(prop))
			_preventNotificationProps.add(prop);
	}

	// called to determine if the current property should fire a notification
	// if it exists in the prevent notification list, this method returns true
	public boolean isPreventNotification(PropertyType noNotifyProp)
	{
		// Returns true when the type is in the no-notification list, meaning its notification
		// should be suppressed. A null list means nothing is suppressed.
		if (_preventNotificationProps == null)
			return false;

		if (_preventNotificationProps.contains(new ResourceProperty(noNotifyProp)))
			return true;

		return false;
	}

}
