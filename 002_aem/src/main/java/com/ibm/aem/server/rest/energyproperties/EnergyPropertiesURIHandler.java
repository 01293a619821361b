/*
 * Serves the energy properties of energy-managed resources and groups over REST: GET returns one
 * bean per object id, and PUT writes selected values back. Both HTTP methods work on the id list
 * that setRootResourceInfo stores, so that call must come first. For each id, getResourcesProps
 * picks the array of property names allowed for that resource's type and variant, and only those
 * names are read or written; the static tables and the map declared here supply those arrays.
 * Reads copy values from the resource or group into an EnergyPropertiesBean, and the ETag is
 * derived from per-bean hashes. Writes validate values, apply them through the resource, its group
 * or the server service, then persist them through the DB service, which, like the server service,
 * is fetched lazily and cached in a static field shared by all instances.
 */
package com.ibm.aem.server.rest.energyproperties;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.resource.AllocatedPowerI;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.CostCalculatorI;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Group;
import com.ibm.aem.common.resource.LabelPowerInI;
import com.ibm.aem.common.resource.MultiTemperatureI;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnit;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.polling.service.AEMServerServiceI;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IPermission;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.GET;
import javax.ws.rs.PUT;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.UriInfo;

/**
 * URI handler for energy properties REST objects.
 */
@Copyright("\n\nLicensed Materials - Property of Sample Holdings\n\n(C) Copyright Sample Holdings 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nSample Holdings.\n\n\n")
public class EnergyPropertiesURIHandler extends AbstractURIHandler implements IExtendedResourceServiceURIHandler
{
    /**
     * Used only for FINER-level entering and exiting traces; each trace is guarded by isLoggable,
     * so argument strings such as toString() results are built only when that level is on.
     */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.energyproperties");
    /**
     * Passed as the source class to every entering and exiting call, so traces from all methods
     * here share one class name.
     */
    private static final String CLASSNAME = "com.ibm.aem.server.rest.energyproperties.EnergyPropertiesURIHandler";
    /**
     * Cached server service shared by every instance; filled lazily by getAEMServerService or
     * directly by setAEMServerService, and used for polling, outlet state and UPS change notify
     * writes.
     */
    private static AEMServerServiceI _serverService = null;
    /**
     * Cached DB service shared by every instance; filled lazily by getAemDBService or by
     * setAemDBService, and used for every resource lookup and write in this class.
     */
    private static AemDBServiceI _dbService = null;
    
    //List of moids
    private List<Long> _oids; 
    
    /**
     * Static, so the object type stored by setRootResourceInfo on any instance replaces the one
     * from any earlier call, and getObjectType returns the latest.
     */
    public static String _objectType = null;
    
    /**
     * Maps each resource type to the property names read on GET and accepted on PUT for the
     * ordinary variant of that type; filled once in the static block. A type with no entry yields
     * null from getDefaultResourcesPropsByType, which both request paths turn into a
     * REST_NO_ENERGY_PROPERTIES error.
     */
    private static final Map<EnergyManagedResource.ResourceType, String[]> _resourcePropertiesMapCurrentRelease = new HashMap<EnergyManagedResource.ResourceType, String[]>();
    
    //The default group properties 
    public static final String[] _defaultGroupProperties = {"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier"};

    //blade server and storage blade properties under Accipiter 
    public static final String[] __bladeServer2Properties = {"TimeLastMetered", "LabelPowerInput", "InputStandbyPower", "OutputStandbyPower", "ProcessorPowerCycleLimit", "ProcessorPowerCycleCount", "IPLTime", EnergyPropertiesJSONMarshaller.CPU_SUBSYSTEM_AVG_INPUT_POWER_KEY, EnergyPropertiesJSONMarshaller.MEMORY_SUBSYSTEM_AVG_INPUT_POWER_KEY, EnergyPropertiesJSONMarshaller.LEFT_AMBIENT_TEMPERATURE_KEY, EnergyPropertiesJSONMarshaller.RIGHT_AMBIENT_TEMPERATURE_KEY};
    /**
     * Chosen by getResourcesProps instead of the BLADE_MODULE entry when the module resource is a
     * StorageBlade; it keeps the left and right ambient temperatures but drops the allocated power
     * limits.
     */
    public static final String[] __storageBladeProperties = {"TimeLastMetered", "LabelPowerInput", EnergyPropertiesJSONMarshaller.LEFT_AMBIENT_TEMPERATURE_KEY, EnergyPropertiesJSONMarshaller.RIGHT_AMBIENT_TEMPERATURE_KEY};
    //blade center properties under Accipiter 
    public static final String[] _bladeCenter2Properties = {"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered",    
        EnergyPropertiesJSONMarshaller.INPUT_POWER_LIMIT_KEY, EnergyPropertiesJSONMarshaller.OUTPUT_POWER_LIMIT_KEY, EnergyPropertiesJSONMarshaller.ALLOCATED_POWER_KEY, EnergyPropertiesJSONMarshaller.REMAINING_POWER_KEY, EnergyPropertiesJSONMarshaller.COOLING_SUBSYSTEM_AVG_INPUT_POWER_KEY};
    //expansion properties under Accipiter
    public static final String[] _expansion2Properties = {"PriceKWh", "CurrencyType", "CoolingRateMultiplier", "TimeLastMetered", "LabelPowerInput", "InputStandbyPower"};
    //virtual server properties exposed for API versions before AEM 4.4
    public static final String[] _virtualServerPre440 = {"SupportedLevel", "TimeLastMetered"}; 
    //see virtual server above
    public static final String[] _processorPoolPre440 = {"SupportedLevel", "TimeLastMetered"}; 
    
    /**
     * Runs once when the class loads, so the map is complete before any handler method or the SDK
     * table builder reads it.
     */
    static
    {
        // RACK_SERVER is the only type listing the UPS change notify key, so that key is never
        // read or written for other types; IOAveragePower here is further gated by API version
        // when read.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.RACK_SERVER, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "LabelPowerInput", "InputStandbyPower", "OutputStandbyPower", "ProcessorPowerCycleLimit", "ProcessorPowerCycleCount", 
                                                                                            "IOAveragePower", EnergyPropertiesJSONMarshaller.UPS_CHANGE_NOTIFY_KEY, EnergyPropertiesJSONMarshaller.CPU_SUBSYSTEM_AVG_INPUT_POWER_KEY, EnergyPropertiesJSONMarshaller.MEMORY_SUBSYSTEM_AVG_INPUT_POWER_KEY });
        // Current-release list; callers on an API version before the AEM440 release get
        // _virtualServerPre440 from getResourcesProps instead, which adds TimeLastMetered.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.VIRTUAL_SERVER, new String[]{"SupportedLevel"});
        // RACK and BLADE_SERVER are the types that read IPLTime, and the read loop casts to Rack
        // or BladeServer according to the type.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.RACK, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "LabelPowerInput", "InputStandbyPower", "OutputStandbyPower", "IPLTime"});
        // Used only for blade servers where isInAccipiter() is false; the others get
        // __bladeServer2Properties, which adds the subsystem power and ambient temperature keys.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.BLADE_SERVER, new String[]{ "TimeLastMetered", "LabelPowerInput", "InputStandbyPower", "OutputStandbyPower", "ProcessorPowerCycleLimit", "ProcessorPowerCycleCount", "IPLTime"}); 
        // Used only when isInAccipiter() is false; otherwise _bladeCenter2Properties applies,
        // which drops LabelPowerInput and adds the cooling subsystem power key.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.BLADE_CENTER, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "LabelPowerInput",
                                                                                                               EnergyPropertiesJSONMarshaller.INPUT_POWER_LIMIT_KEY, EnergyPropertiesJSONMarshaller.OUTPUT_POWER_LIMIT_KEY, EnergyPropertiesJSONMarshaller.ALLOCATED_POWER_KEY, EnergyPropertiesJSONMarshaller.REMAINING_POWER_KEY}); 
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN, new String[]{ "TimeLastMetered", "LabelPowerInput"}); 
        // Storage blades also carry this type, but getResourcesProps sends them to
        // __storageBladeProperties before this entry is consulted.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.BLADE_MODULE, new String[]{"TimeLastMetered", "LabelPowerInput", "MaximumAllocatedPower", "MinimumAllocatedPower", EnergyPropertiesJSONMarshaller.LEFT_AMBIENT_TEMPERATURE_KEY, EnergyPropertiesJSONMarshaller.RIGHT_AMBIENT_TEMPERATURE_KEY}); 
        // Slots whose support level details are NOT_SUPPORT_AT_SLOT_LEVEL are rejected in
        // getResourcesProps before this list is reached.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT, new String[]{"TimeLastMetered", "LabelPowerInput", "MaximumAllocatedPower", "MinimumAllocatedPower"}); 
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.COOLING_UNIT, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered"});
        // Lists no price or cooling keys, so cost settings sent in a PUT for a metering unit are
        // skipped.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.METERING_UNIT, new String[]{"MeteringActive", "MeteringInterval", "SupportedLevel",  "TimeLastMetered"});
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.IPDU, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "AmperageCapacity", "AmperageUsed"});
        // The battery and UPS state keys appear only here, so the read loop's UPS casts are
        // reached only for UPS resources.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.UPS, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "AmperageCapacity", "AmperageUsed",
                                                                                                    "BatteryLifePercent", "BatteryTimeRemaining", "BatteryTemperature", "BatteryStatus", "UPSState"});
        // SENSOR is the only type listing PowerFactor, DefaultVoltage, SensorType, SensorValue and
        // Index, which is why the DefaultVoltage branches cast to PhysicalSensor without checking
        // the type.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.SENSOR, new String[]{"PowerFactor", "DefaultVoltage", "TimeLastMetered", "SensorType", "SensorValue", "Index"});
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.STORAGE_DEVICE, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "IOOperations"});
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.METERED_DEVICE, new String[]{"PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered"});
        // OutletState appears only here, so the outlet cast on GET and the outlet-state write on
        // PUT apply only to outlets.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.IPDU_OUTLET, new String[]{"OutletState"});
        // Amperage for outlet groups comes back as a double and is narrowed to float when read.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP, new String[]{"SupportedLevel",  "TimeLastMetered", "AmperageCapacity", "AmperageUsed"});
        // As with virtual servers, an API version before the AEM440 release gets
        // _processorPoolPre440 instead.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.PROCESSOR_POOL, new String[]{"SupportedLevel"});
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.SYSTEM_Z, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "LabelPowerInput"});
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.ZHYBRID, new String[]{"MeteringActive", "MeteringInterval", "PriceKWh", "CurrencyType", "CoolingRateMultiplier","SupportedLevel",  "TimeLastMetered", "LabelPowerInput"});
        // Used when isInAccipiter() is false; expansions where it is true get
        // _expansion2Properties, which adds InputStandbyPower.
        _resourcePropertiesMapCurrentRelease.put(EnergyManagedResource.ResourceType.EXPANSION, new String[]{"PriceKWh", "CurrencyType", "CoolingRateMultiplier", "TimeLastMetered", "LabelPowerInput"});
    }
    
    /* (non-Javadoc)
     * @see com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler#getBasePermission()
     */
    protected IPermission getBasePermission()
    {
        // Looks up the authorization service on every call and returns the permission registered
        // under this read-side name.
        IAuthorizationService authorizationService = (IAuthorizationService)RESTUtilities.getService(IAuthorizationService.class);
        return authorizationService.getPermission("ActiveEnergyManager/lspowerinfo");
    }
    
    /* (non-Javadoc)
     * @see com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler#getWritePermission()
     */
    protected IPermission getWritePermission()
    {
        // Returns a separate write-side permission name, resolved the same way as the read
        // permission.
        IAuthorizationService authorizationService = (IAuthorizationService)RESTUtilities.getService(IAuthorizationService.class);
        return authorizationService.getPermission("ActiveEnergyManager/chpowerinfo");
    }
    
    /**
     * getEnergyProperties() handler for HTTP GET method.
     *
     * @param uriInfo - Passed context resource that contains information,
     *                  described by the URI for instance.
     * @return Response structure
     *
     * @see    javax.ws.rs.core.Response
     */
    @GET
    public Response getEnergyProperties(@Context UriInfo uriInfo) 
    {
        if(_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLASSNAME, "getEnergyProperties");    
        }
        
        // Builds one bean per id stored by setRootResourceInfo, in the same order; any id without
        // energy properties makes the builder throw, so the whole GET fails with 400 rather than
        // returning a partial list.
        List<EnergyPropertiesBean> returnList = getEnergyPropertiesBeanList(_oids);

        //Get the BaseURI
        String baseURI = uriInfo.getPath(false) != null ?  uriInfo.getPath(false).split("\\?")[0] : null;

        // The anonymous subclass captures the full generic type List<EnergyPropertiesBean>, which
        // a plain list would lose to erasure, so the JAX-RS writer can pick the right serializer.
        GenericEntity<List<EnergyPropertiesBean>> tempList = new GenericEntity<List<EnergyPropertiesBean>>(returnList) {};
        // The ETag is computed from the same beans that form the body, so an unchanged set of
        // values yields the same tag on a later GET.
        Response.ResponseBuilder responseBuilder = createResponseWithETag(getETag(returnList), tempList);
        // The X-BaseURI header carries the part of the request path before the first '?', or no
        // value when the path is null.
        Response response = responseBuilder.header("X-BaseURI",baseURI).build();

        if(_logger.isLoggable(Level.FINER))
        {
            _logger.exiting(CLASSNAME, "getEnergyProperties", response.toString());
        }
        
        return response;
    }
   
    /**
     * updateEnergyProperties() handler for HTTP PUT method.
     * energyPropBean is the properties to be updated.
     * 
     * @param energyPropBean is the properties to be updated.
     * @return Response structure
     * @throws Exception
     */
    @PUT
    public Response updateEnergyProperties(EnergyPropertiesBean energyPropBean) throws RESTMessageException, Exception {
        if(_logger.isLoggable(Level.FINER))
        {
            // toString() on the request body runs only when FINER tracing is on.
            _logger.entering(CLASSNAME, "updateEnergyProperties", energyPropBean.toString());  
        }
        AemDBServiceI dbService = getAemDBService();
        EnergyManagedResource emr;
        Group group;
        EnergyManagedResource.ResourceType type;
        // Used both to gate polling changes on groups and as the flag passed to the group setters
        // and to setResourceData for a group.
        Boolean applyToMembersOnly = energyPropBean.getApplyToMembers();
        // A first pass checks every id before anything is written, so a request naming one unknown
        // id is rejected with no changes applied.
        for(int i=0; i<_oids.size(); i++){
            long oid = _oids.get(i);

            //Check if type is valid
            type = dbService.getResourceType(oid);
            // An id passes when it has a known resource type or is a group; a null or UNKNOWN type
            // that is not a group fails the whole request.
            if((type == null || type == EnergyManagedResource.ResourceType.UNKNOWN) && !dbService.isGroup(oid)){
                throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_NO_ENERGY_PROPERTIES", new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR, Long.toString(oid)}));          
            }
        }
        // The second pass applies and persists each id in turn, so an exception raised on a later
        // id leaves the earlier ids already written.
        for(int i=0; i<_oids.size(); i++){
            long oid = _oids.get(i);
            //Retrieve the resources
            emr = dbService.getBaseResource(oid, EnergyManagedResource.ResourceType.UNKNOWN);
            group = null;
            String[] props = null;
            if(dbService.isGroup(oid)){
                 group = dbService.getGroup(oid);
            }

            //Retrieve the properties of this energy managed resource
            props = getResourcesProps(oid);

            // No properties defined
            if(props == null || props.length == 0)
            {
                throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_NO_ENERGY_PROPERTIES", new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR, Long.toString(oid)}));          
            }

            // Only names in this id's property list are applied, and only when the bean holds a
            // non-null value for them; for example, PowerFactor sent for a RACK is skipped
            // silently because the RACK list does not contain it.
            for (int j=0; j<props.length; j++) 
            {
                String curProp = props[j];
                // Names are compared with ==, that is by reference, so a branch is taken only when
                // the list entry is the very String object tested here, as with the literals in
                // the tables above.
                if(curProp == "MeteringActive" && energyPropBean.getMeteringActive() != null)
                {
                    // Polling settings go through the server service rather than the resource
                    // object; for a group they are sent only when applyToMembers is true.
                    if(emr != null || (group != null && applyToMembersOnly))
                    {
                        AEMServerServiceI serverService = getAEMServerService();  
                        try
                        {
                            serverService.enablePolling(oid, energyPropBean.getMeteringActive());
                        }
                        catch(AEMServerServiceException ex)
                        {
                            // Server service failures become 400 responses whose text is the
                            // exception's message in the current thread's locale.
                            throw new RESTMessageException(Response.Status.BAD_REQUEST, AEMServerServiceException.getAEMServerServiceExceptionMessageText(ex,ThreadContextService.getLocale()));   
                        }
                    }
                }
                else if(curProp == "MeteringInterval" && energyPropBean.getMeteringInterval() != null)
                {
                    if(emr != null || (group != null && applyToMembersOnly))
                    {
                        AEMServerServiceI serverService = getAEMServerService();
                        try{
                            // Same gating as MeteringActive: the resource itself, or a group only
                            // when applyToMembers is true.
                            serverService.setPollingInterval(oid, energyPropBean.getMeteringInterval());
                        }
                        catch(AEMServerServiceException ex){                
                            throw new RESTMessageException(Response.Status.BAD_REQUEST, AEMServerServiceException.getAEMServerServiceExceptionMessageText(ex,ThreadContextService.getLocale()));   
                        }
                    }
                }
                else if(curProp == "PriceKWh" && energyPropBean.getPriceKWh() != null)
                {
                    try{
                        // The validator reports a bad value by throwing AEMException; its return
                        // value is not used, and the failure is turned into
                        // REST_INVALID_PARAM_VALUE naming the field.
                        GlobalSettingsAccess.isPriceKWhValid(energyPropBean.getPriceKWh());
                    }
                    catch(AEMException aem){
                        throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", new String[] {"PriceKWh"}));
                    }
                    
                    if(emr != null)
                    {
                        // The price is set only on a resource that is its own root (root moid
                        // equal to its moid); for a child resource nothing changes, yet the
                        // resource is still written to the DB below.
                        if(emr.getRootMoid() == emr.getMoid())
                        {
                            // The cast assumes every root resource whose property list includes
                            // PriceKWh implements CostCalculatorI.
                            CostCalculatorI ccResource = (CostCalculatorI)emr;
                            ccResource.setPriceKWh(energyPropBean.getPriceKWh());
                        }
                    }
                    else
                    {
                        // With no resource object the id is a group, whose setter also takes the
                        // applyToMembers flag.
                        group.setPriceKWh(energyPropBean.getPriceKWh(), applyToMembersOnly);
                    }
                }
                else if(curProp == "CurrencyType" && energyPropBean.getPriceCurrencyType() != null)
                {
                    try{
                        // Same validate-then-apply pattern as PriceKWh, with the error naming
                        // CurrencyType.
                        GlobalSettingsAccess.isPriceCurrencyTypeValid(energyPropBean.getPriceCurrencyType());
                    }
                    catch(AEMException aem){
                        throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", new String[] {"CurrencyType"}));
                    }
                    
                    if(emr != null)
                    {
                        // As for the price, only a resource that is its own root takes the change.
                        if(emr.getRootMoid() == emr.getMoid())
                        {
                            CostCalculatorI ccResource = (CostCalculatorI)emr;
                            ccResource.setPriceCurrencyType(energyPropBean.getPriceCurrencyType());
                        }
                    }
                    else
                    {
                        group.setPriceCurrencyType(energyPropBean.getPriceCurrencyType(), applyToMembersOnly);
                    }
                    
                }
                else if(curProp == "CoolingRateMultiplier" && energyPropBean.getCoolingMultiplier() != null)
                {
                    try{
                        // Same validate-then-apply pattern, with the error naming
                        // CoolingRateMultiplier.
                        GlobalSettingsAccess.isCoolingRateMultiplierValid(energyPropBean.getCoolingMultiplier());
                    }
                    catch(AEMException aem){
                        throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", new String[] {"CoolingRateMultiplier"}));
                    }
                    
                    if(emr != null)
                    {
                        // Only a resource that is its own root takes the multiplier; groups go
                        // through their own setter below.
                        if(emr.getRootMoid() == emr.getMoid())
                        {
                            CostCalculatorI ccResource = (CostCalculatorI)emr;
                            ccResource.setCoolingMultiplier(energyPropBean.getCoolingMultiplier());
                        }
                    }
                    else
                    {
                        group.setCoolingMultiplier(energyPropBean.getCoolingMultiplier(), applyToMembersOnly);
                    }
                }
                else if(curProp == "PowerFactor" && energyPropBean.getPowerFactor() != null)
                {
                    try{
                        // PowerFactor appears only in the SENSOR list, so this branch is reached
                        // only for sensors; groups never list it.
                        GlobalSettingsAccess.isPowerFactorValid(energyPropBean.getPowerFactor());
                    }
                    catch(AEMException aem){
                        throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", new String[] {"PowerFactor"}));
                    }
                    
                    if(emr != null)
                    {
                        emr.setPowerFactor(energyPropBean.getPowerFactor());
                    }
                }
                else if(curProp == "DefaultVoltage" && energyPropBean.getVoltage() != null)
                {
                    try{
                        GlobalSettingsAccess.isVoltageValid(energyPropBean.getVoltage());
                    }
                    catch(AEMException aem){
                        throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_INVALID_PARAM_VALUE", new String[] {"DefaultVoltage"}));
                    }
                    
                    if(emr != null)
                    {
                        // The cast holds because DefaultVoltage is listed only for SENSOR, whose
                        // resources are handled as PhysicalSensor.
                        PhysicalSensor psResource = (PhysicalSensor)emr;
                        psResource.setVoltage(energyPropBean.getVoltage());
                    }
                }
                else if(curProp == "OutletState" && energyPropBean.getOutletState() != null)
                {   
                    // OutletState is listed only for IPDU_OUTLET, so this branch runs only for
                    // outlets, whose moid is passed to the server service.
                    PowerUnitOutlet.OutletState outletState = energyPropBean.getOutletState();
                    AEMServerServiceI serverService = getAEMServerService();
                    try{
                        serverService.setOutletState(emr.getMoid(), outletState);
                    }
                    catch(AEMServerServiceException ex){                
                        throw new RESTMessageException(Response.Status.BAD_REQUEST, AEMServerServiceException.getAEMServerServiceExceptionMessageText(ex,ThreadContextService.getLocale()));   
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.UPS_CHANGE_NOTIFY_KEY && energyPropBean.getUPSChangeNotify() != null &&
                        EnergyPropertiesJSONMarshaller.getISDAPIVersion().compareTo(ReleaseInfo.AEM440.getISDVersion()) >= 0){ 
                    // Besides the name match, the condition requires the client's API version to
                    // be at least the AEM440 release version; an older client's value for this key
                    // is skipped.
                    AEMServerServiceI serverService = getAEMServerService();
                    try{
                        serverService.setUPSChangeNotify(emr.getMoid(), energyPropBean.getUPSChangeNotify());
                    }
                    catch(AEMServerServiceException ex){                
                        throw new RESTMessageException(Response.Status.BAD_REQUEST, AEMServerServiceException.getAEMServerServiceExceptionMessageText(ex,ThreadContextService.getLocale()));   
                    }
                }
            }

            //Write to the DB
            //Set it on the resource itself or set it on the group (and the group's members)
            if(emr != null)
            {
                //Set the data
                dbService.setResourceData(emr);
            }
            else
            {
                // Groups are persisted with the applyToMembers flag; resources and groups are both
                // written even when no property in the body matched.
                dbService.setResourceData(group, applyToMembersOnly);
            }

        }
        // A successful update returns 204 No Content with no body.
        Response response = Response.noContent().build();
        
        if(_logger.isLoggable(Level.FINER))
        {
            _logger.exiting(CLASSNAME, "updateEnergyProperties", response.toString());
        }
        
        return response;  
    }
        
    /*
     * Return the EnergyPropertiesBean of the energy managed resources
     */
    private List<EnergyPropertiesBean> getEnergyPropertiesBeanList(List<Long> oids)
    {
        // Builds the GET result; any exception thrown here aborts the whole request.
        AemDBServiceI dbService = getAemDBService();
        EnergyPropertiesBean propsBean;
        List<EnergyPropertiesBean> returnList = new ArrayList<EnergyPropertiesBean>();
        // One bean per id, added in the order of the id list.
        for(int i=0; i<oids.size(); i++){
                
            long curMoid = oids.get(i);
            EnergyManagedResource emr = dbService.getBaseResource(curMoid, EnergyManagedResource.ResourceType.UNKNOWN);
            String[] props = null;
            EnergyManagedResource.ResourceType type = null;
            Group group = null;
            // Looked up before the resource-or-group decision; getResourcesProps raises its own
            // 400 for an UNKNOWN type that is not a group.
            props = getResourcesProps(curMoid);
            if(emr != null)
            {
                // type stays null for groups, so every type-checked branch below leaves its value
                // null for a group.
                type = emr.getType();
            }
            else if(!dbService.isGroup(curMoid))
            {
                // The id has neither a resource object nor a group, so it has no energy properties
                // to report.
                throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_NO_ENERGY_PROPERTIES", new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR, Long.toString(curMoid)}));          
            }
            else
            {
                group = dbService.getGroup(curMoid);
            }
            // A type absent from the property map reaches here with null props and is rejected.
            if(props == null || props.length == 0)
            {
                throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_NO_ENERGY_PROPERTIES", new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR, Long.toString(curMoid)}));          
            }
            // Every value starts as null and only names in props fill theirs; the rest are passed
            // to the bean as null.
            Boolean meteringActive = null; 
            Integer meteringInterval = null;
            Float priceKWh = null;
            String priceCurrencyType = null;
            Float coolingMultiplier = null;
            Float powerFactor = null;
            Float voltage = null;
            PowerUnitOutlet.OutletState outletState = null; 
            ResourceCapabilities.SupportLevel support = null;
            Integer timeLastPolled = null;
            Integer labelPowerIn = null;
            Integer minAllocatedPower = null; 
            Integer maxAllocatedPower = null;
            Float ampCapacity = null;
            Float ampUsed = null;
            Integer inputStandby = null;
            Integer outputStandby = null;
            Integer iplTime = null;
            Integer procPowerCycleLimit = null;
            Integer procPowerCycleCount = null;

            //Sensor data
            PhysicalSensor.SensorType sensorType = null;
            Float sensorVal = null;
            Short index = null;

            //UPS stuff
            Float batteryLifePercent = null;
            Long batteryTimeRem = null;
            Float batteryTemperature = null;
            UPS.BatteryStatus batteryStatus = null;
            UPS.UPSState upsState = null;
            GlobalSettingsAccess.UPSChangeNotify upsChangeNotify = null;
            Long ioOpsPerHr = null;

            Integer ioAveragePower = null;
            
            Integer cpuSubsystemAvgInputPower = null;      
            Integer memorySubsystemAvgInputPower = null;   
            Integer coolingSubsystemAvgInputPower = null;  
            
            Long inputPowerLimit = null;
            Long outputPowerLimit = null;
            Long allocatedPower = null;
            Long remainingPower = null;
            
            Float leftAmbientTemp = null;
            Float rightAmbientTemp = null;
            
            //Loop through the properties and get the values from the emr/group
            for (int j=0; j<props.length; j++) 
            {    
                String curProp = props[j];
                // Groups list MeteringActive and MeteringInterval but report null for them, since
                // only a resource object supplies polling state here.
                if(curProp == "MeteringActive"){
                    if(emr != null)
                        meteringActive = emr.isPollingActive();
                    else
                        meteringActive = null;
                }else if(curProp == "MeteringInterval"){
                    if(emr != null)
                        meteringInterval = emr.getPollingInterval();
                    else
                        meteringInterval = null;
                }else if(curProp == "PriceKWh"){
                    // Groups answer cost fields from the group itself; resources are cast to
                    // CostCalculatorI.
                    if(emr != null)
                        priceKWh = ((CostCalculatorI)emr).getPriceKWh();
                    else
                        priceKWh = group.getPriceKWh();
                }else if(curProp == "CurrencyType"){
                    if(emr != null)
                        priceCurrencyType = ((CostCalculatorI)emr).getPriceCurrencyType();
                    else
                        priceCurrencyType = group.getPriceCurrencyType();
                }else if(curProp == "CoolingRateMultiplier"){
                    if(emr != null)
                        coolingMultiplier = ((CostCalculatorI)emr).getCoolingMultiplier();
                    else
                        coolingMultiplier = group.getCoolingMultiplier();
                }else if(curProp == "OutletState"){
                    // Reached only for outlets, the one type listing OutletState.
                    outletState = ((PowerUnitOutlet)emr).getOutletState();
                }else if(curProp == "PowerFactor"){
                    powerFactor = emr.getPowerFactor();
                }else if(curProp == "DefaultVoltage"){
                    voltage = ((PhysicalSensor)emr).getVoltage();
                }else if(curProp == "SupportedLevel"){
                    // With no capabilities object the support level stays null.
                    ResourceCapabilities capabilities = emr.getResourceCapabilities();
                    if(capabilities != null)
                        support = capabilities.getSupportLevel();
                }else if(curProp == "TimeLastMetered"){
                    // A stored time of -1 falls back to the root resource's last polled time from
                    // the DB; for example, a slot with -1 under root moid 500 reports
                    // getTimeLastPolled(500). A resource that is its own root, or whose root is
                    // -1, reports null.
                    if(emr.getTimeLastPolled() == -1)
                    {
                        long rootMoid = emr.getRootMoid();
                        if(rootMoid != curMoid && rootMoid != -1)
                            timeLastPolled = dbService.getTimeLastPolled(rootMoid);
                    }
                    else
                        timeLastPolled = emr.getTimeLastPolled();
                }
                else if(curProp == "LabelPowerInput"){
                    labelPowerIn = ((LabelPowerInI)emr).getLabelPowerIn();
                }
                else if(curProp == "MinimumAllocatedPower"){
                    minAllocatedPower = ((AllocatedPowerI)emr).getMinimumAllocatedPower();
                }
                else if(curProp == "MaximumAllocatedPower"){
                    maxAllocatedPower = ((AllocatedPowerI)emr).getMaximumAllocatedPower();
                }
                else if(curProp == "AmperageCapacity"){
                    // Outlet groups return a double that is narrowed to float; IPDU and UPS
                    // resources go through PowerUnit; other types leave the value null.
                    if(type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
                        ampCapacity = (float)((PowerUnitOutletGroup)emr).getAmperageCapacity(); //Uses a double
                    else if(type == EnergyManagedResource.ResourceType.IPDU ||  type == EnergyManagedResource.ResourceType.UPS)
                        ampCapacity = ((PowerUnit)emr).getAmperageCapacity();
                }
                else if(curProp == "AmperageUsed"){
                    if(type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
                        ampUsed = (float)((PowerUnitOutletGroup)emr).getAmperageUsed(); //Uses a double
                    else if(type == EnergyManagedResource.ResourceType.IPDU ||  type == EnergyManagedResource.ResourceType.UPS)
                        ampUsed = ((PowerUnit)emr).getAmperageUsed();
                }
                else if(curProp == "InputStandbyPower"){
                    // Expansions report input standby power only when isInAccipiter() is true,
                    // matching the expansion lists above.
                    if(type == EnergyManagedResource.ResourceType.RACK)
                        inputStandby = ((Rack)emr).getInputStandbyPower();
                    else if(type == EnergyManagedResource.ResourceType.RACK_SERVER || type == EnergyManagedResource.ResourceType.BLADE_SERVER){
                        inputStandby = ((Server)emr).getInputStandbyPower();
                    }
                    else if(type == EnergyManagedResource.ResourceType.EXPANSION && emr.isInAccipiter()){
                        inputStandby = ((Expansion)emr).getInputStandbyPower();
                    }
                }
                else if(curProp == "OutputStandbyPower"){
                    if(type == EnergyManagedResource.ResourceType.RACK)
                        outputStandby = ((Rack)emr).getOutputStandbyPower();
                    else if(type == EnergyManagedResource.ResourceType.RACK_SERVER || type == EnergyManagedResource.ResourceType.BLADE_SERVER)
                        outputStandby = ((Server)emr).getOutputStandbyPower();
                }
                else if(curProp == "IPLTime"){
                    // Rack and blade server resources supply IPLTime through their own classes;
                    // any other type leaves it null.
                    if(type == EnergyManagedResource.ResourceType.RACK)
                        iplTime = ((Rack)emr).getIPLTime();
                    else if(type == EnergyManagedResource.ResourceType.BLADE_SERVER)
                        iplTime = ((BladeServer)emr).getIPLTime();
                }
                else if(curProp == "ProcessorPowerCycleCount"){
                    // Rack and blade servers share the Server class for the power cycle values.
                    if(type == EnergyManagedResource.ResourceType.RACK_SERVER || type == EnergyManagedResource.ResourceType.BLADE_SERVER)
                        procPowerCycleCount = ((Server)emr).getProcessorPowerCycleCount();
                }
                else if(curProp == "ProcessorPowerCycleLimit"){
                    if(type == EnergyManagedResource.ResourceType.RACK_SERVER || type == EnergyManagedResource.ResourceType.BLADE_SERVER)
                        procPowerCycleLimit = ((Server)emr).getProcessorPowerCycleLimit();
                }
                else if(curProp == "SensorType"){
                    if(type == EnergyManagedResource.ResourceType.SENSOR){
                        sensorType = ((PhysicalSensor)emr).getSensorType(); 
                    }
                }
                else if(curProp == "SensorValue"){
                    if(type == EnergyManagedResource.ResourceType.SENSOR){
                        sensorVal = ((PhysicalSensor)emr).getLastValue(); 
                    }
                }
                else if(curProp == "Index"){
                        // Index is listed only for SENSOR, so this reads a sensor resource.
                        index = emr.getIndex();
                }
                else if(curProp == "BatteryLifePercent"){
                    // The UPS-only values are read only when the type is UPS, even though only the
                    // UPS list names them.
                    if(type == EnergyManagedResource.ResourceType.UPS){
                        batteryLifePercent = ((UPS)emr).getBatteryLifePercent();
                    }
                }
                else if(curProp == "BatteryTimeRemaining"){
                    if(type == EnergyManagedResource.ResourceType.UPS){
                        batteryTimeRem = ((UPS)emr).getBatteryTimeRemaining();
                    }
                }
                else if(curProp == "BatteryTemperature"){
                    if(type == EnergyManagedResource.ResourceType.UPS){
                        batteryTemperature = ((UPS)emr).getBatteryTemp();
                    }
                }
                else if(curProp == "BatteryStatus"){
                    if(type == EnergyManagedResource.ResourceType.UPS){
                        batteryStatus = ((UPS)emr).getBatteryStatus();
                    }
                }
                else if(curProp == "UPSState"){
                    if(type == EnergyManagedResource.ResourceType.UPS){
                        upsState = ((UPS)emr).getUPSState();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.UPS_CHANGE_NOTIFY_KEY){
                    // Read only for rack servers whose capabilities report UPS change notify
                    // support; otherwise it stays null.
                    if(type == EnergyManagedResource.ResourceType.RACK_SERVER){
                        ResourceCapabilities resCaps = emr.getResourceCapabilities();
                        if(resCaps != null && resCaps.isUPSChangeNotifyCapable()){
                            upsChangeNotify = emr.getUPSChangeNotify();
                        }
                    }
                }
                else if(curProp == "IOOperations"){
                        if(type == EnergyManagedResource.ResourceType.STORAGE_DEVICE){
                            ioOpsPerHr = ((StorageDevice)emr).getOpsPerHr();
                        }
                }
                else if(curProp == "IOAveragePower"){
                    // IOAveragePower is read only when the client's API version is at least the
                    // AEM431 release version; older clients get null.
                    if(type == EnergyManagedResource.ResourceType.RACK_SERVER && EnergyPropertiesJSONMarshaller.getISDAPIVersion().compareTo(ReleaseInfo.AEM431.getISDVersion()) >= 0){ 
                        ioAveragePower = ((Server)emr).getLastIoAveragePower();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.CPU_SUBSYSTEM_AVG_INPUT_POWER_KEY){
                    // Blade servers supply subsystem power only when isInAccipiter() is true, the
                    // case where their property list contains these keys.
                    if(type == EnergyManagedResource.ResourceType.RACK_SERVER || 
                      (type == EnergyManagedResource.ResourceType.BLADE_SERVER && emr.isInAccipiter())){
                        cpuSubsystemAvgInputPower = ((Server)emr).getCPUAvgInputPower();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.MEMORY_SUBSYSTEM_AVG_INPUT_POWER_KEY){
                    if(type == EnergyManagedResource.ResourceType.RACK_SERVER || 
                      (type == EnergyManagedResource.ResourceType.BLADE_SERVER && emr.isInAccipiter())){
                        memorySubsystemAvgInputPower = ((Server)emr).getMemAvgInputPower();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.COOLING_SUBSYSTEM_AVG_INPUT_POWER_KEY){
                    // Cooling subsystem power comes only from blade centers where isInAccipiter()
                    // is true.
                    if(type == EnergyManagedResource.ResourceType.BLADE_CENTER && emr.isInAccipiter()){
                        coolingSubsystemAvgInputPower = ((BladeCenter)emr).getCoolingAvgInputPower();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.INPUT_POWER_LIMIT_KEY){
                    // The four power limit values are read from BladeCenter for either blade
                    // center variant, since both lists include them.
                    if(type == EnergyManagedResource.ResourceType.BLADE_CENTER){
                        inputPowerLimit = ((BladeCenter)emr).getInputPowerLimit();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.OUTPUT_POWER_LIMIT_KEY){
                    if(type == EnergyManagedResource.ResourceType.BLADE_CENTER){
                        outputPowerLimit = ((BladeCenter)emr).getOutputPowerLimit();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.ALLOCATED_POWER_KEY){
                    if(type == EnergyManagedResource.ResourceType.BLADE_CENTER){
                        allocatedPower = ((BladeCenter)emr).getAllocatedPower();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.REMAINING_POWER_KEY){
                    if(type == EnergyManagedResource.ResourceType.BLADE_CENTER){
                        remainingPower = ((BladeCenter)emr).getRemainingPower();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.LEFT_AMBIENT_TEMPERATURE_KEY){
                    // Resources that do not implement MultiTemperatureI leave both ambient
                    // temperatures null.
                    if(emr instanceof MultiTemperatureI){
                        MultiTemperatureI tempEMR = (MultiTemperatureI)emr;
                        leftAmbientTemp = tempEMR.getLeftAmbientTemp();
                    }
                }
                else if(curProp == EnergyPropertiesJSONMarshaller.RIGHT_AMBIENT_TEMPERATURE_KEY){
                    if(emr instanceof MultiTemperatureI){
                        MultiTemperatureI tempEMR = (MultiTemperatureI)emr;                        
                        rightAmbientTemp = tempEMR.getRightAmbientTemp();
                    }
                }
                
            }

            // curMoid is stored in the bean so each list entry names its resource; the literal
            // null fills a constructor slot that this method does not compute.
            propsBean =  new EnergyPropertiesBean(meteringActive, meteringInterval, priceKWh, priceCurrencyType, 
                                                  coolingMultiplier, powerFactor, voltage, 
                                                  curMoid, outletState, support, timeLastPolled,
                                                  labelPowerIn, minAllocatedPower, maxAllocatedPower,
                                                  ampCapacity, ampUsed, inputStandby, outputStandby, 
                                                  iplTime, procPowerCycleCount, procPowerCycleLimit,
                                                  sensorType, sensorVal, index, batteryLifePercent, 
                                                  batteryTimeRem, batteryTemperature, null,
                                                  ioOpsPerHr, ioAveragePower, batteryStatus, upsState,
                                                  upsChangeNotify, cpuSubsystemAvgInputPower, 
                                                  memorySubsystemAvgInputPower, 
                                                  coolingSubsystemAvgInputPower, inputPowerLimit, 
                                                  outputPowerLimit, allocatedPower, remainingPower, 
                                                  leftAmbientTemp, rightAmbientTemp);
            returnList.add(propsBean);
        }
        return returnList;
    }


    /*
     * Calculate the hashCode value for this properties bean
     */
    private long propSetHashCode(EnergyPropertiesBean props) {
        // A null bean contributes 0 to the list sum in getETag.
        if(props == null)
            return 0;

        // Each call takes the running value and returns the next one, so a bean field left out of
        // this chain can never change the ETag.
        long hashCode = 1;

        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getMeteringActive(), hashCode); 
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getMeteringInterval(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getPriceKWh(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getPriceCurrencyType(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getCoolingMultiplier(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getPowerFactor(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getVoltage(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getOid(), hashCode);
        // Enum-valued fields go through the enum variant of the builder.
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(props.getOutletState(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(props.getSupport(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getTimeLastPolled(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getMinAllocatedPower(), hashCode); 
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getMaxAllocatedPower(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getLabelPowerIn(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getAmpCapacity(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getAmpUsed(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getInputStandby(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getOutputStandby(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getIplTime(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getProcPowerCycleCount(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getProcPowerCycleLimit(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(props.getSensorType(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getSensorVal(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getIndex(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getBatteryLifePercent(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getBatteryTimeRem(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getBatteryTemperature(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getIoOpsPerHr(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(props.getBatteryStatus(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(props.getUPSState(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(props.getUPSChangeNotify(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getCpuSubsystemAvgInputPower(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getMemorySubsystemAvgInputPower(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getCoolingSubsystemAvgInputPower(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getInputPowerLimit(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getOutputPowerLimit(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getAllocatedPower(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getRemainingPower(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getLeftAmbientTemp(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(props.getRightAmbientTemp(), hashCode);        
        return hashCode;
    }

    /*
     * Calculate the ETag value of the list
     */
    private String getETag(List<EnergyPropertiesBean> propSetList) {
        // The returned tag is "0" for a null or empty list.
        long hashCode = 1;   
        String etag = "0";

        if(propSetList == null || propSetList.isEmpty()){
            return etag;
        }

        // Bean hashes are summed, so the tag does not depend on the order of beans; for example,
        // hashes 5 and 7 give the same sum, 12, in either order. The long sum wraps on overflow.
        long hashSum = 0;
        Iterator<EnergyPropertiesBean> serverPropsIt = propSetList.iterator();
        while (serverPropsIt.hasNext()) {
            EnergyPropertiesBean props = serverPropsIt.next();
            hashSum += propSetHashCode(props);        
        }

        // The sum is folded once into the start value 1, giving the single value that becomes the
        // tag.
        hashCode = HashcodeBuilder.advanceHashCodeLong(hashSum, hashCode); 

        // Long.toHexString prints the value as unsigned lowercase hex, so 255 gives "ff" and -1
        // gives "ffffffffffffffff".
        etag = Long.toHexString(hashCode);
        return etag;
    }


    /*
     * Return the AEMServerService
     */
    public static AEMServerServiceI getAEMServerService()
    {
        // Fetched from the polling Activator only while the cache is empty; once a service is
        // cached it is reused without asking again.
        if(_serverService == null)
            _serverService =  Activator.getAemServerService(false);
        // A still-missing service becomes a 503 with a message key saying it may be temporary, and
        // the next call tries the Activator again.
        if(_serverService == null)
            throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY"); 
        return _serverService;
    }
    
    /*
     * Set the AEMServerService
     */
    protected static void setAEMServerService(AEMServerServiceI service)
    {
        // Replaces the cached service for every instance; passing null makes the next
        // getAEMServerService fetch from the Activator again.
        _serverService = service;
    }

    /*
     * Retrieves cached AemDBService object or gets new one from Activator
     */
    protected static AemDBServiceI getAemDBService(){
        if(_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLASSNAME, "getAemDBService");    
        }
        
        // Fetched from the common Activator only while the cache is empty.
        if(_dbService == null){
            _dbService = com.ibm.aem.common.Activator.getAemDbService(false);
        }
        
        if(_logger.isLoggable(Level.FINER))
        {
            // The exit trace runs before the null check, so it can log a null service just before
            // the 503 is thrown.
            _logger.exiting(CLASSNAME, "getAemDBService", _dbService);
        }
        
        // Same 503 as for the server service; the cache stays empty, so the next call retries.
        if(_dbService == null)
            throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, "SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY"); 
       
        return _dbService;
    }
    
    /**
     * Set DB service
     *
     * @param dbService the DB service
     */
    protected static void setAemDBService(AemDBServiceI dbService)
    {
        if(_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLASSNAME, "setAemDBService", dbService);    
        }
        
        // Replaces the shared cache used by every instance; null makes the next getAemDBService
        // fetch again.
        _dbService = dbService;
        
        if(_logger.isLoggable(Level.FINER))
        {
            _logger.exiting(CLASSNAME, "setAemDBService");
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler#setRootResourceInfo(java.util.List, java.lang.String, com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler)
     * This passes along the root resource information which is used in the GET methods
     */
    public void setRootResourceInfo(List<Long> oids, String objectType, AbstractURIHandler handler) {
        if(_logger.isLoggable(Level.FINER))
        {
            _logger.entering(CLASSNAME, "setRootResourceInfo", new Object[] {oids, objectType, handler});   
        }
        
        // The given list itself is kept, not a copy, so both HTTP methods see later changes the
        // caller makes to it; this call must come before either method, since both loop over
        // _oids.
        _oids = oids;
        // Written to the static field, so it affects getObjectType for every instance.
        _objectType = objectType;
        // Then copies from the parent handler through the base class's copyFrom.
        this.copyFrom(handler);
        
        if(_logger.isLoggable(Level.FINER))
        {
            _logger.exiting(CLASSNAME, "setRootResourceInfo");
        }
    }
    
    /*
     * Getter for static field
     */
    public static String[] getGroupProperties(){
        // Returns the shared array itself, so a caller writing into it changes the group property
        // list for every later request.
        return _defaultGroupProperties;
    }
    
    /*
     * Getter for static field
     */
    public static String[] getBladeServer2Properties(){
        // Same shared-array return; getResourcesProps hands this list out for blade servers where
        // isInAccipiter() is true.
        return __bladeServer2Properties;
    }
    /*
    * Getter for static field
    */
   public static String[] getStorageBladeProperties(){
       // Handed out by getResourcesProps for BLADE_MODULE resources that are StorageBlade
       // instances.
       return __storageBladeProperties;
   }
    /*
     * Getter for static field
     */
    public static String[] getBladeCenter2Properties(){
        // Handed out for blade centers where isInAccipiter() is true.
        return _bladeCenter2Properties;
    }
    /*
     * Getter for static field
     */
    public static String[] getExpansion2Properties(){
        // Handed out for expansions where isInAccipiter() is true.
        return _expansion2Properties;
    }
    
    /*
     * Getter for static field
     */
    public static String[] getPreAEM44VirtualServerProperties(){
        // Handed out for virtual servers when the API version is before the AEM440 release.
        return _virtualServerPre440;
    }
    /*
     * Getter for static field
     */
    public static String[] getPreAEM44ProcPoolProperties(){
        // Handed out for processor pools under the same version rule.
        return _processorPoolPre440;
    }
    
    /*
     * Return the properties by resource type
     */
    public static String[] getDefaultResourcesPropsByType(EnergyManagedResource.ResourceType emrType){
        // HashMap.get returns null for a type with no entry and for a null type; callers treat a
        // null array as no energy properties.
        return _resourcePropertiesMapCurrentRelease.get(emrType);
    }
    
    /*
     * Return the properties by resource
     */
    public static String[] getResourcesProps(long moid){ 
        // Decides the property list by checking, in order: group, unsupported slot, the
        // isInAccipiter() and storage blade variants, the pre-AEM440 variants, then the map; the
        // first match wins.
        AemDBServiceI dbService = getAemDBService();
        
        //Retrieve the type of this moid
        EnergyManagedResource.ResourceType emrType = dbService.getResourceType(moid);
        //Return the EMR
        EnergyManagedResource emr = dbService.getResourceData(moid, emrType, false);
        //Return the properties based on the emrType
        String[] props = null;
        
        //The type is unknown, so only a group has properties
        if(emrType == EnergyManagedResource.ResourceType.UNKNOWN)
        {
            //Get the group properties
            if(!dbService.isGroup(moid)){
                // An UNKNOWN type is accepted only for groups.
                throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_NO_ENERGY_PROPERTIES", new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR, Long.toString(moid)}));          
            }
            // Every group gets the same five cost and metering names.
            props = getGroupProperties();
        }
        else
        {
            //For blade module slot that are storage only, they won't have any PM properties we recoginze
            if(emrType == EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT && emr.getServerCapabilities().getSupportLevelDetails() == ResourceCapabilities.SupportLevelDetails.NOT_SUPPORT_AT_SLOT_LEVEL){
                // Rejected with 400 rather than returning an empty list, the same error callers
                // raise for a null or empty array.
                throw new RESTMessageException(Response.Status.BAD_REQUEST, Utility.createExceptionText("REST_NO_ENERGY_PROPERTIES", new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_ENTITY_IDENT_STR, Long.toString(moid)}));          
            }//Blade server under accipiter
            else if(emrType == EnergyManagedResource.ResourceType.BLADE_SERVER && emr.isInAccipiter()){
                // For example, a BLADE_SERVER with isInAccipiter() true gets the 11-name list
                // instead of the 7-name default.
                props = getBladeServer2Properties();
            }//Storage blades are reported as blade module type, but they are different
            else if (emrType == EnergyManagedResource.ResourceType.BLADE_MODULE && emr instanceof StorageBlade){
                // Tested with instanceof because storage blades share the BLADE_MODULE type with
                // other modules.
                props = getStorageBladeProperties();
            }//Blade center under accipiter
            else if(emrType == EnergyManagedResource.ResourceType.BLADE_CENTER && emr.isInAccipiter()){
               props = getBladeCenter2Properties();
            }//Expansion units under accipiter
            else if(emrType == EnergyManagedResource.ResourceType.EXPANSION && emr.isInAccipiter()){
                props = getExpansion2Properties();
            }
            else if(emrType == EnergyManagedResource.ResourceType.VIRTUAL_SERVER && EnergyPropertiesJSONMarshaller.getISDAPIVersion().compareTo(ReleaseInfo.AEM440.getISDVersion()) < 0){
                // With an API version below the AEM440 release, a virtual server gets two names,
                // SupportedLevel and TimeLastMetered; at or above it, the map entry with
                // SupportedLevel alone.
                props = getPreAEM44VirtualServerProperties();
            }
            else if(emrType == EnergyManagedResource.ResourceType.PROCESSOR_POOL && EnergyPropertiesJSONMarshaller.getISDAPIVersion().compareTo(ReleaseInfo.AEM440.getISDVersion()) < 0){
                props = getPreAEM44ProcPoolProperties();
            }//regular resources
            else
            {
                // Also reached for a null type, for which the map returns null, leading callers to
                // reject the id.
                props = getDefaultResourcesPropsByType(emrType);
            }
        }
        // May be null or empty; both request paths reject such ids with REST_NO_ENERGY_PROPERTIES.
        return props;
    }
    
    /*
     * Build an HTML table of the default properties per object type
     */
    public static StringBuffer getOutputSDKTable() {        
        // Builds an HTML table with one row per mapped resource type, listing its current-release
        // property names; the buffer starts at 512 characters and grows as needed.
        StringBuffer strBuff = new StringBuffer(512);
        strBuff.append("<table cellpadding=\"4\" cellspacing=\"0\" rules=\"all\" frame=\"border\" border=\"2\">\n");  
        strBuff.append(" <thead align=\"left\">\n");  
        strBuff.append("  <tr valign=\"bottom\"><th valign=\"bottom\" width=\"10.00%\">Object Type</th><th valign=\"bottom\" width=\"40.00%\">Properties</th></tr>\n");  
        strBuff.append(" </thead>\n");

        strBuff.append(" <tbody>\n");  
        //Get an iterator of the keys
        TreeSet<EnergyManagedResource.ResourceType>treeSet=new TreeSet<EnergyManagedResource.ResourceType>(_resourcePropertiesMapCurrentRelease.keySet());
        Iterator<EnergyManagedResource.ResourceType> iter = treeSet.iterator();
        System.out.println(treeSet);
        while(iter.hasNext()) 
        {
            EnergyManagedResource.ResourceType type = iter.next();
            String usmiType = type.getUSMItype();
            // Types without a USMI type name get no row.
            if(usmiType == null || usmiType.length() <= 0)
            {
                //If there is no USMI type associated, no need to print it out
                continue;
            }
            
            strBuff.append("  <tr>\n");
            strBuff.append("   <td>" + usmiType + "</td>\n");
            //Get the default properties for every type
            String[] props = _resourcePropertiesMapCurrentRelease.get(type);
            strBuff.append("   <td>");
            
            // Names are joined with ", ", with no separator before the first one.
            for(int i=0; i < props.length; i++)
            {
                if(i != 0){
                    strBuff.append(", ");
                }
                strBuff.append(props[i]);
            }
            
            strBuff.append("</td>\n"); 
            strBuff.append("  </tr>\n");    
        }

        strBuff.append("  </tbody>\n");   
        strBuff.append("</table>");
        
        // The buffer itself is returned, so the caller can keep appending.
        return strBuff;
    }
    
    /*
     * Returns the type of the root resource in the uri, 
     */
    public static String getObjectType(){
        // Returns whatever the latest setRootResourceInfo call on any instance stored, or null
        // before the first call.
        return _objectType;
    }

}
