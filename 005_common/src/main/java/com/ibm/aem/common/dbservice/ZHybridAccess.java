/*
 * Moves zHybrid resources between the domain model and the resource caching service (RCS).
 * updateZHybrid writes a ZHybrid's changed properties, service data, power settings, references
 * and capabilities into RCS, then passes its contained SystemZ and BladeCenter objects to their
 * own access classes. queryZHybrid finds the resource instance by moid, and createZHybrid rebuilds
 * a ZHybrid from that instance and its related instances. Both directions depend on ResourceAccess
 * helpers for lookups, service data and capabilities. The class offers only static methods and
 * cannot be instantiated.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\n" +
        "Licensed Materials - Property of IBM\n\n" +
        "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "IBM Corp.\n\n\n")
public class ZHybridAccess {
   private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice.ZHybridAccess");
   private static final String CLASSNAME = "com.ibm.aem.common.dbservice.ZHybridAccess";

   private ZHybridAccess(){

   }

   /**
    * Returns the moid held at the end. That is the input moid if no RCS call is needed, if no
    * instance is found or if an exception is caught before the write; otherwise it is the OID read
    * back from the updated instance, which is also stored on data.
    */
   static long updateZHybrid(ZHybrid data) {
      final String METHOD = "updateZHybrid";
      _logger.entering(CLASSNAME, METHOD, data);
      long moid = data.getMoid();

      ResourceInstance zHybridResource = null;
      ResourceInstance servicedataResource = null;

      boolean isMeteringChanges = false;
      boolean isCoolingChanges = false;

      try {
         // updateCachedResourceData decides whether RCS needs to be touched at all; when it
         // returns false nothing below runs, not even the update of the children, and the original
         // moid is returned.
         boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
         if (needRCScall) {
            long startTime = System.currentTimeMillis();

            ResourceCachingService rcs = Activator.getResourceCachingService();
            zHybridResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.ZHYBRID);
            // Without an instance there is nothing to attach properties to, so the method logs its
            // exit and the error and returns the incoming moid.
            if (zHybridResource == null){
               _logger.exiting(CLASSNAME, METHOD, moid);

               ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data");
               return moid;
            }
            // Everything up to the RCS update below runs inside this loop, so the power saver and
            // power cap settings are applied and a collection is submitted once for each property.
            // If data has no properties, no collection is submitted and moid is not read back.
            for (ResourceProperty prop : data.getProperties()) {
               switch (prop.getType()) {
                  // These property types belong on the service data instance. servicedataResource
                  // is passed into each call and replaced by its result, so later properties build
                  // on the instance returned for earlier ones.
                  case EMR_POLLING_ACTIVE:
                  case EMR_POLLING_INTERVAL:
                  case EMR_LAST_POLLED:
                  case EMR_LAST_RESET:
                  case EMR_LAST_REFRESHED:
                  case EMR_BUFFERTAG:
                  case PRICE_KWH:
                  case PRICE_CURRENCY_TYPE:
                  case COOLING_MULTIPLIER:
                  case LABEL_POWER_IN:
                     servicedataResource = ResourceAccess.updateUSMIServiceData(zHybridResource,
                                                                                servicedataResource, prop.getType(),
                                                                                data);
                     break;
                  // Reference changes are only flagged here; they are written after the loop, once
                  // the zHybrid instance has been stored.
                  case EMR_METERING_REFERENCES:
                     isMeteringChanges = true;
                     break;
                  case EMR_COOLING_REFERENCES:
                     isCoolingChanges = true;
                     break;
                  case EMR_INDEX:
                     zHybridResource.setProperty(new Property("Index", data.getIndex(), 6));
                     break;
                  case EMR_DESC:
                     zHybridResource.setProperty(new Property("Description", data.getDescription(), 1));
                     break;
                  // Any other property type is skipped, apart from this warning.
                  default:
                     if (_logger.isLoggable(Level.WARNING))
                     _logger.log(Level.WARNING, "This property was not handled " + prop.getType().toString());
               }

               PowerSaverSettings pSaverSettings = data.getPowerSaverSettings();
               if (pSaverSettings != null) {
                  if (!pSaverSettings.getProperties().isEmpty()) {
                     // servicedataResource is still null unless an earlier property was one of the
                     // service data types above, so the service instance is fetched or created
                     // only when there are settings to write.
                     if (servicedataResource == null) {
                        servicedataResource = ResourceAccess.getOrCreateServiceInstance(zHybridResource, moid);
                     }
                     servicedataResource = ResourceAccess.updateUSMIPowerSaver(servicedataResource, pSaverSettings);
                  }
               }

               PowerCapSettings pCapSettings = data.getPowerCapSettings();
               if (pCapSettings != null) {
                  if (!pCapSettings.getProperties().isEmpty()) {
                     if (servicedataResource == null) {
                        servicedataResource = ResourceAccess.getOrCreateServiceInstance(zHybridResource, moid);
                     }
                     servicedataResource = ResourceAccess.updateUSMIPowerCap(servicedataResource, pCapSettings);
                  }
               }
               ResourceCollection collection = new ResourceCollection();
               // All-or-nothing is requested so that the zHybrid instance, the service instance
               // and their provides relationship are submitted together as one collection.
               collection.setAllOrNothing(true);
               collection.addResourceInstance("HybridSystem", zHybridResource);

               if (servicedataResource != null) {
                  collection.addResourceInstance("EnergyManagementService", servicedataResource);
                  collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(zHybridResource, servicedataResource));
               } else {
                  ResourceAccess.updateUSMIServiceDataBatch(zHybridResource, data);
               }

               rcs.updateResourceCollection(collection);
               // The OID is read back after the write, so data and the returned value carry the
               // identifier that RCS holds for the instance.
               moid = Long.parseLong(zHybridResource.getProperty("OID").getValue());
               data.setMoid(moid);
            }

            // Reference updates run after the main write and receive the same zHybrid instance
            // that was just submitted.
            if (isMeteringChanges) {
               ResourceAccess.getInstance().updateUSMIMeteringReferences(data, zHybridResource);
            }
            if (isCoolingChanges) {
               ResourceAccess.getInstance().updateUSMICoolingReferences(data, zHybridResource);
            }

            ResourceCapabilities capabilities = data.getResourceCapabilities();
            if (capabilities != null) {
               if (capabilities.getProperties().size() > 0) {
                  ResourceAccess.updateUSMIResourceCapabilities(zHybridResource, capabilities);
               }
            }

            // Child objects carried on data are written through their own access classes, after
            // the zHybrid itself has been handled.
            SystemZ zCEC = data.getZCEC();
            if (null != zCEC) {
               SystemZAccess.updateSystemZ(zCEC);
            }
            for (BladeCenter zBC : data.getZBCs()) {
               BladeCenterAccess.updateBladeCenter(zBC);
            }
            // The elapsed time covers only the RCS path and is logged at the shared performance
            // level defined in ResourceAccess.
            long elapsedTime = System.currentTimeMillis() - startTime;
            _logger.log(ResourceAccess.performanceLogLevel ,"updateZHybrid() rcs time ms: " + elapsedTime);
         }
      } catch (ResourceCollectionException ce) {
         _logger.log(Level.SEVERE, "Problems updating RCS", ce);
      } catch (ResourceCachingException rce) {
        _logger.log(Level.SEVERE, "updateZHybrid exception", rce);
      }
      _logger.exiting(CLASSNAME, METHOD, moid);
      return moid;
   }

   /**
    * Returns null when no zHybrid instance exists for moid. returnChildren is passed on and
    * decides whether the contained zCEC and BladeCenter objects are also built.
    */
   static EnergyManagedResource queryZHybrid(long moid, boolean returnChildren) {
      final String METHOD = "queryZHybrid";
      _logger.entering(CLASSNAME, METHOD, moid);
      ZHybrid myZHybrid = null;
      ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.ZHYBRID);

      if (ri != null) {
         myZHybrid = createZHybrid(ri, returnChildren);
      }
      _logger.exiting(CLASSNAME, METHOD, myZHybrid);
      return myZHybrid;
   }

   /**
    * Builds the ZHybrid in a fixed order: scalar properties, service data, references,
    * capabilities, power cap settings, location and cached values, then the connection details,
    * and last the children, which need the connection type and URL already set.
    */
   private static ZHybrid createZHybrid(ResourceInstance zHybridRI, boolean returnChildren) {
      final String METHOD = "createZHybrid";
      _logger.entering(CLASSNAME, METHOD, zHybridRI);
      Property prop = null;

      ZHybrid returnZHybrid = new ZHybrid();

      returnZHybrid.setIsInZEnterprise(true);

      prop = zHybridRI.getProperty("OID");
      if (prop != null) {
         // A zHybrid is the root of its own tree, so the same OID is used as both moid and root
         // moid.
         long moid = Long.parseLong(prop.getValue());
         returnZHybrid.setMoid(moid);
         returnZHybrid.setRootMoid(moid);
      }
      prop = zHybridRI.getProperty("DisplayName");
      if (prop != null) {
         returnZHybrid.setName(prop.getValue());
      }
      prop = zHybridRI.getProperty("Description");
      if (prop != null) {
         returnZHybrid.setDescription(prop.getValue());
      }
      prop = zHybridRI.getProperty("MachineType");
      if (prop != null) {
         returnZHybrid.setMachineType(prop.getValue());
      }
      prop = zHybridRI.getProperty("Model");
      if (prop != null) {
         returnZHybrid.setModel(prop.getValue());
      }
      prop = zHybridRI.getProperty("SerialNumber");
      if (prop != null) {
         returnZHybrid.setSerial(prop.getValue());
      }
      prop = zHybridRI.getProperty("Manufacturer");
      if (prop != null) {
         returnZHybrid.setManufacturer(prop.getValue());
      }

      prop = zHybridRI.getProperty("HybridVersion");
      if (prop != null) {
         returnZHybrid.setVersion(prop.getValue());
      }

      prop = zHybridRI.getProperty("RestSystemId");
      if (prop != null) {
         String systemID = prop.getValue();
         returnZHybrid.setUniqueID(systemID.trim());
      } else {
    	 prop = zHybridRI.getProperty("SystemId");
    	 if (prop != null) {
             String systemID = prop.getValue();
             // SystemId is used only when RestSystemId is absent, and everything up to and
             // including the first colon is dropped: "prefix:ID1 " becomes "ID1". With no colon,
             // indexOf gives -1, the substring starts at 0 and the whole trimmed value is kept.
             String zoid = systemID.substring(systemID.indexOf(':')+1, systemID.length());
             returnZHybrid.setUniqueID(zoid.trim());
    	 }
      }
      returnZHybrid.setMEPMoid(ResourceAccess.getRelatedMoid(zHybridRI, "controls",
                                                             "HardwareManagementConsole"));
      // The returned service instance is kept because the power cap settings below are read from
      // it.
      ResourceInstance aemService = ResourceAccess.updateEMRServiceData(returnZHybrid, zHybridRI, true);

      // do the same thing for references
      returnZHybrid = (ZHybrid) (ResourceAccess.setMeteringReferences(returnZHybrid, zHybridRI));
      returnZHybrid = (ZHybrid) (ResourceAccess.setCoolingReferences(returnZHybrid, zHybridRI));

      // The capabilities are also held in a local variable because a REST access point found below
      // may set their support level and write it back.
      ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnZHybrid.getMoid(), zHybridRI, true);
      returnZHybrid.setResourceCapabilities(capabilities);

      PowerCapSettings powerCapSettings = ResourceAccess.createPowerCapSettings(returnZHybrid.getMoid(), aemService);
      returnZHybrid.setPowerCapSettings(powerCapSettings);

      Location location = ResourceAccess.createLocation(zHybridRI);
      returnZHybrid.setLocation(location);

      ResourceAccess.getInstance().populateCachedValuesInEMR(returnZHybrid);

      // I need to get the access type
      ResourceInstance[] rsaps = ResourceAccess.getRelatedResources(zHybridRI,
                                                                    "accessedVia",
                                                                    "RemoteServiceAccessPoint");
      // An SNMP access point sets the connection type and URL, but the scan goes on, so a later
      // REST access point overrides it. A REST access point ends the scan.
      for (ResourceInstance rsap : rsaps) {
         Property property = rsap.getProperty(USMIPropertyConstants.USMIPROP_RSAP_ACCESSTYPE);
         if (property != null) {
            if (property.getValue().equals("SNMP")) {
               returnZHybrid.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP);
               property = rsap.getProperty(USMIPropertyConstants.USMIPROP_RSAP_ACCESSINFO);
               if (property != null) {
                  returnZHybrid.setURL(property.getValue());
               }
            } else if (property.getValue().equals("REST")) {
               returnZHybrid.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST);
               property = rsap.getProperty(USMIPropertyConstants.USMIPROP_RSAP_ACCESSINFO);
               if (property != null) {
                  returnZHybrid.setURL(property.getValue());
               }
             // The support level is written back to RCS, so a later read finds it initialized and
             // skips this step.
             if (!capabilities.isSupportLevelInitialized()) {
               // No support level stored yet: mark a REST-connected zHybrid as supported
               capabilities.setSupportLevel(ResourceCapabilities.SupportLevel.SUPPORTED);
               ResourceAccess.updateUSMIResourceCapabilities(zHybridRI, capabilities);
             }
               break;
            }
         }
      }

      if (returnChildren) {
         ResourceInstance[] zCECRIs = ResourceAccess.getRelatedResources(zHybridRI,
                                                                         "contains",
                                                                         "Server");
         // More than one zCEC only produces a warning; every zCEC found is still added.
         if (zCECRIs.length > 1) {
           if (_logger.isLoggable(Level.WARNING))
            _logger.warning("CLASSNAME + createZHybrid() More than one zCEC!" + zCECRIs.length);
         }
         for (ResourceInstance zCECRI : zCECRIs) {
            returnZHybrid.addZCEC(SystemZAccess.createSystemZ(zCECRI, true, zHybridRI,
                                                              returnZHybrid.getConnectionType(),
                                                              returnZHybrid.getURL()));
         }

         // A missing zCEC is recorded through FFDC together with the object, the instance and the
         // flag, and a warning is logged; the zHybrid is still returned.
         if (null == returnZHybrid.getZCEC()) {
            FfdcLogger.debug(null, ZHybridAccess.class, Thread.currentThread().getStackTrace()[2].getLineNumber(),
                             new Object[] { returnZHybrid, zHybridRI, returnChildren });

          if (_logger.isLoggable(Level.WARNING))
            _logger.warning("CLASSNAME + createZHybrid() no zCEC!");
          }

         // BladeCenters are found through the same contains relationship, but with the
         // SystemChassis class, and get the same connection type and URL as the zCEC.
         ResourceInstance[] zBCRIs = ResourceAccess.getRelatedResources(zHybridRI,
                                                                        "contains",
                                                                        "SystemChassis");
         for (ResourceInstance zBCRI : zBCRIs) {
            BladeCenter zBC = BladeCenterAccess.createBladeCenter(zBCRI, true, zHybridRI,
                                                                  returnZHybrid.getConnectionType(),
                                                                  returnZHybrid.getURL());
            returnZHybrid.addZBC(zBC);
         }
      }

      // Clear all properties before exiting
      returnZHybrid.clearAllProperties();
      _logger.exiting(CLASSNAME, METHOD, returnZHybrid);
      return returnZHybrid;
   }
}
