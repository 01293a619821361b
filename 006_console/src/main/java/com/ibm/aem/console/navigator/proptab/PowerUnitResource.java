/*
 * Builds the property-tab content for a power unit as JSF components: a short highlights panel, a
 * details panel and a panel of task links. Each method creates a fresh AemPropertyComponent or
 * AemTaskComponent from the inherited _aemDB, _locale, _numberFormatter and _emr fields, adds rows
 * or links in display order, then returns getComponent(). The details panel adds its read-outs
 * only when no properties bean is passed; pricing and metering settings are added either way.
 * canConfigure reports every power unit as configurable.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.console.util.ConsoleUtils;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PowerUnitResource extends AemResource {

  /**
   * Key prefix for the details and task components; HIGHLIGHT_PREFIX prepends "hl", giving "hlPU"
   * for the highlights panel.
   */
  private final static String PREFIX = "PU";
  private final static String HIGHLIGHT_PREFIX = "hl"+PREFIX;

  /**
   * Method for getting power highlights
   *
   * @return UIComponent
   */
  @Override
  public UIComponent getHighlights() {
    // Equipment summary
    AemPropertyComponent highlights =
      new AemPropertyComponent(this, _numberFormatter, 
                               _aemDB, HIGHLIGHT_PREFIX, 
                               _locale);

    // Set before any add, so a power unit lacking one of these three values gets no empty row in
    // its summary.
    highlights.setAddNullValues(false);

    highlights.addAverageInputPowerProp();
    highlights.addAmbientTempProp();
    highlights.addMeteredDeviceProp();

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
      new AemPropertyComponent(this, _numberFormatter,
                               _aemDB, PREFIX,
                               _locale);

    details.setPropBean(aemPropBean);

    // With a null bean this block builds the full read-out; with a bean present only the five
    // settings rows after the block are added.
    if (aemPropBean == null) {
      details.addSupportLevelProp();
      details.addTimeProp();
      
      // The PowerUnit cast and amperage rows are guarded by ConsoleUtils.isPowerXpertResource; the
      // same check gates exhaust temperature further down.
      if (ConsoleUtils.isPowerXpertResource(_emr)) 
      {
        PowerUnit pu = (PowerUnit)_emr;
        details.addAmperageUsedProp(pu.getAmperageUsed());
        // Capacity used is worked out inside addCapacityUsedProp from the amperage used and the
        // amperage capacity read here.
        details.addCapacityUsedProp(pu.getAmperageUsed(),
                                    pu.getAmperageCapacity());
      }
      
      // Rows appear in the order added, so each average, minimum and maximum group stays together.
      details.addAverageInputPowerProp();
      details.addMinimumInputPowerProp();
      details.addMaximumInputPowerProp();

      details.addAverageOutputPowerProp();
      details.addMinimumOutputPowerProp();
      details.addMaximumOutputPowerProp();

      details.addAmbientTempProp();
      details.addMinimumAmbientTempProp();
      details.addMaximumAmbientTempProp();
      
      if (ConsoleUtils.isPowerXpertResource(_emr)) 
      {
        details.addExhaustTempProp();
      }
      
      // humidity is only added when it has a value; null values
      // are shown again for the properties that follow
      details.setAddNullValues(false); 
      details.addHumidityProp();
      // Without restoring this, empty metered-device, cooling-device and settings rows would also
      // be hidden.
      details.setAddNullValues(true);
      
      // add the metered device here to keep it grouped visually
      // with the rest of the thermal related properties
      details.addMeteredDeviceProp();
      
      details.addCoolingDeviceProp();
    }

    // Pricing, cooling-rate and metering settings close every details panel, whether or not the
    // read-only block above ran.
    details.addPriceKWhProp();
    details.addPriceCurrencyTypeProp();
    details.addCoolingRateMultProp();
    details.addMeteringEnabledProp();
    details.addMeteringIntervalProp();

    return details.getComponent();
  }

  @Override
  public UIComponent getTasks() {
    // Every link is added with no capability or permission check; the list links all receive the
    // same "PowerUnit" argument.
    AemTaskComponent tasks =
      new AemTaskComponent(_aemDB, this, PREFIX, _locale);

    tasks.addConfigPDULink();
    tasks.addCostCalcLink();
    tasks.addTrendDataLink();
    tasks.addListOutletGroupsLink();
    tasks.addListOutletsLink("PowerUnit");
    tasks.addListSensorsLink("PowerUnit");
    tasks.addListPoweringPowerUnitsLink("PowerUnit");
    tasks.addListPoweringOutletsLink("PowerUnit");
    tasks.addListMeteringSensorsLink("PowerUnit");
    tasks.addListCoolingDevicesLink("PowerUnit");
    tasks.addPowerZoneLink();
    tasks.addCoolingZoneLink();

    return tasks.getComponent();
  }
  
  /**
   * Method for determining if this resource can be configured
   * 
   * @return boolean
   */
  @Override
  public boolean canConfigure() {
    // Returns true regardless of the unit's capabilities or support level.
    return true;
  }
}
