package com.ibm.aem.vendor.sensors.devicediscovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryExtI;
import com.ibm.misc.BASE64Encoder;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class does discovery utilities for HA7 Node devices
 * 
 */
public class ApplianceHA7DiscoveryExt implements ApplianceDiscoveryExtI {
	private static final String CLASSNAME = ApplianceHA7DiscoveryExt.class.getName();
	static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");

	private static final String ACCESSTYPE = "Appliance"; 
	private static final String HA7_HUB = "HA7 Hub"; 
	private static final String HA7 = "HA7";
	private static final String HUMIDITY = "Humidity"; 

	/**
	 * Method to check if an address (ip or web url) has an appliance that has HA7 Hub 
	 * 
	 * @param url The url to check
	 * @return boolean if credentials are needed or not
	 */
	public boolean areCredentialsRequired(String url) {
		try {
			String urlString = "http://" + url + "/1Wire/ReadTemperature.html"; //$NON-NLS-1$ //$NON-NLS-2$
			URL url2 = new URL(urlString);
			URLConnection conn = url2.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			InputStream in = conn.getInputStream();
			//if no exception then this is HA7 Node
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));
			// A null first line counts the same as an unreachable host: credentials are assumed to
			// be needed.
			if (rd.readLine() != null)
				return false;
			in.close();
		} catch (Exception e) {
			return true;
		}
		// Reached only when the page answered with no body; the stream is closed only on this
		// path.
		return true;
	}

	/**
	 * Method to check if user name and password works 
	 * 
	 * @param accessUrl The URL to access the HA7 Hub
	 * @param credentials array containing the credentials
	 * @return boolean if the credentials work or not
	 */
	public boolean areCredentialsValid(String accessUrl, String[] credentials) {
		try {
			URL url2 = new URL(accessUrl + "/1Wire/ReadTemperature.html"); //$NON-NLS-1$
			URLConnection conn = url2.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			// Throws when credentials has fewer than two entries; the catch then reports the
			// credentials as invalid.
			byte[] authBytes = (credentials[0] + ":" + credentials[1]).getBytes(); //$NON-NLS-1$
			BASE64Encoder encoder = new BASE64Encoder();
			String authString = "Basic " + encoder.encode(authBytes); //$NON-NLS-1$
			conn.setRequestProperty("Authorization", authString); //$NON-NLS-1$
			InputStream in = conn.getInputStream();
			//if no exception then credentials are fine and this is HA7 Node
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));
			// Any non-empty first line is taken as proof of a successful login, whatever the page
			// says.
			if (rd.readLine() != null)
				return true;
			in.close();
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	/**
	 * Method to create the gateway for an appliance that has HA7 Hub
	 * 
	 * @param ipAddress The ip address of the appliance
	 * @return the Gateway, or null if it could not be created
	 */
	public EnergyManagedResource discoverAppliance(String ipAddress) {
		logger.entering(CLASSNAME, "discoverEndpoint"); //$NON-NLS-1$
		// The access URL always names port 80 explicitly, while the URL set further down has no
		// port.
		String accessURL = "http://" + ipAddress + ":" + "80"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		Gateway gateAP = null;
		String url;
		try {
			logger.log(Level.FINEST, "Creating HA7 Gateway"); //$NON-NLS-1$
			gateAP = new Gateway();
			gateAP.setAccessURL(accessURL);
			gateAP.setAccessClass("com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint"); //$NON-NLS-1$
			gateAP.setAccessType(ACCESSTYPE);
			gateAP.setIPAddress(ipAddress);
			url = "http://" + ipAddress; //$NON-NLS-1$
			gateAP.setURL(url);
			// Setters here only fill fields, so the catch is a fallback; on failure the method
			// returns whatever was built before the exception, not necessarily null.
			gateAP.setDescription(AemStringFetcher.getString("DESCRIPTION_EMBEDDED_DATA_SYSTEMS_GATEWAY", Locale.getDefault(), new Object[] { 0 }));
			ResourceCapabilities mua = new ResourceCapabilities(gateAP.getMoid());
			mua.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			gateAP.setResourceCapabilities(mua);
			gateAP.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
			gateAP.setAccessState("Unlocked"); //$NON-NLS-1$
		} catch (Exception e) {
			logger.log(Level.FINEST, "No Hub found at the endpoint"); //$NON-NLS-1$
		}
		logger.exiting(CLASSNAME, "discoverAppliance");
		return gateAP;
	}

	/**
	 * Method to check if an address (ip or web url) has an appliance that is supported by this class 
	 * 
	 * @param ipOrUrl The ip or web url to check
	 * @return boolean if the appliance is supported or not
	 */
	public boolean isSupported(String ipOrUrl) {
		try {
			String urlString = "http://" + ipOrUrl; //$NON-NLS-1$
			URL url2 = new URL(urlString);
			URLConnection conn = url2.openConnection();
			// Only the connect phase is bounded at 20 seconds; a host that accepts and then stalls
			// can block the read with no limit.
			conn.setConnectTimeout(20000);
			// Throws ClassCastException for a non-HTTP connection, which the catch turns into "not
			// supported".
			HttpURLConnection connection = (HttpURLConnection) conn;
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("GET"); //$NON-NLS-1$
			InputStream in = connection.getInputStream();

			//Get the response from the server
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));
			String line;
			String response = new String();
			while ((line = rd.readLine()) != null) {
				response += line + "\n";
			}
			in.close();
			//The node name in the reply must identify an HA7Net
			SensorHTMLParser nodenameParser = new SensorHTMLParser();
			// The node name sits between the markers nav1"> and </span<. When there is no match,
			// remove(0) throws and the device counts as unsupported.
			ArrayList<String> nodeName = nodenameParser.parse("nav1\">", "</span><", response); //$NON-NLS-1$ //$NON-NLS-2$
			String name = nodeName.remove(0);         
			// The prefix check is case sensitive and uses only the first match.
			if (!name.startsWith("HA7Net")) // //$NON-NLS-1$
				return false;
		} catch (Exception e) {
			logger.log(Level.FINEST, "HA7 not a supported device"); //$NON-NLS-1$
			return false;
		}
		return true;	
	}

	/**
	 * Method to query an appliance by different protocol and create resources for it
	 * 
	 * @param accessUrl The URL to access the HA7 Hub
	 * @param credentials array containing the credentials
	 * @param gateAP The gateway to add discovered resources into
	 * @return int 0 if the appliance is queried successfully, any other value otherwise
	 */
	public int queryAppliance(String accessUrl, String[] credentials, EnergyManagedResource gateAP) {
		//discover 1wire temps and humidity sensors if any
		try {
			// This cast throws for a non-Gateway argument, and the catch then returns 1, so the
			// instanceof test near the end always passes.
			Gateway gateway = (Gateway) gateAP;
			int err = 0;
			// creation of url 
			URL url2 = new URL("http://" + gateway.getIPAddress()+"/1Wire/Search.html"); //$NON-NLS-1$ //$NON-NLS-2$
			URLConnection conn = url2.openConnection();
			HttpURLConnection connection = (HttpURLConnection) conn;

			//making of connection
			connection.setDoOutput(true);
			connection.setDoInput(true);
			//Set the connection to the correct api
			connection.setRequestMethod("GET"); //$NON-NLS-1$
			//Credentials checking
			if (credentials != null) {
				byte[] authBytes = (credentials[0] + ":" + credentials[1]).getBytes(); //$NON-NLS-1$
				BASE64Encoder encoder = new BASE64Encoder();
				String authString = "Basic " + encoder.encode(authBytes); //$NON-NLS-1$
				conn.setRequestProperty("Authorization", authString); //$NON-NLS-1$
			} else {
				logger.log(Level.INFO,"No credentials available."); //$NON-NLS-1$
			}

			//Execute the API call and get the connection's input stream
			InputStream in = connection.getInputStream();

			//Get the response from the server
			BufferedReader rd = new BufferedReader(new InputStreamReader(in));
			String line;
			String response = new String();
			while ((line = rd.readLine()) != null) {
				response += line + "\n";
			}
			in.close();

			//Create the parser to find sensor addresses
			SensorHTMLParser addressParser = new SensorHTMLParser();

			//parse the sensor addresses from the search page
			ArrayList<String> sensorsList = addressParser.parse("t\" VALUE=\"", "\">", response); //$NON-NLS-1$ //$NON-NLS-2$

			// Create the metering unit for the hub
			PhysicalSensor phySensor;
			MeteringUnit mu = new MeteringUnit();
			mu.setName(HA7_HUB);  
			mu.setUniqueID(HA7_HUB);
			mu.setDescription(AemStringFetcher.getString("DESCRIPTION_HA7_NODE", Locale.getDefault(), new Object[] { 0 }));
			mu.setAccessURL(accessUrl);
			mu.setURL("http://" + gateway.getIPAddress()); //$NON-NLS-1$
			mu.setAccessType(ACCESSTYPE);
			mu.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
			mu.setAccessState("Unlocked"); //$NON-NLS-1$
			ImageReference ref = new ImageReference();
			ref.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
			ref.setBundleID("com.ibm.aem.vendor");
			ref.setFilePath("/resources/sensors/ha7net-p.png");
			mu.addImageReference(ref);

			// Query the humidity 
			url2 = new URL("http://" + gateway.getIPAddress() + "/1Wire/ReadHumidity.html");   // creation of url  //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			// No explicit method is set, but setDoOutput(true) makes HttpURLConnection send a POST
			// when the body is written below.
			conn = url2.openConnection();
			conn.setDoOutput(true);
			//Credentials checking
			if (credentials != null) {
				byte[] authBytes = (credentials[0] + ":" + credentials[1]).getBytes(); //$NON-NLS-1$
				BASE64Encoder encoder = new BASE64Encoder();
				String authString = "Basic " + encoder.encode(authBytes); //$NON-NLS-1$
				conn.setRequestProperty("Authorization", authString); //$NON-NLS-1$
			} else {
				logger.log(Level.INFO,"No credentials available."); //$NON-NLS-1$
			}
			// writing of address array
			StringBuilder requestBody = new StringBuilder();
			requestBody.append("Address_Array="); //$NON-NLS-1$
			boolean found = false;
			// Only addresses ending in 26 are sent, joined by the URL-encoded comma %2C. Example:
			// A126 and B126 give Address_Array=A126%2CB126. With none, the array is sent empty.
			for (int i = 0; i < sensorsList.size(); i++) {
				String sensor = sensorsList.get(i);
				if (sensor.endsWith("26")) {
					if (found == true)
						requestBody.append("%2C"); //$NON-NLS-1$
					requestBody.append(sensor);
					found = true;
				}
			}
			requestBody.append("&Submit=Reading+Humidity+Sensors...Please+Wait");
			PrintWriter out = new PrintWriter(conn.getOutputStream());
			out.print(requestBody);
			out.flush();
			out.close();

			//Execute the API call and get the connection's input stream
			in = conn.getInputStream();

			//Get the response from the server
			rd = new BufferedReader(new InputStreamReader(in));
			line = "";
			ArrayList<String> valueList;
			SensorHTMLParser valueParser;
			Float value;
			response = new String();
			while ((line = rd.readLine()) != null) {
				response += line + "\n";
			}
			in.close();
			valueParser = new SensorHTMLParser();
			//each sensor address in this list is followed by its value
			valueList = valueParser.parse("t\" VALUE=\"", "\">", response); //$NON-NLS-1$ //$NON-NLS-2$


			// create physical sensors for the temperature and humidity sensors
			while (!sensorsList.isEmpty()) {
				// gets the component Id
				String item = sensorsList.remove(0);
				// The device is classified by the last two characters of its address: 28 is
				// temperature only, and 26 is temperature plus possible humidity.
				if ((item.endsWith("28")) ||(item.endsWith("26"))) {
					// creates sensor that will have temperature value
					phySensor = new PhysicalSensor();
					phySensor.setSerial(item);
					// Every sensor gets the same unique ID, HA7 (or HA7Humidity), so the serial is
					// the only thing that tells them apart.
					phySensor.setUniqueID(HA7);
					phySensor.setDescription(HA7 + " - " + item);
					if (item.endsWith("28")) {
						phySensor.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);
						phySensor.setName(item);
						mu.addSensor(phySensor);
					}
					else if (item.endsWith("26")) {
						phySensor.setName(item);
						phySensor.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);
						mu.addSensor(phySensor);
						// If the address is missing from the reply or has no entry after it, no
						// humidity sensor is created. A non-numeric value throws, and the
						// whole query then returns 1.
						int valueIndex = valueList.indexOf(item);
						float humidess = (valueIndex >= 0 && valueIndex + 1 < valueList.size()) ? Float.valueOf(valueList.get(valueIndex + 1)) : -1;
						// creates sensor that will have humidity value 
						if (humidess >= 0 && humidess <= 100){
							phySensor = new PhysicalSensor();
							phySensor.setSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY);
							phySensor.setName(item);
							phySensor.setSerial(item);
							phySensor.setUniqueID(HA7 + HUMIDITY);
							phySensor.setDescription(HA7 + " - " + item);
							mu.addSensor(phySensor);
						}
					}
				}
			}
			ResourceCapabilities mua = new ResourceCapabilities(mu.getMoid());
			mua.setPowerMeteringCapable(true);
			mua.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			mu.setResourceCapabilities(mua);
			if (gateAP instanceof Gateway) {
				Gateway hostGateway = (Gateway) gateAP;
				hostGateway.addResource(mu);
			}
			// err is never changed, so success always returns 0.
			return err;
		} catch (Exception e) {
			logger.log(Level.SEVERE,"Error creating HA7 devices."); //$NON-NLS-1$
			return 1;
		}  
	}
}
