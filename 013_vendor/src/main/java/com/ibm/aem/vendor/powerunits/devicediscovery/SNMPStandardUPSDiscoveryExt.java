/*
 * Builds and stores a UPS resource for a device that answers standard UPS-MIB identity OIDs.
 * getDiscoveryInfo supplies the four OIDs to query, and processInitialDiscoveryData makes the
 * first UPS with its name, access point and polling off. processResponseData then fills the UPS
 * handed in by setEMR from the answer to those OIDs. It adds one power-production sensor per
 * output line, marks the UPS as power-metering capable, turns polling on and writes it to the
 * database. The emr field carries the UPS from setEMR to processResponseData and is cleared after
 * a successful store, so setEMR must come first each time.
 */
package com.ibm.aem.vendor.powerunits.devicediscovery;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryExtI;
import com.ibm.aem.server.devicediscovery.common.SNMPDiscoveryInfo;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;
import com.ibm.usmi.snmp.client.SystemSubTree;

import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Discovery extension for UPSes that answer the standard UPS-MIB (RFC 1628). Device discovery falls back on it for
 * the system OIDs listed as standard UPSes in standardUPSSupport.properties.
 */
public class SNMPStandardUPSDiscoveryExt implements SNMPDiscoveryExtI 
{
	// Enumerated return codes
	private enum RC {
		/**
		 * Callers get these as ordinals, so the order fixes the codes: COMPLETED_OK is 0 and
		 * DISCOVERY_ERROR is 2; reordering changes what is returned.
		 */
		COMPLETED_OK, DISCOVER_AGAIN, DISCOVERY_ERROR
	};

	private static final int DEFAULT_PORT    = 161;
	
	private static final String CLASSNAME = SNMPStandardUPSDiscoveryExt.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.powerunits");

	/**
	 * The order here must match OIDIndices, because processResponseData reads each answer binding
	 * by its position in this array.
	 */
	private static final String UPSDiscoveryOIDs[] = 
	{
		// upsIdentManufacturer
		"1.3.6.1.2.1.33.1.1.1.0",
		// upsIdentModel
		"1.3.6.1.2.1.33.1.1.2.0",
		// upsIdentUPSSoftwareVersion
		"1.3.6.1.2.1.33.1.1.3.0",
		// upsOutputNumLines
		"1.3.6.1.2.1.33.1.4.3.0",
	};
	
	// Enumerated OID indices
	private enum OIDIndices {
		/**
		 * PDU bindings are numbered from 1, so each ordinal is read at ordinal plus one: MODEL,
		 * ordinal 1, is binding 2.
		 */
		MANUFACTURER, MODEL, FIRMWARE_VER, OUTPUT_LINES
	};

	/**
	 * Set by setEMR and consumed by processResponseData, which nulls it after storing.
	 */
	private UPS emr = null;
	private SNMPDiscoveryInfo discoveryInfo_m = null;

	public SNMPDiscoveryInfo getDiscoveryInfo()
	{
		if (discoveryInfo_m == null)
			discoveryInfo_m = new SNMPDiscoveryInfo();
		
		// Set on every call, so a reused info object still carries these OIDs.
		discoveryInfo_m.setDiscoveryOIDs(UPSDiscoveryOIDs);

		return discoveryInfo_m;
	}

	public int getPort(String sysObjectId)
	{
		return DEFAULT_PORT;
	}

	public EnergyManagedResource processInitialDiscoveryData(
			SNMPAddressBlock [] addressBlock, SNMPDeviceData deviceData)
	{
		// Bad input is logged and gives null rather than a partial UPS.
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

		// The first address block's host name is preferred; a null or empty one falls back to the
		// device IP.
		if(null==snaddr || 0==snaddr.length())
			snaddr = deviceData.getIpAddress();

		UPS myEMR = new UPS();
		myEMR.setName(snaddr);
		myEMR.setDescription(sst.getSysDescr());
		// Polling stays off until processResponseData has added sensors and capabilities.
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
		logger.entering(CLASSNAME, "processResponseData");
		
		// A response arriving without a prior setEMR is refused as a discovery error.
		if (emr == null) {
			logger.severe ("The EMR is not set!");
			logger.exiting(CLASSNAME, "processResponseData");
			return RC.DISCOVERY_ERROR.ordinal();
		}
		
		if (response == null || response.GetVblCount() <= 0) {
			logger.severe ("Null or empty response as parameter.");
			logger.exiting(CLASSNAME, "processResponseData");
			return RC.DISCOVERY_ERROR.ordinal();
		}
		
		emr.setManufacturer(response.GetVblString(OIDIndices.MANUFACTURER.ordinal() + 1));
		emr.setModel(response.GetVblString(OIDIndices.MODEL.ordinal() + 1));
		emr.setSoftwareVersion(response.GetVblString(OIDIndices.FIRMWARE_VER.ordinal() + 1)); 
		
		// one power sensor for each output line
		int nbrOfOutputLines = response.GetVblInt(OIDIndices.OUTPUT_LINES.ordinal() + 1);
		
		// A count of zero or less adds no sensors. With 3 lines the sensors get indices 0 to 2 and
		// unique IDs "1" to "3". The polling extension relies on that index being the output line
		// number less one.
		for(int ii = 0; ii < nbrOfOutputLines; ii++) {
			PhysicalSensor physicalSensor = new PhysicalSensor();
			physicalSensor.setSensorType(PhysicalSensor.SensorType.TYPE_POWER_PRODUCTION);
			physicalSensor.setSensorNodeMoid(emr.getMoid());
			physicalSensor.setIndex((short)ii);
			physicalSensor.setName(AemStringFetcher.getString("POWER_SENSOR", Locale.getDefault(), new Object[] { 1 + ii }));
			physicalSensor.setDescription(AemStringFetcher.getString("POWER_SENSOR", Locale.getDefault(), new Object[] { 1 + ii }));
			physicalSensor.setUniqueID(String.valueOf(1+ii));
			emr.addSensor(physicalSensor);
		}
		
		ResourceCapabilities capabs = new ResourceCapabilities(emr.getMoid());
		capabs.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
		capabs.setPowerMeteringCapable(true);
		emr.setResourceCapabilities(capabs);
		emr.setPollingActive(true);
		
		AemDBServiceI dbService = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
		try {
			logger.log(Level.FINEST, "Adding UPS EMR with name: " + emr.getName() + " to database.");
			dbService.setResourceData(emr);
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "Error adding UPS EMR with name: " + emr.getName() + " to database.\n" , ex);
			// On a store failure emr stays set, so the same UPS is still held for another call.
			return RC.DISCOVERY_ERROR.ordinal();
		}
		// Cleared so a later response cannot fill a UPS that has already been stored.
		emr = null;

		logger.exiting(CLASSNAME, "processResponseData");
		return RC.COMPLETED_OK.ordinal();
	}

	public void setEMR(EnergyManagedResource emr_) {
		// A resource that is not a UPS fails here with a ClassCastException.
		emr = (UPS)emr_;
	}
}
