package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

/**
 * This class is responsible for handling actions on BladeCenter Power Modules
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class BladeCenterPowerModuleResource extends AemResource {
    /**
     * Prefix for the keys of the detail and task components; the highlight prefix is built from
     * it, so changing it renames both sets of keys.
     */
    private static final String PREFIX = "BCPM";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    /**
     * Get highlight properties
     */
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);

        // Only display non null values for these properties
        highlights.setAddNullValues(false);
        highlights.addAverageInputPowerProp();
        highlights.addAverageOutputPowerProp();
        
        return highlights.getComponent();
    }

    /**
     * Get detail properties
     */
    public UIComponent getDetails(AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);
        // Properties are only built when no bean is given; with a bean the component is returned
        // with just the bean set.
        if (aemPropBean == null) {
            // Get the measurement units for power label
            String powerUnits = (_emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";

            // Rated power label power
            int ratedPower = ((LabelPowerInI) _emr).getLabelPowerIn();
            // A label power of -1 means no rated power is known; null is passed instead of a
            // formatted "-1" so the property shows no number.
            String ratedPowerStr = (ratedPower == -1) ? null : _numberFormatter.format(ratedPower);
            details.addReadOnlyProp(PREFIX + "_aemProps_ratedPower", "RATED_POWER_LABEL", ratedPowerStr, powerUnits);

            // Metered values are added only for modules that can meter power, and then only those
            // that are not null.
            boolean canMeter = _emr.getResourceCapabilities().isPowerMeteringCapable();
            if (canMeter) {
                // Only add metered props with non-null values
                details.setAddNullValues(false);
                details.addMaximumInputPowerProp();
                details.addAverageInputPowerProp();
                details.addMaximumOutputPowerProp();
                details.addAverageOutputPowerProp();
                // Reset the set add null values override for sub classes
                details.setAddNullValues(true);
            }
            // Add the ambient temp only if the 3d party sensors temp are provided.
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
                details.addExtAmbientTempProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY)) {
                details.addExtHumidityProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT)) {
                details.addExtDewPointProp();
            }
        }
        return details.getComponent();
    }


    /**
     * Get tasks
     */
    public UIComponent getTasks() {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);

        tasks.addTrendDataLink();

        return tasks.getComponent();
    }
    
    /**
     * Power module properties are read-only in this view.
     */
    public boolean canEdit() {
        return false;
    }
}
