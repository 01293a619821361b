package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Class that describes the SNMP Switch Device Discovery Protocols which are supported.
 */

@Copyright(
"\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n\n\n")
public class SNMPSwitchDeviceDiscoveryProtocol extends SNMPDeviceDiscoveryProtocol {

	/**
	 * The protocol identifier, taken from the class name.
	 */
	private static final String protocolId = SNMPSwitchDeviceDiscoveryProtocol.class.getName();
	
	/**
	 * The fully qualified class name is the protocol identifier, so renaming or moving the class
	 * changes the identifier.
	 */
	public SNMPSwitchDeviceDiscoveryProtocol() {
		super(protocolId);
	}		
}
