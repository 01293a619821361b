/*
 * Polls a Sensatronics device for its XML data page and records a temperature or humidity reading
 * for each sensor of the metering unit. process() fetches /xmldata and parses it with
 * SensorXMLParser into a table from serial to reading text, held in the sensatronicsData field. It
 * then converts each sensor's entry to a float and stores it as its own data collection.
 * Temperature sensors flagged with 1 in their last-refreshed field are converted from Fahrenheit
 * to Celsius; no alarm events are produced here.
 */
package com.ibm.aem.vendor.sensors.polling;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.polling.EnvironmentData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.polling.handler.AppliancePollingExtI;
import com.ibm.aem.vendor.sensors.devicediscovery.SensorXMLParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public class SensatronicsHandler extends AppliancePollingExtI {

	private static final String SENSATRONICS = "Sensatr";
	private static Logger logger = Logger.getLogger("com.ibm.aem.vendor");
	/**
	 * Serial to reading text from the last successful parse, null until the first one; a failed
	 * fetch leaves the previous table in place for the loop below.
	 */
	Hashtable sensatronicsData;
	
	/**
	 * Claims resources whose unique ID starts with Sensatr, case-sensitive.
	 */
	public boolean isSupported(EnergyManagedResource emr) {
		if (emr.getUniqueID().startsWith(SENSATRONICS))
			return true;

		return false;
	}

	public void postProcess() {
	}

	public void preProcess() {
	}

	public void process() {
		try {

			URL url = new URL(getEmr().getURL()
					+ "/xmldata");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("GET");
			InputStream is = conn.getInputStream();
			SensorXMLParser parser = new SensorXMLParser(SensorXMLParser.Action.POLLING);
			// A SAX reader drives SensorXMLParser as both content and error handler, and the
			// polling attributes are read only after parse returns.
			XMLReader xr = XMLReaderFactory.createXMLReader();
			// do not resolve external entities from the device response
			try {
				xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException se) {
				logger.log(Level.FINEST, "XML reader does not support disabling external entities");
			}
			xr.setContentHandler(parser);
			xr.setErrorHandler(parser);
			xr.parse(new InputSource(is));
			sensatronicsData = parser.getPollingAttributes();
			is.close();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "error gathering polling data for moid = " + getEmr().getMoid(), e);
		}

		ArrayList<AbstractDataCollection> pollingData = new ArrayList<AbstractDataCollection>();
		MeteringUnit mu = (MeteringUnit) getEmr();
		PhysicalSensor sensor;
		Float humidity;

		PhysicalSensor[] sensors = mu.getSensors();
		if (sensors != null && sensors.length > 0) {
			for (int i = 0; i < sensors.length; i++) {
				AbstractDataCollection data = new AbstractDataCollection();
				EnvironmentData environment = new EnvironmentData();
				sensor = sensors[i];
				PhysicalSensor.SensorType type = sensor.getSensorType();
				String serialNum;
				// Each sensor has its own try: a missing serial gives a null reading and
				// Float.valueOf throws, so that sensor is logged at FINEST and skipped while the
				// others continue.
				try{
					String reading;
					serialNum = sensor.getSerial();

					if (type == PhysicalSensor.SensorType.TYPE_HUMIDITY) { 
						reading = (String) sensatronicsData.get(serialNum);
						humidity = Float.valueOf(reading);
						environment.setHumidityPercentage(humidity);
						data.addData(environment);
						sensor.setLastValue(humidity);
					}

					if (type == PhysicalSensor.SensorType.TYPE_TEMPERATURE) {
						reading = (String) sensatronicsData.get(serialNum);

						// a value of 1 marks readings reported in Fahrenheit
						if (sensor.getTimeLastRefreshed() == 1){
							// The converted value goes both into the environment data and into the
							// sensor's last value.
							environment.setAmbientTemp(DataConverter.convertFahrenheitToCelsius(Float.valueOf(reading)));
							sensor.setLastValue(DataConverter.convertFahrenheitToCelsius(Float.valueOf(reading)));
						} else{
							environment.setAmbientTemp(Float.valueOf(reading));
							sensor.setLastValue(Float.valueOf(reading));
						}
						data.addData(environment);	
					} 

					// Start and stop are both the poll's stop time, so each reading is a single
					// instant.
					if (data.getSize() > 0) {
						data.setMoid(sensor.getMoid());
						data.setTimeStart(getTimeStop());
						data.setTimeStop(getTimeStop());
						pollingData.add(data);
					}
				}catch (Exception e) {
					logger.log(Level.FINEST, "Incorrect sensor value returned");
				}
			}
		}
		// Runs even if the fetch failed, in which case the list holds what the loop found in the
		// previous table, or is empty before any success.
		getDbService().addPollingData(pollingData);
		getEmr().setTimeLastPolled(getTimeStop());
		try {
			// Saving the metering unit carries the sensors' updated last values; a failure is
			// logged and does not undo the polling data.
			getDbService().setResourceData(mu);
		} catch (AEMException ae) {
			if (logger.isLoggable(Level.SEVERE))
				logger.log(Level.SEVERE, "setResourceData moid=" + getEmr().getMoid(), ae);
		}
	}
	public void cleanup() {
	}

}
