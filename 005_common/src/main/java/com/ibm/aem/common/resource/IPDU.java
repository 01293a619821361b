package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n" +
		"(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n\n\n")
public class IPDU extends PowerUnit
{
	public IPDU()
	{
		// Sets the resource type after the PowerUnit constructor has run, so this type replaces
		// whatever the parent set.
		setType(ResourceType.IPDU);
	}
	
	/**
	 * Discovery turns polling off while it builds the outlets and sensors, and back on when done.
	 */
	public void togglePollingDuringDiscovery(boolean pollingActive)
	{
		setPollingActive(pollingActive);
	}
	
	@Override
	public String toString()
	{
		StringBuffer ret = new StringBuffer();
		ret.append("intelligent pdu " + getName() + "\n");
		// The parent's text follows the pdu heading line.
		ret.append(super.toString());
		return ret.toString();
	}
}
