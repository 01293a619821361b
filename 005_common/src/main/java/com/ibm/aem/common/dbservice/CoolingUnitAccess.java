/*
 * Maps a cooling unit between the energy-management model and the resource caching service, in
 * both directions. updateCoolingUnit finds or builds the unit's resource instance and turns each
 * changed property into a resource property or a flag. It sends the unit, its service data and its
 * access point as one all-or-nothing collection, then updates sensors, sensor containment and
 * cooled-resource links one by one. queryCoolingUnit and createCoolingUnit read a resource
 * instance back into a CoolingUnit, optionally with its sensors, and clear its property list. A
 * moid of -1 is treated as a unit not yet stored.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds only static helpers; the private constructor prevents instances.
 */
public class CoolingUnitAccess {

	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
    private static final String CLASSNAME = CoolingUnitAccess.class.getName();
    
    private CoolingUnitAccess() {
    }

    /**
     * Writes the changes recorded in data and returns the moid as it stands at the end: the OID
     * read back after a collection update, otherwise the incoming one. The first call decides
     * whether the caching service is touched at all. When it returns false, every flag below stays
     * false and only the sensor loop runs. fOkToUpdatePeakPower decides whether a peak power
     * change is written.
     */
    static long updateCoolingUnit(CoolingUnit data,boolean fOkToUpdatePeakPower) {
    	final String METHOD = "updateCoolingUnit";
        _logger.entering(CLASSNAME, METHOD, data);
        
        
        long moid = data.getMoid();
        ResourceInstance coolingDeviceResource = null;
        ResourceInstance servicedataResource = null;
        
        
        boolean isAccessPointChanges = false;
        boolean isMeteringChanges = false;
        boolean isCooledResourceChanges = false;
        boolean isChildRelationshipChanges = false;
        // Filled only on a sensor-list change, with the sensor moids held before this update, so
        // the new list can be diffed against it at the end.
        List<Long> oldSensorMoidList = null;
        
        try{
	        boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
	        
	        if (needRCScall){
	        	long startTime = System.currentTimeMillis();
		    	ResourceCachingService rcs = Activator.getResourceCachingService();
		    	coolingDeviceResource = getCoolingUnitResource(data);
		    	
	        	// Null means the lookup found nothing and building a new instance threw; the
	        	// update is abandoned with the moid unchanged.
	        	if (coolingDeviceResource==null){
	        		ResourceAccess.logErrorWithTrace(data,
	        	                "No ResourceInstance found for update of resource data");
	                _logger.exiting(CLASSNAME, METHOD, moid);
	                return moid;
	        	}
	        	
	            ArrayList<ResourceProperty> changedProperties = 
	            	(ArrayList<ResourceProperty>)data.getProperties();
	            // With no changed properties, no collection is sent and the moid is not re-read,
	            // though the batch service data, capability and sensor steps below still run.
	            if (changedProperties.size() > 0) { 
	                //handle all the property changes
	                for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
	                	switch (changedProperties.get(propNum).getType()) {
						// A name change sets both DisplayName and Name; createCoolingUnit reads
						// the name back from DisplayName.
						case EMR_NAME:
							coolingDeviceResource.setProperty(new 
			                        Property("DisplayName", data.getName(), 1));
			                coolingDeviceResource.setProperty(new 
			                        Property("Name", data.getName(), 1));
			                break;
						case EMR_MACHTYPE:
							coolingDeviceResource.setProperty(new 
			                        Property("MachineType", data.getMachineType(), 1));
							break;
						case EMR_MODEL:
							coolingDeviceResource.setProperty(new 
			                        Property("Model", data.getModel(), 1));
							break;	
						case EMR_SERIAL:	
							coolingDeviceResource.setProperty(new
		                        Property("SerialNumber", data.getSerial(), 1));
		                        break;
						case EMR_DESC:
							coolingDeviceResource.setProperty(new 
			                        Property("Description", data.getDescription(), 1));
							break;		
						case SN_MANUFACTURER:
							coolingDeviceResource.setProperty(new 
			                        Property("Manufacturer", data.getManufacturer(), 1));
							break;	
						case EMR_UNIQUE_ID:
							coolingDeviceResource.setProperty(new 
			                        Property("UniqueID", data.getUniqueID(), 1));
							break;	
						case EMR_PEAK_POWER:
							if(fOkToUpdatePeakPower)
							{
								coolingDeviceResource.setProperty(ResourceAccess.updateUSMIPeakPower(data.getPeakPower()));
								coolingDeviceResource.setProperty(ResourceAccess.updateUSMIPeakPowerTime(data.getPeakPowerTime()));
							}
							break;
						// These kinds only set a flag here; they are written together as one
						// access point update after the loop.
						case EMR_URL:	
						case AP_ACCESS_TYPE:
						case AP_ACCESS_CLASS:
						case AP_ACCESS_URL:
						case AP_ACCESS_STATE:
						case AP_COMM_STATE:
						case AP_DIRECT_ACCESS:
							//Access Point updates are handled below
							isAccessPointChanges = true;
							break;	
						case EMR_SNMP_OID:	
						case EMR_POLLING_ACTIVE:	
						case EMR_POLLING_INTERVAL:
						case EMR_LAST_POLLED:	
						case EMR_LAST_RESET:	
						case PRICE_KWH:
						case PRICE_CURRENCY_TYPE:
						case COOLING_MULTIPLIER:
						case EMR_LAST_REFRESHED:
							// Service data is written only for a stored unit. Each call receives
							// the servicedataResource from the previous call, and once it is
							// non-null the batch update below is skipped.
							if (moid!=-1){
							//only update the servicedata resource of an existing resource
							servicedataResource = ResourceAccess.
								updateUSMIServiceData(coolingDeviceResource, servicedataResource, 
										changedProperties.get(propNum).getType(), data);
							}
							break;
							
						case EMR_METERING_REFERENCES:
							isMeteringChanges = true;
							break;
						// This kind is accepted without any write.
						case EMR_MEPMOID:
							break;
						case SN_SENSORS:
							isChildRelationshipChanges = true;
							
							//1- Retrieve the old list
							CoolingUnit oldCoolingUnit = queryCoolingUnit(moid,true);
							
							if(oldCoolingUnit != null)
							{
								oldSensorMoidList = oldCoolingUnit.getSensorsMoidList();
							}
							
							
							break;
						case CU_COOLED_REFERENCES:
							isCooledResourceChanges = true;
							break;		
						default:
	                        if (_logger.isLoggable(Level.WARNING)) 
	                            _logger.log(Level.WARNING,
	                                    "This property was not handled " +
	                                    changedProperties.get(propNum).getType().toString());
	                        break;
						}
	                }
	                
	                // Update the collection
	                ResourceCollection collection = new ResourceCollection();
	                // Marked all-or-nothing, so the instances and relationships added below are
	                // submitted as one unit.
	                collection.setAllOrNothing(true);
	                collection.addResourceInstance("CoolingUnit", coolingDeviceResource);
	                
	                if (servicedataResource!=null){
	                	collection.addResourceInstance("EnergyManagementService", servicedataResource);
	                	// The provides relationship links the unit to its service data resource
	                	// inside the same collection.
	                	collection.addRelationshipInstance("provides", 
	                			ResourceAccess.getServiceDataRelationship(coolingDeviceResource, servicedataResource));
	                }
	                
	                // Are we updating access point details?
	                if (isAccessPointChanges)
	                    collection = AccessPointAccess.updateAccessPoint(data, coolingDeviceResource, 
	                    		collection);
	                
	                rcs.updateResourceCollection(collection);
	                
	                //grab the oid for persistence
	                moid = Long.parseLong(coolingDeviceResource.getProperty("OID").getValue());
	                //update moid in data
	                data.setMoid(moid);
	            }
	            
	            
	            //No service data resource was updated above, update it in batch
	            if (servicedataResource == null) {
	                ResourceAccess.updateUSMIServiceDataBatch(coolingDeviceResource, data);

	            }
	            
	            //are there new metering references we need to add?
	            if (isMeteringChanges){
	            	ResourceAccess.getInstance().updateUSMIMeteringReferences(data, coolingDeviceResource);
	            }
            

                //process resource capabilities
                ResourceCapabilities capabilities = data.getResourceCapabilities();
                // Only capability sets that are present and non-empty are written.
                if ((capabilities != null) && (capabilities.getProperties().size() > 0))
                    ResourceAccess.updateUSMIResourceCapabilities(coolingDeviceResource, capabilities);


                long elapsedTime = (System.currentTimeMillis() - startTime);
                if (_logger.isLoggable(ResourceAccess.performanceLogLevel))
                _logger.log(ResourceAccess.performanceLogLevel, 
                	"updateCoolingUnit() rcs time ms: " + elapsedTime);
	        }
            
            //handle PhysicalSensor
          PhysicalSensor sensors[] = data.getSensors();
          // This loop sits outside the needRCScall branch, so sensor edits are written even when
          // the unit itself needed no caching call.
          for (int sNum= 0; sNum < sensors.length; sNum++) {
              PhysicalSensor sensor = sensors[sNum];

              // When the sensor list changed, each sensor gets this unit as both its node and its
              // root, matching createCoolingUnit, where the unit's root moid is its own moid.
              if (isChildRelationshipChanges) {
	              // Update nodeMoid so the sensor points to the correct parent
	              sensor.setSensorNodeMoid(moid);
	              // Update rootMoid so the sensor points to the correct top_node
	              sensor.setRootMoid(moid);
	          }
           
              // Sensors with an empty property list are not written.
              if (sensor.getProperties().size() > 0) {
            	  ResourceAccess.getInstance().updateResourceData(sensor);
              }
          }
          
          
          
          
          
          // Diffs the new sensor moid list against the old one under the contains relationship,
          // with the unit as parent and REMOVE_RELATIONSHIP as what to remove.
          if(isChildRelationshipChanges && oldSensorMoidList != null)
          {
              ResourceAccess.updateUSMIListChanges(
          			coolingDeviceResource, 
          			data.getSensorsMoidList(),
          			oldSensorMoidList,
          			data, 
          			"contains", 
          			EnergyManagedResource.ResourceType.SENSOR,
          			ResourceAccess.RelationshipSource.IS_PARENT, 
          			ResourceAccess.WhatToRemove.REMOVE_RELATIONSHIP);
          }
            
            
          //are there cooled reference changes we need to apply?
          if (isCooledResourceChanges){
        	  // Reconciles the unit's stored cools links with data's cooled list. Example: stored
        	  // links to 10 and 20 and a new list of 20 and 30. Resource 10 loses this unit as its
        	  // cooling reference, 20 goes into alreadyExists and is left alone, and 30 gains this
        	  // unit.
        	  List<Long> alreadyExists = new ArrayList<Long>();
        	  List<Long> newCooledRefs = data.getCooledReferences();
        	  ArrayList<ResourceReference> oldCooledRefs = new ArrayList<ResourceReference>();
        	  oldCooledRefs.addAll(Arrays.asList(ResourceAccess.getRelatedReferences(coolingDeviceResource, 
          			"cools", "")));
          	
          	// Duplicates are dropped so that a resource linked twice is processed once.
          	ResourceAccess.removeDuplicate(oldCooledRefs);
          	
          	for (int i=0; i<oldCooledRefs.size(); i++){
          		Long cooledMoid = oldCooledRefs.get(i).getInternalId();
          		// References without an internal id are skipped.
          		if (cooledMoid!=null)
          		{
	          		if (!newCooledRefs.contains(cooledMoid)){
	          			EnergyManagedResource cooledResource = ResourceAccess.getInstance().
	          				queryResourceData(cooledMoid.longValue(), EnergyManagedResource.ResourceType.UNKNOWN, false);
	          			if (cooledResource!=null){
	          				cooledResource.removeCoolingReference(moid);
	          				// Each removal is written on the cooled resource itself as its own
	          				// update, outside the all-or-nothing collection.
	          				ResourceAccess.getInstance().updateResourceData(cooledResource); 
	          			}
	          		}
	          		else{
	          			alreadyExists.add(cooledMoid);
	          		}
          		}
          	}

        	  if (newCooledRefs!=null){
        	  for (int i=0; i<newCooledRefs.size(); i++){
        		  long cooledMoid = newCooledRefs.get(i).longValue();
        		  // Skips a moid of -1 and resources already linked, so each cooled resource gains
        		  // this unit at most once per call.
        		  if ((cooledMoid!=-1L) && !alreadyExists.contains(cooledMoid)){
	        			  EnergyManagedResource cooledResource = ResourceAccess.getInstance().
	        			  	queryResourceData(cooledMoid, EnergyManagedResource.ResourceType.UNKNOWN, false);
	        			  if (cooledResource!=null){
	        				  cooledResource.addCoolingReference(moid);
	        				  ResourceAccess.getInstance().updateResourceData(cooledResource);
	        			  }
        		  }
        	  }
        	  }
          }
            
        } catch (ResourceCollectionException ce){
			// Caching errors are logged, not thrown, and the method still returns the moid as it
			// then stands.
			_logger.log(Level.SEVERE,"Problems updating RCS", ce);
		} catch (ResourceCachingException rce){
			_logger.log(Level.SEVERE,"Problems updating RCS", rce);
		}	 

        
        _logger.exiting(CLASSNAME, METHOD, coolingDeviceResource);
        return moid;
    }
    
    /**
     * Generate a unique id for the COOLING UNIT from its name and access URL.
     * If the CoolingUnit is bridged (direct access = false), the unique id also includes
     * the cooling unit's own unique id.
     */
    private static String generateUniqueID(CoolingUnit cu) {
        // Example: name N with URL U gives "N U"; a bridged unit with unique id X gives "N U X".
        final String systemID = cu.getName() + " " + cu.getAccessURL();
        String systemIDFull;
        if(!cu.isDirectAccess())
        {
        	systemIDFull = systemID + " " + cu.getUniqueID();
        }
        else
        {
        	systemIDFull = systemID;
        }
        return systemIDFull;
		
	}

    
    /**
     * Finds the unit's resource instance by moid, or by name plus access URL for an unstored unit;
     * if neither finds one, it builds a new instance. Nothing is stored here, because
     * updateCoolingUnit submits the instance in its collection. Returns null only when building
     * the new instance throws.
     */
    private static ResourceInstance getCoolingUnitResource(CoolingUnit cu){
    	ResourceInstance coolingUnitResource = null;
    	
    	//try using OID, if not, use systemID
    	if (cu.getMoid() != -1L){
    		coolingUnitResource = ResourceAccess.getResourceInstance(cu.getMoid(), EnergyManagedResource.ResourceType.COOLING_UNIT);
    	}
    	else{
    		// The key is the name and access URL joined by one space, the same form
    		// generateUniqueID gives a direct-access unit.
    		final String preV4R3SystemId = cu.getName() + " " + cu.getAccessURL();
    		coolingUnitResource = ResourceAccess.getResourceInstanceBySystemId(preV4R3SystemId, EnergyManagedResource.ResourceType.COOLING_UNIT);
    	}
    	
    	//If we don't find the resource, we create it.
    	if (coolingUnitResource == null) {
            try {
                coolingUnitResource = new ResourceInstance(cu.getName(),
                                                          null,
                                                          "CoolingUnit");
                // Set some important properties
                coolingUnitResource.setProperty(new 
                		Property("Name", cu.getName(), 1));
                    // DeviceID and SystemId get the same generated value.
                    coolingUnitResource.setProperty(new 
                		Property("DeviceID", generateUniqueID(cu), 1));
                    coolingUnitResource.setProperty(new 
                		Property("SystemId", generateUniqueID(cu), 1));
            } catch (ResourceCollectionException rce) {
                coolingUnitResource = null;
            }
        } 
    	
		return coolingUnitResource;
    }
    
    /**
     * Returns null when no cooling unit resource exists for the moid; with returnChildren it also
     * loads the unit's sensors.
     */
    static CoolingUnit queryCoolingUnit(final long moid, boolean returnChildren) {
    	final String METHOD = "queryCoolingUnit";
        _logger.entering(CLASSNAME, METHOD, moid);

        CoolingUnit coolingUnit = null;
        ResourceInstance coolingDeviceResource = ResourceAccess.getResourceInstance(moid,
                                                                                   EnergyManagedResource.ResourceType.COOLING_UNIT);

        if (coolingDeviceResource != null)
            coolingUnit = createCoolingUnit(coolingDeviceResource, returnChildren);

        // The exit trace is written only when INFO is loggable.
        if (_logger.isLoggable(Level.INFO)) _logger.exiting(CLASSNAME, METHOD, coolingUnit);
        return coolingUnit;
    }

    /**
     * Builds a CoolingUnit from the instance, copying each property only when it is present. It
     * then fills in the access point, service data, location, references, capabilities and cached
     * values through ResourceAccess and AccessPointAccess.
     */
    private static CoolingUnit createCoolingUnit(ResourceInstance coolingDevice, boolean returnChildren) {
    	final String METHOD = "createCoolingUnit";
        _logger.entering(CLASSNAME, METHOD, coolingDevice);

        CoolingUnit returnCoolingUnit = new CoolingUnit();
        
        // OID
        Property property = coolingDevice.getProperty("OID");
        if (property != null) {
            // A cooling unit is its own root, so the OID becomes both the moid and the root moid.
            final long moid = Long.parseLong(property.getValue());
            returnCoolingUnit.setMoid(moid);
            returnCoolingUnit.setRootMoid(moid);
        }
        
        // Name
        property = coolingDevice.getProperty("DisplayName");
        if (property != null) {
            returnCoolingUnit.setName(property.getValue());
        }
        
        // Description
        property = coolingDevice.getProperty("Description");
        if (property != null) {
            returnCoolingUnit.setDescription(property.getValue());
        }
        //Unique ID
        property = coolingDevice.getProperty("UniqueID");
        if (property != null) {
            returnCoolingUnit.setUniqueID(property.getValue());
        }
        
      //machineType
        property = coolingDevice.getProperty("MachineType");
        if (property != null) {
            returnCoolingUnit.setMachineType(property.getValue());
        }

 
        // Model
        property = coolingDevice.getProperty("Model");
        if (property != null) {
            returnCoolingUnit.setModel(property.getValue());
        }
        
        // Serial
        property = coolingDevice.getProperty("SerialNumber");
        if (property != null) {
            returnCoolingUnit.setSerial(property.getValue());
        }
      
        // Manufacturer
        property = coolingDevice.getProperty("Manufacturer");
        if (property != null) {
            returnCoolingUnit.setManufacturer(property.getValue());
        }

        // Access Point
        returnCoolingUnit = (CoolingUnit)AccessPointAccess.createAccessPoint(returnCoolingUnit, coolingDevice);
        
        // Service Data
        ResourceAccess.updateEMRServiceData(returnCoolingUnit, coolingDevice, true);
        
        // Location
        Location location = ResourceAccess.createLocation(coolingDevice);
        returnCoolingUnit.setLocation(location);
        
        //metering references
        returnCoolingUnit = (CoolingUnit)ResourceAccess.setMeteringReferences(returnCoolingUnit, coolingDevice);
        
        //cooled references
        returnCoolingUnit = ResourceAccess.setCooledReferences(returnCoolingUnit, coolingDevice);

        //Resource capabilities
        ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnCoolingUnit.getMoid(), coolingDevice, false);
        returnCoolingUnit.setResourceCapabilities(capabilities);
          
        
        ResourceAccess.getInstance().populateCachedValuesInEMR(returnCoolingUnit);
          
        if (returnChildren) {
            // add sensors
            ResourceInstance[] sensors = ResourceAccess.getRelatedResources(coolingDevice,
            		"contains",
                                                               "NumericSensor");

            for (int sensorNum = 0; sensorNum < sensors.length; ++sensorNum) {
                final ResourceInstance sensor = sensors[sensorNum];

                PhysicalSensor newSensor = SensorAccess.createSensor(sensor);
                returnCoolingUnit.addSensor(newSensor);
            }
        } //if (returnChildren)
        
        // Clears the property list that updateCoolingUnit reads as its changes, so a freshly read
        // unit carries none.
        returnCoolingUnit.clearAllProperties();
        
        _logger.exiting(CLASSNAME, METHOD, returnCoolingUnit);
        return returnCoolingUnit;
    }
    
}
