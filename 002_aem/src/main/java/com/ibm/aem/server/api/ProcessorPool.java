/*
 * Models a processor pool as a power-managed object that also holds power saver settings. Both
 * constructors fix the type to the processor pool constant, and toString appends the settings'
 * dump after the superclass output.
 */
package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright( "\n\nLicensed Materials - Property of IBM\n\n" +
"(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"IBM Corp.\n" +
"\n\n" )
public class ProcessorPool extends PowerManagedObject
{
    /**
     * Null when the no-argument constructor is used; the full constructor stores the caller's
     * reference, not a copy.
     */
    private PowerSaverSettings _powerSaverSettings = null;

    /**
     * Empty constructor needed for beans.
     */
    public ProcessorPool()
    {
        setType(PowerManagementI.POWER_MANAGED_OBJECT_PROCESSOR_POOL);
    }

    public ProcessorPool(long oid, long parent, String name, PowerCapabilities caps, int pollInt,
                    String description, boolean dataCollectionActive, int lastPoll, short supportedStatus
                    , PowerSaverSettings pss)
        {
            // Machine type, model and serial are fixed to empty strings, location to null and
            // resource reference to 0L.
            super(oid, parent, PowerManagementI.POWER_MANAGED_OBJECT_PROCESSOR_POOL, name, caps, pollInt, "", "", "", description, 
                dataCollectionActive, lastPoll, null, 0L, supportedStatus);
            this._powerSaverSettings = pss;
        }

    /**
     * Get the powersaver setting for the processor pool
     *
     * @return powerSaverSettings
     */
    public PowerSaverSettings getPowerSaverSettings() {
        return _powerSaverSettings;
    }
    
    @Override
    public String toString()
    {
        StringBuffer ret = new StringBuffer();
        ret.append(super.toString());
        // With null settings, string concatenation prints "null" instead of throwing.
        ret.append("powerSaverSettings: \n" + getPowerSaverSettings() );        
        return ret.toString();
    }
}
