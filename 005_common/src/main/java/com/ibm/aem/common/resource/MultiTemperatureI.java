package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This interface is implemented by resources that support separate
 * left and right ambient temperatures.
 *
 */
@Copyright("\n\nLicensed Materials - Property of ExampleCo\n\n(C) Copyright ExampleCo Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExampleCo Corp.\n\n\n")
public interface MultiTemperatureI
{
  /** get the left ambient temperature
   *@return the temperature */
  public float getLeftAmbientTemp();
  /** get the Right ambient temperature
   *@return the temperature */
  public float getRightAmbientTemp();
  /** set the left ambient temperature
   * @param temp temp */
  public void setLeftAmbientTemp(float temp);
  /** set the right ambient temperature
   * @param temp temp */
  public void setRightAmbientTemp(float temp);
}
