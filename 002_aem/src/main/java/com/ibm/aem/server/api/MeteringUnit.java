package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Representation of a hardware metering subsystem.
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2008, 2011 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public class MeteringUnit extends PowerManagedObject {

  /**
   * These defaults are always overwritten by both constructors with the caller's values.
   */
  private String _softwareVersion = null;

  private float _priceKWh = -1f;
  
  private String _priceCurrencyType = null;

  private float _coolingMultiplier = -1f;

  /** Contained sensor nodes. */
  private Vector<PhysicalSensor> _sensors = null;
  
  /**
   * Class for Metering Unit object.
   * @param oid OID of Metering Unit.
   * @param rootOid Root OID of the Metering Unit.
   * @param objectType Type of object.
   * @param name Name of Metering Unit.
   * @param capabilities PowerCapabilities of Metering Unit.
   * @param pollingInterval Polling interval for Metering Unit.
   * @param machineType Machine type of Metering Unit.
   * @param model Model of Metering Unit.
   * @param serial Serial number of Metering Unit.
   * @param description User-supplied description.
   * @param isPollingActive Is polling currently active?
   * @param timeLastPolled Last time that polling occurred.
   * @param location Location of Metering Unit.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param softwareVersion Software version
   * @param manufacturer Manufacturer of Metering Unit.
   * @param priceKWh Price per KWh.
   * @param priceCurrencyType Currency type.
   * @param coolingMultiplier Cooling multiplier.
   * @param physicalSensors Vector of sensors.
   */
  protected MeteringUnit(long oid, long rootOid, short objectType, String name,
          PowerCapabilities capabilities, int pollingInterval, String machineType,
          String model, String serial, String description, boolean isPollingActive,
          int timeLastPolled, Location location, long resourceReference,
          short supportedStatus, String softwareVersion, String manufacturer,
          float priceKWh, String priceCurrencyType, float coolingMultiplier,
          Vector<PhysicalSensor> physicalSensors) {

    /* Call PowerManagedObject constructor */
    super(oid, rootOid, objectType, name, capabilities, pollingInterval,
            machineType, model, serial, description, isPollingActive,
            timeLastPolled, location, resourceReference, supportedStatus);
      
    // This constructor takes the object type from the caller; the other constructor always uses
    // 11.
    _softwareVersion = softwareVersion;
    _manufacturer = manufacturer;
    _priceKWh = priceKWh;
    // The vector is kept by reference, not copied, so later changes to the caller's vector show up
    // in getSensors and getSensorsOidList.
    _sensors = physicalSensors;
    _priceCurrencyType = priceCurrencyType;
    _coolingMultiplier = coolingMultiplier;
          }

  /**
   * Class for Metering Unit object of the default metering unit type.
   * @param oid OID of Metering Unit.
   * @param rootOid Root OID of the Metering Unit.
   * @param name Name of Metering Unit.
   * @param capabilities PowerCapabilities of Metering Unit.
   * @param pollingInterval Polling interval for Metering Unit.
   * @param machineType Machine type of Metering Unit.
   * @param model Model of Metering Unit.
   * @param serial Serial number of Metering Unit.
   * @param description User-supplied description.
   * @param isPollingActive Is polling currently active?
   * @param timeLastPolled Last time that polling occurred.
   * @param location Location of Metering Unit.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param softwareVersion Software version
   * @param manufacturer Manufacturer of Metering Unit.
   * @param priceKWh Price per KWh.
   * @param priceCurrencyType Currency type.
   * @param coolingMultiplier Cooling multiplier.
   * @param sensors Vector of sensors.
   */
  protected MeteringUnit(long oid, long rootOid, String name,
          PowerCapabilities capabilities, int pollingInterval, String machineType,
          String model, String serial, String description, boolean isPollingActive,
          int timeLastPolled, Location location, long resourceReference,
          short supportedStatus, String softwareVersion, String manufacturer,
          float priceKWh, String priceCurrencyType, float coolingMultiplier,
          Vector<PhysicalSensor> sensors) {
    // The default metering unit type is always 11 here.
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_METERING_UNIT, name, capabilities, pollingInterval,
            machineType, model, serial, description, isPollingActive,
            timeLastPolled, location, resourceReference, supportedStatus);

    _softwareVersion = softwareVersion;
    _manufacturer = manufacturer;
    _priceKWh = priceKWh;
    // Same shared reference as in the other constructor; a null vector is allowed and read as no
    // sensors.
    _sensors = sensors;
    _priceCurrencyType = priceCurrencyType;
    _coolingMultiplier = coolingMultiplier;
  }

  /** 
   * Lists __direct__ children of this MU, if any.
   * @return Array of PhysicalSensor objects. If there are no
   * sensors, the array will be empty, not null.
   */
  public PhysicalSensor[] getSensors() {
    // A null vector gives an empty array, so callers can loop without a null test.
    if (null == _sensors) {
      return new PhysicalSensor[0];
    }
    
    // The array is sized from the vector just before the copy; copyInto fails if the vector grows
    // in between.
    PhysicalSensor[] sensors = new PhysicalSensor[_sensors.size()];
    
    // Only references are copied: changing array slots leaves the vector alone, but the sensor
    // objects themselves are shared.
    _sensors.copyInto(sensors);

    return sensors;
  }

  /**
   * Returns a List of Oids of the __direct__ children of this MU, if any.
   * @return List of Oids of sensors.
   */
  public List<Long> getSensorsOidList() {
    // A new list is built on each call, in vector order; a sensor held twice gives its OID twice,
    // and a null or empty vector gives an empty list.
    ArrayList<Long> oids = new ArrayList<Long>();

    if (null != _sensors) {
      for (int i=0; i < _sensors.size(); i++) {
        // The long OID is autoboxed to Long for the list.
        oids.add(_sensors.get(i).getOid());
      }
    }

    return oids;
  }
  
  /**
   * Get the software version of Metering Unit.
   * @return The software version.
   */
  public String getSoftwareVersion() {
    return _softwareVersion;
  }
  
  /**
   * Get manufacturer of Metering Unit.
   * @return Manufacturer of Metering Unit.
   */
  @Override
  public String getManufacturer() {
    return _manufacturer;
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
   * Return a String representation of Metering Unit.
   * @return String representation of Metering Unit.
   */
  @Override
  public String toString() {
    // 256 only presizes the buffer; longer output grows it.
    StringBuffer ret = new StringBuffer(256);
    ret.append(super.toString());
    ret.append("  softwareVersion = ").append(getSoftwareVersion()).append('\n');
    ret.append("  priceKWh = ").append(getPriceKWh()).append('\n');
    ret.append("  priceCurrencyType = ").append(getPriceCurrencyType()).append('\n');
    ret.append("  coolingMultiplier = ").append(getCoolingMultiplier()).append('\n');

    PhysicalSensor[] sensors = getSensors();
    ret.append("  sensors:\n");
    if (null == sensors) {
      return ret.toString();
    }
    
    // Each sensor's own toString is appended after the header, so a unit with no sensors ends with
    // the "sensors:" line.
    for (int i=0; i < sensors.length; i++) {
      ret.append(sensors[i]);
    }
    return ret.toString();
  }
}
