/*
 * Collects the property names, and a few property values, used to read and write energy-management
 * data on resource instances, so all callers share one spelling for each key. The constants carry
 * no behaviour. The Java name and the stored key often differ, and only the stored key has to
 * match the data; ZHybridAccess, for example, reads access point properties through these
 * constants.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\n" + "Licensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n\n")
public interface USMIPropertyConstants {
	/**
	 * The string values are the keys actually looked up on resource instances, so changing a value
	 * changes which stored property is read or written, while renaming a constant only affects the
	 * Java source.
	 */
	public static final String USMIPROP_ACOUSTIC_MODE = "AcousticMode";
	public static final String USMIPROP_ACOUSTIC_STATE = "AcousticState";
	public static final String USMIPROP_POWER_REDUNDANCY = "PowerRedundancy";
	public static final String USMIPROP_POWER_REDUNDANCY_CAPABILITY = "PowerRedundancyCapability";
	public static final String USMIPROP_SUBSYSTEM_MANAGEMENT_CAPABILITY = "SubsystemManagementCapabilities";
	public static final String USMIPROP_AIRFLOW_CAPABILITY = "AirFlowCapabilities";
	public static final String USMIPROP_ALTITUDE_CAPABILITY = "AltitudeCapabilities";
	public static final String USMIPROP_IO_DRAWER_CAPABILITY = "IoDrawerCapabilities";
	public static final String USMIPROP_AUX_POWER = "AuxiliaryPower";
	public static final String USMIPROP_EMR_LAST_POLLED = "TimeLastMetered";
	public static final String USMIPROP_EMR_POLLING_ACTIVE = "MeteringActive";
	public static final String USMIPROP_EMR_POLLING_INTERVAL = "MeteringInterval";
	public static final String USMIPROP_INPUT_STANDBY_POWER = "InputStandbyPower";
	public static final String USMIPROP_IPL_TIME = "IPLTime";
	public static final String USMIPROP_LAST_IO_POWER = "LastIoPower";
	public static final String USMIPROP_LABEL_POWER_IN = "LabelPowerInput";
	public static final String USMIPROP_LABEL_POWER_OUT = "LabelPowerOutput";
	/**
	 * Both machine-type constants resolve to the same AssetTag key, so code that compares keys
	 * cannot tell them apart, and writing through either one writes the same property.
	 */
	public static final String USMIPROP_METERED_DEVICE_MACHTYPE = "AssetTag";
	public static final String USMIPROP_METERING_UNIT_MACHTYPE = "AssetTag";
	public static final String USMIPROP_NOM_CPU = "NominalCPUSpeed";
	public static final String USMIPROP_OUTPUT_STANDBY_POWER = "OutputStandbyPower";
	public static final String USMIPROP_POWER_CAP_STATE = "PowerCapState";
	/**
	 * The conversion-factor constant is stored under the InputCurrentType key, not under a key
	 * derived from the constant name.
	 */
	public static final String USMIPROP_POWER_CAP_CONVERSION_FACTOR = "InputCurrentType";
	public static final String USMIPROP_POWER_CAP_UNIT_OF_POWER = "UnitOfPower";
	public static final String USMIPROP_POWER_SAVER = "PowerSaver";
	public static final String USMIPROP_POWER_UTIL_MODE_CAPABILITY = "PowerUtilizationModeCapabilities";
	public static final String USMIPROP_PROC_POWER_CYCLE_COUNT = "ProcessorPowerCycleCount";
	public static final String USMIPROP_PROC_POWER_CYCLE_LIMIT = "ProcessorPowerCycleLimit";
	/**
	 * The sensor voltage constant uses InputVoltage, while USMIPROP_VOLTAGE below uses the plain
	 * Voltage key, so the two refer to different properties.
	 */
	public static final String USMIPROP_SENSOR_VOLTAGE = "InputVoltage";
	public static final String USMIPROP_SENSOR_LAST_VALUE = "CurrentReading";
	public static final String USMIPROP_SENSOR_MAX_VALUE = "MaxReadable";
	public static final String USMIPROP_UPS_BATTERY_TEMP = "BatteryTemperature";
	public static final String USMIPROP_UPS_REM_POWER_CAPACITY = "RemainingPowerPercent";
	public static final String USMIPROP_UPS_STATE = "UPSState";
	public static final String USMIPROP_UPS_BATTERY_STATUS = "BatteryStatus";
	public static final String USMIPROP_VOLTAGE = "Voltage";
	/**
	 * The cage and book counts are stored under the generic keys NodeCount and ObjectCount rather
	 * than under names that mention cages or books.
	 */
	public static final String USMIPROP_Z_CAGE_COUNT = "NodeCount";
	public static final String USMIPROP_Z_BOOK_COUNT = "ObjectCount";
	public static final String USMIPROP_USMI_SETTING_RESOURCE_TYPE = "ResourceType";
	public static final String USMIPROP_CHASSIS_TYPE = "ChassisType";
	public static final String USMIPROP_CHASSIS_SUB_TYPE = "ChassisSubType";
	public static final String USMIPROP_CHASSIS_TYPE_DESCRIPTION = "ChassisTypeDescription";
	public static final String USMIPROP_CHASSIS_PACKAGE_TYPE = "ChassisPackageType";
	public static final String USMIPROP_SERVER_ARCHITECTURE = "Architecture";
	public static final String USMIPROP_CAPABILITIES_POWER_MEASUREMENT_CAPABILITIES = "PowerMeasurementCapabilities";
	public static final String USMIPROP_NOTIFY_ON_UPS_CHANGE = "NotifyOnUPSStateChange";
	public static final String USMIPROP_RELATED_POWER_VALUES = "RelatedPowerValues";
	public static final String USMIPROP_UPS_STATE_CHANGE_CAPABLE = "UPSStateChangeCapable";

	/**
	 * Power cap limits and capping capabilities; note that the component-level control capability
	 * uses the shortened key PCapComponentControl.
	 */
	public static final String USMIPROP_POWER_CAP = "PowerCap";
	public static final String USMIPROP_POWER_CAP_MIN = "PowerCapMin";
	public static final String USMIPROP_POWER_CAP_MAX = "PowerCapMax";
	public static final String USMIPROP_POWER_CAP_HOT_PLUG_MAX = "PowerCapHotPlugMax";
	public static final String USMIPROP_POWER_CAP_SOFT_MIN = "PowerCapSoftMin";
	public static final String USMIPROP_POWER_CAP_TYPE = "PowerCapType";
	public static final String USMIPROP_POWER_CAP_UNIT = "PowerCapUnit";
	public static final String USMIPROP_POWER_CAPPING_CAPABILITIES = "PowerCappingCapabilities";
	public static final String USMIPROP_POWER_CAPPING_SOFT_CAPABILITIES = "PowerCappingSoftCapabilities";
	public static final String USMIPROP_POWER_CAPPING_COMPLVLCTL_CAPABILITIES = "PCapComponentControl";
	public static final String USMIPROP_POWER_CAPPING_READONLY_CAPABILITIES = "PowerCappingReadOnly";

	public static final String USMIPROP_PERFORMANCE_BOOST_CAPABILITIES = "PerformanceBoostCapabilities";

	public static final String USMIPROP_ALLOCATED_POWER_CAPABLE = "AllocatedPowerCapable";

	/**
	 * The AME keys hold a handle, configuration data and a version split into separate major and
	 * minor properties.
	 */
	public static final String USMIPROP_AME_HANDLE = "AmeHandle";
	public static final String USMIPROP_AME_CONFIG_DATA = "AmeConfigData";
	public static final String USMIPROP_AME_MAJOR_VERSION = "AmeMajorVersion";
	public static final String USMIPROP_AME_MINOR_VERSION = "AmeMinorVersion";

	/**
	 * PlatformType, and DisplayName further down, are generic keys that are reused here for
	 * storage blades.
	 */
	public static final String USMIPROP_STORAGE_BLADE_PLATFORM_TYPE = "PlatformType";
	/**
	 * AccessInfo and AccessType are read from remote service access point instances: ZHybridAccess
	 * compares AccessType with SNMP and REST and takes the URL from AccessInfo.
	 */
	public static final String USMIPROP_RSAP_ACCESSINFO = "AccessInfo";
	public static final String USMIPROP_RSAP_ACCESSTYPE = "AccessType";

	public static final String USMIPROP_STORAGE_BLADE_NAME = "DisplayName";
	public static final String USMIPROP_PHY_PACK_GUID = "PackageGUID";
	public static final String USMIPROP_MANAGEMENT_CONTROLLER_UUID = "SystemBoardUUID";
	/**
	 * Slot numbers are stored under the bare key Number.
	 */
	public static final String USMIPROP_SLOT_NUMBER = "Number";
	public static final String USMIPROP_RSAP_ACCESSSTATE = "AccessState";
	/**
	 * Unlike its neighbours, this is a property value, not a key: it is the AccessState value
	 * Unlocked.
	 */
	public static final String USMIPROP_RSAP_ACCESSSTATE_VALUE = "Unlocked";

	/**
	 * This property is deprecated.
	 */
	@Deprecated
	public static final String USMIPROP_POWER_CAP_ENABLED = "PowerCappingEnabled";

	/**
	 * The zManager constant that follows is a value of the PlatformManagerType key, not a key
	 * itself.
	 */
	public static final String USMIPROP_PLATFORM_MANAGER_TYPE =	"PlatformManagerType";
	public static final String USMIPROP_VALUE_PLATFORM_MANAGER_ZMANAGER = "zManager";
	public static final String USMIPROP_EXPRESSION = "Expression";

}
