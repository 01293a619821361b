/*
 * Exposes energy measurements as live-data metrics. At startup it registers a fixed set of metric
 * definitions with the live data service and groups them, and builds the thresholds collection. A
 * background thread then builds the polling notifier and threshold watcher. Metrics are created
 * per resource moid and program path on demand and kept in per-path vectors. Polling subscriptions
 * are counted per moid, so the notifier is told only when a moid's first monitor starts and its
 * last one stops. Each polled data collection passed to processPollingData is split into values
 * and pushed to whichever metric is registered for that moid and path.
 */
package com.ibm.aem.console.monitor;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceCriteria;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PhysicalSensor.SensorType;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.resource.SwitchDevice;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.AemTranslatedProperty;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataAddedNotifier;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.events.DefaultEventType;
import com.ibm.usmi.services.metric.ILiveDataMetric;
import com.ibm.usmi.services.metric.ILiveDataNode;
import com.ibm.usmi.services.metric.ILiveDataService;
import com.ibm.usmi.services.metric.ILiveDataThreshold;
import com.ibm.usmi.services.metric.LiveDataMetricProviderAdapter;
import com.ibm.usmi.services.metric.MetricData;

import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

/**
 * The <code>AEMMetricProvider</code> extends the Live data metric provider for
 * the AEM metrics.
 */

@Copyright("\n\n" + "Licensed Materials - Property of Example Vendor\n\n" + "(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\n"
        + "US Government Users Restricted Rights - Use, duplication or\n"
        + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Example Vendor.\n\n\n")
public class AEMMetricProvider extends LiveDataMetricProviderAdapter implements PollingDataHandlerI {
    /**
     * The <code>AEM_MP_ID</code> is the metric provider id that data coming
     * through the metric provider is tagged with.
     */
    public static String AEM_MP_ID = "com.ibm.aem.console.base.AEMMetricProviderID";
    /**
     * The <code>METRIC_VERSION</code> is the version number of the
     * metric.
     */
    public static final String METRIC_VERSION = "1.0";
    /** String for indicating the "Input Power" metric. */
    public static final String PATH_INPUT_POWER = "inputPower";
    /** String for indicating the "Average External Input Power" metric. */
    public static final String PATH_AVERAGE_EXTERNAL_INPUT_POWER = "averageExtInputPower";
    /** String for indicating the "Output Power" metric. */
    public static final String PATH_OUTPUT_POWER = "outputPower";
    /** String for indicating the "Ambient Temperature" metric. */
    public static final String PATH_AMBIENT_TEMP = "ambientTemp";
    /** String for indicating the "Exhaust Temperature" metric. */
    public static final String PATH_EXHAUST_TEMP = "exhaustTemp";
    /** String for indicating the "External Temperature" metric. */
    public static final String PATH_EXTERNAL_TEMP = "externalTemp";
    /** String for indicating the "Effective CPU Speed" metric. */
    public static final String PATH_EFFECTIVE_CPU = "effectiveCPU";
    /** String for indicating the "AirFlow" metric. */
    public static final String PATH_AIR_FLOW = "airFlow";
    /** String for indicating the "Humidity" metric. */
    public static final String PATH_HUMIDITY = "humidity";
    /** String for indicating the "External Humidity" metric. */
    public static final String PATH_EXTERNAL_HUMIDITY = "externalHumidity";
    /** String for indicating the "Dew Point" metric. */
    public static final String PATH_DEW_POINT = "dewPoint";
    /** String for indicating the "External Dew Point" metric. */
    public static final String PATH_EXTERNAL_DEW_POINT = "externalDewPoint";
    /** String for indicating the "Current" metric. */
    public static final String PATH_CURRENT = "current";
    /** String for indicating the "Amperage Capacity" metric. */
    public static final String PATH_AMPERAGE_CAPACITY = "amperageCapacity";
    /** String for indicating the "AC Input Power" metric. */
    public static final String PATH_INPUT_POWER_AC = "inputPowerAC";
    /** String for indicating the "DC Input Power" metric. */
    public static final String PATH_INPUT_POWER_DC = "inputPowerDC";
    /** String for indicating the "Input Power Maximum" metric. */
    public static final String PATH_INPUT_POWER_MAX = "inputPowerMax";
    /** String for indicating the "Input Power Minimum" metric. */
    public static final String PATH_INPUT_POWER_MIN = "inputPowerMin";
    /** String for indicating the "Input Power Auxiliary" metric. */
    public static final String PATH_INPUT_POWER_AUX = "inputPowerAux";
    /** String for indicating the "Output Power Maximum" metric. */
    public static final String PATH_OUTPUT_POWER_MAX = "outputPowerMax";
    /** String for indicating the "Output Power Minimum" metric. */
    public static final String PATH_OUTPUT_POWER_MIN = "outputPowerMin";
    /** String for indicating the "Output Power Auxiliary" metric. */
    public static final String PATH_OUTPUT_POWER_AUX = "outputPowerAux";
    /** String for indicating the "Nominal CPU" metric. */
    public static final String PATH_NOMINAL_CPU = "nominalCPU";
    /** String for indicating the "Average CPU" metric. */
    public static final String PATH_AVERAGE_CPU = "averageCPU";
    /** String for indicating the "Latent CPU Utilization" metric. */
    public static final String PATH_LATENT_CPU_UTILIZATION = "latentCPUUtilization";
    /** String for indicating the "Actual CPU Utilization" metric. */
    public static final String PATH_ACTUAL_CPU_UTILIZATION = "actualCPUUtilization";
    /** String for indicating the "Ambient Temperature Maximum" metric. */
    public static final String PATH_AMBIENT_TEMP_MAX = "ambientTempMax";
    /** String for indicating the "Ambient Temperature Minimum" metric. */
    public static final String PATH_AMBIENT_TEMP_MIN = "ambientTempMin";
    /** String for indicating the "Exhaust Temperature Maximum" metric. */
    public static final String PATH_EXHAUST_TEMP_MAX = "exhaustTempMax";
    /** String for indicating the "Exhaust Temperature Minimum" metric. */
    public static final String PATH_EXHAUST_TEMP_MIN = "exhaustTempMin";
    /** String for indicating the "Humidity Maximum" metric. */
    public static final String PATH_HUMIDITY_MAX = "humidityMax";
    /** String for indicating the "Dew Point Maximum" metric. */
    public static final String PATH_DEW_POINT_MAX = "dewPointMax";
    /** String for indicating the "PCAP" metric. */
    public static final String PATH_PCAP = "pcap";
    /** String for indicating the "PCAP_MIN" metric. */
    public static final String PATH_PCAP_MIN = "pcapMin";
    /** String for indicating the "PCAP_MAX" metric. */
    public static final String PATH_PCAP_MAX = "pcapMax";
    /** String for indicating the "PCAP_SOFT_MIN" metric. */
    public static final String PATH_PCAP_SOFT_MIN = "pcapSoftMin";
    /** String containing value for the "Number of Power Cycles" metric" */
    public static final String PATH_POWER_CYCLES = "powerCycles";
    /** String containing value for the "I/O Operations" metric" */
    public static final String PATH_IO_OPS = "ioOperations";
    /** String containing value for the USMI model. */
    public static final String TABLE_MODEL_ID = "USMI";
    /** String containing value for the table that will be used for charts. */
    public static final String TABLE_HOME_ID = "USMI_CHART_DATA";

    /**
     * Hashtable of metric lists. Each entry is a vector of metrics for a
     * specific metric type. Each metric type is identified by a string, for
     * example, "inputPower".
     */
    private Hashtable<String, Vector<ILiveDataMetric>> _metrics;
    /**
     * List of metric IDs.
     */
    private List<String> _metricIds;
    /**
     * List of metric IDs that we want to be treated as a common (i.e.
     * user-selectable) metric.
     */
    private List<String> _commonMetricIds;
    /** Object for containing the polling data property change notifier moids. */
    private Map<Long, Integer> _pollingNotifierMoids;
    /** Object for containing the metric defs. */
    private Hashtable<String, ResourceInstance> _metricDefs; // dataPointIdentifier,
    // metric_def_rio

    /*** Object for containing the polling property change notifier. */
    protected PollingDataAddedNotifier _dataNotifier;
    /** Object for containing the Aem DB service. */
    private AemDBServiceI _AEMdB;
    /**
     * The <code>_thresholds</code> object holds all of the threshold objects.
     */
    private AemThresholds _thresholds;
    /**
     * The <code>_thresholdWatcher</code> object that watches for threshold
     * violations.
     */
    private AemThresholdWatcher _thresholdWatcher;
    /** Object for accessing the global settings. */
    private GlobalSettingsAccess _globalSettings;
    /**
     * Key under which the measurement unit is passed with each data point.
     */
    private String _dataPointUnitKey = "EnergyUnit";
    /** The thread that builds the notifier and the threshold watcher (see awaitInit). */
    private volatile InitializeLiveDataThread _initThread;

    /**
     * Source-class name passed to the logger's entering and exiting calls throughout this class.
     */
    private static final String CLASSNAME = AEMMetricProvider.class.getName();

    /**
     * Initialize the Metric provider and create the metric definitions.
     * 
     * @param liveDataService
     */
    public String initializeLiveData(ILiveDataService liveDataService) {
        final String METHOD = "initializeLiveData";
        Log.logger.entering(CLASSNAME, "initializeLiveData");
        // Runs synchronously, so the metric definitions, the two live data groups and the
        // activated thresholds object all exist before this method returns. Only the polling
        // notifier and the threshold watcher are left to the background thread.
        initOnCurrentThread(liveDataService);

        // Spawn a thread to perform longer-running initialization activities
        _initThread = new InitializeLiveDataThread();
        // The notifier and threshold watcher are built on this thread after initializeLiveData
        // returns. startMonitoring, stopMonitoring, createThreshold and deleteThreshold wait for it
        // first. If the thread fails, it only logs and they stay null.
        _initThread.start();

        Log.logger.exiting(CLASSNAME, "initializeLiveData");
        // Returns null on every path, including when the init thread later fails, so the caller
        // gets no status from initialization.
        return null;
    }

    /**
     * Builds the state that must be ready when initializeLiveData returns: empty metric tables,
     * the DB service and its global settings, every metric definition, two live data groups and
     * the activated thresholds collection. Each collection is replaced with a new instance, so a
     * second call starts from empty tables and drops any metrics registered before it.
     */
    private void initOnCurrentThread(ILiveDataService liveDataService) {
        _metrics = new Hashtable<String, Vector<ILiveDataMetric>>();
        _metricIds = new ArrayList<String>();
        _metricDefs = new Hashtable<String, ResourceInstance>();
        _commonMetricIds = new ArrayList<String>();
        // The DB service has to be fetched before _globalSettings is read, and both must be set
        // before loadMetricDefinitions, because the power and thermal unit keys chosen there come
        // from _globalSettings.
        _AEMdB = AemConsoleActivator.getServices().getAemDBService();
        Locale locale = ThreadContextService.getLocale();
        _globalSettings = _AEMdB.getGlobalSettings();
        setUnits(locale);
        // Fills _metrics, _metricDefs, _metricIds and _commonMetricIds. The arrays built next are
        // copied from the two id lists, so this call must come first or both groups would be
        // registered empty.
        loadMetricDefinitions(liveDataService);

        // Full id array, one slot for each createAemMetric call made in loadMetricDefinitions: 38
        // calls, so 38 entries.
        String[] aemMetricIds = new String[_metricIds.size()];
        _metricIds.toArray(aemMetricIds);

        // Common subset: 18 of the 38 definitions pass isCommonMetric as true, so this array is
        // smaller. The full array feeds the "com.ibm.aem.AemMetrics" group and this one feeds the
        // "com.ibm.aem.AemCommonMetrics" group.
        String[] aemCommonMetricIds = new String[_commonMetricIds.size()];
        _commonMetricIds.toArray(aemCommonMetricIds);

        // Create a group for all AEM metric monitors
        liveDataService.addLiveDataGroup(new AemLiveDataGroup("com.ibm.aem.AemMetrics", aemMetricIds, "AEM_MONITORS",
                "AEM_MONITORS_DESC"));

        // Create a group for the AEM common metric monitors
        liveDataService.addLiveDataGroup(new AemLiveDataGroup("com.ibm.aem.AemCommonMetrics", aemCommonMetricIds,
                "AEM_COMMON_MONITORS", "AEM_COMMON_MONITORS_DESC"));
        // The thresholds object gets this provider and the provider id and is activated here,
        // before initializeLiveData returns. That is why getThresholds and changeThreshold use it
        // without calling awaitInit.
        _thresholds = new AemThresholds(this, AEM_MP_ID);
        _thresholds.activate();
    }

    /**
     * The <code>InitializeLiveDataThread</code> handles activities once the
     * metric provider has started.
     */
    protected class InitializeLiveDataThread extends Thread {
        /** The live data service. */
        ILiveDataService _liveDataService;

        /**
         * Create an instance of <code>InitializeLiveDataThread</code> to
         * handle activities once the metric provider has started.
         */
        public InitializeLiveDataThread() {
            // A fixed thread name makes this init thread easy to pick out in thread dumps and log
            // records.
            super.setName("AEMInitializeLiveDataThread");
        }

        /**
         * Creates the polling data notifier and the threshold watcher.
         */
        @Override
        public void run() {
            final String METHOD = "run";
            // The body runs once, after initializeLiveData has returned, on this separate thread.
            // startMonitoring, stopMonitoring, createThreshold and deleteThreshold join this
            // thread before they touch the fields it sets.
            Log.logger.entering(CLASSNAME, "run");
            try {
                // Create polling property change notifier for live data
                _pollingNotifierMoids = new HashMap<Long, Integer>();
                // The default thermal and power units are always passed into
                // the
                // constructor
                _dataNotifier = new PollingDataAddedNotifier(AEMMetricProvider.this, _globalSettings.getPowerUnits(),
                        _globalSettings.getThermalUnits());
                // The notifier was built with this provider as its handler. Registering it with
                // the DB service is what connects it to polled data, so no values reach
                // processPollingData until this line has run.
                _AEMdB.addPollingDataNotifier(_dataNotifier);

                // The watcher is created last. If any earlier step throws, the catch below skips
                // this line and _thresholdWatcher stays null.
                _thresholdWatcher = new AemThresholdWatcher(AEMMetricProvider.this);
            } catch (Throwable t) {
                // Catching Throwable stops any failure from escaping the thread. The error is only
                // logged at SEVERE, so callers of awaitInit are not told that setup failed.
                Log.logger.log(Level.SEVERE,
                        "initializeLiveData exception creating the Active Energy Manager Metric Provider= " + t.getMessage());
            }
            Log.logger.exiting(CLASSNAME, "run");
        }
    }

    /**
     * Waits until the init thread has built the notifier and the threshold watcher.
     */
    private void awaitInit() {
        try {
            // join returns once run has finished, whether it completed or was caught failing.
            // After that it returns at once, so calling awaitInit before every use costs little.
            // _initThread must already have been started by initializeLiveData, since it is null
            // until then.
            _initThread.join();
        } catch (InterruptedException e) {
            // join clears the interrupt status when it throws, so it is set again here for the
            // caller to see. The method then returns without waiting further, so the init thread
            // may not have finished.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Return the provider ID.
     * 
     * @return The provider ID.
     */
    @Override
    public String getProviderID() {
        // The same constant is stored as the hidden "Provider ID" property of every definition and
        // passed to the thresholds object and to each placeholder threshold.
        return AEM_MP_ID;
    }

    /**
     * Return the localized user-readable name of this provider.
     * 
     * @return the localized user-readable name of this provider.
     */
    @Override
    public String getDisplayableProviderID() {
        // Reads the locale bound to the calling thread's context, so the name is localized for
        // whoever is asking, not for the locale used at startup.
        Locale locale = ThreadContextService.getLocale();
        // The key and branding argument are the same ones used for the "Displayable Provider ID"
        // property in createMetricDefinition, so the provider name and the metric property show
        // the same text.
        return AemStringFetcher.getString("METRIC_PROVIDER_ID", locale,
                new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR });
    }

    /**
     * Returns whether a metric is valid for a specific endpoint resource. This
     * handles both single resources and groups.
     * 
     * @param MOID
     *            - The MOID of the resource.
     * @param programPath
     *            - The program path of the metric that we have created a
     *            ResourceInstance for.
     * @return <code>true</code> - if the metric should appear for specified
     *         resource. <code>false</code> - if the metric should not appear
     *         for specified resource.
     */
    public boolean isMetricValidForEndpoint(long moid, String programPath) {
        final String METHOD = "isMetricValidForEndpoint";
        if (Log.logger.isLoggable(Level.FINER)) {
            final Object[] args = new Object[] { programPath, moid };
            Log.logger.entering(CLASSNAME, METHOD, args);
        }

        // strip surrounding brackets from the program path
        programPath = fixupPath(programPath);
        EnergyManagedResource.ResourceType emrType;
        // The DB is first asked for the moid's resource type and then for the base resource of
        // that type. A null result means the moid is not a base resource, and the else branch at
        // the end checks whether it is a group instead.
        EnergyManagedResource emr = _AEMdB.getBaseResource(moid, _AEMdB.getResourceType(moid), true);
        if (emr != null) {
            emrType = emr.getType();
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.log(Level.FINER, "isMetricValidForEndpoint: emrType = " + emrType + " programPath = "
                        + programPath + " moid = " + moid);
            }
            // Each case accepts some paths outright and others only when a capability flag or
            // metering sensor check passes. A path that matches nothing in its case reaches break
            // and the method returns false at the end. For example, a RACK asked about "humidity"
            // matches no branch and gets false.
            switch (emrType) {
            case BLADE_CENTER: {
                BladeCenter bc = (BladeCenter) emr;
                ServerCapabilities bcCaps = bc.getResourceCapabilities();
                // These eleven paths are offered for every blade center without any capability
                // check. Output power max and min are in this list, but plain output power further
                // down also needs isOutputPowerCapable.
                if (programPath.equals(PATH_INPUT_POWER) ||
                        programPath.equals(PATH_AMBIENT_TEMP) ||
                        programPath.equals(PATH_EXHAUST_TEMP)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_OUTPUT_POWER_MAX)
                        || programPath.equals(PATH_OUTPUT_POWER_MIN)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN)
                        || programPath.equals(PATH_EXHAUST_TEMP_MAX)
                        || programPath.equals(PATH_EXHAUST_TEMP_MIN)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_AIR_FLOW) &&
                        bcCaps.isAirFlowCapable()) {
                    // Air flow is shown only when the blade center's capabilities report air-flow
                    // support.
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_OUTPUT_POWER)
                        && bcCaps.isOutputPowerCapable()) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER) &&
                        bc.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                    // The external paths pair each metric with its sensor type: average external
                    // input power needs TYPE_POWER_CONSUMPTION, external temperature
                    // TYPE_TEMPERATURE, external humidity TYPE_HUMIDITY and external dew point
                    // TYPE_DEW_POINT. The same pairing is repeated for most resource types below.
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_TEMP) &&
                        bc.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY) &&
                        bc.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT) &&
                        bc.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if ((programPath.equals(PATH_PCAP) ||
                        programPath.equals(PATH_PCAP_MAX) || programPath
                            .equals(PATH_PCAP_MIN)) &&
                        bc.getResourceCapabilities()
                            .canUserViewPowerCap()) {
                    // For blade centers the power-cap check covers pcap, pcapMax and pcapMin, but
                    // not pcapSoftMin, which blade servers and blade-server slots do accept.
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            }
                break;
            case BLADE_CENTER_POWER_DOMAIN: {
                BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain) emr;
                // A power domain always gets input and output power and their maximums. The
                // minimums depend on the isInAccipiter test that follows.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_OUTPUT_POWER)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_OUTPUT_POWER_MAX)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_OUTPUT_POWER_MIN)) {
                    // The minimum paths are accepted only when isInAccipiter returns false.
                    // Otherwise control drops out of the if chain and the method returns false.
                    if (!bcpd.isInAccipiter()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER) &&
                        bcpd.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            }
                break;
            case BLADE_SERVER: {
                BladeServer bs = (BladeServer) emr;

                // For a blade server, input power depends only on the power-metering capability.
                if (programPath.equals(PATH_INPUT_POWER)) {
                    if (bs.getResourceCapabilities()
                        .isPowerMeteringCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EFFECTIVE_CPU)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_NOMINAL_CPU)
                        || programPath.equals(PATH_AVERAGE_CPU)) {
                    // Effective, nominal and average CPU and input power max and min share that
                    // same power-metering gate as input power.
                    if (bs.getResourceCapabilities()
                        .isPowerMeteringCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if ((programPath.equals(PATH_PCAP) ||
                        programPath.equals(PATH_PCAP_MAX) ||
                        programPath.equals(PATH_PCAP_MIN) || 
                        programPath.equals(PATH_PCAP_SOFT_MIN)) &&
                        bs.getResourceCapabilities()
                            .canUserViewPowerCap()) {
                    // The power-cap family for a blade server includes the soft minimum, gated on
                    // whether the user may view power caps.
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_AMBIENT_TEMP) &&
                        bs.isInAccipiter()) {
                    // Ambient and exhaust temperature are offered for a blade server only when
                    // isInAccipiter returns true, the opposite condition to the power-domain
                    // minimums above.
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXHAUST_TEMP) &&
                        bs.isInAccipiter()) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_TEMP) &&
                        bs.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY) &&
                        bs.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT) &&
                        bs.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_INPUT_POWER_AUX) &&
                        bs.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                    // Auxiliary input and output power are tied to a TYPE_POWER_CONSUMPTION
                    // metering sensor, not to the power-metering capability.
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_OUTPUT_POWER_AUX) &&
                        bs.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_POWER_CYCLES) && bs.getResourceCapabilities()
                    .isPowerCycleInfoCapable()) {
                    // Power cycles need the power-cycle-info capability. dataAdded publishes the
                    // count only when the resource reports something other than -1.
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            }
                break;
            case BLADE_MODULE: {
                BladeModule bm = (BladeModule) emr;
                // Blade modules get only input power, its maximum and the three external sensor
                // paths.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_INPUT_POWER_MAX)) {
                    if (bm.getResourceCapabilities()
                        .isPowerMeteringCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP) &&
                        bm.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY) &&
                        bm.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT) &&
                        bm.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            }
                break;
            case BLADE_CENTER_SLOT: {
                BladeCenterSlot bcs = (BladeCenterSlot) emr;
                // A slot holding a blade server gets much the same set as a blade server, without
                // ambient and exhaust temperature or power cycles. Any other slot type takes the
                // else branch with a smaller set.
                if (bcs.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER) {
                    if (programPath.equals(PATH_INPUT_POWER)
                            || programPath.equals(PATH_EFFECTIVE_CPU)
                            || programPath.equals(PATH_INPUT_POWER_MAX)
                            || programPath.equals(PATH_INPUT_POWER_MIN)
                            || programPath.equals(PATH_NOMINAL_CPU)
                            || programPath.equals(PATH_AVERAGE_CPU)) {
                        if (bcs.getResourceCapabilities()
                            .isPowerMeteringCapable()) {
                            Log.logger.exiting(CLASSNAME, METHOD,
                                    Boolean.valueOf(true));
                            return true;
                        }
                    } else if ((programPath.equals(PATH_PCAP) ||
                            programPath.equals(PATH_PCAP_MAX) || programPath
                                .equals(PATH_PCAP_MIN)
                            || programPath.equals(PATH_PCAP_SOFT_MIN))
                            &&
                            bcs.getResourceCapabilities()
                                .canUserViewPowerCap()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_EXTERNAL_TEMP) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_INPUT_POWER_AUX) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_OUTPUT_POWER_AUX) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else {
                    // Non-server slots: input power and its maximum need power metering. The
                    // external sensor and auxiliary power paths use the usual sensor-type checks.
                    if (programPath.equals(PATH_INPUT_POWER)
                            || programPath
                                .equals(PATH_INPUT_POWER_MAX)) {
                        if (bcs.getResourceCapabilities()
                            .isPowerMeteringCapable()) {
                            Log.logger.exiting(CLASSNAME, METHOD,
                                    Boolean.valueOf(true));
                            return true;
                        }
                    } else if (programPath.equals(PATH_EXTERNAL_TEMP) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_INPUT_POWER_AUX) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    } else if (programPath.equals(PATH_OUTPUT_POWER_AUX) &&
                            bcs.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case IPDU: {
                PowerUnit pu = (PowerUnit) emr;
                // An IPDU accepts these nine power and ambient paths with no capability or sensor
                // check.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_OUTPUT_POWER)
                        || programPath.equals(PATH_AMBIENT_TEMP)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_OUTPUT_POWER_MAX)
                        || programPath.equals(PATH_OUTPUT_POWER_MIN)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_TEMP) &&
                        pu.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY) &&
                        pu.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT) &&
                        pu.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            }
                break;
            case IPDU_OUTLET_GROUP: {
                // Outlet groups accept five paths without checks. current and amperageCapacity are
                // filled by the outlet-group branch of dataAdded, from the group's amperage
                // values.
                if (programPath.equals(PATH_OUTPUT_POWER)
                        || programPath.equals(PATH_AMPERAGE_CAPACITY)
                        || programPath.equals(PATH_CURRENT)
                        || programPath.equals(PATH_OUTPUT_POWER_MAX)
                        || programPath
                            .equals(PATH_OUTPUT_POWER_MIN)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            }
                break;
            case METERING_UNIT: {
                MeteringUnit mu = (MeteringUnit) emr;
                // A metering unit offers nothing unless displayPollingData is true, and then only
                // output power with its maximum and minimum.
                if (mu.displayPollingData()) {
                    if (programPath.equals(PATH_OUTPUT_POWER)
                            || programPath.equals(PATH_OUTPUT_POWER_MAX)
                            || programPath.equals(PATH_OUTPUT_POWER_MIN)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case METERED_DEVICE: {
                MeteredDevice md = (MeteredDevice) emr;
                // Metered devices only get the four external-sensor paths, each tied to its sensor
                // type.
                if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER)) {
                    if (md.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (md.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (md.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (md.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case STORAGE_DEVICE: {
                StorageDevice storageDevice = (StorageDevice) emr;
                ResourceCapabilities caps = storageDevice.getResourceCapabilities();

                // Storage devices: input power, ambient temperature, its maximum and I/O
                // operations all depend on the power-metering capability.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_AMBIENT_TEMP)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_IO_OPS)) {
                    if (caps.isPowerMeteringCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER)) {
                    if (storageDevice.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (storageDevice.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (storageDevice.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (storageDevice.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case SWITCH_DEVICE: {
                SwitchDevice switchDevice = (SwitchDevice) emr;
                ResourceCapabilities caps = switchDevice.getResourceCapabilities();
                // Switches: input power and its max and min need power metering. The rest depend
                // on metering sensors.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)) {
                    if (caps.isPowerMeteringCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath
                        .equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER)) {
                    if (switchDevice.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (switchDevice.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (switchDevice.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (switchDevice.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_AMBIENT_TEMP)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN)) {
                    // Ambient temperature and its max and min are tied to the same
                    // TYPE_TEMPERATURE sensor that the external-temperature path checks.
                    if (switchDevice.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case RACK: {
                Rack rack = (Rack) emr;
                // Racks accept these nine paths unconditionally. The remaining rack paths depend
                // on metering sensor types.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_AMBIENT_TEMP)
                        || programPath.equals(PATH_EXHAUST_TEMP)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN)
                        || programPath.equals(PATH_EXHAUST_TEMP_MAX)
                        || programPath.equals(PATH_EXHAUST_TEMP_MIN)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER)) {
                    if (rack.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (rack.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (rack.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (rack.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_INPUT_POWER_AUX)) {
                    if (rack.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_OUTPUT_POWER_AUX)) {
                    if (rack.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case RACK_SERVER: {
                Server server = (Server) emr;
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                // canMeter is true only when the server can meter power and is not
                // rack-power-managed. For example, a metering-capable server under rack power
                // management gets false, so input power is refused, while output power still
                // passes through the isRackPowerManaged alternative below.
                boolean canMeter = (serverCaps.isPowerMeteringCapable())
                        && !serverCaps.isRackPowerManaged();

                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_AMBIENT_TEMP)
                        || programPath.equals(PATH_EXHAUST_TEMP)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN)
                        || programPath.equals(PATH_EXHAUST_TEMP_MAX)
                        || programPath.equals(PATH_EXHAUST_TEMP_MIN)) {
                    if (canMeter) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_PCAP) ||
                        programPath.equals(PATH_PCAP_MAX) || programPath
                            .equals(PATH_PCAP_MIN)
                        || programPath.equals(PATH_PCAP_SOFT_MIN)) {
                    if (serverCaps.canUserViewPowerCap()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_OUTPUT_POWER)
                        || programPath.equals(PATH_OUTPUT_POWER_MAX)
                        || programPath.equals(PATH_OUTPUT_POWER_MIN)) {
                    // Output power and its max and min are shown either when the server meters
                    // itself or when it is rack-power-managed.
                    if (canMeter || serverCaps.isRackPowerManaged()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EFFECTIVE_CPU)
                        || programPath.equals(PATH_NOMINAL_CPU)
                        || programPath.equals(PATH_AVERAGE_CPU)) {
                    // The CPU paths need both canMeter and the output-power capability.
                    if (canMeter && serverCaps.isOutputPowerCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER)) {
                    if (server.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (server.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (server.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (server.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_POWER_CYCLES)) {
                    if (serverCaps.isPowerCycleInfoCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_ACTUAL_CPU_UTILIZATION)
                        || programPath.equals(PATH_LATENT_CPU_UTILIZATION)) {
                    // Actual and latent CPU utilization need canMeter plus the CPU-utilization
                    // capability.
                    if (canMeter && serverCaps.isCpuUtilizationCapable()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case SYSTEM_Z: {
                SystemZ sysZ = (SystemZ) emr;
                // For SystemZ the metering flag is the plain power-metering capability. Rack power
                // management is not considered here.
                boolean canMeter = sysZ.getResourceCapabilities().isPowerMeteringCapable();
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_EXHAUST_TEMP)
                        || programPath.equals(PATH_AMBIENT_TEMP)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN)
                        || programPath.equals(PATH_EXHAUST_TEMP_MAX)
                        || programPath.equals(PATH_EXHAUST_TEMP_MIN)) {
                    if (canMeter) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (sysZ.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (sysZ.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (sysZ.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_HUMIDITY)
                        || programPath.equals(PATH_DEW_POINT)) {
                    // Humidity and dew point are accepted for every SystemZ without a capability
                    // or sensor check.
                    Log.logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_PCAP) ||
                        programPath.equals(PATH_PCAP_MAX) || programPath
                            .equals(PATH_PCAP_MIN)) {
                    // The SystemZ power-cap list has no soft minimum, so pcapSoftMin returns false
                    // for this type.
                    if (sysZ.getResourceCapabilities()
                        .canUserViewPowerCap()) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case COOLING_UNIT: {
                CoolingUnit crac = (CoolingUnit) emr;
                // Cooling units accept humidity, its maximum and the ambient and exhaust
                // temperature family (eight paths) outright.
                if (programPath.equals(PATH_HUMIDITY) ||
                        programPath.equals(PATH_EXHAUST_TEMP)
                        || programPath.equals(PATH_AMBIENT_TEMP) ||
                        programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN) ||
                        programPath.equals(PATH_EXHAUST_TEMP_MAX) ||
                        programPath.equals(PATH_EXHAUST_TEMP_MIN)
                        || programPath.equals(PATH_HUMIDITY_MAX)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER)) {
                    if (crac.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (crac.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (crac.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (crac.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case SENSOR: {
                PhysicalSensor sensor = (PhysicalSensor) emr;
                SensorType sensorType = sensor.getSensorType();
                // For a sensor resource, the valid paths depend on the sensor's own type. Sensor
                // types not listed in this inner switch fall out of it and the method returns
                // false.
                switch (sensorType) {
                case TYPE_CURRENT:
                    // A current sensor also accepts input power and its max and min. dataAdded
                    // publishes current for a sensor from getLastValue, but only when the
                    // collection carries input data.
                    if (programPath.equals(PATH_INPUT_POWER) ||
                            programPath.equals(PATH_CURRENT) ||
                            programPath.equals(PATH_AMPERAGE_CAPACITY)
                            || programPath.equals(PATH_INPUT_POWER_MAX)
                            || programPath.equals(PATH_INPUT_POWER_MIN)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                    break;
                case TYPE_POWER_CONSUMPTION:
                    if (programPath.equals(PATH_INPUT_POWER)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                    break;
                case TYPE_HUMIDITY:
                    if (programPath.equals(PATH_HUMIDITY)
                            || programPath.equals(PATH_HUMIDITY_MAX)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                    break;
                case TYPE_DEW_POINT:
                    if (programPath.equals(PATH_DEW_POINT)
                            || programPath.equals(PATH_DEW_POINT_MAX)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                    break;
                case TYPE_TEMPERATURE:
                    if (programPath.equals(PATH_AMBIENT_TEMP) ||
                            programPath.equals(PATH_AMBIENT_TEMP_MAX)
                            || programPath.equals(PATH_AMBIENT_TEMP_MIN)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                    break;
                }
            }
                break;
            case UPS: {
                // UPS resources accept the same nine paths as an IPDU, again without checks.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_OUTPUT_POWER)
                        || programPath.equals(PATH_AMBIENT_TEMP)
                        || programPath.equals(PATH_INPUT_POWER_MAX)
                        || programPath.equals(PATH_INPUT_POWER_MIN)
                        || programPath.equals(PATH_OUTPUT_POWER_MAX)
                        || programPath.equals(PATH_OUTPUT_POWER_MIN)
                        || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                        || programPath.equals(PATH_AMBIENT_TEMP_MIN)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            }
                break;
            case ZHYBRID: {
                ZHybrid zHybrid = (ZHybrid) emr;
                // zHybrid accepts input power unconditionally. Its other paths depend on metering
                // sensor types.
                if (programPath.equals(PATH_INPUT_POWER)) {
                    Log.logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(true));
                    return true;
                } else if (programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER)) {
                    if (zHybrid.hasMeteringSensorType(SensorType.TYPE_POWER_CONSUMPTION)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_TEMP)) {
                    if (zHybrid.hasMeteringSensorType(SensorType.TYPE_TEMPERATURE)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_HUMIDITY)) {
                    if (zHybrid.hasMeteringSensorType(SensorType.TYPE_HUMIDITY)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                } else if (programPath.equals(PATH_EXTERNAL_DEW_POINT)) {
                    if (zHybrid.hasMeteringSensorType(SensorType.TYPE_DEW_POINT)) {
                        Log.logger.exiting(CLASSNAME, METHOD,
                                Boolean.valueOf(true));
                        return true;
                    }
                }
            }
                break;
            case EXPANSION:
                // Expansion resources accept input power and the exhaust temperature family only.
                if (programPath.equals(PATH_INPUT_POWER)
                        || programPath.equals(PATH_EXHAUST_TEMP)
                        || programPath.equals(PATH_EXHAUST_TEMP_MAX)
                        || programPath.equals(PATH_EXHAUST_TEMP_MIN)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
                break;
            default:
                // Resource types with no case here are logged at INFO and fall through to false.
                if (Log.logger.isLoggable(Level.INFO)) {
                    Log.logger.log(Level.INFO, "isMetricValidForEndpoint: EMR.getType() is default. ");
                }
                break;
            }
        } else {
            if (Log.logger.isLoggable(Level.INFO)) {
                Log.logger.log(Level.INFO, "isMetricValidForEndpoint: emr == null");
            }
            // When the moid is not a base resource it may be a group. Otherwise neither lookup
            // matched, and the method returns false.
            Group group = _AEMdB.getGroup(moid);
            if (null != group) {
                // A group accepts only the AC and DC input-power paths, which groupDataAdded fills
                // for group moids.
                if (programPath.equals(PATH_INPUT_POWER_AC) ||
                        programPath.equals(PATH_INPUT_POWER_DC)) {
                    Log.logger.exiting(CLASSNAME, METHOD,
                            Boolean.valueOf(true));
                    return true;
                }
            } else {
                if (Log.logger.isLoggable(Level.INFO)) {
                    Log.logger.log(Level.INFO, "isMetricValidForEndpoint: group == null");
                }
            }
        }
        // Reached whenever no branch returned true, including unknown moids and paths that fail
        // their capability or sensor check.
        Log.logger.exiting(CLASSNAME, METHOD, Boolean.valueOf(false));
        return false;
    }

    /**
     * Returns the metric for the given MOID and program path, creating and
     * registering it if it doesn't exist yet, so the same metric is used for
     * the same MOID and program path.
     */
    public ILiveDataMetric getLiveDataMetric(long MOID, String programPath, Locale locale) {
        final String METHOD = "getLiveDataMetric";
        Log.logger.entering(CLASSNAME, METHOD, programPath);

        // strip surrounding brackets from the program path
        programPath = fixupPath(programPath);
        // findMetric scans the vector for this path. A hit means an earlier call already made a
        // metric for this moid, and that same object is returned so repeated calls share it. The
        // path must be one of those put in _metrics by loadMetricDefinitions, because findMetric
        // calls size() on the vector it gets back.
        ILiveDataMetric o = findMetric(MOID, programPath);

        if (null == o) {
            // get the correct metric definition
            ResourceInstance metricDef = _metricDefs.get(programPath);

            // create the metric
            o = new AEMLiveDataMetric(this, MOID, metricDef, locale);

            // register the newly created metric
            Vector<ILiveDataMetric> metrics = _metrics.get(programPath);
            // Adding the metric to its path's vector is what lets dataAdded find it through
            // findMetric and push values to it. stopMonitoring takes it out again.
            metrics.add(o);
        }
        Log.logger.exiting(CLASSNAME, METHOD, o);
        // The returned metric was built with the locale of this call, even when it is the one
        // reused from a previous call.
        return o;
    }

    /**
     * Returns the properties of a metric.
     * 
     * @param moid
     *            -The Resource Managed Object ID.
     * @param programPath
     * @param locale
     *            -The Local metric properties will be configured in
     */
    public Property[] getMetricMetadata(long moid, String programPath, Locale locale) {
        final String METHOD = "getMetricMetadata";
        if (Log.logger.isLoggable(Level.FINER)) {
            final Object[] args = new Object[] { moid, programPath };
            Log.logger.entering(CLASSNAME, METHOD, args);
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.log(Level.FINE, "getMetricMetadata: moid=" + moid +
                    " programPath=" + programPath);
        }

        // Every lookup uses the path with its brackets removed, so "[inputPower]" and "inputPower"
        // resolve to the same definition. A path with no definition makes get return null.
        int lengthProp = _metricDefs.get(fixupPath(programPath)).getProperties().length;
        if (0 != lengthProp) {
            // The "Unit Label" property is read only for the FINE log lines below, which compare
            // it with the unit text for the current global settings. The returned array is not
            // changed.
            Property prop = _metricDefs.get(fixupPath(programPath)).getProperty("Unit Label");

            if (isPowerRelated(programPath)) {
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.log(Level.FINE, "getPowerUnits(locale)=" + getPowerUnits(locale) +
                            " prop.getValue()=" + prop.getValue());
                }
            } else if (isThermalRelated(programPath)) {
                if (Log.logger.isLoggable(Level.FINE)) {
                    Log.logger.log(Level.FINE, "getThermalUnits(locale)=" + getThermalUnits(locale) +
                            " prop.getValue()=" + prop.getValue());
                }
            }
        }

        Log.logger.exiting(CLASSNAME, METHOD);
        // Returns the definition's own property array, the sixteen properties assembled in
        // createMetricDefinition.
        return _metricDefs.get(fixupPath(programPath)).getProperties();
    }

    /**
     * Enables polling data notification for the resource represented by the
     * metric.
     * 
     * @param moid
     *            -The Resource Managed Object ID.
     * @param programPath
     * @param locale
     *            -The Local metric properties will be configured in
     */
    public void startMonitoring(long moid, String programPath, Locale locale) {
        final String METHOD = "startMonitoring";
        if (Log.logger.isLoggable(Level.FINER)) {
            final Object[] args = new Object[] { moid, programPath };
            Log.logger.entering(CLASSNAME, METHOD, args);
        }
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.log(Level.FINE, "startMonitoring: moid =" + moid +
                    " programPath=" + programPath);
        }

        // strip surrounding brackets from the program path
        programPath = fixupPath(programPath);

        // Counts how many monitors already use this moid. It stays 0 when the moid has no entry,
        // which means no polling subscription exists yet.
        int monitorCount = 0;
        // The count map and the notifier are both created on the init thread, so without this wait
        // they could still be null here.
        awaitInit();
        // Check to see if we have already started polling on this moid for this
        // property
        synchronized (_pollingNotifierMoids) {
            // The lock on the count map is held across the read, the notifier call and the update.
            // Two concurrent starts for the same moid therefore cannot both see zero and subscribe
            // twice.
            if (_pollingNotifierMoids.containsKey(moid)) {
                monitorCount = _pollingNotifierMoids.get(moid).intValue();
            }
            // Only the first monitor of a moid subscribes, and the count is per moid across all
            // paths. For example, starting inputPower and then ambientTemp on moid 42 calls
            // addMoid once and leaves the count at 2.
            if (monitorCount == 0) {
                synchronized (_dataNotifier) {
                    try {
                        _dataNotifier.addMoid(moid);
                    } catch (AEMException aemE) {
                        // A failed addMoid is only logged. The count is still incremented
                        // afterwards, so the matching stopMonitoring will still count down and
                        // call removeMoid.
                        Log.logger.log(Level.SEVERE, "exception= " + aemE, aemE);
                    }
                }
            }
            // count the monitors using this moid
            _pollingNotifierMoids.put(moid, monitorCount + 1);
        }
        Log.logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Stops monitoring the metric for the given moid and removes the polling
     * notification for the moid once no metric uses it anymore.
     */
    public void stopMonitoring(long moid, String programPath, Locale locale) {
        final String METHOD = "stopMonitoring";
        if (Log.logger.isLoggable(Level.FINER)) {
            final Object[] args = new Object[] { moid, programPath };
            Log.logger.entering(CLASSNAME, METHOD, args);
        }

        // strip surrounding brackets from the program path
        programPath = fixupPath(programPath);

        // get the list of metrics for this type.
        Vector<ILiveDataMetric> metrics = _metrics.get(programPath);

        // find the metric for this moid and remove it.
        metrics.remove(findMetric(moid, programPath));

        // By this point the metric has already been removed from its path's vector, so dataAdded
        // stops feeding it even if the moid stays subscribed for other paths. When no metric
        // exists, findMetric returns null and removing null leaves the vector unchanged.
        int monitorCount = 0;
        // Same wait as in startMonitoring: the count map and notifier are built by the init
        // thread.
        awaitInit();
        synchronized (_pollingNotifierMoids) {
            if (_pollingNotifierMoids.containsKey(moid)) {
                monitorCount = _pollingNotifierMoids.get(moid).intValue();
            }
            // Counts down per moid. With a count of 2 the new count 1 is stored back and the
            // subscription is kept. With a count of 1 the entry is removed and removeMoid is
            // called. A moid with no count does nothing.
            if (monitorCount > 0) {
                if (0 == --monitorCount) {
                    // The key is removed rather than left at zero, so a later startMonitoring
                    // finds no key, reads 0 and subscribes again.
                    _pollingNotifierMoids.remove(Long.valueOf(moid));
                    synchronized (_dataNotifier) {
                        _dataNotifier.removeMoid(moid);
                    }
                    if (Log.logger.isLoggable(Level.FINE)) {
                        Log.logger.log(Level.FINE, "removed property change notifier for moid=" + moid);
                    }
                } else
                // update _pollingNotifierMoids count
                {
                    _pollingNotifierMoids.put(moid, monitorCount);
                }
            }
        }
        Log.logger.exiting(CLASSNAME, METHOD);
    }

    // Get the data from the polling collector
    @Override
    public void processPollingData(Hashtable<Long, List<AbstractDataCollection>> pollingData) {
        // The hashtable key is used only to fetch its list. dataAdded reads the moid from each
        // collection itself, and collections are handed over in list order.
        Enumeration<Long> moids = pollingData.keys();
        while (moids.hasMoreElements()) {
            Long moid = moids.nextElement();
            List<AbstractDataCollection> pollingDataList = pollingData.get(moid);
            for (int i = 0; i < pollingDataList.size(); i++) {
                dataAdded(pollingDataList.get(i));
            }
        }
    }

    /**
     * Notifies the registered metrics of newly polled data.
     */
    private void dataAdded(AbstractDataCollection polledData) {
        final String METHOD = "dataAdded";
        Log.logger.entering(CLASSNAME, METHOD);
        PowerData inPD, outPD;
        ACPowerData acInPD;
        CPUData cd;
        PowerCapData pcapData;
        long polledMoid = polledData.getMoid();
        if (Log.logger.isLoggable(Level.FINE)) {
            Log.logger.log(Level.FINE, "dataAdded: moid = " + polledMoid +
                    " polledData = " + polledData);
        }

        // Group moids are handled entirely by groupDataAdded. None of the per-resource paths below
        // are tried for them.
        if (_AEMdB.getGroup(polledMoid) != null) {
            groupDataAdded(polledData);
            Log.logger.exiting(CLASSNAME, METHOD, "Group Data");
            return;
        }

        // Start and stop arrive as int seconds. Multiplying by 1000L turns them into long
        // milliseconds before the product, so the int cannot overflow.
        int timeStart = polledData.getTimeStart();
        int timeStop = polledData.getTimeStop();
        // Worked example: start 1000, stop 1300 gives a timestamp of Date(1300000) and a duration
        // of Date(300000), which holds the 300-second span as milliseconds. When start equals
        // stop, duration stays null.
        Date timestamp = new Date(timeStop * 1000L);
        Date duration = null;
        if (timeStop != timeStart) {
            duration = new Date((timeStop - timeStart) * 1000L);
        }

        inPD = polledData.getInputData();
        // Each getData call is cast to the class for the requested type. A null result skips that
        // type's whole block below.
        acInPD = (ACPowerData) polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        outPD = polledData.getOutputData();
        EnvironmentData td = (EnvironmentData) polledData.getData(
                AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA);
        cd = (CPUData) polledData.getData(AbstractData.AbstractDataType.TYPE_CPU_DATA);
        pcapData =
                (PowerCapData) polledData.getData(AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA);

        // Power and thermal values each carry their polled measurement unit under the "EnergyUnit"
        // key. Humidity, CPU, current and count paths are published with a null map instead.
        HashMap<String, Object> powerUnitMap = new HashMap<String, Object>();
        powerUnitMap.put(_dataPointUnitKey, polledData.getPowerMeasurementUnit());
        HashMap<String, Object> thermalUnitMap = new HashMap<String, Object>();
        thermalUnitMap.put(_dataPointUnitKey, polledData.getThermalMeasurementUnit());

        if (acInPD != null) {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.log(Level.FINER, "dataAdded: average external input power");
            }
            // The external average power from the AC data is published for ordinary resources too,
            // not only for groups.
            addMetricData(acInPD.getAvgPowerExternal(), polledMoid, PATH_AVERAGE_EXTERNAL_INPUT_POWER, timestamp,
                    duration, powerUnitMap);
        }
        // Input data feeds four paths. A null field in the data simply skips its path inside
        // addMetricData.
        if (inPD != null) {
            Float polledValue = inPD.getAvgPower();
            addMetricData(polledValue, polledMoid, PATH_INPUT_POWER, timestamp, duration,
                    powerUnitMap);

            polledValue = inPD.getMaxPower();
            addMetricData(polledValue, polledMoid, PATH_INPUT_POWER_MAX, timestamp, duration,
                    powerUnitMap);

            polledValue = inPD.getMinPower();
            addMetricData(polledValue, polledMoid, PATH_INPUT_POWER_MIN, timestamp, duration,
                    powerUnitMap);

            polledValue = inPD.getAuxPower();
            addMetricData(polledValue, polledMoid, PATH_INPUT_POWER_AUX, timestamp, duration,
                    powerUnitMap);

            // Additional metrics that depend on the resource type
            EnergyManagedResource emr;
            // This resource lookup happens only inside the input-data branch. Sensor current,
            // power cycles and I/O operations are therefore published only when the collection
            // carries input data.
            emr = _AEMdB.getBaseResource(polledMoid, _AEMdB.getResourceType(polledMoid), true);
            if (null != emr) {
                ResourceType emrType = emr.getType();
                if (ResourceType.SENSOR == emrType) {
                    PhysicalSensor sensor = (PhysicalSensor) emr;
                    float currentValue = sensor.getLastValue();
                    // -1 marks an unknown reading, so such values are left out rather than shown
                    // as data points.
                    if (-1.0F != currentValue) {
                        addMetricData(Float.valueOf(currentValue), polledMoid, PATH_CURRENT, timestamp,
                                duration, null);
                    }
                }

                if (ResourceType.RACK_SERVER == emrType) {
                    Server server = (Server) emr;
                    int numPowerCycles = server.getProcessorPowerCycleCount();
                    if (-1 != numPowerCycles) {
                        addMetricData(Integer.valueOf(numPowerCycles), polledMoid, PATH_POWER_CYCLES,
                                timestamp, duration, null);
                    }
                }

                if (ResourceType.BLADE_SERVER == emrType) {
                    BladeServer bladeServer = (BladeServer) emr;
                    int numPowerCycles = bladeServer.getProcessorPowerCycleCount();
                    if (-1 != numPowerCycles) {
                        addMetricData(Integer.valueOf(numPowerCycles), polledMoid, PATH_POWER_CYCLES,
                                timestamp, duration, null);
                    }
                }

                if (ResourceType.STORAGE_DEVICE == emrType) {
                    StorageDevice device = (StorageDevice) emr;
                    Long io = device.getOpsPerHr();
                    // A null or -1 operations count is skipped. Otherwise the value goes through
                    // intValue before being published.
                    if (io != null && io.longValue() != -1) {
                        addMetricData(Integer.valueOf(io.intValue()), polledMoid, PATH_IO_OPS,
                                timestamp, duration, null);
                    }
                }
            }
        }
        if (outPD != null) {
            EnergyManagedResource emr;
            emr = _AEMdB.getBaseResource(polledMoid, _AEMdB.getResourceType(polledMoid), true);
            // emrType starts as UNKNOWN so the outlet-group test below still works when the
            // resource lookup returns null.
            ResourceType emrType = ResourceType.UNKNOWN; // assume unknown...
            if (null != emr) {
                emrType = emr.getType();
            }
            // Average output power is published inline instead of through addMetricData. The steps
            // match: find the metric, round the value, wrap it with the power unit map and notify.
            // A missing metric or a null value publishes nothing.
            Float polledValue = outPD.getAvgPower();
            if (polledValue != null) {
                ILiveDataMetric metric = findMetric(polledMoid, PATH_OUTPUT_POWER);
                if (metric != null) {
                    double metricValue = DataConverter.convertFloatToRoundedDouble(polledValue);
                    MetricData metricData = new MetricData(metricValue, 0, timestamp, duration,
                            powerUnitMap);
                    metric.notifyDataChanged(metricData);
                } // end if
            }

            polledValue = outPD.getMaxPower();
            addMetricData(polledValue, polledMoid, PATH_OUTPUT_POWER_MAX, timestamp, duration,
                    powerUnitMap);

            polledValue = outPD.getMinPower();
            addMetricData(polledValue, polledMoid, PATH_OUTPUT_POWER_MIN, timestamp, duration,
                    powerUnitMap);

            polledValue = outPD.getAuxPower();
            addMetricData(polledValue, polledMoid, PATH_OUTPUT_POWER_AUX, timestamp, duration,
                    powerUnitMap);
            if (null != emr && ResourceType.IPDU_OUTLET_GROUP == emrType) {
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup) emr;
                int ampsUsed = puog.getAmperageUsed();
                // Current is published from the outlet group's amperage used, unless that is -1.
                if (-1 != ampsUsed) {
                    addMetricData(Float.valueOf(ampsUsed), polledMoid, PATH_CURRENT, timestamp,
                            duration, null);
                }

                int ampCapacity = puog.getAmperageCapacity();
                // skip unknown (-1) values and a zero capacity
                if (-1 != ampsUsed && -1 != ampCapacity && 0 != ampCapacity) {
                    // The percentage of capacity in use: 12 amps used of a 16-amp capacity gives
                    // 12/16 = 0.75, times 100 = 75.0. Both operands are cast to float first so
                    // integer division cannot truncate the ratio to 0. Unknown (-1) values and a
                    // zero capacity skip the metric.
                    addMetricData(Float.valueOf(((float) ampsUsed / (float) ampCapacity) * 100),
                            polledMoid, PATH_AMPERAGE_CAPACITY, timestamp, duration, null);
                }
            }
        }
        if (td != null) {
            // Every environment reading is offered. Null readings are dropped inside
            // addMetricData, so a collection with only some readings updates only those metrics.
            Float polledValue = td.getAmbientTemp();
            addMetricData(polledValue, polledMoid, PATH_AMBIENT_TEMP, timestamp, duration,
                    thermalUnitMap);

            polledValue = td.getAmbientTempMax();
            addMetricData(polledValue, polledMoid, PATH_AMBIENT_TEMP_MAX, timestamp, duration,
                    thermalUnitMap);

            polledValue = td.getAmbientTempMin();
            addMetricData(polledValue, polledMoid, PATH_AMBIENT_TEMP_MIN, timestamp, duration,
                    thermalUnitMap);

            polledValue = td.getExhaustTemp();
            addMetricData(polledValue, polledMoid, PATH_EXHAUST_TEMP, timestamp, duration,
                    thermalUnitMap);

            polledValue = td.getExhaustTempMax();
            addMetricData(polledValue, polledMoid, PATH_EXHAUST_TEMP_MAX, timestamp, duration,
                    thermalUnitMap);

            polledValue = td.getExhaustTempMin();
            addMetricData(polledValue, polledMoid, PATH_EXHAUST_TEMP_MIN, timestamp, duration,
                    thermalUnitMap);

            polledValue = td.getAmbientTempExternal();
            addMetricData(polledValue, polledMoid, PATH_EXTERNAL_TEMP, timestamp, duration,
                    thermalUnitMap);

            // Humidity and dew point values are published with a null unit map.
            polledValue = td.getHumidityPercentage();
            addMetricData(polledValue, polledMoid, PATH_HUMIDITY, timestamp, duration, null);

            polledValue = td.getHumidityPercentageMax();
            addMetricData(polledValue, polledMoid, PATH_HUMIDITY_MAX, timestamp, duration, null);

            polledValue = td.getHumidityPercentageExternal();
            addMetricData(polledValue, polledMoid, PATH_EXTERNAL_HUMIDITY, timestamp, duration, null);

            polledValue = td.getDewPoint();
            addMetricData(polledValue, polledMoid, PATH_DEW_POINT, timestamp, duration, null);

            polledValue = td.getDewPointMax();
            addMetricData(polledValue, polledMoid, PATH_DEW_POINT_MAX, timestamp, duration, null);

            polledValue = td.getDewPointExternal();
            addMetricData(polledValue, polledMoid, PATH_EXTERNAL_DEW_POINT, timestamp, duration,
                    null);

            // Air flow is published with a null unit map, like the humidity and dew point values.
            Float airFlow = td.getAirFlow();
            addMetricData(airFlow, polledMoid, PATH_AIR_FLOW, timestamp, duration, null);
        }

        if (cd != null) {
            // Effective CPU comes as a Double, so the Double overload narrows it to Float before
            // the shared publishing path.
            Double effectiveCpu = cd.getEffectiveCpuSpeedInPercent();
            addMetricData(effectiveCpu, polledMoid, PATH_EFFECTIVE_CPU, timestamp, duration, null);

            Float polledValue = cd.getNominalCPU();
            addMetricData(polledValue, polledMoid, PATH_NOMINAL_CPU, timestamp, duration, null);

            polledValue = cd.getAverageCPU();
            addMetricData(polledValue, polledMoid, PATH_AVERAGE_CPU, timestamp, duration, null);

            polledValue = cd.getActualCPUutilization();
            addMetricData(polledValue, polledMoid, PATH_ACTUAL_CPU_UTILIZATION, timestamp,
                    duration, null);

            polledValue = cd.getLatentCPUutilization();
            addMetricData(polledValue, polledMoid, PATH_LATENT_CPU_UTILIZATION, timestamp,
                    duration, null);
        }

        if (pcapData != null) {
            // Power-cap values are Integers and go through the Integer overload. They carry the
            // power unit map like the other power paths.
            Integer polledValue = pcapData.getPCap();
            addMetricData(polledValue, polledMoid, PATH_PCAP, timestamp, duration, powerUnitMap);

            polledValue = pcapData.getPCapMin();
            addMetricData(polledValue, polledMoid, PATH_PCAP_MIN, timestamp, duration, powerUnitMap);

            polledValue = pcapData.getPCapMax();
            addMetricData(polledValue, polledMoid, PATH_PCAP_MAX, timestamp, duration, powerUnitMap);

            polledValue = pcapData.getPCapSoftMin();
            addMetricData(polledValue, polledMoid, PATH_PCAP_SOFT_MIN, timestamp, duration,
                    powerUnitMap);
        }

        Log.logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Publishes the readings for a group moid: AC average power to inputPowerAC, the AC external
     * average to averageExtInputPower, and DC input average to inputPowerDC. It builds the
     * timestamp, duration and power unit map the same way dataAdded does.
     */
    private void groupDataAdded(AbstractDataCollection polledData) {
        final String METHOD = "groupDataAdded";
        Log.logger.entering(CLASSNAME, METHOD);
        ACPowerData acInPD;
        PowerData dcInPD;
        int timeStart = polledData.getTimeStart();
        int timeStop = polledData.getTimeStop();
        Date timestamp = new Date(timeStop * 1000L);
        Date duration = null;
        if (timeStop != timeStart) {
            duration = new Date((timeStop - timeStart) * 1000L);
        }

        HashMap<String, Object> powerUnitMap = new HashMap<String, Object>();
        powerUnitMap.put(_dataPointUnitKey, polledData.getPowerMeasurementUnit());

        // handle group moids
        long polledMoid = polledData.getMoid();

        acInPD = (ACPowerData) polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        // DC input data is fetched by its own data type and cast to the plain PowerData class.
        dcInPD = (PowerData) polledData.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
        // A group with AC data gets both the AC average and the external average. Null values
        // among them are skipped inside addMetricData.
        if (acInPD != null) {
            addMetricData(acInPD.getAvgPower(), polledMoid, PATH_INPUT_POWER_AC, timestamp, duration,
                    powerUnitMap);

            addMetricData(acInPD.getAvgPowerExternal(), polledMoid, PATH_AVERAGE_EXTERNAL_INPUT_POWER, timestamp,
                    duration, powerUnitMap);
        }

        if (dcInPD != null) {
            Float polledValue = dcInPD.getAvgPower();
            addMetricData(polledValue, polledMoid, PATH_INPUT_POWER_DC, timestamp, duration,
                    powerUnitMap);
        }

        Log.logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Finds a metric given a metric moid and program path
     * 
     * @param moid
     *            , the managed object ID
     * @param programPath
     * @return the metric, or null if none is registered
     */
    private ILiveDataMetric findMetric(long moid, String programPath) {
        // A linear scan that returns the first metric whose moid matches, or null. The path must
        // be one that was put in _metrics, because the vector is used without a null check.
        Vector<ILiveDataMetric> metrics = _metrics.get(programPath);
        ILiveDataMetric metric = null;

        // The cost grows with the number of metrics on this path. dataAdded calls this once per
        // published path for every polled collection.
        for (int i = 0; i < metrics.size(); i++) {
            ILiveDataMetric curMetric = metrics.get(i);
            if (curMetric.getMOID() == moid) {
                metric = curMetric;
                break;
            }
        }
        return metric;
    }

    /**
     * Strips the surrounding brackets from a program path such as
     * "[inputPower]".
     */
    private String fixupPath(String programPath) {
        if (programPath.startsWith("[") && programPath.endsWith("]")) {
            // For "[inputPower]", indexOf finds the ']' at index 11 and substring(1, 11) yields
            // "inputPower". Because the first ']' is used, "[a]b]" becomes "a".
            return programPath.substring(1, programPath.indexOf("]"));
        }
        // Paths without both brackets come back unchanged. For example, "[inputPower" keeps its
        // bracket and then matches no key in the path-keyed tables.
        return programPath;
    }

    /**
     * Return a list of the live data metric nodes appropriate to show at the
     * given branch point in the tree.
     * 
     * @param branchPoint
     *            the branch point in the tree.
     * @param locale
     *            the locale.
     * @return the list of the metric nodes.
     */
    public List<ILiveDataNode> getLiveDataTargetMetricNodes(String branchPoint,
            Locale locale, long MOID) {
        // Return null to indicate no additional nodes.
        return null;
    }

    /**
     * Returns a task ID for a specified task category.
     * 
     * @param taskIdentifier
     *            a task category
     * @param MOID
     * @return the taskID
     */
    public String getTaskID(String taskIdentifier, long MOID) {
        // The MOID is not used. The result depends only on the identifier.
        return getTaskID(taskIdentifier);
    }

    /**
     * Returns the task id for the specified task identifier.
     * 
     * @param taskIdentifier
     * @return the task id
     */
    public String getTaskID(String taskIdentifier) {
        // The activate and edit threshold tasks map to null. Any other identifier, including null,
        // is returned as given.
        if ("TaskActivateThreshold".equals(taskIdentifier) ||
                "TaskEditThreshold".equals(taskIdentifier)) {
            return null;
        }
        return taskIdentifier;
    }

    /**
     * Creates and activates a threshold on a monitor.
     * 
     * @param threshold
     *            , the threshold
     * @return success int
     */
    public int createThreshold(ILiveDataThreshold threshold) {
        final String METHOD = "createThreshold";
        Log.logger.entering(CLASSNAME, METHOD);

        try {
            if (Log.logger.isLoggable(Level.INFO)) {
                Log.logger.log(Level.INFO, "create threshold for " +
                        threshold.getThresholdID());
            }

            // The threshold is cast to AEMLiveDataThreshold. Any other ILiveDataThreshold
            // implementation causes a ClassCastException, which the AEMException handler below
            // does not catch.
            if (null != threshold) {
                ((AEMLiveDataThreshold) threshold).setActivated(true);
                ((AEMLiveDataThreshold) threshold).setSet(true);
                // The threshold is marked activated and set before it is stored, so it is already
                // active in the collection. The set flag is also what changeThreshold checks
                // before updating.
                _thresholds.add(threshold);
                if (Log.logger.isLoggable(Level.INFO)) {
                    Log.logger.log(Level.INFO, "added threshold " +
                            threshold.getThresholdID());
                }
            } else {
                if (Log.logger.isLoggable(Level.INFO)) {
                    Log.logger.log(Level.INFO, "threshold  is null. ");
                }
            }

            // The watcher exists only after the init thread has run, so this waits for it before
            // the threshold is handed over for watching.
            awaitInit();
            _thresholdWatcher.startMonitoringForThreshold(threshold);
        } catch (AEMException e) {
            // nothing to do here
        }

        Log.logger.exiting(CLASSNAME, METHOD);

        // Returns 0 in every case that reaches here. An AEMException from adding or watching is
        // swallowed.
        return 0;
    }

    /**
     * Called to change an existing threshold.
     */
    public void changeThreshold(ILiveDataThreshold threshold) {
        final String METHOD = "changeThreshold";
        Log.logger.entering(CLASSNAME, METHOD);
        try {
            if (Log.logger.isLoggable(Level.INFO)) {
                Log.logger.log(Level.INFO, "changeThreshold for " +
                        threshold.getThresholdID());
            }
            // Only thresholds marked set are pushed to the collection. Unset ones are only logged.
            // The watcher is not told about the change here.
            if (threshold.isSet() && (null != _thresholds)) {
                if (Log.logger.isLoggable(Level.INFO)) {
                    Log.logger.log(Level.INFO,
                            "changeThreshold: threshold.isSet() is TRUE: calling update" +
                            threshold.getThresholdID());
                }
                _thresholds.update(threshold);
            } else {
                if (Log.logger.isLoggable(Level.INFO)) {
                    Log.logger.log(Level.INFO,
                            "changeThreshold: threshold.isSet() is FALSE" +
                            threshold.getThresholdID());
                }
            }
        } catch (AEMException e) {
            // nothing to do here
        }
        Log.logger.exiting(CLASSNAME, METHOD);
    }

    /**
     * Called to delete an existing threshold.
     * 
     * @param threshold
     *            the threshold to delete.
     * @return success int
     */
    public int deleteThreshold(ILiveDataThreshold threshold) {
        final String METHOD = "deleteThreshold";
        Log.logger.entering(CLASSNAME, METHOD);

        try {
            if (Log.logger.isLoggable(Level.INFO)) {
                Log.logger.log(Level.INFO, "delete threshold for " +
                        threshold.getThresholdID());
            }

            // remove from the thresholdWatcher list of thresholds
            awaitInit();
            // Watching stops before the threshold leaves the collection. Both calls are in one
            // try, so an AEMException from the watcher skips the removal.
            _thresholdWatcher.stopMonitoringForThreshold(threshold);

            // remove from our list of threshold
            _thresholds.remove(threshold);

        } catch (AEMException e) {
            // nothing to do here
        }

        Log.logger.exiting(CLASSNAME, METHOD);

        // Returns 0 whether or not an AEMException occurred.
        return 0;
    }

    /**
     * Returns all thresholds of this metric provider.
     */
    public List<ILiveDataThreshold> getAllThresholds() {
        // Delegates to the thresholds collection built during initialization.
        return _thresholds.getAll();
    }

    /**
     * Return the thresholds configured for the given MOID and metric program
     * path.
     * 
     * @param MOID
     *            the metric MOID.
     * @param programPath
     *            the metric program path.
     * @param defaultRequired
     *            not used.
     * @return the threshold list.
     */
    public List<ILiveDataThreshold> getThresholds(long MOID, String programPath,
            boolean defaultRequired) {
        // defaultRequired is ignored. The call goes straight to the two-argument version.
        return getThresholds(MOID, programPath);
    }

    /**
     * Get the thresholds configured for the given MOID and metric program
     * path. If there are none, an unset threshold is created and returned.
     * 
     * @param MOID
     *            the metric MOID
     * @param programPath
     *            the metric program path.
     * @return the threshold list
     */

    public List<ILiveDataThreshold> getThresholds(long MOID, String programPath) {
        final String METHOD = "getThresholds";
        if (Log.logger.isLoggable(Level.FINER)) {
            final Object[] args = new Object[] { MOID, programPath };
            Log.logger.entering(CLASSNAME, METHOD, args);
        }

        if (Log.logger.isLoggable(Level.INFO)) {
            Log.logger.log(Level.INFO, "getThresholds on moid=" + MOID +
                    " programPath=" + programPath);
        }

        // strip surrounding brackets from the program path
        programPath = fixupPath(programPath);

        // get any existing thresholds for this moid and program path.
        List<ILiveDataThreshold> thresholds = _thresholds.get(MOID, programPath);
        ILiveDataThreshold currentThreshold;

        // When nothing is stored for this moid and path, a placeholder is made so the caller still
        // gets a list with one entry. The placeholder is constructed with false, whereas
        // createThreshold sets the set flag to true.
        if (0 == thresholds.size()) {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.log(Level.FINER, "getThresholds: creating dummy threshold...");
            }

            // create an unset threshold.
            ResourceInstance metricDefinition = _metricDefs.get(programPath);
            // The placeholder's name comes from the definition's DisplayName property, so the
            // stripped path must have a definition in _metricDefs.
            String metricName = metricDefinition.getProperty("DisplayName").getValue();

            currentThreshold =
                    new AEMLiveDataThreshold(this, MOID, false, programPath, getProviderID(),
                            metricName, ThreadContextService.getLocale(), getDisplayableProviderID());

            try {
                // add the threshold to our local threshold list
                _thresholds.add(currentThreshold);

                // add this to the threshold list we will return.
                thresholds.add(currentThreshold);
            } catch (AEMException aemE) {
                // The local collection is added to first. If that throws, the placeholder never
                // reaches the returned list, and the caller gets the empty list.
                Log.logger.log(Level.SEVERE, this.toString() + ": Exception occurred " +
                        "while creating threshold" + aemE, aemE);
            }
        }
        Log.logger.exiting(CLASSNAME, METHOD, thresholds);
        return thresholds;
    }

    /**
     * Returns the provider's own thresholds field, not a copy, so callers work on the same
     * collection that createThreshold and deleteThreshold change.
     */
    public AemThresholds getAemThresholds()
    {
        return _thresholds;
    }

    /**
     * Return a list of ResourceFilter objects that define the managed resource
     * instances the user can select from in the Monitor Designer. Returns null
     * if no resource list criteria are available.
     * 
     * @return the array of ResourceFilter objects.
     */

    public ResourceFilter[] getResourceFilters() {
        ResourceListCriteria criteria = new ResourceListCriteria();
        // The criteria come from the DB service for the monitor list type.
        criteria = _AEMdB.getResourceListCriteria(ResourceCriteria.LIST_CRITERIA_TYPE_MONITOR);
        // null is returned when the DB has no monitor criteria.
        if(null == criteria) {
            return null;
        }   
        return criteria.getResourceFilters();
    }

    /**
     * This will load metrics definitions for active energy manager. These
     * definitions describe a single metric in the UI.
     * 
     * @param lds
     *            -The live data service the metrics are added to.
     */
    private void loadMetricDefinitions(ILiveDataService lds) {
        ThreadContextService.getLocale();
        // One empty vector is made for each path that later gets a definition, 38 in all. These
        // keys are the only paths that getLiveDataMetric, findMetric and stopMonitoring can look
        // up.
        _metrics.put(PATH_INPUT_POWER, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_OUTPUT_POWER, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_AMBIENT_TEMP, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_EXHAUST_TEMP, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_EFFECTIVE_CPU, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_AIR_FLOW, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_AVERAGE_EXTERNAL_INPUT_POWER, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_EXTERNAL_TEMP, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_HUMIDITY, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_EXTERNAL_HUMIDITY, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_DEW_POINT, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_EXTERNAL_DEW_POINT, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_CURRENT, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_AMPERAGE_CAPACITY, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_INPUT_POWER_AC, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_INPUT_POWER_DC, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_INPUT_POWER_MAX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_INPUT_POWER_MIN, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_INPUT_POWER_AUX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_OUTPUT_POWER_MAX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_OUTPUT_POWER_MIN, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_OUTPUT_POWER_AUX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_NOMINAL_CPU, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_AVERAGE_CPU, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_LATENT_CPU_UTILIZATION, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_ACTUAL_CPU_UTILIZATION, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_AMBIENT_TEMP_MIN, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_AMBIENT_TEMP_MAX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_EXHAUST_TEMP_MIN, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_EXHAUST_TEMP_MAX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_HUMIDITY_MAX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_DEW_POINT_MAX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_PCAP, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_PCAP_MIN, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_PCAP_MAX, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_PCAP_SOFT_MIN, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_POWER_CYCLES, new Vector<ILiveDataMetric>());
        _metrics.put(PATH_IO_OPS, new Vector<ILiveDataMetric>());
        
        // The power and thermal unit keys are chosen once, from the global settings at startup.
        // For example, a BTUHOUR power setting gives "BTU_HOUR". Every definition created below
        // keeps the key chosen here.
        String powerUnitsKey = getPowerUnitsKey();
        String thermalUnitsKey = getThermalUnitsKey();
        // Fixed unit keys for metrics whose units do not follow the global settings.
        String currentUnitsKey = "AMPERAGE_CAPACITY_UNITS";
        String cpuUnitsKey = "CYCLES_UNITS";
        String ioOpsUnitsKey = "AEM_IO_OPS_HR_UNITS";
        String airFlowUnitsKey = "CFM";
               
        // Arguments after the units key are critical min and max, then warning min and max. Power
        // paths use 0 to Integer.MAX_VALUE. The trailing true puts the metric in the common group
        // as well.
        createAemMetric(lds, PATH_INPUT_POWER, "AV_INPUT_POWER", "AV_INPUT_POWER_DESC",
                powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_OUTPUT_POWER, "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC",
                powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_AVERAGE_EXTERNAL_INPUT_POWER, "AVERAGE_EXTERNAL_INPUT_POWER",
                "AVERAGE_EXTERNAL_INPUT_POWER_DESC",  
                powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_CURRENT, "CURRENT", "CURRENT_DESC", currentUnitsKey, 0, Integer.MAX_VALUE, 0,
                Integer.MAX_VALUE, true);
        // Amperage capacity is a percentage with a 0 to 100 range, matching the ratio dataAdded
        // computes for outlet groups.
        createAemMetric(lds, PATH_AMPERAGE_CAPACITY, "AMPERAGE_CAPACITY",
                "AMPERAGE_CAPACITY_DESC", "%", 0, 100, 0, 100, true);
        createAemMetric(lds, PATH_INPUT_POWER_AC, "AVG_INPUT_POWER_AC",
                "AVG_INPUT_POWER_AC_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0,
                Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_INPUT_POWER_DC, "AVG_INPUT_POWER_DC",
                "AVG_INPUT_POWER_DC_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0,
                Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_INPUT_POWER_MAX, "MAXIMUM_INPUT_POWER",
                "MAXIMUM_INPUT_POWER_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_INPUT_POWER_MIN, "MINIMUM_INPUT_POWER",
                "MINIMUM_INPUT_POWER_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_INPUT_POWER_AUX, "AV_INPUT_POWER_AUX",
                "AV_INPUT_POWER_AUX_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0,
                Integer.MAX_VALUE);

        createAemMetric(lds, PATH_OUTPUT_POWER_MAX, "MAXIMUM_OUTPUT_POWER",
                "MAXIMUM_OUTPUT_POWER_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_OUTPUT_POWER_MIN, "MINIMUM_OUTPUT_POWER",
                "MINIMUM_OUTPUT_POWER_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_OUTPUT_POWER_AUX, "AV_OUTPUT_POWER_AUX",
                "AV_OUTPUT_POWER_AUX_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0,
                Integer.MAX_VALUE);

        createAemMetric(lds, PATH_PCAP, "PCAP", "PCAP_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_PCAP_MIN, "PCAP_MIN", "PCAP_MIN_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_PCAP_MAX, "PCAP_MAX", "PCAP_MAX_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_PCAP_SOFT_MIN, "PCAP_SOFT_MIN", "PCAP_SOFT_MIN_DESC", powerUnitsKey, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        
        // Temperature and dew point ranges span the whole int range, from Integer.MIN_VALUE to
        // Integer.MAX_VALUE.
        createAemMetric(lds, PATH_AMBIENT_TEMP, "AMBIENT_TEMP", "AMBIENT_TEMP_DESC",  
                thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_EXHAUST_TEMP, "EXHAUST_TEMP", "EXHAUST_TEMP_DESC", 
                thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_EXTERNAL_TEMP, "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC",
                thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_DEW_POINT, "DEW_POINT", "DEW_POINT_DESC",  
                thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE,
                Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_EXTERNAL_DEW_POINT, "DEW_POINT_EXT", "DEW_POINT_EXT_DESC",
                thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE, true);
        createAemMetric(lds, PATH_AMBIENT_TEMP_MAX, "MAXIMUM_AMBIENT_TEMP",
                "MAXIMUM_AMBIENT_TEMPERATURE_DESC", thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_AMBIENT_TEMP_MIN, "MINIMUM_AMBIENT_TEMP",
                "MINIMUM_AMBIENT_TEMPERATURE_DESC", thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_EXHAUST_TEMP_MAX, "MAXIMUM_EXHAUST_TEMP",
                "EXHAUST_TEMP_MAX_DESC", thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_EXHAUST_TEMP_MIN, "MINIMUM_EXHAUST_TEMP",
                "EXHAUST_TEMP_MIN_DESC", thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_DEW_POINT_MAX, "MAXIMUM_DEW_POINT",
                "DEW_POINT_MAX_DESC", thermalUnitsKey, Integer.MIN_VALUE, Integer.MAX_VALUE,
                Integer.MIN_VALUE, Integer.MAX_VALUE);

        // Effective CPU is a percentage with a range of 0 to 125. It uses the nine-argument
        // overload, so it is not a common metric.
        createAemMetric(lds, PATH_EFFECTIVE_CPU, "EFFECTIVE_CPU", "EFFECTIVE_CPU_DESC", "%",
                0, 125, 0, 125);
        createAemMetric(lds, PATH_HUMIDITY, "HUMIDITY", "HUMIDITY_DESC", "%",
                0, 100, 0, 100, true);
        createAemMetric(lds, PATH_AIR_FLOW, "AIRFLOW", "AIR_FLOW_DESC", airFlowUnitsKey,
                Integer.MIN_VALUE, Integer.MAX_VALUE, Integer.MIN_VALUE, Integer.MAX_VALUE); 
        createAemMetric(lds, PATH_EXTERNAL_HUMIDITY, "HUMIDITY_EXT", "HUMIDITY_EXT_DESC",
                "%", 0, 100, 0, 100, true);

        // CPU metrics
        createAemMetric(lds, PATH_NOMINAL_CPU, "NOMINAL_CPU", "NOMINAL_CPU_DESC", cpuUnitsKey, 0,
                Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_AVERAGE_CPU, "AVERAGE_CPU", "AVERAGE_CPU_DESC", cpuUnitsKey, 0,
                Integer.MAX_VALUE, 0, Integer.MAX_VALUE);
        createAemMetric(lds, PATH_LATENT_CPU_UTILIZATION, "LATENT_CPU_UTILIZATION",
                "LATENT_CPU_UTILIZATION_DESC", "%", 0, 125, 0, 125, true);
        createAemMetric(lds, PATH_ACTUAL_CPU_UTILIZATION, "ACTUAL_CPU_UTILIZATION",
                "ACTUAL_CPU_UTILIZATION_DESC", "%", 0, 125, 0, 125, true);
        createAemMetric(lds, PATH_HUMIDITY_MAX, "MAXIMUM_HUMIDITY", "HUMIDITY_MAX_DESC", "%",
                0, 100, 0, 100);
        
        // Power cycles use an empty units key and are marked common.
        createAemMetric(lds, PATH_POWER_CYCLES, "NUM_POWER_CYCLES", "NUM_POWER_CYCLES_DESC", "",
                0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
        
        // I/O operations are the last definition made. Like power cycles, they are published only
        // when dataAdded sees input data for a storage device.
        createAemMetric(lds, PATH_IO_OPS, "AEM_IO_OPS_HR", "AEM_IO_OPS_HR_DESC", ioOpsUnitsKey,
                        0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
    }

    /**
     * Convenience overload that registers the definition as non-common.
     */
    private void createAemMetric(ILiveDataService lds,
                                 String programPath,
                                 String nameKey,
                                 String descKey, 
                                 String unitsKey,
                                 int criticalMin,
                                 int criticalMax,
                                 int warningMin,
                                 int warningMax)
    {
        createAemMetric(lds, programPath, nameKey, descKey, unitsKey,
                criticalMin, criticalMax, warningMin, warningMax, false);
    }
    
    /**
     * Creates one definition through createMetricDefinition and records its id. Every id goes to
     * _metricIds, and flagged ones also go to _commonMetricIds, so the common group is a subset of
     * the full group.
     */
    private void createAemMetric(ILiveDataService lds,
                                 String programPath,
                                 String nameKey,
                                 String descKey, 
                                 String unitsKey,
                                 int criticalMin,
                                 int criticalMax,
                                 int warningMin,
                                 int warningMax,
                                 boolean isCommonMetric)
    {
        String metricID = createMetricDefinition(lds, programPath, nameKey, descKey, unitsKey,
                criticalMin, criticalMax, warningMin, warningMax);
        _metricIds.add(metricID);
        if (isCommonMetric)
            _commonMetricIds.add(metricID);
    }

    /**
     * Builds the sixteen properties that describe one metric, registers them with the live data
     * service under the stripped path, and caches the resulting definition in _metricDefs by that
     * path. Returns the id the service assigns, or null if anything throws.
     */
    private String createMetricDefinition(ILiveDataService lds,
            String programPath,
            String nameKey,
            String descKey, 
            String unitsKey,
            int criticalMin,
            int criticalMax,
            int warningMin,
            int warningMax)
    {
        String metricId = null;
        // Strips any brackets so the path stored in properties and used as the _metricDefs key
        // matches the lookups done elsewhere.
        programPath = fixupPath(programPath);
        try {
            // The array is sized for exactly the sixteen properties assigned below.
            Property[] props = new Property[16];
            props[0] = new AemTranslatedProperty("DisplayName", nameKey);
            props[1] = new AemTranslatedProperty("Description", descKey);
            // Provider ID, Program Path, Supports Advanced Threshold Options, Table Model ID and
            // Table Home ID are marked hidden. The other properties are left as constructed.
            props[2] = new Property("Provider ID", AEM_MP_ID, 1);
            props[2].setHidden(true);
            props[3] = new Property("Program Path", programPath, 1);
            props[3].setHidden(true);
            props[4] = new Property("Version", METRIC_VERSION, 1);
            props[5] = new Property("Data Type", "Numeric", 1);
            props[6] = new AemTranslatedProperty("Displayable Provider ID",
                                                 "METRIC_PROVIDER_ID",
                                                 new Object[] {
                                                     AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR });
            props[7] = new Property("Supports Advanced Threshold Options", Boolean.FALSE,
                    15);
            props[7].setHidden(true);
            // Stores the units key as a translated property. This is the "Unit Label" that
            // getMetricMetadata reads.
            props[8] = new AemTranslatedProperty("Unit Label", unitsKey);
            // The four threshold range properties hold the int bounds passed in by
            // loadMetricDefinitions.
            props[9] = new Property("Numeric Critical Threshold Minimum",
                    new Integer(criticalMin), 7);
            props[10] = new Property("Numeric Critical Threshold Maximum",
                    new Integer(criticalMax), 7);
            props[11] = new Property("Numeric Warning Threshold Minimum", new Integer(warningMin),
                    7);
            props[12] = new Property("Numeric Warning Threshold Maximum", new Integer(warningMax),
                    7);
            props[13] = new Property("Table Model ID", TABLE_MODEL_ID,
                    1);
            props[13].setHidden(true);
            props[14] = new Property("Table Home ID", TABLE_HOME_ID,
                    1);
            props[14].setHidden(true);

            // The displayable path is built from the metric's name key by getEventPath.
            props[15] = new Property("Displayable Path", getEventPath(nameKey),
                    1);
            // Add one metric.
            metricId = lds.addMetric(programPath, getProviderID(), programPath, props);

            // The cached definition is whatever the service returns for the new id, cast to
            // ResourceInstance. getLiveDataMetric, getMetricMetadata and getThresholds read it
            // back by stripped path.
            _metricDefs.put(programPath,
                    (ResourceInstance) lds.getMetric(metricId));
        } catch (Exception e) {
            // Any exception is logged and swallowed. metricId then stays null and, if the failure
            // came before the put, the path has no cached definition.
            Log.logger.log(Level.SEVERE,
                    "aemMetricProvider Exception in " +
                            "createThermalMetricDefinition" +
                            e, e);
        }
        return metricId;
    }

    /**
     * Builds a comma-separated path of four localized parts: the event type's first component
     * category, the branded component category, the "Monitors" string and the monitor's own name.
     */
    private String getEventPath(String monitorNameKey) {
        StringBuffer eventPath = new StringBuffer();
        Locale locale = ThreadContextService.getLocale();
        // The event type is built from a branded string fetched with a null locale. Its component
        // category is then read in the caller's locale.
        DefaultEventType eventType = new DefaultEventType(
                new String[] { AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI",
                                                          null,
                                                          new Object[] { AemStringFetcher.BrandingServiceStringType.DIR_EVENT_COMPONENT_CATEGORY }) },
                "");
        // Joins the four parts with commas. The caller's thread locale is used for every part
        // except the string that built the event type.
        eventPath.append(eventType.getComponentCategory(locale)[0]).append(",").append(
                AemStringFetcher.getString("BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", locale, 
                    new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_EVENT_COMPONENT_CATEGORY }) )
            .append(",").append(
                AemStringFetcher.getString("Monitors", locale, new Object[0])).append(",").append(
                AemStringFetcher.getString(monitorNameKey, locale, new Object[0]));

        return eventPath.toString();
    }

    private void setUnits(Locale locale) {
        getPowerUnits(locale);
        getThermalUnits(locale);
    }

    /**
     * Localized text for the power unit key currently selected in the global settings.
     */
    private String getPowerUnits(Locale locale) {
        return AemStringFetcher.getString(getPowerUnitsKey(), locale, new Object[0]);
    }

    /**
     * Defaults to "WATTS". Only a BTUHOUR setting switches the key, to "BTU_HOUR".
     */
    private String getPowerUnitsKey() {
        String powerUnitKey = "WATTS";

        if (_globalSettings.getPowerUnits() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
            powerUnitKey = "BTU_HOUR";
        }
        return powerUnitKey;
    }

    /**
     * Localized text for the thermal unit key currently selected in the global settings.
     */
    private String getThermalUnits(Locale locale) {
        return AemStringFetcher.getString(getThermalUnitsKey(), locale, new Object[0]);
    }

    /**
     * Defaults to "CELSIUS". Only a FAHRENHEIT setting switches the key.
     */
    private String getThermalUnitsKey() {
        String thermalUnitKey = "CELSIUS";

        if (_globalSettings.getThermalUnits() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) {
            thermalUnitKey = "FAHRENHEIT";
        }
        return thermalUnitKey;
    }

    /**
     * Checks if specified data point/metric is related to power
     */
    public static boolean isPowerRelated(String programPath) {
        // Fifteen paths count as power-related: the input and output power families, AC and DC
        // input, and the four power-cap paths. The match is exact, so a bracketed path such as
        // "[inputPower]" returns false.
        if (programPath.equals(PATH_INPUT_POWER) || programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER) 
                || programPath.equals(PATH_OUTPUT_POWER)
                || programPath.equals(PATH_INPUT_POWER_AC)
                || programPath.equals(PATH_INPUT_POWER_DC) || programPath.equals(PATH_INPUT_POWER_MAX)
                || programPath.equals(PATH_INPUT_POWER_MIN) || programPath.equals(PATH_INPUT_POWER_AUX)
                || programPath.equals(PATH_OUTPUT_POWER_MAX) || programPath.equals(PATH_OUTPUT_POWER_MIN)
                || programPath.equals(PATH_OUTPUT_POWER_AUX)
                || programPath.equals(PATH_PCAP) || programPath.equals(PATH_PCAP_MIN)
                || programPath.equals(PATH_PCAP_MAX) || programPath.equals(PATH_PCAP_SOFT_MIN))
            return true;
        else
            return false;
    }

    /**
     * Checks if specified data point/metric is related to thermal i.e. temperature 
     */
    public static boolean isThermalRelated(String programPath) {
        // Ten paths count as thermal: ambient, exhaust and external temperature, dew point and
        // external dew point, plus the max and min variants. No path is in both this list and the
        // power list.
        if (programPath.equals(PATH_AMBIENT_TEMP) || programPath.equals(PATH_EXHAUST_TEMP)
                || programPath.equals(PATH_EXTERNAL_TEMP)   || programPath.equals(PATH_DEW_POINT)
                || programPath.equals(PATH_EXTERNAL_DEW_POINT)
                || programPath.equals(PATH_AMBIENT_TEMP_MIN) || programPath.equals(PATH_AMBIENT_TEMP_MAX)
                || programPath.equals(PATH_EXHAUST_TEMP_MIN) || programPath.equals(PATH_EXHAUST_TEMP_MAX)
                || programPath.equals(PATH_DEW_POINT_MAX))
            return true;
        else
            return false;

    }

    /**
     * Checks if specified data point/metric is capable of having values in multiple units.
     */
    public static boolean isMetricMultiUnitCapable(String programPath) {
        // Twenty-one paths: every thermal path plus every power path except the four power-cap
        // ones.
        if (programPath.equals(PATH_INPUT_POWER) || programPath.equals(PATH_AVERAGE_EXTERNAL_INPUT_POWER) 
                || programPath.equals(PATH_OUTPUT_POWER)
                || programPath.equals(PATH_INPUT_POWER_AC)
                || programPath.equals(PATH_INPUT_POWER_DC) || programPath.equals(PATH_AMBIENT_TEMP)
                || programPath.equals(PATH_EXHAUST_TEMP)  || programPath.equals(PATH_EXTERNAL_TEMP)
                || programPath.equals(PATH_DEW_POINT)
                || programPath.equals(PATH_EXTERNAL_DEW_POINT) || programPath.equals(PATH_INPUT_POWER_MAX)
                || programPath.equals(PATH_INPUT_POWER_MIN) || programPath.equals(PATH_INPUT_POWER_AUX)
                || programPath.equals(PATH_OUTPUT_POWER_MAX) || programPath.equals(PATH_OUTPUT_POWER_MIN)
                || programPath.equals(PATH_OUTPUT_POWER_AUX) || programPath.equals(PATH_AMBIENT_TEMP_MIN) 
                || programPath.equals(PATH_AMBIENT_TEMP_MAX) || programPath.equals(PATH_EXHAUST_TEMP_MIN)
                || programPath.equals(PATH_EXHAUST_TEMP_MAX) || programPath.equals(PATH_DEW_POINT_MAX))
            return true;
        else
            return false;
        
    }
    
    /**
     * Reads the global settings fresh on each call instead of using the cached field. Any thermal
     * setting other than FAHRENHEIT counts as the default.
     */
    public static boolean isCurrentlyDefaultThermalUnit() {
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        GlobalSettingsAccess globalSettings = aemDB.getGlobalSettings();
        if (GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT == globalSettings.getThermalUnits())
            return false;
        else
            return true;
    }

    /**
     * Power works the other way round: only WATTS counts as default, and any other setting returns
     * false.
     */
    public static boolean isCurrentlyDefaultPowerUnit() {
        AemDBServiceI aemDB = AemConsoleActivator.getServices().getAemDBService();
        GlobalSettingsAccess globalSettings = aemDB.getGlobalSettings();
        if (GlobalSettingsAccess.PowerUnitType.WATTS == globalSettings.getPowerUnits())
            return true;
        else
            return false;
    }

    /**
     * The thermal test runs first. Because the thermal and power path lists share no entry, the
     * order of the two tests does not change the result.
     */
    public static boolean isDefaultUnit(String programPath) {
        if (isThermalRelated(programPath))
            return isCurrentlyDefaultThermalUnit();
        else if (isPowerRelated(programPath))
            return isCurrentlyDefaultPowerUnit();
        else
            // Units are not configurable for the metric so it's moot
            return true;
    }

    /**
     * Allow Double type addMetricData method for convenience
     * @param polledValue
     * @param polledMoid
     * @param metricName
     * @param timestamp
     * @param duration
     * @param map
     */
    private void addMetricData(Double polledValue, long polledMoid,
            String metricName, Date timestamp, Date duration, HashMap map) {
        // A null value is only logged at FINER. Otherwise the Double is narrowed to float
        // precision before the shared Float path rounds it.
        if (polledValue != null) {
            addMetricData(new Float(polledValue), polledMoid, metricName, timestamp, duration, map);
        } else {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.log(Level.FINER, "dataAdded: " + metricName +
                        " value = null");
            }
        }
    }
    
    /**
     * Added Integer type addMetricData method for convenience
     * @param polledValue
     * @param polledMoid
     * @param metricName
     * @param timestamp
     * @param duration
     * @param map
     */
    private void addMetricData(Integer polledValue, long polledMoid,
            String metricName, Date timestamp, Date duration, HashMap map) {
        // A null value is only logged at FINER. Otherwise the int is widened to a Float and goes
        // through the shared Float path.
        if (polledValue != null) {
            addMetricData(new Float(polledValue), polledMoid, metricName, timestamp, duration, map);
        } else {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.log(Level.FINER, "dataAdded: " + metricName +
                        " value = null");
            }
        }
    }

    /**
     * Add the data point/metric to collection
     * 
     * @param polledValue
     * @param polledMoid
     * @param metricName
     * @param timestamp
     * @param duration
     * @param unitMap
     */
    private void addMetricData(Float polledValue, long polledMoid,
            String metricName, Date timestamp, Date duration, HashMap unitMap) {
        // Core publishing step. A null value, or no metric registered for this moid and path,
        // publishes nothing and logs at FINER, so readings nobody monitors are dropped.
        if (polledValue != null) {
            ILiveDataMetric metric = findMetric(polledMoid, metricName);
            if (metric != null) {
                // The Float is rounded by DataConverter into the double that MetricData carries.
                // The unit map, which may be null, is passed along as given.
                double metricValue = DataConverter.convertFloatToRoundedDouble(polledValue);
                MetricData metricData = new MetricData(metricValue,
                        0, timestamp, duration, unitMap);
                // The registered metric is notified of the new data point, with the collection's
                // stop time as timestamp and its span as duration.
                metric.notifyDataChanged(metricData);
            } else {
                if (Log.logger.isLoggable(Level.FINER)) {
                    Log.logger.log(Level.FINER, "dataAdded: " + metricName + " - no metric found");
                }
            }
        } else {
            if (Log.logger.isLoggable(Level.FINER)) {
                Log.logger.log(Level.FINER, "dataAdded: " + metricName +
                        " value = null");
            }
        }
    }

}
