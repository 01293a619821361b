package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Class for external metered devices.
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2008, 2011 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public class MeteredDevice extends PowerManagedObject {

  /**
   * Starts at -1, but the only constructor always overwrites it with the caller's value, so -1
   * shows only if a caller passes it.
   */
  private float _priceKWh = -1f;
  
  private String _priceCurrencyType = null;

  private float _coolingMultiplier = -1f;

  /**
   * Class for external power-metered devices.
   * @param oid OID of the Metered Device.
   * @param rootOid Root OID of the Metered Device.
   * @param name Name of the Metered Device.
   * @param capabilities PowerCapabilities of the Metered Device.
   * @param interval Polling interval for metric data.
   * @param machineType Machine type of Metered Device.
   * @param model Model of Metered Device.
   * @param serial Serial number of Metered Device.
   * @param description User-supplied description.
   * @param pollingActive Is polling currently active?
   * @param lastPolled Last time that polling occurred.
   * @param location Location of MeteredDevice.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param priceKWh Price per KWh.
   * @param priceCurrencyType Currency type.
   * @param coolingMultiplier Cooling multiplier.
   */
  protected MeteredDevice(long oid, long rootOid, String name, PowerCapabilities capabilities,
          int interval, String machineType, String model, String serial,
          String description, boolean pollingActive, int lastPolled,
          Location location, long resourceReference, short supportedStatus,
          float priceKWh, String priceCurrencyType, float coolingMultiplier) {
    // The object type is always 7 for a metered device; unlike MeteringUnit, no constructor lets
    // the caller choose it.
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_METERED_DEVICE, name, capabilities, interval,
            machineType, model, serial, description, pollingActive, lastPolled,
            location, resourceReference, supportedStatus);
    // Price, currency and multiplier are stored as given with no range or null check, so any value
    // passes straight to the getters and toString.
    _priceKWh = priceKWh;
    _priceCurrencyType = priceCurrencyType;
    _coolingMultiplier = coolingMultiplier;
  }

  /**
   * Get the price per KWh.
   * @return The price per KWh.
   */
  public float getPriceKWh() {
    return _priceKWh;
  }
  
  /**
   * Get the currency type.
   * @return The currency type.
   */
  public String getPriceCurrencyType() {
    return _priceCurrencyType;
  }
  
  /**
   * Get the cooling multiplier.
   * @return The cooling multiplier.
   */
  public float getCoolingMultiplier() {
    return _coolingMultiplier;
  }

  /**
   * Return a String representation of MeteredDevice.
   * @return String representation of MeteredDevice.
   */
  @Override
  public String toString() {
    // Concatenating a float prints its Java decimal form, e.g. -1.0 for a price of -1, and a null
    // currency prints as "null".
    StringBuffer ret = new StringBuffer();
    ret.append(super.toString());
    ret.append("  priceKWh = " + getPriceKWh()+"\n");
    ret.append("  priceCurrencyType = " + getPriceCurrencyType()+"\n");
    ret.append("  coolingMultiplier = " + getCoolingMultiplier()+"\n");
    return ret.toString();
  }

}
