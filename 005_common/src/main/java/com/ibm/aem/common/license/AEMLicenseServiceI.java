package com.ibm.aem.common.license;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Determines the type of license key installed on this AEM installation.
 **/
@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public interface AEMLicenseServiceI {

	/**
	 * Determines the type of license key installed on this AEM installation.
	 * 
	 * @return the AEMLicense reflecting the state of the license,
	 */
	public abstract AEMLicense getAEM41License();

	/**
	 * Starts the evaluation period.
	 */
	public void startTrialPeriod();

}
