/*
 * Builds the property-sheet content for a cooling unit: a highlights panel, a details panel and a
 * task-link panel. Each is assembled by adding entries to a helper component and returning that
 * helper's UI component. The details panel takes an AemPropertiesBean. When the bean is null the
 * measurement entries are added; the pricing and metering-setting entries follow in both cases,
 * each guarded by metering checks inherited from AemResource. PREFIX and HIGHLIGHT_PREFIX are
 * passed to the helpers, so the highlights and details components get different prefixes.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright(value = "\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class CoolingUnitResource extends AemResource
{
    /**
     * Prefix handed to the details and task helpers; the highlight prefix below is built from it,
     * giving "hlcrac".
     */
    private static final String PREFIX = "crac";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    @Override
    public UIComponent getHighlights()
    {
        // Highlights use HIGHLIGHT_PREFIX rather than PREFIX, so this component's prefix differs
        // from the one getDetails creates.
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        highlights.setAddNullValues(false);

        highlights.addAmbientTempProp();
        highlights.addHumidityProp();
        highlights.addAverageInputPowerProp();
        // Ambient temperature, humidity and average input power are added unconditionally, while
        // external input power is added only when isExtPowerMetered() returns true.
        if (isExtPowerMetered())
        {
            highlights.addExtAverageInputPowerProp();
        }

        return highlights.getComponent();
    }

    @Override
    public UIComponent getDetails(AemPropertiesBean aemPropBean)
    {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);

        // A null bean selects the full measurement view; with a non-null bean this block is
        // skipped and only the pricing and metering entries below are considered.
        if (aemPropBean == null)
        {
            details.addSupportLevelProp();
            details.addTimeProp();
            // Direct metering and external sensor types are checked separately. A unit that has
            // both therefore gets both the direct and the Ext variants of power, temperature and
            // humidity.
            if (isDirectPowerMetered())
            {
                details.addAverageInputPowerProp();
            }
            if (isExtPowerMetered())
            {
                details.addExtAverageInputPowerProp();
            }
            if (isDirectPowerMetered())
            {
                details.addAmbientTempProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
            {
                details.addExtAmbientTempProp();
            }
            if (isDirectPowerMetered())
            {
                details.addExhaustTempProp();
            }
            if (isDirectPowerMetered())
            {
                details.addHumidityProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY))
            {
                details.addExtHumidityProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT))
            {
                details.addExtDewPointProp();
            }
            details.addMeteringDeviceProp();
        }

        // Price, currency and cooling-rate entries depend only on isPowerMetered() and are added
        // whether or not a bean is given.
        if (isPowerMetered())
        {
            details.addPriceKWhProp();
            details.addPriceCurrencyTypeProp();
            details.addCoolingRateMultProp();
        }

        // The metering enable and interval entries also appear when the support level is unknown,
        // not only when the unit is directly metered.
        if (isDirectPowerMetered() || isSupportLevelUnknown())
        {
            details.addMeteringEnabledProp();
            details.addMeteringIntervalProp();
        }

        return details.getComponent();
    }

    @Override
    public UIComponent getTasks()
    {
        // The task panel uses PREFIX, not the highlight prefix, and the listing links below are
        // given the type name "CoolingUnit".
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        tasks.addCoolConfigLink();
        tasks.addCostCalcLink();
        tasks.addTrendDataLink();
        tasks.addListPoweringPowerUnitsLink("CoolingUnit");
        tasks.addListPoweringOutletsLink ("CoolingUnit");
        tasks.addListMeteringSensorsLink("CoolingUnit");
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        return tasks.getComponent();
    }    
}
