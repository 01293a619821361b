/*
 * Contract for objects that write themselves as one text record; the implementations here rebuild
 * themselves from that record in a constructor that takes the string.
 */
package com.ibm.aem.common.policy;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		"\n" +
		"\n" +
		"Licensed Materials - Property of IBM\n" + 
		"\n" + 
		"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n" + 
		"\n" + 
		"US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"IBM Corp.\n" + 
		"\n" + 
		"\n")
public interface Storable {
    String getStorableString(); // should be parsed in Constructor
}
