/*
 * Parses a comma-separated option string for a single option, powerredundancymode, and converts
 * its integer code into a BladeCenter.RedundancyMode. The constructor builds the Parameter and
 * hands it to a ParameterParser. The getters then ask the parser whether the key was given and
 * read the value from that same Parameter instance.
 */
package com.ibm.aem.server.cli.util;

import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.server.cli.util.parser.Parameter;
import com.ibm.aem.server.cli.util.parser.ParameterParser;
import com.ibm.aem.server.cli.util.parser.ParameterValue;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		 "\n" +
		 "\n" +
		 "Licensed Materials - Property of Northwind Ltd.\n" +
		 "\n" +
		 "(C) Copyright Northwind Ltd. 2011 All Rights Reserved.\n" +
		 "\n" +
		 "US Government Users Restricted Rights - Use, duplication or\n" +
		 "disclosure restricted by GSA ADP Schedule Contract with\n" +
		 "Northwind Ltd.\n" +
		 "\n"	+
		 "\n"
		)

public class ConfigInfoParser
{
	// Accepted values for the power redundancy mode
	private static final ParameterValue<Integer> redundancyModeDefault = new ParameterValue<Integer>(0, Integer.toString(0));
	/**
	 * Modes 3 to 7 each accept either the mode's API name or its code as digits, so "6" and the
	 * POWER_FEED_REDUNDANCY_MODE API name both give 6. These value constants are static and shared
	 * by every instance.
	 */
	private static final ParameterValue<Integer> redundancyModeValue1 = new ParameterValue<Integer>(6, BladeCenter.RedundancyMode.POWER_FEED_REDUNDANCY_MODE.getAPIName(), Integer.toString(6));
	private static final ParameterValue<Integer> redundancyModeValue2 = new ParameterValue<Integer>(7, BladeCenter.RedundancyMode.POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE.getAPIName(), Integer.toString(7));
	private static final ParameterValue<Integer> redundancyModeValue3 = new ParameterValue<Integer>(4, BladeCenter.RedundancyMode.POWER_MODULE_REDUNDANCY_MODE.getAPIName(), Integer.toString(4));
	private static final ParameterValue<Integer> redundancyModeValue4 = new ParameterValue<Integer>(5, BladeCenter.RedundancyMode.POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE.getAPIName(), Integer.toString(5));
	private static final ParameterValue<Integer> redundancyModeValue5 = new ParameterValue<Integer>(3, BladeCenter.RedundancyMode.BASIC_REDUNDANCY_MODE.getAPIName(), Integer.toString(3));

	private Parameter redundancyModeFormat = null;

	private ParameterParser parser = null;

	public ConfigInfoParser(String stringToAnalize) throws BadParamException
	{
		// redundancyModeDefault is both the default and an accepted value, so "0" and an omitted
		// option both give 0.
		redundancyModeFormat = new Parameter(redundancyModeDefault, "powerredundancymode", true, "=", false, redundancyModeDefault, redundancyModeValue1, redundancyModeValue2, redundancyModeValue3, redundancyModeValue4, redundancyModeValue5);

		parser = new ParameterParser(stringToAnalize, ",", redundancyModeFormat);
	}

	public boolean isPowerRedundancyModeSpecified()
	{
		return parser.isParameterSpecified(redundancyModeFormat.getKey());
	}

	public BladeCenter.RedundancyMode getPowerRedundancyMode()
	{
		// The Integer cast unboxes, and convertToRedundancyMode maps the code to an enum constant.
		return BladeCenter.RedundancyMode.convertToRedundancyMode((Integer)redundancyModeFormat.getParameterValue().getValue());
	}
}
