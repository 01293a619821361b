/*
 * Holds one accepted value form for a Parameter. It is either a fixed value recognised by its
 * synonyms, or a type code (integer, float, string or long) whose converted text
 * Parameter.setValue stores here. The constructor used sets the mode, which severalValuesAllowed
 * reports.
 */
package com.ibm.aem.server.cli.util.parser;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		"\n\nLicensed Materials - Property of Northwind\n\n" +
		"(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind Ltd.\n\n\n")
public class ParameterValue <ReturnType> {

	/**
	 * Type codes compared in Parameter's switch; the default of -1 matches none of them.
	 */
	public static final short PARAMETER_TYPE_INTEGER = 0;
	public static final short PARAMETER_TYPE_FLOAT = 1;
	public static final short PARAMETER_TYPE_STRING = 2;
	public static final short PARAMETER_TYPE_LONG = 3;

	private ReturnType _returnValue = null;
	private String[] _synonyms = null;
	private short _typeOfValue = -1;
	private boolean _severalValuesAllowed = false;

	/**
	 * Fixed mode: the synonyms are matched ignoring case, and the type stays -1.
	 */
	public ParameterValue(ReturnType returnValue, String... synonyms) {
		_returnValue = returnValue;
		_synonyms = synonyms;
	}

	/**
	 * Typed mode: with no synonyms, getSynonyms returns an empty array, and the value stays null
	 * until set.
	 */
	public ParameterValue(short typeOfValue) {
		_typeOfValue = typeOfValue;
		_severalValuesAllowed = true;
	}

	public boolean severalValuesAllowed() {
		return _severalValuesAllowed;
	}

	public short getTypeOfValue() {
		return _typeOfValue;
	}

	public void setValue(ReturnType value) {
		_returnValue = value;
	}

	public ReturnType getValue() {
		return _returnValue;
	}

	/**
	 * A null list becomes empty. Changes to the returned copy do not affect this object.
	 */
	public String[] getSynonyms() {
		if(_synonyms == null) {
			_synonyms = new String[0];
		}
		String[] ro = new String[_synonyms.length];		
		System.arraycopy(_synonyms, 0, ro, 0, _synonyms.length);
		return ro;
	}

}
