package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.console.navigator.proptab.AemPropertyComponent;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.dynamicproperty.DynamicProperty;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@Copyright("")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider,
        PollingDataHandlerI, ResourceChangeI {

    // Read-only integer property whose display name, description and units are looked up for the locale
    protected class AemIntProp extends Property {
        static final long serialVersionUID = 42L;

        public AemIntProp(Integer value, String key, String nameKey,
                String descKey, String units, Locale locale) throws ResourceCollectionException {
            super(key, value, 7);
            this.setDisplayName(AemStringFetcher.getString(nameKey, locale, new Object[0]));
            this.setDescription(AemStringFetcher.getString(descKey, locale, new Object[0]));
            this.setReadOnly(1);
            this.setHidden(false);
            // The UNITS qualifier is set only when a units key is given. That key is translated
            // for the locale like the name and description.
            if (units != null) {
                this.setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));
            }
        }
    }

    // Read-only string property
    protected class AemStringProp extends Property {
        static final long serialVersionUID = 42L;

        public AemStringProp(String value, String key, String nameKey,
                String descKey, Locale locale) throws ResourceCollectionException {
            super(key, value, 1);
            this.setDisplayName(AemStringFetcher.getString(nameKey, locale, new Object[0]));
            this.setDescription(AemStringFetcher.getString(descKey, locale, new Object[0]));
            this.setReadOnly(1);
            this.setHidden(false);
        }

        /**
         * This constructor takes display text that is already translated and does no lookup of its
         * own.
         */
        public AemStringProp(String value, String key, String translatedName,
                String translatedDesc) throws ResourceCollectionException {
            super(key, value, 1);
            this.setDisplayName(translatedName);
            this.setDescription(translatedDesc);
            this.setReadOnly(1);
            this.setHidden(false);
        }
    }

    /**
     * These maps hold the latest polled values per element and are read by the matching properties
     * below. Elements with no entry are left to the getPolled* helpers to handle.
     */
    protected Map<IManageableElement, Float> _avgInputPowerValues;
    protected Map<IManageableElement, Float> _maxInputPowerValues;
    protected Map<IManageableElement, Float> _minInputPowerValues;
    protected Map<IManageableElement, Float> _ambientTempValues;
    protected Map<IManageableElement, Float> _exhaustTempValues;
    protected Map<IManageableElement, Float> _effectiveCPUValues;
    protected Map<IManageableElement, Float> _ambientTempExtValues;
    protected Map<IManageableElement, Float> _humidityExtValues;
    protected Map<IManageableElement, Float> _dewPointExtValues;

    protected AemDBServiceI _aemDB;

    /**
     * Builds one dynamic property for a blade server, or for a blade center slot when isSlot is
     * true, selected by propId. An unmatched propId, or a ResourceCollectionException thrown while
     * building a property, returns null. A property with no value is returned with state 1 and a
     * null value rather than being left out.
     */
    public DynamicProperty getBladeServerProp(long moid, IManageableElement me,
            String propId, Locale locale, boolean isSlot) {

        DynamicProperty prop = null;
        int propState = 0;
        EnergyManagedResource.ResourceType resType = (isSlot ? EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT
                : EnergyManagedResource.ResourceType.BLADE_SERVER);
        // For a slot this flag is never looked up and stays false. For a server whose base
        // resource is not found it is also false.
        boolean isAccipiterPowerManaged = false;
        if (!isSlot) {
            EnergyManagedResource bs = _aemDB.getBaseResource(moid, EnergyManagedResource.ResourceType.BLADE_SERVER, false);
            isAccipiterPowerManaged = (bs != null ? bs.isInAccipiter() : false);
        }

        try {
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            } else
                if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                    prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER",
                            "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");
                } else
                    if (propId.equals("AEM_MINIMUM_INPUT_POWER")) {
                        prop = getPolledPowerProp(me, _minInputPowerValues, locale, "AEM_MINIMUM_INPUT_POWER",
                                "MINIMUM_INPUT_POWER", "MINIMUM_INPUT_POWER_DESC");
                    } else
                        if (propId.equals("AEM_NAMEPLATE_POWER")) {
                            // The resource is cast to LabelPowerInI without a type check, so a
                            // resource that does not implement it throws ClassCastException, which
                            // propagates. Nameplate power also assumes a non-null
                            // getLabelPowerIn(), since it calls intValue() on it.
                            EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                            // The unit qualifier follows the resource's own power measurement
                            // setting: BTU per hour if it is set so, otherwise watts.
                            String powerUnits = (emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
                                    : "WATTS_VALUE");
                            LabelPowerInI lpi = (LabelPowerInI) emr;
                            Integer inputLabelPower = lpi.getLabelPowerIn();
                            // -1 means no label power is known
                            if (inputLabelPower.intValue() == -1) {
                                // State 1 with a null value marks the nameplate power as
                                // unavailable instead of showing -1.
                                propState = 1;
                                inputLabelPower = null;
                            }
                            prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, "AEM_NAMEPLATE_POWER",
                                    "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale),
                                    propState);
                        } else
                            if ((isAccipiterPowerManaged) && (propId.equals("AEM_AMBIENT_TEMPERATURE"))) {
                                prop = getPolledTempProp(me, _ambientTempValues, locale,
                                        "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP",
                                        "AMBIENT_TEMP_DESC");
                            } else
                                if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                                    prop = getPolledTempProp(me, _ambientTempExtValues, locale,
                                            "AEM_AMBIENT_TEMP_EXT",
                                            "EXTERNAL_TEMP",
                                            "EXTERNAL_TEMP_DESC");
                                } else
                                    if ((isAccipiterPowerManaged) && (propId.equals("AEM_EXHAUST_TEMPERATURE"))) {
                                        prop = getPolledTempProp(me, _exhaustTempValues, locale,
                                                "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP",
                                                "EXHAUST_TEMP_DESC");
                                    } else
                                        if (propId.equals("AEM_HUMIDITY_EXT")) {
                                            // Humidity and effective CPU are shown with the
                                            // percentage abbreviation used by power capping as
                                            // their unit.
                                            prop = getPolledFloatProp(me, _humidityExtValues, locale,
                                                    "AEM_HUMIDITY_EXT",
                                                    "HUMIDITY_EXT",
                                                    "HUMIDITY_EXT_DESC",
                                                    "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
                                        } else
                                            if (propId.equals("AEM_DEW_POINT_EXT")) {
                                                prop = getPolledTempProp(me, _dewPointExtValues, locale,
                                                        "AEM_DEW_POINT_EXT",
                                                        "DEW_POINT_EXT",
                                                        "DEW_POINT_EXT_DESC");
                                            } else
                                                if (propId.equals("AEM_EFFECTIVE_CPU")) {
                                                    prop = getPolledFloatProp(me, _effectiveCPUValues, locale,
                                                            "AEM_EFFECTIVE_CPU",
                                                            "EFFECTIVE_CPU",
                                                            "EFFECTIVE_CPU_DESC",
                                                            "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
                                                } else
                                                    if (propId.equals("AEM_POWER_CAPPING")) {
                                                        EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                        // isSlot must agree with the resource type that was
                                                        // fetched. Otherwise this cast fails with
                                                        // ClassCastException, which is not caught here.
                                                        ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                : ((BladeServer) emr).getResourceCapabilities()));
                                                        PowerCapSettings pCapSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerCapSettings()
                                                                : ((BladeServer) emr).getPowerCapSettings()));

                                                        boolean canViewCap = serverCaps.canUserViewPowerCap();
                                                        boolean capEnabled = pCapSettings.isEnabled();
                                                        String powerCappingStr = AemPropertyComponent.mapCapabilityToString(
                                                                canViewCap, capEnabled, locale);
                                                        prop = new DynamicProperty(me, new AemStringProp(powerCappingStr,
                                                                "AEM_POWER_CAPPING",
                                                                "POWER_CAPPING",
                                                                "POWER_CAPPING_DESC", locale),
                                                                0);
                                                    } else
                                                        if (propId.equals("AEM_POWER_CAP")) {
                                                            EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                            String powerUnits = (emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
                                                                    : "WATTS_VALUE");
                                                            ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                    : ((BladeServer) emr).getResourceCapabilities()));
                                                            PowerCapSettings pCapSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerCapSettings()
                                                                    : ((BladeServer) emr).getPowerCapSettings()));
                                                            // getPCap() is unboxed by intValue() below, so a
                                                            // null cap would throw NullPointerException here,
                                                            // and that exception is not caught by this method.
                                                            Integer powerCap = pCapSettings.getPCap();
                                                            // This cap is shown only when the user may view caps
                                                            // and the cap is of AC power type. A DC cap is
                                                            // reported under AEM_INPUT_POWER_CAP instead, so at
                                                            // most one of the two properties carries a value for
                                                            // a given setting.
                                                            if ((serverCaps.canUserViewPowerCap())
                                                                    && (pCapSettings.getPowerCapType()) == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) {
                                                                // The cap is visible but not set, so -1 is treated
                                                                // as unavailable rather than shown.
                                                                if (powerCap.intValue() == -1) {
                                                                    propState = 1;
                                                                    powerCap = null;
                                                                }
                                                            } else {
                                                                // The cap cannot be viewed, or it is of another
                                                                // power type, so no value is exposed.
                                                                propState = 1;
                                                                powerCap = null;
                                                            }
                                                            prop = new DynamicProperty(me, new AemIntProp(powerCap,
                                                                    "AEM_POWER_CAP",
                                                                    "POWER_CAP",
                                                                    "POWER_CAP_DESC", powerUnits, locale),
                                                                    propState);
                                                        } else
                                                            if (propId.equals("AEM_INPUT_POWER_CAP")) {
                                                                EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                String powerUnits = (emr.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE"
                                                                        : "WATTS_VALUE");
                                                                ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                        : ((BladeServer) emr).getResourceCapabilities()));
                                                                PowerCapSettings pCapSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerCapSettings()
                                                                        : ((BladeServer) emr).getPowerCapSettings()));
                                                                Integer powerCap = pCapSettings.getPCap();
                                                                // This is the DC counterpart of AEM_POWER_CAP. Both
                                                                // use the same POWER_CAP display name and
                                                                // description, and only the property key tells them
                                                                // apart.
                                                                if ((serverCaps.canUserViewPowerCap())
                                                                        && (pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA)) {
                                                                    if (powerCap.intValue() == -1) {
                                                                        propState = 1;
                                                                        powerCap = null;
                                                                    }
                                                                } else {
                                                                    propState = 1;
                                                                    powerCap = null;
                                                                }
                                                                prop = new DynamicProperty(me, new AemIntProp(powerCap,
                                                                        "AEM_INPUT_POWER_CAP",
                                                                        "POWER_CAP",
                                                                        "POWER_CAP_DESC", powerUnits, locale),
                                                                        propState);
                                                            } else
                                                                if (propId.equals("AEM_POWER_SAVER")) {
                                                                    EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                    ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                            : ((BladeServer) emr).getResourceCapabilities()));
                                                                    PowerSaverSettings pSaverSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerSaverSettings()
                                                                            : ((BladeServer) emr).getPowerSaverSettings()));

                                                                    boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
                                                                    boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
                                                                    boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
                                                                    boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
                                                                    boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
                                                                    boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
                                                                    boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();

                                                                    String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(
                                                                            canPowerSaveDynamic, canPowerSaveStatic,
                                                                            canPowerSaveInherit, dynamicPowerSaverEnabled,
                                                                            staticPowerSaverEnabled, inheritPowerSaverEnabled,
                                                                            derivedPowerSaverEnabled, locale);
                                                                    prop = new DynamicProperty(me, new AemStringProp(powerSaverStr,
                                                                            "AEM_POWER_SAVER",
                                                                            "POWER_SAVER",
                                                                            "POWER_SAVER_DESC", locale),
                                                                            0);
                                                                } else
                                                                    if (propId.equals("AEM_PERFORMANCE_BOOST")) {
                                                                        EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                        ServerCapabilities serverCaps = ((isSlot ? ((BladeCenterSlot) emr).getResourceCapabilities()
                                                                                : ((BladeServer) emr).getResourceCapabilities()));
                                                                        PowerSaverSettings pSaverSettings = ((isSlot ? ((BladeCenterSlot) emr).getPowerSaverSettings()
                                                                                : ((BladeServer) emr).getPowerSaverSettings()));

                                                                        String perfBoostStr = null;
                                                                        // Performance boost is only described for resources
                                                                        // capable of dynamic power savings. Otherwise the
                                                                        // value is null and the state is 1, whatever
                                                                        // isPerfBoostCapable reports.
                                                                        if (serverCaps.isPowerSavingsCapable()) {
                                                                            boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                                                                            boolean perfBoostEnabled = pSaverSettings.isPerformanceBoostEnabled();
                                                                            perfBoostStr = AemPropertyComponent.mapCapabilityToString(
                                                                                    canPerfBoost, perfBoostEnabled, locale);
                                                                        } else {
                                                                            propState = 1;
                                                                        }
                                                                        prop = new DynamicProperty(me, new AemStringProp(perfBoostStr,
                                                                                "AEM_PERFORMANCE_BOOST",
                                                                                "PERFORMANCE_BOOST",
                                                                                "PERFORMANCE_BOOST_DESC", locale),
                                                                                propState);
                                                                    } else
                                                                        if (propId.equals("AEM_COOLING_DEVICE")) {
                                                                            EnergyManagedResource emr = getResourceForPropProvider(moid, resType, true);
                                                                            List<Long> coolingDeviceList = emr.getCoolingReferences();
                                                                            String coolingDevices = AemPropertyComponent.mapMoidListToString(
                                                                                    coolingDeviceList, locale);
                                                                            prop = new DynamicProperty(me, new AemStringProp(coolingDevices,
                                                                                    "AEM_COOLING_DEVICE",
                                                                                    "COOLING_DEVICE_TITLE",
                                                                                    "COOLING_DEVICE_DESC", locale),
                                                                                    0);
                                                                        } else
                                                                            if (propId.equals("AEM_METERING_DEVICE")) {
                                                                                // Unlike the other branches, this calls the
                                                                                // two-argument overload.
                                                                                EnergyManagedResource emr = getResourceForPropProvider(moid,
                                                                                        resType);
                                                                                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(
                                                                                        emr, _aemDB, locale);
                                                                                prop = new DynamicProperty(me,
                                                                                        new AemStringProp(meteringDevices,
                                                                                                "AEM_METERING_DEVICE",
                                                                                                "METERING_DEVICE_TITLE",
                                                                                                "METERING_DEVICE_DESC", locale),
                                                                                        0);
                                                                            }
        } catch(ResourceCollectionException rce) {
        }
        return prop;
    }

}
