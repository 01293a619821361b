/*
 * Watches polled measurement data and logs alert and resolution events when values cross the
 * limits of configured thresholds. The constructor registers a polling-data notifier with the
 * database service and starts watching every threshold already marked as set. The public start and
 * stop methods keep a per-moid reference count, so the notifier holds only moids that have at
 * least one started threshold. Polled collections arrive through processPollingData or dataAdded
 * and are filtered by isMonitored. checkThreshold then pulls each metric out of the collection,
 * looks up the thresholds for that moid and metric key, and hands the value to
 * compareNumericValue, which keeps four per-threshold limit states so each crossing logs one event
 * through logThresholdEvent and each return logs one resolution.
 */
package com.ibm.aem.console.monitor;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventConstants;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.event.EventDetail;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.CPUData;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerCapData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PhysicalSensor.SensorType;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.console.util.AemConsoleActivator;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataAddedNotifier;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.metric.ILiveDataThreshold;
import com.ibm.usmi.services.metric.ThresholdData;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n"
		+ "(C) Copyright Example Vendor Ltd. 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Example Vendor Ltd.\n\n\n")

/**
 * The AemThresholdWatcher handles associating Thresholds with the polled
 * objects and handles the threshold alerts and resolutions.
 */
class AemThresholdWatcher implements PollingDataHandlerI {
	/**
	 * Reference count per moid: the number of start calls not yet matched by a stop. An entry
	 * exists only while its count is above zero, because the stop path removes it at zero, and
	 * isMonitored relies on that. Every read and write happens while synchronized on the map
	 * itself.
	 */
	private Map<Long, Integer> _pollingNotifierMoids;
	/**
	 * Registered with the database service in the constructor. Moids are added and removed only
	 * inside a block synchronized on it, entered while the lock on _pollingNotifierMoids is
	 * already held.
	 */
	protected PollingDataAddedNotifier _dataNotifier;

	/**
	 * Per-limit trigger state keyed by threshold ID, one map per limit kind. Values are
	 * THRESHOLD_NORMAL or THRESHOLD_TRIGGERED. Entries are written as NORMAL when a threshold
	 * starts and flipped by compareNumericValue. Each map is guarded by synchronizing on itself.
	 */
	private Map<String, Integer> _thresholdStateHighCritical;
	private Map<String, Integer> _thresholdStateHighWarning;
	private Map<String, Integer> _thresholdStateLowCritical;
	private Map<String, Integer> _thresholdStateLowWarning;

	/**
	 * Database service used for three things: registering the notifier, looking up resources for
	 * the resource-based checks, and storing the finished threshold events.
	 */
	private AemDBServiceI _AEMdB;
	/**
	 * Threshold store from the metric provider: looked up by moid and metric key during checks,
	 * and walked in full once at startup.
	 */
	private AemThresholds _aemThresholds;

	/**
	 * Only the initial value of the local state in compareNumericValue; the shown code never
	 * stores it in a state map.
	 */
	private static final int THRESHOLD_STATE_UNKNOWN = -1;
	/**
	 * A limit stays NORMAL until a polled value reaches it and TRIGGERED until a value is back on
	 * the other side; only these two transitions log events.
	 */
	private static final int THRESHOLD_NORMAL = 0;
	private static final int THRESHOLD_TRIGGERED = 1;

	/**
	 * Names of the details attached by logThresholdEvent. Each name is paired with the detail
	 * value and a fixed upper-case key.
	 */
	protected static final String DETAIL_MONITOR_RESOURCE = "MonitorResource";
	protected static final String DETAIL_THRESHOLD_ID = "ThresholdID";
	protected static final String DETAIL_THRESHOLD_PATH = "ThresholdProgramPath";
	protected static final String DETAIL_THRESHOLD_VALUE = "ThresholdValue";
	protected static final String DETAIL_CURRENT_VALUE = "CurrentValue";

	/**
	 * Class name passed to the logger's entering and exiting calls.
	 */
	private static final String CLASSNAME = "com.ibm.aem.console.monitor.AemThresholdWatcher";

	/**
	 * Constructor for AemThresholdWatcher
	 * 
	 * @param aemProvider
	 *            provider of the thresholds to watch
	 */
	public AemThresholdWatcher(final AEMMetricProvider aemProvider) {
		final String METHOD = "AemThresholdWatcher constructor";

		Log.logger.entering(AemThresholdWatcher.CLASSNAME, METHOD);

		// Checks use whatever threshold store the provider returns, so thresholds added to that
		// store are visible to later lookups here.
		_aemThresholds = aemProvider.getAemThresholds();
		_AEMdB = AemConsoleActivator.getServices().getAemDBService();

		// The notifier receives this object as its handler and is registered with the database
		// service. It holds no moids at this point; they are added only as thresholds start.
		_dataNotifier = new PollingDataAddedNotifier(this);
		_AEMdB.addPollingDataNotifier(_dataNotifier);

		// The count map and all four state maps must exist before startThresholdMonitors runs
		// below, since starting a threshold writes to each of them.
		_pollingNotifierMoids = new HashMap<Long, Integer>();

		_thresholdStateHighCritical = new HashMap<String, Integer>();
		_thresholdStateLowCritical = new HashMap<String, Integer>();
		_thresholdStateHighWarning = new HashMap<String, Integer>();
		_thresholdStateLowWarning = new HashMap<String, Integer>();

		/**
		 * Start monitors for thresholds (e.g. walk through the thresholds
		 * already read from the persistent store).
		 */
		startThresholdMonitors();

		Log.logger.exiting(AemThresholdWatcher.CLASSNAME, METHOD);
	}

	/**
	 * Initialize thresholds
	 * 
	 */
	private void startThresholdMonitors() {

		final String METHOD = "startThresholdMonitors";
		Log.logger.entering(AemThresholdWatcher.CLASSNAME, METHOD);

		// The whole walk sits in one try block. An exception from any threshold is logged and ends
		// the walk, so thresholds later in the list are not started.
		try {
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE,
						"walk through the thresholds already read from the persistent store");
			}

			/**
			 * Walk over all thresholds from persistent store.
			 */
			final List<ILiveDataThreshold> thresholdList = _aemThresholds
					.getAll();
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE, "listSize= " + thresholdList.size());
			}
			// Only thresholds reporting isSet are started here; the others stay unwatched until
			// startMonitoringForThreshold(ILiveDataThreshold) is called for them.
			Iterator<ILiveDataThreshold> iterator = thresholdList.iterator();

			while (iterator.hasNext()) {
				final ILiveDataThreshold threshold = iterator.next();

				/**
				 * Start monitoring for all set thresholds
				 */
				if (threshold.isSet()) {
					// Each set threshold raises the count for its moid by one, so two set
					// thresholds on one moid leave a count of 2 and one notifier registration.
					startMonitoringForThreshold(threshold.getMOID(),
							threshold.getThresholdID());
				}
			}
		} catch (final Exception e) {
			Log.logger.log(Level.SEVERE, "exception= " + e, e);
		}

		Log.logger.exiting(AemThresholdWatcher.CLASSNAME, METHOD);
	}

	/**
	 * Begin monitoring for data change of notifications for the specified
	 * thresholdID.
	 * 
	 * @param moid
	 * @param thresholdID
	 */
	private void startMonitoringForThreshold(final long moid,
			final String thresholdID) {
		final String METHOD = "startMonitoringForThreshold";

		Log.logger.entering(AemThresholdWatcher.CLASSNAME, METHOD);

		// Stays 0 when the moid has no entry, which marks the first threshold for that moid. The
		// count is per call, not per distinct threshold ID: starting the same threshold twice
		// counts it twice.
		int monitorCount = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE, "start monitoring for " + thresholdID);
		}

		/**
		 * We need the _pollingNotifierMoids map to be synchronized between
		 * checking the moid and updating the monitor count.
		 */

		/**
		 * Add this moid to the list of objects to notify when data changes
		 */
		synchronized (_pollingNotifierMoids) {

			// The map lock is held across the read, the notifier registration and the write, so
			// two concurrent starts for one moid cannot both see 0 and register it twice.
			if (_pollingNotifierMoids.containsKey(moid)) {
				monitorCount = _pollingNotifierMoids.get(moid);
			}

			/**
			 * If monitorCount is 0, then the ThresholdWatcher is not currently
			 * watching data for any objects related to this moid.
			 */
			if (0 == monitorCount) {
				/**
				 * We need the _dataNotifier to be synchronized between adding
				 * the moid to the notifier and starting to watch this moid.
				 */
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.log(Level.FINE,
							"register a data change listener for = "
									+ thresholdID);
				}
				/**
				 * Synchronizing on _dataNotifier ensures that only one add or
				 * remove moid operation is performed at a time.
				 */
				synchronized (_dataNotifier) {
					// If addMoid throws, the error is logged and the count is still raised below,
					// so the moid counts as monitored even though the notifier may not hold it.
					try {

						_dataNotifier.addMoid(moid);

					} catch (final AEMException aemE) {
						Log.logger.log(Level.SEVERE, "exception= " + aemE, aemE);
					}
				}
			}

			/**
			 * Increment the count of thresholds monitored for this moid.
			 */
			++monitorCount;
			// Example: a moid already at count 1 gets a second threshold; the notifier is not
			// touched and the map now holds 2.
			_pollingNotifierMoids.put(moid, monitorCount);
		}

		/**
		 * The current state of the specified theshold is reset to NORMAL
		 * anytime the monitor is started.
		 */
		synchronized (_thresholdStateHighCritical) {
			// Starting a threshold, even one already started, sets all four of its limit states to
			// NORMAL, so a limit that is already exceeded logs a fresh alert on the next poll.
			// These entries must exist before compareNumericValue reads them.
			_thresholdStateHighCritical.put(thresholdID, THRESHOLD_NORMAL);
		}
		synchronized (_thresholdStateLowCritical) {
			_thresholdStateLowCritical.put(thresholdID, THRESHOLD_NORMAL);
		}
		synchronized (_thresholdStateHighWarning) {
			_thresholdStateHighWarning.put(thresholdID, THRESHOLD_NORMAL);
		}
		synchronized (_thresholdStateLowWarning) {
			_thresholdStateLowWarning.put(thresholdID, THRESHOLD_NORMAL);
		}

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE, "moid=" + moid + " has monitorCount="
					+ monitorCount);
		}
		Log.logger.exiting(AemThresholdWatcher.CLASSNAME, METHOD);
	}

	/**
	 * Stop monitoring for data change of notifications for the specified
	 * thresholdID.
	 * 
	 * @param moid
	 * @param thresholdID
	 */
	private void stopMonitoringForThreshold(final long moid,
			final String thresholdID) {
		final String METHOD = "stopMonitoringForThreshold";

		Log.logger.entering(AemThresholdWatcher.CLASSNAME, METHOD);

		// Stays 0 for a moid with no entry; in that case neither the map nor the notifier is
		// changed.
		int monitorCount = 0;

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE, "stop monitoring for " + thresholdID);
		}

		/**
		 * We need the _pollingNotifierMoids map to be synchronized between
		 * checking the moid and updating the monitor count.
		 */
		synchronized (_pollingNotifierMoids) {
			if (_pollingNotifierMoids.containsKey(moid)) {
				monitorCount = _pollingNotifierMoids.get(moid);
			}

			// Only an existing positive count is lowered; the pre-decrement in the next test both
			// lowers it and checks for zero.
			if (monitorCount > 0) {
				/**
				 * If monitorCount goes to 0, then there are no more thresholds
				 * left to watch for this moid. Stop watching for data
				 * notifications for this object.
				 */
				if (0 == --monitorCount) {
					/**
					 * No more monitors for this moid, so no more work to be
					 * done. Remove this moid from the PollingDataAddedNotifier.
					 */
					_pollingNotifierMoids.remove(Long.valueOf(moid));

					/**
					 * We need the _dataNotifier to be synchronized between
					 * removing the moid from the notifier and stopping to watch
					 * this moid.
					 */
					synchronized (_dataNotifier) {
						// The moid leaves the notifier while the map lock is still held, mirroring
						// the registration in startMonitoringForThreshold, so a concurrent start
						// for the same moid waits until both the map entry and the notifier entry
						// are gone.
						_dataNotifier.removeMoid(moid);
					}
				} else {
					// Other start calls still hold this moid, so only the lowered count is stored.
					// Example: count 3 becomes 2 and the notifier keeps the moid.
					_pollingNotifierMoids.put(moid, monitorCount);
				}
			}
		}

		// The four state entries for thresholdID are left in place here; they change again only
		// through compareNumericValue or the next start.
		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE, "moid=" + moid + " has monitorCount="
					+ monitorCount);
		}

		Log.logger.exiting(AemThresholdWatcher.CLASSNAME, METHOD);
	}

	/**
	 * Begin monitoring for the specified threshold.
	 * 
	 * @param threshold
	 */
	public void startMonitoringForThreshold(final ILiveDataThreshold threshold) {
		// Starts one threshold by its moid and ID, with the same counting and state reset as the
		// private overload.
		startMonitoringForThreshold(threshold.getMOID(),
				threshold.getThresholdID());
	}

	/**
	 * Stop monitoring for the specified threshold.
	 * 
	 * @param threshold
	 */
	public void stopMonitoringForThreshold(final ILiveDataThreshold threshold) {
		// Must pair with an earlier start for the same threshold. Counts are shared per moid, so
		// an extra stop lowers the count held for another threshold on that moid and can remove
		// the moid from the notifier.
		stopMonitoringForThreshold(threshold.getMOID(),
				threshold.getThresholdID());
	}

	/**
	 * Passes every polled data collection to dataAdded().
	 * 
	 * @param pollingData
	 */
	@Override
	public void processPollingData(
			final Hashtable<Long, List<AbstractDataCollection>> pollingData) {
		// The table maps a moid to its collections. Each collection is passed on by itself, and
		// dataAdded reads the moid again from the collection rather than using this key.
		final Enumeration moids = pollingData.keys();
		while (moids.hasMoreElements()) {
			final Long moid = (Long) moids.nextElement();

			// A Hashtable cannot hold null values, so every enumerated key yields a list.
			final List<AbstractDataCollection> pollingDataList = pollingData
					.get(moid);
			for (int i = 0; i < pollingDataList.size(); i++) {
				final AbstractDataCollection polledData = pollingDataList.get(i);
				// dataAdded catches exceptions from its own checks, so one failing collection does
				// not stop the rest of the table.
				dataAdded(polledData);
			}
		}
	}

	/**
	 * Method which gets called for new polling data.
	 * 
	 * The contract for this method is that data for an object (as identified by
	 * an moid) is passed. If this moid is found to be monitored for any kind of
	 * tresholds, then checkThreshold() gets called so that the thresholds can
	 * be applied to polled data values.
	 * 
	 * @param polledData
	 */
	public void dataAdded(final AbstractDataCollection polledData) {
		final String METHOD = "dataAdded";
		Log.logger.entering(AemThresholdWatcher.CLASSNAME, METHOD);

		if (Log.logger.isLoggable(Level.FINE)) {
			Log.logger.log(Level.FINE, "ThresholdWatcher.dataAdded: moid="
					+ polledData.getMoid());
		}

		try {
			// Any exception from the moid lookup onward, including those from the threshold
			// checks, is logged below and not rethrown to the caller.
			final long moid = polledData.getMoid();
			boolean isMonitored;

			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE,
						"dataAdded-ThresholdWatcher ", " moid =" + moid
								+ " polledData = " + polledData);

			}

			/**
			 * Check against thresholds for monitored moids.
			 */
			isMonitored = isMonitored(moid);
			// Collections for moids with no started threshold are dropped without any threshold
			// lookup.
			if (isMonitored) {
				checkThreshold(polledData);
			} else {
				if (Log.logger.isLoggable(Level.FINE)) {
					Log.logger.log(Level.FINE,
							"dataAdded-ThresholdWatcher: ignore data as this moid is not monitored...");
				}
			}
		} catch (final Exception e) {
			Log.logger.log(Level.SEVERE, "dataAdded: exception= " + e, e);
		}

		Log.logger.exiting(AemThresholdWatcher.CLASSNAME, METHOD);
	}

	/**
	 * Checks the values of the polled data against the thresholds of its moid.
	 * 
	 * @param polledData
	 * @return true, if a threshold is reached
	 */
	public boolean checkThreshold(final AbstractDataCollection polledData) {
		// Becomes true if any check on a value taken from the collection returns true. The
		// resource-based checks further down discard their results, so they log events but never
		// change this flag.
		boolean thresholdReached = false;

		Float polledValue = null;
		List<ILiveDataThreshold> thresholdList;

		final long moid = polledData.getMoid();

		final String METHOD = "checkThreshold";
		Log.logger.entering(AemThresholdWatcher.CLASSNAME, METHOD);

		// Every metric below follows one pattern: read a nullable value, look up the thresholds
		// stored under this moid and a fixed metric key, and compare only if that list is
		// non-empty. A null value or an empty list skips the metric.
		final ACPowerData acInPD = (ACPowerData) polledData
				.getData(AbstractDataType.TYPE_AC_POWER_DATA);
		if (null != acInPD) {
			polledValue = acInPD.getAvgPowerExternal();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"averageExtInputPower");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger
								.log(Level.FINE,
										"check threshold for averageExtInputPower");
					}
					// The data type passed on is only recorded on logged events through
					// logThresholdEvent; it plays no part in the comparison itself.
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_AC_POWER_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			// The same AC data also supplies the plain average, checked under its own inputPowerAC
			// key.
			polledValue = acInPD.getAvgPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"inputPowerAC");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for inputPowerAC");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_AC_POWER_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
		}

		// Generic input power: the average, max, min and aux values each have their own metric
		// key.
		final PowerData inPD = polledData.getInputData();
		if (null != inPD) {
			polledValue = inPD.getAvgPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"inputPower");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for inputPower");
					}
					// Events are tagged as AC input unless the collection also holds DC input
					// data, in which case they are tagged as DC input.
					AbstractDataType inputType = AbstractDataType.TYPE_AC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN) != null) {
						inputType = AbstractDataType.TYPE_DC_POWER_DATA_IN;
					}

					thresholdReached |= checkThreshold(inputType,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = inPD.getMaxPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"inputPowerMax");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for inputPowerMax");
					}
					// Same AC or DC input tagging rule as for inputPower.
					AbstractDataType inputType = AbstractDataType.TYPE_AC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN) != null) {
						inputType = AbstractDataType.TYPE_DC_POWER_DATA_IN;
					}

					thresholdReached |= checkThreshold(inputType,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = inPD.getMinPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"inputPowerMin");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for inputPowerMin");
					}
					// Same AC or DC input tagging rule as for inputPower.
					AbstractDataType inputType = AbstractDataType.TYPE_AC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN) != null) {
						inputType = AbstractDataType.TYPE_DC_POWER_DATA_IN;
					}

					thresholdReached |= checkThreshold(inputType,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = inPD.getAuxPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"inputPowerAux");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for inputPowerAux");
					}
					// Same AC or DC input tagging rule as for inputPower.
					AbstractDataType inputType = AbstractDataType.TYPE_AC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN) != null) {
						inputType = AbstractDataType.TYPE_DC_POWER_DATA_IN;
					}

					thresholdReached |= checkThreshold(inputType,
							polledValue.floatValue(), thresholdList);
				}
			}
			/**
			 * Check the current thresholds against the last value of the emr,
			 * if it is a PhysicalSensor - current
			 */
			final EnergyManagedResource emr = _AEMdB.getBaseResource(moid,
					_AEMdB.getResourceType(moid), true);
			// The base resource is looked up only inside the input-data branch, so a collection
			// without input data never gets these resource-based checks. The values tested here
			// are stored on the resource itself, not taken from the collection.
			if (null != emr) {
				final ResourceType emrType = emr.getType();
				Float emrData = null;
				if (ResourceType.SENSOR == emrType) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger
								.log(Level.FINE,
										"checkThreshold: found Sensor: check current data from emr....");
					}
					final PhysicalSensor sensor = (PhysicalSensor) emr;
					if (sensor.getSensorType() == SensorType.TYPE_CURRENT) {
						// A last value of -1 marks a sensor with no reading; only other values are
						// checked.
						final float currentValue = sensor.getLastValue();
						if (-1.0f != currentValue) {
							emrData = Float.valueOf(currentValue);
							if (Log.logger.isLoggable(Level.FINE)) {
								Log.logger.log(Level.FINE,
										"checkThreshold: emrData current = "
												+ emrData);
							}
							if (null != emrData) {
								thresholdList = _aemThresholds
										.get(moid,
												"current");
								// Sensor current shares the current key with outlet-group amperage
								// in the output branch.
								if (thresholdList.size() > 0) {
									if (Log.logger.isLoggable(Level.FINE)) {
										Log.logger
												.log(Level.FINE,
														"check threshold for current");
									}
									AbstractDataType pType = AbstractDataType.TYPE_AC_POWER_DATA;
									// The result is not kept, so a triggered current limit logs
									// its event but leaves thresholdReached unchanged.
									checkThreshold(pType,
											emrData.floatValue(), thresholdList);
								}
							}
						}
					}
				}
				/* Process any processor based emr's... */
				if ((ResourceType.RACK_SERVER == emrType)
						|| (ResourceType.BLADE_SERVER == emrType)) {
					// Rack and blade servers check their processor power-cycle count; -1 means no
					// count is available.
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger
								.log(Level.FINE,
										"checkThreshold: found RACK_SERVER/BLADE_SERVER, check number of power cycles data from emr....");
					}
					final Server server = (Server) emr;
					final int numPowerCycles = server
							.getProcessorPowerCycleCount();
					if (-1 != numPowerCycles) {
						emrData = Float.valueOf(numPowerCycles);
						if (Log.logger.isLoggable(Level.FINE)) {
							Log.logger
									.log(Level.FINE,
											"checkThreshold: emrData num power cycles = "
													+ emrData);
						}
						thresholdList = _aemThresholds
								.get(moid,
										"powerCycles");
						if (thresholdList.size() > 0) {
							if (Log.logger.isLoggable(Level.FINE)) {
								Log.logger
										.log(Level.FINE,
												"checkThreshold: check threshold for num power cycles powerCycles");
							}
							// Power-cycle events are tagged with the uninitialized data type
							// rather than a power type.
							AbstractDataType pType = AbstractDataType.UNINITIALIZED_VALUE;
							checkThreshold(pType, emrData.floatValue(),
									thresholdList);
						}
					}
				}
				/* Process Storage Devices I/O operations data */
				if (ResourceType.STORAGE_DEVICE == emrType) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger
								.log(Level.FINE,
										"checkThreshold: found STORAGE_DEVICE, check I/O operations per hour from emr....");
					}
					// Storage devices check operations per hour, with -1 meaning no value.
					final StorageDevice device = (StorageDevice) emr;
					final long ops = device.getOpsPerHr();
					if (-1 != ops) {
						// The cast to float keeps only 24 bits of precision, so counts above
						// 16,777,216 may be rounded before the comparison.
						emrData = Float.valueOf((float) ops);
						if (Log.logger.isLoggable(Level.FINE)) {
							Log.logger
									.log(Level.FINE,
											"checkThreshold: emrData I/O ops = "
													+ emrData);
						}
						thresholdList = _aemThresholds
								.get(moid,
										"ioOperations");
						if (thresholdList.size() > 0) {
							if (Log.logger.isLoggable(Level.FINE)) {
								Log.logger
										.log(Level.FINE,
												"checkThreshold: check threshold for I/O ops per hour ioOperations");
							}
							// Tagged as AC power data, like the sensor and outlet-group checks.
							final AbstractDataType pType = AbstractDataType.TYPE_AC_POWER_DATA;
							checkThreshold(pType, emrData.floatValue(),
									thresholdList);
						}
					}
				}
			}
		}

		// Output data gets its own resource lookup, separate from the one in the input branch. A
		// missing resource leaves the type UNKNOWN, so the outlet-group checks are skipped.
		final PowerData outPD = polledData.getOutputData();
		if (null != outPD) {
			if (Log.logger.isLoggable(Level.FINER)) {
				Log.logger.log(Level.FINER, "checkThreshold - OUTPUT POWER");
			}
			final EnergyManagedResource emr = _AEMdB.getBaseResource(moid,
					_AEMdB.getResourceType(moid), true);
			ResourceType emrType = ResourceType.UNKNOWN;
			if (null != emr) {
				emrType = emr.getType();
			}
			polledValue = outPD.getAvgPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds
						.get(moid, "outputPower");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for outputPower");
					}

					// Output events default to DC and are tagged as AC output only when the
					// collection holds AC output data.
					AbstractDataType outputType = AbstractDataType.TYPE_DC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT) != null) {
						outputType = AbstractDataType.TYPE_AC_POWER_DATA_OUT;
					}

					thresholdReached |= checkThreshold(outputType,
							polledValue.floatValue(), thresholdList);
				}
				/**
				 * Extract ampsUsed & ampCapacity data from emr, if it is a PDU
				 * Outlet Group
				 */
				if ((null != emr)
						&& (ResourceType.IPDU_OUTLET_GROUP == emrType)) {
					// Outlet-group amperage is checked only when the output average power is
					// present, since this block sits inside that null check.
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger
								.log(Level.FINE,
										"checkThreshold: found PDU_OUTLET_GROUP: check all data from emr....");
					}
					Float emrData = null;
					final PowerUnitOutletGroup puog = (PowerUnitOutletGroup) emr;
					// -1 from the outlet group means the amperage used is unknown; the percentage
					// below is then skipped as well.
					final int ampsUsed = puog.getAmperageUsed();
					if (-1 != ampsUsed) {
						emrData = Float.valueOf(ampsUsed);
						if (Log.logger.isLoggable(Level.FINE)) {
							Log.logger
									.log(Level.FINE,
											"checkThreshold: emrData ampsUsed = "
													+ emrData);
						}
						if (null != emrData) {
							thresholdList = _aemThresholds
									.get(moid,
											"current");
							if (thresholdList.size() > 0) {
								if (Log.logger.isLoggable(Level.FINE)) {
									Log.logger.log(Level.FINE,
											"check threshold for current");
								}
								final AbstractDataType pType = AbstractDataType.TYPE_AC_POWER_DATA;
								checkThreshold(pType, emrData.floatValue(),
										thresholdList);
							}
						}
					}
					final int ampCapacity = puog.getAmperageCapacity();
					if ((-1 != ampsUsed) && (-1 != ampCapacity)
							&& (0 != ampCapacity)) {
						// Percentage of capacity in use. Float.valueOf makes this a float
						// division: 12 A used of 16 A capacity gives 12 / 16 * 100 = 75.0, where
						// int division would give 0. A zero capacity is excluded above, so no
						// infinite percentage reaches the comparison.
						emrData = (Float.valueOf(ampsUsed) / ampCapacity) * 100;
						if (Log.logger.isLoggable(Level.FINE)) {
							Log.logger
									.log(Level.FINE,
											"checkThreshold: emrData ampCapacity(%) = "
													+ emrData);
						}
						if (null != emrData) {
							thresholdList = _aemThresholds
									.get(moid,
											"amperageCapacity");
							if (thresholdList.size() > 0) {
								if (Log.logger.isLoggable(Level.FINE)) {
									Log.logger
											.log(Level.FINE,
													"check threshold for amperageCapacity");
								}
								final AbstractDataType pType = AbstractDataType.TYPE_AC_POWER_DATA;
								checkThreshold(pType, emrData.floatValue(),
										thresholdList);
							}
						}
					}
				}
			}
			polledValue = outPD.getMinPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"outputPowerMin");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for outputPowerMin");
					}
					// Same AC or DC output tagging rule as for outputPower.
					AbstractDataType outputType = AbstractDataType.TYPE_DC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT) != null) {
						outputType = AbstractDataType.TYPE_AC_POWER_DATA_OUT;
					}

					thresholdReached |= checkThreshold(outputType,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = outPD.getMaxPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"outputPowerMax");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for outputPowerMax");
					}
					// Same AC or DC output tagging rule as for outputPower.
					AbstractDataType outputType = AbstractDataType.TYPE_DC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT) != null) {
						outputType = AbstractDataType.TYPE_AC_POWER_DATA_OUT;
					}

					thresholdReached |= checkThreshold(outputType,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = outPD.getAuxPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"outputPowerAux");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for outputPowerAux");
					}
					// Same AC or DC output tagging rule as for outputPower.
					AbstractDataType outputType = AbstractDataType.TYPE_DC_POWER_DATA;

					if (polledData
							.getData(AbstractDataType.TYPE_AC_POWER_DATA_OUT) != null) {
						outputType = AbstractDataType.TYPE_AC_POWER_DATA_OUT;
					}

					thresholdReached |= checkThreshold(outputType,
							polledValue.floatValue(), thresholdList);
				}
			}
		}

		// Environment data: temperature, humidity, dew point and air-flow readings, each under its
		// own metric key and all tagged as environment data.
		final EnvironmentData td = (EnvironmentData) polledData
				.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
		if (null != td) {
			polledValue = td.getAmbientTemp();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"ambientTemp");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for ambientTemp");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getAmbientTempMax();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"ambientTempMax");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for ambientTempMax");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getAmbientTempMin();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"ambientTempMin");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for ambientTempMin");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getExhaustTemp();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"exhaustTemp");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger
								.log(Level.FINE,
										"check threshold for exhaustTemp");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getExhaustTempMax();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"exhaustTempMax");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for exhaustTempMax");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getExhaustTempMin();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"exhaustTempMin");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for exhaustTempMin");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getAmbientTempExternal();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"externalTemp");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for externalTemp");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getHumidityPercentage();
			if (polledValue != null) {
				thresholdList = _aemThresholds.get(moid,
						"humidity");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for humidity");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getHumidityPercentageMax();
			if (polledValue != null) {
				thresholdList = _aemThresholds.get(moid,
						"humidityMax");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for humidityMax");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getHumidityPercentageExternal();
			if (polledValue != null) {
				thresholdList = _aemThresholds.get(moid,
						"externalHumidity");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for externalHumidity");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getDewPoint();
			if (polledValue != null) {
				thresholdList = _aemThresholds.get(moid,
						"dewPoint");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for dewPoint");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getDewPointMax();
			if (polledValue != null) {
				thresholdList = _aemThresholds.get(moid,
						"dewPointMax");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for dewPointMax");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getDewPointExternal();
			if (polledValue != null) {
				thresholdList = _aemThresholds.get(moid,
						"externalDewPoint");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for externalDewPoint");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = td.getAirFlow();
			if (polledValue != null) {
				thresholdList = _aemThresholds.get(moid,
						"airFlow");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for airFlow");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_ENVIRONMENT_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
		}

		final CPUData cd = (CPUData) polledData
				.getData(AbstractDataType.TYPE_CPU_DATA);
		if (null != cd) {
			// The effective CPU speed arrives as a Double and is narrowed to float; the other CPU
			// readings are assigned straight to the Float variable.
			final Double cpuVal = cd.getEffectiveCpuSpeedInPercent();
			if (cpuVal != null) {
				polledValue = cpuVal.floatValue();
				thresholdList = _aemThresholds.get(moid,
						"effectiveCPU");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for effectiveCPU");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_CPU_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = cd.getActualCPUutilization();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"actualCPUUtilization");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for actualCPUUtilization");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_CPU_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = cd.getLatentCPUutilization();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"latentCPUUtilization");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for latentCPUUtilization");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_CPU_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = cd.getAverageCPU();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"averageCPU");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for averageCPU");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_CPU_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			polledValue = cd.getNominalCPU();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"nominalCPU");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for nominalCPU");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_CPU_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
		}

		final PowerCapData pcapData = (PowerCapData) polledData
				.getData(AbstractDataType.TYPE_POWER_CAP_DATA);
		if (pcapData != null) {
			// Power-cap values arrive as Integers and are converted to float before comparison.
			Integer pcapVal = pcapData.getPCap();
			if (null != pcapVal) {
				polledValue = pcapVal.floatValue();
				thresholdList = _aemThresholds.get(moid,
						"pcap");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for pcap");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_POWER_CAP_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			pcapVal = pcapData.getPCapMax();
			if (null != pcapVal) {
				polledValue = pcapVal.floatValue();
				thresholdList = _aemThresholds.get(moid,
						"pcapMax");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for pcapMax");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_POWER_CAP_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			pcapVal = pcapData.getPCapMin();
			if (null != pcapVal) {
				polledValue = pcapVal.floatValue();
				thresholdList = _aemThresholds.get(moid,
						"pcapMin");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for pcapMin");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_POWER_CAP_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
			pcapVal = pcapData.getPCapSoftMin();
			if (null != pcapVal) {
				polledValue = pcapVal.floatValue();
				thresholdList = _aemThresholds.get(moid,
						"pcapSoftMin");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE, "check threshold for pcapSoftMin");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_POWER_CAP_DATA,
							polledValue.floatValue(), thresholdList);
				}
			}
		}

		// DC input data read directly by its type has its own key, inputPowerDC, separate from the
		// generic inputPower check.
		final PowerData dcInPD = (PowerData) polledData
				.getData(AbstractDataType.TYPE_DC_POWER_DATA_IN);
		if (null != dcInPD) {
			polledValue = dcInPD.getAvgPower();
			if (null != polledValue) {
				thresholdList = _aemThresholds.get(moid,
						"inputPowerDC");
				if (thresholdList.size() > 0) {
					if (Log.logger.isLoggable(Level.FINE)) {
						Log.logger.log(Level.FINE,
								"check threshold for inputPowerDC");
					}
					thresholdReached |= checkThreshold(
							AbstractDataType.TYPE_DC_POWER_DATA_IN,
							polledValue.floatValue(), thresholdList);
				}
			}
		}
		Log.logger.exiting(AemThresholdWatcher.CLASSNAME, METHOD,
				Boolean.valueOf(thresholdReached));

		// True means at least one check on a collection value found a limit newly reached or still
		// triggered.
		return thresholdReached;
	}

	/**
	 * A list of thresholds is available, now we go through the list and compare
	 * all values with the polled data values.
	 * 
	 * If a new threshold is reached, an event gets logged.
	 * 
	 * There is no way to fire a threshold reached or resolved alert more than
	 * once!
	 * 
	 * @param polledDataType
	 * @param polledValue
	 * @param thresholdList
	 * 
	 * @return true, if a threshold is reached
	 */
	public boolean checkThreshold(
			final AbstractDataType polledDataType,
			final float polledValue,
			final List<ILiveDataThreshold> thresholdList) {
		boolean thresholdReached = false;

		try {
			// An exception from one threshold ends the loop. The flag gathered so far is returned,
			// and later thresholds in the list are not compared for this value.
			Iterator<ILiveDataThreshold> iterator = thresholdList.iterator();

			while (iterator.hasNext()) {
				final ILiveDataThreshold threshold = iterator.next();

				/**
				 * Only use data from active thresholds.
				 */
				if (threshold.isActivated()) {
					// Deactivated thresholds are skipped with their stored states unchanged. The
					// OR does not stop early, so every activated threshold in the list is compared
					// and can log its own events.
					thresholdReached |= compareNumericValue(polledDataType,
							threshold.getMOID(), polledValue, threshold);
				}
			}
		} catch (final Exception e) {
			Log.logger.log(Level.SEVERE, "exception= " + e, e);
		}

		return thresholdReached;
	}

	/**
	 * Compares the polled value with the limits of the threshold and logs an
	 * alert or resolution event when the state of a limit changes.
	 * 
	 * @param polledDataType
	 * @param moid
	 * @param polledValue
	 * @param threshold
	 * @return true, if a limit of the threshold is reached
	 */
	public boolean compareNumericValue(final AbstractDataType polledDataType,
			final long moid,
			final float polledValue,
			final ILiveDataThreshold threshold) {
		final String thresholdID = threshold.getThresholdID();
		int currentThresholdState = THRESHOLD_STATE_UNKNOWN;

		if (Log.logger.isLoggable(Level.INFO)) {
			Log.logger.log(Level.INFO, "compareNumericValue() for moid=" + moid
					+ " thresholdID=" + thresholdID);
			Log.logger.log(Level.INFO, "polledValue=" + polledValue);
		}

		// Four limits are tested in order: high critical, high warning, low critical, low warning.
		// The first limit the value reaches returns true at once, so later limits are not tested
		// on that call. A resolution does not return, so testing continues with the next limit.
		final ThresholdData thresholdData = threshold.getThresholdData();

		if (thresholdData.hasHighCritical()) {

			final double thresholdValue = thresholdData.getHighCritical();
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE, "thresholdData.getHighCritical()="
						+ thresholdValue);
			}

			currentThresholdState = THRESHOLD_STATE_UNKNOWN;
			/**
			 * Threshold alerts are never fired twice for the same event.
			 */
			synchronized (_thresholdStateHighCritical) {
				// Precondition: startMonitoringForThreshold must already have put this threshold
				// ID in the map. Otherwise get returns null and intValue throws a
				// NullPointerException, which the list-checking overload catches and logs.
				currentThresholdState = _thresholdStateHighCritical
						.get(thresholdID).intValue();
			}

			// The float is widened to double for the test. Reaching the limit exactly counts as a
			// crossing: 90.0 against a limit of 90 triggers.
			if (polledValue >= thresholdValue) {
				// NORMAL to TRIGGERED: the alert is logged once and the new state is stored, so
				// later polls above the limit log nothing more.
				if (THRESHOLD_NORMAL == currentThresholdState) {
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger
								.log(Level.INFO,
										"fire THRESHOLD_TRIGGERED event for HIGH CRITICAL for "
												+ thresholdID);
					}
					logThresholdEvent("HIGH_CRITICAL_THRESHOLD_ALERT", moid,
							threshold, thresholdValue, polledDataType,
							polledValue);
					synchronized (_thresholdStateHighCritical) {
						_thresholdStateHighCritical.put(thresholdID,
								Integer.valueOf(THRESHOLD_TRIGGERED));
					}

					return true;
				} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
					// Already TRIGGERED: no new event, but the call still reports the limit as
					// reached and returns before the other limits.
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger.log(Level.INFO, "HIGH CRITICAL for " + thresholdID);
					}
					return true;
				}
			} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
				// Below the limit while TRIGGERED: log the resolution and go back to NORMAL, then
				// fall through to the warning limit.
				if (Log.logger.isLoggable(Level.INFO)) {
					Log.logger.log(Level.INFO,
							"fire THRESHOLD_NORMAL event for HIGH CRITICAL for "
									+ thresholdID);
				}
				logThresholdEvent("HIGH_CRITICAL_THRESHOLD_RESOLUTION", moid,
						threshold, thresholdValue, polledDataType, polledValue);
				synchronized (_thresholdStateHighCritical) {
					_thresholdStateHighCritical.put(thresholdID,
							Integer.valueOf(THRESHOLD_NORMAL));
				}
			}
		}

		// Example with a critical limit of 90 and a warning limit of 80: a value of 95 logs the
		// critical alert and returns before this block, leaving the warning state NORMAL. A later
		// 85 resolves the critical limit, reaches this block, finds 85 >= 80 with state NORMAL,
		// logs a warning alert and returns true.
		if (thresholdData.hasHighWarning()) {
			final double thresholdValue = thresholdData.getHighWarning();
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE, "thresholdData.getHighWarning="
						+ thresholdValue);
			}

			currentThresholdState = THRESHOLD_STATE_UNKNOWN;

			synchronized (_thresholdStateHighWarning) {
				currentThresholdState = _thresholdStateHighWarning
						.get(thresholdID).intValue();
			}

			// Same rule as the critical test: reaching the limit exactly counts as crossing it.
			if (polledValue >= thresholdValue) {
				if (THRESHOLD_NORMAL == currentThresholdState) {
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger
								.log(Level.INFO,
										"fire THRESHOLD_TRIGGERED event for HIGH WARNING for "
												+ thresholdID);
					}
					logThresholdEvent("HIGH_WARNING_THRESHOLD_ALERT", moid,
							threshold, thresholdValue, polledDataType,
							polledValue);
					synchronized (_thresholdStateHighWarning) {
						_thresholdStateHighWarning.put(thresholdID,
								Integer.valueOf(THRESHOLD_TRIGGERED));
					}

					return true;
				} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger.log(Level.INFO, "HIGH WARNING for " + thresholdID);
					}
					return true;
				}
			} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
				if (Log.logger.isLoggable(Level.INFO)) {
					Log.logger.log(Level.INFO,
							"fire THRESHOLD_NORMAL event for HIGH WARNING for "
									+ thresholdID);
				}
				logThresholdEvent("HIGH_WARNING_THRESHOLD_RESOLUTION", moid,
						threshold, thresholdValue, polledDataType, polledValue);
				synchronized (_thresholdStateHighWarning) {
					_thresholdStateHighWarning.put(thresholdID,
							Integer.valueOf(THRESHOLD_NORMAL));
				}
			}
		}

		// Low limits mirror the high ones with <=: a value at or below the limit triggers.
		if (thresholdData.hasLowCritical()) {
			final double thresholdValue = thresholdData.getLowCritical();
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE, "thresholdData.getLowCritical="
						+ thresholdValue);
			}

			currentThresholdState = THRESHOLD_STATE_UNKNOWN;

			synchronized (_thresholdStateLowCritical) {
				currentThresholdState = _thresholdStateLowCritical
						.get(thresholdID).intValue();
			}

			// Example: with a low critical limit of 10, a value of 10.0 triggers, and a later 10.5
			// logs the resolution if the state was TRIGGERED.
			if (polledValue <= thresholdValue) {
				if (THRESHOLD_NORMAL == currentThresholdState) {
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger
								.log(Level.INFO,
										"fire THRESHOLD_TRIGGERED event for LOW CRITICAL for "
												+ thresholdID);
					}
					logThresholdEvent("LOW_CRITICAL_THRESHOLD_ALERT", moid,
							threshold, thresholdValue, polledDataType,
							polledValue);
					synchronized (_thresholdStateLowCritical) {
						_thresholdStateLowCritical.put(thresholdID,
								Integer.valueOf(THRESHOLD_TRIGGERED));
					}

					return true;
				} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger.log(Level.INFO, "LOW CRITICAL for " + thresholdID);
					}
					return true;
				}
			} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
				if (Log.logger.isLoggable(Level.INFO)) {
					Log.logger.log(Level.INFO,
							"fire THRESHOLD_NORMAL event for LOW CRITICAL for "
									+ thresholdID);
				}
				logThresholdEvent("LOW_CRITICAL_THRESHOLD_RESOLUTION", moid,
						threshold, thresholdValue, polledDataType, polledValue);
				synchronized (_thresholdStateLowCritical) {
					_thresholdStateLowCritical.put(thresholdID,
							Integer.valueOf(THRESHOLD_NORMAL));
				}
			}
		}

		// Reached only when no earlier limit returned on this call.
		if (thresholdData.hasLowWarning()) {
			final double thresholdValue = thresholdData.getLowWarning();
			if (Log.logger.isLoggable(Level.FINE)) {
				Log.logger.log(Level.FINE, "thresholdData.getLowWarning="
						+ thresholdValue);
			}

			currentThresholdState = THRESHOLD_STATE_UNKNOWN;

			synchronized (_thresholdStateLowWarning) {
				currentThresholdState = _thresholdStateLowWarning
						.get(thresholdID).intValue();
			}

			if (polledValue <= thresholdValue) {
				if (THRESHOLD_NORMAL == currentThresholdState) {
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger
								.log(Level.INFO,
										"fire THRESHOLD_TRIGGERED event for LOW WARNING for "
												+ thresholdID);
					}
					logThresholdEvent("LOW_WARNING_THRESHOLD_ALERT", moid,
							threshold, thresholdValue, polledDataType,
							polledValue);
					synchronized (_thresholdStateLowWarning) {
						_thresholdStateLowWarning.put(thresholdID,
								Integer.valueOf(THRESHOLD_TRIGGERED));
					}

					return true;
				} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
					if (Log.logger.isLoggable(Level.INFO)) {
						Log.logger.log(Level.INFO, "LOW WARNING for " + thresholdID);
					}
					return true;
				}
			} else if (THRESHOLD_TRIGGERED == currentThresholdState) {
				if (Log.logger.isLoggable(Level.INFO)) {
					Log.logger.log(Level.INFO,
							"fire THRESHOLD_NORMAL event for LOW WARNING for "
									+ thresholdID);
				}
				logThresholdEvent("LOW_WARNING_THRESHOLD_RESOLUTION", moid,
						threshold, thresholdValue, polledDataType, polledValue);
				synchronized (_thresholdStateLowWarning) {
					_thresholdStateLowWarning.put(thresholdID,
							Integer.valueOf(THRESHOLD_NORMAL));
				}
			}
		}

		// No limit is reached on this call, though resolutions for earlier limits may have been
		// logged along the way.
		return false;
	}

	/**
	 * Tells whether thresholds are monitored for the specified moid.
	 * 
	 * @param moid
	 * @return true, if the moid is monitored
	 */
	public boolean isMonitored(final long moid) {
		// Presence of an entry is enough, because stopMonitoringForThreshold removes a moid once
		// its count reaches 0.
		synchronized (_pollingNotifierMoids) {
			if (_pollingNotifierMoids.containsKey(moid)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Using the specified event text key, log a threshold alert or resolution
	 * event for the specified moid.
	 * 
	 * @param eventTextKey
	 * @param moid
	 * @param threshold
	 * @param thresholdValue
	 * @param polledDataType
	 * @param currentValue
	 */
	public void logThresholdEvent(final String eventTextKey, final long moid,
			final ILiveDataThreshold threshold, final double thresholdValue,
			final AbstractDataType polledDataType, final float currentValue) {
		// Event defaults are looked up by the text key, one alert key and one resolution key per
		// limit kind, together with the moid.
		final EventData eventData = EventDataDefaults.getEventData(
				eventTextKey, moid);

		// Records which kind of polled data produced the value; this is the only place the
		// comparison path uses polledDataType.
		eventData.setPollingType(polledDataType);

		// Substitution values in order: the threshold description, then the managed element name
		// for the moid.
		eventData
				.setTextSubstitutionVariables(new String[] {
						threshold.getDescription(),
						ConsoleUtils.getManageableElementName(moid) });

		eventData
				.setComponentType("Monitors");
		eventData.setComponentCategory(EventConstants.CATEGORY_AEM);
		// The threshold's program path fills both the condition type and the ThresholdProgramPath
		// detail.
		eventData.setConditionType(threshold.getProgramPath());

		eventData.addEventDetail(new EventDetail(DETAIL_MONITOR_RESOURCE,
				"true", "MONITOR_RESOURCE"));
		eventData.addEventDetail(new EventDetail(DETAIL_THRESHOLD_ID,
				threshold.getThresholdID(), "THRESHOLD_ID"));
		eventData.addEventDetail(new EventDetail(DETAIL_THRESHOLD_PATH,
				threshold.getProgramPath(), "THRESHOLD"));
		// Both numbers are stored as strings: the limit is a double and the reading a float, so a
		// limit of 90 and a reading of 95 appear as 90.0 and 95.0.
		eventData.addEventDetail(new EventDetail(DETAIL_THRESHOLD_VALUE, String
				.valueOf(thresholdValue), "THRESHOLD_VALUE"));
		eventData.addEventDetail(new EventDetail(DETAIL_CURRENT_VALUE, String
				.valueOf(currentValue), "CURRENT_VALUE"));

		// The event goes to the database service only after all fields and details are set.
		_AEMdB.addEventData(eventData);
	}
}
