package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.ImageReference;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PhysicalSensor;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class provides an interface to access physical sensor objects in the RCS database.
 */
public class SensorAccess 
{
  private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
  private static final String CLASSNAME = "com.ibm.aem.common.dbservice.SensorAccess";

  private SensorAccess() {}
  
  /**
   * Updates RCS with the physical sensor data in the input object.
   * @param data data collected for a physical sensor
   * @return moid of the sensor 
   */
  static long updateSensor(PhysicalSensor data)
  {
    final String METHOD = "updateSensor";
    _logger.entering(CLASSNAME,METHOD,data);
    long moid = data.getMoid();
    ResourceInstance sensorResource = null;
    ResourceInstance parentResource = null;
    long oldParentMoid = -1;  // used for parent changes
    long newParentMoid = data.getSensorNodeMoid();  // container the sensor is linked to
    RelationshipInstance parentRelationship = null;
    RelationshipInstance displayRelationship = null;
    ResourceInstance caResource = null;
    RelationshipInstance caRelationship = null;
    boolean isParentChanges = false;
    boolean isChildRelationshipChanges = false;
    try {
      // RCS is only touched when the cache reports a change. Otherwise the method returns the
      // incoming moid unchanged and no relationships are rebuilt.
      boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
      if (needRCScall) {
        long startTime = 0;
        startTime = System.currentTimeMillis();
        // get the resource instance from RCS
        ResourceCachingService rcs = Activator.getResourceCachingService();
        // A moid of -1 marks a sensor not yet in RCS. It gets a new NumericSensor instance here,
        // and its real moid is read back from the OID property after the collection update.
        if (data.getMoid() != -1) // exists - just need to update fields provided
          sensorResource = ResourceAccess.getResourceInstance(data.getMoid(), ResourceType.SENSOR);
        else { // does not exist - need to create one
          sensorResource = new ResourceInstance(data.getName(),null,"NumericSensor");
          // now generate a unique DeviceId
          String deviceID = "Child of " + data.getSensorNodeMoid() + ":" + data.getName() + ":" +
          data.getUniqueID();
          // A DeviceId over 64 characters is replaced by the unique ID when that alone is 21 to 64
          // characters long, and is otherwise cut to its first 64 characters. For example, a
          // 90-character ID whose unique ID has 30 characters becomes those 30 characters, while
          // one whose unique ID has 10 characters keeps its first 64 characters.
          if (deviceID.length() > 64) { // must conform to deviceID limit (64)
          	if ((data.getUniqueID().length() > 20) && (data.getUniqueID().length() <= 64))
          	  deviceID = data.getUniqueID();
          	else
              deviceID = deviceID.substring(0, 64);
          }
          sensorResource.setProperty(new Property("DeviceId", deviceID, 1));
        }
        // This is reached when an existing moid has no SENSOR instance. The incoming moid is
        // returned with no update made.
        if (sensorResource == null) {
          _logger.exiting(CLASSNAME,METHOD, moid);
          ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
          return moid;
        }
        // The cast requires getProperties to return an ArrayList. Any other List type fails here
        // with a ClassCastException, which the catch blocks do not handle.
        ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>) data.getProperties();
        // With no changed properties, nothing is written and moid stays as given, so a new sensor
        // is never created. The parent and child-relationship steps below are then skipped too,
        // since their flags stay false.
        if (changedProperties.size() > 0) {
          for(int propNum = 0; propNum < changedProperties.size(); propNum++) {
        	switch (changedProperties.get(propNum).getType()) {
            case EMR_NAME  :    
            	sensorResource.setProperty(new Property("DisplayName", data.getName(), 1));
            	sensorResource.setProperty(new Property("Name", data.getName(), 1)); 
            	break;
            case EMR_DESC  :    
            	sensorResource.setProperty(new Property("Description", data.getDescription(), 1)); 
				break;
            case SN_MANUFACTURER  :    
            	sensorResource.setProperty(new Property("Manufacturer",data.getManufacturer(),1)); 
				break;
            case EMR_PARENTMOID:
            	isParentChanges = true;
                // Only power unit (IPDU or UPS), METERING_UNIT and COOLING_UNIT parents produce a
                // "contains" relationship. Any other known type leaves parentResource set, but no
                // relationship is built for it.
                parentResource = ResourceAccess.getResourceInstance(data.getSensorNodeMoid(), null); // get container
                if (parentResource != null) {
                  ResourceType parentType = ResourceType.convertToResourceType(parentResource.getResourceType());
                  if (parentType == ResourceType.UNKNOWN) {
                    parentResource = null;  // did not find one or did not support it
                    break;
                  }
                  // "PowerUnit" converts to UPS (the last type of that name), for a PDU as well.
                  if (parentType == ResourceType.IPDU || parentType == ResourceType.UPS) {
                    parentRelationship = new RelationshipInstance(null,"contains");
                    parentRelationship.setSourceReference(parentResource);
                    parentRelationship.setTargetReference(sensorResource);
                    // The relationship ID is the object's identity hash, which is only unique
                    // among live objects. The same pattern is used for every relationship built
                    // below.
                    parentRelationship.setRelationshipId(String.valueOf(System.identityHashCode(parentRelationship)));
                    // The old parent is read before the update so a moved sensor can be unlinked
                    // from it after the new link is committed.
                    oldParentMoid = ResourceAccess.getRelatedMoid(sensorResource, "contains", "PowerUnit");
                    break;
                  }
                  if (parentType == ResourceType.METERING_UNIT) {
                    // for metering unit, container is the network device that contains the metering unit
                    long containerMoid = ResourceAccess.getRelatedMoid(data.getSensorNodeMoid(),
                        "contains", "GenericNetworkDevice");
                    // For a metering unit, the sensor hangs off the network device that contains
                    // it. The metering unit itself is not the container.
                    parentResource = ResourceAccess.getResourceInstance(containerMoid,null);
                    // Arch Rock: the container must act as the communication agent
                    if ((data.getUniqueID() != null) && data.getUniqueID().equals("Arch Rock"))
                      parentResource = ResourceAccess.getResourceInstance(containerMoid,ResourceType.COMM_AGENT);
                    // If no container is found, the display and uses relationships are still
                    // built, but no parent link is.
                    if (parentResource != null) {
                      parentRelationship = new RelationshipInstance(null,"contains");
                      parentRelationship.setSourceReference(parentResource);
                      parentRelationship.setTargetReference(sensorResource);
                      parentRelationship.setRelationshipId(String.valueOf(System.identityHashCode(parentRelationship)));
                      oldParentMoid = ResourceAccess.getRelatedMoid(sensorResource, "contains", "GenericNetworkDevice");
                      newParentMoid = containerMoid;
                    }
                    // create resource-based relationship (metering -> sensor) for display only
                    ResourceInstance muResource = ResourceAccess.getResourceInstance(data.getSensorNodeMoid(), ResourceType.METERING_UNIT);
                    if (muResource != null) {
                      displayRelationship = new RelationshipInstance(null,"controls");
                      displayRelationship.setTargetReference(sensorResource);
                      displayRelationship.setSourceReference(muResource);
                      displayRelationship.setRelationshipId(String.valueOf(System.identityHashCode(displayRelationship)));
                      // The metering unit's "uses" agent is also linked to the sensor. It is added
                      // to the collection so the relationship has both of its endpoints in the
                      // same update.
                      caResource = ResourceAccess.getRelatedResource(muResource, "uses", "GenericNetworkDevice", "");
                      if (caResource != null) {
                        caRelationship = new RelationshipInstance(null,"uses");
                        caRelationship.setSourceReference(caResource);
                        caRelationship.setTargetReference(sensorResource);
                        caRelationship.setRelationshipId(String.valueOf(System.identityHashCode(caRelationship)));
                      }
                    }
                    break;
                  }
                  if (parentType == ResourceType.COOLING_UNIT) {
                    parentRelationship = new RelationshipInstance(null,"contains");
                    parentRelationship.setSourceReference(parentResource);
                    parentRelationship.setTargetReference(sensorResource);
                    parentRelationship.setRelationshipId(String.valueOf(System.identityHashCode(parentRelationship)));
                    oldParentMoid = ResourceAccess.getRelatedMoid(sensorResource, "contains", "CoolingUnit");
                    break;
                  }
                }
                break;
            case SENSOR_TYPE:
          	  sensorResource.setProperty(new Property("SensorType", Integer.valueOf(data.getSensorType().getTypeAsShort()), 10));
              break;            
            case EMR_INDEX:
              sensorResource.setProperty(new Property("SensorIndex", Short.valueOf(data.getIndex()), 6));
              break;
              
       /* Resource references are the EMR children of a Sensor.  Actually this is a list of the target 
        * EMR moid's of 'appliesTo' Relationships where the source is this Sensor instance. 
        */      
            case EMR_RESOURCE_REFERENCES:
              // processed after the sensor itself has been updated
              isChildRelationshipChanges = true;
              break;    
              
            case SENSOR_MAX_VALUE:
              sensorResource.setProperty(new Property("MaxValue", Float.valueOf(data.getMaxValue()), 13));
              break;
             
            case SENSOR_LAST_VALUE:
                sensorResource.setProperty(new Property("LastValue",Float.valueOf(data.getLastValue()), 13));
            	break;

            case SENSOR_STALE_COUNT:
                sensorResource.setProperty(new Property("StaleCount", Integer.valueOf(data.getStaleCount()), 7));
            	break;
            case EMR_LAST_POLLED:
              Date timeLastPolledDate = data.getTimeLastPolledDate();
              // leave the property unset when there is no poll time
              if (timeLastPolledDate != null)
                sensorResource.setProperty(new Property("TimeLastMetered",timeLastPolledDate,3));
              break;
            case EMR_LAST_RESET:
              sensorResource.setProperty(new Property("TimeLastReset",Integer.valueOf(data.getTimeLastReset()), 7));
              break;
            case EMR_LAST_REFRESHED:
          	  sensorResource.setProperty(new Property("TimeLastRefreshed",Integer.valueOf(data.getTimeLastRefreshed()), 7));
          	  break;
            case EMR_POWER_FACTOR:
            	sensorResource.setProperty(ResourceAccess.genUSMIPowerFactorProp(sensorResource, data));
            	break;
            case VOLTAGE:
              sensorResource.setProperty(ResourceAccess.genUSMIVoltageProp(sensorResource, data));
            	break;
            case EMR_SERIAL:
                sensorResource.setProperty(new Property("SerialNumber",data.getSerial(),1));
            	break;
            case EMR_UNIQUE_ID:
                sensorResource.setProperty(new Property("UniqueID",data.getUniqueID(),1));
                break;
            case EMR_BUFFERTAG:
          	  sensorResource.setProperty(new Property("BufferTag",Integer.valueOf(data.getBufferTag()), 7));
                break;
            case AME_CONFIG_DATA:
              Property setProperty = new Property("AmeConfigData", data.getAmeConfigData(), 23);
			  setProperty.setHidden(true);
			  sensorResource.setProperty(setProperty);
			break;
            case EMR_ROOTMOID:
              // no corresponding RCS field
              break;
            case IMAGE_REFERENCE:  
              // only the first image reference is stored for a Sensor
              List<ImageReference> images = data.getImageReferences();
              if ((images != null) && (images.size() > 0)) {
                ImageReference image = images.get(0);
                sensorResource.setProperty(new Property("ImageReference",image.getImageType() + ":" + 
                    image.getBundleID() + "|" + image.getFilePath(), 1));
              }
              break;
            default:
              if (_logger.isLoggable(Level.WARNING))
                _logger.log(Level.WARNING,"This property was not handled " + changedProperties.get(propNum).getType().toString() + 
                                          " moid:" + moid);
            }
          }
          ResourceCollection collection = new ResourceCollection();
          // force all or nothing mode so if anything goes wrong entire operation will be rolled back
          collection.setAllOrNothing(true);
          collection.addResourceInstance("NumericSensor", sensorResource);
          if (parentResource != null)
            collection.setResourceCollectionContext(new ResourceCollectionContext(new ResourceInstance[]{parentResource}));
          if (parentRelationship != null)
            collection.addRelationshipInstance(parentRelationship.getRelationshipType(), parentRelationship);
          if (displayRelationship != null)
            collection.addRelationshipInstance(displayRelationship.getRelationshipType(), displayRelationship);
          if (caResource != null)
            collection.addResourceInstance("GenericNetworkDevice", caResource);
          if (caRelationship != null)
            collection.addRelationshipInstance(caRelationship.getRelationshipType(), caRelationship);          
          rcs.updateResourceCollection(collection); 
          // OID is read only after the update, because a newly created instance gets its ID from
          // RCS at that point.
          moid = Long.parseLong(sensorResource.getProperty("OID").getValue());
          // The moid must be stored back on the data so the relationship handling and later calls
          // use the real ID and not -1.
          data.setMoid(moid); // needed for later ops
        }
          // Check to see if we have a parent change and if we do, remove the relationship to the old parent
        if (isParentChanges && (oldParentMoid != -1) && (oldParentMoid != newParentMoid)) {
          ResourceAccess.removeRelationship(oldParentMoid, moid, "contains");
        }

        // Now handle child relationship changes (resource references)
        if (isChildRelationshipChanges) {
          List<Long> allResRefsForPDU = null;
          List<Long> meteringChildren = null;
          // Check to see if this Sensor is a child of a PDU (as 'contains')
          long parentPDUMoid = ResourceAccess.getRelatedMoid(sensorResource, "contains", "PowerUnit");
          // Power-monitoring sensors of a PDU also keep a PDU "suppliesPowerTo" link to each
          // metered device. That link must survive as long as any other power sensor of the PDU
          // still meters the device.
          boolean isPDUPowerSensor = ((parentPDUMoid != -1) && PhysicalSensor.isPowerMonitoringSensor(data.getSensorType()));
          if (isPDUPowerSensor) { // preload all res refs of all MUs of PDU
            allResRefsForPDU = new ArrayList<Long>();
            // All metering references of the PDU's metering units are gathered up front. They are
            // compared against each device as its links are added or removed.
            meteringChildren = ResourceAccess.getPowerMeteringChildrenMoids(parentPDUMoid);
            for (int i=0; i<meteringChildren.size(); i++)
              allResRefsForPDU.addAll(ResourceAccess.getResourceReferenceMoids(meteringChildren.get(i)));
          }
          List<Long> alreadyExists = new ArrayList<Long>();
          List<Long> newResRefs = data.getResourceReferences();
          ResourceReference[] oldResRefs = ResourceAccess.getRelatedReferences(sensorResource, "appliesTo", "");
          if (oldResRefs != null) {
            for (int i=0; i<oldResRefs.length; i++) {
              ResourceReference existingResource = oldResRefs[i];
              long meteredDeviceMoid = existingResource.getInternalId();  
              // This dereferences newResRefs, so a null reference list throws here whenever old
              // references exist. The null check further down does not cover this spot.
              if (!newResRefs.contains(meteredDeviceMoid)) {
                // need to delete link - get list of rr and update
                EnergyManagedResource meteredDevice = ResourceAccess.getInstance().queryResourceData(meteredDeviceMoid, ResourceType.UNKNOWN, false);
                if (meteredDevice != null) {
                  meteredDevice.removeMeteringReference(moid);
                  ResourceAccess.getInstance().updateResourceData(meteredDevice);
                  // check for power sensor specific processing
                  if (isPDUPowerSensor) {
                    // The PDU's supply link is dropped only when no power sensor of the PDU
                    // references the device any more.
                    if (!allResRefsForPDU.contains(meteredDeviceMoid)) {
                      ResourceAccess.removeRelationship(parentPDUMoid, meteredDeviceMoid, "suppliesPowerTo");
                    }
                  }
                }
              } else
                alreadyExists.add(meteredDeviceMoid);
            }
          }
          if (newResRefs != null) {
            ResourceCollection collection = new ResourceCollection();
            for (int i = 0; i < newResRefs.size(); i++)  {
              long resourceMoid = newResRefs.get(i);
              // A moid of -1 in the reference list is skipped.
              if (resourceMoid != -1) {
                // only add relationship if link does not already exist
                if (!alreadyExists.contains(resourceMoid)) {
                  // update rr list
                  EnergyManagedResource meteredDevice = ResourceAccess.getInstance().queryResourceData(resourceMoid, ResourceType.UNKNOWN, false);
                  if (meteredDevice != null) {
                    meteredDevice.addMeteringReference(moid);
                    ResourceAccess.getInstance().updateResourceData(meteredDevice);
                    // also need to check if additional relationship needs to be created - only in case
                    // of this being a Power sensor and another power sensor of the parent PDU
                    // does not already meter this object
                    if (isPDUPowerSensor) {
                      // One occurrence of this device is removed, so a remaining match means
                      // another power sensor of the PDU already meters it. In that case a second
                      // supply link is not created.
                      allResRefsForPDU.remove(resourceMoid); // remove self -  now list contains only *other* powermon for this PDU
                      if (!allResRefsForPDU.contains(resourceMoid)) {
                        RelationshipInstance newRel = new RelationshipInstance(null, "suppliesPowerTo");
                        // The PDU instance is looked up as IPDU. If the sensor's node is not an
                        // IPDU, the source reference may be null.
                        newRel.setSourceReference(ResourceAccess.getResourceInstance(data.getSensorNodeMoid(), ResourceType.IPDU));
                        newRel.setTargetReference(ResourceAccess.getResourceInstance(resourceMoid, null));
                        newRel.setRelationshipId(String.valueOf(System.identityHashCode(newRel)));
                        collection.addRelationshipInstance(newRel.getRelationshipType(), newRel);
                      }
                    }
                  }
                }
              }
            }
            // All new supply links go to RCS in one call, made even when the collection is empty.
            // The metering reference lists have already been written one device at a time, above.
            rcs.updateResourceCollection(collection);
          }
        }
        long elapsedTime = System.currentTimeMillis() - startTime;
        _logger.log(ResourceAccess.performanceLogLevel,"updateSensor() rcs time ms: " + elapsedTime);
      }
    } catch (ResourceCollectionException ce) {
      _logger.log(Level.SEVERE, "Problems updating RCS", ce);
    } catch (ResourceCachingException rce) {
      _logger.log(Level.SEVERE, "Problems updating RCS", rce);
    }
    _logger.exiting(CLASSNAME,METHOD,sensorResource);
    return moid;
  }

  /**
   * Collects data from RCS for the Sensor resource with the given moid
   * and returns a PhysicalSensor instance with the data.   
   * @param moid  moid that uniquely identifies a resource in RCS
   * @return Data for a Physical Sensor resource
   */
  static PhysicalSensor querySensor(long moid)
  {
    final String METHOD = "querySensor";
    _logger.entering(CLASSNAME,METHOD,moid);
    PhysicalSensor sensor = null;
    // The result is null when no SENSOR instance exists for the moid.
    ResourceInstance sensorResource = ResourceAccess.getResourceInstance(moid,ResourceType.SENSOR);
    if (sensorResource != null) {
      sensor = createSensor(sensorResource);
    }
    _logger.exiting(CLASSNAME,METHOD,sensorResource);
    return sensor;
  }

  /**
   * @param sensor resource instance corresponding to a sensor
   * @return PhysicalSensor
   */
  static PhysicalSensor createSensor(ResourceInstance sensor)
  {
    final String METHOD = "createSensor";
    _logger.entering(CLASSNAME,METHOD,sensor);
    PhysicalSensor returnSensor = new PhysicalSensor();
    Property property = sensor.getProperty("OID");
    if (property != null)
      returnSensor.setMoid(Long.parseLong(property.getValue()));
    property = sensor.getProperty("DisplayName");
    if (property != null)
      returnSensor.setName(property.getValue());
    property = sensor.getProperty("Description");
    if (property != null)
      returnSensor.setDescription(property.getValue());
    property = sensor.getProperty("SensorType");
    if (property != null)
      returnSensor.setSensorType(PhysicalSensor.SensorType.convertToSensorType(Short.valueOf((property.getValue()))));
    property = sensor.getProperty("UniqueID");    
    if (property != null)
      returnSensor.setUniqueID(property.getValue());      
    property = sensor.getProperty("BufferTag");
    if (property != null)
      returnSensor.setBufferTag(Integer.parseInt(property.getValue()));
    property = sensor.getProperty("SensorIndex");
    if (property != null)
      returnSensor.setIndex(Short.valueOf((property.getValue())));
    property = sensor.getProperty("MaxValue");
    if (property != null)
      returnSensor.setMaxValue(Float.parseFloat(property.getValue()));
    property = sensor.getProperty("LastValue");
    if (property != null)
      returnSensor.setLastValue(Float.parseFloat(property.getValue()));
    property = sensor.getProperty("StaleCount");
    if (property != null)
      returnSensor.setStaleCount(Integer.parseInt(property.getValue()));
    property = sensor.getProperty("TimeLastMetered");
    if (property != null)
      returnSensor.setTimeLastPolled((Date) property.getValueObject());
    property = sensor.getProperty("TimeLastReset");
    if (property != null)
       returnSensor.setTimeLastReset(Integer.parseInt(property.getValue()));
    property = sensor.getProperty("TimeLastRefreshed");
    if (property != null)
       returnSensor.setTimeLastRefreshed(Integer.parseInt(property.getValue()));
    ResourceAccess.updateEMRPeakPower(returnSensor, sensor);
    property = sensor.getProperty("SerialNumber");
    if (property != null)
      returnSensor.setSerial(property.getValue());
    property = sensor.getProperty("Manufacturer");
    if (property != null)
      returnSensor.setManufacturer(property.getValue());
    property = sensor.getProperty("AmeConfigData");
    if (property != null)
      returnSensor.setAmeConfigData((byte[]) property.getValueObject());   
    ImageReference imageRef = new ImageReference();
    property = sensor.getProperty("ImageReference");
    // The stored format is "type:bundle|path", as written by updateSensor. The type must name an
    // ImageType constant, or valueOf throws. The path may itself contain '|' because it is taken
    // after the first one.
    if ((property != null) && (!property.getValue().equals(""))) {
      String referenceData = property.getValue();
      String type = referenceData.substring(0, referenceData.indexOf(':'));
      String bundle = referenceData.substring(referenceData.indexOf(':') + 1, referenceData.indexOf('|'));
      String path = referenceData.substring(referenceData.indexOf('|') + 1);
      imageRef.setImageType(ImageReference.ImageType.valueOf(type));
      imageRef.setBundleID(bundle);
      imageRef.setFilePath(path);
      returnSensor.addImageReference(imageRef);
    }
    
    property = sensor.getProperty("PowerFactor");
    if(property != null)
    	returnSensor.setPowerFactor(Float.parseFloat(property.getValue()));
    
    property = sensor.getProperty("InputVoltage");
    if(property != null)
    	returnSensor.setVoltage(Float.parseFloat(property.getValue()));
    
    // gather location info 
    Location location = ResourceAccess.createLocation(sensor);
    returnSensor.setLocation(location);
    
    // MEP moid - get it from PortController of parent
    long mepMoid = -1;
    // The MEP is the "uses" agent of the PortController parent. A GenericNetworkDevice is
    // preferred over an OperatingSystem.
    long parentMoid = ResourceAccess.getRelatedMoid(sensor, "controls", "PortController");
    if (parentMoid != -1) {
      mepMoid = ResourceAccess.getRelatedMoid(parentMoid, "uses", "GenericNetworkDevice");
      if (mepMoid == -1)
        mepMoid = ResourceAccess.getRelatedMoid(parentMoid, "uses", "OperatingSystem");
    }
    if (mepMoid != -1)
      returnSensor.setMEPMoid(mepMoid);
    
    // set parents, root and polling activeInterval
    // if there is no PortController parent, check for a cooling unit parent, then for a PDU parent
    if (parentMoid == -1) 
      parentMoid = ResourceAccess.getRelatedMoid(sensor, "contains", "CoolingUnit");
    if (parentMoid == -1) // not a Cooling Unit sensor -> PDU sensor
      parentMoid = ResourceAccess.getRelatedMoid(sensor, "contains", "PowerUnit");
    if (parentMoid != -1) {
      returnSensor.setSensorNodeMoid(parentMoid);
      returnSensor.setRootMoid(parentMoid);  // always just use the parent as the Root
      // The polling interval is read from the root, so the root moid must be set first.
      ResourceAccess.setPollingActiveIntervalFromRoot(returnSensor);
    }
    
    returnSensor = (PhysicalSensor) ResourceAccess.setResourceReferences(returnSensor, sensor, "appliesTo");
    // Cached values are overlaid on the RCS data, so cached fields take precedence over what was
    // read above.
    ResourceAccess.getInstance().populateCachedValuesInEMR(returnSensor);
    
    // Clear all properties in the EMR so only the properties of the object come back
    // when it is serialized.
    returnSensor.clearAllProperties();
    
    _logger.exiting(CLASSNAME,METHOD,returnSensor);
    return returnSensor;
  }
}
