/*
 * Connects to a server's service-processor firmware through CIM and reads and writes its power
 * data, mostly in the root/ibmsd namespace, on top of the shared metric polling in
 * CIMCommConnectionImpl. After the base connection succeeds, connect fills three caches: the CEC
 * instance, the power utilization management service, and the drawer or blade package instances.
 * The private getters fill those caches lazily again whenever they are still null, and disconnect
 * clears them. Each setter turns a CIM call's outcome into a PowerManagerI.CmdStatus.
 * processServerCapable probes CEC properties, supported utilization modes, settings data and
 * registered profiles to set capability flags.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.aem.polling.util.Util;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.cim.CIMArgument;
import javax.cim.CIMDataType;
import javax.cim.CIMInstance;
import javax.cim.CIMObjectPath;
import javax.cim.CIMProperty;
import javax.cim.UnsignedInteger16;
import javax.cim.UnsignedInteger32;
import javax.wbem.WBEMException;

/**
 *
 * <b>Description:</b><br>
 * <p>
 * CIM communication connection for FSP
 * <p>
 */
@Copyright("\n" + //
		"\n" + //
		"Licensed Materials - Property of Examplecorp\n" + //
		"\n" + //
		"(C) Copyright Examplecorp 2011, 2012 All Rights Reserved.\n" + //
		"\n" + //
		"US Government Users Restricted Rights - Use, duplication or\n" + //
		"disclosure restricted by GSA ADP Schedule Contract with\n" + //
		"Examplecorp.\n" + //
		"\n" + //
		"\n")
public class CIMCommConnectionFSP extends CIMCommConnectionImpl {
	
	/**
	 * Shared by every instance of this class and logged under the polling package name rather than
	 * the class name.
	 */
	private final static Logger _logger = Logger.getLogger("com.ibm.aem.polling");

	private static final String CLASSNAME = CIMCommConnectionFSP.class.getName();
	
	/**
	 * First FipS_CEC instance, cached by getCECInstance; it stays null while enumeration finds
	 * nothing, so each later call tries again.
	 */
	private CIMInstance _CECInstance = null;
	private CIMInstance _PowerUtilizationManagementService = null;
	/**
	 * Filled lazily by getIBMPowerManagementService and used only by setUPSState; unlike the other
	 * three caches, disconnect does not reset it.
	 */
	private CIMInstance _PowerManagementService = null;
	
	/**
	 * Drawer or blade package instances cached by getBladePackageOrCECDrawers; callers get copies
	 * of this array, never the array itself.
	 */
	private CIMInstance[] _CECDrawerOrBladePackages = null;
	
	/**
	 * Static and shared by all connections; filled once by the static block below with the two
	 * metric definition names this connection reports.
	 */
	private static List<String> filtedMetricDefs = new ArrayList<String>();
	
	static {
		filtedMetricDefs.add("DMTF:Generic Input Power");
		filtedMetricDefs.add("DMTF:Power Supply Input Power");
	}

	
	/**
	 * Returns the shared static list itself rather than a copy, so a caller that changes it
	 * changes it for every connection.
	 */
	@Override
	public List<String> getFilteredMetricDefs() {
		return filtedMetricDefs;
	}
	
	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#connect(com.ibm.aem.common.resource.EnergyManagedResource)
	 */
	@Override
	public boolean connect(EnergyManagedResource emr) {
		final String METHOD = "connect";
		_logger.entering(CLASSNAME, METHOD);
		// The caches are loaded only when the base class reports success and has set _cimClient;
		// otherwise nothing is cached and false is returned.
		boolean isConnected = super.connect(emr);
		if (isConnected && _cimClient != null) {
			// These lookups must come after super.connect because they use the _cimClient and _emr
			// it prepares.
			_CECInstance = getCECInstance();
			_PowerUtilizationManagementService = getPowerUtilizationService();
			_CECDrawerOrBladePackages = getBladePackageOrCECDrawers();
			_logger.exiting(CLASSNAME, METHOD, true);
			return true;
		}
		_logger.exiting(CLASSNAME, METHOD, false);
		return false;
	}

	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#disconnect()
	 */
	@Override
	public void disconnect() {
		// Clearing the caches after the base disconnect makes the next connect, or the next getter
		// call, query the firmware again.
		super.disconnect();
		_CECInstance = null;
		_PowerUtilizationManagementService = null;
		_CECDrawerOrBladePackages = null;
	}	
	
	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#processCPUData(com.ibm.aem.polling.bladecenter.CMEPollingHelper, int)
	 */
	@Override
	public boolean processCPUData(CMEPollingHelper pollingData, int timeStop) {
		final String METHOD = "processCPUData";
		_logger.entering(CLASSNAME, METHOD);
		// Stays true even if every single definition fails, since a failure is only logged; false
		// means only that the CPU definition list was null or empty.
		boolean metricsSuccess = true;
		if (_cpuDefInstanceList != null && !_cpuDefInstanceList.isEmpty()) {
			for (CIMInstance cpuInstance : _cpuDefInstanceList) {
				try {
					// Each definition is processed on its own, so one AEMException skips only that
					// definition and the loop goes on.
					processMetricsData(pollingData, _emr.getMoid(), cpuInstance, dateTimeComparator, timeStop, _cimClient);
				} catch (AEMException e) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Can't get the metrics data for :" + cpuInstance.toString());
					}
				}
			}
		} else {
			metricsSuccess = false;
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("The cpu definition instance list invaild!");
			}
		}
		_logger.exiting(CLASSNAME, METHOD, metricsSuccess);
		return metricsSuccess;
	}


	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#processThermalData(com.ibm.aem.polling.bladecenter.CMEPollingHelper, int)
	 */
	@Override
	public boolean processThermalData(CMEPollingHelper pollingData, int timeStop) {
		final String METHOD = "processThermalData";
		_logger.entering(CLASSNAME, METHOD);
		// Same contract as processCPUData: true unless the thermal definition list is null or
		// empty.
		boolean metricsSuccess = true;
		if (_thermalDefInstanceList != null && !_thermalDefInstanceList.isEmpty()) {
			for (CIMInstance thermalDefInstance : _thermalDefInstanceList) {
				try {
					// The base class's processMetricsData does the sampling; this loop only walks
					// the thermal definitions and limits failures to one definition.
					processMetricsData(pollingData, _emr.getMoid(), thermalDefInstance, dateTimeComparator, timeStop, _cimClient);
				} catch (AEMException e) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Can't get the metrics data for :" + _emr.getName() + " OID:" + _emr.getMoid() + ":" + thermalDefInstance.getPropertyValue("Name"));
					}
				}
			}
		} else {
			metricsSuccess = false;
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("The thermal definition instance list invaild!");
			}
		}
		_logger.exiting(CLASSNAME, METHOD, metricsSuccess);
		return metricsSuccess;
	}

	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#processPowerData(com.ibm.aem.polling.bladecenter.CMEPollingHelper, int)
	 */
	@Override
	public boolean processPowerData(CMEPollingHelper pollingData, int timeStop) {
		final String METHOD = "processPowerData";
		_logger.entering(CLASSNAME, METHOD);
		// Same contract as the other two process methods, applied to the power metric definitions.
		boolean metricsSuccess = true;
		if (_powerDefInstanceList != null && !_powerDefInstanceList.isEmpty()) {
			for (CIMInstance powerDefInstance : _powerDefInstanceList) {
				try {
					processMetricsData(pollingData, _emr.getMoid(), powerDefInstance, dateTimeComparator, timeStop, _cimClient);
				} catch (AEMException e) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Can't get the metrics data for :" + _emr.getName() + " OID:" + _emr.getMoid() + ":" + powerDefInstance.getPropertyValue("Name"));
					}
				}
			}
		} else {
			metricsSuccess = false;
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("The power definition instance list invaild!");
			}
		}
		_logger.exiting(CLASSNAME, METHOD, metricsSuccess);
		return metricsSuccess;
	}

	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#getMetricServiceObjectPath()
	 */
	@Override
	protected CIMObjectPath getMetricServiceObjectPath() {
		// Only a found path is cached; when enumeration returns nothing, null is returned and the
		// next call enumerates again.
		if (_metricServiceObjPath == null) {
			List<CIMObjectPath> listMetricServiceObjectPath = CimUtils.enumerateInstanceNames(_cimClient,"FipS_PowerMetricService","root/ibmsd");
			if (listMetricServiceObjectPath == null || listMetricServiceObjectPath.isEmpty()) {
				return null;
			}
			// When several FipS_PowerMetricService instances exist, the first one returned is
			// used.
			_metricServiceObjPath = listMetricServiceObjectPath.get(0);
		}
		return _metricServiceObjPath;
	}

	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#getLabelPower()
	 */
	@Override
	public int getLabelPower() {
		final int NO_LABEL_POWER_VALUE = -1;
		// Sum of the rated input power over all drawers or blade packages.
		int labelPower = 0;
		CIMInstance[] CECDrawerOrBladePackInstances = getBladePackageOrCECDrawers();
		if (CECDrawerOrBladePackInstances != null && CECDrawerOrBladePackInstances.length > 0) {
			for (CIMInstance cecDrawerOrBladePackInstance : CECDrawerOrBladePackInstances) {
				if (isValidCIMProp(cecDrawerOrBladePackInstance,"TotalInputPower")) {
					// For example, drawers reporting 1000 and 1200 give 2200; a drawer without a
					// valid TotalInputPower adds nothing.
					labelPower = labelPower + Integer.parseInt(cecDrawerOrBladePackInstance.getPropertyValue("TotalInputPower").toString());
				}
			}
		}
		// A total of zero, including the case where no drawer or package has the property, is
		// reported as the -1 sentinel.
		if (labelPower == 0) {
			labelPower = NO_LABEL_POWER_VALUE;
		}
		return labelPower;
	}

	/**
	 * Helper method that returns all the CEC Drawers/Blade Packages that are part of the CEC
	 * 
	 * The result is cached so that subsequent calls do not need to make the CIM call for all the blade packages
	 * 
	 * @return a list of CEC Drawers for rack server or Blade Packages for Blade
	 */
	private CIMInstance[] getBladePackageOrCECDrawers() {
		// Only a non-empty result is cached, so an empty or failed enumeration is retried on each
		// call.
		if (_CECDrawerOrBladePackages == null) {
			List<CIMInstance> instances = null;
			// The CIM class depends on the resource type; any type other than blade or rack server
			// leaves instances null, and the method returns null.
			if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
				instances = CimUtils.enumerateInstances(_cimClient,"FipS_BladePackage","root/ibmsd");
			} else if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {
				instances = CimUtils.enumerateInstances(_cimClient,"FipS_CECDrawer","root/ibmsd");
			}
			if (instances != null && !instances.isEmpty()) {
				_CECDrawerOrBladePackages = instances.toArray(new CIMInstance[instances.size()]);
			}
		}
		
		if (_CECDrawerOrBladePackages == null) {
			return null;
		}
		
		// Hands out a copy so callers cannot replace elements in the cached array.
		return Arrays.copyOf(_CECDrawerOrBladePackages, _CECDrawerOrBladePackages.length);
	}
	
	/**
	 * Not support for FSP firmware
	 * 
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#setAltitude(float)
	 */
	@Override
	public PowerManagerI.CmdStatus setAltitude(float altitude) {
		// This firmware has no altitude setting, so every call reports FAILURE without contacting
		// the server.
		return PowerManagerI.CmdStatus.FAILURE;
	}

	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#setPowerCapSettings(com.ibm.aem.common.resource.PowerCapSettings)
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerCapSettings(PowerCapSettings pCapSettings) {
		// The requested cap, later scaled to the units named by the settings data.
		int newCapValue = pCapSettings.getPCap();
		
		// A missing CEC instance or settings list returns FAILURE before the service check below.
		CIMInstance cecInstance = getCECInstance();
		if (cecInstance == null) {
			return PowerManagerI.CmdStatus.FAILURE;
		}
		CIMInstance pCapSettingsDataInstance = null;
		// Power allocation settings data associated with the CEC through CIM_SettingsDefineState.
		List<CIMInstance> settingDataInstances = CimUtils.getAssociatedInstances(_cimClient,
				cecInstance.getObjectPath(),
				"CIM_SettingsDefineState",
				"FipS_PowerAllocationSettingData" );
		if (settingDataInstances == null) {
			return PowerManagerI.CmdStatus.FAILURE;
		}
		for (CIMInstance ins : settingDataInstances) {
			// Only purpose 6 is selected; if several instances have that purpose, the last one
			// found wins.
			int purpose = Integer.parseInt(ins.getPropertyValue("PowerAllocationSettingPurpose").toString());
			if (purpose == 6) {
				pCapSettingsDataInstance = ins;
			}
		}

		//get the PUMService
		List<CIMInstance> instances = CimUtils.enumerateInstances(_cimClient,
				"CIM_PowerUtilizationManagementService",
				"root/ibmsd");
		if (instances == null || instances.isEmpty()) {
			return PowerManagerI.CmdStatus.FAILURE;
		}

		if (pCapSettingsDataInstance != null) {
			// Rescales the cap to the reported units, matched exactly including spacing: 500 with
			// "watts*10^-3" becomes 500000, with "watts * 10^-1" becomes 5000, and any other unit
			// leaves 500.
			String unit=pCapSettingsDataInstance.getPropertyValue("AllocationUnits").toString().trim();
			if(unit!=null && "watts*10^-3".equalsIgnoreCase(unit))
			{
				newCapValue=newCapValue*1000;
			}
			else if(unit!=null && "watts * 10^-1".equalsIgnoreCase(unit)){
				newCapValue=newCapValue*10;
			}
		} 
		
		
		CIMInstance PUMService = instances.get(0);
		// The Limit is sent as uint64; when capping is disabled its value is null, so the firmware
		// receives no limit.
		CIMProperty prop = new CIMProperty("Limit", CIMDataType.UINT64_T, pCapSettings.isEnabled()?newCapValue:null);
		final CIMProperty[] cimPropList = { prop };	
		if (pCapSettingsDataInstance != null) {
			// deriveInstance builds a new instance with the changed Limit and leaves the
			// enumerated instance as it was.
			CIMInstance newPCapSettingsDataInstance = pCapSettingsDataInstance.deriveInstance(cimPropList);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power Allocation Settings Object:" + newPCapSettingsDataInstance);
			}
			//call IBMSD provider method to set the power capping value
			CIMArgument[] inArgs = new CIMArgument[] {
					new CIMArgument("PowerAllocationSettings", CIMDataType.OBJECT_T, newPCapSettingsDataInstance),
			};
			CIMArgument[] outArgs = new CIMArgument[] {
			};

			try {
				// Only a numeric return value other than zero counts as a firmware failure; a
				// non-numeric or null return is treated as success.
				Object ret = _cimClient.invokeMethod(PUMService.getObjectPath(), "ApplyPowerAllocationSettings", inArgs, outArgs);
				//non-zero means firmware failure
				if(ret instanceof Number && ((Number) ret).intValue() != 0)
				{
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "Problems happen when call ApplyPowerAllocationSettings method");
					}
					return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
				}
				return PowerManagerI.CmdStatus.SUCCESS;
			} catch (WBEMException e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, e.getLocalizedMessage());
				}
				return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
			}
		}
		// Reached when no settings data with purpose 6 was found, so nothing is sent to the
		// firmware.
		return PowerManagerI.CmdStatus.FAILURE;
	}
	
	
	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#setPowerSaverSettings(com.ibm.aem.common.resource.PowerSaverSettings)
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerSaverSettings(PowerSaverSettings settings) {
		//modify the PUMService's PUMode value
		if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {
			List<CIMInstance> instances = CimUtils.enumerateInstances(_cimClient, "FipS_PUMService");
			if (instances == null || instances.size() <= 0) {
				// A missing FipS_PUMService is also reported as unsupported firmware rather than
				// as a plain failure.
				return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
			}

			CIMInstance instance = instances.get(0);
			// Util turns the saver settings into the numeric PowerUtilizationMode the service
			// expects.
			int mode = Util.convertSettingsToPUMode(settings);
			final CIMProperty prop = new CIMProperty("PowerUtilizationMode", CIMDataType.UINT16_T, mode);
			final CIMProperty[] cimPropList = { prop };
			final CIMInstance newInstance = instance.deriveInstance(cimPropList);
			if (_logger.isLoggable(Level.FINEST)) {
				_logger.log(Level.FINEST, "Power Utilization Mode: " + mode);
				_logger.log(Level.FINEST, "PUM Service: " + newInstance);
			}

			String[] propNameList = { "PowerUtilizationMode" };
			// The property list limits the modification to PowerUtilizationMode, so other
			// properties of the derived instance are not written back.
			boolean isSuccess = CimUtils.modifyInstance(_cimClient, newInstance, propNameList);
			if (isSuccess) {
				// A pending power savings event is stored only after a successful change, with the
				// resource name filled into the event text.
				EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_SAVINGS_PENDING", _emr.getMoid());
				eventData.setTextSubstitutionVariables(new String[]{_emr.getName()});
				AemDBServiceI _dbService = Activator.getAemDBService(true);
				_dbService.addEventData(eventData);
			}
			
			return isSuccess ? PowerManagerI.CmdStatus.SUCCESS : PowerManagerI.CmdStatus.FAILURE;
		}
		return PowerManagerI.CmdStatus.UNSUPPORTED_FIRMWARE_VERSION;
	}

	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#setPowerState(int)
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerState(int powerState) {
		CIMInstance instance = getCECInstance();
		if (instance != null) {
			// The first power management service associated with the CEC receives the request.
			List<CIMObjectPath> associatedObjList = CimUtils.getAssociatedInstanceNames(_cimClient,
					instance.getObjectPath(),
					"CIM_AssociatedPowerManagementService",
					"CIM_PowerManagementService");
			// A null or empty list is turned into FAILURE here.
			if (associatedObjList == null || associatedObjList.isEmpty()) {
				return PowerManagerI.CmdStatus.FAILURE;
			}
			//call IBMSD provider method
			final CIMArgument[] inArgs = new CIMArgument[] {
					new CIMArgument("PowerState", CIMDataType.UINT16_T, powerState),
					new CIMArgument("ManagedElement", new CIMDataType(instance.getClassName()), instance.getObjectPath()),
			};
			CIMArgument[] outArgs = new CIMArgument[1];
			try {
				_cimClient.invokeMethod(
						associatedObjList.get(0),
						"RequestPowerStateChange", inArgs, outArgs);
			} catch (WBEMException e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Problems happen hen called CIM invokeMethod method", e);
				}
				return PowerManagerI.CmdStatus.FAILURE;
			}
		} else {
			return PowerManagerI.CmdStatus.FAILURE;
		}
		// SUCCESS is returned only after the request was sent.
		return PowerManagerI.CmdStatus.SUCCESS;
	}

	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#getPowerState()
	 */
	@Override
	public int getPowerState() {
		// Stays -1 when there is no CEC instance, no association instance, or no valid PowerState.
		int powerState = -1;
		CIMInstance instance = getCECInstance();
		if (instance != null) {
			List<CIMInstance> associationList = CimUtils.getAssociationInstances(_cimClient,
					instance.getObjectPath(),
					"CIM_AssociatedPowerManagementService");
			if (associationList != null && !associationList.isEmpty()) {
				// The state is read from the association instance itself, not from the service it
				// points to.
				CIMInstance associationInstance = associationList.get(0);//associated with used power management
				if (isValidCIMProp(associationInstance,"PowerState")) {
					powerState = Integer.parseInt(
							String.valueOf(associationInstance.getPropertyValue("PowerState"))
					);
				}
			}
		} else if (_logger.isLoggable(Level.WARNING)) {
			_logger.warning("Could not get the power state due the empty CEC Instance.");
		}
		return powerState;
	}
	
	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#getNominalCPUSpeed()
	 */
	@Override
	public short getNominalCPUSpeed() {
		// Average nominal CPU speed over all drawers or blade packages.
		int nominalCPU=0;
		CIMInstance[] CECDrawerOrBladePacks = getBladePackageOrCECDrawers();
		try
		{
			if (CECDrawerOrBladePacks != null && CECDrawerOrBladePacks.length > 0) {
				for (CIMInstance cecDrawerOrBladePack : CECDrawerOrBladePacks) {
					if (isValidCIMProp(cecDrawerOrBladePack,"ProcessorNominalClockSpeed")) {
						UnsignedInteger32 tempCPU=(UnsignedInteger32) cecDrawerOrBladePack.getPropertyValue("ProcessorNominalClockSpeed");
						// 0xffffffff is the value the firmware reports for hardware that has never
						// booted, so it is left out of the sum.
						if(tempCPU.longValue()!=0xffffffffL)
						{
							nominalCPU+=tempCPU.intValue();
						}
						else if(_logger.isLoggable(Level.WARNING))
						{
							_logger.warning("Norminal CPU Speed in "+cecDrawerOrBladePack.getObjectPath() + " is 0xffffffff. FW return this value as ITE never being booted ever.");
						}
					}
				}
				// The divisor counts every drawer, including those skipped above: 3000 and
				// 0xffffffff give 3000 / 2 = 1500.
				nominalCPU=nominalCPU/CECDrawerOrBladePacks.length;
			}
			// A zero result, from no data or a zero sum, is reported as the -1 sentinel.
			if(nominalCPU==0){
				nominalCPU=-1;
			}
		}
		catch(Exception e)
		{
			// Any exception, such as a property value that is not an UnsignedInteger32, yields -1.
			return -1;
		}
		return (short) nominalCPU;
	}
	
	/**
	 * Builds the power cycle bean from the CEC's transition counters, then follows CEC to power
	 * management service to capabilities to read AverageTimeToIPL; fields that cannot be read keep
	 * the bean's defaults.
	 */
	public CommProviderCIM.PowerCycleBean loadPowerCycleInfos() {
		CommProviderCIM.PowerCycleBean cycleInfoFromCEC = new CommProviderCIM.PowerCycleBean();
		CIMInstance cecInstance = getCECInstance();
		if(cecInstance !=null) {
			if (isValidCIMProp(cecInstance, "NumberOfPowerTransitions")) {
				cycleInfoFromCEC.setPowerCycleCount(Integer.parseInt(cecInstance.getPropertyValue("NumberOfPowerTransitions").toString()));
			}
			if (isValidCIMProp(cecInstance, "NumberOfWarrantiedPowerTransitions")) {
				cycleInfoFromCEC.setPowerCycleCountLimit(Integer.parseInt(cecInstance.getPropertyValue("NumberOfWarrantiedPowerTransitions").toString()));
			}
			List<CIMInstance> associatedList = CimUtils.getAssociatedInstances(_cimClient
					, cecInstance.getObjectPath()
					, "CIM_AssociatedPowerManagementService"
					, "CIM_PowerManagementService");
			if(associatedList !=null && !associatedList.isEmpty()) {
				CIMInstance powerManagerService = associatedList.get(0);
				List<CIMInstance> capabilitiesList = CimUtils.getAssociatedInstances(_cimClient
						, powerManagerService.getObjectPath()
						, "CIM_ElementCapabilities"
						, "CIM_PowerManagementCapabilities");
				if(capabilitiesList !=null && !capabilitiesList.isEmpty()) {
					CIMInstance capabilities = capabilitiesList.get(0);
					if (isValidCIMProp(capabilities, "AverageTimeToIPL")) {
						cycleInfoFromCEC.setAverageTime(Integer.parseInt(String.valueOf(capabilities.getPropertyValue("AverageTimeToIPL"))));
					}
				} else if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Could not retrieve power management capabilities associated from power management service.");
				}
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Could not retrieve power management service associated from cec.");
			}
		} 			
		return cycleInfoFromCEC;
	}
	
	/**
	 * @see com.ibm.aem.polling.comm.CIMCommConnectionImpl#processPowerCapData(com.ibm.aem.polling.bladecenter.CMEPollingHelper, com.ibm.aem.common.resource.PowerCapSettings, int)
	 */
	@Override
	public boolean processPowerCapData(CMEPollingHelper pollingData,
			PowerCapSettings pCapSettings, int origTimelastPolled) {
		// Fields are copied only when they are not the -1 sentinel, and the current cap only when
		// capping is enabled.
		PowerCapData powerCapData = new PowerCapData();
		if (pCapSettings != null) {
			if (pCapSettings.getPCapMin() != -1) {
				powerCapData.setPCapMin(pCapSettings.getPCapMin());
			}
			if (pCapSettings.getPCapMax() != -1) {
				powerCapData.setPCapMax(pCapSettings.getPCapMax());
			}
			if (pCapSettings.isEnabled() && pCapSettings.getPCap() != -1) {
				powerCapData.setPCap(pCapSettings.getPCap());
			}
			if (pCapSettings.getPCapSoftMin() != -1) {
				powerCapData.setPCapSoftMin(pCapSettings.getPCapSoftMin());
			}
			
			try {
				// The sample window depends on both timestamps; when time last polled is -1,
				// nothing is added but the method still returns true.
				if (_emr.getTimeLastPolled() != -1) {
					if (origTimelastPolled != -1) {
						// An original time at or after the current poll time adds no sample, which
						// avoids empty or reversed intervals.
						if (origTimelastPolled < _emr.getTimeLastPolled()) {
							pollingData.addMetricSampleData(_emr.getMoid(), powerCapData, origTimelastPolled, _emr.getTimeLastPolled());
						}
					} else {
						// polling interval is in minutes
						pollingData.addMetricSampleData(_emr.getMoid(), powerCapData, _emr.getTimeLastPolled() - _emr.getPollingInterval() * 60 , _emr.getTimeLastPolled());
					}
				} else {
					if (_logger.isLoggable(Level.INFO)) {
						_logger.info("Found time last poll of " + _emr.getName() + ":OID:" + _emr.getMoid() + " is -1 when try to add power cap data.");
					}
				}
				return true;
			} catch (AEMException e) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.warning("Error happens in CIMCommConnectionFSP:" + e.toString());
				}
				// The FFDC record takes its line number from the third frame of the current stack
				// trace, along with the resource name and the data that failed.
				FfdcLogger.getInstance().log(e, this, Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[] {
								_emr.getName() + " moid:" + _emr.getMoid()+" have problems adding power capping data to polling helper",
								powerCapData
								}
				);
				return false;
			}
		}
		// A null pCapSettings adds nothing and reports false.
		return false;
	}
	
	@Override
	public int getAuxiliaryPower() {
		// Stays -1 unless settings data with purpose 2 is found under the first
		// FipS_PowerAllocationCapabilities instance.
		int auxPowerValue = -1;
		List<CIMInstance> powerAllocationCapabilities = CimUtils.enumerateInstances(_cimClient,"FipS_PowerAllocationCapabilities","root/ibmsd");
		if (powerAllocationCapabilities != null && !powerAllocationCapabilities.isEmpty()) {
			CIMInstance allocationCapabilitiesInstance = powerAllocationCapabilities.get(0);//Allocation Capabilities
			if (allocationCapabilitiesInstance !=null) {
				List<CIMInstance> settingDataInstances = CimUtils.getAssociatedInstances(_cimClient,
						allocationCapabilitiesInstance.getObjectPath(),
						"CIM_SettingsDefineCapabilities",
						"CIM_PowerAllocationSettingData");
				
				if (settingDataInstances != null && !settingDataInstances.isEmpty()) {
					for (CIMInstance ins : settingDataInstances) {
						if (isValidCIMProp(ins, "PowerAllocationSettingPurpose")) {
							int purpose = Integer.parseInt(ins.getPropertyValue("PowerAllocationSettingPurpose").toString());
							// purpose 2 is the auxiliary power setting
							if (purpose == 2) {
								// The Limit of the first purpose-2 settings data is taken, and the
								// loop stops there.
								auxPowerValue = Integer.parseInt(ins.getPropertyValue("Limit").toString());
								break;
							}
						}
					}
				}
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("could not get auxiliary power due to null allocation capablities instance");
			}
		}
		return auxPowerValue;
	}
	
	@Override
	public boolean processServerCapable(ServerCapabilities capabilities) {
		// Power metering is marked capable before any check, so it stays set even when the method
		// later returns false.
		capabilities.setPowerMeteringCapable(true);
		CIMInstance CECInstance = getCECInstance();
		if (CECInstance != null) {
			// Power cycle info counts as available only when both transition count properties
			// exist on the CEC.
			if (CECInstance.getProperty("NumberOfPowerTransitions") != null
					&& CECInstance.getProperty("NumberOfWarrantiedPowerTransitions") != null) {
				capabilities.setPowerCycleInfoCapable(true);
			}
			CIMInstance powerUtilizationService = getPowerUtilizationService();
			if (powerUtilizationService !=null) {
				List<CIMInstance> capabilitiesList = CimUtils.getAssociatedInstances(_cimClient
						, powerUtilizationService.getObjectPath()
						, "CIM_ElementCapabilities"
						, "CIM_PowerUtilizationManagementCapabilities" );

				if (capabilitiesList == null || capabilitiesList.isEmpty()) {
					if (_logger.isLoggable(Level.WARNING)) {
						_logger.warning("Could not retrieve the CIM_PowerUtilizationManagementCapabilities instance");
					}
					// Returning here leaves the capping and UPS flags below unset even though the
					// CEC was found.
					return false;
				}
				
				CIMInstance capabilitiesInstance = capabilitiesList.get(0);
				UnsignedInteger16[] values = (UnsignedInteger16[]) capabilitiesInstance.getPropertyValue("PowerUtilizationModesSupported");
				// supported power utilization modes
				for (UnsignedInteger16 value : values) {
					if (value.intValue() == 2) {
						capabilities.setPowerSaverOSControlledCapable(true);
					}
					if (value.intValue() == 3) {
						capabilities.setPowerSavingsCapable(true);
					}
					if (value.intValue() == 4) {
						capabilities.setPowerSaverCapable(true);
					}
					if (value.intValue() == 32768) {
						capabilities.setPerfBoostCapable(true);
					}
				}
				
			} else if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Could not retrieve power utilization management service");
			}
			
			// Rack servers are cap-capable only when the CEC has associated allocation settings
			// data; blade servers are always marked capable, but not for soft capping.
			if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {
				List<CIMInstance> allocationSettingsInstances = CimUtils.getAssociatedInstances(_cimClient
						, CECInstance.getObjectPath()
						, "CIM_SettingsDefineState"
						, "FipS_PowerAllocationSettingData" );
				if(allocationSettingsInstances !=null && !allocationSettingsInstances.isEmpty()) {
					capabilities.setPowerCappingSetCapable(true);
					capabilities.setSoftPowerCappingCapable(true);
				}
			} else if(_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER){
				capabilities.setPowerCappingSetCapable(true);
			}
			capabilities.setUPSChangeNotifyCapable(isUPSChangeNotifyCapable());
			return true;
		} else {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.warning("Could not retrieve the FipS_CEC instance");
			}
		}
		
		return false;
	}
	
	/**
	 * Caches only a found service, so a null result is looked up again on the next call.
	 */
	private CIMInstance getPowerUtilizationService() {
		if (_PowerUtilizationManagementService == null) {
			List<CIMInstance> listInstances = CimUtils.enumerateInstances(_cimClient,"CIM_PowerUtilizationManagementService","root/ibmsd");
			if (listInstances != null && !listInstances.isEmpty()) {
				_PowerUtilizationManagementService = listInstances.get(0);
			}
		}
		return _PowerUtilizationManagementService;
	}
	
	/**
	 * A true result leaves the service cached for later calls.
	 */
	public boolean hasPowerUtilizationService() {
		return getPowerUtilizationService() != null;
	}

	/**
	 * @return the _CECInstance
	 */
	private CIMInstance getCECInstance() {
		// The first FipS_CEC instance is cached; an empty enumeration leaves the field null so
		// later calls try again.
		if (_CECInstance == null) {
			List<CIMInstance> cecInstances = CimUtils.enumerateInstances(_cimClient,"FipS_CEC","root/ibmsd");
			if (cecInstances != null && !cecInstances.isEmpty()) {
				_CECInstance = cecInstances.get(0);
			}
		}
		return _CECInstance;
	}
	
	/**
	 * @return the IBM Power Management Service
	 */
	private CIMInstance getIBMPowerManagementService() {
		// Same lazy caching as the other getters, for the first IBMP_PowerManagementService
		// instance.
		if (_PowerManagementService == null) {
			List<CIMInstance> listInstances = CimUtils.enumerateInstances(_cimClient, "IBMP_PowerManagementService", "root/ibmsd");
			if (listInstances != null && listInstances.size() > 0) {
				_PowerManagementService = listInstances.get(0);
			}
		}
		return _PowerManagementService;
	}
	
	private boolean isUPSChangeNotifyCapable() {
		// UPS change notification is detected through the registered profiles in root/interop
		// rather than in root/ibmsd.
		List<CIMInstance> profiles = CimUtils.enumerateInstances(
				_cimClient,
				"CIM_RegisteredProfile",
				"root/interop");
		ListIterator<CIMInstance> i = profiles.listIterator();
		while ( i.hasNext() ) {
			CIMInstance profile = i.next();
			String profileName = (String)profile.getPropertyValue("RegisteredName");
			if ( profileName != null ) {
				// The name must match exactly; profiles without a RegisteredName are skipped.
				if ( profileName.equals( "IBM Non-standard UPS Interface" ) ) {
					return true;
				}
			}
		}
		return false;
	}
	
	@Override
	public PowerManagerI.CmdStatus setUPSState(UPS.UPSAssociation upsAssociation,
			UPS.UPSState upsState, UPS.BatteryStatus batteryStatus) {
	
		CIMInstance powerMgmtService = getIBMPowerManagementService();
		if ( powerMgmtService == null ) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING,
						"Unable to access power management service");
			}
			return PowerManagerI.CmdStatus.FAILURE;
		}
		if ( _logger.isLoggable( Level.INFO )) {
			_logger.log( Level.INFO, "setUPSState  upsAssociation= " + upsAssociation.getInt() +
					" upsState = " + upsState.getInt() +
					" batteryStatus = " + batteryStatus.getCIMInt());
		}
		// All three values go to the firmware as uint32: association and state through getInt,
		// battery status through its CIM value.
		final CIMArgument[] inArgs = new CIMArgument[] {
				new CIMArgument("UPSExistenceInfo", CIMDataType.UINT32_T, upsAssociation.getInt()),
				new CIMArgument("UPSStateInfo", CIMDataType.UINT32_T, upsState.getInt()),
				new CIMArgument("BatteryStatusInfo", CIMDataType.UINT32_T, batteryStatus.getCIMInt()),
		};
		CIMArgument[] outArgs = new CIMArgument[0];
		try {
			// The return value is cast to UnsignedInteger32, and anything other than zero is
			// reported as FAILURE.
			UnsignedInteger32 ret = (UnsignedInteger32)
				_cimClient.invokeMethod(
						powerMgmtService.getObjectPath(),
						"UpdateUPSStatus",
						inArgs,
						outArgs
				);
			
			if ( ret.intValue() != 0 ) {
				if (_logger.isLoggable(Level.WARNING)) {
						_logger.log(Level.WARNING, "UpdateUPSStatus failed.  Return value = " + ret);
				}
				return PowerManagerI.CmdStatus.FAILURE;
			}
		} catch (WBEMException e) {
			if (_logger.isLoggable(Level.WARNING)) {
				_logger.log(Level.WARNING, "Error invoking UpdateUPSStatus", e);
			}
			return PowerManagerI.CmdStatus.FAILURE;
		} 
	
		return PowerManagerI.CmdStatus.SUCCESS;
	}
}
