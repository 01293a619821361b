/*
 * Keeps a power unit's database record and its endpoint properties in step with discovery results.
 * After a lite query or a revoke-access, it takes a SensorNode from the "EMR" attribute of the
 * first property hint list. When no lists arrive, it instead builds one in synchStatesFromRSAP
 * from the endpoint's accessedVia remote service access points, then writes the node through the
 * AEM DB service. isChildPowerUnit classes a unit as a child when it has accessedVia but no hosts
 * RSAP relationships. That test decides whether synchStatesFromRSAP builds a node at all and
 * whether delete removes stored credentials. The caching, DB and client services are fetched from
 * DeviceDiscoveryActivator on each call, not held in fields.
 */
package com.ibm.aem.server.devicediscovery.powerunit;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.SensorNode;
import com.ibm.aem.server.devicediscovery.DeviceDiscoveryActivator;
import com.ibm.aem.server.devicediscovery.common.DefaultDeviceManageableEndpoint;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListStatus;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.PropertyHintList;
import com.ibm.usmi.properties.RevokeAccessSupportedProperty;
import com.ibm.usmi.services.manageableendpoint.IManageableEndpointFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n" +
"(C) Copyright Example Corp. 2008, 2011 All Rights Reserved.\n\n" +
"US Government Users Restricted Rights - Use, duplication or\n" +
"disclosure restricted by GSA ADP Schedule Contract with\n" +
"Example Corp.\n\n\n")

@SuppressWarnings("deprecation")

public class PowerUnitManageableEndpoint extends DefaultDeviceManageableEndpoint
{
    /** Logger for this package. */
	private static final Logger PuMepLogger = Logger.getLogger("com.ibm.aem.server.devicediscovery.powerunit");
    /**
     * Fully qualified class name, passed to the entering/exiting trace calls.
     */
    private static final String CLASSNAME = PowerUnitManageableEndpoint.class.getName();
   
    /**
     * Captured once per instance from the JVM default locale; used for the locale-aware property
     * lookups and for the revoke-access-supported property built in synchStatesFromRSAP.
     */
    private Locale defLocale = Locale.getDefault();
    
    /**
     * Hands every argument to the superclass unchanged; the only state of its own is defLocale.
     */
    public PowerUnitManageableEndpoint(ResourceInstance resourceInstance, String[] imageURLs, String resourceBundleLocation, IManageableEndpointFactory mepf)
    {
        super(resourceInstance, imageURLs, resourceBundleLocation, mepf);
    }

    /**
	 * Updates the power unit in the database with the data collected by the lite query.
	 * If no property lists are supplied, the states are taken from the RSAP instead.
     */
	public void updateAfterQuery(ArrayList<PropertyHintList> propertyLists)
    {
        String METHOD = "updateAfterQuery";
        PuMepLogger.entering(CLASSNAME,"updateAfterQuery");
        
		SensorNode sensorNode = null;
		 
        Long sensorOID = null;
		// The caching service is only checked for presence here; a null result ends the query
		// before the OID or the database is touched.
		ResourceCachingService cachingService = DeviceDiscoveryActivator.getResourceCachingService(Boolean.TRUE);
    	// Status object typed by the endpoint's resource type; it is set to 3 on the service and
    	// OID failures, to 11 when the extension returns a null unit, and to 5 at normal
    	// completion.
    	ResourceListStatus resourceStatus = new ResourceListStatus(getResourceInstance().getResourceType());

        if (cachingService == null){
        	if (PuMepLogger.isLoggable(Level.SEVERE)){
        		PuMepLogger.log(Level.SEVERE,"ResourceCachingService pointer null, aborting lite-query");
        	}
        	resourceStatus.setStatus(3);
		    // Element [2] of the current thread's stack trace supplies the line number for the
		    // FFDC record; the Throwable is built only to carry the message.
		    FfdcLogger.log( new Throwable("RCS null for AEM PowerUnit MEP"), this, 
		    	     Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"MEP: " + getName()} );
            PuMepLogger.exiting(CLASSNAME,"updateAfterQuery");
        	return;
        }
        
		//Obtain the OID property of the PDU endpoint, locate existing MO that matches this
		Property propertyOID = getResourceInstance().getProperty("OID");
    	// Only a Long value is accepted; a missing property or a value of another type leaves
    	// sensorOID null and ends the query below.
    	if(propertyOID != null){
    		Object obj = propertyOID.getValueObject();
    		if(obj instanceof Long){
                sensorOID = (Long)obj;
                PuMepLogger.log(Level.FINER,"Found existing PDU " + getName() + " matching OID: " + sensorOID.toString());
             }
        }

    	// The OID is not used again in this method; it only confirms that the endpoint already has
    	// an identity before anything is written.
    	if (null == sensorOID){
    		if (PuMepLogger.isLoggable(Level.WARNING)){
    			PuMepLogger.log(Level.WARNING,"OID property was null, aborting lite query for " + getResourceInstance().getResourceName());
    		}
    		resourceStatus.setStatus(3);
		    FfdcLogger.log( new Throwable("ResourceInstance for AEM PowerUnit MEP does not exist in RCS"), this, 
	    	     Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"MEP: " + getName()} );
            PuMepLogger.exiting(CLASSNAME,"updateAfterQuery");
			return;
		}
    	
    	// Fetched only after the caching service and OID checks pass, so those failures never
    	// reach the database service lookup.
    	AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
        if (aemDBservice == null){
        	if (PuMepLogger.isLoggable(Level.SEVERE)){
        		PuMepLogger.log(Level.SEVERE,"AEM DB Service not available, aborting lite query for " + getResourceInstance().getResourceName());
        	}
        	resourceStatus.setStatus(3);
        	FfdcLogger.log( new Throwable("AEM DB service unavailable for AEM PowerUnit MEP"), this, 
	   	    	     Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"MEP: " + getName()} );
        	PuMepLogger.exiting(CLASSNAME,"updateAfterQuery");
        	return;
        }

        // Null or empty lists mean there is no extension data, so the states are rebuilt from the
        // RSAP instead. For a root power unit that yields null, because synchStatesFromRSAP builds
        // a node only for child units.
        if (propertyLists == null || propertyLists.size() == 0){		
		    if (PuMepLogger.isLoggable(Level.FINEST)){
		    	String logMsg = "Property lists were null or empty so calling synchStatesFromRSAP() method to obtain PDU";
		    	PuMepLogger.log(Level.FINEST, logMsg);
		    }
		    sensorNode = synchStatesFromRSAP();
	        if (PuMepLogger.isLoggable(Level.FINER)){
	        	String logMsg = "Call synchStatesFromRSAP() method to obtain PDU; returned PDU null? " + (sensorNode==null) + " and was returned value null?"; 
	        	PuMepLogger.log(Level.FINER,logMsg);
	        }
		}
		else
		{
            // Only the first hint list is read; any further lists are ignored.
            PropertyHintList propHintList = propertyLists.get(0);		
            // A missing EMR attribute returns quietly, with no log and no status set, unlike the
            // null-value case below.
            if (!propHintList.hasAttributeValue("EMR")) {
                PuMepLogger.exiting(CLASSNAME,"updateAfterQuery");
                return;
            }       
            sensorNode = (SensorNode) propHintList.getAttributeValue("EMR");

            // An EMR attribute that is present but null is logged as a warning and sets status 11
            // before returning.
            if (sensorNode == null){
                if (PuMepLogger.isLoggable(Level.WARNING)){
                    PuMepLogger.log(Level.WARNING,"PowerUnit information not returned by extension, ending lite query. ");
                }	
                resourceStatus.setStatus(11);
                PuMepLogger.exiting(CLASSNAME,"updateAfterQuery");
                return;
            }
            
            
            // Communication state 2 also sets the operating state property of the MEP
            Short sensorCommState = (short)0;
            Integer sensorCommStateInt = 0;
            try
            {
                   // The cast and the parse share one try. A value that is not an Integer throws,
                   // is caught and is logged at INFO, leaving sensorCommState at its initial 0,
                   // which is still applied to the node below.
                   sensorCommStateInt = (Integer) propHintList.getAttributeValue("Communication State");
                   if (sensorCommStateInt==null)
                   {
                       // A null attribute sets sensorCommState to null, so the node's
                       // communication state is left as the extension supplied it.
                       sensorCommState=null;
                   }
                   else 
                   {
                       // Converts through the decimal string. For example, an Integer 2 gives the
                       // short 2 and also sets the operating state property to 2. A value outside
                       // the short range throws, and the catch leaves the state at 0 with no
                       // operating state change.
                       sensorCommState = Short.parseShort(sensorCommStateInt.toString());
                       if (sensorCommStateInt==2)
                       {
                            setOperatingStateProperty(2);
                       }
                   }                  
             }
             catch (Exception e)
             {
                    PuMepLogger.log(Level.INFO, "CommunicationState property not set, default to UNKNOWN.");                    
             }            
           // Skipped only when the attribute was null; both a parsed value and the default 0 reach
           // the node.
           if (sensorCommState!=null) {
        		sensorNode.setCommunicationState(PowerUnit.convertToCommunicationState(sensorCommState));
           }
            // Every lite-query update from extension data marks the unit Unlocked, the counterpart
            // of the Locked state set in updateAfterRevokeAccess.
            sensorNode.setAccessState("Unlocked");
            // Copies SecureSupport and Manufacturer onto the MEP before the database write.
            setPropertiesOnMEP(sensorNode, propHintList);
		}

		// On the extension branch the node is non-null here, since null returns early, so a null
		// reaching this point comes from synchStatesFromRSAP.
		if (sensorNode != null)
        {
            if (PuMepLogger.isLoggable(Level.FINER)){
                PuMepLogger.log(Level.FINER,"Updating the existing PDU in the DB with the EMR from the from the propertyHintList");
            }
            try
            {
                if (PuMepLogger.isLoggable(Level.FINEST)){
                    PuMepLogger.log(Level.FINEST,"Updating EMR in the DB: " + sensorNode.getName());
                }
                // Writes the whole node, with its communication and access states, as the stored
                // resource data.
                aemDBservice.setResourceData(sensorNode);
            }
            catch (AEMException e)
            {
            	String msgText = "Error updating EMR to the DB. Device name";
    		    PuMepLogger.log(Level.SEVERE, msgText + " :" + sensorNode.getName(), e);
				// A database failure returns before status 5 is set.
				FfdcLogger.debug( e,this,
						Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{msgText, "Resource: " + sensorNode.getName()} );
                PuMepLogger.exiting(CLASSNAME,"updateAfterQuery");
                return;
            }
        }
        else if (PuMepLogger.isLoggable(Level.FINER)){
            String logMsg = "Could not update the existing PDU in the DB; could not retrieve PDU from propertyHintList or synchStatesFromRSAP() method";
            PuMepLogger.log(Level.FINER,logMsg);
        }
		
		// Reached after a successful write, and also when no node could be obtained.
		resourceStatus.setStatus(5);

        PuMepLogger.exiting(CLASSNAME,"updateAfterQuery");
    }
		
	/**
	 * Request access is not supported for the PowerUnit MEP,
	 * so this only logs that fact.
	 */
    public void updateAfterRequestAccess(ArrayList<PropertyHintList> propertyLists)
    {
        PuMepLogger.finer("Request access not supported for PowerUnit MEP, no updates made");
    }
    
    /**
     * Delete this power unit MEP.
     */
	@Override
	public void delete() 
	{
        Long pduOID = null;
        
        //Obtain the OID property of the PDU endpoint
		Property propertyOID = getResourceInstance().getProperty("OID");
    	// Same OID extraction as in updateAfterQuery; here the OID is also used to load the stored
    	// resource.
    	if(propertyOID != null)
    	{
    		Object obj = propertyOID.getValueObject();
    		if(obj instanceof Long)
            {
                pduOID = (Long)obj;
                if (PuMepLogger.isLoggable(Level.FINER)){
                    PuMepLogger.log(Level.FINER, "Found existing PDU " + getName()
                                                + " matching OID: " + pduOID.toString());
                }
            }
        }

    	// Without an OID the method returns before super.delete(), so the endpoint itself is not
    	// deleted either.
    	if (null == pduOID)
        {
    		if (PuMepLogger.isLoggable(Level.FINE)){
    			PuMepLogger.log(Level.FINE, "No OID found by delete(), no call to AEM DB made");
    		}
            PuMepLogger.exiting(CLASSNAME,"delete");
			return;
		}
    	
    	AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);

        // Clear the CTS credentials for this unit.
        // first get the SensorNode from the DB using the getResourceData()
        EnergyManagedResource emr = aemDBservice.getResourceData(pduOID.longValue(), false);
        // The cast runs before the null check; casting null yields null, so a missing record falls
        // to the else branch.
        PowerUnit emrPDU = (PowerUnit) emr;
        if (emr != null)
        {
            try
            {
                // if not a child, remove the CTS data for the current pdu
                if (!isChildPowerUnit(this))
                {
                    // Credentials are removed by the unit's access URL and access type; child
                    // units, which have no hosts RSAP relationship, skip this step.
                    DeviceDiscoveryActivator.getClientService(Boolean.TRUE).removeAllCredentials(emrPDU.getAccessURL(), emrPDU.getAccessType());

                    if (PuMepLogger.isLoggable(Level.FINEST))
                    {
                        PuMepLogger.log(Level.FINEST, "Remove CTS data completed ");
                    }
                }
            }
            catch (Exception e)
            {
                PuMepLogger.log(Level.SEVERE, "Failed CTS remove, delete aborted for OID: " + stringResourceOID, e);
                FfdcLogger.log( e,this,
                        Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Could not remove credentials for AEM PowerUnit MEP", "MEP: " + getName()} );
                // The exception is not rethrown so that the rest of the delete can take place.
            }

            // all done with CTS data, do the rest of the delete
            super.delete();
        }
        else
        {
            // there is no EMR data to cleanup, just continue with delete
            super.delete();
        }

        // Trace exit recorded under the label "delete() completed" instead of the method name.
        PuMepLogger.exiting(CLASSNAME,"delete() completed");
	}

	/** 
	 * Gets the service access points for this manged entity. 
	 * 
	 * @return the service access point resource instances
	 */
	@Override
	public List<ResourceInstance> getServiceAccessPoints() {
		final String METHOD = "getServiceAccessPoints";
		// oid is inherited from the superclass and is used only for tracing and log text here.
		PuMepLogger.entering(CLASSNAME,METHOD,Long.valueOf(oid));
		
		ResourceInstance[] instances = null;
		try {
			ResourceCachingService cachingService = DeviceDiscoveryActivator.getResourceCachingService(true);
			if ( cachingService != null ) {
				// The same accessedVia RemoteServiceAccessPoint query that synchStatesFromRSAP
				// uses.
				instances = cachingService.getRelatedResources(
						getResourceInstance().getResourceReference(), 
						"accessedVia", 
						"RemoteServiceAccessPoint");
			} else if ( PuMepLogger.isLoggable(Level.SEVERE) ){
				PuMepLogger.severe("Null ResourceCachingService moid:"+oid);
			}
		} catch ( ResourceCachingException re ) {
			PuMepLogger.log(Level.SEVERE, "Exception retrieving SAP list for moid:"+oid, re);		
		}
		
		// An empty array, a null service and a caching exception all end in null rather than an
		// empty list, so callers must check for null.
		if ( instances != null && instances.length > 0 ) {
			PuMepLogger.exiting(CLASSNAME,METHOD,instances.length);
			// Arrays.asList gives a fixed-size list backed by the returned array.
			return Arrays.asList(instances);
		} else {
			PuMepLogger.warning("No SAPs for moid:"+oid);
		}
		PuMepLogger.exiting(CLASSNAME,METHOD,"null");
		return null;
	}

    /***
    * Updates the power unit in the database after access has been revoked.
    * If no property lists are supplied, the states are taken from the RSAP instead.
    */
    public void updateAfterRevokeAccess(ArrayList<PropertyHintList> propertyLists)
    {
        final String METHOD = "updateAfterRevokeAccess";
        PuMepLogger.entering(CLASSNAME,METHOD);

        SensorNode updatePDU = null;

        // With no lists the states are copied from the RSAP as they are, so the Locked state,
        // polling flag and state 0 set below are not applied on this path.
        if (propertyLists == null || propertyLists.isEmpty()) // no property lists supplied
        {
            updatePDU = synchStatesFromRSAP();
        } 
        else 
        {
            PropertyHintList propHintList = propertyLists.get(0);
            if (propHintList.hasAttributeValue("EMR")) {
                updatePDU = (PowerUnit) propHintList.getAttributeValue("EMR");
            }
            if (updatePDU != null) {
                // Set resource access state to locked when access is revoked
                Short pduCommState = (short)0;
                // Communication state 0 is written together with polling turned off and the Locked
                // access state.
                updatePDU.setCommunicationState(PowerUnit.convertToCommunicationState(pduCommState));
                updatePDU.setPollingActive(Boolean.FALSE);
                updatePDU.setAccessState("Locked");
            }
        }			
        
        // Nothing to persist: a root unit with no lists, or a hint list without a non-null EMR,
        // ends here without logging.
        if (updatePDU == null)
        {
            PuMepLogger.exiting(CLASSNAME,METHOD);
            return;
        }

		//Obtain handle to the AemDBservice
		AemDBServiceI aemDBservice = DeviceDiscoveryActivator.getAemDBService(Boolean.TRUE);
        if (aemDBservice == null)
        {
			if (PuMepLogger.isLoggable(Level.SEVERE)){
				PuMepLogger.log(Level.SEVERE,"AEM DB Service not available, aborting resource update for " + updatePDU.getName());
			}
			FfdcLogger.log( new Throwable("Unable to retrieve AEM DB service for PowerUnit MEP"), this,
				Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{ "MEP: " + getName()} );
            PuMepLogger.exiting(CLASSNAME,METHOD);
			return;
		}

        try 
        {
            // Only this power unit is updated; its sensors are left alone.
            if(PuMepLogger.isLoggable(Level.FINEST)){
                PuMepLogger.log(Level.FINEST,"Updating EMR in the DB: " + updatePDU.getName());
            }
            // Only the single node is written; no other resource is changed.
            aemDBservice.setResourceData(updatePDU);
        }
        catch (AEMException aemEx)
        {
            // On a database failure the MEP's own access state is still set to Locked, so the
            // endpoint shows the revoke although the stored record was not updated.
            setAccessState("Locked");
            PuMepLogger.log(Level.SEVERE, "Error updating EMR to the DB. Device name :" + updatePDU.getName(), aemEx);
            FfdcLogger.log( aemEx,this,
                Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Unable to update AEM PowerUnit MEP in DB",  "MEP: " + getName()} );		
            PuMepLogger.exiting(CLASSNAME,METHOD);
			return;
        }    
        PuMepLogger.exiting(CLASSNAME,METHOD);	
    }

	/**
	 * For a child unit, builds a new IPDU carrying the OID as its moid and the communication
	 * state, access state and access URL read from the accessedVia RSAPs. It mirrors those states
	 * onto this MEP and sets revoke-access-supported to 0. For a root unit it returns null and
	 * changes nothing.
	 */
	private SensorNode synchStatesFromRSAP()
    {
        SensorNode sensorNode = null;

        if (isChildPowerUnit(this))
        {
            ResourceCachingService cachingService = DeviceDiscoveryActivator.getResourceCachingService(Boolean.TRUE);
            ResourceInstance powerUnitRI = getResourceInstance();
            try
            {
                // These defaults are what flow through when the caching service is null: the node
                // then gets communication state 0 and an empty access state and URL.
                ResourceInstance[] accessedViaRSAPArr = new ResourceInstance[0];
                ResourceInstance accessedViaRSAP = null;
                String rsapAccessType = "";
                String rsapAccessInfo = "";
                String rsapAccessState = "";
                short  rsapCommState  = 0;
                if ( cachingService != null )
                {
                    // read the access and communication states from the first accessedVia RSAP
                    accessedViaRSAPArr = cachingService.getRelatedResources(powerUnitRI.getResourceReference(), "accessedVia", "RemoteServiceAccessPoint");
                    // Element 0 is the source of the access info, access state and communication
                    // state used below.
                    accessedViaRSAP = accessedViaRSAPArr[0];
                    rsapAccessType = accessedViaRSAP.getProperty("AccessType").getValue();
                    rsapAccessInfo = accessedViaRSAP.getProperty("AccessInfo").getValue();       
                    rsapAccessState  = accessedViaRSAP.getProperty("AccessState").getValue();
                    rsapCommState = Short.parseShort(accessedViaRSAP.getProperty("CommunicationState").getValue());
                }
                else if ( PuMepLogger.isLoggable(Level.SEVERE) )
                {
                    PuMepLogger.severe("Null ResourceCachingService when synchStatesFromRSAP of Moid "
                        + powerUnitRI.getProperty("OID").getValue());
                }
                int i=1;
                // The loop moves past HTTP entries but only updates accessedViaRSAP and
                // rsapAccessType. The access info, access state and communication state applied
                // below stay those read from element 0.
                while (rsapAccessType.equalsIgnoreCase("HTTP") && i < accessedViaRSAPArr.length)
                {
                    // skip over HTTP access connections
                    accessedViaRSAP = accessedViaRSAPArr[i];
                    rsapAccessType = accessedViaRSAP.getProperty("AccessType").getValue();
                    i++;
                }

                // The OID property's string value is parsed as a long to become the node's moid.
                long emrMOID = Long.parseLong(powerUnitRI.getProperty("OID").getValue());
                sensorNode = new IPDU();
                sensorNode.setMoid(emrMOID);
                sensorNode.setCommunicationState(PowerUnit.convertToCommunicationState(rsapCommState));
                sensorNode.setAccessState(rsapAccessState);         
                sensorNode.setAccessURL(rsapAccessInfo);
                // Marked as not directly accessed, matching a child unit reached through an
                // accessedVia RSAP.
                sensorNode.setDirectAccess(false);                      

                // The same access and communication states are written to the MEP, so the endpoint
                // and the returned node agree.
                setAccessState(rsapAccessState);             
                setCommunicationState(rsapCommState);              

                //set isRevokeAccessSupported property for the PDU Endpoint
                RevokeAccessSupportedProperty raProp = new RevokeAccessSupportedProperty(new Integer(0), defLocale);
                // Revoke-access-supported is set to 0 on every child sync.
                setProperty(raProp);        
            }
            catch(ResourceCachingException rce)   
            {
                // On either exception the method falls through and returns whatever node was built
                // before the failure, possibly null.
                String msgText = "ResourceCachingException caught while querying for an RSAP";
                PuMepLogger.severe(msgText + ": ");
                FfdcLogger.debug( rce, this,
                        Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{msgText, "MEP: " + getName()} );
            }
            catch(ResourceCollectionException rcx)   
            {
                String msgText = "ResourceCachingException caught while trying to set the isRevokeAccessSupported MEP property";
                PuMepLogger.severe(msgText + ": ");
                FfdcLogger.log( rcx, this,
                    Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{msgText, "MEP: " + getName()} );          
            }
        }
        return sensorNode;
    }

    /**
    * Determines if the supplied MEP is a root PowerUnit MEP or a child. A power unit is a child
    * if it has no hosting RSAP but is accessed via an RSAP. If the caching service is not
    * available or the relationships cannot be retrieved, false is returned.
    *
    * @param powerUnitMEP : The MEP of the power unit in question
    * @return Returns true if MEP is a child powerunit of a parent, false if it is a parent powerunit
    * or we could not resolve the supplied powerunitMEP into a valid RI.
    */
	public static boolean isChildPowerUnit(DefaultDeviceManageableEndpoint powerUnitMEP)
    {
        boolean rc = false;

        try
        {
            ResourceCachingService cachingService = DeviceDiscoveryActivator.getResourceCachingService(Boolean.TRUE);
            ResourceInstance powerUnitRI = powerUnitMEP.getResourceInstance();
            // Starting from empty arrays means a null caching service gives false.
            ResourceInstance[] hostsRSAPArr = new ResourceInstance[0];
            ResourceInstance[] accessedViaRSAPArr = new ResourceInstance[0];
            boolean hasHostsRSAP;
            boolean hasAccessedViaRSAP;

            if ( cachingService != null )
            {
                hostsRSAPArr = cachingService.getRelatedResources(powerUnitRI.getResourceReference(), "hosts", "RemoteServiceAccessPoint");
                accessedViaRSAPArr = cachingService.getRelatedResources(powerUnitRI.getResourceReference(), "accessedVia", "RemoteServiceAccessPoint");
            }
            else if ( PuMepLogger.isLoggable(Level.SEVERE) )
            {
                PuMepLogger.severe("Null ResourceCachingService caught while determining if power unit MEP: " + powerUnitMEP + " is a child power unit.");
            }

            // A null lookup result counts the same as no relationship.
            hasHostsRSAP = (hostsRSAPArr != null && hostsRSAPArr.length > 0);
            hasAccessedViaRSAP = (accessedViaRSAPArr != null && accessedViaRSAPArr.length > 0);

            // For example, no hosts RSAP and one accessedVia RSAP gives true; any hosts RSAP gives
            // false whatever the accessedVia count.
            if (!hasHostsRSAP && hasAccessedViaRSAP)
            {
                rc = true;
            }
        }
        catch(ResourceCachingException rce)
        {
            // A caching exception also yields false, so the unit is then treated as a root.
            PuMepLogger.severe("ResourceCachingException caught while determining if power unit MEP: " + powerUnitMEP + " is a child power unit.");
        }
        return rc;
    }

	/**
	 * Copies the "Private Password" attribute into SecureSupport only when the MEP already has
	 * that property, then sets or creates Manufacturer from the node.
	 */
	private void setPropertiesOnMEP(SensorNode iPDU, PropertyHintList propHintList) {
		
        try
        {
                    Property secureConn = getProperty("SecureSupport", defLocale);
                    if (null != secureConn)
                    {
                        // The attribute must be a Boolean or null for this cast to succeed.
                        secureConn.setValueObject((Boolean)propHintList.getAttributeValue("Private Password"));
                        setPropertyData(secureConn, false);
                    }				
        }
        catch(ResourceCollectionException rcx)
        {
            // A failure here is logged and does not stop the Manufacturer update that follows.
            PuMepLogger.log(Level.SEVERE, "SecureSupportPropertyUpdate failed");
            FfdcLogger.debug( rcx,this,
                    Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Unable to update properties on AEM PowerUnit MEP", "MEP: " + getName()} );			
        }      
		
		// Set the manufacturer property of the power unit
		setOrCreateStringPropertyOnMEP("Manufacturer",   iPDU.getManufacturer());		

	}
	
	/**
	 * Creates the named property when the MEP lacks it, otherwise changes the value of the
	 * existing one; the value string is passed on as given, null included.
	 */
	private void setOrCreateStringPropertyOnMEP(String propertyType, String propertyValueStr) {
		Property prop = getProperty(propertyType, defLocale);
		try 
		{
			if(prop == null)
			{
				// If the property does not exist, create it on the MEP
				prop = new Property(propertyType, propertyValueStr);
				// Only a new property goes through setProperty; an existing one is changed on the
				// object returned by getProperty.
				setProperty(prop);
			}
			else
			{
				// Update the existing property with the new value
				prop.setValue(propertyValueStr);								
			}
		} catch (ResourceCollectionException e) 
		{
			PuMepLogger.log(Level.SEVERE, "ResourceCollectionException caught while updating PDU property: " + propertyType + ".");
			FfdcLogger.debug( e,this,
					Thread.currentThread().getStackTrace()[2].getLineNumber(), new Object[]{"Unable to set property on AEM PowerUnit MEP", "MEP: " + getName()} );
		}
	}

	/**
	 * Always true, so power unit endpoints accept renaming.
	 */
	public boolean isRenameable(){
		return true;
	}
}
