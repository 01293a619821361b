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

import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class does discovery utilities for iButtonLink LinkHub-E devices.
 * 
 */
public class ApplianceLinkHubEDiscoveryExt implements ApplianceDiscoveryExtI {
	private static final String CLASSNAME = ApplianceLinkHubEDiscoveryExt.class.getName();
	static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.sensors");
	private static final String LINKHUBE = "LinkHubE";
	private static final String ACCESSTYPE = "Appliance";
	private static final String HUMIDITY = "Humidity";

	/**
	 * Not needed for this instance
	 * @param IpAddressDesc
	 * @return boolean if the credentials should need to be set
	 */
	@Override
	public boolean areCredentialsRequired(String IpAddressDesc) {
		// This hub is reached without credentials, so discovery never asks for them.
		return false;
	}

	/**
	 * Not needed for this instance
	 * @param accessURL access url
	 * @param credentials array of credentials
	 * @return boolean if credentials were valid or not
	 */
	@Override
	public boolean areCredentialsValid(String accessURL, String[] credentials) {
		return false;
	}

	/**
	 * discoverAppliance creates the gateway for a LinkHubE at the passed IP address
	 * @param ipAddress of endpoint to check 
	 * @return EnergyManagedResource, Gateway or null if it could not be created
	 */
	@Override
	public EnergyManagedResource discoverAppliance(String ipAddress) {
		logger.entering(CLASSNAME, "discoverEndpoint");
		// The access URL records telnet on port 10001; the client itself is given only the bare
		// address.
		String accessURL = "telnet://" + ipAddress + ":" + "10001";
		Gateway gateAP = null;
		try {
			// The log text says HA7 even though this builds a LinkHub-E gateway.
			logger.log(Level.FINEST,"Creating HA7 Gateway");
			gateAP = new Gateway();
			gateAP.setAccessURL(accessURL);
			gateAP.setAccessClass("com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint");
			gateAP.setAccessType(ACCESSTYPE);
			gateAP.setIPAddress(ipAddress);
			gateAP.setDescription(AemStringFetcher.getString("DESCRIPTION_IBUTTONLINK_GATEWAY", Locale.getDefault(), new Object[] { 0 }));
			ResourceCapabilities mua = new ResourceCapabilities(gateAP.getMoid());
			mua.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			gateAP.setResourceCapabilities(mua);
			gateAP.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
			gateAP.setAccessState("Unlocked");
		} catch (Exception e) {
			logger.log(Level.FINEST,"No Hub found at the endpoint");
		}
		logger.exiting(CLASSNAME, "discoverAppliance");
		return gateAP;
	}

	/**
	 * isSupported checks a passed IP address if it is of a supported device type
	 * @param ipOrUrl ip address of endpoint to check
	 * @return boolean if the appliance is supported by this class or not
	 */
	@Override
	public boolean isSupported(String ipOrUrl) {
		// Up to four attempts are made, and only exceptions are retried. An empty sensor list
		// returns false at once, without calling stop().
		for (int counter = 0; counter < 4; counter++) {
			try {
				LinkHubEClient linkhub = new LinkHubEClient(ipOrUrl);
				if (linkhub.getSensorIds().isEmpty()) {
					return false;
				}
				linkhub.stop();
				return true;
			}
			catch (Exception e) {
				// Exception. Try again
			}
		}
		return false;
	}

	/**
	 * queryAppliance queries the appliance and places the data it finds in  gateAP
	 * @param accessURL of the appliance
	 * @param credentials the username:password
	 * @param gateAP the resource gateway to add temperature sensors to
	 * @return int error code, where 0 is no error, 1 is an exception
	 */
	@Override
	public int queryAppliance(String accessURL, String[] credentials, EnergyManagedResource gateAP) {
		Gateway gateway = (Gateway) gateAP;
		// try 4 times to connect to the appliance
		LinkHubEClient linkhub = null;
		List<String> sensors = null;
		// If all four attempts throw, sensors stays null, and the isEmpty check below throws into
		// the catch, returning 1.
		for (int counter = 0; counter < 4; counter++) {
			try {
				linkhub = new LinkHubEClient(gateway.getIPAddress());
				// Try to get the sensors
				sensors = linkhub.getSensorIds();
				// stop() is skipped when getSensorIds throws, so a failed attempt leaves its
				// client unstopped.
				linkhub.stop();
			} catch (Exception e) {
				// Exception. Try again
				continue;
			}
			// Success, break out
			break;
		}
		// Discover 1wire temps and humidity sensors if any
		try {
			if (sensors.isEmpty()) {
				// No items at all
				return 1;
			}
			// LinkHub
			MeteringUnit linkhubE = new MeteringUnit();
			linkhubE.setName(LINKHUBE);
			linkhubE.setUniqueID(LINKHUBE);
			linkhubE.setDescription(AemStringFetcher.getString("DESCRIPTION_LINKHUBE_NODE", Locale.getDefault(), new Object[] { 0 }));
			linkhubE.setAccessURL(accessURL);
			linkhubE.setModel(gateway.getIPAddress());
			linkhubE.setAccessType(ACCESSTYPE);
			linkhubE.setCommunicationState(AccessPoint.CommunicationState.COMM_STATE_OK);
			linkhubE.setAccessState("Unlocked");
			ImageReference ref = new ImageReference();
			ref.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
			ref.setBundleID("com.ibm.aem.vendor");
			ref.setFilePath("/resources/sensors/linkhubelrg.jpg");
			linkhubE.addImageReference(ref);

			// Query temperature and humidity readings
			Hashtable<String, Hashtable<String, Double>> readings = new Hashtable<String, Hashtable<String, Double>>();
			// If every reading attempt fails, readings stays the empty table. Sensors ending
			// in 26 then get no humidity sensor.
			for (int counter = 0; counter < 4; counter++) {
				try {
					linkhub = new LinkHubEClient(gateway.getIPAddress());
					// Try to get the readings
					readings = linkhub.getTempAndHumidity(sensors);
					linkhub.stop();
				} catch (Exception e) {
					// Exception. Try again
					continue;
				}
				break;
			}
			PhysicalSensor phySensor;
			while (!sensors.isEmpty()) {
				// Sensors are consumed from the list returned by the client, so that list must be
				// modifiable.
				String LinkHubESensorID = sensors.remove(0);
				if (LinkHubESensorID.endsWith("28") || LinkHubESensorID.endsWith("26")) {
					// Some sort of temperature sensor
					phySensor = new PhysicalSensor();
					phySensor.setName(LinkHubESensorID);
					phySensor.setSerial(LinkHubESensorID);
					phySensor.setUniqueID(LINKHUBE);
					phySensor.setDescription(LINKHUBE + " - " + LinkHubESensorID);
					if (LinkHubESensorID.endsWith("28")) {
						// Standard temp sensor
						phySensor.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);
						linkhubE.addSensor(phySensor);
					} else if (LinkHubESensorID.endsWith("26")) {
						// Temperature and possibly a humidity sensor
						phySensor.setSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE);
						linkhubE.addSensor(phySensor);
						Hashtable<String, Double> values = new Hashtable<String, Double>();
						values = readings.get(LinkHubESensorID);
						// A missing readings entry or Humidity value counts as 0, so no humidity
						// sensor is added.
						Double humidity = (values == null) ? null : values.get(HUMIDITY);
						double humidess = (humidity == null) ? 0 : humidity;
						// Bounds are exclusive here, unlike the HA7 class: exactly 0 or 100 adds
						// no humidity sensor.
						if (humidess > 0 && humidess < 100 ) {
							// Humidity sensor
							phySensor = new PhysicalSensor();
							phySensor.setName(LinkHubESensorID);
							phySensor.setSerial(LinkHubESensorID);
							phySensor.setUniqueID(LINKHUBE+HUMIDITY);
							phySensor.setDescription(LINKHUBE + " - " + LinkHubESensorID);
							phySensor.setSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY);
							linkhubE.addSensor(phySensor);
						}
					}
				}
			}
			ResourceCapabilities mua = new ResourceCapabilities(linkhubE.getMoid());
			mua.setPowerMeteringCapable(true);
			mua.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			linkhubE.setResourceCapabilities(mua);

			// Add the hub with its sensors to the gateway
			if (gateAP instanceof Gateway) {
				Gateway gateway2 = (Gateway) gateAP;
				gateway2.addResource(linkhubE);
			}
		} catch (Exception e) {
			return 1;
		}
		// Completed successfully
		return 0;
	}
}
