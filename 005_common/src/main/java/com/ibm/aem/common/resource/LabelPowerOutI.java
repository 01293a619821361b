/*
 * Lets a resource expose its label output power as an int, read through the getter and changed
 * through the setter.
 */
package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n" +
		"(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n\n\n")
public interface LabelPowerOutI
{
	public int getLabelPowerOut();
	public void setLabelPowerOut(int power);
}
