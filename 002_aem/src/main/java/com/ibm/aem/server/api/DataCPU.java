package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * <p>DataCPU represents the CPU values stored by a DataCollection.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class DataCPU extends Data {

    /**
     * The speed fields reuse the power sentinel -1.0f; the percentage uses the double CPU
     * sentinel.
     */
    float _nominalCPU = API_DATA_POWER_UNINITIALIZED;
    float _avgCPU = API_DATA_POWER_UNINITIALIZED;
    double _effectCPU = API_DATA_CPU_UNINITIALIZED;

    /**
     * Constructor.
     */
    public DataCPU() {
        // Tags as type 7 so DataCollection.getData(TYPE_CPU_DATA) can find it.
        super(TYPE_CPU_DATA);
    }

    /**
     *  Constructor.
     *  
     *  The Nominal CPU Speed.
     *
     *  The Average CPU Speed.
     *
     *  The Effective CPU Speed is in percent measured against the Nominal CPU speed.
     */

    public DataCPU(float nominalCPU, float avgCPU, double effectCPU) {
        super(TYPE_CPU_DATA);

        _nominalCPU = nominalCPU;
        _avgCPU = avgCPU;
        // A percentage of the nominal speed, e.g. 2.0 nominal and 1.5 average give 75.0.
        _effectCPU = effectCPU;
    }

    /**
     *  Return the Nominal CPU Speed field.
     */
    public Float getNominalCPU() {
        return _nominalCPU;
    }

    /**
     *  Return the Average CPU Speed field.
     */
    public Float getAverageCPU() {
        return _avgCPU;
    }

    /**
     *  Return the effective CPU Speed field.
     */
    public Double getEffectiveCpuSpeedInPercent() {
        // Unset reads as -1.0.
        return _effectCPU;
    }

    /**
     * Get text representation of this object.
     */
    @Override
	public String toString() {
        return super.toString() + "\n" + "nominalCPU: " + _nominalCPU + "\n" + "avgCPU: " + _avgCPU + "\n"
                + "effectCPU: " + _effectCPU + "\n";
    }
}
