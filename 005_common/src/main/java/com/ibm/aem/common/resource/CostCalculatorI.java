package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public interface CostCalculatorI {
	
	/** Price per kWh to apply to cost usage reporting. */
	void setPriceKWh(float price);
	
	/** Uses Global setting if any by default. */
	float getPriceKWh();
	
	/** Currency type for cost usage reporting (Dollar, Yen, etc.)  */
	void setPriceCurrencyType(String type);
	
	/** Uses Global setting if any by default. */
	String getPriceCurrencyType();
	
	/** Cooling multiplier to apply to cost usage reporting for this resource. */ 
	void setCoolingMultiplier(float multiplier);
	
	/** Uses Global setting if any by default. */
	float getCoolingMultiplier();


}
