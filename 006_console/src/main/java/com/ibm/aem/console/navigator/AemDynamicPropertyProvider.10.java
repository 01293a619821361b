package com.ibm.aem.console.navigator;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractDataCollection;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceChangeI;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.console.navigator.proptab.AemPropertyComponent;
import com.ibm.aem.console.util.Log;
import com.ibm.aem.console.util.PollingDataAddedNotifier;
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
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class AemDynamicPropertyProvider implements 
    IDynamicPropertyProvider,  PollingDataHandlerI,
    ResourceChangeI {

  protected IDynamicPropertyNotifier _propNotifier = null;
  protected Map<Long, Integer> _resourceNotifierMoids = null;
  protected PollingDataAddedNotifier _dataNotifier = null;
  protected Map<Long, Integer> _pollingNotifierMoids = null;
  protected Map<IManageableElement, Float>  _avgInputPowerValues = null;
  protected Map<IManageableElement, Float>  _exhaustTempValues = null;
  protected Map<IManageableElement, Float>  _avgInputPowerExtValues = null;
  protected Map<IManageableElement, Float>  _ambientTempExtValues = null;
  protected Map<IManageableElement, Float>  _humidityExtValues = null;
  protected Map<IManageableElement, Float>  _dewPointExtValues = null;
  protected Map<Long, EnergyManagedResource> _emrMappingValues = null;
  protected AemDBServiceI _aemDB = null;
  protected HashMap<String,List<IManageableElement>> _propMeps = 
        new HashMap<String,List<IManageableElement>>();
  protected HashMap<String,Map<IManageableElement,Float>> _propValues =
        new HashMap<String,Map<IManageableElement,Float>>();
  LastPolledDataRetriever _dataRetriever;

  /**
   * Read-only integer property whose units qualifier is set only when a units key is given; the
   * value may be null, as for an unknown nameplate power.
   */
  protected class AemIntProp extends Property {
      static final long serialVersionUID = 42;

        public AemIntProp(Integer value, String propName, String displayKey, 
            String descKey, String unitsKey, Locale locale) 
              throws ResourceCollectionException {
          super(propName, value, 7); 
          setDisplayName(AemStringFetcher.getString(displayKey, locale));
          setDescription(AemStringFetcher.getString(descKey, locale));
          setReadOnly(1);
          setHidden(false);
          if (unitsKey != null) {
              this.setQualifier("UNITS", AemStringFetcher.getString(unitsKey, locale));
          }
      }
  }       
  /**
   * Read-only string property; the first constructor translates its name and description keys, the
   * second takes text that is already translated.
   */
  protected class AemStringProp extends Property {
      static final long serialVersionUID = 42;

      public AemStringProp(String value, String propName,  String displayKey, String descKey,
              Locale locale) throws ResourceCollectionException {
          super(propName, value, 1); 
          setDisplayName(AemStringFetcher.getString(displayKey, locale));
          setDescription(AemStringFetcher.getString(descKey, locale));
          setReadOnly(1);
          setHidden(false);
      }

      /*
       * Uses the display name and description directly
       * because they have already been translated by the caller.
       */
      public AemStringProp(String value, String propName,  
              String translatedName, String translatedDesc) 
                throws ResourceCollectionException {
          super(propName, value, 1); 
          setDisplayName(translatedName);
          setDescription(translatedDesc);
          setReadOnly(1);
          setHidden(false);
      }
  }

    /**
     * Builds the power saver or performance boost property of a
     * virtual server from its current capabilities and settings.
     * Returns null for any other propId.
     */
    public DynamicProperty getVirtualServerProp(long moid, IManageableElement
          me,String propId, Locale locale) {
      // Any ResourceCollectionException is swallowed, so callers get null both for an unknown
      // propId and for a build failure.
      DynamicProperty prop = null;
      int propState = 0;
      try {
          if (propId.equals("AEM_POWER_SAVER")) {
              Server server = (Server) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, true);
              ServerCapabilities serverCaps = server.getResourceCapabilities();
              PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
              boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
              boolean dynamicPowerSaverEnabled = pSaverSettings.isDynamicPowerSaverEnabled();
              boolean canPowerSaveStatic =  serverCaps.isPowerSaverCapable();
              boolean staticPowerSaverEnabled = pSaverSettings.isStaticPowerSaverEnabled();
              boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
              boolean inheritPowerSaverEnabled = pSaverSettings.isSettingInherited();
              boolean derivedPowerSaverEnabled = pSaverSettings.isDerived();
              String powerSaverStr = 
                  AemPropertyComponent.mapPowerSaverToString(canPowerSaveDynamic, 
                          canPowerSaveStatic, canPowerSaveInherit,
                          dynamicPowerSaverEnabled, staticPowerSaverEnabled, 
                          inheritPowerSaverEnabled, derivedPowerSaverEnabled,
                          locale);
              prop = new DynamicProperty(me, new AemStringProp(powerSaverStr, propId, 
                  "POWER_SAVER",  
                  "POWER_SAVER_DESC", locale), 0);
          } else if (propId.equals("AEM_PERFORMANCE_BOOST")) {
              Server server = (Server) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, true);
              ServerCapabilities serverCaps = server.getResourceCapabilities();
              PowerSaverSettings pSaverSettings = server.getPowerSaverSettings();
              String perfBoostStr = null;
              // Performance boost only applies to a server that can save power dynamically;
              // otherwise the value stays null and the property is given state 1.
              if (serverCaps.isPowerSavingsCapable()) {
                boolean canPerfBoost = serverCaps.isPerfBoostCapable();
                boolean perfBoostEnabled = pSaverSettings.isPerformanceBoostEnabled();
                perfBoostStr = AemPropertyComponent.mapCapabilityToString(canPerfBoost, perfBoostEnabled, locale);
              }
              else {
                // State 1 is also used for a nameplate power of -1, so it marks a property with no
                // value to show.
                propState = 1;
              }
              prop = new DynamicProperty(me, new AemStringProp(perfBoostStr, propId, 
                  "PERFORMANCE_BOOST", 
                  "PERFORMANCE_BOOST_DESC", locale), propState);
          }

      } catch (ResourceCollectionException rce) {
      }
      return prop;
    }
    

    /**
     * Provides the DynamicProperty for the given propId of a zHybrid object.
     * Power, temperature, humidity and dew point properties take their values
     * from polled data; the other properties are built from the resource.
     * Returns null for an unknown propId.
     */
    public DynamicProperty getZHybridProp(long moid, IManageableElement 
        me,String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;
        try {
            // The polled properties share the per-property value maps across zHybrid and expansion
            // objects, keyed by manageable element.
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me,
                        _avgInputPowerValues, locale,
                        "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER",
                        "AV_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me,
                        _avgInputPowerExtValues, locale,
                        "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                        "AVERAGE_EXTERNAL_INPUT_POWER",
                        "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
            }
            else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                prop = getPolledTempProp(me,
                        _ambientTempExtValues, locale,
                        "AEM_AMBIENT_TEMP_EXT",
                        "EXTERNAL_TEMP",
                        "EXTERNAL_TEMP_DESC");
            }
            else if (propId.equals("AEM_HUMIDITY_EXT")) {
                // Humidity is built as a plain float property with the percentage abbreviation as
                // its units key.
                prop = getPolledFloatProp(me,
                        _humidityExtValues, locale,
                        "AEM_HUMIDITY_EXT",
                        "HUMIDITY_EXT",
                        "HUMIDITY_EXT_DESC",
                        "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
            }
            else if (propId.equals("AEM_DEW_POINT_EXT")) {
                prop = getPolledTempProp(me,
                        _dewPointExtValues, locale,
                        "AEM_DEW_POINT_EXT",
                        "DEW_POINT_EXT",
                        "DEW_POINT_EXT_DESC");
            }
            else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                ZHybrid zHybrid = (ZHybrid) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID, true);
                // The units key follows the resource's power measurement unit: BTU per hour gives
                // "BTUS_VALUE", anything else "WATTS_VALUE".
                String powerUnits = (zHybrid.getPowerMeasurementUnit() ==
                    GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : 
                        "WATTS_VALUE";
                Integer inputLabelPower = zHybrid.getLabelPowerIn();
                // A label power of -1 means no nameplate value; it is shown as a null value with
                // state 1 rather than as the number -1.
                if (inputLabelPower == -1) {
                    propState = 1;
                    inputLabelPower = null;
                }
                prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, 
                    propId, "NAMEPLATE_POWER", 
                    "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
            }
            else if (propId.equals("AEM_METERING_DEVICE")) {
                ZHybrid zHybrid = (ZHybrid) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID);
                String meteringDevices = 
                    AemPropertyComponent.getMeteringResourcesAsString(zHybrid, _aemDB, locale);
                      prop = new DynamicProperty(me, new AemStringProp(meteringDevices, propId, 
                        "METERING_DEVICE_TITLE", 
                        "METERING_DEVICE_DESC", locale), 0);
            }
            else if (propId.equals("AEM_COOLING_DEVICE")) {
                ZHybrid zHybrid = (ZHybrid) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID, true);
                List <Long> coolingDeviceList = zHybrid.getCoolingReferences();
                String coolingDevices = AemPropertyComponent.mapMoidListToString(coolingDeviceList, locale);
                      prop = new DynamicProperty(me, new AemStringProp(coolingDevices, propId, 
                        "COOLING_DEVICE_TITLE", 
                        "COOLING_DEVICE_DESC", locale), 0);
            }
            else if (propId.equals("AEM_SUPPORT_LEVEL")) {
                ZHybrid zHybrid = (ZHybrid)getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.ZHYBRID);
                String supportLevel = AemPropertyComponent.getSupportLevel(zHybrid.getResourceCapabilities());
                // The title is fetched with the short branding name, so the product name in it
                // comes from the branding service rather than the key's text.
                String propName = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_TITLE", locale, 
                        AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR);
                String propDesc = AemStringFetcher.getString("AEM_SUPPORT_LEVEL_DESC", 
                        locale);
                    prop = new DynamicProperty(me, new AemStringProp(
                        AemStringFetcher.getString(supportLevel, locale), propId, 
                        propName, propDesc), 0);
            }
        } catch (ResourceCollectionException rce) {}
        return prop;
    }
    
    /**
     * Provides the DynamicProperty for the given propId of an expansion object.
     * Power, temperature, humidity and dew point properties take their values
     * from polled data; the nameplate power is built from the resource.
     * Returns null for an unknown propId.
     */
    public DynamicProperty getExpansionProp(long moid, IManageableElement me, 
        String propId, Locale locale) {
        DynamicProperty prop = null;
        int propState = 0;
        try {
            if (propId.equals("AEM_AVG_INPUT_POWER")) {
                prop = getPolledPowerProp(me,
                        _avgInputPowerValues, locale,
                        "AEM_AVG_INPUT_POWER",
                        "AV_INPUT_POWER",
                        "AV_INPUT_POWER_DESC");
              }
              else if (propId.equals("AEM_EXHAUST_TEMPERATURE")) {
                  prop = getPolledTempProp(me,
                        _exhaustTempValues, locale,
                        "AEM_EXHAUST_TEMPERATURE",
                        "EXHAUST_TEMP",
                        "EXHAUST_TEMP_DESC");
                }
                else if (propId.equals("AEM_NAMEPLATE_POWER")) {
                    Expansion exp = (Expansion) getResourceForPropProvider(moid, EnergyManagedResource.ResourceType.EXPANSION, true);
                    String powerUnits = (exp.getPowerMeasurementUnit() ==
                        GlobalSettingsAccess.PowerUnitType.BTUHOUR) ? "BTUS_VALUE" : 
                            "WATTS_VALUE";

                    Integer inputLabelPower = exp.getLabelPowerIn();
                    // Same rule as for zHybrid: -1 means no nameplate value, giving a null value
                    // and state 1.
                    if (inputLabelPower == -1) {
                        propState = 1;
                        inputLabelPower = null;
                    }
                    prop = new DynamicProperty(me, new AemIntProp(inputLabelPower, 
                        propId, "NAMEPLATE_POWER", "NAMEPLATE_POWER_DESC", powerUnits, locale), propState);
                }
                else if (propId.equals("AEM_EXT_SOURCE_AVG_INPUT_POWER")) {
                    prop = getPolledPowerProp(me,
                            _avgInputPowerExtValues, locale,
                            "AEM_EXT_SOURCE_AVG_INPUT_POWER",
                            "AVERAGE_EXTERNAL_INPUT_POWER",
                            "AVERAGE_EXTERNAL_INPUT_POWER_DESC");
                }
                else if (propId.equals("AEM_AMBIENT_TEMP_EXT")) {
                    prop = getPolledTempProp(me,
                            _ambientTempExtValues, locale,
                            "AEM_AMBIENT_TEMP_EXT",
                            "EXTERNAL_TEMP",
                            "EXTERNAL_TEMP_DESC");
                }
                else if (propId.equals("AEM_HUMIDITY_EXT")) {
                    prop = getPolledFloatProp(me,
                            _humidityExtValues, locale,
                            "AEM_HUMIDITY_EXT",
                            "HUMIDITY_EXT",
                            "HUMIDITY_EXT_DESC",
                            "POWER_CAPPING_PERCENTAGE_ABBREVIATION");
                }
                else if (propId.equals("AEM_DEW_POINT_EXT")) {
                    prop = getPolledTempProp(me,
                            _dewPointExtValues, locale,
                            "AEM_DEW_POINT_EXT",
                            "DEW_POINT_EXT",
                            "DEW_POINT_EXT_DESC");
                }
        } catch (ResourceCollectionException rce) {}
        return prop;
    }

    /**
     * Registers the targets for resource change notifications and,
     * for polled properties, for polling data notifications.
     */
    public void registerTargets(List<DynamicPropertyTarget> targets) {
        Integer notifierCount;
        Float value;
        boolean noValue = false;
        Vector<Long> newMoidsToPoll = new Vector<Long>();
        for (int i = 0; i < targets.size(); i++) {
            DynamicPropertyTarget target = targets.get(i);
            String propId = target.getPropId();
            IManageableElement me = target.getManageableElement();
            Long moid = new Long(me.getObjectID());
            List<IManageableElement> resourceMeps = _propMeps.get(propId);
            if (resourceMeps != null) {
                resourceMeps.add(me);
                // The first target for a moid registers the resource change listener; later
                // targets for the same moid only raise its count, so the listener is added once
                // per moid however many properties use it.
                if (!_resourceNotifierMoids.containsKey(moid)) {
                    if (Log.logger.isLoggable(Level.FINEST))
                        Log.logger.logp(Level.FINEST, 
                          "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                          "registerTargets", "Adding resource change listener for " +
                           _aemDB.getName(moid));
                    _aemDB.addResourceChangeNotifier(this, moid);
                    _resourceNotifierMoids.put(moid, new Integer(1));
                }
                else {
                    notifierCount = _resourceNotifierMoids.get(moid);
                    notifierCount = notifierCount.intValue() + 1;
                    _resourceNotifierMoids.put(moid, new Integer(notifierCount));
                }
            }
            Map<IManageableElement, Float> polledValues = _propValues.get(propId);
            if (polledValues != null) {
                // If there is a polled value we want to register for polling.
                noValue = false;
                value = polledValues.get(me);
                noValue = (value == null);
                // The slot is reset to null on every registration, so a stale value is not shown
                // until fresh polled data arrives; noValue is taken before the reset so an
                // already-polled moid still asks for a sample below.
                polledValues.put(me, null);
                if (!_pollingNotifierMoids.containsKey(moid)) {
                    newMoidsToPoll.add(moid);
                    // If this is new MOID then add it to our set.
                    if (_dataNotifier == null) {
                        if (Log.logger.isLoggable(Level.FINEST))
                            Log.logger.logp(Level.FINEST, 
                              "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                              "registerTargets", "Creating new polling notifier ");
                        _dataNotifier = new
                        PollingDataAddedNotifier(this);
                        _aemDB.addPollingDataNotifier(_dataNotifier);
                    }
                    synchronized (_dataNotifier) {
                        try {
                            if (Log.logger.isLoggable(Level.FINEST))
                                Log.logger.logp(Level.FINEST, 
                                  "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                                  "registerTargets", "Adding polling notifier for " +
                                   _aemDB.getName(moid));
                            _dataNotifier.addMoid(moid);
                        } catch (AEMException aemE) {
                            Log.logger.log(Level.SEVERE, "exception= " + aemE, aemE);
                        } 
                    }
                    // The count starts at 1 here and is raised for each further target, so
                    // unregisterTargets drops the moid from the polling notifier only when the
                    // last target for it goes away.
                    _pollingNotifierMoids.put(moid, new Integer(1));
                }
                else {
                    notifierCount = _pollingNotifierMoids.get(moid);
                    notifierCount = notifierCount.intValue() + 1;
                    _pollingNotifierMoids.put(moid, notifierCount);
                    
                    // A moid that is already polled but has no value yet for this property is
                    // still queued, so the property gets a sample without waiting for the next
                    // polling cycle.
                    if (noValue) {
                       newMoidsToPoll.add(moid);
                    }
                }
            } 
        }
        /* Request the missing samples for all
         * collected moids in one call.
         */
         if (newMoidsToPoll.size() != 0) {
            _dataRetriever.addMoids(newMoidsToPoll);
         }
    }

    /*
     * Unregisters the targets and drops the resource change and
     * polling notifiers of a moid once no target uses them.
     */

    public void unregisterTargets(List<DynamicPropertyTarget> targets) {
        for (int i = 0; i < targets.size(); i++) {
            DynamicPropertyTarget target = targets.get(i);
            String propId = target.getPropId();
            IManageableElement me = target.getManageableElement();
            boolean stopNotifyOnResourceDataChange = false;
            boolean stopNotifyOnPolledDataChange = false;
            List<IManageableElement> resourceMeps = _propMeps.get(propId);
            if (resourceMeps != null) {
                resourceMeps.remove(me);
                stopNotifyOnResourceDataChange = true;
            }
            Map<IManageableElement, Float> polledValues = _propValues.get(propId);
            if (polledValues != null) {
                polledValues.remove(me);
                stopNotifyOnPolledDataChange = true;
            }
            /* If the moid is no longer used, stop listening
             * and remove it from the cache to free up space.
             */
            if (stopNotifyOnResourceDataChange) {
                Long moid = new Long(me.getObjectID());
                if (_resourceNotifierMoids.containsKey(moid)) {
                    Integer notifierCount = _resourceNotifierMoids.get(moid);
                    notifierCount = notifierCount.intValue() - 1;
                    // When the last resource target for the moid goes, the listener is removed;
                    // the cached resource is kept while the polling notifier still holds the moid.
                    if (notifierCount == 0) {
                        if (Log.logger.isLoggable(Level.FINEST))
                            Log.logger.logp(Level.FINEST, 
                          "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                              "unregisterTargets", "Removing resource change listener for " +
                               _aemDB.getName(moid));
                        _aemDB.removeResourceChangeNotifier(this, moid);
                        _resourceNotifierMoids.remove(moid);
                        if ((_dataNotifier == null) || (!_dataNotifier.containsMoid(moid))) {
                            removeOtherCachedValues(me, false);
                        }  
                    }
                    else {
                        _resourceNotifierMoids.put(moid, new Integer(notifierCount));
                    }
                }
            }
            if (stopNotifyOnPolledDataChange) {
                Long moid = new Long(me.getObjectID());
                if (_pollingNotifierMoids.containsKey(moid)) {
                    Integer notifierCount = _pollingNotifierMoids.get(moid);
                    notifierCount = notifierCount.intValue() - 1;
                    if (notifierCount == 0) {
                        // The moid is taken out of the polling notifier and, if no resource target
                        // still uses it, its cached resource is dropped; when the notifier holds
                        // no moids it is unregistered and cleared so the next registration creates
                        // a new one.
                        synchronized (_dataNotifier) {
                            if (Log.logger.isLoggable(Level.FINEST))
                                Log.logger.logp(Level.FINEST, 
                              "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                                  "unregisterTargets", "Removing polling notifier for " +
                                  _aemDB.getName(moid));
                            _dataNotifier.removeMoid(moid);
                            /* If not used for this propId moid
                             * remove from cache to free up space.
                             */
                            if (_resourceNotifierMoids.get(moid) == null) {
                                removeOtherCachedValues(me, false);
                            }
                            if (_dataNotifier.getMoidList().size() == 0) {
                                if (Log.logger.isLoggable(Level.FINEST))
                                    Log.logger.logp(Level.FINEST, 
                                  "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                                      "unregisterTargets", "Removing polling notifier");
                                _aemDB.removePollingDataNotifier(_dataNotifier);
                                _dataNotifier = null;
                            }
                        }
                        _pollingNotifierMoids.remove(moid);
                    }
                    else {
                        _pollingNotifierMoids.put(moid, new Integer(notifierCount));
                    }
                }
            }
        }
    }
    
    //Drops the cached resource of the element's moid
    private void removeOtherCachedValues(IManageableElement me, boolean useGuid) {
        // Access to the resource cache is serialized on the map itself, so removal cannot
        // interleave with other code that locks the same map.
        synchronized (_emrMappingValues) {
          Long moid = me.getObjectID();
          if (Log.logger.isLoggable(Level.FINEST)) {
                Log.logger.logp(Level.FINEST, 
            "com.ibm.aem.console.navigator.AemDynamicPropertyProvider", 
                    "removeOtherCachedValues", "moid:"  + moid);
          }
          _emrMappingValues.remove(moid);
      }
    }

    //Collects the targets changed by the polled data and
    //notifies the property notifier about them
    @Override
    public void processPollingData(
      Hashtable<Long, List<AbstractDataCollection>> pollingData) {
        // Every sample of every moid in the batch is passed on, and the changed targets are
        // gathered into one list so the notifier is called at most once per batch.
        Enumeration<Long> moids = pollingData.keys();
        List<AbstractDataCollection> tagData;
        Long moid;
        List<DynamicPropertyTarget> targets = new ArrayList<DynamicPropertyTarget>();
        while (moids.hasMoreElements()) {
            moid = moids.nextElement();
            tagData = pollingData.get(moid);
            for (int i = 0; i < tagData.size(); i++) {
                dataAdded(tagData.get(i), targets); 
            }
        }
        // Nothing is sent when no target changed or when no property notifier is set.
        if (!targets.isEmpty() && _propNotifier != null) {
            _propNotifier.notifyDynamicProperties(this, targets);
        }
    }
}
