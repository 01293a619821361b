/*
 * Builds the three JSF panels of the property tab for a storage device: a highlights summary, a
 * details property list and a list of task links. Each method creates a fresh builder, adds
 * entries based on how the resource is metered, and returns the built UIComponent. Entries depend
 * on two tests: whether the resource is directly power metered, and whether it has external
 * metering sensors of a given type. The methods share only the inherited fields _emr, _aemDB,
 * _numberFormatter and _locale.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class StorageDeviceResource extends AemResource
{
	/**
	 * The details and task builders receive PREFIX, and the highlights builder receives
	 * HIGHLIGHT_PREFIX, so the two panels are built with different prefixes.
	 */
	private static final String PREFIX = "SD"; //$NON-NLS-1$
	private static final String HIGHLIGHT_PREFIX = "hlSD"; //$NON-NLS-1$

    public StorageDeviceResource() {}

    @Override
    public UIComponent getHighlights() {
		AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, 
                                                                   HIGHLIGHT_PREFIX, _locale);
        // Null values are turned off for the summary, so an entry whose value is null is not added
        // here.
        highlights.setAddNullValues(false);
        if (isDirectPowerMetered()) {
            highlights.addAverageInputPowerProp();
        }
        // The direct and external checks are independent ifs rather than if/else, so a device with
        // both direct metering and an external power sensor gets both power entries.
        if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION)) {
            highlights.addExtAverageInputPowerProp();
        }
        if (isDirectPowerMetered()) {
            highlights.addAmbientTempProp();
        }
        if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
            highlights.addExtAmbientTempProp();
        }   
        if (isDirectPowerMetered()) {
            highlights.addMaximumAmbientTempProp();
        }
        // The cast assumes _emr is a StorageDevice; any other type throws ClassCastException here,
        // even when the I/O entry below is then skipped.
        StorageDevice storage = (StorageDevice)_emr;
        if (isDirectPowerMetered()) {
            highlights.addIoOperations(storage.getOpsPerHr());
        }
        return highlights.getComponent();
    }

    @Override
	public UIComponent getDetails(AemPropertiesBean aemPropBean) {
		AemPropertyComponent details = 
            new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);
        // A null bean selects the full view; when a bean is given, only the pricing and
        // metering-control entries after this block are added.
        if (aemPropBean == null) {
            details.addSupportLevelProp();
            if (isPowerMetered()) {
                details.addTimeProp();
            }
            if (isDirectPowerMetered()) {
                details.addAverageInputPowerProp();
            }
            if (isExtPowerMetered()) {
                details.addExtAverageInputPowerProp();
            }
            if (isDirectPowerMetered()) {
                details.addAmbientTempProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
                details.addExtAmbientTempProp();
            }
            if (isDirectPowerMetered()) {
                details.addMaximumAmbientTempProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY)) {
                details.addExtHumidityProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT)) {
                details.addExtDewPointProp();
            }
            StorageDevice storage = (StorageDevice)_emr;
            if (isDirectPowerMetered()) {
                details.addIoOperations(storage.getOpsPerHr());
            }
            details.addMeteringDeviceProp();
            details.addCoolingDeviceProp();
        }
        // Pricing and cooling-rate entries are added with or without a bean, but only for
        // power-metered resources.
        if (isPowerMetered()) {
            details.addPriceKWhProp();
            details.addPriceCurrencyTypeProp();
            details.addCoolingRateMultProp();
        }
        // The metering enable and interval controls also appear when the support level is unknown.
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
        // The "StorageSubsystem" argument is passed to each list link as the resource type name.
        tasks.addListPoweringPowerUnitsLink("StorageSubsystem"); //$NON-NLS-1$
        tasks.addListPoweringOutletsLink("StorageSubsystem"); //$NON-NLS-1$
        tasks.addListMeteringSensorsLink("StorageSubsystem"); //$NON-NLS-1$
        tasks.addListCoolingDevicesLink("StorageSubsystem"); //$NON-NLS-1$
		tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        return tasks.getComponent();
    }
}
