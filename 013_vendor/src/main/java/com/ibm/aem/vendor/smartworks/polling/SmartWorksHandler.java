/*
 * Polls SmartWatt and SmartSenseTH appliances over XML-RPC and stores their readings as polling
 * data. process() gets the resource's access URL, builds a SmartWorksComm client against that URL
 * plus "/XmlRpc/", and reads element 2 of each reply as a map of named values. It wraps each
 * usable value in a data collection tagged with the resource or sensor moid. It then writes all
 * collections in one call to the DB service and records the poll time on the resource. preProcess,
 * postProcess and cleanup do nothing.
 */
package com.ibm.aem.vendor.smartworks.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.ACPowerDataOut;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.polling.handler.AppliancePollingExtI;
import com.ibm.aem.server.devicediscovery.common.ApplianceCredentialUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SmartWorksHandler extends AppliancePollingExtI {
	private static final String SMART = "Smart";

	private static final String SMARTWATT = "SmartWatt";
	private static final String SMARTSENSETH = "SmartSenseTH";

    private static final String AVGWATTS = "AvgWatts";
    private static final String TEMPERATURE ="Temperature";
    private static final String DEWPOINT ="DewPoint";
    private static final String TRH ="TRH";


    private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.smartworks");
    AbstractData dataAbstract = new AbstractData();

    /**
     * The match is a case-sensitive prefix test, so any unique ID starting with "Smart" is
     * accepted, but process() only reads data for the two exact IDs it compares ignoring case; any
     * other accepted ID gathers nothing.
     */
    public boolean isSupported(EnergyManagedResource emr) {
        // handle smartX appliances
    	String uniqueId = emr.getUniqueID();
        if (uniqueId.startsWith(SMART)) {
            return true;
        } else {
            return false;
        }
    }

    public void postProcess() {
    }

    public void preProcess() {
        // all processing is done inside process()
    }

    public void process() {
        AbstractData data = null;
        
        String address = getAccessInfo();
        if (address == null) {
            logger.severe("Couldn't get access info for system with moid: "
                    + getEmr().getMoid());
        }

        Integer server_state = -1;
        double indutry_temp_1 = -1;
        double indutry_temp_2 = -1;
        double indutry_temp_3 = -1;
        HashMap history_table = null;

        SmartWorksComm pollingUtility = null;
        
        // Credentials are looked up by the access URL; when none are returned, the client is built
        // without a login.
        String login[] = ApplianceCredentialUtils.retrieveCredentials(address);
        String url = address + "/XmlRpc/";
        if(login != null)
        	pollingUtility = new com.ibm.aem.vendor.smartworks.polling.SmartWorksComm(url, login); 
        else
        	pollingUtility = new com.ibm.aem.vendor.smartworks.polling.SmartWorksComm(url); 

		// Collects every collection built in this poll; they are only written if at least one was
		// added.
		ArrayList<AbstractDataCollection> collections = new ArrayList<AbstractDataCollection>();
		AbstractDataCollection dataCollection = new AbstractDataCollection();
		String type = getEmr().getUniqueID();
    
		try {
			// The comparison ignores case, so a unique ID of "smartwatt" or "SMARTWATT" takes this
			// branch.
			if (type.compareToIgnoreCase(SMARTWATT) == 0) {
	        	IPDU smartwatt = (IPDU) getEmr();
	        	//Get values from xmlrpc
	        	HashMap<?,?> watt_table = (HashMap<?,?>)pollingUtility.smartWattRead(getEmr().getSerial())[2];
	        	// A value of -1 means no reading, so neither the device-level collection nor the
	        	// per-sensor collections are built.
	        	Integer avgWatt = (Integer) watt_table.get(AVGWATTS);			
					if(avgWatt != null && avgWatt.intValue() != -1){
	
					ACPowerDataOut dataOut = new ACPowerDataOut();
					
		            dataOut.setAvgPower(avgWatt.intValue());		            
		            dataCollection.addData(dataOut);		            		            
		            // Start and stop are both set to getTimeStop(), so each collection records a
		            // single point in time rather than an interval.
		            dataCollection.setTimeStart(getTimeStop());
		            dataCollection.setTimeStop(getTimeStop());
		            dataCollection.setMoid(getMoid());		            
		            collections.add(dataCollection);	
			   }

					//Handle physical sensors
					PhysicalSensor sensors[] = smartwatt.getSensors();
					// Each sensor gets its own collection holding the same device-wide average,
					// tagged with that sensor's moid. If AvgWatts is absent, avgWatt is null and
					// this condition throws when there is at least one sensor. The outer catch
					// then logs at FINEST, and since nothing was added, nothing is stored.
					for(int i = 0;i < sensors.length && avgWatt.intValue() != -1;i++){
						PhysicalSensor phySensor = sensors[i];
						dataCollection = new AbstractDataCollection();

						
						ACPowerDataOut dataOut = new com.ibm.aem.common.polling.ACPowerDataOut();
						dataOut.setAvgPower(avgWatt);
						dataCollection.addData(dataOut);
						
						phySensor.setLastValue(avgWatt);
						// The collection already holds the power record added above, so this test
						// passes on every iteration.
						if(dataCollection.getSize() > 0){
				            dataCollection.setTimeStart(getTimeStop());
				            dataCollection.setTimeStop(getTimeStop());				            
				            dataCollection.setMoid(phySensor.getMoid());				            
				            collections.add(dataCollection);	
						}						
					}

		}else if (type.compareToIgnoreCase(SMARTSENSETH) == 0) {
	    		
				// Unlike SmartWatt, each sensor is read by its own serial, so there is one XML-RPC
				// call per sensor.
				MeteringUnit smartsensor = (MeteringUnit) getEmr();
				PhysicalSensor sensors[] = smartsensor.getSensors();

				//Handle physical sensors
				for(int i = 0;i < sensors.length;i++){	
	   		        EnvironmentData dataOut = new EnvironmentData();
					dataCollection = new AbstractDataCollection();
					
					PhysicalSensor phySensor = sensors[i];
					
					//Get values from xmlrpc 
					HashMap<?,?> th_table = (HashMap<?,?>)pollingUtility.smartSenseTHRead(phySensor.getSerial())[2];		
			    	PhysicalSensor.SensorType sensorType = phySensor.getSensorType();
					// Failures for one sensor are caught here and logged, and the loop goes on to
					// the next sensor. This includes a missing key, which gives a null that cannot
					// be unboxed.
					try{
					    switch(sensorType){
					    	case TYPE_TEMPERATURE:
								   // The cast requires the reply to hold a Double. As with power,
								   // -1 marks a missing reading, so nothing is added for that
								   // sensor.
								   double temp = (Double)th_table.get(TEMPERATURE);
								   if(temp != -1){
									   dataOut.setAmbientTemp((float)temp);
									   dataCollection.addData(dataOut);
									   phySensor.setLastValue((float)temp);
								   }
								   break;
					    	case TYPE_HUMIDITY:
								   double trh = (Double)th_table.get(TRH);
								   if(trh != -1){
									   dataOut.setHumidityPercentage((float)trh);
									   dataCollection.addData(dataOut);
								   	   phySensor.setLastValue((float)trh);
								   }
								   break;
					    	case TYPE_DEW_POINT:
								   double dewPoint = (Double)th_table.get(DEWPOINT);
								   if(dewPoint != -1){
								       dataOut.setDewPoint((float)dewPoint);
					        	       dataCollection.addData(dataOut);
					        	       phySensor.setLastValue((float)dewPoint);
								   }
								   break;
								// Other sensor types add nothing, so the size check below skips
								// them.
								default:
						           logger.log(Level.FINEST, "Could not retrieve device data");
							}
						
						
						if(dataCollection.getSize() > 0){
				            dataCollection.setTimeStart(getTimeStop());
				            dataCollection.setTimeStop(getTimeStop());				            
				            dataCollection.setMoid(phySensor.getMoid());				            
				            collections.add(dataCollection);	
						}
					}catch(Exception ex){
			            logger.log(Level.FINEST, "Could not retrieve device data for "+address);
					}
					
				}
			}

        }catch(Exception ex){
            // An error outside the per-sensor try ends this device's loop, but collections added
            // before it are still stored below.
            logger.log(Level.FINEST, "Could not retrieve device data");
        }
		
		// With no readings, nothing is written and the last-polled time is left unchanged.
		if(collections.size() > 0){
		    getDbService().addPollingData(collections);	    
			getEmr().setTimeLastPolled(getTimeStop());
	           try {
	               getDbService().setResourceData(getEmr());
	           } catch (AEMException ex) {
	               if (logger.isLoggable(Level.SEVERE)) {
	                   logger.log(Level.SEVERE, "setResourceData moid="
	                           + getEmr().getMoid(), ex);
	               }
	           }						
		}
    }

    public void cleanup() {
    }

	/**
	 * 
	 * Return the access URL information of the current resource.
	 * 
	 */
	private String getAccessInfo() {
	    EnergyManagedResource emr = this.getEmr();
	    String accessInfo = null;

	    // Only these four types are treated as AccessPoint; any other type yields null and a
	    // severe log entry.
	    switch (emr.getType()) {
	        case IPDU :
	        case METERING_UNIT :
	        case UPS : 
	        case COOLING_UNIT : {
	            AccessPoint ap = (AccessPoint) emr;
	            accessInfo = ap.getAccessURL();
	            break;
	        }
	        default :
	            accessInfo = null;
	            logger.severe("Unsupported emr type:" + emr.toString());
	            break;
	    }

	    return accessInfo;
	}
}
