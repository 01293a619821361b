/*
 * Holds the state of one SNMP exchange: whether it is a get, the OIDs to ask for, values keyed by
 * string, the SNMPPDU response and an int result code. Every field is set and read through plain
 * accessors that do no checks, and toString joins them into a single line of text.
 */
package com.ibm.aem.polling.comm;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.snmp.client.SNMPPDU;

import java.util.Hashtable;

@Copyright(
		"\n\n" +
		"Licensed Materials - Property of IBM\n\n" +
		"(C) Copyright IBM Corp. 2008, 2011 " +
		"All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - " +
		"Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule " +
		"Contract with\n" +
		"IBM Corp.\n\n\n" )

public class SNMPOid {
	/**
	 * Values a caller can store with setResultCode; the result code starts at 0, which equals
	 * SUCCESS.
	 */
	public static final int SUCCESS = 0;
	public static final int FAILED = -1;

	/**
	 * Starts as true, so a new instance reads as a get until setGet(false) is called.
	 */
	private boolean _get = true;
	private int _resultCode = 0;
	private String[] _oids = null;
	private Hashtable<String, Object> _vals = null;
	private SNMPPDU _response = null;

	public boolean isGet () {
		return _get;
	}

	public void setGet (boolean get) {
		this._get = get;
	}

	public String[] getOids () {
		return _oids;
	}

	public void setOids (String[] oids) {
		this._oids = oids;
	}

	public Hashtable<String, Object> getVals () {
		return _vals;
	}

	public void setVals (Hashtable<String, Object> vals) {
		this._vals = vals;
	}

	public SNMPPDU getResponse () {
		return _response;
	}

	public void setResponse (SNMPPDU response) {
		this._response = response;
	}

	public int getResultCode () {
		return _resultCode;
	}

	public void setResultCode (int resultCode) {
		this._resultCode = resultCode;
	}

	@Override @SuppressWarnings ("nls")
	public String toString () {
		// Null oids or vals print as "null"; OIDs are joined with a comma and space, so {"1.3",
		// "1.4"} gives "1.3, 1.4".
		String rv = new String ("_get = [" + _get + "] oids = [");

		if (null == _oids) {
			rv += "null] _vals = [";
		} else {

			for (int i = 0; i < _oids.length; i++) {
				rv += _oids[i];
				if (i < _oids.length - 1) {
					rv += ", ";
				}
			}

			rv += "] _vals = [";
		}

		if (null == _vals) {
			rv += "null]";
		} else {
			rv += _vals.toString ();
		}

		rv += "] _response = ";

		if (null == _response) {
			rv += "null";
		} else {
			rv += _response.toString ();
		}

		return rv;
	}

}
