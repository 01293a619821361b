/*
 * Pairs an OID string with an int value by passing both straight to the VariableBinding
 * constructor, adding no state or behaviour of its own.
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

public class IntegerVbl extends VariableBinding {

	public IntegerVbl (String oid, int val) {
		super (oid, val);
	}

}
