/*
 * Parses a comma-separated list of bare words that pick trend data categories: power, environment,
 * system, event or all. Each Parameter uses the shared blankValue and an empty separator, and no
 * values are ever read, so only whether a word appears matters. The constructor registers the five
 * Parameters with a ParameterParser, which may throw BadParamException. The is...Param methods
 * then combine presence checks so that all, or an input naming none of the four categories, turns
 * every category on.
 */
package com.ibm.aem.server.cli.util;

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
public class TrendDataParser 
{
	// parser
	private ParameterValue<Integer> blankValue = 
		new ParameterValue<Integer>(0, "");

	/**
	 * The five Parameters share one blankValue object as their default.
	 */
	private Parameter _powerFormat = null;
	private Parameter _envFormat = null;
	private Parameter _systemFormat = null;
	private Parameter _eventFormat = null;
	private Parameter _allFormat = null;

	ParameterParser parser = null;

	public TrendDataParser(String stringToAnalize) 
			throws BadParamException
	{
		_powerFormat = 
			new Parameter(blankValue,
						  "power",
						  true,
						  "",          // no key/value separator
						  false);

		_envFormat = 
			new Parameter(blankValue,
					      "environment",
						  true,
						  "",          // no key/value separator
						  false);

		_systemFormat =
			new Parameter(blankValue,
					      "system",
					      true,
					      "",              // no key/value separator
					      false);

		_eventFormat = 
			new Parameter(blankValue,
					      "event",
					      true,
					      "",           // no key/value separator
					      false);

		_allFormat = 
			new Parameter(blankValue,
					      "all",
					      true,
					      "",        // no key/value separator
					      false);

		// Registers the five words under the comma delimiter, so input such as power,event names
		// two categories.
		parser = 
			new ParameterParser(stringToAnalize,
					            ",",
				                _powerFormat,
				                _envFormat,
							    _systemFormat,
							    _eventFormat,
							    _allFormat);
	}

	/**
	 * Example: for input power,event, isAllParam is false, so isPowerParam and isEventParam are
	 * true and isSystemParam is false. With all in the input, each of the four category methods
	 * returns true.
	 */
	public boolean isPowerParam() 
	{
		return (parser.isParameterSpecified(_powerFormat.getKey()) ||
				isAllParam());
	}

	public boolean isEnvironmentParam() 
	{
		return (parser.isParameterSpecified(_envFormat.getKey()) ||
				isAllParam());
	}

	public boolean isSystemParam() 
	{
		return (parser.isParameterSpecified(_systemFormat.getKey()) ||
				isAllParam());
	}

	public boolean isEventParam() 
	{
		return (parser.isParameterSpecified(_eventFormat.getKey()) ||
				isAllParam());
	}

	/**
	 * True when all is given, or when none of power, environment, system and event is given. For
	 * example, all,power counts as all, and so does an input that names no category at all.
	 */
	public boolean isAllParam() 
	{
		return (parser.isParameterSpecified(_allFormat.getKey()) ||
				(!parser.isParameterSpecified(_powerFormat.getKey()) &&
				 !parser.isParameterSpecified(_envFormat.getKey()) &&
				 !parser.isParameterSpecified(_systemFormat.getKey()) &&
				 !parser.isParameterSpecified(_eventFormat.getKey())));
	}
}
