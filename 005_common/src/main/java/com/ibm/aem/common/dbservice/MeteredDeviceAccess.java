/*
 * Maps metered devices between MeteredDevice objects and resource instances held by the resource
 * caching service, in both directions. updateMeteredDevice first updates the ResourceAccess cache.
 * Only when that reports a needed service call does it load or build a LogicalModule resource,
 * attach at most one parent relationship, apply each changed property and submit everything as one
 * resource collection. The moid read back from the resource's OID property is written into the
 * MeteredDevice. queryMeteredDevice fetches a resource instance by moid, and createMeteredDevice
 * copies its properties, location, references, capabilities and cached values into a new
 * MeteredDevice.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionContext;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n" + 
    "\n" + 
    "Licensed Materials - Property of IBM\n" + 
    "\n" + 
    "(C) Copyright IBM Corp. 2009, 2012 All Rights Reserved.\n" + 
    "\n" + 
    "US Government Users Restricted Rights - Use, duplication or\n" +
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "IBM Corp.\n" +
    "\n" +
    "\n")
public class MeteredDeviceAccess
{

	/**
	 * The logger is shared by every static method here, and CLASSNAME is passed with it on each
	 * entering and exiting trace.
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");

	private final static String CLASSNAME = "com.ibm.aem.common.dbservice.MeteredDeviceAccess";

	/**
	 * Not instantiable; all access is through static methods.
	 */
	private MeteredDeviceAccess() 
	{
		super();
	}

	/**
	 * Update or create a metered device through the resource caching service.
	 *
	 * @param data The device information to store.
	 *
	 * @return The moid of the device, which can be used for subsequent
	 *         calls to other methods.
	 */
	static long updateMeteredDevice(MeteredDevice data) 
	{
		String METHOD = "updateMeteredDevice";
		_logger.entering(CLASSNAME, METHOD, data);
        
        // Captured before any work, so this starting moid (-1 for a device not yet stored) is what
        // the method returns when the service call is skipped, when no instance is found, or when
        // a caught exception comes before the OID is read.
        long moid = data.getMoid();
        
        // use USMI
        ResourceCachingService rcs = Activator.getResourceCachingService();

        ResourceInstance deviceResource = null;
        ResourceInstance parentResource = null;
        RelationshipInstance parentRelationship = null;
        List<RelationshipInstance> displayRelationships = new ArrayList<RelationshipInstance>();
        boolean isMeteringChanges = false;
        boolean isCoolingChanges = false;
        boolean isCreateDevice = false;
        long refMoid;
        
        try {
        	// update cached resource manager
        	
        	boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData (data);
        	
        	// The cache update decides whether the caching service must be contacted at all. When
        	// it returns false nothing more is done and the starting moid is returned.
        	if (needRCScall )
        	{        	
        		long startTime = System.currentTimeMillis();
        		
        		// -1 marks a device with no resource yet. Any other moid is loaded as an existing
        		// instance, which may come back null and then ends the method at the null check
        		// below.
        		if (data.getMoid() != -1L)
        		{
        			deviceResource = ResourceAccess.getResourceInstance(data.getMoid(), null);
        		}     
        		else
        		{
        			//insert

        			isCreateDevice = true;
        			// In this branch moid is still -1, so the capabilities are built with that id.
        			// They are pushed to the service after the collection update, and only if they
        			// carry any properties.
        			ResourceCapabilities caps = new ResourceCapabilities(moid);
        			caps.setPowerMeteringCapable(false);
        			caps.setSupportLevel(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT);        	
        			data.setResourceCapabilities(caps);

        			// device resource - logical module
        			deviceResource = new ResourceInstance(data.getName(), null, "LogicalModule");
        			// The new LogicalModule takes the device name both as its instance name and as
        			// its DeviceId property.
        			deviceResource.setProperty(new Property("DeviceId", data.getName(), 1));
        			
        			//relationship
        			for (int i=0; i<data.getMeteringReferences().size() && parentResource == null; i++)
        			{
        				// Metering references are tried in list order, and the loop stops as soon
        				// as one yields a parent. Removing that reference shifts the list, but no
        				// further index is read once parentResource is set.
        				refMoid = data.getMeteringReferences().get(i);
        				EnergyManagedResource.ResourceType refType = null;
        				String parentRel = null;

						// References whose type the cache reports as UNKNOWN are skipped. Of the
						// known types, only outlet groups, IPDUs and sensors can supply a parent;
						// any other type leaves parentRel null and the loop moves on.
						refType = ResourceAccess.getInstance().getResourceTypeFromCache(refMoid);
						if (refType != EnergyManagedResource.ResourceType.UNKNOWN)
						{
		        			ResourceReference refResource = ResourceAccess.getResourceReference(refMoid, null);
		        			// A known type with no resource reference is logged as severe and
		        			// skipped rather than aborting the insert.
		        			if (refResource == null)
		        			{
		        				_logger.log(Level.SEVERE, "Got ref type, but getResourceReference returned null, for moid "+refMoid);
		        			}
		        			else
		        			{
		                        // For an outlet group the parent is the PowerUnit related to it
		                        // through contains, while an IPDU reference is itself the parent.
		                        if (refType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP)
		                        {
									parentResource = ResourceAccess.getRelatedResource(refResource,"contains","PowerUnit","");
		                        	parentRel = "contains";
		                        }
		                        else if (refType == EnergyManagedResource.ResourceType.IPDU)
		                        {
		            				parentResource = ResourceAccess.getResourceInstance(refResource);
		                        	parentRel = "contains";
		                        }
		                        else if (refType == EnergyManagedResource.ResourceType.SENSOR)
		                        {
		                        	parentRel = "contains";
		        					// A sensor prefers a related GenericNetworkDevice and falls
		        					// back to a PowerUnit when none is found. parentRel is
		        					// contains in every branch.
		        					parentResource = ResourceAccess.getRelatedResource(refResource,"contains","GenericNetworkDevice","");
		        					if (parentResource == null)
		        					{
		                            	parentRel = "contains";
		        						parentResource = ResourceAccess.getRelatedResource(refResource,"contains","PowerUnit","");
		        					}      
		                        }
		                        
		                        // The new device becomes the target of a contains relationship
		                        // from the parent. The relationship id is the decimal text of the
		                        // relationship object's identity hash code. Only the chosen
		                        // reference is removed from data, so any other metering references
		                        // stay on the device.
		                        if (parentResource != null && parentRel != null)
		                        {
		        					parentRelationship = new RelationshipInstance(null, parentRel);
		        					parentRelationship.setSourceReference(parentResource);
		        					parentRelationship.setTargetReference(deviceResource);			
		        					parentRelationship.setRelationshipId(String.valueOf(java.lang.System.identityHashCode(parentRelationship))); //$NON-NLS-1$
		        					
		        					// only add one metering reference as a parent, move remaining to masters
		        					data.removeMeteringReference(refMoid);
		                        }
		        			}           					
						}
	        		}
        			// Cooling references are consulted only when no metering reference produced a
        			// parent, and only the first one is tried.
        			if (parentResource == null && data.getCoolingReferences().size() != 0)
        			{
        				refMoid = data.getCoolingReferences().get(0);
        				// The relationship is built only when this lookup finds a resource instance.
        				parentResource = ResourceAccess.getResourceInstance(refMoid, null);
        				if (parentResource != null)
        				{
        				parentRelationship = new RelationshipInstance(null, "contains");
        				parentRelationship.setSourceReference(parentResource);
        				parentRelationship.setTargetReference(deviceResource);			
        				parentRelationship.setRelationshipId(String.valueOf(java.lang.System.identityHashCode(parentRelationship))); //$NON-NLS-1$
        				// only add one cooling reference as a parent, move remaining to masters
        				data.removeCoolingReference(refMoid);
        				}
        			}
        		}

        		// A null instance arrives here only when an existing moid could not be loaded,
        		// since the insert branch always builds one. The error is logged and the starting
        		// moid returned.
        		if (deviceResource == null )
        		{                
                    ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
                    _logger.exiting(CLASSNAME, "updateMeteredDevice", moid);
        			return moid;
        		}    		
        		
        		// getProperties is treated as the list of changed fields and must be an ArrayList,
        		// or the cast throws ClassCastException. When the list is empty nothing is sent to
        		// the service, no moid is assigned, and only the elapsed time is logged.
        		ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>)data.getProperties();
        		if (changedProperties.size() >0)
        		{        			
        			for (int propNum=0; propNum<changedProperties.size(); propNum++)
        			{
        				Property setProperty = null;
        				// Each changed field maps to one named property on the resource. A name
        				// change writes both DisplayName and Name. Reference changes only raise
        				// flags that are handled after the update. Pricing, label power, cooling
        				// multiplier and computer-system values are written as hidden properties.
        				// SUPPLIES_POWER_REL is ignored, and any other type is logged as a
        				// warning.
        				switch (changedProperties.get(propNum).getType())
        				{
        				case EMR_NAME:
        					deviceResource.setProperty(new Property("DisplayName", data.getName(), 1));
        					setProperty = new Property("Name", data.getName(), 1);
        					break;

        				case EMR_COOLING_REFERENCES:
        					isCoolingChanges = true;
        					break;

        				case EMR_METERING_REFERENCES:
        					isMeteringChanges = true;      					
        					break;

        				case EMR_DESC:
        					setProperty = new Property("Description", data.getDescription(), 1);
        					break;

        				case EMR_MACHTYPE:
        					setProperty = new Property("AssetTag", data.getMachineType(), 1);
        					break;

        				case EMR_MODEL:
        					setProperty = new Property("Model", data.getModel(), 1);
        					break;

        				case EMR_SERIAL:
        					setProperty = new Property("SerialNumber", data.getSerial(), 1);
        					break;

        				case SN_MANUFACTURER:
        					setProperty = new Property("Manufacturer", data.getManufacturer(), 1);
        					break;

        				case EMR_UNIQUE_ID:
        					setProperty = new Property("UniqueID", data.getUniqueID(), 1);
        					break;

        				case VERSION:
        					setProperty = new Property("Version", data.getVersion(), 1);
        					break;

        				case LABEL_POWER_IN:
        					setProperty = new Property("LabelPowerInput", Long.valueOf(data.getLabelPowerIn()), 11);
        					setProperty.setHidden(true);
        					break;

        				case PRICE_CURRENCY_TYPE:
        					setProperty = new Property("PriceCurrencyType", data.getPriceCurrencyType(), 1);
        					setProperty.setHidden(true);
        					break;

        				case PRICE_KWH:
        					setProperty = new Property("PriceKWh", Float.valueOf(data.getPriceKWh()), 13);
        					setProperty.setHidden(true);
        					break;

        				case COOLING_MULTIPLIER:
        					setProperty = new Property("CoolingMultiplier", Float.valueOf(data.getCoolingMultiplier()), 13);
        					setProperty.setHidden(true);
        					break;    					

        				case IS_COMPUTER_SYSTEM:
        					setProperty = new Property("IsComputerSystem", Boolean.valueOf(data.getIsComputerSystem()), 15);
        					setProperty.setHidden(true);
        					break;

        				case SUPPLIES_POWER_REL:
        					break;

        				default:
        					if (_logger.isLoggable(Level.WARNING))
        						_logger.log(Level.WARNING, "This property was not handled "+ //$NON-NLS-1$
        								changedProperties.get(propNum).getType().toString());
        					break;
        				}

        				if (setProperty != null)
        				{
        					deviceResource.setProperty(setProperty);
        				}

        			}
        			//------------
                    ResourceCollection collection = new ResourceCollection();
                    // The device, its parent context and its parent relationship go into one
                    // collection with all-or-nothing set, so the service receives the module and
                    // its link in a single update call.
                    collection.setAllOrNothing(true);
                    
                    collection.addResourceInstance("LogicalModule", deviceResource);

                    // A parent found during insert becomes the collection's context. On an update
                    // of an existing device, parentResource stays null and no context is set.
                    if (parentResource != null)
                    {
                        collection.setResourceCollectionContext(new ResourceCollectionContext(parentResource));
                    }
                    if (parentRelationship != null)            			
                        collection.addRelationshipInstance(parentRelationship.getRelationshipType(),parentRelationship);
                    if (displayRelationships.isEmpty())
                    {
                        for (RelationshipInstance displayRelationship : displayRelationships)
                            collection.addRelationshipInstance(displayRelationship.getRelationshipType(), displayRelationship);
                    }                            
                    
                    rcs.updateResourceCollection(collection);

                    // set EMR capabilities from provided USMI capabilities, providing device is valid created in RCS
                    ResourceCapabilities capabilities = data.getResourceCapabilities();				
                    // Capabilities are written only after the collection update, so a newly
                    // inserted module already exists in the service when they are applied. Null or
                    // empty capabilities are skipped.
                    if (capabilities != null && capabilities.getProperties().size() > 0)
                    	ResourceAccess.updateUSMIResourceCapabilities(deviceResource, capabilities);
                    
        			// get assigned moid (resource instance id)
                    moid = Long.parseLong(deviceResource.getProperty("OID").getValue());
                    // The OID read just above replaces moid and is stored on data for later calls.
                    // A missing OID or non-numeric text raises an unchecked exception, which
                    // neither catch clause handles.
                    data.setMoid(moid);

                    // update metering or cooling references if changed, unless we just inserted
                	if (isMeteringChanges && !isCreateDevice)
    					ResourceAccess.getInstance().updateUSMIMeteringReferences(data, deviceResource);

                	// Both flags are raised only by the property switch, so references are
                	// rewritten only when the matching property type was in the change list.
                	if (isCoolingChanges && !isCreateDevice)
                		ResourceAccess.getInstance().updateUSMICoolingReferences(data, deviceResource);        			
        		}

	        	// The elapsed time covers lookup, insert or update, and reference handling. It is
	        	// logged only at the performance level that ResourceAccess defines, and only when
	        	// the service was called.
	        	long elapsedTime = System.currentTimeMillis() - startTime;
	        	if (_logger.isLoggable(ResourceAccess.performanceLogLevel))
	        		_logger.log(ResourceAccess.performanceLogLevel,"updateMeteredDevice() rcs time ms: "+elapsedTime);       		
        	}        	
        }
        catch (ResourceCollectionException ce)
        {
        	// Collection and caching failures are logged and swallowed. The caller still receives
        	// moid, which is the starting value unless the failure came after the OID was read.
        	_logger.log(Level.SEVERE, "Problems updating RCS", ce);
        }
        catch (ResourceCachingException rce)
        {
        	_logger.log(Level.SEVERE, "Problems updating RCS", rce);
        }   
    
        
        _logger.exiting(CLASSNAME, "updateMeteredDevice", deviceResource);
        return moid;
	}

    /**
     * Queries a metered device and returns the corresponding data object.
     *
     * @param moid The moid of the device to query.
     *
     * @return The object, or null if no device exists with the specified moid
     */
    static MeteredDevice queryMeteredDevice(long moid) 
    {
        String METHOD = "queryMeteredDevice";
        _logger.entering(CLASSNAME, METHOD, moid);

        // use USMI  
        ResourceInstance deviceInstance = ResourceAccess.getResourceInstance(moid, null);
    	        
        // A null instance means no resource exists for this moid, so the caller gets null instead
        // of an empty device.
        if (deviceInstance == null)
        {
            _logger.exiting(CLASSNAME, METHOD, "null");
            return null;
        }
        
        MeteredDevice device = createMeteredDevice(deviceInstance);
        _logger.exiting(CLASSNAME, METHOD, device);
        return device;
    }
    
    /**
     * Create and return a metered device from the specified ResourceInstance
     */
    private static MeteredDevice createMeteredDevice(ResourceInstance device)
    {
    	String METHOD = "createMeteredDevice";
    	_logger.entering(CLASSNAME, METHOD, device);
    
        Property property;
        MeteredDevice newDevice = new MeteredDevice();
        
    	// populate descriptive fields        
    	property = device.getProperty("OID");
    	// Without an OID the moid keeps whatever default MeteredDevice gives it. The root moid is
    	// set to the moid in either case, so a device read here is its own root.
    	if (property != null)
    			newDevice.setMoid(Long.parseLong(property.getValue()));
    	newDevice.setRootMoid(newDevice.getMoid());
    	
    	property = device.getProperty("DisplayName");
        if (property != null)
                newDevice.setName(property.getValue());
        
        property = device.getProperty("Description");
        if (property != null)
                newDevice.setDescription(property.getValue());
   
        property = device.getProperty("AssetTag");// maps to Machine SystemType 
        if (property != null)
            newDevice.setMachineType(property.getValue());
        
        property = device.getProperty("Model");
        if (property != null)
                newDevice.setModel(property.getValue());
        
        property = device.getProperty("SerialNumber");
        if (property != null)
                newDevice.setSerial(property.getValue());
        
        property = device.getProperty("Manufacturer");
        if (property != null)
                newDevice.setManufacturer(property.getValue());
        
        property = device.getProperty("UniqueID");
        if (property != null)
                newDevice.setUniqueID(property.getValue());
        
        property = device.getProperty("LabelPowerInput");
        // The value is parsed with Integer.parseInt, so the stored text must fit the int range or
        // NumberFormatException is thrown.
        if (property != null)
        	newDevice.setLabelPowerIn(Integer.parseInt(property.getValue()));
        
        property = device.getProperty("Version");
        if (property != null)
            newDevice.setVersion(property.getValue());
        
        // note: USMI additional properties used
        property = device.getProperty("PriceKWh");
        if (property != null)
            newDevice.setPriceKWh(Float.parseFloat(property.getValue()));

        property = device.getProperty("PriceCurrencyType");
        if (property != null)
                newDevice.setPriceCurrencyType(property.getValue());
    
        property = device.getProperty("CoolingMultiplier");
        if (property != null)
                newDevice.setCoolingMultiplier(Float.parseFloat(property.getValue()));           
        
        property = device.getProperty("IsComputerSystem");
        // The cast requires the stored value object to be a Boolean; any other type throws
        // ClassCastException.
        if (property != null)
                newDevice.setIsComputerSystem((Boolean)property.getValueObject());           
       
        // populate location
        Location location = ResourceAccess.createLocation(device);
        newDevice.setLocation(location);
   
        // get references from device
        
          // metering
    	newDevice = (MeteredDevice)ResourceAccess.setMeteringReferences(newDevice, device);
               
          // cooling
    	newDevice = (MeteredDevice)ResourceAccess.setCoolingReferences(newDevice, device); 

          // EMR capabilities
        ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(newDevice.getMoid(), device, false);
        // Capabilities are rebuilt from the resource using the moid set above, and cached values
        // are added after the references and capabilities.
        newDevice.setResourceCapabilities(capabilities);
        // get cached values
        ResourceAccess.getInstance().populateCachedValuesInEMR(newDevice);
        
        
        // cleans device to remove any properties, references, etc
        // use USMI to repopulate on an as needed basis
        newDevice.clearAllProperties();
 		
        // Properties are cleared only after every field is populated. Because updateMeteredDevice
        // writes only the entries listed by getProperties, a device returned here and passed
        // straight back sends no field updates unless entries are added first.
        _logger.exiting(CLASSNAME, METHOD, newDevice);  
        
        return newDevice;  
    }           

}
