/*
 * Builds property panels for a metered device. Every power, temperature, humidity and dew point
 * entry is an Ext variant guarded by hasMeteringSensorType, so readings come from reported
 * metering sensors. getDetails adds the measurement entries only for a null bean, and the pricing
 * entries only when isExtPowerMetered() returns true. canEdit returns that same check, so the
 * resource is editable exactly when the pricing entries are offered.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright(value = "\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class MeteredDeviceResource extends AemResource
{
    private static final String PREFIX = "MD";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    @Override
    public UIComponent getHighlights()
    {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        highlights.setAddNullValues(false);

        if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION))
        {
            highlights.addExtAverageInputPowerProp();
        }

        if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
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

    	if (aemPropBean == null)
    	{
            details.addSupportLevelProp();
            
            // The timestamp entry is keyed on isPowerMetered(), while the pricing block below uses
            // isExtPowerMetered().
            if (isPowerMetered())
            {
                details.addTimeProp();
            }
            // The cast requires _emr to be a MeteredDevice; any other type throws
            // ClassCastException here. The nameplate entry appears only when getIsComputerSystem()
            // returns true.
            if (((MeteredDevice)_emr).getIsComputerSystem())
            {
                details.addNameplateProp();
            }

            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION))
            {
                details.addExtAverageInputPowerProp();
            }

            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
            {
                details.addExtAmbientTempProp();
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
            details.addCoolingDeviceProp();
    	}

        // Uses the same check as canEdit, keeping the pricing entries and the edit permission in
        // step.
        if (isExtPowerMetered())
        {
            details.addPriceKWhProp();
            details.addPriceCurrencyTypeProp();
            details.addCoolingRateMultProp();
        }
    	return details.getComponent();
    }

    @Override
    public UIComponent getTasks()
    {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        tasks.addCostCalcLink();
        tasks.addTrendDataLink();
        // The listing links are given the type name "LogicalModule".
        tasks.addListPoweringPowerUnitsLink("LogicalModule");
        tasks.addListPoweringOutletsLink("LogicalModule");
        tasks.addListMeteringSensorsLink("LogicalModule");
        tasks.addListCoolingDevicesLink("LogicalModule");
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        return tasks.getComponent();
    }

    @Override
    public boolean canEdit()
    {
    	return isExtPowerMetered();
    }
}
