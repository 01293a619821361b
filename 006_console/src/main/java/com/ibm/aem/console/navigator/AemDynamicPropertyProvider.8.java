package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.console.navigator.proptab.AemPropertyComponent;
import com.ibm.aem.console.util.ConsoleUtils;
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
 * AemDynamicPropertyProvider implements IDynamicPropertyProvider. It provides
 * values for polled power and temperature data and power cap and power saver
 * settings of managed resources.
 */
@Copyright ( "\n\n" +
              "Licensed Materials - Property of IBM\n\n" +
              "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
              "US Government Users Restricted Rights - Use, duplication or\n" +
              "disclosure restricted by GSA ADP Schedule Contract with\n" +
              "IBM Corp.\n\n" +
              "\n" )

public class AemDynamicPropertyProvider implements IDynamicPropertyProvider,PollingDataHandlerI,ResourceChangeI {

    // Polled values are stored per managed element. When an element has no entry, the polled
    // property helpers receive no value for it.
    protected Map<IManageableElement,Float> _minOutputPowerValues;
    protected Map<IManageableElement,Float> _maxOutputPowerValues;
    protected Map<IManageableElement,Float> _avgInputPowerValues;
    protected Map<IManageableElement,Float> _maxInputPowerValues;
    protected Map<IManageableElement,Float> _avgOutputPowerValues;
    protected Map<IManageableElement,Float> _ambientTempValues;
    protected Map<IManageableElement,Float> _exhaustTempValues;
    protected Map<IManageableElement,Float> _avgInputPowerExtValues;
    protected Map<IManageableElement,Float> _ambientTempExtValues;
    protected Map<IManageableElement,Float> _humidityValues;
    protected Map<IManageableElement,Float> _humidityExtValues;
    protected Map<IManageableElement,Float> _dewPointValues;
    protected Map<IManageableElement,Float> _dewPointExtValues;

	 // Database service used only to resolve metering resources. It is null until assigned.
	 protected AemDBServiceI _aemDB = null;

  // Read-only integer property whose display name, description and units are translated from
  // string keys for the given locale. The value may be null to show that no value is available.
  protected class AemIntProp extends Property {
        static final long serialVersionUID = 42L;

        /**
         * The units key is optional. When it is null, no UNITS qualifier is set.
         */
        public AemIntProp(Integer value, String id, String name,String desc,String units,Locale locale) throws ResourceCollectionException {
            // 7 = integer property type
            super(id,value,7);
            setDisplayName(AemStringFetcher.getString(name, locale));
            setDescription(AemStringFetcher.getString(desc, locale));           
            // 1 = read only
            setReadOnly(1);
            setHidden(false);
            if (units!=null) {
            	setQualifier("UNITS",AemStringFetcher.getString(units, locale));
            }

        }
    }

	// Read-only string property. One constructor translates name and description keys, and the
	// other takes texts that are already translated.
	protected class AemStringProp extends Property {
        static final long serialVersionUID = 42L;

        public AemStringProp(String value, String id, String name,String desc,Locale locale) throws ResourceCollectionException {
            // 1 = string property type
            super(id,value,1);
            setDisplayName(AemStringFetcher.getString(name, locale));
            setDescription(AemStringFetcher.getString(desc, locale));           
            setReadOnly(1);
            setHidden(false);
        }

        /**
         * For callers whose name or description needs a special lookup, such as branded text.
         */
        public AemStringProp(String value, String id, String translatedName,String translatedDesc) throws ResourceCollectionException {
            super(id,value,1);
            setDisplayName(translatedName);
            setDescription(translatedDesc);           
            setReadOnly(1);
            setHidden(false);
        }

    }

    // Returns the dynamic property for a System z element and property id. It returns null for an
    // unknown id or when the resource lookup fails. Polled values are looked up in the per-element
    // maps, and settings are read from the resource itself.
    public DynamicProperty getSystemZProp(long moid, IManageableElement me, String propId, Locale locale) {

        DynamicProperty prop = null;
        int propState=0;

        try {

            if(propId.equals("AEM_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
            			"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _ambientTempValues, locale,
            			"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
            }
            else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _exhaustTempValues, locale,
            			"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
            }
            else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerExtValues,locale,
            			"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
            			"AVERAGE_EXTERNAL_INPUT_POWER_DESC"); 
            }
            else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
            	prop = getPolledTempProp(me, _ambientTempExtValues, locale,
            			"AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
            }
            else if (propId.equals("AEM_HUMIDITY_EXT")) {
            	prop = getPolledFloatProp(me,_humidityExtValues,locale,
            			"AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");

            }
            else if (propId.equals("AEM_DEW_POINT_EXT")) {
            	prop = getPolledTempProp(me, _dewPointExtValues, locale,
            			"AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
            }
            else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);

                // BTUHOUR selects the BTU units label and every other setting selects watts. The
                // key is translated later in AemIntProp, so only the key is chosen here.
                String powerUnits = sysZ.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE" : "WATTS_VALUE";

                Integer inputLabelPower = sysZ.getLabelPowerIn();
                // A label power of -1 marks a missing measurement. The property is still returned,
                // but with a null value and state 1, so the row can show that no value exists
                // instead of showing -1.
                if (inputLabelPower.intValue() == -1) {
                	// No valid power measurement value
                	propState=1;
                	inputLabelPower = null;
                }

            	prop = new DynamicProperty(me, new AemIntProp(inputLabelPower,
            			"AEM_NAMEPLATE_POWER",
            			"NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits,
            			locale),propState);
            }
            else if (propId.equals("AEM_MAXIMUM_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _maxInputPowerValues, locale,
            			"AEM_MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER", "MAXIMUM_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_POWER_CAPPING")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);
                
                ServerCapabilities serverCaps = sysZ.getResourceCapabilities();
                PowerCapSettings pCapSettings = sysZ.getPowerCapSettings();
                
                boolean canViewCap = serverCaps.canUserViewPowerCap();
                boolean capEnabled = pCapSettings.isEnabled();
                String powerCappingStr = AemPropertyComponent.mapCapabilityToString(canViewCap, capEnabled,locale);
                
            	// State 0 is always used here. The text from mapCapabilityToString already covers
            	// the case where the cap is not viewable or not enabled.
            	prop = new DynamicProperty(me, new AemStringProp(powerCappingStr,
            			"AEM_POWER_CAPPING",
            			"POWER_CAPPING", "POWER_CAPPING_DESC", locale),0);
            }
            else if (propId.equals("AEM_POWER_CAP")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);
                // Same units choice as for nameplate power, so the cap and the nameplate value
                // always carry matching units.
                String powerUnits = sysZ.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? "BTUS_VALUE" : "WATTS_VALUE";
                
                ServerCapabilities serverCaps = sysZ.getResourceCapabilities();
                PowerCapSettings pCapSettings = sysZ.getPowerCapSettings();

                Integer powerCap = pCapSettings.getPCap();
                // The cap stays hidden unless the user may view power caps and the cap is of the
                // DC power data type. This test runs before the -1 check, so a cap of another type
                // is blanked even when it holds a real number.
                if (!serverCaps.canUserViewPowerCap() || pCapSettings.getPowerCapType() != AbstractData.AbstractDataType.TYPE_DC_POWER_DATA) {
                	propState=1;
                	powerCap = null;
                }
                else if (powerCap.intValue() == -1) {
                	// No valid power cap value
                	propState=1;
                	powerCap = null;
                }

                prop = new DynamicProperty(me, new AemIntProp(powerCap,
            			"AEM_POWER_CAP",
            			"POWER_CAP", "POWER_CAP_DESC", powerUnits,
            			locale),propState);
            }
            else if (propId.equals("AEM_POWER_SAVER")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z, true);
                
                ServerCapabilities serverCaps = sysZ.getResourceCapabilities();
                PowerSaverSettings pSaverSettings = sysZ.getPowerSaverSettings();
                
                boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
                boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
                
                boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
                boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
                
                boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
                boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
                
                boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
                
                // All seven flags are passed together. The string mapping, not this method,
                // decides which saver mode is shown.
                String powerSaverStr = AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, canPowerSaveStatic,
                		canPowerSaveInherit, dynamicPowerSaverEnabled, staticPowerSaverEnabled, inheritPowerSaverEnabled,
                		derivedPowerSaverEnabled,locale);
                
            	prop = new DynamicProperty(me, new AemStringProp(powerSaverStr,
            			"AEM_POWER_SAVER",
            			"POWER_SAVER", "POWER_SAVER_DESC", locale),0);
            }
			else if (propId.equals("AEM_METERING_DEVICE")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z);
                
                // Metering resources are resolved through the database service, so _aemDB must be
                // set before this property is requested.
                String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString(sysZ,_aemDB,locale);
                
            	prop = new DynamicProperty(me, new AemStringProp(meteringDevices,
            			"AEM_METERING_DEVICE",
            			"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale),0);
            }
			else if (propId.equals("AEM_COOLING_DEVICE")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z,true);
                
                List<Long> coolingDeviceList = sysZ.getCoolingReferences();
                
                // Cooling unit references are stored as moids and are turned into display text
                // here.
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList,locale);
                
            	prop = new DynamicProperty(me, new AemStringProp(coolingDevices,
            			"AEM_COOLING_DEVICE",
            			"COOLING_DEVICE_TITLE", "COOLING_DEVICE_DESC", locale),0);
            }
			else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                SystemZ sysZ = (SystemZ) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SYSTEM_Z);
                
                String supportLevel = AemPropertyComponent.getSupportLevel(sysZ.getResourceCapabilities());
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);

            	// The support level is a string key, translated here. The four-argument
            	// AemStringProp needs a name and description that are already translated, because
            	// the title is fetched with the branding short name.
            	prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale),"AEM_SUPPORT_LEVEL", propName, propDesc),0);
            }
            else if (propId.equals("AEM_HUMIDITY")) {
            	prop = getPolledFloatProp(me,_humidityValues,locale,
            			"AEM_HUMIDITY", "HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }
            else if (propId.equals("AEM_DEW_POINT")) {
            	prop = getPolledTempProp(me, _dewPointValues, locale,
            			"AEM_DEW_POINT", "DEW_POINT", "DEW_POINT_DESC");
            }

        } 
        catch (ResourceCollectionException rce) {
            // If the resource is not present or does not have the data, the
            // corresponding property value will not be shown
        	prop = null;
        }
        return prop;
    }

    // Returns the dynamic property for a sensor. It returns null for an unknown id, for
    // non-PowerXpert sensors on the polled values, or when the lookup fails.
    public DynamicProperty getSensorPropTable(long moid, IManageableElement me, String propId, Locale locale) {
        DynamicProperty prop = null;
        try {

        	if (propId.equals("AEM_METERED_DEVICE")) {
                PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
                		EnergyManagedResource.ResourceType.SENSOR,true);

                List<Long> meteredDeviceList = sensor.getResourceReferences();
                
                // The metered devices are returned for any sensor type, with no PowerXpert check.
                String meteredDevices = AemPropertyComponent.mapMoidListToString(meteredDeviceList,locale);

            	prop = new DynamicProperty(me, new AemStringProp(meteredDevices,
           			"AEM_METERED_DEVICE",
        			"METERED_DEVICE_TITLE", "METERED_DEVICE_DESC", locale),0);
            }
        	
        	if (propId.equals("AEM_AVG_OUTPUT_POWER")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		// Only PowerXpert sensors get these output power values. For any other sensor the
        		// method returns null and the property is not shown.
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			prop = getPolledPowerProp(me, _avgOutputPowerValues, locale,
        					"AEM_AVG_OUTPUT_POWER", "AV_OUTPUT_POWER", "AV_OUTPUT_POWER_DESC");
        		}
        	}
			else if (propId.equals("AEM_MINIMUM_OUTPUT_POWER")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			prop = getPolledPowerProp(me, _minOutputPowerValues, locale,
        					"AEM_MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER", "MINIMUM_OUTPUT_POWER_DESC");
        		}
        	}
			else if (propId.equals("AEM_MAXIMUM_OUTPUT_POWER")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			prop = getPolledPowerProp(me, _maxOutputPowerValues, locale,
        					"AEM_MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER", "MAXIMUM_OUTPUT_POWER_DESC");
        		}
        	}
			else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
            		prop = getPolledTempProp(me, _ambientTempValues, locale,
            				"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
        		}
        	}
			else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
            		prop = getPolledTempProp(me, _exhaustTempValues, locale,
            				"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
        		}
        	}
			else if (propId.equals("AEM_HUMIDITY")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
            		prop = getPolledFloatProp(me, _humidityValues, locale,
            				"AEM_HUMIDITY","HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
        		}
			}
			else if (propId.equals("AEM_AMPERAGE_CAPACITY")) {
        		PhysicalSensor sensor = (PhysicalSensor) this.getResourceForPropProvider(Long.valueOf(moid),
        				EnergyManagedResource.ResourceType.SENSOR,true);
        		if (ConsoleUtils.isPowerXpertResource(sensor)) {
        			// Capacity is derived from the sensor's last and maximum readings rather than
        			// from a polled map.
        			prop = getCapacityUsedProp(me, sensor.getLastValue(), sensor.getMaxValue(), locale);
        		}
        	}
        }
        catch (ResourceCollectionException rce) {
        }
        return prop;
    }

    // Returns the dynamic property for a cooling unit. Polled values come from the same maps that
    // the System z properties use, so one element is looked up by the same key in both.
    public DynamicProperty getCracPropTable(long moid, IManageableElement me, String propId, Locale locale ) {
        DynamicProperty prop = null;
        
        try {
        	
        	if (propId.equals("AEM_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerValues, locale,
            			"AEM_AVG_INPUT_POWER", "AV_INPUT_POWER", "AV_INPUT_POWER_DESC");
            }
        	
        	if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
            	prop = getPolledPowerProp(me, _avgInputPowerExtValues, locale,
            			"AEM_EXT_SOURCE_AVG_INPUT_POWER", "AVERAGE_EXTERNAL_INPUT_POWER",
            			"AVERAGE_EXTERNAL_INPUT_POWER_DESC"); 
            }
            else if (propId.equals("AEM_AMBIENT_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _ambientTempValues, locale,
            			"AEM_AMBIENT_TEMPERATURE", "AMBIENT_TEMP", "AMBIENT_TEMP_DESC");
            }
            else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
            	prop = getPolledTempProp(me, _ambientTempExtValues, locale,
            			"AEM_AMBIENT_TEMP_EXT", "EXTERNAL_TEMP", "EXTERNAL_TEMP_DESC");
            }
            else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
            	prop = getPolledTempProp(me, _exhaustTempValues, locale,
            			"AEM_EXHAUST_TEMPERATURE", "EXHAUST_TEMP", "EXHAUST_TEMP_DESC");
            }
            else if (propId.equals("AEM_HUMIDITY")) {
            	prop = getPolledFloatProp(me, _humidityValues,locale,
            			"AEM_HUMIDITY", "HUMIDITY", "HUMIDITY_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }
            else if (propId.equals("AEM_HUMIDITY_EXT")) {
            	prop = getPolledFloatProp(me, _humidityExtValues,locale,
            			"AEM_HUMIDITY_EXT", "HUMIDITY_EXT", "HUMIDITY_EXT_DESC", "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }            
            else if (propId.equals("AEM_DEW_POINT_EXT")) {
            	prop = getPolledTempProp(me, _dewPointExtValues, locale,
            			"AEM_DEW_POINT_EXT", "DEW_POINT_EXT", "DEW_POINT_EXT_DESC");
            }
			else if (propId.equals("AEM_METERING_DEVICE")) {
                 CoolingUnit crac = (CoolingUnit) this.getResourceForPropProvider(Long.valueOf(moid),
                		 EnergyManagedResource.ResourceType.COOLING_UNIT);                                 

            	// Metering resources are resolved through _aemDB, as for System z.
            	prop = new DynamicProperty(me, new AemStringProp(AemPropertyComponent.getMeteringResourcesAsString(crac, _aemDB,locale),
            			"AEM_METERING_DEVICE",
            			"METERING_DEVICE_TITLE", "METERING_DEVICE_DESC", locale),0);
            }
			else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                 CoolingUnit crac = (CoolingUnit) this.getResourceForPropProvider(Long.valueOf(moid),
                		 EnergyManagedResource.ResourceType.COOLING_UNIT);                                 

                 String supportLevel = AemPropertyComponent.getSupportLevel(crac.getResourceCapabilities());
                 String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale,AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                 String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", locale);

            	// The name and description are translated before construction, as in the System z
            	// branch, because the title needs the branding short name.
            	prop = new DynamicProperty(me, new AemStringProp(AemStringFetcher.getString(supportLevel, locale),"AEM_SUPPORT_LEVEL", propName, propDesc),0);
            }
        }
        catch (Exception rce) {
        }
        return prop;
    }
}; // end of AemDynamicPropertyProvider
