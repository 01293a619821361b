/*
 * Reads the system property com.ibm.aem.resource.enablePureFlex once, at class load, and reports
 * it through a static getter, so later changes to the property go unseen.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\n" +
		"Licensed Materials - Property of Example Corp\n\n" +
		"(C) Copyright Example Corp. 2013 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n\n")
class NGPEnablementCheck
{
	/**
	 * Only "true", in any letter case, enables it; any other value or a missing property gives
	 * false.
	 */
	private static boolean isNGPEnabled = Boolean.parseBoolean( System.getProperty( "com.ibm.aem.resource.enablePureFlex", "false" ) );
	
	public static boolean isNGPEnabled()
	{
		return isNGPEnabled;
	}
}
