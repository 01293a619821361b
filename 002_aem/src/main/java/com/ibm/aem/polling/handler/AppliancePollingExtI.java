package com.ibm.aem.polling.handler;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.sysmgmt.utils.Copyright;

/**
 * Interface that all Appliance contractors have to implements to be pick up by AEM.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2011 " + "All Rights Reserved.\n\n"	+ "US Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP "
	+ "Schedule Contract with\n" + "IBM Corp.\n\n\n")
public abstract class AppliancePollingExtI extends ApplianceHandler {

    /**
     * Test if the EnergyManagedResource is correct for the AppliancePollingExtI. 
     * @param emr is the EnergyManagedResource to test.
     * @return true if the EnergyManagedResource is supported by AppliancePollingExtI.
     */
	public abstract boolean isSupported(EnergyManagedResource emr) ;

	/**
	 * Implement the polling calls in this method
	 */
	public abstract void process();

	/**
	 * Implement the post processing, ie data post processing.
	 */
	public abstract void postProcess();

	/**
	 * Implement the pre polling, ie call to get log.
	 */
	public abstract void preProcess();

}
