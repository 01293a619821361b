package com.ibm.aem.server.devicediscovery.common;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * This interface is implemented by device discovery plugins to add specific appliance queries.
 * 
 */
@Copyright("\n\n" +
	"Licensed Materials - Property of IBM\n\n" +
	"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
	"US Government Users Restricted Rights - Use, duplication or\n" +
	"disclosure restricted by GSA ADP Schedule Contract with\n" +
	"IBM Corp.\n\n" +
	"\n")
public interface AEMLiteQueryI {

	
	/**
	 * Performs a lite query against the resource described by the supplied EnergyManagedResource.
	 * 
	 * If a module 
	 *    (A) Cannot find the appropriate resource, or
	 *    (B) Cannot establish a session using supplied credentials,
	 *
	 * the method should return WITHOUT CHANGING ANY EnergyManagedResource parameters. It will be the management module responsibility to handle the return
	 * from this method and devise an appropriate response.
	 *  
	 * @param emRsrc EnergyManagedResource containing IP/URL, credential info for initiating a platform session / retrieving lite query info and destination
	 * for retrieved information.
	 * 
	 */			
	void executeAEMLiteQuery (EnergyManagedResource emRsrc);
	

}
