/*
 * Abstract base for power readings held as typed properties; it passes its data type up to
 * AbstractData and leaves every accessor, including whether the reading is input power, to
 * subclasses.
 */
package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n\n")
public abstract class PowerData extends AbstractData {

	/**
	 * Each subclass chooses the AbstractDataType passed here.
	 */
	public PowerData(AbstractDataType type) {
		super(type);
	}
	//These methods are implemented in the children
	public abstract boolean isPowerTypeInput();

	/**
	 * Getters return boxed Float while setters take primitive float, so callers of a getter must
	 * allow for a null result.
	 */
	public abstract Float getAuxPower();

	public abstract void setAuxPower(float cfmValue);

	public abstract Float getAvgPower();

	public abstract void setAvgPower(float tempCelcius);
	
	public abstract Float getMaxPower();

	public abstract void setMaxPower(float cfmValue);

	public abstract Float getMinPower();

	public abstract void setMinPower(float cfmValue);
}
