package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;

import java.util.logging.Level;

/**
 * Provides a way for us to add this new Nav collection (List Policies) to the console navigation model
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class PowerPoliciesListNavExtension extends NavModelExtensionAdapter {
  
    /**
     * Lists the single collection ID this extension answers for in getCollection.
     */
    private static final String[] COLLECTION_IDS = new String [] {PowerPoliciesListCollection.POWER_POLICIES_LIST_COLLECTION_ID};
    private static final String CLASSNAME = com.ibm.aem.console.config.manageEnergy.policy.PowerPoliciesListNavExtension.class.getName();

    /**
     * @return a String array of collection IDs
     */
    public String[] getCollectionIds() {
        return COLLECTION_IDS;
    }

    /**
     * @param - collectionId is a String instance containing collection ID
     * @param - parms is a String array of collection parameters
     * @return an INavCollection instance of PowerPoliciesListCollection
     *
     */
    public INavCollection getCollection(String collectionId, String[] parms) throws NavException {
        
        INavCollection collection = null;
        // Only the one registered collection ID is served; any other ID is logged and null is
        // returned.
        if( collectionId.equals(PowerPoliciesListCollection.POWER_POLICIES_LIST_COLLECTION_ID)) {
            // A new collection is built on every call, and each one blocks until the power policy
            // service is available.
            collection = new PowerPoliciesListCollection();
        }
        else {
        	if(Log.logger.isLoggable(Level.SEVERE))
        		Log.logger.logp(Level.SEVERE, CLASSNAME, "getCollection", "Unrecognized collection id: " + collectionId);
        }
        return collection;
    }
}
