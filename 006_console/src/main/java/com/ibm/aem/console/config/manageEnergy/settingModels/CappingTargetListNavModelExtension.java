package com.ibm.aem.console.config.manageEnergy.settingModels;

import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Corp.\n\n\n")
public class CappingTargetListNavModelExtension extends NavModelExtensionAdapter
{
	private static final String[] COLLECTION_IDS = new String[]{CappingTargetListCollection.CAPPING_TARGET_LIST_COLLECTION_ID};
	private static final Logger logger = Logger.getLogger("com.ibm.aem.console.config.manageEnergy.settingModels");

	/**
	 * This class's constructor.
	 */
	public CappingTargetListNavModelExtension()
	{
		if(logger.isLoggable(Level.FINEST))
		{
			logger.finest("CappingTargetListNavModelExtension instance was constructed");
		}
	}

	/**
	 * This method returns the ids of the collection to return this wrapper for.
	 * @return The list of collection ids.
	 */
	public String[] getCollectionIds()
	{
		// The shared array is returned itself, so a caller that writes into it changes the ids for
		// every instance.
		return COLLECTION_IDS;
	}

	/**
	 * Returns a new capping target list collection for a recognized id, or null otherwise.
	 */
	public INavCollection getCollection(String collectionId, String[] params) throws NavException
	{
		//The INavCollection object is being returned to the caller.
		INavCollection result = null;

		//Check the id
		if(CappingTargetListCollection.CAPPING_TARGET_LIST_COLLECTION_ID.equals(collectionId))
		{
			// Each recognized request builds a new collection, which registers itself in the
			// current session. Any other id yields null.
			if(logger.isLoggable(Level.FINER))
			{
				logger.finer("CappingTargetListNavModeExtension received an recognized collection id: " + collectionId);
			}
			//Return a powercapping collection
			result = new CappingTargetListCollection();
		}
		else if(logger.isLoggable(Level.FINER))
		{
			logger.finer("CappingTargetListNavModeExtension received an unrecognized collection id: " + collectionId);
		}

		//Return the result
		return result;
	}
}
