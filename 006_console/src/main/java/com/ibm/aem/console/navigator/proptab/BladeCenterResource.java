/*
 * Builds the property-tab UI for a BladeCenter chassis as three JSF components: highlights,
 * details and task links. Each method fills a fresh AemPropertyComponent or AemTaskComponent,
 * built from the inherited formatter, database handle and locale, and returns its getComponent().
 * Which entries appear depends on the capabilities of the inherited _emr resource, cast to
 * ServerCapabilities, on its power-cap and power-saver settings read after a cast to BladeCenter,
 * and on whether its support level is known. setAddNullValues changes state on the shared
 * component, so each later add call depends on where that flag was last set.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

/**
 * This class is responsible for handling actions on BladeCenter devices (with extension to support Accipiter)
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class BladeCenterResource extends AemResource {
    /**
     * Key prefix handed to both components and used to build secondary label ids, e.g.
     * "BC_aemProps_general"; HIGHLIGHT_PREFIX gives highlight entries the separate prefix "hlBC".
     */
    private static final String PREFIX = "BC";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    /**
     * Get highlight properties
     */
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);

        // Only display non null values for these properties
        highlights.setAddNullValues(false);
        highlights.addAverageInputPowerProp();
        highlights.addAmbientTempProp();
        highlights.addExhaustTempProp();
        highlights.addAirFlowProp();
        // Both casts assume _emr is a BladeCenter whose capabilities are ServerCapabilities; any
        // other resource makes these lines throw ClassCastException.
        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
        PowerCapSettings pCapSettings = ((BladeCenter) _emr).getPowerCapSettings();
        
        boolean canViewCap = serverCaps.canUserViewPowerCap();
        boolean capEnabled = pCapSettings.isEnabled();

        // The two checks split on capEnabled, so at most one cap entry is shown: with capping off
        // and a known support level, the capping state; with capping on, the cap value. With
        // canViewCap false, neither appears.
        if (!isSupportLevelUnknown() && canViewCap && !capEnabled)
            highlights.addPowerCappingProp(pCapSettings, canViewCap);
        if (canViewCap && capEnabled)
            highlights.addPowerCapProp(pCapSettings);


        // add the power saving state
        boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
        // The power-saver highlight needs a known support level and the static capability; the
        // dynamic and inherit flags are only passed along, so a chassis with dynamic savings but
        // no static capability shows nothing here.
        boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
        boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
        if (!isSupportLevelUnknown() && canPowerSaveStatic) {
            PowerSaverSettings pSaverSettings = ((BladeCenter) _emr).getPowerSaverSettings();
            highlights.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit);
        }
        
        return highlights.getComponent();
    }

    /**
     * Get detail properties
     */
    public UIComponent getDetails(AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);
        // With a bean, every resource-specific entry below is skipped; the component keeps the
        // bean from setPropBean and gets only the pricing, cooling-rate and metering entries at
        // the end.
        if (aemPropBean == null) {
            details.addSecondaryLabel(PREFIX + "_aemProps_general", "SETTINGS_GENERAL_LABEL");
            details.addSupportLevelProp();
            details.addTimeProp();
            // isInAccipiter chassis show limits plus allocated and remaining power under a heading
            // with a learn-more link; others show only the nameplate. Both branches use the same
            // label id, so exactly one power-details heading is added.
            if (_emr.isInAccipiter()) {
                details.addSecondaryLabelWithLearnMoreLink(PREFIX + "_aemProps_powerDetails", "POWER_DETAILS_LABEL", "frb0_r_learn_more_properties_bladecenter_chassis");
                details.addInputPowerLimitProp();
                details.addOutputPowerLimitProp();
                details.addAllocatedPowerProp();
                details.addRemainingPowerProp();
            } else {
                details.addSecondaryLabel(PREFIX + "_aemProps_powerDetails", "POWER_DETAILS_LABEL");
                details.addNameplateProp();
            }
            details.addAverageInputPowerProp();
            // Show maximum Input power
            details.setAddNullValues(false);
            // Null suppression is switched on only around this call, so average input power above
            // is added with the default setting while maximum input power is not.
            details.addMaximumInputPowerProp();
            details.setAddNullValues(true);
            // External sensor entries are added only when a metering sensor of that type is
            // attached; the same check repeats for temperature, humidity and dew point below.
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION)) {
                details.addExtAverageInputPowerProp();
            }
            ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
            // The reset after the maximum output entry matters because the metering-device and
            // environment entries that follow go onto the same component.
            if (serverCaps.isOutputPowerCapable()) {
                details.addAverageOutputPowerProp();
                // Show maximum output power
                details.setAddNullValues(false);
                details.addMaximumOutputPowerProp();
                //Reset the set add null values override for sub classes
                details.setAddNullValues(true);
            }
            details.addMeteringDeviceProp();
            details.addSecondaryLabel(PREFIX + "_aemProps_environmentDetails", "ENVIRONMENT_DETAILS_LABEL");
            details.addAmbientTempProp();
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
                details.addExtAmbientTempProp();
            }
            details.addExhaustTempProp();
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY)) {
                details.addExtHumidityProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT)) {
                details.addExtDewPointProp();
            }
            if (serverCaps.isAirFlowCapable()) {
                details.addAirFlowProp();
            }
            details.addCoolingDeviceProp();
            details.addSecondaryLabel(PREFIX + "_aemProps_settingsDetails", "SETTINGS_DETAILS_LABEL");
            // Power redundancy is added only for isInAccipiter chassis and with null suppression,
            // and the default is restored before the capping entries.
            if (_emr.isInAccipiter()) {
                details.setAddNullValues(false);
                details.addPowerRedundancyProp();
                details.setAddNullValues(true);
            }
            PowerCapSettings pCapSettings = ((BladeCenter) _emr).getPowerCapSettings();
            boolean canViewCap = serverCaps.canUserViewPowerCap();
            // Unlike the highlights, the capping state and its settability are shown for any known
            // support level regardless of canViewCap; the cap value and its guaranteed minimum and
            // maximum still require canViewCap.
            if (!isSupportLevelUnknown()) {
                details.addPowerCappingProp(pCapSettings, canViewCap);
                details.addPowerCapChangeProp(serverCaps.getPowerCappingSettability());
            }
            if (canViewCap) {
                details.addPowerCapProp(pCapSettings);
                details.addMinimumGuaranteedPowerCap(pCapSettings);
                details.addMaximumPowerCapProp(pCapSettings);
            }
            // add the power saving state
            PowerSaverSettings pSaverSettings = ((BladeCenter) _emr).getPowerSaverSettings();
            boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
            boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
            boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
            // Same gate as in getHighlights: known support level plus static saver capability.
            if (!isSupportLevelUnknown() && canPowerSaveStatic) {
                details.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit);
            }
        }
        // These entries sit outside the null-bean check, so they are added whether or not a bean
        // was passed.
        details.addPriceKWhProp();
        details.addPriceCurrencyTypeProp();
        details.addCoolingRateMultProp();
        // Metering on/off and interval appear only for resources that can start and stop metering.
        if (_emr.isStartStopMeteringCapable()) {
            details.addMeteringEnabledProp();
            details.addMeteringIntervalProp();
        }
        return details.getComponent();
    }


    /**
     * Get tasks
     */
    public UIComponent getTasks() {
        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);

        // Every link is added unconditionally here; the power-savings and redundancy links receive
        // the capabilities object. The "SystemChassis" argument plays the role that
        // "LogicalDevice" and "Server" play in the blade module and server resources.
        tasks.addCostCalcLink();
        tasks.addTrendDataLink();
        tasks.addPowerSavingsLink(serverCaps);
        tasks.addPowerRedundancyLink(serverCaps);
        tasks.addListPowerDomainsLink();
        tasks.addListPoweringPowerUnitsLink("SystemChassis");
        tasks.addListPoweringOutletsLink("SystemChassis");
        tasks.addListMeteringSensorsLink("SystemChassis");
        tasks.addListCoolingDevicesLink("SystemChassis");
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();

        return tasks.getComponent();
    }

    /**
     * Always returns false; among the resources shown here, only the chassis defines
     * addDetailsHeader.
     */
    public boolean addDetailsHeader() {
        return false;
    }
}
