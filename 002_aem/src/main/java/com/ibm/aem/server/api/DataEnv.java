package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * <p>DataEnv represents the environment values stored by a DataCollection.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class DataEnv extends Data {

    /**
     * ambient temperature
     */
    float _ambient = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * ambient temperature max
     */
    float _maxAmbient = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * ambient temperature min
     */
    float _minAmbient = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * ambient temperature external
     */
    float _extAmbient = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * exhaust temperature
     */
    float _exhaust = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * exhaust temperature max
     */
    float _maxExhaust = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * exhaust temperature min
     */
    float _minExhaust = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * humidity
     */
    float _humidity = Data.API_DATA_TEMP_UNINITIALIZED;

    /**
     * humidity max
     */
    float _maxHumidity = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * humidity external
     */
    float _extHumidity = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * dew point
     */
    float _dewPoint = Data.API_DATA_TEMP_UNINITIALIZED;

    /**
     * max dew point
     */
    float _maxDewPoint = Data.API_DATA_TEMP_UNINITIALIZED;

    /**
     * external dew point
     */
    float _extDewPoint = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * air flow
     */
    float _airFlow = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * air flow min
     */
    float _airFlowMin = Data.API_DATA_TEMP_UNINITIALIZED;
    
    /**
     * air flow max
     */
    float _airFlowMax = Data.API_DATA_TEMP_UNINITIALIZED;

    /**
     * All sixteen fields stay at -999.0f, including humidity, dew point and air flow, which share
     * the temperature sentinel.
     */
    public DataEnv() {
        super( Data.TYPE_ENVIRONMENT_DATA );
    }

    /**
     * Constructor.
     * @param ambient
     * @param maxAmbient
     * @param minAmbient
     * @param extAmbient
     * @param exhaust
     * @param maxExhaust
     * @param minExhaust
     * @param humidity
     * @param maxHumidity
     * @param extHumidity
     */
    public DataEnv( 
    		float ambient, 
    		float maxAmbient, 
    		float minAmbient, 
    		float extAmbient, 
    		float exhaust, 
    		float maxExhaust, 
    		float minExhaust, 
    		float humidity, 
    		float maxHumidity,  
    		float extHumidity ) {
        // Only ten fields are set here; minimum humidity has no constructor parameter, and dew
        // point and air flow keep -999.0f.
        super( Data.TYPE_ENVIRONMENT_DATA );
        
        _ambient = ambient;
        _maxAmbient = maxAmbient;
        _minAmbient = minAmbient;
        _extAmbient = extAmbient;
        
        _exhaust = exhaust;
        _maxExhaust = maxExhaust;
        _minExhaust = minExhaust;
        
        _humidity = humidity;
        _maxHumidity = maxHumidity;
        _extHumidity = extHumidity;
        
    }
    
    /**
     * Constructor.
     * @param ambient
     * @param maxAmbient
     * @param minAmbient
     * @param extAmbient
     * @param exhaust
     * @param maxExhaust
     * @param minExhaust
     * @param humidity
     * @param maxHumidity
     * @param extHumidity
     * @param dewPoint
     * @param dewPointMax
     * @param extDewPoint
     */
    public DataEnv( 
    		float ambient, 
    		float maxAmbient, 
    		float minAmbient, 
    		float extAmbient, 
    		float exhaust, 
    		float maxExhaust, 
    		float minExhaust, 
    		float humidity, 
    		float maxHumidity,  
    		float extHumidity, 
    		float dewPoint,
    		float dewPointMax,
    		float extDewPoint
    		) {
    	// Chains to the ten-value form, then adds the three dew point values; air flow stays
    	// -999.0f.
    	this( ambient, maxAmbient, minAmbient, extAmbient, exhaust, maxExhaust, minExhaust, humidity, maxHumidity,  
    			extHumidity );   
        
        _dewPoint = dewPoint;
        _maxDewPoint = dewPointMax;
        _extDewPoint = extDewPoint;
    }


    /**
     * Constructor.
     * @param ambient
     * @param maxAmbient
     * @param minAmbient
     * @param extAmbient
     * @param exhaust
     * @param maxExhaust
     * @param minExhaust
     * @param humidity
     * @param maxHumidity
     * @param extHumidity
     * @param dewPoint
     * @param dewPointMax
     * @param extDewPoint
     * @param airflow
     * @param maxAirflow
     * @param minAirflow
     */
    public DataEnv( 
    		float ambient, 
    		float maxAmbient, 
    		float minAmbient, 
    		float extAmbient, 
    		float exhaust, 
    		float maxExhaust, 
    		float minExhaust, 
    		float humidity, 
    		float maxHumidity,  
    		float extHumidity, 
    		float dewPoint,
    		float dewPointMax,
    		float extDewPoint,
    		float airflow,
    		float maxAirflow,
    		float minAirflow
    		) {
    	// Chains through the thirteen-value form, so all three constructors set the type in one
    	// place.
    	this( ambient, maxAmbient, minAmbient, extAmbient, exhaust, maxExhaust, minExhaust, humidity, maxHumidity,  
        		extHumidity, dewPoint, dewPointMax, extDewPoint );   
            
            _airFlow = airflow;
            // The parameter order is max then min, but the fields are named with Min before Max;
            // each value goes to its own field.
            _airFlowMax = maxAirflow;
            _airFlowMin = minAirflow;
        }
        
    /**
     * Return the ambient temperature.
     * @return the ambient temperature
     */
    public Float getAmbientTemp() {
        // Autoboxed; an unset reading comes back as -999.0, never null.
        return _ambient;
    }

    /**
     * Return the maximum ambient temperature.
     * @return the maximum ambient temperature
     */
    public Float getAmbientTempMax() {
        return _maxAmbient;
    }

    /**
     * Return the minimum ambient temperature.
     * @return the minimum ambient temperature
     */
    public Float getAmbientTempMin() {
        return _minAmbient;
    }

    /**
     * Return the external ambient temperature.
     * @return the external ambient temperature
     */
    public Float getAmbientTempExternal() {
        return _extAmbient;
    }

    /**
     * Return the exhaust temperature.
     * @return the exhaust temperature
     */
    public Float getExhaustTemp() {
        return _exhaust;
    }

    /**
     * Return the maximum exhaust temperature.
     * @return the maximum exhaust temperature
     */
    public Float getExhaustTempMax() {
        return _maxExhaust;
    }

    /**
     * Return the minimum exhaust temperature.
     * @return the minimum exhaust temperature
     */
    public Float getExhaustTempMin() {
        return _minExhaust;
    }
    
    /**
     * Return the humidity percentage.
     * @return the humidity percentage
     */
    public Float getHumidityPercentage() {
        // An unset value is -999.0 here too.
        return _humidity;
    }
    
    /**
     * Return the maximum humidity percentage.
     * @return the maximum humidity percentage
     */
    public Float getHumidityPercentageMax() {
        return _maxHumidity;
    }

    /**
     * Return the external humidity percentage.
     * @return the external humidity percentage
     */
    public Float getHumidityPercentageExternal() {
        return _extHumidity;
    }

    /**
     * Return the dew point.
     * @return the dew point
     */
    public Float getDewPoint() {
        return _dewPoint;
    }

    /**
     * Return the maximum dew point.
     * @return the maximum dew point
     */
    public Float getDewPointMax() {
        return _maxDewPoint;
    }
    
    /**
     * Return the external dew point.
     * @return the external dew point
     */
    public Float getDewPointExternal() {
        return _extDewPoint;
    }

    /**
     * Return airflow
     * @return the airflow
     */
    public Float getAirFlow() {
        // An unset value is -999.0.
        return _airFlow;
    }

    /**
     * Return airflow min
     * @return the minimum airflow
     */
    public Float getAirFlowMin() {
        return _airFlowMin;
    }

    /**
     * Return airflow max
     * @return the maximum airflow
     */
    public Float getAirFlowMax() {
        return _airFlowMax;
    }

    /**
     * Get text representation of this object
     */
    @Override
	public String toString(){
        // Prints every field, with unset ones shown as -999.0.
        return super.toString() + 
        "\n" +
        "ambient: " + _ambient + "\n" +
        "maxAmbient: "  + _maxAmbient + "\n" +
        "minAmbient: "  + _minAmbient + "\n" +
        "extAmbient: "  + _extAmbient + "\n" +
        "exhaust: "     + _exhaust + "\n" +
        "maxExhaust: "  + _maxExhaust + "\n" +
        "minexhaust: "  + _minExhaust + "\n" +
        "humidity: "    + _humidity + "\n" +
        "maxHumidity: " + _maxHumidity + "\n" +
        "extHumidity: " + _extHumidity + "\n" +
        "dewPoint: " + _dewPoint + "\n" +
        "maxDewPoint: " + _maxDewPoint + "\n" +
        "extDewPoint: " + _extDewPoint + "\n" +
        "airFlow: " + _airFlow + "\n" +
        "airFlowMin: " + _airFlowMin + "\n" +
        "airFlowMax: " + _airFlowMax + "\n"; 
        
    }

}
