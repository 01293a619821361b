package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Object containing ACPowerData specific data.
 */

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class ACPowerData extends PowerData {

    /**
     * Default constructor.
     */
    public ACPowerData() {

        // The type tag passed up decides how this object is identified as AC input data;
        // ACPowerDataOut passes its own tag.
        super(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
    }

    /**
     * Create a new ACPowerData object with the contents of inputData. The intent here is to provide a 
     * different mechanism for "cloning" an ACPowerData object so that the properties list is handled 
     * correctly (deep copy).
     * 
     * @param inputData the object to copy
     */
    public ACPowerData(ACPowerData inputData) {
        // Each field is copied only when present, so a reading absent in the source stays absent
        // here rather than becoming zero.
        this();

        if (inputData.getAvgPower() != null) {
            // A new property is built through the setter instead of sharing the source's property,
            // so later changes to one object do not reach the other.
            setAvgPower(inputData.getAvgPower());
        }
        if (inputData.getAuxPower() != null) {
            setAuxPower(inputData.getAuxPower());
        }
        if (inputData.getMaxPower() != null) {
            setMaxPower(inputData.getMaxPower());
        }
        if (inputData.getMinPower() != null) {
            setMinPower(inputData.getMinPower());
        }
    }

    /**
     * Create a new ACPowerData object with the contents of ACPowerDataOut. The intent here is to provide a 
     * different mechanism for "converting" an ACPowerDataOut object.
     * 
     * @param outputData the output power data to convert
     */
    public ACPowerData(ACPowerDataOut outputData) {
        this();

        // Reads from the output object's _OUT properties but stores them under the input AC_*
        // types, so the result reports as input-side data.
        if (outputData.getAvgPower() != null) {
            setAvgPower(outputData.getAvgPower());
        }
        if (outputData.getAuxPower() != null) {
            setAuxPower(outputData.getAuxPower());
        }
        if (outputData.getMaxPower() != null) {
            setMaxPower(outputData.getMaxPower());
        }
        if (outputData.getMinPower() != null) {
            setMinPower(outputData.getMinPower());
        }
    }

    /**
     * @return the average power usage in watts 
     * 
     */
    @Override
    public Float getAvgPower() {

        // A missing property returns null rather than zero, so callers can tell "not reported"
        // from a reading of 0 watts.
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_AVG_POWER);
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
        // Every setter stores a fresh property; whether a second call replaces or adds to an
        // earlier one depends on addProperty.
        AEMProperty avgPower = new AEMProperty();
        avgPower.setType(AbstractData.PropertyDataType.AC_AVG_POWER);
        // setValue(Float) truncates positive values to three decimals, so 12.34567 is stored as
        // 12.345.
        avgPower.setValue(new Float(power));
        addProperty(avgPower);
    }

    /**
     * @return the max power usage in watts 
     */
    @Override
    public Float getMaxPower() {
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_MAX_POWER);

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
        maxPower.setType(AbstractData.PropertyDataType.AC_MAX_POWER);
        maxPower.setValue(new Float(power));
        addProperty(maxPower);
    }

    /**
     * @return the minimum power usage in watts 
     */
    @Override
    public Float getMinPower() {
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_MIN_POWER);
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
        minPower.setType(AbstractData.PropertyDataType.AC_MIN_POWER);
        minPower.setValue(new Float(power));
        addProperty(minPower);
    }

    /**
     * @return true if the data was gathered from the input side
     */
    @Override
    public boolean isPowerTypeInput() {

        return true;
    }

    /**
     * @return the aux power usage in watts 
     */
    @Override
    public Float getAuxPower() {
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_AUX_POWER);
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
        auxPower.setType(AbstractData.PropertyDataType.AC_AUX_POWER);
        auxPower.setValue(new Float(power));
        addProperty(auxPower);
    }

    /**
     * @return the average external power usage in watts 
     */
    public Float getAvgPowerExternal() {

        // The external average has its own property type and is not copied by either constructor.
        AEMProperty prop = getProperty(AbstractData.PropertyDataType.AC_AVG_POWER_EXT);
        if (prop == null) {
            return null;
        } else {
            return prop.getValueAsFloat();
        }
    }

    /**
     * set the average external power usage in watts
     * 
     * @param power in watts 
     */
    public void setAvgPowerExternal(float power) {

        AEMProperty avgPower = new AEMProperty();
        avgPower.setType(AbstractData.PropertyDataType.AC_AVG_POWER_EXT);
        avgPower.setValue(new Float(power));
        addProperty(avgPower);
    }
}
