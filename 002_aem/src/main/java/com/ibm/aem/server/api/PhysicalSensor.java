package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class represents a physical sensor attached to a subcomponent,
 * a subcomponent, or directly to a MEU. This class can be used to represent
 * temperature, voltage, and humidity sensors.
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2008, 2011 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public class PhysicalSensor extends PowerManagedObject {

  /**
   * Temperature sensor.
   */
  public static final short TYPE_TEMPERATURE = 0;

  /**
   * Voltage sensor.
   */
  public static final short TYPE_VOLTAGE = 1;

  /**
   * Current sensor.
   */
  public static final short TYPE_CURRENT = 2;

  /**
   * Humidity sensor.
   */
  public static final short TYPE_HUMIDITY = 3;

  /**
   * Counter sensor.
   */
  public static final short TYPE_COUNTER = 4;

  /**
   * Switch sensor.
   */
  public static final short TYPE_SWITCH = 5;

  /**
   * Lock sensor.
   */
  public static final short TYPE_LOCK = 6;

  /**
   * Presence sensor.
   */
  public static final short TYPE_PRESENCE = 7;

  /**
   * Airflow sensor.
   */
  public static final short TYPE_AIRFLOW = 8;

  /**
   * Pressure sensor.
   */
  public static final short TYPE_PRESSURE = 9;

  /**
   * Smoke detection sensor.
   */
  public static final short TYPE_SMOKE_DETECTION = 10;

  /**
   * Power consumption sensor.
   */
  public static final short TYPE_POWER_CONSUMPTION = 11;

  /**
   * Power production sensor.
   */
  public static final short TYPE_POWER_PRODUCTION = 12;

  /**
   * Unknown sensor.
   */
  public static final short TYPE_UNKNOWN = 13;

  /**
   * Dew point sensor.
   */
  public static final short TYPE_DEW_POINT = 14; 

  /** OID of node to which this sensor is attached, if any. */
  private long _sensorNodeOid = -1;

  /** Type of physical sensor */
  private short _sensorType = -1;

  /** Last value of this individual sensor. */
  private float _lastValue = -1f;

  /** Voltage of this individual sensor, if known. */
  private float _voltage = -1f;
  
  /** Maximum value - mainly for power sensors */
  private float _maxValue = -1f;

  /**
   * Constructor for sensor object contained directly by MEU, not Sensor Node.
   * @param oid OID of sensor.
   * @param rootOid Root oid.
   * @param name Name of sensor.
   * @param capabilities Power capabilities.
   * @param pollingInterval Polling interval for sensor.
   * @param machineType Machine type.
   * @param model Model.
   * @param serial Serial number.
   * @param description Description.
   * @param isPollingActive Is polling active?
   * @param timeLastPolled Time of last polling.
   * @param location Location.
   * @param resourceReference Resource reference.
   * @param supportedStatus Supported status.
   * @param sensorNodeOid OID of Node this is contained by, if any.
   * @param sensorType Type of sensor.
   * @param lastValue Last temperature or voltage value.
   * @param voltage Voltage.
   */
  public PhysicalSensor(long oid, long rootOid,
          String name, PowerCapabilities capabilities, int pollingInterval,
          String machineType, String model, String serial,
          String description, boolean isPollingActive, int timeLastPolled,
          Location location, long resourceReference, short supportedStatus,
          long sensorNodeOid, short sensorType, float lastValue, float voltage) {
    // Every sensor constructor uses object type 12.
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_SENSOR, name, capabilities,  pollingInterval,
            machineType, model, serial, description,
            isPollingActive, timeLastPolled, location, resourceReference,
            supportedStatus);

    // The node OID is stored as given; -1 is the field default, but this constructor always
    // overwrites it.
    _sensorNodeOid = sensorNodeOid;
    _sensorType = sensorType;
    _lastValue = lastValue;
    _voltage = voltage;
  }

/**
 * Creates a Phyical Sensor with an index.
 * 
 * @param oid
 * @param rootOid
 * @param name
 * @param capabilities
 * @param pollingInterval
 * @param machineType
 * @param model
 * @param serial
 * @param description
 * @param isPollingActive
 * @param timeLastPolled
 * @param location
 * @param resourceReference
 * @param supportedStatus
 * @param sensorNodeOid
 * @param sensorType
 * @param index
 * @param lastValue
 * @param voltage
 */
  public PhysicalSensor(long oid, long rootOid,
          String name, PowerCapabilities capabilities, int pollingInterval,
          String machineType, String model, String serial,
          String description, boolean isPollingActive, int timeLastPolled,
          Location location, long resourceReference, short supportedStatus,
          long sensorNodeOid, short sensorType, short index, float lastValue, float voltage) {
    // Same as the first constructor except the index is passed to the superclass.
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_SENSOR, name, capabilities,  pollingInterval,
            machineType, model, serial, description,
            isPollingActive, timeLastPolled, index, location, resourceReference,
            supportedStatus);

    _sensorNodeOid = sensorNodeOid;
    _sensorType = sensorType;
    _lastValue = lastValue;
    _voltage = voltage;
  }
  
  /**
   * Creates a Phyical Sensor with an index.
   * 
   * @param oid
   * @param rootOid
   * @param name
   * @param capabilities
   * @param pollingInterval
   * @param machineType
   * @param model
   * @param serial
   * @param description
   * @param isPollingActive
   * @param timeLastPolled
   * @param location
   * @param resourceReference
   * @param supportedStatus
   * @param sensorNodeOid
   * @param sensorType
   * @param index
   * @param lastValue
   * @param voltage
   * @param maxValue
   */
  public PhysicalSensor(long oid, long rootOid,
          String name, PowerCapabilities capabilities, int pollingInterval,
          String machineType, String model, String serial,
          String description, boolean isPollingActive, int timeLastPolled,
          Location location, long resourceReference, short supportedStatus,
          long sensorNodeOid, short sensorType, short index, float lastValue, float voltage, float maxValue) {
    // The only constructor that sets a maximum value; the others leave it at -1.
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_SENSOR, name, capabilities,  pollingInterval,
            machineType, model, serial, description,
            isPollingActive, timeLastPolled, index, location, resourceReference,
            supportedStatus);

    _sensorNodeOid = sensorNodeOid;
    _sensorType = sensorType;
    _lastValue = lastValue;
    _voltage = voltage;
    // Stored without comparing it to the last value.
    _maxValue = maxValue;
  }
  /**
   * Get OID of sensor node, if any.
   * @return Sensor node Oid.
   */
  public long getSensorNodeOid() {
    return _sensorNodeOid;
  }

  /**
   * Get type of physical sensor (temperature, voltage, etc)
   * @return Type of sensor.
   */
  public short getSensorType() {
    return _sensorType;
  }

  /**
   * Get last (metric) value of this sensor.
   * @return Last sensor value.
   */
  public float getLastValue() {
    return _lastValue;
  }

  /**
   * Get voltage of this sensor.
   * @return Voltage.
   */
  public float getVoltage() {
    return _voltage;
  }
  
  /**
   * Get max value for this sensor.
   * @return max Value.
   */
  public float getMaxValue() {
    return _maxValue;
  }
  /**
   * Return a String representation of the sensor.
   * @return String representation of the sensor.
   */
  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    // The sensor name is printed before the superclass output, so it appears even if the
    // superclass text also holds it.
    ret.append("sensor " + getName()+"\n");
    ret.append(super.toString());
    ret.append("  sensorNodeOid = " + getSensorNodeOid()+"\n");
    ret.append("  index = " + getIndex()+"\n");
    ret.append("  lastValue = " + getLastValue()+"\n");
    ret.append("  voltage = " + getVoltage()+"\n");
    ret.append("  maxValue = " + getMaxValue()+"\n");
    ret.append("  sensorType = ");
    // Each known type code prints its own label.
    switch(getSensorType()) {
      case TYPE_TEMPERATURE:
        ret.append("TEMPERATURE\n");
        break;
      case TYPE_VOLTAGE:
        ret.append("VOLTAGE\n");
        break;
      case TYPE_CURRENT:
        ret.append("CURRENT\n");
        break;
      case TYPE_HUMIDITY:
        ret.append("HUMIDITY\n");
        break;
      case TYPE_COUNTER:
        ret.append("COUNTER\n");
        break;
      case TYPE_SWITCH:
        ret.append("SWITCH\n");
        break;
      case TYPE_LOCK:
        ret.append("LOCK\n");
        break;
      case TYPE_PRESENCE:
        ret.append("PRESENCE\n");
        break;
      case TYPE_AIRFLOW:
        ret.append("AIRFLOW\n");
        break;
      case TYPE_PRESSURE:
        ret.append("PRESSURE\n");
        break;
      case TYPE_SMOKE_DETECTION:
        ret.append("SMOKE_DETECTION\n");
        break;
      case TYPE_POWER_CONSUMPTION:
        ret.append("POWER_CONSUMPTION\n");
        break;
      case TYPE_POWER_PRODUCTION:
        ret.append("POWER_PRODUCTION\n");
        break;
      case TYPE_DEW_POINT:
        ret.append("DEW_POINT\n");
        break;
      // Covers TYPE_UNKNOWN and any code outside 0 to 14, such as a negative type.
      default:
        ret.append("UNKNOWN\n");
        break;
    }
    return ret.toString();
  }

}
