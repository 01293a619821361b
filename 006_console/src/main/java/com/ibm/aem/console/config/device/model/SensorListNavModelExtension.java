/*
 * Plugs the sensor list collection into the navigator model. Only one collection ID is registered,
 * and each matching request builds a new SensorListCollection, which reads the current activation
 * context from the session. Any other ID is logged at SEVERE level and null is returned.
 */
package com.ibm.aem.console.config.device.model;

import com.ibm.aem.console.util.Log;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.console.navigator.model.INavCollection;
import com.ibm.usmi.console.navigator.model.NavException;
import com.ibm.usmi.console.navigator.model.NavModelExtensionAdapter;

import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")

/**
 * The Navigator Model extension for the sensor list collection.
 */
public class SensorListNavModelExtension extends NavModelExtensionAdapter
{
    private static final String[] COLLECTION_IDS = {SensorListCollection.SENSOR_LIST_COLLECTION_ID};
    
    public String[] getCollectionIds()
    {
        return COLLECTION_IDS;
    }
    
    /**
     * Returns a new collection on each call, so each collection re-registers itself in the session
     * and reloads the device from the database. contextTokens are not used.
     */
    public INavCollection getCollection(String id, String[] contextTokens) throws NavException 
    {
        INavCollection collection = null;
        if (id.equals(SensorListCollection.SENSOR_LIST_COLLECTION_ID))
        {
            collection = new SensorListCollection();
        }
        else if (Log.logger.isLoggable(Level.SEVERE))
        {
            Log.logger.logp(Level.SEVERE, getClass().getName(), "getCollection",
                                "Unrecognized collection id: "+id);
        }
        
        return collection;
    }        
}
