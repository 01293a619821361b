package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.DiscoveryProtocol;

/**
 * DiscoveryProtocol implementation for AEM Gateway resource. This class defines the protocol that 
 * can be used for discovering AEM Gateways
 */
@Copyright("\n\nLicensed Materials - Property of Example\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class ApplianceDiscoveryProtocol extends DiscoveryProtocol
{
	/** Identifier for this DiscoveryProtocol. */
	private static final String identifier = ApplianceDiscoveryProtocol.class.getName();
	
	public ApplianceDiscoveryProtocol()
	{
		// The class name serves as the protocol identifier, so each instance has the same
		// identifier.
		super(identifier);
	}
}
