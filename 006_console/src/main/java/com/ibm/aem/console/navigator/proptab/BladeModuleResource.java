/*
 * Builds the property-tab components for a blade module: a highlight list holding only average
 * input power, a detail list chosen from the resource's capabilities and type, and a fixed set of
 * task links. getDetails adds entries only when no properties bean is passed; with a bean, it
 * returns the component with just the bean set.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.faces.component.UIComponent;

/**
 * This class is responsible for handling actions on blade modules.
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class BladeModuleResource extends AemResource {
    
    /**
     * Shared console logger, used only to note the empty-slot case in getDetails.
     */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.console");
    private static final String PREFIX = "BCMO";
    private static final String HIGHLIGHT_PREFIX = "hl" + PREFIX;

    /**
     * Get highlight properties
     */
    public UIComponent getHighlights() {
        AemPropertyComponent highlights = new AemPropertyComponent(this, _numberFormatter, _aemDB, HIGHLIGHT_PREFIX, _locale);
        // Only display non null values for these properties
        highlights.setAddNullValues(false);
        highlights.addAverageInputPowerProp();

        return highlights.getComponent();
    }

    /**
     * Get detail properties
     */
    public UIComponent getDetails(AemPropertiesBean aemPropBean) {
        AemPropertyComponent details = new AemPropertyComponent(this, _numberFormatter, _aemDB, PREFIX, _locale);
        details.setPropBean(aemPropBean);
        if (aemPropBean == null) {
            boolean canMeter = _emr.getResourceCapabilities().isPowerMeteringCapable();
            if (canMeter) {
                details.addTimeProp();
            }
            // Three-way choice of power entry: allocated minimum and maximum when the capabilities
            // support it; otherwise the empty-slot allocated entry for a BLADE_CENTER_SLOT under
            // isInAccipiter; otherwise the nameplate value. The cast assumes the capabilities are
            // ServerCapabilities.
            boolean isAllocatedPowerSupported = ((ServerCapabilities) _emr.getResourceCapabilities()).isAllocatedPowerCapable();
            if (isAllocatedPowerSupported) {
                details.addMinimumAllocatedPowerProp();
                details.addMaximumAllocatedPowerProp();
            } else if (_emr.isInAccipiter() && _emr.getType() == EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT) {
                if (_logger.isLoggable(Level.INFO))
                    _logger.info("The slot is empty or emr in slot is not polled.");
                details.addAllocatedPowerPropForEmptySlot();
            } else {
                details.addNameplateProp();
            }
            // Time, average and maximum input power all hang on the single metering check stored
            // in canMeter, so a non-metering module shows none of them.
            if (canMeter) {
                details.addAverageInputPowerProp();
                details.addMaximumInputPowerProp();
            }
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
                details.addExtAmbientTempProp();
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY))
                details.addExtHumidityProp();
            if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT))
                details.addExtDewPointProp();
            details.addMeteringDeviceProp();
            details.addCoolingDeviceProp();
        }
        return details.getComponent();
    }


    /**
     * Get tasks
     */
    public UIComponent getTasks() {
        AemTaskComponent tasks = new AemTaskComponent(_aemDB, this, PREFIX, _locale);
        
        tasks.addTrendDataLink();
        // "LogicalDevice" is the type argument passed to every list link for a module.
        tasks.addListPoweringPowerUnitsLink("LogicalDevice");
        tasks.addListPoweringOutletsLink("LogicalDevice");
        tasks.addListMeteringSensorsLink("LogicalDevice");
        tasks.addListCoolingDevicesLink("LogicalDevice");
        tasks.addPowerZoneLink();
        tasks.addCoolingZoneLink();

        return tasks.getComponent();
    }
    
    /**
     * Returns false for every blade module, whatever its capabilities.
     */
    public boolean canEdit() {
        return false;
    }
}
