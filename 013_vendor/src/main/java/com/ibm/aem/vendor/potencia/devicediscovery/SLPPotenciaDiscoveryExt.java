/*
 * Turns an SLP discovery response into a PDU resource. getDiscoveryInfo lists the properties to
 * request, and getServiceType names the SLP service type to search for.
 * processInitialDiscoveryData reads those properties back from the filled PropertyHintList, checks
 * the required ones and builds an IPDU that is reached over SNMP. A response that fails the checks
 * yields null instead of a resource. The ipAddress field is overwritten on every call, so one
 * instance should not process two responses at the same time.
 */
package com.ibm.aem.vendor.potencia.devicediscovery;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.server.devicediscovery.common.SLPDiscoveryExtI;
import com.ibm.sysmgmt.utils.PropertyHintList;

import java.util.logging.Level;
import java.util.logging.Logger;

public class SLPPotenciaDiscoveryExt implements SLPDiscoveryExtI {

	/**
	 * Each property has three constants: an attribute ID, a type code and a hint key. Here all
	 * three share one string, and every type code is 1.
	 */
	public static final String PROPID_SYSTEM_TYPE = "type";
	public static final int PROPTYPE_SYSTEM_TYPE = 1;
	public static final String HINT_SYSTEM_TYPE = "type";
	public static final String PROPID_SYSTEM_SERIAL = "serial-number";
	public static final int PROPTYPE_SYSTEM_SERIAL = 1;
	public static final String HINT_SYSTEM_SERIAL = "serial-number";
	public static final String PROPID_SYSTEM_MANUFACTURER = "manufacturer";
	public static final int PROPTYPE_SYSTEM_MANUFACTURER = 1;
	public static final String HINT_SYSTEM_MANUFACTURER = "manufacturer";
	public static final String PROPID_SYSTEM_MACHINE_TYPE = "machinetype";
	public static final int PROPTYPE_SYSTEM_MACHINE_TYPE = 1;
	public static final String HINT_SYSTEM_MACHINE_TYPE = "machinetype";
	public static final String PROPID_SYSTEM_MODEL = "model";
	public static final int PROPTYPE_SYSTEM_MODEL = 1;
	public static final String HINT_SYSTEM_MODEL = "model";
	public static final String PROPID_SYSTEM_NAME = "name";
	public static final int PROPTYPE_SYSTEM_NAME = 1;
	public static final String HINT_SYSTEM_NAME = "name";
	public static final String PROPID_SYSTEM_DESC = "description";
	public static final int PROPTYPE_SYSTEM_DESC = 1;
	public static final String HINT_SYSTEM_DESC = "description";
	public static final String PROPID_SYSTEM_FIRMWARE = "firmware-level";
	public static final int PROPTYPE_SYSTEM_FIRMWARE = 1;
	public static final String HINT_SYSTEM_FIRMWARE = "firmware-level";
	public static final String PROPID_SYSTEM_SNMPOID = "snmp-oid";
	public static final int PROPTYPE_SYSTEM_SNMPOID = 1;
	public static final String HINT_SYSTEM_SNMPOID = "snmp-oid";
	public static final String HINT_IP_ADDRS = "ip-address";



	/**
	 * getServiceType returns this string, which is the SLP service type that discovery searches
	 * for.
	 */
	private static final String SERVICE_TYPE =  "service:management-hardware.IBM:snmp-power-unit-mib";

	/**
	 * The name of this class
	 */
	private static final String CLASSNAME = SLPPotenciaDiscoveryExt.class.getName();

	/**
	 * The logger to use for this class
	 */
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.devicediscovery.potencia");

	/**
	 * Set on each call from the response being processed. If a response carries no IPv4 address,
	 * it is null.
	 */
	private String ipAddress;


	/**
	 * Constructor
	 */

	public SLPPotenciaDiscoveryExt() {}


	/**
	 * Nothing is read from earlier calls. Every value comes from the hint list passed in. The only
	 * state written is ipAddress.
	 */
	public EnergyManagedResource processInitialDiscoveryData(PropertyHintList propertyHintList) {


		/* First get the values for each of the properties (these also correspond to each of the hint keys ) */
		String type = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_TYPE);
		String serial = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_SERIAL );
		String manufacturer = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_MANUFACTURER );
		String machineType = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_MACHINE_TYPE );
		String model = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_MODEL );
		String name = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_NAME );
		String description = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_DESC );
		// Unlike the other attributes, the address attribute is read as an array of strings. Its
		// type code in getDiscoveryInfo is 20, not 1.
		String[] ip_addresses = (String[])propertyHintList.getAttributeValue("IPv4Address");
		String firmwareLevel = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_FIRMWARE );
		String snmpOid = (String)propertyHintList.getAttributeValue(SLPPotenciaDiscoveryExt.PROPID_SYSTEM_SNMPOID );
		// snmp-oid and snmp-port are optional here. If either is missing, defaults are filled in
		// further down.
		String snmpPort = (String)propertyHintList.getAttributeValue("snmp-port" );		


		// Only the first advertised address is used. An empty array leaves ipAddress null.
		ipAddress = null;
		if (ip_addresses!=null && ip_addresses.length>0) {
			logger.log(Level.FINEST, "ip-address was specified via SLP");
			ipAddress = ip_addresses[0];
		}

		// The checks below only log at FINEST level. A missing optional field does not stop
		// processing.
		if (ipAddress!=null) {
			logger.log(Level.FINEST, "IP address: "+ipAddress);
		}

		if (type!=null) {
			logger.log(Level.FINEST, "Type: "+type);
		}

		if (serial!=null) {
			logger.log(Level.FINEST, "Serial: "+serial);
		}

		if (manufacturer!=null) {
			logger.log(Level.FINEST, "Manufacturer: "+manufacturer);
		}

		if (machineType!=null) {
			logger.log(Level.FINEST, "Machine Type: "+machineType);
		}

		if (model!=null) {
			logger.log(Level.FINEST, "Model: "+model);
		}

		if (name!=null) {
			logger.log(Level.FINEST, "Name: "+name);
		}

		if (description!=null) {
			logger.log(Level.FINEST, "Description: "+description);
		}

		if (firmwareLevel!=null) {
			logger.log(Level.FINEST, "Firmware Level: "+firmwareLevel);
		}

		if (snmpOid!=null) {
			logger.log(Level.FINEST, "SNMP OID: "+snmpOid);
		}

		if (snmpPort!=null) {
			logger.log(Level.FINEST, "SNMP Port: "+snmpPort);
		}



		// The address, the type and the name are all required, and the type match ignores case.
		// For example, a type of "pdu" passes, while "UPS" or a missing name returns null and no
		// resource is built.
		if (ipAddress == null || type==null || !type.equalsIgnoreCase("PDU") || name==null) {
			/* Required data is missing, skip this PDU */

			logger.log(Level.SEVERE, "Required fields were not set in the Device SLP response from "+ipAddress);

			return null;
		}


		if (snmpOid==null) {
			logger.log(Level.WARNING,"No SNMP OID is defined for the SLP Device discovered at "+ipAddress+", defaulting to Potencia OID.");
			// The OID assigned when none is advertised is the same value that
			// SNMPPotenciaDiscoveryExt uses as its system OID.
			snmpOid="1.3.6.1.4.1.2.6.223";         		
		}

		if (snmpPort==null) {
			// If no port is advertised, the standard SNMP port is used.
			snmpPort="161";
		}

		/* No problems with the SLP data, build the PDU */

		IPDU pdu = new IPDU();
		pdu.setName(name);
		pdu.setMachineType(machineType);
		pdu.setModel(model);
		pdu.setSerial(serial);
		pdu.setSoftwareVersion(firmwareLevel);
		pdu.setManufacturer(manufacturer);         	
		pdu.setDescription(description);
		pdu.setAccessType("SNMP");
		pdu.setAccessClass("com.ibm.aem.server.devicediscovery.common.SNMPDeviceServiceAccessPoint");
		pdu.setAccessURL("snmp://" + ipAddress + ":"+ snmpPort );

		pdu.setSNMPOid(snmpOid);




		pdu.setSNMPOid(snmpOid);
		// The PDU is returned with polling turned off.
		pdu.setPollingActive(false);
		logger.exiting(CLASSNAME, "processInitialDiscoveryData");
		return pdu;
	} 

	public PropertyHintList getDiscoveryInfo() {



		// The three arrays are parallel. Entry i in each array describes the same property, so all
		// three must stay the same length (9) and in the same order.
		String[] propertyIds = null;
		int[] propertyTypes = null;	
		String[] hintKeys = null;

		propertyIds = new String[] {
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_TYPE,
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_SERIAL ,
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_MANUFACTURER,
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_MACHINE_TYPE,
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_MODEL,
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_NAME,
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_DESC,
				"IPv4Address",
				SLPPotenciaDiscoveryExt.PROPID_SYSTEM_FIRMWARE
		};
		// The eighth entry is the IPv4 address. It has its own type code, 20, while every other
		// property uses 1.
		propertyTypes = new int[] {
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_TYPE,
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_SERIAL,
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_MANUFACTURER,
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_MACHINE_TYPE ,
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_MODEL,
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_NAME,
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_DESC,
				20,
				SLPPotenciaDiscoveryExt.PROPTYPE_SYSTEM_FIRMWARE
		};
		// The address is requested under the hint key "ip-address", but
		// processInitialDiscoveryData reads it back under the ID "IPv4Address".
		hintKeys = new String[]	{
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_TYPE,
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_SERIAL,
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_MANUFACTURER,
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_MACHINE_TYPE,
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_MODEL,			
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_NAME,
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_DESC,			
				SLPPotenciaDiscoveryExt.HINT_IP_ADDRS,
				SLPPotenciaDiscoveryExt.HINT_SYSTEM_FIRMWARE
		};

		return new PropertyHintList(propertyIds, propertyTypes, hintKeys);                           
	}

	public String getServiceType() {
		return SERVICE_TYPE;
	}

}
