package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.resource.SwitchDevice;
import com.ibm.aem.common.resource.UPS;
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

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider, PollingDataHandlerI, ResourceChangeI
{
   /**
    * These per-element maps hold the most recently polled readings that the getPolled*Prop helpers
    * read. An element with no entry has no reading yet.
    */
   protected Map<IManageableElement,Float> _minOutputPowerValues;
   protected Map<IManageableElement,Float> _maxOutputPowerValues;
   protected Map<IManageableElement,Float> _maxAmbientTempValues;
   protected Map<IManageableElement,Float> _avgInputPowerValues;
   protected Map<IManageableElement,Float> _avgOutputPowerValues;
   protected Map<IManageableElement,Float> _ambientTempValues;
   protected Map<IManageableElement,Float> _exhaustTempValues;
   protected Map<IManageableElement,Float> _avgInputPowerExtValues;
   protected Map<IManageableElement,Float> _ambientTempExtValues;
   protected Map<IManageableElement,Float> _humidityValues;
   protected Map<IManageableElement,Float> _humidityExtValues;
   protected Map<IManageableElement,Float> _dewPointExtValues;

   /**
    * This database service is passed to getMeteringResourcesAsString when the metering device list
    * is resolved.
    */
   protected AemDBServiceI _aemDB;

   /**
    * A read-only, visible Float property whose display name, description and optional UNITS
    * qualifier are looked up by key for the given locale. A null units key adds no qualifier.
    */
   protected class AemFloatProp extends Property
   {
      static final long serialVersionUID = 42L;

      public AemFloatProp( Float value, String id, String name, String desc, String units, java.util.Locale locale )
                    throws ResourceCollectionException
      {
         // Type code 13 is the Property type used for float values, just as 7 is used for the
         // integer property and 1 for the string property below.
         super( id, value, 13 );
         setDisplayName( com.ibm.aem.common.AemStringFetcher.getString( name, locale ));
         setDescription( com.ibm.aem.common.AemStringFetcher.getString( desc, locale ));
         setReadOnly( 1 );
         setHidden( false );
         if( units != null )
            setQualifier( "UNITS", com.ibm.aem.common.AemStringFetcher.getString( units, locale ));
      }
   }

   /**
    * A read-only, visible Integer property built the same way as AemFloatProp. A null value is
    * allowed and is used for readings that are not yet known.
    */
   protected class AemIntProp extends Property
   {
      static final long serialVersionUID = 42L;

      public AemIntProp( Integer value, String id, String name, String desc, String units, java.util.Locale locale )
                 throws ResourceCollectionException
      {
         super( id, value, 7 );
         setDisplayName( com.ibm.aem.common.AemStringFetcher.getString( name, locale ));
         setDescription( com.ibm.aem.common.AemStringFetcher.getString( desc, locale ));
         setReadOnly( 1 );
         setHidden( false );
         if( units != null )
            setQualifier( "UNITS", com.ibm.aem.common.AemStringFetcher.getString( units, locale ));
      }
   }

   /**
    * A read-only string property. The first constructor looks up its name and description keys,
    * while the second takes text that is already translated.
    */
   protected class AemStringProp extends Property
   {
      static final long serialVersionUID = 42L;

      public AemStringProp( String value, String id, String name, String desc, java.util.Locale locale )
                    throws ResourceCollectionException
      {
         super( id, value, 1 );
         setDisplayName( com.ibm.aem.common.AemStringFetcher.getString( name, locale ));
         setDescription( com.ibm.aem.common.AemStringFetcher.getString( desc, locale ));
         setReadOnly( 1 );
         setHidden( false );
      }

      public AemStringProp( String value, String id, String translatedName, String translatedDesc )
                    throws ResourceCollectionException
      {
         super( id, value, 1 );
         setDisplayName( translatedName );
         setDescription( translatedDesc );
         setReadOnly( 1 );
         setHidden( false );
      }
   }

   /**
    * Builds the property for a UPS that matches propId. It returns null for an unknown id, for a
    * row that does not apply to this UPS, or when a ResourceCollectionException is thrown.
    */
   public DynamicProperty getUPSPropTable(long moid, IManageableElement me, String propId, Locale locale )
   {
      DynamicProperty prop = null;

      try
      {
         // Polled rows read the latest value for me from the map that polling fills; they do not
         // query the device directly.
         if( propId.equals( "AEM_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                                       "AV_INPUT_POWER",
                                       "AV_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AVG_OUTPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgOutputPowerValues, locale, "AEM_AVG_OUTPUT_POWER",
                                       "AV_OUTPUT_POWER",
                                       "AV_OUTPUT_POWER_DESC" );
         else if( propId.equals( "AEM_MINIMUM_OUTPUT_POWER" ))
            prop = getPolledPowerProp( me, _minOutputPowerValues, locale, "AEM_MINIMUM_OUTPUT_POWER",
                                       "MINIMUM_OUTPUT_POWER",
                                       "MINIMUM_OUTPUT_POWER_DESC" );
         else if( propId.equals( "AEM_MAXIMUM_OUTPUT_POWER" ))
            prop = getPolledPowerProp( me, _maxOutputPowerValues, locale, "AEM_MAXIMUM_OUTPUT_POWER",
                                       "MAXIMUM_OUTPUT_POWER",
                                       "MAXIMUM_OUTPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AMBIENT_TEMPERATURE" ))
            prop = getPolledTempProp( me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE",
                                      "AMBIENT_TEMP",
                                      "AMBIENT_TEMP_DESC" );
         else if( propId.equals( "AEM_EXHAUST_TEMPERATURE" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            // The exhaust temperature row is produced only for UPS resources that
            // ConsoleUtils.isPowerXpertResource accepts; for any other UPS the method returns null
            // and no row appears.
            if( ConsoleUtils.isPowerXpertResource( ups ))
               prop = getPolledTempProp( me, _exhaustTempValues, locale, "AEM_EXHAUST_TEMPERATURE",
                                         "EXHAUST_TEMP",
                                         "EXHAUST_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_HUMIDITY" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            // Humidity is shown only for resources isPowerXpertResource accepts. The units key is
            // reused from power capping because both values are percentages.
            if( ConsoleUtils.isPowerXpertResource( ups ))
               prop = getPolledFloatProp( me, _humidityValues, locale, "AEM_HUMIDITY",
                                          "HUMIDITY",
                                          "HUMIDITY_DESC",
                                          "POWER_CAPPING_PERCENTAGE_ABBREVIATION" );
         }
         else if( propId.equals( "AEM_AMPERAGE_CAPACITY" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            // For resources isPowerXpertResource does not accept, the capacity row is left null,
            // as with the other rows guarded this way.
            if( ConsoleUtils.isPowerXpertResource( ups ))
               prop = getCapacityUsedProp( me, ups.getAmperageUsed(), ups.getAmperageCapacity(), locale );
         }
         else if( propId.equals( "AEM_METERED_DEVICE" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            // If getResourceForPropProvider returns null, this call throws NullPointerException,
            // which getUPSPropTable does not catch because it only catches
            // ResourceCollectionException.
            List<Long> meteredDeviceList = ups.getResourceReferences();

            String meteredDevices = AemPropertyComponent.mapMoidListToString( meteredDeviceList, locale );

            prop = new DynamicProperty( me, new AemStringProp( meteredDevices, "AEM_METERED_DEVICE",
                                                               "METERED_DEVICE_TITLE",
                                                               "METERED_DEVICE_DESC",
                                                               locale ), 0 );
         }
         else if( propId.equals( "AEM_COOLING_DEVICE" ))
         {
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS, true );

            List<Long> coolingDeviceList = ups.getCoolingReferences();

            String coolingDevices = AemPropertyComponent.mapMoidListToString( coolingDeviceList, locale );

            prop = new DynamicProperty( me, new AemStringProp( coolingDevices, "AEM_COOLING_DEVICE",
                                                               "COOLING_DEVICE_TITLE",
                                                               "COOLING_DEVICE_DESC",
                                                               locale ), 0 );
         }
         else if( propId.equals( "AEM_SUPPORT_LEVEL" ))
         {
            // This call omits the trailing true flag that the other lookups pass, so the resource
            // is fetched with that overload's default behaviour.
            UPS ups = (UPS)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.UPS );

            // getSupportLevel returns a string key, and it is translated below like the other
            // keys.
            String supportLevel = AemPropertyComponent.getSupportLevel( ups.getResourceCapabilities() );

            // The title is built with the branding short name so that it carries the product name
            // for the locale, which is why the translated-text AemStringProp constructor is used
            // here.
            String propName = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_TITLE",
                                                          locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR );
            String propDesc = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_DESC", locale );

            // The translated-text constructor is used because propName and propDesc are already
            // localized and must not be passed through the string fetcher a second time.
            prop = new DynamicProperty( me, new AemStringProp( AemStringFetcher.getString(
                                        supportLevel, locale ), "AEM_SUPPORT_LEVEL",
                                                               propName, propDesc ),
                                                               0 );
         }
      }
      catch( ResourceCollectionException rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   } // end getUPSPropTable method


   /**
    * Builds the property for a storage device that matches propId, returning null for an unknown
    * id or on any exception.
    */
   public DynamicProperty getStorageDeviceProp( long moid, IManageableElement me, String propId, Locale locale )
   {
      DynamicProperty prop = null;
      int propState = 0;

      try
      {
         if( propId.equals( "AEM_NAMEPLATE_POWER" ))
         {
            StorageDevice sd = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE, true );

            // The units label follows the unit set on the device: BTU per hour when that is
            // selected, and watts otherwise.
            String powerUnits = (sd.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ?
                                 "BTUS_VALUE" :
                                 "WATTS_VALUE";

            Integer inputLabelPower = sd.getLabelPowerIn();

            // -1 means the nameplate power is not known yet
            if( inputLabelPower.intValue() == -1 )
            {
               // State 1 with a null value tells the caller the property exists but has no reading
               // yet, so it is not shown as a bogus -1 watts.
               propState   = 1;
               inputLabelPower = null;
            }

            prop = new DynamicProperty( me, new AemIntProp( inputLabelPower, "AEM_NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER_DESC",
                                                            powerUnits, locale ), propState );
         }
         else if( propId.equals( "AEM_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                                       "AV_INPUT_POWER",
                                       "AV_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_EXT_SOURCE_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerExtValues, locale, "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AMBIENT_TEMP_EXT" ))
         {
            prop = getPolledTempProp( me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT",
                                      "EXTERNAL_TEMP",
                                      "EXTERNAL_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_AMBIENT_TEMPERATURE" ))
         {
            prop = getPolledTempProp( me, _ambientTempValues, locale, "AEM_AMBIENT_TEMPERATURE",
                                      "AMBIENT_TEMP",
                                      "AMBIENT_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_MAXIMUM_AMBIENT_TEMPERATURE" ))
         {
            prop = getPolledTempProp( me, _maxAmbientTempValues, locale, "AEM_MAXIMUM_AMBIENT_TEMPERATURE",
                                      "MAXIMUM_AMBIENT_TEMPERATURE",
                                      "MAXIMUM_AMBIENT_TEMPERATURE_DESC" );
         }
         else if( propId.equals( "AEM_HUMIDITY_EXT" ))
         {
            prop = getPolledFloatProp( me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT",
                                       "HUMIDITY_EXT",
                                       "HUMIDITY_EXT_DESC",
                                       "POWER_CAPPING_PERCENTAGE_ABBREVIATION" );
         }
         else if( propId.equals( "AEM_DEW_POINT_EXT" ))
         {
            prop = getPolledTempProp( me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT",
                                      "DEW_POINT_EXT",
                                      "DEW_POINT_EXT_DESC" );
         }
         else if( propId.equals( "AEM_IO_OPERATIONS" ))
         {
            StorageDevice storage = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE, true );

            Long ioOperations = storage.getOpsPerHr();

            // Either null or -1 from the device means no operations count is available; both
            // become a null value rather than a displayed -1. For example, 3600 becomes 3600.0,
            // while -1 becomes null.
            Float ops = (ioOperations == null || ioOperations.longValue() == -1L) ?
                         null : Float.valueOf( ioOperations.floatValue() );

            prop = new DynamicProperty( me, new AemFloatProp( ops, "AEM_IO_OPERATIONS",
                                                              "AEM_IO_OPS_HR",
                                                              "AEM_IO_OPS_HR_DESC",
                                                              "AEM_IO_OPS_HR_UNITS",
                                                              locale ), 0 );
         }
         else if( propId.equals( "AEM_METERING_DEVICE" ))
         {
            StorageDevice sd = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE, true );

            String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString( sd, _aemDB, locale );

            prop = new DynamicProperty( me, new AemStringProp( meteringDevices, "AEM_METERING_DEVICE",
                                                               "METERING_DEVICE_TITLE",
                                                               "METERING_DEVICE_DESC",
                                                               locale ), 0 );
         }  
        else if( propId.equals( "AEM_SUPPORT_LEVEL" ))
        {
        	StorageDevice sd = (StorageDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE );
            
            String supportLevel = AemPropertyComponent.getSupportLevel( sd.getResourceCapabilities() );
              
        	String propName = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_TITLE",
        	                                              locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR );
           	String propDesc = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_DESC", locale );
            
           	prop = new DynamicProperty( me, new AemStringProp( AemStringFetcher.getString(
                                           supportLevel, locale ), "AEM_SUPPORT_LEVEL",
                                                               propName, propDesc ),
                                                               0 );
        }
      }
      catch( Exception rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   } // end getStorageDeviceProp method


   /**
    * Builds the property for a switch device, following the same rules as getStorageDeviceProp but
    * without the temperature maximum or I/O rows.
    */
   public DynamicProperty getSwitchDeviceProp( long moid, IManageableElement me, String propId, Locale locale )
   {
      DynamicProperty prop = null;
      int propState = 0;

      try
      {
         if( propId.equals( "AEM_NAMEPLATE_POWER" ))
         {
            SwitchDevice sd = (SwitchDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.SWITCH_DEVICE, true );

            String powerUnits = (sd.getPowerMeasurementUnit() == GlobalSettingsAccess.PowerUnitType.BTUHOUR) ?
                                 "BTUS_VALUE" :
                                 "WATTS_VALUE";

            Integer inputLabelPower = sd.getLabelPowerIn();

            // -1 means the nameplate power is not known yet
            if( inputLabelPower.intValue() == -1 )
            {
               propState   = 1;
               inputLabelPower = null;
            }

            prop = new DynamicProperty( me, new AemIntProp( inputLabelPower, "AEM_NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER",
                                                            "NAMEPLATE_POWER_DESC",
                                                            powerUnits, locale ), propState );
         }
         else if( propId.equals( "AEM_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerValues, locale, "AEM_AVG_INPUT_POWER",
                                       "AV_INPUT_POWER",
                                       "AV_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_EXT_SOURCE_AVG_INPUT_POWER" ))
            prop = getPolledPowerProp( me, _avgInputPowerExtValues, locale, "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER",
                                       "AVERAGE_EXTERNAL_INPUT_POWER_DESC" );
         else if( propId.equals( "AEM_AMBIENT_TEMP_EXT" ))
         {
            prop = getPolledTempProp( me, _ambientTempExtValues, locale, "AEM_AMBIENT_TEMP_EXT",
                                      "EXTERNAL_TEMP",
                                      "EXTERNAL_TEMP_DESC" );
         }
         else if( propId.equals( "AEM_HUMIDITY_EXT" ))
         {
            prop = getPolledFloatProp( me, _humidityExtValues, locale, "AEM_HUMIDITY_EXT",
                                       "HUMIDITY_EXT",
                                       "HUMIDITY_EXT_DESC",
                                       "POWER_CAPPING_PERCENTAGE_ABBREVIATION" );
         }
         else if( propId.equals( "AEM_DEW_POINT_EXT" ))
         {
            prop = getPolledTempProp( me, _dewPointExtValues, locale, "AEM_DEW_POINT_EXT",
                                      "DEW_POINT_EXT",
                                      "DEW_POINT_EXT_DESC" );
         }
         else if( propId.equals( "AEM_METERING_DEVICE" ))
         {
            SwitchDevice sd = (SwitchDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.SWITCH_DEVICE, true );

            String meteringDevices = AemPropertyComponent.getMeteringResourcesAsString( sd, _aemDB, locale );

            prop = new DynamicProperty( me, new AemStringProp( meteringDevices, "AEM_METERING_DEVICE",
                                                               "METERING_DEVICE_TITLE",
                                                               "METERING_DEVICE_DESC",
                                                               locale ), 0 );
         }  
        else if( propId.equals( "AEM_SUPPORT_LEVEL" ))
        {
        	SwitchDevice sd = (SwitchDevice)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.SWITCH_DEVICE );
            
            String supportLevel = AemPropertyComponent.getSupportLevel( sd.getResourceCapabilities() );
              
        	String propName = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_TITLE",
        	                                              locale, AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR );
        	String propDesc = AemStringFetcher.getString( "AEM_SUPPORT_LEVEL_DESC", locale );
            
        	prop = new DynamicProperty( me, new AemStringProp( AemStringFetcher.getString(
                                        supportLevel, locale ), "AEM_SUPPORT_LEVEL",
                                                               propName, propDesc ),
                                                               0 );
        }
      }
      catch( Exception rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   } // end getSwitchDeviceProp method


   /**
    * Builds the power saver and performance boost rows for a processor pool. It returns null for
    * an unknown id or when a ResourceCollectionException is thrown.
    */
   public DynamicProperty getProcessorPoolProp( long moid, IManageableElement me, String propId, Locale locale )
   {
      DynamicProperty prop = null;
      int propState = 0;

      try
      {
         if( propId.equals( "AEM_POWER_SAVER" ))
         {
            // The cast goes through Object because the declared return type of
            // getResourceForPropProvider cannot be cast to ProcessorPool directly.
            ProcessorPool pool = (ProcessorPool)(Object)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.PROCESSOR_POOL, true );

            ServerCapabilities serverCaps = pool.getResourceCapabilities();
            PowerSaverSettings pSaverSettings = pool.getPowerSaverSettings();
            boolean canPowerSaveDynamic     = serverCaps.isPowerSavingsCapable();
            boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
            boolean canPowerSaveStatic      = serverCaps.isPowerSaverCapable();
            boolean staticPowerSaverEnabled  = pSaverSettings.isStaticPowerSaverEnabled();
            boolean canPowerSaveInherit     = serverCaps.isPSavInheritCapable();
            boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
            boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();

            // All seven capability and setting flags are passed so that mapPowerSaverToString can
            // tell apart dynamic, static, inherited and derived power saver modes.
            String powerSaverStr = AemPropertyComponent.mapPowerSaverToString( canPowerSaveDynamic,
                                                                               canPowerSaveStatic,
                                                                               canPowerSaveInherit,
                                                                               dynamicPowerSaverEnabled,
                                                                               staticPowerSaverEnabled,
                                                                               inheritPowerSaverEnabled,
                                                                               derivedPowerSaverEnabled,
                                                                               locale );

            prop = new DynamicProperty( me, new AemStringProp( powerSaverStr, "AEM_POWER_SAVER",
                                                               "POWER_SAVER",
                                                               "POWER_SAVER_DESC",
                                                               locale ), 0 );
         }
         else if( propId.equals( "AEM_PERFORMANCE_BOOST" ))
         {
            ProcessorPool pool = (ProcessorPool)(Object)getResourceForPropProvider( moid, EnergyManagedResource.ResourceType.PROCESSOR_POOL, true );

            ServerCapabilities serverCaps = pool.getResourceCapabilities();
            PowerSaverSettings pSaverSettings = pool.getPowerSaverSettings();

            String perfBoostStr = null;
            // Performance boost is only meaningful when dynamic power saving is supported;
            // otherwise the value stays null and propState 1 marks it as unavailable.
            if( serverCaps.isPowerSavingsCapable() )
            {
               boolean canPerfBoost           = serverCaps.isPerfBoostCapable();
               boolean perfBoostEnabled       = pSaverSettings.isPerformanceBoostEnabled();

               perfBoostStr = AemPropertyComponent.mapCapabilityToString( canPerfBoost, perfBoostEnabled, locale );
            }
            else
            {
               propState   = 1;
            }
            // propState is 1 only when the pool cannot do dynamic power saving, and in that case
            // the property carries a null string.
            prop = new DynamicProperty( me, new AemStringProp( perfBoostStr, "AEM_PERFORMANCE_BOOST",
                                                               "PERFORMANCE_BOOST",
                                                               "PERFORMANCE_BOOST_DESC",
                                                               locale ), propState );
         }
      }
      catch( ResourceCollectionException rce )
      {
         // When an exception occurs just fall thru and return null
      }

      return( prop );
   } // end getProcessorPoolProp method

} // end AemDynamicPropertyProvider class
