package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

import java.nio.ByteBuffer;

/**
 * AEMProperty class holds a type id (from among AbstractData.PropertyDataType)
 * and a single property value
 * 
 * Byte array conversion of the value is handled with the ByteBuffer class
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class AEMProperty implements IDataTypeConvertible, Cloneable {

    /**
     * Property type. 
     */
    private AbstractData.PropertyDataType _type;
    
    /**
     * Unit type. 
     */
    private UnitTypeConverter.UnitType _unitType = null;
    
 
    /**
     * float value
     */
    private Float _floatValue = null;
    
    /**
     * int value
     */
    private Integer _integerValue = null;
    
    /**
     * Default constructor
     */
    public AEMProperty() {
        
    }
    
    public AEMProperty(UnitTypeConverter.UnitType type) {
    	_unitType = type;
    }
    
    /**
     * Copy constructor
     */
    protected AEMProperty(AEMProperty copyThis) {
        // The type must be set before setValue(byte[]), because that decode is chosen from the
        // type's data class.
        setType(copyThis.getType());
    	// Copies the field, not getUnitType(), so a clone still falls back to the type's default
    	// unit.
    	setUnitType(copyThis._unitType);
        setValue(copyThis.getValue());
    }
    
    /**
     * Set the property Type
     *  
     * @param type which property is this
     */
    public void setType(AbstractData.PropertyDataType type) {
      
        _type = type;
    }

    /**
     * @return the property type 
     */
    public AbstractData.PropertyDataType getType() {
       
        return _type;
    }

     /**
      * Sets the value from the byte array passed in.
      * 
      * The bytes are read in Big Endian order, the ByteBuffer default.
      *  
      * @param value
      */
    public void setValue(byte[] value) {
        
        ByteBuffer bb = getByteBuffer(value);
        
        // Requires _type to be set; with no type this throws NullPointerException. Both float and
        // int views are filled so either getter works afterwards.
        if(_type.getDataClass() == float.class){
        	// Reads at absolute index 0, so only the first four bytes count; longer input is
        	// ignored and more than eight bytes overflows the buffer.
        	_floatValue = bb.getFloat(0);
        	_integerValue = _floatValue.intValue();
        }
        else if(_type.getDataClass() == int.class){
        	_integerValue = bb.getInt(0);
        	_floatValue = _integerValue.floatValue();
        }
    }
    
    /**
     * Sets the property to a float value
     * 
     * @param value
     */
    @Override
    public void setValue(Float value) {
        // Truncation drops digits and does not round: 1.23456 becomes 1.234. Zero and negative
        // values are kept as they are. A null value throws.
        if(value > 0.0f) {   // truncate value to a precision of 3
            // The long cast drops the fraction after scaling by 1000, so 2.5009 gives 2500 and
            // then 2.5.
            double tmp = (double) ((long)(value * 1000)) /1000;
            value = (float) tmp;
        }
        _floatValue = value;
        _integerValue = value.intValue();
    }
    
    /**
    * Sets the property to a short value
    * 
    * @param value
    */
    public void setValue(Short value) {
        _floatValue = value.floatValue();
        _integerValue = value.intValue();
    }
    
    /**
     * Sets the property to a long value
     * 
     * @param value
     */
     public void setValue(Long value) {
        _floatValue = value.floatValue();
        // Long values outside the int range wrap in the integer view, while the float view may
        // lose precision.
        _integerValue = value.intValue();
     }
    
    /**
     * Sets the property to a int value
     * 
     * @param value
     */
    public void setValue(Integer value) {
        _floatValue = value.floatValue();
        _integerValue = value;
    }
 
    /**
     * Get the value as a byte[]
     * The bytes are written in Big Endian order, the ByteBuffer default.
     * 
     * @return a byte array of the value
     */
    public byte[] getValue() {
         
        // The array is always eight bytes, so a four-byte float or int is followed by four zero
        // bytes; with no value set all eight are zero.
        ByteBuffer value = getByteBuffer(null);
        if(_type.getDataClass() == float.class && _floatValue != null) {
        	value.putFloat(_floatValue);
        }
        else if(_type.getDataClass() == int.class && _integerValue != null) {
        	value.putInt(_integerValue);
        }
        
        if (value.hasArray()) {
            return value.array();
        }
        else {
            return null;
        }
    }
    
    /**
     * Get the property as a float value
     * 
     * @return a float value of the property
     */
    @Override
    public Float getValueAsFloat() {
        
        return _floatValue;
    }
    
    /**
     * Get the property as an int value
     * 
     * @return an int value of the property
     */
    
     public Integer getValueAsInteger() {
        return _integerValue;
    }
     
     /**
      * Get the property as a String value
      * 
      * @return a String value of the property
      */
     
      public String getValueAsString() {  
          if (getType().getDataClass() == int.class && _integerValue != null){
              return String.valueOf(_integerValue);
          }
          else if (getType().getDataClass() == float.class && _floatValue != null){
              return String.valueOf(_floatValue);
          }
           
          return null;
      }
      
      /**
       * Returns string representation of this object
       */
      @Override
      public String toString() {
          // Throws NullPointerException if the type is unset.
          return getType().toString() + " : " + getValueAsString() + " " + getUnitType().toString();
      } 
      
      /**
       * Returns unit type of this object
       */
      @Override
      public UnitTypeConverter.UnitType getUnitType() {
    	  // A unit set on the property takes priority; otherwise the type's default unit is used.
    	  if(_unitType == null){
    		  return getType().getDefaultUnitType();
    	  }
    	  return _unitType;
      }

      /**
       * Sets unit type of this object
       */
      void setUnitType(UnitTypeConverter.UnitType unitType) {
    	  _unitType = unitType;
      }

    /**
     * This is a deep clone
     */
    @Override
    public Object clone() {
    	AEMProperty ret = new AEMProperty(this);
    	return ret;
    }
    
    /**
     * Returns new ByteBuffer containing passed byte array
     * 
     * @param value byte array
     */
    private ByteBuffer getByteBuffer(byte[] value) {
        // ensures space for 8 byte data types
        ByteBuffer bb = ByteBuffer.allocate(8);  
        bb.clear();
        if(value != null) {
            bb.put(value);
        }
        return bb;
    }
}
