package com.ibm.aem.server.devicediscovery.synapsense;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.ACPowerData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.polling.comm.SNMPOid;
import com.ibm.aem.polling.handler.SNMPEatonPollingExt;
import com.ibm.aem.polling.handler.SNMPPollingExtI;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * SNMP SynapSense polling extension.
 */
public class SNMPSynapSensePollingExt extends SNMPPollingExtI
{
  /** The class name used in entering/exiting log records. */
  public static final String CLASSNAME = SNMPEatonPollingExt.class.getName();
  
	/** The <code>Logger</code> that should be used to log messages from this class. */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.polling.handler");
	
	/** The SNMP system OIDs for which this polling extension is supported. */
	private static final String[] SYNAPSENSE_SYSTEM_OIDS = { "1.3.6.1.4.1.4976",
		                                                       "1.3.6.1.4.1.29078.1" };
	
	/** The base OID of the SynapSense agent's sensor table entry. */
	private static final String SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID = "1.3.6.1.4.1.29078.1.1.3.3.1.1";
	
	/** The final segment of the SynapSense agent sensor table OIDs used when polling. */
	private static final String[] SYNAPSENSE_SENSOR_TABLE_OID_PREFICES = { "9", "13", "14" };
	
	/** The format in which the SynapSense agent sensor data timestamp is reported. */
	private static final String SYNAPSENSE_DATA_TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss.S";
	
	/** The number of consecutive stale data polling cycles after which data
	    collection will be suspended for a SynapSense physical sensor. */
	private static final int SYNAPSENSE_STALE_DATA_COUNT = 2;
	
	/** The power sensor update interval in minutes. */
	private static final int SYNAPSENSE_POWER_SENSOR_UPDATE_INTERVAL_MINUTES = 60;
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.handler.SNMPPollingExtI#isSupported(com.ibm.aem.common.resource.EnergyManagedResource)
	 */
	public boolean isSupported(EnergyManagedResource emr)
	{
	  _logger.entering(CLASSNAME, "isSupported()");
	  boolean isSupported = false;
	  if (emr != null && emr.getType() == EnergyManagedResource.ResourceType.METERING_UNIT) {
		long commAgentMoid = ((MeteringUnit)emr).getCommAgentMoid();
	    AemDBServiceI dbService_l = getDbService();
	    if(dbService_l == null)
	    dbService_l = com.ibm.aem.polling.Activator.getAemDBService(true);
	    if (dbService_l != null) {
	      CommAgent commAgent = (CommAgent)dbService_l.getBaseResource(commAgentMoid, 
	                                                                   EnergyManagedResource.ResourceType.COMM_AGENT);
	      // Support depends on the parent agent's system OID, not on the metering unit itself; a
	      // unit whose agent is missing from the database is unsupported.
	      if (commAgent != null &&
	          (commAgent.getSNMPOid().equals(SYNAPSENSE_SYSTEM_OIDS[0]) ||
	          (commAgent.getSNMPOid().equals(SYNAPSENSE_SYSTEM_OIDS[1])))) {
	        isSupported = true;
	      }
	    }
	  }
	  _logger.exiting(CLASSNAME, "isSupported()");
	  return isSupported;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getPreProcessOids()
	 */
	public List<SNMPOid> getPreProcessOids()
	{
	  // No pre processing OIDs needed.
	  return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getProcessOids()
	 */
	public List<SNMPOid> getProcessOids()
	{
	  _logger.entering(CLASSNAME, "getProcessOids()");
    List<SNMPOid> processOids = null;
    
    MeteringUnit emr = (MeteringUnit)getEmr();
    
    if (emr != null) {
      ArrayList oids = new ArrayList();
      
      // Unique IDs must be decimal integers; a non-numeric ID throws NumberFormatException out of
      // this method.
      int sensorNodeUniqueId = Integer.parseInt(emr.getUniqueID());
      
      PhysicalSensor[] sensors = emr.getSensors();
      
      if (sensors != null && sensors.length > 0) {
        for (int i = 0; i < sensors.length; i++) {
          int sensorUniqueId = Integer.parseInt(sensors[i].getUniqueID());
          
          // Each OID is base, column, sensor ID, node ID; for sensor 5 on node 12 the timestamp
          // OID ends in ".14.5.12".
          String lowVoltageThresholdOid = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + "." +
                                          SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[0] + "." +
                                          sensorUniqueId + "." +
                                          sensorNodeUniqueId;
          String currToVoltageOid = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + "." +
                                    SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[1] + "." +
                                    sensorUniqueId + "." +
                                    sensorNodeUniqueId;
          String timeStampOid = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + "." +
                                SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[2] + "." +
                                sensorUniqueId + "." +
                                sensorNodeUniqueId;
          
          // Three OIDs per sensor, all sent in one GET request below.
          oids.add(lowVoltageThresholdOid);
          oids.add(currToVoltageOid);
          oids.add(timeStampOid);
        }
      }      

      // With no sensors this returns null rather than an empty list.
      if (!oids.isEmpty()) {
        String[] oidArray = new String[oids.size()];
        for (int i = 0; i < oids.size(); i++) {
          oidArray[i] = (String)oids.get(i);
        }
      
        SNMPOid snmpOid = new SNMPOid();
        snmpOid.setGet(true);
        snmpOid.setOids(oidArray);
      
        processOids = new ArrayList();
        processOids.add(snmpOid);
      }
    }
    _logger.exiting(CLASSNAME, "getProcessOids()");
	  return processOids;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.handler.SNMPPollingExtI#getPostProcessOids()
	 */
	public List<SNMPOid> getPostProcessOids()
	{
	  // No post processing OIDs needed.
	  return null;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.handler.SNMPPollingExtI#preProcess(java.util.List)
	 */
	public void preProcess(List<SNMPOid> preProcessOids)
	{
	  // No pre processing perform.
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.handler.SNMPPollingExtI#process(java.util.List)
	 */
	public void process(List<SNMPOid> processOids)
	{
	  _logger.entering(CLASSNAME, "process()");
	  
	  MeteringUnit emr = (MeteringUnit)getEmr();
    
    // Checked before the null test on emr, so a null emr with null OIDs would throw here on
    // emr.getName().
    if (processOids == null || processOids.get(0) == null) {
      _logger.log(Level.SEVERE, "Could not perform polling of SynapSense sensor node with name: " +
                                emr.getName() + " on agent with MOID: " +
                                emr.getCommAgentMoid() + "; all OIDs were invalid.");
      
      _logger.exiting(CLASSNAME, "process()");
      return;
    }
	  
	  if (emr != null) {
      ArrayList pollingDataCollection = new ArrayList();
	    
	    for (int i = 0; i < processOids.size(); i++) {
	      SNMPOid snmpOid = processOids.get(i);
	      
	      if (snmpOid == null) {
	        _logger.log(Level.SEVERE, "Could not perform polling of SynapSense sensor node with name: " +
	                                  emr.getName() + " on agent with MOID: " +
	                                  emr.getCommAgentMoid() + "; received null " +
	                                  "SNMPOid at index: " + i + ".");
	        
	        _logger.exiting(CLASSNAME, "process()");
	        return;
	      }
	      
        SNMPPDU pdu = snmpOid.getResponse();
        
        if (pdu == null) {
          _logger.log(Level.SEVERE, "Could not perform polling of SynapSense sensor node with name: " +
                                    emr.getName() + "; received null response (SNMPPDU object).");
          
          _logger.exiting(CLASSNAME, "process()");
          return;
        }
        
        // Responses are looked up by full OID string, so the OIDs built below must match those
        // built in getProcessOids exactly.
        Hashtable pollingData = hashPollingOIDs(pdu);

        int sensorNodeUniqueId = Integer.parseInt(emr.getUniqueID());
        
        PhysicalSensor[] sensors = emr.getSensors();

        if (sensors != null && sensors.length > 0) {
          
          for (int j = 0; j < sensors.length; j++) {
            PhysicalSensor sensor = sensors[j];
            PhysicalSensor.SensorType sensorType = sensor.getSensorType();
            
            AbstractDataCollection collection = new AbstractDataCollection();
            
            sensor.getIndex();

            int sensorUniqueId = Integer.parseInt(sensor.getUniqueID());
            
            String lowVoltageThresholdOid = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + "." +
                                            SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[0] + "." +
                                            sensorUniqueId + "." +
                                            sensorNodeUniqueId;
            String currToVoltageOid = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + "." +
                                      SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[1] + "." +
                                      sensorUniqueId + "." +
                                      sensorNodeUniqueId;
            String timeStampOid = SYNAPSENSE_SENSOR_TABLE_ENTRY_BASE_OID + "." +
                                  SYNAPSENSE_SENSOR_TABLE_OID_PREFICES[2] + "." +
                                  sensorUniqueId + "." +
                                  sensorNodeUniqueId;
            
            // A missing or unparsable timestamp gives time = -1, which never equals a real
            // last-refreshed time and so counts as fresh data.
            String timeStamp = (String)pollingData.get(timeStampOid);
            
            int time;
            if (timeStamp != null) {
              DateFormat formatter = new SimpleDateFormat(SYNAPSENSE_DATA_TIMESTAMP_FORMAT);
              try {
                Date date = formatter.parse(timeStamp);
                // convert from milliseconds to seconds
                Long longVal = new Long(date.getTime() / 1000);
                // Epoch seconds fit in an int only until early 2038; the parse uses this JVM's
                // default time zone.
                time = longVal.intValue();
              }
              catch (ParseException pe) {
                time = -1;
                _logger.log(Level.SEVERE, "Could not read SynapSense sensor timestamp: " +
                                          timeStamp + " during polling of SynapSense sensor " +
                                          "node with name: " + emr.getName() + " on agent with MOID: " +
                                          emr.getCommAgentMoid() + ".");
              }
            }
            else {
              time = -1;
            }
            
            int emrLastRefreshed = emr.getTimeLastRefreshed();
            int sensorLastRefreshed = sensor.getTimeLastRefreshed();
            
            // Power consumption sensors update less often, so allow more stale polling cycles for them.
            boolean isPowerSensor = (sensorType == PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION);

            int staleDataCount = SYNAPSENSE_STALE_DATA_COUNT;
            if (isPowerSensor && emrLastRefreshed > 0) {
            	// Power sensors tolerate more stale cycles: with a 300 s refresh interval, 2 * (60
            	// * 60 / 300) = 24. A refresh interval of zero keeps the default count.
            	staleDataCount *= SYNAPSENSE_POWER_SENSOR_UPDATE_INTERVAL_MINUTES*60/emrLastRefreshed;
            }

            if (sensorLastRefreshed == time) {
              // We have a stale data reading. Increment stale data count and perform any necessary
              // data collection notifications as necessary.
              int staleCount = sensor.getStaleCount();
              sensor.setStaleCount(staleCount + 1);
              // Compared against the count before the increment, so suspension fires once, on the
              // poll after staleDataCount stale polls; later stale polls fall through and still
              // record data.
              if (staleCount == staleDataCount) {
                // Stale data count reached; collection is suspended.
                EventData eventData = EventDataDefaults.getEventData("EVENT_DATA_COLLECTION_SUSPENDED");
                eventData.setMoid(getMoid());
                String[] textSubstitutionVariables = new String[] { sensor.getName() };
                eventData.setTextSubstitutionVariables(textSubstitutionVariables);
                
                ACPowerData powerData = new ACPowerData();
                powerData.addEvent(eventData);
                collection.addData(powerData);

                _logger.log(Level.WARNING, "Data collection has been suspended for SynapSense " +
                                           "sensor: " + sensor.getName() + " on sensor node with " +
                                           "name: " + emr.getName() + " on agent with MOID: " +
                                           emr.getCommAgentMoid() + ".");
                
                // A suspended sensor's collection holds only the event and is posted without
                // measurement data.
                collection.setMoid(sensor.getMoid());
                collection.setTimeStart(getTimeStop());
                collection.setTimeStop(getTimeStop());
                pollingDataCollection.add(collection);
                continue;
              }
            }
            else {
              // Check whether we previously suspended data collection.
              if (sensor.getStaleCount() >= staleDataCount) {
                // Data collection was previously suspended, notify that it has resumed.
                EventData eventData = EventDataDefaults.getEventData("EVENT_DATA_COLLECTION_RESUMED");
                eventData.setMoid(getMoid());
                String[] textSubstitutionVariables = new String[] { sensor.getName() };
                eventData.setTextSubstitutionVariables(textSubstitutionVariables);
                
                ACPowerData powerData = new ACPowerData();
                powerData.addEvent(eventData);
                collection.addData(powerData);
              
                _logger.log(Level.WARNING, "Data collection has resumed for SynapSense " +
                                           "sensor: " + sensor.getName() + " on sensor node " +
                                           "with name: " + emr.getName() + " on agent with MOID: " +
                                           emr.getCommAgentMoid() + ".");
              }
              sensor.setStaleCount(0);
            }

            int timeLastPolled = sensor.getTimeLastPolled();

        int timeStop = getTimeStop();
        
            // Never polled before: assume the previous poll was one refresh interval before the reading.
            if (timeLastPolled == -1) {
              // First poll only: the window is back-dated one refresh interval so the power
              // average below has a non-zero span.
              timeLastPolled = time - emrLastRefreshed;
            }

            // Record stop time of this poll in the sensor and the metering unit
            sensor.setTimeLastPolled(timeStop);
            emr.setTimeLastPolled(timeStop);
            // Refresh time only moves forward, so an older or -1 timestamp does not rewind it.
            if (sensorLastRefreshed < time) {
              sensor.setTimeLastRefreshed(time);
            }
                    
            // Update the sensor's last value
            Float sensorCurrentObj = toFloat(pollingData.get(currToVoltageOid));
            if (sensorCurrentObj == null) {
              _logger.log(Level.WARNING, "SynapSense sensor: " + sensor.getName() +
                                         " on sensor node with name: " + emr.getName() +
                                         " on agent with MOID: " + emr.getCommAgentMoid() +
                                         " reported no readable value.");
              continue;
            }
            float sensorCurrentVal = sensorCurrentObj.floatValue();
            sensor.setLastValue(sensorCurrentVal);

            // Create event data for out-of range value.
            EventData invalidValueEvent = null;
            // A negative value is flagged but still stored and posted; the event is attached only
            // to the data object built for the sensor type.
            if (sensorCurrentVal < 0) {
              invalidValueEvent = EventDataDefaults.getEventData("EVENT_SYNAPSENSE_SENSOR_INVALID_VALUE");
              invalidValueEvent.setMoid(getMoid());
              String[] textSubstitutionVariables = new String[] { sensor.getName(), emr.getName(), sensorCurrentVal + "" };
              invalidValueEvent.setTextSubstitutionVariables(textSubstitutionVariables);
              
              _logger.log(Level.WARNING, "SynapSense sensor: " + sensor.getName() +
                                         " on sensor node with name: " + emr.getName() +
                                         " on agent with MOID: " + emr.getCommAgentMoid() +
                                         " reported an invalid value of: " + sensorCurrentVal + ".");
            }
            
            // If this is a voltage sensor, check whether we are below the low voltage threshold.
            if (sensor.getSensorType() == PhysicalSensor.SensorType.TYPE_VOLTAGE) {
              Float lowVoltageThresholdVal = toFloat(pollingData.get(lowVoltageThresholdOid));
              // At or below the threshold counts as low, so a value equal to it also raises the
              // battery event.
              if (lowVoltageThresholdVal != null && sensorCurrentVal <= lowVoltageThresholdVal.floatValue()) {
                // Generate low voltage recommendation event for this sensor node.
                EventData lowVoltageRecommendationEvent = EventDataDefaults.getEventData("EVENT_SYNAPSENSE_NODE_BATTERY_LOW");
                lowVoltageRecommendationEvent.setMoid(getMoid());
                String[] textSubstitutionVariables = new String[] { emr.getName() };
                lowVoltageRecommendationEvent.setTextSubstitutionVariables(textSubstitutionVariables);
                
                _logger.log(Level.WARNING, "SynapSense sensor: " + sensor.getName() +
                                           " on sensor node with name: " + emr.getName() +
                                           " on agent with MOID: " + emr.getCommAgentMoid() +
                                           " reported a battery voltage below the SynapSense low " +
                                           "voltage recommendation.");
                
                EnvironmentData envData = new EnvironmentData();
                // add the event data to the EnvironmentData object.  This separates the event from the
                // measurement data collected.
                envData.addEvent(lowVoltageRecommendationEvent);
                // add the data to the collection
                collection.addData(envData);
                
                // Add invalid sensor value event if we have one.
                if (invalidValueEvent != null) {
                  // The invalid-value event may be added twice if the voltage sensor is also one
                  // of the typed branches below; voltage is not, so here it lands once.
                  envData.addEvent(invalidValueEvent);
                }
              }
            }

            // Set data values on the collection.
            collection.setMoid(sensor.getMoid());
            collection.setTimeStart(timeStop);
            collection.setTimeStop(timeStop);
            
            if (sensorType == PhysicalSensor.SensorType.TYPE_TEMPERATURE) {
              // Populate current temperature based on the sensor's
              // current value. Sensor is in Fahrenheit. Convert to Celsius.
              EnvironmentData envData = new EnvironmentData();
            
              // Worked example: 77 F gives (77 - 32) * 5 / 9 = 25 C; the stored last value is
              // overwritten with Celsius.
              double currentTempInCelsius = (sensorCurrentVal - 32.0) * 5.0 / 9.0;
              envData.setAmbientTemp((float)currentTempInCelsius);
              sensor.setLastValue((float)currentTempInCelsius);
              
              collection.addData(envData);

              // add the event data to the EnvironmentData object.  This separates the event from the
              // measurement data collected.
              if (invalidValueEvent != null) {
                envData.addEvent(invalidValueEvent);
              }
            }
            else if (sensorType == PhysicalSensor.SensorType.TYPE_HUMIDITY) {
              // Populate current humidity based on the sensor's
              // current value.
              EnvironmentData envData = new EnvironmentData();
            
              envData.setHumidityPercentage(sensorCurrentVal);
            
              collection.addData(envData);
              
              // add the event data to the EnvironmentData object.  This separates the event from the
              // measurement data collected.
              if (invalidValueEvent != null) {
                envData.addEvent(invalidValueEvent);
              }
            }
            else if (sensorType == PhysicalSensor.SensorType.TYPE_CURRENT) {
              // Populate average power based on the sensor's
              // current value.
              double power = (double)sensorCurrentVal * sensor.getVoltage() * sensor.getPowerFactor();
              ACPowerData powerData = new ACPowerData();
              powerData.setAvgPower((float)power);
              
              collection.addData(powerData);

              // add the event data to the ACPowerData object.  This separates the event from the
              // measurement data collected.
              if (invalidValueEvent != null) {
                powerData.addEvent(invalidValueEvent);
              }
            }
            else if (sensorType == PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION) {
              // Record power consumption and calculate the average power based on the sensor's
              // current value.
              ACPowerData powerData = new ACPowerData();
              // The value is the kilowatt-hours used over the poll span, divided by the span in
              // hours: 0.5 * 1000 / ((600 / 60) / 60) is 3000.
              double avgPowerInWatts =
                    sensorCurrentVal * 1000.0 / ((timeStop - timeLastPolled) / 60.0 / 60.0);
              
              powerData.setAvgPower((float)avgPowerInWatts);
              sensor.setLastValue((float)avgPowerInWatts);

              collection.addData(powerData);
     
              // add the event data to the ACPowerData object.  This separates the event from the
              // measurement data collected.
              if (invalidValueEvent != null) {
                powerData.addEvent(invalidValueEvent);
              }
              // Power consumption data spans the previous poll to this one; other types keep a
              // zero-length window at the stop time.
              collection.setTimeStart(timeLastPolled);
            }

            pollingDataCollection.add(collection);
          }          
        }
	    }
	    
	    // Post poll data to the AEM database.
	    getDbService().addPollingData(pollingDataCollection);
	    
	    // Post sensor node data to the AEM database so we can be sure we have the most recent
	    // values for timestamps, stale counts, last values, etc.
	    try {
	      // Persisting the node stores the updated stale counts, last values and times, which the
	      // next poll compares against; a failure is logged and the poll data stays posted.
	      getDbService().setResourceData(emr);
      }
      catch (AEMException ex) {
        if (_logger.isLoggable(Level.SEVERE)) {
          _logger.log(Level.SEVERE, "AEMException caught while storing SynapSense sensor node " +
                                    "with name: " + emr.getName() + " on agent with MOID: " +
                                    emr.getCommAgentMoid() + ".", ex);
        }
      }
	  }
	  
	  _logger.exiting(CLASSNAME, "process()");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.aem.polling.handler.SNMPPollingExtI#postProcess(java.util.List)
	 */
	public void postProcess(List<SNMPOid> postProcessOids)
	{
	  // No post processing to be performed.
	}
	
	private static Float toFloat(Object value)
	{
	  if (value instanceof Number) {
	    return new Float(((Number)value).floatValue());
	  }
	  if (value != null) {
	    try {
	      return Float.valueOf(value.toString());
	    }
	    catch (NumberFormatException nfe) {
	      // Unreadable value; treated as missing.
	    }
	  }
	  return null;
	}
	
	private Hashtable hashPollingOIDs(SNMPPDU pdu)
  {
	  Hashtable pollingData = new Hashtable();
	  // PDU variable bindings are indexed from 1, up to and including the count.
	  for (int i = 1; i <= pdu.GetVblCount(); i++)
	  {
		String oid = pdu.GetVblItemName(i);
		Object objValue;
	    
	    // Integer values are stored as Integer, everything else as String.
	    if (pdu.GetVblItemType(i) == 2) {
	      objValue = new Integer(pdu.GetVblInt(i));
	    }
	    else {
	      objValue = pdu.GetVblString(i);
	    }

	    // Null values are skipped because Hashtable rejects null values.
	    if (objValue != null) {
	      pollingData.put(oid, objValue);
	    }
	  }
	  
	  return pollingData;
  }
}
