package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.Server;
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

/**
 * {@link AemDynamicPropertyProvider} is a Dynamic Property provider for the navigator panes.
 * It gets the dynamic properties for the various resources that are displayed.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n" + "IBM Corp.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider, PollingDataHandlerI, ResourceChangeI {
    // Polled data for servers
    protected Map<IManageableElement, Float> _minOutputPowerValues;
    protected Map<IManageableElement, Float> _maxOutputPowerValues;
    protected Map<IManageableElement, Float> _avgInputPowerValues;
    protected Map<IManageableElement, Float> _maxInputPowerValues;
    protected Map<IManageableElement, Float> _avgOutputPowerValues;
    protected Map<IManageableElement, Float> _ambientTempValues;
    protected Map<IManageableElement, Float> _exhaustTempValues;
    protected Map<IManageableElement, Float> _effectiveCPUValues;
    protected Map<IManageableElement, Float> _actualCPUutilizationValues;
    protected Map<IManageableElement, Float> _latentCPUutilizationValues;
    protected Map<IManageableElement, Float> _avgInputPowerExtValues;
    protected Map<IManageableElement, Float> _ambientTempExtValues;
    protected Map<IManageableElement, Float> _humidityExtValues;
    protected Map<IManageableElement, Float> _dewPointExtValues;
    protected AemDBServiceI _aemDB;

    /**
     * Read-only integer property whose name, description and optional units are looked up by key
     * in the given locale.
     */
    protected class AemIntProp extends Property {

        static final long serialVersionUID = 42L;

        public AemIntProp(Integer value, String id, String name, String desc, String units, Locale locale) throws ResourceCollectionException {
            // Property type code for integer values
            super(id, value, 7);
            // Translate strings.
            setDisplayName(AemStringFetcher.getString(name, locale));
            setDescription(AemStringFetcher.getString(desc, locale));
            setReadOnly(1);
            // Make sure the property is shown.
            setHidden(false);
            // Units are optional; with null no UNITS qualifier is set.
            if (units != null) {
                setQualifier("UNITS", AemStringFetcher.getString(units, locale));
            }
        }
    }

    /**
     * Read-only string property, built either from string keys or from text that is already
     * translated.
     */
    protected class AemStringProp extends Property {

        static final long serialVersionUID = 42L;

        public AemStringProp(String value, String id, String name, String desc, Locale locale) throws ResourceCollectionException {
            // Property type code for string values
            super(id, value, 1);
            // Translate strings.
            setDisplayName(AemStringFetcher.getString(name, locale));
            setDescription(AemStringFetcher.getString(desc, locale));
            setReadOnly(1);
            // Make sure the property is shown.
            setHidden(false);
        }

        /**
         * Takes display text as is; use it only when the caller has already translated the name
         * and description.
         */
        public AemStringProp(String value, String id, String translatedName, String translatedDesc) throws ResourceCollectionException {
            super(id, value, 1);
            setDisplayName(translatedName);
            setDescription(translatedDesc);
            setReadOnly(1);
            // Make sure the property is shown.
            setHidden(false);
        }
    }

    /**
     * Builds one read-only dynamic property for a server, chosen by propId. Polled values come
     * from the maps below, and settings come from the Server resource looked up by moid.
     */
    public DynamicProperty getServerProp(long moid, IManageableElement me, final String propId, final Locale locale) {
        DynamicProperty prop = null;
        // propState 0 marks a normal value; every branch that hides a value sets it to 1 and
        // passes a null value, so the two always change together.
        int propState = 0;
        // Only ResourceCollectionException is caught here; a null polled map, a null Integer from
        // a getter, or a resource that is not a Server escapes as a runtime exception instead of
        // yielding null.
        try {
            // Dispatches on the exact property id; an id matching no branch leaves prop null, so
            // the caller gets null with no error, the same as when a ResourceCollectionException
            // is thrown.
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
                prop = getPolledTempProp(me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
            } else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                prop = getPolledTempProp(me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
            } else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                // The third argument true is passed to every Server lookup except the metering
                // device and support level ones; the cast assumes the moid names a rack server.
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                Integer inputLabelPower = server.getLabelPowerIn();
                // Null is treated as Not available.
                if (inputLabelPower.intValue() == -1) {
                    propState = 1;
                    // Don't pass -1's to the UI
                    inputLabelPower = null;
                }
                // valueId is the units key, so the number reads as watts or BTU/hour by the
                // server's unit setting; the value itself is passed as read, with no conversion
                // here.
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale, "AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                // Humidity and the CPU values reuse the power capping percentage abbreviation as
                // their unit string.
                prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
            } else if (propId.equals("AEM_EFFECTIVE_CPU")) {
                prop = getPolledFloatProp(me, _effectiveCPUValues, locale, "AEM_EFFECTIVE_CPU", "EFFECTIVE_CPU", "EFFECTIVE_CPU_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_ACTUAL_CPU_UTILIZATION")) {
                prop = getPolledFloatProp(me, _actualCPUutilizationValues, locale, "AEM_ACTUAL_CPU_UTILIZATION", "ACTUAL_CPU_UTILIZATION", "ACTUAL_CPU_UTILIZATION_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_LATENT_CPU_UTILIZATION")) {
                prop = getPolledFloatProp(me, _latentCPUutilizationValues, locale, "AEM_LATENT_CPU_UTILIZATION", "LATENT_CPU_UTILIZATION", "LATENT_CPU_UTILIZATION_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_POWER_CAPPING")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerCapSettings pCapSettings = server.getPowerCapSettings();
                boolean canViewCap = serverCaps.canUserViewPowerCap();
                boolean capEnabled = pCapSettings.isEnabled();
                String powerCappingStr = AemPropertyComponent.mapCapabilityToString(canViewCap, capEnabled, locale);
                prop = new DynamicProperty(me, new AemStringProp(powerCappingStr, "AEM_POWER_CAPPING", "POWER_CAPPING", "POWER_CAPPING_DESC", locale), 0);
            } else if (propId.equals("AEM_POWER_CAP")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerCapSettings pCapSettings = server.getPowerCapSettings();
                Integer powerCap = pCapSettings.getPCap();
                // Only shown when the user can view the cap and the cap is a DC power cap.
                if (serverCaps.canUserViewPowerCap() && pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA) {
                    // Null is treated as Not available.
                    if (powerCap.intValue() == -1) {
                        propState = 1;
                        // Don't pass -1's to the UI
                        powerCap = null;
                    }
                } else {
                    propState = 1;
                    powerCap = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(powerCap, "AEM_POWER_CAP", "POWER_CAP", "POWER_CAP_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_INPUT_POWER_CAP")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerCapSettings pCapSettings = server.getPowerCapSettings();
                Integer powerCap = pCapSettings.getPCap();
                // Only shown when the user can view the cap and the cap is an AC power cap.
                if (serverCaps.canUserViewPowerCap() && pCapSettings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) {
                    // -1 means not set.
                    if (powerCap.intValue() == -1) {
                        propState = 1;
                        // Don't pass -1's to the UI
                        powerCap = null;
                    }
                } else {
                    propState = 1;
                    powerCap = null;
                }
                // Reuses the POWER_CAP display strings, so this entry and AEM_POWER_CAP carry the
                // same name and description and differ only by id.
                prop = new DynamicProperty(me, new AemIntProp(powerCap, "AEM_INPUT_POWER_CAP", "POWER_CAP", "POWER_CAP_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_POWER_SAVER")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
                boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
                boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
                boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
                boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
                boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
                boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
                boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
                String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit, dynamicPowerSaverEnabled, staticPowerSaverEnabled, inheritPowerSaverEnabled, derivedPowerSaverEnabled, locale);
                prop = new DynamicProperty(me, new AemStringProp(powerSaverStr, "AEM_POWER_SAVER", "POWER_SAVER", "POWER_SAVER_DESC", locale), 0);
            } else if (propId.equals("AEM_PERFORMANCE_BOOST")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                ServerCapabilities serverCaps = server.getResourceCapabilities();
                PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
                String perfBoostStr = null;
                // Performance boost only applies to power savings capable servers.
                if (serverCaps.isPowerSavingsCapable()) {
                    boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                    boolean perfBoostEnabled = pSaverSettings.isPerformanceBoostEnabled();
                    perfBoostStr = AemPropertyComponent.mapCapabilityToString(canPerfBoost, perfBoostEnabled, locale);
                } else {
                    // Not applicable when the server is not power savings capable
                    propState = 1;
                }
                // perfBoostStr stays null in the not-applicable case; AemStringProp is built with
                // that null value.
                prop = new DynamicProperty(me, new AemStringProp(perfBoostStr, "AEM_PERFORMANCE_BOOST", "PERFORMANCE_BOOST", "PERFORMANCE_BOOST_DESC", locale), propState);
            } else if (propId.equals("AEM_IO_DRAWER_POWER")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                String valueId = "WATTS_VALUE";
                // If we show BTU in the UI, switch to using BTUS_VALUE instead of "Watts".
                if (server.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) {
                    valueId = "BTUS_VALUE";
                }
                Integer power = server.getLastIoAveragePower();
                // Null is treated as Not available.
                if (power.intValue() == -1) {
                    propState = 1;
                    // Don't pass -1's to the UI
                    power = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(power, "AEM_IO_DRAWER_POWER", "IO_DRAWER_AGGREGATE_POWER", "IO_DRAWER_AGGREGATE_POWER_DESC", valueId, locale), propState);
            } else if (propId.equals("AEM_METERING_DEVICE")) {
                // Unlike the other server lookups this call omits the third argument, so it uses
                // the method's other overload.
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER);
                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(server, _aemDB, locale);
                prop = new DynamicProperty(me, new AemStringProp(meteringDevices, "AEM_METERING_DEVICE", "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale), 0);
            } else if (propId.equals("AEM_COOLING_DEVICE")) {
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER, true);
                List<Long> coolingDeviceList = server.getCoolingReferences();
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
                prop = new DynamicProperty(me, new AemStringProp(coolingDevices, "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale), 0);
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                // Also uses the two-argument lookup, like the metering device branch.
                Server server = (Server) getResourceForPropProvider(Long.valueOf(moid), EnergyManagedResource.ResourceType.RACK_SERVER);
                String supportLevel = AemPropertyComponent.getSupportLevel(server.getResourceCapabilities());
                // The title is fetched with the AEM short-name branding string as an extra
                // argument, so it is translated here rather than inside AemStringProp.
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);
                // The support level key is translated here and the pre-translated constructor is
                // used, so the name and description are not looked up a second time.
                prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale), "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
            }
        } catch (ResourceCollectionException rce) {
            // The property is not available.
            return null;
        }
        return prop;
    }
}
