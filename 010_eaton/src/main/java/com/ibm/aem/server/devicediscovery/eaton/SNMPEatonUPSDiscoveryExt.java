package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class SNMPEatonUPSDiscoveryExt implements SNMPDiscoveryExtI 
{
	// Enumerated return codes
	private enum RC {
		/**
		 * Results are returned as ordinals: COMPLETED_OK is 0 and DISCOVERY_ERROR is 2;
		 * processResponseData returns only those two.
		 */
		COMPLETED_OK, DISCOVER_AGAIN, DISCOVERY_ERROR
	};

	private static final String SYSOID       = "1.3.6.1.4.1.534.1";
	/**
	 * getPort returns this value for every sysObjectId.
	 */
	private static final int DEFAULT_PORT    = 161;
	
	/*
	 * Logging Data
	 */
	private static String PACKAGENAME = SNMPEatonUPSDiscoveryExt.class.getPackage().getName();
	private static final String CLASSNAME      = SNMPEatonUPSDiscoveryExt.class.getName();
	
	@SuppressWarnings("unused")
	private CommAgent m_CommAgent = null;
	private static Logger logger = Logger.getLogger(PACKAGENAME);

	/**
	 * Order must match OIDIndices, because the reply binding for index k is read at position k+1.
	 */
	private static final String PDUDiscoveryOIDs[] = 
	{
		// System OIDs
		// Manufacturer
		"1.3.6.1.2.1.33.1.1.1.0",
		// Model
		"1.3.6.1.2.1.33.1.1.2.0",
		// Firmware version
		"1.3.6.1.2.1.33.1.1.3.0",
		// SNMP card version
		"1.3.6.1.2.1.33.1.1.4.0",
		// Total Output Lines
		"1.3.6.1.2.1.33.1.4.3.0",
		// Total Input Lines
		"1.3.6.1.2.1.33.1.3.2.0",		
	};
	
	// Enumerated OID indices
	private enum OIDIndices {
		MANUFACTURER, MODEL, FIRMWARE_VER, IDENT_VER, OUTPUT_LINES, INPUT_LINES
	};

	// Minimum supported SNMP card version.
	private static final int MIN_MAJOR_SUPPORTED_VERSION = 4;
	private static final int MIN_MINOR_SUPPORTED_VERSION = 28;
	
	/**
	 * Set by setEMR and nulled when processResponseData succeeds.
	 */
	private UPS emr = null;
	private SNMPDiscoveryInfo discoveryInfo_m = null;


	public SNMPDiscoveryInfo getDiscoveryInfo()
	{
		// Created lazily once, but the OID list is assigned again on every call.
		if (discoveryInfo_m == null)
			discoveryInfo_m = new SNMPDiscoveryInfo();
		
		discoveryInfo_m.setDiscoveryOIDs(PDUDiscoveryOIDs);

		return discoveryInfo_m;

	}

	public int getPort(String sysObjectId)
	{
		return DEFAULT_PORT;
	}

	@SuppressWarnings("unused")
	public EnergyManagedResource processInitialDiscoveryData(
			SNMPAddressBlock [] addressBlock, SNMPDeviceData deviceData)
	{
		// Only the first address block is used, so an empty array is rejected like null.
		if (addressBlock == null || addressBlock.length == 0) {
			logger.severe ("Invalid address block (null or empty).");
			return null;
		}
		if (deviceData == null) {
			logger.severe ("Invalid device data (null)");
			return null;
		}

		SystemSubTree sst=deviceData.getSystemSubTree();
		String snaddr=addressBlock[0].GetHostName();

		// Falls back to the IP address when there is no host name.
		if(null==snaddr || 0==snaddr.length())
			snaddr = deviceData.getIpAddress();

		UPS myEMR = new UPS();
		myEMR.setName(snaddr);
		myEMR.setDescription("Eaton PowerWare UPS");
		// Polling stays off until processResponseData accepts the device.
		myEMR.setPollingActive(false);
		myEMR.setURL("http://" + deviceData.getIpAddress());
		myEMR.setAccessType("SNMP");
		// Name of SNMP generic access point
		myEMR.setAccessClass("com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint" );  
		myEMR.setAccessURL("snmp://" + deviceData.getIpAddress()+":"+getPort(sst.getSysObjectID()));	
		return myEMR;
	}

	public int processResponseData(SNMPPDU response)
	{				
		logger.severe("Entering processResponseData");
		logger.entering(CLASSNAME, "processResponseData");
		
		if (emr == null) {
			logger.severe ("The EMR is not set!");
			logger.exiting(CLASSNAME, "processResponseData");
			return RC.DISCOVERY_ERROR.ordinal();
		}
		
		if (response == null) {
			logger.severe ("Null response as parameter.");
			logger.exiting(CLASSNAME, "processResponseData");
			return RC.DISCOVERY_ERROR.ordinal();
		}
		
		if (response.GetVblCount() <= 0) {
			logger.severe ("Invalid response as parameter.");
			logger.exiting(CLASSNAME, "processResponseData");
			return RC.DISCOVERY_ERROR.ordinal();
		}
				
			
		// checkVersion decides only from its second argument, the card version string. An
		// unsupported card is marked NEEDS_UPDATE and still reports COMPLETED_OK, but without
		// model, sensors, polling or a save, and emr stays set.
		if (!checkVersion (response.GetVblString(OIDIndices.FIRMWARE_VER.ordinal() + 1), response.GetVblString(OIDIndices.IDENT_VER.ordinal() + 1))) {
			ResourceCapabilities capabs = new ResourceCapabilities(emr.getMoid());
			capabs.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
			emr.setResourceCapabilities(capabs);
			logger.exiting(CLASSNAME, "processResponseData");
			return RC.COMPLETED_OK.ordinal();
		}
		
		emr.setModel(response.GetVblString(OIDIndices.MODEL.ordinal() + 1));
		emr.setManufacturer(response.GetVblString(OIDIndices.MANUFACTURER.ordinal() + 1));
		emr.setSoftwareVersion(response.GetVblString(OIDIndices.FIRMWARE_VER.ordinal() + 1)); 
		
		emr = setImage("", emr);
		
		// get the number of output lines found by the polling and add them as sensors
		int nbrOfOutputLines = response.GetVblInt(OIDIndices.OUTPUT_LINES.ordinal() + 1);
		
		for(int ii = 0; ii < nbrOfOutputLines; ii++) {

				PhysicalSensor physicalSensor = new PhysicalSensor();
	 
				physicalSensor.setSensorType(PhysicalSensor.SensorType.TYPE_POWER_PRODUCTION);
				physicalSensor.setSensorNodeMoid(emr.getMoid());
				physicalSensor.setIndex((short)ii);
				physicalSensor.setName(AemStringFetcher.getString("POWER_SENSOR", //$NON-NLS-1$
																Locale.getDefault(), 
																new Object[] { 1 + ii }
																));
				physicalSensor.setDescription(AemStringFetcher.getString("POWER_SENSOR", //$NON-NLS-1$
																Locale.getDefault(), 
																new Object[] { 1 + ii }
																));
				physicalSensor.setUniqueID(String.valueOf(1+ii));
				
				emr.addSensor(physicalSensor);
		}
		
		// Capabilities are attached before the save so they are stored with the resource.
		ResourceCapabilities capabs = new ResourceCapabilities(emr.getMoid());
		capabs.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		capabs.setPowerMeteringCapable(true);
		emr.setResourceCapabilities(capabs);
		
		logger.finer("Polling enabled for UPS.\n");
		emr.setPollingActive(true);
		
		AemDBServiceI dbService = 
				DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);

		try {
			logger.log(Level.FINEST, "Adding UPS EMR with name: " + emr.getName() + " to database.");
			dbService.setResourceData(emr);

		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error adding UPS EMR with name: " + emr.getName() + " to database.\n" , ex);
			// On a failed save emr is not cleared, and polling was already switched on in memory.
			return RC.DISCOVERY_ERROR.ordinal();
		}
		
		// A one-element array, so the loop runs once and replaces the capabilities on emr with a
		// new object holding the same settings.
		SensorNode [] nodes = { emr };
		if (nodes != null && nodes.length > 0) {
			for (int i = 0; i < nodes.length; i++) {
				SensorNode node = nodes[i];
				// Set the Resource Capabilities
				ResourceCapabilities capabs2 = new ResourceCapabilities(node.getMoid());
				capabs2.setPowerMeteringCapable(true);
				capabs2.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
				node.setResourceCapabilities(capabs2);
			}
		}

		// Clearing means a later call without a fresh setEMR returns DISCOVERY_ERROR.
		emr = null;

		logger.exiting(CLASSNAME, "processResponseData");
		
		return RC.COMPLETED_OK.ordinal();
	}

	// Here we just get the parameter and cast it to a more specific type
	public void setEMR(EnergyManagedResource emr_) {
		// The cast throws ClassCastException for anything other than a UPS; null is kept as null.
		emr = (UPS)emr_;
	}

	/* Decides whether the SNMP card firmware is supported, based on the version
	 * following the last 'V' in the card version string (major.minor).
	 */
	
	private static boolean checkVersion (String mibVersion, String snmpVersion) {		
		
		// Example: "V4.30" gives pos at 'V' and major 4, the minimum, so minor "30" is read and 30
		// >= 28 passes; "V3.99" fails on major. The minor is everything after the first dot past
		// 'V', so unparsable text throws NumberFormatException, and a null snmpVersion throws
		// NullPointerException.
		int minor;
		
		int pos = snmpVersion.lastIndexOf("V");
		
		if (pos < 0) {
			logger.severe ("Invalid SNMP Card version: " + snmpVersion);
			return false;
		}

		int dotPos = snmpVersion.indexOf(".", pos + 1);
		
		if (dotPos < 0) {
			logger.severe ("Invalid SNMP Card version (no dot after 'V'): " + snmpVersion);
			return false;
		}
		
		int major = Integer.parseInt(snmpVersion.substring(pos + 1, dotPos));

		if (major < MIN_MAJOR_SUPPORTED_VERSION) {
			logger.severe ("This SNMP Card version (" + snmpVersion + ") is not supported");
			return false;
		}
		
		// Any major above the minimum is accepted without reading the minor.
		if (major > MIN_MAJOR_SUPPORTED_VERSION) {
			logger.warning ("This SNMP Card version (" + snmpVersion + ") is greater than " + MIN_MAJOR_SUPPORTED_VERSION + ".0. It's supported but trouble might arise.");			
			return true;
		}
		else { // major == MIN_MAJOR_SUPPORTED_VERSION - check the minor
			minor = Integer.parseInt(snmpVersion.substring(dotPos + 1));
			if (minor < MIN_MINOR_SUPPORTED_VERSION) {
				logger.severe ("This SNMP Card minor version (" + snmpVersion + ") is not supported");
				return false;
			}
		}
		
		return true;
	}
	
	public UPS setImage(String model, UPS myEMR)
	{
		// Built fresh on each call, and an image reference is attached only when it maps the given
		// model to a file path.
		Map<String, String> modelmap = new HashMap<String, String>();
		
		String bundleID = "com.ibm.aem.server.devicediscovery.eaton";

		ImageReference imageRef = new ImageReference();
		imageRef.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);
				
		if (modelmap.containsKey(model))
		{
			imageRef.setBundleID(bundleID);
			imageRef.setFilePath(modelmap.get(model));
			logger.log(Level.FINEST, "Model is: " + model + "; Resulting Path is: " + imageRef.getFilePath() + " in bundle " + imageRef.getBundleID());
			myEMR.addImageReference(imageRef);
		}
		return myEMR;
	}
}
