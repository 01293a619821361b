/*
 * Polls a LinkHub 1-Wire hub through LinkHubEClient and records temperature and humidity readings
 * for the sensors of its metering unit. process() takes the host from the access URL and fetches a
 * temperature table and a combined temperature-and-humidity table, with up to four attempts each.
 * It then looks up each sensor's reading by serial and stores it as its own data collection.
 * alarmHandler() tracks 85-degree readings in the resource's last-reset field, and its events go
 * out in a handler-level collection after the sensor data.
 */
package com.ibm.aem.vendor.sensors.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.polling.handler.AppliancePollingExtI;
import com.ibm.aem.vendor.sensors.devicediscovery.LinkHubEClient;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LinkHubEHandler extends AppliancePollingExtI {

	private static final String LINKHUB = "LinkHub";
	static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");
	private static final String HUMIDITY = "Humidity";
	private static final String TEMPERATURE = "Temperature";
	AbstractData dataAbstract;


	public LinkHubEHandler(){
		dataAbstract = new AbstractData();
	}

	public boolean isSupported(EnergyManagedResource emr) {
		if (emr.getUniqueID().startsWith(LINKHUB))
			return true;

		return false;
	}

	public void postProcess() {
	}

	public void preProcess() {
	}

	@Override
	public void process() {

		String onlyUrl = ((AccessPoint) getEmr()).getAccessURL();
		String urlString = onlyUrl.split("://",2)[1];

		String[] ipORhost = urlString.split(":",2);
		LinkHubEClient client = null;
		Hashtable<String, Float> temps = new Hashtable<String, Float>();
		//try to get temps
		int count = 0;
		// Up to four attempts, each with a fresh client; success breaks the loop, and if all four
		// fail temps stays empty, so sensors ending 28 fail their lookup below.
		while (count < 4){
			try{
				client = new LinkHubEClient(ipORhost[0]);
				temps = client.getTemp(client.getSensorIds());
				client.stop();
				break;

			} catch (Exception e){
				count++;
			}
		}
		ArrayList<AbstractDataCollection> pollingData = new ArrayList<AbstractDataCollection>();
		MeteringUnit mu = (MeteringUnit) getEmr();
		PhysicalSensor sensor;
		Float temperature;
		Float humidity;
		Double val = null;
		boolean error = false;
		Hashtable<String, Hashtable<String, Double>> tempHumidity = new Hashtable<String, Hashtable<String, Double>>();
		//try to get temperature and humidity
		count = 0;
		// Same retry pattern for the nested table keyed by serial, whose inner tables hold the
		// Humidity and Temperature values.
		while (count < 4){
			try{
				client = new LinkHubEClient(ipORhost[0]);
				tempHumidity = client.getTempAndHumidity(client.getSensorIds());
				client.stop();
				break;
			} catch (Exception e){
				count++;
			}
		}

		PhysicalSensor[] sensors = mu.getSensors();
		if (sensors != null && sensors.length > 0) {
			for (int i = 0; i < sensors.length; i++) {
				AbstractDataCollection data = new AbstractDataCollection();
				EnvironmentData environment = new EnvironmentData();
				sensor = sensors[i];
				PhysicalSensor.SensorType type = sensor.getSensorType();
				String serialNum;
				Hashtable<String, Double> tempToHum = new Hashtable<String, Double>();
				// A missing entry returns null and the unboxing throws, so that sensor is logged
				// at FINEST and skipped while the others continue.
				try{

					serialNum = sensor.getSerial();

					if (type == PhysicalSensor.SensorType.TYPE_HUMIDITY) { 

						Hashtable<String, Double> inner = tempHumidity.get(serialNum);
						val = inner.get(HUMIDITY);  
						humidity = val.floatValue();
						environment.setHumidityPercentage(humidity);
						data.addData(environment);
						sensor.setLastValue(humidity);
					}

					if (type == PhysicalSensor.SensorType.TYPE_TEMPERATURE) {
						// The serial suffix picks the source: 28 reads the plain temperature table
						// and 26 the Temperature entry of the combined table; any other suffix
						// leaves -1.0, which is then recorded.
						Double t = -1.0;
						if (serialNum.endsWith("28")){
							Float temp = temps.get(serialNum);
							t = temp.doubleValue();
						}
						if (serialNum.endsWith("26")){
							Hashtable<String, Double> hum = tempHumidity.get(serialNum);		    				
							val = hum.get(TEMPERATURE);
							t = val.doubleValue();
						}

						// a reading of 85 is treated as a sensor error
						if (t == 85.0){
							// The reading is not stored and the last value is unchanged; the flag
							// feeds alarmHandler below.
							error = true;
						} else {

							temperature = t.floatValue();
							environment.setAmbientTemp(temperature);
							data.addData(environment);
							sensor.setLastValue(temperature);
						}
					} 

				}catch (Exception e) {
					logger.log(Level.FINEST, "Incorrect sensor value returned");
				}
				// A sensor contributes a collection only if a reading was added; start and stop
				// are both the poll's stop time.
				if (data.getSize() > 0) {
					data.setMoid(sensor.getMoid());
					data.setTimeStart(getTimeStop());
					data.setTimeStop(getTimeStop());
					pollingData.add(data);
				}
			}
		}
		alarmHandler(error);
		AbstractDataCollection data = new AbstractDataCollection();
		data.setMoid(getMoid());
		data.setTimeStart(getTimeStop());
		data.setTimeStop(getTimeStop());
		data.addData(dataAbstract);
		pollingData.add(data);
		getDbService().addPollingData(pollingData);
		getEmr().setTimeLastPolled(getTimeStop());
		// Only the resource save is guarded; a failure is logged and does not affect the polling
		// data already handed to the database service.
		try {
			getDbService().setResourceData(mu);
		} catch (AEMException ae) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, "setResourceData moid=" + getEmr().getMoid(), ae);
		}
	}

	/**
	 * Same state machine as the HA7 handler: last-reset 0 or -1 with an error raises the event and
	 * sets 1, and 1 with a clean poll sets 0.
	 */
	private void alarmHandler(boolean error){

		int mode = getEmr().getTimeLastReset();

		if (mode == -1) {
			mode ++;
		}

		if (mode == 1){
			if (!error){
				getEmr().setTimeLastReset(0);
			}
		} else if (mode == 0){
			if (error){
				EventData eventData = EventDataDefaults.getEventData("ONE_WIRE_SENSORS_TEMP_ERROR");
				eventData.setMoid(getMoid());
				eventData.setTextSubstitutionVariables(new String[] { getEmr().getName() });
				dataAbstract.addEvent(eventData);
				getEmr().setTimeLastReset(1);
			}
		}
	}

	public void cleanup() {
	}

}
