package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of Northwind Systems\n\n(C) Copyright Northwind Systems 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
/**
 * A class represents the properties of a VirtualServer such as all those on the the AEM tab, 
 * including:
 * 1. Details (all properties), 
 * 2. Highlights, and 
 * 3. Tasks menu properties.
 */
public class VirtualServerResource extends AemResource {

   /**
    * Property ids for the full details start with this prefix; highlights use "hl" + PREFIX, which
    * gives "hlserver".
    */
   private static final String PREFIX = "server"; //$NON-NLS-1$
   private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX; //$NON-NLS-1$
    
   public VirtualServerResource() {}

    /**
     * Gets the hilight component.
     * 
     * @return the hilight component
     */
    public UIComponent getHighlights() {
        // Highlights get their own prefix, so their component ids never clash with the details
        // built from PREFIX.
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter,
                                                               _aemDB,
                                                               HIGHLIGHT_PREFIX,
                                                               _locale);
        // Properties with no value are left out, so a server without readings shows a shorter
        // highlight list instead of empty rows.
        highlights.setAddNullValues(false);

        // values are not displayed if the managed resource does not have appropriate sensor type

        // determine server capabilities
        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
        // power metering option could be overriden by a power managed rack
        boolean canMeter = serverCaps.isPowerMeteringCapable() && !serverCaps.isRackPowerManaged();
        
        // power
        if( canMeter ) {
            // real average in-put power is reported
            highlights.addAverageInputPowerProp();
        } else if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION) ) {
            // the only power info that may be available would be an external power consumption sensor
            highlights.addExtAverageInputPowerProp();
        }

        // temperature
        if( canMeter ) {
            // real ambient temperature reported
            highlights.addAmbientTempProp();
        } else if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE) ) {
            highlights.addExtAmbientTempProp();
        }
        
        // power savings
        boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
        // Any one of the three power saving modes is enough to show the settings; the flags are
        // passed on so the component knows which modes apply.
        boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
        boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();
        
        if( canPowerSaveDynamic || canPowerSaveStatic || canPowerSaveInherit ) {
            // The cast holds only while the managed resource behind this tab is a Server; any
            // other type throws ClassCastException.
            PowerSaverSettings pSaverSettings = ((Server)_emr).getPowerSaverSettings();
            highlights.addPowerSavingsProp( pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic, canPowerSaveInherit );
        }

        return (highlights.getComponent());
    }

    /**
     * Gets the details component.
     * 
     * @param aemPropBean the properties bean, or null for the full details
     * 
     * @return the details component
     */
    public UIComponent getDetails(final AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter,
                                                                _aemDB,
                                                                PREFIX,
                                                                _locale);
        details.setPropBean( aemPropBean );

        // determine server capabilities
        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
        // This uses the private canMeter(), which also turns false for an unknown support level;
        // the highlights use the capability flags directly instead.
        boolean canMeter = canMeter();
        
        // A null bean means the full details; with a bean only the cost and metering settings
        // below are added.
        if (aemPropBean == null) {
            details.addSupportLevelProp();
            
            if( canMeter == false ) {
               // Without metering capability a fixed "not supported" row takes the place of the
               // meter readings.
               details.addReadOnlyProp("server_aemProps_powerMetering", "POWER_METER_LABEL", AemStringFetcher.getString("NOT_SUPPORTED", _locale));
            }

            // time is only for meter readings
            if( canMeter ) {
                details.addTimeProp();
            }
            
            // average power
            if( canMeter ) {
                details.addAverageInputPowerProp();
            }
            // External sensor readings are added even when the server meters itself, so both
            // values can appear next to each other.
            if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION) ) {
                details.addExtAverageInputPowerProp();
            }
            
            // power output is only available with meter readings and if it is supported
            if( canMeter && serverCaps.isOutputPowerCapable() ) {
                // All three output power values need both metering and output power capability.
                details.addAverageOutputPowerProp();
                details.addMinimumOutputPowerProp();
                details.addMaximumOutputPowerProp();
            }
            
            // temperature
            if( canMeter ) {
                details.addAmbientTempProp();
            }
            if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE) ) {
                details.addExtAmbientTempProp();
            }
            // exhaust temperature; no sensor
            if( canMeter ) {
                details.addExhaustTempProp();
            }
            
            // humidity
            if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY) ) {
                details.addExtHumidityProp();
            }
            // dew point
            if( _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT) ) {
                details.addExtDewPointProp();
            }
            
            // cpu related; shown with metering capabilities or a power managed rack
            if( canMeter || serverCaps.isRackPowerManaged() ) {
                // A power managed rack is enough to show the effective CPU, even when the server
                // cannot meter.
                details.addEffectiveCPUProp();
            }
            // cpu utilization
            if( canMeter && serverCaps.isCpuUtilizationCapable() ) {
                details.addActualCPUutilizationProp();
            }
            if( canMeter && serverCaps.isCpuUtilizationCapable() ) {
                details.addLatentCPUutilizationProp();
            }
            
            // power savings
            PowerSaverSettings pSaverSettings = 
                               ((Server) _emr).getPowerSaverSettings();
            // Unlike the highlights, the details always add the power saver property, whatever the
            // capabilities are.
            boolean canPowerSaveDynamic = serverCaps.isPowerSavingsCapable();
            boolean canPowerSaveStatic = serverCaps.isPowerSaverCapable();
            boolean canPowerSaveInherit = serverCaps.isPSavInheritCapable();

            // power saver
            details.addPowerSavingsProp( pSaverSettings, canPowerSaveDynamic, canPowerSaveStatic,
                                         canPowerSaveInherit );
            // performance boost
            if( canPowerSaveDynamic ) {
               // Performance boost is offered only in dynamic power saving mode, and its own
               // capability flag is passed along.
               boolean canPerfBoost = serverCaps.isPerfBoostCapable();
               details.addPerformanceBoostProp( pSaverSettings, canPerfBoost );
            }
            
            // metering device
            details.addMeteringDeviceProp();
            
            // cooling device
            details.addCoolingDeviceProp();
        }

        // cost settings apply when power is metered or sensed
        if( canMeter || _emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION) ) {
           // cost information
             details.addPriceKWhProp();
            // Cost settings are added for a bean or for the full details; they need metered or
            // sensed power, since cost is worked out from power readings.
            details.addPriceCurrencyTypeProp();
            details.addCoolingRateMultProp();
        }
        
        // metering tab; the nodes on which this info may actually be collected
        if( canMeter ) {
            // Metering settings only mean something when the server itself can be metered.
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
        // determine server capabilities
        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
        // AEM tab components for a server     
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        // Cost calculation and trend data need the server's own readings, so their links depend on
        // canMeter.
        boolean canMeter = canMeter();

        if( canMeter ) {
            tasks.addCostCalcLink();
            tasks.addTrendDataLink();
        }

        // The capabilities are passed on, so the power savings link can decide for itself whether
        // it applies.
        tasks.addPowerSavingsLink( serverCaps );

        // "Server" is the resource type name used by these list links.
        tasks.addListPoweringPowerUnitsLink( "Server" );
        tasks.addListPoweringOutletsLink( "Server" );
        tasks.addListMeteringSensorsLink( "Server" );
        tasks.addListCoolingDevicesLink( "Server" );
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();
        
        return (tasks.getComponent());
    }    

    /**
     * Indicates whether the given virtual server is ever capable of metering power.
     * 
     * @return a boolean indicating whether the virtual server could have power readings.
     */
    private boolean canMeter() {
        // Stays false when the resource has no capabilities object.
        boolean rc = false;
        
        // an unknown support level cannot meter
        if( isSupportLevelUnknown() ) {
            // Checked before the capabilities, so an unknown support level hides metering even
            // when the capability flag is set.
            return false;
        }

        // determine server capabilities
        ServerCapabilities serverCaps = (ServerCapabilities) _emr.getResourceCapabilities();
        if( null != serverCaps ) {
            // The null check here is not made in getHighlights or getDetails; those cast and use
            // the capabilities directly.
            rc = serverCaps.isPowerMeteringCapable();
        }
        
        return rc;
    }
    
}
