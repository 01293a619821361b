/*
 * Holds the price per kilowatt-hour, its currency and a cooling multiplier. These are seeded from
 * the global settings singleton when the object is constructed. After that they change only
 * through plain setters, which register no property changes.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class CostCalculator implements CostCalculatorI {

	/**
	 * The constructor replaces the -1 and empty defaults with the global settings.
	 */
	private float _coolingMultiplier = -1;
	private String _priceCurrencyType = ""; // dollars, Euros, etc.
	private float _priceKWh = -1; // price per kilowatt-hour



	public CostCalculator() {
		setCostCalcGS();
	}

	/**
	 * Calling this again later re-reads the global settings and overwrites any values set through
	 * the setters.
	 */
	protected void setCostCalcGS() {
		_coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
		_priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
		_priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();
	}



	@Override
	public float getCoolingMultiplier() {
		return _coolingMultiplier;
	}
	
	@Override
	public String getPriceCurrencyType() {
		return _priceCurrencyType;
	}


	@Override
	public float getPriceKWh() {
		return _priceKWh;
	}


	@Override
	public void setCoolingMultiplier(float multiplier) {
		_coolingMultiplier = multiplier;
	}
	
	@Override
	public void setPriceCurrencyType(String type) {
		_priceCurrencyType = type;
	}
	


	@Override
	public void setPriceKWh(float price) {
		_priceKWh = price;
	}

}
