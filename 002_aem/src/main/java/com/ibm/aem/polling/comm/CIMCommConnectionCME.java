/*
 * Connects to a blade chassis management endpoint over CIM to read chassis, power-domain,
 * module-slot and blade power data, blade power-cap and power-saver settings, acoustic data and
 * the endpoint clock, and to write blade power caps, power-saver modes and the chassis redundancy
 * mode. Most lookups are lazy: the first call enumerates or associates CIM instances and stores
 * them in fields or synchronized maps, and later calls reuse them. classifyMetricDefinition splits
 * the inherited power definition list into per-module, per-domain and per-subsystem lists that the
 * polling methods then read. The blade power-cap and power-saver readers only find data after
 * updateCachedPowerCappingRange and updateCachedPowerSaverMode have filled the GUID-keyed maps.
 * Each write also records a pending event through the database service.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.aem.polling.util.TimeComparison;
import com.ibm.aem.polling.util.Util;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.client.cim.IUsmiCimClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMDateTime;
import javax.cim.CIMDateTimeAbsolute;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger32;
import javax.wbem.WBEMException;

/**
 * The class definition of the CIM communication with CME connectors.
 */
@Copyright(
	"\n\nLicensed Materials - Property of IBM\n\n" +
	"(C) Copyright IBM Corp. 2011, 2012 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"IBM Corp.\n\n\n"
)
public class CIMCommConnectionCME extends CIMCommConnectionImpl {
	private static final Logger _logger = 
			Logger.getLogger(CIMCommConnectionCME.class.getName());
	private static final String CLASSNAME = "CIMCommConnectionCME";

  
	/**
	 * Power supply instances of the chassis, filled by getAllPowerSupply. An empty list means "not
	 * loaded", so a chassis that reports no supplies is queried again on every call.
	 * processServerCapable and processPowerModuleLabelPower read this field directly after calling
	 * getAllPowerSupply.
	 */
	List<CIMInstance> _powerSupplyList = new ArrayList<CIMInstance>();    
  
	/**
	 * Cached management computer system instance. getCMMComputerSystem sets it only to an instance
	 * whose EnabledState is 2, so it stays null until such an instance is seen, and each lookup
	 * until then enumerates again.
	 */
	private CIMInstance _CMMComputerSystem = null; 
	// BladeCenter Chassis modular system.
	private CIMInstance _modularComputerSystem = null;
	// Used for managing resource.
	private CIMInstance _PUMServiceInstance = null;  
	/**
	 * Object path of the first CIM_TimeService found by getCurrentTimeDiff; once set it is reused
	 * for every later ManageTime call.
	 */
	private CIMObjectPath _timeService = null;
	
	/*
	 * SubSystem Metrics substring for matching.
	*/
	private static final String FAN_POWER_SUBSTRING = "Fan Power";
	private static final String SWITCH_MODULE_POWER_SUBSTRING = "Switch Module Power";
	private static final String POWER_MODULE_INPUT_POWER_SUBSTRING = "Power Supply Input Power";
	private static final String POWER_MODULE_OUTPUT_POWER_SUBSTRING = "Power Supply Output Power";
	private static final String POWER_SUBYSTM_INPUT_POWER_SUBSTRING = "System Input Power";
	private static final String POWER_SUBYSTM_OUTPUT_POWER_SUBSTRING = "System Output Power";

	
	/**
	 * Blade computer systems keyed by GUID with dashes removed and upper-cased (32 characters), as
	 * built by initCachedBladeComputerSystems. Several methods refill it whenever it is empty;
	 * nothing in this class removes entries, so once filled it keeps the blades seen at that time.
	 */
	private final Map<String, CIMInstance> _cachedBladeComputerSystemInstances = 
			Collections.synchronizedMap(new HashMap<String, CIMInstance>());
	/**
	 * Physical package object paths grouped by their Tag key. getBladePhysicalPackage builds it
	 * once from a full CIM_PhysicalPackage enumeration and then only reads it.
	 */
	private final Map<String, ArrayList<CIMObjectPath>> _cachedBladeEnclosureObjectPaths = 
			Collections.synchronizedMap(new HashMap<String, ArrayList<CIMObjectPath>>());
	
	/**
	 * Per-module power definitions, filled by classifyMetricDefinition and chosen by slot type in
	 * processModulesPower.
	 */
	private final List<CIMInstance> _blowerModulePowerDefinitions = new ArrayList<CIMInstance>();
	private final List<CIMInstance> _fanPackModulePowerDefinitions = new ArrayList<CIMInstance>();
	private final List<CIMInstance> _powerModulePowerDefinitions = new ArrayList<CIMInstance>();
	private final List<CIMInstance> _ioModulePowerDefinitions = new ArrayList<CIMInstance>();
	/**
	 * System input and output power definitions, polled per power domain by processPowerDomain.
	 */
	private final List<CIMInstance> _powerDomainPowerDefinitions = new ArrayList<CIMInstance>();
	private final List<CIMInstance> _coolingSubsystemPowerDefList = new ArrayList<CIMInstance>();
	private final List<CIMInstance> _bladeSubsystemPowerDefList = new ArrayList<CIMInstance>();
	private final List<CIMInstance> _switchSubsystemPowerDefList = new ArrayList<CIMInstance>();

	/**
	 * Cached path of the first IBMSD_ModularPowerDomain, set by getPowerRedundancyMode.
	 */
	private CIMObjectPath _modularPowerDomain = null;
	
	/**
	 * Slot instances reached through the chassis midplane card; loadSlots fills it while it is
	 * empty and returns the cached list afterwards.
	 */
	private List<CIMInstance> _allSlotList = new ArrayList<CIMInstance>();
	
	/**
	 * Static and shared by all connections: filled once by the static block with the six
	 * metric-name substrings above and handed out as the same list object by
	 * getFilteredMetricDefs.
	 */
	private static List<String> filteredMetricDefs = new ArrayList<String>();
		
	/**
	 * Blade GUID to the object path of that blade's current power-cap setting data;
	 * getCurrentPowerCapFromCache resolves the path against _bladePowerCapSettingsList by
	 * InstanceID.
	 */
	private final Map<String, CIMObjectPath> _currentPCapToBlades = 
			Collections.synchronizedMap(new HashMap<String, CIMObjectPath>());
	/**
	 * Blade GUID to the object paths of the capability settings that define its power-cap range;
	 * getPowerCapRangeFromCache returns the matching instances.
	 */
	private final Map<String, ArrayList<CIMObjectPath>> _powerCapRangeToBlades = 
			Collections.synchronizedMap(new HashMap<String, ArrayList<CIMObjectPath>>());
	/**
	 * Blade GUID to the object path of the blade's power utilization management service, used by
	 * getBladeServerPowerSaverSettings.
	 */
	private final Map<String, CIMObjectPath> _powerSaverModeToBlades = 
			Collections.synchronizedMap(new HashMap<String, CIMObjectPath>());
	
	/**
	 * Every CIM_PowerAllocationSettingData instance, loaded on first use when empty and then
	 * reused. Both the current-cap and range lookups search this one list.
	 */
	private final List<CIMInstance> _bladePowerCapSettingsList = new ArrayList<CIMInstance>();
	/**
	 * Every IBMSD_BladePowerUtilizationManagementService instance, loaded once when empty and
	 * searched by Name in getBladeServerPowerSaverSettings.
	 */
	private final List<CIMInstance> _bladePowerSaverSettingsList = new ArrayList<CIMInstance>();
	
	static {
		// Runs once when the class loads, so every connection shares the same six entries.
		filteredMetricDefs.add(FAN_POWER_SUBSTRING);
		filteredMetricDefs.add(SWITCH_MODULE_POWER_SUBSTRING);
		filteredMetricDefs.add(POWER_MODULE_INPUT_POWER_SUBSTRING);		
		filteredMetricDefs.add(POWER_MODULE_OUTPUT_POWER_SUBSTRING);
		filteredMetricDefs.add(POWER_SUBYSTM_INPUT_POWER_SUBSTRING);		
		filteredMetricDefs.add(POWER_SUBYSTM_OUTPUT_POWER_SUBSTRING);
	}

	@Override
	public List<String> getFilteredMetricDefs() {
		// Returns the shared static list itself, so any change a caller makes is seen by all
		// connections.
		return filteredMetricDefs;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean connect(EnergyManagedResource emr, IUsmiCimClient cimClient) {
		// A plain connect skips the metric check; the overload below adds only timing around the
		// inherited connect.
		return connectIfNeedMetricCheck(emr, false, cimClient);
	}

	/**
	 * Connects to the resource and logs the time the connection took.
	 * 
	 * @param emr the resource to connect to
	 * @param isNeedMetricCheck whether the metrics should be checked
	 * @param cimClient the CIM client
	 * @return true if connection succeeded, false if not
	 */  
	@Override
	public boolean connectIfNeedMetricCheck (EnergyManagedResource emr, boolean isNeedMetricCheck, IUsmiCimClient cimClient) {
		long time = System.currentTimeMillis();
		boolean isConnect = super.connectIfNeedMetricCheck(emr, isNeedMetricCheck, cimClient);

		if (_logger.isLoggable(Level.INFO)) {
			// Elapsed time is divided by 1000 with integer division, so a 2500 ms connect logs as
			// 2 seconds.
			_logger.info("CIMCommConnectionCME connect to emr:" + emr.getName() + ":" + isConnect + " COST time:" + (System.currentTimeMillis()-time)/1000 + " seconds");
		}
		return isConnect;
	}
	
	@Override
	protected void classifyMetricDefinition() {
		// The inherited classification must run first because it fills _powerDefInstanceList and
		// the lookup used by getDefinitionListByName; the lists below are drawn from that result.
		super.classifyMetricDefinition();
		
		_blowerModulePowerDefinitions.addAll(super.getDefinitionListByName(FAN_POWER_SUBSTRING));
		_powerModulePowerDefinitions.addAll(super.getDefinitionListByName(POWER_MODULE_INPUT_POWER_SUBSTRING));
		_powerModulePowerDefinitions.addAll(super.getDefinitionListByName(POWER_MODULE_OUTPUT_POWER_SUBSTRING));
		_ioModulePowerDefinitions.addAll(super.getDefinitionListByName(SWITCH_MODULE_POWER_SUBSTRING));
		_powerDomainPowerDefinitions.addAll(super.getDefinitionListByName(POWER_SUBYSTM_INPUT_POWER_SUBSTRING));
		_powerDomainPowerDefinitions.addAll(super.getDefinitionListByName(POWER_SUBYSTM_OUTPUT_POWER_SUBSTRING));
		// The three subsystem lists match on full definition names rather than the shared
		// substrings used for the module and domain lists.
		_coolingSubsystemPowerDefList.addAll(super.getDefinitionListByName("IBM:Cooling Subsystem Power"));
		_bladeSubsystemPowerDefList.addAll(super.getDefinitionListByName("IBM:Blade Subsystem Power"));
		_switchSubsystemPowerDefList.addAll(super.getDefinitionListByName("IBM:Switch Subsystem Power"));

		// Removing the module and subsystem definitions keeps processPowerData from polling them
		// against the chassis moid. The power domain definitions are not removed here, so they
		// stay in _powerDefInstanceList as well and are polled both for the chassis and per
		// domain.
		_powerDefInstanceList.removeAll(_blowerModulePowerDefinitions);
		_powerDefInstanceList.removeAll(_powerModulePowerDefinitions);
		_powerDefInstanceList.removeAll(_fanPackModulePowerDefinitions);
		_powerDefInstanceList.removeAll(_ioModulePowerDefinitions);
		_powerDefInstanceList.removeAll(_coolingSubsystemPowerDefList);
		_powerDefInstanceList.removeAll(_bladeSubsystemPowerDefList);
		_powerDefInstanceList.removeAll(_switchSubsystemPowerDefList);
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.finest("blower Module Power Definitions list size is:" + _blowerModulePowerDefinitions.size());
			_logger.finest("power Module Power Definitions list size is:" + _powerModulePowerDefinitions.size());
			_logger.finest("power Domain Power Definitions list size is:" + _powerDomainPowerDefinitions.size());
		}
	}
	
	private CIMInstance getCMMComputerSystem() {
		final String METHOD = "getCMMComputerSystem";
		_logger.entering(CLASSNAME,METHOD);

		// Queries only while no enabled instance has been cached; a null return means the
		// enumeration was empty.
		if(_CMMComputerSystem == null){
			List<CIMInstance> _CMMComputerSystemList = CimUtils.enumerateInstances(
					_cimClient, "IBMSD_CMMComputerSystem", "root/cimv2");
			if (_CMMComputerSystemList == null || _CMMComputerSystemList.isEmpty()) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Could not get CMM computer system instance!");
				}
				return null;
			}

			int index = 0;
			// Picks the first instance whose EnabledState parses to 2. The property is read
			// without a presence check, so every instance is expected to carry EnabledState.
			for (index = 0; index < _CMMComputerSystemList.size(); index++) {
				String enabledState = _CMMComputerSystemList.get(index).getProperty("EnabledState").getValue().toString();
				if (Integer.parseInt(enabledState) == 2) {
					_CMMComputerSystem = _CMMComputerSystemList.get(index);
					break;
				}
			}

			// The loop only reaches the list size when no instance matched; the field then stays
			// null and the method returns null.
			if (index == _CMMComputerSystemList.size()) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Could not get the enabled computer system instance!");
				}
			}
		}
		
		_logger.exiting(CLASSNAME,METHOD);
		return _CMMComputerSystem;
	}
	
	protected CIMInstance getModularComputerSystemInstance() {
		// Only chassis resources have a modular computer system. For any other type the warning is
		// logged and the cached field, which is null unless set earlier, is returned.
		if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_CENTER) {
			if (_modularComputerSystem != null) {
				return _modularComputerSystem;
			}
			List<CIMInstance> modularComputerSysInsts = CimUtils.enumerateInstances(_cimClient, "IBMSD_ModularComputerSystem", "root/cimv2");
			if (modularComputerSysInsts != null && !modularComputerSysInsts.isEmpty()) {
				// When the enumeration is empty or null the field stays null, so the next call
				// enumerates again.
				_modularComputerSystem = modularComputerSysInsts.get(0); // only one instance
			}
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("not bladeCenter, so can not get the Modular Computer System instance");
			}
		}
		
		return _modularComputerSystem;
	}

	private List<CIMInstance> getAllPowerSupply() {
		final String METHOD = "getAllPowerSupply";
		_logger.entering(CLASSNAME,METHOD);

		// Resets to an empty list if the field was ever cleared to null, so the isEmpty check
		// below cannot fail.
		if (_powerSupplyList == null) {
			_powerSupplyList = new ArrayList<CIMInstance>();
		}

		if (_powerSupplyList.isEmpty()) {
			CIMInstance modularComputerInst = getModularComputerSystemInstance();
			if (modularComputerInst != null) {
				CIMObjectPath moduleCompSystemObj = modularComputerInst.getObjectPath();
				if (moduleCompSystemObj != null) {
					// Power supplies hang off the modular computer system through
					// CIM_SystemDevice. If the modular system is missing, the list stays empty and
					// capability flags in processServerCapable are not set.
					_powerSupplyList = CimUtils.getAssociatedInstances(_cimClient, 
							moduleCompSystemObj, "CIM_SystemDevice", "IBMSD_PowerSupply");
					if (_logger.isLoggable(Level.INFO)) {
						_logger.info("Power supply count:" + _powerSupplyList.size());
					}
				}
			}
		}
		
		_logger.exiting(CLASSNAME,METHOD);
		return _powerSupplyList;
	}
	
	
	private void loadPUMServiceInstance() {
		// Relies on getCMMComputerSystem setting _CMMComputerSystem as a side effect; its return
		// value is not used. The first hosted power utilization management service is cached, and
		// the field stays null when none is associated, which loadAcousticInfo tolerates through
		// isValidCIMProp.
		if (_PUMServiceInstance == null) {
			getCMMComputerSystem();
			if (_CMMComputerSystem != null) {
				List<CIMInstance> powerUtilMgmtServiceList = CimUtils.getAssociatedInstances(_cimClient,
						_CMMComputerSystem.getObjectPath(), "CIM_HostedService", "CIM_PowerUtilizationManagementService");
				if (powerUtilMgmtServiceList != null && !powerUtilMgmtServiceList.isEmpty()) {
					_PUMServiceInstance = powerUtilMgmtServiceList.get(0);
				} else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Can not get the PowerUtilizationManagementService instances");
					}			
				}
			}
		}
	}

	@Override
	public int getLabelPower() {
		// Returns the fixed -1; chassis input and output label power are read through
		// loadBladeCenterChassisPowerInfos instead.
		return -1;
	}

	@Override
	public PowerCapSettings getPowerCapSettings() {
		// Chassis-level power cap is not read here; blade caps come from getBladeServerPCap.
		return null;
	}

	/**
	 * Get current power cap values for blade server.
	 * 
	 * @param bladeServer the blade server
	 * @return PowerCapSettings
	 */
	public PowerCapSettings getBladeServerPCap(BladeServer bladeServer) {
		final String methodName = "getBladeServerPCap";
		_logger.entering(CLASSNAME,methodName);
		TimeComparison timeCompare = new TimeComparison(CimUtils.getCIMPerformanceLogger(), 
				"AEM performance trace:getBladeServerPCap", "_BCSERVERPOLLING", Level.FINE, Level.FINE);
		
		// The result is always non-null and typed as AC power data; its state shows whether a cap
		// was found.
		PowerCapSettings powerCapSettings = new PowerCapSettings(bladeServer.getMoid());
		powerCapSettings.setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);

		int fixedExpansionAllocatedPower = -1;
		// Both the current-cap and range lookups read the GUID maps filled by
		// updateCachedPowerCappingRange; if those maps lack the blade, currentPCapSettingData is
		// null and capping is marked unsupported below.
		CIMInstance currentPCapSettingData = getCurrentPowerCapFromCache(bladeServer);
		CIMInstance targetBladeInstance = getTargetBladeInstance(bladeServer);
		// When the blade has expansions, the expansion module's maximum allocated power is added
		// to the cap and range, so the reported numbers cover blade plus expansion. A result of -1
		// means the value could not be read and no adjustment is made.
		if (bladeServer.hasExpansions()) {
			fixedExpansionAllocatedPower = getFixedExpansionAllocatedPower(bladeServer, targetBladeInstance);
		} else {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("Target bladeServer : " + bladeServer.getName() + " do not have expansion");
			}
		}
		
		if (currentPCapSettingData != null) {
			// get current power cap value
			String pcapValueStr =null;
			String unit = null;
			// isValidCIMProp guards each read; a missing Limit leads to the DISABLED branch while
			// a missing unit leaves the value as read.
			if (isValidCIMProp(currentPCapSettingData, "Limit")) {
				pcapValueStr = currentPCapSettingData.getPropertyValue("Limit").toString().trim();
			}
			if (isValidCIMProp(currentPCapSettingData, "AllocationUnits")) {
				unit = currentPCapSettingData.getPropertyValue("AllocationUnits").toString().trim();
			} 
			if (pcapValueStr != null) {
				powerCapSettings.setPCapState(PowerCapSettings.PowerCapState.ENABLED);
				// get the value and base unit
				int powerCapValue = Integer.parseInt(pcapValueStr);
				// Converts the device value to watts by exact unit-string match, spaces included.
				// For example, Limit 250000 with "watts*10^-3" gives 250, and 2500 with "watts *
				// 10^-1" gives 250; any other unit is taken as whole watts.
				if ((unit != null && "watts*10^-3".equalsIgnoreCase(unit))) {
					powerCapValue /= 1000;
				} else if ((unit != null && "watts * 10^-1".equalsIgnoreCase(unit))) {
					powerCapValue /= 10;
				}
				 
				// With an expansion allocation of 50 W and a blade cap of 250 W, the reported cap
				// is 300 W. setPowerCapSettings subtracts the same amount on the way back.
				if (fixedExpansionAllocatedPower != -1) {
					powerCapSettings.setPCap(powerCapValue + fixedExpansionAllocatedPower);
				} else {
					powerCapSettings.setPCap(powerCapValue);
				}
				powerCapSettings.setPowerCapConversionFactor(PowerCapSettings.ConversionFactor.WATTS);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Empty Power Cap Limit value for " + bladeServer.getName() 
						+ ":OID:" + bladeServer.getMoid());
				}
				// Setting data that exists without a Limit is reported as a disabled cap, yet
				// capping is still marked settable below.
				powerCapSettings.setPCapState(PowerCapSettings.PowerCapState.DISABLED);
			}
		
			// get the power cap range vlaue
			List<CIMInstance> powerSettingDataIntances = getPowerCapRangeFromCache(bladeServer);
			if (powerSettingDataIntances != null && !powerSettingDataIntances.isEmpty()) {
				handlePowerCapSettings(powerCapSettings, powerSettingDataIntances, bladeServer);
				// Shifts min and max by the same expansion allocation as the cap, so the cap stays
				// within the reported range.
				if (fixedExpansionAllocatedPower != -1) {
					powerCapSettings.setPCapMin(fixedExpansionAllocatedPower + powerCapSettings.getPCapMin());
					powerCapSettings.setPCapMax(fixedExpansionAllocatedPower + powerCapSettings.getPCapMax());
				}
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Empty minimum and maximum power cap value for " + bladeServer.getName() 
							+ ":OID:" + bladeServer.getMoid());
				}				
			}
			
			// Capping is settable whenever current setting data was found, whether or not the cap
			// is enabled.
			bladeServer.getServerCapabilities().setPowerCappingSetCapable(true);
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Null Power Cap Setting Data CIM instance for " + bladeServer.getName() 
						+ ":OID:" + bladeServer.getMoid());
			}
			bladeServer.getServerCapabilities().setPowerCappingSetCapable(false);
		} 
		
		timeCompare.logSetEndTimeAndElapsedTime("AEM performance trace:getBladeServerPCap", Level.FINE, Level.FINE);
		return powerCapSettings;
	}
	
	@Override
	public PowerSaverSettings getPowerSaverSettings() {
		return null;
	}

	@Override
	public int getPowerState() {
		return -1;
	}

	@Override
	public PowerManagerI.CmdStatus setAltitude(float altitude) {
		return null;
	}
	
	public int getPowerRedundancyMode() {
		if (_logger.isLoggable(Level.INFO)) {
			// Only the entering trace is guarded by INFO; no matching exiting call is made.
			_logger.entering(CLASSNAME,"getPowerRedundancyMode");
		}
	
		// The domain path is cached after the first success, but the service association below is
		// queried on every call, so the returned mode reflects the endpoint at call time. Both
		// failure paths return 0.
		if (_modularPowerDomain == null) {
			List<CIMObjectPath> modularPowerDomainList = CimUtils.enumerateInstanceNames(_cimClient, 
					"IBMSD_ModularPowerDomain", "root/cimv2");
			if (modularPowerDomainList == null || modularPowerDomainList.isEmpty()) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Can not get the modular power domain instances");
				}
				return 0;
			}
			
			_modularPowerDomain = modularPowerDomainList.get(0); // only one instance 
		}
		
		CIMInstance powerDomainPUMService = null;
		List<CIMInstance> powerDomainPUMServiceList = CimUtils.getAssociatedInstances(_cimClient, 
				_modularPowerDomain, "IBMSD_PowerUtilizationManagementServiceAffectsPowerDomain", 
				"IBMSD_PowerDomainPowerUtilizationManagementService");
		if (powerDomainPUMServiceList == null || powerDomainPUMServiceList.isEmpty()) { 
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Can not get the power domain PUM service instances");
			}
			return 0;
		}
		
		// only one instance
		powerDomainPUMService = powerDomainPUMServiceList.get(0);
		// The property is parsed from its text form, so a missing PowerRedundancyMode property
		// would fail here rather than return 0.
		return Integer.parseInt(powerDomainPUMService.getPropertyValue("PowerRedundancyMode").toString());
	}
	
	public void setPowerRedundancyMode(int powerRedundancyMode) {
		_logger.entering(CLASSNAME,"setPowerRedundancyMode");
		
		CIMInstance oldPowerDomainPUMService = null;
		// The service is found by enumeration rather than through the power domain association
		// used by getPowerRedundancyMode; the first instance is taken as the only one.
		List<CIMInstance> powerDomainPUMServiceList = CimUtils.enumerateInstances(_cimClient, 
				"IBMSD_PowerDomainPowerUtilizationManagementService", "root/cimv2");
		if (powerDomainPUMServiceList != null && !powerDomainPUMServiceList.isEmpty()) {
			// only one instance 
			oldPowerDomainPUMService = powerDomainPUMServiceList.get(0);		
			// deriveInstance produces a copy carrying only the changed UINT16 property value, and
			// modifyInstance is limited to that property so no other service property is written
			// back.
			CIMInstance newPowerDomainPUMService = oldPowerDomainPUMService.deriveInstance(
					new CIMProperty[] {	new CIMProperty("PowerRedundancyMode", CIMDataType.UINT16_T, powerRedundancyMode) });

			String[] propertyList = new String[] {"PowerRedundancyMode"};
			CimUtils.modifyInstance(_cimClient, newPowerDomainPUMService, propertyList);
			
			// Add the event data through DB service
			AemDBServiceI _dbService = Activator.getAemDBService(true);
			// The chassis is looked up by this connection's moid to supply its name for the event
			// text.
			EnergyManagedResource emr = _dbService.getResourceData(_moid, EnergyManagedResource.ResourceType.BLADE_CENTER, false);
			// The event marks the redundancy change as pending; nothing here reads the mode back
			// to confirm it.
			EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_REDUNDANCY_PENDING", _moid); 
			eventData.setTextSubstitutionVariables(
					new String[] { emr.getName() });
			_dbService.addEventData(eventData);
		}
		
		_logger.exiting(CLASSNAME,"setPowerRedundancyMode");
	}
	
	/**
	 * Gets the cooling subsystem power data.
	 */
	public CommProviderCIM.SubsystemPowerDataBean getCoolingSubsystemPowerData(int timeStop) {
		CommProviderCIM.SubsystemPowerDataBean subsystemPowerDataBean = null;

		// The list is filled by classifyMetricDefinition; if it is empty the method returns null,
		// and otherwise the subsystem metric values up to timeStop are summarised by
		// getSubsystemMetricValue.
		if (!_coolingSubsystemPowerDefList.isEmpty()) {
			subsystemPowerDataBean = getSubsystemMetricValue(_coolingSubsystemPowerDefList, timeStop);
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Get the cooling subsystem definition list error");
			}
		}

		return subsystemPowerDataBean;
	}

	/**
	 * Gets the blade subsystem power data.
	 */
	public CommProviderCIM.SubsystemPowerDataBean getBladeSubsystemPowerData(int timeStop) {
		CommProviderCIM.SubsystemPowerDataBean subsystemPowerDataBean = null;

		// Same pattern as the cooling subsystem: null when no blade subsystem definition was
		// classified.
		if (!_bladeSubsystemPowerDefList.isEmpty()) {
			subsystemPowerDataBean = getSubsystemMetricValue(_bladeSubsystemPowerDefList, timeStop);
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Get the blade subsystem definition list error");
			}
		}

		return subsystemPowerDataBean;
	}	
	
	/**
	 * Gets the switch subsystem power data.
	 */
	public CommProviderCIM.SubsystemPowerDataBean getSwitchSubsystemPowerData(int timeStop) {
		CommProviderCIM.SubsystemPowerDataBean subsystemPowerDataBean = null;

		// Same pattern for the switch subsystem definitions; callers must handle a null bean.
		if (!_switchSubsystemPowerDefList.isEmpty()) {
			subsystemPowerDataBean = getSubsystemMetricValue(_switchSubsystemPowerDefList, timeStop);
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Get the switch subsystem definition list error");
			}
		}

		return subsystemPowerDataBean;
	}
	
	/** Load power related information from BC CIM server*/
	public CommProviderCIM.ChassisPowerBean loadBladeCenterChassisPowerInfos() {
		if (_logger.isLoggable(Level.INFO)) {
			_logger.entering(CLASSNAME,"loadBladeCenterChassisPowerInfos");
		}
	
		CIMInstance modularSystem = getModularComputerSystemInstance();
		// The bean is returned even when nothing could be read, so callers receive default values
		// instead of null.
		CommProviderCIM.ChassisPowerBean powerInfoForBC = new CommProviderCIM.ChassisPowerBean();
		
		if (modularSystem != null) {
			// All four properties must be present before any is copied, so the bean is filled
			// either completely or not at all. Each value is parsed from its text form as an int.
			if (modularSystem.getPropertyValue("TotalInputPower") != null && 
					modularSystem.getPropertyValue("TotalOutputPower") != null &&
					modularSystem.getPropertyValue("AllocatedOutputPower") != null && 
					modularSystem.getPropertyValue("RemainingOutputPower") != null) {
				powerInfoForBC.setInLabelPower(Integer.parseInt(modularSystem.getPropertyValue("TotalInputPower").toString()));
				powerInfoForBC.setOutLabelPower(Integer.parseInt(modularSystem.getPropertyValue("TotalOutputPower").toString()));
				powerInfoForBC.setAllocatedPower(Integer.parseInt(modularSystem.getPropertyValue("AllocatedOutputPower").toString()));
				powerInfoForBC.setRemainingPower(Integer.parseInt(modularSystem.getPropertyValue("RemainingOutputPower").toString()));
				
				if (_logger.isLoggable(Level.INFO)) {
					_logger.logp(Level.INFO, CLASSNAME, "loadBladeCenterChassisPowerInfos",
							"TotalInputPower = " + modularSystem.getPropertyValue("TotalInputPower").toString() + ":" + 
							"TotalOutputPower = " + modularSystem.getPropertyValue("TotalOutputPower").toString() + ":" +
							"AllocatedOutputPower = " + modularSystem.getPropertyValue("AllocatedOutputPower").toString()+ ":" + 
							"RemainingOutputPower = " + modularSystem.getPropertyValue("RemainingOutputPower").toString());
				}
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.logp(Level.WARNING, CLASSNAME, "loadBladeCenterChassisPowerInfos", 
							"At least one of properties(TotalInputPower, TotalOutputPower, AllocatedPower, RemainingPower) is not available for the target BC " + _emr.getName());
				}
			}
		} else {
			_logger.logp(Level.WARNING, CLASSNAME, "loadBladeCenterChassisPowerInfos", 
					"no modular system instance returned.");
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.exiting(CLASSNAME,"loadBladeCenterChassisPowerInfos");
		}
		return powerInfoForBC;
	}

	@Override
	public PowerManagerI.CmdStatus setPowerCapSettings(PowerCapSettings pCapSettings) {
		_logger.entering(CLASSNAME,"setPowerCapSettings");
		
		int pCapValue = pCapSettings.getPCap();
		AemDBServiceI _dbService = Activator.getAemDBService(true);
		// The target is resolved from the settings' moid in the database. Chassis targets are
		// refused, only blade servers continue, and every other type falls to the final else.
		EnergyManagedResource emrTarget = _dbService.getResourceData(pCapSettings.getMoid(),false);
		BladeServer bladeServer = null;
		if(emrTarget.getType() == EnergyManagedResource.ResourceType.BLADE_CENTER){
				return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
		else if (emrTarget.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER){
			bladeServer = (BladeServer)emrTarget;
			
			// The blade is found in the GUID cache; if it is missing, the code skips to the
			// ACTION_NOT_SUPPORTED return at the end of the branch.
			CIMInstance targetBladeInstance = getTargetBladeInstance(bladeServer);
			int fixedExpansionAllocatedPower = -1;
			if (targetBladeInstance != null) {
				// Unlike getBladeServerPCap, the setting data is fetched live through the blade's
				// enclosures rather than from the cached lists, so the derived instance starts
				// from the endpoint's current values.
				CIMInstance powerCapSettingData = getPowerCapSettingData(targetBladeInstance);
				// The power utilization management service is found by the generic
				// CIM_ServiceAffectsElement association; only the first one returned is invoked.
				List<CIMObjectPath> bladePUMServiceObjList = CimUtils.getAssociatedInstanceNames(_cimClient,
						targetBladeInstance.getObjectPath(), "CIM_ServiceAffectsElement", "CIM_PowerUtilizationManagementService");	
				
				if (bladeServer.hasExpansions()) {
					fixedExpansionAllocatedPower = getFixedExpansionAllocatedPower(bladeServer, targetBladeInstance);
				}
				
				if (powerCapSettingData == null) {
					return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
				}
				
				// Converts watts to device units before subtracting. Example: a requested cap of
				// 300 W with a 50 W expansion allocation and unit "watts*10^-3" becomes 300000 -
				// 50000 = 250000 in the Limit property. An unrecognised unit leaves both values in
				// watts.
				if (isValidCIMProp(powerCapSettingData, "AllocationUnits")) {
					String unit = powerCapSettingData.getPropertyValue("AllocationUnits").toString().trim();
					// calculate the actual granularity value
					if ((unit != null && "watts*10^-3".equalsIgnoreCase(unit))) {
						pCapValue *= 1000;
						if (fixedExpansionAllocatedPower != -1) {
							fixedExpansionAllocatedPower *= 1000;
						}
					} else if ((unit != null && "watts * 10^-1".equalsIgnoreCase(unit))) {

						pCapValue *= 10;
						if (fixedExpansionAllocatedPower != -1) {
							fixedExpansionAllocatedPower *= 10;
						}
					}
				} 
				
				if (fixedExpansionAllocatedPower != -1) {
					pCapValue -= fixedExpansionAllocatedPower;
				}
				
				// A disabled cap sends a null Limit instead of a number, so disabling never uses
				// pCapValue.
				CIMProperty prop = new CIMProperty("Limit", CIMDataType.UINT64_T, 
						pCapSettings.isEnabled() ? Integer.valueOf(pCapValue) : null);
				CIMProperty[] cimPropList = { prop };	
				CIMInstance newPCapSettingsData = powerCapSettingData.deriveInstance(cimPropList);
				CIMArgument[] inArgs = new CIMArgument[1];
				// The whole derived setting instance is passed as an embedded object argument;
				// outArgs is supplied but not read.
				inArgs[0] = new CIMArgument("PowerAllocationSettings", CIMDataType.OBJECT_T, newPCapSettingsData);
				CIMArgument[] outArgs = new CIMArgument[1];
				if (bladePUMServiceObjList != null && !bladePUMServiceObjList.isEmpty()) {
					CIMObjectPath pumServiceObj = bladePUMServiceObjList.get(0);
					try {
						UnsignedInteger32 invokeMethodState = (UnsignedInteger32) _cimClient.invokeMethod(pumServiceObj, "ApplyPowerAllocationSettings", inArgs, outArgs);
						// Any non-zero return code counts as failure; only 0 is reported as
						// success.
						if (invokeMethodState.intValue() != 0) {
							if (_logger.isLoggable(Level.WARNING)) {
								_logger.log(Level.WARNING, "Problems happen when call ApplyPowerAllocationSettings method");
							}
							return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
						}
						
						return PowerManagerI.CmdStatus.SUCCESS;
					} catch (WBEMException e) {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "Problems happen when call CIM invokeMethod method", e);
						}
						return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
					}
					
				}
			}
			// Reached when the blade instance or its PUM service is missing; nothing was sent.
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
		else{
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Target resource is not a blade server");
			}
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
	}

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerSaverSettings(PowerSaverSettings pSaverSettings) {
		_logger.entering(CLASSNAME,"setPowerSaverSetting");
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.log(Level.FINEST, "powerSaverSettings = " + pSaverSettings.toString());
		}
		
		long startTime = System.currentTimeMillis();
		
		AemDBServiceI _dbService = Activator.getAemDBService(true);
		// The target is resolved from the settings' moid in the database, so a connection can
		// serve any blade in its chassis.
		EnergyManagedResource emrTarget = _dbService.getResourceData(pSaverSettings.getMoid(),false);

		if (emrTarget.getType() != EnergyManagedResource.ResourceType.BLADE_SERVER) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Target resource is not a blade server");
			}
			if (_logger.isLoggable(Level.INFO)) {
				_logger.exiting(CLASSNAME, "setPowerSaver");		
			}
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		} 
		
		BladeServer bladeServer = (BladeServer)emrTarget;
		CIMInstance targetBlade = getTargetBladeInstance(bladeServer);
		if (targetBlade == null) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Target blade can not be found");
			}
			if (_logger.isLoggable(Level.INFO)) {
				_logger.exiting(CLASSNAME, "setPowerSaver");		
			}
			return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
		}
		
		// The blade's power utilization management service is found through the blade-specific
		// association; an empty result maps to POWER_SAVER_NOT_SUPPORTED rather than
		// ACTION_NOT_SUPPORTED.
		List<CIMInstance> bladePUMServiceList = CimUtils.getAssociatedInstances(_cimClient,
				targetBlade.getObjectPath(), "IBMSD_PowerUtilizationManagementServiceAffectsBladeComputerSystem",
				"IBMSD_BladePowerUtilizationManagementService");	
		
		if (bladePUMServiceList.isEmpty()) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Target blade does not support PUM service");
			}
			if (_logger.isLoggable(Level.INFO)) {
				_logger.exiting(CLASSNAME, "setPowerSaver");
			}
			return PowerManagerI.CmdStatus.POWER_SAVER_NOT_SUPPORTED;
		}
		
		// Util.convertSettingsToPUMode encodes the settings as a PowerUtilizationMode value;
		// getBladeServerPowerSaverSettings decodes the same values when reading.
		int powerUtilMode = Util.convertSettingsToPUMode(pSaverSettings);		
		
		CIMInstance oldBladePUMService = bladePUMServiceList.get(0);
		// Only PowerUtilizationMode is changed on a derived copy of the first service instance,
		// and modifyInstance is limited to that property.
		CIMInstance newBladePUMService = oldBladePUMService.deriveInstance( 
				new CIMProperty[] { new CIMProperty("PowerUtilizationMode", CIMDataType.UINT16_T, powerUtilMode) });
		
		String[] propertyList = new String[] { "PowerUtilizationMode" };
		
		CimUtils.modifyInstance(_cimClient, newBladePUMService, propertyList); 
		
		// The event records the change as pending against the blade; SUCCESS is returned once the
		// modify call and the event have been issued.
		EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_SAVINGS_PENDING", emrTarget.getMoid()); 
		eventData.setTextSubstitutionVariables(
				new String[] { emrTarget.getName() } ); 
		_dbService.addEventData(eventData);
		
		if (_logger.isLoggable(Level.INFO)) {
			 _logger.info("Set power savings setting for blade COST time:" + (System.currentTimeMillis()-startTime)/1000 + " seconds");
		}
		
		return PowerManagerI.CmdStatus.SUCCESS;
	}
	
	@Override
	public PowerManagerI.CmdStatus setPowerState(int powerState) {
		return null;
	}

	@Override
	public int getAuxiliaryPower() {
		return -1;
	}

	/**
	 * Process thermal data.
	 * 
	 * @param pollingData
	 * @param timeStop
	 */
	@Override
	public boolean processThermalData(CMEPollingHelper pollingData, int timeStop) {
		if (_logger.isLoggable(Level.INFO)) {
			_logger.entering(CLASSNAME,"processThermalData");
		}
		
		// Returns false only when there are no thermal definitions; a failure on one definition is
		// logged and the loop goes on, leaving the result true.
		boolean metricsSuccess = true;
		
		if (_thermalDefInstanceList == null || _thermalDefInstanceList.isEmpty()) {
			metricsSuccess = false;
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("The thermal definition instance invaild!");
			}
		} else {
			for (CIMInstance thermalDefInstance : _thermalDefInstanceList) {
				try {
					// Thermal samples are stored under the chassis moid; dateTimeComparator orders
					// them by time.
					processMetricsData(pollingData, _emr.getMoid(), thermalDefInstance, dateTimeComparator, timeStop, _cimClient);
				} catch (AEMException e) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Can't get the metrics data for :" + _emr.getName() + 
								" OID:" + _emr.getMoid() + ":" + thermalDefInstance.getPropertyValue("Name"));
					}
				}
			}
		}
		
		return metricsSuccess;
	}

	@Override
	public boolean processPowerData(CMEPollingHelper pollingData, int timeStop) {
		if (_logger.isLoggable(Level.INFO)) {
			_logger.entering(CLASSNAME,"processPowerData");
		}
		
		boolean metricsSuccess = true;

		// Only the definitions left after classifyMetricDefinition are polled here; module and
		// subsystem definitions are polled by their own methods.
		if (_powerDefInstanceList == null || _powerDefInstanceList.isEmpty()) {
			metricsSuccess = false;
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("The power definition instance list invaild!");
			}
		} else {
			for (CIMInstance powerDefInstance : _powerDefInstanceList) {
				try {
					processMetricsData(pollingData, _emr.getMoid(), powerDefInstance, dateTimeComparator, timeStop, _cimClient);
				} catch (AEMException e) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Can't get the metrics data for :" + _emr.getName() + 
								" OID:" + _emr.getMoid() + ":" + powerDefInstance.getPropertyValue("Name"));
					}
				}
			}
		}
		
		// Copy the chassis metrics to each power domain.
		BladeCenter bladeCenter = (BladeCenter)_emr;
		// Each power domain receives a copy of the chassis metric collections just gathered, so
		// the copy must come after the loop above. The cast requires this connection's resource to
		// be a BladeCenter.
		for(BladeCenterPowerDomain powerDomain : bladeCenter.getBladeCenterPowerDomains()) {
			pollingData.duplicateMetricsCollectionsForMoid(_emr.getMoid(), powerDomain.getMoid());
		}
		
		if (_logger.isLoggable(Level.INFO)) {
			_logger.exiting(CLASSNAME,"processPowerData");
		}
		return metricsSuccess;
	}

	@Override
	public boolean processServerCapable(ServerCapabilities capabilities) {
		// metering is always supported
		capabilities.setPowerMeteringCapable(true);

		// Redundancy capabilities depend on the supply count: two or more supplies turn on feed,
		// feed-with-throttle, basic, module and module-with-throttle redundancy; exactly one turns
		// on basic only; none leaves all five unchanged.
		if (!getAllPowerSupply().isEmpty()) {
			if (_powerSupplyList.size() > 1) {
				// If there are multiple power modules, powerModuleRedundancy and
				// powerFeedRedundancy are supported by BladeCenters.
				capabilities.setPowerFeedRedundancyCapable(true);
				capabilities.setPowerFeedWithThrottleRedundancyCapable(true);
				capabilities.setBasicRedundancyCapable(true);
				capabilities.setPowerModuleRedundancyCapable(true);
				capabilities.setPowerModuleWithThrottleRedundancyCapable(true);
			} else {
				capabilities.setBasicRedundancyCapable(true);
			}
		}
			
		// Power capping is always reported as not settable at chassis level; blades get their own
		// flag in getBladeServerPCap.
		capabilities.setPowerCappingSetCapable(false);
		
		// Air flow is supported only when the inherited classification found at least one air flow
		// definition. The method returns true in every case.
		if ((_airFlowDefInstanceList != null) && (_airFlowDefInstanceList.size() > 0)) {
			capabilities.setAirFlowCapable(true);
		} else {
			capabilities.setAirFlowCapable(false);
		}
		
		return true;
	}

	@Override
	public boolean processCPUData(CMEPollingHelper pollingData, int timeStop) {
		// CPU data is not polled for the chassis; false is always returned.
		return false;
	}

	@Override
	public boolean processPowerCapData(CMEPollingHelper pollingData,
			PowerCapSettings pCapSettings, int origTimelastPolled) {
		return false;
	}

	/**
	 * Process airFlow Data.
	 * @param pollingData
	 * @param timeStop
	 * @return true if the air flow metrics were processed
	 */
	public boolean processAirFlowData(CMEPollingHelper pollingData,
			int timeStop) {
		
		// Only the first air flow definition is polled, and its samples are stored under _moid.
		if (_airFlowDefInstanceList == null || _airFlowDefInstanceList.isEmpty()) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("could not process air flow metrics due to null metric service instanc or empty airflow definition.");
			}
			return false;
		}
		
		CIMInstance airFlowDefInstance = _airFlowDefInstanceList.get(0);
		try {
			return processMetricsData(pollingData, _moid, airFlowDefInstance, dateTimeComparator, timeStop, _cimClient);
		} catch (AEMException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("could not process air flow metrics." + e.toString());
			}
			return false;
		}
	}

	/**
	 * Get the power domain power values.
	 * 
	 * @param pollingData
	 * @param powerDomain
	 * @param timeStop
	 */
	protected void processPowerDomain(CMEPollingHelper pollingData, BladeCenterPowerDomain powerDomain,int timeStop) {
		final String sourceMethod = "processPowerDomain";
		// Each system input and output definition is polled with the domain's moid, so the samples
		// are attributed to that domain; a failure on one definition is logged and the next is
		// tried.
		for (CIMInstance inst : _powerDomainPowerDefinitions) {
		try {
				processMetricsData(pollingData, powerDomain.getMoid(), 
						inst, dateTimeComparator, timeStop, _cimClient);
		} catch (AEMException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.logp(Level.WARNING, CLASSNAME, sourceMethod, 
						"Process metric for powerDomain exception!" + e.toString());
			}
		}
		}

		_logger.exiting(CLASSNAME,"processPowerDomain");
	}

	/**
	 * Process power module metrics.
	 * 
	 * @param pollingData
	 * @param type
	 * @param slotTagMoidMap
	 * @param slotList
	 * @param timeStop
	 */
	protected void processModulesPower(CMEPollingHelper pollingData,
			BladeCenterSlot.SlotType type, Map<String, Long> slotTagMoidMap,
			List<BladeCenterSlot> slotList, int timeStop) {
		List<CIMInstance> powerDefinitions = null;
		// Slot types without a list here, such as blade and management slots, leave
		// powerDefinitions null and nothing is polled.
		switch (type) {
		case SLOT_TYPE_FAN_PACK:
			powerDefinitions = _fanPackModulePowerDefinitions;
			break;
		case SLOT_TYPE_BLOWER_MODULE:
			powerDefinitions = _blowerModulePowerDefinitions;
			break;
		case SLOT_TYPE_POWER_MODULE:
			powerDefinitions = _powerModulePowerDefinitions;
			break;
		case SLOT_TYPE_SWITCH_MODULE:
			powerDefinitions = _ioModulePowerDefinitions;
			break;
		default:
			break;
		}
		
		if (powerDefinitions != null && !powerDefinitions.isEmpty()) {
			processModulePower(pollingData, timeStop, slotTagMoidMap, powerDefinitions);
		}
	}

	/**
	 * The same logic between Power Module and IO Module.
	 * 
	 * @param pollingData
	 * @param timeStop
	 * @param slotTagMoidMap
	 * @param modularPowerDefinition
	 */
	private void processModulePower(CMEPollingHelper pollingData, int timeStop,
			Map<String, Long> slotTagMoidMap, List<CIMInstance> modularPowerDefinition) {
		final String sourceMethod = "processModulePower";
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLASSNAME, sourceMethod);
			_logger.logp(Level.FINEST, CLASSNAME, sourceMethod, "Polling metrics: " + modularPowerDefinition.toString() );
		}
		try {
			// For each definition, samples up to timeStop are loaded, sorted by time, grouped by
			// MeasuredElementName and written to the moid of the slot each group belongs to.
			// Groups whose slot cannot be resolved are dropped.
			for (CIMInstance powerDef : modularPowerDefinition) {
				  if (_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLASSNAME, sourceMethod, "Polling metrics: " + powerDef.toString());
					}
					List<CIMInstance> cimInstanceReturnList;
					cimInstanceReturnList = loadMetricsValue(powerDef, _metricServiceObjPath, timeStop, _cimClient);
					if ((cimInstanceReturnList != null) && !cimInstanceReturnList.isEmpty()) {
						// Sorting before grouping keeps every per-element list in time order, as
						// addMetricSamplesWithTimeStamps receives it.
						Collections.sort(cimInstanceReturnList, dateTimeComparator);
						// group the cim instance with the same elementName
						Map<String, List<CIMInstance>> elementsNameMap =
								new HashMap<String, List<CIMInstance>>();
						// Groups samples by the element they measure, so each slot gets one call
						// with all of its samples.
						for (CIMInstance valueInstance: cimInstanceReturnList) {
							String elementNameProp = valueInstance.getProperty(
									"MeasuredElementName").getValue().toString();
							if (elementNameProp != null) {
								if (!elementsNameMap.containsKey(elementNameProp)) {
									List<CIMInstance> instanceArrayList = new ArrayList<CIMInstance>();
									instanceArrayList.add(valueInstance);
									elementsNameMap.put(elementNameProp, instanceArrayList);
								} else {
									elementsNameMap.get(elementNameProp).add(valueInstance);
								}
							}
						}
						
						// handle the metrics which belong to the same slot.
						Iterator<Map.Entry<String, List<CIMInstance>>> iter = 
								elementsNameMap.entrySet().iterator();
						while(iter != null && iter.hasNext()) {
							Map.Entry<String, List<CIMInstance>> entry = iter.next();
							List<CIMInstance> instList = entry.getValue();
							if(!instList.isEmpty()) {
								CIMInstance inst = instList.get(0);
								String measuredElementName = inst.getPropertyValue(
										"MeasuredElementName").toString();
								// A name containing a colon is cut at its last colon and prefixed
								// with the chassis system board UUID to form the slot key.
								// Example: "A:B:C" becomes "A:B", giving the key
								// "<SystemBoardUUID>:A:B".
								if (measuredElementName != null && 
										measuredElementName.lastIndexOf(":") != -1) {
									measuredElementName = measuredElementName.substring(0, 
											measuredElementName.lastIndexOf(":"));
									String slotTag = ((BladeCenter)_emr).getSystemBoardUUID() 
											+ ":" + measuredElementName;
									// A slot key missing from slotTagMoidMap is skipped without
									// logging.
									if(slotTagMoidMap.containsKey(slotTag)) {
										Long slotMoid = slotTagMoidMap.get(slotTag);
										if (slotMoid != null) {
											try {
												addMetricSamplesWithTimeStamps(
														pollingData, slotMoid, powerDef, timeStop, false, instList);
											} catch (AEMException e) {
												if (_logger.isLoggable(Level.WARNING)) {
													_logger.log(Level.WARNING, 
															": Perform add metric sample with timestamps exception:" + e.toString());
												}
											}
										}										
									}	
								} else {
									// A name without a colon is resolved through CIM_MetricForME
									// to a CIM_Slot. The lookup path is rebuilt in root/cimv2 from
									// the instance keys or, when it has none, from its InstanceID
									// property.
									CIMObjectPath newObjectPath =null;
									if(inst.getKeys() != null && inst.getKeys().length > 0) {
										newObjectPath = new  CIMObjectPath(inst.getObjectPath().getObjectName(), "root/cimv2", inst.getKeys());
									}else {
										newObjectPath = new  CIMObjectPath(inst.getObjectPath().getObjectName(), "root/cimv2", new CIMProperty[]{inst.getProperty("InstanceID")});
									}
									
									List<CIMObjectPath> managedElements =null;
									managedElements = CimUtils.getAssociatedInstanceNames(
											_cimClient, newObjectPath, "CIM_MetricForME", "CIM_Slot");
									if (_logger.isLoggable(Level.FINE)) {
										_logger.fine("managedElements size via CIM_MetricForME: " + managedElements.size() +
												" for metric instance:" + inst);
									}
									
									if(managedElements !=null && !managedElements.isEmpty()){
										// The first associated slot's Tag, prefixed with the
										// system board UUID, must match a key in slotTagMoidMap
										// built the same way.
										CIMObjectPath slotObj = managedElements.get(0);
										String tag = ((BladeCenter)_emr).getSystemBoardUUID() + 
												":" + slotObj.getKey("Tag").getValue().toString();
										Long slotMoid = slotTagMoidMap.get(tag);
										if (slotMoid != null) {
											try {
												addMetricSamplesWithTimeStamps(pollingData,
														slotMoid, powerDef, timeStop, false, instList);
											} catch (AEMException e) {
												if (_logger.isLoggable(Level.WARNING)) {
													_logger.log(Level.WARNING, 
															": Perform add metric sample with timestamps exception:" + e.toString());
												}
											}
										}									
									} else{
										if (_logger.isLoggable(Level.WARNING)) {
											_logger.log(Level.WARNING, "Firmware issue: does not exsit " +
													"managed element of association CIM_MetricForME to CIM_BaseMeticValue:" 
													+ inst.getObjectPath());
										}
									}
								}
							}
						}
						
					}
			}
		} catch (Exception e) {
			// Any exception ends processing of the remaining definitions for this call; samples
			// already added stay added.
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("exception happens when processModulePower" + e.toString());
			}
		}
		_logger.exiting(CLASSNAME,sourceMethod);
	}

	public void processAllocatedPowerForSlot(BladeCenterSlot bladeCenterSlot) {
		final String sourceMethod = "processAllocatedPowerForSlot";
		// -1 marks a value that was not read from the endpoint.
		int minAllocatedPower = -1;
		int maxAllocatedPower = -1;
		CIMInstance centralComputerSystemInst = getModularComputerSystemInstance();
		if (centralComputerSystemInst != null) {
			// Slots are cached by loadSlots, so their MinimumAllocatedPower and
			// MaximumAllocatedPower come from the first successful load.
			List<CIMInstance> slotList = loadSlots(centralComputerSystemInst.getObjectPath());
			if (!slotList.isEmpty()) {
				for(CIMInstance slotInst : slotList) {
					// A slot matches when the model slot's tag contains the CIM Tag, and the first
					// match stops the search.
					if (isValidCIMProp(slotInst, "Tag")) {
						// use contains to identify slot
						if(bladeCenterSlot.getTag().contains(slotInst.getPropertyValue("Tag").toString())) {
							if (isValidCIMProp(slotInst, "MinimumAllocatedPower")) {
								minAllocatedPower = Integer.parseInt(slotInst.getProperty("MinimumAllocatedPower").
										getValue().toString());
							} else {
								if (_logger.isLoggable(Level.WARNING)) {
									_logger.warning("Could not get minimum allocated power for slot:" + bladeCenterSlot.getName());
								}
							}
							
							if (isValidCIMProp(slotInst, "MaximumAllocatedPower")) {
								maxAllocatedPower = Integer.parseInt(slotInst.getProperty("MaximumAllocatedPower").
										getValue().toString());
							} else {
								if (_logger.isLoggable(Level.WARNING)) {
									_logger.warning("Could not get maximum allocated power for slot:" + bladeCenterSlot.getName());
								}
							}
							break;
						}
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.warning("Could not find Tag property in IBMSD_Slot instance!");
						}
					}
					 
				}
			}
		}
		
		AemDBServiceI _dbService = Activator.getAemDBService(true);
		// The slot is marked as having allocated power even when no value could be read.
		bladeCenterSlot.getServerCapabilities().setAllocatedPowerCapable(true);
		// Values are stored only when at least one was read; both are then overwritten, so a value
		// that could not be read becomes -1.
		if (minAllocatedPower != -1 || maxAllocatedPower != -1) {
			
			// An event is raised only when a previous value is known (not -1) and differs.
			// Example: a stored minimum of 100 and a new 120 raises an event with texts "100" and
			// "120".
			if (minAllocatedPower != bladeCenterSlot.getMinimumAllocatedPower() && 
					-1 != bladeCenterSlot.getMinimumAllocatedPower()) {
				BladeModule bladeModule = (BladeModule)
	            bladeCenterSlot.getBlade();
			
	            EventData eventData = EventDataDefaults.getEventData(
	            		"EVENT_MODULE_MIN_ALLOCATED_POWER_CHANGED",
	            		bladeModule.getMoid());
	            eventData.setTextSubstitutionVariables(
	            		new String[]{bladeModule.getName(),
	            				String.valueOf(bladeCenterSlot.getMinimumAllocatedPower()),
	                     String.valueOf(minAllocatedPower)});
	            _dbService.addEventData(eventData);	
			}
			
			// Same rule for the maximum. The slot's blade must be a BladeModule for either event.
			if (maxAllocatedPower != bladeCenterSlot.getMaximumAllocatedPower() && 
					-1 != bladeCenterSlot.getMaximumAllocatedPower()) {
				BladeModule bladeModule = (BladeModule)
	            bladeCenterSlot.getBlade();
			
	            EventData eventData = EventDataDefaults.getEventData(
	            		"EVENT_MODULE_MAX_ALLOCATED_POWER_CHANGED",
	            		bladeModule.getMoid());
	            eventData.setTextSubstitutionVariables(
	            		new String[]{bladeModule.getName(),
	            				String.valueOf(bladeCenterSlot.getMaximumAllocatedPower()),
	                     String.valueOf(maxAllocatedPower)});
	            _dbService.addEventData(eventData);	
			}
			
			bladeCenterSlot.setMinimumAllocatedPower(minAllocatedPower);
			bladeCenterSlot.setMaximumAllocatedPower(maxAllocatedPower);
		}
		
		_logger.exiting(CLASSNAME,"processAllocatedPowerForSlot");
	}
	
	private List<CIMInstance> loadSlots(CIMObjectPath centralComputerSystem) {
		// The path runs chassis computer system, then IBMSD_Chassis, then midplane card, then
		// slots, taking the first chassis and first card. The cache is only set when a card is
		// found, so an empty result is retried on the next call.
		if (centralComputerSystem != null && _allSlotList.isEmpty()){
			List<CIMObjectPath> ibmsdChassisList = CimUtils.getAssociatedInstanceNames(_cimClient, centralComputerSystem, 
					"CIM_ComputerSystemPackage", "IBMSD_Chassis");
			if (!ibmsdChassisList.isEmpty()) {
				CIMObjectPath ibmsdChassis = ibmsdChassisList.get(0); // only one instance
				List<CIMInstance> midplaneCardList = CimUtils.getAssociatedInstances(
						_cimClient, ibmsdChassis, "CIM_Container", "IBMSD_ChassisMidplaneCard");
				if (!midplaneCardList.isEmpty()) {
					CIMObjectPath midplaneCard = midplaneCardList.get(0).getObjectPath();			
					List<CIMInstance> slotList = CimUtils.getAssociatedInstances(
							_cimClient, midplaneCard, "CIM_Container", "IBMSD_Slot");
					_allSlotList = slotList;
				}
			}
		}
		
		return _allSlotList;
	}
	
	public void processAllocatedPower(BladeCenterSlot bladeCenterSlot) {
		if(bladeCenterSlot != null) {
			// Fan, blower, switch and management slots read allocated power from their slot, power
			// module slots read label power from the matching supply, and other slot types are
			// ignored.
			switch (bladeCenterSlot.getSlotType()) {
			case SLOT_TYPE_FAN_PACK:
			case SLOT_TYPE_BLOWER_MODULE:
			case SLOT_TYPE_SWITCH_MODULE:
			case SLOT_TYPE_MANAGEMENT_MODULE:
				processAllocatedPowerForSlot(bladeCenterSlot);
				break;
			case SLOT_TYPE_POWER_MODULE:
				processPowerModuleLabelPower(bladeCenterSlot);
				break;
			default:
				break;
			}
		}
	}
	
	public boolean updateCachedAllBladeServers(Map<String, CIMInstance> totalBladeServerMap) {
		final String sourceMethod = "cacheAllBladeServers";
		_logger.entering(CLASSNAME,sourceMethod);
		boolean isUpdate = false;
		TimeComparison timeCompare = new TimeComparison(CimUtils.getCIMPerformanceLogger(), 
				"AEM performance trace: start to cache all blade servers", "_BCSERVERSPOLLING", Level.FINE, Level.FINE);
		// Runs only while the GUID cache is empty. Nothing in this class clears that cache, so
		// once it has been filled, here or by another lookup, later calls return false without
		// querying.
		if (_cachedBladeComputerSystemInstances != null && _cachedBladeComputerSystemInstances.isEmpty()) {
			List<CIMInstance> _bladeSystems = CimUtils.enumerateInstances(_cimClient, "IBMSD_ComputerSystem", "root/cimv2");
			if (_bladeSystems !=null && !_bladeSystems.isEmpty()) {
				// Cache the instances for getting power cap range.
				initCachedBladeComputerSystems(_bladeSystems);
			
				// An empty caller map takes every cached blade. Otherwise the caller map is
				// reconciled: a known GUID is replaced when its Name changed, a GUID the endpoint
				// no longer reports is removed, and new GUIDs are added. Example: a caller map
				// {A,B} and a cache {B,C} give {B,C} and true.
				if (totalBladeServerMap.isEmpty()) {
					// Add to cache map directly
					totalBladeServerMap.putAll(_cachedBladeComputerSystemInstances); 
					isUpdate = true;
				} else {
					// Check existing elements; iterate over a copy since entries are removed
					Set<String> keySet = new HashSet<String>(totalBladeServerMap.keySet());
					// A working copy is used so matched GUIDs can be removed from it, leaving only
					// the new blades to add at the end.
					Map<String, CIMInstance> cachedGuidToBladeMap = new HashMap<String, CIMInstance>();
					cachedGuidToBladeMap.putAll(_cachedBladeComputerSystemInstances);					
					for (String guid: keySet) {
						if (cachedGuidToBladeMap.containsKey(guid)) {
							// check name change
							String oldBladeName = totalBladeServerMap.
									get(guid).getPropertyValue("Name").toString();
							String newBladeName = cachedGuidToBladeMap.
									get(guid).getPropertyValue("Name").toString();
							// Only the Name property is compared; other property changes keep the
							// old instance.
							if (!oldBladeName.equals(newBladeName)) {
								totalBladeServerMap.put(guid, cachedGuidToBladeMap.get(guid));
								isUpdate = true;
							}
							// also remove the existing ones, avoid the performace 
							// impact about comparing the blade names
							cachedGuidToBladeMap.remove(guid);
						} else {
							totalBladeServerMap.remove(guid);
							isUpdate = true;
						}
					}
					
					if (cachedGuidToBladeMap != null && !cachedGuidToBladeMap.isEmpty()) {
						totalBladeServerMap.putAll(cachedGuidToBladeMap);
						isUpdate = true;
					}
				}
			} else {
				if (_logger.isLoggable(Level.FINE)) {
					_logger.fine("Blade server list is null");
				}			
			}			
		}
		
		// Return true if total server list is changed, false otherwise
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("The total blade server list " + (isUpdate ? "is" : "is not") + " changed");
		}
		
		timeCompare.logSetEndTimeAndElapsedTime("AEM performance trace:Cache all blade servers", Level.FINE, Level.FINE);
		return isUpdate;
	}
	
	public void updateCachedPowerCappingRange(boolean isUpdated, 
			Map<String, CIMObjectPath> curPCapMap, Map<String, ArrayList<CIMObjectPath>> powerCapRangeMap) {
		final String sourceMethod = "updateCachedPowerCappingRange";
		_logger.entering(CLASSNAME,sourceMethod);
		
		TimeComparison timeCompare = new TimeComparison(CimUtils.getCIMPerformanceLogger(), 
				"AEM performance trace: start to cache power capping range for all blade servers", "_BCSERVERSPOLLING", Level.FINE, Level.FINE);
		// If either map is null, neither is touched and the cached maps keep their previous
		// contents.
		if (curPCapMap == null || powerCapRangeMap == null) {
			if(_logger.isLoggable(Level.WARNING)){
				_logger.warning("AEM can not get related power capping values for all blade servers");
			}
		} else {
			// if there is no total server list change, directly update the power capping map
			if (isUpdated) {
				// When the blade list changed, the caller's maps are refilled from the endpoint
				// before being copied. Copying only adds or replaces entries; GUIDs absent from
				// the maps keep their old cached values.
				processRelatedPCapValuesForAllBlades(curPCapMap, powerCapRangeMap);
			}
			_currentPCapToBlades.putAll(curPCapMap);
			_powerCapRangeToBlades.putAll(powerCapRangeMap);
		}
		timeCompare.logSetEndTimeAndElapsedTime("AEM performance trace:Cache power capping range for all blade servers", Level.FINE, Level.FINE);
		_logger.exiting(CLASSNAME,"updateCachedPowerCappingRange");
	}
	
	public void updateCachedPowerSaverMode(boolean isUpdated, 
			Map<String, CIMObjectPath> powerSaverMap) {
		final String sourceMethod = "updateCachedPowerSaverMode";
		_logger.entering(CLASSNAME,sourceMethod);
		
		TimeComparison timeCompare = new TimeComparison(CimUtils.getCIMPerformanceLogger(), 
				"AEM performance trace: start to cache power savings mode for all blade servers", "_BCSERVERSPOLLING", Level.FINE, Level.FINE);
		// If the map is null, the cached power saver map keeps its previous contents.
		if (powerSaverMap == null) {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.warning("AEM can not get power savings mode for all blade servers");
			}
		} else {
			// if there is no total server list chane, directly update the power saver map
			if (isUpdated) {
				// When the blade list changed, the caller's map is refilled before being copied;
				// copying adds or replaces entries and removes none.
				processPowerSaverModeForAllBlades(powerSaverMap);
			}
			_powerSaverModeToBlades.putAll(powerSaverMap);
		}
		timeCompare.logSetEndTimeAndElapsedTime("AEM performance trace:Cache power savings mode for all blade servers", Level.FINE, Level.FINE);
		_logger.exiting(CLASSNAME,"updateCachedPowerSaverMode");
	}
	
	private void processRelatedPCapValuesForAllBlades(
			Map<String, CIMObjectPath> curPCapMap, Map<String, ArrayList<CIMObjectPath>> powerCapRangeMap) {
		final String sourceMethod = "processRelatedPCapValuesForAllBlades";
		_logger.entering(CLASSNAME,sourceMethod);
		
		List<CIMInstance> physicalPackageInSlotList = new ArrayList<CIMInstance>();
		List<CIMInstance> settingsDefineStateList = new ArrayList<CIMInstance>();
		List<CIMInstance> settingsDefineCapabilitiesList = new ArrayList<CIMInstance>();
	
		// Get all blade server instances.
		if (_cachedBladeComputerSystemInstances != null && _cachedBladeComputerSystemInstances.isEmpty()){
			// The cache is filled only if empty, so the GUID keys below are whatever blades were
			// cached first.
			List<CIMInstance> bladeSystems = CimUtils.enumerateInstances(_cimClient, 
					"IBMSD_ComputerSystem", "root/cimv2");
			initCachedBladeComputerSystems(bladeSystems);
		}
		// get all intances first
		physicalPackageInSlotList = CimUtils.enumerateInstances(_cimClient, 
				"CIM_PackageInSlot", "root/cimv2");
		settingsDefineStateList = CimUtils.enumerateInstances(_cimClient, 
				"CIM_SettingsDefineState", "root/cimv2");
		settingsDefineCapabilitiesList = CimUtils.enumerateInstances(_cimClient, 
				"CIM_SettingsDefineCapabilities", "root/cimv2");
		for (String guid : _cachedBladeComputerSystemInstances.keySet()) {
			CIMInstance tempBlade = _cachedBladeComputerSystemInstances.get(guid);
			String name = tempBlade.getProperty("Name").getValue().toString();
			// should split the result into a list based on :
			String[] subName = name.split(":");
			// Names with fewer than two colon-separated parts are skipped, so those blades get no
			// cap entries.
			if (subName!= null && subName.length >= 2) {
				// Builds the slot Tag from the blade Name: the first part, then "nodebay", then
				// the second part minus its first four characters. Example: "P:abcd5" gives
				// "P:nodebay5".
				String slotName = subName[0] + ":" + "nodebay" + subName[1].substring(4);

				for (int i = 0; i < physicalPackageInSlotList.size(); i++ ) {
					CIMInstance tempAssociation = physicalPackageInSlotList.get(i);
					CIMObjectPath slotObjPath = new CIMObjectPath(tempAssociation.getPropertyValue("Antecedent").toString());
					String tag = slotObjPath.getKey("Tag").getValue().toString();
					if (tag.equals(slotName)) {
						CIMObjectPath packageObjPath = new CIMObjectPath(tempAssociation.getPropertyValue("Dependent").toString());
						String packageTag = packageObjPath.getKey("Tag").getValue().toString();
						
						for (int j = 0; j < settingsDefineStateList.size(); j++ ) {
							CIMInstance settingsDefineState = settingsDefineStateList.get(j);
							CIMObjectPath managedPackage = new CIMObjectPath(settingsDefineState.getPropertyValue("ManagedElement").toString());
							String managedPackageTag = managedPackage.getKey("Tag").getValue().toString();
							
							if (managedPackageTag.equals(packageTag)) {
								// The setting data path is stored as the blade's current cap; its
								// InstanceID links to the capability entries that make up the
								// range.
								CIMObjectPath settingsData = new CIMObjectPath(settingsDefineState.getPropertyValue("SettingData").toString());
								ArrayList<CIMObjectPath> cappingRangeObjPath = new ArrayList<CIMObjectPath>();
								String origKeyProp = settingsData.getKey("InstanceID").getValue().toString();
								curPCapMap.put(guid, settingsData);
								
								for (int k = 0; k < settingsDefineCapabilitiesList.size(); k++ ) {
									CIMInstance settingsDefineCapability = settingsDefineCapabilitiesList.get(k);
									CIMObjectPath gc = new CIMObjectPath(settingsDefineCapability.getPropertyValue("GroupComponent").toString());
									CIMObjectPath pc = new CIMObjectPath(settingsDefineCapability.getPropertyValue("PartComponent").toString());
									
									String keyProp = gc.getKey("InstanceID").getValue().toString();						
									// Every capability association whose group InstanceID equals
									// the current setting's InstanceID adds its part path to the
									// blade's range list.
									if (origKeyProp.equals(keyProp)) {					
										cappingRangeObjPath.add(pc);
									}
								}

								// If several packages match, the later match overwrites both map
								// entries for the GUID.
								powerCapRangeMap.put(guid, cappingRangeObjPath);
							}
						}
					}
				}	
			}
		}
		
		_logger.exiting(CLASSNAME,"processRelatedPCapValuesForAllBlades");
		
	}

	private void processPowerSaverModeForAllBlades(Map<String, CIMObjectPath> powerSaverMap) {
		final String sourceMethod = "processPowerSaverModeForAllBlades";
		_logger.entering(CLASSNAME,sourceMethod);
		
		List<CIMInstance> pumServiceAffectsBladeList = new ArrayList<CIMInstance>();
		// The association is enumerated once and then scanned for each cached blade.
		pumServiceAffectsBladeList = CimUtils.enumerateInstances(_cimClient, 
				"IBMSD_PowerUtilizationManagementServiceAffectsBladeComputerSystem", "root/cimv2");
	
		// Get all blade server instances.
		if (_cachedBladeComputerSystemInstances != null && _cachedBladeComputerSystemInstances.isEmpty()){
			List<CIMInstance> bladeSystems = CimUtils.enumerateInstances(_cimClient, 
					"IBMSD_ComputerSystem", "root/cimv2");
			initCachedBladeComputerSystems(bladeSystems);
		}
		
		for (String guid : _cachedBladeComputerSystemInstances.keySet()) 
		{
			CIMInstance bladeInst = _cachedBladeComputerSystemInstances.get(guid);
			String name = bladeInst.getProperty("Name").getValue().toString();
			if (pumServiceAffectsBladeList != null && !pumServiceAffectsBladeList.isEmpty()) {
				for (int i = 0; i < pumServiceAffectsBladeList.size(); i++) {
					CIMInstance pumServiceAffectsBlade = pumServiceAffectsBladeList.get(i);
					CIMObjectPath bladeInstanceObj = new CIMObjectPath(pumServiceAffectsBlade.getPropertyValue("AffectedElement").toString());
					CIMObjectPath pumServiceInstanceObj = new CIMObjectPath(pumServiceAffectsBlade.getPropertyValue("AffectingElement").toString());
					String bladeName = bladeInstanceObj.getKey("Name").getValue().toString();
					
					// A blade matches when the Name key of the association's AffectedElement path
					// equals the blade's Name; with several matches the last one is kept.
					if (name.equals(bladeName)) {
						powerSaverMap.put(guid, pumServiceInstanceObj); 
					}
				}
			}
		}
	}
	
	private void processPowerModuleLabelPower(BladeCenterSlot bladeCenterSlot) {
		final String sourceMethod = "processPowerModuleLabelPower";
		_logger.entering(CLASSNAME,sourceMethod);
		// Loads the power supplies if needed and returns without change when there are none.
		if (!getAllPowerSupply().isEmpty()) {

			AemDBServiceI _dbService = Activator.getAemDBService(true);
			int slotNumber = bladeCenterSlot.getSlotNumber();
			String deviceId = null;
			int powerSupplyLabelPowerIn = -1;

			for (CIMInstance powerSupplyInst : _powerSupplyList)
			{
				deviceId = powerSupplyInst.getPropertyValue("DeviceID").toString();
				// Keeps only the text after ":powersupply" in the DeviceID and compares it with
				// the slot number.
				deviceId = deviceId.substring(deviceId.indexOf(":powersupply") + ":powersupply".length());
				// convert powersupply number to comparable slot number
				if ((deviceId.startsWith("0") && deviceId.contains(String.valueOf(slotNumber)) ||
						(!deviceId.startsWith("0") && deviceId.equals(String.valueOf(slotNumber))))
						&& isValidCIMProp(powerSupplyInst, "TotalInputPower"))
				{
					// A leading zero is compared by containment and anything else must equal the
					// slot number, so slot 3 matches both "03" and "3". The first matching supply
					// with a valid TotalInputPower wins.
					powerSupplyLabelPowerIn = Integer.parseInt(powerSupplyInst.getPropertyValue("TotalInputPower").toString());
					break;
				}
			}
			
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("Power module label power is " + powerSupplyLabelPowerIn + " for slot:" + bladeCenterSlot.getName());
			}
			
			if (powerSupplyLabelPowerIn != -1) {
				BladeModule powerSupply = (BladeModule)bladeCenterSlot.getBlade();
				// An event is raised only when a previous label power is known (not -1) and
				// differs; the new value is stored whenever one was read.
				if (powerSupplyLabelPowerIn != bladeCenterSlot.getLabelPowerIn() && 
						-1 != bladeCenterSlot.getLabelPowerIn()) {
                EventData eventData = EventDataDefaults.getEventData("EVENT_POWERSUPPLY_INPUT_POWER_CHANGED",
                        powerSupply.getMoid());
                eventData.setTextSubstitutionVariables(
                 new String[]{powerSupply.getName(),
                  String.valueOf(bladeCenterSlot.getLabelPowerIn()),
                  String.valueOf(powerSupplyLabelPowerIn)});
                _dbService.addEventData(eventData);
				}				
				bladeCenterSlot.setLabelPowerIn(powerSupplyLabelPowerIn);
			} 
		}
		
		_logger.exiting(CLASSNAME,"processPowerModuleLabelPower");
	}
	
	protected CIMInstance getTargetBladeInstance(BladeServer bladeServer) {
		final String sourceMethod = "getTargetBladeInstance";
		_logger.entering(CLASSNAME,sourceMethod);
		
		// The blade server UUID is from AEM server.
		String uuidObj = new String(bladeServer.getUuidObject());
		// The UUID is normalised the same way as the cache keys: dashes removed here and
		// upper-cased in the lookup below.
		String uuid = uuidObj.replace("-","");
		CIMInstance targetBladeInstance = null;
		// Get all blade server instances and cached it.
		if (_cachedBladeComputerSystemInstances != null && _cachedBladeComputerSystemInstances.isEmpty()){
			List<CIMInstance> _bladeSystems = CimUtils.enumerateInstances(_cimClient, 
					"IBMSD_ComputerSystem", "root/cimv2");
			initCachedBladeComputerSystems(_bladeSystems);
		}
		// Returns null when the blade's GUID is not among the cached instances, for example when
		// the blade appeared after the cache was filled.
		targetBladeInstance = _cachedBladeComputerSystemInstances.get(uuid.toUpperCase());
		
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("BladeServer " + bladeServer.getName() + ":UUID:" + uuid.toUpperCase());
			_logger.fine("Cached Blade Computer System: " + _cachedBladeComputerSystemInstances);
			_logger.fine("TargetBladeInstance found: " + (targetBladeInstance == null ? "NO" : "YES") 
					+ " for " + bladeServer.getName());
		}
		
		_logger.exiting(CLASSNAME,"getTargetBladeInstance");
		// null if the UUID is not found in the cache
		return targetBladeInstance;
	}
	
	private void initCachedBladeComputerSystems(List<CIMInstance> instances) {
		if (instances !=null && !instances.isEmpty()) {
			for (CIMInstance bladeInstance : instances)
			{
				// Get the UUID from non-standard key "CIM:GUID"
				String[] values = (String [])bladeInstance.getPropertyValue("OtherIdentifyingInfo");
				// IdentifyingDescriptions and OtherIdentifyingInfo are parallel arrays; the index
				// of the "CIM:GUID" description selects the GUID value.
				String[] keys = (String [])bladeInstance.getPropertyValue("IdentifyingDescriptions");
				int index = 0;
				int keyIndex = -1;
				for (String guidKey : keys) {
					if ("CIM:GUID".equals(guidKey)) {
						keyIndex = index;
						break;
					}
					index++;
				}

				if (keyIndex != -1) {
					// A dashed 36-character UUID loses its four dashes and becomes 32 characters.
					// Any other length is logged and skipped, and keys are upper-cased so lookups
					// ignore case.
					String guid = values[keyIndex].replace("-", "");
					if (guid != null && guid.length() == 32) {
						_cachedBladeComputerSystemInstances.put(guid.toUpperCase(), bladeInstance);
					} else {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.warning("Invalid UUID is:" + guid +":for" + bladeInstance.getPropertyValue("Name"));
						}
					}
				} else {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Could not find the CIM:GUID key in IdentifyingDescriptions of " + 
								bladeInstance.getPropertyValue("Name"));
					}
				}
			}
			
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("Cached blade computer system CIM instances:" + 
						_cachedBladeComputerSystemInstances.keySet());
			}
		}
	}

	protected CIMInstance getPowerCapSettingData(CIMInstance targetBladeInstance) {
		final String sourceMethod = "getPowerCapSettingData";
		_logger.entering(CLASSNAME,sourceMethod);
	
		CIMInstance powerCapSettingData = null;
		// Enclosures are matched by taking the blade's Name as a package Tag, so the two values
		// must be identical.
		String bladeName = targetBladeInstance.getPropertyValue("Name").toString();
		// Get the blade enclosures tagged with the blade name
		List<CIMObjectPath> bladeEnclosures = getBladePhysicalPackage(bladeName);
		if (bladeEnclosures == null) {
			bladeEnclosures = new ArrayList<CIMObjectPath>();
		}
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("BladeEnclosures list size is :" + bladeEnclosures.size()
					+ " for bladeName:" + bladeName);
		}
		// getBladePhysicalPackage can return null for an unknown blade name, which is treated
		// as no enclosures.
		for (CIMObjectPath enclosure : bladeEnclosures) {
			// Every enclosure is searched; break leaves only the inner loop, so when several
			// enclosures carry a match the last one found is returned.
			List<CIMInstance> powerAllocationSettingDataList = 
					CimUtils.getAssociatedInstances(_cimClient, enclosure, 
							"CIM_SettingsDefineState", "CIM_PowerAllocationSettingData");
			if (_logger.isLoggable(Level.FINE)) {
				_logger.fine("PowerAllocationSettingData list size is :" + powerAllocationSettingDataList.size());
			}
			
			if (powerAllocationSettingDataList != null && !powerAllocationSettingDataList.isEmpty()) {
				for (CIMInstance data : powerAllocationSettingDataList) {
					String name = data.getPropertyValue("ElementName").toString();
					// The current cap is identified by its ElementName, compared ignoring case.
					if (name.equalsIgnoreCase("IBM:Blade Enclosure Current Power Cap")) {
						powerCapSettingData = data;
						break;
					}
				}
			}
		}
		
		_logger.exiting(CLASSNAME,"getPowerCapSettingData");
		return powerCapSettingData;
	}

	protected CIMInstance getCurrentPowerCapFromCache(BladeServer bladeServer) {
		final String sourceMethod = "getCurrentPowerCapFromCache";
		_logger.entering(CLASSNAME,sourceMethod);
		
		CIMInstance powerCapSettingData = null;
		
		String uuidObj = new String(bladeServer.getUuidObject());
		String uuid = uuidObj.replace("-","").toUpperCase();
		
		// The full setting data list is loaded only while empty; a null enumeration returns null
		// without caching, so the next call tries again.
		if (_bladePowerCapSettingsList != null && _bladePowerCapSettingsList.isEmpty()) {
			List<CIMInstance> allPowerCapSettingList = 
					CimUtils.enumerateInstances(_cimClient, "CIM_PowerAllocationSettingData", "root/cimv2");
			if (allPowerCapSettingList == null) {
				if(_logger.isLoggable(Level.WARNING)){
					_logger.warning("No related power capping values for " + bladeServer.getName() 
						+ ":OID:" + bladeServer.getMoid());
				}	
				return powerCapSettingData;
			} else {
				_bladePowerCapSettingsList.addAll(allPowerCapSettingList);
			}
		}
		
		// get the current power cap value
		if (_currentPCapToBlades.containsKey(uuid.trim())) {
			// The cached path and the loaded instances are matched by their InstanceID key alone;
			// null is returned when no instance matches.
			CIMObjectPath currPCapObjPath = _currentPCapToBlades.get(uuid);
			String origKeyProp = currPCapObjPath.getKey("InstanceID").getValue().toString();
			for (int i = 0; i < _bladePowerCapSettingsList.size(); i++) {
				CIMObjectPath pCapObjPath = _bladePowerCapSettingsList.get(i).getObjectPath(); 
				String keyProp = pCapObjPath.getKey("InstanceID").getValue().toString();
				if (origKeyProp.equals(keyProp)) {
					powerCapSettingData = _bladePowerCapSettingsList.get(i);
					break;
				}
			}
		} else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Empty current power capping value for " + bladeServer.getName() 
						+ ":OID:" + bladeServer.getMoid());
			}				
		}
		
		return powerCapSettingData; 
	}

	protected List<CIMInstance> getPowerCapRangeFromCache(BladeServer bladeServer) {
		final String sourceMethod = "getPowerCapRangeFromCache";
		_logger.entering(CLASSNAME,sourceMethod);
		
		// The result is never null; an empty list means the blade has no cached range or no
		// instance matched.
		List<CIMInstance> pCapRangeSettingData = new ArrayList<CIMInstance> ();
		
		String uuidObj = new String(bladeServer.getUuidObject());
		String uuid = uuidObj.replace("-","").toUpperCase();
		
		if (_bladePowerCapSettingsList != null && _bladePowerCapSettingsList.isEmpty()) {
			List<CIMInstance> allPowerCapSettingList = 
					CimUtils.enumerateInstances(_cimClient, "CIM_PowerAllocationSettingData", "root/cimv2");
			if (allPowerCapSettingList == null) {
			    if(_logger.isLoggable(Level.WARNING)){
					_logger.warning("No related power capping values for " + bladeServer.getName() 
						+ ":OID:" + bladeServer.getMoid());
			    }
			    return pCapRangeSettingData;
			} else {
				_bladePowerCapSettingsList.addAll(allPowerCapSettingList);
			}
		}
		
		if (_powerCapRangeToBlades.containsKey(uuid)) {
			List<CIMObjectPath> pCapObjPathList = _powerCapRangeToBlades.get(uuid); 
			for (int i = 0; i < _bladePowerCapSettingsList.size(); i++) {
				CIMObjectPath pCapObjPath = _bladePowerCapSettingsList.get(i).getObjectPath(); 
				// Range instances are matched by full object-path equality against the cached
				// range paths.
				if (pCapObjPathList.contains(pCapObjPath)) {
					pCapRangeSettingData.add(_bladePowerCapSettingsList.get(i));
				}
			}
		} else {
			if(_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Empty power capping values for " + bladeServer.getName() 
						+ ":OID:" + bladeServer.getMoid());
			}			
		}
		
		return pCapRangeSettingData; 
	}
	
	private List<CIMObjectPath> getBladePhysicalPackage(String bladeComputerSystemName) {
		if (_logger.isLoggable(Level.FINE)) {
			_logger.fine("Cached Blade Enclosure ObjectPaths are :" + _cachedBladeEnclosureObjectPaths);
		}
		 
		// Once the map holds any entry it is never rebuilt, so packages added later are not seen
		// and unknown tags return null.
		if (!_cachedBladeEnclosureObjectPaths.isEmpty()) {
			return _cachedBladeEnclosureObjectPaths.get(bladeComputerSystemName);
		}
		
		// Builds the map from every physical package name, grouping paths that share a Tag.
		List<CIMObjectPath> bladeEnclosures = CimUtils.enumerateInstanceNames(_cimClient, 
				"CIM_PhysicalPackage", "root/cimv2");
		
		for (CIMObjectPath bladeEnclosure: bladeEnclosures) {
			String bladeTag = bladeEnclosure.getKey("Tag").getValue().toString();
			if (_cachedBladeEnclosureObjectPaths.containsKey(bladeTag)) {
				_cachedBladeEnclosureObjectPaths.get(bladeTag).add(bladeEnclosure);
			} else {
				ArrayList<CIMObjectPath> list = new ArrayList<CIMObjectPath>();
				list.add(bladeEnclosure);
				_cachedBladeEnclosureObjectPaths.put(bladeTag, list);
			}
		}
		
		return _cachedBladeEnclosureObjectPaths.get(bladeComputerSystemName);
	}
	
	public CommProviderCIM.AcousticInfo loadAcousticInfo() {
		final String METHOD = "loadAcousticInfo";
		_logger.entering("CIMCommConnectionImpl",METHOD);
		
		// Loads the cached service; when none was found, both properties fail isValidCIMProp and
		// the returned info keeps its defaults.
		loadPUMServiceInstance();
		CommProviderCIM.AcousticInfo acousticInfo = new CommProviderCIM.AcousticInfo();

		if (isValidCIMProp(_PUMServiceInstance, "AcousticMode")) {
			// Boolean.parseBoolean is true only for the text "true" ignoring case; any other value
			// gives the disabled mode.
			Boolean mode = Boolean.parseBoolean(_PUMServiceInstance.getPropertyValue("AcousticMode").toString().trim());
			BladeCenter.AcousticMode acousticMode = BladeCenter.AcousticMode.ACOUSTIC_MODE_DISABLED;
			if (mode) {
				acousticMode = BladeCenter.AcousticMode.ACOUSTIC_MODE_ENABLED;
			}
			
			acousticInfo.setAcousticMode(acousticMode.getMode());
		}
		
		if (isValidCIMProp(_PUMServiceInstance, "AcousticState")) {
			short state = Short.parseShort(_PUMServiceInstance.getPropertyValue("AcousticState").toString().trim());
			acousticInfo.setAcousticState(state);
		}
		
		_logger.exiting("CIMCommConnectionImpl",METHOD);
		return acousticInfo;
	}

	public PowerSaverSettings getBladeServerPowerSaverSettings(BladeServer bladeServer) {
		PowerSaverSettings settings = null;
		CIMInstance pumsInst = null;
		// The blade server UUID is from AEM server.
		String uuidObj = new String(bladeServer.getUuidObject());
		// Normalised like the power saver map keys: dashes removed and upper-cased.
		String uuid = uuidObj.replace("-","").toUpperCase(); 
		
		// Only power blade can support the power saving feature.
		if (bladeServer.getServerType() != Server.ServerType.SERVER_IP) {
			// Returns null for any server type other than SERVER_IP.
			if (_logger.isLoggable(Level.INFO)) {
				_logger.log(Level.INFO, "Non-Power blade can't support power saving currently.");
			}
			return null;
		}

		// The service list is loaded once; a null enumeration returns null without caching, so the
		// next call tries again.
		if (_bladePowerSaverSettingsList != null && _bladePowerSaverSettingsList.isEmpty()) {
			List<CIMInstance> bladePUMList = CimUtils.enumerateInstances(_cimClient, 
					"IBMSD_BladePowerUtilizationManagementService", "root/cimv2");
			if (bladePUMList == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Can't get PUM service instances for all blades ");
				}
				return settings;
			} else {
				_bladePowerSaverSettingsList.addAll(bladePUMList);
			}
		}
		
		if (_powerSaverModeToBlades.containsKey(uuid)) {
			// The cached service path's Name key is compared with each loaded instance's Name to
			// find the blade's service.
			CIMObjectPath powerSaverObj = _powerSaverModeToBlades.get(uuid); 
			String origName = powerSaverObj.getKey("Name").getValue().toString();
			for (int i = 0; i < _bladePowerSaverSettingsList.size(); i++) {
				String newName = _bladePowerSaverSettingsList.get(i)
						.getPropertyValue("Name").toString();
				if (origName.equals(newName)) {
					pumsInst = _bladePowerSaverSettingsList.get(i);
					break;
				}
			}
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Can't find PUM service instance for blade " + bladeServer.getName());
			}
		}

		// Without a mode property the result is null. An unknown mode gives non-null settings with
		// no flags changed.
		if (isValidCIMProp(pumsInst, "PowerUtilizationMode")) {
			settings  = new PowerSaverSettings(bladeServer.getMoid());
					
			int mode = Integer.parseInt(pumsInst.getPropertyValue("PowerUtilizationMode").toString());
			switch (mode) {
			case 2:
				// Disabled, Power Savings are all disabled
				settings.setStaticPowerSaverEnabled(false);
				settings.setDynamicPowerSaverEnabled(false);
				settings.setPerformanceBoostEnabled(false);
				
				break;
			case 3:
				// Dynamic Power Savings
				settings.setDynamicPowerSaverEnabled(true);
				break;
			case 4:
				// Static Power Savings
				settings.setStaticPowerSaverEnabled(true);
				break;
			case 32768:
				// Performance Boost
				settings.setPerformanceBoostEnabled(true);
				break;
			default:
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Can't handle unknown power saving mode: " + mode);
				}
			}
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Can't find power utilization mode property in PUM service instance for blade " 
						+ bladeServer.getName());
			}			
		}
	
		return settings;
	}
	
	/**
	 * Return the time difference between the endpoint and the AEM server.
	 * The calculated time difference is positive, the timestamp difference
	 * is calculated with absolute value(Math.abs()). 
	 */
	@Override
	public long getCurrentTimeDiff() {
		final String METHOD = "getCurrentTimeDiff";
		long timeDiff = 0;
		// The time service path is cached after the first success; with no time service the
		// difference is reported as 0.
		if (_timeService == null) {
			List<CIMObjectPath> timeServices = CimUtils.enumerateInstanceNames(_cimClient, "CIM_TimeService", "root/cimv2");
			if (timeServices == null || timeServices.isEmpty()) {		
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.logp(Level.WARNING, CLASSNAME, METHOD, "No CIM_TimeService " +
							"instance found in the managed resource. So clock sync check failed!");
				}
				return timeDiff;
			} else {
				_timeService = timeServices.get(0);
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.finest("_timeService ready: " + _timeService);
				}
			}
		} 
		
		CIMInstance instance = getCMMComputerSystem();
		
		if (instance != null) {
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.finest("CMM ComputerSystem instance ready: " + instance);
			}
			// ManageTime is asked for the current time with GetRequest true and the management
			// computer system as the managed element; the time comes back in the first output
			// argument.
			CIMArgument[] inArgs = new CIMArgument[] { new CIMArgument("GetRequest", CIMDataType.BOOLEAN_T, true), 
					new CIMArgument("TimeData", CIMDataType.DATETIME_T, null),
					new CIMArgument("ManagedElement", new CIMDataType(instance.getClassName()), 
							instance.getObjectPath()), };
			CIMArgument[] outArgs = new CIMArgument[1];
			// Preset so the exception log below has a value to print if invokeMethod throws before
			// assigning it.
			UnsignedInteger32 invokeMethodState = new UnsignedInteger32(2);
			long localTime = System.currentTimeMillis()/1000;
			// Defaults to the local time, so a failed call or missing output gives a difference of
			// 0.
			long endpointTime = localTime;
			try {
				invokeMethodState = (UnsignedInteger32) _cimClient.invokeMethod(_timeService, "ManageTime", inArgs, outArgs);
				if (invokeMethodState.intValue() != 0) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.logp(Level.WARNING, CLASSNAME, METHOD, "Problems happen when calling CIM_TimeService.ManageTime for " 
								+ _emr.getName() + "(" + _emr.getMoid() + ")" + ", error code = " + invokeMethodState);
					}
				} else {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.logp(Level.FINEST, CLASSNAME, METHOD, "Succeed when calling CIM_TimeService.ManageTime for " 
								+ _emr.getName() + "(" + _emr.getMoid() + ")" + ", return code = " + invokeMethodState);
					}
				}
				
			} catch (WBEMException e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.logp(Level.WARNING, CLASSNAME, METHOD, "WBEMException occured when calling CIM_TimeService.ManageTime for " 
									+ _emr.getName() + "(" + _emr.getMoid() + ")" + ", error code = " + invokeMethodState);
				}
				
				// The exception is also passed to FfdcLogger with the resource and time service
				// descriptions.
				FfdcLogger.getInstance().logp(e, this, 
						CLASSNAME, METHOD, Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{
						_emr.getName() + " moid:" + _emr.getMoid() + " have problems while calling" +
								" CIM_TimeService.ManageTime() to get the current time.", _emr.toString(), _timeService.toString()
				});
			}

			if (outArgs != null && outArgs[0] != null) {
				CIMDateTime time = (CIMDateTime) outArgs[0].getValue();
				// The endpoint time is converted to local epoch seconds so it can be compared with
				// localTime.
				endpointTime = converUTC2LocalTime((CIMDateTimeAbsolute)time);
			}
			
			// Both values are in seconds; for example a local 1000 and an endpoint 990 give 10,
			// and 990 against 1000 also gives 10.
			timeDiff = Math.abs(localTime - endpointTime);
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.logp(Level.WARNING, CLASSNAME, METHOD, "No CMMComputerSystem " +
						"instance found in the managed resource. So clock sync check failed!");
			}
		}
		
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.logp(Level.FINEST, CLASSNAME, METHOD, "Time difference is " + timeDiff + 
					" seconds.");
		}
		
		return timeDiff;
	}
	
	/**
	 * Get the maximum allocated power of the blade's expansion module.
	 * @param bladeServer
	 * @param targetBladeInstance 
	 * @return the expansion allocated power, or -1 if not available
	 */
	public int getFixedExpansionAllocatedPower(BladeServer bladeServer, CIMInstance targetBladeInstance) {
		CIMInstance expansionModule = null;
		int maxAllocatedPower = -1;
		if (targetBladeInstance != null) {
			// Takes the first expansion module associated through CIM_ComputerSystemPackage; a
			// missing blade or module leaves expansionModule null.
			List<CIMInstance> expansionModuleList = CimUtils.getAssociatedInstances(_cimClient, 
					targetBladeInstance.getObjectPath(), "CIM_ComputerSystemPackage", "IBMSD_ExpansionModule");
			if (expansionModuleList != null && !expansionModuleList.isEmpty()) {
				expansionModule = expansionModuleList.get(0);
			} else {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Can not get the IBMSD_ExpansionModule(subclass of IBMSD_PhysicalPackage) instances");
				}			
			}
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Can not get the target BladeInstance in CMM CIM server " 
						+ bladeServer.getName());
			}
		}
		
		// Returns -1 when the module or its MaximumAllocatedPower is missing; both callers treat
		// -1 as no adjustment.
		if (isValidCIMProp(expansionModule, "MaximumAllocatedPower")) {
			maxAllocatedPower = Integer.parseInt(
					expansionModule.getPropertyValue("MaximumAllocatedPower").toString().trim());
		}
		
		return maxAllocatedPower;
	}
		
}
