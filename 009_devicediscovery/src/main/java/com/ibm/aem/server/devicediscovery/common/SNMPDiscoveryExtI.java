/*
 * Declares what an SNMP device discovery extension provides: it builds an energy managed resource
 * from initial device data and scanned subnets, accepts an existing resource, supplies the
 * discovery OIDs and request type, handles response PDUs, and reports a port for each device id.
 */
package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.snmp.client.SNMPAddressBlock;
import com.ibm.usmi.snmp.client.SNMPDeviceData;
import com.ibm.usmi.snmp.client.SNMPPDU;

@Copyright(
		"\n\nLicensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n\n\n")
public interface SNMPDiscoveryExtI {
	
	public EnergyManagedResource processInitialDiscoveryData(SNMPAddressBlock[] subnets, SNMPDeviceData aDevice);
	
	public void setEMR(EnergyManagedResource aEmr);

	public SNMPDiscoveryInfo getDiscoveryInfo();

	public int processResponseData(SNMPPDU aPDU);
	
	/**
	 * Returns the Port Number 
	 * @param devId
	 */
	public int getPort(String devId);

}
