package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n\n")
public interface PollingDataI {

	/**
	 * Called by the polling thread to set the current data.
	 * @param adc data collection from the polling thread
	 * @param complete flag to indicate whether all the data has been received, a value of false means that there is more data to get
	 */
	public void currentData(AbstractDataCollection adc, boolean complete);
}
