/*
 * Holds the fixed strings used to tag events: source categories for managed elements, two
 * data-source tags, tags that separate monitor and operational-state events, and condition type
 * and condition value names. The category strings are also used to build ordered hierarchy arrays.
 * Each array lists a category's ancestors from the most general to the most specific, so the last
 * element is the category itself. Every member is a static final constant, so the class is only
 * read and keeps no state of its own.
 */
package com.ibm.aem.common.event;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Define the constants used to represent state, categories, ...
 */
@Copyright(value = "\n\nLicensed Materials - Property of Acme Systems\n\n"
		+ "(C) Copyright Acme Systems 2008, 2013 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Acme Systems\n\n\n")
public class EventConstants {
	// --------------------------------------------------------------------
	// Common Adapter Categories (Source of Event)
	// --------------------------------------------------------------------
	public static final String ADMIN_DOMAIN = "AdminDomain";
	/**
	 * The source categories are alphabetical from AdminDomain down to SystemChassis, and each
	 * value is the constant's name in upper camel case with no separators. Only some of them also
	 * get a hierarchy array further down; Battery, Fan, Rack and others exist only as single
	 * strings.
	 */
	public static final String BATTERY = "Battery";
	public static final String BLADE_ADMIN_SERVER = "BladeAdminServer";
	public static final String CHASSIS = "Chassis";
	public static final String COLLECTION = "Collection";
	public static final String COMPUTER_SYSTEM = "ComputerSystem";
	public static final String CONTROLLER = "Controller";
	public static final String COOLING_DEVICE = "CoolingDevice";
	public static final String COOLING_UNIT = "CoolingUnit";
	public static final String FAN = "Fan";
	public static final String GENERIC_NETWORK_DEVICE = "GenericNetworkDevice";
	public static final String GROUP = "Group";
	public static final String HARDWARE_CONTROL_POINT = "HardwareControlPoint";
	public static final String HARDWARE_MANAGEMENT_CONSOLE = "HardwareManagementConsole";
	public static final String LOGICAL_ELEMENT = "LogicalElement";
	public static final String LOGICAL_DEVICE = "LogicalDevice";
	public static final String LOGICAL_MODULE = "LogicalModule";
	public static final String MANAGED_ELEMENT = "ManagedElement";
	public static final String MANAGED_SYSTEM_ELEMENT = "ManagedSystemElement";
	public static final String OPERATING_SYSTEM = "OperatingSystem";
	public static final String PHYSICAL_CONNECTOR = "PhysicalConnector";
	public static final String PHYSICAL_ELEMENT = "PhysicalElement";
	public static final String PHYSICAL_FRAME = "PhysicalFrame";
	public static final String PHYSICAL_PACKAGE = "PhysicalPackage";
	public static final String PORT_CONTROLLER = "PortController";
	public static final String POWER_DOMAIN = "PowerDomain";
	public static final String POWER_OUTLET = "PowerOutlet";
	public static final String POWER_OUTLET_GROUP = "PowerOutletGroup";
	public static final String POWER_SOURCE = "PowerSource";
	public static final String POWER_SUPPLY = "PowerSupply";
	public static final String POWER_UNIT = "PowerUnit";
	public static final String RACK = "Rack";
	public static final String SENSOR = "Sensor";
	public static final String SERVER = "Server";
	public static final String SLOT = "Slot";
	public static final String SWITCH = "Switch";
	public static final String SYSTEM = "System";
	public static final String SYSTEM_CHASSIS = "SystemChassis";
	/**
	 * ResourcePool and HybridSystem come after the alphabetical run, so a new category can't be
	 * placed by assuming the whole list is sorted.
	 */
	public static final String RESOURCE_POOL = "ResourcePool";
	public static final String HYBRID_SYSTEM = "HybridSystem";
	// -----------------------------------------------------------
	// Common Adapter Categories (Type of Event)
	// -----------------------------------------------------------
	public static final String IBM_SYSTEMS_DIRECTOR = "IBMSystemsDirectorProgram";
	/**
	 * Together with the constant above, this is the content of CATEGORY_AEM, which tags every
	 * event from one data source.
	 */
	public static final String AEM = "ActiveEnergyManager";
	// --------------------------------------------------------------
	// Not an SMASH category value, but useful to differentiate
	// monitor/operational state events from other governor events
	// --------------------------------------------------------------
	public static final String MONITORS = "Monitors";
	/**
	 * These values use the same upper camel style as the source categories, but none of them
	 * appears in any hierarchy array.
	 */
	public static final String OPERATIONAL_STATE = "OperationalState";
	public static final String ENERGY_RELATIONSHIP = "EnergyRelationship";
	public static final String POWER_MANAGEMENT = "PowerManagement";
	// --------------------------------------------------------------
	// Common Values for Conditions/Resolutions
	// --------------------------------------------------------------
	public static final String CONDITION_VALUE_CRITICAL_HIGH = "criticalHigh";
	/**
	 * Each resolution value is its condition value with "Resolved" appended, for example
	 * criticalHigh becomes criticalHighResolved. The four threshold conditions each have such a
	 * pair.
	 */
	public static final String CONDITION_VALUE_CRITICAL_HIGH_RESOLUTION = "criticalHighResolved";
	public static final String CONDITION_VALUE_CRITICAL_LOW = "criticalLow";
	public static final String CONDITION_VALUE_CRITICAL_LOW_RESOLUTION = "criticalLowResolved";
	public static final String CONDITION_VALUE_WARNING_HIGH = "warningHigh";
	public static final String CONDITION_VALUE_WARNING_HIGH_RESOLUTION = "warningHighResolved";
	public static final String CONDITION_VALUE_WARNING_LOW = "warningLow";
	public static final String CONDITION_VALUE_WARNING_LOW_RESOLUTION = "warningLowResolved";
	/**
	 * Condition types mix two case styles: UPSState and BatteryStatus start with a capital letter,
	 * while the SMASHEXT-marked types start in lower case. Any lookup must keep each spelling
	 * exactly as written.
	 */
	public static final String CONDITION_TYPE_UPS_STATE = "UPSState";    // SMASHEXT
	public static final String CONDITION_TYPE_BATTERY_STATUS = "BatteryStatus";
	public static final String CONDITION_TYPE_DATA_METERING = "dataMetering"; // SMASHEXT
	public static final String CONDITION_TYPE_RELATED_EVENT = "relatedEvent"; // SMASHEXT
	public static final String CONDITION_TYPE_POWER_CAP = "pCap"; // SMASHEXT
	public static final String CONDITION_TYPE_POWER_SAVING = "pSave"; // SMASHEXT
	public static final String CONDITION_TYPE_POWER_REDUNDANCY = "pRedundancy"; // SMASHEXT
	/**
	 * These plain lowercase condition values follow the UPS and battery condition types. Unlike
	 * the threshold values, they have no matching resolution strings.
	 */
	public static final String CONDITION_VALUE_NO_POWER = "noPower";
	public static final String CONDITION_VALUE_ON_BATTERY = "onBattery";
	public static final String CONDITION_VALUE_BYPASSED = "bypassed";
	public static final String CONDITION_VALUE_UNKNOWN = "unknown";
	public static final String CONDITION_VALUE_NORMAL = "normal";
	public static final String CONDITION_VALUE_DEPLETED = "depleted";
	public static final String CONDITION_VALUE_LOW = "low";
	// --------------------------------------------------------------
	// Common Values for SMASHEXT (Extensions) Conditions/Resolutions
	// --------------------------------------------------------------
	public static final String CONDITION_VALUE_SUSPENDED = "suspended";
	/**
	 * Suspended and resumed form an explicit on/off pair of values, rather than the
	 * appended-suffix pairing used for the threshold resolutions.
	 */
	public static final String CONDITION_VALUE_RESUMED = "resumed";
	public static final String CONDITION_VALUE_POWER_SINGLE = "powerSingle";
	public static final String CONDITION_VALUE_POWER_MULTIPLE = "powerMultiple";
	public static final String CONDITION_VALUE_COOLING_SINGLE = "coolingSingle";
	public static final String CONDITION_VALUE_COOLING_MULTIPLE = "coolingMultiple";
	/**
	 * The power cap values are short words such as "exceeded" or "added". They are not prefixed
	 * with the type they belong to, so a value alone doesn't say which condition type it came
	 * from.
	 */
	public static final String CONDITION_VALUE_PCAP_MIN_CHANGED = "minChanged";
	public static final String CONDITION_VALUE_PCAP_MAX_CHANGED = "maxChanged";
	public static final String CONDITION_VALUE_SOFT_PCAP_MIN_CHANGED = "softMinChanged";
	public static final String CONDITION_VALUE_PCAP_EXCEEDED = "exceeded";
	public static final String CONDITION_VALUE_PCAP_LESS_THAN_PCAP_MIN = "lessThanMin";
	public static final String CONDITION_VALUE_POWER_CAPPING_ADDED = "added";
	public static final String CONDITION_VALUE_POWER_CAPPING_REMOVED = "removed";
	/**
	 * The three throttling values differ only in their first word (both, other, pcap) and all end
	 * in "Throttled".
	 */
	public static final String CONDITION_VALUE_SERVER_THROTTLED_BOTH = "bothThrottled";
	public static final String CONDITION_VALUE_SERVER_THROTTLED_OTHER = "otherThrottled";
	public static final String CONDITION_VALUE_SERVER_THROTTLED_PCAP = "pcapThrottled";
	/**
	 * The pending values end in "Pending", while the generic "pending" further down is a separate,
	 * bare string.
	 */
	public static final String CONDITION_VALUE_POWER_CAPPING_TYPE_PENDING = "typePending";
	public static final String CONDITION_VALUE_CAP_VALUE_PENDING = "valuePending";
	public static final String CONDITION_VALUE_CAP_DISABLE_PENDING = "disablePending";
	public static final String CONDITION_VALUE_CLC_PENDING = "clcPending";
	/**
	 * The constant names read NOW/NO_LONGER, but the values are the shorter clcActive and
	 * clcNotActive. The power saver variant further down uses clcOn and clcOff instead, so the two
	 * families are distinct strings.
	 */
	public static final String CONDITION_VALUE_POWER_CAPPING_NOW_COMPLVLCTL = "clcActive";
	public static final String CONDITION_VALUE_POWER_CAPPING_NO_LONGER_COMPLVLCT = "clcNotActive";
	public static final String CONDITION_VALUE_CHANGED = "changed";
	public static final String CONDITION_VALUE_PENDING = "pending";
	/**
	 * These three values name reasons the power saving setting was disallowed, not states it
	 * switched to.
	 */
	public static final String CONDITION_VALUE_PSAV_DISALLOWED_NOT_ENTITLED = "notEntitled";
	public static final String CONDITION_VALUE_PSAV_DISALLOWED_UNDER_GROUP_CONTROL = "underGroupControl";
	public static final String CONDITION_VALUE_PSAV_DISALLOWED_DAY_WAIT = "dayWait";
	/**
	 * The plain values "on" and "off" are the shortest strings here. The dynamic, boost, inherited
	 * and clc variants below each add their own prefix or suffix to stay distinct.
	 */
	public static final String CONDITION_VALUE_POWER_SAVER_SWITCHED_ON = "on";
	public static final String CONDITION_VALUE_POWER_SAVER_SWITCHED_OFF = "off";
	public static final String CONDITION_VALUE_DYNAMIC_POWER_SAVER_SWITCHED_ON = "dynamicOn";
	public static final String CONDITION_VALUE_DYNAMIC_POWER_SAVER_SWITCHED_OFF = "dynamicOff";
	public static final String CONDITION_VALUE_PERFORMANCE_BOOST_SWITCHED_ON = "perfBoostOn";
	public static final String CONDITION_VALUE_PERFORMANCE_BOOST_SWITCHED_OFF = "perfBoostOff";
	public static final String CONDITION_VALUE_POWER_SAVER_NOW_INHERITED = "inheritedOn";
	public static final String CONDITION_VALUE_POWER_SAVER_NO_LONGER_INHERITED = "inheritedOff";
	public static final String CONDITION_VALUE_POWER_SAVER_NOW_COMPLVLCTL = "clcOn";
	public static final String CONDITION_VALUE_POWER_SAVER_NO_LONGER_COMPLVLCTL = "clcOff";
	public static final String CONDITION_VALUE_SERVER_POWER_SAVE_MODE_CHANGE = "modeChange";
	// --------------------------------------------------------------------
	// Category hierarchies, listed from the most general category
	// to the most specific one.
	// --------------------------------------------------------------------
	public static final String[] CATEGORY_ADMIN_DOMAIN = { 
		MANAGED_ELEMENT, MANAGED_SYSTEM_ELEMENT, LOGICAL_ELEMENT, SYSTEM,
		ADMIN_DOMAIN };
	/**
	 * Collection hangs directly under ManagedElement, which makes it the shortest non-trivial
	 * chain at two entries.
	 */
	public static final String[] CATEGORY_COLLECTION = { 
		MANAGED_ELEMENT, COLLECTION };
	/**
	 * A computer system is a system, so this chain is CATEGORY_SYSTEM plus ComputerSystem, five
	 * entries in all.
	 */
	public static final String[] CATEGORY_COMPUTER_SYSTEM = 
		{ MANAGED_ELEMENT, MANAGED_SYSTEM_ELEMENT, LOGICAL_ELEMENT, SYSTEM, 
		COMPUTER_SYSTEM };
	public static final String[] CATEGORY_CONTROLLER = { MANAGED_ELEMENT, 
		MANAGED_SYSTEM_ELEMENT, LOGICAL_ELEMENT, LOGICAL_DEVICE, CONTROLLER };
	/**
	 * This is CATEGORY_COMPUTER_SYSTEM with HardwareControlPoint appended, six entries, which
	 * makes it the deepest hierarchy defined.
	 */
	public static final String[] CATEGORY_HARDWARE_CONTROL_POINT = { 
		MANAGED_ELEMENT, MANAGED_SYSTEM_ELEMENT, LOGICAL_ELEMENT, SYSTEM, 
		COMPUTER_SYSTEM, HARDWARE_CONTROL_POINT };
	public static final String[] CATEGORY_LOGICAL_DEVICE = { MANAGED_ELEMENT, 
		MANAGED_SYSTEM_ELEMENT, LOGICAL_ELEMENT, LOGICAL_DEVICE };
	/**
	 * The one-element chain is the root that every other hierarchy array, except CATEGORY_AEM,
	 * starts with.
	 */
	public static final String[] CATEGORY_MANAGED_ELEMENT = { MANAGED_ELEMENT };
	public static final String[] CATEGORY_MANAGED_SYSTEM_ELEMENT = { 
		MANAGED_ELEMENT, MANAGED_SYSTEM_ELEMENT };
	/**
	 * The physical branch goes through PhysicalElement instead of LogicalElement, so physical and
	 * logical categories share only the first two entries.
	 */
	public static final String[] CATEGORY_PHYSICAL_CONNECTOR = { 
		MANAGED_ELEMENT, MANAGED_SYSTEM_ELEMENT, PHYSICAL_ELEMENT, 
		PHYSICAL_CONNECTOR };
	/**
	 * This is CATEGORY_PHYSICAL_PACKAGE with PhysicalFrame appended, five entries.
	 */
	public static final String[] CATEGORY_PHYSICAL_FRAME = { 
		MANAGED_ELEMENT, MANAGED_SYSTEM_ELEMENT, PHYSICAL_ELEMENT, 
		PHYSICAL_PACKAGE, PHYSICAL_FRAME };
	public static final String[] CATEGORY_PHYSICAL_PACKAGE = { 
		MANAGED_ELEMENT, MANAGED_SYSTEM_ELEMENT, PHYSICAL_ELEMENT, 
		PHYSICAL_PACKAGE };
	/**
	 * Power sources sit under LogicalDevice beside controllers; the two chains differ only in
	 * their fifth entry.
	 */
	public static final String[] CATEGORY_POWER_SOURCE = { MANAGED_ELEMENT, 
		MANAGED_SYSTEM_ELEMENT, LOGICAL_ELEMENT, LOGICAL_DEVICE, POWER_SOURCE };
	/**
	 * This four-entry chain is the prefix shared by the admin domain, computer system and hardware
	 * control point hierarchies. The CATEGORY_AEM array that follows does not start with
	 * ManagedElement: it lists its two data-source strings in the same general-to-specific order.
	 */
	public static final String[] CATEGORY_SYSTEM = { MANAGED_ELEMENT, 
		MANAGED_SYSTEM_ELEMENT, LOGICAL_ELEMENT, SYSTEM };
	// ------------------------------------------------------
	// Custom "Hybrid" Category Definitions (Non-SMASH spec)
	// used for tagging all events of one data source
	// ------------------------------------------------------
	public static final String[] CATEGORY_AEM = { 
		IBM_SYSTEMS_DIRECTOR, AEM
	};
}
