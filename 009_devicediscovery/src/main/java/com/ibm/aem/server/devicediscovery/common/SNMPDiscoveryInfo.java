package com.ibm.aem.server.devicediscovery.common;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Device specific information required to discover to 
 * be used during Discovery cycle
 * 
 *
 */
@Copyright(
		"\n\nLicensed Materials - Property of IBM\n\n" +
				"(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"IBM Corp.\n\n\n")
public class SNMPDiscoveryInfo 
{
    
	/******************************************************************************
	 *
	 *                           Private Fields
	 *                           --------------
	 *
	 *****************************************************************************/
	private String[] oidsToRequest_m = null;
    /**
     * Defaults to 160; setRequestType keeps it at 160 or 161.
     */
    private int requestType_m = 160;
	/******************************************************************************
	 *
	 *                           Constructor
	 *                           --------
	 *
	 *****************************************************************************/
	public SNMPDiscoveryInfo() {
    }
	
    /**
     * Keeps the given array itself, not a copy, so later changes by the caller show through.
     */
    public SNMPDiscoveryInfo(String[] oids) {
    	oidsToRequest_m = oids;
    }

    /**
     * Goes through setRequestType, so any value other than 161 is stored as 160.
     */
    public SNMPDiscoveryInfo(String[] oids, int requestType) {
    	oidsToRequest_m = oids;
        setRequestType(requestType);
    }


	/******************************************************************************
	 *
	 *                           Public Methods
	 *                           --------------
	 *
	 *****************************************************************************/
	/**
	 * Returns an array of Strings containing the OIDs that need
	 * to be requested from the remote system for discovery purposes
	 *
	 */
    public String[] getDiscoveryOIDs() {return oidsToRequest_m;}

    /**
     * Sets the array of Strings containing the OIDs that need
     * to be requested from the remote system for discovery purposes
     * 
     * @param newOIDs New set of OIDs to request in subsequent discovery cycles
     */
    public void setDiscoveryOIDs(String[] newOIDs) {
    	// Stores the reference as given; null makes toString report the object as empty.
    	oidsToRequest_m = newOIDs;
    }
    
    
    public int getRequestType() {
        return requestType_m;
    }

    /**
     * The SNMP Request type used to request OIDs.  161 is kept as given;
     * any other value falls back to 160.
     * @param val The type of SNMP PDU request.
     */
    public void setRequestType(int val) {
        // Only 161 is kept. Every other value, negative or unknown, becomes 160, so the stored
        // type is always one of these two.
        switch( val ) {
            case 161:
                requestType_m = val;
                break;
            case 160:
            default:
                requestType_m = 160;
        }
    }

    
    /**
     * @return a String description of this object
     */
    public String toString() {
    	// A null OID array prints as empty, but a zero-length array prints only the heading line.
    	StringBuffer rc = new StringBuffer();
    	
    	if( oidsToRequest_m != null ) {
        	rc.append("SNMPDiscoveryInfo with SNMP OIDs:\n");
        	for( int i = 0; i < oidsToRequest_m.length; i++ ) {
        		rc.append("  " + oidsToRequest_m[i] + "\n");
        	}
    	}
    	else {
        	rc.append("SNMPDiscoveryInfo is empty\n");
    	}
    	
    	return rc.toString();
    }
}
