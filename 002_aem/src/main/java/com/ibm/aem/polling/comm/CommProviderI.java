package com.ibm.aem.polling.comm;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * CommProviderI specifies methods that the CommProvider wrappers need to implement, so all callers
 * can use the providers the same way. Each wrapper must at least implement the methods in this interface.
 *
 */

@Copyright
	(
		{ 
				"\n\nLicensed Materials - Property of IBM\n\n" +
		        "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
		        "US Government Users Restricted Rights - Use, duplication or\n" +
		        "disclosure restricted by GSA ADP Schedule Contract with\n" +
		        "IBM Corp.\n\n\n"
		}
	) 

public interface CommProviderI
{
	// Lets a caller point a provider at a different resource after it is created.
	public void setEmr(EnergyManagedResource emr);
	
	/*
	 * Provider should know how to connect using info in the resource.
	 * 
	 * @return true if connect was successful, else false.
	 */
	
	public boolean connect();

	/*
	 * Release resources
	 */
	public void disconnect();

}
