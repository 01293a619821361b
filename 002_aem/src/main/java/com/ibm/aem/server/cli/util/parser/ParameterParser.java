/*
 * Splits an input string on a delimiter and assigns each item to one of a fixed set of Parameter
 * formats, all inside the constructor, so a finished parser already holds the result. Each item is
 * offered to the formats not yet used, in the order they were given. The first format that accepts
 * an item stores its value, is dropped for the rest of the pass, and has its key recorded. Items
 * no format accepts, bad values and missing required parameters raise BadParamException.
 * Afterwards callers use isParameterSpecified, or getParameter to read a value.
 */
package com.ibm.aem.server.cli.util.parser;

import com.ibm.aem.server.cli.util.BadParamException;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

@Copyright(
		"\n\nLicensed Materials - Property of Northwind\n\n" +
		"(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind Ltd.\n\n\n")
public class ParameterParser {

	private String _stringToAnalyze = null;
	private String _delimiter = null;
	/**
	 * Lowercase keys of the parameters that took an item, in input order; isParameterSpecified
	 * searches this list.
	 */
	private List<String> _specifiedParameters = new ArrayList<String>();
	/**
	 * The formats in constructor order, which is also the order in which items are offered to
	 * them.
	 */
	private Vector<Parameter> _parameterFormats = null;

	public ParameterParser(String stringToAnalyze, String delimiter, Parameter... parameterFormats) throws BadParamException {
		_stringToAnalyze = new String(stringToAnalyze); 
		_delimiter = delimiter;
		_parameterFormats = new Vector<Parameter>();

		for (Parameter p : parameterFormats) {
			// contains uses Parameter.equals, which compares keys, so two formats with the same
			// key are rejected even if they are different objects.
			if (_parameterFormats.contains(p)) {
				throw new BadParamException("cli_exec_err_invalid_parameter", p.getKey());
			} else {
				_parameterFormats.add(p);
			}
		}
		
		validate();
	}

	/**
	 * Validates this parameter parser based on the provided parameter formats.
	 * Exceptions will be thrown for invalid parameters or values, and the
	 * appropriate parameter value instances will be loaded otherwise.
	 * 
	 * @throws BadParamException
	 */
	public void validate() throws BadParamException {
		// A new shallow copy for each pass. Removing used formats from it limits each format to
		// one item without touching _parameterFormats, which checkForRequired and getParameter
		// still need in full.
		Vector<Parameter> params = getParameters();

		// StringTokenizer skips empty items, so "a,,b" yields two items and an empty string yields
		// none.
		StringTokenizer tokenizer = new StringTokenizer(_stringToAnalyze, _delimiter, false);

		while(tokenizer.hasMoreElements()) {
			String nextToken = tokenizer.nextToken();
			boolean validToken = false;

			// This for-each removes from the Vector it is iterating. That works only because every
			// remove is followed at once by break; without the break, the next iteration step
			// would throw ConcurrentModificationException.
			for(Parameter parameter : params) {
				if (parameter.isParameterRequired()) {
					if (parameter.isKeyRequired()) {
						if(parameter.isKeyEquals(nextToken)) {
							if(parameter.isValidValue(nextToken)) {
								parameter.setValue(nextToken);
								params.remove(parameter);
								_specifiedParameters.add(parameter.getKey()); 
								validToken = true;
								break;
							} else {
								throw new BadParamException("cli_verbose_output_InvalidValue", nextToken);
							}
						} else {
							// A required keyed format never lets an item pass on: it must be
							// matched before any item meant for a format listed after it. With
							// formats [name (required, "="), size] and input "size=1,name=x",
							// parsing fails here on "size=1".
							throw new BadParamException("cli_exec_err_missing_parameter", parameter.getKey());
						}
						
					} else {	
						if(parameter.isKeyEquals(nextToken)) {
							if(parameter.isValidValue(nextToken)) {
								parameter.setValue(nextToken);
								params.remove(parameter);
								validToken = true;
								_specifiedParameters.add(parameter.getKey()); 
								break;
							}else {
								throw new BadParamException("cli_verbose_output_InvalidValue", nextToken);
							}
						} else if(parameter.isValidValue(nextToken)) {
							parameter.setValue(nextToken);
							params.remove(parameter);
							_specifiedParameters.add(parameter.getKey()); 
							validToken = true;
							break;
						} else {
							throw new BadParamException("cli_verbose_output_InvalidValue", nextToken);
						}
					}
				} else {
					// Optional keyed formats take only items that carry their key; any other item
					// moves on to the next format.
					if (parameter.isKeyRequired()) {
						if(parameter.isKeyEquals(nextToken)) {
							if(parameter.isValidValue(nextToken)) {
								parameter.setValue(nextToken);
								params.remove(parameter);
								_specifiedParameters.add(parameter.getKey());
								validToken = true;
								break;
							}else {
								throw new BadParamException("cli_verbose_output_InvalidValue", nextToken);
							 }
						}
					} else {
						if(parameter.isKeyEquals(nextToken)) {
							if(parameter.isValidValue(nextToken)) {
								parameter.setValue(nextToken);
								params.remove(parameter);
								validToken = true;
								_specifiedParameters.add(parameter.getKey()); 
								break;
							}else {
								throw new BadParamException("cli_verbose_output_InvalidValue", nextToken);
							 }
						}
						else if(parameter.isValidValue(nextToken)) {
							parameter.setValue(nextToken);
							params.remove(parameter);
							validToken = true;
							_specifiedParameters.add(parameter.getKey());
							break;
						}
					}
				}
			} 
			// Reached when no remaining format accepted the item, including a repeat of an item
			// whose format was already used.
			if(!validToken) {
				throw new BadParamException("cli_exec_err_invalid_parameter", nextToken);
			}
		}
		
		/*
		 * Check to see that all of the required parameters are present.
		 */
		checkForRequired();
	}
	
	/**
	 * Check if all of the required parameter formats were specified.
	 * 
	 * @throws BadParamException
	 */
	private void checkForRequired() throws BadParamException {
		for (Parameter p : _parameterFormats) {
			// Uses the full list and each format's own present flag, which setValue sets. A
			// required format is satisfied only if it took an item during parsing.
			if (p.isParameterRequired() && !p.isParameterPresent()) {
				throw new BadParamException("cli_exec_err_missing_parameter", p.getKey());
			}
		}
	}

	/**
	 * @return a copy of the specified parameter formats for this parameter parser.
	 */
	@SuppressWarnings("unchecked")
	private Vector<Parameter> getParameters() {
		return (Vector<Parameter>) _parameterFormats.clone();
	}

	/**
	 * Get the specified parameter.
	 * @param parameter
	 * @return The specified parameter
	 */
	public Parameter getParameter(String parameter) {
		if (parameter==null) {
			return null;
		}
		// Matches on the part before each format's delimiter, so with "=" the string "Size=3"
		// finds the "size" format. Returns the shared Parameter object, not a copy, or null when
		// nothing matches.
		parameter = parameter.toLowerCase();
		for(Parameter param : getParameters()) {
			if(param.isKeyEquals(parameter)) {
				return param;
			}
		}
		return null;
	}
	
	/**
	 * Determines if a parameter with the specified identifier was specified as a 
	 * parameter for this parameter parser.
	 * 
	 * @param key
	 * @return true if the specified key was specified.
	 */
	public boolean isParameterSpecified(String key) {
		// An exact, case-sensitive match against the stored lowercase keys: "powerunit" is found,
		// but "powerUnit" is not.
		if (_specifiedParameters.contains(key)){
			return true;
		}
		return false;
	}
}
