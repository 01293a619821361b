/*
 * Answers whether a feature is enabled, based on a system property read once when the class loads.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Sample Vendor\n\n(C) Copyright Sample Vendor Ltd 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Vendor Ltd\n\n\n")
class NGPDisablementCheck {

	/**
	 * If the property is unset it defaults to disabled; any value other than case-insensitive
	 * "true" enables it, and later property changes are ignored.
	 */
	private static boolean isNGPDisabled = Boolean.parseBoolean(System.getProperty("com.ibm.aem.resource.disablePureFlex", "true"));
	
	public static boolean isNGPEnabled() {
		return !isNGPDisabled;
	}
}
