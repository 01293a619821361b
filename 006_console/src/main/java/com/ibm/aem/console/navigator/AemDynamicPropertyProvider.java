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

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider, PollingDataHandlerI, ResourceChangeI
{
	public static final String PROPID_POWER_CAPPING = "AEM_POWER_CAPPING";
	public static final String PROPID_POWER_SAVER = "AEM_POWER_SAVER";
	public static final String PROPID_PERFORMANCE_BOOST = "AEM_PERFORMANCE_BOOST";
	public static final String PROPID_OUTPUT_POWER_CAP = "AEM_POWER_CAP";
	public static final String PROPID_INPUT_POWER_CAP = "AEM_INPUT_POWER_CAP";
	public static final String PROPID_MINIMUM_OUTPUT_POWER = "AEM_MINIMUM_OUTPUT_POWER";
	public static final String PROPID_MAXIMUM_OUTPUT_POWER = "AEM_MAXIMUM_OUTPUT_POWER";
	public static final String PROPID_MINIMUM_AMBIENT_TEMPERATURE = "AEM_MINIMUM_AMBIENT_TEMPERATURE";
	public static final String PROPID_MAXIMUM_AMBIENT_TEMPERATURE = "AEM_MAXIMUM_AMBIENT_TEMPERATURE";
	public static final String PROPID_CAPACITY_USED = "AEM_AMPERAGE_CAPACITY";
	public static final String PROPID_AVG_OUTPUT_POWER = "AEM_AVG_OUTPUT_POWER";
	public static final String PROPID_AMBIENT_TEMPERATURE = "AEM_AMBIENT_TEMPERATURE";
	public static final String PROPID_EXHAUST_TEMPERATURE = "AEM_EXHAUST_TEMPERATURE";
	public static final String PROPID_EFFECTIVE_CPU = "AEM_EFFECTIVE_CPU";
	public static final String PROPID_ACTUAL_CPU_UTILIZATION = "AEM_ACTUAL_CPU_UTILIZATION";
	public static final String PROPID_LATENT_CPU_UTILIZATION = "AEM_LATENT_CPU_UTILIZATION";
	public static final String PROPID_AVG_INPUT_POWER_EXT = "AEM_EXT_SOURCE_AVG_INPUT_POWER";
	public static final String PROPID_NAMEPLATE_POWER = "AEM_NAMEPLATE_POWER";
	public static final String PROPID_MAXIMUM_INPUT_POWER = "AEM_MAXIMUM_INPUT_POWER";
	public static final String PROPID_MINIMUM_INPUT_POWER = "AEM_MINIMUM_INPUT_POWER";
	public static final String PROPID_AMBIENT_TEMP_EXT = "AEM_AMBIENT_TEMP_EXT";
	public static final String PROPID_HUMIDITY = "AEM_HUMIDITY";
	public static final String PROPID_HUMIDITY_EXT = "AEM_HUMIDITY_EXT";
	public static final String PROPID_DEW_POINT = "AEM_DEW_POINT";
	public static final String PROPID_DEW_POINT_EXT = "AEM_DEW_POINT_EXT";
	public static final String PROPID_AVG_INPUT_POWER_AC = "AEM_AVG_INPUT_POWER_AC";
	public static final String PROPID_AVG_INPUT_POWER_DC = "AEM_AVG_INPUT_POWER_DC";
	public static final String PROPID_RATED_POWER = "AEM_RATED_POWER";
	public static final String PROPID_MINIMUM_ALLOCATED_POWER = "AEM_MINIMUM_ALLOCATED_POWER";
	public static final String PROPID_MAXIMUM_ALLOCATED_POWER = "AEM_MAXIMUM_ALLOCATED_POWER";
	public static final String PROPID_METERED_DEVICE = "AEM_METERED_DEVICE";
	public static final String PROPID_COOLING_DEVICE = "AEM_COOLING_DEVICE";
	public static final String PROPID_AVG_INPUT_POWER = "AEM_AVG_INPUT_POWER";

	public static final String PROPID_TOTAL_POWER_CAPACITY = "AEM_TOTAL_POWER_CAPACITY";
	public static final String PROPID_REMAINING_POWER_CAPACITY = "AEM_REMAINING_POWER_CAPACITY";

	public static final String PROPID_OUTLETS = "AEM_OUTLETS";
	public static final String PROPID_METERING_DEVICE = "AEM_METERING_DEVICE";
	public static final String PROPID_SUPPORT_LEVEL = "AEM_SUPPORT_LEVEL";
	public static final String PROPID_IO_OPERATIONS = "AEM_IO_OPERATIONS";
	public static final String PROPID_IO_DRAWER_POWER = "AEM_IO_DRAWER_POWER";

	public static final String PROPID_AIRFLOW = "AEM_AIRFLOW";

	protected IDynamicPropertyNotifier _propNotifier;

	protected Map<Long, Integer> _resourceNotifierMoids;

	protected List<IManageableElement> _powerSaverMeps;
	protected List<IManageableElement> _perfBoostMeps;
	protected List<IManageableElement> _powerCappingMeps;
	protected List<IManageableElement> _powerCapMeps;
	protected List<IManageableElement> _capacityUsedMeps;
	protected List<IManageableElement> _meteredDeviceMeps;
	protected List<IManageableElement> _coolingDeviceMeps;
	protected List<IManageableElement> _meteringDeviceMeps;
	protected List<IManageableElement> _remainingPowerCapacityMeps;
	protected List<IManageableElement> _totalGroupPowerCapacityMeps;
	protected List<IManageableElement> _remainingGroupPowerCapacityMeps;

	protected List<IManageableElement> _ioOperationsMe;
	protected List<IManageableElement> _ioDrawerPowerMeps;

	protected PollingDataAddedNotifier _dataNotifier;
	protected Map<Long, Integer> _pollingNotifierMoids;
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
	protected Map<IManageableElement, Float> _airFlowValues;

	protected Map<Long, EnergyManagedResource> _emrMappingValues;

	protected AemDBServiceI _aemDB;

	/**
	 * Property ids whose value is a set of elements map here to the list that holds them. Each key
	 * maps to exactly the list field built for it in the constructor, so code may look up by id
	 * and get the same object as the field. Replacing a field later without updating this map
	 * splits the two apart.
	 */
	protected HashMap<String, List<IManageableElement>> _propMeps = new HashMap<String, List<IManageableElement>>();
	/**
	 * Property ids whose value is a number per element map here to that element's last value. The
	 * field and the map entry are the same object, which keeps the same rule as the list map
	 * above. Ids such as the outlet, support level, rated power, nameplate power and allocated
	 * power ids have no entry in either map, so a lookup for them returns null.
	 */
	protected HashMap<String, Map<IManageableElement, Float>> _propValues = new HashMap<String, Map<IManageableElement, Float>>();

	LastPolledDataRetriever _dataRetriever;

	/**
	 * The fully qualified class name is kept as a string constant, so renaming or moving the class
	 * will not update it by itself.
	 */
	private static final String CLASSNAME = "com.ibm.aem.console.navigator.AemDynamicPropertyProvider";

	public AemDynamicPropertyProvider()
	{

		// Every collection is wrapped with Collections.synchronizedMap or synchronizedList because
		// the provider is reached both by property queries and by polling and resource-change
		// callbacks. The wrappers guard single calls only; iterating one still needs a lock on the
		// wrapper itself.
		_resourceNotifierMoids = Collections.synchronizedMap(new HashMap<Long, Integer>());

		// A Vector is already synchronized on its own monitor, while the synchronizedList wrapper
		// locks on itself instead. Code that iterates must lock the wrapper, not the Vector, or
		// the wrapper's own locking is bypassed.
		_powerSaverMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_POWER_SAVER, _powerSaverMeps);

		_perfBoostMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_PERFORMANCE_BOOST, _perfBoostMeps);

		_powerCappingMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		_propMeps.put(PROPID_POWER_CAPPING, _powerCappingMeps);

		// output and input power caps share one element list
		_powerCapMeps = Collections.synchronizedList(new Vector<IManageableElement>());
		// Both cap properties map to this same list instance, so adding an element under either
		// key makes it appear under the other. Removing one key's entry does not clear the other,
		// and swapping in a separate list for one key breaks that sharing.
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

		_pollingNotifierMoids = Collections.synchronizedMap(new HashMap<Long, Integer>());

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

		// The key is a Long identifier rather than an element, unlike the value maps. Entries stay
		// until something removes them.
		_emrMappingValues = Collections.synchronizedMap(new HashMap<Long, EnergyManagedResource>());

		// The database service is fetched once here, so the activator's services must already be
		// available when the provider is constructed. If the lookup returns null, that null is
		// passed on to the retriever.
		_aemDB = AemConsoleActivator.getServices().getAemDBService();

		// Passing this from inside the constructor hands out a reference before the constructor
		// finishes. This is the last statement, so every map and list above is already built by
		// then, but _propNotifier is still null until setNotifier runs, as are _dataNotifier and
		// the maps without a line above. Keep this line last so the retriever never sees a
		// collection that has not been created.
		_dataRetriever = new LastPolledDataRetriever(_aemDB, this);
	}
	
	/**
	 * The notifier is only stored here. It stays null until this is called, so any code path that
	 * sends a property change must allow for it being absent. A second call replaces the earlier
	 * notifier.
	 */
	public void setNotifier(IDynamicPropertyNotifier notifier)
	{
		_propNotifier = notifier;
	}

}
