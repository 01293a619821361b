package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class represents the DC power usage of an IMN resource.  The average,
 * maximum and minimum DC power values are recorded in this object.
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

public class DCPowerData extends PowerData {

	/**
	 * Tags the instance as DC output power, distinct from the input-power type used by
	 * DCPowerDataIn.
	 */
	public DCPowerData() {
		super(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
	}

	/** Returns the average watts delivered by the power supplies over the sample period */
	@Override
	public Float getAvgPower() {
		// Reads the DC output keys. DCPowerDataIn stores its values under separate _IN keys, so
		// the two kinds never share a value on one object.
		AEMProperty prop = getProperty(PropertyDataType.DC_AVG_POWER);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the average watts delivered by the power supplies over the sample period.  */
	@Override
	public void setAvgPower(float power) {
		AEMProperty avgPower = new AEMProperty();
		avgPower.setType(PropertyDataType.DC_AVG_POWER);
		avgPower.setValue(new Float(power));
		this.addProperty(avgPower);
	}

	/** Returns the maximum watts delivered by the power supplies over the sample period */
	@Override
	public Float getMaxPower() {		
		AEMProperty prop = getProperty(PropertyDataType.DC_MAX_POWER);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the maximum watts delivered by the power supplies over the sample period.  */
	@Override
	public void setMaxPower(float power) {
		AEMProperty maxPower = new AEMProperty();
		maxPower.setType(PropertyDataType.DC_MAX_POWER);
		maxPower.setValue(new Float(power));
		this.addProperty(maxPower);
	}

	/** Returns the minimum watts delivered by the power supplies over the sample period */
	@Override
	public Float getMinPower() {
		AEMProperty prop = getProperty(PropertyDataType.DC_MIN_POWER);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the minimum watts delivered by the power supplies over the sample period.  */
	@Override
	public void setMinPower(float power) {
		AEMProperty minPower = new AEMProperty();
		minPower.setType(PropertyDataType.DC_MIN_POWER);
		minPower.setValue(new Float(power));
		this.addProperty(minPower);
	}

	/**  Returns true iff the power data are power input values, rather than DC power output values. */
	@Override
	public boolean isPowerTypeInput() {
		// Marks these values as DC output. DCPowerDataIn answers true, and that answer alone tells
		// the two subclasses apart through PowerData.
		return false;
	}

	/** Returns the secondary difference of AC power input values vs. DC power consumption.
	 *  Returns null if no such value has been recorded.
	 *  */
	@Override
	public Float getAuxPower() {
		// Null when no aux value was recorded. The aggregate method treats that null as absent.
		AEMProperty prop = getProperty(PropertyDataType.DC_AUX_POWER);
		if ( prop == null ) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/** Sets the secondary difference of AC power input values vs. DC power consumption
	 * @param power The auxiliary DC power value for this sample.
	 */
	@Override
	public void setAuxPower(float power) {
		AEMProperty auxPower = new AEMProperty();
		auxPower.setType(PropertyDataType.DC_AUX_POWER);
		auxPower.setValue(new Float(power));
		this.addProperty(auxPower);
	}
	
	/** Aggregates the PowerData objects, respecting Min/Avg/Max/Aux values
	 * @param data1 A PowerData object
	 * @param data2 A PowerData object
	 * @return A new PowerData object with the values of the aggregated data1 and data2
	 */
	public static DCPowerData aggregate(DCPowerData data1, DCPowerData data2) {
		
		// The result is always a new output-power object. The inputs are left unchanged.
		DCPowerData returnValue = new DCPowerData();
		
		// The max, min and avg getters are unboxed, so a sample missing any of them throws
		// NullPointerException. Both inputs must have those three set; aux may be absent.
		returnValue.setMaxPower(data1.getMaxPower() + data2.getMaxPower());
		// Minimums are summed just like the maximums, so the result is a combined minimum across
		// both sources, not the smaller of the two.
		returnValue.setMinPower(data1.getMinPower() + data2.getMinPower());
		returnValue.setAvgPower(data1.getAvgPower() + data2.getAvgPower());
		Float aux1 = data1.getAuxPower();
		Float aux2 = data2.getAuxPower();
		if ( aux1 != null || aux2 != null ) {
			returnValue.setAuxPower((aux1 == null ? 0f : aux1) + (aux2 == null ? 0f : aux2));
		}
	
		return returnValue;
	}
}
