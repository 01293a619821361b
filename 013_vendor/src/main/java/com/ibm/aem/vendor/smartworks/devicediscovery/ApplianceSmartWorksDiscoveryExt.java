/*
 * Discovers a SmartWorks gateway over XML-RPC and turns the probes it reports into managed
 * resources. The support and credential checks each run an unfiltered SmartNet.Find through
 * SmartWorksComm and judge the host by which elements of the reply are filled. discoverAppliance
 * builds a Gateway record without contacting the device. queryAppliance later takes that gateway,
 * runs a filtered Find, and attaches one IPDU per SmartWatt probe plus a single shared
 * MeteringUnit holding the sensors of every SmartSenseTH probe.
 */
package com.ibm.aem.vendor.smartworks.devicediscovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.AccessPoint.CommunicationState;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.ImageReference.ImageType;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PhysicalSensor.SensorType;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel;
import com.ibm.aem.server.devicediscovery.common.ApplianceDiscoveryExtI;
import com.ibm.aem.vendor.smartworks.polling.SmartWorksComm;

import java.util.HashMap;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ApplianceSmartWorksDiscoveryExt implements ApplianceDiscoveryExtI {
	private static final String CLASSNAME = ApplianceSmartWorksDiscoveryExt.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.smartworks");
	// Smartworks device descriptions
	private static final String WORKSSMARTWATT = "SmartWorks SmartWatt";
	private static final String WORKSSMARTSENSETH = "SmartWorks SmartSenseTH";
	private static final String WORKSSMARTSENSE = "SmartWorks SmartSense";
	// probe types
	private static final String SMARTWATT = "SmartWatt";
	private static final String SMARTSENSETH = "SmartSenseTH";
	private static final String SMARTSENSE = "SmartSense";
	// gateway types
	private static final String WORKSGATEWAY = "SmartWorks Gateway";
	// property keys
	private static final String DEVICETYPE = "DeviceType";
	private static final String ROMID = "ROMID";
	/**
	 * Stored as the access type of every resource created in this class.
	 */
	private static final String ACCESSTYPE = "Appliance";
	private static final String TEMPERATURE = "Temperature";
	private static final String DEWPOINT = "DewPoint";
	private static final String TRH = "TRH";

	/**
	 * Probes port 80 without credentials; a SmartWorksComm built without a user name skips login,
	 * so Find carries only the empty filter. A non-null Integer as the first reply element means
	 * the host answers as SmartWorks. A null reply, an empty array or a wrong element type throws
	 * and is reported as unsupported.
	 */
	public boolean isSupported(String hostnameOrURL) {
		String accessURL = "http://" + hostnameOrURL + ":80/XmlRpc/";
		try {
			SmartWorksComm comm = new SmartWorksComm(accessURL);
			Integer gw = null;
			Object o[] = comm.smartNetFind(new Vector());
			gw = (Integer)o[0];
			if (gw != null)
				return true;
			logger.log(Level.FINEST, "SmartWorks isSupported false");
			return false;
		} catch (Exception e) {
			logger.log(Level.FINEST, "SmartWorks isSupported false");
			return false;
		}
	}
	
	/**
	 * Unlike the other probes, the hostname is used as given with only /XmlRpc/ appended, so it
	 * must already carry scheme and port. Valid means the third Find reply element is a map. Any
	 * failure gives false, including a login failure that leaves the request without a session
	 * key.
	 */
	public boolean areCredentialsValid(String hostname, String[] credentials) {
		String accessURL = hostname + "/XmlRpc/";
		try {
			SmartWorksComm comm = new SmartWorksComm(accessURL, credentials);
			HashMap gw = null;
			Object o[] = comm.smartNetFind(new Vector());
			gw = (HashMap)o[2];
			if (gw == null)
				return false;
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	/**
	 * The inverse of areCredentialsValid, made without credentials: if an anonymous Find already
	 * returns a map in the third element, no login is needed. A null element, a null reply or any
	 * exception means credentials are required.
	 */
	public boolean areCredentialsRequired(String hostname) {
		String accessURL = "http://" + hostname + ":80/XmlRpc/";
		try {
			SmartWorksComm comm = new SmartWorksComm(accessURL);
			HashMap gw = null;
			Object o[] = comm.smartNetFind(new Vector());
			gw = (HashMap)o[2];
			if (gw == null)
				return true;
			return false;
		} catch (Exception e) {
			return true;
		}
	}

	/**
	 * Builds the gateway record without contacting the device. If a setter throws, the partly
	 * filled gateway is still returned; null comes back only when the Gateway constructor itself
	 * fails.
	 */
	public EnergyManagedResource discoverAppliance(String hostnameOrURL) {
		logger.entering(CLASSNAME, "discoverEndpoint");
		// The stored access URL carries no XML-RPC path; queryAppliance appends /XmlRpc/ to the
		// URL it receives.
		String accessURL = "http://" + hostnameOrURL + ":80";
		Gateway smartworksGW = null;
		try {
			logger.log(Level.FINEST, "Creating SmartWorks Gateway");
			smartworksGW = new Gateway();
			smartworksGW.setAccessURL(accessURL);
			smartworksGW.setAccessClass("com.ibm.aem.server.devicediscovery.common.ApplianceServiceAccessPoint");
			smartworksGW.setAccessType(ACCESSTYPE);
			smartworksGW.setURL("http://" + hostnameOrURL);
			// The raw hostname is kept as the IP address; queryAppliance passes it to
			// areCredentialsRequired, which adds scheme and port itself.
			smartworksGW.setIPAddress(hostnameOrURL);
			smartworksGW.setDescription(WORKSGATEWAY);
			ResourceCapabilities caps = new ResourceCapabilities(smartworksGW.getMoid());
			caps.setSupportLevel(SupportLevel.SUPPORTED);
			smartworksGW.setResourceCapabilities(caps);
			smartworksGW.setCommunicationState(CommunicationState.COMM_STATE_OK);
			smartworksGW.setAccessState("Unlocked");
		} catch (Exception ex) {
			logger.log(Level.FINEST, "Couldn't create Gateway for SmartWorks");
		}
		logger.exiting(CLASSNAME, "discoverEndpoint");
		return smartworksGW;
	}

	/**
	 * Returns 0 after attaching every recognised probe to the gateway, or 1 as soon as any probe
	 * entry fails. IPDUs attached before a failure stay on the gateway, but the shared metering
	 * unit is attached only on success. The third argument must be a Gateway, or the cast throws
	 * out of this method.
	 */
	public int queryAppliance(String accessURL, String[] accessInfo, EnergyManagedResource smartworksGW) {
		String queryMoid = "";
		String accessInfoHash = "";
		String username = "";

		String hostname = accessURL + "/XmlRpc/";
		Gateway smartworksServer = null;
		smartworksServer = (Gateway)smartworksGW;

		SmartWorksComm smartworksComm;
		// Credentials are passed only when an anonymous Find fails to return the map in the third
		// element; otherwise accessInfo is ignored and no login happens.
		if (areCredentialsRequired(smartworksServer.getIPAddress()))
			smartworksComm = new SmartWorksComm(hostname, accessInfo);
		else	
			smartworksComm = new SmartWorksComm(hostname);

		// The two filter maps ask Find for SmartWatt and SmartSenseTH probes only; any other type
		// that still comes back is logged and skipped.
		HashMap filterWatt = new HashMap();
		HashMap filterSenseTH = new HashMap();
		Vector f = new Vector();
		filterWatt.put(DEVICETYPE, SMARTWATT);
		filterSenseTH.put(DEVICETYPE, SMARTSENSETH);
		f.addElement(filterWatt);
		f.addElement(filterSenseTH);

		Object Wattresults[] = smartworksComm.smartNetFind(f);
		
		MeteringUnit meterUnit = null;
		boolean metering_unit_needed=true;
		// Probe maps are read from index 2 onward; the first two reply elements are skipped. For a
		// reply [a, b, watt, th1, th2], i runs from 2 to 4: watt becomes an IPDU, th1 creates the
		// metering unit and th2 adds its sensors to that same unit.
		for (int i = 2; i < Wattresults.length; i++) {
			try {
				HashMap probe = (HashMap)Wattresults[i];
				String DeviceType = (String)probe.get(DEVICETYPE);
				String romid = (String)probe.get(ROMID);
				// Type names are compared ignoring case, so a reported "smartwatt" also matches.
				if (DeviceType.compareToIgnoreCase(SMARTWATT) == 0) {
					// Each SmartWatt becomes its own IPDU with one power-consumption sensor, named
					// and serialled by its ROM ID, and is added to the gateway at once.
					IPDU watt = new IPDU();
					watt.setUniqueID(SMARTWATT);
					watt.setDescription(WORKSSMARTWATT);
					watt.setName(SMARTWATT + " - " + romid);
					watt.setAccessURL(hostname);
					watt.setAccessType(ACCESSTYPE);
					watt.setSerial(romid);
					watt.setURL("http://" + smartworksServer.getIPAddress());
					watt.setCommunicationState(CommunicationState.COMM_STATE_OK);
					watt.setAccessState("Unlocked");
					PhysicalSensor sensor = new PhysicalSensor();
					sensor.setName(SMARTWATT + " - " + romid);
					sensor.setUniqueID(SMARTWATT);
					sensor.setSerial(romid);
					sensor.setDescription(WORKSSMARTWATT);
					sensor.setSensorType(SensorType.TYPE_POWER_CONSUMPTION);
					watt.addSensor(sensor);
					ImageReference image = new ImageReference();
					image.setImageType(ImageType.CONFIGURE_DEVICE);
					image.setBundleID("com.ibm.aem.vendor");
					image.setFilePath("/resources/smartworks/smartwatt.jpg");
					watt.addImageReference(image);
					ResourceCapabilities caps = new ResourceCapabilities(watt.getMoid());
					caps.setPowerMeteringCapable(true);
					caps.setSupportLevel(SupportLevel.SUPPORTED);
					watt.setResourceCapabilities(caps);
					smartworksServer.addResource(watt);
				} else if (DeviceType.compareToIgnoreCase(SMARTSENSETH) == 0) {
					Object temp = null;
					Object dewpoint = null;
					Object trh = null;
					// The flag makes only the first SmartSenseTH create the metering unit; later
					// ones add sensors to the same unit.
					if (metering_unit_needed) {
						meterUnit = new MeteringUnit();
						meterUnit.setName(AemStringFetcher.getString("DESCRIPTION_SMARTWORKS_NODE", Locale.getDefault(), new Object[]{0}));
						meterUnit.setUniqueID(SMARTSENSETH);
						meterUnit.setDescription(AemStringFetcher.getString("DESCRIPTION_SMARTWORKS_NODE", Locale.getDefault(), new Object[]{0}));
						meterUnit.setAccessURL(hostname);
						meterUnit.setURL("http://" + smartworksServer.getIPAddress());
						meterUnit.setAccessType(ACCESSTYPE);
						meterUnit.setCommunicationState(CommunicationState.COMM_STATE_OK);
						meterUnit.setAccessState("Unlocked");
						metering_unit_needed = false;
						ImageReference image = new ImageReference();
						image.setImageType(ImageType.CONFIGURE_DEVICE);
						image.setBundleID("com.ibm.aem.vendor");
						image.setFilePath("/resources/smartworks/smartsense.jpg");
						meterUnit.addImageReference(image);
					}
					// One probe covers all the sensors
					Object Sensesults[] = null;
					Sensesults = null;
					// Each SmartSenseTH probe is read on its own by ROM ID. The readings map is
					// the third reply element, and only which keys are present decides the
					// sensors, not their values.
					Sensesults = smartworksComm.smartSenseTHRead(romid);
					HashMap hMap = (HashMap)Sensesults[2];
					temp = hMap.get(TEMPERATURE);
					dewpoint = hMap.get(DEWPOINT);
					trh = hMap.get(TRH);
					// A temperature reading alone marks a plain SmartSense; with a dew point or
					// humidity reading as well, it is named a SmartSenseTH.
					if (temp != null) {
						PhysicalSensor sensor = new PhysicalSensor();
						if ((dewpoint != null) || (trh != null)) {
							sensor.setName(SMARTSENSETH + " - " + romid);
							sensor.setUniqueID(SMARTSENSETH);
							sensor.setSerial(romid);
							sensor.setDescription(WORKSSMARTSENSETH);
						} else {
							sensor.setName(SMARTSENSE + " - " + romid);
							sensor.setUniqueID(SMARTSENSE);
							sensor.setSerial(romid);
							sensor.setDescription(WORKSSMARTSENSE);
						}
						sensor.setSensorType(SensorType.TYPE_TEMPERATURE);
						meterUnit.addSensor(sensor);
					}
					// Dew point and humidity sensors get distinct unique IDs by suffixing the key
					// name, while sharing the probe's name and serial.
					if (dewpoint != null) {
						PhysicalSensor sensor = new PhysicalSensor();
						sensor.setName(SMARTSENSETH + " - " + romid);
						sensor.setUniqueID(SMARTSENSETH + DEWPOINT);
						sensor.setSerial(romid);
						sensor.setDescription(WORKSSMARTSENSETH);
						sensor.setSensorType(SensorType.TYPE_DEW_POINT);
						meterUnit.addSensor(sensor);
					}
					if (trh != null) {
						PhysicalSensor sensor = new PhysicalSensor();
						sensor.setName(SMARTSENSETH + " - " + romid);
						sensor.setUniqueID(SMARTSENSETH + TRH);
						sensor.setSerial(romid);
						sensor.setDescription(WORKSSMARTSENSETH);
						sensor.setSensorType(SensorType.TYPE_HUMIDITY);
						meterUnit.addSensor(sensor);
					}
				} else {
					logger.log(Level.FINEST, "Not a supported device type");
				}
			} catch (Exception ex) {
				System.out.println(ex);
				return 1;
			}
		} // end for loop
		// The shared unit is attached once, after the loop, and only if at least one SmartSenseTH
		// was seen.
		if (meterUnit != null) {
			ResourceCapabilities caps = new ResourceCapabilities(meterUnit.getMoid());
			caps.setPowerMeteringCapable(true);
			caps.setSupportLevel(SupportLevel.SUPPORTED);
			meterUnit.setResourceCapabilities(caps);
			smartworksServer.addResource(meterUnit);
		}
		logger.exiting(CLASSNAME, "queryEndpoint");
		return 0;
	};
}
