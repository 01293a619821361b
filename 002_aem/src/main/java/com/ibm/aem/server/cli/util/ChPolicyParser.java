/*
 * Parses a comma-separated string of key=value pairs into a policy name, a description and several
 * integer-coded policy settings. The constructor builds one Parameter per option from the
 * ParameterValue alias sets below and hands them all to a ParameterParser, which does the parsing.
 * The getters then look each option up by its key and cast its value to String or Integer.
 */
package com.ibm.aem.server.cli.util;

import com.ibm.aem.server.cli.util.parser.Parameter;
import com.ibm.aem.server.cli.util.parser.ParameterParser;
import com.ibm.aem.server.cli.util.parser.ParameterValue;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		 "\n" +
		 "\n" +
		 "Licensed Materials - Property of Northwind Ltd.\n" +
		 "\n" +
		 "(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n" +
		 "\n" +
		 "US Government Users Restricted Rights - Use, duplication or\n" +
		 "disclosure restricted by GSA ADP Schedule Contract with\n" +
		 "Northwind Ltd.\n" +
		 "\n"	+
		 "\n"
		)

public class ChPolicyParser
{
	//The NOT SET value used as default
	private ParameterValue<Integer> notSetValue = new ParameterValue<Integer>(-1, new String[0]);

	// Different options accepted for 'false'
	private ParameterValue<Integer> falseFormat = new ParameterValue<Integer>(0, "false", "0", "off");

	// Different options accepted for 'true'
	private ParameterValue<Integer> trueFormat = new ParameterValue<Integer>(1, "true", "1", "on");

	//'Off' for Power Saver
	private ParameterValue<Integer> offFormat = new ParameterValue<Integer>(0, "off", "0");

	//'Static' for Power Saver
	private ParameterValue<Integer> staticFormat = new ParameterValue<Integer>(1, "static", "1", "on");

	//'Dynamic' for Power Saver
	private ParameterValue<Integer> dynamicFormat = new ParameterValue<Integer>(2, "dynamic", "2");

	//'Inherit' for Power Saver
	private ParameterValue<Integer> inheritFormat = new ParameterValue<Integer>(3, "inherit", "3");

	//'saving' for policy Type
	private ParameterValue<Integer> savingFormat = new ParameterValue<Integer>(0, "saving", "0");

	//'capping' for policy Type
	private ParameterValue<Integer> cappingFormat = new ParameterValue<Integer>(1, "capping", "1");

	//'group' for policy Type
	private ParameterValue<Integer> groupFormat = new ParameterValue<Integer>(2, "group", "2");

	//'output' for Power Type
	private ParameterValue<Integer> outputFormat = new ParameterValue<Integer>(1, "output", "1");
	
	//'input' for Power Type
	private ParameterValue<Integer> inputFormat = new ParameterValue<Integer>(2, "input", "2");
	
	//Policy Name/Id Format
	private ParameterValue<String> nameValue = new ParameterValue<String>((short)2);
	
	/**
	 * Default for the two string options, name and description, alongside notSetValue's -1 for the
	 * integer ones; it lists no accepted spellings.
	 */
	private ParameterValue<String> noStringFormat = new ParameterValue<String>("", new String[0]);

	//Description Format
	private ParameterValue<String> descValue = new ParameterValue<String>((short)2);

	//Pcap Format
	private ParameterValue<Integer> pcapValue = new ParameterValue<Integer>((short)0);

	// Connector Format
	private Parameter nameFormat = null;
	private Parameter policyTypeFormat = null;
	private Parameter psaverTypeFormat = null;
	private Parameter perfboostFormat = null;
    private Parameter pcap = null;
    private Parameter powerType = null;
	private Parameter description = null;
	
	ParameterParser parser = null;


	public ChPolicyParser(String stringToAnalyze)
			throws BadParamException, BadParamException
	{
		// name is the only option built with the opposite pair of boolean flags from the others.
		nameFormat = new Parameter(noStringFormat, "name", false, "=", true, nameValue);
		
		// Each accepted value maps several spellings to one code, for example policytype=capping
		// and policytype=1 both give 1. The same pattern applies to psavertype (off, static or on,
		// dynamic) and to favorperformance.
		policyTypeFormat = new Parameter(notSetValue, "policytype", true, "=", false, savingFormat, cappingFormat, groupFormat);
		
		psaverTypeFormat = new Parameter(notSetValue, "psavertype", true, "=", false, offFormat, staticFormat, dynamicFormat);
		
		perfboostFormat = new Parameter(notSetValue, "favorperformance", true, "=", false, falseFormat, trueFormat);
		
		// pcap and powertype share notSetValue as their default, so an integer option that is not
		// set is meant to read back as -1.
		pcap = new Parameter(notSetValue, "pcap", true, "=", false, pcapValue);

		powerType = new Parameter(notSetValue, "powertype", true, "=", false, outputFormat, inputFormat);
		
		description = new Parameter(noStringFormat, "description", true, "=", false, descValue);

		// All seven Parameters must exist before this call, since they are handed to the parser
		// here; a BadParamException raised while building them or the parser propagates out of the
		// constructor.
		parser = new ParameterParser(stringToAnalyze, ",", nameFormat, policyTypeFormat, psaverTypeFormat, perfboostFormat,
						pcap, powerType, description);
	}

	/**
	 * Each getter looks its option up by a literal key that must match the key given in the
	 * constructor exactly.
	 */
	public String getNameIdValue()
	{
		return (String)parser.getParameter("name").getParameterValue().getValue();
	}

	public String getDescription()
	{
		return (String)parser.getParameter("description").getParameterValue().getValue();
	}

	public int getPolicyTypeValue() {
		// The cast unboxes an Integer, so a null value would throw NullPointerException here.
		return (Integer)parser.getParameter("policytype").getParameterValue().getValue();
	}

	public int getPSaverTypeValue() {
		return (Integer)parser.getParameter("psavertype").getParameterValue().getValue();
	}

	public int getPerformanceValue() {
		return (Integer)parser.getParameter("favorperformance").getParameterValue().getValue();
	}

	public int getPCapValue()
	{
		return (Integer)parser.getParameter("pcap").getParameterValue().getValue();
	}

	public int getPowerTypeValue()
	{
	return (Integer)parser.getParameter("powertype").getParameterValue().getValue();
	}
	
	/**
	 * Tells callers whether description was supplied at all, which getDescription alone cannot
	 * show when the value equals the empty default.
	 */
	public boolean isDescriptionSpecified()
	{
		return parser.isParameterSpecified("description"); 
	}
}
