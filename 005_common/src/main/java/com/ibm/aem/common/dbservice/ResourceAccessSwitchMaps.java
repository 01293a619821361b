/*
 * Builds two int tables that translate the ordinals of the resource-type and property-type enums
 * into fixed small integers, so that a switch can match on a constant label rather than on an
 * ordinal that shifts whenever an enum is reordered or extended. Both arrays are sized from
 * values() of their enum and then filled one entry at a time, each entry in its own try block.
 * Resource types get labels 1 to 18, and property types get 1 to 59 and 61 to 81. Any slot that no
 * entry assigns stays 0. All filling happens once, during the JVM's initialization of this class,
 * before either array can be read from outside it.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceData;

/**
 * Ordinal lookup tables used by ResourceAccess to switch over resource and property types.
 * A constant missing at runtime is skipped and keeps the value 0.
 */
class ResourceAccessSwitchMaps {

	/**
	 * Indexed by PropertyType.ordinal() and holds that constant's label, or 0. It has no
	 * initializer because the static block assigns it, and as a blank final it must be assigned
	 * there exactly once before the block completes.
	 */
	static final int[] propertyTypeMap;
	/**
	 * Indexed by ResourceType.ordinal(). The length comes from the enum as loaded at runtime, so
	 * every ordinal a caller can produce is a valid index, even if the enum holds constants this
	 * table does not name; those slots read 0. This initializer runs before the static block
	 * below, which is why the block can write into the array straight away.
	 */
	static final int[] resourceTypeMap = new int[EnergyManagedResource.ResourceType.values().length];

	static {
		// Each assignment sits in its own try so that one missing constant costs only its own
		// entry. Referring to an enum constant that the loaded enum class does not declare throws
		// NoSuchFieldError when the reference is resolved, before the store happens. Catching it
		// leaves that slot at 0 and moves on to the next entry. Any other error thrown here is not
		// caught and aborts class initialization.
		try {
			// Worked example: if BLADE_CENTER has ordinal 0 at runtime, slot 0 becomes 1, and
			// resourceTypeMap[type.ordinal()] then yields 1 for that type. If the constant moves
			// to ordinal 5, slot 5 gets the 1 instead, so the label a switch sees does not change.
			resourceTypeMap[EnergyManagedResource.ResourceType.BLADE_CENTER.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.BLADE_MODULE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.BLADE_SERVER.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.IPDU.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.IPDU_OUTLET.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.METERED_DEVICE.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.SENSOR.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.RACK_SERVER.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.SYSTEM_Z.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.COMM_AGENT.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.METERING_UNIT.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.GATEWAY.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.COOLING_UNIT.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		try {
			resourceTypeMap[EnergyManagedResource.ResourceType.UPS.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			// RACK gets 18, the highest resource label. Labels follow the literals written here,
			// not ordinal order, so a resource type added to the enum without an entry of its own
			// reads 0.
			resourceTypeMap[EnergyManagedResource.ResourceType.RACK.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		// Created only after all resource entries are filled. Sizing it from values() works the
		// same way as resourceTypeMap: any property constant not named below keeps 0 in its slot.
		propertyTypeMap = new int[ResourceData.PropertyType.values().length];
		try {
			// The location properties take labels 1 to 16 in the order they appear below.
			propertyTypeMap[ResourceData.PropertyType.LOCATION_ALTITUDE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_COUNTRY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_ADDRESS.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_BUILDING.ordinal()] = 4;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_CITY.ordinal()] = 5;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_STATE.ordinal()] = 6;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_ZIPCODE.ordinal()] = 7;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_FLOOR.ordinal()] = 8;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_ROOM_NUMBER.ordinal()] = 9;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_PHONE_NUMBER.ordinal()] = 10;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_LATITUDE.ordinal()] = 11;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_LONGITUDE.ordinal()] = 12;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_OTHER_INFO.ordinal()] = 13;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_ROW.ordinal()] = 14;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_AISLE.ordinal()] = 15;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LOCATION_DISPLACED_HEIGHT.ordinal()] = 16;
		} catch (NoSuchFieldError e) {}
		// The entries from here through EMR_BUFFERTAG take 17 to 23. As with every entry, the
		// label is the literal on its line, so reordering PropertyType changes only which slot
		// receives it, never the value itself.
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_POLLING_ACTIVE.ordinal()] = 17;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_POLLING_INTERVAL.ordinal()] = 18;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_POWER_FACTOR.ordinal()] = 19;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_LAST_POLLED.ordinal()] = 20;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_LAST_RESET.ordinal()] = 21;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_LAST_REFRESHED.ordinal()] = 22;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_BUFFERTAG.ordinal()] = 23;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.PRICE_KWH.ordinal()] = 24;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.PRICE_CURRENCY_TYPE.ordinal()] = 25;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.LABEL_POWER_IN.ordinal()] = 26;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.NOM_CPU.ordinal()] = 27;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.AUX_POWER.ordinal()] = 28;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.INPUT_STANDBY_POWER.ordinal()] = 29;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.OUTPUT_STANDBY_POWER.ordinal()] = 30;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.IPL_TIME.ordinal()] = 31;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.PROC_POWER_CYCLE_LIMIT.ordinal()] = 32;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.PROC_POWER_CYCLE_COUNT.ordinal()] = 33;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.COOLING_MULTIPLIER.ordinal()] = 34;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.AME_HANDLE.ordinal()] = 35;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.AME_MAJOR_VERSION.ordinal()] = 36;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.AME_MINOR_VERSION.ordinal()] = 37;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.AME_CONFIG_DATA.ordinal()] = 38;
		} catch (NoSuchFieldError e) {}
		// The Z_ counters take 39 to 52, and the three Z_ registers that follow take 53 to 55.
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_CAGE_COUNT.ordinal()] = 39;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_BOOK_COUNT.ordinal()] = 40;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_HEAT_UP_COUNT.ordinal()] = 41;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_HEAT_DOWN_COUNT.ordinal()] = 42;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_ENTER_CBU_COUNT.ordinal()] = 43;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_LEAVE_CBU_COUNT.ordinal()] = 44;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_FAN_HIGH_COUNT.ordinal()] = 45;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_FAN_LOW_COUNT.ordinal()] = 46;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_RECOVER_MRU_COUNT.ordinal()] = 47;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_EXPIRE_MRU_COUNT.ordinal()] = 48;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_ENTER_IML_COUNT.ordinal()] = 49;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_LEAVE_IML_COUNT.ordinal()] = 50;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_POWER_ON_COUNT.ordinal()] = 51;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_POWER_OFF_COUNT.ordinal()] = 52;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_EVENTREG.ordinal()] = 53;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_STATUSREG.ordinal()] = 54;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.Z_ERRORREG.ordinal()] = 55;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.SERVER_TYPE.ordinal()] = 56;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.CONNECTION_TYPE.ordinal()] = 57;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_SNMP_OID.ordinal()] = 58;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.EMR_UNIQUE_ID.ordinal()] = 59;
		} catch (NoSuchFieldError e) {}
		// Labels jump from 59 straight to 61 here, so no property type is given 60 and a lookup in
		// this table never returns it.
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CAP.ordinal()] = 61;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CAP_MAX.ordinal()] = 62;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CAP_MIN.ordinal()] = 63;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CAP_MAX_HOTPLUG.ordinal()] = 64;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CAP_SOFT_MIN.ordinal()] = 65;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_SAVER_ENABLED.ordinal()] = 66;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_SAVINGS_ENABLED.ordinal()] = 67;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_SAVER_OSCONTROLLED_ENABLED.ordinal()] = 68;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.PERF_BOOST_ENABLED.ordinal()] = 69;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.METERING_CAPABLE.ordinal()] = 70;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CAP_CAPABLE.ordinal()] = 71;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CAP_SOFT_CAPABLE.ordinal()] = 72;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.PERF_BOOST_CAPABLE.ordinal()] = 73;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_SAVINGS_CAPABLE.ordinal()] = 74;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_SAVER_CAPABLE.ordinal()] = 75;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_SAVER_OSCONTROLLED_CAPABLE.ordinal()] = 76;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.ALTITUDE_CAPABILITY.ordinal()] = 77;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.POWER_CYCLE_INFO_CAPABLE.ordinal()] = 78;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.SUPPORT_LEVEL.ordinal()] = 79;
		} catch (NoSuchFieldError e) {}
		try {
			propertyTypeMap[ResourceData.PropertyType.RACK_POWER_MANAGED.ordinal()] = 80;
		} catch (NoSuchFieldError e) {}
		// OUTPUT_POWER_CAPABLE gets 81, the largest property label, so every slot holds either a
		// value from 1 to 81 or 0. A Java switch over these labels sends any value without a
		// matching case, including 0, to its default branch, or past the switch if it has none.
		try {
			propertyTypeMap[ResourceData.PropertyType.OUTPUT_POWER_CAPABLE.ordinal()] = 81;
		} catch (NoSuchFieldError e) {}
	}
}
