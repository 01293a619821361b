/*
 * Builds the property-tab content for a rack: a highlights panel of input power and ambient
 * temperature, a details panel and a task panel. Details adds support level, time, nameplate,
 * power and temperature read-outs only when no properties bean is passed, adding each
 * external-sensor row just for the sensor types the resource reports. Pricing and metering
 * settings are added in both cases, and every rack gets the same two task links.
 */
package com.ibm.aem.console.navigator.proptab;

import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.sysmgmt.utils.Copyright;

import javax.faces.component.UIComponent;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class RackResource extends AemResource {

  /**
   * Keys the details and task components as "RACK"; the highlights panel uses "hlRACK".
   */
  private static final String PREFIX = "RACK";
  private static final String HIGHLIGHT_PREFIX = "hl"+PREFIX;

  /**
   * Method for getting rack highlights
   * 
   * @return UIComponent
   */
  @Override
  public UIComponent getHighlights() {
    // Rack summary
    AemPropertyComponent highlights =
      new AemPropertyComponent(this, _numberFormatter, _aemDB,
                               HIGHLIGHT_PREFIX, _locale);
    
    // Only highlights suppress rows without values; details never calls this, so it keeps the
    // component's own setting.
    highlights.setAddNullValues(false);

    highlights.addAverageInputPowerProp();
    highlights.addAmbientTempProp();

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
      new AemPropertyComponent(this, _numberFormatter, _aemDB,
                               PREFIX, _locale);

    details.setPropBean(aemPropBean);

    if (aemPropBean == null) {
      details.addSupportLevelProp();
      details.addTimeProp();
      details.addNameplateProp();
      // The external power row sits between average and maximum input power and is added only when
      // _emr has a power-consumption metering sensor.
      details.addAverageInputPowerProp();
      // external power sensor reading
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_POWER_CONSUMPTION))
        details.addExtAverageInputPowerProp();
      details.addMaximumInputPowerProp();
      details.addAmbientTempProp();
      // external temperature sensor reading
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_TEMPERATURE))
        details.addExtAmbientTempProp();
      // Humidity and dew point come only from external sensors; there are no built-in counterparts
      // here.
      details.addExhaustTempProp();
      // Humidity
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_HUMIDITY))
        details.addExtHumidityProp();
      // Dew Point
      if (_emr.hasMeteringSensorType(PhysicalSensor.SensorType.TYPE_DEW_POINT))
        details.addExtDewPointProp();
    }
    
    // Added outside the bean check, so these rows appear even when the read-out block is skipped.
    details.addPriceKWhProp();
    details.addPriceCurrencyTypeProp();
    details.addCoolingRateMultProp();
    
    details.addMeteringEnabledProp();
    details.addMeteringIntervalProp();
    
    return details.getComponent();
  }
  
  @Override
  public UIComponent getTasks() {
    // No capability check: every rack gets both the cost-calculation and trend-data links.
    AemTaskComponent tasks =
      new AemTaskComponent(_aemDB, this, PREFIX, _locale);
    
     tasks.addCostCalcLink();
     tasks.addTrendDataLink();

    return tasks.getComponent();
  }
}
