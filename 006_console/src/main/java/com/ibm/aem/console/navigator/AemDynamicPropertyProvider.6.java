package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceChangeI;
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

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider, PollingDataHandlerI, ResourceChangeI {

    /**
     * Latest polled readings keyed by element. A missing key means no reading has been received
     * for that element yet.
     */
    protected Map<IManageableElement, Float> _minOutputPowerValues;
    protected Map<IManageableElement, Float> _maxOutputPowerValues;
    protected Map<IManageableElement, Float> _avgInputPowerValues;
    protected Map<IManageableElement, Float> _maxInputPowerValues;
    protected Map<IManageableElement, Float> _avgOutputPowerValues;
    protected Map<IManageableElement, Float> _ambientTempValues;
    protected Map<IManageableElement, Float> _exhaustTempValues;
	protected Map<IManageableElement, Float> _avgInputPowerExtValues;
    protected Map<IManageableElement, Float> _ambientTempExtValues;
    protected Map<IManageableElement, Float> _humidityExtValues;
    protected Map<IManageableElement, Float> _dewPointExtValues;

    protected AemDBServiceI _aemDB = null;

    
    /**
     * Builds the dynamic property named by propId for a metered device. The polled power and
     * temperature values come from the maps filled by the polling handler; the others are read
     * from the resource identified by moid.
     */
    public DynamicProperty getMeteredDeviceProp(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;
        try {                    
            if (propId.equals("AEM_NAMEPLATE_POWER")) {
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE, true);
                // BTU per hour is shown only when the device is set to BTUHOUR; every other
                // setting falls back to watts.
                String powerUnits =
                    (md.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : "WATTS_VALUE";              
                Integer inputLabelPower = md.getLabelPowerIn();
                // A label power of -1 means no nameplate value is set. The state becomes 1 and the
                // value null, so the property is shown as unavailable rather than as -1.
                if (inputLabelPower == -1) {
                    propState = 1;
                    // Null is passed on in place of -1. The comparison above unboxes
                    // inputLabelPower, so a null returned by getLabelPowerIn would throw there;
                    // that exception is then swallowed by the catch below.
                    inputLabelPower = (Integer) null;
                }
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
                    "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);                
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
                    "AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP",
                    "EXTERNAL_TEMP_DESC");  
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                // Humidity is a percentage, so the percentage abbreviation is used as its unit
                // instead of a power or temperature unit.
                prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", "HUMIDITY_EXT",
                        "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT",
                    "DEW_POINT_EXT_DESC"); 
            } else if (propId.equals("AEM_METERING_DEVICE")) {
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE);
                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(md, _aemDB, locale);
                prop = new DynamicProperty(me, new AemStringProp(meteringDevices,
                    "AEM_METERING_DEVICE", "METERING_DEVICE_TITLE", "METERING_DEVICE_DESC",
                    locale), 0);
            } else if (propId.equals("AEM_COOLING_DEVICE")) {
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE, true);
                List<Long> coolingDeviceList = md.getCoolingReferences();
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
                prop = new DynamicProperty(me, new AemStringProp(coolingDevices,
                    "AEM_COOLING_DEVICE", "COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC",
                    locale), 0);
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                MeteredDevice md = (MeteredDevice)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.METERED_DEVICE);
                String supportLevel = AemPropertyComponent.getSupportLevel(md.getResourceCapabilities());
                // The title takes the branding short name as a format argument, so it is built
                // here and passed to the constructor that accepts already translated text.
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);
                // getSupportLevel returns a message key, which is translated here before being
                // stored as the property value.
                prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]),
                    "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
            }
        } catch (Exception rce) {
        }
        // Null means either the propId is not handled for metered devices or building the property
        // failed.
        return prop;
    }

    /**
     * Builds the dynamic property named by propId for a rack. Besides the external-source values
     * shared with metered devices, a rack also exposes average input, maximum input, ambient and
     * exhaust readings.
     */
    public DynamicProperty getRackProp(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;

        try {         
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                    "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");      
            } else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
                prop = getPolledTempProp(me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP",
                    "AMBIENT_TEMP_DESC");  
            } else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                prop = getPolledTempProp(me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP",
                    "EXHAUST_TEMP_DESC");
            } else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                // The double cast through Object is needed because getResourceForPropProvider's
                // declared return type cannot be cast to Rack directly.
                Rack rack = (Rack)(Object)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.RACK, true);
                String powerUnits =
                    (rack.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : "WATTS_VALUE";                
                Integer inputLabelPower = rack.getLabelPowerIn();
                // Same -1 convention as for metered devices: state 1 with a null value. A null
                // from getLabelPowerIn would fail on unboxing here, and this method only catches
                // ResourceCollectionException, so that failure would reach the caller.
                if (inputLabelPower == -1) {
                    propState = 1;
                    inputLabelPower = (Integer) null;
                }
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
                    "AEM_NAMEPLATE_POWER", "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
            } else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
                    "AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxInputPowerValues, locale, "AEM_MAXIMUM_INPUT_POWER",
                    "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");        
            } else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP",
                    "EXTERNAL_TEMP_DESC");         
            } else if (propId.equals("AEM_HUMIDITY_EXT")) {
                // Humidity uses the percentage abbreviation as its unit, as in
                // getMeteredDeviceProp.
                prop = getPolledFloatProp(me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT", "HUMIDITY_EXT",
                        "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            } else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT", "DEW_POINT_EXT",
                    "DEW_POINT_EXT_DESC"); 
            } else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                Rack rack = (Rack)(Object)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.RACK, true);
                String supportLevel = AemPropertyComponent.getSupportLevel(rack.getResourceCapabilities());
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, new Object[] { AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR });
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale, new Object[0]);
                prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale, new Object[0]),
                    "AEM_SUPPORT_LEVEL", propName, propDesc), 0);
            }     
        } catch (ResourceCollectionException rce) {           
        }
        // Null means the propId is not a rack property or building it failed.
        return prop;      
    }

    /**
     * Builds the dynamic property named by propId for a power unit outlet group: output power
     * statistics, amperage capacity, the referenced metered devices, and the outlet list.
     */
    public DynamicProperty getPowerUnitOutletGroupProp(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        try {         
            if ( propId.equals("AEM_AVG_OUTPUT_POWER") ) {
                prop = getPolledPowerProp(me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER",
                    "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER",
                    "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
                prop = getPolledPowerProp(me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER",
                    "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
            } else if (propId.equals("AEM_AMPERAGE_CAPACITY")) {
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, true);
                prop = getCapacityUsedProp(me, puog.getAmperageUsed(), puog.getAmperageCapacity(), locale);                 
            } else if (propId.equals("AEM_METERED_DEVICE")) {
                // in this case we need to get a list of moids from the PowerUnitOutletGroup and convert the moids to
                // names so that they can be displayed in the property tab.   
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, true);
                List<Long> meteredDeviceList = puog.getResourceReferences();
                String meteredDevices = AemPropertyComponent.mapMoidListToString(meteredDeviceList, locale);                
                prop = new DynamicProperty(me, new AemStringProp(meteredDevices,
                    "AEM_METERED_DEVICE", "METERED_DEVICE_TITLE", "METERED_DEVICE_DESC",
                    locale), 0);
            } else if (propId.equals("AEM_OUTLETS")) {
                PowerUnitOutletGroup puog = (PowerUnitOutletGroup)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, true);
                PowerUnitOutlet[] outlets = puog.getOutlets();
                // build a comma-separated list of the outlet IDs
                StringBuffer outletNames = new StringBuffer();
                // Entries are separated by a comma and two spaces. For example, outlets with IDs 3
                // and 5 give "3,  5". An empty outlet array gives an empty string.
                for (int i = 0; i < outlets.length; i++) {
                    if (i > 0) {
                        outletNames.append(",  ");
                    }
                    outletNames.append(outlets[i].getUniqueID());
                    
                }                
                prop = new DynamicProperty(me, new AemStringProp(outletNames.toString(),
                    "AEM_OUTLETS", "OUTLETS_TITLE", "OUTLETS_DESC", locale), 0);
            }
        } catch (ResourceCollectionException rce) {           
        }
        // Null means the propId is not an outlet-group property or building it failed.
        return prop;   
    }
    
    /**
     * Read-only, visible string property. The first constructor translates the name and
     * description keys; the second takes text that is already translated.
     */
    protected class AemStringProp extends Property {
        
        static final long serialVersionUID = 42;

        public AemStringProp(String value, String id, String name, String desc, Locale locale) 
            throws ResourceCollectionException {

                // 1 is the value-type code given to Property for string values.
                super(id, value, 1);
                setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
                setDescription(AemStringFetcher.getString(desc, locale, new Object[0])); 
                setReadOnly(1);     
                setHidden(false);
        }
        
        public AemStringProp(String value, String id, String translatedName, String translatedDesc) 
            throws ResourceCollectionException {

                super(id, value, 1);
                setDisplayName(translatedName);
                setDescription(translatedDesc); 
                setReadOnly(1);     
                setHidden(false);
        }       
    }

	protected class AemIntProp extends Property {

        static final long serialVersionUID = 42;

        public AemIntProp(Integer value, String id, String name, String desc, String units, Locale locale)
            throws ResourceCollectionException {
            
            // 7 is the value-type code given to Property for integer values; value may be null
            // when nameplate power is unset.
            super(id, value, 7);
            setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
            setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
            setReadOnly(1);
            setHidden(false);
            // The UNITS qualifier is added only when a units key is supplied; a null units value
            // leaves the property without it.
            if (units != null)
            	setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));
        }        
    }

}
