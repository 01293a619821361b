/*
 * Builds the property-tab components for a blade server or, when constructed with isSlot true, a
 * BladeCenter slot. That flag decides whether _emr is cast to BladeCenterSlot or BladeServer to
 * read power-cap and power-saver settings, and it drops the standby, IPL and power-cycle entries
 * for slots. Highlights and details pass input-specific label keys such as "POWER_CAP_INPUT_LABEL"
 * to the cap entries. getDetails adds entries only when no properties bean is passed; getTasks
 * adds the same links for servers and slots.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

/**
 * This class is responsible for handling actions on blade servers.
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class BladeServerResource extends AemResource {
    /**
     * Key prefix for detail and task entries and for subsystem label ids such as
     * "BCBS_aemProps_cpuSubsystem"; highlights use "hlBCBS".
     */
    private static final String PREFIX = "BCBS";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    // Whether the resource is a blade center slot rather than a blade server
    private boolean _isSlot;

    /**
     * Constructor
     * @param isSlot Whether the resource is a blade center slot
     */
    public BladeServerResource(boolean isSlot) {
        super();
        // Set once here; every cast in this class relies on it matching the real type of _emr, and
        // a mismatch throws ClassCastException.
        _isSlot = isSlot;
    }

    /**
     * Get highlight properties
     */
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);

        // Only display non null values for these properties
        highlights.setAddNullValues(false);
        highlights.addAverageInputPowerProp();

        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();

        PowerCapSettings pCapSettings = _isSlot ? ((BladeCenterSlot) _emr).getPowerCapSettings() : ((BladeServer) _emr).getPowerCapSettings();
        boolean canViewCap = serverCaps.canUserViewPowerCap();
        boolean capEnabled = pCapSettings.isEnabled();

        // The checks split on capEnabled, so at most one entry is shown: the capping state when
        // capping is off and the support level is known, or the cap value when capping is on;
        // canViewCap false shows neither.
        if (!isSupportLevelUnknown() && canViewCap && !capEnabled)
            highlights.addPowerCappingProp(pCapSettings, canViewCap, "POWER_CAPPING_INPUT_LABEL");
        if (canViewCap && capEnabled)
            highlights.addPowerCapProp(pCapSettings, "POWER_CAP_INPUT_LABEL");


        // add the power saving state
        boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
        boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
        boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
        // Unlike the chassis, any one of the three saving capabilities is enough here; e.g.
        // dynamic true, static false, inherit false still adds the power-savings highlight.
        if (!isSupportLevelUnknown() && (canPowerSaveDynamic || canPowerSaveStatic || canPowerSaveInherit)) {
            PowerSaverSettings pSaverSettings = _isSlot ? ((BladeCenterSlot) _emr).getPowerSaverSettings()
                                                        : ((BladeServer) _emr).getPowerSaverSettings();
            highlights.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit);
        }

        // add policy
        if (serverCaps.canUserSetPowerCap() || canPowerSaveDynamic || canPowerSaveStatic) {
            highlights.addPoliciesProp();
        }
        return highlights.getComponent();
    }

    /**
     * Get detail properties
     */
    public UIComponent getDetails(AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);
        if (aemPropBean == null) {
            ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
            // Read once and reused for time, input power, ambient temperature and effective CPU
            // entries below.
            boolean canMeter = serverCaps.isPowerMeteringCapable();
            boolean isAccipiterPowerManaged = _emr.isInAccipiter();
            if (canMeter) {
                details.addTimeProp();
            }
            details.addNameplateProp();
            if (canMeter) {
                details.addAverageInputPowerProp();
                // Minimum input power is omitted under isInAccipiter; average and maximum appear
                // for any metering-capable server.
                if (!isAccipiterPowerManaged) {
                    details.addMinimumInputPowerProp();
                }
                details.addMaximumInputPowerProp();
            }
            // Ambient temperature is added only for metering isInAccipiter servers, with null
            // suppression switched on just for this call.
            if (canMeter && isAccipiterPowerManaged) {
                details.setAddNullValues(false);
                details.addAmbientTempProp();
                details.setAddNullValues(true);
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
                details.addExtAmbientTempProp();
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY))
                details.addExtHumidityProp();
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT))
                details.addExtDewPointProp();
            if (canMeter) {
                details.addEffectiveCPUProp();
            }

            PowerCapSettings pCapSettings = _isSlot ? ((BladeCenterSlot) _emr).getPowerCapSettings() : ((BladeServer) _emr).getPowerCapSettings();
            boolean canViewCap = serverCaps.canUserViewPowerCap();
            // The capping state and its settability need only a known support level; the cap value
            // and its limits below additionally need canViewCap.
            if (!isSupportLevelUnknown()) {
                details.addPowerCappingProp(pCapSettings, canViewCap, "POWER_CAPPING_INPUT_LABEL");
                details.addPowerCapChangeProp(serverCaps.getPowerCappingSettability());
            }
            if (canViewCap) {
                details.addPowerCapProp(pCapSettings, "POWER_CAP_INPUT_LABEL");
                // The soft minimum cap is added only when soft capping is supported; the
                // guaranteed minimum and maximum are added for any viewer.
                if (serverCaps.isSoftPowerCappingCapable())
                    details.addMinimumPowerCapProp(pCapSettings, "MIN_POWER_CAP_INPUT_LABEL");
                details.addMinimumGuaranteedPowerCap(pCapSettings, "MIN_GUARANTEED_POWER_CAP_INPUT_LABEL");
                details.addMaximumPowerCapProp(pCapSettings, "MAX_POWER_CAP_INPUT_LABEL");
            }

            // add the power saving state
            PowerSaverSettings pSaverSettings = _isSlot ? ((BladeCenterSlot) _emr).getPowerSaverSettings() : ((BladeServer) _emr).getPowerSaverSettings();
            boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
            boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
            boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
            // Here power savings need only a known support level, whereas the highlights also
            // require one of the three capabilities.
            if (!isSupportLevelUnknown()) {
                details.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit);
            }
            // Performance boost is offered only with dynamic savings; its own capability is passed
            // along rather than checked here.
            if (canPowerSaveDynamic) {
                boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                details.addPerformanceBoostProp(pSaverSettings, canPerfBoost);
            }
            if (serverCaps.canUserSetPowerCap() || canPowerSaveDynamic || canPowerSaveStatic) {
                details.addPoliciesProp();
            }
            // Standby power, IPL time and power-cycle entries are added for blade servers only,
            // never for slots.
            if (!_isSlot) {
                details.addOutputStandbyPowerProp(serverCaps);
                details.addInputStandbyPowerProp(serverCaps);
                details.addIPLTimeProp(serverCaps);
                details.addPowerCyclesProp(serverCaps);
                details.addMaxRecommendedPowerCycles(serverCaps);
            }
            details.addMeteringDeviceProp();
            details.addCoolingDeviceProp();
            // Each subsystem group opens with a read-only row whose value is two spaces, followed
            // by that subsystem's average, minimum and maximum input power.
            if (serverCaps.isSubsystemManagementCapable()) {
                // cpu subsystem
                details.addReadOnlyProp(PREFIX + "_aemProps_cpuSubsystem", "CPU_SUBSYSTEM_LABEL", "  ");
                details.addCPUAverageInputPowerProp(serverCaps);
                details.addCPUMinimumInputPowerProp(serverCaps);
                details.addCPUMaximumInputPowerProp(serverCaps);
                //memory subsystem
                details.addReadOnlyProp(PREFIX + "_aemProps_memorySubsystem", "MEMORY_SUBSYSTEM_LABEL", "  ");
                details.addMemoryAverageInputPowerProp(serverCaps);
                details.addMemoryMinimumInputPowerProp(serverCaps);
                details.addMemoryMaximumInputPowerProp(serverCaps);
            }
        }

        return details.getComponent();
    }


    /**
     * Get tasks
     */
    public UIComponent getTasks() {
        // The capping and savings links receive the capabilities object; every other link is added
        // unconditionally, with "Server" as the list type argument.
        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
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
    
    /**
     * Returns false for both servers and slots.
     */
    public boolean canEdit() {
        return false;
    }
}
