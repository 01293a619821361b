/*
 * Parses a comma-separated key=value string of power options: altitude, metering interval, four
 * add or remove reference entries, and the UPS change notification choice. The constructor creates
 * the seven Parameters, then passes them with the comma delimiter to a ParameterParser, which may
 * throw BadParamException. Presence checks go through that parser by key. Every value getter
 * instead reads the Parameter held in its own field and returns the boxed Float, Integer or Long
 * without unboxing. The default and format ParameterValues are static, so all instances share
 * them.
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
		"(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n" + 
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n" + 
		"\n" +
		"\n"
)
public class PowerInfoParser 
{
	// parser constants
	private static final ParameterValue<Integer> meteringDefault = 
		new ParameterValue<Integer>(1);

	private static final ParameterValue<Float> altitudeDefault = 
		new ParameterValue<Float>(1.0F);

	/**
	 * The four reference defaults are all 0L, and their value formats are typed Long, which
	 * matches the Long casts in the four reference getters.
	 */
	private static final ParameterValue<Long> addDefault = 
		new ParameterValue<Long>(0L);
	
	private static final ParameterValue<Long> removeDefault = 
		new ParameterValue<Long>(0L);
	
	private static final ParameterValue<Long> addCooledDefault = 
		new ParameterValue<Long>(0L);
	
	private static final ParameterValue<Long> removeCooledDefault = 
		new ParameterValue<Long>(0L);
	
	/**
	 * The same three UPS notification choices as the global settings parser: code 0 as default and
	 * first choice, then codes 1 and 2, each paired with an API name and a digit string.
	 */
	private static final ParameterValue<Integer> upsChangeNotifyDefault = 
		new ParameterValue<Integer>(0,
						GlobalSettingsAccess.UPSChangeNotify.NO_NOTIFICATION.getAPIName(),
						"0");
	
	private static final ParameterValue<Float> altitudeValues = 
		new ParameterValue<Float>((short)1);
	
	private static final ParameterValue<Integer> meteringIntervalValues = 
		new ParameterValue<Integer>((short)0);
	
	private static final ParameterValue<Long> addValues = 
		new ParameterValue<Long>((short)3);
	
	private static final ParameterValue<Long> removeValues = 
		new ParameterValue<Long>((short)3);
	
	private static final ParameterValue<Long> addCooledValues = 
		new ParameterValue<Long>((short)3);
	
	private static final ParameterValue<Long> removeCooledValues = 
		new ParameterValue<Long>((short)3);
	
	private static final ParameterValue<Integer> upsChangeNotifyValue1 = 
		new ParameterValue<Integer>(1,
						GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITH_REDUNDANCY.getAPIName(),
						"1");
	
	private static final ParameterValue<Integer> upsChangeNotifyValue2 = 
		new ParameterValue<Integer>(2,
						GlobalSettingsAccess.UPSChangeNotify.NOTIFY_WITHOUT_REDUNDANCY.getAPIName(),
						"2");
	
	// parser
	private Parameter altitudeFormat = null;
	private Parameter meteringIntervalFormat = null;
	private Parameter addResourceRefFormat = null;
	private Parameter removeResourceRefFormat = null;
	private Parameter addCooledRefFormat = null;
	private Parameter removeCooledRefFormat = null;
	private Parameter upsChangeNotifyFormat = null;

	/**
	 * Built last in the constructor; only the is...Specified methods query it.
	 */
	private ParameterParser parser = null;

	public PowerInfoParser(String stringToAnalize) 
			throws BadParamException
	{
		altitudeFormat = 
			new Parameter(altitudeDefault,
					      "altitude",
					      true,
					      "=",
					      false,
					      altitudeValues);

		meteringIntervalFormat = 
			new Parameter(meteringDefault,
					      "meteringInterval",
					      true,
					      "=",
					      false,
					      meteringIntervalValues);

		// The four reference keys are all lower case, unlike the camel-case altitude and
		// meteringInterval keys, so input must spell them that way if the parser matches keys
		// exactly.
		addResourceRefFormat = 
			new Parameter(addDefault,
					      "addresourcereference",
					      true,
					      "=", 
					      false,
					      addValues);

		removeResourceRefFormat =
			new Parameter(removeDefault,
					      "removeresourcereference",
					      true,
					      "=", 
					      false,
					      removeValues);

		addCooledRefFormat = 
			new Parameter(addCooledDefault,
					      "addcooledreference",
					      true,
					      "=", 
					      false,
					      addCooledValues);

		removeCooledRefFormat =
			new Parameter(removeCooledDefault,
					      "removecooledreference",
					      true,
					      "=", 
					      false,
					      removeCooledValues);
		
		upsChangeNotifyFormat = 
			new Parameter(upsChangeNotifyDefault,
						  GlobalSettingsAccess.UPSChangeNotify.getAPIPropName(),
						  true,
						  "=",
						  false,
						  upsChangeNotifyDefault,
						  upsChangeNotifyValue1, 
						  upsChangeNotifyValue2);
		// Registers the seven Parameters with the comma delimiter; a failure here propagates out
		// of the constructor as BadParamException.
		parser = 
				new ParameterParser(stringToAnalize,
									  ",",
									  altitudeFormat,
									  meteringIntervalFormat, 
									  addResourceRefFormat,
									  removeResourceRefFormat,
									  addCooledRefFormat,
									  removeCooledRefFormat,
									  upsChangeNotifyFormat);
	}

	public boolean isAltitudeSpecified() 
	{
		return parser.isParameterSpecified(altitudeFormat.getKey());
	}

	/**
	 * Reads the value from altitudeFormat directly rather than through parser.getParameter, and
	 * hands back the boxed Float as is.
	 */
	public Float getAltitude() 
	{
		return (Float) altitudeFormat.getParameterValue()
				 .getValue();
	}

	public boolean isMeteringIntervalSpecified() 
	{
		return parser.isParameterSpecified(meteringIntervalFormat.getKey());
	}

	public Integer getMeteringInterval() 
	{
		return (Integer) meteringIntervalFormat.getParameterValue()
				 .getValue();
	}

	public boolean isAddResourceRefSpecified() 
	{
		return parser.isParameterSpecified(addResourceRefFormat.getKey());
	}

	/**
	 * The Long value alone does not show whether the key was entered, so callers pair it with
	 * isAddResourceRefSpecified to tell an entered reference apart from a 0L default.
	 */
	public Long getAddResourceRef() 
	{
		return (Long) addResourceRefFormat.getParameterValue()
 		  .getValue();
	}

	public boolean isRemoveResourceRefSpecified() 
	{
		return parser.isParameterSpecified(removeResourceRefFormat.getKey());
	}

	public Long getRemoveResourceRef() 
	{
		return (Long) removeResourceRefFormat.getParameterValue()
 		  .getValue();
	}

	public boolean isAddCooledRefSpecified() 
	{
		return parser.isParameterSpecified(addCooledRefFormat.getKey());
	}

	public Long getAddCooledRef() 
	{
		return (Long) addCooledRefFormat.getParameterValue()
 		  .getValue();
	}

	public boolean isRemoveCooledRefSpecified() 
	{
		return parser.isParameterSpecified(removeCooledRefFormat.getKey());
	}

	public Long getRemoveCooledRef() 
	{
		return (Long) removeCooledRefFormat.getParameterValue()
 		  .getValue();
	}
	
	public boolean isUPSChangeNotifySpecified() 
	{
		return parser.isParameterSpecified(upsChangeNotifyFormat.getKey());
	}

	public Integer getUPSChangeNotifyValue() 
	{
		// Reads the code from the upsChangeNotifyFormat field, like the other getters in this
		// class, and returns it as a boxed Integer.
		return (Integer) upsChangeNotifyFormat.getParameterValue()
												   			 .getValue();
	}
}
