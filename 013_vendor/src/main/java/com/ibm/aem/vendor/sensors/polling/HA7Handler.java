/*
 * Polls an HA7 1-Wire hub over HTTP and records temperature and humidity readings for the sensors
 * of its metering unit. process() builds two form bodies from the sensor serials and posts them to
 * the hub's temperature and humidity pages, adding Basic authentication when credentials exist. It
 * then parses each HTML reply into a list of strings, looks up each sensor's reading by serial and
 * stores it as its own data collection. alarmHandler() keeps its state in the resource's
 * last-reset field and adds error events to dataAbstract, which is stored under the handler's own
 * moid after the sensor data.
 */
package com.ibm.aem.vendor.sensors.polling;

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
import com.ibm.aem.server.devicediscovery.common.ApplianceCredentialUtils;
import com.ibm.aem.vendor.sensors.devicediscovery.SensorHTMLParser;
import com.ibm.misc.BASE64Encoder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public class HA7Handler extends AppliancePollingExtI {

	private static final String HA7_HUB = "HA7";
	static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");
	/**
	 * Created once in the constructor, so the same event holder is appended as the handler-level
	 * collection on every poll.
	 */
	AbstractData dataAbstract;

	public HA7Handler(){
		dataAbstract = new AbstractData();
	}

	/**
	 * Claims a resource only when its unique ID begins with HA7; the match is case-sensitive and a
	 * null ID would throw.
	 */
	public boolean isSupported(EnergyManagedResource emr) {
		if (emr.getUniqueID().startsWith(HA7_HUB))
			return true;

		return false;
	}

	public void postProcess() {
	}

	public void preProcess() {
	}

	public void process() {

		try {

			URL urlTemp = new URL(getEmr().getURL()
					+ "/1Wire/ReadTemperature.html");
			URL urlHum = new URL(getEmr().getURL()
					+ "/1Wire/ReadHumidity.html");
			URLConnection connTemp = urlTemp.openConnection();
			URLConnection connHum = urlHum.openConnection();
			// Credentials are looked up by access URL, which requires the resource to be an
			// AccessPoint; both connections get the same Basic header of user:password in Base64,
			// with getBytes() using the platform default charset.
			String[] creds = ApplianceCredentialUtils.retrieveCredentials(((AccessPoint) getEmr()).getAccessURL());
			if (creds != null){
				byte[] credsBytes = (creds[0] + ":" + creds[1]).getBytes();
				BASE64Encoder encoder = new BASE64Encoder();
				connHum.setRequestProperty("Authorization",  "Basic " + encoder.encode(credsBytes));
				connTemp.setRequestProperty("Authorization",  "Basic " + encoder.encode(credsBytes));
			} else {
				logger.log(Level.INFO, "No credentials available.");
			}
			// Setting doOutput makes the later write an HTTP POST of the form body; the humidity
			// connection gets the same setting just before its own write.
			connTemp.setDoOutput(true);
			StringBuilder builderTemp = new StringBuilder();
			StringBuilder builderHum = new StringBuilder();
			String temp;
			String hum;
			String sensorSerialTemp;
			boolean firstTemp;
			boolean firstHum;
			String delim;

			builderTemp.append("Address_Array=");
			builderHum.append("Address_Array=");
			MeteringUnit mu = (MeteringUnit) getEmr();

			firstTemp = true;
			firstHum = true;
			PhysicalSensor[] sensors = mu.getSensors();
			if (sensors != null && sensors.length > 0) {
				// Serials ending 28 or 26 go into the temperature request, and those ending 26
				// also go into the humidity request, joined by %2C (an encoded comma); for serials
				// X28 and Y26 the bodies start Address_Array=X28%2CY26 and Address_Array=Y26.
				for (int x=0; x< sensors.length; x++){
					sensorSerialTemp = sensors[x].getSerial();
					if (sensorSerialTemp.endsWith("28") || sensorSerialTemp.endsWith("26")){
						if (firstTemp){
							delim = "";
						}
						else{
							delim = "%2C";
						}
						builderTemp.append(delim+sensorSerialTemp);
						firstTemp = false;
					}	
					if (sensorSerialTemp.endsWith("26")){
						if (firstHum){
							delim = "";
						}
						else{
							delim = "%2C";
						}
						builderHum.append(delim+sensorSerialTemp);
						firstHum = false;
					} 
				}
			}
			temp = builderTemp.toString();
			temp += "&Submit=Reading+Temperatures...Please+Wait";
			hum = builderHum.toString();
			hum += "&Submit=Reading+Humidity+Sensors...Please+Wait";
			// The temperature page is posted and read fully before the humidity page is posted, so
			// the two requests run one after the other on separate connections.
			PrintWriter out = new PrintWriter(connTemp.getOutputStream());
			out.print(temp);
			out.flush();
			out.close();

			InputStream inputStream = connTemp.getInputStream();

			BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
			String inputT = null;
			StringBuilder stringBuilder = new StringBuilder();
			while((inputT = bf.readLine()) != null){
				stringBuilder.append(inputT + "\n");
			}

			inputStream.close();
			// Strings are extracted from the page using the two markers, and the list is searched
			// by serial below.
			ArrayList<String> onewiretemp = new SensorHTMLParser().parse("t\" VALUE=\"","\">",
					stringBuilder.toString());

			connHum.setDoOutput(true);
			out = new PrintWriter(connHum.getOutputStream());
			out.print(hum);
			out.flush();
			out.close();

			inputStream = connHum.getInputStream();

			bf = new BufferedReader(new InputStreamReader(inputStream));
			inputT = null;
			StringBuilder humBuilder = new StringBuilder();
			while((inputT = bf.readLine()) != null){
				humBuilder.append(inputT + "\n");
			}

			inputStream.close();
			ArrayList<String> humTemp = new SensorHTMLParser().parse("t\" VALUE=\"","\">",
					humBuilder.toString());

			ArrayList<AbstractDataCollection> pollingData = new ArrayList<AbstractDataCollection>();
			PhysicalSensor sensor;
			Float temperature;		    
			Float humidity;
			// Set once any temperature sensor reads 85 and never cleared in the loop, so a single
			// bad sensor flags the whole poll.
			boolean error = false;
			if (sensors != null && sensors.length > 0) {
				for (int i = 0; i < sensors.length; i++) {
					AbstractDataCollection data = new AbstractDataCollection();
					EnvironmentData environment = new EnvironmentData();
					sensor = sensors[i];
					PhysicalSensor.SensorType type = sensor.getSensorType();
					String serialNum;
					// Each sensor has its own try, so a parse or lookup failure on one sensor is
					// logged and the rest are still recorded.
					try{

						if (type == PhysicalSensor.SensorType.TYPE_HUMIDITY) { 

							serialNum = sensor.getSerial();
							// the reading follows the serial number in the parsed list
							int index = humTemp.indexOf(serialNum);
							humidity = Float.valueOf(humTemp.get(index+1)); 
							environment.setHumidityPercentage(humidity);
							data.addData(environment);
							sensor.setLastValue(humidity);
						}

						if (type == PhysicalSensor.SensorType.TYPE_TEMPERATURE) {

							serialNum = sensor.getSerial();
							int index = onewiretemp.indexOf(serialNum);
							temperature = Float.valueOf(onewiretemp.get(index+1));

							// a reading of 85 is treated as a sensor error
							if (temperature == 85.0f){
								// The reading is dropped: no data is added and the sensor's last
								// value is unchanged, so the size check below skips this sensor.
								error =true;
							} else {
								environment.setAmbientTemp(temperature);
								data.addData(environment);
								sensor.setLastValue(temperature);
							}
						}
						if (data.getSize() > 0) {
							data.setMoid(sensor.getMoid());
							// Start and stop are both the poll's stop time, recording the reading
							// as a single instant.
							data.setTimeStart(getTimeStop());
							data.setTimeStop(getTimeStop());
							pollingData.add(data);
						}
					}catch (Exception e) {
						logger.log(Level.SEVERE, "error gathering polling data for moid = " + getEmr().getMoid());
					}
				}
			}
			// Runs after the loop so the event decision sees the combined error flag of all
			// sensors.
			alarmHandler(error);
			AbstractDataCollection data = new AbstractDataCollection();
			data.setMoid(getMoid());
			data.setTimeStart(getTimeStop());
			data.setTimeStop(getTimeStop());
			// The handler-level collection carries the alarm events under the hub's own moid and
			// is added even when no sensor produced data.
			data.addData(dataAbstract);
			pollingData.add(data);
			getDbService().addPollingData(pollingData);
			getEmr().setTimeLastPolled(getTimeStop());
			// mu is the same object as getEmr(), so this passes on both the sensors' new last
			// values and the alarm state set in the last-reset field.
			getDbService().setResourceData(mu);
		} catch (Exception e) {
			// Any exception outside the per-sensor try, such as a connection, credential or
			// database error, ends the poll here; if it occurs before addPollingData, nothing is
			// stored.
			logger.log(Level.SEVERE, "error gathering polling data for moid = " + getEmr().getMoid(), e);
		}
	}


	/**
	 * Alarm state lives in the resource's last-reset field: 0, or -1 treated as 0, means no alarm
	 * is open, and an error raises ONE_WIRE_SENSORS_TEMP_ERROR and sets 1; 1 means an alarm is
	 * open and a clean poll sets 0. For polls error, error, clean, error the event is raised on
	 * the first and fourth only. Other values are left untouched, and -1 stays -1 until an error
	 * occurs.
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
