/*
 * Parses a comma-separated list of key=value global settings into typed values, and reports for
 * each of thirteen settings whether it appeared and what value it holds. The constructor builds
 * one Parameter per setting from a default ParameterValue, a key name, and either a single value
 * format or a list of named choices. It then hands all of them, with the comma delimiter, to a
 * ParameterParser, which may throw BadParamException. Each is...Specified method asks that parser
 * about the setting's key. Most value getters fetch the Parameter back from the parser by the same
 * key and cast its value to the type its ParameterValue was declared with.
 */
package com.ibm.aem.server.cli.util;

import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.server.cli.util.parser.Parameter;
import com.ibm.aem.server.cli.util.parser.ParameterParser;
import com.ibm.aem.server.cli.util.parser.ParameterValue;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		"\n\n" +
		"Licensed Materials - Property of Example Vendor\n" +
		"\n" + 
		"(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n" + 
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n" + 
		"\n" +
		"\n"
)
public class GlobalSettingsParser 
{
	// parser
	private static final ParameterValue<String> curTypeUSD = 
		new ParameterValue<String>("USD");

	private static final ParameterValue<Float> coolRateDefault = 
		new ParameterValue<Float>(1.5F);

	private static final ParameterValue<Float> priceKWhDefault = 
		new ParameterValue<Float>(0.0F);

	private static final ParameterValue<Integer> guiRefreshDefault = 
		new ParameterValue<Integer>(1);

	private static final ParameterValue<Integer> meteringDefault = 
		new ParameterValue<Integer>(5);

	/**
	 * Turns the boolean default into the same 0/1 codes that falseFormat and trueFormat carry, so
	 * the == 1 test in getMeteringActiveValue reads it back as true exactly when
	 * DEFAULT_POLLING_ACTIVE is true.
	 */
	private static final ParameterValue<Integer> meteringActiveDefault = 
		new ParameterValue<Integer>(GlobalSettingsAccess.DEFAULT_POLLING_ACTIVE ? 1 : 0);

	/**
	 * Pairs the code 0 with the spellings false, 0 and off, while trueFormat pairs 1 with true, 1
	 * and on; these two are the only choices given to meteringActive.
	 */
	private static final ParameterValue<Integer> falseFormat = 
		new ParameterValue<Integer>(0, "false", "0", "off");

	private static final ParameterValue<Integer> trueFormat = 
		new ParameterValue<Integer>(1, "true", "1", "on");

	private static final ParameterValue<Integer> retainDefault = 
		new ParameterValue<Integer>(365);

	/**
	 * The watt and BTU choices carry codes 0 and 1, which getPowerUnitsValue returns as a plain
	 * int; the celsius and fahrenheit choices below use 0 and 1 in the same way.
	 */
	private static final ParameterValue<Integer> powerUnitWatt = 
		new ParameterValue<Integer>(0, "watt", "watts");
	private static final ParameterValue<Integer> powerUnitBTU = 
		new ParameterValue<Integer>(1, "btu", "btus");

	private static final ParameterValue<Integer> thermalUnitC = 
		new ParameterValue<Integer>(0, "celsius", "c");
	private static final ParameterValue<Integer> thermalUnitF = 
		new ParameterValue<Integer>(1, "fahrenheit", "f");

	private static final ParameterValue<Float> pwrFactorDefault = 
		new ParameterValue<Float>(0.808F);

	private static final ParameterValue<Float> voltageDefault = 
		new ParameterValue<Float>(220.0F);
	
	/**
	 * Encodes the boolean default as 0 or 1, but the promptUser Parameter takes a plain Integer
	 * format rather than the true/false choices, so only a numeric entry of 1 reads back as true.
	 */
	private static final ParameterValue<Integer> promptUserDefault = 
		new ParameterValue<Integer>(GlobalSettingsAccess.DEFAULT_PROMPT_USER?1:0);
	
	/**
	 * Code 0 for the UPS change notification setting, paired with the API name of NO_NOTIFICATION
	 * and the string 0; it serves both as the default and as the first of three choices, with
	 * codes 1 and 2 defined further down.
	 */
	private static final ParameterValue<Integer> upsChangeNotifyDefault = 
		new ParameterValue<Integer>(0,
						GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION.getAPIName(),
						"0");

	/**
	 * Each single-argument ParameterValue is the only value format of one Parameter, and its
	 * Integer, Float or String type argument matches the cast in the corresponding getter, so
	 * changing one means changing the other.
	 */
	private static final ParameterValue<Integer> guiRefreshInterval = 
		new ParameterValue<Integer>((short)0);

	private static final ParameterValue<Integer> meteringInterval = 
		new ParameterValue<Integer>((short)0);

	private static final ParameterValue<Integer> retainDataDuration = 
		new ParameterValue<Integer>((short)0);

	private static final ParameterValue<Float> coolingRateMultiplier = 
		new ParameterValue<Float>((short)1);

	private static final ParameterValue<Float> priceKWh = 
		new ParameterValue<Float>((short)1);

	private static final ParameterValue<Float> powerFactor = 
		new ParameterValue<Float>((short)1);

	private static final ParameterValue<Float> defaultVoltage = 
		new ParameterValue<Float>((short)1);

	private static final ParameterValue<Integer> promptUser = 
		new ParameterValue<Integer>((short)0);

	private static final ParameterValue<String> currencyType = 
		new ParameterValue<String>((short)2);

	private static final ParameterValue<Integer> upsChangeNotifyValue1 = 
		new ParameterValue<Integer>(1,
						GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITH_REDUNDANCY.getAPIName(),
						"1");
	
	private static final ParameterValue<Integer> upsChangeNotifyValue2 = 
		new ParameterValue<Integer>(2,
						GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITHOUT_REDUNDANCY.getAPIName(),
						"2");
	
	/**
	 * One Parameter per setting, assigned in the constructor; their getKey results are what the
	 * is...Specified methods and getters pass to the parser.
	 */
	private Parameter _currencyTypeFormat = null;
	private Parameter _coolingRateMultiplierFormat = null;
	private Parameter _priceKWhFormat = null;
	private Parameter _guiRefreshIntervalFormat = null;
	private Parameter _meteringIntervalFormat = null;
	private Parameter _meteringActiveFormat = null;
	private Parameter _retainDataDurationFormat = null;
	private Parameter _powerUnitsFormat = null;
	private Parameter _thermalUnitsFormat = null;
	private Parameter _powerFactorFormat = null;
	private Parameter _defaultVoltageFormat = null;
	private Parameter _promptUserFormat = null;
	private Parameter _UPSChangeNotifyFormat = null;
	
	private ParameterParser parser = null;

	/**
	 * Every Parameter must exist before the ParameterParser is created, because the parser
	 * receives them as arguments. Parsing errors leave this constructor as BadParamException, so
	 * any object that is constructed has a non-null parser.
	 */
	public GlobalSettingsParser(String stringToAnalize) 
			throws BadParamException
	{
		_currencyTypeFormat = 
			new Parameter(curTypeUSD,
						  "currencyType",
						  true,
						  "=",
						  false,
						  currencyType);

		_coolingRateMultiplierFormat = 
			new Parameter(coolRateDefault,
						  "coolingRateMultiplier",
						  true, 
						  "=",
						  false,
						  coolingRateMultiplier);

		_priceKWhFormat = 
			new Parameter(priceKWhDefault,
					      "priceKWh",
					      true,
					      "=",
					      false,
					      priceKWh);

		_guiRefreshIntervalFormat = 
			new Parameter(guiRefreshDefault,
						  "guiRefresh",
						  true,
						  "=", 
						  false ,
						  guiRefreshInterval);

		_meteringIntervalFormat = 
			new Parameter(meteringDefault,
						  "meteringInterval",
						  true,
						  "=",
						  false ,
						  meteringInterval);

		_meteringActiveFormat = 
			new Parameter(meteringActiveDefault,
						  "meteringActive",
						  true,
						  "=", 
						  false, 
						  falseFormat, 
						  trueFormat);

		_retainDataDurationFormat = 
			new Parameter(retainDefault,
						  "retainDataDuration",
						  true,
						  "=",
						  false ,
						  retainDataDuration);

		_powerUnitsFormat = 
			new Parameter(powerUnitWatt,
						  "powerUnit",
						  true,
						  "=",
						  false,
						  powerUnitWatt,
						  powerUnitBTU);

		_thermalUnitsFormat = 
			new Parameter(thermalUnitC,
						  "temperatureUnit",
						  true,
						  "=",
						  false,
						  thermalUnitC,
						  thermalUnitF);

		_powerFactorFormat = 
			new Parameter(pwrFactorDefault,
						  "powerFactor",
						  true,
						  "=",
						  false,
						  powerFactor);

		_defaultVoltageFormat = 
			new Parameter(voltageDefault,
						  "defaultVoltage",
						  true,
						  "=",
						  false,
						  defaultVoltage);
	
		_promptUserFormat = 
			new Parameter(promptUserDefault,
						  "promptUser",
						  true,
						  "=",
						  false,
						  promptUser);
		
		// Takes its key name from GlobalSettingsAccess.UPSChangeNotify rather than from a literal.
		// It lists upsChangeNotifyDefault again as the first allowed choice, so code 0 sits beside
		// codes 1 and 2.
		_UPSChangeNotifyFormat = 
			new Parameter(upsChangeNotifyDefault,
						  GlobalSettingsAccess.UPSChangeNotify.getAPIPropName(),
						  true,
						  "=",
						  false,
						  upsChangeNotifyDefault,
						  upsChangeNotifyValue1, 
						  upsChangeNotifyValue2);

		// Registers all thirteen Parameters with the comma delimiter, for input shaped like
		// currencyType=EUR,guiRefresh=5.
		parser = 
			new ParameterParser(stringToAnalize,
					            ",",
							    _currencyTypeFormat,
							    _coolingRateMultiplierFormat,
							    _priceKWhFormat,
							    _guiRefreshIntervalFormat,
							    _meteringIntervalFormat,
							    _meteringActiveFormat,
							    _retainDataDurationFormat,
							    _powerUnitsFormat,
							    _thermalUnitsFormat,
							    _powerFactorFormat,
							    _defaultVoltageFormat,
							    _promptUserFormat,
							    _UPSChangeNotifyFormat);
	}

	public boolean isCurrencyTypeSpecified() 
	{
		return parser.isParameterSpecified(_currencyTypeFormat.getKey());
	}

	public String getCurrencyTypeValue() 
	{
		return (String) parser.getParameter(_currencyTypeFormat.getKey())
												   			 .getParameterValue()
												   			 .getValue();
	}

	public boolean isCoolingRateMultiplierSpecified() 
	{
		return parser.isParameterSpecified(_coolingRateMultiplierFormat.getKey());
	}

	/**
	 * The cast yields a Float, which is unboxed to the float return type; the other float and int
	 * getters work the same way.
	 */
	public float getCoolingRateMultiplierValue() 
	{
		return (Float) parser.getParameter(_coolingRateMultiplierFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue();
	}

	public boolean isPriceKWhSpecified() 
	{
		return parser.isParameterSpecified(_priceKWhFormat.getKey());
	}

	public float getPriceKWhValue() 
	{
		return (Float) parser.getParameter(_priceKWhFormat.getKey())
														 .getParameterValue()
														 .getValue();
	}

	public boolean isGuiRefreshIntervalSpecified() 
	{
		return parser.isParameterSpecified(_guiRefreshIntervalFormat.getKey());
	}

	public int getGuiRefreshIntervalValue() 
	{
		return (Integer) parser.getParameter(_guiRefreshIntervalFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue();
	}

	public boolean isMeteringIntervalSpecified() 
	{
		return parser.isParameterSpecified(_meteringIntervalFormat.getKey());
	}

	public int getMeteringIntervalValue() 
	{
		return (Integer) parser.getParameter(_meteringIntervalFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue();
	}

	public boolean isMeteringActiveSpecified() 
	{
		return parser.isParameterSpecified(_meteringActiveFormat.getKey());
	}

	/**
	 * True only when the stored code is 1, which trueFormat supplies for true, 1 or on;
	 * falseFormat's code 0 gives false.
	 */
	public boolean getMeteringActiveValue() 
	{
		return ((Integer) parser.getParameter(_meteringActiveFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue()) == 1;
	}

	public boolean isRetainDataDurationSpecified() 
	{
		return parser.isParameterSpecified(_retainDataDurationFormat.getKey());
	}

	public int getRetainDataDurationValue() 
	{
		return (Integer) parser.getParameter(_retainDataDurationFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue();
	}

	public boolean isPowerUnitsSpecified() 
	{
		return parser.isParameterSpecified(_powerUnitsFormat.getKey());
	}

	public int getPowerUnitsValue() 
	{
		return (Integer) parser.getParameter(_powerUnitsFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue();
	}

	public boolean isThermalUnitsSpecified() 
	{
		return parser.isParameterSpecified(_thermalUnitsFormat.getKey());
	}

	public int getThermalUnitsValue() 
	{
		return (Integer) parser.getParameter(_thermalUnitsFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue();
	}

	public boolean isPowerFactorSpecified() 
	{
		return parser.isParameterSpecified(_powerFactorFormat.getKey());
	}
	
	
	public float getPowerFactorValue() 
	{
		return (Float) parser.getParameter(_powerFactorFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue();
	}

	public boolean isDefaultVoltageSpecified() 
	{
		return parser.isParameterSpecified(_defaultVoltageFormat.getKey());
	}

	public float getDefaultVoltageValue() 
	{
		return (Float) parser.getParameter(_defaultVoltageFormat.getKey())
														   			 .getParameterValue()
														   			 .getValue();
	}
	
	public boolean isPromptUserSpecified() 
	{
		return parser.isParameterSpecified(_promptUserFormat.getKey());
	}

	/**
	 * Because promptUser has no named choices, an entry of promptUser=1 gives true and any other
	 * integer, such as 2, gives false.
	 */
	public boolean getPromptUserValue() 
	{
		return ((Integer) parser.getParameter(_promptUserFormat.getKey())
															   			 .getParameterValue()
															   			 .getValue()) == 1;
	}
	
	public boolean isUPSChangeNotifySpecified() 
	{
		return parser.isParameterSpecified(_UPSChangeNotifyFormat.getKey());
	}

	/**
	 * Unlike the other getters, this one reads the value straight from the _UPSChangeNotifyFormat
	 * field instead of fetching the Parameter from the parser by key. It returns the boxed Integer
	 * rather than an int.
	 */
	public Integer getUPSChangeNotifyValue() 
	{
		return (Integer) _UPSChangeNotifyFormat.getParameterValue()
												   			 .getValue();
	}
}
