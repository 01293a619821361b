/*
 * Adapts the shared CIM connection behaviour to servers reached through an IMM, using WBEM calls
 * against the root/cimv2 namespace. classifyMetricDefinition regroups the inherited
 * metric-definition lists and fills this class's own lists by definition name. The process*
 * methods walk those lists and push samples into a CMEPollingHelper, so classifyMetricDefinition
 * must have run before they can find any definitions. Chassis, expansion-chassis, computer-system,
 * management-controller and time-service lookups are fetched on first use and cached in fields for
 * the life of the connection. Power capping is applied by invoking ApplyPowerAllocationSettings,
 * and clock drift is measured through CIM_TimeService.ManageTime.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.bladecenter.CMEPollingHelper;
import com.ibm.aem.polling.util.CimUtils;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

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
 * CIM client connection for IMM based servers
 * 
 */

@Copyright("\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft Corp. 2011, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft Corp.\n\n\n")
public class CIMCommConnectionIMM extends CIMCommConnectionImpl {

    /**
     * Passed as the source class to the logp, entering and exiting calls in getCurrentTimeDiff and
     * getIMMComputerSystem; the other methods pass the same text as a literal or a local constant.
     */
    private static final String CLASSNAME = "com.ibm.aem.polling.comm.CIMCommConnectionIMM";

    /**
     * Static, so one list is shared by every connection of this class; getFilteredMetricDefs hands
     * out this same list object rather than a copy.
     */
    private static List<String> filtedMetricDefs = new ArrayList<String>();

    // support blade expansion power data
    private List<CIMInstance> _CPUSubsystemPowerDefList = new ArrayList<CIMInstance>();
    /**
     * Both subsystem lists are appended to by classifyMetricDefinition and only read by the
     * matching get*SubsystemPowerData method. The memory list is filled from definitions named
     * "Blade Power".
     */
    private List<CIMInstance> _memorySubsystemPowerDefList = new ArrayList<CIMInstance>();

    /**
     * Filled only when the managed resource is not a rack server, and read only by
     * processExpansionInletTemp.
     */
    private List<CIMInstance> _expansionThermalDefInstanceList = new ArrayList<CIMInstance>();

    // For Blade without Expansion Unit,retrieve left and right inlet air temperature values
    private List<CIMInstance> _leftAmbientTempDefInstanceList = new ArrayList<CIMInstance>();
    /**
     * The definitions in these two lists are taken out of the general thermal list, so the only
     * place they are polled is the left/right aggregation in processThermalData.
     */
    private List<CIMInstance> _rightAmbientTempDefInstanceList = new ArrayList<CIMInstance>();

    /**
     * First IBM_ComputerSystem instance found, loaded on demand by loadChassisInfo,
     * processServerCapable, loadPowerCycleInfos and getComputerSystemInstance. It is never
     * cleared, so once set, every later call reuses it without another enumeration.
     */
    private CIMInstance _IBMComputerSystemInstance = null;

    /**
     * Object path of the first CIM_TimeService found; getCurrentTimeDiff sets it on first success
     * and reuses it afterwards.
     */
    private CIMObjectPath _timeService = null;

    /**
     * First IBM_ManagementController instance, cached by getIMMComputerSystem and passed by
     * reference as the ManagedElement argument of ManageTime.
     */
    private CIMInstance _IMMComputerSystem = null;

    private static final String OUTPUT_POWER = "Output Power";

    static {
        // Runs once when the class loads, so the shared filter list always holds exactly this one
        // entry unless a caller changes the returned list.
        filtedMetricDefs.add(OUTPUT_POWER);
    }

    /**
     * Built by loadChassisInfo on the first call to getAuxiliaryPower, getLabelPower or
     * getNominalCPUSpeed. It is kept even if every value stayed -1, so a failed lookup is not
     * retried.
     */
    private IBMChassisInfoBean _chassisInfoBean;

    /**
     * Built by loadExpansionChassisInfo on the first call to either expansion power getter and
     * then kept, including when its values are still -1.
     */
    private ExpansionChassisInfoBean _expansionChassisInfoBean;

    /**
     * Definitions named "Blade Subsystem Power" go to the CPU subsystem list, and those named
     * "Blade Power" go to the memory subsystem list.
     */
    private static final String CPU_SUBSYSTEM_DEFINITION_NAME = "Blade Subsystem Power";
    private static final String MEMORY_SUBSYSTEM_DEFINITION_NAME = "Blade Power";

    private static final String EXHAUST_AIR_TEMPERATURE = "Outlet";

    /**
     * The two output-power names are added to the power list only for rack servers; the two
     * input-power names are used for every resource type.
     */
    private static final String AVERAGE_OUTPUT_POWER_DEFINITION_NAME = "Average System Output Power";
    private static final String MAXIMUM_OUTPUT_POWER_DEFINITION_NAME = "Maximum System Output Power";
    private static final String AVERAGE_INPUT_POWER_DEFINITION_NAME = "Average System Input Power";
    private static final String MAXIMUM_INPUT_POWER_DEFINITION_NAME = "Maximum System Input Power";
    private static final String AVERAGE_EFFECTIVE_CPU_SPEED = "Average Effective CPU Speed";

    /**
     * Collected for every resource type other than rack servers.
     */
    private static final String EXPANSION_INLET_TEMPERATURE_DEFINITION_NAME = "Expansion Inlet Air Temperature";

    /**
     * Classify metric defs by definition name or type
     * 
     */
    @Override
    protected void classifyMetricDefinition() {
        // The base classification runs first; the power and CPU lists it fills are then emptied
        // and rebuilt below, and its thermal list is trimmed.
        super.classifyMetricDefinition();
        // getDefinitionListByName selects the already loaded definitions whose name matches
        // exactly the given constant.
        _CPUSubsystemPowerDefList.addAll(this.getDefinitionListByName(CPU_SUBSYSTEM_DEFINITION_NAME));
        _memorySubsystemPowerDefList.addAll(this.getDefinitionListByName(MEMORY_SUBSYSTEM_DEFINITION_NAME));
        // Discards whatever the base placed in the power list, so afterwards it holds only the
        // named input-power definitions plus, for rack servers, the output-power ones.
        _powerDefInstanceList.clear();
        // re-assign power metric definition list
        _powerDefInstanceList.addAll(this.getDefinitionListByName(AVERAGE_INPUT_POWER_DEFINITION_NAME));
        _powerDefInstanceList.addAll(this.getDefinitionListByName(MAXIMUM_INPUT_POWER_DEFINITION_NAME));
        // re-assign cpu metric definition list
        _cpuDefInstanceList.clear();
        // After this step the CPU list holds only "Average Effective CPU Speed" definitions.
        _cpuDefInstanceList.addAll(this.getDefinitionListByName(AVERAGE_EFFECTIVE_CPU_SPEED));
        // Every non-rack type, blades included, takes the else branch and gets expansion inlet
        // definitions instead of output power.
        if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {
            // For Power metrics indentified as Output Power
            _powerDefInstanceList.addAll(this.getDefinitionListByName(AVERAGE_OUTPUT_POWER_DEFINITION_NAME));
            _powerDefInstanceList.addAll(this.getDefinitionListByName(MAXIMUM_OUTPUT_POWER_DEFINITION_NAME));
        }
        else { // otherwise, identify the metric definition of expansion inlet temperature
            _expansionThermalDefInstanceList.addAll(this.getDefinitionListByName(EXPANSION_INLET_TEMPERATURE_DEFINITION_NAME));
        }

        // Left is "Inlet Air Temperature 1" and right is "Inlet Air Temperature 2"; both are
        // gathered for every resource type.
        _leftAmbientTempDefInstanceList.addAll(this.getDefinitionListByName("Inlet Air Temperature 1"));
        _rightAmbientTempDefInstanceList.addAll(this.getDefinitionListByName("Inlet Air Temperature 2"));

        // Remove matching defintion instance as they're treated specially
        _thermalDefInstanceList.removeAll(_leftAmbientTempDefInstanceList);
        _thermalDefInstanceList.removeAll(_rightAmbientTempDefInstanceList);

    }

    @Override
    public List<String> getFilteredMetricDefs() {
        // Returns the static list itself, so every connection sees the same contents.
        return filtedMetricDefs;
    }

    /**
     * Enumerates every CIM_Chassis in root/cimv2 and picks the first one whose
     * ChassisTypeDescription equals "Expansion Chassis", ignoring case. Its TotalInputPower
     * becomes the label power and its StandbyPowerUtilization becomes the standby power. Any value
     * that cannot be read leaves -1 in the bean. Integer.parseInt throws NumberFormatException on
     * text that is not an integer, and this method does not catch it.
     */
    private ExpansionChassisInfoBean loadExpansionChassisInfo() {

        ExpansionChassisInfoBean expansionChassisInfo = new ExpansionChassisInfoBean();

        List<CIMInstance> chassisInstances = CimUtils.enumerateInstances(_cimClient, "CIM_Chassis", "root/cimv2");

        // With no chassis at all, the caller gets a bean whose two values are both -1.
        if (chassisInstances == null || chassisInstances.isEmpty()) return expansionChassisInfo;

        // find the CIM Class CIM_Chassis for ChassisTypeDescription: Expansion Chassis
        CIMInstance expansionChassisInstance = null;
        // Only the first matching chassis is used; any further expansion chassis are ignored.
        for (CIMInstance chassisInstance : chassisInstances) {
            if ((isValidCIMProp(chassisInstance, "ChassisTypeDescription") && ("Expansion Chassis"
                    .equalsIgnoreCase(chassisInstance.getPropertyValue("ChassisTypeDescription").toString())))) {

                expansionChassisInstance = chassisInstance;
                break;
            }
        }

        if (expansionChassisInstance != null) {
            // get Label power from TotalInputPower property of CIM instance CIM_Chassis
            if (isValidCIMProp(expansionChassisInstance, "TotalInputPower")) {
                // The chassis TotalInputPower property is stored as the expansion's label
                // (nameplate) power.
                expansionChassisInfo.setLabelPower(Integer.parseInt(expansionChassisInstance.getPropertyValue(
                        "TotalInputPower").toString()));
            }
            // get standby power
            if (isValidCIMProp(expansionChassisInstance, "StandbyPowerUtilization")) {

                expansionChassisInfo.setStandbyPower(Integer.parseInt(expansionChassisInstance.getPropertyValue(
                        "StandbyPowerUtilization").toString()));

            }

        }

        return expansionChassisInfo;

    }

    /**
     * Lazily loads and caches the expansion chassis data; a result of -1 means the value could not
     * be read.
     */
    public int getExpansionStandbyPower() {
        if (_expansionChassisInfoBean == null) {
            _expansionChassisInfoBean = loadExpansionChassisInfo();
        }
        return _expansionChassisInfoBean.getStandbyPower();
    }

    /**
     * Shares the cached bean with getExpansionStandbyPower, so whichever getter runs first
     * performs the single CIM lookup.
     */
    public int getExpansionLabelPower() {
        if (_expansionChassisInfoBean == null) {
            _expansionChassisInfoBean = loadExpansionChassisInfo();
        }
        return _expansionChassisInfoBean.getLabelPower();
    }

    /**
     * Makes sure the IBM_ComputerSystem instance is cached, then follows the
     * CIM_ComputerSystemPackage association to IBM_Chassis and reads the first result. It fills
     * label power, nominal CPU speed and auxiliary power. Any value that is missing keeps its -1
     * default. Short.parseShort throws NumberFormatException for non-numeric text or values
     * outside -32768..32767, and that is not caught here.
     */
    private IBMChassisInfoBean loadChassisInfo() {

        IBMChassisInfoBean chassisInfoBean = new IBMChassisInfoBean();

        if (_IBMComputerSystemInstance == null) {
            List<CIMInstance> instances = CimUtils.enumerateInstances(_cimClient, "IBM_ComputerSystem", "root/cimv2");
            if (instances != null && !instances.isEmpty()) {
                // Only the first enumerated computer system is used and cached in the shared
                // field.
                _IBMComputerSystemInstance = instances.get(0);
            }
            else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Can not get IBM_ComputerSystem instances");
                }
            }
        }

        // If no computer system was found, the returned bean keeps -1 for all three values.
        if (_IBMComputerSystemInstance != null) {
            List<CIMInstance> chassisInstances = CimUtils.getAssociatedInstances(_cimClient,
                    _IBMComputerSystemInstance.getObjectPath(), "CIM_ComputerSystemPackage", "IBM_Chassis");
            if (chassisInstances != null && !chassisInstances.isEmpty()) {

                // Only the first associated chassis is read.
                CIMInstance chassisInstance = chassisInstances.get(0);

                // get Label power from TotalInputPower property of CIM instance IBM_Chassis
                if (isValidCIMProp(chassisInstance, "TotalInputPower")) {
                    chassisInfoBean.setLabelPower(Integer.parseInt(chassisInstance.getPropertyValue(
                            "TotalInputPower").toString()));
                }
                // get nominal cpu speed
                if (isValidCIMProp(chassisInstance, "ProcessorNominalClockSpeed")) {
                    // The property value is parsed as a short here, unlike label power, which is
                    // parsed as an int.
                    chassisInfoBean.setNominalCPUSpeed(Short.parseShort(String.valueOf(chassisInstance
                            .getPropertyValue("ProcessorNominalClockSpeed"))));
                }
                // get Auxiliary power
                if (isValidCIMProp(chassisInstance, "StandbyPowerUtilization")) {

                    chassisInfoBean.setAuxiliaryPower(Short.parseShort(String.valueOf(chassisInstance
                            .getPropertyValue("StandbyPowerUtilization"))));

                }
            }
            else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Problems happen when called CIM getAssociatedInstances method,"
                            + " Can not get the CIM instance for" + "IBM_Chassis");
                }
            }

        }
        return chassisInfoBean;

    }

    /*
     * For a blade server with expansions, the expansion standby power is added
     */
    @Override
    public int getAuxiliaryPower() {
        // Starts from the chassis standby value and, for a blade that has expansions, adds the
        // expansion standby power when it is known. For example, 30 from the chassis plus 15 from
        // the expansion returns 45. If the expansion value is -1, the result stays 30 and a
        // warning is logged.
        int _auxiliaryPower = -1;
        if (_chassisInfoBean == null) {
            _chassisInfoBean = loadChassisInfo();
        }
        _auxiliaryPower = _chassisInfoBean.getAuxiliaryPower();

        // The expansion adjustment applies only when the managed resource object is a BladeServer;
        // rack servers return the chassis value unchanged.
        if (_emr instanceof BladeServer) {
            BladeServer bladeServer = (BladeServer) _emr;
            if (bladeServer.hasExpansions()) {
                int expansionStandbyPower = getExpansionStandbyPower();
                if (expansionStandbyPower != -1) {
                    _auxiliaryPower += expansionStandbyPower;
                }
                else {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("Can not get standby power for blade server expansion");
                    }
                }
            }

        }

        return _auxiliaryPower;
    }

    /*
     * For a blade server with expansions, the expansion label power is added
     */
    @Override
    public int getLabelPower() {
        // Same pattern as getAuxiliaryPower, but for label power. For example, a chassis at 400
        // plus an expansion at 120 returns 520, while an unknown expansion (-1) leaves 400.
        int _labelPower = -1;
        if (_chassisInfoBean == null) {
            _chassisInfoBean = loadChassisInfo();
        }

        _labelPower = _chassisInfoBean.getLabelPower();
        if (_emr instanceof BladeServer) {
            BladeServer bladeServer = (BladeServer) _emr;
            if (bladeServer.hasExpansions()) {
                int expansionLabelPower = getExpansionLabelPower();
                if (expansionLabelPower != -1) {
                    _labelPower += expansionLabelPower;
                }
                else {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("Can not get nameplate power for blade server expansion");
                    }
                }
            }
        }
        return _labelPower;
    }

    @Override
    public short getNominalCPUSpeed() {
        // Loads the shared chassis bean on first use; -1 means the speed property could not be
        // read.
        if (_chassisInfoBean == null) {
            _chassisInfoBean = loadChassisInfo();
        }

        return _chassisInfoBean.getNominalCPUSpeed();
    }

    /**
     * Process and load the interim metrics for the defined time slice
     * 
     * @param pollingData
     * @param timeStop
     * @return
     */
    public boolean processExpansionInletTemp(Expansion expansion, CMEPollingHelper pollingData, int timeStop) {
        // Stores samples under the expansion's moid rather than the server's, so expansion inlet
        // readings are kept separate. The method returns true whenever the definition list is
        // non-empty, even if every individual processMetricsData call fails. Each failure is only
        // logged, naming the definition that failed.
        String METHOD = "processExpansionInletTemp";
        if (_logger.isLoggable(Level.INFO)) {
            _logger.entering("CIMCommConnectionIMM", METHOD);
        }

        boolean metricsSuccess = false;

        if (_expansionThermalDefInstanceList != null && !_expansionThermalDefInstanceList.isEmpty()) {
            // EXPANSION_INLET_TEMPERATURE_DEFINITION_NAME
            metricsSuccess = true;
            // Each definition is processed independently, so one AEMException does not stop the
            // remaining definitions.
            for (CIMInstance expansionTermalDefInstance : _expansionThermalDefInstanceList) {
                try {
                    processMetricsData(pollingData, expansion.getMoid(), expansionTermalDefInstance, dateTimeComparator,
                            timeStop, _cimClient);
                }
                catch (AEMException e) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("Can't get the metrics data for :" + expansion.getName() + " OID:"
                                + expansion.getMoid() + ":"
                                + expansionTermalDefInstance.getPropertyValue("Name"));
                    }
                }

            }
        }
        else {
            metricsSuccess = false;
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("The expansion temperature definition instance list invaild!");
            }
        }

        return metricsSuccess;
    }

    /**
     * Process and load the interim metrics for the defined time slice
     * 
     * @param pollingData
     * @param timeStop
     * @return
     */
    @Override
    public boolean processCPUData(CMEPollingHelper pollingData, int timeStop) {
        // Returns false only when the CPU list is empty. Failures on individual definitions are
        // logged and still leave the result true.
        String METHOD = "processCPUData";
        if (_logger.isLoggable(Level.INFO)) {
            _logger.entering("CIMCommConnectionIMM", METHOD);
        }

        boolean metricsSuccess = true;
        if (_cpuDefInstanceList != null && !_cpuDefInstanceList.isEmpty()) {
            for (CIMInstance cpuInstance : _cpuDefInstanceList) {
                try {
                    // The shared dateTimeComparator and timeStop are passed through unchanged;
                    // this class does not decide which samples fall inside the time slice.
                    processMetricsData(pollingData, _emr.getMoid(), cpuInstance, dateTimeComparator, timeStop,
                            _cimClient);
                }
                catch (AEMException e) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("Can't get the metrics data for :" + _emr.getName() + " OID:" + _emr.getMoid()
                                + ":" + cpuInstance.getPropertyValue("Name"));
                    }
                }
            }
        }
        else {
            metricsSuccess = false;
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("The cpu definition instance list invaild!");
            }

        }

        return metricsSuccess;
    }

    /**
     * Process and load the interim metrics for the defined time slice
     * 
     * @param pollingData
     * @param timeStop
     * @return
     */
    @Override
    public boolean processThermalData(CMEPollingHelper pollingData, int timeStop) {

        // Works in two phases. A blade with no expansions first merges its left and right inlet
        // temperature series into one series. Every resource then processes the remaining general
        // thermal definitions. The result becomes false only when an inlet definition exists but
        // no metric service path is available; data-level failures are just logged.
        String METHOD = "processThermalData";

        if (_logger.isLoggable(Level.INFO)) {
            _logger.entering("CIMCommConnectionIMM", METHOD);
        }

        boolean metricsSuccess = true;

        // The cast depends on a resource of type BLADE_SERVER being a BladeServer object. Blades
        // with expansions skip this phase; their inlet reading comes through
        // processExpansionInletTemp instead.
        if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER && !((BladeServer) _emr).hasExpansions()) {
            // support left and right inlet air temperature

            List<CIMInstance> leftAmbientTempValuesList = null;
            List<CIMInstance> rightAmbientTempValuesList = null;

            if ((_leftAmbientTempDefInstanceList != null) && (!_leftAmbientTempDefInstanceList.isEmpty())) {
                // The getter is called for its null check, and the value actually passed on is the
                // inherited _metricServiceObjPath field.
                if (getMetricServiceObjectPath() != null) {
                    // Only the first left-inlet definition is used, even if several share the
                    // name.
                    leftAmbientTempValuesList = loadMetricsValue(_leftAmbientTempDefInstanceList.get(0),
                            _metricServiceObjPath, timeStop, _cimClient);
                }
                else {
                    metricsSuccess = false;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("There is no metric service to get values!");
                    }
                }
            }

            if ((_rightAmbientTempDefInstanceList != null) && (!_rightAmbientTempDefInstanceList.isEmpty())) {
                if (getMetricServiceObjectPath() != null) {
                    rightAmbientTempValuesList = loadMetricsValue(_rightAmbientTempDefInstanceList.get(0),
                            _metricServiceObjPath, timeStop, _cimClient);
                }
                else {
                    metricsSuccess = false;
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("There is no metric service to get values!");
                    }
                }
            }

            // When neither side returned values, nothing is stored and the result is not changed
            // to false.
            if ((leftAmbientTempValuesList == null) && (rightAmbientTempValuesList == null)) {
                // Nothing to do
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Can't get the metrics data for left and right inlet metric defintion!");
                }
            }
            else {
                // The merged series keeps, at each index, whichever side reads hotter. It is
                // stored against the left-inlet definition, even for samples that came from the
                // right side.
                List<CIMInstance> aggregatedMetricValue = aggregeteHigherCIMInstance((BladeServer) _emr,
                        leftAmbientTempValuesList, rightAmbientTempValuesList);
                try {
                    addMetricSamplesWithTimeStamps(pollingData, _emr.getMoid(),
                            _leftAmbientTempDefInstanceList.get(0), timeStop, true, aggregatedMetricValue);
                }
                catch (AEMException ex) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("There is an exception when adding metrics value to database" + ex.toString());
                    }
                }
            }
        }

        // These are the thermal definitions left over after the left and right inlet ones were
        // removed during classification.
        if ((_thermalDefInstanceList != null) && (!_thermalDefInstanceList.isEmpty())) {

            for (CIMInstance thermalDefInstance : _thermalDefInstanceList) {
                try {
                    processMetricsData(pollingData, _emr.getMoid(), thermalDefInstance, dateTimeComparator,
                            timeStop, _cimClient);
                }
                catch (AEMException e) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("Can't get the metrics data for :" + _emr.getName() + " :OID:"
                                + _emr.getMoid() + ":" + thermalDefInstance.getPropertyValue("Name"));
                    }
                }

            }
        }

        return metricsSuccess;
    }

    /**
     * Process and load the interim metrics for the defined time slice
     * 
     * @param pollingData
     * @param timeStop
     * @return
     */
    @Override
    public boolean processPowerData(CMEPollingHelper pollingData, int timeStop) {
        // Processes the power definitions chosen by classifyMetricDefinition: input power for
        // every resource type, plus output power for rack servers. It returns false only when that
        // list is empty.
        String METHOD = "processPowerData";
        if (_logger.isLoggable(Level.INFO)) {
            _logger.entering("CIMCommConnectionIMM", METHOD);
        }

        boolean metricsSuccess = true;
        if ((_powerDefInstanceList != null) && (!_powerDefInstanceList.isEmpty())) {

            for (CIMInstance powerDefInstance : _powerDefInstanceList) {
                try {
                    processMetricsData(pollingData, _emr.getMoid(), powerDefInstance, dateTimeComparator,
                            timeStop, _cimClient);
                }
                catch (AEMException e) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.warning("Can't get the metrics data for :" + _emr.getName() + " :OID:"
                                + _emr.getMoid() + ":" + powerDefInstance.getPropertyValue("Name"));
                    }
                }
            }
        }
        else {
            metricsSuccess = false;
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("The power definition instance list invaild!");
            }
        }

        return metricsSuccess;
    }

    /**
     * Always returns true and reports results through the capabilities object. Metering and
     * subsystem management are always set on, and power saver is always set off. Power-cycle
     * information is enabled only if the computer system exposes both transition-count properties.
     * For rack servers, capping is decided by whether a power allocation setting is associated
     * with the computer system. Resource types other than blade and rack servers never have their
     * capping flags set here.
     */
    @Override
    public boolean processServerCapable(ServerCapabilities capabilities) {

        // All IMM based servers are capable of following
        capabilities.setPowerMeteringCapable(true);
        capabilities.setSubsystemManagementCapable(true);

        // get CimPowerCycleInfo capable
        if (_IBMComputerSystemInstance == null) {
            List<CIMInstance> systemInstances = CimUtils
                    .enumerateInstances(_cimClient, "IBM_ComputerSystem", "root/cimv2");
            if (systemInstances != null && !systemInstances.isEmpty()) {
                _IBMComputerSystemInstance = systemInstances.get(0);
            }
        }
        // Only the presence of the two properties is checked; their values are not read here.
        if ((_IBMComputerSystemInstance != null)
                && (_IBMComputerSystemInstance.getProperty("NumberOfPowerTransitions") != null)
                && (_IBMComputerSystemInstance.getProperty("NumberOfWarrantiedPowerTransitions") != null)) {

            capabilities.setPowerCycleInfoCapable(true);
        }
        else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("Can not get IBM_ComputerSystem instances or property, so cannot determine powerCycleInfo capability, assuming false");
            }
        }

        // powersaver capable
        capabilities.setPowerSaverCapable(false);

        // capability of Power Cap differs for rack server and blade server
        if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
            // capabilities are not tracked for blade servers
            return true;
        }

        // If no computer system was found, the association lookup is skipped and the capping flags
        // are set false.
        if (_emr.getType() == EnergyManagedResource.ResourceType.RACK_SERVER) {

            // get PowerCappingSetCapable
            List<CIMObjectPath> cimObjs = _IBMComputerSystemInstance == null ? null : CimUtils
                    .getAssociatedInstanceNames(_cimClient, _IBMComputerSystemInstance.getObjectPath(),
                            "CIM_SettingsDefineState", "CIM_PowerAllocationSettingData");
            if (cimObjs == null || cimObjs.isEmpty()) {
                capabilities.setPowerCappingSetCapable(false);
            }
            else {
                // a power allocation setting exists, so power capping can be set
                capabilities.setPowerCappingSetCapable(true);
                // rack server are softPowerCapping capable
                capabilities.setSoftPowerCappingCapable(true);
            }

        }

        return true;
    }

    @Override
    public int getPowerState() {
        // Returns a constant; no CIM query is made.
        return 0;
    }

    @Override
    public PowerManagerI.CmdStatus setPowerCapSettings(PowerCapSettings pCapSettings) {
        // Blades are refused at once with ACTION_NOT_SUPPORTED. If no
        // CIM_PowerAllocationSettingData is associated with the computer system, the method
        // returns null rather than a CmdStatus, so callers must handle a null result. A missing
        // power utilization management service gives FAILURE. A nonzero method return code or a
        // WBEMException gives FIRMWARE_CMD_FAILED, and only a return code of 0 gives SUCCESS.
        final String METHOD = "setPowerCapSettings";
        final String CLASS = "com.ibm.aem.polling.comm.CIMCommConnectionIMM";
        _logger.entering(CLASS, METHOD, pCapSettings);
        if (_emr.getType() == EnergyManagedResource.ResourceType.BLADE_SERVER) {
            _logger.exiting(CLASS, METHOD, PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED);
            return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
        }

        // The requested cap is read up front but is used only when capping is enabled.
        int newCapValue = pCapSettings.getPCap();
        // getting Computer System instance
        CIMInstance serverInstance = getComputerSystemInstance();

        // getting CIM_PowerAllocationSettingData instance from IBM_ComputerSystem Instance
        List<CIMInstance> settingDataInstances = serverInstance == null ? null : CimUtils.getAssociatedInstances(
                _cimClient, serverInstance.getObjectPath(), "CIM_SettingsDefineState", "CIM_PowerAllocationSettingData");
        CIMInstance pCapSettingsDataInstance = null;
        if ((settingDataInstances != null) && (!settingDataInstances.isEmpty())) {
            // get the first instance
            pCapSettingsDataInstance = settingDataInstances.get(0);
        }
        else {
            _logger.exiting(CLASS, METHOD, "Can not get the CIM_PowerAllocationSettingData instance");
            return null;
        }

        // get the AllocationUnits from CIM property
        String units = CimUtils.getCimPropertyValueFromInstance(pCapSettingsDataInstance, "AllocationUnits");

        List<CIMObjectPath> pumServiceObjPaths = CimUtils.enumerateInstanceNames(_cimClient,
                "CIM_PowerUtilizationManagementService", "root/cimv2");

        if (pumServiceObjPaths == null || pumServiceObjPaths.isEmpty()) {
            _logger.exiting(CLASS, METHOD, PowerManagerI.CmdStatus.FAILURE);
            return PowerManagerI.CmdStatus.FAILURE;
        }
        // The first enumerated service receives the method call.
        CIMObjectPath PUMService = pumServiceObjPaths.get(0);

        CIMProperty[] cimPropList = null;
        // An enabled cap sends Limit in watts*10^-3, so a cap of 250 becomes 250000. The
        // multiplication happens in int, which holds for caps up to 2147483. When the settings
        // instance already has AllocationUnits, only Limit is replaced and the units stay as read.
        if (pCapSettings.isEnabled()) {
            if (units == null) {
                CIMProperty prop = new CIMProperty("Limit", CIMDataType.UINT64_T, newCapValue * 1000);// Watts*10^-3
                CIMProperty unitProp = new CIMProperty("AllocationUnits", CIMDataType.STRING_T, "watts*10^-3");
                cimPropList = new CIMProperty[] {
                        prop, unitProp
                };
            }
            else {
                CIMProperty prop = new CIMProperty("Limit", CIMDataType.UINT64_T, newCapValue * 1000);// Watts*10^-3
                cimPropList = new CIMProperty[] {
                    prop
                };
            }
        }
        else {
            // Disabling sends null for both Limit and AllocationUnits in the derived settings.
            CIMProperty pCapProp = new CIMProperty("Limit", CIMDataType.UINT64_T, null);
            CIMProperty unitProp = new CIMProperty("AllocationUnits", CIMDataType.STRING_T, null);
            cimPropList = new CIMProperty[] {
                    pCapProp, unitProp
            };
        }

        if (pCapSettingsDataInstance != null) {
            // derive instance
            CIMInstance newPCapSettingsDataInstance = pCapSettingsDataInstance.deriveInstance(cimPropList);
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, "Power Allocation Settings Object:" + newPCapSettingsDataInstance);
            }

            // The whole derived settings instance is sent as one embedded-object argument.
            CIMArgument[] inArgs = new CIMArgument[] {
                new CIMArgument("PowerAllocationSettings", CIMDataType.OBJECT_T, newPCapSettingsDataInstance),
            };

            // An empty output array is passed, so no output parameters are read back from the
            // call.
            CIMArgument[] outArgs = new CIMArgument[] {
            };

            try {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "Sending PCap Set Command [" + newPCapSettingsDataInstance + "]");
                }
                // The method's return value is read as an UnsignedInteger32 code; only its value
                // of 0 counts as success.
                UnsignedInteger32 ret = (UnsignedInteger32) _cimClient.invokeMethod(PUMService,
                        "ApplyPowerAllocationSettings", inArgs, outArgs);

                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST, "Returning From PCap Set Command [" + ret + "]");
                }
                // Any nonzero return code is treated as a firmware failure; only code 0 is
                // reported as SUCCESS.
                if (ret.intValue() != 0) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.log(Level.WARNING, "Problems happen when call ApplyPowerAllocationSettings method");
                    }
                    _logger.exiting(CLASS, METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
                    return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
                }
                _logger.exiting(CLASS, METHOD, PowerManagerI.CmdStatus.SUCCESS);
                return PowerManagerI.CmdStatus.SUCCESS;

            }
            catch (WBEMException e) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.log(Level.WARNING, e.getLocalizedMessage());
                }
                _logger.exiting(CLASS, METHOD, PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED);
                return PowerManagerI.CmdStatus.FIRMWARE_CMD_FAILED;
            }
        }
        _logger.exiting(CLASS, METHOD, PowerManagerI.CmdStatus.FAILURE);
        return PowerManagerI.CmdStatus.FAILURE;
    }

    /**
     * Process the power capping data and add it to database
     * 
     * @param pollingData
     * @param pCapSettings
     * @param origTimelastPolled
     * @return
     */
    @Override
    public boolean processPowerCapData(CMEPollingHelper pollingData, PowerCapSettings pCapSettings,
            int origTimelastPolled) {

        // Copies into PowerCapData only the values that are not -1, and copies the cap itself only
        // when capping is enabled. Null settings return false and an AEMException returns false.
        // Otherwise the method returns true, including the case where nothing was added because of
        // the time checks.
        PowerCapData powerCapData = new PowerCapData();

        if (pCapSettings != null) {
            // set Pcap_min
            if (pCapSettings.getPCapMin() != -1) {
                powerCapData.setPCapMin(pCapSettings.getPCapMin());
            }
            // set Pcap_max
            if (pCapSettings.getPCapMax() != -1) {
                powerCapData.setPCapMax(pCapSettings.getPCapMax());
            }
            // set Pcap
            if (pCapSettings.isEnabled() && pCapSettings.getPCap() != -1) {
                powerCapData.setPCap(pCapSettings.getPCap());
            }
            // set Pcap_Soft_min
            if (pCapSettings.getPCapSoftMin() != -1) {
                powerCapData.setPCapSoftMin(pCapSettings.getPCapSoftMin());
            }

            try {
                // now add the power cap data (if any)
                if (_emr.getTimeLastPolled() != -1) {

                    // With a known earlier poll time, data is added only when that time is
                    // strictly before the current last-poll time. For example, 9700 and 10000 adds
                    // a sample for 9700..10000, while 10000 and 10000 adds nothing.
                    if (origTimelastPolled != -1) {
                        if (origTimelastPolled < _emr.getTimeLastPolled()) {
                            pollingData.addMetricSampleData(_emr.getMoid(), powerCapData, origTimelastPolled, _emr
                                    .getTimeLastPolled());
                        }
                    }
                    else {
                        // With no earlier poll time, the start is the last-poll time minus the
                        // polling interval times 60. For example, a last poll of 10000 with an
                        // interval of 5 gives a range of 9700..10000.
                        pollingData.addMetricSampleData(_emr.getMoid(), powerCapData, ((_emr.getTimeLastPolled()) - ((_emr
                                .getPollingInterval()) * 60)), _emr.getTimeLastPolled());
                    }
                }
                else {
                    if (_logger.isLoggable(Level.INFO)) {
                        _logger.info("Found time last poll of " + _emr.getName() + ":OID:" + _emr.getMoid()
                                + " is -1 when try to add power cap data.");
                    }
                }
            }
            catch (AEMException e) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Error happens in CIMCommConnectionIMM:" + e.toString());
                }
                return false;
            }

            return true;
        }
        return false;

    }

    // support for Power cycle Information and Blade Subsystem Information
    public CommProviderCIM.SubsystemPowerDataBean getCPUSubsystemPowerData(int timeStop) {

        // Returns null when no CPU subsystem definitions were classified; otherwise the base
        // getSubsystemMetricValue builds the bean from those definitions.
        CommProviderCIM.SubsystemPowerDataBean subsystemPowerDataBean = null;

        if (!_CPUSubsystemPowerDefList.isEmpty()) {
            subsystemPowerDataBean = getSubsystemMetricValue(_CPUSubsystemPowerDefList, timeStop);
        }
        else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("Get the subsystem definition list error");
            }
        }
        return subsystemPowerDataBean;

    }

    public CommProviderCIM.SubsystemPowerDataBean getMemorySubsystemPowerData(int timeStop) {

        // Same as the CPU variant but over the memory subsystem list; it also returns null when
        // that list is empty.
        CommProviderCIM.SubsystemPowerDataBean subsystemPowerDataBean = null;

        if (!_memorySubsystemPowerDefList.isEmpty()) {
            subsystemPowerDataBean = getSubsystemMetricValue(_memorySubsystemPowerDefList, timeStop);
        }
        else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.warning("Get the subsystem definition list error");
            }
        }
        return subsystemPowerDataBean;

    }

    public CommProviderCIM.PowerCycleBean loadPowerCycleInfos() {
        // Reads the power transition count, the warrantied transition limit and AverageTimeToIPL
        // from the cached computer system. Any property that cannot be read leaves the bean's own
        // default in place. Integer.parseInt throws on non-integer text.
        CommProviderCIM.PowerCycleBean cycleInfoFromCEC = new CommProviderCIM.PowerCycleBean();

        if (_IBMComputerSystemInstance == null) {
            List<CIMInstance> instances = CimUtils.enumerateInstances(_cimClient, "IBM_ComputerSystem", "root/cimv2");
            if (instances != null && !instances.isEmpty()) {
                _IBMComputerSystemInstance = instances.get(0);
            }
            else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Can not get IBM_ComputerSystem instances");
                }
            }
        }

        if (_IBMComputerSystemInstance != null) {
            if (isValidCIMProp(_IBMComputerSystemInstance, "NumberOfPowerTransitions")) {
                cycleInfoFromCEC.setPowerCycleCount(Integer.parseInt(_IBMComputerSystemInstance
                        .getPropertyValue("NumberOfPowerTransitions").toString()));
            }

            if (isValidCIMProp(_IBMComputerSystemInstance, "NumberOfWarrantiedPowerTransitions")) {
                cycleInfoFromCEC.setPowerCycleCountLimit(Integer.parseInt(_IBMComputerSystemInstance.getPropertyValue(
                        "NumberOfWarrantiedPowerTransitions").toString()));
            }

            if (isValidCIMProp(_IBMComputerSystemInstance, "AverageTimeToIPL")) {
                cycleInfoFromCEC.setAverageTime(Integer.parseInt(_IBMComputerSystemInstance
                        .getPropertyValue("AverageTimeToIPL").toString()));

            }

        }

        return cycleInfoFromCEC;
    }

    /**
     * Returns the cached computer system, enumerating and caching the first instance on first use,
     * or null if none exists.
     */
    private CIMInstance getComputerSystemInstance() {
        if (_IBMComputerSystemInstance == null) {
            List<CIMInstance> instances = CimUtils.enumerateInstances(_cimClient, "IBM_ComputerSystem", "root/cimv2");
            if (instances != null && !instances.isEmpty()) {
                _IBMComputerSystemInstance = instances.get(0);
            }
            else {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Can not get IBM_ComputerSystem instances");
                }
            }
        }
        return _IBMComputerSystemInstance;
    }

    /**
     * aggregeteHigherCIMInstance
     * 
     * @param bladeServer
     * @param leftDefList
     * @param rightDefList
     * @return instance list with higher intake temperature for given times
     */
    private List<CIMInstance> aggregeteHigherCIMInstance(BladeServer bladeServer, List<CIMInstance> leftDefList,
            List<CIMInstance> rightDefList) {

        // Pairs the left and right samples by index, up to the length of the shorter list, and
        // keeps the instance with the higher MetricValue; ties go to the left sample. For example,
        // left 24.5 and right 26.0 keeps the right instance. When only one side has samples, that
        // list is returned whole, its last value is recorded, and the other side is recorded as
        // -1. The ambient temperatures set on the blade are those of the last pair compared, not
        // the overall maximum.
        List<CIMInstance> returnList = new ArrayList<CIMInstance>();
        float tempLeft = -1;
        float tempRight = -1;

        if (((leftDefList == null) || (leftDefList.isEmpty()))
                && ((rightDefList != null) && (!rightDefList.isEmpty()))) {

            tempRight = Float.parseFloat(rightDefList.get(rightDefList.size() - 1).getPropertyValue(
                    "MetricValue").toString());
            bladeServer.setLeftAmbientTemp(tempLeft);
            bladeServer.setRightAmbientTemp(tempRight);
            return rightDefList;
        }

        if (((rightDefList == null) || (rightDefList.isEmpty()))
                && ((leftDefList != null) && (!leftDefList.isEmpty()))) {

            tempLeft = Float.parseFloat(leftDefList.get(leftDefList.size() - 1).getPropertyValue("MetricValue")
                    .toString());
            bladeServer.setLeftAmbientTemp(tempLeft);
            bladeServer.setRightAmbientTemp(tempRight);
            return leftDefList;
        }

        CIMDateTimeAbsolute sampleTimeStamp = null;

        // Selects the shorter length as the loop bound. Two empty lists give zero iterations, so
        // both temperatures stay -1 and an empty list is returned.
        boolean isLonger = (leftDefList.size() >= rightDefList.size()) ? true : false;

        for (int index = 0; index < (isLonger ? rightDefList.size() : leftDefList.size()); index++) {
            // Only the left sample's timestamp drives the stop check below.
            sampleTimeStamp = (CIMDateTimeAbsolute) leftDefList.get(index).getPropertyValue("TimeStamp");

            tempLeft = Float.parseFloat(leftDefList.get(index).getPropertyValue("MetricValue").toString());
            tempRight = Float.parseFloat(rightDefList.get(index).getPropertyValue("MetricValue").toString());

            if (tempLeft >= tempRight) {
                returnList.add(leftDefList.get(index));
            }
            else {
                returnList.add(rightDefList.get(index));
            }

            // The pair whose left timestamp, converted to local time, is later than the latest
            // stored sample time is still added, and then the loop stops; a stored time of -1
            // disables the check.
            if ((_timeLastPollOfLatestMetricSample != -1)
                    && (converUTC2LocalTime(sampleTimeStamp) > _timeLastPollOfLatestMetricSample)) {
                break;
            }

        }

        bladeServer.setLeftAmbientTemp(tempLeft);
        bladeServer.setRightAmbientTemp(tempRight);

        return returnList;

    }

    /**
     * Holds values read from the server chassis; -1 in any field means the property was not
     * available.
     */
    public static class IBMChassisInfoBean {
        private int labelPower = -1;

        private int auxiliaryPower = -1;

        private short nominalCPUSpeed = -1;

        public int getLabelPower() {
            return labelPower;
        }

        public void setLabelPower(int labelPower) {
            this.labelPower = labelPower;
        }

        public int getAuxiliaryPower() {
            return auxiliaryPower;
        }

        public void setAuxiliaryPower(int auxiliaryPower) {
            this.auxiliaryPower = auxiliaryPower;
        }

        public short getNominalCPUSpeed() {
            return nominalCPUSpeed;
        }

        public void setNominalCPUSpeed(short nominalCPUSpeed) {
            this.nominalCPUSpeed = nominalCPUSpeed;
        }

        @Override
        public String toString() {
            StringBuffer ret = new StringBuffer();
            ret.append("  labelPower        = " + getLabelPower() + "\n");
            ret.append("  auxiliaryPower    = " + getAuxiliaryPower() + "\n");
            ret.append("  nominalCPUSpeed   = " + getNominalCPUSpeed() + "\n");
            return ret.toString();
        }
    }

    /**
     * Holds expansion chassis values; -1 means the value was not read, which the power getters use
     * to decide whether to add it.
     */
    public static class ExpansionChassisInfoBean {
        private int labelPower = -1;

        private int standbyPower = -1;

        public int getLabelPower() {
            return labelPower;
        }

        public void setLabelPower(int labelPower) {
            this.labelPower = labelPower;
        }

        public int getStandbyPower() {
            return standbyPower;
        }

        public void setStandbyPower(int standbyPower) {
            this.standbyPower = standbyPower;
        }

        @Override
        public String toString() {
            StringBuffer ret = new StringBuffer();
            ret.append("  labelPower        = " + getLabelPower() + "\n");
            ret.append("  standbyPower    = " + getStandbyPower() + "\n");
            return ret.toString();
        }
    }

    @Override
    public PowerManagerI.CmdStatus setUPSState(UPS.UPSAssociation upsAssociation, UPS.UPSState upsState,
            UPS.BatteryStatus batteryStatus) {

        // UPS control is not offered through this connection, whatever arguments are passed.
        return PowerManagerI.CmdStatus.ACTION_NOT_SUPPORTED;
    }

    @Override
    public long getCurrentTimeDiff() {
        // Returns the absolute difference in seconds between the local clock and the endpoint
        // clock read via ManageTime. It returns 0 when there is no time service or management
        // controller. It also returns 0 when the call fails or returns no time, because the
        // endpoint time then stays equal to the local time. For example, local 1000 and endpoint
        // 940 give 60.
        final String METHOD = "getCurrentTimeDiff";
        long timeDiff = 0;
        if (_timeService == null) {
            List<CIMObjectPath> timeServices = CimUtils.enumerateInstanceNames(_cimClient, "CIM_TimeService",
                    "root/cimv2");
            if (timeServices == null || timeServices.isEmpty()) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                            "No CIM_TimeService instance found in the managed resource. So clock sync check failed!");
                }
                return timeDiff;
            }
            // Only the first time service is cached and used for all later checks.
            _timeService = timeServices.get(0);

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("_timeService ready: " + _timeService);
            }
        }

        CIMInstance instance = getIMMComputerSystem();

        if (instance != null) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.finest("IMM Management Controller instance ready: " + instance);
            }
            // GetRequest true asks the service to read the time, and TimeData is left null because
            // no time is being set. The reference type is built from the controller instance's own
            // class name.
            CIMArgument[] inArgs = new CIMArgument[] {
                // Parameter: GetRequest, Type: boolean, value: true
                new CIMArgument("GetRequest", CIMDataType.BOOLEAN_T, Boolean.TRUE),
                // Parameter: TimeData, Type: CIMDateTime, value: null
                new CIMArgument("TimeData", CIMDataType.DATETIME_T, null),
                // Parameter: ManagedElement, Type: reference, value: IBM_ManagementController instance path
                new CIMArgument("ManagedElement", new CIMDataType(instance.getClassName()), instance.getObjectPath())
            };
            // A one-slot array that the client fills with the TimeData output, if the method
            // returns one.
            CIMArgument[] outArgs = new CIMArgument[1];

            // This starting value is what the warning prints if invokeMethod throws before any
            // code is assigned.
            UnsignedInteger32 invokeMethodState = new UnsignedInteger32(2L);
            // Local time is taken in whole seconds just before the call, so the network round trip
            // adds to the measured difference.
            long localTime = System.currentTimeMillis() / 1000;
            long endpointTime = localTime;

            try {
                // invoke "ManageTime" method of CIM_TimeService to get the current time of the endpoint
                invokeMethodState = (UnsignedInteger32) _cimClient.invokeMethod(_timeService, "ManageTime", inArgs,
                        outArgs);
                if (invokeMethodState.intValue() != 0) {
                    if (_logger.isLoggable(Level.WARNING)) {
                        _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                                "Problems happen when calling CIM_TimeService.ManageTime for " + _emr.getName() + "("
                                        + _emr.getMoid() + ")" + ", error code = " + invokeMethodState);
                    }
                }
                else {
                    if (_logger.isLoggable(Level.FINEST)) {
                        _logger.logp(Level.FINEST, CLASSNAME, METHOD,
                                "Succeed when calling CIM_TimeService.ManageTime for " + _emr.getName() + "("
                                        + _emr.getMoid() + ")" + ", return code = " + invokeMethodState);
                    }
                }
            }
            catch (WBEMException e) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                            "WBEMException occured when calling CIM_TimeService.ManageTime for " + _emr.getName() + "("
                                    + _emr.getMoid() + ")" + ", error code = " + invokeMethodState);
                }
                // Records first-failure data, including the resource and the time service path,
                // and then continues with the local time as the endpoint time.
                FfdcLogger.getInstance().logp(
                        e,
                        this,
                        CLASSNAME,
                        METHOD,
                        Thread.currentThread().getStackTrace()[2].getLineNumber(),
                        new Object[] {
                                _emr.getName() + " moid:" + _emr.getMoid()
                                        + " have problems while calling CIM_TimeService.ManageTime() to get the current time.",
                                _emr.toString(), _timeService.toString()
                        });
            }

            // If the call failed, outArgs[0] stays null, so this block is skipped.
            if (outArgs != null && outArgs[0] != null) {
                CIMDateTime time = (CIMDateTime) outArgs[0].getValue();
                endpointTime = converUTC2LocalTime((CIMDateTimeAbsolute) time);
            }

            // Taking the absolute value means the sign of the drift, endpoint ahead or behind, is
            // not reported.
            if (localTime >= endpointTime) {
                timeDiff = localTime - endpointTime;
            }
            else {
                timeDiff = endpointTime - localTime;
            }

        }
        else {
            if (_logger.isLoggable(Level.WARNING)) {
                _logger.logp(Level.WARNING, CLASSNAME, METHOD,
                        "No IMM Management Controller instance found in the managed resource. So clock sync check failed!");
            }
        }

        if (_logger.isLoggable(Level.FINEST)) {
            _logger.logp(Level.FINEST, CLASSNAME, METHOD, "Time difference is " + timeDiff + " seconds.");
        }
        return timeDiff;
    }

    // Get the CIM instance of IBM_ManagementController
    private CIMInstance getIMMComputerSystem() {
        // Caches the first IBM_ManagementController instance. When none exists it returns null
        // and, on that path only, does not log an exit trace.
        final String METHOD = "getIMMComputerSystem";
        _logger.entering(CLASSNAME, METHOD);
        // Get the management controller instance in IMM
        if (_IMMComputerSystem == null) {
            List<CIMInstance> _IMMComputerSystemList = CimUtils.enumerateInstances(_cimClient,
                    "IBM_ManagementController", "root/cimv2");
            if (_IMMComputerSystemList == null || _IMMComputerSystemList.isEmpty()) {
                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("Could not get IMM computer system instance!");
                }
                return null;
            }
            _IMMComputerSystem = _IMMComputerSystemList.get(0);
        }
        _logger.exiting(CLASSNAME, METHOD);
        return _IMMComputerSystem;
    }
}
