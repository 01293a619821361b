/*
 * Builds the property-panel content for a rack server: a short highlights component, a full
 * details component and a task-link component. Each one is assembled by adding entries to a helper
 * component and returning its UI component. Every method reads the shared resource `_emr`, using
 * it as a Server and its capabilities as ServerCapabilities. The inherited metering checks
 * (direct, external, power-metered, unknown support level) then decide which entries appear. The
 * details method adds its large measurement block only when no properties bean is passed; its
 * pricing, notification and metering-setting entries are considered in either case.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class RackServerResource extends AemResource {
    /**
     * Prefix for the details and task components; highlights get HIGHLIGHT_PREFIX, so the two
     * property components are built with different prefixes, which the literal ids such as
     * "server_aemProps_..." follow.
     */
    private static final String PREFIX = "server";
    private static final String HIGHLIGHT_PREFIX = "hlserver";

    public RackServerResource() {
    }

    /**
     * Null values stay suppressed for the whole highlights build, because the flag set below is
     * never switched back.
     */
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        highlights.setAddNullValues(false);

        ServerCapabilities serverCaps = (ServerCapabilities)_emr.getResourceCapabilities();
        // At most one input-power entry appears: the direct meter wins, and the external one is
        // used only when there is no direct meter.
        if (isDirectPowerMetered()) {
            highlights.addAverageInputPowerProp();
        } else if (isExtPowerMetered()) {
            highlights.addExtAverageInputPowerProp();
        }

        // This needs rack power management, while the details view shows nameplate and input power
        // only when the server is not rack-managed.
        if (isDirectPowerMetered() && serverCaps.isOutputPowerCapable() && 
            serverCaps.isRackPowerManaged()) {
            highlights.addAverageOutputPowerProp();
        }

        // The external fallback needs a temperature metering sensor, so a server with neither a
        // direct meter nor that sensor shows no temperature.
        if (isDirectPowerMetered()) {
            highlights.addAmbientTempProp();
        } else if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
            highlights.addExtAmbientTempProp();
        }

        PowerCapSettings pCapSettings = ((Server)_emr).getPowerCapSettings();
        boolean canViewCap = serverCaps.canUserViewPowerCap();
        boolean capEnabled = pCapSettings.isEnabled();
        // The capping-status entry and the cap-value entry below exclude each other through
        // capEnabled, and both need view permission. Example: canViewCap true, capEnabled false,
        // support level known gives only the status entry; capEnabled true gives only the cap
        // value.
        if (!isSupportLevelUnknown() && canViewCap && !capEnabled) {
            highlights.addPowerCappingProp(pCapSettings, canViewCap);
        }

        if (canViewCap && capEnabled) {
            highlights.addPowerCapProp(pCapSettings);
        }
        
        boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
        boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
        boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
        // Dynamic saving counts only with a known support level, but static or inherit capability
        // alone is enough to show the entry.
        if ((!isSupportLevelUnknown() && canPowerSaveDynamic) || canPowerSaveStatic || canPowerSaveInherit) {
            // Settings are fetched only when the entry will be shown.
            PowerSaverSettings pSaverSettings = ((Server)_emr).getPowerSaverSettings();
            highlights.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit);
        }

        // Inherit capability alone does not bring in the policies entry.
        if (serverCaps.canUserSetPowerCap() || canPowerSaveDynamic || canPowerSaveStatic) {
            highlights.addPoliciesProp();
        }
        
        return highlights.getComponent();
    }

    /**
     * With a null bean the full read-only block is built. With a non-null bean only the pricing,
     * notification and metering-setting entries that follow that block are considered.
     */
    public UIComponent getDetails(com.ibm.aem.console.navigator.proptab.AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);

        // Assigned only in the I/O drawer branch.
        Server server = null;
        ServerCapabilities serverCaps = (ServerCapabilities)_emr.getResourceCapabilities();
        if (aemPropBean == null) {
            details.addSupportLevelProp();

            // A known support level without a direct meter gets an explicit not-supported metering
            // row.
            if (!isSupportLevelUnknown() && !isDirectPowerMetered()) {
                details.addReadOnlyProp("server_aemProps_powerMetering", "POWER_METER_LABEL",
                                        AemStringFetcher.getString("NOT_SUPPORTED", _locale, new Object[0]));
            }

            if (isPowerMetered()) {
                details.addTimeProp();
            }
             
            // Only the I/O drawer entry in this method uses this unit key; the other power entries
            // get no unit from here.
            String powerUnits = (_emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_HOUR_VALUE" : "WATTS_VALUE";

            if (isDirectPowerMetered() && !serverCaps.isRackPowerManaged()) {
                details.addNameplateProp();
            }

            if (isDirectPowerMetered() && !serverCaps.isRackPowerManaged()) {
                details.addAverageInputPowerProp();
            
                // A missing maximum is left out; the flag is then turned back on so that the
                // entries added after it are shown even when their value is null.
                details.setAddNullValues(false);
                details.addMaximumInputPowerProp();
                details.setAddNullValues(true);
            }

            // This is independent of the direct meter, so direct and external input power can both
            // appear.
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION)) {
                details.addExtAverageInputPowerProp();
            }

            if (isDirectPowerMetered() && serverCaps.isOutputPowerCapable()) {
                details.addAverageOutputPowerProp();
            
                // Only the minimum is skipped when null; the maximum is added after null values
                // are re-enabled, so it shows even without a value.
                details.setAddNullValues(false);
                details.addMinimumOutputPowerProp();
 
                details.setAddNullValues(true);
                details.addMaximumOutputPowerProp();
            }

            if (serverCaps.getIoDrawerCapability() != ServerCapabilities.IoDrawerCapability.NO_SUPPORT) {
                server = (Server)_emr;
                String ioPower = null;
                int ioPowerInt = server.getLastIoAveragePower();
                // -1 is treated as no reading: the value passed stays null instead of being
                // formatted.
                if (ioPowerInt != -1) {
                    ioPower = _numberFormatter.format(ioPowerInt);
                }
                details.addReadOnlyProp("server_aemProps_ioDrawerAggreatePower",
                                        "IO_DRAWER_AGGREGATE_POWER_LABEL", 
                                        ioPower, powerUnits);
            }

            if (isDirectPowerMetered() && !serverCaps.isRackPowerManaged()) {
                details.addAmbientTempProp();
            }

            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) {
                details.addExtAmbientTempProp();
            }

            if (isDirectPowerMetered() && !serverCaps.isRackPowerManaged()) {
                details.addExhaustTempProp();
            }

            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY)) {
                details.addExtHumidityProp();
            }
            
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT)) {
                details.addExtDewPointProp();
            }

            if (isDirectPowerMetered()) {
                details.addEffectiveCPUProp();
            }

            if (isDirectPowerMetered() && serverCaps.isCpuUtilizationCapable()) {
                details.addActualCPUutilizationProp();
            }

            if (isDirectPowerMetered() && serverCaps.isCpuUtilizationCapable()) {
                details.addLatentCPUutilizationProp();
            }

            // Unlike the highlights view, the cap entries here do not depend on whether capping is
            // enabled. Status and changeability need a known support level, and the cap values
            // need view permission.
            PowerCapSettings pCapSettings = ((Server)_emr).getPowerCapSettings();
            boolean canViewCap = serverCaps.canUserViewPowerCap();
            if (!isSupportLevelUnknown()) {
                details.addPowerCappingProp(pCapSettings, canViewCap);
                details.addPowerCapChangeProp(serverCaps.getPowerCappingSettability());        
            }

            if (canViewCap) {
                details.addPowerCapProp(pCapSettings);
            
                // The minimum cap shows only for soft-capping-capable servers; the guaranteed
                // minimum and the maximum always follow once the cap is viewable.
                if (serverCaps.isSoftPowerCappingCapable()) {
                    details.addMinimumPowerCapProp(pCapSettings);
                }

                details.addMinimumGuaranteedPowerCap(pCapSettings);

                details.addMaximumPowerCapProp(pCapSettings);
            }

            // Fetched unconditionally because both the savings entry and the boost entry below may
            // use it.
            PowerSaverSettings pSaverSettings = ((Server)_emr).getPowerSaverSettings();
            boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
            boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
            boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
            if (!isSupportLevelUnknown()) {
                details.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic,
                                            canPowerSaveStatic, canPowerSaveInherit);
            }

            // The boost entry needs dynamic saving; whether boost is possible is passed along as a
            // flag.
            if (canPowerSaveDynamic) {
                boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                details.addPerformanceBoostProp(pSaverSettings, canPerfBoost);
            }

            if (serverCaps.canUserSetPowerCap() || canPowerSaveDynamic || canPowerSaveStatic) {
                details.addPoliciesProp();
            }

            details.addOutputStandbyPowerProp(serverCaps);

            details.addInputStandbyPowerProp(serverCaps);

            details.addIPLTimeProp(serverCaps);

            details.addPowerCyclesProp(serverCaps);

            details.addMaxRecommendedPowerCycles(serverCaps);

            details.addMeteringDeviceProp();

            details.addCoolingDeviceProp();

            // Each header row carries a blank value and acts as a section label over the three
            // power entries that follow it.
            if (serverCaps.isSubsystemManagementCapable()) {
                details.addReadOnlyProp("server_aemProps_cpuSubsystem",
                                        "CPU_SUBSYSTEM_LABEL", "  ");

                details.addCPUAverageInputPowerProp(serverCaps);

                details.addCPUMinimumInputPowerProp(serverCaps);

                details.addCPUMaximumInputPowerProp(serverCaps);

                details.addReadOnlyProp("server_aemProps_memorySubsystem",
                                        "MEMORY_SUBSYSTEM_LABEL", "  ");

                details.addMemoryAverageInputPowerProp(serverCaps);

                details.addMemoryMinimumInputPowerProp(serverCaps);

                details.addMemoryMaximumInputPowerProp(serverCaps);
            }
        }

        // Pricing and cooling-rate entries need some kind of metering but are added whether or not
        // a bean was passed.
        if (isPowerMetered()) { 
            details.addPriceKWhProp();
            
            details.addPriceCurrencyTypeProp();
            
            details.addCoolingRateMultProp();
        }

        details.addUPSChangeNotifyProp();

        // display Metering enabled and Metering interval properties for user to set 
        // the granularity of power metering.
        if (isDirectPowerMetered() || serverCaps.isPowerSaverCapable() || 
            (isSupportLevelUnknown() && !isUnknownSupportLevelConfirmed())) {
            // This is also reached when the support level is still unknown and unconfirmed, or for
            // a static power-saver-capable server with no direct meter.
            details.addMeteringEnabledProp();       
            details.addMeteringIntervalProp();
        }

        return details.getComponent();
    }

    /**
     * Links are added in a fixed order. The capping and saving links get the capabilities to work
     * with, and the four list links are passed "Server" as the resource type.
     */
    public UIComponent getTasks() {
        ServerCapabilities serverCaps = (ServerCapabilities)_emr.getResourceCapabilities();
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);

        tasks.addCostCalcLink();
        tasks.addSavingsCalcLink();
        tasks.addTrendDataLink();

        tasks.addPowerCappingLink(serverCaps);
        tasks.addPowerSavingsLink(serverCaps);

        tasks.addListPoweringPowerUnitsLink("Server");
        tasks.addListPoweringOutletsLink("Server");
        tasks.addListMeteringSensorsLink("Server");
        tasks.addListCoolingDevicesLink("Server");

        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();

        return tasks.getComponent();
    }
}
