package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
/**
 * A class represents the properties of a ZHybrid such as all those on the the AEM tab for a ZHybrid, 
 * including:
 * 1. Details, 
 * 2. Highlights, and 
 * 3. Tasks properties.
 */
public class ZHybridResource extends AemResource {

    /**
     * Details and tasks use "zh"; highlights use "hlZH", so the two component id sets stay apart.
     */
    private static final String PREFIX = "zh"; //$NON-NLS-1$
    private static final String HIGHLIGHT_PREFIX = "hlZH"; //$NON-NLS-1$
     
    /**
     * Constructs a <i>ResourceComponent</i> for a <i>ZHybrid</i> object.
     */
    public ZHybridResource() {}

    /**
     * Gets the hilight component.
     * 
     * @return the hilight component
     */
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB,
                                                               HIGHLIGHT_PREFIX,
                                                               _locale);
        // Properties with no value are left out of the highlights.
        highlights.setAddNullValues(false);
        
        // power
        if( isDirectPowerMetered() ) {
            highlights.addAverageInputPowerProp();
        }
        
        return (highlights.getComponent());
    }

    /**
     * A null bean builds the full details; with a bean only cost and metering settings are added.
     */
    public UIComponent getDetails(final AemPropertiesBean aemPropBean) {
       AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
       details.setPropBean( aemPropBean );
       
       if( aemPropBean == null ) {
          details.addSupportLevelProp();
          
          // time is only for meter readings; only direct power metering will show the
          //   time property in the AEM subnode.
          if( isDirectPowerMetered() ) {
             details.addTimeProp();
          }
          
          // The nameplate value is always shown in the full details, with or without metering.
          details.addNameplateProp();
          // average power
          if( isDirectPowerMetered() ) {
             details.addAverageInputPowerProp();
          }
          // External power sensor readings can appear next to direct readings.
          if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION) ) {
             details.addExtAverageInputPowerProp();
          }

    
          // ambient temperature
          if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE) ) {
             details.addExtAmbientTempProp();
          }
          
          // humidity
          if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY) ) {
             details.addExtHumidityProp();
          }
          // dew point
          if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT) ) {
             details.addExtDewPointProp();
          }
          
          // metering device
          details.addMeteringDeviceProp();
          
          // cooling device
          details.addCoolingDeviceProp();
       }
       
       // cost settings apply when power is metered
       if( isPowerMetered() ) {
          // cost information
           details.addPriceKWhProp();
          // isPowerMetered() is used here, not isDirectPowerMetered(), so cost settings may appear
          // without direct metering.
          details.addPriceCurrencyTypeProp();
          details.addCoolingRateMultProp();
       }
    
       // metering tab; shown for direct power metering or when the support level is unknown
       if( isDirectPowerMetered() || isSupportLevelUnknown() ) {
          // Metering settings are also shown for an unknown support level, so metering can still
          // be configured; VirtualServerResource hides them in that case.
          details.addMeteringEnabledProp();
          details.addMeteringIntervalProp();
       }
       
       return (details.getComponent());
    }
     
    /**
     * Gets the tasks component.
     * 
     * @return the tasks component
     */
    public UIComponent getTasks() {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        
        // Unlike VirtualServerResource, cost and trend links are always added, whatever the
        // metering is.
        tasks.addCostCalcLink();
        tasks.addTrendDataLink();
        
        // "HybridSystem" is the resource type name used by these list links.
        tasks.addListPoweringPowerUnitsLink( "HybridSystem" );
        tasks.addListPoweringOutletsLink( "HybridSystem" );
        tasks.addListMeteringSensorsLink( "HybridSystem" );
        tasks.addListCoolingDevicesLink( "HybridSystem" );
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
       
        return (tasks.getComponent());
    }

}
