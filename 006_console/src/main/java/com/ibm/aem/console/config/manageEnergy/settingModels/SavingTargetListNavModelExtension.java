/*
 * Exposes the power-saving target collection to the navigator model: it advertises a single
 * collection id and builds a new SavingTargetListCollection for each request of that id, returning
 * null for any other id.
 */
package com.ibm.aem.console.config.manageEnergy.settingModels;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(value = {"\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n"})
public class SavingTargetListNavModelExtension extends NavModelExtensionAdapter {
	
	private static final String[] COLLECTION_IDS = {SavingTargetListCollection.SAVING_TARGET_LIST_COLLECTION_ID};
	private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy.settingModels");
	
	public SavingTargetListNavModelExtension() {
		if (logger.isLoggable(Level.FINEST)) {
	        logger.finest("SavingTargetListNavModelExtension instance was constructed");
	    }
	}
	
	public String[] getCollectionIds() {
		return COLLECTION_IDS;
	}

	public INavCollection getCollection(String collectionId, String[] parms)
			throws NavException {
		INavCollection collection = null;
		if (SavingTargetListCollection.SAVING_TARGET_LIST_COLLECTION_ID.equals(collectionId)) {
			if(logger.isLoggable(Level.FINER)){
				logger.finer("SavingTargetListNavModeExtension received an recognized collection id: " + collectionId);
			}
			// Each call constructs a fresh collection, which re-reads all resources and registers
			// itself in the session under its generated key.
			collection = new SavingTargetListCollection();
		} else {
			if(logger.isLoggable(Level.FINER)){
				logger.finer("SavingTargetListNavModeExtension received an unrecognized collection id: " + collectionId);
			}
		}
		// This is null when the id was not recognized.
		return collection;
	}
}
