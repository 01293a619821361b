package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * <p>DataDCIn represents the values stored by a DataCollection.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class DataDCIn extends Data {

    /**
     * Starts at the power sentinel -1.0f; DC input carries no external value, unlike AC input.
     */
    float _avgPower = DataACOut.API_DATA_POWER_UNINITIALIZED;
    float _maxPower = DataACOut.API_DATA_POWER_UNINITIALIZED;
    float _minPower = DataACOut.API_DATA_POWER_UNINITIALIZED;
    float _auxPower = DataACOut.API_DATA_POWER_UNINITIALIZED;
    
    public DataDCIn() {
        // Type 3 marks DC input for DataCollection lookups.
        super( TYPE_DC_POWER_DATA_IN );
    }

    /**
     *  Constructor
     *  
     *  The average (AVG) power value reported for the specific point-in-time.
     *
     *  The maximum (MAX) power that was measured from the start of the current sample time
     *  to the moment of measurement.
     *
     *  The minimum (MIN) power that was measured from the start of the current sample time
     *  to the moment of measurement.
     *
     *  The power value reported for the specific point-in-time that is used
     *  for (an) auxiliary component(s) in the system.
     *
     */
    public DataDCIn( float avg, float max, float min, float aux ) {
        // Values are stored as given, with no range or ordering check.
        super( TYPE_DC_POWER_DATA_IN );
        _avgPower = avg;
        _maxPower = max;
        _minPower = min;
        _auxPower = aux;
    }

    /**
     *  Return the average power field.
     *  <p>
     *  The average (AVG) power value reported for the specific point-in-time.
     */
    public Float getAvgPower() {
        // Autoboxed; an unset value reads as -1.0.
        return _avgPower;
    }

    /**
     *  Return the maximum power field.
     *  <p>
     *  The maximum (MAX) power value measured from the start of the current sample
     *  time to the moment of measurement.
     */
    public Float getMaxPower() {
        return _maxPower;
    }

    /**
     *  Return the minimum power field.
     *  <p>
     *  The minimum (MIN) power value measured from the start of the current sample
     *  time to the moment of measurement.
     */
    public Float getMinPower() {
        return _minPower;
    }

    /**
     *  Return the average auxiliary power field.
     *  <p>
     *  The average (AVG) power value reported for the specific point-in-time for auxiliary power.
     */
    public Float getAuxPower() {
        return _auxPower;
    }
    /**
     * Get  text representation of this object
     */
    @Override
	public String toString(){
        // Unset values print as -1.0.
        return super.toString() + 
        "\n" +
        "avg: " + _avgPower + "\n" + 
        "max: " + _maxPower + "\n" + 
        "min: " + _minPower + "\n" +
        "aux: " + _auxPower + "\n"; 
    }
}
