package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.dynamicproperty.DynamicProperty;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Systems\n\n\n")
public class AemDynamicPropertyProvider implements
        IDynamicPropertyProvider, PollingDataHandlerI, ResourceChangeI {

    // Stuff for handling Group Power properties
    protected Map<IManageableElement, Float> _avgInputPowerACValues;
    /**
     * DC counterpart of _avgInputPowerACValues, kept in a separate map so AC and DC averages stay
     * apart.
     */
    protected Map<IManageableElement, Float> _avgInputPowerDCValues;

    /**
     * Source of resource types, group membership and global unit settings. It must be set before
     * any property lookup, since getDynamicProperty and the unit-dependent ids use it without a
     * null check.
     */
    protected AemDBServiceI _aemDB;

    /**
     * Extend Property to add display name, description and translate them
     */
    protected class AemFloatProp extends Property {
        static final long serialVersionUID = 42L;

        /**
         * The name, description and units arguments are message keys, translated for the given
         * locale. When units is null no UNITS qualifier is set at all, rather than an empty one.
         */
        public AemFloatProp(Float value, String id, String name, String desc, String units, Locale locale)
                throws ResourceCollectionException {
            super(id, value, 13);
            setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
            setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
            setReadOnly(1);
            setHidden(false);
            if (units != null) {
                setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));
            }
        }
    }

    /**
     * Extend Property to add display name, description and translate them
     */
    protected class AemIntProp extends Property {
        static final long serialVersionUID = 42L;

        /**
         * Same as AemFloatProp but for Integer values. units works the same way: a key to
         * translate, or null for no UNITS qualifier.
         */
        public AemIntProp(Integer value, String id, String name, String desc, String units, Locale locale)
                throws ResourceCollectionException {
            super(id, value, 7);
            setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
            setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
            setReadOnly(1);
            setHidden(false);
            if (units != null) {
                setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));
            }
        }
    }

    /**
     * Extend Property to add display name, description and translate them
     */
    protected class AemStringProp extends Property {
        static final long serialVersionUID = 42L;

        /**
         * Takes message keys and translates them for the locale. String properties carry no units.
         */
        public AemStringProp(String value, String id, String name, String desc, Locale locale)
                throws ResourceCollectionException {
            super(id, value, 1);
            setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
            setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
            setReadOnly(1);
            setHidden(false);
        }

        /**
         * Takes strings that are already translated and sets them unchanged, for titles that need
         * format arguments the plain key lookup cannot supply.
         */
        public AemStringProp(String value, String id, String translatedName, String translatedDesc)
                throws ResourceCollectionException {
            super(id, value, 1);
            setDisplayName(translatedName);
            setDescription(translatedDesc);
            setReadOnly(1);
            setHidden(false);
        }
    }

    /**
     * Builds an empty, read-only descriptor for a property id, with a translated name, description
     * and, where given, units; the value is always null. Returns null for an unknown id or when
     * constructing the Property throws ResourceCollectionException. propId must not be null, since
     * equals is called on it.
     */
    public Property getSupportedProperty(String propId, Locale locale) {

        try {
            if (propId.equals("AEM_POWER_CAPPING")) {
                return (Property) new AemStringProp(null, "AEM_POWER_CAPPING",
                        "POWER_CAPPING", "POWER_CAPPING_DESC", locale);
            } else if (propId.equals("AEM_POWER_SAVER")) {
                return (Property) new AemStringProp(null, "AEM_POWER_SAVER",
                        "POWER_SAVER", "POWER_SAVER_DESC", locale);
            } else if (propId.equals("AEM_PERFORMANCE_BOOST")) {
                return (Property) new AemStringProp(null, "AEM_PERFORMANCE_BOOST",
                        "PERFORMANCE_BOOST", "PERFORMANCE_BOOST_DESC", locale);
            } else if (propId.equals("AEM_AMPERAGE_CAPACITY")) {
                // The percentage abbreviation key is reused as the unit for every
                // percentage-valued id, including humidity and remaining capacity, not only power
                // capping.
                return (Property) new AemFloatProp(null, "AEM_AMPERAGE_CAPACITY",
                        "AMPERAGE_CAPACITY", "AMPERAGE_CAPACITY_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_EFFECTIVE_CPU")) {
                return (Property) new AemFloatProp(null, "AEM_EFFECTIVE_CPU",
                        "EFFECTIVE_CPU", "EFFECTIVE_CPU_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION",
                        locale);
            } else if (propId.equals("AEM_ACTUAL_CPU_UTILIZATION")) {
                return (Property) new AemFloatProp(null, "AEM_ACTUAL_CPU_UTILIZATION",
                        "ACTUAL_CPU_UTILIZATION",  "ACTUAL_CPU_UTILIZATION_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_LATENT_CPU_UTILIZATION")) {
                return (Property) new AemFloatProp(null, "AEM_LATENT_CPU_UTILIZATION",
                        "LATENT_CPU_UTILIZATION", "LATENT_CPU_UTILIZATION_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_HUMIDITY")) {
                return (Property) new AemFloatProp(null, "AEM_HUMIDITY", "HUMIDITY",
                        "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                return (Property) new AemFloatProp(null, "AEM_HUMIDITY_EXT",
                        "HUMIDITY_EXT", "HUMIDITY_EXT_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
            } else if (propId.equals("AEM_METERED_DEVICE")) {
                return (Property) new AemStringProp(null, "AEM_METERED_DEVICE",
                        "METERED_DEVICE_TITLE", "METERED_DEVICE_DESC", locale);
            } else if (propId.equals("AEM_METERING_DEVICE")) {
                return (Property) new AemStringProp(null, "AEM_METERING_DEVICE",
                        "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale);
            } else if (propId.equals("AEM_COOLING_DEVICE")) {
                return (Property) new AemStringProp(null, "AEM_COOLING_DEVICE",
                        "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale);
            } else if (propId.equals("AEM_OUTLETS")) {
                return (Property) new AemStringProp(null, "AEM_OUTLETS", "OUTLETS_TITLE",
                        "OUTLETS_DESC", locale);
                // The title needs the product name, so translate the title and description here
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,
                        new Object[]{AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR});
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);

                return (Property) new AemStringProp(null, "AEM_SUPPORT_LEVEL",
                        propName, propDesc);

            } else if (propId.equals("AEM_IO_OPERATIONS")) {
                return (Property) new AemFloatProp(null, "AEM_IO_OPERATIONS",
                        "AEM_IO_OPS_HR", "AEM_IO_OPS_HR_DESC", "AEM_IO_OPS_HR_UNITS", locale);
            } else if (propId.equals("AEM_REMAINING_POWER_CAPACITY")) {
               return (Property) new AemFloatProp(
             null, "AEM_REMAINING_POWER_CAPACITY",
                       "REMAINING_POWER_CAPACITY_TITLE", "REMAINING_POWER_CAPACITY_DESC",
                       "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale);
               }

            // Only the ids below depend on the user's unit settings, so the global settings are
            // read here, after the unit-free ids have returned. Ids handled above never touch the
            // database.
            GlobalSettingsAccess gs = _aemDB.getGlobalSettings();
            // Any power unit setting other than BTUHOUR is labelled as watts, and any thermal
            // setting other than FAHRENHEIT as Celsius. The chosen value is itself a string key
            // that AemFloatProp and AemIntProp translate into the UNITS qualifier.
            String powerUnits = (gs.getPowerUnits() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ?
                    "BTU_HOUR" : "WATTS";
            String tempUnits = (gs.getThermalUnits() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT) ?
                    "FAHRENHEIT" : "CELSIUS";

            if (propId.equals("AEM_NAMEPLATE_POWER")) {
                return (Property) new AemIntProp(null, "AEM_NAMEPLATE_POWER",
                        "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_POWER_CAP")) {
                return (Property) new AemIntProp(null, "AEM_POWER_CAP",
                        "POWER_CAP", "POWER_CAP_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_INPUT_POWER_CAP")) {
                // Shares POWER_CAP_DESC with AEM_POWER_CAP; only the display name differs.
                return (Property) new AemIntProp(null, "AEM_INPUT_POWER_CAP",
                        "INPUT_POWER_CAP", "POWER_CAP_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER",
                        "MINIMUM_OUTPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER",
                        "MAXIMUM_OUTPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MINIMUM_AMBIENT_TEMPERATURE")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MINIMUM_AMBIENT_TEMPERATURE",
                        "MINIMUM_AMBIENT_TEMPERATURE", "MINIMUM_AMBIENT_TEMPERATURE_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_MAXIMUM_AMBIENT_TEMPERATURE")) {
                return (Property) new AemFloatProp(null,
                        "AEM_MAXIMUM_AMBIENT_TEMPERATURE",
                        "MAXIMUM_AMBIENT_TEMPERATURE", "MAXIMUM_AMBIENT_TEMPERATURE_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_AVG_INPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER", "AV_INPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_OUTPUT_POWER",
                        "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
                return (Property) new AemFloatProp(null, "AEM_AMBIENT_TEMPERATURE",
                        "AMBIENT_TEMP", "AMBIENT_TEMP_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                return (Property) new AemFloatProp(null, "AEM_EXHAUST_TEMPERATURE",
                        "EXHAUST_TEMP", "EXHAUST_TEMP_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                return (Property) new AemFloatProp(null,
                        "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                        "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC",
                        powerUnits, locale);
            } else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_MAXIMUM_INPUT_POWER",
                        "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_MINIMUM_INPUT_POWER")) {
                return (Property) new AemFloatProp(null, "AEM_MINIMUM_INPUT_POWER",
                        "MINIMUM_INPUT_POWER", "MINIMUM_INPUT_POWER_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                return (Property) new AemFloatProp(null, "AEM_AMBIENT_TEMP_EXT",
                        "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_AVG_INPUT_POWER_AC")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_INPUT_POWER_AC",
                        "AVG_INPUT_POWER_AC", "AVG_INPUT_POWER_AC_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_AVG_INPUT_POWER_DC")) {
                return (Property) new AemFloatProp(null, "AEM_AVG_INPUT_POWER_DC",
                        "AVG_INPUT_POWER_DC", "AVG_INPUT_POWER_DC_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_RATED_POWER")) {
                return (Property) new AemIntProp(null, "AEM_RATED_POWER",
                        "RATED_POWER", "RATED_POWER_DESC", powerUnits,
                        locale);
            } else if (propId.equals("AEM_MAXIMUM_ALLOCATED_POWER")) {
                return (Property) new AemIntProp(null,
                        "AEM_MAXIMUM_ALLOCATED_POWER", "MAXIMUM_ALLOCATED_POWER",
                        "MAXIMUM_ALLOCATED_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_MINIMUM_ALLOCATED_POWER")) {
                return (Property) new AemIntProp(null,
                        "AEM_MINIMUM_ALLOCATED_POWER", "MINIMUM_ALLOCATED_POWER",
                        "MINIMUM_ALLOCATED_POWER_DESC", powerUnits, locale);
            } else if (propId.equals("AEM_DEW_POINT")) {
                return (Property) new AemFloatProp(null, "AEM_DEW_POINT", "DEW_POINT",
                        "DEW_POINT_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                return (Property) new AemFloatProp(null, "AEM_DEW_POINT_EXT",
                        "DEW_POINT_EXT", "DEW_POINT_EXT_DESC", tempUnits, locale);
            } else if (propId.equals("AEM_TOTAL_POWER_CAPACITY")) {
               return (Property) new AemFloatProp(
             null, "AEM_TOTAL_POWER_CAPACITY",
                       "TOTAL_POWER_CAPACITY_TITLE", "TOTAL_POWER_CAPACITY_DESC",
                       powerUnits, locale);
               } else if (propId.equals("AEM_IO_DRAWER_POWER")) {
               return (Property) new AemFloatProp(
             null, "AEM_IO_DRAWER_POWER",
                       "IO_DRAWER_AGGREGATE_POWER", "IO_DRAWER_AGGREGATE_POWER_DESC",
                       powerUnits, locale);
               } else if (propId.equals("AEM_AIRFLOW")) {
               // Airflow has a fixed unit key and does not follow the power or thermal settings.
               return (Property) new AemFloatProp(
             null, "AEM_AIRFLOW", "AIRFLOW", "AIR_FLOW_DESC",
                       "CFM", locale);

               }


        } catch (ResourceCollectionException rce) {

        }

        // Reached for unknown ids and after a swallowed ResourceCollectionException, so callers
        // cannot tell the two cases apart.
        return null;
    }

    // When no type-specific property is found, the supported property is wrapped instead.
    public DynamicProperty getDynamicProperty(IManageableElement me,
            String propId, Locale locale) {
        // The level check keeps the element name lookup and string concatenation from running when
        // FINER logging is off.
        if (Log.logger.isLoggable(Level.FINER)) {
           Log.logger.logp(Level.FINER, "AemDynamicPropertyProvider",
                 "getDynamicProperty - entry ", propId + " " +
                 ConsoleUtils.getManageableElementName(me.getObjectID()));
        }
        DynamicProperty prop = null;
        long moid = me.getObjectID();

        // The type lookup decides which per-type table answers. Each table returns null for ids it
        // does not handle, which leads to the generic fallback below.
        EnergyManagedResource.ResourceType emrType = _aemDB.getResourceType(moid);

        // Group membership is checked only when the resource type is UNKNOWN, so a moid with a
        // known resource type never reaches getGroupProp.
        if (emrType != EnergyManagedResource.ResourceType.UNKNOWN) {
            switch (emrType) {
            case BLADE_CENTER:
                prop = getBladeCenterProp(moid, me, propId, locale);
                break;
            case BLADE_CENTER_POWER_DOMAIN:
                prop = getBladeCenterPowerDomainProp(moid, me, propId, locale);
                break;
            case BLADE_SERVER:
                // The false flag is passed through as given to the blade server table.
                prop = getBladeServerProp(moid, me, propId, locale, false);
                break;
            case BLADE_MODULE:
                // The false flag is passed through as given to the blade module table.
                prop = getBladeModuleProp(moid, me, propId, locale, false);
                break;
            case BLADE_CENTER_SLOT:
                prop = getBladeSlotProp(moid, me, propId, locale);
                break;
            case IPDU:
                prop = getPowerUnitProp(moid, me, propId, locale);
                break;
            case IPDU_OUTLET_GROUP:
                prop = getPowerUnitOutletGroupProp(moid, me, propId, locale);
                break;
            case METERED_DEVICE:
                prop = getMeteredDeviceProp(moid, me, propId, locale);
                break;
            case RACK:
                prop = getRackProp(moid, me, propId, locale);
                break;
            case RACK_SERVER:
                prop = getServerProp(moid, me, propId, locale);
                break;
            case SYSTEM_Z:
                prop = getSystemZProp(moid, me, propId, locale);
                break;
            case COOLING_UNIT:
                prop = getCracPropTable(moid, me, propId, locale);
                break;
            case SENSOR:
                prop = getSensorPropTable(moid, me, propId, locale);
                break;
            case UPS:
                prop = getUPSPropTable(moid, me, propId, locale);
                break;
            case METERING_UNIT:
                prop = getMeteringUnitProp(moid, me, propId, locale);
                break;
            case STORAGE_DEVICE:
                prop = getStorageDeviceProp(moid, me, propId, locale);
                break;
            case SWITCH_DEVICE:
                prop = getSwitchDeviceProp(moid, me, propId, locale);
                break;
            case PROCESSOR_POOL:
                prop = getProcessorPoolProp(moid, me, propId, locale);
                break;
               case VIRTUAL_SERVER:
                prop = getVirtualServerProp(moid, me, propId, locale);
                break;
               case ZHYBRID:
                prop = getZHybridProp(moid, me, propId, locale);
                break;
               case EXPANSION:
                prop = getExpansionProp(moid, me, propId, locale);
                break;   
            default:
                break;
            }
        } else if (_aemDB.isGroup(moid)){
            prop = getGroupProp(moid, me, propId, locale);
        }

        // Every path reaches this fallback when the type-specific lookup gives nothing, including
        // an UNKNOWN type that is not a group, or a group with an id other than the two polled
        // ones. The wrapped Property is null when getSupportedProperty does not know the id or its
        // construction failed.
        if (prop == null) {
            Property aemProp = getSupportedProperty(propId, locale);
            prop = new DynamicProperty(me, aemProp, 1);
        }

        // Logged on every exit, including when the fallback descriptor was used.
        if (Log.logger.isLoggable(Level.FINER)) {
           Log.logger.logp(Level.FINER, "AemDynamicPropertyProvider",
                 "getDynamicProperty  - exit ", propId);
        }

        return prop;
    }

    //======================================================================
    //     Group Properties
    //======================================================================

    public DynamicProperty getGroupProp(long moid, IManageableElement me,
            String propId, Locale locale) {
        DynamicProperty prop = null;

        if (propId.equals("AEM_AVG_INPUT_POWER_AC")) {
            // The AC and DC readings come from separate maps keyed by element, so the two ids
            // never share a value.
            prop = getPolledPowerProp(me, _avgInputPowerACValues, locale,
                    "AEM_AVG_INPUT_POWER_AC", "AVG_INPUT_POWER_AC",
                    "AVG_INPUT_POWER_AC_DESC");
        } else if (propId.equals("AEM_AVG_INPUT_POWER_DC")) {
            prop = getPolledPowerProp(me, _avgInputPowerDCValues, locale,
                    "AEM_AVG_INPUT_POWER_DC", "AVG_INPUT_POWER_DC",
                    "AVG_INPUT_POWER_DC_DESC");
        }
        return prop;
    }
}
