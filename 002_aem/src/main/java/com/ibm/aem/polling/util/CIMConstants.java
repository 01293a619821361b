/*
 * Collects, as compile-time constants of one interface, the strings and integer codes used to
 * address a CIM server: namespace paths, class and association names, property and method-argument
 * names, method names, metric definition names and unit strings, plus integer state, type and mode
 * codes and an HTTP timeout. The interface has no methods and no mutable state; other code shares
 * the values by naming the fields or by implementing the interface. Each field is a static final
 * literal, so the compiler copies its value into every class that reads it, and a changed value
 * reaches only the classes that are recompiled. Several fields under different names hold
 * identical values, and several integer groups reuse the same numbers.
 */
package com.ibm.aem.polling.util;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * CIMConstants defines the CIM constants including Namespace, Classes,
 * Associations and Return Value
 */
@Copyright("\n\nLicensed Materials - Property of Sample Vendor Inc.\n\n(C) Copyright Sample Vendor Inc. 2010, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Inc.\n\n\n")
public abstract interface CIMConstants {


    // CIM NAMESPACE
    public static final String CIM_NAMESPACE = "root/cim";

    // CIM V2 NAMESPACE
    public static final String CIM_NAMESPACE_V2 = "root/cimv2";

    // Remote namespace
    public static final String IBM_NAMESPACE = "root/ibmsd_remote";

    // Local namespace
    public static final String IBM_NAMESPACE_V7 = "root/ibmsd";

    // CIM INTEROP NAMESPACE
    public static final String CIM_NAMESPACE_INTEROP = "root/interop";

    // CIM Classes
    public static final String CIM_COMPUTER_SYSTEM = "CIM_ComputerSystem";
    public static final String CIM_OPERATING_SYSTEM = "CIM_OperatingSystem";
    public static final String CIM_PHYSICAL_PACKAGE = "CIM_PhysicalPackage";
    public static final String CIM_REGISTERED_PROFILE = "CIM_RegisteredProfile";
    /**
     * Plain String.equals is case-sensitive, so the mixed-case FipS_ prefix in these class names
     * must be kept exactly as written for comparisons to match.
     */
    public static final String FIPS_PUMSERVICE = "FipS_PUMService";
    public static final String FIPS_METRIC_SERVICE = "FipS_PowerMetricService";
    public static final String FIPS_CEC = "FipS_CEC";
    public static final String FIPS_CEC_DRAWER = "FipS_CECDrawer";
    public static final String FIPS_CEC_POWERALLOCATION_SETTINGDATA = "FipS_PowerAllocationSettingData";
    public static final String FIPS_POWERALLOCATION_CAPABILITIES = "FipS_PowerAllocationCapabilities";
    public static final String FIPS_BLADE_PACKAGE = "FipS_BladePackage";

    // CIM Association
    public static final String CIM_HOSTED_SERVICE = "CIM_HostedService";
    public static final String CIM_SERVICE_AFFECTS_ELEMENT = "CIM_ServiceAffectsElement";
    public static final String CIM_ASS_POWERMANAGEMENT_SERVICE = "CIM_AssociatedPowerManagementService";
    public static final String CIM_POWERMANAGEMENT_SERVICE = "CIM_PowerManagementService";
    /**
     * The field name starts with CIM_ but the value is an IBMP_ class, so code that selects a
     * class through this field queries that class, not the one on the line above.
     */
    public static final String CIM_IBM_POWERMANAGEMENT_SERVICE = "IBMP_PowerManagementService";
    public static final String CIM_POWER_UTILIZATION_MANAGEMENT_SERVICE = "CIM_PowerUtilizationManagementService";
    public static final String CIM_TIME_SERVICE = "CIM_TimeService";

    /**
     * These three fields carry a CIM_ name prefix but resolve to FipS_ metric definition classes;
     * only the value, not the field name, is sent to the server.
     */
    public static final String CIM_POWER_METRIC_DEFINITION = "FipS_PowerMetricDefinition";
    public static final String CIM_CPU_METRIC_DEFINITION = "FipS_CPUUsageMetricDefinition";
    public static final String CIM_THERMAL_METRIC_DEFINITION = "FipS_ThermalMetricDefinition";

    public static final String CIM_ELEMENT_CAPABILITIES = "CIM_ElementCapabilities";
    public static final String CIM_POWERMANAGEMENT_CAPABILITIES = "CIM_PowerManagementCapabilities";
    public static final String CIM_POWERUTILIZATION_MANAGEMENT_CAPABILITIES = "CIM_PowerUtilizationManagementCapabilities";
    public static final String CIM_METRIC_TYPE_SIMPLE_FUNCTION_STRING = "SimpleFunction";

    public static final String CIM_SETTINGS_DEFINE_STATE = "CIM_SettingsDefineState";

    /**
     * Unit strings are matched as literal text, so spacing counts: this one has spaces around the
     * asterisk while the milliwatt string further down has none. A reading in this unit is tenths
     * of a watt, so 1234 means 123.4 W.
     */
    public static final String CIM_POWER_UNIT_DECIWATT = "watts * 10^-1";
    /**
     * This and the third thermal unit below both mean hundredths of a degree, so 2550 reads as
     * 25.50 °C, yet the two strings differ and each matches only its own wording; the middle unit
     * is whole degrees, so 25 reads as 25 °C.
     */
    public static final String CIM_THERMAL_UNIT_FSP = "Hundredths of Degrees C";
    public static final String CIM_THERMAL_UNIT_IMM = "degree celsius";
    public static final String CIM_THERMAL_UNIT_CMM = "degree celsius / 100";

    // Power capping enabled state
    public static final int POWER_CAPPING_ENABLED = 2;

    // Metric types
    public static final int SOFT_POWER_CAP = 1;
    /**
     * The metric type codes here are 1 and 2, then 3, 4 and 6 below, plus two high codes. The same
     * integers recur in other groups (2 is also MINIMUM_SIMPLE_TYPE and POWER_SAVER_NONE), so a
     * code only has meaning against constants of its own group.
     */
    public static final int AUXILIARY_POWER = 2;

    /**
     * 32768 is 2^15 and 32769 the next value, far above the small codes 1 to 6; 32768 is also
     * POWER_SAVER_DYNAMIC_FAVOR_PERF, which is one more reason to compare a code only within its
     * own group.
     */
    public static final int MAXTURBO_POWER_CAP = 32768;
    public static final int MINTURBO_POWER_CAP = 32769;

    public static final int MIN_GUARANTEED_CAP = 3;
    public static final int MAX_POWER_CAP = 4;
    public static final int POWER_CAP = 6;
    // Simple metric function types
    public static final int MINIMUM_SIMPLE_TYPE = 2;
    /**
     * Minimum, maximum and average take the consecutive codes 2, 3 and 4.
     */
    public static final int MAXIMUM_SIMPLE_TYPE = 3;
    public static final int AVERAGE_SIMPLE_TYPE = 4;

    // Input power metric definition names
    public static final String FSP_BLADE_OR_DRAWER_INPUT_POWER_DEFINITION = "DMTF:Generic Input Power";
    /**
     * This string is identical to CIM_POWER_SUPPLY_INPUT_METRIC_DEFINITION further down, and the
     * blade or drawer name above matches neither, so a lookup keyed on either of those two fields
     * finds the same definition.
     */
    public static final String FSP_STANDALONE_INPUT_POWER_DEFINITION = "DMTF:Power Supply Input Power";

    // CMM buffered data period
    public static final int CMM_BUFFER_DATA_MINS = 60;

    /**
     * The minutes, hours and seconds fields describe one buffered span in three units: 1 hour = 60
     * minutes = 60 × 60 = 3600 seconds. They are independent literals, so changing the period
     * means editing all three to keep them in step.
     */
    public static final int CMM_BUFFER_DATA_HOURS = 1;

    public static final int CMM_BUFFER_DATA_SECONDS = 3600;

    // StandAlone CIM Classes
    public static final String IBM_COMPUTERSYSTEM = "IBM_ComputerSystem";
    public static final String IBM_MGMTCONTROLLER = "IBM_ManagementController";
    public static final String CIM_COMPUTERSYSTEM_PACKAGE = "CIM_ComputerSystemPackage";
    public static final String CIM_CHASSIS = "CIM_Chassis";
    public static final String IBM_CHASSIS = "IBM_Chassis";
    public static final String IBM_PXUPLANAR = "IBM_PXUPlanar";
    public static final String IBM_SMEBACKPLANE = "IBM_SMEBackplane";

    public static final String CIM_METRIC_SERVICE = "CIM_MetricService";
    public static final String CIM_BASE_METRIC_DEFINITION = "CIM_BaseMetricDefinition";
    public static final String CIM_AGGREGATION_METRIC_DEFINITION = "CIM_AggregationMetricDefinition";

    /**
     * Same value as CIM_POWER_ALLOCATION_SETTING_DATA further down; the two fields are separate,
     * so editing one value does not carry over to the other.
     */
    public static final String CIM_POWERALLOCATION_SETTINGDATA = "CIM_PowerAllocationSettingData";

    public static final String CIM_POWER_ALLOCATION_SETTING_SOFT_POWER_CAPPING = "MinWhenOnSoft";
    // Nominal CPU rating for IMM
    public static final String NOMINAL_CPU_FOR_IMM = "NominalCPURating";

    // Power supply metric definition name
    public static final String POWER_METRIC_DEFINITION_NAME_SUBSTRING = "DMTF:Power Supply";
    // Temperature Metric
    public static final String THERMAL_METRIC_DEFINITION_NAME_SUBSTRING = "AirTemp";

    // Metric value retrieval results
    public static final int GET_METRIC_VALUE_ERROR = 2;
    /**
     * Success is 0 and the error code is 2; CIM_RETURN_SUCCESS is also 0, so the two success
     * values coincide.
     */
    public static final int GET_METRIC_VALUE_SUCCESS = 0;

    // Power saver modes
    public static final int POWER_SAVER_NONE = 2;
    /**
     * The power saver codes are not in value order: none is 2, dynamic favouring power is 3,
     * static is 4 and dynamic favouring performance is 32768.
     */
    public static final int POWER_SAVER_STATIC = 4;
    public static final int POWER_SAVER_DYNAMIC_FAVOR_POWER = 3;
    public static final int POWER_SAVER_DYNAMIC_FAVOR_PERF = 32768;
    /**
     * -1 lies outside every mode code above, so it can mark a mode that has not been read yet
     * without colliding with a real mode.
     */
    public static final int UNINITIALIZED_MODE = -1;

    public static final String CIM_ARG_NAME = "Name";
    /**
     * Unlike the other property names this one is lower case; Java string comparison is
     * case-sensitive, so it has to stay as written.
     */
    public static final String CIM_ARG_INSTACE_OID = "oid";
    public static final String CIM_ARG_INSTANCE_ID = "InstanceID";
    // Identify Purpose for Power Capping
    public static final String CIM_ARG_OTHERSETTING_PURPOSE = "OtherSettingPurpose";
    // CIM_Arguments for Metric Definition
    public static final String CIM_ARG_METRIC_DEFINITION_ID = "Id";
    /**
     * CIM_ARG_NAME and this field both hold "Name"; they are separate fields with one value.
     */
    public static final String CIM_ARG_METRIC_DEFINITION_NAME = "Name";
    public static final String CIM_ARG_METRIC_TYPE = "MetricType";
    public static final String CIM_ARG_MEASURED_ELEMENT_NAME = "MeasuredElementName";

    // CIM_Arguments for computer System
    public static final String CIM_ARG_ELEMENT_NAME = "ElementName";

    // CIM_Arguments for Power Management
    // Used by:CIM_PowerManagementCapabilities;
    // CIM_PowerManagementService;FpiS_PowerManagementService;CIM_ComputerSystem
    public static final String CIM_ARG_DURATION = "Duration";
    public static final String CIM_ARG_POWER_STATE = "PowerState";
    public static final String CIM_ARG_MANAGED_ELEMENT = "ManagedElement";

    // CIM_Arguments for Time Service
    public static final String CIM_ARG_TIME = "Time";
    public static final String CIM_ARG_TIMEOUT_PERIOD = "TimeoutPeriod";
    public static final String CIM_ARG_TIMESTAMP = "TimeStamp";

    // CIM_Arguments for ALLOCATION_CAPABILITIES;
    public static final String CIM_ARG_LIMIT = "Limit";
    public static final String CIM_ARG_ALLOCATION_UNIT = "AllocationUnits";

    // CIM_Arguments for Processor
    public static final String CIM_ARG_PROCESSOR_CPU_SPEED = "ProcessorNominalClockSpeed";

    // CIM_Arguments for Aux Power
    public static final String CIM_ARG_AUXILIARY_POWER = "StandbyPowerUtilization";

    // CIM_Arguments for IPL Time
    public static final String CIM_ARG_IPL_TIME = "AverageTimeToIPL";

    public static final String CIM_ARG_ENABLED_STATE = "EnabledState";

    // CIM_Arguments for method
    public static final String CIM_ARG_UNITS = "Units";

    // CIM_Arguments for method for power cap
    public static final String CIM_ARG_PROGRAMMIC_UNITS = "ProgrammaticUnits";
    public static final String CIM_ARG_POWER_TRANSITIONS_NUM = "NumberOfPowerTransitions";

    public static final String CIM_ARG_METRIC_VALUE = "MetricValue";

    public static final String CIM_ARG_POWER_UTILIZATION_MODE = "PowerUtilizationMode";

    public static final String CIM_ARG_TOTAL_INPUT_POWER = "TotalInputPower";
    public static final String CIM_ARG_TOTAL_OUTPUT_POWER = "TotalOutputPower";

    public static final String CIM_ARG_POWER_ALLOCATION_SETTING_PURPOSE = "PowerAllocationSettingPurpose";

    public static final String CIM_ARG_WARRANTIED_POWERCYCLE_NUM = "NumberOfWarrantiedPowerTransitions";
    public static final String CIM_ARG_POWERUTILIZATION_MODESUPPORTED = "PowerUtilizationModesSupported";
    public static final String CIM_ARG_POWER_ALLOCATION_SETTINGS = "PowerAllocationSettings";

    /**
     * Same value as CIM_ARG_OTHER_IDENTIFY_INFO further down.
     */
    public static final String CIM_ARG_OTHER_IDENTIFYING_INFO = "OtherIdentifyingInfo";

    /**
     * The current, minimum and maximum power-cap element names differ only in the word before
     * "Power Cap", and the current one is not a prefix of the others, so they are told apart by
     * comparing the whole string.
     */
    public static final String CIM_ARG_POWERCAPDATA_ELEMENTNAME = "IBM:Blade Enclosure Current Power Cap";
    public static final String CIM_ARG_MINIMUM_POWERCAPDATA_ELEMENTNAME = "IBM:Blade Enclosure Minimum Power Cap";
    public static final String CIM_ARG_MAXIMUM_POWERCAPDATA_ELEMENTNAME = "IBM:Blade Enclosure Maximum Power Cap";

    public static final String CIM_REGISTERED_NAME = "RegisteredName";

    // UPS status arguments
    public static final String CIM_ARG_UPS_EXISTENCE = "UPSExistenceInfo";
    public static final String CIM_ARG_UPS_STATE = "UPSStateInfo";
    public static final String CIM_ARG_UPS_BATTERY_STATUS = "BatteryStatusInfo";
    public static final String CIM_METHOD_UPDATE_UPS_STATUS = "UpdateUPSStatus";

    // CIM_RETURN_VALUES
    public static final int CIM_RETURN_SUCCESS = 0;

    // CIM_METHOD_ARGUMENT for Time service method ManageTime
    public static final String CIM_ARG_GET_REQUEST = "GetRequest";
    public static final String CIM_ARG_TIME_DATA = "TimeData";

    public static final String CIM_ARG_CHASSISTYPEDES = "ChassisTypeDescription";

    // Chassis type description of an expansion chassis
    public static final String CIM_EXPANSION_CHASSISTYPEDES_VAL = "Expansion Chassis";

    // CIM Method Names
    public static final String CIM_METHOD_POWERSTATE_CHANGE = "RequestPowerStateChange";

    public static final String CIM_METHOD_POWER_METRIC_VALUE = "GetMetricValuesSinceTimestamp";

    public static final String CIM_METHOD_POWER_CAP_SETTINGS = "ApplyPowerAllocationSettings";

    public static final String CIM_METHOD_MANAGE_TIME = "ManageTime";

    /**
     * IBMSD Classes
     */

    public static final String IBMSD_EXPANSION_PHYSICAL_PACKAGE = "IBMSD_ExpansionModule";
    /**
     * Antecedent and Dependent, and GroupComponent and PartComponent, are the standard CIM
     * reference-property names for the two ends of a dependency and of a component association.
     */
    public static final String CIM_ARG_ANTECEDENT = "Antecedent";
    public static final String CIM_ARG_DEPENDENT = "Dependent";
    public static final String CIM_ARG_SETTINGDATA = "SettingData";
    public static final String CIM_ARG_GROUP_COMPONENT = "GroupComponent";
    public static final String CIM_ARG_PART_COMPONENT = "PartComponent";
    public static final String CIM_ARG_NUMBER = "Number";
    public static final String CIM_ADMIN_DOMAIN = "CIM_AdminDomain";

    public static final String IBMSD_CMM_COMPUTER_SYSTEM = "IBMSD_CMMComputerSystem";
    public static final String IBMSD_IOMODULE_COMPUTER_SYSTEM = "IBMSD_IOModuleComputerSystem";
    public static final String IBMSD_IOMODULE_PHY_PKG = "IBMSD_IOModulePhysicalPackage";
    public static final String IBMSD_MODULAR_COMPUTER_SYSTEM = "IBMSD_ModularComputerSystem";
    /**
     * Same value as MODULAR_POWER_DOMAIN further down.
     */
    public static final String IBMSD_MODULAR_POWER_DOMAIN = "IBMSD_ModularPowerDomain";
    /**
     * The field name mentions CMM, but the value is the general IBMSD_Chassis class.
     */
    public static final String IBMSD_CMM_CHASSIS = "IBMSD_Chassis";
    public static final String IBMSD_MOD_CS_PKG = "IBMSD_ModularComputerSystemPackage";
    public static final String IBMSD_AGG_POWER_METRIC_DEFINITION = "IBMSD_AggregationMetricDefinition";
    public static final String IBMSD_POWER_METRIC_SERVICE = "IBMSD_PowerMetricService";

    /**
     * Constants for CMM
     */
    public static final String IBMSD_CMM_POWER_MANAGEMENT_SERVICE = "IBMSD_CMMPowerManagementService";
    // associations
    public static final String IBMSD_PACKAGE_IN_SLOT = "CIM_PackageInSlot";

    // blade capabilities
    public static final String IBMSD_BLADE_ALLOCATION_CAPABILITIES = "IBMSD_BladeAllocationCapabilities";

    // temperature metrics
    public static final String CIM_INLET_AIR_TEMP_CMM = "IBM:Inlet Air Temperature";
    /**
     * These two hold the same strings as CIM_INLET_AIR_TEMP_FOR_CMM and
     * CIM_EXHAUST_AIR_TEMP_FOR_CMM further down.
     */
    public static final String CIM_EXHAUST_AIR_TEMP_CMM = "IBM:Outlet Air Temperature";
    // power domain metrics
    public static final String CIM_COOLING_SUBSYSTEM_DEFINITION = "IBM:Cooling Subsystem Power";
    public static final String CIM_BLADE_SUBSYSTEM_DEFINITION = "IBM:Blade Subsystem Power";
    public static final String CIM_SWITCH_SUBSYSTEM_DEFINITION = "IBM:Switch Subsystem Power";

    // properties
    public static final String CMM_ARG_ALLOCATED_POWER = "AllocatedOutputPower";
    public static final String CMM_ARG_REMAINING_POWER = "RemainingOutputPower";

    /**
     * Constants for CMM slots, modules and domains
     */
    public static final String CIM_SYSTEM_DEVIDE = "CIM_SystemDevice";
    /**
     * This value, IBMSD_POWER_SUPPLY and CIM_POWER_SUPPLY further down are three distinct
     * power-supply class names, and each must be queried by its own name.
     */
    public static final String IBM_POWER_SUPPLY = "IBM_PowerSupply";
    public static final String IBMSD_SLOT = "IBMSD_Slot";
    public static final String IBMSD_SLOT_MIN_ALLOCATED_POWER = "MinimumAllocatedPower";
    public static final String IBMSD_SLOT_MAX_ALLOCATED_POWER = "MaximumAllocatedPower";
    public static final String IBMSD_CHASSIS_MIDPLANE_CARD = "IBMSD_ChassisMidplaneCard";
    public static final String CIM_SYSTEM_COMPONENT = "CIM_SystemComponent";
    public static final String IBMSD_IOMODULE_CS_PKG = "IBMSD_IOModuleComputerSystemPackage";
    /**
     * The field name mentions CMM and blades, but the value is the plain IBMSD_ComputerSystem
     * class.
     */
    public static final String CMM_BLADE_COMPUTER_SYSTEM = "IBMSD_ComputerSystem";
    public static final String IBMSD_BLADE_SLOT = "IBMSD_BladeSlot";
    /**
     * Same value as CIM_SETTINGS_DEFINE_CAPABILITIES further down.
     */
    public static final String CIM_SETTING_DEFINE_CAPABILITIES = "CIM_SettingsDefineCapabilities";

    public static final String MODULAR_POWER_DOMAIN = "IBMSD_ModularPowerDomain";
    public static final String MODULAR_COOLING_DOMAIN = "IBMSD_ModularCoolingDomain";

    // CMM system processor
    public static final String IBMSD_SYSTEM_PROCESSOR = "IBMSD_SPComputerSystem";

    public static final String CMM_ARG_ACOUSTIC_MODE = "AcousticMode";
    public static final String CMM_ARG_ACOUSTIC_STATE = "AcousticState";

    /**
     * Equal to POWER_CAPPING_ENABLED; both use 2 as the enabled-state code.
     */
    public static final int CMM_ENABLED_STATE = 2;
    public static final String CIM_COOLING_SUBSYSTEM_AIR_FLOW_DEFINITION = "IBM:Cooling Subsystem Air Flow";
    public static final String FAN_MODULE_POWER = "IBM:Fan Power";
    public static final String POWER_MODULE_INPUT_POWER = "IBM:Power Supply Input Power";
    public static final String POWER_MODULE_OUTPUT_POWER = "IBM:Power Supply Output Power";

    /**
     * Holds the same string as FAN_MODULE_POWER above, so both fields name the same definition.
     */
    public static final String POWER_MODULE_FAN_POWER = "IBM:Fan Power";
    public static final String SWITCH_MODULE_POWER = "IBM:Switch Module Power";
    /**
     * These two match CIM_SYSTEM_INPUT_POWER_METRIC_DEFINITION and
     * CIM_SYSTEM_OUTPUT_POWER_METRIC_DEFINITION below exactly.
     */
    public static final String POWER_SUBSYSTEM_INPUT_POWER = "DMTF:System Input Power";
    public static final String POWER_SUBSYSTEM_OUTPUT_POWER = "DMTF:System Output Power";

    // System x metric definitions
    public static final String CIM_POWER_SUPPLY_INPUT_METRIC_DEFINITION = "DMTF:Power Supply Input Power";
    /**
     * Both power-supply definition names begin with POWER_METRIC_DEFINITION_NAME_SUBSTRING
     * ("DMTF:Power Supply"), so a test on that substring matches the input and the output
     * definition alike.
     */
    public static final String CIM_POWER_SUPPLY_OUTPUT_METRIC_DEFINITION = "DMTF:Power Supply Output Power";
    public static final String CIM_CPU_SPEED_METRIC_DEFINITION = "IBM:Effective CPU Speed";
    /**
     * Unlike the prefixed names above, the IMM names here and below carry no colon-separated
     * prefix.
     */
    public static final String CIM_AVG_CPU_SPEED_METRIC_DEFINITION_FOR_IMM = "Average Effective CPU Speed";

    /**
     * Both of these contain THERMAL_METRIC_DEFINITION_NAME_SUBSTRING ("AirTemp"), while the IMM
     * and CMM names below write "Air Temperature" with a space and do not contain it.
     */
    public static final String CIM_INLET_AIR_TEMP = "IBM:InletAirTemp";
    public static final String CIM_EXHAUST_AIR_TEMP = "IBM:ExhaustAirTemp";

    /**
     * The expansion name and the numbered left and right names below all contain this string, so a
     * contains or startsWith test also matches them; only an exact comparison selects this one
     * alone.
     */
    public static final String CIM_INLET_AIR_TEMP_FOR_IMM = "Inlet Air Temperature";

    public static final String CIM_INLET_AIR_TEMP_FOR_XBLADE_EXPANSION = "Expansion Inlet Air Temperature";

    /**
     * Left and right differ only in the trailing " 1" or " 2" after the plain inlet name.
     */
    public static final String CIM_LEFT_INLET_AIR_TEMP_FOR_IMM = "Inlet Air Temperature 1";
    public static final String CIM_RIGHT_INLET_AIR_TEMP_FOR_IMM = "Inlet Air Temperature 2";
    public static final String CIM_EXHAUST_AIR_TEMP_FOR_IMM = "Outlet Air Temperature";

    public static final String CIM_INLET_AIR_TEMP_FOR_CMM = "IBM:Inlet Air Temperature";
    public static final String CIM_EXHAUST_AIR_TEMP_FOR_CMM = "IBM:Outlet Air Temperature";

    public static final String CIM_SYSTEM_INPUT_POWER_METRIC_DEFINITION = "DMTF:System Input Power";
    public static final String CIM_SYSTEM_OUTPUT_POWER_METRIC_DEFINITION = "DMTF:System Output Power";

    public static final String CIM_SYSTEM_MAX_INPUT_METRIC_DEFINITION_FOR_IMM = "Maximum System Input Power";
    public static final String CIM_SYSTEM_AVG_INPUT_METRIC_DEFINITION_FOR_IMM = "Average System Input Power";
    public static final String CIM_SYSTEM_MAX_OUTPUT_METRIC_DEFINITION_FOR_IMM = "Maximum System Output Power";
    public static final String CIM_SYSTEM_AVG_OUTPUT_METRIC_DEFINITION_FOR_IMM = "Average System Output Power";

    public static final String ASSO_CIM_METRIC_FOR_ME = "CIM_MetricForME";
    /**
     * CIM_SYSTEMDEVICE, CIM_SYSTEM_DEVICE and CIM_SYSTEM_DEVIDE above all hold "CIM_SystemDevice".
     */
    public static final String CIM_SYSTEMDEVICE = "CIM_SystemDevice";
    public static final String CIM_SYSTEM_DEVICE = "CIM_SystemDevice";
    public static final String CIM_SETTINGS_DEFINE_CAPABILITIES = "CIM_SettingsDefineCapabilities";
    public static final String CIM_ALLOCATION_CAPABILITIES = "CIM_AllocationCapabilities";
    public static final String CIM_POWER_ALLOCATION_SETTING_DATA = "CIM_PowerAllocationSettingData";
    public static final String CIM_FAN = "CIM_Fan";

    public static final String CIM_SLOT = "CIM_Slot";
    public static final String CIM_SLOT_TAG = "Tag";

    /**
     * A colon is not a regular-expression metacharacter, so if this is passed to String.split it
     * splits on literal colons, turning "a:b:c" into three parts.
     */
    public static final String CIM_SLOT_TAG_SPLIT = ":";

    public static final String CIM_SLOT_NAME_SUBSTRING = "nodebay";
    /**
     * ":fanslot" contains ":fan" and ":iomoduleslot" contains ":iomodule", so a contains test for
     * the shorter string alone also matches slot tags and cannot tell a device from its slot.
     */
    public static final String CIM_FAN_DEVICEID_SUBSTRING = ":fan";
    public static final String CIM_FAN_SLOT_TAG_SUBSTRING = ":fanslot";
    public static final String CIM_IOMODULE_DEVICEID_SUBSTRING = ":iomodule";
    public static final String CIM_IOMODULE_SLOT_TAG_SUBSTRING = ":iomoduleslot";
    public static final String CIM_POWERSUPPLY_DEVICEID_SUBSTRING = ":powersupply";

    public static final String CIM_DEVICEID = "DeviceID";
    public static final String CIM_DEVICEID_SLOTNUMBER_PREFIX = "0";
    public static final String IBMSD_POWER_SUPPLY = "IBMSD_PowerSupply";
    /**
     * A value of 1500 in this unit is 1.5 W, while the same 1500 in the deciwatt unit above is
     * 150.0 W.
     */
    public static final String CIM_POWER_UNIT_MILLI_WATTS = "watts*10^-3";
    public static final String CIM_POWER_UNIT_WATTS = "watts";

    // UPS notification profile
    public static final String CIM_UPS_NOTIFY_PROFILE = "IBM Non-standard UPS Interface";

    // Power supply class
    public static final String CIM_POWER_SUPPLY = "CIM_PowerSupply";

    /**
     * IBMSD POWER UTILIZATION MANAGEMENT SERVICE CIM
     */
    public static final String IBMSD_PUM_SERVICE_AFFECTS_POWER_DOMAIN = "IBMSD_PowerUtilizationManagementServiceAffectsPowerDomain";
    public static final String IBMSD_PUM_SERVICE_AFFECTS_BLADE_SERVER = "IBMSD_PowerUtilizationManagementServiceAffectsBladeComputerSystem";
    public static final String IBMSD_POWER_DOMAIN_PUM_SERVICE = "IBMSD_PowerDomainPowerUtilizationManagementService";
    public static final String CIM_ARG_POWER_REDUNDANCY_MODE = "PowerRedundancyMode";
    /**
     * Same value as CIM_ARG_OTHER_IDENTIFYING_INFO above; in the CIM schema, entries of
     * IdentifyingDescriptions describe the entries of OtherIdentifyingInfo at the same index.
     */
    public static final String CIM_ARG_OTHER_IDENTIFY_INFO = "OtherIdentifyingInfo";
    public static final String CIM_ARG_IDENTIFY_DESCRIPTION = "IdentifyingDescriptions";
    public static final String CIM_GUID = "CIM:GUID";

    /**
     * Holds the same association name as IBMSD_PUM_SERVICE_AFFECTS_BLADE_SERVER above.
     */
    public static final String IBMSD_PUM_SERVICE_AFFECTS_BLADE = "IBMSD_PowerUtilizationManagementServiceAffectsBladeComputerSystem";
    public static final String IBMSD_BLADE_PUM_SERVICE = "IBMSD_BladePowerUtilizationManagementService";

    public static final String CIM_CONTAINER_REL = "CIM_Container";

    // CIM Retrieval HTTP Connection TimeOut Variables in Millisecond
    public static final int HTTP_CONNECTION_TIME_OUT = 60000;
}
