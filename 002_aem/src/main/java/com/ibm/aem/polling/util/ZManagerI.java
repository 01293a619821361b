/*
 * Declares the zMgrCollection operations the polling code uses, so callers depend on this
 * interface instead of the collection type.
 */
package com.ibm.aem.polling.util;

import com.ibm.director.systemz.zmgr.zmodel.ibmz_ManagedObject;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n") //$NON-NLS-1$
public interface ZManagerI {

	// needs to address all wrapped methods for zMgrCollection that are used in
	// the code

	public Object lockCollection();

	/**
	 * Releases the lock given by the object lockCollection returned.
	 */
	public void unlockCollection(Object lock);

	/**
	 * Returns the object with this id typed as moClass.
	 */
	public <T extends ibmz_ManagedObject> T getManagedObject(String objectId,
			Class<T> moClass) throws ClassCastException,
			IllegalArgumentException, InstantiationException,
			IllegalAccessException;

}
