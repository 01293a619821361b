/*
 * Serves energy-management values for console elements to the dynamic property framework and keeps
 * them current. getDynamicProperty finds the resource type of an element's moid and passes the
 * request to a per-type builder. That builder either reads the resource through the 60-second
 * cache of getResourceForPropProvider or wraps the latest polled sample from a per-property value
 * map. registerTargets records which elements show which property, counts users per moid, and
 * subscribes to resource and polling notifications; unregisterTargets reverses that. Samples
 * arrive in processPollingData and resource changes in resourceUpdated; both update state, then
 * call the notifier given to setNotifier, and report nothing while it is unset.
 */
package com.ibm.aem.console.navigator;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.PollingDataAddedNotifier;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyNotifier;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.usmi.services.dynamicproperty.DynamicProperty;
import java.util.Locale;
import java.util.logging.Level;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.console.navigator.proptab.AemPropertyComponent;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.AllocatedPowerI;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.resource.SwitchDevice;
import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.usmi.services.dynamicproperty.DynamicPropertyTarget;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import java.util.Iterator;
import java.util.Set;
import com.ibm.aem.common.resource.ResourceData;
import java.util.Date;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider, PollingDataHandlerI, ResourceChangeI
{
	/**
	 * Property ids this provider answers for. The builders, registerTargets lookups and
	 * resourceUpdated compare against identical string literals rather than these constants, so a
	 * changed value must also be changed in every branch that tests it. The constructor keys
	 * _propMeps and _propValues by these constants, which is what ties a registered id to its
	 * element list or sample map.
	 */
	public static final String PROPID_POWER_CAPPING = "AEM_POWER_CAPPING";
	public static final String PROPID_POWER_SAVER = "AEM_POWER_SAVER";
	public static final String PROPID_PERFORMANCE_BOOST = "AEM_PERFORMANCE_BOOST";
	public static final String PROPID_OUTPUT_POWER_CAP = "AEM_POWER_CAP";
	public static final String PROPID_INPUT_POWER_CAP = "AEM_INPUT_POWER_CAP";
	public static final String PROPID_MINIMUM_OUTPUT_POWER = "AEM_MINIMUM_OUTPUT_POWER";
	public static final String PROPID_MAXIMUM_OUTPUT_POWER = "AEM_MAXIMUM_OUTPUT_POWER";
	public static final String PROPID_MINIMUM_AMBIENT_TEMPERATURE = "AEM_MINIMUM_AMBIENT_TEMPERATURE";
	public static final String PROPID_MAXIMUM_AMBIENT_TEMPERATURE = "AEM_MAXIMUM_AMBIENT_TEMPERATURE";
	/**
	 * Registered in _propMeps through _capacityUsedMeps. Its targets are therefore notified when
	 * resourceUpdated sees PUOG_AMP_USED, PU_AMP_USED or SENSOR_LAST_VALUE. The value itself is
	 * the used-to-capacity ratio computed by getCapacityUsedProp.
	 */
	public static final String PROPID_CAPACITY_USED = "AEM_AMPERAGE_CAPACITY";
	public static final String PROPID_AVG_OUTPUT_POWER = "AEM_AVG_OUTPUT_POWER";
	/**
	 * Polled temperature ids such as this one keep their latest sample in a value map.
	 * getPolledTempProp attaches FAHRENHEIT or CELSIUS as the units key, according to the global
	 * settings at the moment the property is built.
	 */
	public static final String PROPID_AMBIENT_TEMPERATURE = "AEM_AMBIENT_TEMPERATURE";
	public static final String PROPID_EXHAUST_TEMPERATURE = "AEM_EXHAUST_TEMPERATURE";
	/**
	 * The three CPU ids are filled from CPUData in dataAdded, each divided by 100 before it is
	 * stored. getBladeServerProp builds only the effective CPU id; getServerProp builds all three.
	 */
	public static final String PROPID_EFFECTIVE_CPU = "AEM_EFFECTIVE_CPU";
	public static final String PROPID_ACTUAL_CPU_UTILIZATION = "AEM_ACTUAL_CPU_UTILIZATION";
	public static final String PROPID_LATENT_CPU_UTILIZATION = "AEM_LATENT_CPU_UTILIZATION";
	/**
	 * Filled from ACPowerData.getAvgPowerExternal in dataAdded, not from the general input power
	 * data. A sample without AC power data leaves this value unchanged.
	 */
	public static final String PROPID_AVG_INPUT_POWER_EXT = "AEM_EXT_SOURCE_AVG_INPUT_POWER";
	public static final String PROPID_NAMEPLATE_POWER = "AEM_NAMEPLATE_POWER";
	public static final String PROPID_MAXIMUM_INPUT_POWER = "AEM_MAXIMUM_INPUT_POWER";
	public static final String PROPID_MINIMUM_INPUT_POWER = "AEM_MINIMUM_INPUT_POWER";
	public static final String PROPID_AMBIENT_TEMP_EXT = "AEM_AMBIENT_TEMP_EXT";
	/**
	 * Humidity and its external variant are stored as fractions after division by 100 and use the
	 * percentage abbreviation as units key. Dew point values are stored as received.
	 */
	public static final String PROPID_HUMIDITY = "AEM_HUMIDITY";
	public static final String PROPID_HUMIDITY_EXT = "AEM_HUMIDITY_EXT";
	public static final String PROPID_DEW_POINT = "AEM_DEW_POINT";
	public static final String PROPID_DEW_POINT_EXT = "AEM_DEW_POINT_EXT";
	/**
	 * The AC and DC averages are used only for groups: groupDataAdded fills their maps and
	 * getGroupProp reads them.
	 */
	public static final String PROPID_AVG_INPUT_POWER_AC = "AEM_AVG_INPUT_POWER_AC";
	public static final String PROPID_AVG_INPUT_POWER_DC = "AEM_AVG_INPUT_POWER_DC";
	/**
	 * Built only for power-module slots in getBladeModuleProp. The value comes from the same
	 * getLabelPowerIn getter that other resources show as nameplate power.
	 */
	public static final String PROPID_RATED_POWER = "AEM_RATED_POWER";
	/**
	 * The allocated power ids are built only in the non-power-module branch of getBladeModuleProp,
	 * from the AllocatedPowerI getters. A -1 from those getters is shown as a null value with
	 * state 1.
	 */
	public static final String PROPID_MINIMUM_ALLOCATED_POWER = "AEM_MINIMUM_ALLOCATED_POWER";
	public static final String PROPID_MAXIMUM_ALLOCATED_POWER = "AEM_MAXIMUM_ALLOCATED_POWER";
	/**
	 * In _propMeps, and resourceUpdated notifies its targets on EMR_RESOURCE_REFERENCES. The
	 * builders for PDUs, outlet groups, sensors and UPS units render the referenced moids as one
	 * string.
	 */
	public static final String PROPID_METERED_DEVICE = "AEM_METERED_DEVICE";
	/**
	 * In _propMeps, and resourceUpdated notifies its targets on EMR_COOLING_REFERENCES. The
	 * builders render the cooling references of a resource as one string.
	 */
	public static final String PROPID_COOLING_DEVICE = "AEM_COOLING_DEVICE";
	public static final String PROPID_AVG_INPUT_POWER = "AEM_AVG_INPUT_POWER";

	/**
	 * Known only to getSupportedProperty, and no per-type builder handles it. For this id
	 * getDynamicProperty always answers with the null-valued descriptor and state 1.
	 */
	public static final String PROPID_TOTAL_POWER_CAPACITY = "AEM_TOTAL_POWER_CAPACITY";
	/**
	 * In _propMeps and notified on UPS_REM_POWER_CAPACITY. No builder in this class handles the
	 * id, so what is shown is always the descriptor from getSupportedProperty.
	 */
	public static final String PROPID_REMAINING_POWER_CAPACITY = "AEM_REMAINING_POWER_CAPACITY";

	/**
	 * Built only by getPowerUnitOutletGroupProp. Neither map holds this id, nor AEM_SUPPORT_LEVEL
	 * or AEM_NAMEPLATE_POWER, so registerTargets subscribes nothing for them. Their values are
	 * rebuilt only on a new getDynamicProperty call.
	 */
	public static final String PROPID_OUTLETS = "AEM_OUTLETS";
	public static final String PROPID_METERING_DEVICE = "AEM_METERING_DEVICE";
	public static final String PROPID_SUPPORT_LEVEL = "AEM_SUPPORT_LEVEL";
	/**
	 * In _propMeps, and resourceUpdated notifies its targets on IO_OPS_HR. getStorageDeviceProp
	 * reads the count from the cached storage resource.
	 */
	public static final String PROPID_IO_OPERATIONS = "AEM_IO_OPERATIONS";
	/**
	 * Its element list is filled by registerTargets. getServerProp reads the value from the cached
	 * server through getLastIoAveragePower.
	 */
	public static final String PROPID_IO_DRAWER_POWER = "AEM_IO_DRAWER_POWER";

	/**
	 * Polled from EnvironmentData.getAirFlow and built only by getBladeCenterProp. It uses the
	 * fixed units key CFM rather than a key that depends on the settings.
	 */
	public static final String PROPID_AIRFLOW = "AEM_AIRFLOW";

	/**
	 * Framework callback set by setNotifier. processPollingData and resourceUpdated skip notifying
	 * while it is null.
	 */
	protected IDynamicPropertyNotifier _propNotifier;

	/**
	 * Maps a moid to the number of registered targets whose ids are in _propMeps. The DB
	 * resource-change listener for a moid is added when its count goes from 0 to 1 and removed
	 * when it drops back to 0. One listener therefore serves every resource-backed property of
	 * that moid.
	 */
	protected Map<Long, Integer> _resourceNotifierMoids;

	/**
	 * Per-property element lists, one per resource-backed id. resourceUpdated scans the list for
	 * the changed property type and notifies the first element whose object id equals the changed
	 * moid. These are synchronized Vectors, and resourceUpdated holds the list's lock while
	 * iterating, as a synchronized list requires.
	 */
	protected List<IManageableElement> _powerSaverMeps;
	protected List<IManageableElement> _perfBoostMeps;
	protected List<IManageableElement> _powerCappingMeps;
	/**
	 * Shared by AEM_POWER_CAP and AEM_INPUT_POWER_CAP. An element registered for both appears
	 * twice, and a POWER_CAP change notifies both ids.
	 */
	protected List<IManageableElement> _powerCapMeps;
	protected List<IManageableElement> _capacityUsedMeps;
	protected List<IManageableElement> _meteredDeviceMeps;
	protected List<IManageableElement> _coolingDeviceMeps;
	protected List<IManageableElement> _meteringDeviceMeps;
	protected List<IManageableElement> _remainingPowerCapacityMeps;
	protected List<IManageableElement> _totalGroupPowerCapacityMeps;
	protected List<IManageableElement> _remainingGroupPowerCapacityMeps;

	/**
	 * Elements registered for AEM_IO_OPERATIONS, scanned by the IO_OPS_HR case of resourceUpdated.
	 */
	protected List<IManageableElement> _ioOperationsMe;
	protected List<IManageableElement> _ioDrawerPowerMeps;

	/**
	 * A single polling notifier for all polled moids. registerTargets creates it lazily on the
	 * first polled id. unregisterTargets removes it from the DB and sets it to null once its moid
	 * list is empty. Both methods lock it while changing its moids.
	 */
	protected PollingDataAddedNotifier _dataNotifier;
	/**
	 * Maps a moid to the number of registered targets whose ids are in _propValues. A moid is
	 * added to the polling notifier when its count goes from 0 to 1 and removed when it returns to
	 * 0.
	 */
	protected Map<Long, Integer> _pollingNotifierMoids;
	/**
	 * Per-property sample maps from element to latest value. registerTargets creates each key with
	 * a null value, dataAdded replaces values only for keys already present, and unregisterTargets
	 * removes the key. Samples for elements nobody shows are therefore dropped.
	 */
	protected Map<IManageableElement, Float> _minOutputPowerValues;
	protected Map<IManageableElement, Float> _maxOutputPowerValues;
	protected Map<IManageableElement, Float> _minAmbientTempValues;
	protected Map<IManageableElement, Float> _maxAmbientTempValues;
	protected Map<IManageableElement, Float> _avgInputPowerValues;
	protected Map<IManageableElement, Float> _maxInputPowerValues;
	protected Map<IManageableElement, Float> _minInputPowerValues;
	protected Map<IManageableElement, Float> _avgOutputPowerValues;
	protected Map<IManageableElement, Float> _ambientTempValues;
	protected Map<IManageableElement, Float> _exhaustTempValues;
	protected Map<IManageableElement, Float> _effectiveCPUValues;
	protected Map<IManageableElement, Float> _actualCPUutilizationValues;
	protected Map<IManageableElement, Float> _latentCPUutilizationValues;
	protected Map<IManageableElement, Float> _avgInputPowerExtValues;
	protected Map<IManageableElement, Float> _ambientTempExtValues;
	protected Map<IManageableElement, Float> _humidityValues;
	protected Map<IManageableElement, Float> _humidityExtValues;
	protected Map<IManageableElement, Float> _dewPointValues;
	protected Map<IManageableElement, Float> _dewPointExtValues;
	protected Map<IManageableElement, Float> _avgInputPowerACValues;
	protected Map<IManageableElement, Float> _avgInputPowerDCValues;
	/**
	 * Latest airflow per element, filled from EnvironmentData in dataAdded and read by
	 * getBladeCenterProp.
	 */
	protected Map<IManageableElement, Float> _airFlowValues;

	/**
	 * Cache from moid to the resource last loaded for it, stamped with its load time in seconds.
	 * getResourceForPropProvider reads and fills it under this map's lock. removeOtherCachedValues
	 * evicts one moid so that the next lookup reloads it.
	 */
	protected Map<Long, EnergyManagedResource> _emrMappingValues;

	/**
	 * Database service taken from the activator at construction. It is used for type lookups,
	 * resource loads, listener registration and global settings.
	 */
	protected AemDBServiceI _aemDB;

	/**
	 * Maps a property id to its element list, for ids whose values come from resource data.
	 * registerTargets uses membership here to decide whether to add a resource-change listener.
	 * Ids missing from both this map and _propValues get no subscription at all.
	 */
	protected HashMap<String, List<IManageableElement>> _propMeps = new HashMap<String, List<IManageableElement>>();
	/**
	 * Maps a property id to its sample map, for polled ids. Membership here decides whether
	 * registerTargets adds the moid to polling.
	 */
	protected HashMap<String, Map<IManageableElement, Float>> _propValues = new HashMap<String, Map<IManageableElement, Float>>();

	/**
	 * Receives, in one addMoids call per registerTargets batch, the moids whose samples are
	 * missing after a registration.
	 */
	LastPolledDataRetriever _dataRetriever;

	private static final String CLASSNAME = "com.ibm.aem.console.navigator.AemDynamicPropertyProvider";

	/**
	 * All collections are created here, before any registration, because registerTargets,
	 * unregisterTargets and both notification callbacks look them up by id. Every list and map is
	 * a synchronized wrapper since these paths share them. Iterations over them still lock the
	 * collection explicitly.
	 */
	public AemDynamicPropertyProvider()
	{

		_resourceNotifierMoids = Collections.synchronizedMap(new HashMap<Long, Integer>());

		// Each list is also put into _propMeps under its id. The id lookup in registerTargets and
		// the field scanned in resourceUpdated therefore refer to the same object.
		_powerSaverMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_POWER_SAVER, _powerSaverMeps);

		_perfBoostMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_PERFORMANCE_BOOST, _perfBoostMeps);

		_powerCappingMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_POWER_CAPPING, _powerCappingMeps);

		// output and input power caps share one element list
		_powerCapMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_OUTPUT_POWER_CAP, _powerCapMeps);
		_propMeps.put(PROPID_INPUT_POWER_CAP, _powerCapMeps);

		_capacityUsedMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_CAPACITY_USED, _capacityUsedMeps);

		_meteredDeviceMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_METERED_DEVICE, _meteredDeviceMeps);

		_meteringDeviceMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_METERING_DEVICE, _meteringDeviceMeps);

		_coolingDeviceMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_COOLING_DEVICE, _coolingDeviceMeps);

		_remainingPowerCapacityMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_REMAINING_POWER_CAPACITY, _remainingPowerCapacityMeps);

		_ioOperationsMe = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_IO_OPERATIONS, _ioOperationsMe);

		_ioDrawerPowerMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_IO_DRAWER_POWER, _ioDrawerPowerMeps);

		// Polling counts per moid, kept apart from the listener counts because one moid can have
		// resource-backed and polled properties at the same time.
		_pollingNotifierMoids = Collections.synchronizedMap(new HashMap<Long, Integer>());

		// Each value map is likewise put into _propValues under its id. dataAdded writes through
		// the field, and getPolledFloatProp reads through the map a builder passes; both are the
		// same object.
		_minOutputPowerValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_MINIMUM_OUTPUT_POWER, _minOutputPowerValues);

		_maxOutputPowerValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_MAXIMUM_OUTPUT_POWER, _maxOutputPowerValues);

		_minAmbientTempValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_MINIMUM_AMBIENT_TEMPERATURE, _minAmbientTempValues);

		_maxAmbientTempValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_MAXIMUM_AMBIENT_TEMPERATURE, _maxAmbientTempValues);

		_avgInputPowerValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AVG_INPUT_POWER, _avgInputPowerValues);

		_maxInputPowerValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_MAXIMUM_INPUT_POWER, _maxInputPowerValues);

		_minInputPowerValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_MINIMUM_INPUT_POWER, _minInputPowerValues);

		_avgOutputPowerValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AVG_OUTPUT_POWER, _avgOutputPowerValues);

		_ambientTempValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AMBIENT_TEMPERATURE, _ambientTempValues);

		_exhaustTempValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_EXHAUST_TEMPERATURE, _exhaustTempValues);

		_effectiveCPUValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_EFFECTIVE_CPU, _effectiveCPUValues);

		_actualCPUutilizationValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_ACTUAL_CPU_UTILIZATION, _actualCPUutilizationValues);

		_latentCPUutilizationValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_LATENT_CPU_UTILIZATION, _latentCPUutilizationValues);

		_avgInputPowerExtValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AVG_INPUT_POWER_EXT, _avgInputPowerExtValues);

		_ambientTempExtValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AMBIENT_TEMP_EXT, _ambientTempExtValues);

		_humidityValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_HUMIDITY, _humidityValues);

		_humidityExtValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_HUMIDITY_EXT, _humidityExtValues);

		_dewPointValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_DEW_POINT, _dewPointValues);

		_dewPointExtValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_DEW_POINT_EXT, _dewPointExtValues);

		_avgInputPowerACValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AVG_INPUT_POWER_AC, _avgInputPowerACValues);

		_avgInputPowerDCValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AVG_INPUT_POWER_DC, _avgInputPowerDCValues);

		_airFlowValues = Collections.synchronizedMap(new HashMap<IManageableElement, Float>());
		_propValues.put(PROPID_AIRFLOW, _airFlowValues);

		// Resource cache, locked explicitly by getResourceForPropProvider and
		// removeOtherCachedValues around their compound steps.
		_emrMappingValues = Collections.synchronizedMap(new HashMap<Long, EnergyManagedResource>());

		// Construction needs the activator's services to be available. The DB service is fetched
		// once here and never replaced afterwards.
		_aemDB = AemConsoleActivator.getServices().getAemDBService();

		// Built last, with the DB service and this provider, after every map exists.
		_dataRetriever = new LastPolledDataRetriever(_aemDB, this);
	}
	
	/**
	 * Must be called before changes can be reported. Until then, processPollingData still stores
	 * samples and resourceUpdated still evicts cached resources, but nobody is notified.
	 */
	public void setNotifier(IDynamicPropertyNotifier notifier)
	{
		_propNotifier = notifier;
	}

    /**
     * Extend Property to add display name, description and translate them
     */
    protected class AemFloatProp extends Property {
        static final long serialVersionUID = 42L;

        /**
         * Translates the name and description keys for the given locale through AemStringFetcher
         * and marks the property read-only and visible. A UNITS qualifier is added only when a
         * units key is given, and that key is translated too. A null value is allowed; the
         * builders pass null for a missing sample.
         */
        public AemFloatProp(Float value, String id, String name, String desc, String units, Locale locale)
                throws ResourceCollectionException {
            super(id, value, 13);
            setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
            setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
            setReadOnly(1);
            setHidden(false);
            if (units != null) {
                setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));
            }
        }
    }

    /**
     * Extend Property to add display name, description and translate them
     */
    protected class AemIntProp extends Property {
        static final long serialVersionUID = 42L;

        /**
         * Integer counterpart of AemFloatProp with the same translation and units handling. The
         * builders use it for nameplate, rated, cap and allocated powers, and for IO drawer power.
         */
        public AemIntProp(Integer value, String id, String name, String desc, String units, Locale locale)
                throws ResourceCollectionException {
            super(id, value, 7);
            setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
            setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
            setReadOnly(1);
            setHidden(false);
            if (units != null) {
                setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));
            }
        }
    }

    /**
     * Extend Property to add display name, description and translate them
     */
    protected class AemStringProp extends Property {
        static final long serialVersionUID = 42L;

        /**
         * Takes resource-bundle keys for name and description and translates them for the locale.
         * String properties get no units qualifier.
         */
        public AemStringProp(String value, String id, String name, String desc, Locale locale)
                throws ResourceCollectionException {
            super(id, value, 1);
            setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
            setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
            setReadOnly(1);
            setHidden(false);
        }

        /**
         * Takes a name and description that are already translated. The support-level branches use
         * this constructor because their title is formatted with a branding argument before the
         * property is built.
         */
        public AemStringProp(String value, String id, String translatedName, String translatedDesc)
                throws ResourceCollectionException {
            super(id, value, 1);
            setDisplayName(translatedName);
            setDescription(translatedDesc);
            setReadOnly(1);
            setHidden(false);
        }
    }

    /**
     * Returns the null-valued descriptor of a property, which getDynamicProperty uses when no
     * builder produced one. Ids whose units don't depend on the settings are tested first and
     * return before the global settings are read; the rest follow, with units chosen from those
     * settings. An unknown id, or a ResourceCollectionException from a constructor, gives null.
     */
    public Property getSupportedProperty(String propId, Locale locale) {

        try {
            if (propId.equals("AEM_POWER_CAPPING")) {
                return (Property) new AemStringProp(null, "AEM_POWER_CAPPING",
                        "POWER_CAPPING", "POWER_CAPPING_DESC", locale);
            } else if (propId.equals("AEM_POWER_SAVER")) {
                return (Property) new AemStringProp(null, "AEM_POWER_SAVER",
                        "POWER_SAVER", "POWER_SAVER_DESC", locale);
            } else if (propId.equals("AEM_PERFORMANCE_BOOST")) {
                return (Property) new AemStringProp(null, "AEM_PERFORMANCE_BOOST",
                        "PERFORMANCE_BOOST", "PERFORMANCE_BOOST_DESC", locale);
            } else if (propId.equals("AEM_AMPERAGE_CAPACITY")) {
                // Percentage-like ids carry the POWER_CAPPING_PERCENTAGE_ABBREVIATION units key,
                // the same key the builders attach to the values they fill.
                return (Property) new AemFloatProp(null, "AEM_AMPERAGE_CAPACITY",
                        "AMPERAGE_CAPACITY", "AMPERAGE_CAPACITY_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_EFFECTIVE_CPU")) {
                return (Property) new AemFloatProp(null, "AEM_EFFECTIVE_CPU",
                        "EFFECTIVE_CPU", "EFFECTIVE_CPU_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION",
                        locale);
            } else if (propId.equals("AEM_ACTUAL_CPU_UTILIZATION")) {
                return (Property) new AemFloatProp(null, "AEM_ACTUAL_CPU_UTILIZATION",
                        "ACTUAL_CPU_UTILIZATION",  "ACTUAL_CPU_UTILIZATION_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_LATENT_CPU_UTILIZATION")) {
                return (Property) new AemFloatProp(null, "AEM_LATENT_CPU_UTILIZATION",
                        "LATENT_CPU_UTILIZATION", "LATENT_CPU_UTILIZATION_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_HUMIDITY")) {
                // Humidity values are fractions once dataAdded has divided them by 100, which
                // matches the percentage units key given here.
                return (Property) new AemFloatProp(null, "AEM_HUMIDITY", "HUMIDITY",
                        "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                return (Property) new AemFloatProp(null, "AEM_HUMIDITY_EXT",
                        "HUMIDITY_EXT", "HUMIDITY_EXT_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_METERED_DEVICE")) {
                return (Property) new AemStringProp(null, "AEM_METERED_DEVICE",
                        "METERED_DEVICE_TITLE", "METERED_DEVICE_DESC", locale);
            } else if (propId.equals("AEM_METERING_DEVICE")) {
                return (Property) new AemStringProp(null, "AEM_METERING_DEVICE",
                        "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale);
            } else if (propId.equals("AEM_COOLING_DEVICE")) {
                return (Property) new AemStringProp(null, "AEM_COOLING_DEVICE",
                        "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale);
            } else if (propId.equals("AEM_OUTLETS")) {
                // Outlets, like the other string ids here, get no units qualifier.
                return (Property) new AemStringProp(null, "AEM_OUTLETS", "OUTLETS_TITLE",
                        "OUTLETS_DESC", locale);
                // The title needs the product name, so translate the title and description here
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,
                        new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);

                return (Property) new AemStringProp(null, "AEM_SUPPORT_LEVEL",
                        propName, propDesc);

            } else if (propId.equals("AEM_IO_OPERATIONS")) {
                // The IO operations count is described as a float because getStorageDeviceProp
                // converts the Long count to Float. Its units key is AEM_IO_OPS_HR_UNITS.
                return (Property) new AemFloatProp(null, "AEM_IO_OPERATIONS",
                        "AEM_IO_OPS_HR", "AEM_IO_OPS_HR_DESC", "AEM_IO_OPS_HR_UNITS", locale);
            } else if (propId.equals("AEM_REMAINING_POWER_CAPACITY")) {
               // Remaining capacity uses the percentage units key, while total capacity further
               // down uses the power units from the settings.
               return (Property) new AemFloatProp(
             null, "AEM_REMAINING_POWER_CAPACITY",
                       "REMAINING_POWER_CAPACITY_TITLE", "REMAINING_POWER_CAPACITY_DESC",
                       "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
               }

            // Units keys below come from the global settings (BTU_HOUR or WATTS, FAHRENHEIT or
            // CELSIUS), matching getPolledPowerProp and getPolledTempProp. The resource builders
            // instead pick BTUS_VALUE or WATTS_VALUE from each resource's own measurement unit.
            GlobalSettingsAccess gs = _aemDB.getGlobalSettings();
            String powerUnits = (gs.getPowerUnits() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ?
                    "BTU_HOUR" : "WATTS";
            String tempUnits = (gs.getThermalUnits() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ?
                    "FAHRENHEIT" : "CELSIUS";

            if (propId.equals("AEM_NAMEPLATE_POWER")) {
                // Nameplate, cap, rated and allocated powers are described with AemIntProp, like
                // the values their builders produce. Measured values use AemFloatProp.
                return (Property) new AemIntProp(null, "AEM_NAMEPLATE_POWER",
                        "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_POWER_CAP")) {
                return (Property) new AemIntProp(null, "AEM_POWER_CAP",
                        "POWER_CAP", "POWER_CAP_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_INPUT_POWER_CAP")) {
                // The input cap has its own name key but shares POWER_CAP_DESC with the output
                // cap.
                return (Property) new AemIntProp(null, "AEM_INPUT_POWER_CAP",
                        "INPUT_POWER_CAP", "POWER_CAP_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER",
                        "MINIMUM_OUTPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER",
                        "MAXIMUM_OUTPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MINIMUM_AMBIENT_TEMPERATURE")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MINIMUM_AMBIENT_TEMPERATURE",
                        "MINIMUM_AMBIENT_TEMPERATURE", "MINIMUM_AMBIENT_TEMPERATURE_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_MAXIMUM_AMBIENT_TEMPERATURE")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MAXIMUM_AMBIENT_TEMPERATURE",
                        "MAXIMUM_AMBIENT_TEMPERATURE", "MAXIMUM_AMBIENT_TEMPERATURE_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_AVG_INPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER", "AV_INPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_OUTPUT_POWER",
                        "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
                return (Property) new AemFloatProp(null, "AEM_AMBIENT_TEMPERATURE",
                        "AMBIENT_TEMP", "AMBIENT_TEMP_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                return (Property) new AemFloatProp(null, "AEM_EXHAUST_TEMPERATURE",
                        "EXHAUST_TEMP", "EXHAUST_TEMP_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                return (Property) new AemFloatProp(null,
                        "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                        "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC",
                        powerUnits, locale);
            } else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_MAXIMUM_INPUT_POWER",
                        "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_MINIMUM_INPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_MINIMUM_INPUT_POWER",
                        "MINIMUM_INPUT_POWER", "MINIMUM_INPUT_POWER_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                return (Property) new AemFloatProp(null, "AEM_AMBIENT_TEMP_EXT",
                        "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_AVG_INPUT_POWER_AC")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_INPUT_POWER_AC",
                        "AVG_INPUT_POWER_AC", "AVG_INPUT_POWER_AC_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_AVG_INPUT_POWER_DC")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_INPUT_POWER_DC",
                        "AVG_INPUT_POWER_DC", "AVG_INPUT_POWER_DC_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_RATED_POWER")) {
                return (Property) new AemIntProp(null, "AEM_RATED_POWER",
                        "RATED_POWER", "RATED_POWER_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_MAXIMUM_ALLOCATED_POWER")) {
                return (Property) new AemIntProp(null,
                        "AEM_MAXIMUM_ALLOCATED_POWER", "MAXIMUM_ALLOCATED_POWER",
                        "MAXIMUM_ALLOCATED_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MINIMUM_ALLOCATED_POWER")) {
                return (Property) new AemIntProp(null,
                        "AEM_MINIMUM_ALLOCATED_POWER", "MINIMUM_ALLOCATED_POWER",
                        "MINIMUM_ALLOCATED_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_DEW_POINT")) {
                return (Property) new AemFloatProp(null, "AEM_DEW_POINT", "DEW_POINT",
                        "DEW_POINT_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                return (Property) new AemFloatProp(null, "AEM_DEW_POINT_EXT",
                        "DEW_POINT_EXT", "DEW_POINT_EXT_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_TOTAL_POWER_CAPACITY")) {
               return (Property) new AemFloatProp(
             null, "AEM_TOTAL_POWER_CAPACITY",
                       "TOTAL_POWER_CAPACITY_TITLE", "TOTAL_POWER_CAPACITY_DESC",
                       powerUnits, locale);
               } else if (propId.equals("AEM_IO_DRAWER_POWER")) {
               return (Property) new AemFloatProp(
             null, "AEM_IO_DRAWER_POWER",
                       "IO_DRAWER_AGGREGATE_POWER", "IO_DRAWER_AGGREGATE_POWER_DESC",
                       powerUnits, locale);
               } else if (propId.equals("AEM_AIRFLOW")) {
               // Airflow uses the fixed units key CFM, independent of the global settings.
               return (Property) new AemFloatProp(
             null, "AEM_AIRFLOW", "AIRFLOW", "AIR_FLOW_DESC",
                       "CFM", locale);

               }


        } catch (ResourceCollectionException rce) {

        }

        // Reached for an id none of the branches know, or after a constructor failure.
        return null;
    }

    // When no type-specific property is found, the supported property is wrapped instead.
    public DynamicProperty getDynamicProperty(IManageableElement me,
            String propId, Locale locale) {
        // Entry and exit are logged at FINER only. The element name lookup used in the message is
        // skipped when that level is off.
        if (Log.logger.isLoggable(Level.FINER)) {
           Log.logger.logp(Level.FINER, "AemDynamicPropertyProvider",
                 "getDynamicProperty - entry ", propId + " " +
                 ConsoleUtils.getManageableElementName(me.getObjectID()));
        }
        DynamicProperty prop = null;
        // The moid drives every lookup below: the type, the group check and the resource cache all
        // key on it.
        long moid = me.getObjectID();

        // UNKNOWN means the DB doesn't know the moid as a resource; only in that case is the moid
        // checked as a group.
        EnergyManagedResource.ResourceType emrType = _aemDB.getResourceType(moid);

        if (emrType != EnergyManagedResource.ResourceType.UNKNOWN) {
            switch (emrType) {
            case BLADE_CENTER:
                prop = getBladeCenterProp(moid, me, propId, locale);
                break;
            case BLADE_CENTER_POWER_DOMAIN:
                prop = getBladeCenterPowerDomainProp(moid, me, propId, locale);
                break;
            case BLADE_SERVER:
                // Elements reached directly as blade servers or modules pass isSlot false. Slots
                // go through getBladeSlotProp, which passes true.
                prop = getBladeServerProp(moid, me, propId, locale, false);
                break;
            case BLADE_MODULE:
                prop = getBladeModuleProp(moid, me, propId, locale, false);
                break;
            case BLADE_CENTER_SLOT:
                prop = getBladeSlotProp(moid, me, propId, locale);
                break;
            case IPDU:
                prop = getPowerUnitProp(moid, me, propId, locale);
                break;
            case IPDU_OUTLET_GROUP:
                prop = getPowerUnitOutletGroupProp(moid, me, propId, locale);
                break;
            case METERED_DEVICE:
                prop = getMeteredDeviceProp(moid, me, propId, locale);
                break;
            case RACK:
                prop = getRackProp(moid, me, propId, locale);
                break;
            case RACK_SERVER:
                prop = getServerProp(moid, me, propId, locale);
                break;
            case SYSTEM_Z:
                prop = getSystemZProp(moid, me, propId, locale);
                break;
            case COOLING_UNIT:
                // Cooling units, sensors and UPS units use builders named PropTable, with the same
                // contract as the others: a property, or null for an id they don't handle.
                prop = getCracPropTable(moid, me, propId, locale);
                break;
            case SENSOR:
                prop = getSensorPropTable(moid, me, propId, locale);
                break;
            case UPS:
                prop = getUPSPropTable(moid, me, propId, locale);
                break;
            case METERING_UNIT:
                prop = getMeteringUnitProp(moid, me, propId, locale);
                break;
            case STORAGE_DEVICE:
                prop = getStorageDeviceProp(moid, me, propId, locale);
                break;
            case SWITCH_DEVICE:
                prop = getSwitchDeviceProp(moid, me, propId, locale);
                break;
            case PROCESSOR_POOL:
                prop = getProcessorPoolProp(moid, me, propId, locale);
                break;
               case VIRTUAL_SERVER:
                prop = getVirtualServerProp(moid, me, propId, locale);
                break;
               case ZHYBRID:
                prop = getZHybridProp(moid, me, propId, locale);
                break;
               case EXPANSION:
                prop = getExpansionProp(moid, me, propId, locale);
                break;   
            // Types without a case leave prop null and reach the fallback below.
            default:
                break;
            }
        } else if (_aemDB.isGroup(moid)){
            // Groups only have AC and DC average input power; any other id for a group falls back.
            prop = getGroupProp(moid, me, propId, locale);
        }

        if (prop == null) {
            // Any id a builder doesn't handle, or one whose builder failed, becomes the
            // null-valued descriptor wrapped with state 1, the state the builders pair with a
            // missing value. getSupportedProperty itself returns null for an id it doesn't know.
            Property aemProp = getSupportedProperty(propId, locale);
            prop = new DynamicProperty(me, aemProp, 1);
        }

        if (Log.logger.isLoggable(Level.FINER)) {
           Log.logger.logp(Level.FINER, "AemDynamicPropertyProvider",
                 "getDynamicProperty  - exit ", propId);
        }

        return prop;
    }

    //======================================================================
    //     Group Properties
    //======================================================================

    public DynamicProperty getGroupProp(long moid, IManageableElement me,
            String propId, Locale locale) {
        // Groups show only the AC and DC average input powers, whose maps groupDataAdded fills.
        // Every other id returns null, and getDynamicProperty falls back.
        DynamicProperty prop = null;

        if (propId.equals("AEM_AVG_INPUT_POWER_AC")) {
            prop = getPolledPowerProp(me, _avgInputPowerACValues, locale,
                    "AEM_AVG_INPUT_POWER_AC", "AVG_INPUT_POWER_AC",
                    "AVG_INPUT_POWER_AC_DESC");
        } else if (propId.equals("AEM_AVG_INPUT_POWER_DC")) {
            prop = getPolledPowerProp(me, _avgInputPowerDCValues, locale,
                    "AEM_AVG_INPUT_POWER_DC", "AVG_INPUT_POWER_DC",
                    "AVG_INPUT_POWER_DC_DESC");
        }
        return prop;
    }
 // End of inner class

	/**
	 * Builds the dynamic property with the given id for a blade center.
	 * 
	 * @return DynamicProperty object, or null if the id is not handled or the
	 *         property could not be created
	 */
	public DynamicProperty getBladeCenterProp(long moid,
			IManageableElement me, String propId, Locale locale) {
		// propState stays 0 unless a value turns out to be missing; in that case it is passed
		// along with the null value.
		DynamicProperty prop = null;
		int propState = 0;

		// Loaded straight from the DB, bypassing the resource cache, only to read isInAccipiter. A
		// null resource counts as false.
		EnergyManagedResource bs = _aemDB.getBaseResource(moid, EnergyManagedResource.ResourceType.BLADE_CENTER, false);
		boolean isAccipiterPowerManaged = bs != null ? bs.isInAccipiter(): false;
		try {
			// Polled ids need no resource. They wrap the element's latest sample from the matching
			// map, with state 1 until a sample has arrived.
			if (propId.equals("AEM_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
						"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER",
						"AV_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale,
						"AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER",
						"AV_OUTPUT_POWER_DESC");
			} else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
				// Create a new property
				prop = getPolledTempProp(me, _ambientTempValues, locale,
						"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP",
						"AMBIENT_TEMP_DESC");
			} else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
				// Create a new property
				prop = getPolledTempProp(me, _exhaustTempValues, locale,
						"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP",
						"EXHAUST_TEMP_DESC");
			} else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
						"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
						"AVERAGE_EXTERNAL_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
				// Create a new property
				prop = getPolledTempProp(me, _ambientTempExtValues, locale,
						"AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP",
						"EXTERNAL_TEMP_DESC");
			} else if (propId.equals("AEM_HUMIDITY_EXT")) {
				// Create a new property
				prop = getPolledFloatProp(me, _humidityExtValues, locale,
						"AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC",
						"POWER_CAPPING_PERCENTAGE_ABBREVIATION");
			} else if (propId.equals("AEM_DEW_POINT_EXT")) {
				// Create a new property
				prop = getPolledTempProp(me, _dewPointExtValues, locale,
						"AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
			} else if (propId.equals("AEM_AIRFLOW")) {
				// Create a new property
				prop = getPolledFloatProp(me, _airFlowValues, locale,
						"AEM_AIRFLOW", "AIRFLOW", "AIR_FLOW_DESC", "CFM"); //$NON-NLS-1$
			} else if (propId.equals("AEM_NAMEPLATE_POWER")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER, true);
				// Units come from this blade center's own measurement unit, not from the global
				// settings, and use the _VALUE keys.
				String powerUnits = bc.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
						: "WATTS_VALUE";
				Integer inputLabelPower = bc.getLabelPowerIn();
				// getLabelPowerIn returns -1 for no value, and the property then carries null with
				// state 1. A value such as 350 is shown as is, with state 0.
				if (inputLabelPower.intValue() == -1) {
					propState = 1;
					inputLabelPower = null;
				}
				prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
						"AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER",
						"NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
			} else if (propId.equals("AEM_METERING_DEVICE")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				// The metering string is built from the resource and the DB by
				// AemPropertyComponent. The lookup above passes no globalSettings flag, which
				// makes no difference on a cache hit.
				String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(bc, _aemDB, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						meteringDevices, "AEM_METERING_DEVICE",
						"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);
			} else if (propId.equals("AEM_COOLING_DEVICE")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				// The cooling references are moids; mapMoidListToString turns the list into one
				// display string for the locale.
				List<Long> coolingDeviceList = bc.getCoolingReferences();
				String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE",
						"COOLING_DEVICE_DESC", locale), 0);
			} else if (propId.equals("AEM_SUPPORT_LEVEL")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				// The capabilities are mapped to a string key, which is translated below. The
				// title is formatted with the branded short-name argument, so the constructor for
				// already translated strings is used.
				String supportLevel = AemPropertyComponent.getSupportLevel(bc.getResourceCapabilities());
				String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
				String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);
				// The support-level key is translated with the two-argument getString, while name
				// and description were translated just above.
				prop = new DynamicProperty(me, new AemStringProp(
						AemStringFetcher.getString(supportLevel,locale), "AEM_SUPPORT_LEVEL",
						propName, propDesc), 0);
			} else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _maxInputPowerValues, locale,
						"AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER",
						"MAXIMUM_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
				// Create a new property
				if (isAccipiterPowerManaged) {
					// Only blade centers for which isInAccipiter was true get this value.
					// Otherwise prop stays null and getDynamicProperty falls back to the empty
					// descriptor.
					prop = getPolledPowerProp(me, _maxOutputPowerValues, locale,
							"AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER",
							"MAXIMUM_OUTPUT_POWER_DESC");
				}
			} else if (propId.equals("AEM_POWER_CAPPING")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				// Capabilities and cap settings both come from the cached blade center, so they
				// reflect the same load unless the cache entry expires between calls.
				ServerCapabilities serverCaps = bc.getResourceCapabilities();
				PowerCapSettings pCapSettings = bc.getPowerCapSettings();
				boolean canViewCap = serverCaps.canUserViewPowerCap();
				boolean capEnabled = pCapSettings.isEnabled();
				// The capping text depends on whether the user may view caps and whether capping
				// is enabled; the state is always 0.
				String powerCappingStr = AemPropertyComponent.mapCapabilityToString(canViewCap, capEnabled, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						powerCappingStr, "AEM_POWER_CAPPING", "POWER_CAPPING",
						"POWER_CAPPING_DESC", locale), 0);
			} else if (propId.equals("AEM_POWER_CAP")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				String powerUnits = bc.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
						: "WATTS_VALUE";
				ServerCapabilities serverCaps = bc.getResourceCapabilities();
				PowerCapSettings pCapSettings = bc.getPowerCapSettings();
				Integer powerCap = pCapSettings.getPCap();

				// The cap is kept only when the user may view caps and the cap is of DC type;
				// otherwise, and for a cap of -1, the property carries null with state 1. A
				// viewable DC cap of 400 shows 400, while a viewable AC cap of 400 shows nothing
				// here.
				if ((serverCaps.canUserViewPowerCap())
						&& (pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA)) {
					if (powerCap.intValue() == -1) {
						propState = 1;
						powerCap = null;
					}
				} else {
					propState = 1;
					powerCap = null;
				}
				prop = new DynamicProperty(me, new AemIntProp(powerCap,
						"AEM_POWER_CAP", "POWER_CAP", "POWER_CAP_DESC", powerUnits,
						locale), propState);
			} else if (propId.equals("AEM_POWER_SAVER")) {
				// Read the resource for processing on-the-go
				BladeCenter bc = (BladeCenter) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
				ServerCapabilities serverCaps = bc.getResourceCapabilities();
				PowerSaverSettings pSaverSettings = bc.getPowerSaverSettings();
				boolean canPowerSaveDynamic = serverCaps
						.isPowerSavingsCapable();
				boolean dynamicPowerSaverEnabled = pSaverSettings
						.isDynamicPowerSaverEnabled();
				boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
				boolean staticPowerSaverEnabled = pSaverSettings
						.isStaticPowerSaverEnabled();
				boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
				boolean inheritPowerSaverEnabled = pSaverSettings
						.isSettingInherited();
				boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
				// Seven flags go to mapPowerSaverToString in a fixed positional order: three
				// capabilities, then four settings. Swapping two booleans still compiles but
				// changes the text.
				String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit, dynamicPowerSaverEnabled, 
						staticPowerSaverEnabled, inheritPowerSaverEnabled, derivedPowerSaverEnabled, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						powerSaverStr, "AEM_POWER_SAVER", "POWER_SAVER",
						"POWER_SAVER_DESC", locale), 0);
			}
		} catch (ResourceCollectionException rce) {
			// The property could not be created; null is returned
		} 
		
		return prop;
	}

	/**
	 * Builds the dynamic property with the given id for a blade center power
	 * domain.
	 * 
	 * @return DynamicProperty object, or null if the id is not handled or the
	 *         property could not be created
	 */
	public DynamicProperty getBladeCenterPowerDomainProp(
			long moid, IManageableElement me, String propId,
			Locale locale) {
		// The power domain answers power ids from the polled maps, and nameplate and metering from
		// its cached resource.
		DynamicProperty prop = null;
		int propState = 0;

		try {
			// This test is a separate if, not part of the chain that follows. For
			// AEM_AVG_INPUT_POWER none of the later tests match, so the value set here is kept.
			if (propId.equals("AEM_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
						"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER",
						"AV_INPUT_POWER_DESC");
			}
			// The chain for the remaining ids starts here; an id matching none of them leaves prop
			// unchanged.
			if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _maxInputPowerValues, locale,
						"AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER",
						"MAXIMUM_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale,
						"AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER",
						"AV_OUTPUT_POWER_DESC");
			} else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _maxOutputPowerValues, locale,
						"AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER",
						"MAXIMUM_OUTPUT_POWER_DESC");
			} else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
				// Create a new property
				prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
						"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
						"AVERAGE_EXTERNAL_INPUT_POWER_DESC");
			} else if (propId.equals("AEM_NAMEPLATE_POWER")) {
				// Read the resource for processing on-the-go
				BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN, true);
				String powerUnits = bcpd.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
						: "WATTS_VALUE";
				// -1 becomes a null value with state 1, as for blade centers; other values are
				// shown with state 0.
				Integer inputLabelPower = bcpd.getLabelPowerIn();
				if (inputLabelPower.intValue() == -1) {
					propState = 1;
					inputLabelPower = null;
				}
				prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
						"AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER",
						"NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
			} else if (propId.equals("AEM_METERING_DEVICE")) {
				// Read the resource for processing on-the-go
				BladeCenterPowerDomain bcpd = (BladeCenterPowerDomain) getResourceForPropProvider(
						moid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN);
				String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(bcpd, _aemDB, locale);
				prop = new DynamicProperty(me, new AemStringProp(
						meteringDevices, "AEM_METERING_DEVICE",
						"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);
			} 
		} catch (ResourceCollectionException rce) {
			// The property could not be created; null is returned
		}
	
		return prop;
	}

    /**
     * Serves both blade servers and server slots. isSlot picks the resource type used for the
     * cache lookup and the class each ternary casts to.
     */
    public DynamicProperty getBladeServerProp(long moid, IManageableElement me,
            String propId, Locale locale, boolean isSlot) {

        DynamicProperty prop = null;
        int propState = 0;
        // The type passed to the cache must match what is cached for the moid, since the cache
        // keys on the moid alone.
        EnergyManagedResource.ResourceType resType = (isSlot ? EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT
                : EnergyManagedResource.ResourceType.BLADE_SERVER);
        boolean isAccipiterPowerManaged = false;
        // Only real blade servers are checked for isInAccipiter. For slots the flag stays false,
        // so slot ambient and exhaust temperatures fall back to the empty descriptor.
        if (!isSlot) {
            EnergyManagedResource bs = _aemDB.getBaseResource(moid, EnergyManagedResource.ResourceType.BLADE_SERVER, false);
            isAccipiterPowerManaged = (bs != null ? bs.isInAccipiter() : false);
        }

        try {
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            } else
                if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                    prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER",
                            "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");
                } else
                    if (propId.equals("AEM_MINIMUM_INPUT_POWER")) {
                        prop = getPolledPowerProp(me, _minInputPowerValues, locale, "AEM_MINIMUM_INPUT_POWER",
                                "MINIMUM_INPUT_POWER", "MINIMUM_INPUT_POWER_DESC");
                    } else
                        if (propId.equals("AEM_NAMEPLATE_POWER")) {
                            // The cached resource is used through LabelPowerInI, so the cast
                            // succeeds only if the resource cached for this moid implements that
                            // interface.
                            EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                            String powerUnits = (emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
                                    : "WATTS_VALUE");
                            LabelPowerInI lpi = (LabelPowerInI) emr;
                            Integer inputLabelPower = lpi.getLabelPowerIn();
                            // -1 means no label power is known
                            if (inputLabelPower.intValue() == -1) {
                                propState = 1;
                                inputLabelPower = null;
                            }
                            prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, "AEM_NAMEPLATE_POWER",
                                    "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale),
                                    propState);
                        } else
                            if ((isAccipiterPowerManaged) && (propId.equals("AEM_AMBIENT_TEMPERATURE"))) {
                                // Ambient and exhaust temperatures depend on
                                // isAccipiterPowerManaged; the external temperature and humidity
                                // below don't.
                                prop = getPolledTempProp(me, _ambientTempValues, locale,
                                        "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP",
                                        "AMBIENT_TEMP_DESC");
                            } else
                                if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                                    prop = getPolledTempProp(me, _ambientTempExtValues, locale,
                                            "AEM_AMBIENT_TEMP_EXT",
                                            "EXTERNAL_TEMP",
                                            "EXTERNAL_TEMP_DESC");
                                } else
                                    if ((isAccipiterPowerManaged) && (propId.equals("AEM_EXHAUST_TEMPERATURE"))) {
                                        prop = getPolledTempProp(me, _exhaustTempValues, locale,
                                                "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP",
                                                "EXHAUST_TEMP_DESC");
                                    } else
                                        if (propId.equals("AEM_HUMIDITY_EXT")) {
                                            prop = getPolledFloatProp(me, _humidityExtValues, locale,
                                                    "AEM_HUMIDITY_EXT",
                                                    "HUMIDITY_EXT",
                                                    "HUMIDITY_EXT_DESC",
                                                    "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
                                        } else
                                            if (propId.equals("AEM_DEW_POINT_EXT")) {
                                                prop = getPolledTempProp(me, _dewPointExtValues, locale,
                                                        "AEM_DEW_POINT_EXT",
                                                        "DEW_POINT_EXT",
                                                        "DEW_POINT_EXT_DESC");
                                            } else
                                                if (propId.equals("AEM_EFFECTIVE_CPU")) {
                                                    prop = getPolledFloatProp(me, _effectiveCPUValues, locale,
                                                            "AEM_EFFECTIVE_CPU",
                                                            "EFFECTIVE_CPU",
                                                            "EFFECTIVE_CPU_DESC",
                                                            "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
                                                } else
                                                    if (propId.equals("AEM_POWER_CAPPING")) {
                                                        EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                        // The ternary casts to BladeCenterSlot or
                                                        // BladeServer according to isSlot. The cast must
                                                        // agree with the type the cache holds for the moid,
                                                        // or it throws.
                                                        ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                : ((BladeServer) emr).getResourceCapabilities()));
                                                        PowerCapSettings pCapSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerCapSettings()
                                                                : ((BladeServer) emr).getPowerCapSettings()));

                                                        boolean canViewCap = serverCaps.canUserViewPowerCap();
                                                        boolean capEnabled = pCapSettings.isEnabled();
                                                        // The capping text comes from the view permission
                                                        // and the enabled flag, always with state 0.
                                                        String powerCappingStr = AemPropertyComponent.mapCapabilityToString(
                                                                canViewCap, capEnabled, locale);
                                                        prop = new DynamicProperty(me, new AemStringProp(powerCappingStr,
                                                                "AEM_POWER_CAPPING",
                                                                "POWER_CAPPING",
                                                                "POWER_CAPPING_DESC", locale),
                                                                0);
                                                    } else
                                                        if (propId.equals("AEM_POWER_CAP")) {
                                                            EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                            String powerUnits = (emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
                                                                    : "WATTS_VALUE");
                                                            ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                    : ((BladeServer) emr).getResourceCapabilities()));
                                                            PowerCapSettings pCapSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerCapSettings()
                                                                    : ((BladeServer) emr).getPowerCapSettings()));
                                                            // The cap value is read before the checks and
                                                            // replaced by null when they fail.
                                                            Integer powerCap = pCapSettings.getPCap();
                                                            // This cap is shown only when the user may view caps
                                                            // and the cap is of DC power type. An AC cap is
                                                            // reported under AEM_INPUT_POWER_CAP instead, so at
                                                            // most one of the two properties carries a value for
                                                            // a given setting.
                                                            if ((serverCaps.canUserViewPowerCap())
                                                                    && (pCapSettings.getPowerCapType()) == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA) {
                                                                if (powerCap.intValue() == -1) {
                                                                    propState = 1;
                                                                    powerCap = null;
                                                                }
                                                            } else {
                                                                propState = 1;
                                                                powerCap = null;
                                                            }
                                                            prop = new DynamicProperty(me, new AemIntProp(powerCap,
                                                                    "AEM_POWER_CAP",
                                                                    "POWER_CAP",
                                                                    "POWER_CAP_DESC", powerUnits, locale),
                                                                    propState);
                                                        } else
                                                            if (propId.equals("AEM_INPUT_POWER_CAP")) {
                                                                EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                String powerUnits = (emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
                                                                        : "WATTS_VALUE");
                                                                ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                        : ((BladeServer) emr).getResourceCapabilities()));
                                                                PowerCapSettings pCapSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerCapSettings()
                                                                        : ((BladeServer) emr).getPowerCapSettings()));
                                                                Integer powerCap = pCapSettings.getPCap();
                                                                // This is the AC counterpart of AEM_POWER_CAP. Both
                                                                // use the same POWER_CAP display name and
                                                                // description, and only the property key tells them
                                                                // apart.
                                                                if ((serverCaps.canUserViewPowerCap())
                                                                        && (pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA)) {
                                                                    if (powerCap.intValue() == -1) {
                                                                        propState = 1;
                                                                        powerCap = null;
                                                                    }
                                                                } else {
                                                                    propState = 1;
                                                                    powerCap = null;
                                                                }
                                                                prop = new DynamicProperty(me, new AemIntProp(powerCap,
                                                                        "AEM_INPUT_POWER_CAP",
                                                                        "POWER_CAP",
                                                                        "POWER_CAP_DESC", powerUnits, locale),
                                                                        propState);
                                                            } else
                                                                if (propId.equals("AEM_POWER_SAVER")) {
                                                                    EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                    ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                            : ((BladeServer) emr).getResourceCapabilities()));
                                                                    PowerSaverSettings pSaverSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerSaverSettings()
                                                                            : ((BladeServer) emr).getPowerSaverSettings()));

                                                                    boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
                                                                    boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
                                                                    boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
                                                                    boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
                                                                    boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
                                                                    boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
                                                                    boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();

                                                                    // Same seven-flag mapping as for blade centers, with
                                                                    // the flags taken from the slot or the server chosen
                                                                    // by isSlot.
                                                                    String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(
                                                                            canPowerSaveDynamic, canPowerSaveStatic,
                                                                            canPowerSaveInherit, dynamicPowerSaverEnabled,
                                                                            staticPowerSaverEnabled, inheritPowerSaverEnabled,
                                                                            derivedPowerSaverEnabled, locale);
                                                                    prop = new DynamicProperty(me, new AemStringProp(powerSaverStr,
                                                                            "AEM_POWER_SAVER",
                                                                            "POWER_SAVER",
                                                                            "POWER_SAVER_DESC", locale),
                                                                            0);
                                                                } else
                                                                    if (propId.equals("AEM_PERFORMANCE_BOOST")) {
                                                                        EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                        ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                                : ((BladeServer) emr).getResourceCapabilities()));
                                                                        PowerSaverSettings pSaverSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerSaverSettings()
                                                                                : ((BladeServer) emr).getPowerSaverSettings()));

                                                                        // The text starts as null. It stays null with state
                                                                        // 1 when the resource isn't power-savings capable;
                                                                        // otherwise it comes from the boost capability and
                                                                        // the enabled flag, with state 0.
                                                                        String perfBoostStr = null;
                                                                        if (serverCaps.isPowerSavingsCapable()) {
                                                                            boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                                                                            boolean perfBoostEnabled = pSaverSettings.isPerformanceBoostEnabled();
                                                                            perfBoostStr = AemPropertyComponent.mapCapabilityToString(
                                                                                    canPerfBoost, perfBoostEnabled, locale);
                                                                        } else {
                                                                            propState = 1;
                                                                        }
                                                                        prop = new DynamicProperty(me, new AemStringProp(perfBoostStr,
                                                                                "AEM_PERFORMANCE_BOOST",
                                                                                "PERFORMANCE_BOOST",
                                                                                "PERFORMANCE_BOOST_DESC", locale),
                                                                                propState);
                                                                    } else
                                                                        if (propId.equals("AEM_COOLING_DEVICE")) {
                                                                            EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                            // Cooling references come from the common resource
                                                                            // type, so no slot-or-server cast is needed here.
                                                                            List<Long> coolingDeviceList = emr.getCoolingReferences();
                                                                            String coolingDevices = AemPropertyComponent.mapMoidListToString(
                                                                                    coolingDeviceList, locale);
                                                                            prop = new DynamicProperty(me, new AemStringProp(coolingDevices,
                                                                                    "AEM_COOLING_DEVICE",
                                                                                    "COOLING_DEVICE_TITLE",
                                                                                    "COOLING_DEVICE_DESC", locale),
                                                                                    0);
                                                                        } else
                                                                            if (propId.equals("AEM_METERING_DEVICE")) {
                                                                                // This lookup uses the two-argument form
                                                                                // (globalSettings false), unlike the others in this
                                                                                // method. On a cache hit the flag is ignored, so
                                                                                // whichever call loads the moid first decides the
                                                                                // flag used.
                                                                                EnergyManagedResource emr = getResourceForPropProvider(moid,
                                                                                        resType);
                                                                                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(
                                                                                        emr, _aemDB, locale);
                                                                                prop = new DynamicProperty(me,
                                                                                        new AemStringProp(meteringDevices,
                                                                                                "AEM_METERING_DEVICE",
                                                                                                "METERING_DEVICE_TITLE",
                                                                                                "METERING_DEVICE_DESC", locale),
                                                                                        0);
                                                                            }
        } catch(ResourceCollectionException rce) {
        }
        return prop;
    }

	/**
	 * Construct the Blade Module resource properties
	 * 
	 * @param moid		The moid of the blade module
	 * @param me		The IManageableElement object
	 * @param propId	The Id of the requested property
	 * @param locale	The client's locale
	 * @param isSlot    If the moid is of a BLADE_SLOT as opposed to a BLADE_MODULE, this is true
	 * @return			The dynamic property
	 */
	public DynamicProperty getBladeModuleProp(long moid, IManageableElement me, String propId, Locale locale, boolean isSlot)
	{
		DynamicProperty prop = null;
		int propState = 0;
		EnergyManagedResource emr;
		
		// isSlot selects BLADE_CENTER_SLOT or BLADE_MODULE for the cache lookup and for the cast
		// that reads the slot type.
		EnergyManagedResource.ResourceType resType = isSlot ? EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT : EnergyManagedResource.ResourceType.BLADE_MODULE;

		// Fetched before the try and before propId is examined, so every call goes through the
		// cache, even for an id this method doesn't handle.
		emr = getResourceForPropProvider(moid, resType, true);
		 
		// Find the slot type
		BladeCenterSlot.SlotType slotType = isSlot ? ((BladeCenterSlot) emr).getSlotType() : ((BladeModule) emr).getSlotType();

		try 
		{
			// Power-module slots get rated power and output power values. All other slot types get
			// nameplate and allocated power and device references. Ids outside the chosen branch
			// return null.
			switch(slotType)
			{
				case SLOT_TYPE_POWER_MODULE:
					if (propId.equals("AEM_RATED_POWER"))
					{
						LabelPowerInI lpi =  (LabelPowerInI) emr;
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
										? "BTUS_VALUE"
										: "WATTS_VALUE";

						// Rated power comes from getLabelPowerIn, the getter other resources use
						// for nameplate power. -1 becomes null with state 1; for example, 2900
						// shows as 2900 with state 0.
						Integer ratedPower = lpi.getLabelPowerIn();
						if(ratedPower == -1)
						{
							propState = 1;
							ratedPower = null;
						}
						
						prop = new DynamicProperty(me, new AemIntProp(ratedPower, "AEM_RATED_POWER", "RATED_POWER", "RATED_POWER_DESC", powerUnits, locale), propState);						
					} 							
					else if (propId.equals("AEM_MAXIMUM_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_AVG_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_AVG_OUTPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_AMBIENT_TEMP_EXT"))
					{
						prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");						
					}
					else if (propId.equals("AEM_HUMIDITY_EXT"))
					{
						prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", 
								"HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");					
					}
					else if (propId.equals("AEM_DEW_POINT_EXT"))
					{
						prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
					}

					break;
				default:
					if (propId.equals("AEM_AVG_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_MAXIMUM_INPUT_POWER"))
					{
						prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");						
					}
					else if (propId.equals("AEM_NAMEPLATE_POWER")) 
					{
						LabelPowerInI lpi =  (LabelPowerInI) emr;
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
										  ? "BTUS_VALUE"
										  : "WATTS_VALUE";
						
						Integer inputLabelPower = lpi.getLabelPowerIn();
						if(inputLabelPower == -1)
						{
							propState = 1;
							inputLabelPower = null;
						}
																	
						prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
					}
					else if (propId.equals("AEM_MINIMUM_ALLOCATED_POWER"))
					{
						// The -1 start value is always overwritten by the getter. The cast to
						// AllocatedPowerI must hold for the cached resource.
						Integer minAllocatedPower = -1;
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
											? "BTUS_VALUE"
											: "WATTS_VALUE";
						
						minAllocatedPower = ((AllocatedPowerI)emr).getMinimumAllocatedPower();
						if(minAllocatedPower == -1)
						{
							propState = 1;
							minAllocatedPower = null;
						}
						
						prop = new DynamicProperty(me, new AemIntProp(minAllocatedPower, "AEM_MINIMUM_ALLOCATED_POWER", "MINIMUM_ALLOCATED_POWER", "MINIMUM_ALLOCATED_POWER_DESC", powerUnits, locale), propState);	
					}
					else if (propId.equals("AEM_MAXIMUM_ALLOCATED_POWER")) 
					{
						Integer maxAllocatedPower = -1;
						String powerUnits = (emr.getPowerMeasurementUnit()==GlobalSettingsAccess.PowerUnitType.BTUHOUR)
										  ? "BTUS_VALUE"
									      : "WATTS_VALUE";
						
						// The maximum gets the same handling: -1 from the getter becomes a null
						// value with state 1.
						maxAllocatedPower = ((AllocatedPowerI)emr).getMaximumAllocatedPower();
						if(maxAllocatedPower == -1)
						{
							propState = 1;
							maxAllocatedPower = null;
						}
						
						prop = new DynamicProperty(me, new AemIntProp(maxAllocatedPower, "AEM_MAXIMUM_ALLOCATED_POWER", "MAXIMUM_ALLOCATED_POWER", "MAXIMUM_ALLOCATED_POWER_DESC", powerUnits, locale), propState);
					}
					else if (propId.equals("AEM_AMBIENT_TEMP_EXT"))
					{
						prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
					}
					else if (propId.equals("AEM_HUMIDITY_EXT"))
					{
						prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", 
								"HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
					}
					else if (propId.equals("AEM_DEW_POINT_EXT"))
					{
		                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
					}
					else if (propId.equals("AEM_METERING_DEVICE")) 
					{						
						// Find the string of metering devices to power this slot
						String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(emr, _aemDB, locale);
						
						// Build a property with this information
						prop = new DynamicProperty(me, new AemStringProp(meteringDevices, "AEM_METERING_DEVICE", "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);	
					}
					else if (propId.equals("AEM_COOLING_DEVICE")) 
					{	
						// Cooling references come from the common resource type, whether the
						// resource is a slot or a module.
						List<Long> coolingDeviceList = emr.getCoolingReferences();
						String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);					
						prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);
					}
					break;
			}
		}
		catch (ResourceCollectionException rce)
		{ 
		}
		
		return prop;
	}
	
	/**
	 * Construct the Blade Server Slot resource properties
	 * 
	 * @param  moid     The moid of the blade slot
	 * @param  me       The IManageableElement object
	 * @param  propId   The Id of the requested property
	 * @param  locale   The client's locale
	 * @return          The dynamic property
	 */
	public DynamicProperty getBladeSlotProp(long moid, IManageableElement me, String propId, Locale locale) 
	{
	    // The DB decides whether this slot holds a blade server, and any other slot is handled as
	    // a module slot. Both paths pass isSlot true, so the slot resource is what gets loaded.
	    if(_aemDB.isBladeServerSlotType(moid))
			return getBladeServerProp(moid, me, propId, locale, true);
	    
		return getBladeModuleProp(moid, me, propId, locale, true);
	}


	/**
	 * Construct the PDU resource properties
	 * 
	 * @param moid		The moid of the PDU
	 * @param me		The IManageableElement object
	 * @param propId	The Id of the requested property
	 * @param locale	The client's locale
	 * @return			The dynamic property
	 */
	public DynamicProperty getPowerUnitProp(long moid, IManageableElement me, String propId, Locale locale) 
	{
		// A PDU's power and temperature values come from the polled maps. Exhaust temperature,
		// humidity and amperage capacity also depend on the PDU resource itself.
		DynamicProperty prop = null;
	
		try
		{
			if (propId.equals("AEM_AVG_INPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_AVG_OUTPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER"))
			{	
				 prop = getPolledPowerProp(me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_AMBIENT_TEMPERATURE"))
			{	
				prop = getPolledTempProp(me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");												
			}
			else if (propId.equals("AEM_MINIMUM_AMBIENT_TEMPERATURE"))
			{	
				prop = getPolledTempProp(me, _minAmbientTempValues, locale, "AEM_MINIMUM_AMBIENT_TEMPERATURE", "MINIMUM_AMBIENT_TEMPERATURE", "MINIMUM_AMBIENT_TEMPERATURE_DESC");												
			}
			else if (propId.equals("AEM_MAXIMUM_AMBIENT_TEMPERATURE"))
			{	
				prop = getPolledTempProp(me, _maxAmbientTempValues, locale, "AEM_MAXIMUM_AMBIENT_TEMPERATURE", "MAXIMUM_AMBIENT_TEMPERATURE", "MAXIMUM_AMBIENT_TEMPERATURE_DESC");												
			}
			else if (propId.equals("AEM_EXHAUST_TEMPERATURE"))
			{	
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				
				// Exhaust temperature, humidity and amperage capacity are given only when the
				// ConsoleUtils check accepts the PDU. Otherwise prop stays null and the fallback
				// descriptor is shown, even though the PDU has been loaded.
				if(ConsoleUtils.isPowerXpertResource(pdu))
					prop = getPolledTempProp(me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");														
			}
			else if (propId.equals("AEM_HUMIDITY"))
			{	
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				
				if(ConsoleUtils.isPowerXpertResource(pdu))
					prop = getPolledFloatProp(me, _humidityValues, locale, "AEM_HUMIDITY", 
							"HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
			}
			else if (propId.equals("AEM_AMPERAGE_CAPACITY"))  
			{	
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				
				if(ConsoleUtils.isPowerXpertResource(pdu))
				{
					// The declared types of getAmperageUsed and getAmperageCapacity pick the int
					// or float overload of getCapacityUsedProp; both overloads compute the same
					// ratio.
					prop = getCapacityUsedProp(me, pdu.getAmperageUsed(), pdu.getAmperageCapacity(), locale);
				}
			}
			else if (propId.equals("AEM_METERED_DEVICE")) 
			{					
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
								
				// A PDU's resource references are rendered as one string of the devices listed
				// under the metered-device property.
				List<Long> meteredDeviceList = pdu.getResourceReferences();			
				String meteredDevices = AemPropertyComponent.mapMoidListToString(meteredDeviceList, locale);					
				prop = new DynamicProperty(me, new AemStringProp(meteredDevices, "AEM_METERED_DEVICE", "METERED_DEVICE_TITLE", "METERED_DEVICE_DESC", locale), 0);								
			}
			else if (propId.equals("AEM_COOLING_DEVICE")) 
			{	
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU, true);
				List<Long> coolingDeviceList = pdu.getCoolingReferences();
				String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);					
				prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);					
			}
			else if (propId.equals("AEM_SUPPORT_LEVEL")) 
			{	
				// Two-argument lookup (globalSettings false). A cached entry from an earlier
				// three-argument call is reused regardless.
				IPDU pdu =  (IPDU) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU);
				String supportLevel = AemPropertyComponent.getSupportLevel(pdu.getResourceCapabilities());	
			
 				String propName =  AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, 
						new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});					   
			   
				String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]); 
				   
			   // The support-level key is translated here, while title and description were
			   // translated above.
			   prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]), "AEM_SUPPORT_LEVEL",
						   propName, propDesc), 0); 
			}
			
		}
		catch(Exception rce)
		{ 
		}
		
		// The catch here takes every Exception, not only ResourceCollectionException, so a failed
		// cast or lookup also yields null.
		return prop;
	}
	

	/**
	 * Construct the metering unit resources properties
	 * 
	 * @param moid		The moid of the metering unit
	 * @param me		The IManageableElement object
	 * @param propId	The Id of the requested property
	 * @param locale	The client's locale
	 * @return			The dynamic property
	 */
	public DynamicProperty getMeteringUnitProp(long moid, IManageableElement me, String propId, Locale locale) 
	{
		// The metering unit is fetched before the try for every id, although only the cooling and
		// support-level branches read it.
		DynamicProperty prop = null;
		MeteringUnit mu = (MeteringUnit) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERING_UNIT);
	
		try
		{
			// Average output power is the only polled value shown for metering units.
			if (propId.equals("AEM_AVG_OUTPUT_POWER"))
			{	
				prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
			}
			else if (propId.equals("AEM_COOLING_DEVICE")) 
			{	
				// The cooling references are moids, rendered as one string for the locale.
				List<Long> coolingDeviceList = mu.getCoolingReferences();
				String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);					
				prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);					
			}
			else if (propId.equals("AEM_SUPPORT_LEVEL")) 
			{		
				String supportLevel = AemPropertyComponent.getSupportLevel(mu.getResourceCapabilities());			
				String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,
						new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});				
				String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);			   
				prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]), "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
			}
			
		}
		catch(ResourceCollectionException rce)
		{ 
		}
		
		return prop;
	}

    
    /**
     * Metered devices show nameplate power from the resource, external power and environment
     * values from polling, and their metering and cooling devices.
     */
    public DynamicProperty getMeteredDeviceProp(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;
        try {                    
            if (propId.equals("AEM_NAMEPLATE_POWER")) {
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE, true);
                String powerUnits =
                    (md.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : "WATTS_VALUE";              
                Integer inputLabelPower = md.getLabelPowerIn();
                // The comparison unboxes the Integer. Any exception in this block, including one
                // from unboxing null, is caught below and yields a null result.
                if (inputLabelPower == -1) {
                    propState = 1;
                    inputLabelPower = (Integer) null;
                }
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
                    "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);                
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
                    "AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP",
                    "EXTERNAL_TEMP_DESC");  
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", "HUMIDITY_EXT",
                        "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT",
                    "DEW_POINT_EXT_DESC"); 
            } else if (propId.equals("AEM_METERING_DEVICE")) {
                // The metering string is built from the metered device and the DB.
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE);
                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(md, _aemDB, locale);
                prop = new DynamicProperty(me, new AemStringProp(meteringDevices,
                    "AEM_METERING_DEVICE", "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC",
                    locale), 0);
            } else if (propId.equals("AEM_COOLING_DEVICE")) {
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE, true);
                List<Long> coolingDeviceList = md.getCoolingReferences();
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
                prop = new DynamicProperty(me, new AemStringProp(coolingDevices,
                    "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC",
                    locale), 0);
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE);
                String supportLevel = AemPropertyComponent.getSupportLevel(md.getResourceCapabilities());
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);
                prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]),
                    "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
            }
        } catch (Exception rce) {
        }
        return prop;
    }

    /**
     * Racks combine polled power and temperature values with nameplate power and support level
     * from the cached rack.
     */
    public DynamicProperty getRackProp(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;

        try {         
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                    "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");      
            } else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
                prop = getPolledTempProp(me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP",
                    "AMBIENT_TEMP_DESC");  
            } else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                prop = getPolledTempProp(me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP",
                    "EXHAUST_TEMP_DESC");
            } else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                Rack rack = (Rack)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.RACK, true);
                String powerUnits =
                    (rack.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : "WATTS_VALUE";                
                Integer inputLabelPower = rack.getLabelPowerIn();
                // -1 becomes a null value with state 1; the cast of null to Integer only fixes the
                // type.
                if (inputLabelPower == -1) {
                    propState = 1;
                    inputLabelPower = (Integer) null;
                }
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
                    "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
                    "AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER",
                    "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");        
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP",
                    "EXTERNAL_TEMP_DESC");         
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", "HUMIDITY_EXT",
                        "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT",
                    "DEW_POINT_EXT_DESC"); 
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                Rack rack = (Rack)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.RACK, true);
                String supportLevel = AemPropertyComponent.getSupportLevel(rack.getResourceCapabilities());
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);
                prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]),
                    "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
            }     
        } catch (ResourceCollectionException rce) {           
        }
        return prop;      
    }

    /**
     * Outlet groups show polled output powers, the amperage ratio, the metered devices and the
     * outlet list. getResourceForPropProvider loads the group with getResourceData rather than
     * getBaseResource.
     */
    public DynamicProperty getPowerUnitOutletGroupProp(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        try {         
            if ( propId.equals("AEM_AVG_OUTPUT_POWER") ) {
                prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER",
                    "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER",
                    "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER",
                    "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMPERAGE_CAPACITY")) {
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, true);
                // Ratio of used to capacity amperage: for example, 6 of 16 gives 0.375 with state
                // 0. -1 in either value, or a capacity of 0, gives null with state 1.
                prop = getCapacityUsedProp(me, puog.getAmperageUsed(), puog.getAmperageCapacity(), locale);                 
            } else if (propId.equals("AEM_METERED_DEVICE")) {
                // in this case we need to get a list of moids from the PowerUnitOutletGroup and convert the moids to
                // names so that they can be displayed in the property tab.   
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, true);
                List<Long> meteredDeviceList = puog.getResourceReferences();
                String meteredDevices = AemPropertyComponent.mapMoidListToString(meteredDeviceList, locale);                
                prop = new DynamicProperty(me, new AemStringProp(meteredDevices,
                    "AEM_METERED_DEVICE", "METERED_DEVICE_TITLE", "METERED_DEVICE_DESC",
                    locale), 0);
            } else if (propId.equals("AEM_OUTLETS")) {
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, true);
                // Outlets are joined with a comma and two spaces, so outlets with unique IDs 3 and
                // 4 give "3,  4". An empty array gives an empty string.
                PowerUnitOutlet[] outlets = puog.getOutlets();
                // build a comma-separated list of the outlet IDs
                StringBuffer outletNames = new StringBuffer();
                for (int i = 0; i < outlets.length; i++) {
                    if (i > 0) {
                        outletNames.append(",  ");
                    }
                    // Each outlet contributes its unique ID, in the order getOutlets returns them.
                    outletNames.append(outlets[i].getUniqueID());
                    
                }                
                prop = new DynamicProperty(me, new AemStringProp(outletNames.toString(),
                    "AEM_OUTLETS", "OUTLETS_TITLE", "OUTLETS_DESC", locale), 0);
            }
        } catch (ResourceCollectionException rce) {           
        }
        return prop;   
    }

    /**
     * Rack servers show the most properties: polled power, temperature and CPU values, plus
     * nameplate, caps, power saver, boost, IO drawer power and device references from the cached
     * server. A ResourceCollectionException returns null directly.
     */
    public DynamicProperty getServerProp(long moid, IManageableElement me, final String propId, final Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;
        try {
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
                prop = getPolledTempProp(me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
            } else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                prop = getPolledTempProp(me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
            } else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                // Long.valueOf boxes the moid for the cache key, and the cached resource is cast
                // to Server.
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                Integer inputLabelPower = server.getLabelPowerIn();
                // Null is treated as Not available.
                if (inputLabelPower.intValue() == -1) {
                    propState = 1;
                    // Don't pass -1's to the UI
                    inputLabelPower = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale, "AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
            } else if (propId.equals("AEM_EFFECTIVE_CPU")) {
                prop = getPolledFloatProp(me, _effectiveCPUValues, locale, "AEM_EFFECTIVE_CPU", "EFFECTIVE_CPU", "EFFECTIVE_CPU_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_ACTUAL_CPU_UTILIZATION")) {
                prop = getPolledFloatProp(me, _actualCPUutilizationValues, locale, "AEM_ACTUAL_CPU_UTILIZATION", "ACTUAL_CPU_UTILIZATION", "ACTUAL_CPU_UTILIZATION_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_LATENT_CPU_UTILIZATION")) {
                prop = getPolledFloatProp(me, _latentCPUutilizationValues, locale, "AEM_LATENT_CPU_UTILIZATION", "LATENT_CPU_UTILIZATION", "LATENT_CPU_UTILIZATION_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_POWER_CAPPING")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerCapSettings pCapSettings = server.getPowerCapSettings();
                boolean canViewCap = serverCaps.canUserViewPowerCap();
                boolean capEnabled = pCapSettings.isEnabled();
                // The capping text comes from the view permission and the enabled flag, with state
                // 0.
                String powerCappingStr = AemPropertyComponent.mapCapabilityToString(canViewCap, capEnabled, locale);
                prop = new DynamicProperty(me, new AemStringProp(powerCappingStr, "AEM_POWER_CAPPING", "POWER_CAPPING", "POWER_CAPPING_DESC", locale), 0);
            } else if (propId.equals("AEM_POWER_CAP")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerCapSettings pCapSettings = server.getPowerCapSettings();
                Integer powerCap = pCapSettings.getPCap();
                // Only shown when the user can view the cap and the cap is a DC power cap.
                if (serverCaps.canUserViewPowerCap() && pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA) {
                    // Null is treated as Not available.
                    if (powerCap.intValue() == -1) {
                        propState = 1;
                        // Don't pass -1's to the UI
                        powerCap = null;
                    }
                } else {
                    propState = 1;
                    powerCap = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(powerCap, "AEM_POWER_CAP", "POWER_CAP", "POWER_CAP_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_INPUT_POWER_CAP")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerCapSettings pCapSettings = server.getPowerCapSettings();
                Integer powerCap = pCapSettings.getPCap();
                // Only shown when the user can view the cap and the cap is an AC power cap.
                if (serverCaps.canUserViewPowerCap() && pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) {
                    // -1 means not set.
                    if (powerCap.intValue() == -1) {
                        propState = 1;
                        // Don't pass -1's to the UI
                        powerCap = null;
                    }
                } else {
                    propState = 1;
                    powerCap = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(powerCap, "AEM_INPUT_POWER_CAP", "POWER_CAP", "POWER_CAP_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_POWER_SAVER")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
                boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
                boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
                boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
                boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
                boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
                boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
                boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
                String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit, dynamicPowerSaverEnabled, staticPowerSaverEnabled, inheritPowerSaverEnabled, derivedPowerSaverEnabled, locale);
                prop = new DynamicProperty(me, new AemStringProp(powerSaverStr, "AEM_POWER_SAVER", "POWER_SAVER", "POWER_SAVER_DESC", locale), 0);
            } else if (propId.equals("AEM_PERFORMANCE_BOOST")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
                String perfBoostStr = null;
                // Performance boost only applies to power savings capable servers.
                if (serverCaps.isPowerSavingsCapable()) {
                    boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                    boolean perfBoostEnabled = pSaverSettings.isPerformanceBoostEnabled();
                    perfBoostStr = AemPropertyComponent.mapCapabilityToString(canPerfBoost, perfBoostEnabled, locale);
                } else {
                    // Not applicable when the server is not power savings capable
                    propState = 1;
                }
                prop = new DynamicProperty(me, new AemStringProp(perfBoostStr, "AEM_PERFORMANCE_BOOST", "PERFORMANCE_BOOST", "PERFORMANCE_BOOST_DESC", locale), propState);
            } else if (propId.equals("AEM_IO_DRAWER_POWER")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                // A -1 from getLastIoAveragePower becomes null with state 1. A value such as 180
                // is shown with state 0, in the unit chosen above.
                Integer power = server.getLastIoAveragePower();
                // Null is treated as Not available.
                if (power.intValue() == -1) {
                    propState = 1;
                    // Don't pass -1's to the UI
                    power = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(power, "AEM_IO_DRAWER_POWER", "IO_DRAWER_AGGREGATE_POWER", "IO_DRAWER_AGGREGATE_POWER_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_METERING_DEVICE")) {
                // Metering uses the two-argument lookup; on a cache hit the flag has no effect.
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER);
                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(server, _aemDB, locale);
                prop = new DynamicProperty(me, new AemStringProp(meteringDevices, "AEM_METERING_DEVICE", "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);
            } else if (propId.equals("AEM_COOLING_DEVICE")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                List<Long> coolingDeviceList = server.getCoolingReferences();
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
                prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER);
                String supportLevel = AemPropertyComponent.getSupportLevel(server.getResourceCapabilities());
                // The branding argument is passed directly rather than inside an Object array as
                // in other builders; the same keys are looked up.
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);
                prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale), "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
            }
        } catch (ResourceCollectionException rce) {
            // The property is not available.
            return null;
        }
        return prop;
    }

    /**
     * System Z resources show polled power, temperature, humidity and dew point values, plus
     * nameplate, capping, cap, power saver and device references from the cached resource.
     */
    public DynamicProperty getSystemZProp(long moid, IManageableElement me, String propId, Locale locale) {

        DynamicProperty prop = null;
        int propState=0;

        try {

            if(propId.equals("AEM_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
            			"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _ambientTempValues, locale,
            			"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
            }
            else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _exhaustTempValues, locale,
            			"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
            }
            else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerExtValues,locale,
            			"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
            			"AVERAGE_EXTERNAL_INPUT_POWER_DESC"); 
            }
            else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
            	prop = getPolledTempProp(me, _ambientTempExtValues, locale,
            			"AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
            }
            else if (propId.equals("AEM_HUMIDITY_EXT")) {
            	prop = getPolledFloatProp(me,_humidityExtValues,locale,
            			"AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");

            }
            else if (propId.equals("AEM_DEW_POINT_EXT")) {
            	prop = getPolledTempProp(me, _dewPointExtValues, locale,
            			"AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
            }
            else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                // Same cached lookup as the other builders, called through this.
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);

                String powerUnits = sysZ.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE" : "WATTS_VALUE";

                Integer inputLabelPower = sysZ.getLabelPowerIn();
                if (inputLabelPower.intValue() == -1) {
                	// No valid power measurement value
                	propState=1;
                	inputLabelPower = null;
                }

            	prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
            			"AEM_NAMEPLATE_POWER",
            			"NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits,
            			locale),propState);
            }
            else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _maxInputPowerValues, locale,
            			"AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_POWER_CAPPING")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);
                
                ServerCapabilities serverCaps = sysZ.getResourceCapabilities();
                PowerCapSettings pCapSettings = sysZ.getPowerCapSettings();
                
                boolean canViewCap = serverCaps.canUserViewPowerCap();
                boolean capEnabled = pCapSettings.isEnabled();
                String powerCappingStr = AemPropertyComponent.mapCapabilityToString(canViewCap, capEnabled,locale);
                
            	prop = new DynamicProperty(me, new AemStringProp(powerCappingStr,
            			"AEM_POWER_CAPPING",
            			"POWER_CAPPING", "POWER_CAPPING_DESC", locale),0);
            }
            else if (propId.equals("AEM_POWER_CAP")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);
                String powerUnits = sysZ.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE" : "WATTS_VALUE";
                
                ServerCapabilities serverCaps = sysZ.getResourceCapabilities();
                PowerCapSettings pCapSettings = sysZ.getPowerCapSettings();

                Integer powerCap = pCapSettings.getPCap();
                // Inverted form of the check used for other servers. Without view permission, or
                // with a non-DC cap, the value becomes null first; a -1 cap is then handled the
                // same way. The outcome matches the other builders.
                if (!serverCaps.canUserViewPowerCap() || pCapSettings.getPowerCapType() != AbstractData.AbstractDataType.TYPE_DC_POWER_DATA) {
                	propState=1;
                	powerCap = null;
                }
                else if (powerCap.intValue() == -1) {
                	// No valid power cap value
                	propState=1;
                	powerCap = null;
                }

                prop = new DynamicProperty(me, new AemIntProp(powerCap,
            			"AEM_POWER_CAP",
            			"POWER_CAP", "POWER_CAP_DESC", powerUnits,
            			locale),propState);
            }
            else if (propId.equals("AEM_POWER_SAVER")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);
                
                ServerCapabilities serverCaps = sysZ.getResourceCapabilities();
                PowerSaverSettings pSaverSettings = sysZ.getPowerSaverSettings();
                
                boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
                boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
                
                boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
                boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
                
                boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
                boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
                
                boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
                
                String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, canPowerSaveStatic,
                		canPowerSaveInherit, dynamicPowerSaverEnabled, staticPowerSaverEnabled, inheritPowerSaverEnabled,
                		derivedPowerSaverEnabled,locale);
                
            	prop = new DynamicProperty(me, new AemStringProp(powerSaverStr,
            			"AEM_POWER_SAVER",
            			"POWER_SAVER", "POWER_SAVER_DESC", locale),0);
            }
			else if (propId.equals("AEM_METERING_DEVICE")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z);
                
                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(sysZ,_aemDB,locale);
                
            	prop = new DynamicProperty(me, new AemStringProp(meteringDevices,
            			"AEM_METERING_DEVICE",
            			"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale),0);
            }
			else if (propId.equals("AEM_COOLING_DEVICE")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z,true);
                
                List<Long> coolingDeviceList = sysZ.getCoolingReferences();
                
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList,locale);
                
            	prop = new DynamicProperty(me, new AemStringProp(coolingDevices,
            			"AEM_COOLING_DEVICE",
            			"COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale),0);
            }
			else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z);
                
                String supportLevel = AemPropertyComponent.getSupportLevel(sysZ.getResourceCapabilities());
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);

            	prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale),"AEM_SUPPORT_LEVEL", propName, propDesc),0);
            }
            else if (propId.equals("AEM_HUMIDITY")) {
            	// Unlike most server types, these branches read the non-external humidity and dew
            	// point maps, filled from getHumidityPercentage and getDewPoint.
            	prop = getPolledFloatProp(me,_humidityValues,locale,
            			"AEM_HUMIDITY", "HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }
            else if (propId.equals("AEM_DEW_POINT")) {
            	prop = getPolledTempProp(me, _dewPointValues, locale,
            			"AEM_DEW_POINT", "DEW_POINT", "DEW_POINT_DESC");
            }

        } 
        catch (ResourceCollectionException rce) {
            // If the resource is not present or does not have the data, the
            // corresponding property value will not be shown
        	prop = null;
        }
        return prop;
    }

    /**
     * Sensors show their metered devices. When the ConsoleUtils check accepts the sensor, they
     * also show polled power, temperature, humidity and an amperage ratio.
     */
    public DynamicProperty getSensorPropTable(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        try {

        	// This test stands apart from the chain that follows. For AEM_METERED_DEVICE none of
        	// the later tests match, so its result is kept.
        	if (propId.equals("AEM_METERED_DEVICE")) {
                PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SENSOR,true);

                List<Long> meteredDeviceList = sensor.getResourceReferences();
                
                String meteredDevices = AemPropertyComponent.mapMoidListToString(meteredDeviceList,locale);

            	prop = new DynamicProperty(me, new AemStringProp(meteredDevices,
           			"AEM_METERED_DEVICE",
        			"METERED_DEVICE_TITLE", "METERED_DEVICE_DESC", locale),0);
            }
        	
        	if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		// The check sits inside each branch, so the sensor is loaded even when its value
        		// is then withheld.
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			prop = getPolledPowerProp(me, _avgOutputPowerValues, locale,
        					"AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
        		}
        	}
			else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			prop = getPolledPowerProp(me, _minOutputPowerValues, locale,
        					"AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
        		}
        	}
			else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			prop = getPolledPowerProp(me, _maxOutputPowerValues, locale,
        					"AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
        		}
        	}
			else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
            		prop = getPolledTempProp(me, _ambientTempValues, locale,
            				"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
        		}
        	}
			else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
            		prop = getPolledTempProp(me, _exhaustTempValues, locale,
            				"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
        		}
        	}
			else if (propId.equals("AEM_HUMIDITY")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
            		prop = getPolledFloatProp(me, _humidityValues, locale,
            				"AEM_HUMIDITY","HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
        		}
			}
			else if (propId.equals("AEM_AMPERAGE_CAPACITY")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			// The ratio uses the sensor's last and maximum readings: last 8 and max 32
        			// give 0.25 with state 0. -1 in either, or a max of 0, gives null with state
        			// 1.
        			prop = getCapacityUsedProp(me, sensor.getLastValue(), sensor.getMaxValue(), locale);
        		}
        	}
        }
        catch (ResourceCollectionException rce) {
        }
        return prop;
    }

    /**
     * Cooling units show polled power, temperature and humidity values, plus metering devices and
     * support level from the cached unit.
     */
    public DynamicProperty getCracPropTable(long moid, IManageableElement me, String propId, Locale locale ) {
        DynamicProperty prop = null;
        
        try {
        	
        	// A separate if, like the one in getBladeCenterPowerDomainProp. For
        	// AEM_AVG_INPUT_POWER nothing in the chain below matches, so its value is kept.
        	if (propId.equals("AEM_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
            			"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            }
        	
        	if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
            			"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
            			"AVERAGE_EXTERNAL_INPUT_POWER_DESC"); 
            }
            else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _ambientTempValues, locale,
            			"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
            }
            else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
            	prop = getPolledTempProp(me, _ambientTempExtValues, locale,
            			"AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
            }
            else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _exhaustTempValues, locale,
            			"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
            }
            else if (propId.equals("AEM_HUMIDITY")) {
            	prop = getPolledFloatProp(me, _humidityValues,locale,
            			"AEM_HUMIDITY", "HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }
            else if (propId.equals("AEM_HUMIDITY_EXT")) {
            	prop = getPolledFloatProp(me, _humidityExtValues,locale,
            			"AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }            
            else if (propId.equals("AEM_DEW_POINT_EXT")) {
            	prop = getPolledTempProp(me, _dewPointExtValues, locale,
            			"AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
            }
			else if (propId.equals("AEM_METERING_DEVICE")) {
                 CoolingUnit crac = (CoolingUnit) this.getResourceForPropProvider(Long.valueOf(moid),
                		 EnergyManagedResource.ResourceType.COOLING_UNIT);                                 

            	// The metering string is built inline from the cooling unit and the DB.
            	prop = new DynamicProperty(me, new AemStringProp(AemPropertyComponent.getMeteringResourcesAsString(crac, _aemDB,locale),
            			"AEM_METERING_DEVICE",
            			"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale),0);
            }
			else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                 CoolingUnit crac = (CoolingUnit) this.getResourceForPropProvider(Long.valueOf(moid),
                		 EnergyManagedResource.ResourceType.COOLING_UNIT);                                 

                 String supportLevel = AemPropertyComponent.getSupportLevel(crac.getResourceCapabilities());
                 String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                 String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);

            	prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale),"AEM_SUPPORT_LEVEL", propName, propDesc),0);
            }
        }
        catch (Exception rce) {
        }
        return prop;
    }

   /**
    * UPS units always show polled power and ambient temperature. They show exhaust temperature,
    * humidity and the amperage ratio only when the ConsoleUtils check accepts them, and they also
    * show device references and support level.
    */
   public DynamicProperty getUPSPropTable(long moid, IManageableElement me, String propId, Locale locale )
   {
      DynamicProperty prop = null;

      try
      {
         if( propId.equals( "AEM_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                                       "AV_INPUT_POWER",
                                       "AV_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AVG_OUTPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER",
                                       "AV_OUTPUT_POWER",
                                       "AV_OUTPUT_POWER_DESC" );
         else if( propId.equals( "AEM_MINIMUM_OUTPUT_POWER" ))
            prop = getPolledPowerProp( me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER",
                                       "MINIMUM_OUTPUT_POWER",
                                       "MINIMUM_OUTPUT_POWER_DESC" );
         else if( propId.equals( "AEM_MAXIMUM_OUTPUT_POWER" ))
            prop = getPolledPowerProp( me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER",
                                       "MAXIMUM_OUTPUT_POWER",
                                       "MAXIMUM_OUTPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AMBIENT_TEMPERATURE" ))
            prop = getPolledTempProp( me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE",
                                      "AMBIENT_TEMP",
                                      "AMBIENT_TEMP_DESC" );
         else if( propId.equals( "AEM_EXHAUST_TEMPERATURE" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            if( ConsoleUtils.isPowerXpertResource( ups ))
               prop = getPolledTempProp( me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE",
                                         "EXHAUST_TEMP",
                                         "EXHAUST_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_HUMIDITY" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            if( ConsoleUtils.isPowerXpertResource( ups ))
               prop = getPolledFloatProp( me, _humidityValues, locale, "AEM_HUMIDITY",
                                          "HUMIDITY",
                                          "HUMIDITY_DESC",
                                          "POWER_CAPPING_PERCENTAGE_ABBREVIATION" );
         }
         else if( propId.equals( "AEM_AMPERAGE_CAPACITY" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            // The amperage ratio follows the same rules as for PDUs: -1 in either value, or a zero
            // capacity, gives null with state 1.
            if( ConsoleUtils.isPowerXpertResource( ups ))
               prop = getCapacityUsedProp( me, ups.getAmperageUsed(), ups.getAmperageCapacity(), locale );
         }
         else if( propId.equals( "AEM_METERED_DEVICE" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            // The UPS's resource references are rendered as one string under the metered-device
            // property.
            List<Long> meteredDeviceList = ups.getResourceReferences();

            String meteredDevices = AemPropertyComponent.mapMoidListToString( meteredDeviceList, locale );

            prop = new DynamicProperty( me, new AemStringProp( meteredDevices, "AEM_METERED_DEVICE",
                                                               "METERED_DEVICE_TITLE",
                                                               "METERED_DEVICE_DESC",
                                                               locale ), 0 );
         }
         else if( propId.equals( "AEM_COOLING_DEVICE" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            List<Long> coolingDeviceList = ups.getCoolingReferences();

            String coolingDevices = AemPropertyComponent.mapMoidListToString( coolingDeviceList, locale );

            prop = new DynamicProperty( me, new AemStringProp( coolingDevices, "AEM_COOLING_DEVICE",
                                                               "COOLING_DEVICE_TITLE",
                                                               "COOLING_DEVICE_DESC",
                                                               locale ), 0 );
         }
         else if( propId.equals( "AEM_SUPPORT_LEVEL" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS );

            String supportLevel = AemPropertyComponent.getSupportLevel( ups.getResourceCapabilities() );

            String propName = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_TITLE",
                                                          locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR );
            String propDesc = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_DESC", locale );

            prop = new DynamicProperty( me, new AemStringProp( AemStringFetcher.getString(
                                        supportLevel, locale ), "AEM_SUPPORT_LEVEL",
                                                               propName, propDesc ),
                                                               0 );
         }
      }
      catch( ResourceCollectionException rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   }
 // end getUPSPropTable method


   public DynamicProperty getStorageDeviceProp( long moid, IManageableElement me, String propId, Locale locale )
   {
      // Storage devices show nameplate power, IO operation count and metering devices from the
      // resource, and polled power and temperature values, including the maximum ambient
      // temperature.
      DynamicProperty prop = null;
      int propState = 0;

      try
      {
         if( propId.equals( "AEM_NAMEPLATE_POWER" ))
         {
            StorageDevice sd = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE, true );

            String powerUnits = (sd.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ?
                                 "BTUS_VALUE" :
                                 "WATTS_VALUE";

            // -1 becomes null with state 1; a value such as 750 is shown with state 0.
            Integer inputLabelPower = sd.getLabelPowerIn();

            // -1 means the nameplate power is not known yet
            if( inputLabelPower.intValue() == -1 )
            {
               propState   = 1;
               inputLabelPower = null;
            }

            prop = new DynamicProperty( me, new AemIntProp( inputLabelPower, "AEM_NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER_DESC",
                                                            powerUnits, locale ), propState );
         }
         else if( propId.equals( "AEM_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                                       "AV_INPUT_POWER",
                                       "AV_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_EXT_SOURCE_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerExtValues, locale, "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AMBIENT_TEMP_EXT" ))
         {
            prop = getPolledTempProp( me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT",
                                      "EXTERNAL_TEMP",
                                      "EXTERNAL_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_AMBIENT_TEMPERATURE" ))
         {
            prop = getPolledTempProp( me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE",
                                      "AMBIENT_TEMP",
                                      "AMBIENT_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_MAXIMUM_AMBIENT_TEMPERATURE" ))
         {
            prop = getPolledTempProp( me, _maxAmbientTempValues, locale, "AEM_MAXIMUM_AMBIENT_TEMPERATURE",
                                      "MAXIMUM_AMBIENT_TEMPERATURE",
                                      "MAXIMUM_AMBIENT_TEMPERATURE_DESC" );
         }
         else if( propId.equals( "AEM_HUMIDITY_EXT" ))
         {
            prop = getPolledFloatProp( me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT",
                                       "HUMIDITY_EXT",
                                       "HUMIDITY_EXT_DESC",
                                       "POWER_CAPPING_PERCENTAGE_ABBREVIATION" );
         }
         else if( propId.equals( "AEM_DEW_POINT_EXT" ))
         {
            prop = getPolledTempProp( me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT",
                                      "DEW_POINT_EXT",
                                      "DEW_POINT_EXT_DESC" );
         }
         else if( propId.equals( "AEM_IO_OPERATIONS" ))
         {
            StorageDevice storage = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE, true );

            Long ioOperations = storage.getOpsPerHr();

            // getOpsPerHr gives a Long. Null or -1 becomes a null value, and any other count
            // becomes a Float; for example, 1200 becomes 1200.0.
            Float ops = (ioOperations == null || ioOperations.longValue() == -1L) ?
                         null : Float.valueOf( ioOperations.floatValue() );

            prop = new DynamicProperty( me, new AemFloatProp( ops, "AEM_IO_OPERATIONS",
                                                              "AEM_IO_OPS_HR",
                                                              "AEM_IO_OPS_HR_DESC",
                                                              "AEM_IO_OPS_HR_UNITS",
                                                              locale ), 0 );
         }
         else if( propId.equals( "AEM_METERING_DEVICE" ))
         {
            StorageDevice sd = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE, true );

            String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString( sd, _aemDB, locale );

            prop = new DynamicProperty( me, new AemStringProp( meteringDevices, "AEM_METERING_DEVICE",
                                                               "METERING_DEVICE_TITLE",
                                                               "METERING_DEVICE_DESC",
                                                               locale ), 0 );
         }  
        else if( propId.equals( "AEM_SUPPORT_LEVEL" ))
        {
        	// Two-argument lookup; a cached entry is reused regardless of the flag.
        	StorageDevice sd = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE );
            
            String supportLevel = AemPropertyComponent.getSupportLevel( sd.getResourceCapabilities() );
              
        	String propName = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_TITLE",
        	                                              locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR );
           	String propDesc = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_DESC", locale );
            
           	prop = new DynamicProperty( me, new AemStringProp( AemStringFetcher.getString(
                                           supportLevel, locale ), "AEM_SUPPORT_LEVEL",
                                                               propName, propDesc ),
                                                               0 );
        }
      }
      catch( Exception rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   }
 // end getStorageDeviceProp method


   public DynamicProperty getSwitchDeviceProp( long moid, IManageableElement me, String propId, Locale locale )
   {
      // Switch devices show nameplate power, polled power and external environment values, and
      // device references. Unlike storage devices they have no local ambient, maximum ambient or
      // IO ids.
      DynamicProperty prop = null;
      int propState = 0;

      try
      {
         if( propId.equals( "AEM_NAMEPLATE_POWER" ))
         {
            SwitchDevice sd = (SwitchDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.SWITCH_DEVICE, true );

            String powerUnits = (sd.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ?
                                 "BTUS_VALUE" :
                                 "WATTS_VALUE";

            // -1 becomes null with state 1; any other value is shown with state 0.
            Integer inputLabelPower = sd.getLabelPowerIn();

            // -1 means the nameplate power is not known yet
            if( inputLabelPower.intValue() == -1 )
            {
               propState   = 1;
               inputLabelPower = null;
            }

            prop = new DynamicProperty( me, new AemIntProp( inputLabelPower, "AEM_NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER_DESC",
                                                            powerUnits, locale ), propState );
         }
         else if( propId.equals( "AEM_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                                       "AV_INPUT_POWER",
                                       "AV_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_EXT_SOURCE_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerExtValues, locale, "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AMBIENT_TEMP_EXT" ))
         {
            prop = getPolledTempProp( me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT",
                                      "EXTERNAL_TEMP",
                                      "EXTERNAL_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_HUMIDITY_EXT" ))
         {
            prop = getPolledFloatProp( me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT",
                                       "HUMIDITY_EXT",
                                       "HUMIDITY_EXT_DESC",
                                       "POWER_CAPPING_PERCENTAGE_ABBREVIATION" );
         }
         else if( propId.equals( "AEM_DEW_POINT_EXT" ))
         {
            prop = getPolledTempProp( me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT",
                                      "DEW_POINT_EXT",
                                      "DEW_POINT_EXT_DESC" );
         }
         else if( propId.equals( "AEM_METERING_DEVICE" ))
         {
            SwitchDevice sd = (SwitchDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.SWITCH_DEVICE, true );

            String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString( sd, _aemDB, locale );

            prop = new DynamicProperty( me, new AemStringProp( meteringDevices, "AEM_METERING_DEVICE",
                                                               "METERING_DEVICE_TITLE",
                                                               "METERING_DEVICE_DESC",
                                                               locale ), 0 );
         }  
        else if( propId.equals( "AEM_SUPPORT_LEVEL" ))
        {
        	SwitchDevice sd = (SwitchDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.SWITCH_DEVICE );
            
            String supportLevel = AemPropertyComponent.getSupportLevel( sd.getResourceCapabilities() );
              
        	String propName = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_TITLE",
        	                                              locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR );
        	String propDesc = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_DESC", locale );
            
        	prop = new DynamicProperty( me, new AemStringProp( AemStringFetcher.getString(
                                        supportLevel, locale ), "AEM_SUPPORT_LEVEL",
                                                               propName, propDesc ),
                                                               0 );
        }
      }
      catch( Exception rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   }
 // end getSwitchDeviceProp method


   public DynamicProperty getProcessorPoolProp( long moid, IManageableElement me, String propId, Locale locale )
   {
      // Processor pools answer only power saver and performance boost; every other id returns null
      // here.
      DynamicProperty prop = null;
      int propState = 0;

      try
      {
         if( propId.equals( "AEM_POWER_SAVER" ))
         {
            // The pool's capabilities and settings feed the same power-saver mapping used for
            // servers.
            ProcessorPool pool = (ProcessorPool)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.PROCESSOR_POOL, true );

            ServerCapabilities serverCaps = pool.getResourceCapabilities();
            PowerSaverSettings pSaverSettings = pool.getPowerSaverSettings();
            boolean canPowerSaveDynamic     = serverCaps.isPowerSavingsCapable();
            boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
            boolean canPowerSaveStatic      = serverCaps.isPowerSaverCapable();
            boolean staticPowerSaverEnabled  = pSaverSettings.isStaticPowerSaverEnabled();
            boolean canPowerSaveInherit     = serverCaps.isPSavInheritCapable();
            boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
            boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();

            String powerSaverStr = AemPropertyComponent.mapPowerSaverToString( canPowerSaveDynamic,
                                                                               canPowerSaveStatic,
                                                                               canPowerSaveInherit,
                                                                               dynamicPowerSaverEnabled,
                                                                               staticPowerSaverEnabled,
                                                                               inheritPowerSaverEnabled,
                                                                               derivedPowerSaverEnabled,
                                                                               locale );

            prop = new DynamicProperty( me, new AemStringProp( powerSaverStr, "AEM_POWER_SAVER",
                                                               "POWER_SAVER",
                                                               "POWER_SAVER_DESC",
                                                               locale ), 0 );
         }
         else if( propId.equals( "AEM_PERFORMANCE_BOOST" ))
         {
            ProcessorPool pool = (ProcessorPool)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.PROCESSOR_POOL, true );

            ServerCapabilities serverCaps = pool.getResourceCapabilities();
            PowerSaverSettings pSaverSettings = pool.getPowerSaverSettings();

            // The text stays null, with state 1, when the pool isn't power-savings capable.
            String perfBoostStr = null;
            if( serverCaps.isPowerSavingsCapable() )
            {
               boolean canPerfBoost           = serverCaps.isPerfBoostCapable();
               boolean perfBoostEnabled       = pSaverSettings.isPerformanceBoostEnabled();

               perfBoostStr = AemPropertyComponent.mapCapabilityToString( canPerfBoost, perfBoostEnabled, locale );
            }
            else
            {
               propState   = 1;
            }
            prop = new DynamicProperty( me, new AemStringProp( perfBoostStr, "AEM_PERFORMANCE_BOOST",
                                                               "PERFORMANCE_BOOST",
                                                               "PERFORMANCE_BOOST_DESC",
                                                               locale ), propState );
         }
      }
      catch( ResourceCollectionException rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   }

    /**
     * Builds the power saver or performance boost property of a
     * virtual server from its current capabilities and settings.
     * Returns null for any other propId.
     */
    public DynamicProperty getVirtualServerProp(long moid, IManageableElement
          me,String propId, Locale locale) {
      DynamicProperty prop = null;
      int propState = 0;
      try {
          if (propId.equals("AEM_POWER_SAVER")) {
              // Virtual servers are cached under their moid as VIRTUAL_SERVER and used through the
              // Server class.
              Server server = (Server) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, true);
              ServerCapabilities serverCaps = server.getResourceCapabilities();
              PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
              boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
              boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
              boolean canPowerSaveStatic =  serverCaps.isPowerSaverCapable();
              boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
              boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
              boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
              boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
              String powerSaverStr = 
                  AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, 
                          canPowerSaveStatic, canPowerSaveInherit,
                          dynamicPowerSaverEnabled, staticPowerSaverEnabled, 
                          inheritPowerSaverEnabled, derivedPowerSaverEnabled,
                          locale);
              // The requested propId is reused as the property id; in this branch it equals
              // AEM_POWER_SAVER.
              prop = new DynamicProperty(me, new AemStringProp(powerSaverStr, propId, 
                  "POWER_SAVER",  
                  "POWER_SAVER_DESC", locale), 0);
          } else if (propId.equals("AEM_PERFORMANCE_BOOST")) {
              Server server = (Server) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, true);
              ServerCapabilities serverCaps = server.getResourceCapabilities();
              PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
              String perfBoostStr = null;
              if (serverCaps.isPowerSavingsCapable()) {
                boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                boolean perfBoostEnabled = pSaverSettings.isPerformanceBoostEnabled();
                perfBoostStr = AemPropertyComponent.mapCapabilityToString(canPerfBoost, perfBoostEnabled, locale);
              }
              else {
                propState = 1;
              }
              prop = new DynamicProperty(me, new AemStringProp(perfBoostStr, propId, 
                  "PERFORMANCE_BOOST", 
                  "PERFORMANCE_BOOST_DESC", locale), propState);
          }

      } catch (ResourceCollectionException rce) {
      }
      return prop;
    }
    

    /**
     * Provides the DynamicProperty for the given propId of a zHybrid object.
     * Power, temperature, humidity and dew point properties take their values
     * from polled data; the other properties are built from the resource.
     * Returns null for an unknown propId.
     */
    public DynamicProperty getZHybridProp(long moid, IManageableElement 
        me,String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;
        try {
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me,
                        _avgInputPowerValues, locale,
                        "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER",
                        "AV_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me,
                        _avgInputPowerExtValues, locale,
                        "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                        "AVERAGE_EXTERNAL_INPUT_POWER",
                        "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me,
                        _ambientTempExtValues, locale,
                        "AEM_AMBIENT_TEMP_EXT",
                        "EXTERNAL_TEMP",
                        "EXTERNAL_TEMP_DESC");
            }
            else if (propId.equals("AEM_HUMIDITY_EXT")) {
                prop = getPolledFloatProp(me,
                        _humidityExtValues, locale,
                        "AEM_HUMIDITY_EXT",
                        "HUMIDITY_EXT",
                        "HUMIDITY_EXT_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }
            else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me,
                        _dewPointExtValues, locale,
                        "AEM_DEW_POINT_EXT",
                        "DEW_POINT_EXT",
                        "DEW_POINT_EXT_DESC");
            }
            else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                // -1 label power becomes null with state 1. The id passed is propId, which equals
                // AEM_NAMEPLATE_POWER here.
                ZHybrid zHybrid = (ZHybrid) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID, true);
                String powerUnits = (zHybrid.getPowerMeasurementUnit() ==
                    GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : 
                        "WATTS_VALUE";
                Integer inputLabelPower = zHybrid.getLabelPowerIn();
                if (inputLabelPower == -1) {
                    propState = 1;
                    inputLabelPower = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, 
                    propId, "NAMEPLATE_POWER", 
                    "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
            }
            else if (propId.equals("AEM_METERING_DEVICE")) {
                // Two-argument lookup, as in the other metering branches.
                ZHybrid zHybrid = (ZHybrid) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID);
                String meteringDevices = 
                    AemPropertyComponent.getMeteringResourcesAsString(zHybrid, _aemDB, locale);
                      prop = new DynamicProperty(me, new AemStringProp(meteringDevices, propId, 
                        "METERING_DEVICE_TITLE", 
                        "METERING_DEVICE_DESC", locale), 0);
            }
            else if (propId.equals("AEM_COOLING_DEVICE")) {
                ZHybrid zHybrid = (ZHybrid) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID, true);
                List <Long> coolingDeviceList = zHybrid.getCoolingReferences();
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
                      prop = new DynamicProperty(me, new AemStringProp(coolingDevices, propId, 
                        "COOLING_DEVICE_TITLE", 
                        "COOLING_DEVICE_DESC", locale), 0);
            }
            else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                ZHybrid zHybrid = (ZHybrid)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID);
                String supportLevel = AemPropertyComponent.getSupportLevel(zHybrid.getResourceCapabilities());
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, 
                        AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", 
                        locale);
                    prop = new DynamicProperty(me, new AemStringProp(
                        AemStringFetcher.getString(supportLevel, locale), propId, 
                        propName, propDesc), 0);
            }
        } catch (ResourceCollectionException rce) {}
        return prop;
    }
    
    /**
     * Provides the DynamicProperty for the given propId of an expansion object.
     * Power, temperature, humidity and dew point properties take their values
     * from polled data; the nameplate power is built from the resource.
     * Returns null for an unknown propId.
     */
    public DynamicProperty getExpansionProp(long moid, IManageableElement me, 
        String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;
        try {
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me,
                        _avgInputPowerValues, locale,
                        "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER",
                        "AV_INPUT_POWER_DESC");
              }
              else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                  prop = getPolledTempProp(me,
                        _exhaustTempValues, locale,
                        "AEM_EXHAUST_TEMPERATURE",
                        "EXHAUST_TEMP",
                        "EXHAUST_TEMP_DESC");
                }
                else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                    // Expansion resources differ from zHybrid ones: they show exhaust temperature,
                    // and have no device references or support level.
                    Expansion exp = (Expansion) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.EXPANSION, true);
                    String powerUnits = (exp.getPowerMeasurementUnit() ==
                        GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : 
                            "WATTS_VALUE";

                    Integer inputLabelPower = exp.getLabelPowerIn();
                    if (inputLabelPower == -1) {
                        propState = 1;
                        inputLabelPower = null;
                    }
                    prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, 
                        propId, "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
                }
                else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                    prop = getPolledPowerProp(me,
                            _avgInputPowerExtValues, locale,
                            "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                            "AVERAGE_EXTERNAL_INPUT_POWER",
                            "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
                }
                else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                    prop = getPolledTempProp(me,
                            _ambientTempExtValues, locale,
                            "AEM_AMBIENT_TEMP_EXT",
                            "EXTERNAL_TEMP",
                            "EXTERNAL_TEMP_DESC");
                }
                else if (propId.equals("AEM_HUMIDITY_EXT")) {
                    prop = getPolledFloatProp(me,
                            _humidityExtValues, locale,
                            "AEM_HUMIDITY_EXT",
                            "HUMIDITY_EXT",
                            "HUMIDITY_EXT_DESC",
                            "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
                }
                else if (propId.equals("AEM_DEW_POINT_EXT")) {
                    prop = getPolledTempProp(me,
                            _dewPointExtValues, locale,
                            "AEM_DEW_POINT_EXT",
                            "DEW_POINT_EXT",
                            "DEW_POINT_EXT_DESC");
                }
        } catch (ResourceCollectionException rce) {}
        return prop;
    }

    /**
     * Registers the targets for resource change notifications and,
     * for polled properties, for polling data notifications.
     */
    public void registerTargets(List<DynamicPropertyTarget> targets) {
        Integer notifierCount;
        Float value;
        // Records whether the element had no cached sample before this registration reset it.
        boolean noValue = false;
        // Moids whose samples must be fetched. The same moid can be added more than once when
        // several polled ids are registered for it in one batch.
        Vector<Long> newMoidsToPoll = new Vector<Long>();
        for (int i = 0; i < targets.size(); i++) {
            DynamicPropertyTarget target = targets.get(i);
            String propId = target.getPropId();
            IManageableElement me = target.getManageableElement();
            // The boxed moid keys both count maps.
            Long moid = new Long(me.getObjectID());
            // For a resource-backed id, the element is appended to the id's list (again, if
            // already present) and the moid's count goes up. The DB listener is added only on the
            // first count.
            List<IManageableElement> resourceMeps = _propMeps.get(propId);
            if (resourceMeps != null) {
                resourceMeps.add(me);
                if (!_resourceNotifierMoids.containsKey(moid)) {
                    if (Log.logger.isLoggable(Level.FINEST))
                        Log.logger.logp(Level.FINEST, 
                          "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                          "registerTargets", "Adding resource change listener for " +
                           _aemDB.getName(moid));
                    // The listener is this provider itself, so changes for the moid come back
                    // through resourceUpdated.
                    _aemDB.addResourceChangeNotifier(this, moid);
                    _resourceNotifierMoids.put(moid, new Integer(1));
                }
                else {
                    notifierCount = _resourceNotifierMoids.get(moid);
                    // Example: a moid already counted at 2 becomes 3, and no second listener is
                    // added.
                    notifierCount = notifierCount.intValue() + 1;
                    _resourceNotifierMoids.put(moid, new Integer(notifierCount));
                }
            }
            // A polled id is handled independently of the branch above; an id can be in
            // _propValues, in _propMeps, or in neither.
            Map<IManageableElement, Float> polledValues = _propValues.get(propId);
            if (polledValues != null) {
                // If there is a polled value we want to register for polling.
                noValue = false;
                // The old value is read before it is cleared. Every registration therefore resets
                // the element's sample to null, and getPolledFloatProp reports state 1 until a new
                // sample is stored.
                value = polledValues.get(me);
                noValue = (value == null);
                polledValues.put(me, null);
                if (!_pollingNotifierMoids.containsKey(moid)) {
                    // A moid new to polling is always queued for retrieval, whatever noValue says.
                    newMoidsToPoll.add(moid);
                    // If this is new MOID then add it to our set.
                    if (_dataNotifier == null) {
                        if (Log.logger.isLoggable(Level.FINEST))
                            Log.logger.logp(Level.FINEST, 
                              "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                              "registerTargets", "Creating new polling notifier ");
                        _dataNotifier = new
                        PollingDataAddedNotifier(this);
                        _aemDB.addPollingDataNotifier(_dataNotifier);
                    }
                    // Moids are added under the notifier's lock, the same lock unregisterTargets
                    // holds while removing moids and dropping the notifier.
                    synchronized (_dataNotifier) {
                        try {
                            if (Log.logger.isLoggable(Level.FINEST))
                                Log.logger.logp(Level.FINEST, 
                                  "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                                  "registerTargets", "Adding polling notifier for " +
                                   _aemDB.getName(moid));
                            _dataNotifier.addMoid(moid);
                        } catch (AEMException aemE) {
                            // A failed add is only logged. The moid is still counted below, so a
                            // later unregister will still try to remove it.
                            Log.logger.log(Level.SEVERE, "exception= " + aemE, aemE);
                        } 
                    }
                    _pollingNotifierMoids.put(moid, new Integer(1));
                }
                else {
                    // The moid is already polled, so its count goes up; it is queued again only
                    // when this element had no cached sample. For example, registering ambient
                    // temperature for a moid already polled for input power finds no entry in the
                    // ambient map, so the moid is queued.
                    notifierCount = _pollingNotifierMoids.get(moid);
                    notifierCount = notifierCount.intValue() + 1;
                    _pollingNotifierMoids.put(moid, notifierCount);
                    
                    if (noValue) {
                       newMoidsToPoll.add(moid);
                    }
                }
            } 
        }
        /* Request the missing samples for all
         * collected moids in one call.
         */
         if (newMoidsToPoll.size() != 0) {
            // One call covers the whole batch, and nothing is sent when no moid needed a sample.
            _dataRetriever.addMoids(newMoidsToPoll);
         }
    }

    /*
     * Unregisters the targets and drops the resource change and
     * polling notifiers of a moid once no target uses them.
     */

    public void unregisterTargets(List<DynamicPropertyTarget> targets) {
        for (int i = 0; i < targets.size(); i++) {
            DynamicPropertyTarget target = targets.get(i);
            String propId = target.getPropId();
            IManageableElement me = target.getManageableElement();
            boolean stopNotifyOnResourceDataChange = false;
            boolean stopNotifyOnPolledDataChange = false;
            // remove(me) drops one occurrence. Since output and input caps share a list,
            // unregistering one of them leaves the element's entry for the other.
            List<IManageableElement> resourceMeps = _propMeps.get(propId);
            if (resourceMeps != null) {
                resourceMeps.remove(me);
                stopNotifyOnResourceDataChange = true;
            }
            // The element's sample is dropped together with its key, so dataAdded no longer stores
            // values for it.
            Map<IManageableElement, Float> polledValues = _propValues.get(propId);
            if (polledValues != null) {
                polledValues.remove(me);
                stopNotifyOnPolledDataChange = true;
            }
            /* If the moid is no longer used, stop listening
             * and remove it from the cache to free up space.
             */
            if (stopNotifyOnResourceDataChange) {
                // Counts change only for moids present in the map, so an unregister without a
                // matching registration changes nothing.
                Long moid = new Long(me.getObjectID());
                if (_resourceNotifierMoids.containsKey(moid)) {
                    Integer notifierCount = _resourceNotifierMoids.get(moid);
                    notifierCount = notifierCount.intValue() - 1;
                    // Example: two resource-backed targets on moid 42 give count 2. The first
                    // unregister stores 1; the second reaches 0 and removes the DB listener and
                    // the count entry.
                    if (notifierCount == 0) {
                        if (Log.logger.isLoggable(Level.FINEST))
                            Log.logger.logp(Level.FINEST, 
                          "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                              "unregisterTargets", "Removing resource change listener for " +
                               _aemDB.getName(moid));
                        _aemDB.removeResourceChangeNotifier(this, moid);
                        _resourceNotifierMoids.remove(moid);
                        // The cached resource is evicted only when polling no longer covers the
                        // moid, either because no notifier exists or because it doesn't contain
                        // the moid.
                        if ((_dataNotifier == null) || (!_dataNotifier.containsMoid(moid))) {
                            removeOtherCachedValues(me, false);
                        }  
                    }
                    else {
                        _resourceNotifierMoids.put(moid, new Integer(notifierCount));
                    }
                }
            }
            if (stopNotifyOnPolledDataChange) {
                Long moid = new Long(me.getObjectID());
                if (_pollingNotifierMoids.containsKey(moid)) {
                    Integer notifierCount = _pollingNotifierMoids.get(moid);
                    notifierCount = notifierCount.intValue() - 1;
                    if (notifierCount == 0) {
                        // Under the notifier's lock the moid leaves polling, and the cached
                        // resource goes only when no resource listener remains for the moid.
                        synchronized (_dataNotifier) {
                            if (Log.logger.isLoggable(Level.FINEST))
                                Log.logger.logp(Level.FINEST, 
                              "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                                  "unregisterTargets", "Removing polling notifier for " +
                                  _aemDB.getName(moid));
                            _dataNotifier.removeMoid(moid);
                            /* If not used for this propId moid
                             * remove from cache to free up space.
                             */
                            if (_resourceNotifierMoids.get(moid) == null) {
                                removeOtherCachedValues(me, false);
                            }
                            // An empty notifier is removed from the DB and cleared, so the next
                            // polled registration builds a new one.
                            if (_dataNotifier.getMoidList().size() == 0) {
                                if (Log.logger.isLoggable(Level.FINEST))
                                    Log.logger.logp(Level.FINEST, 
                                  "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                                      "unregisterTargets", "Removing polling notifier");
                                _aemDB.removePollingDataNotifier(_dataNotifier);
                                _dataNotifier = null;
                            }
                        }
                        _pollingNotifierMoids.remove(moid);
                    }
                    else {
                        _pollingNotifierMoids.put(moid, new Integer(notifierCount));
                    }
                }
            }
        }
    }
    
    //Drops the cached resource of the element's moid
    private void removeOtherCachedValues(IManageableElement me, boolean useGuid) {
        // Only the moid of the element matters. The entry is removed under the cache map's lock,
        // which getResourceForPropProvider also holds, so the next lookup for the moid reloads the
        // resource from the DB.
        synchronized (_emrMappingValues) {
          Long moid = me.getObjectID();
          if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.logp(Level.FINEST, 
            "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                    "removeOtherCachedValues", "moid:"  + moid);
          }
          _emrMappingValues.remove(moid);
      }
    }

    //Collects the targets changed by the polled data and
    //notifies the property notifier about them
    @Override
    public void processPollingData(
      Hashtable<Long, List<AbstractDataCollection>> pollingData) {
        // Samples for all moids in one batch feed a single target list. The notifier is therefore
        // called at most once per batch, and not at all when no registered element matched or no
        // notifier is set.
        Enumeration<Long> moids = pollingData.keys();
        List<AbstractDataCollection> tagData;
        Long moid;
        List<DynamicPropertyTarget> targets = new ArrayList<DynamicPropertyTarget>();
        while (moids.hasMoreElements()) {
            moid = moids.nextElement();
            tagData = pollingData.get(moid);
            // Each collection in a moid's list is handled in order. A later collection for the
            // same property overwrites the value stored by an earlier one, and both add a target.
            for (int i = 0; i < tagData.size(); i++) {
                dataAdded(tagData.get(i), targets); 
            }
        }
        if (!targets.isEmpty() && _propNotifier != null) {
            _propNotifier.notifyDynamicProperties(this, targets);
        }
    }

    /**
     * Stores each value of one sample in the map for its property and adds a target for the
     * element that shows it; group samples go to groupDataAdded instead. Only elements already
     * present as keys in a map receive a value, and each map scan stops at the first element whose
     * object id equals the polled moid. A null field in the sample leaves that property untouched.
     */
    public void dataAdded(AbstractDataCollection polledData, List<DynamicPropertyTarget> dynamicPropertiesToUpdate) {

        final String METHOD = "dataAdded";
        Log.logger.entering("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
        long polledMoid = polledData.getMoid();

        // A moid the DB knows as a group is handled only by groupDataAdded.
        if (_aemDB.getGroup(polledMoid) != null) {
            groupDataAdded(polledData, dynamicPropertiesToUpdate);
            Log.logger.exiting("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "Group Data");
            return;
        }
        // --- get all dynamic properties for all Asset types
        PowerData inPD = polledData.getInputData();
        // The AC data is fetched by type and supplies only the external average power below. The
        // general input and output data come from their own getters.
        ACPowerData acInPD = (ACPowerData) (polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA));

        PowerData outPD = polledData.getOutputData();
        // Environment and CPU data may be absent from a sample; each block below runs only when
        // its data object is non-null.
        EnvironmentData td = (EnvironmentData) (polledData.getData(AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA));
        CPUData cd = (CPUData) (polledData.getData(AbstractData.AbstractDataType.TYPE_CPU_DATA));

        if (inPD != null) {

            // Input data
            Float avgInputPower = inPD.getAvgPower();
            // A null average leaves the stored value and the element's target untouched.
            if (avgInputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgInputPower " + avgInputPower );
                }
                // The map is locked while its key set is iterated, as the views of a synchronized
                // map require. A put on a key that already exists doesn't change the map's
                // structure, so the iteration stays valid.
                synchronized (_avgInputPowerValues) {
                    Set<IManageableElement> _set = _avgInputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // The element found is updated and reported. The break ends the scan,
                            // so at most one element per map is updated for this moid.
                            _avgInputPowerValues.put(me, avgInputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_INPUT_POWER"));
                            break;
                        }
                    }
                }
            }

            // Maximum and minimum input powers follow the same pattern, each with its own map and
            // id.
            Float maxInputPower = inPD.getMaxPower();
            if (maxInputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MaxInputPower "
                            + maxInputPower);
                }
                synchronized (_maxInputPowerValues) {
                    Set<IManageableElement> _set = _maxInputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _maxInputPowerValues.put(me, maxInputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MAXIMUM_INPUT_POWER"));
                            break;
                        }
                    }
                }
            }

            Float minInputPower = inPD.getMinPower();
            if (minInputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MinInputPower "
                            + minInputPower);
                }
                synchronized (_minInputPowerValues) {
                    Set<IManageableElement> _set = _minInputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _minInputPowerValues.put(me, minInputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MINIMUM_INPUT_POWER"));
                            break;
                        }
                    }
                }
            }
        }

        if (acInPD != null) {

            // AC Input data
            Float extInputPower = acInPD.getAvgPowerExternal();
            if (extInputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "ExtInputPower "
                            + extInputPower);
                }
                synchronized (_avgInputPowerExtValues) {
                    Set<IManageableElement> _set = _avgInputPowerExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgInputPowerExtValues.put(me, extInputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_EXT_SOURCE_AVG_INPUT_POWER"));
                            break;
                        }
                    }
                }
            }
        }

        if (outPD != null) {

            // Output data
            Float avgOutputPower = outPD.getAvgPower();
            // Average, minimum and maximum output power come from getOutputData and fill the three
            // output maps.
            if (avgOutputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgOutputPower " + avgOutputPower);
                }
                synchronized (_avgOutputPowerValues) {
                    Set<IManageableElement> _set = _avgOutputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgOutputPowerValues.put(me, avgOutputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_OUTPUT_POWER"));
                            break;
                        }
                    }
                }
            }

            Float minOutputPower = outPD.getMinPower();
            if (minOutputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MinOutputPower "
                            + minOutputPower);
                }
                synchronized (_minOutputPowerValues) {
                    Set<IManageableElement> _set = _minOutputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _minOutputPowerValues.put(me, minOutputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MINIMUM_OUTPUT_POWER"));
                            break;
                        }
                    }
                }
            }

            Float maxOutputPower = outPD.getMaxPower();
            if (maxOutputPower != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MaxOutputPower "
                            + maxOutputPower);
                }
                synchronized (_maxOutputPowerValues) {
                    Set<IManageableElement> _set = _maxOutputPowerValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _maxOutputPowerValues.put(me, maxOutputPower);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MAXIMUM_OUTPUT_POWER"));
                            break;
                        }
                    }
                }
            }
        }

        if (td != null) {

            // --- Environment data
            Float ambientTemp = td.getAmbientTemp();
            // Temperatures are stored as received, without conversion; getPolledTempProp only
            // chooses the units key.
            if (ambientTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AmbientTemp "
                            + ambientTemp);
                }
                synchronized (_ambientTempValues) {
                    Set<IManageableElement> _set = _ambientTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _ambientTempValues.put(me, ambientTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AMBIENT_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            // Minimum and maximum ambient temperatures are kept separately. Only PDUs build the
            // minimum, and only PDUs and storage devices build the maximum.
            Float minAmbientTemp = td.getAmbientTempMin();
            if (minAmbientTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MinAmbientTemp "
                            + minAmbientTemp);
                }
                synchronized (_minAmbientTempValues) {
                    Set<IManageableElement> _set = _minAmbientTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _minAmbientTempValues.put(me, minAmbientTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MINIMUM_AMBIENT_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            Float maxAmbientTemp = td.getAmbientTempMax();
            if (maxAmbientTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "MaxAmbientTemp "
                            + maxAmbientTemp);
                }
                synchronized (_maxAmbientTempValues) {
                    Set<IManageableElement> _set = _maxAmbientTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _maxAmbientTempValues.put(me, maxAmbientTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_MAXIMUM_AMBIENT_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            Float ambientTempExt = td.getAmbientTempExternal();
            if (ambientTempExt != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AmbientTempExt "
                            + ambientTempExt);
                }
                synchronized (_ambientTempExtValues) {
                    Set<IManageableElement> _set = _ambientTempExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _ambientTempExtValues.put(me, ambientTempExt);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AMBIENT_TEMP_EXT"));
                            break;
                        }
                    }
                }
            }

            Float exhaustTemp = td.getExhaustTemp();
            if (exhaustTemp != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "ExhaustTemp "
                            + exhaustTemp);
                }
                synchronized (_exhaustTempValues) {
                    Set<IManageableElement> _set = _exhaustTempValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _exhaustTempValues.put(me, exhaustTemp);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_EXHAUST_TEMPERATURE"));
                            break;
                        }
                    }
                }
            }

            Float humidity = td.getHumidityPercentage();
            if (humidity != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "Humidity " + humidity);
                }
                synchronized (_humidityValues) {
                    Set<IManageableElement> _set = _humidityValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // Humidity arrives as a percentage and is stored as a fraction: for
                            // example, 45.0 becomes 0.45. The property's units key is the
                            // percentage abbreviation.
                            _humidityValues.put(me, (humidity / 100));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_HUMIDITY"));
                            break;
                        }
                    }
                }
            }

            Float humidityExt = td.getHumidityPercentageExternal();
            if (humidityExt != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "HumidityExt "
                            + humidityExt);
                }
                synchronized (_humidityExtValues) {
                    Set<IManageableElement> _set = _humidityExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // External humidity gets the same division: for example, 60.0 becomes
                            // 0.6.
                            _humidityExtValues.put(me, (humidityExt / 100));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_HUMIDITY_EXT"));
                            break;
                        }
                    }
                }
            }

            Float dewPoint = td.getDewPoint();
            if (dewPoint != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "DewPoint " + dewPoint);
                }
                synchronized (_dewPointValues) {
                    Set<IManageableElement> _set = _dewPointValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // Dew points are stored as received, like the temperatures.
                            _dewPointValues.put(me, dewPoint);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_DEW_POINT"));
                            break;
                        }
                    }
                }
            }

            Float dewPointExt = td.getDewPointExternal();
            if (dewPointExt != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "DewPointExt "
                            + dewPointExt);
                }
                synchronized (_dewPointExtValues) {
                    Set<IManageableElement> _set = _dewPointExtValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _dewPointExtValues.put(me, dewPointExt);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_DEW_POINT_EXT"));
                            break;
                        }
                    }
                }
            }

            Float airFlow = td.getAirFlow();
            if (airFlow != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "airFlow " + airFlow);
                }
                synchronized (_airFlowValues) {
                    Set<IManageableElement> _set = _airFlowValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // Airflow is stored as received and shown with the CFM units key.
                            _airFlowValues.put(me, airFlow);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AIRFLOW"));
                            break;
                        }
                    }
                }
            }
        }
        if (cd != null) {

            // ------ CPU data
            Double effectiveCPU = cd.getEffectiveCpuSpeedInPercent();
            if (effectiveCPU != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "EffectiveCPU "
                            + effectiveCPU);
                }
                synchronized (_effectiveCPUValues) {
                    Set<IManageableElement> _set = _effectiveCPUValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // The effective CPU speed is a Double; it is narrowed to float and
                            // divided by 100, so 87.5 becomes 0.875.
                            _effectiveCPUValues.put(me, (effectiveCPU.floatValue() / 100.0F));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_EFFECTIVE_CPU"));
                            break;
                        }
                    }
                }
            }

            Float actualCPUutilization = cd.getActualCPUutilization();
            if (actualCPUutilization != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "ActualCPUutilization "
                            + actualCPUutilization);
                }
                synchronized (_actualCPUutilizationValues) {
                    Set<IManageableElement> _set = _actualCPUutilizationValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            // Actual and latent CPU utilization are divided by 100 the same way:
                            // for example, 40.0 becomes 0.4.
                            _actualCPUutilizationValues.put(me, (actualCPUutilization / 100.0F));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_ACTUAL_CPU_UTILIZATION"));
                            break;
                        }
                    }
                }
            }

            Float latentCPUutilization = cd.getLatentCPUutilization();
            if (latentCPUutilization != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "LatentCPUutilization "
                            + latentCPUutilization);
                }
                synchronized (_latentCPUutilizationValues) {
                    Set<IManageableElement> _set = _latentCPUutilizationValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _latentCPUutilizationValues.put(me, (latentCPUutilization / 100.0F));
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_LATENT_CPU_UTILIZATION"));
                            break;
                        }
                    }
                }
            }
        }
        Log.logger.exiting("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
    }

    /**
     * Group samples supply only AC and DC input power. The AC average comes from
     * TYPE_AC_POWER_DATA and the DC average from TYPE_DC_POWER_DATA_IN, stored in the maps
     * getGroupProp reads.
     */
    public void groupDataAdded(AbstractDataCollection polledData,
            List<DynamicPropertyTarget> dynamicPropertiesToUpdate) {

        final String METHOD = "groupDataAdded";
        Log.logger.entering("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
        long polledMoid = polledData.getMoid();

        ACPowerData acInPD = (ACPowerData) (polledData.getData(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA));
        PowerData dcInPD = (PowerData) (polledData.getData(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN));

        if (acInPD != null) {

            Float avgInputPowerAC = acInPD.getAvgPower();
            if (avgInputPowerAC != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgInputPowerAC "
                            + avgInputPowerAC);
                }
                // Same locking and first-match scan as in dataAdded.
                synchronized (_avgInputPowerACValues) {
                    Set<IManageableElement> _set = _avgInputPowerACValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgInputPowerACValues.put(me, avgInputPowerAC);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_INPUT_POWER_AC"));
                            break;
                        }
                    }
                }
            }
        }

        if (dcInPD != null) {
            // The DC data is cast to the general PowerData class, while the AC data is cast to
            // ACPowerData.
            Float avgInputPowerDC = dcInPD.getAvgPower();
            if (avgInputPowerDC != null) {
                if(Log.logger.isLoggable(Level.FINEST)){
                    Log.logger.logp(Level.FINEST, "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD, "AvgInputPowerDC "
                            + avgInputPowerDC);
                }
                synchronized (_avgInputPowerDCValues) {
                    Set<IManageableElement> _set = _avgInputPowerDCValues.keySet();
                    Iterator<IManageableElement> it = _set.iterator();
                    while (it.hasNext()) {
                        IManageableElement me = it.next();
                        long moid = me.getObjectID();
                        if (moid == polledMoid) {
                            _avgInputPowerDCValues.put(me, avgInputPowerDC);
                            dynamicPropertiesToUpdate.add(new DynamicPropertyTarget(me, "AEM_AVG_INPUT_POWER_DC"));
                            break;
                        }
                    }
                }
            }
        }
        Log.logger.exiting("com.ibm.aem.console.navigator.AemDynamicPropertyProvider", METHOD);
    }

    /**
     * The moid-only variant does nothing. Changes are handled only by the overloads that receive
     * the resource and its changed property types.
     */
    public void resourceUpdated(long moid) {}
  
  
  /**
   * Method called when resource properties change in the database: each changed property type
   * is handled as one change.
   */
  public void resourceUpdated(EnergyManagedResource emr, List<ResourceData.PropertyType> changedProperties) {
    // Each changed type is handled by itself. One update touching several types can therefore
    // produce several notifications, and each one evicts the cached resource.
    for (ResourceData.PropertyType propType : changedProperties) {
      resourceUpdated(emr, propType);
    }
  }

  /**
   * Method called when a resource changes in the database.  It checks the property type 
   * that changed and then fires off events to register a change to the dynamic property of 
   * the given Manageable Element within the resource.
   * 
   * @param emr the resource that was updated
   * @param propType the type of property that was changed 
   */
  public void resourceUpdated(EnergyManagedResource emr, ResourceData.PropertyType propType ) {
    final String METHOD = "resourceUpdated";
    if (Log.logger.isLoggable(Level.FINER))
    {
      Log.logger.entering(AemDynamicPropertyProvider.class.getName(), METHOD);
      Log.logger.logp(Level.FINER, AemDynamicPropertyProvider.class.getName(), METHOD, 
                      "resource " + _aemDB.getName(emr.getMoid()));
      Log.logger.logp(Level.FINER, AemDynamicPropertyProvider.class.getName(), METHOD, 
      "property type " + propType);
    }
    // Targets for this one change; all of them share the changed moid.
    List<DynamicPropertyTarget> targets = new ArrayList<DynamicPropertyTarget>();
    // The boxed moid is compared by longValue against each element's object id.
    Long moid = emr.getMoid();  
        
    // Types without a case add no targets, so nothing is evicted or notified for them.
    switch (propType) {
      // The three power-saving change types all map to the single power saver property.
      case POWER_SAVINGS_ENABLED:
      case POWER_SAVER_ENABLED:
      case POWER_SAVINGS_INHERITED:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PowerSavings PowerSaver ");            
        }
        // The list lock is held while iterating, as a synchronized list requires. The scan stops
        // at the first element with the changed moid.
        synchronized (_powerSaverMeps) {
          for (IManageableElement me: _powerSaverMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_POWER_SAVER"));
              break;
            }
          }
        }
        break;
      // Boost changes refresh only the boost property, although its builders also read the
      // power-savings capability.
      case PERF_BOOST_ENABLED:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PerfBoost ");            
        }
        synchronized (_perfBoostMeps) {
          for (IManageableElement me: _perfBoostMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_PERFORMANCE_BOOST"));
            break;
            }
          }
        }
        break;
      // Capping state changes refresh the enabled text only; the cap value itself is refreshed by
      // the POWER_CAP case.
      case POWER_CAP_STATE:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PowerCapping ");            
        }
        synchronized (_powerCappingMeps) {
          for (IManageableElement me: _powerCappingMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_POWER_CAPPING"));
              break;
            }
          }
        }
        break;
      case POWER_CAP:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PowerCap ");            
        }
        // Both cap ids are reported for the element because one list serves both, whichever of the
        // two it registered.
        synchronized (_powerCapMeps) {
          for (IManageableElement me: _powerCapMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_POWER_CAP"));
              targets.add(new DynamicPropertyTarget(me, "AEM_INPUT_POWER_CAP"));
              break;
            }
          }
        }
        break;
      // Amperage changes from outlet groups and PDUs, and new sensor readings, all refresh the
      // capacity ratio.
      case PUOG_AMP_USED:
      case PU_AMP_USED: 
      case SENSOR_LAST_VALUE: 
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "CapacityUsed ");            
        }
        synchronized (_capacityUsedMeps) {
          for (IManageableElement me: _capacityUsedMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_AMPERAGE_CAPACITY"));
              break;
            }
          }
        }
        break;      
      // Reference changes map one to one: resource references to metered devices, cooling
      // references to cooling devices, metering references to metering devices.
      case EMR_RESOURCE_REFERENCES:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "MeteredDevice ");            
        }
        synchronized (_meteredDeviceMeps) {
          for (IManageableElement me: _meteredDeviceMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_METERED_DEVICE"));
              break;
            }
          }
        }
        break;      
      case EMR_COOLING_REFERENCES:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "CoolingDevice ");            
        }
        synchronized (_coolingDeviceMeps) {
          for (IManageableElement me: _coolingDeviceMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_COOLING_DEVICE"));
              break;
            }
          }
        }
        break;      
      case EMR_METERING_REFERENCES:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "MeteringDevice ");            
        }
        synchronized (_meteringDeviceMeps) {
          for (IManageableElement me: _meteringDeviceMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_METERING_DEVICE"));
              break;
            }
          }
        }
        break;              
      case UPS_REM_POWER_CAPACITY:
        // Remaining UPS capacity changes notify the elements registered for
        // AEM_REMAINING_POWER_CAPACITY.
        synchronized (_remainingPowerCapacityMeps) {
          if (Log.logger.isLoggable(Level.FINEST))
          {
            Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                            "RemainingPowerCapacity ");            
          }
          for (IManageableElement me: _remainingPowerCapacityMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_REMAINING_POWER_CAPACITY"));
              break;
            }
          }
        }
        break;                            
      case IO_OPS_HR:
        // IO operation changes notify the elements registered for AEM_IO_OPERATIONS, whose value
        // getStorageDeviceProp reads from the storage resource.
        synchronized (_ioOperationsMe) {
          if (Log.logger.isLoggable(Level.FINEST))
          {
            Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                            "I/O Operations ");            
          }
          for (IManageableElement me: _ioOperationsMe) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_IO_OPERATIONS"));
              break;
            }
          }
        }
        break;                            
        
    }    
           
    // All targets share the changed moid, so evicting by the first target's element clears the
    // cached resource for all of them. Eviction comes before notifying, so any builder called
    // afterwards reloads the resource instead of reading a copy up to 60 seconds old.
    if (!targets.isEmpty()) {
      removeOtherCachedValues(targets.get(0).getManageableElement(), false);
      // The cache is evicted even when no notifier is set.
      if (_propNotifier != null) {  
        _propNotifier.notifyDynamicProperties(this, targets);
      }
    }          
    Log.logger.exiting(AemDynamicPropertyProvider.class.getName(), METHOD);
 
  }
  
  public void resourceAdded(long moid) {
    // not used
  }

  public void resourceRemoved(long moid) {
    // not used
  }
  
  /**
   * Reads the power unit from the global settings on each call, so a settings change applies to
   * the next property built. It then delegates with BTU_HOUR or WATTS as the units key.
   */
  public DynamicProperty getPolledPowerProp(IManageableElement me,
                                            Map<IManageableElement, Float> map, Locale locale,
                                            String id, String name, String desc) {
    GlobalSettingsAccess gs = _aemDB.getGlobalSettings();
    String units = (gs.getPowerUnits() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? 
                    "BTU_HOUR" : "WATTS");
    return getPolledFloatProp( me, map, locale, id, name, desc, units );

  }
  
  /**
   * Same approach for temperatures, choosing FAHRENHEIT or CELSIUS from the thermal unit setting.
   */
  public DynamicProperty getPolledTempProp(IManageableElement me,
                                           Map<IManageableElement, Float> map, Locale locale,
                                           String id, String name, String desc) {
    GlobalSettingsAccess gs = _aemDB.getGlobalSettings();
    String units = (gs.getThermalUnits() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT ? 
                    "FAHRENHEIT" : "CELSIUS");
       
    return getPolledFloatProp( me, map, locale, id, name, desc, units );

  }
  
  
  /**
   * Wraps the element's cached sample with state 0 when a value is present. It uses state 1 when
   * the map has no value, or holds the null put there by registerTargets. A failing constructor
   * gives null.
   */
  public DynamicProperty getPolledFloatProp(IManageableElement me,
                                            Map<IManageableElement, Float> map, Locale locale,
                                            String id, String name, String desc, String units) {
    DynamicProperty prop = null;
    Float value = null;
    int state = 1;
    
    // The map is keyed by element objects, so this lookup relies on the element's equals and
    // hashCode.
    value = map.get(me);
    if (value != null) {
      state = 0;
    }
    try
    {
      prop = new DynamicProperty(me, new AemFloatProp( value, id, name, desc, units, locale), state); 
    }
    catch (ResourceCollectionException rce) {}
      
    return prop;
   
  }
  
  /**
   * Returns used divided by capacity as a fraction. -1 in either input, or a zero capacity, gives
   * null with state 1. For example, used 12 and capacity 16 give 0.75 with state 0, while used 12
   * and capacity 0 give null, so no division by zero happens.
   */
  public DynamicProperty getCapacityUsedProp( IManageableElement me, float used, float capacity,
                                              Locale locale ) {
    DynamicProperty prop = null;
    Float capacityUsed = null;
    int state = 1;
    
    if ((used != -1) && (capacity != -1) && (capacity != 0)) {
      capacityUsed = used/capacity;
      state = 0;
    }
    try
    {
      prop = new DynamicProperty(me, new AemFloatProp(capacityUsed, "AEM_AMPERAGE_CAPACITY", 
                                                      "AMPERAGE_CAPACITY", 
                                                      "AMPERAGE_CAPACITY_DESC", 
                                                      "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale), 
                                 state);
    }
    catch (ResourceCollectionException rce) {}

    return prop;
   
  }
  /**
   * Widens both ints to float and applies the same rules: for example, 12 and 16 give 0.75.
   */
  public DynamicProperty getCapacityUsedProp( IManageableElement me, int used, int capacity,
                                              Locale locale ) {
    return getCapacityUsedProp( me, (float)used, (float)capacity, locale);
  }
  
  /**
   * Returns the specified EMR.  If the EMR is already cached and hasn't expired yet it
   * is returned from the cache.  
   * 
   * @param moid moid of the resource to retrieve
   * @param rT type of resource to retrieve (sensor, meter, etc)
   * @param globalSettings passed on to the database lookup
   * @return the resource
   */
  public EnergyManagedResource getResourceForPropProvider(Long moid, 
                                                          EnergyManagedResource.ResourceType rT, 
                                                          boolean globalSettings ) 
  {      
    // The whole lookup, DB read included, runs under the cache map's lock. The same moid is never
    // loaded twice at once, and callers for other moids wait meanwhile.
    synchronized (_emrMappingValues) 
    {
      // The cache keys on the moid alone. The resource type and globalSettings flag of the call
      // that loads an entry decide what is stored until the entry expires or is evicted.
      EnergyManagedResource emr = _emrMappingValues.get(moid); 
      if (emr == null) 
      { // first time we've requested this resource
        // Outlet groups are loaded with getResourceData, every other type with getBaseResource.
        if(rT == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
        {
          emr = _aemDB.getResourceData( moid.longValue(), rT, globalSettings);
        }
        else
        {
          emr = _aemDB.getBaseResource( moid.longValue(), rT, globalSettings);
        }
        
        // use the time from when this was retrieved to help validate it
        emr.setTimeLastRefreshed((int)(System.currentTimeMillis()/1000));

        // The entry is stamped and stored before it is returned, so calls within the next 60
        // seconds get this same object.
        _emrMappingValues.put(moid, emr );
        return emr; 
      }
      else
      { // get the cached resource data and check to see if it needs to be refreshed (older than 60 seconds).
        // Times are seconds since the epoch, cast to int. An entry stamped 1000 is reused at 1060
        // and reloaded at 1061, when the difference exceeds 60.
        int lastTimeUpdated = emr.getTimeLastRefreshed();
        int currentTime = (int)(System.currentTimeMillis()/1000);
        if ((currentTime - lastTimeUpdated) > 60)
        {
          // On expiry the resource is reloaded the same type-dependent way, and the new object
          // replaces the old entry.
          if(rT == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
          {
            emr = _aemDB.getResourceData( moid.longValue(), rT, globalSettings );
          }
          else
          {
            emr = _aemDB.getBaseResource( moid.longValue(), rT, globalSettings );
          }
          
          // use the time from when this was retrieved to help validate it
          emr.setTimeLastRefreshed(currentTime);

          _emrMappingValues.put(moid, emr );
        } 
      }
      // Returns the cached object when it is fresh, or the reloaded one.
      return emr;    
    }
  }
  
  /**
   * Returns the specified EMR.  If the EMR is already cached and hasn't expired yet it
   * is returned from the cache.  
   * 
   * @param moid moid of the resource to retrieve
   * @param rT type of resource to retrieve (sensor, meter, etc)
   * @return the resource
   */
  public EnergyManagedResource getResourceForPropProvider(Long moid, EnergyManagedResource.ResourceType rT) {
    
    // Passes false for globalSettings; on a cache hit the flag has no effect.
    return getResourceForPropProvider(moid, rT, false);
    
  }
  
  /**
   * Read-only, visible Date property with a translated name and description and no units
   * qualifier, built like the other Aem property classes.
   */
  protected class AemDateTimeProp extends Property {
    static final long serialVersionUID = 42L;
    
    public AemDateTimeProp(Date value, String id, String name, String desc, Locale locale) 
      throws ResourceCollectionException
    {
      super( id, value, 3 );
      setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
      setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
      setReadOnly(1);
      setHidden(false);
            
    }    
  }

}
