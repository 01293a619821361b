/*
 * Behaves as EditSensorTask except for a localized chooser description and its own task ID, which
 * ConfigureDevicePageBean looks up to set up the chooser task on its page.
 */
package com.ibm.aem.console.config.device;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Locale;

@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems Inc. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems Inc.\n\n\n")
public class ConfigDeviceChooserTask extends EditSensorTask {

	@Override
	public String getContextChooserDescription(Locale locale) {
		return AemStringFetcher.getString("CONFIG_DEVICE_CHOOSER_DESC", locale, new Object[0]);
	}

	/**
	 * This string must stay identical to the ID passed to getByTaskID in
	 * ConfigureDevicePageBean.initNoMeteringChildren.
	 */
	@Override
	public String getTaskID() {
		return "com.ibm.aem.console.configDeviceChooser";
	}
	
}
