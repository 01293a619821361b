package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class represents the input power usage of the power supplies of an IMN resource.  The average,
 * maximum and minimum input power values are recorded in this object.
 *
 */
@Copyright(
                "\n" +
                "\n" +
                "Licensed Materials - Property of Acme\n" +
                "\n" +
                "(C) Copyright Acme Inc. 2008, 2011 All Rights Reserved.\n" +
                "\n" +
                "US Government Users Restricted Rights - Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract with\n" +
                "Acme Inc.\n" +
                "\n" +
                "\n"
                )

public class DCPowerDataIn extends PowerData {

	/**
	 * Tags the instance as DC input power, distinct from the output type used by DCPowerData.
	 */
	public DCPowerDataIn() {
		super(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN);
	}

	/** Returns the average watts delivered by the power supplies over the sample period */
	@Override
	public Float getAvgPower() {
		// Uses the _IN keys, so a value set through a DCPowerData instance is not visible here,
		// and the reverse holds too.
		AEMProperty prop = getProperty(PropertyDataType.DC_AVG_POWER_IN);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the average watts delivered by the power supplies over the sample period.  */
	@Override
	public void setAvgPower(float power) {
		AEMProperty avgPower = new AEMProperty();
		avgPower.setType(PropertyDataType.DC_AVG_POWER_IN);
		avgPower.setValue(new Float(power));
		this.addProperty(avgPower);
	}

	/** Returns the maximum watts delivered by the power supplies over the sample period */
	@Override
	public Float getMaxPower() {		
		AEMProperty prop = getProperty(PropertyDataType.DC_MAX_POWER_IN);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the maximum watts delivered by the power supplies over the sample period.  */
	@Override
	public void setMaxPower(float power) {
		AEMProperty maxPower = new AEMProperty();
		maxPower.setType(PropertyDataType.DC_MAX_POWER_IN);
		maxPower.setValue(new Float(power));
		this.addProperty(maxPower);
	}

	/** Returns the minimum watts delivered by the power supplies over the sample period */
	@Override
	public Float getMinPower() {
		AEMProperty prop = getProperty(PropertyDataType.DC_MIN_POWER_IN);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the minimum watts delivered by the power supplies over the sample period.  */
	@Override
	public void setMinPower(float power) {
		AEMProperty minPower = new AEMProperty();
		minPower.setType(PropertyDataType.DC_MIN_POWER_IN);
		minPower.setValue(new Float(power));
		this.addProperty(minPower);
	}

	/**  Returns true iff the power data are power input values, rather than DC power output values. */
	@Override
	public boolean isPowerTypeInput() {
		// Marks these values as power-supply input. The getters and setters use the DC_*_IN
		// property keys to match.
		return true;
	}

	/** Returns the auxiliary input power value.
	 *  Returns null if no such value has been recorded.
	 *  */
	@Override
	public Float getAuxPower() {
		// Returns null when no aux input value was recorded.
		AEMProperty prop = getProperty(PropertyDataType.DC_AUX_POWER_IN);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the auxiliary input power value.
	 */
	@Override
	public void setAuxPower(float power) {
		AEMProperty auxPower = new AEMProperty();
		auxPower.setType(PropertyDataType.DC_AUX_POWER_IN);
		auxPower.setValue(new Float(power));
		this.addProperty(auxPower);
	}

}
