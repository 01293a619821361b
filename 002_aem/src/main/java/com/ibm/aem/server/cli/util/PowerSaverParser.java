/*
 * Parses a comma-separated power saver control string into two integer codes. One is a mode chosen
 * from off, static, dynamic, inherit or component-level control; the other is a favor-performance
 * flag. The constructor builds both Parameters and passes them to a ParameterParser, which may
 * throw BadParamException. The two getters then fetch each value back by its literal key. Its
 * ParameterValues are instance fields, so each parser object has its own.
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
		"(C) Copyright Example Vendor 2008, 2012 All Rights Reserved.\n" + 
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Vendor.\n" + 
		"\n" +
		"\n"
)
public class PowerSaverParser 
{
	// Power Saver Control parsing constants
	private ParameterValue<Integer> notSetValue = 
		new ParameterValue<Integer>(-1);

	private ParameterValue<Integer> falseFormat = 
		new ParameterValue<Integer>(0, "false", "0", "off");

	private ParameterValue<Integer> trueFormat = 
		new ParameterValue<Integer>(1, "true", "1", "on");

	private ParameterValue<Integer> offFormat = 
		new ParameterValue<Integer>(0, "off", "0");

	/**
	 * Here the string on maps to code 1, so type=on selects static, while off and 0 both map to
	 * code 0 through offFormat.
	 */
	private ParameterValue<Integer> staticFormat = 
		new ParameterValue<Integer>(1, "static", "1", "on");

	private ParameterValue<Integer> dynamicFormat = 
		new ParameterValue<Integer>(2, "dynamic", "2");

	private ParameterValue<Integer> inheritFormat = 
		new ParameterValue<Integer>(3, "inherit", "3");

	private ParameterValue<Integer> compLvlCtlFormat = 
		new ParameterValue<Integer>(4, "componentlevelcontrol", "4");

	private Parameter typeFormat = null;
	private Parameter perfBoostFormat = null;

	ParameterParser parser = null;

	public PowerSaverParser(String stringToAnalyze) 
			throws BadParamException
	{        
		typeFormat = 
			new Parameter(offFormat, 
					      "type",
					      false,
					      "=",
					      true,
					      offFormat, 
					      staticFormat, 
					      dynamicFormat, 
					      inheritFormat, 
					      compLvlCtlFormat);

		perfBoostFormat = 
			new Parameter(notSetValue,
					      "favorperformance",
					      true,
					      "=",
					      false,
					      falseFormat,
					      trueFormat);

		parser = 
			new ParameterParser(stringToAnalyze,
					            ",",
							    typeFormat,
							    perfBoostFormat);
	}

	/**
	 * The literal favorperformance must stay equal to the key given to perfBoostFormat; otherwise
	 * this getter looks up a different key than the one parsed.
	 */
	public int getPerformanceValue() 
	{
		return (Integer) parser.getParameter("favorperformance")
														   			 .getParameterValue()
														   			 .getValue();
	}

	/**
	 * Returns the mode code 0 to 4 matching offFormat through compLvlCtlFormat; the literal type
	 * must stay equal to typeFormat's key.
	 */
	public int getTypeValue() 
	{
		return (Integer) parser.getParameter("type")
														   			 .getParameterValue()
														   			 .getValue();
	}

}
