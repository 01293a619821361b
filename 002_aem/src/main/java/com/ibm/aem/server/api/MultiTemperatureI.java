package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Interface implemented by classes which support multiple ambient
 * temperature sensors.
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2012 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public interface MultiTemperatureI {

  /**
   * Returns the left-side ambient temperature.
   * @return left-side temperature.
   */
  public float getLeftAmbientTemperature();
  
  /**
   * Returns the right-side ambient temperature.
   * @return right-side temperature.
   */
  public float getRightAmbientTemperature();
}
