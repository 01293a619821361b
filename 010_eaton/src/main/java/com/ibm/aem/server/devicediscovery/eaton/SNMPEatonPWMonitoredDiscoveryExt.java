/*
 * Builds and qualifies a power-distribution device record from SNMP discovery data.
 * processInitialDiscoveryData creates an IPDU from the system subtree and keeps it in _emrPDU;
 * getDiscoveryInfo hands out the OID list to query; processResponseData then reads that query's
 * answer into the same IPDU. processResponseData version-checks the device, adds one current
 * sensor per reported outlet group, turns polling on and saves the record. It needs _emrPDU set
 * first, by processInitialDiscoveryData or setEMR, or it returns 2.
 */
package com.ibm.aem.server.devicediscovery.eaton;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SNMPEatonPWMonitoredDiscoveryExt implements
		SNMPDiscoveryExtI {

	/**
	 * Every class in this package logs through the one logger named after the package.
	 */
	private static String PACKAGENAME = SNMPEatonPWMonitoredDiscoveryExt.class.getPackage().getName();
	private static final String CLASSNAME	= SNMPEatonPWMonitoredDiscoveryExt.class.getName();

	
	private static Logger logger= Logger.getLogger(PACKAGENAME);

	/**
	 * Used for both the snmp access URL and getPort, whatever the system OID.
	 */
	private static final int DEFAULT_PORT = 161;

	private static final int DEFAULT_TRAP_PORT = 162;

	/**
	 * Caps the sensor loop at the eight outlet OIDs that close PDUDiscoveryOIDs.
	 */
	private static final int MAX_OUTLET_GROUPS = 8;

	/**
	 * Compared against int parts, so the minimum is major 1 with minor 11: "1.11" passes and "1.9"
	 * fails.
	 */
	private static final double MIN_SUPPORTED_VER = 1.00;
	private static final double MIN_SUPPORTED_REL = 11.0;

	private static final String SYSTEM_OID		= "1.3.6.1.4.1.17373.3";
	private static final String MODEL_NAME		= "Genesis II";
	private static final String MANUFACTURER_NAME = "Eaton";

	private CommAgent m_CommAgent = null;
	
	/**
	 * Order must match Indices: entry k here comes back as varbind k+1 in the response read by
	 * processResponseData.
	 */
	private static final String PDUDiscoveryOIDs [] = {
		"1.3.6.1.4.1.17373.3.1.1.0", // PDU Title
		"1.3.6.1.4.1.17373.3.1.2.0", // Software Version
		"1.3.6.1.4.1.17373.3.1.3.0", // PDU Name
		"1.3.6.1.4.1.17373.3.1.5.0", // IP Address
		"1.3.6.1.4.1.17373.3.2.1.0", // Outlet1 Present/Enabled
		"1.3.6.1.4.1.17373.3.2.2.0", // Outlet2 Present/Enabled
		"1.3.6.1.4.1.17373.3.2.3.0", // Outlet3 Present/Enabled
		"1.3.6.1.4.1.17373.3.2.4.0", // Outlet4 Present/Enabled
		"1.3.6.1.4.1.17373.3.2.5.0", // Outlet5 Present/Enabled
		"1.3.6.1.4.1.17373.3.2.6.0", // Outlet6 Present/Enabled
		"1.3.6.1.4.1.17373.3.2.7.0", // Outlet7 Present/Enabled
		"1.3.6.1.4.1.17373.3.2.8.0", // Outlet8 Present/Enabled
	};

	/**
	 * Shared state between the discovery calls; replaced by each processInitialDiscoveryData and
	 * by setEMR with a non-null value.
	 */
	private IPDU _emrPDU;

	/**
	 * Created on first getDiscoveryInfo call and reused afterwards.
	 */
	private SNMPDiscoveryInfo _discoveryInfo = null;

	/**
	 * Returns null when device data or its system subtree is missing; otherwise a new IPDU with
	 * polling off, which replaces any earlier one.
	 */
	@Override
	public EnergyManagedResource processInitialDiscoveryData(SNMPAddressBlock[] blocks, 
			SNMPDeviceData                  deviceData) {
	
		if (deviceData == null) {
			logger.severe("No device data was given! I can't discover this device.");
			return null;
		}
	
		SystemSubTree sst = deviceData.getSystemSubTree();
				
		if (sst == null) {
			logger.severe("No valid system subtree for this device. I can't discover it!");
			return null;
		}		
		logger.entering(CLASSNAME, "processInitialDiscoveryData");
		String address = deviceData.getIpAddress();
		String accessUrl = "snmp://" + deviceData.getIpAddress() + ":" + DEFAULT_PORT;
		String description = sst.getSysDescr();
		// When sysName is null or empty the IP address becomes the name instead.
		String name = sst.getSysName();
						

		// Now we can create our Object to return with initial discovery data.
		_emrPDU = new IPDU();

		logger.log(Level.FINE, "SNMP Device Host Name: " + address);    
		logger.log(Level.FINE, "SNMP Device Description: " + description);    
		logger.log(Level.FINE, "SNMP Device System NamesysName: " + name);            

		// Set the name
		if ((name != null) && (name.length() != 0))
			_emrPDU.setName(name);
		else
			_emrPDU.setName(address);

		// Set the description
		if ((description != null) && (description.length() != 0))
			_emrPDU.setDescription(description);

		// Set the image, model and pdu service access point class fields...
		_emrPDU = setImage("", _emrPDU);
		
		
		// Model and manufacturer are fixed constants and are not read from the device.
		_emrPDU.setModel(MODEL_NAME);
		_emrPDU.setManufacturer(MANUFACTURER_NAME);

		_emrPDU.setAccessType("snmp");
		_emrPDU.setAccessClass("com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint");
		_emrPDU.setAccessURL(accessUrl);

		logger.exiting(CLASSNAME, "processInitialDiscoveryData");

		// Polling stays off until processResponseData accepts the device.
		_emrPDU.setPollingActive(false);
				
		return _emrPDU;
	}

	/**
	 * Returns 2 for a missing EMR, a null or empty response, or a failed database write; returns 0
	 * both when the device is accepted and when it is only marked as needing an update.
	 */
	public int processResponseData(SNMPPDU response) {
		// Process the data from the preliminary response query
		// and decide if this device can be managed by AEM or not

		if (_emrPDU == null) {
			logger.log(Level.SEVERE, "EMR of the PDU passed to the extension is null.");			
	        return 2;
		}

		if (response == null) {
			logger.log(Level.SEVERE, "Response from the PDU was null.");
			return 2;
		}        

		if(response.GetVblCount() <= 0) {
			logger.log(Level.SEVERE, "Response from the PDU had 0 entries.");
			return 2;
		}
		
		logger.log(Level.FINER, "Setting the EMR according response data");

		// Lets set the EMR fields according to the response fru oids
		if(logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "setting emrPDU.setName(" + response.GetVblString(Indices.UNIT_NAME.index+1) + ")");
		}
		// Varbinds are numbered from 1, so UNIT_NAME (2) plus 1 reads varbind 3, the PDU Name OID;
		// the description gets the same value.
		_emrPDU.setName(response.GetVblString(Indices.UNIT_NAME.index+1));
		_emrPDU.setDescription(response.GetVblString(Indices.UNIT_NAME.index+1));
		_emrPDU.setSoftwareVersion(response.GetVblString(Indices.UNIT_VERSION.index+1));

		// Check that this device is supported
		if(!checkVersion(_emrPDU.getSoftwareVersion())) {
			logger.log(Level.SEVERE, "This device " + _emrPDU.getName() + "is not supported");
			ResourceCapabilities rc = null;
            // Unsupported firmware gets fresh capabilities marked NEEDS_UPDATE and returns before
            // sensors, polling or the database write, so the device is not stored here.
            rc = new ResourceCapabilities(_emrPDU.getMoid());
			rc.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
			_emrPDU.setResourceCapabilities(rc);
			return 0;
		}

		if(logger.isLoggable(Level.FINER)) {
			logger.log(Level.FINER, "setting emrPDU.setURL(http://" + response.GetVblString(Indices.IP_ADDRESS.index+1)  + ":80/");
		}
		// The web URL uses the device-reported IP address from varbind 4 on port 80.
		_emrPDU.setURL("http://" + response.GetVblString(Indices.IP_ADDRESS.index+1)  + ":80/");
		
		// Populate the OIDs for the CTs
		for(int i = 0; i < MAX_OUTLET_GROUPS; i++) {
			// Outlet group i is varbind 5+i; the first negative value ends the loop, so the values
			// 1, 1, -1, 1 give sensors for groups 1 and 2 only.
			if(response.GetVblInt(Indices.OUTLET_1_PRESENT_ENABLED.index + 1 + i) < 0)
				break;

			PhysicalSensor sensor = new PhysicalSensor();

			sensor.setSensorType(PhysicalSensor.SensorType.TYPE_CURRENT);
			sensor.setSensorNodeMoid(_emrPDU.getMoid());
			// Description and name come from localized strings with the 1-based group number as
			// the argument.
			sensor.setDescription(AemStringFetcher.getString("MONITORED_CT_DESCRIPTION", Locale.getDefault(), new Object[] {i + 1}));
			sensor.setName(AemStringFetcher.getString("POWER_SENSOR", Locale.getDefault(), new Object[] {i + 1}));
			// Sensor indices are 1-based, matching the group number in the OID.
			sensor.setIndex((short)(i+1));
			logger.log(Level.FINEST, "Add Outlet Group to the PDU representation.");
			_emrPDU.addSensor(sensor);

		}

		_emrPDU.setPollingActive(true);

        // If this device supports power monitoring add this capability.
        ResourceCapabilities caps = _emrPDU.getResourceCapabilities();
        // Reuses the capabilities object already held by the EMR and marks it supported and
        // power-metering capable.
        caps.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
        caps.setPowerMeteringCapable(true);
        _emrPDU.setResourceCapabilities(caps);

		AemDBServiceI dbService = DeviceDiscoveryActivator
				.getAemDBService(Boolean.TRUE);

		try {
			logger.log(Level.FINEST, "Adding UPS EMR with name: "+_emrPDU.getName()+" to database.");
			// Any exception from the save returns 2, but the in-memory record keeps polling active
			// and its sensors.
			dbService.setResourceData(_emrPDU);		
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Error adding UPS EMR with name: "+_emrPDU.getName()+" to database.\n", e);
			return 2;
		}

		// The array holds only the PDU, so the loop runs once and gives it a new capabilities
		// object after the database write.
		SensorNode [] nodes = { _emrPDU };
		if (nodes != null && nodes.length > 0) {
			for (int i=0; i<nodes.length; i++) {
				SensorNode tmpNode = nodes[i];
				ResourceCapabilities sensorCaps = new ResourceCapabilities(tmpNode.getMoid());
				sensorCaps.setPowerMeteringCapable(true);
				sensorCaps.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
				tmpNode.setResourceCapabilities(sensorCaps);
			}			
		}
		return 0;
	}

	/**
	 * Null is ignored and the current EMR stays; a non-IPDU resource fails the cast.
	 */
	@Override
	public void setEMR(EnergyManagedResource emr) {

		if (emr != null)
			_emrPDU = (IPDU) emr;

	}

	@Override
	public SNMPDiscoveryInfo getDiscoveryInfo() {
		if (_discoveryInfo == null)
			_discoveryInfo = new SNMPDiscoveryInfo();

		// The same static OID array is set on every call.
		_discoveryInfo.setDiscoveryOIDs(PDUDiscoveryOIDs);

		return _discoveryInfo;
	}

	@Override
	public int getPort(String sysOID) {
		return DEFAULT_PORT;
	}

	/**
	 * Accepts any text, digits, a dot, digits, then any text, where the reluctant prefix lets the
	 * first digits go to the major part: "V2.3.1" gives major 2 and minor 3. An empty digit group
	 * makes parseInt throw, and the method returns false.
	 */
	private boolean checkVersion(String ver)
	{
		Pattern pattern = Pattern.compile("(.*?)(\\d*)(\\.)(\\d*)(.*?)");
		Matcher matcher = pattern.matcher(ver);

		// The pattern always has five groups, so only the match decides this branch.
		if(matcher.matches() && matcher.groupCount() >= 3) {

			// Check the version and release
			int majorVersion = 0;
			int minorVersion = 0;
			try {
				majorVersion = Integer.parseInt(matcher.group(2).trim());
			}catch(NumberFormatException nfe)
			{
				logger.log(Level.FINEST, "SNMPEatonPWMonitoredDiscoveryExt.checkVersion() : Software level format unknown ver: " + ver);
				return false;
			}
			try {
				minorVersion = Integer.parseInt(matcher.group(4).trim());
			}catch(NumberFormatException nfe)
			{
				logger.log(Level.FINEST, "SNMPEatonPWMonitoredDiscoveryExt.checkVersion() : Software level format unknown rel : " + ver);
				return false;
			}

			// We currently only support version 1.11 and later
			if ( (majorVersion < MIN_SUPPORTED_VER) ||
					( (majorVersion == MIN_SUPPORTED_VER) && (minorVersion < MIN_SUPPORTED_REL) ) )	{
				logger.log(Level.FINEST, "SNMPEatonPWMonitoredDiscoveryExt.checkVersion() : Unsupported software level : " + ver);
				return false;
			}

			// validation OK, mark as supported
			logger.log(Level.FINEST, "SNMPEatonPWMonitoredDiscoveryExt.checkVersion() : Supported software level : " + ver);

			// Success
			return true;
		}
		else
		{
			logger.log(Level.FINEST, "SNMPEatonPWMonitoredDiscoveryExt.checkVersion() : Unknown software level format : " + ver);
			return false;
		}
	}

	/**
	 * Looks up oid as a model code and attaches a configure-device image from this bundle only
	 * when it matches; otherwise emrPDU comes back unchanged.
	 */
	public IPDU setImage(String oid, IPDU emrPDU) {
		// Set the image reference
		HashMap<String, String> images = new HashMap<String, String>();
		images.put("PW105MI0U096", "/resources/MI/PW105MI0U096.jpg");
		images.put("PW105MI0U097", "/resources/MI/PW105MI0U097.jpg");
		images.put("PW105MI0U098", "/resources/MI/PW105MI0U098.jpg");
		images.put("PW105MI0U099", "/resources/MI/PW105MI0U099.jpg");
		images.put("PW306MI0U113", "/resources/MI/PW306MI0U113.jpg"); // vertical 3
		images.put("PW309MI0U114", "/resources/MI/PW309MI0U114.jpg"); // vertical 12
		images.put("PW309MI0U115", "/resources/MI/PW309MI0U115.jpg"); // vertical 12 3 Phase
		images.put("PW110MI0U116", "/resources/MI/PW110MI0U116.jpg"); // vertical 16
		images.put("PW110MI0U117", "/resources/MI/PW110MI0U117.jpg"); // vertical 16 3 Phase
		images.put("PW110MI0U118", "/resources/MI/PW110MI0U118.jpg"); // vertical 24 3 Phase		


		// Add a reference to a PDU image
		ImageReference imageRef = new ImageReference();
		// The image type is set before the lookup, but the reference is only attached on a match.
		imageRef.setImageType(ImageReference.ImageType.CONFIGURE_DEVICE);

		if (images.containsKey(oid)){

			imageRef.setBundleID("com.ibm.aem.server.devicediscovery.eaton");
			imageRef.setFilePath(images.get(oid));
			logger.log(Level.FINEST, "Model is: " + oid + "; Resulting Path is: " + imageRef.getFilePath() + " in bundle "
					+ imageRef.getBundleID());
			emrPDU.addImageReference(imageRef);
		}

		return emrPDU;
	}

	/**
	 * Zero-based positions in PDUDiscoveryOIDs; callers add 1 to get the varbind number.
	 */
	private enum Indices {
		UNIT_TITLE(0),
		UNIT_VERSION(1),
		UNIT_NAME(2),
		IP_ADDRESS(3),
		OUTLET_1_PRESENT_ENABLED(4);

		public final int index;

		private Indices(int index) {
			this.index = index;
		}
	}
}
