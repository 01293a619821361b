package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.UPS;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionContext;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.manageableelement.IManageableElementService;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * UPS Access Class.
 */
@Copyright()
public class UPSAccess {
	/**
	 * The logger to use for all messages
	 */
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
	
	/**
	 * The class name used for tracing
	 */
	private static final String CLASSNAME = "com.ibm.aem.common.dbservice.UPSAccess";

	/**
	 * private constructor
	 */
	private UPSAccess(){
	}

	/**
	 * Checks to see if a UPS exists and if not create a new instance.  
	 * If a UPS does exist, update the associated battery informaton. 
	 *  
	 * @param data The UPS to be updated/created. 
	 * @param collection The collection of resource instances to be added to the RCS. 
	 * @param attributes BasicDiscoveryModuleAttributes object. 
	 * @return The moid of the updated UPS, -1 on failure.
	 */
	static long updateUPS(UPS data, ResourceCollection collection, BasicDiscoveryModuleAttributes attributes) {
		final String METHOD = "updateUPS";
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {data , collection, attributes});
		}
		// Check to see if UPS Already Exists
		ResourceInstance upsResource = null;
		ResourceInstance batteryResource = null;
		RelationshipInstance batteryRelationship = null;
		// The power unit part of the UPS is handled like an IPDU
		long moid = IPDUAccess.updateIPDU(data, collection, attributes);
		if(moid != -1) {
			upsResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.UPS);

		}
		if (upsResource != null) {
			try {
				ResourceCachingService rcs =  Activator.getResourceCachingService();
				IManageableElementService meService = null;
				IManageableElement me = null;
				// The battery is found through a "contains" relationship from the UPS; when none
				// exists a new battery instance and relationship are built here and only persisted
				// by the collection update below.
				batteryResource =  ResourceAccess.getRelatedResource(upsResource, USMIConstants.USMIREL_UPS_BATTERY, USMIConstants.USMI_BATTERY, "");
				if(batteryResource == null) {
					batteryResource = new ResourceInstance(data.getName(), null, USMIConstants.USMI_BATTERY);
					batteryResource.setProperty(new Property("DeviceId",
							data.getAccessURL() + "-battery:" + data.getName() + " " + data.getUniqueID(), 1));
					batteryRelationship = new RelationshipInstance(null, USMIConstants.USMIREL_CONTAINS);
					batteryRelationship.setSourceReference(upsResource);
					batteryRelationship.setTargetReference(batteryResource);
					// The identity hash code only serves as a relationship id for this one update
					// call; it is not stable across runs.
					batteryRelationship.setRelationshipId(String.valueOf(System.identityHashCode(batteryRelationship)));
				}
				// This cast assumes getProperties returns an ArrayList; any other List
				// implementation throws ClassCastException here.
				ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>) data.getProperties();
				//Update Battery related properties
				if(changedProperties.size() > 0) {
					for(int propNum=0; propNum<changedProperties.size(); propNum++) {
						Property setProperty = null;
						Property meProperty = null;
						switch (changedProperties.get(propNum).getType()) {
						case UPS_BATTERY_PERCENT:
							setProperty = new Property("BatteryLifePercent",
									data.getBatteryLifePercent(), 13);
							setProperty.setHidden(true);
							break;
						case UPS_BATTERY_TEMP:
							setProperty = new Property("BatteryTemperature",
									data.getBatteryTemp(), 13);
							setProperty.setHidden(true);
							break;
						case UPS_BATTERY_TIME:
							// The device reports minutes but the battery property is stored in
							// seconds, for example 12 minutes becomes 720. createUPS divides by 60
							// on the way back.
							long batteryTimeSeconds = data.getBatteryTimeRemaining() * 60L;
							setProperty = new Property("BatteryTimeRemaining",
									batteryTimeSeconds, 11);
							setProperty.setHidden(true);
							break;
						case UPS_TOTAL_POWER_CAPACITY:
							// Capacity values go on the UPS resource itself rather than the
							// battery, so createUPS reads them from upsResource.
							upsResource.setProperty(new Property("TotalPowerCapacity",
									data.getTotalPowerCapacity(), 13));
							break;
						case UPS_REM_POWER_CAPACITY:
							upsResource.setProperty(new Property("RemainingPowerPercent",
									data.getRemainingPowerCapacityPercent(), 13));
							break;
						case UPS_STATE:
							// UPS state is written to the manageable element, not to the RCS
							// resources, and takes effect without the collection update below.
							meProperty = new Property("UPSState",data.getUPSState().getInt(), 7);
							break;
						case BATTERY_STATUS:
							setProperty = new Property("BatteryStatus",
									data.getBatteryStatus().getInt(), 7);
							break;
						default:
							break;
						}

						if (setProperty != null) {
							batteryResource.setProperty(setProperty);
						}
						if (meProperty != null) {
							// The manageable element service and element are fetched lazily, once
							// per call, and only when a state property has changed.
							if (meService == null) {
								meService = Activator.getManageableElementService(true);
							}
							if (me == null) {
								me = meService.getByID(moid);
							}
							me.setProperty(meProperty);
						}
					}
				}
				ResourceCollection updateCollection = new ResourceCollection();
				// All or nothing, so the battery, the power unit and a new relationship are stored
				// together or not at all.
				updateCollection.setAllOrNothing(true);
				updateCollection.addResourceInstance(USMIConstants.USMI_BATTERY, batteryResource);
				updateCollection.addResourceInstance(USMIConstants.USMI_POWER_UNIT, upsResource);
				if (batteryRelationship != null){
					// The context and relationship are added only for a newly created battery; an
					// existing one already has its link.
					updateCollection.setResourceCollectionContext(new ResourceCollectionContext(upsResource));
					updateCollection.addRelationshipInstance(batteryRelationship.getRelationshipType(), batteryRelationship);
				}
				rcs.updateResourceCollection(updateCollection);
				//Update DataClass information
				moid = Long.parseLong(upsResource.getProperty("OID").getValue());
				data.setMoid(moid);
			} catch (ResourceCollectionException ce) {
				_logger.log(Level.SEVERE, "Problems updating RCS", ce);
			} catch (ResourceCachingException rce) {
				_logger.log(Level.SEVERE, "Problems updating RCS", rce);
			} 
		}
		_logger.exiting(CLASSNAME, METHOD, upsResource);
		return moid;
	}

	/**
	 * Return a UPS object. 
	 * 
	 * @param moid The ID of the UPS to be queried.
	 * @param returnChildren True if all properties and relationships should be returned.
	 * @return The queried UPS.
	 */
	static UPS queryUPS(long moid, boolean returnChildren) {
		final String METHOD = "queryUPS";
		if(_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD, new Object [] {moid, returnChildren});
		}
		//Get UPS
		ResourceInstance upsResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.UPS);
		if(upsResource == null) {
			_logger.exiting(CLASSNAME, METHOD, "null");
			return null;
		}
		//Get Battery
		ResourceInstance batteryResource =  ResourceAccess.getRelatedResource(upsResource, USMIConstants.USMIREL_UPS_BATTERY, USMIConstants.USMI_BATTERY, "");
		// A UPS without a related battery is treated as not found, even though the power unit
		// exists.
		if(batteryResource == null) {
			_logger.exiting(CLASSNAME, METHOD, "null");
			return null;
		}
		//Create UPS using Power Unit 
		UPS ups = (UPS) IPDUAccess.createPowerUnit(upsResource, EnergyManagedResource.ResourceType.UPS, returnChildren);
		if (ups != null) {
			ups = createUPS(upsResource, batteryResource, ups);
		}
		_logger.exiting(CLASSNAME, METHOD, ups);
		return ups;
	}


	/**
	 * Create a UPS from the relevant properties.
	 * 
	 * @param upsResource The ResourceInstance representing the UPS defined in the RCS.
	 * @param batteryResource The ResourceInstance representing a Battery defined in the RCS
	 * @param returnUPS The UPS to return.
	 * @return A UPS with the correct properties.
	 */
	private static UPS createUPS(ResourceInstance upsResource, ResourceInstance batteryResource, UPS returnUPS){
		final String METHOD = "createUPS";
		_logger.entering(CLASSNAME, METHOD, batteryResource);
		Property property= batteryResource.getProperty("BatteryLifePercent");
		if(property != null) {
			returnUPS.setBatteryLifePercent(Float.parseFloat(property.getValue()));
		}
		property= batteryResource.getProperty("BatteryTimeRemaining");
		if(property != null) {
			// Seconds are stored, so integer division truncates, for example 150 seconds gives 2
			// minutes.
			int batteryTimeSeconds = Integer.parseInt(property.getValue());
			long batteryTimeMins = batteryTimeSeconds / 60;
			returnUPS.setBatteryTime(batteryTimeMins);
		}
		property= batteryResource.getProperty("BatteryTemperature");
		if(property != null) {
			returnUPS.setBatteryTemp(Float.parseFloat(property.getValue()));
		}
		property = batteryResource.getProperty("RemainingPowerPercent");
		if(property != null) {
			returnUPS.setBatteryTime(Long.parseLong(property.getValue()));
		}
		property = upsResource.getProperty("TotalPowerCapacity");
		if(property != null) {
			returnUPS.setTotalPowerCapacity(Float.parseFloat(property.getValue()));
		}
		property = upsResource.getProperty("RemainingPowerPercent");
		if(property != null) {
			returnUPS.setRemainingPowerCapacityPercent(Float.parseFloat(property.getValue()));
		}
		property = upsResource.getProperty("UPSState");
		if(property != null) {
			returnUPS.setUPSState(UPS.UPSState.convertToUPSState(Integer.parseInt(property.getValue())));
		}
		property = batteryResource.getProperty("BatteryStatus");
		if(property != null) {
			returnUPS.setBatteryStatus(UPS.BatteryStatus.convertToBatteryStatus(Integer.parseInt(property.getValue())));
		}
		//clear the properties from being returned
		returnUPS.clearAllProperties();
		_logger.exiting(CLASSNAME, METHOD, returnUPS);
		return returnUPS;
	}


}
