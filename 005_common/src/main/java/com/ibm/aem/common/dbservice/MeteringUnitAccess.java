package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.ResourceProperty;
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
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * <p>Provides access to MeteringUnit objects kept in the resource
 * caching service (RCS).</p>
 **/

@Copyright("\n\n" +
		"Licensed Materials - Property of Example Corp\n\n" +
		"(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n\n")
public class MeteringUnitAccess
{
	private static final Logger _logger = Logger.getLogger( "com.ibm.aem.common.dbservice" );
	private static final String CLASSNAME = MeteringUnitAccess.class.getName();
	
	private MeteringUnitAccess()
	{
	}
	
	/**
	 * Pushes the changed properties of a MeteringUnit into RCS and returns its moid. A moid of -1
	 * means create: a PortController, a GenericNetworkDevice and a "contains" relationship between
	 * them are built and sent together. Exceptions from RCS are logged, not thrown, so callers get
	 * the moid as it stood when the failure happened.
	 */
	static long updateMeteringUnit( MeteringUnit data, boolean fOkToUpdatePeakPower )
	{
		final String METHOD = "updateMeteringUnit";
		_logger.entering( CLASSNAME, METHOD, data );

		long moid = data.getMoid();
		
		ResourceInstance meteringUnitResource = null;
		ResourceInstance controllerResource = null;
		ResourceInstance servicedataResource = null;
		
		RelationshipInstance controllerRel = null;
		RelationshipInstance parentRel = null;
		
		boolean isAccessPointChanges = false;
		boolean isChildRelationshipChanges = false;
		boolean isCoolingChanges = false;
		List<Long> oldSensorMoidList = null;
		
		boolean isImageChanges = false;
		Vector<ResourceInstance> imageResources = new Vector<ResourceInstance>();
		
		//try collections call to RCS
		try{
		
			//First check to see whether the updates to ResourceData are mapped
			//to properties that are modeled in RCS.  If not, skip the RCS
			//update of this resource.
			boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
			
			//If this update pertains to the resource exposed in RCS as a 
			//PortController, then proceed and use RCS as the data service.
			if(needRCScall){
				long startTime = System.currentTimeMillis();
				
				//Grab handle to the RCS
				ResourceCachingService rcs = Activator.getResourceCachingService();
				
				if(data.getMoid() != -1)
				{				
					//Add the controller associated with the resource
					controllerResource = ResourceAccess.getResourceInstance( data.getMoid(),EnergyManagedResource.ResourceType.METERING_UNIT) ;
				}
				else
				{
					// No moid means that there is not existing device
					// we need to create it.
					
					// Create the controller resource
					controllerResource = new ResourceInstance(data.getName(),null,"PortController");
					controllerResource.setProperty(new Property("Name",data.getName(), 1));
					controllerResource.setProperty(new Property("DeviceID",data.getAccessURL() + " "+data.getUniqueID(), 1));

					// Create the meteringUnit resource 
					meteringUnitResource = new ResourceInstance(data.getName(),null,"GenericNetworkDevice");
					meteringUnitResource.setProperty(new Property("SystemId",data.getAccessURL()+" "+data.getUniqueID(), 1));
					meteringUnitResource.setProperty(new Property("SystemOID",data.getSNMPOid(), 1));
				
					// Create the contains relationship
					controllerRel = new RelationshipInstance(null,"contains");
					controllerRel.setSourceReference(meteringUnitResource);
					controllerRel.setTargetReference(controllerResource);
					// The relationship id only has to be unique within this collection, so the
					// identity hash of the new object is used.
					controllerRel.setRelationshipId(String.valueOf(System.identityHashCode(controllerRel)));
				}

				// For an existing moid the controller lookup can come back null. The call returns
				// the moid unchanged and nothing is written.
				if(controllerResource == null){
					ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
					_logger.exiting(CLASSNAME, METHOD, "null");
					return moid;
				}
				
				if ( meteringUnitResource == null )
				{
					meteringUnitResource = ResourceAccess.getRelatedResource( controllerResource, "contains" , "GenericNetworkDevice", "" );
				}
				
				ArrayList<ResourceProperty> changedProperties = (ArrayList)data.getProperties();
	
				if(changedProperties.size() > 0)
				{
					//iterate through the changed properties and identify which attributes to call the RCS API for
					for(int propNum=0;propNum<changedProperties.size();propNum++)
					{
						switch( changedProperties.get(propNum).getType() )
						{
							case EMR_NAME :
								controllerResource.setProperty(new Property("Name",data.getName(), 1));
								
								break;
								
							case EMR_DESC :
								controllerResource.setProperty(new Property("Description",data.getDescription(), 1));
								
								break;
								
							case EMR_URL :
							case AP_ACCESS_TYPE :
							case AP_ACCESS_CLASS :
							case AP_ACCESS_URL :						
							case AP_COMM_STATE :
							case AP_ACCESS_STATE:
							case AP_DIRECT_ACCESS	:					
								isAccessPointChanges = true;
								
								break;
							case EMR_UNIQUE_ID:
								servicedataResource = ResourceAccess.updateUSMIServiceData(meteringUnitResource, servicedataResource, ResourceData.PropertyType.EMR_UNIQUE_ID, data);
								break;
								
							case SN_SENSORS:
								isChildRelationshipChanges = true;
								
								// Get current sensor list
								MeteringUnit oldMeteringUnit = queryMeteringUnit( moid, true );

								if ( oldMeteringUnit !=null )
								{
									oldSensorMoidList = oldMeteringUnit.getSensorsMoidList();
								}
								break;
								
							case EMR_POLLING_ACTIVE:
							case EMR_POLLING_INTERVAL:
							case EMR_LAST_POLLED:
							case EMR_LAST_REFRESHED:
							case EMR_LAST_RESET:
							case PRICE_KWH:
							case PRICE_CURRENCY_TYPE:
							case COOLING_MULTIPLIER:
							case EMR_SNMP_OID:
								
								// For a create there is no service data resource to update yet, so
								// these values go through the batch call after the collection has
								// been written.
								if ( moid != -1 )
								{
									// Only if the moid is not -1 do we care to update the 
									// service data
									servicedataResource = ResourceAccess.updateUSMIServiceData(meteringUnitResource, servicedataResource, 
																									changedProperties.get(propNum).getType(), data);
								}
								break;
								
							case IMAGE_REFERENCE:
								isImageChanges = true;
								break;
								
							case EMR_MEPMOID:
								EnergyManagedResource.ResourceType parentType = ResourceAccess.getInstance().findResourceType(data.getMEPMoid());
								ResourceReference parentResource = ResourceAccess.getResourceReference(data.getMEPMoid(), parentType);
								
								if(parentResource != null){
									
									// Only COMM_AGENT and GATEWAY parents get a "uses"
									// relationship. For any other parent type the string stays
									// empty and no parent relationship is added.
									String parentRelString = "";
									
									if(parentType == EnergyManagedResource.ResourceType.COMM_AGENT){
										parentRelString = "uses";
									}
									else if(parentType == EnergyManagedResource.ResourceType.GATEWAY)
									{
										parentRelString = "uses";
									}
									
									if(!parentRelString.equals(""))
									{
										parentRel = new RelationshipInstance(null,parentRelString);
										parentRel.setSourceReference(parentResource);
										parentRel.setTargetReference(controllerResource);
										parentRel.setRelationshipId(String.valueOf(System.identityHashCode(parentRel)));
									}
								}
								break;
							case EMR_SERIAL:
								controllerResource.setProperty(new Property("PhysicalId",data.getSerial(), 1));
								break;
							case EMR_MODEL:
								controllerResource.setProperty(new Property("Model",data.getModel(), 1));
								break;
							case EMR_MACHTYPE:
								controllerResource.setProperty(new Property("AssetTag",data.getMachineType(), 1));
								break;
							case SN_MANUFACTURER:
								controllerResource.setProperty(new Property("Manufacturer",data.getManufacturer(), 1));
								break;
							case MU_DISPLAY_POLL_DATA:
								controllerResource.setProperty(new Property("DisplayPollData",Boolean.valueOf(data.displayPollingData()), 15));
								break;
							case EMR_INDEX:
								controllerResource.setProperty(new Property("UnitIndex",Short.valueOf(data.getIndex()), 6));
								break;
								
							case EMR_PEAK_POWER:
								// Peak power and its time are written only when the caller allows
								// it. Otherwise the change is ignored here.
								if ( fOkToUpdatePeakPower )
								{
									controllerResource.setProperty(ResourceAccess.updateUSMIPeakPower( data.getPeakPower() ) );
									controllerResource.setProperty(ResourceAccess.updateUSMIPeakPowerTime( data.getPeakPowerTime() ) );
								}
								break;
							case EMR_COOLING_REFERENCES:
								isCoolingChanges = true;
								break;
							default:
								if ( _logger.isLoggable(Level.WARNING) )
								{
									_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString() );
								}
						}				
					}
					
					//With all the properties prepared, execute the resource collection
					//to the Resource Caching Service
					ResourceCollection collection = new ResourceCollection();
					// All-or-nothing keeps a create from leaving a controller without its device
					// or its "contains" relationship in RCS.
					collection.setAllOrNothing(true);
					collection.addResourceInstance("GenericNetworkDevice", meteringUnitResource);
					collection.addResourceInstance("PortController", controllerResource);
					//If this is to be a create operation then include in the
					//collection query the relationships associated now with
					//the controller
					if(controllerRel != null)
					{
						collection.addRelationshipInstance("contains", controllerRel);
					}
					//If there was a parent relationship, then include that as well
					if(parentRel != null)
					{
						collection.addRelationshipInstance(parentRel.getRelationshipType(), parentRel);
					}

					//If any access point changes occurred, then add
					//relationship updates to the collection bucket
					if(isAccessPointChanges)
					{
						collection = AccessPointAccess.updateAccessPoint(data, meteringUnitResource, collection);
					}
					
					//If a service data resource exists, then add this to the
					//collection along with their relationship
					if(servicedataResource != null){
						collection.addResourceInstance("EnergyManagementService", servicedataResource);
						collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(meteringUnitResource, servicedataResource));
					}
					
					//Execute the resource collection update
					rcs.updateResourceCollection(collection);
					
					//Take note of the moid if this was a create operation
					moid = Long.parseLong(controllerResource.getProperty("OID").getValue());
					data.setMoid(moid);
				}
				
				//If there wasn't a servicedataResource then handle this with a low-level batch call
				if(servicedataResource == null)
				{
					ResourceAccess.updateUSMIServiceDataBatch(meteringUnitResource, data);
				}
				
				//If any image properties have changed
				//then update the image references
				if(isImageChanges)
				{
					// The moid is set again here because this block also runs when
					// changedProperties is empty and the collection above was skipped.
					data.setMoid(moid);
					IPDUAccess.setUSMIImageReferences(data, meteringUnitResource, imageResources);
					
					if(!imageResources.isEmpty()){

						ResourceCollection collection = new ResourceCollection();
						collection.addResourceInstance("GenericNetworkDevice", meteringUnitResource);
						
						for(ResourceInstance imageService : imageResources){
							collection.addResourceInstance("AEMImageData", imageService);
							collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(meteringUnitResource, imageService));
						}
						
						rcs.updateResourceCollection(collection);
					}

				}
				
				//put the additional capabilities on the resource
				ResourceCapabilities capabilities = data.getResourceCapabilities();
				if(capabilities != null)
				{
					if(capabilities.getProperties().size() > 0)
					{
						ResourceAccess.updateUSMIResourceCapabilities(meteringUnitResource, capabilities);
					}
				}
				
				long elapsedTime = System.currentTimeMillis() - startTime;
				
				if ( _logger.isLoggable(ResourceAccess.performanceLogLevel) )
				{
					_logger.log(ResourceAccess.performanceLogLevel, METHOD+"() rcs time ms: "+elapsedTime);
				}
			}
			
		    //Handle embedded sensor data if present and any applicable changes
		    PhysicalSensor[] sensors = data.getSensors();
			// Sensors are processed even when needRCScall is false. In that case a new parent moid
			// is not learned and sensors get whatever moid data held on entry.
			for(int sNum=0;sNum<sensors.length;sNum++)
			{
				PhysicalSensor sensor = sensors[sNum];
				
				// If the MeteringUnit relationship has changed, then we need to 
				// update the relationship for each sensor as well
				if ( isChildRelationshipChanges )
				{
					sensor.setSensorNodeMoid( moid );
					sensor.setRootMoid( moid );
				}
				
				if(sensor.getProperties().size()>0)
				{
					SensorAccess.updateSensor(sensor);
				}	
			}
			
			// If the child relationships have changed then we need to call
			// updateUSMIListChanges() for the relationships
			if ( (isChildRelationshipChanges) && ( oldSensorMoidList != null ) )
			{
				ResourceAccess.updateUSMIListChanges( controllerResource, data.getSensorsMoidList(), oldSensorMoidList, data, "contains", EnergyManagedResource.ResourceType.SENSOR,
												ResourceAccess.RelationshipSource.IS_PARENT, ResourceAccess.WhatToRemove.REMOVE_RELATIONSHIP );
			}
			// Update the cooling references associated with this metering unit
			if ( isCoolingChanges )
			{
				ResourceAccess.getInstance().updateUSMICoolingReferences( data, controllerResource );
			}
	} catch ( ResourceCollectionException ce) {
		_logger.log(Level.SEVERE,"Problems updating RCS",ce);
	} catch ( ResourceCachingException rce ) {
		_logger.log(Level.SEVERE,"Problems updating RCS",rce);
	}
	
	_logger.exiting(CLASSNAME, METHOD, meteringUnitResource);
	return moid;
}
	
	
	/**
	 * Returns null when no controller exists for the moid, or when the controller has no contained
	 * GenericNetworkDevice. A bare PortController is not treated as a metering unit.
	 * returnChildren adds the contained NumericSensor objects.
	 */
	static MeteringUnit queryMeteringUnit( long moid, boolean returnChildren )
	{
		final String METHOD = "queryMeteringUnit";
		if(_logger.isLoggable(Level.FINER)){
			_logger.entering( CLASSNAME, METHOD, new Object[] {moid, returnChildren} );
		}
	
		//Set up variables
		MeteringUnit meteringUnit = null;
		
		ResourceInstance controllerResource = ResourceAccess.getResourceInstance(moid,EnergyManagedResource.ResourceType.METERING_UNIT);
		
		if(controllerResource != null){
			ResourceInstance containerResource = ResourceAccess.getRelatedResource( controllerResource, "contains" , "GenericNetworkDevice", "" );
			
			if ( containerResource != null )
			{
				// We don't want querying a portcontroller to be associated with a
				// meteringUnit if NO generic network device is actually associated
				// with the portcontroller as a container.
				meteringUnit = createMeteringUnit(controllerResource, containerResource, returnChildren );
			}
			else if ( _logger.isLoggable( Level.INFO ) )
			{
				_logger.log( Level.INFO,"queryMeteringUnit(): did not find a GenericNetworkDevice object container for moid::"+moid+" controller resource:"+controllerResource.toString()+"Therefore the controller resource is not being considered an energy managed resource.");
			}
		}
		
		_logger.exiting(CLASSNAME, METHOD, controllerResource);
		return meteringUnit;
	}

	/**
	 * Builds a MeteringUnit from the controller's properties and the container's access point,
	 * service data, images and capabilities. Any property missing in RCS leaves the matching field
	 * at its default.
	 */
	private static MeteringUnit createMeteringUnit( ResourceInstance controller, ResourceInstance container, boolean returnChildren )
	{
		final String METHOD = "createMeteringUnit";
		_logger.entering(CLASSNAME, METHOD, controller);
		
		MeteringUnit returnMeteringUnit = new MeteringUnit();
		
		Property property = controller.getProperty( "OID" );
		
		if ( property != null )
		{
			// The moid is also the root moid, because a metering unit is the top of its own sensor
			// tree.
			long moid = Long.parseLong( property.getValue() );
			returnMeteringUnit.setMoid( moid );
			returnMeteringUnit.setRootMoid( moid );
		}
		
		property = controller.getProperty( "DisplayName" );
		
		if ( property != null )
		{
			returnMeteringUnit.setName( property.getValue() );
		}
		
		property = controller.getProperty( "Description" );
		
		if ( property != null )
		{
			returnMeteringUnit.setDescription( property.getValue() );
		}
		
		property = controller.getProperty( "PhysicalId" );
		
		if ( property != null )
		{
			returnMeteringUnit.setSerial( property.getValue() );
		}
		
		property = controller.getProperty( "Model" );
		
		if ( property != null )
		{
			returnMeteringUnit.setModel( property.getValue() );
		}
		
		property = controller.getProperty( "AssetTag" );
		
		if ( property != null )
		{
			returnMeteringUnit.setMachineType( property.getValue() );
		}
		
		property = controller.getProperty( "Manufacturer" );
		
		if ( property != null )
		{
			returnMeteringUnit.setManufacturer( property.getValue() );
		}
		
		property = controller.getProperty( "DisplayPollData" );
		
		if ( property != null )
		{
			returnMeteringUnit.setDisplayPollingData( Boolean.parseBoolean( property.getValue() ) );
		}
		
		property = controller.getProperty( "UnitIndex" );
		
		if ( property != null )
		{
			// Short.valueOf throws NumberFormatException if the stored UnitIndex is not a valid
			// short.
			returnMeteringUnit.setIndex( Short.valueOf( property.getValue() ) );
		}
		

		//set the access point for this metering unit
		returnMeteringUnit = (MeteringUnit)AccessPointAccess.createAccessPoint(returnMeteringUnit, container);
		
		returnMeteringUnit = (MeteringUnit)ResourceAccess.setCoolingReferences( returnMeteringUnit, controller );
		ResourceAccess.updateEMRServiceData(returnMeteringUnit,container,true);
		
		// populate image references
		IPDUAccess.setERMImageReferences(returnMeteringUnit, container);
		
		// set location data for the metering unit
		Location location = ResourceAccess.createLocation( controller );
		returnMeteringUnit.setLocation( location );	
		
		//set the resource capabilities for this metering unit
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnMeteringUnit.getMoid(), container, false);
		returnMeteringUnit.setResourceCapabilities(capabilities);
		
		// Populate cached values from the properties map
		ResourceAccess.getInstance().populateCachedValuesInEMR(returnMeteringUnit);
		
		if ( returnChildren )
		{
			// Retrieve all 'contained in' related sensor resources		
			ResourceInstance[] sensors = ResourceAccess.getRelatedResources( container, "contains", "NumericSensor");
		
			for ( int sensorNum = 0; sensorNum < sensors.length; sensorNum++ )
			{
				ResourceInstance sensor = sensors[ sensorNum ];
			
				//Pass the sensor RCS resource to the helper class
				PhysicalSensor newSensor = com.ibm.aem.common.dbservice.SensorAccess.createSensor(sensor);
				returnMeteringUnit.addSensor(newSensor);
			}	
		}
		
		// The properties filled in above are cleared so the returned object starts with no pending
		// changes. Passing it back to updateMeteringUnit then writes only what the caller changes
		// afterwards.
		returnMeteringUnit.clearAllProperties();
		
		_logger.exiting(CLASSNAME, METHOD, returnMeteringUnit);
		return returnMeteringUnit;
	}
}
