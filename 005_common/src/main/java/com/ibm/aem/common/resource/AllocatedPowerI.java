package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Maximum and minimum allocated power values of a resource.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public interface AllocatedPowerI {

	/**
	 * Get maximum allocated power of this resource
	 * 
	 * @return int - maximum allocated power
	 */
	public int getMaximumAllocatedPower();
	
	/**
	 * Set maximum allocated power of this resource
	 * 
	 * @param maximumPower maximum allocated power
	 */
	public void setMaximumAllocatedPower(int maximumPower);	
	
	/**
	 * Get minimum allocated power of this resource
	 * 
	 * @return int - minimum allocated power
	 */
	public int getMinimumAllocatedPower();

	/**
	 * Set minimum allocated power of this resource
	 * 
	 * @param minimumPower minimum allocated power
	 */  	
	public void setMinimumAllocatedPower(int minimumPower);   

}
