/*
 * Moves storage-subsystem data between the StorageDevice model and the resource caching service
 * (RCS). updateStorageDevice lets ResourceAccess refresh its cache first. Only when that reports
 * an RCS write is needed does it map each pending changed property onto the stored
 * ResourceInstance and an optional service-data instance, write both as one collection, and then
 * write metering, cooling, service-data and capability details. queryStorageDevice goes the other
 * way: it fetches an instance by moid, and createStorageDevice copies its properties into a new
 * StorageDevice.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright ("\n" + "\n" + "Licensed Materials - Property of IBM\n" + "\n" + "(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n" + "\n"
        + "US Government Users Restricted Rights - Use, duplication or\n" + "disclosure restricted by GSA ADP Schedule Contract with\n"
        + "IBM Corp.\n" + "\n" + "\n")
public class StorageDeviceAccess {

    /**
     * Debug logger
     */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
    
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.StorageDeviceAccess";
  
    private StorageDeviceAccess(){
    }
    
    // Returns the incoming moid when nothing was written or no instance was found, else the value
    // read back from the instance's OID after the write. RCS errors are logged and swallowed, so
    // the caller always gets a moid; a NumberFormatException from parsing the OID is not caught
    // here.
    static long updateStorageDevice(StorageDevice data) {
        final String             METHOD = "updateStorageDevice";
        
        _logger.entering(CLASSNAME, METHOD, data);
     
        long moid = data.getMoid();
     // grab instance of RCS
        ResourceCachingService rcs = Activator.getResourceCachingService();
        ResourceInstance deviceResource = null; 
        // Stays null unless a service-data property changes; updateUSMIServiceData receives and
        // returns it, so all such changes in one call build on the instance returned by the
        // previous one.
        ResourceInstance servicedataResource = null;
        // Metering and cooling reference writes wait until after the collection update, because
        // they need the stored OID already set on data.
        boolean isMeteringChanges = false;
        boolean isCoolingChanges = false;
        try {
           // A false result skips everything below, and the incoming moid is returned unchanged.
           boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
           // only call RCS when the cached data requires it
           if (needRCScall) {
              long startTime = System.currentTimeMillis();

              // -1 marks a device with no stored instance; it is never looked up or created, so it
              // leaves through the not-found branch below.
              if (data.getMoid() != -1) {
                 // only existing storage devices are looked up; none is created here
                 deviceResource = ResourceAccess.getResourceInstance (moid, EnergyManagedResource.ResourceType.STORAGE_DEVICE);
              }
              if (deviceResource == null) {
                 _logger.exiting(CLASSNAME, "updateStorageDevice", moid);
                 ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
                 // not much we can do at this point
                 return moid;
              }
              Property setProperty;
              // The cast requires getProperties to return an ArrayList; any other List type raises
              // a ClassCastException that is not caught.
              ArrayList<ResourceProperty>changedProperties = (ArrayList<ResourceProperty>) data.getProperties();
              
              //only execute the following db updates if prop changes from AEM
              if (changedProperties.size() > 0) {
                 // With an empty list no collection is written and moid is not re-read, but
                 // service data and capabilities below are still written.
                 for(int propNum = 0; propNum < changedProperties.size(); propNum++) {
                    setProperty = null; 
                    switch (changedProperties.get(propNum).getType()) {
                       case EMR_NAME:       
                           // A name change writes DisplayName here and Name through setProperty
                           // after the switch.
                           deviceResource.setProperty(new Property("DisplayName", data.getName(), 1));
                           setProperty = new Property("Name", data.getName(), 1);
                          break;
                       case HMC_OID: 
                           setProperty = new Property("HMC_OID", data.getHmcOID(), 8);
                          break;
                       case IO_OPS_HR:
                           setProperty = new Property("OperationsPerHr", data.getOpsPerHr(), 8);
                          break;
                       case EMR_METERING_REFERENCES:
                           isMeteringChanges = true;
                          break;
                       case LABEL_POWER_IN:
                       case EMR_POLLING_ACTIVE:
                       case EMR_POLLING_INTERVAL:
                       case EMR_LAST_POLLED:
                       case EMR_LAST_RESET:
                       case EMR_LAST_REFRESHED:
                       case PRICE_KWH:
                       case PRICE_CURRENCY_TYPE:
                       case COOLING_MULTIPLIER:
                           // For example, a PRICE_KWH change followed by a COOLING_MULTIPLIER
                           // change passes the instance returned for the first into the call for
                           // the second.
                           servicedataResource = ResourceAccess.updateUSMIServiceData(deviceResource, servicedataResource, changedProperties.get(propNum).getType(), data);
                          break;
                       case EMR_COOLING_REFERENCES:
                          isCoolingChanges = true;
                          break;
                       default:
                          if (_logger.isLoggable(Level.WARNING)) {
                            _logger.log(Level.WARNING, "This property was not handled "+changedProperties.get(propNum).getType().toString()); 
                          }
                    }
                    if (null != setProperty) {
                        deviceResource.setProperty(setProperty);
                    }
                 }
                 ResourceCollection collection = new ResourceCollection();
                 // All-or-nothing is requested so the device, its service data and their
                 // relationship are written together.
                 collection.setAllOrNothing(true);

                 collection.addResourceInstance("StorageSubsystem", deviceResource);
                 // Service data and its provides relationship join the collection only when a
                 // service-data property changed in the loop.
                 if ( null != servicedataResource) {
                   collection.addResourceInstance("EnergyManagementService", servicedataResource);
                   collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(deviceResource, servicedataResource));
                 }

                 rcs.updateResourceCollection(collection);
                 
                 ResourceCapabilities capabilities = data.getResourceCapabilities();
                 if (capabilities != null && capabilities.getProperties().size() > 0) {
                     ResourceAccess.updateUSMIResourceCapabilities(deviceResource, capabilities);
                 }
                 
                  // get the OID in case this is new
                 moid = Long.parseLong (deviceResource.getProperty("OID").getValue());
                 // Setting the OID read back after the write on data lets the reference updates
                 // below and the caller see it.
                 data.setMoid(moid);
                 if (isMeteringChanges) {
                     ResourceAccess.getInstance().updateUSMIMeteringReferences(data, deviceResource);                 
                 }
                 if (isCoolingChanges) {
                     ResourceAccess.getInstance().updateUSMICoolingReferences(data, deviceResource);
                 }
              }

              // When no service-data property changed, or the list was empty, ResourceAccess
              // writes the service data as one batch instead.
              if (null == servicedataResource) {
                 ResourceAccess.updateUSMIServiceDataBatch(deviceResource, data);
              }
              // Runs whether or not the list had changes; when it had, the block above has already
              // written the capabilities once.
              ResourceCapabilities capabilities = data.getResourceCapabilities();
              if (capabilities != null && capabilities.getProperties().size() > 0) {
                  ResourceAccess.updateUSMIResourceCapabilities(deviceResource, capabilities);
              }
              
              // Only the RCS path is timed, and the result is logged only when
              // ResourceAccess.performanceLogLevel is enabled.
              long elapsedTime = System.currentTimeMillis() - startTime;
              if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
                  _logger.log(ResourceAccess.performanceLogLevel, "updateMeteredDevice() rcs time ms: " +  elapsedTime);
              }
           }
        } catch (ResourceCollectionException ce) {
           // Not rethrown; moid keeps whatever value it held when the error occurred.
           _logger.log(Level.SEVERE, "Problems updating RCS", ce);
        } catch (ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", rce);   
        }
        _logger.exiting(CLASSNAME, "updateStorageDevice", deviceResource);
        return moid;

    }

    // Returns null when ResourceAccess finds no instance for moid; the lookup passes null as the
    // resource type.
    static StorageDevice queryStorageDevice(long moid) {
        final String             METHOD = "queryStorageDevice";
        
        _logger.entering(CLASSNAME, METHOD, moid);
        
        ResourceInstance deviceInstance = ResourceAccess.getResourceInstance(moid, null);
        
        if (deviceInstance == null) {
           _logger.exiting(CLASSNAME, "queryStorageDevice", "null");
           return null;
        }
    
        StorageDevice device = createStorageDevice(deviceInstance);
        
        _logger.exiting(CLASSNAME, "queryStorageDevice", device);
        return device;
    }

    // Each property is copied only when present, so absent ones leave the StorageDevice defaults.
    // A non-numeric OID, HMC_OID or OperationsPerHr value makes Long.parseLong throw
    // NumberFormatException.
    private static StorageDevice createStorageDevice(ResourceInstance device) {
       final String             METHOD = "createStorageDevice";
       _logger.entering(CLASSNAME, METHOD, device);
       
       StorageDevice newDevice = new StorageDevice();
       Property property = device.getProperty("OID");
       if (property != null){
            long moid = Long.parseLong(property.getValue());
            newDevice.setMoid(moid);
            // for metered devices, MEPMoid and RootMoid == Moid
            newDevice.setMEPMoid(moid);
            newDevice.setRootMoid(moid);
       }
       property = device.getProperty("DisplayName");
       if (property != null){
           newDevice.setName(property.getValue());
       }
       property = device.getProperty("Description");
       if (property != null){
           newDevice.setDescription(property.getValue());
       }
       property = device.getProperty("MachineType");
       if (property != null){
           newDevice.setMachineType(property.getValue());
       }
       property = device.getProperty("Model");
       if (property != null){
           newDevice.setModel(property.getValue());
       }
       property = device.getProperty("SerialNumber");
       if (property != null){
           newDevice.setSerial(property.getValue());
       }
       property = device.getProperty("Manufacturer");
       if (property != null){
           newDevice.setManufacturer(property.getValue());
       }
       property = device.getProperty("HMC_OID");
       if (property != null){
           newDevice.setHmcOID(Long.parseLong(property.getValue()));
       }
       property = device.getProperty("OperationsPerHr");
       if (property != null){
           newDevice.setOpsPerHr(Long.parseLong(property.getValue()));
       }
       Location location = ResourceAccess.createLocation(device);
       newDevice.setLocation(location);
       
       // These helpers return the device to keep, so the result is cast back and reassigned before
       // later steps use it.
       newDevice = (StorageDevice) ResourceAccess.setMeteringReferences(newDevice, device);
       newDevice = (StorageDevice) ResourceAccess.setCoolingReferences(newDevice, device);
       ResourceAccess.updateEMRServiceData(newDevice, device, true);
       // Capabilities are keyed by the moid set from OID above, so the OID step must come first.
       ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(newDevice.getMoid(), device, false);
       newDevice.setResourceCapabilities(capabilities);
       
       ResourceAccess.getInstance().populateCachedValuesInEMR(newDevice);
       // Empties the property list that updateStorageDevice walks as pending changes, so the
       // returned device starts with none pending.
       newDevice.clearAllProperties();
       
       _logger.exiting(CLASSNAME, "createStorageDevice", newDevice);
       return newDevice;
    }

}
