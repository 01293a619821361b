package com.ibm.aem.console.navigator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataHandlerI;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.dynamicproperty.DynamicProperty;
import com.ibm.usmi.services.dynamicproperty.DynamicPropertyTarget;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyNotifier;
import com.ibm.usmi.services.dynamicproperty.IDynamicPropertyProvider;
import com.ibm.usmi.services.manageableelement.IManageableElement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AemDynamicPropertyProvider implements IDynamicPropertyProvider,
                                                   PollingDataHandlerI, ResourceChangeI {
  
  protected IDynamicPropertyNotifier _propNotifier;  
  protected List<IManageableElement> _powerSaverMeps;
  protected List<IManageableElement> _perfBoostMeps;
  protected List<IManageableElement> _powerCappingMeps;
  protected List<IManageableElement> _powerCapMeps;
  protected List<IManageableElement> _capacityUsedMeps;
  protected List<IManageableElement> _meteredDeviceMeps;
  protected List<IManageableElement> _coolingDeviceMeps;
  protected List<IManageableElement> _meteringDeviceMeps;
  protected List<IManageableElement> _remainingPowerCapacityMeps;
  protected List<IManageableElement> _ioOperationsMe;
  
  protected Map<Long,EnergyManagedResource> _emrMappingValues;
  
  protected AemDBServiceI _aemDB;
  
  
  /**
   * Method called when a resource changes in the database.  It checks the property type 
   * that changed and then fires off events to register a change to the dynamic property of 
   * the given Manageable Element within the resource.
   * 
   * @param emr the resource that was updated
   * @param propType the type of property that was changed 
   */
  public void resourceUpdated(EnergyManagedResource emr, ResourceData.PropertyType propType ) {
    final String METHOD = "resourceUpdated";
    if (Log.logger.isLoggable(Level.FINER))
    {
      Log.logger.entering(AemDynamicPropertyProvider.class.getName(), METHOD);
      Log.logger.logp(Level.FINER, AemDynamicPropertyProvider.class.getName(), METHOD, 
                      "resource " + _aemDB.getName(emr.getMoid()));
      Log.logger.logp(Level.FINER, AemDynamicPropertyProvider.class.getName(), METHOD, 
      "property type " + propType);
    }
    List<DynamicPropertyTarget> targets = new ArrayList<DynamicPropertyTarget>();
    Long moid = emr.getMoid();  
        
    // Property types not listed here leave targets empty, so the update is ignored and nothing is
    // cleared or sent.
    switch (propType) {
      case POWER_SAVINGS_ENABLED:
      case POWER_SAVER_ENABLED:
      case POWER_SAVINGS_INHERITED:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PowerSavings PowerSaver ");            
        }
        // Each element list is locked while it is scanned, so code that adds to or removes from
        // these lists must hold the same lock to avoid concurrent modification during iteration.
        synchronized (_powerSaverMeps) {
          for (IManageableElement me: _powerSaverMeps) {
            // The loop stops at the first element whose object id matches the moid, so each list
            // is expected to hold at most one element per resource.
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_POWER_SAVER"));
              break;
            }
          }
        }
        break;
      case PERF_BOOST_ENABLED:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PerfBoost ");            
        }
        synchronized (_perfBoostMeps) {
          for (IManageableElement me: _perfBoostMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_PERFORMANCE_BOOST"));
            break;
            }
          }
        }
        break;
      case POWER_CAP_ENABLED:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PowerCapping ");            
        }
        synchronized (_powerCappingMeps) {
          for (IManageableElement me: _powerCappingMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_POWER_CAPPING"));
              break;
            }
          }
        }
        break;
      case POWER_CAP:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "PowerCap ");            
        }
        // A power cap change refreshes both the cap property and the input cap property of the
        // same element.
        synchronized (_powerCapMeps) {
          for (IManageableElement me: _powerCapMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_POWER_CAP"));
              targets.add(new DynamicPropertyTarget(me, "AEM_INPUT_POWER_CAP"));
              break;
            }
          }
        }
        break;
      // Either amperage reading or a new sensor value changes the used-to-capacity ratio, so all
      // three refresh the amperage capacity property.
      case PUOG_AMP_USED:
      case PU_AMP_USED: 
      case SENSOR_LAST_VALUE: 
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "CapacityUsed ");            
        }
        synchronized (_capacityUsedMeps) {
          for (IManageableElement me: _capacityUsedMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_AMPERAGE_CAPACITY"));
              break;
            }
          }
        }
        break;      
      case EMR_RESOURCE_REFERENCES:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "MeteredDevice ");            
        }
        synchronized (_meteredDeviceMeps) {
          for (IManageableElement me: _meteredDeviceMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_METERED_DEVICE"));
              break;
            }
          }
        }
        break;      
      case EMR_COOLING_REFERENCES:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "CoolingDevice ");            
        }
        synchronized (_coolingDeviceMeps) {
          for (IManageableElement me: _coolingDeviceMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_COOLING_DEVICE"));
              break;
            }
          }
        }
        break;      
      case EMR_METERING_REFERENCES:
        if (Log.logger.isLoggable(Level.FINEST))
        {
          Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                          "MeteringDevice ");            
        }
        synchronized (_meteringDeviceMeps) {
          for (IManageableElement me: _meteringDeviceMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_METERING_DEVICE"));
              break;
            }
          }
        }
        break;              
      case UPS_REM_POWER_CAPACITY:
        synchronized (_remainingPowerCapacityMeps) {
          if (Log.logger.isLoggable(Level.FINEST))
          {
            Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                            "RemainingPowerCapacity ");            
          }
          for (IManageableElement me: _remainingPowerCapacityMeps) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_REMAINING_POWER_CAPACITY"));
              break;
            }
          }
        }
        break;                            
      case IO_OPS_HR:
        synchronized (_ioOperationsMe) {
          if (Log.logger.isLoggable(Level.FINEST))
          {
            Log.logger.logp(Level.FINEST, AemDynamicPropertyProvider.class.getName(), METHOD, 
                            "I/O Operations ");            
          }
          for (IManageableElement me: _ioOperationsMe) {
            if (moid.longValue() == me.getObjectID()) {
              targets.add(new DynamicPropertyTarget(me, "AEM_IO_OPERATIONS"));
              break;
            }
          }
        }
        break;                            
        
    }    
           
    // Only the first target's element is passed to removeOtherCachedValues; this holds because
    // every case adds targets for a single element at most, power cap adding two properties of the
    // same element.
    if (!targets.isEmpty()) {
      removeOtherCachedValues(targets.get(0).getManageableElement(), false);
      // Targets are still collected and cached values cleared when no notifier is set; only the
      // notification itself is skipped.
      if (_propNotifier != null) {  
        _propNotifier.notifyDynamicProperties(this, targets);
      }
    }          
    Log.logger.exiting(AemDynamicPropertyProvider.class.getName(), METHOD);
 
  }
  
  public void resourceAdded(long moid) {
    // not used
  }

  public void resourceRemoved(long moid) {
    // not used
  }
  
  public DynamicProperty getPolledPowerProp(IManageableElement me,
                                            Map<IManageableElement, Float> map, Locale locale,
                                            String id, String name, String desc) {
    GlobalSettingsAccess gs = _aemDB.getGlobalSettings();
    // Only BTU per hour selects BTU units; any other power unit setting is shown as watts.
    String units = (gs.getPowerUnits() == GlobalSettingsAccess.PowerUnitType.BTUHOUR ? 
                    "BTU_HOUR" : "WATTS");
    return getPolledFloatProp( me, map, locale, id, name, desc, units );

  }
  
  public DynamicProperty getPolledTempProp(IManageableElement me,
                                           Map<IManageableElement, Float> map, Locale locale,
                                           String id, String name, String desc) {
    GlobalSettingsAccess gs = _aemDB.getGlobalSettings();
    // Only Fahrenheit selects Fahrenheit units; any other thermal unit setting is shown as
    // Celsius.
    String units = (gs.getThermalUnits() == GlobalSettingsAccess.ThermalUnitType.FAHRENHEIT ? 
                    "FAHRENHEIT" : "CELSIUS");
       
    return getPolledFloatProp( me, map, locale, id, name, desc, units );

  }
  
  
  public DynamicProperty getPolledFloatProp(IManageableElement me,
                                            Map<IManageableElement, Float> map, Locale locale,
                                            String id, String name, String desc, String units) {
    DynamicProperty prop = null;
    Float value = null;
    // State 1 marks the value as unavailable; it becomes 0 only when the map holds a non-null
    // value for this element, so a missing entry still yields a property carrying a null value.
    int state = 1;
    
    value = map.get(me);
    if (value != null) {
      state = 0;
    }
    try
    {
      prop = new DynamicProperty(me, new AemFloatProp( value, id, name, desc, units, locale), state); 
    }
    catch (ResourceCollectionException rce) {}
      
    return prop;
   
  }
  
  public DynamicProperty getCapacityUsedProp( IManageableElement me, float used, float capacity,
                                              Locale locale ) {
    DynamicProperty prop = null;
    Float capacityUsed = null;
    int state = 1;
    
    // A value of -1 in either input means the reading is unknown, and a capacity of 0 would divide
    // by zero; in those cases the ratio stays null with state 1. For example, used 8 and capacity
    // 32 give 0.25 with state 0.
    if ((used != -1) && (capacity != -1) && (capacity != 0)) {
      capacityUsed = used/capacity;
      state = 0;
    }
    try
    {
      prop = new DynamicProperty(me, new AemFloatProp(capacityUsed, "AEM_AMPERAGE_CAPACITY", 
                                                      "AMPERAGE_CAPACITY", 
                                                      "AMPERAGE_CAPACITY_DESC", 
                                                      "POWER_CAPPING_PERCENTAGE_ABBREVIATION", locale), 
                                 state);
    }
    catch (ResourceCollectionException rce) {}

    return prop;
   
  }
  public DynamicProperty getCapacityUsedProp( IManageableElement me, int used, int capacity,
                                              Locale locale ) {
    // The int readings are widened to float so the shared -1 and zero checks and the float
    // division apply; integer division would truncate 8/32 to 0.
    return getCapacityUsedProp( me, (float)used, (float)capacity, locale);
  }
  
  /**
   * Returns the specified EMR.  If the EMR is already cached and hasn't expired yet it
   * is returned from the cache.  
   * 
   * @param moid moid of the resource to retrieve
   * @param rT type of resource to retrieve (sensor, meter, etc)
   * @param globalSettings passed on to the database lookup
   * @return the resource
   */
  public EnergyManagedResource getResourceForPropProvider(Long moid, 
                                                          EnergyManagedResource.ResourceType rT, 
                                                          boolean globalSettings ) 
  {      
    // The whole lookup and refresh runs under the map's lock, so two callers asking for the same
    // moid cannot both miss and load it twice; database reads therefore happen while other lookups
    // wait.
    synchronized (_emrMappingValues) 
    {
      EnergyManagedResource emr = _emrMappingValues.get(moid); 
      if (emr == null) 
      { // first time we've requested this resource
        // Outlet groups are read with getResourceData while every other type uses getBaseResource;
        // a new resource type that needs the full data must be added to this test here and in the
        // refresh branch below.
        if(rT == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
        {
          emr = _aemDB.getResourceData( moid.longValue(), rT, globalSettings);
        }
        else
        {
          emr = _aemDB.getBaseResource( moid.longValue(), rT, globalSettings);
        }
        
        // use the time from when this was retrieved to help validate it
        emr.setTimeLastRefreshed((int)(System.currentTimeMillis()/1000));

        _emrMappingValues.put(moid, emr );
        return emr; 
      }
      else
      { // get the cached resource data and check to see if it needs to be refreshed (older than 60 seconds).
        int lastTimeUpdated = emr.getTimeLastRefreshed();
        int currentTime = (int)(System.currentTimeMillis()/1000);
        // A cached entry is reused for at most 60 seconds, measured in whole seconds since the
        // epoch held in an int; for example, an entry stamped at 1000 is refreshed on a request at
        // 1061 but not at 1060.
        if ((currentTime - lastTimeUpdated) > 60)
        {
          if(rT == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
          {
            emr = _aemDB.getResourceData( moid.longValue(), rT, globalSettings );
          }
          else
          {
            emr = _aemDB.getBaseResource( moid.longValue(), rT, globalSettings );
          }
          
          // use the time from when this was retrieved to help validate it
          emr.setTimeLastRefreshed(currentTime);

          _emrMappingValues.put(moid, emr );
        } 
      }
      return emr;    
    }
  }
  
  /**
   * Returns the specified EMR.  If the EMR is already cached and hasn't expired yet it
   * is returned from the cache.  
   * 
   * @param moid moid of the resource to retrieve
   * @param rT type of resource to retrieve (sensor, meter, etc)
   * @return the resource
   */
  public EnergyManagedResource getResourceForPropProvider(Long moid, EnergyManagedResource.ResourceType rT) {
    
    return getResourceForPropProvider(moid, rT, false);
    
  }
  
  /**
   * Read-only, visible float property whose display name, description and optional units qualifier
   * are looked up in the given locale.
   */
  protected class AemFloatProp extends Property {
  
    static final long serialVersionUID = 42L;
  
    public AemFloatProp( Float value, String id, String name, String desc, String units, Locale locale) 
      throws ResourceCollectionException
    {
      // The third argument selects the property's value type for the collection framework and must
      // match the Float value passed.
      super( id, value, 13 );
     
      setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
      setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
      setReadOnly(1);
      setHidden(false);
      // A null units key leaves the property without a units qualifier rather than looking up a
      // string.
      if(units != null)
      {
        setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));   
      }
     }
  }
  
  protected class AemIntProp extends Property {
    
    static final long serialVersionUID = 42L;
  
    public AemIntProp(Integer value, String id, String name, String desc, String units, Locale locale) 
      throws ResourceCollectionException
    {
      // The third argument selects the value type and must match the Integer value passed.
      super( id, value, 7 );
         
      setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
      setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
      setReadOnly(1);
      setHidden(false);
      if(units != null)
      {
        setQualifier("UNITS", AemStringFetcher.getString(units, locale, new Object[0]));   
      }
       
    }
  }
  
  protected class AemStringProp extends Property {
    static final long serialVersionUID = 42L;
    
    public AemStringProp(String value, String id, String name, String desc, Locale locale) 
      throws ResourceCollectionException
    {
      // The third argument selects the value type and must match the String value passed.
      super( id, value, 1 );
      
      setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
      setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
      setReadOnly(1);
      setHidden(false);
    }
    
    
    /**
     * Takes a name and description that are already localized, so no string lookup is done.
     */
    public AemStringProp( String value, String id, String translatedName, String translatedDesc) 
        throws ResourceCollectionException
    {
      super( id, value, 1 );
      
      setDisplayName(translatedName);
      setDescription(translatedDesc);
      setReadOnly(1);
      setHidden(false);
    }
  }
  
  protected class AemDateTimeProp extends Property {
    static final long serialVersionUID = 42L;
    
    public AemDateTimeProp(Date value, String id, String name, String desc, Locale locale) 
      throws ResourceCollectionException
    {
      // The third argument selects the value type and must match the Date value passed.
      super( id, value, 3 );
      setDisplayName(AemStringFetcher.getString(name, locale, new Object[0]));
      setDescription(AemStringFetcher.getString(desc, locale, new Object[0]));
      setReadOnly(1);
      setHidden(false);
            
    }    
  }
}
