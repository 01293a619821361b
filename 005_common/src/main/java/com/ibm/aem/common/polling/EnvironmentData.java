package com.ibm.aem.common.polling;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor\n\n\n")
public class EnvironmentData extends AbstractData {

	/**
	 * Tags every property bag built here as environment data so consumers can tell it from other
	 * AbstractData kinds.
	 */
	public EnvironmentData() {
		super(AbstractDataType.TYPE_ENVIRONMENT_DATA);
	}

	/**
	 * Gets the air flow.
	 * 
	 * @return the air flow
	 */
	public Float getAirFlow() {

		AEMProperty prop = getProperty(PropertyDataType.AIR_FLOW);
		// A reading that was never set yields null, not zero, so callers can tell "not reported"
		// from a real zero.
		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/**
	 * Sets the air flow.
	 * 
	 * @param cfmValue
	 *            the new air flow
	 */
	public void setAirFlow(float cfmValue) {

		// Each setter builds a fresh property keyed by its PropertyDataType; the getters look
		// values up by that same key, so getter and setter must name the same type.
		AEMProperty airFlow = new AEMProperty();
		airFlow.setType(PropertyDataType.AIR_FLOW);
		airFlow.setValue(new Float(cfmValue));
		addProperty(airFlow);
	}
	
	/**
	 * Gets the air flow max.
	 * 
	 * @return the air flow max
	 */
	public Float getAirFlowMax() {

		AEMProperty prop = getProperty(PropertyDataType.AIR_FLOW_MAX);

		// Null means this maximum was not reported for the sample.
		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the air flow max.
	 * 
	 * @param airFlow
	 *            the new air flow max
	 */
	public void setAirFlowMax(float airFlow) {

		AEMProperty airFlowMax = new AEMProperty();
		airFlowMax.setType(PropertyDataType.AIR_FLOW_MAX);
		airFlowMax.setValue(new Float(airFlow));
		addProperty(airFlowMax);
	}
	
	/**
	 * Gets the air flow min.
	 * 
	 * @return the air flow min
	 */
	public Float getAirFlowMin() {
		
		AEMProperty prop = getProperty(PropertyDataType.AIR_FLOW_MIN);
		
		// Null means this minimum was not reported for the sample.
		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the air flow min.
	 * 
	 * @param airFlow
	 *            the new air flow min
	 */
	public void setAirFlowMin(float airFlow) {

		AEMProperty airFlowMin = new AEMProperty();
		airFlowMin.setType(PropertyDataType.AIR_FLOW_MIN);
		airFlowMin.setValue(new Float(airFlow));
		addProperty(airFlowMin);
	}
	
	/**
	 * Gets the ambient temperature.
	 * 
	 * @return the ambient temperature
	 */
	public Float getAmbientTemp() {

		AEMProperty prop = getProperty(PropertyDataType.AMBIENT_TEMP);

		// Temperatures are passed in as Celsius, per the parameter names; no unit conversion
		// happens in this class.
		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/**
	 * Sets the ambient temperature.
	 * 
	 * @param tempCelcius
	 *            the new ambient temperature
	 */
	public void setAmbientTemp(float tempCelcius) {

		AEMProperty ambientTemp = new AEMProperty();
		ambientTemp.setType(PropertyDataType.AMBIENT_TEMP);
		ambientTemp.setValue(new Float(tempCelcius));
		addProperty(ambientTemp);
	}
	
	/**
	 * Gets the ambient temperature max.
	 * 
	 * @return the ambient temperature max
	 */
	public Float getAmbientTempMax() {

		AEMProperty prop = getProperty(PropertyDataType.AMBIENT_TEMP_MAX);
		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the ambient temperature max.
	 * 
	 * @param tempCelcius
	 *            the new ambient temperature max
	 */
	public void setAmbientTempMax(float tempCelcius) {

		AEMProperty ambientTemp = new AEMProperty();
		ambientTemp.setType(PropertyDataType.AMBIENT_TEMP_MAX);
		ambientTemp.setValue(new Float(tempCelcius));
		addProperty(ambientTemp);
	}
	
	/**
	 * Gets the ambient temperature min.
	 * 
	 * @return the ambient temperature min
	 */
	public Float getAmbientTempMin() {

		AEMProperty prop = getProperty(PropertyDataType.AMBIENT_TEMP_MIN);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the ambient temperature min.
	 * 
	 * @param tempCelcius
	 *            the new ambient temperature min
	 */
	public void setAmbientTempMin(float tempCelcius) {

		// The local name says exhaust, but this stores the ambient minimum under AMBIENT_TEMP_MIN.
		AEMProperty exhaustTemp = new AEMProperty();
		exhaustTemp.setType(PropertyDataType.AMBIENT_TEMP_MIN);
		exhaustTemp.setValue(new Float(tempCelcius));
		addProperty(exhaustTemp);
	}
	
	/**
	 * Gets the exhaust temperature.
	 * 
	 * @return the exhaust temperature
	 */
	public Float getExhaustTemp() {

		AEMProperty prop = getProperty(PropertyDataType.EXHAUST_TEMP);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}

	/**
	 * Sets the exhaust temperature.
	 * 
	 * @param tempCelcius
	 *            the new exhaust temperature
	 */
	public void setExhaustTemp(float tempCelcius) {

		AEMProperty exhaustTemp = new AEMProperty();
		exhaustTemp.setType(PropertyDataType.EXHAUST_TEMP);
		exhaustTemp.setValue(new Float(tempCelcius));
		addProperty(exhaustTemp);
	}
	
	/**
	 * Gets the exhaust temperature max.
	 * 
	 * @return the exhaust temperature max
	 */
	public Float getExhaustTempMax() {

		AEMProperty prop = getProperty(PropertyDataType.EXHAUST_TEMP_MAX);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the exhaust temperature max.
	 * 
	 * @param tempCelcius
	 *            the new exhaust temperature max
	 */
	public void setExhaustTempMax(float tempCelcius) {

		AEMProperty exhaustTemp = new AEMProperty();
		exhaustTemp.setType(PropertyDataType.EXHAUST_TEMP_MAX);
		exhaustTemp.setValue(new Float(tempCelcius));
		addProperty(exhaustTemp);
	}
	
	/**
	 * Gets the exhaust temperature min.
	 * 
	 * @return the exhaust temperature min
	 */
	public Float getExhaustTempMin() {

		AEMProperty prop = getProperty(PropertyDataType.EXHAUST_TEMP_MIN);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the exhaust temperature min.
	 * 
	 * @param tempCelcius
	 *            the new exhaust temperature min
	 */
	public void setExhaustTempMin(float tempCelcius) {

		AEMProperty exhaustTemp = new AEMProperty();
		exhaustTemp.setType(PropertyDataType.EXHAUST_TEMP_MIN);
		exhaustTemp.setValue(new Float(tempCelcius));
		addProperty(exhaustTemp);
	}	
	
	/**
	 * Gets the humidity percentage
	 * 
	 * @return humidityPercentage - Humidity value
	 */
	public Float getHumidityPercentage() {

		AEMProperty prop = getProperty(PropertyDataType.HUMIDITY_PERCENTAGE);

		// Humidity is kept as a float percentage, so callers read it back as a Float rather than
		// an integer.
		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the humidity percentage
	 * 
	 * @param humidityPercentage - Humidity value
	 */
	public void setHumidityPercentage(float humidityPercentage) {

		AEMProperty humidity = new AEMProperty();
		humidity.setType(PropertyDataType.HUMIDITY_PERCENTAGE);
		humidity.setValue(new Float(humidityPercentage));
		addProperty(humidity);		
	}
	
	/**
	 * Gets the ambient temperature external
	 * 
	 * @return the ambient temperature external
	 */
	public Float getAmbientTempExternal() {

		// External readings use their own _EXT keys, so they never overwrite the matching internal
		// values.
		AEMProperty prop = getProperty(PropertyDataType.AMBIENT_TEMP_EXT);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the ambient temperature external
	 * 
	 * @param tempCelcius - ambient temperature external
	 */
	public void setAmbientTempExternal(float tempCelcius) {

		AEMProperty ambientTemp = new AEMProperty();
		ambientTemp.setType(PropertyDataType.AMBIENT_TEMP_EXT);
		ambientTemp.setValue(new Float(tempCelcius));
		addProperty(ambientTemp);
	}	
		
	/**
	 * Gets the humidity percentage external
	 * 
	 * @return humidityPercentage - Humidity external value
	 */
	public Float getHumidityPercentageExternal() {

		AEMProperty prop = getProperty(PropertyDataType.HUMIDITY_PERCENTAGE_EXT);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the humidity percentage external
	 * 
	 * @param humidityPercentage - Humidity external value
	 */
	public void setHumidityPercentageExternal(float humidityPercentage) {

		AEMProperty humidity = new AEMProperty();
		humidity.setType(PropertyDataType.HUMIDITY_PERCENTAGE_EXT);
		humidity.setValue(new Float(humidityPercentage));
		addProperty(humidity);		
	}
	
	/**
	 * Gets the humidity percentage max
	 * 
	 * @return humidityPercentage - Humidity max value
	 */
	public Float getHumidityPercentageMax() {

		AEMProperty prop = getProperty(PropertyDataType.HUMIDITY_PERCENTAGE_MAX);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the humidity percentage max
	 * 
	 * @param humidityPercentage - Humidity max value
	 */
	public void setHumidityPercentageMax(float humidityPercentage) {

		AEMProperty humidity = new AEMProperty();
		humidity.setType(PropertyDataType.HUMIDITY_PERCENTAGE_MAX);
		humidity.setValue(new Float(humidityPercentage));
		addProperty(humidity);		
	}	
	
	/**
	 * Gets the dew point
	 * 
	 * @return dewPoint - Dew point value
	 */
	public Float getDewPoint() {

		// Dew point follows the same rule: absent means null, never a default value.
		AEMProperty prop = getProperty(PropertyDataType.DEW_POINT);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the dew point
	 * 
	 * @param dewPoint - Dew point value
	 */
	public void setDewPoint(float dewPoint) {

		AEMProperty dewPointProp = new AEMProperty();
		dewPointProp.setType(PropertyDataType.DEW_POINT);
		dewPointProp.setValue(new Float(dewPoint));
		addProperty(dewPointProp);		
	}
	
	/**
	 * Gets the dew point External
	 * 
	 * @return dewPoint - Dew point External value
	 */
	public Float getDewPointExternal() {

		AEMProperty prop = getProperty(PropertyDataType.DEW_POINT_EXT);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the dew point External
	 * 
	 * @param dewPoint - Dew point External value
	 */
	public void setDewPointExternal(float dewPoint) {

		AEMProperty dewPointProp = new AEMProperty();
		dewPointProp.setType(PropertyDataType.DEW_POINT_EXT);
		dewPointProp.setValue(new Float(dewPoint));
		addProperty(dewPointProp);		
	}	
	
	/**
	 * Gets the dew point Max
	 * 
	 * @return dewPoint - Dew point Max value
	 */
	public Float getDewPointMax() {

		AEMProperty prop = getProperty(PropertyDataType.DEW_POINT_MAX);

		if (prop == null) {
			return null;
		}
		return prop.getValueAsFloat();
	}
	
	/**
	 * Sets the dew point Max
	 * 
	 * @param dewPoint - Dew point Max value
	 */
	public void setDewPointMax(float dewPoint) {

		AEMProperty dewPointProp = new AEMProperty();
		dewPointProp.setType(PropertyDataType.DEW_POINT_MAX);
		dewPointProp.setValue(new Float(dewPoint));
		addProperty(dewPointProp);		
	}	
}
