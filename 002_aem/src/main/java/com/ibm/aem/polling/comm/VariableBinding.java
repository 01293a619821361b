/*
 * Stores an OID string with an int value, which the constructor boxes into an Integer so
 * getValueAsObject can return it as an object; neither field has a setter, so both stay fixed once
 * built.
 */
package com.ibm.aem.polling.comm;

import com.ibm.sysmgmt.utils.Copyright;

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

public class VariableBinding {
	private String oid = null;
	private Integer intObject = null;

	public VariableBinding (String oid, int val) {
		this.oid = oid;
		this.intObject = new Integer (val);
	}

	public String getOid () {
		return oid;
	}

	public Integer getValueAsObject () {
		return intObject;
	}

}
