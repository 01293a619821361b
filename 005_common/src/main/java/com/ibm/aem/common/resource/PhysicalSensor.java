package com.ibm.aem.common.resource;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

/**
 * Sensors order by index, see compareTo.
 */
@Copyright("\n\nLicensed Materials - Property of ExampleCo\n\n(C) Copyright ExampleCo Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExampleCo Corp.\n\n\n")
public class PhysicalSensor extends EnergyManagedResource implements Comparable
{
  /** Class that represents the types of physical sensors. */
  public static enum SensorType
  {
    TYPE_UNKNOWN((short)1, "UNKNOWN"),
    TYPE_TEMPERATURE((short)2, "TEMPERATURE"),
    TYPE_VOLTAGE((short)3, "VOLTAGE"),
    TYPE_CURRENT((short)4, "CURRENT"),
    /**
     * The short codes are not contiguous (no 5, nothing from 16 to 18), so use convertToSensorType
     * rather than ordinal() to map stored codes.
     */
    TYPE_COUNTER((short)6, "COUNTER"),
    TYPE_SWITCH((short)7, "SWITCH"),
    TYPE_LOCK((short)8, "LOCK"),
    TYPE_HUMIDITY((short)9, "HUMIDITY"),
    TYPE_SMOKE_DETECTION((short)10, "SMOKE_DETECTION"),
    TYPE_PRESENCE((short)11, "PRESENCE"),
    TYPE_AIRFLOW((short)12, "AIRFLOW"),
    TYPE_POWER_CONSUMPTION((short)13, "POWER_CONSUMPTION"),
    TYPE_POWER_PRODUCTION((short)14, "POWER_PRODUCTION"),
    TYPE_PRESSURE((short)15, "PRESSURE"),
    TYPE_DEW_POINT((short)19, "DEW_POINT");    

    private short _type;
    private String _nameKey;
        
    // maps the sensor type as a short to its SensorType
    private static Hashtable<Short, SensorType> _sensorTypeMap = new Hashtable<Short, SensorType>();
    
    /**
     * This block runs after every constant has been built, so values() is complete by the time the
     * map is filled.
     */
    static
    {
      // create the mapping from sensor type (as a short) to the sensor types
      SensorType[] types = SensorType.values();
      for (int i = 0; types != null && i < types.length; i++)
      {
        // Codes must stay unique; a duplicate code would silently replace the earlier constant in
        // the map.
        _sensorTypeMap.put(types[i].getTypeAsShort(), types[i]);        
      }      
    }
    
    private SensorType(short type, String nameKey)
    {
      _type = type;
      _nameKey = nameKey;
    }
    
    /** Returns the sensor type as a short.
     * @return sensor type as a short */
    public short getTypeAsShort()
    {
      return _type;
    }
    
    /** Return the name key for this specific sensor type
     * @return the name key for this specific sensor type */
    public String getNameKey()
    {
      return _nameKey;
    }
    
    /** Return the corresponding SensorType for the specified sensor type, represented as a short.
     * @param type sensor type as a short
     * @return SensorType representation of the specified sensor type */
    public static SensorType convertToSensorType(short type)
    {
      // Returns null for a code with no constant, for example 5.
      return _sensorTypeMap.get(type);
    }    
  }
  
  /** a list of all sensor types that are considered "power monitoring" sensors */
  public static List<SensorType> powerMonitoringSensorTypes = new ArrayList<SensorType>();
  /**
   * Membership here decides isPowerMonitoringSensor, so a new power type must be added to this
   * list.
   */
  static
  {
    powerMonitoringSensorTypes.add(SensorType.TYPE_POWER_PRODUCTION);
    powerMonitoringSensorTypes.add(SensorType.TYPE_POWER_CONSUMPTION);
    powerMonitoringSensorTypes.add(SensorType.TYPE_CURRENT);    
  }
  
  /**
   * -1 marks a value as never set; the getters skip unit conversion for it.
   */
  private SensorType _sensorType = SensorType.TYPE_UNKNOWN;
  private float _maxValue = -1f;
  private float _lastValue = -1f;
  private int _staleCount = -1;
  private float _voltage = -1f;  
  
  /** Get the localized name of the specified sensor type.
   * @param sensorType sensor type
   * @param locale locale
   * @return localized name of the specified sensor type */
  public static String getSensorTypeName(SensorType sensorType, Locale locale)
  {
    return AemStringFetcher.getString(sensorType.getNameKey(), locale);
  }
  
  public PhysicalSensor()
  {
    super();
    setType(ResourceType.SENSOR);
    
    // Runs after the field initialisers, so _voltage is still -1 and the global default gets
    // loaded.
    setupSensorGS();
  }  
  
  protected void setupSensorGS()
  {
    try
    {      
      // Only fills in a voltage that is still unset, so a value that was already set is kept.
      if (_voltage == -1f)
      {
        _voltage = GlobalSettingsAccess.getInstance().getVoltage();
      }
    }
    catch (Exception e)
    {
      // suppress any errors
      _voltage = -1f;
    }    
  }
  
  /** Get moid of sensor node that this physical sensor is associated with.
   * @return moid of sensor node this physical sensor is associated with */
  public long getSensorNodeMoid() { return getParentMoid(); }

  /** Set moid of sensor node that this physical sensor is associated with.
   * @param poid parent containers moid */
  public void setSensorNodeMoid(long poid) { setParentMoid(poid); }
  
  /** Get type specifier of this physical sensor
   * @return type specifier of this physical sensor */
  public SensorType getSensorType() { return _sensorType; }
  
  /** Set the type specifier for this physical sensor.
   * @param type type specifier */
  public void setSensorType(SensorType type)
  {
    // The old code is read from the current type before it is replaced. A null type throws here
    // before anything changes.
    addProperty(PropertyType.SENSOR_TYPE, _sensorType.getTypeAsShort(), type.getTypeAsShort());
    _sensorType = type;
  }
  
  /** Is this physical sensor a power monitoring sensor?
   * @return <code>true</code> if this sensor is a power monitoring sensor */
  public boolean isPowerMonitoringSensor()
  {
    return isPowerMonitoringSensor(_sensorType);
  }

  /** Is a sensor of the specified type a power monitoring sensor?
   * @param type sensor type
   * @return <code>true</code> if a sensor of the specified type is a power monitoring sensor */
  public static boolean isPowerMonitoringSensor(SensorType type)
  {
    return powerMonitoringSensorTypes.contains(type);
  }
  
  /** Get the max value that this physical sensor can record.
   * @return max value that this physical sensor can record */
  public float getMaxValue() 
  {
    // Converts only power and temperature sensors, and only when global settings are enabled.
    // Other types and the -1 marker are returned in stored units.
    if (isGlobalSettingsEnabled() && _maxValue != -1L)
    {
      // convert to the appropriate units
      switch (_sensorType)
      {
        case TYPE_POWER_CONSUMPTION:
          return UnitTypeConverter.convertTo(_maxValue, getPowerMeasurementUnit());
        case TYPE_POWER_PRODUCTION:
          return UnitTypeConverter.convertTo(_maxValue, getPowerMeasurementUnit());
        case TYPE_TEMPERATURE:
          return UnitTypeConverter.convertTo(_maxValue, getThermalMeasurementUnit());        
      }
    }    
    return _maxValue; 
  }

  /** Set the max value that this physical sensor can record.
   * @param value max value that this physical sensor can record */
  public void setMaxValue(float value) {
    // Stores the raw value. Conversion happens only when it is read.
    addProperty(PropertyType.SENSOR_MAX_VALUE, _maxValue, value);
    _maxValue = value; 
  }

  /** Get the most recently recorded value for this physical sensor.
   * @return most recently recorded value for this physical sensor */
  public float getLastValue()
  {
    // Same rule as getMaxValue, so -1 comes back unchanged no matter which unit is chosen.
    if (isGlobalSettingsEnabled() && _lastValue != -1L)
    {
      // convert to the appropriate units
      switch (_sensorType)
      {
        case TYPE_POWER_CONSUMPTION:
          return UnitTypeConverter.convertTo(_lastValue, getPowerMeasurementUnit());
        case TYPE_POWER_PRODUCTION:
          return UnitTypeConverter.convertTo(_lastValue, getPowerMeasurementUnit());
        case TYPE_TEMPERATURE:
          return UnitTypeConverter.convertTo(_lastValue, getThermalMeasurementUnit());        
      }
    }    
    return _lastValue;
  }
  
  /** Set the most recently recorded value for this physical sensor.
   * @param value most recently recorded value */
  public void setLastValue(float value)
  {
    // Stored unconverted, in the units the sensor reports.
    addProperty(PropertyType.SENSOR_LAST_VALUE, _lastValue, value);
    _lastValue = value; 
  }
  
  /** Return the number of "stale" samples that have occurred where the most recently recorded
   * value has not changed since the last sampling interval.
   * @return number of stale samples for this sensor */
  public int getStaleCount()
  {
    return _staleCount;
  }
  
  /** Set number of "stale" samples for this sensor
   * @param count number of stale samples for this sensor */
  public void setStaleCount(int count)
  {
    // The old count is recorded before it is overwritten.
    addProperty(PropertyType.SENSOR_STALE_COUNT, _staleCount, count);
    _staleCount = count;
  }
  
  /** Get the voltage at which the sensor operates.
   * @return voltage */
  public float getVoltage() { return _voltage; }
  
  /** Set the voltage at which the sensor operates.
   * @param voltage voltage */
  public void setVoltage(float voltage) 
  { 
    addProperty(PropertyType.VOLTAGE, _voltage, voltage);
    _voltage = voltage;
  }

  public String toString()
  {
    StringBuffer ret = new StringBuffer();
    ret.append("sensor " + getName() + "\n");
    ret.append(super.toString());
    ret.append("  sensorNodeMoid = " + getSensorNodeMoid() + "\n");
    ret.append("  sensorType = " + getSensorType().getTypeAsShort() + "\n");
    // Prints the converted values, so the output depends on the current unit settings.
    ret.append("  maxValue = " + getMaxValue() + "\n");
    ret.append("  lastValue = " + getLastValue() + "\n");
    ret.append("  staleCount = " + getStaleCount() + "\n");
    ret.append("  voltage = " + getVoltage() + "\n");

    return ret.toString();
  }

  /**
   * Throws ClassCastException for anything that is not a PhysicalSensor.
   */
  public int compareTo(Object o) throws ClassCastException {
    PhysicalSensor other = (PhysicalSensor) o;
    // Subtraction gives ascending index order, for example 3 and 7 give -4. It can overflow when
    // the two indexes are extremely far apart.
    return getIndex() - other.getIndex();
  }
}
