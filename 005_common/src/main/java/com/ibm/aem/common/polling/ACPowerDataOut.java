package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Object containing ACPowerDataOut specific data.
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class ACPowerDataOut extends PowerData {

    /**
     * Default constructor.
     */
    public ACPowerDataOut() {

        // Uses the output type tag and the *_OUT property types throughout, keeping output
        // readings apart from ACPowerData's input readings.
        super(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT);
    }

    /**
     * @return the average power usage in watts 
     * 
     */
    @Override
    public Float getAvgPower() {
        // Returns null when the property was never set, so a missing reading is not reported as 0.
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_AVG_POWER_OUT);

        if (prop == null) {
            return null;
        } else {
            return prop.getValueAsFloat();
        }
    }

    /**
     * set the average power usage in watts
     * 
     * @param power in watts 
     */
    @Override
    public void setAvgPower(float power) {
        AEMProperty avgPower = new AEMProperty();
        avgPower.setType(AbstractData.PropertyDataType.AC_AVG_POWER_OUT);
        // Positive values are truncated to three decimals by AEMProperty.setValue, so 7.9999
        // becomes 7.999.
        avgPower.setValue(new Float(power));
        addProperty(avgPower);
    }

    /**
     * @return the max power usage in watts 
     */
    @Override
    public Float getMaxPower() {
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_MAX_POWER_OUT);
        if (prop == null) {
            return null;
        } else {
            return prop.getValueAsFloat();
        }

    }

    /**
     * set the maximum power usage in watts
     * 
     * @param power in watts 
     */
    @Override
    public void setMaxPower(float power) {
        AEMProperty maxPower = new AEMProperty();
        maxPower.setType(AbstractData.PropertyDataType.AC_MAX_POWER_OUT);
        maxPower.setValue(new Float(power));
        addProperty(maxPower);
    }

    /**
     * @return the minimum power usage in watts 
     */
    @Override
    public Float getMinPower() {

        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_MIN_POWER_OUT);
        if (prop == null) {
            return null;
        } else {
            return prop.getValueAsFloat();
        }
    }

    /**
     * set the minimum power usage in watts
     * 
     * @param power in watts 
     */
    @Override
    public void setMinPower(float power) {
        AEMProperty minPower = new AEMProperty();
        minPower.setType(AbstractData.PropertyDataType.AC_MIN_POWER_OUT);
        minPower.setValue(new Float(power));
        addProperty(minPower);
    }

    /**
     * @return false (this is an output PowerData).
     */
    @Override
    public boolean isPowerTypeInput() {

        // Callers use this to tell output-side readings from the input-side ones in ACPowerData.
        return false;
    }

    /**
     * @return the aux power usage in watts 
     */
    @Override
    public Float getAuxPower() {
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_AUX_POWER_OUT);
        if (prop == null) {
            return null;
        } else {
            return prop.getValueAsFloat();
        }

    }

    /**
     * set the aux power usage in watts
     * 
     * @param power in watts 
     */
    @Override
    public void setAuxPower(float power) {
    	AEMProperty auxPower = new AEMProperty();
        auxPower.setType(AbstractData.PropertyDataType.AC_AUX_POWER_OUT);
        auxPower.setValue(new Float(power));
        addProperty(auxPower);
    }

}
