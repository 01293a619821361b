package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.resource.SwitchDevice;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ResourceAccess {
	
    private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();
    
    public static Hashtable<String, EnergyManagedResource.ResourceType> usmiToEmrMap;
    
    private static final Logger _logger;

    /**
     * Parse the USMI resource instance to detect BladeCenter type, Blade Server type, BC slot type, BC chassis type, or BC power domain
     * Return whether or not it is an accipiter system.
     * 
     * @param instance ResourceInstance
     * @param resourceType ResourceType
     * @return boolean
     */
    static boolean isAccipiterSystem(ResourceInstance instance, ResourceType resourceType){
        // A null instance is logged and reported as not accipiter rather than being passed to the
        // chassis checks.
        if(instance == null){
            if(_logger.isLoggable(Level.WARNING)){
                _logger.log(Level.WARNING, "null instance passed in to judge accipiter system.");
            }
            return false;
        }
        // Only the five blade-related types are examined; every other resource type is treated as
        // not an accipiter system.
        switch(resourceType){
        case BLADE_CENTER:
            return isAccipiterChassis(instance);
        case BLADE_SERVER:
            return isAccipiterITE(instance);
        case BLADE_CENTER_POWER_DOMAIN:{
            // A power domain is judged by the SystemChassis that contains it, so a domain with no
            // such relation ends in isAccipiterChassis(null) and yields false.
            ResourceInstance systemChassisResource = ResourceAccess.getRelatedResource(instance, "contains", "SystemChassis", "");
            return isAccipiterChassis(systemChassisResource);
        }
        case BLADE_MODULE:{
            ResourceInstance systemChassisResourceInst = ResourceAccess.getRelatedResource(instance, "contains", "SystemChassis", "");
            return isAccipiterChassis(systemChassisResourceInst);
        }
        case BLADE_CENTER_SLOT:{
            ResourceInstance chassisInst = ResourceAccess.getRelatedResource(instance, "contains", "Chassis", "");
            if(chassisInst != null){
                ResourceInstance sysChassisResourceInst = ResourceAccess.getRelatedResource(chassisInst, "contains", "SystemChassis", "");
                return isAccipiterChassis(sysChassisResourceInst);
            }
        }
        default:
            return false;
        }
    }
    
    /**
     * Static function to determine if the server is an AccipiterITE by checking instance data.
     */
    private static boolean isAccipiterITE(ResourceInstance serverInstance){
        final String METHOD = "isAccipiterITE";
        _logger.entering(ResourceAccess.class.getName(), METHOD, serverInstance);

        // Chassis instance can be found by following the contains relationship from the Server instance
        ResourceInstance chassisInstance = ResourceAccess.getRelatedResource(serverInstance, "contains", "Chassis", "");

        // A server with no related Chassis is never ITE, even if its architecture is ppc, because
        // all the checks sit inside this block.
        if (chassisInstance != null) {
    		if (chassisInstance.getProperty("ChassisPackageType") != null){
            	Property chassisPackageType = chassisInstance.getProperty("ChassisPackageType");
                // A ChassisPackageType of 17 is the first and strongest signal; a property without
                // a value is skipped so the fallback checks still run.
                if ((chassisPackageType.getValue() != null) && (17 == Integer.parseInt(chassisPackageType.getValue()))){
                    _logger.exiting(ResourceAccess.class.getName(), METHOD, true);
                    return true;
                }
    		}
    		
            // Alternate way to determine ITE
    		if(chassisInstance.getProperty("ChassisTypeDescription") != null &&
               chassisInstance.getProperty("ChassisTypeDescription").getValue() != null){
                if(_logger.isLoggable(Level.FINEST)){
                    _logger.finest("Chassis Type Description in Server resource instance of oid " + 
                    		chassisInstance.getResourceId() + " is:" + chassisInstance.getProperty("ChassisTypeDescription").getValue());
                }
                if("Blade2".equalsIgnoreCase(chassisInstance.getProperty("ChassisTypeDescription").getValue()) ||
                   "MgmtApplianceBlade".equalsIgnoreCase(chassisInstance.getProperty("ChassisTypeDescription").getValue())){
                    _logger.exiting(ResourceAccess.class.getName(), METHOD, true);
                    return true;
                }
            }
            
            // One more back-up way to determine ITE
            // is by using the power platform architecture
            Property property = serverInstance.getProperty("Architecture");
            // Last fallback applies only to servers whose Architecture starts with "ppc". If such
            // a server has a SystemChassis, that chassis decides; otherwise the server is assumed
            // to be ITE.
            if(property != null && property.getValue() != null && property.getValue().startsWith("ppc")){
                long moid = ResourceAccess.getRelatedMoid(serverInstance, "contains", "SystemChassis");
                // getRelatedMoid returns -1 when no SystemChassis relation exists, which sends the
                // method to the assume-ITE branch below.
                if(moid != -1){
                    ResourceInstance bcc = ResourceAccess.getResourceInstance(moid, ResourceType.BLADE_CENTER);  
                    boolean ret = isAccipiterChassis(bcc);
                    _logger.exiting(ResourceAccess.class.getName(), METHOD, ret);
                    return ret;
                }
                // Assume ITE if we can't find a related BladeCenter
                _logger.exiting(ResourceAccess.class.getName(), METHOD, true);
                return true;
            }
        }
        _logger.exiting(ResourceAccess.class.getName(), METHOD, false);
        return false;
    }
    
    /**
     * Static function to determine if BladeCenter is an accipiter system by checking instance data.
     */
    private static boolean isAccipiterChassis(ResourceInstance instance){
        // Callers pass the result of relationship lookups directly, so a null here means the
        // chassis could not be found and is answered with false.
        if(instance == null){
            if(_logger.isLoggable(Level.WARNING)){
                _logger.log(Level.WARNING, "Could not find related system chassis resource of the server in method isAccipiterChassis");
            }
            return false;
        }
        
        // An accipiter chassis reports chassis type 4 with chassis sub type 7
        if(_logger.isLoggable(Level.FINEST)){
            _logger.finest("Chassis Type in isAccipiterChassis:" + instance.getProperty("ChassisType"));
            _logger.finest("Chassis Sub Type in isAccipiterChassis:" + instance.getProperty("ChassisSubType"));
        }
        // Both properties must be present. Type 4 alone is not enough: a missing sub type, or any
        // sub type other than 7, gives false.
        if(instance.getProperty("ChassisType") != null){
            short chassisType = Short.valueOf(instance.getProperty("ChassisType").getValue()).shortValue();
            if(chassisType == 4 && instance.getProperty("ChassisSubType") != null){
                short chassisSubType = Short.valueOf(instance.getProperty("ChassisSubType").getValue()).shortValue();
                return (chassisSubType == 7);
            }
        }
        return false;
    }
    
    /**
     * Return the resource type to which an MOID corresponds.
     * 
     * @param moid long
     * @param usmiResType String Passed in if it's already known; saves a lookup
     * @return ResourceType
     */
    private static ResourceType findUSMIResourceType(long moid, String usmiResType){
        
        // Moids on the recently-deleted list are answered with UNKNOWN before any lookup or
        // service-data write, so deleted resources are not re-created.
        if (moidRecentlyDeleted(moid)) return ResourceType.UNKNOWN;

        ResourceType resourceType = ResourceType.UNKNOWN;
        ResourceReference rr = null;
        
        // -----------------------------------------
        // Obtain USMI type from RCS/DB, if necessary
        // -----------------------------------------
        if (usmiResType == null) {
            rr = getResourceReference(moid, null);
            if (rr == null) {
                if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "No reference for moid=" + moid);
                }
                return ResourceType.UNKNOWN;
            }
            usmiResType = rr.getResourceType();
        }
        
        // ------------------
        // 'Standard' USMI types/Resources
        // ------------------
        resourceType = usmiToEmrMap.get(usmiResType);
        if(_logger.isLoggable(Level.FINEST)){
        	_logger.log(Level.FINEST, "usmiToEmrMap for moid=" + moid + " usmiType=" + usmiResType + " emrType=" + resourceType);
        }
        // A mapped, known type returns here after any type-specific service-data update. The
        // USMI-name checks further down only see types the map does not cover.
        if (resourceType != null && resourceType != ResourceType.UNKNOWN) {
            // This is one of many 'standard' USMI types that we care about
            
            if(_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, "findUSMIResourceType: moid " + moid + " -- restype is already known");
            }
            
            // we will assume that this must be an AEM Resource
            if (resourceType == ResourceType.ZHYBRID) {
                ResourceInstance riZH = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                ResourceAccess.updateUSMIServiceDataBatch(riZH, new ZHybrid());
            } else if (resourceType == ResourceType.BLADE_CENTER) {
            	ResourceInstance riBC = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                // Accipiter chassis are ignored unless NGP is enabled. Returning UNKNOWN before
                // the update keeps the chassis out of the service data.
                if (ResourceAccess.isAccipiterChassis(riBC) && !NGPEnablementCheck.isNGPEnabled()) {
                	if (_logger.isLoggable(Level.WARNING)) {
                		_logger.logp(Level.WARNING, ResourceAccess.class.getName(), 
                            "findUSMIResourceType", "Ignoring Chassis, moid=" + moid);
                	}
                	return ResourceType.UNKNOWN;
                }
            	ResourceAccess.updateUSMIServiceDataBatch(riBC, new BladeCenter());
            } else if (resourceType == ResourceType.STORAGE_DEVICE || resourceType == ResourceType.SWITCH_DEVICE ) {
                // Storage and switch devices get service data and capabilities only on first
                // sight. An existing service reference means they were already registered, so
                // nothing is rewritten.
                ResourceReference servicedata = ResourceAccess.getServiceReferenceByMoid(moid);
                if (servicedata == null) {
                	ResourceInstance riSD = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                    EnergyManagedResource emr = null;
                    switch(resourceType){
                    case STORAGE_DEVICE:
                        emr = new StorageDevice();
                        break;
                    case SWITCH_DEVICE:
                        emr = new SwitchDevice();
                        break;
                    default:
                        break;
                    }
                    emr.setMoid(moid);
                    ResourceAccess.updateUSMIServiceDataBatch(riSD, emr);
                	ResourceCapabilities capabilities = new ResourceCapabilities(moid);
                    // External devices are recorded as not power-metering capable with external
                    // support, which distinguishes them from the supported servers primed
                    // elsewhere.
                    capabilities.setPowerMeteringCapable(false);
                    capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT);
                    ResourceAccess.updateUSMIResourceCapabilities( riSD, capabilities);
                }
            }
            return resourceType;
        } else {
            // the map gave no usable type, so set it back to UNKNOWN and follow the chain further
            resourceType = ResourceType.UNKNOWN;
        }
        
        // ------------------
        // USMI HardwareManagementConsole; ignore; not AEM
        // ------------------

        if (usmiResType.equals("HardwareManagementConsole")) {
            
            if(_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, "usmiToEmrMap for moid=" + moid + " usmiType=" + usmiResType + " Not AEM resource");
            }
            return ResourceType.UNKNOWN;
            
        // ------------------
        // USMI Server
        // ------------------

        } else if (usmiResType.equals("Server")) {

            // we need to decide if it's a server or a virtual server
            ResourceInstance riServer = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
            if (riServer == null) {
            	if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "findUSMIResourceType for moid " + moid + " -- RI not found given RR! -- deleted?");
            	}
                return ResourceType.UNKNOWN;
            }

            if(_logger.isLoggable(Level.FINEST)){
                _logger.log(Level.FINEST, "findUSMIResourceType: Server (moid " + moid + ") found, RI:\n" + riServer.toString());
            }

            boolean isVirtual = false;
            // A Server without a Virtual property is not classified at all and yields UNKNOWN in
            // the else branch.
            Property prop = riServer.getProperty("Virtual");
            if (prop != null) {
                isVirtual = (Boolean)prop.getValueObject();

                if(_logger.isLoggable(Level.FINEST)){
                    _logger.log(Level.FINEST, "findUSMIResourceType: Server.virtual (moid " + moid + ") = " + isVirtual);
                }
                
                // if it is virtual, it's virtual..no BladeCenter-related checks
                if (isVirtual) {
                    if(_logger.isLoggable(Level.FINEST)){
                        _logger.log(Level.FINEST, "findUSMIResourceType: (moid " + moid + ") server is virtual, returning VIRTUAL_SERVER");
                    }
                    return ResourceType.VIRTUAL_SERVER;
                }

                // -----------------------------------------
                // Virtual is false, so check for a BladeCenter ref (contained by BladeCenter)
                // ----------------------------------------
                // if the server is contained by a blade center, then we know for sure it's a bladeserver
                
                // check to see if it's in a BladeCenter
                ResourceReference bladeCenter = ResourceAccess.getRelatedReference(riServer, "contains", "SystemChassis", "");
                // A server counts as a stand-alone Server only when it has no SystemChassis
                // relation and is not accipiter ITE. Either condition makes it a BLADE_SERVER.
                if (bladeCenter == null && !isAccipiterITE(riServer)) {

                	// if we can't find one, it must be a Server
    	            // create Server and update service data
    	            Server server = new Server();
    	            server.setMoid(moid);
    	            server.setVirtual(false);	            
    	            server.setHypervisorType(EnergyManagedResource.findHypervisorType(riServer));
                    
                	// we need to create the entry in the service database
                	ResourceInstance riService = updateEMRServiceData(server, riServer, true);

                    // get capabilities, populate any resource-type specific data
                    ServerCapabilities capabilities = new ServerCapabilities(moid); 
                    boolean capabilitiesAlreadyExist = populateResourceCapabilities(moid, riServer.getResourceReference(), true, capabilities);
                    
                    server.setResourceCapabilities(capabilities);
                    
                    // get server type
                    ResourceType serverType = getAndFillServerType(riServer, server, riService);
        	            
                    // The support level is primed only for newly seen capabilities of a recognised
                    // server type, so an existing capability record is not overwritten.
                    if (serverType != ResourceType.UNKNOWN && capabilitiesAlreadyExist == false) {
                    	ResourceCapabilities.SupportLevel supLvl = null;
                        ResourceCapabilities resCap = server.getResourceCapabilities();
                        if (resCap != null) {
                        	supLvl = resCap.getSupportLevel();
                        }
                    	primeSupportLevel(riServer, supLvl);
                    }
                    
                    return serverType;
                } else {
                	ResourceAccess.updateUSMIServiceDataBatch(riServer, new BladeServer());
                    if(_logger.isLoggable(Level.FINEST)){
                        _logger.log(Level.FINEST,  "findUSMIResourceType: Server (moid " + moid + ") contained by BC, returning BLADE_SERVER");
                    }
                    return ResourceType.BLADE_SERVER;
                }
            } else {
            	if(_logger.isLoggable(Level.FINE)){
                	_logger.log(Level.FINE, "findUSMIResourceType: Server (moid " + moid + ") Virtual property is null, ignoring resource (returning UNKNOWN)");
            	}
                return ResourceType.UNKNOWN;
            }

        } else if (usmiResType.equals("ResourcePool")) {
            // check if we have a physical proc pool
            ResourceInstance ri = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
            if ((ri != null) && ProcessorPoolAccess.isPhysicalProcPool(ri)) {
                return ResourceType.PROCESSOR_POOL;
            } else {
                if(_logger.isLoggable(Level.FINER)){
                    _logger.log(Level.FINER, "ResourcePool is not a PhysicalProcessorPool, ri=" + ri);
                }
                return ResourceType.UNKNOWN;
            }
        } else if (usmiResType.equals("Chassis")) {
            // check if we have an expansion
            ResourceInstance ri = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
            if ((ri != null) && ExpansionAccess.isExpansion(ri)) {
                return ResourceType.EXPANSION;
            } else {
                if(_logger.isLoggable(Level.FINER)){
                    _logger.log(Level.FINER, "Chassis is not an Expansion, ri=" + ri);
                }
                return ResourceType.UNKNOWN;
            }
        }
        
        // ------------------
        // Any USMI type other than PowerUnit or OperatingSystem
        // ------------------

        if (!usmiResType.equals("PowerUnit") && !usmiResType.equals("OperatingSystem")) {
            if (rr == null) { 
                rr = getResourceReference(moid, null);
            }
            
            if (rr == null) {
            	if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "No reference for moid=" + moid);
                }
                return ResourceType.UNKNOWN;
            }
            
            // Is this a StoragePlatform or a BladeCenter Module?
            if (usmiResType.equals("StoragePlatform") || BladeCenterAccess.isBladeCenterModule(rr)) {
                return ResourceType.BLADE_MODULE;
            }
            
            // Falls through to next block if not a blade center module
        }

        // ------------------
        // Check for Communication Agent or Gateway
        // ------------------

        ResourceReference servicedataResource = ResourceAccess.getServiceReferenceByMoid(moid);
        // Communication agents, gateways and power units are recognised only when a service
        // reference already exists for the moid.
        if (servicedataResource != null) {   
            if (usmiResType.equals("PowerUnit")) {
                ResourceInstance riPDU = ResourceAccess.getResourceInstanceFromUSMIType(moid, usmiResType);
                primeSupportLevel(riPDU, null);
                ResourceReference batteryResource = ResourceAccess.getRelatedReference(riPDU, "contains", "Battery","");
                // A power unit that contains a Battery is classified as a UPS; one without a
                // Battery is an IPDU.
                if(batteryResource == null) {
                    return ResourceType.IPDU;
                }else{
                    return ResourceType.UPS;
                }
            }
            // A GenericNetworkDevice becomes COMM_AGENT only when it contains neither a
            // PortController nor a CoolingUnit. Otherwise it falls through and may end as UNKNOWN.
            if (usmiResType.equals("GenericNetworkDevice")) {
                // Is it a managed unit?
                ResourceReference muResource = ResourceAccess.getRelatedReference(rr, "contains", "PortController", "");
                if (muResource == null) {
                    // Is it a cooling unit?
                    ResourceReference coolingResource = ResourceAccess.getRelatedReference(rr, "contains","CoolingUnit", "");
                    if (coolingResource == null) {
                        return ResourceType.COMM_AGENT;
                    }
                }
            }
            if (usmiResType.equals("OperatingSystem")) {
                return ResourceType.GATEWAY;
            }
        }

        // ------------------
        // USMI LogicalModule
        // ------------------

        if (usmiResType.equals("LogicalModule")) {
            // A GenericNetworkDevice with a service reference can reach here with rr still null,
            // since the lookup at line 375 is skipped for some types. It is fetched again if
            // missing.
            if (rr == null) {
                rr = getResourceReference(moid, null);
            }
            
            if (rr == null) {
                if(_logger.isLoggable(Level.WARNING)){
                    _logger.log(Level.WARNING, "No reference for moid=" + moid);
                }
                return ResourceType.UNKNOWN;
            }
            
            // Quick checks on what the logical module contains
            ResourceReference ipdu = ResourceAccess.getRelatedReference(rr, "contains", "PowerUnit", "");
            // The order of these checks does not matter; containing any of the three device kinds
            // makes the logical module a METERED_DEVICE.
            if(ipdu != null) { return ResourceType.METERED_DEVICE; }

            ResourceReference mu = ResourceAccess.getRelatedReference(rr, "contains", "GenericNetworkDevice", "");
            if(mu != null) { return ResourceType.METERED_DEVICE; }

            
            ResourceReference cu = ResourceAccess.getRelatedReference(rr, "contains", "CoolingUnit", "");
            if(cu != null) { return ResourceType.METERED_DEVICE; }
        }
            
        // ------------------
        // USMI Type not known and not yet OS, commAgent, or gateway..return resourceType of UNKNOWN
        // ------------------

        if(_logger.isLoggable(Level.FINEST)){
            _logger.log(Level.FINEST, "Not AEM resource, might need to add to above early exit check for moid=" + moid + " usmiType=" + usmiResType);
        }
        
        // resourceType is always UNKNOWN at this point, set at line 243.
        return resourceType;
    }

    /**
     * Creates an EnergyManagementCapability with an "advertises" relationship for ri. It does
     * nothing if ri is null, if ri has no OID, if the moid was recently deleted, or if a
     * capability is already advertised.
     */
    static void primeSupportLevel(ResourceInstance ri, ResourceCapabilities.SupportLevel supportLevel) {
    	if (ri == null) return;
        	
        Property property = ri.getProperty("OID");
        if (property == null) return;
        // The OID property holds the moid as a decimal string.
        long moid = Long.parseLong(property.getValue());

        if (moidRecentlyDeleted(moid)) {
        	if (_logger.isLoggable(Level.FINER)) {
               _logger.log(Level.FINER, "primeSupportLevel: moid " + moid + " on recently-deleted list, so doing nothing");
        	}
        	return;
        }

        // Put EnergyManagementCapability & relationship in the RCS.
        ResourceReference existingCapability = ResourceAccess.getRelatedReference(ri, "advertises", "EnergyManagementCapability", "ResourceCapability");
        if (existingCapability != null) {
            if (_logger.isLoggable(Level.FINER)) {
                _logger.log(Level.FINER,"primeSupportLevel: moid " + moid + " already has capabilities, using that:\n" + existingCapability.toString());
            }
            return;
        }

        try {
            ResourceCachingService rcs = Activator.getResourceCachingService();

            ResourceInstance capabilitiesResource = new ResourceInstance("ResourceCapability", null, "EnergyManagementCapability");
            capabilitiesResource.setProperty(new Property("Name", "ResourceCapability", 1));
            // The capability id and name embed the moid, for example "ResourceCapability" followed
            // by 1234 gives "ResourceCapability1234", so each resource gets a distinct capability.
            capabilitiesResource.setProperty(new Property("CapabilityId", "ResourceCapability" + moid, 1));
            capabilitiesResource.setProperty(new Property("CapabilityName", "ResourceCapability" + moid, 1));
            capabilitiesResource.setProperty(new Property("CapabilityType", "AEMResourceCapabilities", 1));
            
            // A null level means SUPPORTED. Storage and switch callers pass their own level
            // instead.
            if (supportLevel == null) {
                supportLevel = ResourceCapabilities.SupportLevel.SUPPORTED;
            } else {
                if (_logger.isLoggable(Level.FINEST)) {
                    _logger.log(Level.FINEST,"primeSupportLevel: moid " + moid + " -- using support level passed in: " + supportLevel);
                }
            }
            capabilitiesResource.setProperty(new Property("SupportLevel", Integer.valueOf(supportLevel.getLevel()), 7));

            RelationshipInstance capabilitiesRelationship = new RelationshipInstance(null, "advertises");
            capabilitiesRelationship.setSourceReference(ri);
            capabilitiesRelationship.setTargetReference(capabilitiesResource);
            // The relationship id comes from the identity hash of the new relationship object, so
            // it is unique only among live objects.
            capabilitiesRelationship.setRelationshipId(String.valueOf(System.identityHashCode(capabilitiesRelationship)));

            // Pass the capabilities resource and relationship to RCS.
            ResourceCollection collection = new ResourceCollection();
            // All-or-nothing means the resource, capability and relationship are applied together
            // or not at all, so a half-linked capability is not cached.
            collection.setAllOrNothing(true);
            // The source resource is included in the collection so the relationship has both ends
            // within the same update.
            collection.addResourceInstance(ri.getResourceType(), ri);
            collection.addResourceInstance("EnergyManagementCapability", capabilitiesResource);
            collection.addRelationshipInstance("advertises", capabilitiesRelationship);
            
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST,"primeSupportLevel NEWCAPS for moid " + moid + ": " + capabilitiesResource.toString());
            }
            rcs.updateResourceCollection(collection);
            
        } catch (ResourceCachingException rce) {
        	_logger.log(Level.SEVERE, "Problems querying RCS",  rce);
        } catch (ResourceCollectionException rce) {
        	_logger.log(Level.SEVERE, "Problems querying RCS",  rce);
        }
    }
    
    /**
     * Shorthand for priming with the default SUPPORTED level.
     */
    static void primeSupportLevel(ResourceInstance ri) {
    	primeSupportLevel(ri, null);
    }
    
    List<EnergyManagedResource> queryAllResourceData(){
        final String METHOD = "queryAllResourceData";
        _logger.entering(ResourceAccess.class.getName(), METHOD);
        ArrayList<EnergyManagedResource> ret = new ArrayList<EnergyManagedResource>();
        
        // Hashtable key enumeration does not fail when the map is modified during the loop, so
        // entries added or removed meanwhile may or may not be visited.
        Enumeration<Long> keys = _cachedDataMap.keys();
        while(keys.hasMoreElements()){
            Long moid = keys.nextElement();
            // Recently deleted moids are skipped even though they are still cached.
            if( moidRecentlyDeleted(moid) ) {
            	continue;
            }
            ResourceType resourceType = getResourceTypeFromCache(moid);
            EnergyManagedResource emr = queryResourceData(moid, resourceType);
            // Resources whose data query returns null are left out, so the list may be shorter
            // than the cache.
            if( null != emr){
                ret.add(emr);
            }
        }
        _logger.exiting(ResourceAccess.class.getName(), METHOD, ret);
        return ret;
    }
}
