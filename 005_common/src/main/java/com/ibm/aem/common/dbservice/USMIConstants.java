/*
 * Holds the string and short constants that name USMI resource types, relationship types, property
 * names and filter expressions, so that resource lookups and collection updates share one
 * spelling. Callers use them as plain values: in updateUPS the battery is looked up by
 * USMIREL_UPS_BATTERY and USMI_BATTERY, linked under USMIREL_CONTAINS, and keyed in the update
 * collection by USMI_BATTERY and USMI_POWER_UNIT. Many names share one value (several relationship
 * constants are "contains", several types are "Server" or "GenericNetworkDevice"), so comparing
 * values cannot tell them apart, and editing one constant changes only the callers of that name.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Constants to map USMI objects and properties.
 */
@Copyright()
public interface USMIConstants {

	/**
	 * LOCATION CONSTANTS
	 */

	/**
	 * USMI object type representing locations
	 */
	public final static String USMI_LOCATION = "Location";
	/**
	 * USMI Relationship type between resources and locations
	 */
	public final static String USMIREL_LOCATION = "locatedAt";
	/**
	 * Name for the property containing altitude for the resource instance
	 */
	public final static String USMI_ALTITUDE = "Altitude";

	/**
	 * CAPABILITY CONSTANTS
	 */

	public final static String USMI_AEM_CAPABILITIES = "EnergyManagementCapability";
	/**
	 * Base capability type name, distinct from the energy-management capability type above; the
	 * "advertises" value is the relationship between a resource and its capabilities.
	 */
	public final static String USMI_BASE_CAPABILITIES = "Capability";
	public final static String USMIREL_CAPABILITIES = "advertises";

	/**
	 * Instance names for capability records, as opposed to the type names above.
	 */
	public final static String USMI_AEM_CAPABILITIES_NAME = "ResourceCapability";
	public final static String USMI_POWERCEC_CAPABILITIES_NAME = "Power CEC Capability";

	/**
	 * Service type, instance names and the "provides" relationship value; the image data name is
	 * paired with the generic "Service" type rather than the energy-management service type.
	 */
	public final static String USMI_SERVICE = "EnergyManagementService";
	public final static String USMI_SERVICE_NAME = "AEMServiceData";
	public final static String USMI_IMAGE_SERVICE = "AEMImageData";
	public final static String USMI_IMAGE_SERVICE_TYPE = "Service";
	public final static String USMIREL_SERVICE = "provides";

	public final static String USMI_SETTING_HYP_PLAT_TAGS = "HypervisorPlatformTags";
	/**
	 * Tag key held in the hypervisor platform tags setting; the next constant is the same text
	 * with a trailing "=", so a tag written as key=value begins with it.
	 */
	public final static String USMI_PER_PARTITION_POWER_MGMT_CAPABLE = "PHYP>LPAR_POWER_MGMT_CAPABLE";
	public final static String USMI_PER_PARTITION_POWER_MGMT_CAPABLE_WITH_EQUALS = "PHYP>LPAR_POWER_MGMT_CAPABLE=";

	/**
	 * Setting names; the USMI_NOT_ZMANAGED filter near the end of this interface tests the same
	 * PlatformManagerType text.
	 */
	public final static String USMI_SETTING_PLAT_MGR_TYPE = "PlatformManagerType";
	public final static String USMI_SETTING_HYP_PLAT_TYPE = "HypervisorPlatformType";


	//--------------------------------SENSOR CONSTANTS---------------------------------//
	public final static String USMI_POWER_UNIT = "PowerUnit";
	/**
	 * Power distribution types; USMI_METERED_DEVICE has the same value as USMI_LOGICAL_MODULE,
	 * "LogicalModule".
	 */
	public final static String USMI_OUTLET_GROUP = "PowerOutletGroup";
	public final static String USMI_OUTLET = "PowerOutlet";
	public final static String USMI_METERED_DEVICE = "LogicalModule";
	public final static String USMI_SOFTWARE = "SoftwareInstallation";
	/**
	 * Power unit relationships reuse "contains" for outlet groups, outlets, devices and sensors,
	 * and the display variant shares "suppliesPowerTo" with the outlet-to-device link, so the
	 * relationship value alone does not say what kind of resource is at the other end.
	 */
	public final static String USMIREL_PU_TO_OUTLET_GROUP = "contains";
	public final static String USMIREL_PU_TO_OUTLET = "contains";
	public final static String USMIREL_OUTLET_GROUP_TO_OUTLET = "federates";
	public final static String USMIREL_OUTLET_TO_DEVICE = "suppliesPowerTo";
	public final static String USMIREL_PU_TO_DEVICE = "contains";
	public final static String USMIREL_PU_TO_SENSOR = "contains";
	public final static String USMIREL_PU_TO_DEVICE_DISPLAY = "suppliesPowerTo";
	public final static String USMIREL_SOFTWARE = "installedOn";

	/**
	 * Remote access point and endpoint types, with the relationship values that link a resource to
	 * them.
	 */
	public final static String USMI_RSAP = "RemoteServiceAccessPoint";
	public final static String USMI_IP_ENDPOINT = "IPProtocolEndpoint";
	public final static String USMIREL_ACCESSED_VIA = "accessedVia";
	public final static String USMIREL_HOSTS = "hosts";


	//--------------------------------BLADE CENTER CONSTANTS---------------------------------//
	//BC Object
	public final static String USMI_BLADE_CENTER = "SystemChassis";
	/**
	 * Same "Chassis" value as USMI_EXPANSION, so a query by this type alone returns both.
	 */
	public final static String USMI_CHASSIS = "Chassis";
	public final static String USMI_BLADE_CENTER_POWER_DOMAIN = "PowerDomain";
	public final static String USMI_BLADE_CENTER_SLOT = "Slot";
	public final static String USMI_BLADE_SERVER = "Server";
	public final static String USMI_BLADE_MODULE = "LogicalDevice";
	public final static String USMI_PHYS_PKG = "PhysicalPackage";
	public final static String USMI_BLADE_ADMIN_SERVER = "BladeAdminServer";

	//BC Object Property
	public static final short USMI_BLADE_CENTER_ACCIPITER_CHASSISTYPE = (short)4;
	/**
	 * Short subtype paired with the chassis type on the previous line; the two description strings
	 * after it are text forms kept alongside.
	 */
	public static final short USMI_BLADE_CENTER_ACCIPITER_CHASSISSUBTYPE = (short)7;
	public static final String USMI_ACCIPITER_CHASSIS_TYPE_DESCRIPTION = "Blade2";
	public static final String USMI_ACCIPITER_FSM_CHASSIC_TYPE_DESCRIPTION = "MgmtApplianceBlade";

	//Discovery Stage info
	public final static String USMI_DISCOVERY_STAGE = "DiscoveryStage";
	/**
	 * Int value paired with the DiscoveryStage property name on the line above.
	 */
	public final static int USMI_DISCOVERY_STAGE_WHEN_POLLING_ALLOWED = 1;

	//BC Rel type
	public final static String USMI_STORAGE_BLADE = "StoragePlatform";
	public final static String USMIREL_BC_AND_STORAGE = "contains";
	public final static String USMIREL_STORAGE_AND_PHYSICAL_PACKAGE = "contains";
	public final static String USMI_IMM = "ManagementController";
	public final static String USMI_FAN = "Fan";
	public final static String USMI_POWER_SUPPLY = "PowerSupply";
	/**
	 * Type and collection key for the battery resource that updateUPS creates beside a UPS power
	 * unit and that queryUPS requires, returning null when none is related.
	 */
	public final static String USMI_BATTERY = "Battery";
	public final static String USMI_POWER_SOURCE = "PowerSource";
	public final static String USMI_PROCESSOR = "Processor";
	public final static String USMI_CARD = "Card";
	public final static String USMI_LOGICAL_MODULE = "LogicalModule";
	public final static String USMI_LOGICAL_DEVICE = "LogicalDevice";
	public final static String USMIREL_SERVER_AND_CHASSIS = "contains";
	/**
	 * updateUPS creates the UPS-to-battery link with this value, while updateUPS and queryUPS both
	 * find the battery through USMIREL_UPS_BATTERY; both are "contains", and if they differed a
	 * new battery would never be found, so each updateUPS call would create another one and
	 * queryUPS would return null.
	 */
	public final static String USMIREL_CONTAINS = "contains";
	public final static String USMIREL_BC_AND_CHASSIS = "contains";
	public final static String USMIREL_BC_AND_POWER_DOMAIN = "contains";
	public final static String USMIREL_BC_AND_SERVER = "contains";
	public final static String USMIREL_BC_AND_MODULE = "contains";
	public final static String USMIREL_CHASSIS_AND_SLOT = "contains";
	/**
	 * Slot links differ by source: a power domain federates slots, while a physical package plugs
	 * into one slot and contains a second.
	 */
	public final static String USMIREL_POWER_DOMAIN_AND_SLOT = "federates";
	public final static String USMIREL_PHYS_PKG_AND_SLOT = "plugsInto";
	public final static String USMIREL_PHYS_PKG_AND_2ND_SLOT = "contains";
	public final static String USMIREL_PHYS_PKG_AND_LOG_DEVICE = "realizes";
	public final static String USMIREL_PHYS_PKG_AND_BLADEADMIN = "contains";
	public final static String USMIREL_PHYS_PKG_AND_SERVER = "contains";
	public final static String USMIREL_PHYS_PKG_AND_SWITCH = "contains";

	//Server to Resource Pool or Vitual servier
	public final static String USMIREL_SERVER_AND_RES_POOL = "hosts";
	public final static String USMIREL_SERVER_AND_VIRT_SERVER = "hosts";

	//--------------------------------HMC CONSTANTS---------------------------------//
	//HMC Object
	public final static String USMI_SERVER = "Server";
	public final static String USMI_HMC= "HardwareManagementConsole";
	/**
	 * Same "ManagementController" value as USMI_IMM, and USMI_SERVER shares "Server" with
	 * USMI_BLADE_SERVER and USMI_SYSTEMZ.
	 */
	public final static String USMI_FSP = "ManagementController";
	public final static String USMI_PLATFORMMGRTYPE_HMC = "HMC";
	public final static String USMI_PLATFORMMGRTYPE_DPSM = "DPSM";
	

	//HMC Property
	public final static String USMIREL_PROCESSOR = "contains";
	public final static String USMIREL_CONTROLS = "controls";
	public final static String USMIREL_HMC_TO_SERVER = "controls";

	//PROCESSOR ARCHITECTURE
	public final static String USMI_ARCH_X86 = "x86";
	/**
	 * Architecture value strings compared as given, lowercase.
	 */
	public final static String USMI_ARCH_X64 = "x64";
	public final static String USMI_ARCH_PPC = "ppc";
    //IPA ->USMI Rel ID
	public final static String USMIREL_OS_AND_SERVER = "installedOn";
    //OS
	public final static String USMI_OPERATING_SYSTEM = "OperatingSystem";
    

	//----------------------------------ZHMC BASED CONSTANTS------------------------------------//
	public final static String USMI_GROUP = "Group";
	public final static String USMIREL_GROUP = "memberOf";

	public final static String USMI_SYSTEMZ = "Server";
	/**
	 * The same "s390" text is written literally inside the USMI_NON_VIRTUAL_NON_Z filter rather
	 * than built from this constant.
	 */
	public final static String SYSTEMZ_S390 = "s390";

	public final static String USMI_Z_HYBRID = "HybridSystem";
	/**
	 * Both hybrid containment links are "contains"; the console-to-hybrid link is "controls", like
	 * the HMC-to-server link.
	 */
	public final static String USMIREL_Z_HYBRID_TO_Z = "contains";
	public final static String USMIREL_Z_HYBRID_TO_ZBC = "contains";
	public final static String USMIREL_ZHMC_TO_Z_HYBRID = "controls";

	//--------------------------------POLLING SERVICE CONSTANTS---------------------------------//
	public final static String USMI_CONTAINER = "GenericNetworkDevice";
	/**
	 * Same "GenericNetworkDevice" value as the container, the metering-unit container and
	 * USMI_CU_CONTAINER.
	 */
	public final static String USMI_COMM_AGENT = "GenericNetworkDevice";
	public final static String USMI_MU_CONTAINER = "GenericNetworkDevice";
	public final static String USMI_METERING_UNIT = "PortController";
	public final static String USMI_SENSOR = "NumericSensor";

	public final static String USMIREL_METERING_UNIT = "contains";
	public final static String USMIREL_MU_TO_DEVICE = "contains";
	public final static String USMIREL_MU_TO_SENSOR = "contains";
	/**
	 * The display variant of the metering-unit-to-sensor link is "controls", while the other
	 * sensor link is "contains".
	 */
	public final static String USMIREL_MU_TO_SENSOR_DISPLAY = "controls";
	public final static String USMIREL_SENSOR_TO_DEVICE = "appliesTo";
	public final static String USMIREL_CONTAINER = "contains";
	public final static String USMIREL_COMMAGENT_TO_MU = "uses";
	public final static String USMIREL_CA_TO_SENSOR = "uses";
	
	
	//--------------------------------CE POLLING SERVICE CONSTANTS---------------------------------//
	public final static String USMI_GATEWAY = "OperatingSystem";
	public final static String USMI_CU_CONTAINER = "GenericNetworkDevice";
	public final static String USMI_COOLING_UNIT = "CoolingUnit";
	
	public final static String USMIREL_CU_TO_DEVICE = "cools";
	public final static String USMIREL_CU_TO_DEVICE_HIDDEN = "contains";
	/**
	 * Relationship used to find the battery under a UPS; it must keep the value of
	 * USMIREL_CONTAINS, which is used when the link is created.
	 */
	public final static String USMIREL_UPS_BATTERY = "contains";
	public final static String USMIREL_GATEWAY_TO_MU = "uses";
	public final static String USMIREL_GATEWAY_TO_CU = "uses";
	public final static String USMIREL_CU_TO_SENSOR = "contains";


	//--------------------------------ASR-BASED CONSTANTS---------------------------------//

	public final static String USMI_RACK = "Rack";
	public final static String USMI_FRAME = "PhysicalFrame";

	public final static String USMIREL_RACK_TO_FRAME = "contains";
	public final static String USMIREL_SERVER_TO_FRAME = "contains";
	public final static String USMIREL_RACK_TO_SERVER = "assignedTo";
	/**
	 * Property names for peak power and the time it was reached.
	 */
	public final static String USMIDP_PEAK_POWER = "PeakPower";
	public final static String USMIDP_PEAK_POWER_TIME = "PeakPowerTime";


	public final static String USMI_STORAGE_DEVICE = "StorageSubsystem";
	public final static String USMI_SWITCH_DEVICE = "Switch";
	public final static String USMI_RESOURCE_POOL = "ResourcePool";
	
	/**
	 * Short hybrid type value, kept as a short like the chassis type constants.
	 */
	public static final short USMI_HYBRID_TYPE_Z_ENTERPRISE = (short) 3;
	
	public final static String USMI_EXPANSION = "Chassis";
	public final static String USMIREL_SERVER_TO_EXPANSION = "contains";
	/**
	 * Short package type values that go with the expansion type above.
	 */
	public static final short USMI_EXPANSION_PACKAGE_TYPE = (short) 18;
	public static final short USMI_NGP_EXPANSION_PACKAGE_TYPE = (short) 17;


	/**
	 * Filter expressions rather than names: literals in single quotes, && and ! for logic and
	 * is-null for a missing property; USMI_NOT_ZMANAGED matches resources whose
	 * PlatformManagerType is absent or anything other than 'zManager'.
	 */
	public final static String USMI_NON_VIRTUAL = "Virtual='false'";
	public final static String USMI_VIRTUAL = "Virtual='true'";
	public final static String USMI_NON_VIRTUAL_NON_Z = "Virtual='false' && (! Architecture contains 's390')";
	public final static String USMI_NOT_ZMANAGED = "(PlatformManagerType is-null || PlatformManagerType != 'zManager')";
	
	public final static String USMI_COMMUNICATION_STATE = "CommunicationState";

	/**
	 * Software installation names for the two management module firmware images, plus the property
	 * that holds their build number.
	 */
	public final static String SOFTWARE_INSTALLATION_CMM_FIRMWARE_NAME_1 = "CMM 01 Firmware";
	public final static String SOFTWARE_INSTALLATION_CMM_FIRMWARE_NAME_2 = "CMM 02 Firmware";
	public final static String SOFTWARE_INSTALLATION_BUILD_NUMBER = "BuildNumber";
}
