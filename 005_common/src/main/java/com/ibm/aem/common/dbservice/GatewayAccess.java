/*
 * Writes gateway records to the resource caching service and reads them back as Gateway objects,
 * using static helpers on a class that cannot be instantiated. updateGateway first updates the
 * cached copy, and only when that update asks for it does it touch the service. It then finds the
 * gateway by moid or by resolved hostname, or builds a new instance, applies the changed
 * properties and commits them. After that it pushes pending changes of each access point.
 * queryGateway goes the other way: createGateway turns the stored properties into a Gateway and
 * can attach the access points found by getAccessChildren.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.AccessPoint;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.OperatingState;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.discovery.integrator.IDiscoveryIntegratorService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n"+
 "(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\n"+
 "US Government Users Restricted Rights - Use, duplication or\n"+
 "disclosure restricted by GSA ADP Schedule Contract with\n"+
 "IBM Corp.\n\n\n")
 
 @SuppressWarnings("unchecked")
public class GatewayAccess
{
//    -----------------------------------------------------------------------
//    Static Fields
//    -----------------------------------------------------------------------
  
    private static final Logger _logger =Logger.getLogger("com.ibm.aem.common.dbservice");  
    /**
     * Class name passed to every entering and exiting logger call.
     */
    private static final String CLASSNAME = GatewayAccess.class.getName();

//    -----------------------------------------------------------------------
//    Constructors
//    -----------------------------------------------------------------------

    private GatewayAccess()
    {
    }
       
//    -----------------------------------------------------------------------
//    Package Methods    
//    -----------------------------------------------------------------------
    
    static long updateGateway(Gateway data, 
                              ResourceCollection collection,
                              BasicDiscoveryModuleAttributes attributes)
    {
        // Returns the gateway moid. That is the moid already in data, replaced by the stored OID
        // after a commit, or -1 when the IP address cannot be resolved. Collection and caching
        // exceptions are logged and swallowed, and the moid is returned as it stands.
        final String METHOD = "updateGateway";
        if (_logger.isLoggable(Level.FINER))
            _logger.entering(CLASSNAME, METHOD, new Object[] { data, collection, attributes });
        
        // Both flags are set only by the property switch below, so they stay false whenever no
        // service call is made.
        boolean isAccessPointChanges = false;
        boolean isChildRelationshipChanges = false;
        // Stays empty if resolving the IP address fails, which makes the method return -1.
        String hostname = "";
        
        long moid = data.getMoid();
        
        ResourceInstance gatewayResource = null;
        
        try
        {
        	//Update the cached data first; RCS is only touched if that says so
        	boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
        	
    	    // When the cache update reports nothing to send, the whole service block is skipped
    	    // and only the access point loop below runs.
    	    if(needRCScall){

    		    // Start of the timing reported to the performance log at the end of this block.
    		    long startTime = System.currentTimeMillis();
    		    
    	        ResourceCachingService rcs = Activator.getResourceCachingService();
    	        
    	        //Get gateway data (if exists)
      	    	if(data.getMoid() != -1f){
      	    		// First lookup is by the stored moid; a miss falls through to the hostname
      	    		// lookup.
      	    		gatewayResource = ResourceAccess.getResourceInstance( data.getMoid(), ResourceType.GATEWAY);
      	        }
        	    //No resource found by MOID, look it up by hostname or create it
    	    	if(gatewayResource == null){
    	    		    
    	    			//Generate a system identifier based on IP for gateways
    	                //If it fails there is no point to continuing.
    	                try {
    	
    	                    InetAddress inetAddress = null;
    	                    // Looks up the gateway IP text; a name that cannot be resolved throws
    	                    // and lands in the catch below.
    	                    inetAddress = InetAddress.getByName(data.getIPAddress());
    	                    if (inetAddress != null) {
    	                            // A reverse lookup gives the canonical host name, and if that
    	                            // fails the IP text comes back instead, so a resolved address
    	                            // never leaves hostname empty.
    	                            hostname = inetAddress.getCanonicalHostName();
    	                    }
    	                } catch (Exception e) {
    	                    // Only logged, because the empty hostname check right after handles
    	                    // the failure.
    	                    _logger.log(Level.SEVERE, "Problems parsing IP: ", e);
    	                }
    	                
    	                // No identity can be formed, so the method returns -1 without any service
    	                // call, even though the cached data was already updated.
    	                if(hostname.equals("")){
    	                	_logger.exiting(CLASSNAME, METHOD, Long.valueOf(-1));
    	                	// Early return; the caller sees -1 in place of a moid.
    	                	return -1;
    	                }
    		    		    
    	                
    	    		//Try checking to see if the gateway already exists in RCS
    	    		//Try looking up with system name
    	    		gatewayResource = ResourceAccess.getResourceInstanceBySystemId(hostname, ResourceType.GATEWAY);
    	    		// Not found by moid or by system id either, so a new instance is built; its
    	    		// OID is read back after the commit below.
    	    		if(gatewayResource == null){
    	                // The id argument is empty; the instance is matched later by the SystemId
    	                // set here.
    	                gatewayResource = new ResourceInstance("", null, "OperatingSystem");
    	                gatewayResource.setProperty(new Property("Name", hostname, 1));
    	                // Name and SystemId both hold the hostname, so the next update can find
    	                // this instance by system id.
    	                gatewayResource.setProperty(new Property("SystemId", hostname, 1));
    	                // PrimaryHostname holds the raw IP address text, not the resolved name.
    	                gatewayResource.setProperty(new Property("PrimaryHostname", data.getIPAddress(), 1));
    	                gatewayResource.setProperty(new Property("OSType", Integer.valueOf(23), 7));
    	                gatewayResource.setProperty(new Property("OperationalStatus", Integer.valueOf(12), 7));
    	                gatewayResource.setProperty(new Property("CommunicationState", Integer.valueOf(2), 10));
    	                // SourceTokens is a one-element array holding the gateway's advanced
    	                // discovery ID.
    	                gatewayResource.setProperty(new Property("SourceTokens", new String[]{data.getAdvancedDiscoveryID()}, 20));
    	                gatewayResource.setProperty(new Property("MCType", "com.ibm.usmi.systems.endpoint.SystemsManageableEndpointFactory", 1));
    	    		}
    	    	}
    	    	

		    	//Update any changed gateway properties
		        ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>) data.getProperties();
		
		        // Nothing is committed and the moid is not refreshed unless the gateway carries
		        // changed properties.
		        if (changedProperties.size() > 0) {
		            
		            for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
		                // Each changed property type is turned into a direct property write or a
		                // flag that is handled once after the loop.
		                switch (changedProperties.get(propNum).getType()) {
		                	case EMR_NAME:
		                        // The gateway's name is stored as DisplayName, which createGateway
		                        // reads back.
		                        gatewayResource.setProperty(new Property("DisplayName", data.getName(), 1));
		                		break;
		                    case EMR_DESC:
		                        gatewayResource.setProperty(new Property("Description", data.getDescription(), 1));
		                		break;
		                    case EMR_URL:
		                    // Every access-point-related type only raises one flag, so
		                    // updateAccessPoint runs once however many of them changed.
		                    case AP_ACCESS_TYPE:
		                    case AP_ACCESS_CLASS:
		                    case AP_ACCESS_URL:
		                    case AP_COMM_STATE:
		                    case AP_ACCESS_STATE:
		                    	isAccessPointChanges = true;
		                    	break;
		                    case GATEWAY_RESOURCE:
		                        // Makes the loop at the end re-point every access point at this
		                        // gateway.
		                        isChildRelationshipChanges = true;
		                        break;
		                    default:
		                        // Types without a mapping are logged and skipped; they do not stop
		                        // the update.
		                        if (_logger.isLoggable(Level.WARNING)) {
		                            _logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
		                        }
		                }
		            }
		            
		    	    // A caller may pass a collection that already holds other instances; these are
		    	    // committed together with the gateway.
		    	    if(collection==null){
		    	    	collection = new ResourceCollection();
		    	    }
		    	    
		    	    // All-or-nothing handling is requested for the whole collection, access point
		    	    // changes included.
		    	    collection.setAllOrNothing(true);
		    	    collection.addResourceInstance("OperatingSystem", gatewayResource);
		    	    
		    	    if(isAccessPointChanges){
		    	    	// updateAccessPoint returns the collection to use, so the reference is
		    	    	// replaced.
		    	    	collection = AccessPointAccess.updateAccessPoint(data, gatewayResource, collection);
		    	    }
		
		            //Commit directly, or through the discovery integrator if attributes were given
		            if (attributes == null) {
		                // Without discovery attributes the collection goes straight to the caching
		                // service.
		                rcs.updateResourceCollection(collection);
		            } else {
		                // With attributes the same collection is handed to the discovery
		                // integrator instead.
		                IDiscoveryIntegratorService integratorService = Activator.getDiscoveryIntegratorService(true);
		                integratorService.integrateData(attributes, collection);
		            }
		            //Set the moid
		            moid = Long.parseLong(gatewayResource.getProperty("OID").getValue());
		            // Writing the moid back lets the next update find the gateway by moid.
		            data.setMoid(moid);
		        }
		        
		        //Batch update of the gateway's service data
		        ResourceAccess.updateUSMIServiceDataBatch(gatewayResource, data);	 
		        
		        // Elapsed time covers the lookup, the commit and the service data batch.
		        long elapsedTime = System.currentTimeMillis() - startTime;
		        if(_logger.isLoggable(ResourceAccess.performanceLogLevel)){
		        	_logger.log(ResourceAccess.performanceLogLevel, "updateGateway() rcs time ms: " +  elapsedTime);
		        }

    	    }
	

	        //Go through all access points and update them.
	        AccessPoint[] resources = data.getResources();
	        // Runs whether or not the service block ran.
	        for (int resourceNum = 0; resourceNum < resources.length; resourceNum++) {
	            AccessPoint ap =  resources[resourceNum];
	            // Set only after a commit, so moid here is the stored OID just read back.
	            if(isChildRelationshipChanges){
	            	// Each access point is marked as reached through the gateway, using its access
	            	// URL and moid.
	            	ap.setDirectAccess(false);
	            	ap.setAccessURL(data.getAccessURL());
	            	ap.setMEPMoid(moid);
	            }
	            // Only access points with pending property changes are written.
	            if(ap.getProperties().size() > 0){
	            	ResourceAccess.getInstance().updateResourceData(ap); 
	            }
	        }

        }catch (ResourceCollectionException ce){
        	// Logged and not rethrown, so the returned moid may be the value from before the call.
        	_logger.log(Level.SEVERE, "Problems updating RCS", ce);
        }catch(ResourceCachingException rce){
        	_logger.log(Level.SEVERE, "Problems updating RCS", rce);
        }
        
        // The exit log records the resource instance, not the returned moid.
        _logger.exiting(CLASSNAME, METHOD, gatewayResource);
        return moid;
    }
    
    
   static Gateway queryGateway( long moid, boolean returnChildren )
    {
        // Returns null when no gateway resource exists for the moid, otherwise a fully built
        // Gateway.
        final String METHOD = "queryGateway";
        _logger.entering(CLASSNAME, METHOD, moid);
        
        // Looks the resource up by moid and gateway type.
        ResourceInstance gatewayResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.GATEWAY);
        
        if(gatewayResource == null){
        	_logger.exiting(CLASSNAME, METHOD,"null");
        	return null;
        }

        // returnChildren decides whether access points are attached to the result.
        Gateway gateway = createGateway(gatewayResource, returnChildren );
        
        _logger.exiting(CLASSNAME, METHOD, gateway);
        return gateway;
    }
    
  
//    -----------------------------------------------------------------------
//    Private Methods
//    -----------------------------------------------------------------------
    
    private static Gateway createGateway( ResourceInstance gateway, boolean returnChildren )
    {
        // Copies stored properties into a new Gateway; each property is optional, and a missing
        // one leaves that field at its default.
        final String METHOD = "createGateway";
        _logger.entering(CLASSNAME, METHOD, gateway);
        
        Gateway returnGateway = new Gateway();
        
        Property property = gateway.getProperty("OID");
        if (property != null) {
        	// OID is stored as text and parsed; a value that is not a number is not caught here.
        	returnGateway.setMoid(Long.parseLong(property.getValue()));
        }
        
        property = gateway.getProperty("DisplayName");
        if (property != null) {
        	returnGateway.setName(property.getValue());
        }
        
        property = gateway.getProperty("Description");
        if (property != null) {
        	returnGateway.setDescription(property.getValue());
        }
 
        //Get the IP address
        property = gateway.getProperty("SystemId");
        // SystemId holds the hostname written by updateGateway, so resolving it turns it back into
        // an address; for example a resolvable name yields its dotted address.
        if (property != null) {
        	//Try to convert the system id to an IP address
        	try {

        		InetAddress inetAddress = null;
        		inetAddress = InetAddress.getByName(property.getValue());
        		if (inetAddress != null) {

        			// getHostAddress gives the numeric address text.
        			returnGateway.setIPAddress(inetAddress.getHostAddress());
        		}

        	} catch (Exception e) {
        		// If the name cannot be resolved, the raw SystemId text is kept as the IP address.
        		_logger.log(Level.SEVERE, "Problems parsing IP: ", e);
        		//if cant get the address, just use the system property value
        		returnGateway.setIPAddress(property.getValue());
        	}
        }

        
        property = gateway.getProperty("OperatingState");
        if (property != null) {
        	// The state is stored as short text and converted through its numeric value.
        	returnGateway.setOperatingState(OperatingState.convertToOperatingState(Short.valueOf(property.getValue())));
        }

        //Fill in the access point data
        returnGateway = (Gateway)AccessPointAccess.createAccessPoint(returnGateway, gateway);
        //Fill in the service data
        ResourceAccess.updateEMRServiceData(returnGateway, gateway, false);
        //Get the location
        Location location = ResourceAccess.createLocation(gateway);
        // Location is built from the same resource instance.
        returnGateway.setLocation(location);
        //Get the cached values
        ResourceAccess.getInstance().populateCachedValuesInEMR( returnGateway );
        
        
        //Optionally add the children reached through this gateway
        if(returnChildren){
            //Get the related access points
            List<EnergyManagedResource> children = getAccessChildren(returnGateway.getAccessURL(), returnGateway.getMoid());
            // Only AccessPoint children are attached; other resource types are dropped.
            for(EnergyManagedResource emr : children){
            	if(emr instanceof AccessPoint){
            		AccessPoint ap = (AccessPoint) emr;
            		// addResource fills the list that updateGateway later walks.
            		returnGateway.addResource(ap);
            	}
            }
        }


        //Get rid of all properties -- no longer needed
        returnGateway.clearAllProperties();
        
        // The exit log records the Gateway being returned.
        _logger.exiting(CLASSNAME, METHOD, returnGateway);
        return returnGateway;
    }
    
    
/**
 * Get direct access children of a gateway given the parent gateway accessURL
 * @param accessURL
 * @param parentMoid moid of the parent, skipped among the children
 * @return children the list of child resources
 */
    static List<EnergyManagedResource> getAccessChildren(String accessURL, long parentMoid) {

    	// Collects resources reached through the access point matching accessURL. The URL must not
    	// be null; an empty URL yields an empty list.
    	List<EnergyManagedResource> children = new ArrayList<EnergyManagedResource>();
    	
    	//Get the resource associated with the parent access point
        ResourceInstance accessResource = null;
    	// Skips the lookup for an empty URL, leaving accessResource null.
    	if(!accessURL.equals("")){
    		accessResource = AccessPointAccess.getRSAPByAccessInfo(accessURL);
        }
    	// No matching access point resource means no children.
    	if (accessResource != null){
    		//Get all children
            ResourceReference[] resources = ResourceAccess.getRelatedReferences(accessResource, "accessedVia", "");
            
            // Walks every reference related to the access point by accessedVia.
            for (int resourceNum = 0; resourceNum < resources.length; resourceNum++) {
               
            	ResourceReference resource = resources[resourceNum];
                
            	//Get the resource moid
                Long resourceMoid = resource.getInternalId();
                
                // Skips references with no internal id, and skips the parent gateway itself.
                if(resourceMoid != null && resourceMoid != parentMoid){
                
                	//Query the child directly; if that fails, look for a contained cooling or metering unit
                	EnergyManagedResource emr = ResourceAccess.getInstance().queryResourceData(resourceMoid,ResourceType.UNKNOWN);
                	if(emr != null){
                		children.add(emr);                		
                	}else{
                		
                		// -1 means no contained CoolingUnit was found, so a PortController is
                		// tried next as a metering unit.
                		long relatedMoid = ResourceAccess.getRelatedMoid(resource, "contains","CoolingUnit");
                		ResourceType type = ResourceType.COOLING_UNIT;
                		if(relatedMoid == -1){
                       		//try for Metering Unit
                			relatedMoid = ResourceAccess.getRelatedMoid(resource, "contains","PortController");
                			type = ResourceType.METERING_UNIT;
                		}
                		// A reference with neither kind of contained unit adds nothing.
                		if(relatedMoid!= -1){
                			//Query the related unit
                			emr = ResourceAccess.getInstance().queryResourceData(relatedMoid, type);
                			if(emr != null){
                				children.add(emr);
                			}						
                		}
                		
                	}
                	
                }
                
            }
    	}
    	
    	// The list may be empty, but it is never null.
    	return children;
    }
    
    
 }
