/*
 * Builds highlights, details and task panels for an expansion resource. Entries are chosen from
 * the direct and external metering checks inherited from AemResource and from the sensor types the
 * resource reports. Highlights show either the direct or the external variant of power and
 * temperature, never both. Details with a null bean list direct power and exhaust temperature
 * unconditionally, plus an external entry for each sensor type present. Pricing entries are added
 * with or without a bean, and canEdit always returns true.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright(value = "\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ExpansionResource extends AemResource
{
    private static final String PREFIX = "expansion";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    @Override
    public UIComponent getHighlights()
    {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        highlights.setAddNullValues(false);

        _emr.getResourceCapabilities();
        // The else-if gives direct power precedence: when both direct and external metering are
        // reported, only the direct entry is shown.
        if (isDirectPowerMetered())
        {
            highlights.addAverageInputPowerProp();
        }
        else if (isExtPowerMetered())
        {
            highlights.addExtAverageInputPowerProp();
        }

        // Temperature follows the same precedence; the external sensor temperature is used only
        // when isDirectPowerMetered() is false.
        if (isDirectPowerMetered())
        {
            highlights.addAmbientTempProp();
        }
        else if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
        {
            highlights.addExtAmbientTempProp();
        }

        return highlights.getComponent();
    }

    @Override
    public UIComponent getDetails(AemPropertiesBean aemPropBean)
    {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);

        // Unlike the highlights, the null-bean details add direct average input power and exhaust
        // temperature without checking isDirectPowerMetered().
        if (aemPropBean == null)
        {
            details.addTimeProp();
            details.addNameplateProp();

            details.addAverageInputPowerProp();
            // External power is keyed on the power-consumption sensor type here, whereas the
            // highlights use isExtPowerMetered().
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION))
            {
                details.addExtAverageInputPowerProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
            {
                details.addExtAmbientTempProp();
            }

            details.addExhaustTempProp();
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY))
            {
                details.addExtHumidityProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT))
            {
                details.addExtDewPointProp();
            }
            details.addMeteringDeviceProp();
            details.addCoolingDeviceProp();
        }

        // Pricing and cooling-rate entries are added for every expansion resource, with or without
        // a bean, in line with canEdit always returning true.
        details.addPriceKWhProp();
        details.addPriceCurrencyTypeProp();
        details.addCoolingRateMultProp();

        return details.getComponent();
    }

    @Override
    public UIComponent getTasks()
    {
        _emr.getResourceCapabilities();
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        tasks.addCostCalcLink();
        tasks.addTrendDataLink();
        // The listing links are given the type name "Chassis", and a cooling-devices listing is
        // added besides the powering and metering ones.
        tasks.addListPoweringPowerUnitsLink("Chassis");
        tasks.addListPoweringOutletsLink("Chassis");
        tasks.addListMeteringSensorsLink("Chassis");
        tasks.addListCoolingDevicesLink("Chassis");
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        return tasks.getComponent();
    }

    @Override
    public boolean canEdit()
    {
        return true;
    }
}
