/*
 * Builds the highlights, details and task-link panels of the property tab for a switch device.
 * Each method creates a fresh builder, adds entries according to how the resource is metered, and
 * returns the built UIComponent. Direct metering takes precedence: when it is present, the
 * matching external-sensor entry is not added.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class SwitchDeviceResource extends AemResource
{
	/**
	 * PREFIX is used for the details and task builders, and HIGHLIGHT_PREFIX is used for the
	 * highlights builder.
	 */
	private static final String PREFIX = "SD2"; //$NON-NLS-1$
	private static final String HIGHLIGHT_PREFIX = "hlSD2"; //$NON-NLS-1$

    public SwitchDeviceResource() {}

    @Override
    public UIComponent getHighlights() {
		AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, 
                                                                   HIGHLIGHT_PREFIX, _locale);
        // Null values are turned off, so summary entries with no value are not added.
        highlights.setAddNullValues(false);
        // The else-if means a directly metered switch never shows external power, even if it also
        // has a power consumption sensor; external power is shown only when direct metering is
        // absent.
        if (isDirectPowerMetered()) {
            highlights.addAverageInputPowerProp();
        }
        else if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION)) {
            highlights.addExtAverageInputPowerProp();
        }
        if (isDirectPowerMetered()) {
            highlights.addAmbientTempProp();
        }
        else if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
            highlights.addExtAmbientTempProp();
        }   
        return highlights.getComponent();
    }

    @Override
	public UIComponent getDetails(AemPropertiesBean aemPropBean) {
		AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, 
                                                                _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);
        // A null bean selects the full property list; with a bean, only the pricing and
        // metering-control entries below are added.
        if (aemPropBean == null) {
            details.addSupportLevelProp();
            if (isPowerMetered()) {
                details.addTimeProp();
            }
            // Same precedence as in the highlights: direct average power wins over external
            // metering, and direct ambient temperature wins over an external temperature sensor.
            if (isDirectPowerMetered()) {
                details.addAverageInputPowerProp();
            }
            else if (isExtPowerMetered()) {
                details.addExtAverageInputPowerProp();
            }
            if (isDirectPowerMetered()) {
                details.addAmbientTempProp();
            }
            else if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
                details.addExtAmbientTempProp();
            }
            // Humidity and dew point come only from external sensors and are checked independently
            // of direct metering.
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY)) {
                details.addExtHumidityProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT)) {
                details.addExtDewPointProp();
            }
            details.addMeteringDeviceProp();
            details.addCoolingDeviceProp();
        }

        // These pricing entries are added whether or not a bean was given, but only for
        // power-metered resources.
        if (isPowerMetered()) {
            details.addPriceKWhProp();
            details.addPriceCurrencyTypeProp();
            details.addCoolingRateMultProp();
        }
        // The metering controls are shown for directly metered switches, and also when the support
        // level is unknown.
        if (isDirectPowerMetered() || isSupportLevelUnknown()) {
            details.addMeteringEnabledProp();
            details.addMeteringIntervalProp();
        }   
		return details.getComponent();
	}

    @Override
	public UIComponent getTasks() {
		AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
		tasks.addCostCalcLink();
		tasks.addTrendDataLink();
        // Each list link receives "Switch" as the resource type name.
        tasks.addListPoweringPowerUnitsLink("Switch"); //$NON-NLS-1$
        tasks.addListPoweringOutletsLink("Switch"); //$NON-NLS-1$
        tasks.addListMeteringSensorsLink("Switch"); //$NON-NLS-1$
        tasks.addListCoolingDevicesLink("Switch"); //$NON-NLS-1$
		tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        return tasks.getComponent();
    }
}
