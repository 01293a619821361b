/*
 * Wraps a zMgrCollection behind ZManagerI. Instances come only from getValidatedZMgrCollection,
 * which validates the access info through ZMgrCollectionUtils and passes on its exceptions. Each
 * wrapper forwards to the held collection and treats a null collection as empty: locking returns
 * null, unlocking does nothing and lookup returns null. unlockCollection takes the object that
 * lockCollection returned.
 */
package com.ibm.aem.polling.util;

import com.ibm.director.systemz.zmgr.ZMgrCollectionUtils;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrFailedRequestException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnexpectedResultsException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnknownErrorException;
import com.ibm.director.systemz.zmgr.zmodel.ZMgrUnreachableException;
import com.ibm.director.systemz.zmgr.zmodel.ibmz_ManagedObject;
import com.ibm.director.systemz.zmgr.zmodel.zMgrCollection;
import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Inc. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Inc.\n\n\n") //$NON-NLS-1$
public class ZManager implements ZManagerI {

	// Fields
	private zMgrCollection _zMgrColl = null;

	// Factory and constructor
	public static ZManagerI getValidatedZMgrCollection(String accessInfo)
			throws IllegalStateException, ZMgrUnknownErrorException,
			ZMgrUnexpectedResultsException, ZMgrFailedRequestException,
			ZMgrUnreachableException {
		// The constructor is private, so this factory is the only way to build a ZManager from
		// outside; if validation throws, no instance is created.
		zMgrCollection zMgrColl = ZMgrCollectionUtils
				.GetValidatedZMgrCollection(accessInfo);
		return new ZManager(zMgrColl);
	}

	private ZManager(zMgrCollection zMgrColl) {
		super();
		setZMgrColl(zMgrColl);
	}

	// Property access methods
	protected void setZMgrColl(zMgrCollection newval) {
		this._zMgrColl = newval;
	}

	private zMgrCollection getZMgrColl() {
		return this._zMgrColl;
	}

	// Wrapper Methods
	@Override
	public Object lockCollection() {
		if (this.getZMgrColl() == null) {
			return null;
		}
		return this.getZMgrColl().lockCollection();
	}

	@Override
	public void unlockCollection(Object lock) {
		if (this.getZMgrColl() == null) {
			return;
		}
		this.getZMgrColl().unlockCollection(lock);
	}

	@Override
	public <T extends ibmz_ManagedObject> T getManagedObject(String objectId,
			Class<T> moClass) throws ClassCastException,
			IllegalArgumentException, InstantiationException,
			IllegalAccessException {
		// Null here means no collection is held; otherwise the result comes straight from the
		// collection's lookup, typed as moClass.
		if (this.getZMgrColl() == null) {
			return null; // no collection, so the object is not found
		}
		return this.getZMgrColl().getManagedObject(objectId, moClass);
	}

}
