package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ProcessorPoolResource extends AemResource {

  private static final String PREFIX = "procpool";
  private static final String HIGHLIGHT_PREFIX = "hl"+PREFIX;

  /**
   * Method for getting power highlights
   *
   * @return UIComponent
   */
  @Override
  public UIComponent getHighlights() {    
    AemPropertyComponent highlights =
      new AemPropertyComponent(this, 
                               _numberFormatter, _aemDB, 
                               HIGHLIGHT_PREFIX,
                               _locale);
    
    highlights.setAddNullValues(false);

    // The capabilities may be null; the dereferences below check for that, as canMeter
    // does.
    ServerCapabilities serverCaps = (ServerCapabilities)_emr.getResourceCapabilities();
    
    // Display sensor power properties if no metering sp
    // or, if metered sp, then display meter power reading.
    boolean canMeter = canMeter();    
    // Metered power from the service processor takes precedence; the external sensor reading is a
    // fallback, so at most one power row appears.
    if ( canMeter ) 
    {
      highlights.addAverageInputPowerProp();
    }
    else if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION))
    {
      highlights.addExtAverageInputPowerProp();
    }

    // Display sensor temperature properties if no metering sp
    // or, if metered sp, then display meter temp reading.
    if (canMeter) 
    {
      // Temperature follows the same rule as power: the metered reading first, the external sensor
      // only when metering is unavailable.
      highlights.addAmbientTempProp();
    }
    else if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) 
    {
      highlights.addExtAmbientTempProp();
    }

    // add power saver settings row
    // Power Saver status should be shown regardless of support level.
    final boolean canPowerSaveDynamic =  serverCaps != null && serverCaps.isPowerSavingsCapable();
    final boolean canPowerSaveStatic =  serverCaps != null && serverCaps.isPowerSaverCapable();
    final boolean canPowerSaveInherit =  serverCaps != null && serverCaps.isPSavInheritCapable();
    // Power saver settings are fetched only if at least one saver mode is supported, and then
    // shown whatever the support level.
    if ( canPowerSaveDynamic || canPowerSaveStatic || canPowerSaveInherit ) {
      PowerSaverSettings pSaverSettings = ((ProcessorPool)_emr).getPowerSaverSettings();
      highlights.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit);
    }
    
    return highlights.getComponent();
  }

  /**
   * Method for getting the resource details properties
   * 
   * @param aemPropBean
   *        The properties backing bean
   * @return UIComponent
   */
  @Override
  public UIComponent getDetails(AemPropertiesBean aemPropBean) {
    AemPropertyComponent details =
      new AemPropertyComponent(this, 
                               _numberFormatter, _aemDB, 
                               PREFIX,
                               _locale);
    
    details.setPropBean(aemPropBean);

    // Details, unlike highlights, can show metered and external readings side by side, since each
    // is tested separately.
    ServerCapabilities serverCaps = (ServerCapabilities)_emr.getResourceCapabilities();
    
    boolean canMeter = canMeter();
    
    if (aemPropBean == null) {
      details.addSupportLevelProp();
      
      // add message about METERING capability if metering
      // is not supported
      if (!canMeter)
      {
        // The label and value are given directly so users see an explicit Not Supported row in
        // place of silently missing power data.
        details.addReadOnlyProp("procpool_aemProps_powerMetering", "POWER_METER_LABEL",AemStringFetcher.getString("NOT_SUPPORTED", _locale));
      }
      
      // if direct measure power from this ProcPool, then
      // also show date/time when request was made
      if ( isDirectPowerMetered() ) {
        details.addTimeProp();
      }
      
      // Display meter power reading only if a metering sp
      if ( canMeter ) 
      {
        details.addAverageInputPowerProp();
      }
      
      // external power sensor reading
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION))
      {
        details.addExtAverageInputPowerProp();
      }
      
      // Output power needs both metering and output capability; the three output rows are always
      // added together.
      if ( canMeter && serverCaps.isOutputPowerCapable() ) {
        details.addAverageOutputPowerProp();
        details.addMinimumOutputPowerProp();
        details.addMaximumOutputPowerProp();
      }
      
      // Display meter temp reading only if a metering sp
      if ( canMeter ) 
      {
          details.addAmbientTempProp();
      }
      // external temperature sensor reading
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE)) 
      {
          details.addExtAmbientTempProp();
      }

      // Display meter temp reading only if a metering sp
      if ( canMeter ) 
      {
        details.addExhaustTempProp();
      }
      // Humidity
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY)) 
      {
          details.addExtHumidityProp();
      }
      
      // Dew Point
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT)) 
      {
          details.addExtDewPointProp();
      }

      // Display effective CPU if sp is metered-capable or rack power managed,
      // CPU Utilization only if sp is metered-capable.
      if ( canMeter || (serverCaps != null && serverCaps.isRackPowerManaged()) ) {
        details.addEffectiveCPUProp();
      }
      if ( canMeter  && serverCaps.isCpuUtilizationCapable() ) {
        details.addActualCPUutilizationProp();
      }
      
      // note: only show latent CPU if support actual CPU
      if ( canMeter  && serverCaps.isCpuUtilizationCapable() ) {
        details.addLatentCPUutilizationProp();
      }
      
      // add power saver settings row
      // Power Saver status should be shown regardless of support level.
      PowerSaverSettings pSaverSettings =((ProcessorPool)_emr).getPowerSaverSettings();
      final boolean canPowerSaveDynamic =  serverCaps != null && serverCaps.isPowerSavingsCapable();
      final boolean canPowerSaveStatic =  serverCaps != null && serverCaps.isPowerSaverCapable();
      final boolean canPowerSaveInherit =  serverCaps != null && serverCaps.isPSavInheritCapable();
      // Unlike the highlights, this row is added even when no saver mode is supported, with all
      // three flags false.
      details.addPowerSavingsProp(pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit);
      // Performance boost applies only under dynamic power saving.
      if (canPowerSaveDynamic) {
        final boolean canPerfBoost  = serverCaps.isPerfBoostCapable();
        details.addPerformanceBoostProp(pSaverSettings, canPerfBoost);
      }

      details.addMeteringDeviceProp();
      details.addCoolingDeviceProp();

    }

    // Static datacenter properties, shown when power readings are available
    boolean displayStaticDatacenterProperties = false;

    // Cost rows need some power reading, either from metering or from an external power sensor;
    // without one the cost inputs have nothing to apply to.
    if ( canMeter ) {
      displayStaticDatacenterProperties = true;
    } else if ( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION) ){
        displayStaticDatacenterProperties = true;
    }

    if(displayStaticDatacenterProperties){
      details.addPriceKWhProp();
      details.addPriceCurrencyTypeProp();
      details.addCoolingRateMultProp();
    }

    // Metering interval settings appear only when the service processor can meter.
    if ( canMeter ) {
      details.addMeteringEnabledProp();
      details.addMeteringIntervalProp();
    }

    return details.getComponent();
  }

  @Override
  public UIComponent getTasks() {
    ServerCapabilities serverCaps = (ServerCapabilities)_emr.getResourceCapabilities();
    
    AemTaskComponent tasks =
      new AemTaskComponent(_aemDB, this, PREFIX, _locale);

    boolean canMeter = canMeter();
    
    // Cost and trend tasks depend on metered data, so unmetered pools get neither.
    if (canMeter)
    {
      tasks.addCostCalcLink();
      tasks.addTrendDataLink();
    } 
    tasks.addPowerSavingsLink(serverCaps);
    tasks.addListPoweringPowerUnitsLink("ResourcePool");
    tasks.addListPoweringOutletsLink("ResourcePool");
    tasks.addListMeteringSensorsLink("ResourcePool");
    tasks.addListCoolingDevicesLink("ResourcePool");
    tasks.addPowerZoneLink();
    tasks.addCoolingZoneLink();
    
    return tasks.getComponent();
  }
  
  /**
   * Method for determining if the main nav tree has an Edit... option 
   * defined for this resource
   * 
   * @return boolean
   */
  @Override
  public boolean canEdit() {
    return false;
  }
  
  /**
   * Returns false if the support level is unknown or capabilities are missing, so every caller
   * treats those cases as not meterable.
   */
  private boolean canMeter() {
    
    if ( isSupportLevelUnknown() )
    {
      return false;
    } 
       
    ServerCapabilities serverCaps = (ServerCapabilities)_emr.getResourceCapabilities();
    if (null == serverCaps)
    {
      return false;
    }
    
    return serverCaps.isPowerMeteringCapable();
  }
}
