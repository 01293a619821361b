package com.ibm.aem.common.polling;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.List;

/**
 * 
 * Utility class for converting data based on unit type changes.
 *
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class UnitTypeConverter {
  
  /**
   *
   * Unit of the converted data.
   */
  public enum UnitType{
    CELSIUS(0,"Celsius"),
    WATTS(1,"Watts"),
    FAHRENHEIT(2,"Fahrenheit"),
    BTUHOURS(3,"BTU/Hour"),
    OTHER(4,"UnitType Unknown"),
    CFM(5,"Foot*Foot*Foot/Minute");
    
    private int _value;
    private String _display;
    
    /**
     * Constructs a UnitType. 
     * 
     * @param num
     * @param display
     */
    private UnitType(int num, String display){
      _value = num;
      _display = display;
    }
    
    public int getValue(){
      return _value;
    }
    
    public String toString(){
      return _display;
    }
    
    public static UnitType getAsUnitType(AbstractData.PropertyDataType propType,
    		GlobalSettingsAccess.PowerUnitType pt,GlobalSettingsAccess.ThermalUnitType tt){
    	if(propType.getDefaultUnitType().isPowerUnitType()){
    		return getAsUnitType(pt);
    	}else if(propType.getDefaultUnitType().isThermalUnitType()){
    		
    		return getAsUnitType(tt);
    	}
    	return OTHER;
    }
    /**
     * Any power unit other than WATTS or BTUHOUR maps to OTHER; a null type throws
     * NullPointerException from the switch.
     */
    public static UnitType getAsUnitType(GlobalSettingsAccess.PowerUnitType type){
    	switch(type){
    	case WATTS:
    		return WATTS;
    	case BTUHOUR:
    		return BTUHOURS;
    	}
    	
    	return OTHER;
    }
    
    public static UnitType getAsUnitType(GlobalSettingsAccess.ThermalUnitType type){
    	switch(type){
    	case CELSIUS:
    		return CELSIUS;
    	case FAHRENHEIT:
    		return FAHRENHEIT;
    	}
    	return OTHER;
    }
    
    /**
     * Determine if the current unit type is a power unit.
     * 
     * @return True if the current unit type is a power unit.
     */
    public boolean isPowerUnitType(){
      // CFM and OTHER are neither power nor thermal units.
      if((this == WATTS)||(this == BTUHOURS)){
        return true;
      }
      else
        return false;
    }
    
    /**
     * Determine if the current unit type is a temperature unit.
     * 
     * @return True if the current unit type is a temperature unit.
     */
    public boolean isThermalUnitType(){
      if((this == CELSIUS)||(this == FAHRENHEIT)){
        return true;
      }
      else
        return false;
    }
  }
  
  
  /**
   * Converts the data value based on the unit type provided.
   * 
   * @param data The data to convert
   * @param type The unit type to convert
   * 
   * @return The converted data value.
   */
  private static float convertTo(float data,UnitType type)
  {
    // Values are assumed to be stored in Celsius and Watts; only FAHRENHEIT and BTUHOURS change
    // the number, and every other unit returns it as is.
    switch(type){
      
      case FAHRENHEIT:
        return DataConverter.convertCelsiusToFahrenheit(data);
      
      case BTUHOURS:
        return DataConverter.convertWattsToBTUHours(data);
      case CFM:
          return data;
      default:
        return data;
    }
  }
  
  /**
   * Converts the data value based on the unit type provided.
   * 
   * @param data The data to convert
   * @param type The unit type to convert
   * 
   * @return The converted data value.
   */
  public static float convertTo(float data, GlobalSettingsAccess.PowerUnitType type)
  {
	  return convertTo(data,UnitType.getAsUnitType(type));
  }
  
  public static float convertTo(float data, GlobalSettingsAccess.ThermalUnitType type)
  {
	  return convertTo(data,UnitType.getAsUnitType(type));
  }
  
  /**
   * Converts the passed in IDataTypeConvertible object, so that the passed in object
   * will contain the converted value as specified by the unit type property.
   * 
   * @param data The data to convert
   */
  public static void convertTo(IDataTypeConvertible data){
    UnitType type = data.getUnitType();
    Float currentValue = data.getValueAsFloat();
    // The Float from getValueAsFloat is unboxed here, so a null value throws NullPointerException.
    Float newValue = convertTo(currentValue, type);
    data.setValue(newValue);
  }
  
  /**
   * Converts the array of sensors and its history values based on the unit type selected
   * for any of the IDataTypeConvertible objects.
   * 
   * @param coll List of data collections.  The properties will be converted
   *             based on the respective unit type.
   */
  public static void convertDataToGlobalSettings(List<AbstractDataCollection> coll){
    // A null list is ignored, but a null element inside it is passed on and will fail in
    // convertData.
    if(coll != null){
      for (AbstractDataCollection absData : coll){
        convertDataToGlobalSettings(absData);
      }
    }
  }
  
  /**
   * Converts the sensor and its history values based on the unit type selected
   * for any of the IDataTypeConvertible objects.
   * 
   * @param coll The data collection.  The properties will be converted
   *             based on the respective unit type and globals settings.
   */
  public static void convertDataToGlobalSettings(AbstractDataCollection coll){
    GlobalSettingsAccess gs = GlobalSettingsAccess.getInstance();
    convertData(coll,gs.getPowerUnits(),gs.getThermalUnits());
  }
  
  /**
   * Converts the sensor and its history values based on the unit type selected.
   * 
   * @param hash Data collections keyed by id.  The properties will be converted
   *             based on the respective unit type.
   */
  public static void convertData(Hashtable<Long, List<AbstractDataCollection>> hash,
		  GlobalSettingsAccess.PowerUnitType pt,GlobalSettingsAccess.ThermalUnitType tt){
	  
	  // Keys are copied to an array before the loop; each mapped list must be non-null or
	  // coll.size() throws.
	  Object[] keys = hash.keySet().toArray();
	  for(int i = 0 ; i<keys.length;i++){
		  List<AbstractDataCollection> coll = hash.get(keys[i]);
		  for (int j = 0; j< coll.size(); j++){
			  AbstractDataCollection absColl  = coll.get(j);
			  convertData(absColl,pt,tt);
		  }
	  }
  }
  
  private static void convertData(AbstractDataCollection coll,
		  GlobalSettingsAccess.PowerUnitType pt,
		  GlobalSettingsAccess.ThermalUnitType tt){
	  coll.allowGlobalSettings(true);
	  coll.setPowerMeasurementUnit(pt);
      coll.setThermalMeasurementUnit(tt);
      // The collection's units are recorded before this check, so a collection left at Watts and
      // Celsius still reports the global units even though no value is touched.
      if (!(isConversionNeeded(pt,tt)))
    	  return;
      
      AbstractData[] dataColl = coll.getAllData();
      for(AbstractData data : dataColl){
	      List<AEMProperty> props = data.getProperties();
	      for (AEMProperty prop : props){
	    	  // Each property's unit type is set from the global power or thermal setting that
	    	  // matches the property's default unit kind; any other kind gets OTHER and keeps its
	    	  // value unchanged.
	    	  prop.setUnitType(UnitType.getAsUnitType(prop.getType(), pt, tt));
	    	  convertTo(prop);
	      }
      }
  }
  
  private static boolean isConversionNeeded(GlobalSettingsAccess.PowerUnitType pt,
		  GlobalSettingsAccess.ThermalUnitType tt){
	  
	  // A null unit counts as "no conversion", which lets the resource list methods test only the
	  // power or only the thermal setting.
	  if (((pt != null) && (pt != GlobalSettingsAccess.PowerUnitType.WATTS))||
			  ((tt != null) && (tt != GlobalSettingsAccess.ThermalUnitType.CELSIUS))){
		  return true;
	  }else
		  return false;
	  
  }
  
  public static void convertResourceInfoList(List<ResourceInfo> resources, 
		  GlobalSettingsAccess.PowerUnitType pt){
	  
	  for(ResourceInfo res : resources){
		  res.setUnitType(UnitType.getAsUnitType(pt));
		  if (isConversionNeeded(pt,null))
			  convertTo(res);
	  }
  }
  
  public static void convertResourceInfoList(List<ResourceInfo> resources, 
		  GlobalSettingsAccess.ThermalUnitType tt){
	  for(ResourceInfo res : resources){
		  res.setUnitType(UnitType.getAsUnitType(tt));
		  if (isConversionNeeded(null,tt))
			  convertTo(res);
	  }
  }
}
