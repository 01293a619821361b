/*
 * Reads and writes chassis-style resources (chassis, power domains, slots, blade servers, storage
 * blades and other modules) through the resource caching service obtained from Activator. The
 * update methods first let ResourceAccess refresh its cache and say whether the store must be
 * written. If so, they fetch the stored ResourceInstance and route each changed property to one of
 * three places: that instance, the linked EnergyManagementService instance, or a
 * RelatedValuesPropertySerializer. They then write everything in one all-or-nothing
 * ResourceCollection and recurse into child objects. The create methods go the other way, walking
 * contains, federates, plugsInto and realizes relationships to build a tree of model objects and
 * resolving parent and root moids that callers pass as -1.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.Blade;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageBlade;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides access to the resource caching service for manipulating 
 * {@link BladeCenter}, {@link BladeCenterPowerDomain}, {@link BladeCenterSlot}, {@link BladeServer}, 
 * {@link StorageBlade} and {@link BladeModule} data.
 */
@Copyright
(
    "\n\nLicensed Materials - Property of IBM\n\n" +
    "(C) Copyright IBM Corp. 2013 All Rights Reserved.\n\n" +
    "US Government Users Restricted Rights - Use, duplication or\n" + 
    "disclosure restricted by GSA ADP Schedule Contract with\n" +
    "IBM Corp.\n\n\n"
)
public class BladeCenterAccess
{
    // Shared by every method. The entering and exiting traces name CLASSNAME as the source class,
    // so the two constants must be changed together if the class moves.
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice.BladeCenterAccess");
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.BladeCenterAccess";
    
    private BladeCenterAccess(){
    	// empty private constructor since static class should not have any instances. 
    }
    
    /*========================================================================= 
     * BladeCenter functions
     */
	static long updateBladeCenter(BladeCenter data)
	{
		// Writes a chassis's changed properties to the store and then cascades to its power
		// domains, slots, storage blades and blade servers. It returns the moid taken from the
		// input in every case, whether or not the write succeeded. ResourceCachingException and
		// ResourceCollectionException are logged at SEVERE and swallowed. Because the child loops
		// sit inside the same try block, a caught exception also stops the children from being
		// updated.
		final String METHOD = "updateBladeCenter";
		_logger.entering(CLASSNAME, METHOD, data);
		
	    // Default return value should be moid.
	    ArrayList<ResourceProperty> changedProperties = (ArrayList)data.getProperties();
	    long moid = data.getMoid();
	    ResourceInstance ri = null;
	    // Stays null until a property needs the EnergyManagementService instance. Whether it is
	    // still null later decides between adding it to the collection and falling back to
	    // updateUSMIServiceDataBatch.
	    ResourceInstance servicedataResource = null;
	    // Reference changes are only flagged inside the loop. They are applied once, after the
	    // collection write, however many reference properties changed.
	    boolean isMeteringChanges = false;
	    boolean isCoolingChanges = false;
	    // Gathers the power-limit and input-power statistics so they are stored together as one
	    // property on the service instance rather than as separate properties.
	    RelatedValuesPropertySerializer rvpSerializer = new RelatedValuesPropertySerializer();
	    
	    try
	    {
		    // Update metrics data
		    boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
		    // When updateCachedResourceData returns false the store is not touched at all. The
		    // child cascade further down still runs in that case.
		    if ( needRCScall )
		    {	
		    	long startTime = System.currentTimeMillis();
		    	ResourceCachingService rcs = Activator.getResourceCachingService();
		    	// A missing chassis instance is logged with a trace and ends the whole update. The
		    	// power domains, slots and servers are then not updated either.
		    	ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
		    	if (ri == null)
		    	{
		    		ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
		    		return moid;
		    	}

		    	// The block is entered when getAllProperties() is non-empty, while the loop walks
		    	// getProperties(). Property types not listed in the switch are logged at WARNING
		    	// and skipped.
		    	if ( !data.getAllProperties().isEmpty() )
		    	{
		    		for ( int propNum=0; propNum < changedProperties.size(); propNum++ )
		    		{
		    			// There are three routes. PMTSupport and label power go straight onto the
		    			// chassis instance. Polling, pricing, redundancy, acoustic and connection
		    			// settings go through updateUSMIServiceData. Limit and input-power
		    			// statistics go into the serializer.
		    			ResourceData.PropertyType changedProp = changedProperties.get(propNum).getType();
		    			switch ( changedProp )
		    			{
		    			case BC_PMT_SUPPORT:
		    				ri.setProperty(new Property("PMTSupport", Short.valueOf(data.getPmtSupport()), 6));
		    				break;
		    			case LABEL_POWER_IN:
		    				ri.setProperty(new Property("LabelPowerInput", Long.valueOf(data.getLabelPowerIn()), 11));
		    				break;
		    			case LABEL_POWER_OUT:
		    				ri.setProperty(new Property("LabelPowerOutput", Long.valueOf(data.getLabelPowerOut()), 11));
		    				break;
		    			case EMR_POLLING_ACTIVE:
		    			case EMR_POLLING_INTERVAL:
		    			case EMR_LAST_POLLED:
		    			case EMR_LAST_RESET:
		    			case EMR_LAST_REFRESHED:
		    			case EMR_BUFFERTAG:
		    			case AME_CONFIG_DATA:
		    			case PRICE_KWH:
		    			case PRICE_CURRENCY_TYPE:
		    			case COOLING_MULTIPLIER:
		    			case BC_POWER_REDUNDANCY:
		    			case BC_ACOUSTIC_MODE:
		    			case BC_ACOUSTIC_STATE:
		    			case CONNECTION_TYPE:
		    				// The returned instance is stored and passed back on the next call, so
		    				// several service-data properties in one update all land on a single
		    				// service instance.
		    				servicedataResource = ResourceAccess.updateUSMIServiceData(ri, servicedataResource, changedProp, data);
		    				break;
		    			case EMR_METERING_REFERENCES:
		    				isMeteringChanges = true;
		    				break;
		    			case EMR_COOLING_REFERENCES:
		    				isCoolingChanges = true;
		    				break;
		    			case INPUT_POWER_LIMIT:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Long.valueOf(data.getInputPowerLimit()));
		    				break;
		    			case OUTPUT_POWER_LIMIT:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Long.valueOf(data.getOutputPowerLimit()));
		    				break;
		    			case ALLOCATED_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Long.valueOf(data.getAllocatedPower()));
		    				break;
		    			case REMAINING_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Long.valueOf(data.getRemainingPower()));
		    				break;
		    			case COOLING_AVG_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getCoolingAvgInputPower()));
		    				break;
		    			case COOLING_MAX_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getCoolingMaxInputPower()));
		    				break;
		    			case COOLING_MIN_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getCoolingMinInputPower()));
		    				break;
		    			case BLADE_AVG_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getBladeAvgInputPower()));
		    			    break;
		    			case BLADE_MAX_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getBladeMaxInputPower()));
		    			    break;
		    			case BLADE_MIN_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getBladeMinInputPower()));
		    			    break;
		    			case SWITCH_AVG_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getSwitchAvgInputPower()));
		    			    break;
		    			case SWITCH_MAX_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getSwitchMaxInputPower()));
		    			    break;
		    			case SWITCH_MIN_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(data.getSwitchMinInputPower()));
		    			    break;
		    			default:
		    				if (_logger.isLoggable(Level.WARNING)) {	
		    					_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
		    				}
		    				continue;
		    			}		    			
		    		}
		    		// any USMi related properties?
		    		if ( rvpSerializer.hasValues() )
		    		{
		    			// yes, we have at least one related values property. 
		    			// make sure we have an AEMServiceData instance
		    			if (servicedataResource == null)
		    			{
		    				// The service instance is only fetched or created here when no earlier
		    				// case already did so. The serialized values then go onto the same
		    				// instance that updateUSMIServiceData filled.
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(ri, moid);
		    			}

		    			// get the property containing our related values properties
		    			Property property = rvpSerializer.getPropertyForUSMi(servicedataResource);
		    			// make sure we got the expected property object. 
		    			if (property != null) 
		    			{
		    				// set it into our resource
		    				servicedataResource.setProperty(property);
		    			}
		    		}
		    		// Power saver and power cap settings are written only when they carry changed
		    		// properties. Each one reuses, or first creates, the same service instance
		    		// before merging its settings into it.
		    		PowerSaverSettings pSaverSettings = data.getPowerSaverSettings();
		    		if (pSaverSettings != null && !pSaverSettings.getProperties().isEmpty())
		    		{
		    			// get serviceDataResource
		    			if (servicedataResource == null)
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(ri, moid);
		    			servicedataResource = ResourceAccess.updateUSMIPowerSaver(servicedataResource, pSaverSettings);
		    		}
		    		PowerCapSettings pCapSettings = data.getPowerCapSettings();
		    		if (pCapSettings != null && !pCapSettings.getProperties().isEmpty())
		    		{
		    			// get serviceDataResource
		    			if (servicedataResource == null)
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(ri, moid);
		    			servicedataResource = ResourceAccess.updateUSMIPowerCap(servicedataResource, pCapSettings);
		    		}
		    		// Requests that the chassis, the service instance and the provides
		    		// relationship between them be stored as one unit, so a failure does not leave
		    		// a service instance written without its link.
		    		ResourceCollection collection = new ResourceCollection();
		    		collection.setAllOrNothing(true);
		    		collection.addResourceInstance("SystemChassis", ri);
		    		if ( servicedataResource != null )
		    		{	
		    			collection.addResourceInstance("EnergyManagementService", servicedataResource);
		    			// The relationship is added every time the service instance is written, so
		    			// a service instance created during this update is linked to the chassis
		    			// in the same call.
		    			collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(ri, servicedataResource));
		    		}
		    		rcs.updateResourceCollection(collection);
		    	}
		    	// When nothing above touched the service instance, the batch update is used
		    	// instead. This also happens when the property block was skipped because the input
		    	// had no properties.
		    	if (null == servicedataResource)
		    	{
		    		ResourceAccess.updateUSMIServiceDataBatch(ri, data);
		    	}
		    	if ( isMeteringChanges )
		    	{
		    		ResourceAccess.getInstance().updateUSMIMeteringReferences(data, ri);
		    	}
		    	if ( isCoolingChanges )
		    	{
		    		ResourceAccess.getInstance().updateUSMICoolingReferences(data, ri);
		    	}
		    	
		    	// Capabilities are written separately from the collection, and only when they hold
		    	// at least one property.
		    	ResourceCapabilities capabilities = data.getResourceCapabilities();
				if ( (capabilities != null) && (capabilities.getProperties().size() > 0) )
				{
					ResourceAccess.updateUSMIResourceCapabilities(ri, capabilities);
				}
		    	// The elapsed time covers only the store work for the chassis itself, not the
		    	// child cascade. It is logged at ResourceAccess.performanceLogLevel.
		    	long elapsedTime = System.currentTimeMillis() - startTime;
		    	if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
		    		_logger.log(ResourceAccess.performanceLogLevel, "updateBladeCenter() rcs time ms: " + elapsedTime);
		    	}
		    }
		    
		    // Update the power domains
		    BladeCenterPowerDomain[] bcpd = data.getBladeCenterPowerDomains();
		    // Each child is updated even when needRCScall was false, because each child update
		    // makes its own updateCachedResourceData decision.
		    for ( int domainNum=0; domainNum < bcpd.length; domainNum++ )
		    {
		    	updateBladeCenterPowerDomain(bcpd[domainNum]);
		    }

		    // Update the slots and systems
		    BladeCenterSlot[] slots = data.getBladeCenterSlots();
		    for ( int modNum=0; modNum < slots.length; modNum++ )
		    {
		    	// Each slot update also updates the blade server or module held in that slot. Disk
		    	// storage slots are rejected by updateBladeCenterSlot, which is why storage blades
		    	// get their own loop next.
		    	updateBladeCenterSlot(slots[modNum]);
		    }

		    // Update the Storage Modules
			StorageBlade [] storageBlades = data.getStorageBlades();
		    for(StorageBlade storageBlade : storageBlades) {
				// Storage blades are looked up by moid alone and written even if the chassis
				// instance had no changes.
				updateStorageBlade(storageBlade);
		    }
		    
		    // Update the blade servers
		    BladeServer[] blades = data.getBladeServers();
		    for ( int bldNum=0; bldNum < blades.length; bldNum++ )
		    {
		    	// These are the blade servers attached directly to the chassis object, such as the
		    	// ones createBladeCenter adds when a HybridSystem is related to the chassis.
		    	updateBladeServer(blades[bldNum]);
		    }		    
	    }
	    catch (ResourceCachingException rce)
	    {
	    	_logger.log(Level.SEVERE, "ResourceCachingException", rce);
	    }
	    catch (ResourceCollectionException e)
	    {
	    	_logger.log(Level.SEVERE, "ResourceCollectionException", e);
	    }
	    _logger.exiting(CLASSNAME, METHOD, ri);
	    return moid;
	}
	
	/*========================================================================= 
     * BladeCenterPowerDomain functions
     */
	static long updateBladeCenterPowerDomain(BladeCenterPowerDomain pd)
	{
		// Writes a power domain's changed properties and then updates every slot listed on the
		// domain. Like the chassis update, it returns the input moid in every case and logs caught
		// store exceptions at SEVERE. A missing instance ends the method before its slots are
		// updated.
		final String METHOD = "updateBladeCenterPowerDomain";
		_logger.entering(CLASSNAME, METHOD, pd);
		
		// Default return value should be moid.
	    ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>)pd.getProperties();
	    long moid = pd.getMoid();
	    ResourceInstance ri = null;
	    boolean isMeteringChanges = false;
	    ResourceInstance servicedataResource = null;
	    
	    try
	    {
		    // Update metrics data
		    boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(pd);
		    if ( needRCScall )
		    {	
		    	long startTime = System.currentTimeMillis();
		    	ResourceCachingService rcs = Activator.getResourceCachingService();
		    	ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN);
		    	if (ri == null)
		    	{
		    		ResourceAccess.logErrorWithTrace(pd, "No ResourceInstance found for update of resource data");
		    		_logger.exiting(CLASSNAME, "updateBladeCenterPowerDomain", moid);
		    		return moid;
		    	}

		    	// Unlike the chassis update, this write happens whenever getProperties() is
		    	// non-empty. Only EMR_LAST_POLLED goes to the service instance. Redundancy status
		    	// and over-subscription policy are stored as Integer properties on the domain
		    	// itself.
		    	if ( changedProperties.size() > 0 )
		    	{
		    		for ( int propNum=0; propNum < changedProperties.size(); propNum++ )
		    		{
		    			switch ( changedProperties.get(propNum).getType() )
		    			{
		    			case LABEL_POWER_IN:
		    				ri.setProperty(new Property("LabelPowerInput", Long.valueOf(pd.getLabelPowerIn()), 11));
		    				break;
		    			case LABEL_POWER_OUT:
		    				ri.setProperty(new Property("LabelPowerOutput", Long.valueOf(pd.getLabelPowerOut()), 11));
		    				break;
		    			case EMR_LAST_POLLED:
		    				servicedataResource = ResourceAccess.updateUSMIServiceData(ri, servicedataResource, changedProperties.get(propNum).getType(), pd);
		    				break;
		    			case EMR_METERING_REFERENCES:
		    				isMeteringChanges = true;
		    				break;
		    			case BCPD_REDUNDANCY:
		    				ri.setProperty(new Property("RedundancyStatus", Integer.valueOf(pd.getRedundancyStatus()), 10));
		    				break;
		    			case BCPD_OVERSUB_POLICY:
		    				ri.setProperty(new Property("OverSubscriptionPolicy", Integer.valueOf(pd.getOverSubPolicy()), 10));
		    				break;
		    			default:
		    				if (_logger.isLoggable(Level.WARNING)) {
		    					_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
		    				}
		    				continue;
		    			}
		    		}
			    	// Update the fields in one shot
			    	ResourceCollection collection = new ResourceCollection();
			    	// The domain and any service instance touched above are written together. The
			    	// provides relationship is added only when a service instance exists.
			    	collection.setAllOrNothing(true);
			    	collection.addResourceInstance("PowerDomain", ri);
			    	if ( servicedataResource != null )
			    	{	
			    		collection.addResourceInstance( "EnergyManagementService", servicedataResource);
			    		collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(ri, servicedataResource));
			    	}
			    	rcs.updateResourceCollection(collection);	 		    	
		    	}
		    	// Capabilities and metering references are written after the collection, and even
		    	// when getProperties() was empty.
		    	ResourceCapabilities capabilities = pd.getResourceCapabilities();
				if ( (capabilities != null) && (capabilities.getProperties().size() > 0) )
				{
					ResourceAccess.updateUSMIResourceCapabilities(ri, capabilities);
				}
		    	// Update the metering references
				if ( isMeteringChanges )
		    	{
		    		ResourceAccess.getInstance().updateUSMIMeteringReferences(pd, ri);
		    	}
				
		    	long elapsedTime = System.currentTimeMillis() - startTime;
		    	if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
		    		_logger.log(ResourceAccess.performanceLogLevel, "updateBladeCenterPowerDomain() rcs time ms: " + elapsedTime);
		    	}
		    }
		    
		    // Update the slots and systems
		    BladeCenterSlot[] slots = pd.getBladeCenterSlots();
		    // Slots come from the domain's own slot list, and this cascade runs even when
		    // needRCScall was false.
		    for ( int modNum=0; modNum < slots.length; modNum++ )
		    {
		    	updateBladeCenterSlot(slots[modNum]);
		    }
	    }
	    catch (ResourceCachingException rce)
	    {
	    	_logger.log(Level.SEVERE, "ResourceCachingException", rce);
	    }
	    catch (ResourceCollectionException e)
	    {
	    	_logger.log(Level.SEVERE, "ResourceCollectionException", e);
	    }
	    _logger.exiting(CLASSNAME, METHOD, ri);
	    return moid;
	}
	
	/*========================================================================= 
     * BladeCenterSlot functions
     */
	static long updateBladeCenterSlot(BladeCenterSlot slot)
	{
		// Writes a slot's changed properties, then updates the blade server or module held in the
		// slot. Disk storage slots are turned away at once with -1 and without an exit trace;
		// every other path returns the input moid. The blade update sits outside the try block, so
		// it runs even after a logged store exception, but not after the early return for a
		// missing instance.
		final String METHOD = "updateBladeCenterSlot";
		_logger.entering(CLASSNAME, METHOD, slot);
		
		// Filter out disk storage.
		if ( slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_DISK_STORAGE_MODULE )
		{
			return -1;
		}
		
		// Default return value should be moid.
	    ArrayList<ResourceProperty> changedProperties = (ArrayList)slot.getProperties();
	    long moid = slot.getMoid();
	    ResourceInstance ri = null;
	    RelatedValuesPropertySerializer rvpSerializer = new RelatedValuesPropertySerializer();
	    
	    try
	    {
		    // Update metrics data
		    boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(slot);
		    if ( needRCScall )
		    {	
		    	long startTime = System.currentTimeMillis();
			    ResourceInstance servicedataResource = null;

		    	ResourceCachingService rcs = Activator.getResourceCachingService();
		    	ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT);
		    	if (ri == null)
		    	{
		    		ResourceAccess.logErrorWithTrace(slot, "No ResourceInstance found for update of resource data");
		    		_logger.exiting(CLASSNAME, "updateBladeCenterSlot", moid);
		    		return moid;
		    	}

		    	// There is a slot property.
		    	if ( !slot.getAllProperties().isEmpty() )
		    	{
		    		for ( int propNum=0; propNum < changedProperties.size(); propNum++ )
		    		{
		    			// LABEL_POWER_IN has no break. It sets LabelPowerInput on the slot
		    			// instance and then continues into the service-data update for the same
		    			// property type. The default case is last, so the loop simply moves on.
		    			ResourceData.PropertyType changedProp = changedProperties.get(propNum).getType();
		    			switch ( changedProp )
		    			{
		    			case LABEL_POWER_IN:
		    				ri.setProperty(new Property("LabelPowerInput", Long.valueOf(slot.getLabelPowerIn()), 11));
		    			case EMR_LAST_POLLED:
		    			case AME_CONFIG_DATA:
		    			case AME_HANDLE:
		    			case AME_MAJOR_VERSION:
		    			case AME_MINOR_VERSION:
		    			case AUX_POWER:
		    			case NOM_CPU:
		    				servicedataResource = ResourceAccess.updateUSMIServiceData(ri, servicedataResource, changedProp, slot);
		    				break;
		    			// Allocated power goes into the serializer. createBladeModule later reads
		    			// it back through RelatedValuesPropertySerializer from the
		    			// RelatedPowerValues property on the slot's service instance.
		    			case MINIMUM_ALLOCATED_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(slot.getMinimumAllocatedPower()));
		    				break;
		    			case MAXIMUM_ALLOCATED_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProp, Integer.valueOf(slot.getMaximumAllocatedPower()));
		    				break;
		    			case BCSLOT_ORDINAL:
		    				// The ordinal is narrowed to a byte before storing, and lookupOrdinal
		    				// and createBladeCenterSlot read it back with Byte.valueOf.
		    				ri.setProperty(new Property("Ordinal", Byte.valueOf((byte)slot.getOrdinal()), 9));
		    				break;
		    			default:
		    				if (_logger.isLoggable(Level.WARNING)) {	
		    					_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
		    				}
		    			}
		    		}		    		 
		    		// any USMi related properties?
		    		if ( rvpSerializer.hasValues() )
		    		{
		    			// yes, we have at least one related values property. 
		    			// make sure we have an AEMServiceData instance
		    			if (servicedataResource == null)
		    			{
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(ri, moid);
		    			}

		    			// get the property containing our related values properties
		    			Property property = rvpSerializer.getPropertyForUSMi(servicedataResource);
		    			// make sure we got the expected property object. 
		    			if (property != null) 
		    			{
		    				// set it into our resource
		    				servicedataResource.setProperty(property);
		    			}
		    		}
		    		// Here power cap is merged before power saver, the opposite order from the
		    		// chassis update. Both reuse or create the single service instance.
		    		PowerCapSettings pCapSettings = slot.getPowerCapSettings();
		    		if ( pCapSettings != null && !pCapSettings.getProperties().isEmpty() )
		    		{
		    			// get serviceDataResource
		    			if (servicedataResource == null)
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(ri, moid);
		    			servicedataResource = ResourceAccess.updateUSMIPowerCap(servicedataResource, pCapSettings);
		    		}
		    		PowerSaverSettings pSaverSettings = slot.getPowerSaverSettings();
		    		if ( pSaverSettings != null && !pSaverSettings.getProperties().isEmpty() )
		    		{
		    			// get serviceDataResource
		    			if (servicedataResource == null)
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(ri, moid);
		    			servicedataResource = ResourceAccess.updateUSMIPowerSaver(servicedataResource, pSaverSettings);
		    		}
		    		ResourceCollection collection = new ResourceCollection();
		    		collection.setAllOrNothing(true);
		    		// The slot and its service instance go out in one all-or-nothing write, with
		    		// the provides link added only when there is a service instance.
		    		collection.addResourceInstance("Slot", ri);
		    		if ( servicedataResource != null )
		    		{	
		    			collection.addResourceInstance("EnergyManagementService", servicedataResource);
		    			collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(ri, servicedataResource));
		    		}
		    		rcs.updateResourceCollection(collection);
		    	}
		    	 
		    	// As in the chassis update, the batch service-data update runs only when nothing
		    	// above touched the service instance. This includes the case where the property
		    	// block was skipped.
		    	if (null == servicedataResource)
		    	{
		    		ResourceAccess.updateUSMIServiceDataBatch(ri, slot);
		    	}
		    	
		    	// Slots carry ServerCapabilities rather than plain ResourceCapabilities, but the
		    	// same write helper is used for both.
		    	ServerCapabilities capabilities = slot.getResourceCapabilities();
				if ( (capabilities != null) && (capabilities.getProperties().size() > 0) )
				{
					ResourceAccess.updateUSMIResourceCapabilities(ri, capabilities);
				}
		    	long elapsedTime = System.currentTimeMillis() - startTime;
		    	if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
		    		_logger.log(ResourceAccess.performanceLogLevel, "updateBladeCenterSlot() rcs time ms: " + elapsedTime);
		    	}
		    }
	    }
	    catch (ResourceCachingException rce)
	    {
	    	_logger.log(Level.SEVERE, "ResourceCachingException", rce);
	    }
	    catch (ResourceCollectionException e)
	    {
	    	_logger.log(Level.SEVERE, "ResourceCollectionException", e);
	    }
	    
	    // Update the blade/module
	    Blade blade = slot.getBlade();
	    // The blade is cast according to the slot type. Blade server slots go to updateBladeServer
	    // and every other type goes to updateBladeModule, which returns 0 and does nothing when
	    // the slot holds no module.
	    if ( slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER )
	    {
	    	BladeServer server = (BladeServer)blade;
	    	updateBladeServer(server);
	    }
	    else
	    {
	    	BladeModule module = (BladeModule)blade;
	    	updateBladeModule(module);
	    }
	    
	    _logger.exiting(CLASSNAME, METHOD, ri);
	    return moid;
	}
	
	   /*========================================================================= 
	 * StorageBlade functions
	 */
	static long updateStorageBlade(StorageBlade storageModule)
	{
		// Writes a storage blade's changed properties and its service instance, then applies the
		// batch service data, capabilities and reference changes. The instance is looked up by
		// moid with a null type before anything else, so a missing instance returns the moid
		// without even refreshing the cache. Only ResourceCachingException is caught at method
		// level. A failure to set the serialized property is logged at WARNING, and the write
		// continues without that property.
		final String METHOD = "updateStorageBlade";
		_logger.entering(CLASSNAME, METHOD, storageModule);
		
		// Default return value should be moid.
		long moid = storageModule.getMoid();
		boolean isMeteringChanges = false;
		boolean isCoolingChanges = false; 
		ResourceInstance moduleResource = ResourceAccess.getResourceInstance(moid, null);
		if (moduleResource == null)
		{
			ResourceAccess.logErrorWithTrace(storageModule, "No ResourceInstance found for update of resource data");
			_logger.exiting(CLASSNAME, METHOD, moid);
			return moid;
		}
		ResourceInstance servicedataResource= null;
		RelatedValuesPropertySerializer rvpSerializer = new RelatedValuesPropertySerializer();
		
		try {
			// Update metrics data
			boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(storageModule);
			if (needRCScall) {
				ResourceCachingService rcs = Activator.getResourceCachingService();
				
				long startTime = System.currentTimeMillis();
				// Storage blades have no power cap or power saver handling. LABEL_POWER_IN and
				// EMR_LAST_POLLED both go to the service instance, and the two ambient
				// temperatures go into the serializer as Float values.
				ArrayList<ResourceProperty> changedProperties = (ArrayList)storageModule.getProperties();
				for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
		    		switch ( changedProperties.get(propNum).getType() ) {
		    		case LABEL_POWER_IN:
		    		case EMR_LAST_POLLED:
		    			servicedataResource = ResourceAccess.updateUSMIServiceData(moduleResource, servicedataResource, changedProperties.get(propNum).getType(), storageModule);
		    			break;
		    		case EMR_METERING_REFERENCES:
		    			isMeteringChanges = true;
		    			break;
		    		case EMR_COOLING_REFERENCES:
		    			isCoolingChanges = true;
		    			break;
		    		case LEFT_AMBIENT_TEMPERATURE:
		    			rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Float.valueOf(storageModule.getLeftAmbientTemp()));
		    			break;
		    		case RIGHT_AMBIENT_TEMPERATURE:
		    			rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Float.valueOf(storageModule.getRightAmbientTemp()));
						break;
		    		default:
		    			if (_logger.isLoggable(Level.WARNING)) {
		    				_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
		    			}
		    			continue;
		    		}
		    		}

		    		// The collection write is skipped when getProperties() is empty. The batch
		    		// service data, capabilities and reference updates below still run in that
		    		// case.
		    		if ( changedProperties.size() > 0 )
		    		{
		    		// any USMi related properties?
		    		if ( rvpSerializer.hasValues() )
		    		{
		    			// yes, we have at least one related values property. 
		    			// make sure we have an AEMServiceData instance
		    			if (servicedataResource == null) {
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(moduleResource, moid);
		    			}

		    			// get the property containing our related values properties
		    			Property property = rvpSerializer.getPropertyForUSMi(servicedataResource);
		    			// make sure we got the expected property object. 
		    			if (property != null) 
		    			{
		    				try {
		    				// set it into our resource
		    				servicedataResource.setProperty(property);
		    				} catch (ResourceCollectionException rcEx) {
		    					_logger.log(Level.WARNING, rcEx.toString());
		    				}
		    			}
		    		}
			    	ResourceCollection collection = new ResourceCollection();
			    	collection.setAllOrNothing(true);
			    	// The storage instance is added under the type name StoragePlatform, and the
			    	// service instance and its provides link are added only when present.
			    	collection.addResourceInstance("StoragePlatform", moduleResource);
			    	if ( servicedataResource != null )
			    	{	
			    		collection.addResourceInstance("EnergyManagementService", servicedataResource);
			    		collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(moduleResource, servicedataResource));
			    	}
			    	rcs.updateResourceCollection(collection);
		    		}
					

					// The fallback is taken whenever no LABEL_POWER_IN or EMR_LAST_POLLED change
					// was seen and no serialized values forced a service instance.
					if (servicedataResource == null) {
						ResourceAccess.updateUSMIServiceDataBatch(moduleResource, storageModule);
					}

					ResourceCapabilities capabilities = storageModule.getResourceCapabilities();
					if ( (capabilities != null) && (capabilities.getProperties().size() > 0) )
					{
						ResourceAccess.updateUSMIResourceCapabilities(moduleResource, capabilities);
					}
			    	
			    	// Maybe update the metering references
				if ( isMeteringChanges ) {
					// Metering and cooling references are written only when their flags were set
					// by the loop above.
					ResourceAccess.getInstance().updateUSMIMeteringReferences(storageModule, moduleResource);
			    	}
			    	
			    	if ( isCoolingChanges )
			    	{
			    		ResourceAccess.getInstance().updateUSMICoolingReferences(storageModule, moduleResource);
			    	}
			    	
				long elapsedTime = System.currentTimeMillis() - startTime;
				if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
					_logger.log(ResourceAccess.performanceLogLevel, "updateStorageBlade() rcs time ms: " + elapsedTime);
				}
			}
		}
		catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "ResourceCachingException", rce);
		}
		_logger.exiting(CLASSNAME, METHOD, moid);
		return moid;
	}

	 /*========================================================================= 
	 * BladeModule functions
	 */
	static long updateBladeModule(BladeModule module)
	{
		// Writes a blade module's last-polled time and reference changes. For power modules it
		// then also updates the slot nested inside the module. Unlike the other update methods it
		// never consults updateCachedResourceData, so the store is written on every call that has
		// changed properties. A null module is accepted and yields 0.
		final String METHOD = "updateBladeModule";
		_logger.entering(CLASSNAME, METHOD, module);
		
		// Default return value should be moid.
		long moid = 0;
	    if ( null != module )
	    {
		    moid = module.getMoid();
		    boolean isMeteringChanges = false;
		    boolean isCoolingChanges = false; 
		    // The module is looked up by moid with a null type, and the collection below adds it
		    // under the instance's own resource type. That way the code works for whatever kind of
		    // module the moid names.
		    ResourceInstance moduleResource = ResourceAccess.getResourceInstance(moid, null);
		    if (moduleResource == null)
		    {
		    	ResourceAccess.logErrorWithTrace(module, "No ResourceInstance found for update of resource data");
		    	_logger.exiting(CLASSNAME, METHOD, moid);
		    	return moid;
		    }
		    try {
		    	ResourceCachingService rcs = Activator.getResourceCachingService();
		    	
		    	ArrayList<ResourceProperty> changedProperties = (ArrayList)module.getProperties();
		    	for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
		    		switch ( changedProperties.get(propNum).getType() ) {
		    		case EMR_LAST_POLLED:
				    	// TimeLastMetered is set only when the module has a polled date; a null
				    	// date leaves the stored value as it was.
				    	Date timeLastPolledDate = module.getTimeLastPolledDate();
				    	if ( timeLastPolledDate != null ) {
				    		moduleResource.setProperty(new Property("TimeLastMetered", timeLastPolledDate, 3));
				    	}
		    			break;
		    		case EMR_METERING_REFERENCES:
		    			isMeteringChanges = true;
		    			break;
		    		case EMR_COOLING_REFERENCES:
		    			isCoolingChanges = true;
		    			break;
		    		default:
		    			if (_logger.isLoggable(Level.WARNING)) {
		    				_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
		    			}
		    			continue;
		    		}
		    	}
		    	// The module instance is written alone, with no service instance. It is written
		    	// whenever at least one property changed, even if every one of them fell into the
		    	// default branch.
		    	if ( changedProperties.size() > 0 )
		    	{
			    	// Update fields here
			    	ResourceCollection collection = new ResourceCollection();
			    	collection.setAllOrNothing(true);
			    	collection.addResourceInstance(moduleResource.getResourceType(), moduleResource);
			    	rcs.updateResourceCollection(collection);
		    	}
		    	
		    	// Update the metering references
		    	if ( isMeteringChanges )
		    	{
		    		// Reference updates run after the collection write and are independent of it;
		    		// a caught exception from the write skips them.
		    		ResourceAccess.getInstance().updateUSMIMeteringReferences(module, moduleResource);
		    	}
		    	
		    	if ( isCoolingChanges )
		    	{
		    		ResourceAccess.getInstance().updateUSMICoolingReferences(module, moduleResource);
		    	}
		    }
		    catch (ResourceCachingException rce)
		    {
		    	_logger.log(Level.SEVERE, "ResourceCachingException", rce);
		    }
		    catch (ResourceCollectionException e)
		    {
		    	_logger.log(Level.SEVERE, "ResourceCollectionException", e);
		    }
		    
		    // Update the underlying slot if applicable.
		    if ( module.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE )
		    {
		    	BladeCenterSlot slot = module.getBladeCenterSlot();
		    	if ( slot != null )
		    	{
		    		updateBladeCenterSlot(slot);
		    	}
		    }
	    }
	    _logger.exiting(CLASSNAME, METHOD, moid);
	    return moid;
	}
	
	/*========================================================================= 
     * BladeServer functions
     */
	static long updateBladeServer(BladeServer data)
	{
		// Writes a blade server's changed properties, service instance, power cap and power saver
		// settings. It then writes capabilities, references and any expansions that have changed
		// properties. After a completed collection write it returns the moid parsed back from the
		// stored OID; otherwise it returns the input moid. Only ResourceCachingException is caught
		// at method level.
		final String METHOD = "updateBladeServer";
		_logger.entering(CLASSNAME, METHOD, data);
		
		// Default return value should be moid.
	    ArrayList<ResourceProperty> changedProperties = (ArrayList)data.getProperties();
	    RelatedValuesPropertySerializer rvpSerializer = new RelatedValuesPropertySerializer();
	    long moid = data.getMoid();
	    ResourceInstance serverResource = null;
	    ResourceInstance servicedataResource = null;
	    ResourceInstance powerSupplyResource = null;
	    boolean isMeteringChanges = false;
	    boolean isCoolingChanges = false;
	    
	    try
	    {
		    // Update metrics data
		    boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
		    if ( needRCScall )
		    {	
		    	long startTime = System.currentTimeMillis();
		    	ResourceCachingService rcs = Activator.getResourceCachingService();
		    	serverResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_SERVER);
		    	if (serverResource == null)
		    	{
		    		ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
		    		_logger.exiting(CLASSNAME, "updateBladeServer", moid);
		    		return moid;
		    	}

		    	// The service-data cases cover pricing, polling, reset and standby power, IPL time
		    	// and processor power-cycle values. CPU and memory input-power statistics and the
		    	// ambient temperatures go into the serializer.
		    	if ( !data.getAllProperties().isEmpty() )
		    	{
		    		for ( int propNum=0; propNum < changedProperties.size(); propNum++ )
		    		{
		    			switch ( changedProperties.get(propNum).getType() )
		    			{
		    			case LABEL_POWER_IN:
		    			case EMR_LAST_POLLED:
		    			case EMR_LAST_RESET:
		    			case PRICE_KWH:
		    			case PRICE_CURRENCY_TYPE:
		    			case COOLING_MULTIPLIER:
		    			case CONNECTION_TYPE:
		    			case AUX_POWER:
		    			case NOM_CPU:
		    			case INPUT_STANDBY_POWER:
		    			case OUTPUT_STANDBY_POWER:
		    			case IPL_TIME:
		    			case PROC_POWER_CYCLE_LIMIT:
		    			case PROC_POWER_CYCLE_COUNT:
		    				servicedataResource = ResourceAccess.updateUSMIServiceData(serverResource, servicedataResource, changedProperties.get(propNum).getType(), data);
		    				break;
		    			case EMR_METERING_REFERENCES:
		    				isMeteringChanges = true;
		    				break;
		    			case EMR_COOLING_REFERENCES:
		    				isCoolingChanges = true;
		    				break;
		    			case LEFT_AMBIENT_TEMPERATURE:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Float.valueOf(data.getLeftAmbientTemp()));
		    				break;
		    			case RIGHT_AMBIENT_TEMPERATURE:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Float.valueOf(data.getRightAmbientTemp()));
							break;
		    			case CPU_AVG_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Integer.valueOf(data.getCPUAvgInputPower()));
						    break;
		    			case CPU_MIN_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Integer.valueOf(data.getCPUMinInputPower()));
						    break;
		    			case CPU_MAX_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Integer.valueOf(data.getCPUMaxInputPower()));
						    break;
		    			case MEMORY_AVG_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Integer.valueOf(data.getMemAvgInputPower()));
						    break;
		    			case MEMORY_MIN_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Integer.valueOf(data.getMemMinInputPower()));
						    break;
		    			case MEMORY_MAX_INPUT_POWER:
		    				rvpSerializer.addPropertyForUSMi(changedProperties.get(propNum).getType(), Integer.valueOf(data.getMemMaxInputPower()));
						    break;
		    			default:
		    				if (_logger.isLoggable(Level.WARNING)) {
		    					_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
		    				}
		    				continue;
		    			}
		    		}
		    		// any USMi related properties?
		    		if ( rvpSerializer.hasValues() )
		    		{
		    			// yes, we have at least one related values property. 
		    			// make sure we have an AEMServiceData instance
		    			if (servicedataResource == null)
		    			{
		    				// The service instance is created here only when none of the
		    				// service-data cases ran, so all values end up on one instance.
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(serverResource, moid);
		    			}

		    			// get the property containing our related values properties
		    			Property property = rvpSerializer.getPropertyForUSMi(servicedataResource);
		    			// make sure we got the expected property object. 
		    			if (property != null) 
		    			{
		    				// A failure to set the serialized property is logged at WARNING only,
		    				// so the rest of the server update still goes ahead without it.
		    				try {
		    				// set it into our resource
		    				servicedataResource.setProperty(property);
		    				} catch (ResourceCollectionException rcEx) {
		    					_logger.log(Level.WARNING, rcEx.toString());
		    				}
		    			}
		    		}
		    		// Power cap comes before power saver, matching the slot update; each merges
		    		// into the same service instance.
		    		PowerCapSettings pCapSettings = data.getPowerCapSettings();
		    		if ( pCapSettings != null && !pCapSettings.getProperties().isEmpty() )
		    		{
		    			// get serviceDataResource
		    			if (servicedataResource == null)
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(serverResource, moid);
		    			servicedataResource = ResourceAccess.updateUSMIPowerCap(servicedataResource, pCapSettings);
		    		}
		    		PowerSaverSettings pSaverSettings = data.getPowerSaverSettings();
		    		if ( pSaverSettings != null && !pSaverSettings.getProperties().isEmpty() )
		    		{
		    			// get serviceDataResource
		    			if (servicedataResource == null)
		    				servicedataResource = ResourceAccess.getOrCreateServiceInstance(serverResource, moid);
		    			servicedataResource = ResourceAccess.updateUSMIPowerSaver(servicedataResource, pSaverSettings);
		    		}
		    		ResourceCollection collection = new ResourceCollection();
		    		collection.setAllOrNothing(true);
		    		collection.addResourceInstance("Server", serverResource);
		    		if ( servicedataResource != null )
		    		{	
		    			collection.addResourceInstance("EnergyManagementService", servicedataResource);
		    			collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(serverResource, servicedataResource));
		    		}
		    		if ( powerSupplyResource != null )
		    		{	
		    			collection.addResourceInstance("PowerSupply", powerSupplyResource);
		    		}
		    		rcs.updateResourceCollection(collection);
		    		// The returned moid is read again from the stored instance's OID after the
		    		// write rather than taken from the input.
		    		moid = Long.parseLong(serverResource.getProperty("OID").getValue());
		    	}
		    	
		    	// The batch service-data path is taken when no property reached the service
		    	// instance, including when the input had no properties at all.
		    	if (servicedataResource == null) 
		    	{
		    		ResourceAccess.updateUSMIServiceDataBatch(serverResource, data);
		    	}
		    	
		    	ResourceCapabilities capabilities = data.getResourceCapabilities();
				if ( (capabilities != null) && (capabilities.getProperties().size() > 0) )
				{
					ResourceAccess.updateUSMIResourceCapabilities(serverResource, capabilities);
				}

		    	if ( isMeteringChanges )
		    	{
		    		ResourceAccess.getInstance().updateUSMIMeteringReferences(data, serverResource);
		    	}
		    	if ( isCoolingChanges )
		    	{
		    		ResourceAccess.getInstance().updateUSMICoolingReferences(data, serverResource);
		    	}
		    	// Delegate the update down to any expansion that has changed properties.
		    	Expansion [] expansions = data.getExpansions();
		    	// Each expansion with changed properties is handed to
		    	// ResourceAccess.updateResourceData; expansions without changes are skipped.
		    	for(int i=0; i<expansions.length; i++) {
		    		Expansion expansion = expansions[i];
			    	if ( !expansion.getProperties().isEmpty() )
			    	{
			    		ResourceAccess.getInstance().updateResourceData(expansion);
			    	}
		    	}
		    	
		    	// The elapsed time includes the expansion updates as well as the server's own
		    	// writes.
		    	long elapsedTime = System.currentTimeMillis() - startTime;
		    	if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
		    		_logger.log(ResourceAccess.performanceLogLevel, "updateBladeServer() rcs time ms: " + elapsedTime);
		    	}
		    }
	    }
	    catch (ResourceCachingException rce)
	    {
	    	_logger.log(Level.SEVERE, "ResourceCachingException", rce);
	    }
	    
	    _logger.exiting(CLASSNAME, "updateBladeServer", moid);
	    return moid;
	}
	
	// Treats a resource as a chassis module when it contains a BladeAdminServer, or when it
	// realizes a PhysicalPackage that plugs into a Slot. Either relationship on its own is enough.
	static boolean isBladeCenterModule(ResourceReference rr)
	{
		ResourceReference rrbaserver = ResourceAccess.getRelatedReference(rr, "contains", "BladeAdminServer", "");
		if ( rrbaserver != null )
		{
			return true;
		}
		ResourceReference rrphysicalpkg = ResourceAccess.getRelatedReference(rr, "realizes", "PhysicalPackage", "");
		if ( rrphysicalpkg != null )
		{
			ResourceReference rrslot = ResourceAccess.getRelatedReference(rrphysicalpkg, "plugsInto", "Slot", "");
			if ( rrslot != null )
			{
				return true;
			}
		}
		return false;
	}

    /*========================================================================= 
     * Blade Center components functions
     */
	static EnergyManagedResource queryBladeCenter(long moid, boolean fReturnChildren)
	{
		// Returns the chassis for a moid, built by createBladeCenter, or null when no chassis
		// instance exists. A chassis for which isAccipiterSystem is true is hidden as null while
		// NGPEnablementCheck.isNGPEnabled() is false, and that path returns without an exit trace.
		final String METHOD = "queryBladeCenter";
		_logger.entering(CLASSNAME, METHOD, moid);
		
		BladeCenter bc = null;
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_CENTER);
		
		if ( ri != null )
		{
			if (ResourceAccess.isAccipiterSystem(ri, EnergyManagedResource.ResourceType.BLADE_CENTER) && 
					!NGPEnablementCheck.isNGPEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.logp(Level.INFO, CLASSNAME, METHOD, "NGP is disabled. So return null for blade center emr:" + moid);
				}
				return null;
			}
			bc = createBladeCenter(ri, fReturnChildren);
		}		
		
		_logger.exiting(CLASSNAME, METHOD, bc);
		return bc;
	}

	// Builds a power domain by moid. It returns null when the domain is missing, or hidden by the
	// same isAccipiterSystem and NGP rule as the chassis. A pmoid of -1 means the caller does not
	// know the parent. The parent is then taken from the SystemChassis that contains the domain,
	// and the root from that chassis, replacing any rmoid passed in.
	static EnergyManagedResource queryBladeCenterPowerDomain(long moid, long pmoid, long rmoid, boolean fReturnChildren)
	{
		final String METHOD = "queryBladeCenterPowerDomain";
	    // Entry tracing is guarded by a FINER check, so the argument array is only built when the
	    // trace will be logged.
	    if(_logger.isLoggable(Level.FINER)) {
	    	_logger.entering(CLASSNAME, METHOD, new Object[]{moid, pmoid, fReturnChildren});
	    }
		BladeCenterPowerDomain pd = null;
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN);
		
		if ( ri == null ) {
			_logger.exiting(CLASSNAME, METHOD, "null");
			return null;
		}
		
		if (ResourceAccess.isAccipiterSystem(ri, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN) &&
				!NGPEnablementCheck.isNGPEnabled()) {
			_logger.exiting(CLASSNAME, METHOD, "NGP disablement, return null for power domain moid:" + moid);
			return null;
		}
		
		// Blade center root part of this moid?
		if ( pmoid == -1 )
		{
			pmoid = ResourceAccess.getRelatedMoid(ri, "contains", "SystemChassis");
			rmoid = getRootForBCChild(pmoid);
		}

		pd = createBladeCenterPowerDomain(ri, pmoid, rmoid, fReturnChildren);		
		_logger.exiting(CLASSNAME, METHOD, pd);
		return pd;
	}
	
	// Builds a single slot by moid under the same hiding rule. A pmoid of -1 is resolved inside
	// createBladeCenterSlot, and no multi-wide blade server is passed.
	static EnergyManagedResource queryBladeCenterSlot(long moid, long pmoid, long rmoid, boolean fReturnChildren)
	{
		final String METHOD = "queryBladeCenterSlot";
		if(_logger.isLoggable(Level.FINER)) {
	    	_logger.entering(CLASSNAME, METHOD, new Object[]{moid, pmoid, fReturnChildren});
	    }
		
		BladeCenterSlot slot = null;
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT);

		if ( ri != null ) {
			if (ResourceAccess.isAccipiterSystem(ri, EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT) &&
					!NGPEnablementCheck.isNGPEnabled()) {
				_logger.exiting(CLASSNAME, METHOD, "NGP disablement, return null for blade center slot moid:" + moid);
				return null;
			}
			// createBladeCenterSlot() will lookup the parent moid, if that hasn't already been set 
			slot = createBladeCenterSlot(ri, pmoid, rmoid, null, fReturnChildren);
		}

		_logger.exiting(CLASSNAME, METHOD, slot);
		return slot;
	}
	
	// Builds a blade module by moid. StoragePlatform instances yield null here because storage is
	// modelled as StorageBlade. UNINITIALIZED_VALUE makes createBladeModule classify the slot type
	// from the physical package.
	static EnergyManagedResource queryBladeModule(long moid, long pmoid, long rmoid)
	{
		final String METHOD = "queryBladeModule";
		if(_logger.isLoggable(Level.FINER)) {
	    	_logger.entering(CLASSNAME, METHOD, new Object[]{moid, pmoid, rmoid});
	    }
		
		BladeModule module = null;
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_MODULE);

		if ( ri != null )
		{
			if (ResourceAccess.isAccipiterSystem(ri, EnergyManagedResource.ResourceType.BLADE_MODULE) && 
					!NGPEnablementCheck.isNGPEnabled()) {
				_logger.exiting(CLASSNAME, METHOD, "NGP disablement, return null for blade module moid:" + moid);
				return null;
			}

			// Storage platforms are not returned as blade modules.
			if ( ri.getResourceType().equals("StoragePlatform") )
			{
				module = null;
			}
			else
			{
				module = createBladeModule(ri, pmoid, rmoid, BladeCenterSlot.SlotType.UNINITIALIZED_VALUE);
			}
		}		

		_logger.exiting(CLASSNAME, METHOD, module);
		return module;
	}
	
    /*========================================================================= 
     * Blade server functions
     */
	static EnergyManagedResource queryBladeServer(long moid, long rmoid)
	{
		// Builds a blade server with no known parent (-1). An rmoid of -1 is resolved inside
		// createBladeServer from the chassis that contains the server.
		final String METHOD = "queryBladeServer";
		if(_logger.isLoggable(Level.FINER)) {
	    	_logger.entering(CLASSNAME, METHOD, new Object[]{moid, rmoid});
	    }
		
		BladeServer server = null;
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.BLADE_SERVER);
		
		if (ri != null) {
			if (ResourceAccess.isAccipiterSystem(ri, EnergyManagedResource.ResourceType.BLADE_SERVER) && 
					!NGPEnablementCheck.isNGPEnabled()) {
				if (_logger.isLoggable(Level.INFO)) {
					_logger.logp(Level.INFO, CLASSNAME, METHOD, "NGP is disabled. So return null for blade server emr:" + moid);
				}
				return null;
			}
			server = createBladeServer(ri, rmoid);
		}
		
		_logger.exiting(CLASSNAME, METHOD, server);
		return server;
	}

	/*========================================================================= 
     * BladeCenter functions that return an instance of BladeCenter
     */
	public static BladeCenter createBladeCenter(ResourceInstance ri, boolean fReturnChildren) {
		// Convenience form for callers with no HybridSystem instance or connection details. The
		// full form then looks for a related HybridSystem itself.
		return createBladeCenter(ri, fReturnChildren, null, null, null);
	}

	// Builds a BladeCenter from a SystemChassis instance. It reads identity properties first, then
	// runs the firmware and discovery checks and the HybridSystem handling. Next come service
	// data, settings, capabilities, location and references, and finally the child tree when
	// fReturnChildren is true and the support level is not EXTERNAL_SUPPORT. Numeric properties
	// are parsed with Long, Integer and Short parsing, so a non-numeric stored value throws
	// NumberFormatException to the caller.
	public static BladeCenter createBladeCenter(ResourceInstance ri, boolean fReturnChildren, ResourceInstance zHybridRI, EnergyManagedResource.ConnectionType connType, String accessUrl)
	{
		BladeCenter bc = new BladeCenter();
		
		// Properties from ManagedElement base class
		Property prop = ri.getProperty("OID");
		if ( prop != null )
		{
			// The moid, root moid and MEP moid all start as the chassis OID. Only the root can
			// change later, in the HybridSystem branch.
			long moid = Long.parseLong(prop.getValue());
			bc.setMoid(moid);
			// the root moid is overridden below if the chassis belongs to a zHybrid.
			bc.setRootMoid(moid);
			bc.setMEPMoid(moid);
		}
		prop = ri.getProperty("DisplayName");
		if ( prop != null )
		{
			bc.setName(prop.getValue());
		}
		prop = ri.getProperty("Description");
		if ( prop != null )
		{
			bc.setDescription(prop.getValue());
		}
		prop = ri.getProperty("MachineType");
		if ( prop != null )
		{
			bc.setMachineType(prop.getValue());
		}
		prop = ri.getProperty("SerialNumber");
		if ( prop != null )
		{
			bc.setSerial(prop.getValue());
		}
		prop = ri.getProperty("Model");
		if ( prop != null )
		{
			bc.setModel(prop.getValue());
		}
		prop = ri.getProperty("SystemBoardUUID");
		if ( prop != null )
		{
			bc.setSystemBoardUUID(prop.getValue());
		}
		prop = ri.getProperty("Manufacturer");
		if ( prop != null )
		{
			bc.setManufacturer(prop.getValue());
		}
		prop = ri.getProperty("PMTSupport");
		if ( prop != null )
		{
			bc.setPmtSupport(Short.valueOf(prop.getValue()).shortValue());
		}
		prop = ri.getProperty("LabelPowerInput");
		if ( prop != null )
		{
			bc.setLabelPowerIn(Integer.parseInt(prop.getValue()));
		}
		prop = ri.getProperty("LabelPowerOutput");
		if ( prop != null )
		{
			bc.setLabelPowerOut(Integer.parseInt(prop.getValue()));
		}
		
		// The hypervisor type and the isInAccipiter flag are both derived from this chassis
		// instance, and the flag gates the firmware and discovery checks just below.
		bc.setHypervisorType(EnergyManagedResource.findHypervisorType(ri));
		bc.setIsInAccipiter(ResourceAccess.isAccipiterSystem(ri, EnergyManagedResource.ResourceType.BLADE_CENTER));
		
		// The first SoftwareInstallation with either of the two firmware names checked that also
		// has a BuildNumber decides the outcome. An unsupported version returns at once a chassis
		// with only identity fields and NEEDS_UPDATE capabilities: no service data, settings,
		// location, references or children.
		if ( bc.isInAccipiter() )
		{
			ResourceInstance aemServiceData;
			ResourceInstance[] softwareInstallations = ResourceAccess.getRelatedResources(ri, "installedOn", "SoftwareInstallation");
			for(ResourceInstance softInst : softwareInstallations)
			{
				// The Name property is read without a null check, so every related
				// SoftwareInstallation is expected to carry a Name.
				if( "CMM 01 Firmware".equals(softInst.getProperty("Name").getValue())
					|| "CMM 02 Firmware".equals(softInst.getProperty("Name").getValue()))
				{
					if(softInst.getProperty("BuildNumber") != null)
					{
						String cmmVersion = softInst.getProperty("BuildNumber").getValue();
						if (!ServerCapabilities.CMMVersion.isAEMSupported(cmmVersion))
						{
							ResourceCapabilities resourceCap = new ServerCapabilities(bc.getMoid());
							resourceCap.setPowerMeteringCapable(false);
							resourceCap.setSupportLevel(ResourceCapabilities.SupportLevel.NEEDS_UPDATE);
							bc.setResourceCapabilities(resourceCap);
							if (_logger.isLoggable(Level.INFO)) {
								_logger.info("support level for blade center:" 
												+ bc.getName() + ":"
												+"support level:"
												+ bc.getResourceCapabilities().getSupportLevel());
							}
							return bc;
						}
						// A supported build ends the scan. Installations without a BuildNumber are
						// passed over and the next one is tried.
						break;
					}
				}
			}
			
		    // Don't do polling while the chassis auto-discovery is not finished,
		    // unless the service data already has the PollingActive property set.
			aemServiceData = ResourceAccess.getRelatedResource(ri, "provides", "EnergyManagementService", "AEMServiceData" + bc.getMoid());
			// Start/stop metering is blocked only when three things hold together. The service
			// instance named AEMServiceData plus the moid has no PollingActive value yet,
			// isAllowChassisPollingWithDiscoveryNotDone is false, and the chassis DiscoveryStage
			// is not ready for polling.
			if (ResourceAccess.isPollingActivePropertyEmptyInServiceData(aemServiceData) && !ResourceAccess.isAllowChassisPollingWithDiscoveryNotDone()){
				prop = ri.getProperty("DiscoveryStage");
				if(!ResourceAccess.isChassisReadyForPolling(prop)){
					if (_logger.isLoggable(Level.INFO)){
						_logger.info("Set metering capable to false since auto-discovery process is not finished and current DiscoveryStage is:" + prop.getValue());
					}
					bc.setStartStopMeteringCapableOverride(false);
				}
			}
		}

		// The ZHybrid object is created in every case but is only filled when a HybridSystem
		// instance is found, either passed in or related through contains.
		EnergyManagedResource zHemr = new ZHybrid();
		if (null == zHybridRI)
		{
			// maybe the zHybrid is related?
			zHybridRI = ResourceAccess.getRelatedResource(ri, "contains", "HybridSystem", "");
		}
		if (null != zHybridRI)
		{
			// this is a zHybrid chassis. 
			bc.setIsInZEnterprise(true);
			// A chassis under a HybridSystem is marked isInZEnterprise and never offers start/stop
			// metering.
			bc.setStartStopMeteringCapableOverride(false);
			// we have the chassis MOID in the zHybrid object. Use that for setting the root moid
			Property p = zHybridRI.getProperty("OID");
			if (null != p)
			{
				// The root moid becomes the HybridSystem's OID instead of the chassis's own.
				// Children built below inherit that root through bc.getRootMoid().
				bc.setRootMoid(Long.parseLong(p.getValue()));
			}
			// RestSystemId is preferred and only trimmed. Otherwise the part of SystemId after the
			// first colon is used, so "X:ab12 " becomes "ab12". A value with no colon is kept
			// whole, because indexOf returns -1 and the substring then starts at 0.
			prop = ri.getProperty("RestSystemId");
			if(prop != null){
				String systemID =  prop.getValue();
				bc.setUniqueID(systemID.trim());
			}else{
				prop = ri.getProperty("SystemId");
				if(prop != null){
					String systemID =  prop.getValue();
					String boid = systemID.substring(systemID.indexOf(':') + 1, systemID.length());
					bc.setUniqueID(boid.trim());
				}
			}
			// A non-empty URL together with a known connection type from the caller wins.
			// Otherwise the connection is taken from the HybridSystem's access points.
			if((accessUrl != null) && (!accessUrl.isEmpty()) && (connType != null) && (connType != EnergyManagedResource.ConnectionType.UNKNOWN))
			{
				bc.setConnectionType(connType);
				bc.setURL(accessUrl);
			}
			else
			{
				ResourceInstance[] rsaps = ResourceAccess.getRelatedResources(zHybridRI, "accessedVia", "RemoteServiceAccessPoint");
				// An SNMP entry is recorded and the scan continues, while a REST entry is recorded
				// and ends it. So REST wins whenever one is present, whichever order the entries
				// come in.
				for(ResourceInstance rsap : rsaps)
				{
					Property property = rsap.getProperty("AccessType");
					if(property != null)
					{
						if(property.getValue().equals("SNMP"))
						{
							bc.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP);
							property = rsap.getProperty("AccessInfo");
							if(property != null)
							{
								bc.setURL(property.getValue());
							}
						}
						else if(property.getValue().equals("REST"))
						{
							bc.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST);
							property = rsap.getProperty("AccessInfo");
							if(property != null)
							{
								bc.setURL(property.getValue());
							}
							break;
						}
					}
				}	
			}
			// fill in serviceData knowledge for this zHybrid thing.
			ResourceAccess.updateEMRServiceData(zHemr, zHybridRI, true);
		}

		// Get collection fields from AEMServiceData
		ResourceInstance aemService = ResourceAccess.updateEMRServiceData(bc, ri, true);
		// This runs after updateEMRServiceData on the chassis, so the HybridSystem's polling,
		// cooling multiplier and pricing replace the values read from the chassis's own service
		// data.
		if ( null != zHybridRI )
		{
			// transfer polling and pricing knowledge from the zHybrid.
			bc.setPollingActive(zHemr.isPollingActive());
			bc.setPollingInterval(zHemr.getPollingInterval());
			bc.setCoolingMultiplier(((ZHybrid)zHemr).getCoolingMultiplier());
			bc.setPriceKWh(((ZHybrid)zHemr).getPriceKWh());
			bc.setPriceCurrencyType(((ZHybrid)zHemr).getPriceCurrencyType());
		}
		// Power cap settings are built from the service instance returned above. Power saver
		// settings are built only when a service instance named AEMServiceData plus the moid is
		// found, for example AEMServiceData42 for moid 42.
		PowerCapSettings powerCapSettings = ResourceAccess.createPowerCapSettings(bc.getMoid(), aemService);
		bc.setPowerCapSettings(powerCapSettings);

		// Get powerSaverSettings if applicable
		ResourceInstance servicedataResource = ResourceAccess.getRelatedResource(ri, "provides", "EnergyManagementService", "AEMServiceData"+bc.getMoid());
		if (servicedataResource != null){
			PowerSaverSettings powerSaverSettings = ResourceAccess.createPowerSaverSettings(bc.getMoid(), servicedataResource);
			bc.setPowerSaverSettings(powerSaverSettings);
		}
		
		// Get metering capabilities
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(bc.getMoid(), ri, true);
		bc.setResourceCapabilities(capabilities);
		// On first read the support level is set to SUPPORTED and written back to the store, so
		// later reads find it initialised.
		if ( !capabilities.isSupportLevelInitialized() ) 
		{
			// If first time, set to supported.
			capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
			ResourceAccess.updateUSMIResourceCapabilities(ri, capabilities);
		}
		
		// Get location, an optional field
		Location location = ResourceAccess.createLocation(ri);
		bc.setLocation(location);

		// Get related EnergyMeteringService and EnergyCoolingService resources. 
		bc = (BladeCenter) ResourceAccess.setMeteringReferences(bc, ri);
		bc = (BladeCenter) ResourceAccess.setCoolingReferences(bc, ri);

		// Set cached values if required
		ResourceAccess.getInstance().populateCachedValuesInEMR(bc);

		// Optionally add children
		if ( fReturnChildren == true && (capabilities.getSupportLevel() != ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT))
		{
			// With a HybridSystem, the only children are the Servers the chassis contains. They
			// are built with this chassis as parent and share its connection type and URL. Power
			// domains, slots and storage blades are not built in that case.
			if(null != zHybridRI)
			{
				// find the blade servers related to this zHybrid.
				ResourceInstance[] ribs = ResourceAccess.getRelatedResources(ri, "contains", "Server");
				for (int bsx = 0; bsx < ribs.length; bsx++)
				{
					BladeServer bs = createBladeServer(ribs[bsx], bc.getMoid(), bc.getRootMoid(), bc.getConnectionType(), bc.getURL());
					if (bs != null)
					{
						bc.addBladeServer(bs);
					}
				}
			}
			else
			{
			    //build storagePlatforms
			    ResourceInstance[] storageInstances = ResourceAccess.getRelatedResources(ri, "contains", "StoragePlatform");
			    //build hashmap of slotmoids and their storage blades
			    HashMap<Long, StorageBlade> storageBladesMap = new HashMap<Long, StorageBlade>();
			    // Storage blades are built first and indexed by every slot moid they occupy. Disk
			    // storage slots found later, through domains or directly, can then point at the
			    // right storage blade. A blade in slots 101 and 102 is stored under both keys.
			    if ((storageInstances != null) && (storageInstances.length > 0)) {
					for (ResourceInstance storageBladeInst : storageInstances) {
					    StorageBlade storageBlade = createStorageBlade(storageBladeInst, bc.getRootMoid());
					    if (storageBlade != null) {
						bc.addStorageBlade(storageBlade);
						for (Long slotMoid : storageBlade.getParentSlotMoids()) {
						    storageBladesMap.put(slotMoid, storageBlade);
						}
					    }
					}
			    }

				ResourceInstance[] ripd = ResourceAccess.getRelatedResources(ri, "contains", "PowerDomain");
				for ( int pdx = 0; pdx < ripd.length; pdx++ )
				{
					// Domains are built with their children, so their slots, blade servers and
					// modules come from createBladeCenterPowerDomain.
					BladeCenterPowerDomain pd = createBladeCenterPowerDomain(ripd[pdx], bc.getMoid(), bc.getRootMoid(), true);
					if ( pd != null ) {
			    		bc.addBladeCenterPowerDomain(pd);
			    		// now check for BladeCenterSlots of StorageBlades
						for(BladeCenterSlot domainRelatedSlot : pd.getBladeCenterSlots()) {
							// Disk storage slots come back from createBladeCenterSlot without a
							// blade, so the blade is filled in from the map. get returns null when
							// no storage blade listed that slot.
							if (domainRelatedSlot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_DISK_STORAGE_MODULE) {
							    //add storageBlade with right moid
							    domainRelatedSlot.setBlade(storageBladesMap.get(domainRelatedSlot.getMoid()));
							}
						}
					}
				}
	
				// The Chassis the system chassis contains is used only to reach the slots that are
				// not in any power domain.
				ResourceReference rrchassis = ResourceAccess.getRelatedReference(ri, "contains", "Chassis", "");
				if ( rrchassis != null )
				{
					// The chassis's slot list is read through the Chassis reference, and an empty
					// list skips the whole slot loop.
					ResourceInstance[] rislots = ResourceAccess.getRelatedResources(rrchassis, "contains", "Slot");
					if ( rislots.length > 0 )
					{
				    	// Every slot moid of a blade server that spans more than one slot is
				    	// mapped to the server built for its first slot, so later slots reuse that
				    	// object. For a server in slots 7 and 8, slot 7 builds it and stores 7 and
				    	// 8, and slot 8 receives the same server.
				    	HashMap<Long, BladeServer> bladeServersMap = new HashMap<Long, BladeServer>();

			    		for ( int slotx = 0; slotx < rislots.length; slotx++ )
			    		{
			    			// If in a domain, then do all children domain-up.  The domain will look up the slots.
			    			long powerDomainMoid = ResourceAccess.getRelatedMoid(rislots[slotx], "federates", "PowerDomain");
			    			// Slots federated by a power domain were already built through that
			    			// domain above; getRelatedMoid gives -1 only for slots with no domain.
			    			if (powerDomainMoid == -1 )
			    			{
			    				// Not in a domain.
					    		prop = rislots[slotx].getProperty("OID");
					    		if ( prop != null )
					    		{
					    			long slotMoid = Long.parseLong(prop.getValue());
					    			if (bladeServersMap.containsKey(slotMoid)) {
					    				// The slot is built with the shared server, so the server
					    				// is not built a second time and its twin check is
					    				// skipped.
					    				BladeCenterSlot slot = createBladeCenterSlot(rislots[slotx], bc.getMoid(), bc.getRootMoid(), bladeServersMap.get(slotMoid), true);
						    			if ( slot != null )
						    			{
						    				bc.addBladeCenterSlot(slot);
						    			}
					    			} else {
					    				BladeCenterSlot slot = createBladeCenterSlot(rislots[slotx], bc.getMoid(), bc.getRootMoid(), null, true);
						    			if ( slot != null )
						    			{
						    				bc.addBladeCenterSlot(slot);
						    				if (slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER) {
						    					BladeServer curBladeServer = (BladeServer)slot.getBlade();
						    					List<Long> slotMoids = curBladeServer.getParentSlotMoids();
						    					if (slotMoids.size() > 1) {
													for (int sm=0; sm < slotMoids.size(); sm++) {
														bladeServersMap.put(slotMoids.get(sm), curBladeServer);
													}
												}
						    				} else if (slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_DISK_STORAGE_MODULE){
						    					//add storageBlade with right moid
						    					slot.setBlade(storageBladesMap.get(slot.getMoid()));
						    				}
						    			}
					    			}
					    		}
			    			}
			    		}
					}
				}
			}
		}
		
		// Clean up our objects so they're not in memory forever
		bc.clearAllProperties();
		
		return bc;
	}
	
	/*========================================================================= 
	 * BladeCenterPowerDomain functions that return powerDomain core attributes
	 */
	private static BladeCenterPowerDomain createBladeCenterPowerDomain(ResourceInstance ri, long pmoid, long rmoid, boolean fReturnChildren)
	{
		// Builds a power domain with the parent and root moids as given, without resolving them.
		// It reads its properties, service data, capabilities, location and metering references,
		// copies polling values from the root, and optionally builds the slots the domain
		// federates. Short and int parsing means a non-numeric stored value throws.
		BladeCenterPowerDomain pd = new BladeCenterPowerDomain();
		
		// Properties from ManagedElement base class
		Property prop = ri.getProperty("OID");
		if ( prop != null )
		{
			pd.setMoid(Long.parseLong(prop.getValue()));
		}
		pd.setParentMoid(pmoid);
		pd.setRootMoid(rmoid);
		
		prop = ri.getProperty("DisplayName");
		if ( prop != null )
		{
			pd.setName(prop.getValue());
		}
		prop = ri.getProperty("Description");
		if ( prop != null )
		{
			pd.setDescription(prop.getValue());
		}
		
		// Power domain properties
		prop = ri.getProperty("Number");
		if ( prop != null )
		{
			pd.setDomainNumber(Short.valueOf(prop.getValue()).shortValue());
		}
		prop = ri.getProperty("RedundancyStatus");
		if ( prop != null )
		{
			pd.setRedundancyStatus(Short.valueOf(prop.getValue()).shortValue());
		}
		prop = ri.getProperty("OverSubscriptionPolicy");
		if ( prop != null )
		{
			pd.setOverSubPolicy(Short.valueOf(prop.getValue()).shortValue());
		}
		prop = ri.getProperty("LabelPowerOutput");
		if ( prop != null )
		{
			pd.setLabelPowerOut(Integer.parseInt(prop.getValue()));
		}
		prop = ri.getProperty("LabelPowerInput");
		if ( prop != null )
		{
			pd.setLabelPowerIn(Integer.parseInt(prop.getValue()));
		}
		
		pd.setHypervisorType(EnergyManagedResource.findHypervisorType(ri));
		pd.setIsInAccipiter(ResourceAccess.isAccipiterSystem(ri, EnergyManagedResource.ResourceType.BLADE_CENTER_POWER_DOMAIN));
				
		ResourceAccess.updateEMRServiceData(pd, ri, false);
		
		// Get metering capabilities
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(pd.getMoid(), ri, false);
		pd.setResourceCapabilities(capabilities);
		
		// Get location, an optional field
		Location location = ResourceAccess.createLocation(ri);
		pd.setLocation(location);
		
		// Get related EnergyMeteringService resources. 
		pd = (BladeCenterPowerDomain) ResourceAccess.setMeteringReferences(pd, ri);
		
		// Inherit polling values from the chassis root
		ResourceAccess.setPollingActiveIntervalFromRoot(pd);
		
		// Set cached values
		ResourceAccess.getInstance().populateCachedValuesInEMR(pd);
		
		// Optionally add children
		if ( fReturnChildren == true && (capabilities.getSupportLevel() != ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT))
		{
			// Slots are built with this domain as parent and the given root. The multi-wide map
			// works as in createBladeCenter, so a blade server spanning several of the domain's
			// slots is built once. Disk storage slots are returned without a blade and are filled
			// in later by createBladeCenter.
			ResourceInstance[] rislots = ResourceAccess.getRelatedResources(ri, "federates", "Slot");
			if ( rislots.length > 0 )
			{
		    	HashMap<Long, BladeServer> bladeServersMap = new HashMap<Long, BladeServer>();

	    		for ( int slotx = 0; slotx < rislots.length; slotx++ )
	    		{
		    		prop = rislots[slotx].getProperty("OID");
		    		if ( prop != null )
		    		{
		    			long slotMoid = Long.parseLong(prop.getValue());
		    			if (bladeServersMap.containsKey(slotMoid)) {
		    				// The slot reuses a server already built for an earlier slot of the
		    				// same multi-wide blade.
		    				BladeCenterSlot slot = createBladeCenterSlot(rislots[slotx], pd.getMoid(), rmoid, bladeServersMap.get(slotMoid), true);
			    			if ( slot != null )
			    			{
			    				pd.addBladeCenterSlot(slot);
			    			}
		    			} else {
		    				BladeCenterSlot slot = createBladeCenterSlot(rislots[slotx], pd.getMoid(), rmoid, null, true);
			    			if ( slot != null )
			    			{
			    				pd.addBladeCenterSlot(slot);
			    				if (slot.getSlotType() == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER) {
			    					BladeServer curBladeServer = (BladeServer)slot.getBlade();
			    					List<Long> slotMoids = curBladeServer.getParentSlotMoids();
			    					if (slotMoids.size() > 1) {
										for (int sm=0; sm < slotMoids.size(); sm++) {
											bladeServersMap.put(slotMoids.get(sm), curBladeServer);
										}
									}
			    				}
			    			}
		    			}
		    		}
	    		}
			}
		}
		
		// Clean up our objects so they're not in memory forever
		pd.clearAllProperties();
		return pd;
	}
	
    /*========================================================================= 
     * BladeCenterSlot functions that return slot core info
     */
	// Look up the blade type associated with a slot.
	public static boolean isBladeServer(ResourceReference rrphysicalpkg)
	{
		// Check for the server, if that is associated with this bay.
		ResourceReference rrmodule = ResourceAccess.getRelatedReference(rrphysicalpkg, "contains", "Server", "");
		if ( rrmodule != null )
		{
			return true;
		}
		return false;
	}
	
	// Answers whether any Server contains a PhysicalPackage that plugs into the Slot with this
	// moid, using one nested filter query: Slot(id) ← plugsInto ← PhysicalPackage ← contains ←
	// Server. A moid that is not a slot, an empty result or a ResourceCachingException all give
	// false.
	public static boolean isBladeServerSlotType(long slotMoid)
	{
		final String METHOD = "isBladeServerSlotType";
		_logger.entering(CLASSNAME, METHOD);
		
		// There must be a server that contains a PhysicalPackage that
		// plugsInto a Slot with OID of slotMoid.
		if (!ResourceAccess.getInstance().findResourceType(slotMoid).equals(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT))
		{
			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
		}
		// A slot with the correct OID
		RelationshipFilterClause slotClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
		RelationshipFilter plugsIntoRelationship = new RelationshipFilter("plugsInto");
		ResourceFilter slotFilter = new ResourceFilter("Slot");
		slotFilter.addInternalId(slotMoid);
		plugsIntoRelationship.setTargetResourceFilter(slotFilter);
		slotClause.addRelationshipFilter(plugsIntoRelationship);
		
		// A PhysicalPackage that plugsInto Slot(slotMoid)
		ResourceFilter physPkgFilter = new ResourceFilter("PhysicalPackage");
		physPkgFilter.addRelationshipFilterClause(slotClause);

		// And a server that contains this slot's package
		RelationshipFilterClause serverClause = new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
		RelationshipFilter containsRelationship = new RelationshipFilter("contains");
		containsRelationship.setTargetResourceFilter(physPkgFilter);
		serverClause.addRelationshipFilter(containsRelationship);
		
		// So we get the set of servers which match
		ResourceFilter serverFilter = new ResourceFilter("Server");
		serverFilter.addRelationshipFilterClause(serverClause);
		ResourceListCriteria criteria = new ResourceListCriteria();
		criteria.addResourceFilter(serverFilter);
		
		// If there is a server, it's a blade server slot.
		// If there isn't, or the query fails, it is not.
		ResourceReference[] servers = null;
		try
		{
			ResourceCachingService rcs = Activator.getResourceCachingService();
	
			// Only references are fetched, since the answer depends only on whether at least one
			// server matches.
			servers = rcs.getResourceReferences(criteria);
		}
		catch (ResourceCachingException rce)
		{
			if (_logger.isLoggable(Level.WARNING))
			{
				_logger.log(Level.WARNING, "Error trying to determine slot type ", rce);
			}
		}
		if ( (servers == null) || (servers.length == 0) )
		{
			_logger.exiting(CLASSNAME, METHOD, false);
			return false;
		}
		_logger.exiting(CLASSNAME, METHOD, true);
		return true;
	}

	// Classifies what plugs into a slot from its PhysicalPackage. The checks run in a fixed order
	// and the first match wins, so a package containing a Server counts as a blade server even if
	// it also realizes other devices. UNINITIALIZED_VALUE is returned when nothing matches.
	private static BladeCenterSlot.SlotType lookupSlotType(ResourceReference rrphysicalpkg)
	{
		ResourceReference rrmodule = null;
		ResourceInstance rimodule = null;
		Property prop = null;
		short moduleType;
		
		if ( isBladeServer(rrphysicalpkg) ) {
			return BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER;
		}
		
		rrmodule = ResourceAccess.getRelatedReference(rrphysicalpkg, "contains", "StoragePlatform", "");
		if ( rrmodule != null ) {
			return BladeCenterSlot.SlotType.SLOT_TYPE_DISK_STORAGE_MODULE;
		}
		
		// A package realizing a Fan is a fan pack only when it sits two levels deep: its slot lies
		// inside another PhysicalPackage that itself plugs into a slot. A single level gives a
		// blower module.
		rrmodule = ResourceAccess.getRelatedReference(rrphysicalpkg, "realizes", "Fan", "");
		if ( rrmodule != null )
		{
			ResourceReference rrslot = ResourceAccess.getRelatedReference(rrphysicalpkg, "plugsInto", "Slot", "");
			if ( rrslot != null )
			{
				ResourceReference rrphypkg2 = ResourceAccess.getRelatedReference(rrslot, "contains", "PhysicalPackage", "");
				if ( rrphypkg2 != null )
				{
					ResourceReference rrslot2 = ResourceAccess.getRelatedReference(rrphypkg2, "plugsInto", "Slot", "");
					if ( rrslot2 != null )
					{
						return BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK;
					}
				}
			}
			return BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE;
		}
		
		rrmodule = ResourceAccess.getRelatedReference(rrphysicalpkg, "realizes", "PowerSupply", "");
		if ( rrmodule != null )
		{
			return BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE;
		}

		rrmodule = ResourceAccess.getRelatedReference(rrphysicalpkg, "realizes", "Battery", "");
		if ( rrmodule != null )
		{
			return BladeCenterSlot.SlotType.SLOT_TYPE_BATTERY_BACKUP_UNIT; 
		}

		// LogicalModuleType values 1, 2, 6 and 7 map to the four types below. Any other value, or
		// a missing property, falls through to the remaining checks. A non-numeric value throws
		// from Short.valueOf.
		rimodule = ResourceAccess.getRelatedResource(rrphysicalpkg, "realizes", "LogicalModule", "");
		if ( rimodule != null )
		{
			prop = rimodule.getProperty("LogicalModuleType");
			if ( prop != null )
			{
				moduleType = Short.valueOf(prop.getValue()).shortValue();
				if ( moduleType == 1 )
				{
					return BladeCenterSlot.SlotType.SLOT_TYPE_ALARM_PANEL;
				} else if ( moduleType == 2 )
				{
					return BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY; 
				} else if ( moduleType == 6 )
				{
					return BladeCenterSlot.SlotType.SLOT_TYPE_NETWORK_CLOCK;
				} else if ( moduleType == 7 )
				{
					return BladeCenterSlot.SlotType.SLOT_TYPE_MULTIPLEXER;
				}
			}
		}

		rrmodule = ResourceAccess.getRelatedReference(rrphysicalpkg, "contains", "BladeAdminServer", "");
		if ( rrmodule != null )
		{
			return BladeCenterSlot.SlotType.SLOT_TYPE_MANAGEMENT_MODULE;
		}
		
		rrmodule = ResourceAccess.getRelatedReference(rrphysicalpkg, "contains", "Switch", "");
		if ( rrmodule != null )
		{
			return BladeCenterSlot.SlotType.SLOT_TYPE_SWITCH_MODULE; 
		}
		
		// Callers treat UNINITIALIZED_VALUE as an unknown device. createBladeCenterSlot then looks
		// for a realized LogicalDevice.
		return BladeCenterSlot.SlotType.UNINITIALIZED_VALUE;
	}
	
	// Builds a slot model in four steps. It resolves the parent and root moids when pmoid is -1,
	// then reads properties, service data and capabilities. It takes the slot type from the first
	// PhysicalPackage plugged in, and when fReturnChildren is true it builds the blade server or
	// module in the slot. A non-null multiWideBladeServer is attached as the blade instead of
	// building a server.
	private static BladeCenterSlot createBladeCenterSlot(ResourceInstance ri, long pmoid, long rmoid, BladeServer multiWideBladeServer, boolean fReturnChildren)
	{
		final String METHOD = "createBladeCenterSlot";
		if(_logger.isLoggable(Level.FINER)) {
	    	_logger.entering(CLASSNAME, METHOD);
	    }
		Property prop = null;
		BladeCenterSlot slot = new BladeCenterSlot();
		
		// Properties from ManagedElement base class
		prop = ri.getProperty("OID");
		if ( prop != null )
		{
			slot.setMoid(Long.parseLong(prop.getValue()));
		}
		// Either the parent moid was passed in (meaning it was already acquired from the federates relationship at a higher level in the tree), or it wasn't
		if ( pmoid == -1 )
		{
			// See if it's in a domain
			pmoid = ResourceAccess.getRelatedMoid(ri, "federates", "PowerDomain");
			// A slot in a power domain gets the domain as its parent. Its root comes from the
			// SystemChassis that contains the domain.
			if ( pmoid != -1 )
			{
				long bcMoid = ResourceAccess.getRelatedMoid(pmoid, "contains", "SystemChassis");
				rmoid = getRootForBCChild(bcMoid);
			}
			else
			{
				// Not in domain
				pmoid = ResourceAccess.getRelatedMoid(ri, "contains", "Chassis");
				// Otherwise the slot's Chassis is only a step: the parent becomes the
				// SystemChassis that contains that chassis.
				if ( pmoid != -1 )
				{
					pmoid = ResourceAccess.getRelatedMoid(pmoid, "contains", "SystemChassis");
					rmoid = getRootForBCChild(pmoid);
				}
				else
				{
					// A slot in neither place is handled as a nested slot. If it contains a
					// package realizing a PowerSupply, the parent becomes that power supply's id.
					// The root comes from the power domain of the slot that package plugs into. If
					// none of these lookups succeed, pmoid stays -1 and rmoid keeps the caller's
					// value.
					ResourceReference rrphypkg2 = ResourceAccess.getRelatedReference(ri, "contains", "PhysicalPackage", "");
					if ( rrphypkg2 != null )
					{
						ResourceReference rrpowersupply = ResourceAccess.getRelatedReference(rrphypkg2, "realizes", "PowerSupply", "");
						if ( rrpowersupply != null )
						{
							pmoid = rrpowersupply.getInternalId();
						}
						ResourceReference rrslot2 = ResourceAccess.getRelatedReference(rrphypkg2, "plugsInto", "Slot", "");
						if ( rrslot2 != null )
						{
							ResourceReference rrpowerdomain = ResourceAccess.getRelatedReference(rrslot2, "federates", "PowerDomain", "");
							if (rrpowerdomain != null )
							{
								long bcMoid = ResourceAccess.getRelatedMoid(rrpowerdomain.getInternalId().longValue(), "contains", "SystemChassis");
								rmoid = getRootForBCChild(bcMoid);
							}
						}
					}
				}
			}
		}
		slot.setParentMoid(pmoid);
		slot.setRootMoid(rmoid);

		prop = ri.getProperty("Tag");
		if ( prop != null ) {
			slot.setTag(prop.getValue());
		}
		
		prop = ri.getProperty("DisplayName");
		if ( prop != null )
		{
			slot.setName(prop.getValue());
		}
		prop = ri.getProperty("Description");
		if ( prop != null )
		{
			slot.setDescription(prop.getValue());
		}
		
		// BladeCenterSlot properties
		prop = ri.getProperty("Number");
		if ( prop != null )
		{
			slot.setSlotNumber(Short.valueOf(prop.getValue()).shortValue());
		}
		prop = ri.getProperty("Ordinal");
		if ( prop != null )
		{
			// The ordinal is parsed as a byte, matching how updateBladeCenterSlot stores it.
			slot.setOrdinal(Byte.valueOf(prop.getValue()).byteValue());
		}
		
		// isInAccipiter is decided from the slot's root moid checked as a chassis, so it depends
		// on the root resolved above.
		slot.setIsInAccipiter(ResourceAccess.isAccipiterSystem(slot.getRootMoid(), EnergyManagedResource.ResourceType.BLADE_CENTER));
		
		// Get collection fields
		ResourceInstance aemService = ResourceAccess.updateEMRServiceData(slot, ri, false);
		
		// Get metering capabilities
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(slot.getMoid(), ri, true);
		slot.setResourceCapabilities(capabilities);

		// Determine what is plugged into the slot
		BladeCenterSlot.SlotType slotType = BladeCenterSlot.SlotType.UNINITIALIZED_VALUE; 
		
		// A slot can have two packages plugged in. The first decides the slot type and the main
		// blade, and a second one is read as a twin blade server further down.
		ResourceReference[] rrphysicalpkgs = ResourceAccess.getRelatedReferences(ri, "plugsInto", "PhysicalPackage");
		if ( rrphysicalpkgs != null && rrphysicalpkgs.length > 0 )
		{
			slotType = lookupSlotType(rrphysicalpkgs[0]);
			slot.setSlotType(slotType);
		}

		// Storage slots are not supported at slot level.
		if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_DISK_STORAGE_MODULE )
		{
			// mark not supported, and update and return.
			slot.getResourceCapabilities().setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.NOT_SUPPORT_AT_SLOT_LEVEL);
			// For disk storage the method stops early, after pushing the NOT_SUPPORT_AT_SLOT_LEVEL
			// detail to the cache. No location, polling, cached values or child are set; the
			// storage blade is attached later by the chassis builder.
			ResourceAccess.getInstance().updateCachedResourceData(slot);
			// Clean up our objects so they're not in memory forever
			slot.clearAllProperties();
			
			return slot;
		}
		if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER )
		{
			// Outside Accipiter, look up the slot's power settings
			if (!slot.isInAccipiter()) {
				// Outside isInAccipiter systems, blade server slots get power cap and power saver
				// settings from their service instance. Inside them, the slot is marked NO_SUPPORT
				// at slot level and the change is pushed to the cache.
				PowerCapSettings powerCapSettings = ResourceAccess.createPowerCapSettings(slot.getMoid(), aemService);
				slot.setPowerCapSettings(powerCapSettings);
				
				// Get powerSaverSettings if applicable
				ResourceInstance ems = ResourceAccess.getRelatedResource(ri, "provides", "EnergyManagementService", "AEMServiceData"+slot.getMoid());
				PowerSaverSettings powerSaverSettings = ResourceAccess.createPowerSaverSettings(slot.getMoid(), ems);
				slot.setPowerSaverSettings(powerSaverSettings);
			} else {
				slot.getResourceCapabilities().setSupportLevel(ResourceCapabilities.SupportLevel.NO_SUPPORT);
				slot.getResourceCapabilities().setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.NOT_SUPPORT_AT_SLOT_LEVEL);
				ResourceAccess.getInstance().updateCachedResourceData(slot);					
			}
		}

		// Get location, an optional field
		Location location = ResourceAccess.createLocation(ri);
		slot.setLocation(location);
		
		// Inherit polling values from the chassis root
		ResourceAccess.setPollingActiveIntervalFromRoot(slot);
		
		// Set cached values
		ResourceAccess.getInstance().populateCachedValuesInEMR(slot);

		// Children are built only when requested and when at least one package is plugged in.
		if ( fReturnChildren == true && rrphysicalpkgs != null && rrphysicalpkgs.length > 0 ) 
		{	
			if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLADE_SERVER )
			{
				// When a multi-wide server is passed in, the twin check below is skipped as well.
				if (multiWideBladeServer != null) {
					// Reuse the multi-wide blade server already created for another of its slots
					slot.setBlade(multiWideBladeServer);
				} else {
					ResourceInstance riserver = ResourceAccess.getRelatedResource(rrphysicalpkgs[0], "contains", "Server", "");
					if ( riserver != null )
					{
						// The server gets no parent moid here, because the two-argument
						// createBladeServer passes -1, but it shares this slot's root.
						BladeServer server = createBladeServer(riserver, rmoid);
						if ( server != null )
						{
							slot.setBlade(server);
						}
					}
	
					// check if we have a twin blade server
					if ( (rrphysicalpkgs.length > 1) && (rrphysicalpkgs[1] != null) )
					{
						// We have a twin blade server
						ResourceInstance twinRiserver = ResourceAccess.getRelatedResource(rrphysicalpkgs[1], "contains", "Server", "");
						if ( twinRiserver != null )
						{
							BladeServer twinServer = createBladeServer(twinRiserver, rmoid);
							if ( twinServer != null ) {
								slot.setTwinBladeServer(twinServer);
							}
						}
					}
				}
			}
			else 
			{
				// Each module type is found through the relationship that matches it. Management
				// and switch modules use the PhysicalPackage itself as the module instance, and
				// any other type tries a realized LogicalDevice.
				ResourceInstance rimodule = null ;
				if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BLOWER_MODULE ) 
				{
					rimodule = ResourceAccess.getRelatedResource(rrphysicalpkgs[0], "realizes", "Fan", "");
				}
				else if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE )
				{
					rimodule = ResourceAccess.getRelatedResource(rrphysicalpkgs[0], "realizes", "PowerSupply", "");
				}
				else if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_BATTERY_BACKUP_UNIT )
				{
					rimodule = ResourceAccess.getRelatedResource(rrphysicalpkgs[0], "realizes", "Battery", "");
				}
				else if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_ALARM_PANEL ||
						  slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MEDIA_TRAY ||
						  slotType == BladeCenterSlot.SlotType.SLOT_TYPE_NETWORK_CLOCK ||
						  slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MULTIPLEXER )
				{
					rimodule = ResourceAccess.getRelatedResource(rrphysicalpkgs[0], "realizes", "LogicalModule", "");
				}
				else if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK )
				{
					rimodule = ResourceAccess.getRelatedResource(rrphysicalpkgs[0], "realizes", "Fan", "");
				}
				else if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_MANAGEMENT_MODULE ||
						slotType == BladeCenterSlot.SlotType.SLOT_TYPE_SWITCH_MODULE )
				{
					rimodule = ResourceAccess.getResourceInstance(rrphysicalpkgs[0]);
				}
				else 
				{
					// Other devices
					rimodule = ResourceAccess.getRelatedResource(rrphysicalpkgs[0], "realizes", "LogicalDevice", "");
				}
	
				if ( rimodule != null )
				{
					// The module is built with this slot as parent and with the slot type already
					// known, so createBladeModule does not classify it again.
					BladeModule module = createBladeModule(rimodule, slot.getMoid(), rmoid, slotType);
					if ( module != null )
					{
						slot.setBlade(module);
					}
				}				
			}
		}
		
		// Clean up our objects so they're not in memory forever
		slot.clearAllProperties();
		
		if(_logger.isLoggable(Level.FINER)) {
	    	_logger.exiting(CLASSNAME, METHOD);
	    }
		return slot;
	}
	
	// Reads a slot's Ordinal as a byte. It returns -1 when the moid has no slot instance or no
	// Ordinal. The builders pass this value along with each parent slot moid they record.
	private static int lookupOrdinal(long slotMoid)
	{
		ResourceInstance rislot = ResourceAccess.getResourceInstance(slotMoid, EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT);
		if ( rislot != null )
		{
			Property prop = rislot.getProperty("Ordinal");
			if ( prop != null )
			{
				return Byte.valueOf(prop.getValue()).byteValue();
			}
		}
		// Short circuit error case.
		return -1;
	}
	
    /*========================================================================= 
     * BladeCenterSlot functions that return BladeModule core info
     */

	private static BladeModule createBladeModule(ResourceInstance ri, long pmoid, long rmoid, BladeCenterSlot.SlotType slotType)
	{
		// Builds a blade module in five steps. It resolves the physical package, slot type, parent
		// slot and root, then reads identity and last-polled time. It copies label and allocated
		// power from the parent slot's service instance, and for power modules it builds the slot
		// nested in the module. modMoid stays -1 if the instance has no OID.
		Property prop = null;
		BladeModule module = new BladeModule();
		long modMoid = -1;
		
		// Properties from ManagedElement base class
		prop = ri.getProperty("OID");
		if ( prop != null )
		{
			modMoid = Long.parseLong(prop.getValue());
			module.setMoid(modMoid);
		}		
		
		ResourceInstance riphysicalpkg = null;
		// A management module's instance contains a BladeAdminServer and is itself the physical
		// package. Other modules reach their package through realizes.
		ResourceReference rrbaserver = ResourceAccess.getRelatedReference(ri, "contains", "BladeAdminServer", "");
		if ( rrbaserver != null )
		{
			riphysicalpkg = ri;
		}
		else
		{
			riphysicalpkg = ResourceAccess.getRelatedResource(ri, "realizes", "PhysicalPackage", "");
		}
		
		if ( riphysicalpkg != null )
		{
			if ( slotType == BladeCenterSlot.SlotType.UNINITIALIZED_VALUE )
			{
				slotType = lookupSlotType(riphysicalpkg.getResourceReference());
			}
			module.setSlotType(slotType);
			prop = riphysicalpkg.getProperty("SerialNumber");
			if ( prop != null )
			{
				module.setSerial(prop.getValue());
			}
			
			// Without a known parent, the parent becomes the slot the package plugs into. For fan
			// packs the root is looked up from the outer slot one level up, while the parent stays
			// the inner slot.
			if ( pmoid == -1 )
			{
				ResourceReference rrslot = ResourceAccess.getRelatedReference(riphysicalpkg, "plugsInto", "Slot", "");
				if ( rrslot != null )
				{
					pmoid = rrslot.getInternalId();
					// Special casing for fan packs - they have a second level
					if ( slotType == BladeCenterSlot.SlotType.SLOT_TYPE_FAN_PACK )
					{
						ResourceReference rrphypkg2 = ResourceAccess.getRelatedReference(rrslot, "contains", "PhysicalPackage", "");
						if ( rrphypkg2 != null )
						{
							rrslot = ResourceAccess.getRelatedReference(rrphypkg2, "plugsInto", "Slot", "");
						}
					}
					
					// Get the root for this chassis
					ResourceReference rrpd = ResourceAccess.getRelatedReference(rrslot, "federates", "PowerDomain", "");
					if ( rrpd != null ) {
						// In the power-domain case the containing SystemChassis moid becomes the
						// root directly. The chassis route below maps that moid through
						// getRootForBCChild, which may return a cached root.
						rmoid = ResourceAccess.getRelatedMoid(rrpd, "contains", "SystemChassis");
					} else {
						ResourceReference rrchassis = ResourceAccess.getRelatedReference(rrslot, "contains", "Chassis", "");
						if ( rrchassis != null )
						{
							long bcMoid = ResourceAccess.getRelatedMoid(rrchassis, "contains", "SystemChassis");
							rmoid = getRootForBCChild(bcMoid);
						}
					}
				}
			}
		} 
		else 
		{
			// With no physical package, the root comes from a contained Switch's SystemChassis.
			// The parent stays as passed, possibly -1, and the slot type is left as given.
			if (_logger.isLoggable(Level.INFO)) {
				_logger.info("Use switch routine searching root moid for moid:" + modMoid);
			}
			ResourceReference switchResource = ResourceAccess.getRelatedReference(ri, "contains", "Switch", "");
			if ( switchResource != null ) {
			    rmoid = ResourceAccess.getRelatedMoid(switchResource, "contains", "SystemChassis");
			}
		}
		module.setRootMoid(rmoid);
		// The parent is recorded as a slot moid together with its ordinal, which lookupOrdinal
		// gives as -1 when no slot instance exists for that moid.
		module.addParentSlotMoid(pmoid, lookupOrdinal(pmoid));
		
		// Parent class attrs
		prop = ri.getProperty("DisplayName");
		if ( prop != null )
		{
			module.setName(prop.getValue());
		}
		prop = ri.getProperty("Description");
		if ( prop != null )
		{
			module.setDescription(prop.getValue());
		}

		// Update collection fields
		prop = ri.getProperty("TimeLastMetered");
		if (null != prop)
		{
			// TimeLastMetered is held as a Date object, so it is cast from getValueObject rather
			// than parsed from text.
			module.setTimeLastPolled((Date)prop.getValueObject());
		}

		module.setIsInAccipiter(ResourceAccess.isAccipiterSystem(module.getRootMoid(), EnergyManagedResource.ResourceType.BLADE_CENTER));
		ResourceAccess.updateEMRPeakPower(module, ri);
				
		// Get collection fields from AEMEnergyManagementService resource of corresponding server slot
		ResourceReference rrslot = ResourceAccess.getResourceReference(pmoid, EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT);
		if ( rrslot != null )
		{
			long slotMoid = rrslot.getInternalId();
			// The service instance is found by name, AEMServiceData followed by the slot moid.
			ResourceInstance ems = ResourceAccess.getRelatedResource(rrslot, "provides", "EnergyManagementService", "AEMServiceData" + slotMoid);
			if ( ems != null )
			{
				prop = ems.getProperty("LabelPowerInput");
				if( prop != null) {
					module.setLabelPowerIn(Integer.parseInt(prop.getValue()));
				}
				// Allocated power values from Related Values Property
				prop = ems.getProperty("RelatedPowerValues");
				if (prop != null)
				{
					// A throwaway BladeCenterSlot serves as the target for deserialising the
					// related values, and only its two allocated-power fields are copied to the
					// module.
					BladeCenterSlot tempSlot = new BladeCenterSlot();
					RelatedValuesPropertySerializer.addUSMiRelatedValuesToEMR(prop, tempSlot);

					module.setMaximumAllocatedPower(tempSlot.getMaximumAllocatedPower());
					module.setMinimumAllocatedPower(tempSlot.getMinimumAllocatedPower());
				}
			}

			// Get metering capabilities
			ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(module.getMoid(), rrslot, true);
			module.setResourceCapabilities(capabilities);
		}
		
		// Get location, an optional field
		Location location = ResourceAccess.createLocation(ri);
		module.setLocation(location);
		
		// Get related EnergyMeteringService and EnergyCoolingService resources. 
		module = (BladeModule) ResourceAccess.setMeteringReferences(module, ri);
		module = (BladeModule) ResourceAccess.setCoolingReferences(module, ri);
		
		// Inherit polling values from the chassis root
		ResourceAccess.setPollingActiveIntervalFromRoot(module);

		// Set cached values
		ResourceAccess.getInstance().populateCachedValuesInEMR(module);
			
		// A power module's own slot is built with the module moid as its parent. updateBladeModule
		// later writes it through getBladeCenterSlot().
		if (slotType == BladeCenterSlot.SlotType.SLOT_TYPE_POWER_MODULE && riphysicalpkg != null)
		{
			ResourceInstance rifpslot = ResourceAccess.getRelatedResource(riphysicalpkg, "contains", "Slot", "");
			if ( rifpslot != null )
			{
				BladeCenterSlot slot = createBladeCenterSlot(rifpslot, modMoid, rmoid, null, true);
				if ( slot != null )
				{
					module.setBladeCenterSlot(slot);
				}
			}
		}
		
		// Clean up our objects so they're not in memory forever
		module.clearAllProperties();
		
		return module;
	}
	
	// Builds a storage blade from a StoragePlatform instance. It reads identity and platform type,
	// the slots its package plugs into and one access entry per management controller. It then
	// fills in polling, service data, capabilities, location and references. A root of -1 is found
	// from the SystemChassis that contains the storage instance.
	private static StorageBlade createStorageBlade(ResourceInstance storageInstance, long rmoid) {
		
		StorageBlade storageBlade = new StorageBlade();
		
		// Properties from ManagedElement class
		Property prop = storageInstance.getProperty("OID");
		if (prop != null) {
			long moid = Long.parseLong(prop.getValue());
			storageBlade.setMoid(moid);
			storageBlade.setMEPMoid(moid);
		}
		
		prop = storageInstance.getProperty("DisplayName");
		if (prop != null) {
			storageBlade.setName(prop.getValue());
		}

		prop = storageInstance.getProperty("PlatformType");
		if ((prop != null) && (prop.getValue() != null)) {
			storageBlade.setStorageType(StorageBlade.StorageType.convertType(Integer.parseInt(prop.getValue())));
		}
		
		if ( rmoid == -1 ) {
			// This is the only place the root is resolved. The parent slots are gathered below,
			// and no single parent moid is set.
			rmoid = getRootForBCChild(storageInstance, "contains");
		}
		
		// StorageBlade class
		storageBlade.setSlotType(BladeCenterSlot.SlotType.SLOT_TYPE_DISK_STORAGE_MODULE);
		storageBlade.setRootMoid(rmoid);
		storageBlade.setIsInAccipiter(ResourceAccess.isAccipiterSystem(storageBlade.getRootMoid(), EnergyManagedResource.ResourceType.BLADE_CENTER));
		
		// now get physical packages related to this storage node instance
		ResourceInstance physicalPackageInstance = ResourceAccess.getRelatedResource(storageInstance, "contains", "PhysicalPackage", "");
		
		// we find all slots (and slotmoids) this storage is plugged in
		ResourceInstance[] slotInstances = ResourceAccess.getRelatedResources(physicalPackageInstance, "plugsInto", "Slot");
		Property slotProp = null;
		long slotMoid = -1;
		for(ResourceInstance slotInst : slotInstances){
			slotProp = slotInst.getProperty("OID");
			// The OID property is read without a null check, so each slot is expected to have one.
			// A slot OID of -1 is skipped.
			slotMoid = Long.parseLong(slotProp.getValue());
			if ( slotMoid != -1 ) {
				storageBlade.addParentSlotMoid(slotMoid, lookupOrdinal(slotMoid));
			}
		}
		// we find all management controller instances
		ResourceInstance[] mcs = ResourceAccess.getRelatedResources(storageInstance, "controls", "ManagementController");
		String accessInfo = null;
		ResourceInstance immSlotInstance = null;
		ResourceInstance[] mcrsaps = null;
		// For each controller, the access info is the AccessInfo of the first access point that is
		// Unlocked, of type CIM and carries the display name checked. It is reset for each
		// controller, so a controller with no such point is recorded with null.
		for (ResourceInstance mcInstance : mcs ) {
			mcrsaps = ResourceAccess.getRelatedResources(mcInstance, "hosts", "RemoteServiceAccessPoint");
			accessInfo = null;
			for (ResourceInstance rsap : mcrsaps ) {
				Property accessTypeProperty = rsap.getProperty("AccessType");
				Property nameproperty = rsap.getProperty("DisplayName");
				Property accessState = rsap.getProperty("AccessState");
				if (accessState != null && "Unlocked".equals(accessState.getValue()) && accessTypeProperty != null && accessTypeProperty.getValue().equals("CIM") && nameproperty.getValue().equals("Secure CIM Access")) {
					accessTypeProperty = rsap.getProperty("AccessInfo");
					if (accessTypeProperty != null && accessTypeProperty.getValue() != null) {
						accessInfo = accessTypeProperty.getValue();
						break;
					}
				}
			}

			ResourceFilter packageFilter = new ResourceFilter("PhysicalPackage");
			// The controller's slot is found by matching a PhysicalPackage's PackageGUID to the
			// controller's SystemBoardUUID and taking the first match.
			packageFilter.setFilterString("PackageGUID = '" + mcInstance.getProperty("SystemBoardUUID").getValue().toString() + "'");
			ResourceInstance[] physicalPackInsts = ResourceAccess.getResourceInstancesByResourceFilter(packageFilter);
			if (physicalPackInsts != null && physicalPackInsts.length > 0) {
				immSlotInstance = ResourceAccess.getRelatedResource(physicalPackInsts[0], "plugsInto", "Slot", "");
				if(immSlotInstance != null) {
					// The access info is stored against the slot's Number. Controllers with no
					// matching package or slot add nothing.
					int slotNumber = Integer.parseInt(immSlotInstance.getProperty("Number").getValue());
					storageBlade.addAccessInfo(accessInfo, slotNumber);
				}
			}
		}
		
		// Storage blades are on the chassis, inherit chassis polling values.
		ResourceAccess.setPollingActiveIntervalFromRoot(storageBlade);
		
		// Update collection fields and support info
		ResourceAccess.updateEMRServiceData(storageBlade, storageInstance, false);
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(storageBlade.getMoid(), storageInstance, true);
		storageBlade.setResourceCapabilities(capabilities);
		
		// Get location, an optional field
		Location location = ResourceAccess.createLocation(storageInstance);
		storageBlade.setLocation(location);
		
		// Get related EnergyMeteringService and EnergyCoolingService resources. 
		storageBlade = (StorageBlade) ResourceAccess.setMeteringReferences(storageBlade, storageInstance);
		storageBlade = (StorageBlade) ResourceAccess.setCoolingReferences(storageBlade, storageInstance);
		
		ResourceAccess.getInstance().populateCachedValuesInEMR(storageBlade);
		storageBlade.clearAllProperties();
		return storageBlade;
	}
	
    /*========================================================================= 
     * BladeServer creation functions
     */
	private static BladeServer createBladeServer(ResourceInstance server, long rmoid)
	{
		// The -1 marks the parent as unknown. Unlike rmoid, createBladeServer never resolves it,
		// so the server keeps -1 as its parent moid.
		return createBladeServer(server, -1l, rmoid);
	}
	
	private static BladeServer createBladeServer(ResourceInstance server, long pmoid, long rmoid)
	{
		return createBladeServer(server, pmoid, rmoid, null, null);
	}
	// Builds a blade server. It sets the server type from Architecture and the isInZEnterprise or
	// isInAccipiter flags, then reads either a unique ID and connection or aggregated slot data.
	// Next come identity, service data, power cap settings, capabilities, location, references,
	// expansions and cached values. Last comes a per-partition power manageability lookup that may
	// update the cache and add child partitions.
	private static BladeServer createBladeServer(ResourceInstance server, long pmoid, long rmoid, EnergyManagedResource.ConnectionType connType, String accessUrl)
	{
		Property prop = null;
		BladeServer returnServer = new BladeServer();
		
		if ( (server.getProperty("Architecture") != null) && 
			 (server.getProperty("Architecture").getValue() != null) )
		{
			Property property = server.getProperty("Architecture");
			if (_logger.isLoggable(Level.FINE)){
				_logger.fine("architecture property is:" + property.getValue());
			}
			// An Architecture containing x86 gives SERVER_X and one containing ppc gives
			// SERVER_IP. Any other value leaves the server type as initialised.
			if(property.getValue().contains("x86"))
			{
				returnServer.setServerType(Server.ServerType.SERVER_X);
			}
			else if(property.getValue().contains("ppc")){
				returnServer.setServerType(Server.ServerType.SERVER_IP);
			}
		}
		Property mgrProp = server.getProperty("PlatformManagerType");
		if (null != mgrProp)
		{
			String platformManagerType = mgrProp.getValue();
			// The PlatformManagerType value checked here marks the server as isInZEnterprise. Such
			// servers skip the isAccipiterSystem check and all of the slot aggregation below.
			if (null != platformManagerType && platformManagerType.equals("zManager"))
			{
				returnServer.setIsInZEnterprise(true);
			}
		}
		if (!returnServer.isInZEnterprise())
		{
			returnServer.setIsInAccipiter(ResourceAccess.isAccipiterSystem(server, EnergyManagedResource.ResourceType.BLADE_SERVER));
		}

		// Collect data from the extents in one shot
		int labelPower = -1;
		// labelPower and nomCPU start at -1, meaning unknown, and turn into sums once a slot
		// reports a known value. Slots reporting 200, -1 and 300 give 500, while all -1 leave -1.
		// meteringVal becomes true if any slot advertises power measurement.
		short nomCPU = -1;
		boolean meteringVal = false;
		
		// temp storage for the slots we might be in, up to 30 positions. 
		int MAX_SLOTS = 30;  
		// Holds the moid of each collected slot in order. Unused entries stay -1, which ends the
		// parent-slot loop below.
		long[] pmoids = new long[MAX_SLOTS];
		Arrays.fill(pmoids, -1l);
		
		prop = server.getProperty("OID");
		if ( prop != null )
		{
			long moid = Long.parseLong(prop.getValue());
			returnServer.setMoid(moid);
			returnServer.setMEPMoid(moid);
		}
		if ( rmoid == -1 ) {
			// Actually find root from the parent's containing chassis
			rmoid = getRootForBCChild(server, "contains");
		}
		returnServer.setRootMoid(rmoid);
		returnServer.setParentMoid(pmoid);
		if ( returnServer.isInZEnterprise() == true )
		{
			// The unique ID is the part of SystemId after the first colon, trimmed, as for the
			// chassis.
			prop = server.getProperty("SystemId");
			if(prop != null){
				String systemID =  prop.getValue();
				String boid = systemID.substring(systemID.indexOf(':') + 1, systemID.length());
				returnServer.setUniqueID(boid.trim());
			}		
			// Can't do start/stop in zEnterprise
			returnServer.setStartStopMeteringCapableOverride(false);
			// The connection follows the same rule as the chassis: caller values first, otherwise
			// the server's access points, where REST ends the scan and so wins over SNMP.
			if((accessUrl != null) && (!accessUrl.isEmpty()) && (connType != null) && (connType != EnergyManagedResource.ConnectionType.UNKNOWN))
			{
				returnServer.setConnectionType(connType);
				returnServer.setURL(accessUrl);
			}
			else
			{
				ResourceInstance[] rsaps = ResourceAccess.getRelatedResources(server, "accessedVia", "RemoteServiceAccessPoint");
				for(ResourceInstance rsap : rsaps)
				{
					Property property = rsap.getProperty("AccessType");
					if(property != null)
					{
						if(property.getValue().equals("SNMP"))
						{
							returnServer.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP);
							property = rsap.getProperty("AccessInfo");
							if(property != null)
							{
								returnServer.setURL(property.getValue());
							}
						}
						else if(property.getValue().equals("REST"))
						{
							returnServer.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST);
							property = rsap.getProperty("AccessInfo");
							if(property != null)
							{
								returnServer.setURL(property.getValue());
							}
							break;
						}
					}
				}
			}			
		}
		else
		{
			ResourceReference[] rrpkg = ResourceAccess.getRelatedReferences(server, "contains", "PhysicalPackage");
			if ( rrpkg != null )
			{
				// At most 30 slots are collected across all packages. Packages of type Card are
				// ignored, and the outer loop also stops once 30 slots are reached.
				ResourceInstance[] rislots = new ResourceInstance[30];
				
				// Slots beyond 30 are ignored. 
				short riserverctr = 0;
				
				// collect the slots that we find from pkgs
				for ( int pkgx = 0; pkgx < rrpkg.length && riserverctr < 30; pkgx++ )
				{
					ResourceReference pkg = rrpkg[pkgx];
					if ( pkg != null && ! "Card".equals(pkg.getResourceType()))
					{
						ResourceInstance[] ripkgslots = ResourceAccess.getRelatedResources(pkg, "plugsInto", "Slot");
						if ( ripkgslots != null )
						{
							int slotctr = 0;
							for(;slotctr < ripkgslots.length && riserverctr < 30; riserverctr++, slotctr++ )
							{
								rislots[riserverctr] = ripkgslots[slotctr];
							}
						}
					}
				}
				
				// And now collect the data from those slots
				if (riserverctr > 0)
				{
					for (int slotx = 0; slotx < riserverctr; slotx++  ) 
					{
			    		// Grab slot data for each server to extend the server data. 
			    		ResourceInstance rislot = rislots[slotx];
						// A slot without an OID leaves its pmoids entry at -1. The parent-slot
						// loop below stops there, so later slots are not added as parents.
						prop = rislot.getProperty("OID");
			    		if ( prop != null )
			    		{
			    			long slotMoid = Long.parseLong(prop.getValue());
			    			pmoids[slotx] = slotMoid;
			    			ResourceInstance ems = ResourceAccess.getRelatedResource(rislot, "provides", "EnergyManagementService", "AEMServiceData" + slotMoid);
			    			ResourceInstance emc = ResourceAccess.getRelatedResource(rislot, "advertises", "EnergyManagementCapability", "ResourceCapability");
			    			prop = rislot.getProperty("LabelPowerInput");
							if ( prop != null ) {
								int lpower = Integer.parseInt(prop.getValue());
								if ( lpower != -1 )
								{
									if ( labelPower == -1 )
									{
										labelPower = 0;
									}
									labelPower += lpower;
								}
							}
							if ( ems != null )
							{
								prop = ems.getProperty("NominalCPUSpeed");
								if ( prop != null ) {
									// The NominalCPUSpeed values are added as shorts, following
									// the same -1 rule as label power.
									short slotNomCPU = Short.valueOf(prop.getValue());
									if ( slotNomCPU != -1 )
									{
										if ( nomCPU == -1 )
										{
											nomCPU = 0;
										}
										nomCPU += slotNomCPU;
									}
								}
							}
							if ( emc != null )
							{
								prop = emc.getProperty("PowerMeasurementCapabilities");
								if ( prop != null )
								{
									// Metering is OR-ed across slots, so one capable slot is
									// enough.
									meteringVal |= Boolean.parseBoolean(prop.getValue());
								}
							}
							// Get the last polled time off of the first slot
							prop = rislot.getProperty("Ordinal");
							// The last-polled time comes from the service instance of the slot
							// whose Ordinal is 1.
							if ((prop != null) && (1 == Byte.valueOf(prop.getValue()).byteValue()) && (ems != null) )
							{
								prop = ems.getProperty("TimeLastMetered");
								if ( prop != null )
								{
									returnServer.setTimeLastPolled((Date)prop.getValueObject());
								}
							}
			    		}
					}
				}
			}
			// Outside isInAccipiter systems the aggregated slot values are used. Inside them only
			// the server's own PowerMeasurementCapabilities is read, and nominal CPU speed and
			// label power are left as initialised.
			if ( returnServer.isInAccipiter() == false )
			{
				returnServer.setNominalCPUSpeed(nomCPU);
				returnServer.setLabelPowerIn(labelPower);
				returnServer.setMetering(meteringVal);
			}
			else
			{
				Property property = server.getProperty("PowerMeasurementCapabilities");
				if ( property != null )
				{
					returnServer.setMetering(Boolean.parseBoolean(property.getValue()));
				}
			}
			// Parent slots are added in the order found, each with its ordinal from lookupOrdinal.
			for (int x=0; x < pmoids.length && pmoids[x] != -1l; x++) {
				returnServer.addParentSlotMoid( pmoids[x], lookupOrdinal(pmoids[x]) );
			}
		}

		prop = server.getProperty("DisplayName");
		if ( prop != null ) {
			returnServer.setName(prop.getValue());
		}
		prop = server.getProperty("Description");
		if ( prop != null ) {
			returnServer.setDescription(prop.getValue());
		}
		prop = server.getProperty("MachineType");
		if (null != prop) {
			returnServer.setMachineType(prop.getValue());
		}
		prop = server.getProperty("Model");
		if ( prop != null ) {
			returnServer.setModel(prop.getValue());
		}
		prop = server.getProperty("SerialNumber");
		if ( prop != null ) {
			returnServer.setSerial(prop.getValue());
		}
		prop = server.getProperty("Manufacturer");
		if ( prop != null ) {
			returnServer.setManufacturer(prop.getValue());
		}
		prop = server.getProperty("SystemBoardUUID");
		if (null != prop) {
			// The SystemBoardUUID text is stored as the bytes of its string in the platform
			// default charset.
			returnServer.setUuidObject(prop.getValue().getBytes());
		}
		prop = server.getProperty("OperatingState");
		if ( prop != null ) {
			// OperatingState is parsed as a short and converted through convertToOperatingState.
			returnServer.setOperatingState(EnergyManagedResource.OperatingState.convertToOperatingState(Short.valueOf(prop.getValue())));
		}
		
		prop = server.getProperty("Guid"); 
		if( prop != null )
			returnServer.setGuid(prop.getValue());
		
		returnServer.setHypervisorType(EnergyManagedResource.findHypervisorType(server));

		// Collection fields and label power
		ResourceAccess.setPollingActiveIntervalFromRoot(returnServer);
		ResourceInstance aemService = ResourceAccess.updateEMRServiceData(returnServer, server, true);
		
		// set the power cap settings in the brand new blade server.
		PowerCapSettings powerCapSettings = ResourceAccess.createPowerCapSettings(returnServer.getMoid(), aemService);
		returnServer.setPowerCapSettings(powerCapSettings);
		//no change applicable for powerSaver since is for slot
		
		// Capabilities
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnServer.getMoid(), server, true);
		returnServer.setResourceCapabilities(capabilities);
		
		// Get location, an optional field
		Location location = ResourceAccess.createLocation(server);
		returnServer.setLocation(location);
		
		// Get related EnergyMeteringService and EnergyCoolingService resources. 
		returnServer = (BladeServer) ResourceAccess.setMeteringReferences(returnServer, server);
		returnServer = (BladeServer) ResourceAccess.setCoolingReferences(returnServer, server);

		// Just in case there are any expansions
		if ( returnServer.isExpansionPossible() )
		{
			// Expansions are the Chassis the server contains, and only those accepted by
			// ExpansionAccess.isNGPExpansion are added.
			ResourceInstance[] expansionRIs = ResourceAccess.getRelatedResources(server, "contains", "Chassis");
			for ( ResourceInstance expRI : expansionRIs )
			{
				if ( ExpansionAccess.isNGPExpansion(expRI) == true )
				{
					returnServer.addExpansion((Expansion) ExpansionAccess.queryExpansion(expRI));
				}
			}		
		}

		// Set cached values
		ResourceAccess.getInstance().populateCachedValuesInEMR(returnServer);
		
		// Clean up our objects so they're not in memory forever
		 returnServer.clearAllProperties();

        // See if we can find out if this is a PPPMC
        ServerCapabilities caps = returnServer.getServerCapabilities();
		// The lookup runs only while the capability is UNKNOWN. A definite answer is stored on the
		// capabilities, pushed with updateCachedResourceData, and the properties are cleared
		// again. KNOWNTRUE also adds the server's partitions as children. An UNKNOWN result writes
		// nothing.
		BooleanOrUnknown isPPPM = caps.isPerPartitionPowerManageable();
		if (isPPPM == BooleanOrUnknown.UNKNOWN)
		{

			if (_logger.isLoggable(Level.FINER))
			{
				_logger.log(Level.FINER, "createBladeServer : don\'t yet know if " + returnServer.getMoid() + " is PPPMC, will now attempt to look it up");
			}
			BooleanOrUnknown isPPPMNow = ResourceAccess.lookupPerPartitionPowerManageable(returnServer, server);
			if (isPPPMNow != BooleanOrUnknown.UNKNOWN)
			{
				// we found out something. 
				// apply to the caps resource
				if (_logger.isLoggable(Level.FINER))
				{
					_logger.log(Level.FINER, "createBladeServer : server " + returnServer.getMoid() + " PPPM status now known -- it is " + isPPPMNow);
				}
				caps.setPerPartitionPowerManageable(isPPPMNow);
				ResourceAccess.getInstance().updateCachedResourceData(returnServer);
				// Clean up our objects so they're not in memory forever
				 returnServer.clearAllProperties();
				
				// If the server is PPPMC, add its related partitions.
				if (isPPPMNow == BooleanOrUnknown.KNOWNTRUE)
				{
					ResourceAccess.addChildren(server, returnServer);
				}
			}
		}
				
		return returnServer;
	}
	 
  
	/*========================================================================= 
     * Internal functions when objects are not yet instantiated.
     */

    // Returns the slot resources a blade module or blade server is plugged into.
    static ResourceInstance[] getSlotResourceInstances(long moid, EnergyManagedResource.ResourceType type, ResourceInstance resource)
    {
    	// For a blade module, returns the single slot its package plugs into, or null if none is
    	// found; the instance is itself the package when it contains a BladeAdminServer. For a
    	// blade server, returns every slot of every contained package, possibly an empty array,
    	// with no 30-slot limit and no Card filtering. Any other type gives null.
    	if ( type == EnergyManagedResource.ResourceType.BLADE_MODULE )
    	{
    		ResourceReference rrbaserver = ResourceAccess.getRelatedReference(resource, "contains", "BladeAdminServer", "");
			if ( rrbaserver == null )
			{
				resource = ResourceAccess.getRelatedResource(resource, "realizes", "PhysicalPackage", "");
			}
			if ( resource != null )
			{
				// update slot
				resource = ResourceAccess.getRelatedResource(resource, "plugsInto", "Slot", "");
				if ( resource != null )
				{
					return new ResourceInstance[] { resource };
				}
			}
    	}
    	else if ( type == EnergyManagedResource.ResourceType.BLADE_SERVER )
    	{
			// Collect the slots of every package the server contains.
    		ResourceReference[] rrpkg = ResourceAccess.getRelatedReferences(resource, "contains", "PhysicalPackage");
    		Vector<ResourceInstance> slots = new Vector<ResourceInstance>();
    		for ( int pkgx = 0; rrpkg != null && pkgx < rrpkg.length; pkgx++ )
    		{
	    		// Slots are appended in package order, and a package with no slots adds nothing.
	    		ResourceInstance[] ripkgslots = ResourceAccess.getRelatedResources(rrpkg[pkgx], "plugsInto", "Slot");
	    		for ( int slotctr=0; ripkgslots != null && slotctr < ripkgslots.length; slotctr++ )
	    		{
	    			slots.add(ripkgslots[slotctr]);
	    		}
    		}
    		ResourceInstance[] rislots = new ResourceInstance[slots.size()];
    		slots.copyInto(rislots);
    		return rislots;
    	}
    	return null;
    }

	// Looks up a cached root for a chassis moid. When the cache has none, the chassis moid is
	// returned as is, so chassis 42 with no cached root gives 42.
	static long getRootForBCChild(long bcMoid)
	{
		long bcRoot = ResourceAccess.getInstance().getRootMOIDFromCache(bcMoid);
		if ( bcRoot != -1 )
		{
			return bcRoot;
		}
		// no root known in the cache yet, so treat the chassis as its own root.
		return bcMoid;
	}
	// Finds the SystemChassis related to the child by the given relationship and resolves its
	// root. A child with no such chassis passes -1 on to the lookup.
	static long getRootForBCChild(ResourceInstance childRI, String relToBC)
	{
		long bcMoid = ResourceAccess.getRelatedMoid(childRI, relToBC, "SystemChassis");
		return getRootForBCChild(bcMoid);
	}
}
