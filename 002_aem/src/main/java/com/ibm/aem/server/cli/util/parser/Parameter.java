/*
 * Describes one command-line parameter: a key, a delimiter between key and value, flags for
 * whether the key and the parameter itself are required, and a list of accepted value forms. It
 * also records what was found for that parameter. ParameterParser calls isKeyEquals and
 * isValidValue to decide whether an input item belongs here, then setValue to store it. setValue
 * marks the parameter present and points _value at the matching ParameterValue. Accepted forms are
 * either fixed synonym sets or typed formats (integer, float, string, long) that convert the text.
 */
package com.ibm.aem.server.cli.util.parser;

import com.ibm.aem.server.cli.util.BadParamException;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.StringTokenizer;

@Copyright(
		"\n\nLicensed Materials - Property of Northwind\n\n" +
		"(C) Copyright Northwind Ltd. 2008, 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind Ltd.\n\n\n")
public class Parameter {

	private String _key = null;
	/**
	 * Holds the caller's varargs array itself, so the ParameterValue objects in it are the very
	 * ones setValue later fills in.
	 */
	private ParameterValue[] _validValues = null;
	private String _keyDelimeter = null;
	/**
	 * Starts as the value given to the constructor; setValue replaces it only when some accepted
	 * form matches.
	 */
	private ParameterValue _value = null;
	private boolean _isKeyRequired = false;
	private boolean _isParameterRequired = false;
	/**
	 * Set only by setValue; the copy constructor leaves it false.
	 */
	private boolean _isParameterPresent = false;

	public Parameter(ParameterValue parameterValue, String key, boolean isKeyRequired, String keyDelimeter, boolean isParameterRequired, ParameterValue... validValuesFormats) throws BadParamException {
		_value = parameterValue;
		// Lowercased so that lookups which lowercase their input, such as isKeyEquals and
		// getParameter, match regardless of case. getKey returns this lowercase form.
		_key = key.toLowerCase();
		_validValues = validValuesFormats;
		_keyDelimeter = keyDelimeter;
		_isKeyRequired = isKeyRequired;
		_isParameterRequired = isParameterRequired;
	}

	/**
	 * The copy gets a new valid-value array but shares its ParameterValue objects and the current
	 * value. It starts as not present.
	 */
	public Parameter(Parameter param) {
		_value = param.getParameterValue();
		_key = param.getKey();
		_validValues = param.getValidValues();
		_keyDelimeter = param.getKeyDelimeter();
		_isKeyRequired = param.isKeyRequired();
		_isParameterRequired = param.isParameterRequired();
	}

	public boolean isParameterPresent() {
		return _isParameterPresent;
	}

	public boolean isKeyRequired() {
		return _isKeyRequired;
	}

	public boolean isParameterRequired() {
		return _isParameterRequired;
	}

	/**
	 * True when the text before the first delimiter, lowercased and with spaces removed, equals
	 * the key. With delimiter "=", "Count = 5" becomes "count=5" and yields "count". Null gives
	 * false.
	 */
	public boolean isKeyEquals(String value) {
		if(value == null)
			return false;

		value = value.toLowerCase();
		value = removeSpaces(value);
		StringTokenizer tokenizer = new StringTokenizer(value, _keyDelimeter, false);

		String token = "";
		if(tokenizer.hasMoreElements()) {
			token = tokenizer.nextToken();
		}
		return _key.equals(token);
	}
	
	/**
	 * Accepts "key<delim>value" or a bare value. A key part must equal the key in lower case, and
	 * more than two parts throws BadParamException.
	 */
	public boolean isValidValue(String value) throws BadParamException {
		if(value == null)
			return false;

		value = removeSpaces(value);
		StringTokenizer tokenizer = new StringTokenizer(value, _keyDelimeter, false);
		String token = "";
		int format = -1;

		// With no accepted forms listed, any single-part item is accepted without checking it
		// against the key, for example "rack" or "42".
		if((0 == _validValues.length) && (1 == tokenizer.countTokens())) {
			return true;
		}
		if(tokenizer.hasMoreTokens()) {

			token = tokenizer.nextToken();
		}
		// A second part means the first one was a key, so the text to check becomes the second
		// part.
		if(tokenizer.hasMoreTokens()) {

			if(!_key.equals(token.toLowerCase())) {
				return false;
			}
			token = tokenizer.nextToken();
		}
		if(tokenizer.hasMoreTokens()) {
			throw new BadParamException("cli_verbose_output_InvalidValue", value);
		}

		// The first typed entry decides the result on its own, since each of the four cases
		// returns. Synonym entries match ignoring case, and no match at all gives false.
		for(ParameterValue validValue : _validValues) {
			if(validValue.severalValuesAllowed()) {
				format = validValue.getTypeOfValue();
				switch (format) {
				case ParameterValue.PARAMETER_TYPE_INTEGER:
					try {
						// Integer.decode also accepts hex ("0x1F", "#1F") and leading-zero octal
						// ("010" is 8). A value outside int range fails with
						// NumberFormatException.
						new Integer(Integer.decode(token).intValue());
						return true;
					}catch(NumberFormatException ex) {
						return false;
					}
				case ParameterValue.PARAMETER_TYPE_FLOAT:
					try {
						new Float(Float.parseFloat(token));
						return true;
					}catch(NumberFormatException ex) {
						return false;
					}
				case ParameterValue.PARAMETER_TYPE_STRING:
					return true;
				case ParameterValue.PARAMETER_TYPE_LONG:
					try {
						new Long(Long.decode(token).longValue());
						return true;
					}catch(NumberFormatException ex) {
						return false;
					}
				}
			}else {
				String[] synonyms = validValue.getSynonyms();
				for(String synonym : synonyms) {
					if(token.equalsIgnoreCase(synonym)) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public ParameterValue getParameterValue() {
		return _value;
	}

	/**
	 * Takes the second part when there is one, else the only part, without checking the key. It
	 * relies on isValidValue having accepted the item first.
	 */
	public void setValue(String value) throws BadParamException {
		_isParameterPresent = true;
		int format = -1;
		StringTokenizer tokenizer = new StringTokenizer(value, _keyDelimeter, false);
		String token = "";
		if(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		if(tokenizer.hasMoreTokens()) {
			token = tokenizer.nextToken();
		}
		if(tokenizer.hasMoreTokens()) {
			throw new BadParamException("cli_verbose_output_InvalidValue", value);
		}

		// Unlike isValidValue, this loop runs over every entry, because the break statements only
		// leave the switch. A later matching entry overwrites an earlier one: with integer then
		// string formats, "5" ends with _value on the string entry holding "5". A failed number
		// conversion leaves _value as it was.
		for(ParameterValue validValue : _validValues) {
			if(validValue.severalValuesAllowed()) {
				format = validValue.getTypeOfValue();
				switch (format) {
				case ParameterValue.PARAMETER_TYPE_INTEGER:
					try {
						token = removeSpaces(token);
						Integer returnValue = new Integer(Integer.decode(token).intValue());
						validValue.setValue(returnValue);
						_value = validValue;
						break;
					}catch(NumberFormatException ex) {
						break;
					}
				case ParameterValue.PARAMETER_TYPE_FLOAT:
					try {
						token = removeSpaces(token);
						Float returnValue = new Float(Float.parseFloat(token));
						validValue.setValue(returnValue);
						_value = validValue;
						break;
					}catch(NumberFormatException ex) {
						break;
					}
				// Stores the token without removing spaces itself, though an earlier numeric entry
				// in this loop may already have stripped them from token.
				case ParameterValue.PARAMETER_TYPE_STRING:
					validValue.setValue(token);
					_value = validValue;
					break;
				case ParameterValue.PARAMETER_TYPE_LONG:
					try {
						token = removeSpaces(token);
						Long returnValue = new Long(Long.decode(token).longValue());
						validValue.setValue(returnValue);
						_value = validValue;
						break;
					}catch(NumberFormatException ex) {
						break;
					}
				}
			}else {
				String[] synonyms = validValue.getSynonyms();
				for(String synonym : synonyms) {
					// Synonyms are matched ignoring case, and the last matching entry wins.
					if(token.equalsIgnoreCase(synonym))
						_value = validValue;
				}
			}
		}
		return;
	}

	public String getKey() {
		return _key;
	}

	public String getKeyDelimeter() {
		return _keyDelimeter;
	}

	/**
	 * A null array, possible when null is passed for the varargs, becomes empty. Callers get a
	 * copy of the array, not the array itself.
	 */
	public ParameterValue[] getValidValues() {
		if(_validValues == null) {
			_validValues = new ParameterValue[0];
		}

		ParameterValue[] ro = new ParameterValue[_validValues.length];		
		System.arraycopy(_validValues, 0, ro, 0, _validValues.length);
		return ro;
	}

	/**
	 * Removes only space characters, not tabs or other whitespace: "a b  c" becomes "abc".
	 */
	private String removeSpaces(String s) {
		StringTokenizer tokenizer = new StringTokenizer(s," ", false);
		String returnObject = "";
		while(tokenizer.hasMoreElements()) {
			returnObject += tokenizer.nextToken();
		}
		return returnObject;
	}

	/**
	 * Two parameters are equal when their keys match, which ParameterParser's duplicate check
	 * relies on. A String is equal when its part before the first delimiter equals the key,
	 * compared case-sensitively.
	 */
	public boolean equals(Object obj) {
		if(obj instanceof Parameter) {
			return ((Parameter)obj).getKey().equals(this.getKey());
		}else if(obj instanceof String) {
			StringTokenizer tokenizer = new StringTokenizer((String)obj, _keyDelimeter, false);
			String token = tokenizer.nextToken();
			return this.getKey().equals(token);
		}else {
			return false;
		}

	}
	
	public int hashCode() {
		return super.hashCode();
	}

}
