/*
 * Moves switch data between the SwitchDevice model and the resource caching service (RCS),
 * following the same path as the storage-device access code. It differs in that a switch whose
 * moid is -1 gets a new "Switch" ResourceInstance keyed by its unique ID instead of being
 * rejected. Some changes are written as hidden properties directly on the instance. When reading,
 * createSwitchDevice also restores the unique ID from SystemId and the access-point fields through
 * AccessPointAccess before the shared metering, cooling, service-data and capability steps.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.SwitchDevice;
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
public class SwitchDeviceAccess {

    /**
     * Debug logger
     */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
    
    private static final String CLASSNAME = "com.ibm.aem.common.dbservice.SwitchDeviceAccess";
  
    // Private so the class is reached only through its static methods.
    private SwitchDeviceAccess(){
    }
    
    // Returns the incoming moid when nothing was written or an existing switch was not found;
    // otherwise it returns the OID read back after the write, which for a new switch replaces -1.
    // RCS errors are logged and swallowed; a NumberFormatException from parsing the OID is not
    // caught here.
    static long updateSwitchDevice(SwitchDevice data) {
        final String             METHOD = "updateSwitchDevice";
        
        _logger.entering(CLASSNAME, METHOD, data);
     
        long moid = data.getMoid();
     // grab instance of RCS
        ResourceCachingService rcs = Activator.getResourceCachingService();
        ResourceInstance deviceResource = null; 
        // Stays null unless a service-data property changes; updateUSMIServiceData receives and
        // returns it, so later changes in the loop build on the instance from earlier ones.
        ResourceInstance servicedataResource = null;
        boolean isMeteringChanges = false;
        // Metering and cooling references are written only after the collection update and
        // setMoid, since they take data carrying the stored OID.
        boolean isCoolingChanges = false;
        boolean isAccessPointChanges = false;
        try {
           // A false result skips all RCS work, and the incoming moid is returned.
           boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
           // only call RCS when the cached data requires it
           if (needRCScall) {
              long startTime = System.currentTimeMillis();

              if (data.getMoid() != -1) {
                 // existing
                 deviceResource = ResourceAccess.getResourceInstance (moid, EnergyManagedResource.ResourceType.SWITCH_DEVICE);
              } else {
                // new resource: create it in USMI
                deviceResource = new ResourceInstance(data.getName(), null, "Switch");
                // SystemId is set from the unique ID only on creation; EMR_UNIQUE_ID changes are
                // ignored below, so an existing switch keeps its SystemId.
                deviceResource.setProperty (new Property ("SystemId", data.getUniqueID(), 1));
              }
              // Only an existing switch whose lookup failed can reach this, because the creation
              // branch always assigns deviceResource.
              if (deviceResource == null) {
                 _logger.exiting(CLASSNAME, "updateSwitchDevice", moid);
                 ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
                 // not much we can do at this point
                 return moid;
              }
              Property setProperty;
              Property prop = null;
              // The cast requires getProperties to return an ArrayList; any other List type raises
              // a ClassCastException that is not caught.
              ArrayList<ResourceProperty>changedProperties = (ArrayList<ResourceProperty>) data.getProperties();
              
              //only execute the following db updates if prop changes from AEM
              if (changedProperties.size() > 0) {
                 // With an empty list the collection is not written and moid keeps its incoming
                 // value, which is -1 for a new switch.
                 for(int propNum = 0; propNum < changedProperties.size(); propNum++) {
                    setProperty = null; 
                    switch (changedProperties.get(propNum).getType()) {
                       case EMR_UNIQUE_ID:
                          // SystemId is only set when the resource is created
                          break;
                       case EMR_NAME:       
                           // A name change writes DisplayName here and Name through setProperty
                           // after the switch.
                           deviceResource.setProperty(new Property("DisplayName", data.getName(), 1));
                           setProperty = new Property("Name", data.getName(), 1);
                          break;
                        case EMR_METERING_REFERENCES:
                           isMeteringChanges = true;
                          break;
                        case EMR_SNMP_OID:
                           prop = new Property("SystemOID", data.getSNMPOid(), 1);
                           // SystemOID and AEMAccessURL are marked hidden and set directly on the
                           // instance, bypassing the setProperty step at the end of the loop body.
                           prop.setHidden(true);
                           deviceResource.setProperty(prop);
                          break;
                       case AP_ACCESS_URL:
                       	  // not public
                           prop = new Property("AEMAccessURL", data.getAccessURL(), 1);
                           prop.setHidden(true);
                           deviceResource.setProperty(prop);
                          break;
                       case EMR_URL:
                       case AP_ACCESS_TYPE:
                       case AP_ACCESS_CLASS:
                       case AP_COMM_STATE:
                       case AP_ACCESS_STATE:
                    	  isAccessPointChanges = true;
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
                           // For example, an EMR_POLLING_INTERVAL change followed by PRICE_KWH
                           // passes the instance returned for the first into the call for the
                           // second.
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
                 // All-or-nothing is requested so the switch, its service data and their
                 // relationship are written together.
                 collection.setAllOrNothing(true);

                 // store switch as USMI switch
                 collection.addResourceInstance("Switch", deviceResource);
                 // Service data and its provides relationship are added only when a service-data
                 // property changed in the loop.
                 if ( null != servicedataResource) {
                   collection.addResourceInstance("EnergyManagementService", servicedataResource);
                   collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(deviceResource, servicedataResource));
                 }

                 rcs.updateResourceCollection(collection);
                 
                 ResourceCapabilities capabilities = data.getResourceCapabilities();
                 if (capabilities != null && capabilities.getProperties().size() > 0) {
                     ResourceAccess.updateUSMIResourceCapabilities(deviceResource, capabilities);
                 }

                 // For a new switch this is where the OID assigned by the write first reaches
                 // data; the reference updates below depend on it.
                 moid = Long.parseLong (deviceResource.getProperty("OID").getValue());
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
           // Not rethrown; moid keeps whatever value it held when the error occurred, possibly
           // still -1 for a new switch.
           _logger.log(Level.SEVERE, "Problems updating RCS", ce);
        } catch (ResourceCachingException rce) {
            _logger.log(Level.SEVERE, "Problems updating RCS", rce);   
        }
        _logger.exiting(CLASSNAME, "updateSwitchDevice", deviceResource);
        return moid;

    }

    // Returns null when ResourceAccess finds no instance for moid; the lookup passes null as the
    // resource type.
    static SwitchDevice querySwitchDevice(long moid) {
        final String             METHOD = "querySwitchDevice";
        
        _logger.entering(CLASSNAME, METHOD, moid);
        
        ResourceInstance deviceInstance = ResourceAccess.getResourceInstance(moid, null);
        
        if (deviceInstance == null) {
           _logger.exiting(CLASSNAME, "querySwitchDevice", "null");
           return null;
        }
    
        SwitchDevice device = createSwitchDevice(deviceInstance);
        
        _logger.exiting(CLASSNAME, "querySwitchDevice", device);
        return device;
    }

    // Each property is copied only when present, so absent ones leave the SwitchDevice defaults; a
    // non-numeric OID makes Long.parseLong throw NumberFormatException.
    private static SwitchDevice createSwitchDevice(ResourceInstance device) {
       final String             METHOD = "createSwitchDevice";
       _logger.entering(CLASSNAME, METHOD, device);
       
       SwitchDevice newDevice = new SwitchDevice();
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
       // SystemId holds the unique ID written when the switch was created, so it round-trips back
       // into uniqueID here.
       property = device.getProperty("SystemId");
       if (property != null){
           newDevice.setUniqueID(property.getValue());
       }
       property = device.getProperty("Manufacturer");
       if (property != null){
           newDevice.setManufacturer(property.getValue());
       }

       // AccessPointAccess fills the access-point fields and returns the device to keep, so the
       // result is cast back and reassigned before location is set.
       newDevice = (SwitchDevice) AccessPointAccess.createAccessPoint(newDevice, device);
      
       Location location = ResourceAccess.createLocation(device);
       newDevice.setLocation(location);
       
       // These helpers return the device to keep, so each result is cast and reassigned.
       newDevice = (SwitchDevice) ResourceAccess.setMeteringReferences(newDevice, device);
       newDevice = (SwitchDevice) ResourceAccess.setCoolingReferences(newDevice, device);
       ResourceAccess.updateEMRServiceData(newDevice, device, true);
       // Capabilities are keyed by the moid set from OID above, so the OID step must come first.
       ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(newDevice.getMoid(), device, false);
       newDevice.setResourceCapabilities(capabilities);
       
       ResourceAccess.getInstance().populateCachedValuesInEMR(newDevice);
       // Empties the property list that updateSwitchDevice walks as pending changes, so the
       // returned switch starts with none pending.
       newDevice.clearAllProperties();
       
       _logger.exiting(CLASSNAME, "createSwitchDevice", newDevice);
       return newDevice;
    }

}
