/*
 * Builds the highlights, details and task-link panels of the property tab for a UPS, read through
 * UPS and, in one branch, PowerUnit casts of _emr. Unlike the metering-dependent views, most power
 * and temperature entries are added unconditionally. The UPS state and battery status appear in
 * the summary only when they are noteworthy. Battery readings use -1 to mean no value; such a
 * reading is turned into null before it reaches the builder. canConfigure is overridden to return
 * true.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class UPSResource extends AemResource
{
    /**
     * PREFIX serves the details and task builders; HIGHLIGHT_PREFIX serves the highlights builder.
     */
    private static final String PREFIX = "ups"; //$NON-NLS-1$
    private static final String HIGHLIGHT_PREFIX = "hlups"; //$NON-NLS-1$

    public UPSResource() {  }

    @Override
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, 
                                                                   HIGHLIGHT_PREFIX, _locale);
        // With null values off, a battery-life string that became null is not added to the
        // summary.
        highlights.setAddNullValues(false);
        highlights.addAverageInputPowerProp();
        highlights.addAmbientTempProp();

        UPS ups = (UPS)_emr;
        UPS.UPSState upsState = ups.getUPSState();
        // The state is listed only when it is none of UNINITIALIZED, UNKNOWN or NORMAL, so the
        // summary shows it only when it needs attention; battery status below follows the same
        // rule.
        if ((upsState != UPS.UPSState.UNINITIALIZED) && (upsState != UPS.UPSState.UNKNOWN) && 
            (upsState != UPS.UPSState.NORMAL)) {
            highlights.addReadOnlyProp("hlups_aemProps_upsState", "UPS_STATE_LABEL",  //$NON-NLS-1$ //$NON-NLS-2$
                                       upsState.getDisplayName(_locale));
        }
        UPS.BatteryStatus batteryStatus = ups.getBatteryStatus();
        if ((batteryStatus != UPS.BatteryStatus.UNINITIALIZED) && 
            (batteryStatus != UPS.BatteryStatus.UNKNOWN) && 
            (batteryStatus != UPS.BatteryStatus.NORMAL)) {
            highlights.addReadOnlyProp("hlups_aemProps_batteryStatus", "BATTERY_STATUS_LABEL",  //$NON-NLS-1$ //$NON-NLS-2$
                                       batteryStatus.getDisplayName(_locale));
        }              
        float batteryLife = ups.getBatteryLifePercent();
        // A value of -1 becomes null and, with nulls off, the row is dropped. Any other value,
        // such as 80, is formatted with _numberFormatter and shown with the "PERCENT_VALUE" unit
        // key.
        String batteryLifeStr = (batteryLife != -1) ? _numberFormatter.format(batteryLife) : null;
        highlights.addReadOnlyProp("hlups_aemProps_batteryLife", "BATTERY_LIFE_LABEL", batteryLifeStr,  //$NON-NLS-1$ //$NON-NLS-2$
                                   "PERCENT_VALUE"); //$NON-NLS-1$
        highlights.addMeteredDeviceProp();
        return highlights.getComponent();
    }

    @Override
    public UIComponent getDetails(AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, 
                                                                PREFIX, _locale);
        details.setPropBean(aemPropBean);
        // A null bean selects the full view; with a bean, only the pricing and metering entries
        // after this block are added.
        if (aemPropBean == null) {
            UPS ups = (UPS)_emr;
            details.addSupportLevelProp();
            details.addTimeProp();
            // Only when this ConsoleUtils check passes is _emr also cast to PowerUnit, and the
            // amperage used and capacity-used entries are added from its amperage readings.
            if (ConsoleUtils.isPowerXpertResource(_emr)) { 
                PowerUnit pu = (PowerUnit)_emr;
                details.addAmperageUsedProp(pu.getAmperageUsed());
                details.addCapacityUsedProp(pu.getAmperageUsed(), pu.getAmperageCapacity());
            }
            details.addAverageInputPowerProp();
            details.addMinimumInputPowerProp();
            details.addMaximumInputPowerProp();
            details.addAverageOutputPowerProp();
            details.addMinimumOutputPowerProp();
            details.addMaximumOutputPowerProp();
            details.addAmbientTempProp();
            // Null values are turned off just for humidity, so a missing reading is skipped, and
            // then turned back on for the entries that follow.
            details.setAddNullValues(false);
            details.addHumidityProp();
            details.setAddNullValues(true);
            if (ConsoleUtils.isPowerXpertResource(_emr)) {
                details.addExhaustTempProp();
            }
            
            // Nulls stay off for the state and status rows. An empty display name is turned into
            // null, so the row is omitted rather than shown blank.
            details.setAddNullValues(false);
            UPS.UPSState upsState = ups.getUPSState();
            String upsStateName = upsState.getDisplayName(_locale);
            details.addReadOnlyProp("ups_aemProps_upsState", "UPS_STATE_LABEL",  //$NON-NLS-1$ //$NON-NLS-2$
                                    (!upsStateName.isEmpty()) ? upsStateName : null);
            UPS.BatteryStatus batteryStatus = ups.getBatteryStatus();
            String batteryStatusName = batteryStatus.getDisplayName(_locale);
            details.addReadOnlyProp("ups_aemProps_batteryStatus", "BATTERY_STATUS_LABEL",  //$NON-NLS-1$ //$NON-NLS-2$
                                    (!batteryStatusName.isEmpty()) ? batteryStatusName : null);
            // Nulls are back on, so the battery life, time and temperature rows are added even
            // when the reading is the -1 sentinel and thus null.
            details.setAddNullValues(true);
            float batteryLife = ups.getBatteryLifePercent();
            String batteryLifeStr = (batteryLife != -1) ? _numberFormatter.format(batteryLife) : null;
            details.addReadOnlyProp("ups_aemProps_batteryLife", "BATTERY_LIFE_LABEL",  //$NON-NLS-1$  //$NON-NLS-2$
                                    batteryLifeStr, "PERCENT_VALUE");   //$NON-NLS-1$
            // Remaining battery time uses the same -1 sentinel and is labelled with the
            // "MINUTES_VALUE" unit key.
            long batteryTimeRemaining  = ups.getBatteryTimeRemaining();
            String batteryTimeRemainingStr = (batteryTimeRemaining != -1) ? 
                _numberFormatter.format(batteryTimeRemaining) : null;
            details.addReadOnlyProp("ups_aemProps_batteryTimeRemain", "BATTERY_TIME_REMAINING_LABEL",    //$NON-NLS-1$  //$NON-NLS-2$
                                     batteryTimeRemainingStr, "MINUTES_VALUE"); //$NON-NLS-1$
            // The unit key follows the resource's thermal unit; any unit other than FAHRENHEIT is
            // labelled as Celsius.
            String tempUnits = ((_emr.getThermalMeasurementUnit() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ? 
                "FAHRENHEIT_VALUE" :"CELSIUS_VALUE"); //$NON-NLS-1$ //$NON-NLS-2$
            float batteryTemp = ups.getBatteryTemp();
            String batteryTempStr = (batteryTemp != -1) ? _numberFormatter.format(batteryTemp) : null;
            details.addReadOnlyProp("ups_aemProps_batteryTemp", "BATTERY_TEMP_LABEL",  //$NON-NLS-1$  //$NON-NLS-2$
                                     batteryTempStr, tempUnits); 
            details.addMeteredDeviceProp();
            details.addCoolingDeviceProp();
        }
        // Pricing, power factor and metering controls are always added for a UPS, with or without
        // a bean.
        details.addPriceKWhProp();
        details.addPriceCurrencyTypeProp();
        details.addCoolingRateMultProp();
        details.addPowerFactorProp();
        details.addMeteringEnabledProp();
        details.addMeteringIntervalProp();

        return details.getComponent();
    }

    @Override
    public UIComponent getTasks() {
        // The task list adds a PDU configuration link plus outlet group, outlet and sensor lists;
        // the list links receive "PowerUnit" as the resource type name.
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        tasks.addConfigPDULink();
        tasks.addCostCalcLink();
        tasks.addTrendDataLink();
        tasks.addListOutletGroupsLink();
        tasks.addListOutletsLink("PowerUnit"); //$NON-NLS-1$
        tasks.addListSensorsLink("PowerUnit"); //$NON-NLS-1$
        tasks.addListPoweringPowerUnitsLink("PowerUnit"); //$NON-NLS-1$
        tasks.addListPoweringOutletsLink("PowerUnit"); //$NON-NLS-1$
        tasks.addListMeteringSensorsLink("PowerUnit"); //$NON-NLS-1$
        tasks.addListCoolingDevicesLink("PowerUnit"); //$NON-NLS-1$
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        return tasks.getComponent();
    }

    /**
     * Returns true unconditionally for this resource type.
     */
    @Override
    public boolean canConfigure() {
        return true;
    }
}
