package com.ibm.aem.common.resource;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * ResourceListUpdateI
 * 
 * Defines the methods called when a resource has been added or removed
 */
@Copyright(
		"\n\n" +
				"Licensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"IBM Corp.\n\n\n"
		)
public interface ResourceListUpdateI {
	/**
	 * The listener is told about resources by moid only; no resource object is passed.
	 */
	public void resourceAdded(long moid);
	public void resourceRemoved(long moid);
}
