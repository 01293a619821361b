package com.ibm.aem.server.api;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.polling.Activator;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Date;

/**
 * a crippled version of PowerManagedObject which is used in place of the real object
 * to save space when storing large numbers of objects.  Some attributes are 
 * not even collected from the implementation API, so are not available.
 */
@Copyright(
        "\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n\n")
public class PowerManagedObjectLite extends PowerManagedObject 
{    

	public PowerManagedObjectLite(long oid, short type, String name, int pollingInterval, boolean pollingActive, int timeLastPolled)
	{
		super(oid, type, name, pollingInterval, pollingActive, timeLastPolled);
	}
	
	public PowerManagedObjectLite(long oid, short type, String name, int pollingInterval, boolean pollingActive, int timeLastPolled, int resourceTimestamp) 
	{
		super( oid, type, name, pollingInterval, pollingActive, timeLastPolled, resourceTimestamp);
	}
	
	public PowerManagedObjectLite(long oid, short type, String name, int pollingInterval, boolean pollingActive, int timeLastPolled, int resourceTimestamp, short supportedStatus) 
	{
		super( oid, type, name, pollingInterval, pollingActive, timeLastPolled, resourceTimestamp, supportedStatus);
	}
	
    /*
     * only read from db on initial call- then we store it in super
     * and getter refers to super._name
     * returns empty string if the database returns no name
     * @see com.ibm.aem.server.api.PowerManagedObject#getName()
     */
	@Override
	public String getName()
    {
    	// The name is fetched lazily from the database the first time it is read. Storing it with
    	// setName means later calls skip the lookup.
    	if(null == super.getName())
    	{
    		// The database service from the polling Activator must be available here, because the
    		// result is dereferenced without a null check.
    		AemDBServiceI myAemDbService = Activator.getAemDBService(true);
			String name = myAemDbService.getName(super.getOid());
			
			//don't want null returned
			super.setName(name==null ? "" : name);
    	}
    	return super.getName();
    }
			
    @Override
    public String toString() 
    {               
        // Only the fields this lighter object carries are printed, so no references, location or
        // capabilities appear here.
        StringBuffer ret = new StringBuffer();

        ret.append("Lite \nname = " + getName() + "\n");
        ret.append("objectType = " + getTypeString(getType()) + "\n");
        ret.append("oid = " + getOid() + "\n");
        ret.append("timestamp = " + ((getResourceTimestamp()!=-1) ? new Date((long)getResourceTimestamp()*1000L).toString() : "-1") + "\n");
        ret.append("pollingInterval = " + getPollingInterval() + "\n");
        ret.append("isPollingActgive = " + isPollingActive() + "\n");
        ret.append("timeLastPolled = " + (getTimeLastPolled() > 0 ? new Date((long)getTimeLastPolled()*1000L).toString() : getTimeLastPolled()) + "\n"); 
        ret.append("supported status = " + getSupportedStatusString(getSupportedStatus()) + "\n");

        return ret.toString();      
    }
}
