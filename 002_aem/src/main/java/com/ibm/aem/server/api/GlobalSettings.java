package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Structure used when you get or set the global settings.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n\n")
public class GlobalSettings {
	/**
	 * Used with GlobalSettings if  value is either not set or null.
	 */
	public static final int NOTSET = -999;

	/**
	 * Power units and thermal units both use the codes 0 and 1, so a value must be read with the
	 * field it belongs to.
	 */
	public static final int WATTS = 0;
	public static final int BTUHOUR = 1;

	public static final int CELSIUS = 0;
	public static final int FAHRENHEIT = 1;

	/**
	 *  Currency type used to compute Power consumption Cost.
	 */
	private String _currencyType;

	/**
	 *  This is a multiplier against the currency type which is then used to compute Cooling
	 *  Cost. For example, 1.1 would indicate the electric energy cost is multiplied 
	 *  by 10% to account for cooling.
	 */
	private float _coolingRateMultiplier;

	/**
	 *  The rate for power consumption expressed in US Dollars per kilowatt hour.
	 */
	private float _priceKWh;

	/**
	 *  The refresh interval in seconds for the GUI.
	 */
	private int _guiRefreshInterval;

	/**
	 *  The polling interval in seconds used to gather data.
	 */
	private int _pollingInterval;
	
	/**
	 * Whether to enable or disable polling.
	 */
	private Boolean _pollingActive;

	/**
	 *  The length of time, in months, historical data is kept in the database.
	 */
	private int _retainDataDuration;

	/**
	 *  The power unit of measure, WATTS or BTUHOUR. See power measurement constants.
	 */
	private int _powerUnits;

	/**
	 *  The temperature unit of measure, CELSIUS or FAHRENHEIT. See temperature
	 *  measurement constants.
	 */
	private int _thermalUnits;

	/**
	 *  The power factor; this is a multiplier of power consumption, and if both current
	 *  and amperage values are unknown, it indicates the amount of power consumption. 
	 */
	private float _powerFactor;

	/**
	 *  The default voltage used by PM; this value is used if the actual value is either
	 *  unknown or an invalid value. 
	 */
	private float _defaultVoltage;
	
	/**
	 * Specifies whether the user should be prompted when discovering a resource
	 * that needs to be assigned to a preconfigured group.
	 */
	private Boolean _promptUser;
	
	/** 
	 * Specifies whether the user wants to be notified when a change in UPS state
	 * occurs due to enabling or disabling.
	 */
	private int _upsChangeNotify;

	/**
	 * Numeric fields start at NOTSET (-999) and the Boolean and String fields at null, so each
	 * setting can be sent on its own with the rest left unset.
	 */
	public GlobalSettings() {
		_currencyType = null;
		_coolingRateMultiplier = NOTSET;
		_priceKWh = NOTSET;
		_guiRefreshInterval = NOTSET;
		_pollingInterval = NOTSET;
		_pollingActive = null;
		_retainDataDuration = NOTSET;
		_powerUnits = NOTSET;
		_thermalUnits = NOTSET;
		// The float fields hold NOTSET as -999.0, so a check against NOTSET still matches after
		// the int-to-float widening.
		_powerFactor = NOTSET;
		_defaultVoltage = NOTSET;
		_promptUser = null;
		_upsChangeNotify = NOTSET;
	}

	public GlobalSettings( String currencyType, float coolingRateMultiplier, float priceKWh,
		int guiRefreshInterval, int pollingInterval, int retainDataDuration,
		int powerUnits, int thermalUnits, float powerFactor, float defaultVoltage
	) {
		// Calling this() first leaves pollingActive, promptUser and upsChangeNotify unset (null or
		// NOTSET), since this constructor does not take them.
		this();
		_currencyType = currencyType;
		_coolingRateMultiplier = coolingRateMultiplier;
		_priceKWh = priceKWh;
		_guiRefreshInterval = guiRefreshInterval;
		_pollingInterval = pollingInterval;
		_retainDataDuration = retainDataDuration;
		_powerUnits = powerUnits;
		_thermalUnits = thermalUnits;
		_powerFactor = powerFactor;
		_defaultVoltage = defaultVoltage;
	}

	public GlobalSettings( String currencyType, float coolingRateMultiplier, float priceKWh,
						int guiRefreshInterval, int pollingInterval, boolean pollingActive, int retainDataDuration,
						int powerUnits, int thermalUnits, float powerFactor, float defaultVoltage, boolean promptUser
					)
		  {
					
		// Each wider constructor chains to the narrower one and then sets only the fields it adds,
		// so the defaults from the no-args constructor stay in one place.
		this( currencyType, coolingRateMultiplier, priceKWh, guiRefreshInterval,
			pollingInterval, retainDataDuration, powerUnits, thermalUnits, 
			powerFactor, defaultVoltage
		);
		// A primitive boolean goes into a Boolean field here, so once a constructor or setter has
		// run, the value can no longer be null ("not applicable").
		_pollingActive = pollingActive;
		_promptUser = promptUser;
	}

	public GlobalSettings(
		String currencyType, float coolingRateMultiplier, float priceKWh,
		int guiRefreshInterval, int pollingInterval, boolean pollingActive,
		int retainDataDuration, int powerUnits, int thermalUnits, float powerFactor,
		float defaultVoltage, boolean promptUser, int upsChangeNotify
	) {
		this( currencyType, coolingRateMultiplier, priceKWh, guiRefreshInterval,
			pollingInterval, pollingActive, retainDataDuration, powerUnits,
			thermalUnits, powerFactor, defaultVoltage, promptUser
		);
		_upsChangeNotify = upsChangeNotify;
	}

	/**
	 * @return The energy cooling multiplier.  This is a multiplier against the currency type
	 * which is then used to compute Cooling Cost.
	 */
	public float getCoolingRateMultiplier() {
		return _coolingRateMultiplier;
	}

	/**
	 * Returns the currency type to be used.  This is a three letter string
	 * representing the ISO 4217 currency codes.
	 */
	public String getCurrencyType() {
		return _currencyType;
	}
	
	/**
	 * @return The rate at which the GUI refreshes.
	 */
	public int getGuiRefreshInterval() {
		return _guiRefreshInterval;
	}
	
	/**
	 * @return The polling interval, in seconds, per physical sensor.
	 */
	public int getPollingInterval() {
		return _pollingInterval;
	}
	
	/**
	 * @return Whether polling is enabled, disabled, or not applicable (null).
	 */
	public Boolean getPollingActive() {
		return _pollingActive;
	}
	
	/**
	 * @return The units used for power data.
	 * Valid values are WATTS and BTUHOUR.
	 */
	public int getPowerUnits() {
		return _powerUnits;
	}

	/**
	 * @return The rate for power consumption, expressed in US Dollars per kilowatt hour.
	 */
	public float getPriceKWh() {
		return _priceKWh;
	}
	
	/**
	 * @return The length of time, in months, that historical data is kept.
	 * @see #setRetainDataDuration
	 */
	public int getRetainDataDuration() {
		return _retainDataDuration;
	}
	
	/**
	 * @return The units used for temperature data.
	 * Valid values are CELSIUS and FAHRENHEIT.
	 */
	public int getThermalUnits() {
		return _thermalUnits;
	}
	
	/**
	 * @return The power factor used when actual amperage data is unknown.
	 */
	public float getPowerFactor() {
		return _powerFactor;
	}
	
	/**
	 * @return The default AC voltage used when actual amperage data is unknown.
	 */
	public float getDefaultVoltage() {
		return _defaultVoltage;
	}
	
	/**
	 * This returns null unless a constructor that takes promptUser or setPromptUser has run.
	 */
	public Boolean getPromptUser() {
		return _promptUser;
	}
	
	/**
	 * @return a flag indicating whether the user wants to be notified when
	 * disabling and enabling the UPS capabilities of the Capping Policy Engine
	 * causes a resource's UPS capabilities to change. 
	 */
	public int getUPSChangeNotify() {
		return _upsChangeNotify;
	}
	
	/**
	 * Set the Energy Cooling Multiplier against the currency type which is then
	 * used to compute Cooling Cost.
	 * 
	 * @param coolingRateMultiplier
	 *            Energy cooling multiplier.
	 */
	public void setCoolingRateMultiplier(float coolingRateMultiplier) {
		_coolingRateMultiplier = coolingRateMultiplier;
	}
	
	/**
	 * Set the ISO 4217 currency code that will be used.
	 * 
	 * @param currencyType
	 *            ISO 4217 currency code.
	 */
	public void setCurrencyType(String currencyType) {
		_currencyType = currencyType;
	}
	
	/**
	 * Set the refresh rate of the GUI.
	 * 
	 * @param guiRefreshInterval
	 *            The refresh rate in seconds.
	 */
	public void setGuiRefreshInterval(int guiRefreshInterval) {
		_guiRefreshInterval = guiRefreshInterval;
	}
	
	/**
	 * Set the polling interval.
	 * 
	 * @param pollingInterval
	 *            The polling interval in seconds or NOTSET.
	 */
	public void setPollingInterval(int pollingInterval) {
		_pollingInterval = pollingInterval;
	}
	
	/**
	 * Set whether polling is enabled or disabled.
	 * 
	 * @param pollingActive
	 *            Polling is enabled if true.
	 */
	public void setPollingActive(boolean pollingActive) {
		_pollingActive = pollingActive;
	}
	
	/**
	 * Set the units used for power data.
	 * 
	 * @param powerUnits
	 *            Valid values are WATTS and BTUHOUR.
	 * @see #getPowerUnits
	 */
	public void setPowerUnits(int powerUnits) {
		_powerUnits = powerUnits;
	}
	
	/**
	 * Set the rate for power consumption, expressed in US Dollars per kilowatt hour.
	 * 
	 * @param priceKWh
	 *            The price per kilowatt hour.
	 */
	public void setPriceKWh(float priceKWh) {
		_priceKWh = priceKWh;
	}
	
	/**
	 * Set the length of time historical data is kept.
	 * 
	 * @param retainDataDuration
	 *            The length of time, in months, that historical data is kept.
	 * @see #getRetainDataDuration
	 */
	public void setRetainDataDuration(int retainDataDuration) {
		_retainDataDuration = retainDataDuration;
	}
	
	/**
	 * Set the units used for temperature data.
	 * 
	 * @param thermalUnits
	 *            Valid values are CELSIUS and FAHRENHEIT.
	 * @see #getThermalUnits
	 */
	public void setThermalUnits(int thermalUnits) {
		_thermalUnits = thermalUnits;
	}
	
	/**
	 * Set the power factor used when actual amperage data is unknown.
	 * 
	 * @param powerFactor
	 *            The power factor.
	 */
	public void setPowerFactor(float powerFactor) {
		_powerFactor = powerFactor;
	}
	
	/**
	 * Set the AC voltage used when actual amperage data is unknown.
	 * @see #getDefaultVoltage()
	 */
	public void setDefaultVoltage(float defaultVoltage) {
		_defaultVoltage = defaultVoltage;
	}
	
	public void setPromptUser(boolean promptUser) {
		_promptUser = promptUser;
	}
	
	/**
	 * Set whether users should be notified when disabling and enabling the UPS
	 * capabilities of the Capping Policy Engine causes a resource's UPS
	 * capabilities to change.
	 * 
	 * @param upsChangeNotify
	 *            The notification flag or NOTSET.
	 */
	public void setUPSChangeNotify(int upsChangeNotify) {
		_upsChangeNotify = upsChangeNotify;
	}

	/**
	 * Unset Boolean and String fields print as "null", and unset numeric fields print as -999 or
	 * -999.0.
	 */
	public String toString() {
		StringBuffer ret = new StringBuffer( 512 );

		ret.append( '\n' );
		ret.append( " currencyType = " ).append( this.getCurrencyType() ).append( '\n' );
		ret.append( " coolingRateMultiplier = " ).append( this.getCoolingRateMultiplier() ).append( '\n' );
		ret.append( " priceKWh = " ).append( this.getPriceKWh() ).append( '\n' );
		ret.append( " guiRefreshInterval = " ).append( this.getGuiRefreshInterval() ).append( '\n' );
		ret.append( " pollingInterval = " ).append( this.getPollingInterval() ).append( '\n' );
		ret.append( " pollingActive = " ).append( this.getPollingActive() ).append( '\n' );
		ret.append( " retainDataDuration = " ).append( this.getRetainDataDuration() ).append( '\n' );
		ret.append( " powerUnits = " ).append( this.getPowerUnits() ).append( '\n' );
		ret.append( " thermalUnits = " ).append( this.getThermalUnits() ).append( '\n' );
		ret.append( " powerFactor = " ).append( this.getPowerFactor() ).append( '\n' );
		ret.append( " defaultVoltage = " ).append( this.getDefaultVoltage() ).append( '\n' );
		ret.append( " promptUser = " ).append( this.getPromptUser() ).append( '\n' );
		// The label differs from the getter name, so output parsers must match on
		// "notifyOnUPSStateChange".
		ret.append( " notifyOnUPSStateChange = " ).append( this.getUPSChangeNotify() ).append( '\n' );
		return ret.toString();
	}
}
