/*
 * Polls a device that sits under an ISXC appliance and turns its readings and alarms into polling
 * data for the database. process looks up credentials for the resource's access URL and builds
 * sensor and alarm SOAP stubs. It then calls pollDevice for the device's own data-value sensors
 * and pollPhysicalSensors for the physical sensors attached to it; both append
 * AbstractDataCollection objects to one shared list, which is stored in a single call. Before a
 * current reading is stored, gaps since the resource's last refresh are back-filled from the
 * historical data service, with back-filled points shifted onto the polling time line. The
 * back-fill reads the resource's last-polled and last-refreshed times before later steps overwrite
 * them, so the order of steps matters.
 */
package com.ibm.aem.vendor.isxc.polling;

import com.apc.www.stdws.wsdl.isxcentralalarms_v1.AlarmServiceFault;
import com.apc.www.stdws.wsdl.isxcentralalarms_v1.ISXCentralAlarmsService_v1_0Stub;
import com.apc.www.stdws.wsdl.isxcentralalarms_v1.ISXCentralAlarmsService_v1_0Stub.GetActiveAlarmsForDeviceRequest;
import com.apc.www.stdws.wsdl.isxcentralalarms_v1.ISXCentralAlarmsService_v1_0Stub.GetActiveAlarmsForDeviceRequestE;
import com.apc.www.stdws.wsdl.isxcentralalarms_v1.ISXCentralAlarmsService_v1_0Stub.ISXCAlarm;
import com.apc.www.stdws.wsdl.isxcentralalarms_v1.ISXCentralAlarmsService_v1_0Stub.ISXCAlarmSeverity;
import com.apc.www.stdws.wsdl.isxcentralalarms_v1.ISXCentralAlarmsService_v1_0Stub.ISXCAlarmState;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.ArrayOfString;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetHistoricalSensorDataRequest;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetHistoricalSensorDataRequestE;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetMultipleSensorDataRequest;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetMultipleSensorDataRequestE;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetSensorsByIDsRequest;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetSensorsByIDsRequestE;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetSensorsByTypeRequest;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.GetSensorsByTypeRequestE;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.ISXCSensor;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.ISXCSensorData;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet;
import com.apc.www.stdws.wsdl.isxcentralsensors_v1.SensorServiceFault;
import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventData.Category;
import com.ibm.aem.common.event.EventData.Severity;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractData.AbstractDataType;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.polling.PowerData;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PhysicalSensor.SensorType;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.polling.handler.AppliancePollingExtI;
import com.ibm.aem.server.devicediscovery.common.ApplianceCredentialUtils;
import com.ibm.aem.vendor.isxc.devicediscovery.ApplianceISXCDiscoveryExt;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ISXCHandler extends AppliancePollingExtI {
	/**
	 * Shared logger under the polling package name; routine request messages go out at FINEST and
	 * failures at SEVERE.
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling");
	
	/**
	 * Locale string sent with every sensor-service request; the alarm request uses the JVM default
	 * locale instead.
	 */
	private static final String LOCALE_US_ENGLISH = "en_US";
	
	/**
	 * Marks "no value yet" for the sums in calculateAggregatedPower and for the power it returns;
	 * processEMRPollingData compares against it to decide whether any aggregate exists.
	 */
	private static final float UNINITIALIZED_FLOAT_VALUE = -1f;
	/**
	 * Marks an unset time in seconds: a resource whose last-refreshed time equals it gets no
	 * historical back-fill, and getISXCTimestampForData returns it for null data.
	 */
	private static final int UNINITIALIZED_INT_VALUE = -1;

	/**
	 * Returned by parseISXCSensorValue when a value is non-numeric or fails to parse; callers
	 * compare against it and skip the point, so a reading of exactly -999 is skipped as well.
	 */
	private static final float ISXC_INVALID_SENSOR_VALUE = -999f;
	
	/**
	 * Static, so one map is shared by every handler instance; three alarm severities collapse to
	 * CRITICAL, and a severity missing from the map gives a null event severity.
	 */
	private static Hashtable<ISXCAlarmSeverity, Severity> isxcAlarmToAEMEventSeverityMap_m = new Hashtable<ISXCAlarmSeverity, Severity>();
	
	/**
	 * Fills the shared severity map on first construction only; later instances find it non-empty
	 * and leave it as it is.
	 */
	public ISXCHandler() {
		if (isxcAlarmToAEMEventSeverityMap_m.isEmpty()) {
			isxcAlarmToAEMEventSeverityMap_m.put(ISXCAlarmSeverity.CRITICAL, Severity.CRITICAL);
			isxcAlarmToAEMEventSeverityMap_m.put(ISXCAlarmSeverity.ERROR, Severity.CRITICAL);
			isxcAlarmToAEMEventSeverityMap_m.put(ISXCAlarmSeverity.FAILURE, Severity.CRITICAL);
			isxcAlarmToAEMEventSeverityMap_m.put(ISXCAlarmSeverity.INFORMATIONAL, Severity.HARMLESS);
			isxcAlarmToAEMEventSeverityMap_m.put(ISXCAlarmSeverity.WARNING, Severity.WARNING);
		}
	}
	
	/**
	 * Returns true only when the machine type equals "APC" exactly, with case counted; a null
	 * machine type gives false.
	 */
	@Override
	public boolean isSupported( EnergyManagedResource emrGrp ) {
		boolean returnBool = false;
		
		String machineType = emrGrp.getMachineType();
		if (machineType != null) {
			if (machineType.equals("APC")) {
				// If this resource has APC machine type, we will
				// support it.  This handler exists only for ISXC
				// child devices
				returnBool = true;
			}
		}
		
		return returnBool;
	}

	@Override
	public void postProcess() {
		// No post processing requred
	}

	@Override
	public void preProcess() {
		// No pre processing requred
	}

	/**
	 * Runs one polling pass for the resource returned by getEmr. A missing resource, access URL or
	 * set of credentials logs SEVERE and returns before any remote call or store. The device pass
	 * runs before the physical-sensor pass, and the collected list is stored before the resource
	 * itself is saved, so the times updated during polling persist.
	 */
	@Override
	public void process() {
		AccessPoint emr = (AccessPoint) getEmr();
		
		// The cast runs before this check; a null reference passes the cast, so the null case is
		// caught here.
		if (emr == null) {
			_logger.log(Level.SEVERE, "Could not perform polling of ISXC child device.");
			
			return;
		}
		
		String accessURL = emr.getAccessURL();
		if (accessURL == null) {
			_logger.log(Level.SEVERE, "Could not perform polling of ISXC child device; EMR: " + emr.getName() + " has null acccess info.");
			
			return;
		}
		
		// Credentials are looked up by access URL; a null result means none are available, and
		// polling stops.
		String[] credentials = ApplianceCredentialUtils.retrieveCredentials(accessURL);
		if (credentials == null) {
			_logger.log(Level.SEVERE, "Could not perform polling of ISXC child device; could not retrieve credentials for EMR: + " +  emr.getName() + " with acccess info: " + accessURL + ".");
			
			return;
		}
		
		// Maps each physical sensor's unique ID to the sensor; pollPhysicalSensors builds its
		// request from these keys and matches returned element IDs against them. Cooling units are
		// never cast to SensorNode, so their map stays empty and no physical-sensor requests are
		// made for them.
		Hashtable sensorsById = new Hashtable();
		if (emr.getType() != ResourceType.COOLING_UNIT) {
			// We only need to retrieve physical sensors for the EMRs that can contain them
			PhysicalSensor[] sensors = ((SensorNode) emr).getSensors();
			if (sensors != null && sensors.length > 0) {
				for (int i = 0; i < sensors.length; i++) {
					PhysicalSensor thisSensor = sensors[i];
					
					// A duplicate unique ID replaces the earlier sensor, so only the last sensor
					// with that ID is polled.
					sensorsById.put(thisSensor.getUniqueID(), thisSensor);
				}
			}
		}
		
		ArrayList emrPollingDataList = new ArrayList();
		
		// Both stubs are built once per pass and shared by both passes and every helper call; the
		// static request helpers and the alarm step treat a null stub as no data.
		ISXCentralSensorService_v1_0Stub sensorStub = ApplianceISXCDiscoveryExt.getISXCSensorSOAPStub(accessURL, credentials);
		ISXCentralAlarmsService_v1_0Stub alarmsStub = ApplianceISXCDiscoveryExt.getISXCAlarmsSOAPStub(accessURL, credentials);
		
		pollDevice(emrPollingDataList, sensorStub, alarmsStub);
		pollPhysicalSensors(emrPollingDataList, sensorStub, alarmsStub, sensorsById);
		
		// Store the polling data that we retrieved.
		getDbService().addPollingData(emrPollingDataList);

		// Update resource's last poll time
		try {
			// Saved even when no data was collected. A failure here is only logged, and the
			// polling data stored above is kept.
			getDbService().setResourceData(emr);
		} catch (AEMException a) {
			if (_logger.isLoggable(Level.SEVERE)) {
				_logger.log(Level.SEVERE, "AEMException caught while storing ISXC device with name: " +
						emr.getName() + " and access info: " + emr.getAccessURL() + ".", a);
			}
		}
	}
	
	/**
	 * Collects the device's own data-value readings. For each type in the discovery list it asks
	 * for sensors of that type and keeps those whose parent is this device and that are not its
	 * physical sensors. It then fetches their current data in one call. The collection, with alarm
	 * events added, is appended to the list even when sensor retrieval fails, so alarms are still
	 * recorded.
	 */
	private void pollDevice(ArrayList<AbstractDataCollection> emrPollingDataList, ISXCentralSensorService_v1_0Stub sensorStub, ISXCentralAlarmsService_v1_0Stub alarmsStub) {
		AccessPoint emr = (AccessPoint) getEmr();
		
		// Create a PollingData structure to hold this data.  This contains one of more child
		// data collection objects.
		AbstractDataCollection dataCollection = new AbstractDataCollection();
		// Start and stop share one value, so the collection marks a single instant: the current
		// poll time.
		int timeStop        = getTimeStop();
		dataCollection.setTimeStart(timeStop);
		dataCollection.setTimeStop(timeStop);
		dataCollection.setMoid(emr.getMoid());
		
		try {
			// Maps element ID to sensor type; the type later decides which field a reading fills.
			// An ID returned under two types keeps the type queried last.
			Hashtable sensorTypesById = new Hashtable();

			GetSensorsByTypeRequestE sensorsByTypeRequestE = new GetSensorsByTypeRequestE();
			GetSensorsByTypeRequest sensorsByTypeRequest = new GetSensorsByTypeRequest();
			
			// One getSensorsByType round trip is made for each entry in this list.
			List dataValueSensorTypeList_m = ApplianceISXCDiscoveryExt.dataValueSensorTypeList_m;

			for (int i = 0; i < dataValueSensorTypeList_m.size(); i++) {
				// The same request objects are reused on every iteration; only the sensor type
				// changes.
				sensorsByTypeRequestE.setGetSensorsByTypeRequest(sensorsByTypeRequest);
				sensorsByTypeRequest.setISXCSensorType((ISXCentralSensorService_v1_0Stub.ISXCSensorType) dataValueSensorTypeList_m.get(i));
				
				_logger.log(Level.FINEST, "Retrieving data value sensors for device: " + emr.getName() + ".");
	
				ISXCSensor[] sensorArray = sensorStub.getSensorsByType(sensorsByTypeRequestE).getGetSensorsByTypeResponse().getArrayOfISXCSensor().getISXCSensor();					
				if (sensorArray != null && sensorArray.length > 0) {
					_logger.log(Level.FINEST, "Retrieved data value sensors for device: " + emr.getName() + ".");

					for (int k = 0; k < sensorArray.length; k++) {
						ISXCSensor thisSensor = sensorArray[k];
						
						String parentId = thisSensor.getParentID();
						// A sensor is used only when its parent ID equals this device's unique ID.
						if (parentId.equals(emr.getUniqueID())) {
							String thisId = thisSensor.getISXCNamedElement().getISXCElement().getId();
							
							if (!containsSensorWithISXCID(emr, thisId)) {
								// If this is not a physical sensor of the device, add it to the list
								sensorTypesById.put(thisId, thisSensor.getISXCSensorType());
							}
						}
					}
				}
			}
			
			// With no matching sensors, no data request is made and the device's refresh times are
			// left unchanged.
			if (!(sensorTypesById.isEmpty())) {
				ArrayOfString idArray = new ArrayOfString();
				Object[] array = sensorTypesById.keySet().toArray();
				for (int i = 0; i < array.length; i++) {
					idArray.addString((String) array[i]);
				}
				
				// One batched request covers all collected IDs; a null or empty reply also leaves
				// the refresh times unchanged.
				ISXCSensorDataSet[] sensorDataArray = getISXCSensorData(idArray, sensorStub, emr);
				if (sensorDataArray != null && sensorDataArray.length > 0) {
					// The back-fill reads the device's last-refreshed and last-polled times, which
					// are overwritten below, so it must run first. Historical points go into their
					// own collections, current readings fill dataCollection, and UPS fields are
					// written onto the resource itself.
					processSkippedEMRPollingData(sensorDataArray, timeStop, sensorTypesById, sensorStub, emrPollingDataList);
					processEMRPollingData(sensorDataArray, sensorTypesById, sensorStub, dataCollection);
					processUPSFieldData(sensorDataArray, sensorTypesById);

					// Update last-refreshed time to highest time contained in the polling data;
					// start with a negative value as we are not assuming that all timestamps
					// will be positive
					int maxTime = UNINITIALIZED_INT_VALUE;
					// Example: readings stamped 1650 and 1700 seconds leave maxTime at 1700.
					for (int i = 0; i < sensorDataArray.length; i++) {
						ISXCSensorDataSet sensorDataSet = sensorDataArray[i];
						
						ISXCSensorData sensorData = sensorDataSet.getISXCSensorData();
						
						// Converted to whole seconds, the unit used for every resource time in
						// this handler.
						int thisTime = (int) (sensorData.getTimeStamp().getTimeInMillis() / 1000);
						
						if (maxTime == UNINITIALIZED_INT_VALUE || thisTime > maxTime) {
								maxTime = thisTime;
						}
					}
					
					// The device is marked refreshed at the newest reading's time and polled at
					// the current poll time; the next pass starts its back-fill from this
					// refreshed time.
					emr.setTimeLastRefreshed(maxTime);
					emr.setTimeLastPolled(timeStop);
				}
			}
		} catch(SensorServiceFault s) {
			_logger.log(Level.SEVERE, "SensorServiceFault caught while trying to retrieve object polling data for EMR: " + emr.getName() + ".");
		} catch (RemoteException e) {
			_logger.log(Level.SEVERE, "RemoteException caught while trying to retrieve object polling data for EMR: " + emr.getName() + ".");
		}
		
		// Called outside the try block, so alarms are fetched even when sensor retrieval failed.
		addISXCAlarmEventsToPollingData(dataCollection, alarmsStub);

		emrPollingDataList.add(dataCollection);
	}
	
	/**
	 * Polls each physical sensor of the device. Sensor definitions and current readings are
	 * fetched in two batched calls, then for each reading missed history is back-filled and the
	 * current reading is stored as its own collection. One more collection is added to hold any
	 * state event from the sensor's definition. A reading whose element ID is not a known physical
	 * sensor, or whose value is invalid, is skipped along with its history.
	 */
	private void pollPhysicalSensors(ArrayList<AbstractDataCollection> emrPollingDataList, ISXCentralSensorService_v1_0Stub sensorStub, ISXCentralAlarmsService_v1_0Stub alarmsStub, Hashtable<String, PhysicalSensor> sensorsById) {
		AccessPoint emr = (AccessPoint) getEmr();
		
		// start collecting data...
		// create my AbstractDataCollection abstracted data collection
		// I need to get an event for each physical sensor
		ArrayOfString idArray = new ArrayOfString();
		Enumeration keys = sensorsById.keys();
		while (keys.hasMoreElements()) {
			idArray.addString((String) keys.nextElement());
		}
		
		// Null and empty ID lists both mean there are no physical sensors, and no remote call is
		// made.
		String[] tempArray = idArray.getString();
		if (tempArray != null && tempArray.length > 0) {
			ISXCSensor[] sensorArray = getISXCSensors(idArray, sensorStub, emr);
			ISXCSensorDataSet[] sensorDataArray = getISXCSensorData(idArray, sensorStub, emr);
			
			// Now I need to figure out which sensor data matches which contained sensor 
			if (sensorDataArray != null && sensorDataArray.length > 0 &&
				sensorArray != null && sensorArray.length > 0) {
				
				// Both replies must be non-empty; if the definitions fail but data arrives,
				// nothing is stored for any sensor.
				for (int i = 0; i < sensorDataArray.length; i++) {
					ISXCSensorDataSet sensorDataSet = sensorDataArray[i];
					
					String isxcId = sensorDataSet.getISXCElementID();
					
					// Get the physical sensor that this data is associated with
					PhysicalSensor physicalSensor = sensorsById.get(isxcId);
					if (physicalSensor != null) {
						// Now retrieve the data value for this sensor
						ISXCSensorData sensorData = sensorDataSet.getISXCSensorData();
						
						float value = parseISXCSensorValue(sensorData, physicalSensor);
						if (value == ISXC_INVALID_SENSOR_VALUE) {
				    		_logger.log(Level.SEVERE, "Received invalid data point for physical sensor: " + physicalSensor.getName() + " on EMR: " + emr.getName() + ".");
				    		continue;
						}
						
						// The current reading's time in seconds; it bounds the back-fill and
						// becomes the sensor's new refresh time.
						int time = getISXCTimestampForData(sensorData);
						
						// Now I need to find ISXCSensor associated with this physical sensor
						ISXCSensor isxcSensorRef = null;
						// Linear search that stops at the first definition with a matching element
						// ID; with no match the state is passed as null and no event is created.
						for (int j = 0; isxcSensorRef == null && j < sensorArray.length; j++) {
							ISXCSensor thisSensor = sensorArray[j];
							if (thisSensor.getISXCNamedElement().getISXCElement().getId().equals(isxcId)) {
								isxcSensorRef = thisSensor;
							}
						}
					
						// OK, now we have the ISXCSensor object associated with this physical sensor.  Let's now get started...
						AbstractDataCollection dataCollection = new AbstractDataCollection();
						int timeStop = getTimeStop();
						dataCollection.setTimeStart(timeStop);
						dataCollection.setTimeStop(timeStop);
						dataCollection.setMoid(emr.getMoid());
				
						// Must come before processDataPoint, which overwrites the sensor's
						// last-polled and last-refreshed times that the back-fill reads. The
						// current reading is stored under the current poll time, and back-filled
						// points under shifted times.
						processSkippedSensorPollingData(isxcId, sensorData.getUnits(), physicalSensor, timeStop, time, sensorStub, emrPollingDataList);
						processDataPoint(value, physicalSensor.getSensorType(), sensorData.getUnits(), time, timeStop, physicalSensor, emrPollingDataList);
						
						// Handle sensor warning state
						addISXCSensorEventsToPollingData(dataCollection, (isxcSensorRef == null ? null : isxcSensorRef.getISXCSensorState()), physicalSensor);

						// Added even when the sensor state produced no event, which leaves an
						// empty collection in the list.
						emrPollingDataList.add(dataCollection);
					}
				} 
			}
		}
	}
	
	/**
	 * Writes battery capacity, battery temperature and remaining run time from the device's
	 * readings onto the UPS resource rather than into polling data; for any other resource type it
	 * does nothing. Readings whose ID has no recorded type are ignored.
	 */
	private void processUPSFieldData(ISXCSensorDataSet[] sensorDataArray, Hashtable<String, ISXCentralSensorService_v1_0Stub.ISXCSensorType> sensorTypesById) {
		AccessPoint emr = (AccessPoint) getEmr();
		
		if (emr.getType() == ResourceType.UPS) {
			UPS theUPS = (UPS) emr;

			_logger.log(Level.FINEST, "Processing field data for UPS: " + theUPS.getName() + ".");

			// If this is a UPS we need to store received field data
			for (int i = 0; i < sensorDataArray.length; i++) {
				ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet sensorDataSet = sensorDataArray[i];
				ISXCentralSensorService_v1_0Stub.ISXCSensorData sensorData = sensorDataSet.getISXCSensorData();
				ISXCentralSensorService_v1_0Stub.ISXCSensorType thisType = sensorTypesById.get(sensorDataSet.getISXCElementID());
				
				if (thisType != null) {
					float value = parseISXCSensorValue(sensorData, theUPS);
					if (value == ISXC_INVALID_SENSOR_VALUE) {
						// If invalid data point, log and continue
						_logger.log(Level.SEVERE, "Received invalid data point for UPS or rack manager: " + theUPS.getName() + ".");

						continue;
					}
					
					if (thisType ==  ISXCentralSensorService_v1_0Stub.ISXCSensorType.BATTERY_CAPACITY) {
						theUPS.setBatteryLifePercent(value);
					} else if (thisType ==  ISXCentralSensorService_v1_0Stub.ISXCSensorType.BATTERY_TEMPERATURE) {
						String units = sensorData.getUnits();
						// Any unit string other than Celsius, in any letter case, is converted
						// with (v minus 32) times 5 divided by 9, so 95 becomes 35; null units are
						// stored as received.
						if (units != null && !units.equalsIgnoreCase("Celsius")) {
							// Values are stored in Celsius; convert other units before storing
							value = (float) ((value - 32.0) * 5.0 / 9.0);
						}

						// The temperature is truncated to an int, so 35.8 is stored as 35.
						theUPS.setBatteryTemp((int)value);
					} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.RUN_TIME_REMAINING) {
						// Run time is truncated to a long, with no unit conversion.
						theUPS.setBatteryTime((long) value);
					}
				}
			}
		}
	}

	/**
	 * Fetches the device's active alarms, sensor alarms included, and adds one event per alarm to
	 * the collection's environment data; that entry is created only when alarms arrive. A fault or
	 * remote error is logged and leaves the collection unchanged, and a null stub skips the step.
	 */
	private void addISXCAlarmEventsToPollingData(AbstractDataCollection dataCollection, ISXCentralAlarmsService_v1_0Stub alarmsStub) {
		AccessPoint emr = (AccessPoint) getEmr();
		ISXCAlarm[] alarmArray = null;
		
		// Handle alarm polling
		if (alarmsStub != null) {
			String isxcEMRId = emr.getUniqueID();
			
			try {
				GetActiveAlarmsForDeviceRequestE getAlarmsRequestE = new GetActiveAlarmsForDeviceRequestE();
				GetActiveAlarmsForDeviceRequest getAlarmsRequest = new GetActiveAlarmsForDeviceRequest();
				// Uses the JVM default locale, unlike the sensor requests, which always send US
				// English.
				getAlarmsRequest.setLocale(Locale.getDefault().toString());
				getAlarmsRequest.setISXCElementID(isxcEMRId);
				getAlarmsRequest.setExcludeSensorAlarms(false);
				getAlarmsRequestE.setGetActiveAlarmsForDeviceRequest(getAlarmsRequest);
				
				_logger.log(Level.FINEST, "Retrieving alarms for EMR: " + emr.getName() + ".");
						
				alarmArray = alarmsStub.getActiveAlarmsForDevice(getAlarmsRequestE).getGetActiveAlarmsForDeviceResponse().getArrayOfISXCAlarm().getISXCAlarm();					
			} catch (AlarmServiceFault s) {
				_logger.log(Level.SEVERE, "AlarmServiceFault caught while trying to retrieve alarms data for EMR: " + emr.getName() +
						" with ISXC ID: " + isxcEMRId + ".");
			} catch (RemoteException e) {
				_logger.log(Level.SEVERE, "RemoteException caught while trying to retrieve sensor data for EMR: " + emr.getName() + 
						" with ISXC ID: " + isxcEMRId + ".");
			}
			
			if (alarmArray != null) {
				// Reuses an existing environment entry, for example one created by
				// processEMRPollingData, so alarm events sit next to the readings.
				EnvironmentData environmentData = (EnvironmentData) dataCollection.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
				if (environmentData == null) {
					environmentData = new EnvironmentData();
					dataCollection.addData(environmentData);
				}
				_logger.log(Level.FINEST, "Retrieved alarms for EMR: " + emr.getName() + ".");
				
				for (int i = 0; i < alarmArray.length; i++) {
					// Turn each active alarm into an event
					ISXCentralAlarmsService_v1_0Stub.ISXCAlarm theAlarm = alarmArray[i];
					
					ISXCAlarmState alarmState = theAlarm.getISXCAlarmState();
					String description = theAlarm.getDescription();
					// Only RESOLVED becomes a resolution event; every other alarm state, null
					// included, becomes an alert.
					Category category = (alarmState == ISXCAlarmState.RESOLVED ? Category.RESOLUTION : Category.ALERT);
					Severity severity = isxcAlarmToAEMEventSeverityMap_m.get(theAlarm.getISXCAlarmSeverity());
					
					EventData eventData = new EventData(null, category, severity, true, environmentData.getAbstractDataType());
					eventData.setEventText(description);
					// Each event is tied to the device's moid, including alarms raised by its
					// sensors.
					eventData.setMoid(emr.getMoid());
					
					environmentData.addEvent(eventData);
				}
			}
		}
	}
	
	/**
	 * Back-fills readings a physical sensor took between its last refresh and the current reading.
	 * Each historical point strictly between those times is shifted by the gap between the
	 * sensor's last-polled and last-refreshed times, then stored as its own collection through
	 * processDataPoint.
	 */
	private void processSkippedSensorPollingData(String isxcId, String isxcUnits, PhysicalSensor physicalSensor, int timeStop, int timestamp, ISXCentralSensorService_v1_0Stub sensorStub, ArrayList<AbstractDataCollection> emrPollingDataList) {
		AccessPoint emr = (AccessPoint) getEmr();
		
		// See if we missed any historical data for this sensor
		int pollingTimeLastRefreshed = physicalSensor.getTimeLastRefreshed();
		int pollingTimeLastPolled = physicalSensor.getTimeLastPolled();
		// The result is ascending by timestamp, or null when the sensor was never refreshed or the
		// request returned nothing.
		ISXCSensorData[] historicalSensorDataArray = sortISXCHistoricalData(retrieveHistoricalData(physicalSensor, isxcId, timestamp, sensorStub));

		if (historicalSensorDataArray != null && historicalSensorDataArray.length > 0) {
			_logger.log(Level.FINEST, "Retrieved historical data for sensor: " + physicalSensor.getName() + " on EMR: " + emr + ".");

			for (int j = 0; j < historicalSensorDataArray.length; j++) {
				ISXCSensorData historicalData = historicalSensorDataArray[j];
				int historicalTime = getISXCTimestampForData(historicalData);
				// Keeps only points strictly after the last refresh and strictly before the
				// current reading, so neither the previous pass's last point nor the current
				// reading is stored twice.
				if (historicalTime <= pollingTimeLastRefreshed || historicalTime >= timestamp) {
					continue;
				}

				// Reset the historical time so we don't collide with the next data collection
				historicalTime = historicalTime - pollingTimeLastRefreshed + pollingTimeLastPolled;
				
				float value = parseISXCSensorValue(historicalData, physicalSensor);
				if (value == ISXC_INVALID_SENSOR_VALUE) {
		    		_logger.log(Level.SEVERE, "Received invalid historical data point for physical sensor: " + physicalSensor.getName() + " on EMR: " + emr.getName() + ".");
				    continue;
				}
				
				// Since these are historical points, polling timestamp should be adjusted to not collide with the 
				// timestamp of the current data collection
				// Store the field data
				processDataPoint(value, physicalSensor.getSensorType(), isxcUnits, timestamp, historicalTime, physicalSensor, emrPollingDataList);
			}
		}
	}
	
	/**
	 * Turns one reading into a new collection for the given resource, picking the data class by
	 * sensor type, and appends it to the list; a sensor type not handled below gives a collection
	 * with no data. The resource's last-polled and last-refreshed times are set to the two given
	 * times, and a SENSOR resource also takes the value as its last value.
	 */
	private void processDataPoint(float value, SensorType sensorType, String isxcUnits, int timestamp, int pollingTimestamp, EnergyManagedResource emr, ArrayList<AbstractDataCollection> emrPollingDataList) {
		AbstractDataCollection dataCollection = new AbstractDataCollection();
		dataCollection.setTimeStart(pollingTimestamp);
		dataCollection.setTimeStop(pollingTimestamp);
		
		// Example of the power formula: 2 A at 230 V with power factor 0.9 gives 414 W.
		if (sensorType == SensorType.TYPE_CURRENT) {
			PhysicalSensor currentSensor = (PhysicalSensor) emr;
				
			// P = VIcos(theta)
			double avgPower = (double) value * currentSensor.getVoltage() * currentSensor.getPowerFactor();
			
			AbstractData data = new ACPowerDataOut();
			// Stored as ACPowerDataOut unless the polled device is a metering unit, in which case
			// it is stored as ACPowerData.
			if (((AccessPoint) getEmr()).getType() == ResourceType.METERING_UNIT) {
				data = new ACPowerData();
			}
			((PowerData) data).setAvgPower((float) avgPower);
			
			// Add data to the data collection
			dataCollection.addData(data);
		} else if (sensorType == SensorType.TYPE_HUMIDITY) {
			EnvironmentData environmentData = new EnvironmentData();
			environmentData.setHumidityPercentage(value);
			
			// Add data to the data collection
			dataCollection.addData(environmentData);
		} else if (sensorType == SensorType.TYPE_TEMPERATURE) {
			EnvironmentData environmentData = new EnvironmentData();
			// Converted as in processUPSFieldData; humidity and dew point are stored exactly as
			// received.
			if (isxcUnits != null && !isxcUnits.equalsIgnoreCase("Celsius")) {
				// Values are stored in Celsius; convert other units before storing
				value = (float) ((value - 32.0) * 5.0 / 9.0);
			}
			environmentData.setAmbientTemp(value);
			
			// Add data to the data collection
			dataCollection.addData(environmentData);
		} else if (sensorType == SensorType.TYPE_DEW_POINT) {
			EnvironmentData environmentData = new EnvironmentData();
			environmentData.setDewPoint(value);
			
			// Add data to the data collection
			dataCollection.addData(environmentData);
		} else if (sensorType == SensorType.TYPE_POWER_CONSUMPTION) {
			ACPowerData powerData = new ACPowerData();
			powerData.setAvgPower(value);
			
			// Add data to the data collection
			dataCollection.addData(powerData);
		} else if (sensorType == SensorType.TYPE_POWER_PRODUCTION) {
			ACPowerDataOut powerDataOut = new ACPowerDataOut();
			powerDataOut.setAvgPower(value);
			
			// Add data to the data collection
			dataCollection.addData(powerDataOut);
		}
		
		// For temperatures the converted value is stored as the last value; for current sensors it
		// is the raw current, not the derived power.
		if (emr.getType() == ResourceType.SENSOR) {
			((PhysicalSensor) emr).setLastValue(value);
		}
		
		// Update times for this resource
		emr.setTimeLastPolled(pollingTimestamp);
		emr.setTimeLastRefreshed(timestamp);
		
		dataCollection.setMoid(emr.getMoid());
		
		emrPollingDataList.add(dataCollection);
	}
	
	/**
	 * Maps a sensor state to a default event by key, fills in the sensor and device names for text
	 * substitution, ties the event to the sensor's moid and adds it wrapped in a new ACPowerData
	 * entry. WARNING, ERROR or CRITICAL, UNKNOWN, and both DISCONNECTED states each give one
	 * event; any other state, null included, adds nothing.
	 */
	private void addISXCSensorEventsToPollingData(AbstractDataCollection dataCollection, ISXCentralSensorService_v1_0Stub.ISXCSensorState sensorState, PhysicalSensor currentSensor) {
		AccessPoint emr = (AccessPoint) getEmr();
		EventData eventData = null;
		
		// The substitution order is sensor name first, device name second.
		String substitutionVars[] = { currentSensor.getName(), emr.getName() };
		
		if (sensorState == ISXCentralSensorService_v1_0Stub.ISXCSensorState.WARNING) {
			eventData = EventDataDefaults.getEventData("ISXC_SENSOR_WARNING_STATE");
			eventData.setMoid(currentSensor.getMoid());
			eventData.setTextSubstitutionVariables(substitutionVars);
			
			AbstractData data = new ACPowerData();
			data.addEvent(eventData);
			
			// Add data to the data collection
			dataCollection.addData(data);
		} else if (sensorState == ISXCentralSensorService_v1_0Stub.ISXCSensorState.ERROR || 
				sensorState == ISXCentralSensorService_v1_0Stub.ISXCSensorState.CRITICAL) {
			eventData = EventDataDefaults.getEventData("ISXC_SENSOR_ERROR_STATE");
			eventData.setMoid(currentSensor.getMoid());
			eventData.setTextSubstitutionVariables(substitutionVars);
			
			AbstractData data = new ACPowerData();
			data.addEvent(eventData);
			
			// Add data to the data collection
			dataCollection.addData(data);
		} else if (sensorState == ISXCentralSensorService_v1_0Stub.ISXCSensorState.UNKNOWN) {
			eventData = EventDataDefaults.getEventData("ISXC_SENSOR_UNKNOWN_STATE");
			eventData.setMoid(currentSensor.getMoid());
			eventData.setTextSubstitutionVariables(substitutionVars);
			
			AbstractData data = new ACPowerData();
			data.addEvent(eventData);
			
			// Add data to the data collection
			dataCollection.addData(data);
		} else if (sensorState == ISXCentralSensorService_v1_0Stub.ISXCSensorState.DISCONNECTED_FAILURE || 
				sensorState == ISXCentralSensorService_v1_0Stub.ISXCSensorState.DISCONNECTED_OK) {
			eventData = EventDataDefaults.getEventData("ISXC_SENSOR_DISCONNECTED_STATE");
			eventData.setMoid(currentSensor.getMoid());
			eventData.setTextSubstitutionVariables(substitutionVars);
			
			AbstractData data = new ACPowerData();
			data.addEvent(eventData);
			
			// Add data to the data collection
			dataCollection.addData(data);
		}
	}
	
	/**
	 * Fills one collection from a set of device readings, picking the field by each reading's
	 * recorded type. Direct power readings become power entries, humidity and exhaust temperature
	 * keep the highest value seen, and ambient temperature keeps the last one. If no direct power
	 * reading was present, power is aggregated from partial readings. Used for both current and
	 * back-filled readings.
	 */
	private void processEMRPollingData(ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet[] sensorDataArray, Hashtable<String, ISXCentralSensorService_v1_0Stub.ISXCSensorType> sensorTypesById, ISXCentralSensorService_v1_0Stub sensorStub, AbstractDataCollection dataCollection) {
		boolean storedPowerData = false;
		
		// Retrieve my recently retrieved sensor information
		for (int j = 0; j < sensorDataArray.length; j++) {
			ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet sensorDataSet = sensorDataArray[j];
			ISXCentralSensorService_v1_0Stub.ISXCSensorData sensorData = sensorDataSet.getISXCSensorData();
			// A reading whose ID has no recorded type matches no branch below and is skipped after
			// its value is parsed.
			ISXCentralSensorService_v1_0Stub.ISXCSensorType thisType = sensorTypesById.get(sensorDataSet.getISXCElementID());
			
			float value = parseISXCSensorValue(sensorData, getEmr());
			if (value == ISXC_INVALID_SENSOR_VALUE) {
				_logger.log(Level.SEVERE, "Received invalid data point for EMR: " + getEmr().getName() + ".");			
				continue;
			}
			
			// Each direct power reading adds a new entry, so two such readings give two power
			// entries in one collection.
			if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.COOLING_OUTPUT) {
				ACPowerData powerData = new ACPowerData();

				powerData.setAvgPower(value);
				dataCollection.addData(powerData);

				storedPowerData = true;
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_POWER_TOTAL_WATTS ||
					thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.SYSTEM_OUTPUT_POWER_TOTAL) {
				ACPowerDataOut powerDataOut = new ACPowerDataOut();

				powerDataOut.setAvgPower(value);
				dataCollection.addData(powerDataOut);

				storedPowerData = true;
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.RETURN_AIR_HUMIDITY ||
					   thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.EXTERNAL_HUMIDITY) {
				// Humidity
				EnvironmentData environmentData = (EnvironmentData) dataCollection.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
				if (environmentData == null) {
					environmentData = new EnvironmentData();				
					dataCollection.addData(environmentData);
				}

				// Store higher humidity values
				float existingValue = 0;
				// The comparison starts from 0 when no humidity is stored, so zero or negative
				// readings never set a value; readings of 40 then 35 leave 40.
				Float existingHumidity = environmentData.getHumidityPercentage();
				if (existingHumidity != null) {
					existingValue = (float) existingHumidity;
				}
				
				if (value > existingValue) {
					environmentData.setHumidityPercentage(value);
				}
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.RETURN_AIR_TEMPERATURE ||
					thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.EXTERNAL_TEMPERATURE) {
				// Exhaust Temp
				EnvironmentData environmentData = (EnvironmentData) dataCollection.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
				if (environmentData == null) {
					environmentData = new EnvironmentData();				
					dataCollection.addData(environmentData);
				}

				String isxcUnits = sensorData.getUnits();
				// Converted before the comparison, so readings in different units are compared in
				// Celsius.
				if (isxcUnits != null && !isxcUnits.equalsIgnoreCase("Celsius")) {
					// Values are stored in Celsius; convert other units before storing
					value = (float) ((value - 32.0) * 5.0 / 9.0);
				}

				// As with humidity, the comparison starts from 0, so only a positive exhaust
				// temperature is ever stored.
				float existingValue = 0;
				Float exhaustTemp = environmentData.getExhaustTemp();
				if (exhaustTemp != null) {
					existingValue = (float) exhaustTemp;
				}
				
				// Store higher exhaust temp values
				if (value > existingValue) {
					environmentData.setExhaustTemp(value);
				}
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.UNIT_TEMPERATURE ||
					thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.LOWER_INLET_TEMPERATURE ||
					thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.MIDDLE_INLET_TEMPERATURE ||
					thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.UPPER_INLET_TEMPERATURE) {
				// Ambient temperature
				EnvironmentData environmentData = (EnvironmentData) dataCollection.getData(AbstractDataType.TYPE_ENVIRONMENT_DATA);
				if (environmentData == null) {
					environmentData = new EnvironmentData();				
					dataCollection.addData(environmentData);
				}

				String isxcUnits = sensorData.getUnits();
				if (isxcUnits != null && !isxcUnits.equalsIgnoreCase("Celsius")) {
					// Values are stored in Celsius; convert other units before storing
					value = (float) ((value - 32.0) * 5.0 / 9.0);
				}
				
				// No comparison is made: with several inlet or unit temperatures, the last one in
				// reply order wins.
				environmentData.setAmbientTemp(value);
			}
		}

		// If we didn't already store power data
		if (!storedPowerData) {
			// Aggregate lower power usage data and store it
			_logger.log(Level.FINEST, "Aggregating total power for EMR: " + getEmr().getName() + ".");
			
			// Example: two OUTPUT_POWER_WATTS readings of 120 and 80 give 200.
			float power = calculateAggregatedPower(sensorDataArray, sensorTypesById);
						
			// The sentinel means there was no usable partial power reading, so no power entry is
			// added.
			if (power != UNINITIALIZED_FLOAT_VALUE) {
				ACPowerDataOut powerDataOut = new ACPowerDataOut();
				powerDataOut.setAvgPower(power);
				
				// Add data to data collection
				dataCollection.addData(powerDataOut);
			}
		}
	}

	/**
	 * Back-fills device readings missed since the device's last refresh. For each current
	 * reading's element ID it fetches history up to one polling interval after the last refresh
	 * and groups the points by their original timestamp. Each group's time is shifted as in the
	 * sensor back-fill, and processEMRPollingData fills a separate collection for it, which is
	 * appended to the list. Nothing happens for a device that was never refreshed.
	 */
	private void processSkippedEMRPollingData(ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet[] sensorDataArray, int timeStop, Hashtable<String, ISXCentralSensorService_v1_0Stub.ISXCSensorType> sensorTypesById, ISXCentralSensorService_v1_0Stub sensorStub, ArrayList<AbstractDataCollection> emrPollingDataList) {
		AccessPoint emr = (AccessPoint) getEmr();
		
		// See if we missed any historical data for the specified EMR
		
		int pollingInterval = emr.getPollingInterval();
		int pollingTimeLastRefreshed = emr.getTimeLastRefreshed();
		int pollingTimeLastPolled = emr.getTimeLastPolled();
		
		if (pollingTimeLastRefreshed != UNINITIALIZED_INT_VALUE) {
			// -1 offset so we don't collide with next polling interval data
			int historicalEndTimeInMillis = pollingTimeLastRefreshed + (60 * pollingInterval) - 1;
			
			// We will store the data grouped by historical data time stamp (they should all differ from the resource's last refresh time)
			Hashtable historicalSensorDataListByTimestamp = new Hashtable();
			// Keyed by the original timestamp as a string; the value is that group's shifted
			// polling time, also as a string.
			Hashtable timeLastPolledByTimestamp = new Hashtable();
			// Records which element ID each historical point came from, so the data sets can be
			// rebuilt after grouping.
			Hashtable isxcIdByHistoricalSensorData = new Hashtable();

			for (int i = 0; i < sensorDataArray.length; i++) {
				ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet thisSetData = sensorDataArray[i];
				
				String isxcId = thisSetData.getISXCElementID();
				
				// One historical request is made per current reading, so the number of remote
				// calls grows with the number of device sensors.
				ISXCentralSensorService_v1_0Stub.ISXCSensorData[] historicalSensorDataArray = retrieveHistoricalData(emr, isxcId, historicalEndTimeInMillis, sensorStub);
				int historicalDataArraySize = (historicalSensorDataArray != null ? historicalSensorDataArray.length : 0);

				if (historicalDataArraySize > 0) {
					_logger.log(Level.FINEST, "Retrieved historical data for EMR: " + emr.getName() + ".");

					for (int j = 0; j < historicalDataArraySize; j++) {
						// Add all historical data points to the list, one group per timestamp					
						ISXCentralSensorService_v1_0Stub.ISXCSensorData historicalData = historicalSensorDataArray[j];
						isxcIdByHistoricalSensorData.put(historicalData, isxcId);

						// The point-to-ID mapping is recorded before the window check, so skipped
						// points are recorded too; points at or before the last refresh, or at or
						// after the window end, are skipped.
						int historicalTime = getISXCTimestampForData(historicalData);
						// The key is taken before shifting, so points from different sensors at
						// the same moment fall into one group.
						String historicalTimeAsString = historicalTime + "";

						// Check that historical data time should be included in polling data
						if (historicalTime <= pollingTimeLastRefreshed || historicalTime >= historicalEndTimeInMillis) {
							continue;
						}

						// We need to reset the historical time here so that we don't have any data collisions
						historicalTime = historicalTime - pollingTimeLastRefreshed + pollingTimeLastPolled;

						String existingTimeAsString = (String) timeLastPolledByTimestamp.get(historicalTimeAsString);
						// Keeps the largest shifted time per group; because the shift depends only
						// on the key, every point in a group gives the same value.
						if (existingTimeAsString == null || historicalTime > Integer.parseInt(existingTimeAsString)) {
							timeLastPolledByTimestamp.put(historicalTimeAsString, (historicalTime+""));
						}

						// Get data collected for this timestamp, if any exists
						ArrayList sensorDataListForTimestamp = (ArrayList) historicalSensorDataListByTimestamp.get(historicalTimeAsString);
						if (sensorDataListForTimestamp == null) {
							// New timestamp encountered
							sensorDataListForTimestamp = new ArrayList();
							historicalSensorDataListByTimestamp.put(historicalTimeAsString, sensorDataListForTimestamp);
						}

						sensorDataListForTimestamp.add(historicalData);
					}
				}
			}

			// Hashtable key order is unspecified, so historical collections are appended in no
			// particular time order.
			Set timestampSet = historicalSensorDataListByTimestamp.keySet();

			Iterator iter = timestampSet.iterator();

			while(iter.hasNext()) {
				String timestamp = (String) iter.next();
				
				ArrayList historicalSensorDataList = (ArrayList) historicalSensorDataListByTimestamp.get(timestamp);
				AbstractDataCollection historicalDataCollection = new AbstractDataCollection();
				// Present for every key, because a group is created only after its polling time
				// has been recorded.
				int pollingTime = Integer.parseInt((String) timeLastPolledByTimestamp.get(timestamp));
				historicalDataCollection.setTimeStart(pollingTime);
				historicalDataCollection.setTimeStop(pollingTime);
				historicalDataCollection.setMoid(emr.getMoid());

				if (historicalSensorDataList == null || historicalSensorDataList.isEmpty()) {
					continue;
				}

				ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet[] historicalSensorDataArray = new ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet[historicalSensorDataList.size()];
				
				// Rebuild historical sensor set
				for (int k = 0; k < historicalSensorDataList.size(); k++) {
					// Each point is wrapped in a new data set that carries its element ID, so
					// processEMRPollingData can look up its type.
					ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet thisSetData = new ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet();
					ISXCentralSensorService_v1_0Stub.ISXCSensorData historicalSensorData = (ISXCentralSensorService_v1_0Stub.ISXCSensorData) historicalSensorDataList.get(k);
					thisSetData.setISXCSensorData(historicalSensorData);
					String isxcId = (String) isxcIdByHistoricalSensorData.get(historicalSensorData);
					thisSetData.setISXCElementID(isxcId);
					
					historicalSensorDataArray[k] = thisSetData;
				}

				// Applies the same type map as for current readings, including power aggregation
				// when a group has no direct power reading.
				processEMRPollingData(historicalSensorDataArray, sensorTypesById, sensorStub, historicalDataCollection);
				emrPollingDataList.add(historicalDataCollection);
			}
		}
	}
	
	/**
	 * Requests history for one element ID from just after the resource's last refresh to just
	 * before the given end time, both in seconds, and returns it sorted by timestamp. Returns null
	 * when the resource was never refreshed or the request returned nothing.
	 */
	private ISXCSensorData[] retrieveHistoricalData(EnergyManagedResource emr, String isxcId, int historicalEndtimeStamp, ISXCentralSensorService_v1_0Stub sensorStub) {
		ISXCSensorData[] historicalSensorDataArray = null; 
		
		int timeLastRefreshed = emr.getTimeLastRefreshed();
		if (timeLastRefreshed != UNINITIALIZED_INT_VALUE) {
			// +1 offset so we don't collide with historical data collection time
			long historicalStartTimeInMillis = ((long) timeLastRefreshed * 1000) + 1;
			Calendar historicalStartTimeCalendar = Calendar.getInstance(Locale.ENGLISH);
			historicalStartTimeCalendar.setTimeInMillis(historicalStartTimeInMillis);

			// -1 offset so we don't collide with current polling interval data
			long historicalEndTimeInMillis = ((long) historicalEndtimeStamp * 1000) - 1;
			Calendar historicalEndTimeCalendar = Calendar.getInstance(Locale.ENGLISH);
			historicalEndTimeCalendar.setTimeInMillis(historicalEndTimeInMillis);
			
			ISXCSensorData[] historicalDataArray = getISXCHistoricalSensorData(isxcId, historicalStartTimeCalendar, historicalEndTimeCalendar, sensorStub, emr);
			historicalSensorDataArray = sortISXCHistoricalData(historicalDataArray);
		}
		
		return historicalSensorDataArray;
	}

	/**
	 * Sums power readings of each kind and returns the first non-empty sum in the order output
	 * power, output load, module breaker power, module output power; lower-priority sums are
	 * ignored when a higher one exists. Current and power-factor readings are recognised but not
	 * used. Returns the sentinel when no usable reading of these kinds exists.
	 */
	private float calculateAggregatedPower(ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet[] sensorDataArray, Hashtable<String, ISXCentralSensorService_v1_0Stub.ISXCSensorType> sensorTypesById) {
		float aggregatedPower = UNINITIALIZED_FLOAT_VALUE;
		float outputPower = UNINITIALIZED_FLOAT_VALUE;
		float outputLoadWatts = UNINITIALIZED_FLOAT_VALUE;
		float moduleBreakerPower = UNINITIALIZED_FLOAT_VALUE;
		float moduleOutputPower = UNINITIALIZED_FLOAT_VALUE;
				
		for (int i = 0; i < sensorDataArray.length; i++) {
			ISXCentralSensorService_v1_0Stub.ISXCSensorDataSet sensorDataSet = sensorDataArray[i];
			
			ISXCentralSensorService_v1_0Stub.ISXCSensorData sensorData = sensorDataSet.getISXCSensorData();
			ISXCentralSensorService_v1_0Stub.ISXCSensorType thisType = sensorTypesById.get(sensorDataSet.getISXCElementID());
			
			float value = parseISXCSensorValue(sensorData, getEmr());
			if (value == ISXC_INVALID_SENSOR_VALUE) {
				_logger.log(Level.FINER, "Trying to use invalid data point for aggregation calculation for EMR: " + getEmr().getName() + ".");
				
				continue;
			}

			// Each sum starts from the first value rather than adding to the sentinel, so 50 and
			// 30 give 80, not 79.
			if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_POWER_WATTS) {
				// Sum the output power
				outputPower = (outputPower == UNINITIALIZED_FLOAT_VALUE ? value : outputPower + value);
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_LOAD_WATTS) {
				// Sum the output load; used if no output power is detected
				outputLoadWatts = (outputLoadWatts == UNINITIALIZED_FLOAT_VALUE ? value : outputLoadWatts + value);
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_CURRENT) {
				// Output current; don't store it here...
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.MODULE_BREAKER_POWER) {
				// Sum the breaker power
				moduleBreakerPower = (moduleBreakerPower == UNINITIALIZED_FLOAT_VALUE ? value : moduleBreakerPower + value);
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.MODULE_BREAKER_CURRENT) {
				// Get breaker current; don't store it here...
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.MODULE_OUTPUT_POWER) {
				// Sum the module output power
				moduleOutputPower = (moduleOutputPower == UNINITIALIZED_FLOAT_VALUE ? value : moduleOutputPower + value);
			} else if (thisType == ISXCentralSensorService_v1_0Stub.ISXCSensorType.OUTPUT_POWER_FACTOR) {
				// Power factor; don't store it here...
			}
		}

		if (outputPower != UNINITIALIZED_FLOAT_VALUE) {
			aggregatedPower = outputPower;
		} else if (outputLoadWatts != UNINITIALIZED_FLOAT_VALUE) {
			aggregatedPower = outputLoadWatts;
		} else if (moduleBreakerPower != UNINITIALIZED_FLOAT_VALUE) {
			aggregatedPower = moduleBreakerPower;
		} else if (moduleOutputPower != UNINITIALIZED_FLOAT_VALUE) {
			aggregatedPower = moduleOutputPower;
		}

		return aggregatedPower;
	}

	/**
	 * Fetches current readings for the given element IDs in one call. A null stub or null ID list
	 * returns null without a request, and a service fault or remote error is logged and also
	 * returns null.
	 */
	private static ISXCSensorDataSet[] getISXCSensorData(ArrayOfString isxcElementIDs, ISXCentralSensorService_v1_0Stub sensorStub, EnergyManagedResource emr) {
		ISXCSensorDataSet[] sensorArray = null;
		
		if (sensorStub != null && isxcElementIDs != null) {
			try {
				GetMultipleSensorDataRequestE getDataRequestE = new GetMultipleSensorDataRequestE();
				GetMultipleSensorDataRequest getDataRequest = new GetMultipleSensorDataRequest();
				getDataRequest.setLocale(LOCALE_US_ENGLISH);
				getDataRequest.setArrayOfISXCElementID(isxcElementIDs);
				getDataRequestE.setGetMultipleSensorDataRequest(getDataRequest);

				_logger.log(Level.FINEST, "Retrieving sensor data for EMR: " + emr.getName() + ".");
						
				sensorArray = sensorStub.getMultipleSensorData(getDataRequestE).getGetMultipleSensorDataResponse().getArrayOfISXCSensorDataSet().getISXCSensorDataSet();					
			} catch (SensorServiceFault s) {
				_logger.log(Level.SEVERE, "SensorServiceFault caught while trying to retrieve sensor data for EMR: " + emr.getName() + ".");
			} catch (RemoteException e) {
				_logger.log(Level.SEVERE, "RemoteException caught while trying to retrieve sensor data for EMR: " + emr.getName() + ".");
			}
		}

		return sensorArray;
	}

	/**
	 * Fetches one element's readings between two instants. A null stub, ID or date returns null
	 * without a request, and a fault or remote error is logged and returns null.
	 */
	private static ISXCSensorData[] getISXCHistoricalSensorData(String isxcId, Calendar startDate, Calendar endDate, ISXCentralSensorService_v1_0Stub sensorStub, EnergyManagedResource emr) {
		ISXCSensorData[] sensorDataArray = null;
		
		if (sensorStub != null && isxcId != null && startDate != null && endDate != null) {
			try {
				GetHistoricalSensorDataRequestE getDataRequestE = new GetHistoricalSensorDataRequestE();
				GetHistoricalSensorDataRequest getDataRequest = new GetHistoricalSensorDataRequest();
				getDataRequest.setLocale(LOCALE_US_ENGLISH);
				getDataRequest.setISXCElementID(isxcId);
				getDataRequest.setStartDate(startDate);
				getDataRequest.setEndDate(endDate);
				getDataRequestE.setGetHistoricalSensorDataRequest(getDataRequest);
				
				_logger.log(Level.FINEST, "Retrieving historical sensor data for EMR: " + emr.getName() + ".");

				sensorDataArray = sensorStub.getHistoricalSensorData(getDataRequestE).getGetHistoricalSensorDataResponse().getArrayOfISXCSensorData().getISXCSensorData();					
			} catch (SensorServiceFault s) {
				_logger.log(Level.SEVERE, "SensorServiceFault caught while trying to retrieve historical sensor data for EMR: " + emr.getName() + ".");
			} catch (RemoteException e) {
				_logger.log(Level.SEVERE, "RemoteException caught while trying to retrieve historical sensor data for EMR: " + emr.getName() + ".");
			}
		}
		
		return sensorDataArray;
	}

	/**
	 * Fetches sensor definitions, including their state, for the given element IDs. Null inputs,
	 * faults and remote errors all return null; only the failures are logged.
	 */
	private static ISXCSensor[] getISXCSensors(ArrayOfString isxcElementIDs, ISXCentralSensorService_v1_0Stub sensorStub, AccessPoint emr) {
		ISXCSensor[] sensorArray = null;
		
		if (sensorStub != null && isxcElementIDs != null) {
			try {
				GetSensorsByIDsRequestE getSensorsRequestE = new GetSensorsByIDsRequestE();
				GetSensorsByIDsRequest getSensorsRequest = new GetSensorsByIDsRequest();
				getSensorsRequest.setLocale(LOCALE_US_ENGLISH);
				getSensorsRequest.setArrayOfISXCElementID(isxcElementIDs);
				getSensorsRequestE.setGetSensorsByIDsRequest(getSensorsRequest);
				
				_logger.log(Level.FINEST, "Retrieving sensors for EMR: " + emr.getName() + ".");

				sensorArray = sensorStub.getSensorsByIDs(getSensorsRequestE).getGetSensorsByIDsResponse().getArrayOfISXCSensor().getISXCSensor();					
			} catch (SensorServiceFault s) {
				_logger.log(Level.SEVERE, "SensorServiceFault caught while trying to retrieve sensors for EMR: " + emr.getName() + ".");
			} catch (RemoteException e) {
				_logger.log(Level.SEVERE, "RemoteException caught while trying to retrieve sensors for EMR: " + emr.getName() + ".");
			}
		}
		
		return sensorArray;
	}

	/**
	 * Converts a reading's timestamp to whole seconds since the epoch, truncated to an int; null
	 * data gives the unset sentinel.
	 */
	private int getISXCTimestampForData(ISXCentralSensorService_v1_0Stub.ISXCSensorData isxcSensorData) {
		int time = UNINITIALIZED_INT_VALUE;
		
		if (isxcSensorData != null) {
			// Timestamp in seconds
			time = (int) (isxcSensorData.getTimeStamp().getTimeInMillis() / 1000);
		}
		
		return time;
	}
	
	/**
	 * Copies the readings into a list, sorts it ascending by timestamp in seconds and returns an
	 * array; null or empty input gives null. Because toArray is handed the input array, which is
	 * exactly large enough, the sorted result is written back into that array and the same array
	 * is returned.
	 */
	private ISXCentralSensorService_v1_0Stub.ISXCSensorData[] sortISXCHistoricalData(ISXCentralSensorService_v1_0Stub.ISXCSensorData[] isxcHistoricalSensorDataArray) {
		ISXCentralSensorService_v1_0Stub.ISXCSensorData[] sortedISXCHistoricalSensorDataArray = null;
		
		if (isxcHistoricalSensorDataArray != null && isxcHistoricalSensorDataArray.length > 0) {
			List isxcSensorDataList = new ArrayList();
			for (int i = 0; i < isxcHistoricalSensorDataArray.length; i++) {
				isxcSensorDataList.add(isxcHistoricalSensorDataArray[i]);
			}
			
			Collections.sort(isxcSensorDataList, new ISXCSensorDataComparator());

			sortedISXCHistoricalSensorDataArray = (ISXCentralSensorService_v1_0Stub.ISXCSensorData[]) isxcSensorDataList.toArray(isxcHistoricalSensorDataArray);
		}
		
		return sortedISXCHistoricalSensorDataArray;
	}
	
	/**
	 * True only when the resource is an IPDU, metering unit or UPS and one of its physical sensors
	 * has this unique ID; pollDevice uses it to keep physical sensors out of the device's own
	 * readings.
	 */
	private boolean containsSensorWithISXCID(EnergyManagedResource emr, String isxcId) {
		boolean returnBool = false;
		
		if (emr != null && isxcId != null) {
			ResourceType emrType = emr.getType();
			if (emrType == ResourceType.IPDU || emrType == ResourceType.METERING_UNIT || emrType == ResourceType.UPS) {				
				PhysicalSensor[] sensors = ((SensorNode) emr).getSensors();
				
				if (sensors != null && sensors.length > 0) {

					for (int i = 0; returnBool == false && i < sensors.length; i++) {
						String thisId = sensors[i].getUniqueID();
						if (thisId != null && thisId.equals(isxcId)) {
							returnBool = true;
						}
					}
				}
			}
		}
		
		return returnBool;
	}
		
	/**
	 * Accepts only DOUBLE, FLOAT and INTEGER value types and parses the value text as a float; any
	 * other type, or a parse failure, logs and returns the invalid-value sentinel. The resource is
	 * used only in log messages.
	 */
	private float parseISXCSensorValue(ISXCentralSensorService_v1_0Stub.ISXCSensorData isxcSensorData, EnergyManagedResource emr) {
		float value = ISXC_INVALID_SENSOR_VALUE;

		ISXCentralSensorService_v1_0Stub.ISXCValueType valType = isxcSensorData.getISXCValueType();
		if (valType != ISXCentralSensorService_v1_0Stub.ISXCValueType.DOUBLE &&
				valType != ISXCentralSensorService_v1_0Stub.ISXCValueType.FLOAT &&
				valType != ISXCentralSensorService_v1_0Stub.ISXCValueType.INTEGER) {
			
			_logger.log(Level.SEVERE, "ISXC data point for EMR: " + emr.getName() + " contained invalid (non-numeric) type: " + valType + ".");
			
		} else {
			try {
				value = Float.parseFloat(isxcSensorData.getValue());
			} catch (Exception e) {
		    	_logger.log(Level.SEVERE, "ISXC data point for EMR: " + emr.getName() + " contained invalid value: " + isxcSensorData.getValue() + ".");
			}
		}

		return value;
	}
	
	/**
	 * Orders readings ascending by timestamp in whole seconds; readings in the same second compare
	 * as equal, and a null reading sorts as the unset sentinel, ahead of real times.
	 */
	private class ISXCSensorDataComparator implements Comparator<ISXCentralSensorService_v1_0Stub.ISXCSensorData> {

		@Override
		public int compare(ISXCSensorData t1, ISXCSensorData t2) {
			int value = 0;
			
			int time1 = getISXCTimestampForData(t1);
			int time2 = getISXCTimestampForData(t2);
			
			if (time1 > time2) {
				value = 1;
			} else if (time1 < time2) {
				value = -1;
			}
			
			return value;
		}
		
	}
}
