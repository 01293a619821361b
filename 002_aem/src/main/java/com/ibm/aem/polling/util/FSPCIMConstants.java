package com.ibm.aem.polling.util;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Shared names and codes for talking to the FSP over CIM: namespaces, class names, argument keys
 * and method names. Changing a string changes what is asked of the provider, so each must match
 * the provider exactly.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n") //$NON-NLS-1$
public interface FSPCIMConstants {

    /**
     * CIM namespace
     */
    static final String CIM_NAMESPACE = "root/cim"; //$NON-NLS-1$

    /**
     * CIM namespace - CIM version 2
     */
    static final String CIM_NAMESPACE_V2 = "root/cimv2"; //$NON-NLS-1$

    /**
     * IBM Specific CIM namespace
     */
    static final String IBM_NAMESPACE = "root/ibmsd_remote"; //$NON-NLS-1$

    /**
     * IBM Specific CIM namespace - version 7
     */
    static final String IBM_NAMESPACE_V7 = "root/ibmsd"; //$NON-NLS-1$

    /**
     * Specifies the CIM_ComputerSystem class name
     */
    static final String CIM_COMPUTER_SYSTEM = "CIM_ComputerSystem"; //$NON-NLS-1$

    /**
     * Specifies the CIM_OperatingSystem class name
     */
    static final String CIM_OPERATING_SYSTEM = "CIM_OperatingSystem"; //$NON-NLS-1$

    /**
     * Specifies the PhysicalPackage class name
     */
    static final String PHYSICAL_PKG_CLASSNAME = "CIM_PhysicalPackage"; //$NON-NLS-1$

    /**
     * FSP power utilization and metrics manager service class name
     */
    static final String FIPS_PUMSERVICE = "FipS_PUMService"; //$NON-NLS-1$

    /**
     * Identifies the type of the service and its affecting on the element (ie. service manage the element)
     */
    static final String CIM_SERVICE_AFFECTS_ELEMENT = "CIM_ServiceAffectsElement"; //$NON-NLS-1$

    /**
     * FSP - power and metrics service class name
     */
    static final String FIPS_METRIC_SERVICE = "FipS_PowerMetricService"; //$NON-NLS-1$

    /**
     * FSP - Computer System class name
     */
    static final String FIPS_CEC = "FipS_CEC"; //$NON-NLS-1$

    /**
     * FSP - Computer System blade package
     */
    static final String FIPS_BLADE_PACKAGE = "FipS_BladePackage"; //$NON-NLS-1$

    /**
     * Delineates the association and the associated management power service is the same object as scoping computer
     * system.
     */
    static final String CIM_ASS_POWERMANAGEMENT_SERVICE = "CIM_AssociatedPowerManagementService"; //$NON-NLS-1$

    /**
     * Class name of the power management service reached through
     * CIM_AssociatedPowerManagementService.
     */
    static final String CIM_POWERMANAGEMENT_SERVICE = "CIM_PowerManagementService"; //$NON-NLS-1$

    /**
     * FSP - power utilization management service class name
     */
    static final String CIM_POWER_UTILIZATION_MANAGEMENT_SERVICE = "CIM_PowerUtilizationManagementService"; //$NON-NLS-1$

    /**
     * DMTF - CIM - power metric definition class name
     */
    static final String CIM_POWER_METRIC_DEFINITION = "FipS_PowerMetricDefinition"; //$NON-NLS-1$

    /**
     * DMTF - CIM - CPU usage metric definition class name
     */
    static final String CIM_CPU_METRIC_DEFINITION = "FipS_CPUUsageMetricDefinition"; //$NON-NLS-1$

    /**
     * DMTF - CIM - temperature metric definition class name
     */
    static final String CIM_THERMAL_METRIC_DEFINITION = "FipS_ThermalMetricDefinition"; //$NON-NLS-1$

    /* Metric definition names */
    static final String CIM_INPUT_METRIC_DEFINITION_NAME = "DMTF:Power Supply Input Power"; //$NON-NLS-1$

    /**
     * Metric definition names are matched against the Name argument of a definition, so the prefix
     * and spacing are part of the value.
     */
    static final String CIM_OUTPUT_METRIC_DEFINITION_NAME = "DMTF:Power Supply Output Power"; //$NON-NLS-1$

    /**
     * Unlike the DMTF power names above, this name and the two temperature names carry an IBM
     * prefix.
     */
    static final String CIM_CPU_METRIC_DEFINITION_NAME = "IBM:Effective CPU Speed"; //$NON-NLS-1$

    /**
     * The inlet and exhaust names have no spaces, unlike the power and CPU names.
     */
    static final String CIM_INLET_AIR_TEMP_NAME = "IBM:InletAirTemp"; //$NON-NLS-1$

    static final String CIM_EXHAUST_AIR_TEMP_NAME = "IBM:ExhaustAirTemp"; //$NON-NLS-1$

    /**
     * Association used to reach the capabilities classes below from a managed element.
     */
    static final String CIM_ELEMENT_CAPABILITIES = "CIM_ElementCapabilities"; //$NON-NLS-1$

    /**
     * Capabilities class that goes with CIM_PowerManagementService.
     */
    static final String CIM_POWERMANAGEMENT_CAPABILITIES = "CIM_PowerManagementCapabilities"; //$NON-NLS-1$

    /**
     * Capabilities class that goes with CIM_PowerUtilizationManagementService;
     * PowerUtilizationModesSupported is read from here.
     */
    static final String CIM_POWERUTILIZATION_MANAGEMENT_CAPABILITIES = "CIM_PowerUtilizationManagementCapabilities"; //$NON-NLS-1$

    /**
     * power metric type - simple function
     */
    static final String CIM_METRIC_TYPE_SIMPLE_FUNCTION_STRING = "SimpleFunction"; //$NON-NLS-1$

    /**
     * FSP - CEC drawer class name
     */
    static final String FIPS_CEC_DRAWER = "FipS_CECDrawer"; //$NON-NLS-1$

    /**
     * FSP - Setting data for power allocation
     */
    static final String FIPS_CEC_POWERALLOCATION_SETTINGDATA = "FipS_PowerAllocationSettingData"; //$NON-NLS-1$

    /**
     * Settings define state association class name
     */
    static final String CIM_SETTINGS_DEFINE_STATE = "CIM_SettingsDefineState"; //$NON-NLS-1$

    /**
     * power units - deciwatts
     */
    static final String CIM_POWER_UNIT_DECIWATT = "watts * 10^-1"; //$NON-NLS-1$

    /**
     * Interval hours between timestamps of buffer data retrieved for graphed indirect metrics
     */
    static final int FIRMWARE_BUFFER_DATA_HOURS = 1;

    /**
     * Interval Seconds between timestamps of data retrieved for graphed indirect metrics
     */
    static final int FIRMWARE_BUFFER_DATA_SECONDS = 3600;

    /**
     * Interval seconds between metric data refresh for firmware
     */
    static final int FIRMWARE_METRIC_REFRESH_INTERVAL = 30;

    /**
     * Data constants for FSP calls
     */
    static final int POWER_CAPPING_ENABLED = 2;

    /**
     * Codes 1 to 4 and 6 name kinds of power allocation setting; 5 is not used here. The same
     * numbers mean other things in the groups below, so a value only makes sense with the argument
     * it is sent with.
     */
    static final int SOFT_POWER_CAP = 1;

    static final int AUXILIARY_POWER = 2;

    static final int MIN_GUARANTEED_CAP = 3;

    static final int MAX_POWER_CAP = 4;

    static final int POWER_CAP = 6;

    /**
     * Codes for the simple function of a metric, used with the SimpleFunction metric type.
     */
    static final int MINIMUM_SIMPLE_TYPE = 2;

    static final int MAXIMUM_SIMPLE_TYPE = 3;

    static final int AVERAGE_SIMPLE_TYPE = 4;

    /**
     * Power saver mode codes; the order runs OS 2, dynamic 3, static 4, not the order they are
     * declared in.
     */
    static final int STATIC_POWER_SAVER = 4;

    static final int DYNAMIC_POWER_SAVER = 3;

    static final int OS_POWER_SAVER = 2;

    /**
     * 32768 is bit 15 (0x8000), so it can be ORed onto a mode code, for example 3 | 32768 = 32771.
     */
    static final int PERFORMANCE_BOOST_ENABLED = 32768;

    /**
     * Mode that has not been set yet
     */
    static final int UNINITIALIZED_MODE = -1;

    /* Common CIM Arguments */
    /**
     * FSP - instance id
     */
    static final String CIM_ARG_INSTANCE_ID = "InstanceID"; //$NON-NLS-1$

    /**
     * FSP - other setting purpose
     */
    static final String CIM_ARG_OTHERSETTING_PURPOSE = "OtherSettingPurpose"; //$NON-NLS-1$

    /**
     * FSP - metric definition id
     */
    static final String CIM_ARG_METRIC_DEFINITION_ID = "MetricDefinitionId"; //$NON-NLS-1$

    /**
     * FSP - metric definition name
     */
    static final String CIM_ARG_METRIC_DEFINITION_NAME = "Name"; //$NON-NLS-1$

    /**
     * FSP - metric type
     */
    static final String CIM_ARG_METRIC_TYPE = "MetricType"; //$NON-NLS-1$

    /**
     * FSP - Measured element name
     */
    static final String CIM_ARG_MEASURED_ELEMENT_NAME = "MeasuredElementName"; //$NON-NLS-1$

    /**
     * FSP - duration
     */
    static final String CIM_ARG_DURATION = "Duration"; //$NON-NLS-1$

    // For CIM method call - generic power values
    /**
     * FSP - power state
     */
    static final String CIM_ARG_POWER_STATE = "PowerState"; //$NON-NLS-1$
    
    /**
     * Key for the managed element argument passed with a CIM method call.
     */
    static final String CIM_ARG_MANAGED_ELEMENT = "ManagedElement"; //$NON-NLS-1$
    /**
     * FSP - time
     */
    static final String CIM_ARG_TIME = "Time"; //$NON-NLS-1$

    /**
     * FSP - timeout period
     */
    static final String CIM_ARG_TIMEOUT_PERIOD = "TimeoutPeriod"; //$NON-NLS-1$

    /**
     * FSP - Timestamp
     */
    static final String CIM_ARG_TIMESTAMP = "TimeStamp"; //$NON-NLS-1$

    /**
     * FSP - Limit
     */
    static final String CIM_ARG_LIMIT = "Limit"; //$NON-NLS-1$

    /**
     * FSP - allocation units
     */
    static final String CIM_ARG_ALLOCATION_UNIT = "AllocationUnits"; //$NON-NLS-1$

    /**
     * FSP - processor nominal clock speed
     */
    static final String CIM_ARG_PROCESSOR_CPU_SPEED = "ProcessorNominalClockSpeed"; //$NON-NLS-1$

    /**
     * FSP - Average Time to IPL
     */
    static final String CIM_ARG_IPL_TIME = "AverageTimeToIPL"; //$NON-NLS-1$

    /**
     * FSP - enabled state
     */
    static final String CIM_ARG_ENABLED_STATE = "EnabledState"; //$NON-NLS-1$

    /**
     * FSP - units
     */
    static final String CIM_ARG_UNITS = "Units"; //$NON-NLS-1$

    /**
     * FSP - number of power transitions
     */
    static final String CIM_ARG_POWER_TRANSITIONS_NUM = "NumberOfPowerTransitions"; //$NON-NLS-1$

    /**
     * FSP - metric value
     */
    static final String CIM_ARG_METRIC_VALUE = "MetricValue"; //$NON-NLS-1$

    /**
     * FSP - power utilization mode
     */
    static final String CIM_ARG_POWER_UTILIZATION_MODE = "PowerUtilizationMode"; //$NON-NLS-1$

    /**
     * FSP - Total Input Power
     */
    static final String CIM_ARG_TOTAL_INPUT_POWER = "TotalInputPower"; //$NON-NLS-1$

    /**
     * FSP - Power Allocation Setting Purpose
     */
    static final String CIM_ARG_POWER_ALLOCATION_SETTING_PURPOSE = "PowerAllocationSettingPurpose"; //$NON-NLS-1$

    /**
     * FSP - number of warrantied power transitions
     */
    static final String CIM_ARG_WARRANTIED_POWERCYCLE_NUM = "NumberOfWarrantiedPowerTransitions"; //$NON-NLS-1$

    /**
     * FSP - power utilization modes supported
     */
    static final String CIM_ARG_POWERUTILIZATION_MODESUPPORTED = "PowerUtilizationModesSupported"; //$NON-NLS-1$

    /* CIM method names */
    /**
     * FSP - RequestPowerStateChange method
     */
    static final String CIM_METHOD_POWERSTATE_CHANGE = "RequestPowerStateChange"; //$NON-NLS-1$

    /**
     * FSP - GetMetricValuesSinceTimestamp method
     */
    static final String CIM_METHOD_POWER_METRIC_VALUE = "GetMetricValuesSinceTimestamp"; //$NON-NLS-1$

    /**
     * FSP - ApplyPowerAllocationSettings method
     */
    static final String CIM_METHOD_POWER_CAP_SETTINGS = "ApplyPowerAllocationSettings"; //$NON-NLS-1$

}
