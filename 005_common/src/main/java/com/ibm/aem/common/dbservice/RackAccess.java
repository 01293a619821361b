/*
 * Reads and writes rack resources in the resource caching service (RCS) obtained from Activator.
 * updateRack pushes a Rack's changed properties, service data, capabilities, and metering and
 * cooling references to the RCS. When server membership changed, it also links or unlinks each
 * server's PhysicalFrame and updates that server's rack-power-managed capability through
 * ServerAccess. queryRack goes the other way: it loads a rack resource and turns it into a Rack
 * with createRack, which collects member server moids through setServerMoidsForRack. The frame and
 * rack lookups return null instead of throwing, and their callers treat null as not found.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipFilter;
import com.ibm.sysmgmt.resource.collection.RelationshipFilterClause;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor Ltd. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor Ltd.\n\n\n")
public class RackAccess {

  private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
  private static final String CLASSNAME = "com.ibm.aem.common.dbservice.RackAccess";

  /**
   * The class has only static methods, and the private constructor stops it from being
   * instantiated.
   */
  private RackAccess() {}

  /**
   * Writes data to the RCS and returns the rack's moid. That is the moid already on data, or, once
   * a property update has run, the OID the RCS holds for the rack resource.
   * ResourceAccess.updateCachedResourceData decides first whether any RCS call is needed; when it
   * returns false, none of the flags get set, so nothing below runs and the input moid comes back
   * unchanged. RCS failures are logged rather than thrown, so a moid is returned even if an update
   * stopped part way.
   */
  static long updateRack(Rack data) {
    final String METHOD = "updateRack";

    _logger.entering(CLASSNAME, METHOD, data);

    long moid = data.getMoid();
    ResourceInstance rackResource = null;
    ResourceInstance servicedataResource = null;
    // These three flags are set while scanning the changed properties and are acted on only after
    // the main collection update, because their work needs the rack resource to exist in the RCS.
    boolean isChildRelationshipChanges = false;
    boolean isMeteringChanges = false;
    boolean isCoolingChanges = false;

    try {
      ResourceCachingService rcs = Activator.getResourceCachingService();

      boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);

      if (needRCScall) {
        // The lookup tries the moid first, then falls back to a match on machine type, model and
        // serial, so a rack already in the RCS under another moid is reused instead of duplicated.
        rackResource =
          ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.RACK);
        if (rackResource == null) {
          rackResource = getRackInstanceByMTMS(data);
        }
        if (rackResource == null) {  // didn't exist in RCS yet, add it in for attribute change.
          rackResource = new ResourceInstance(data.getName(), null, "Rack");
          // For machine type 1234, model AB1 and serial 99X, both Tag and Name become
          // 1234-AB1-99X.
          String mtms = data.getMachineType() + "-" + data.getModel() + "-" + data.getSerial();
          rackResource.setProperty(new Property("Tag", mtms, 1));
          rackResource.setProperty(new Property("Name", mtms, 1));
        }

        // Only the properties recorded as changed on data are written. Each type either sets one
        // rack property, feeds the shared service-data resource, or raises a flag handled later.
        ArrayList<ResourceProperty> changedProperties = (ArrayList) data.getProperties();

        if (changedProperties.size() > 0) {
          for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
            Property setProperty = null;

            switch (changedProperties.get(propNum).getType()) {
              case EMR_MACHTYPE:
                setProperty = new Property("Manufacturer", data.getMachineType(), 1);
                break;
              case EMR_MODEL:
                setProperty = new Property("Model", data.getModel(), 1);
                break;
              case EMR_SERIAL:
                setProperty = new Property("SerialNumber", data.getSerial(), 1);
                break;
              // LABEL_POWER_IN has no break, so it sets LabelPowerInput on the rack and then also
              // runs the service-data update shared by the cases below it.
              case LABEL_POWER_IN:
                setProperty = new Property("LabelPowerInput", Long.valueOf(data.getLabelPowerIn()), 11);
              case PRICE_KWH:
              case PRICE_CURRENCY_TYPE:
              case COOLING_MULTIPLIER:
              case AME_CONFIG_DATA:
              case EMR_POLLING_INTERVAL:
              case EMR_LAST_POLLED:
              case EMR_POLLING_ACTIVE:
                // The previous result is passed back in, so successive service-data properties in
                // this loop all go through the same service-data instance.
                servicedataResource =
                  ResourceAccess.updateUSMIServiceData(rackResource, servicedataResource, changedProperties.get(propNum).getType(),
                                                       data);
                break;
              case RACK_MEMBERS:
                isChildRelationshipChanges = true;
                break;
              case EMR_METERING_REFERENCES:
                isMeteringChanges = true;
                break;
              case EMR_COOLING_REFERENCES:
                isCoolingChanges = true;
                break;
              // Unknown property types are logged and otherwise ignored; they do not abort the
              // update.
              default:
                if (_logger.isLoggable(Level.WARNING)) {
                  _logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
                }
                break;
            }
            if (setProperty != null) {
              rackResource.setProperty(setProperty);
            }
          }
          // Because the collection is all-or-nothing, the rack, its service data and the provides
          // relationship between them are applied together or not at all. The collection is only
          // sent when at least one property changed.
          ResourceCollection collection = new ResourceCollection();
          collection.setAllOrNothing(true);
          collection.addResourceInstance("Rack", rackResource);
          if (servicedataResource != null) {
            collection.addResourceInstance("EnergyManagementService", servicedataResource);
            collection.addRelationshipInstance("provides",
                                               ResourceAccess.getServiceDataRelationship(rackResource, servicedataResource));
          }
          rcs.updateResourceCollection(collection);

          // After the update, the moid is taken from the OID on rackResource and written back into
          // data, so a newly added rack gets its RCS identity.
          moid = Long.parseLong(rackResource.getProperty("OID").getValue());
          data.setMoid(moid);
        }

        // Capabilities and references are applied even when no property changed, as long as an RCS
        // call was needed.
        ResourceCapabilities capabilities = data.getResourceCapabilities();
        if ((capabilities != null) && (capabilities.getProperties().size() > 0)) {
          ResourceAccess.updateUSMIResourceCapabilities(rackResource, capabilities);
        }

        if (isMeteringChanges == true) {
          ResourceAccess.getInstance().updateUSMIMeteringReferences(data, rackResource);
        }

        if (isCoolingChanges == true) {
          ResourceAccess.getInstance().updateUSMICoolingReferences(data, rackResource);
        }

      }

      // This runs only when RACK_MEMBERS was among the changed properties. Removals run before
      // additions, so a moid found in both lists ends up linked and marked rack power managed.
      if (isChildRelationshipChanges == true) {
        ArrayList<Long> addList = new ArrayList(data.getServerMoids());
        ArrayList<Long> removeList = new ArrayList(data.getRemovedServerMoids());

        for (int removeNum = 0; removeNum < removeList.size(); removeNum++) {
          long removeMoid = removeList.get(removeNum);

          // Servers are tied to a rack through their PhysicalFrame: the rack contains the frame,
          // so unlinking removes only that rack-to-frame relationship.
          ResourceInstance frameResource = getServerFrameResource(removeMoid);

          if (frameResource != null) {
            Property property = frameResource.getProperty("OID");
            if (property != null) {
              long frameMoid = Long.parseLong(property.getValue());
              ResourceAccess.removeRelationship(moid, frameMoid, "contains");

              // Update the rack power managed capability.
              Server server = new Server();
              // The Server carries only its moid and a capability, so updateServer changes just
              // rackPowerManaged to false for the removed server.
              server.setMoid(removeMoid);
              ServerCapabilities capabilities = new ServerCapabilities(removeMoid);
              capabilities.setRackPowerManaged(false);
              server.setResourceCapabilities(capabilities);
              ServerAccess.updateServer(server);
            }
          }
        }

        for (int addNum = 0; addNum < addList.size(); addNum++) {
          long serverMoid = addList.get(addNum);
          ResourceInstance frameResource = getServerFrameResource(serverMoid);

          // A server with no frame yet gets one created; if that fails, null comes back.
          if (frameResource == null) {
            frameResource = createServerFrameResource(serverMoid);
          }
          // When the server reference or the frame cannot be found or created, the server is
          // skipped entirely and its capability is left as it was.
          if (frameResource != null) {
            // Both relationships, rack contains frame and rack assignedTo server, go into one
            // all-or-nothing collection.
            try {
               // Add relationship between Rack and PhysicalFrame
              RelationshipInstance rackFrameRel = new RelationshipInstance(null, "contains");
              rackFrameRel.setSourceReference(rackResource);
              rackFrameRel.setTargetReference(frameResource);
              ResourceCollection collection = new ResourceCollection();
              collection.setAllOrNothing(true);
              collection.addRelationshipInstance(rackFrameRel.getRelationshipId(), rackFrameRel);

              // Add relationship between Rack and Server
              RelationshipInstance rackServerRel = new RelationshipInstance(null, "assignedTo");
              rackServerRel.setSourceReference(rackResource);
              ResourceReference serverResource =
                ResourceAccess.getResourceReference(serverMoid, EnergyManagedResource.ResourceType.RACK_SERVER);
              rackServerRel.setTargetReference(serverResource);
              collection.addRelationshipInstance(rackServerRel.getRelationshipId(), rackServerRel);

              rcs.updateResourceCollection(collection);

            }
            catch (ResourceCachingException rce) {
              // The failure is only logged here, so the capability update below still marks the
              // server as rack power managed.
              _logger.log(Level.SEVERE, "Problems querying RCS", rce);
            }

            Server server = new Server();
            server.setMoid(serverMoid);
            ServerCapabilities capabilities = new ServerCapabilities(serverMoid);
            capabilities.setRackPowerManaged(true);
            server.setResourceCapabilities(capabilities);
            ServerAccess.updateServer(server);
          }
        }
      }
    }
    catch (ResourceCollectionException rce) {
      // Both outer catches end the whole update early: remaining servers are not processed, and
      // the moid gathered so far is returned.
      _logger.log(Level.SEVERE, "Problems updating RCS", rce);
    }
    catch (ResourceCachingException rce) {
      _logger.log(Level.SEVERE, "Problems updating RCS", rce);
    }

    _logger.exiting(CLASSNAME, METHOD, rackResource);

    return moid;
  }

  /**
   * Creates a PhysicalFrame for the server with this moid and links it with server contains frame,
   * in one all-or-nothing update. Returns null when the server reference is not found or the RCS
   * update fails.
   */
  static ResourceInstance createServerFrameResource(long moid) {
    ResourceReference serverResource =
      ResourceAccess.getResourceReference(moid, EnergyManagedResource.ResourceType.RACK_SERVER);
    ResourceInstance frameResource = null;

    if (serverResource != null) {
      try {
        ResourceCachingService rcs = Activator.getResourceCachingService();
        frameResource = new ResourceInstance("PhysicalFrame", null, "PhysicalFrame");
        // For moid 42, both Tag and Name are Frame42.
        frameResource.setProperty(new Property("Tag", "Frame" + moid, 1));
        frameResource.setProperty(new Property("Name", "Frame" + moid, 1));
        RelationshipInstance serverFrameRel = new RelationshipInstance(null, "contains");
        serverFrameRel.setSourceReference(serverResource);
        serverFrameRel.setTargetReference(frameResource);
        ResourceCollection collection = new ResourceCollection();
        collection.setAllOrNothing(true);
        collection.addResourceInstance("PhysicalFrame", frameResource);
        collection.addRelationshipInstance(serverFrameRel.getRelationshipId(), serverFrameRel);
        rcs.updateResourceCollection(collection);
      }
      catch (ResourceCachingException rce) {
        // Resetting to null makes the caller skip this server instead of linking a frame that was
        // never stored.
        frameResource = null;
        _logger.log(Level.SEVERE, "Problems querying RCS", rce);
      }
      catch (ResourceCollectionException rce) {
        frameResource = null;
        _logger.log(Level.SEVERE, "Problems querying RCS", rce);
      }
    }

    return frameResource;
  }

  /**
   * Finds the PhysicalFrame that a Server with this internal id contains, which is the direction
   * createServerFrameResource links them. Returns null when the service is unavailable, nothing
   * matches or the query fails.
   */
  static ResourceInstance getServerFrameResource(long moid) {
    ResourceInstance resourceInstance = null;

    try {
      ResourceCachingService rcs = Activator.getResourceCachingService();

      if (rcs == null) {
        return null;
      }
      ResourceListCriteria criteria = new ResourceListCriteria();
      ResourceFilter frameFilter = new ResourceFilter("PhysicalFrame");
      RelationshipFilterClause frameFilterClause =
        new RelationshipFilterClause(RelationshipFilterClause.INTERSECTION);
      RelationshipFilter containsRelationship = new RelationshipFilter("contains");
      ResourceFilter serverFilter = new ResourceFilter("Server");

      serverFilter.addInternalId(moid);
      containsRelationship.setSourceResourceFilter(serverFilter);
      frameFilterClause.addRelationshipFilter(containsRelationship);
      frameFilter.addRelationshipFilterClause(frameFilterClause);
      criteria.addResourceFilter(frameFilter);

      ResourceInstance[] resourceInstances = rcs.getResources(criteria);

      // Only the first match is used; any further frames for the same server are ignored.
      if ((resourceInstances != null) && (resourceInstances.length > 0)) {
        resourceInstance = resourceInstances[0];
      }
    }
    catch (ResourceCachingException rce) {
      _logger.log(Level.SEVERE, "Problems querying RCS", rce);
    }

    return resourceInstance;
  }

  /**
   * Looks up a Rack by the same three properties updateRack writes: machine type as Manufacturer,
   * model and serial. Returns the first match or null.
   */
  static ResourceInstance getRackInstanceByMTMS(Rack rack) {
    ResourceInstance resourceInstance = null;

    try {
      ResourceCachingService rcs = Activator.getResourceCachingService();

      if (rcs == null) {
        return null;
      }
      ResourceListCriteria criteria = new ResourceListCriteria();
      ResourceFilter frameFilter = new ResourceFilter("Rack");

      // For type 1234, model AB1 and serial 99X, the filter reads Manufacturer = '1234' && Model =
      // 'AB1' && SerialNumber = '99X'.
      frameFilter.setFilterString("Manufacturer = '" + rack.getMachineType() + "' && Model = '" + rack.getModel() +
                                  "' && SerialNumber = '" + rack.getSerial() + "'");
      criteria.addResourceFilter(frameFilter);

      ResourceInstance[] resourceInstances = rcs.getResources(criteria);

      if ((resourceInstances != null) && (resourceInstances.length > 0)) {
        resourceInstance = resourceInstances[0];
      }
    }
    catch (ResourceCachingException rce) {
      _logger.log(Level.SEVERE, "Problems querying RCS", rce);
    }

    return resourceInstance;
  }

  /**
   * Returns the rack for this moid, or null when no rack resource exists. It also returns null
   * when any chassis the rack contains itself contains a SystemChassis.
   */
  static Rack queryRack(long moid) {
    final String METHOD = "queryRack";

    _logger.entering(CLASSNAME, METHOD, moid);

    ResourceInstance rackResource =
      ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.RACK);

    if (rackResource == null) {
      return null;
    } else {
      ResourceInstance[] relatedChassises =
        ResourceAccess.getRelatedResources(rackResource, "contains", "Chassis");

      if ((relatedChassises != null) && (relatedChassises.length > 0)) {
        for (ResourceInstance ri : relatedChassises) {
          ResourceReference systemChassis = ResourceAccess.getRelatedReference(ri, "contains", "SystemChassis", "");
          if (systemChassis != null) {  //there is a system chassis reference, we should use the system chassis instead
            return null;
          }
        }
      }

      Rack rack = createRack(rackResource);

      _logger.exiting(CLASSNAME, METHOD, rack);

      return rack;
    }
  }

  /**
   * Builds a Rack from the resource's properties, treating each as optional, then adds service
   * data, capabilities, member servers, location, and metering and cooling references.
   */
  private static Rack createRack(ResourceInstance rack) {
    final String METHOD = "createRack";

    _logger.entering(CLASSNAME, METHOD, rack);

    Rack returnRack = new Rack();

    Property property = rack.getProperty("OID");
    if (property != null) {
      long moid = Long.parseLong(property.getValue());
      returnRack.setMoid(moid);
      // Both the moid and the root moid are the rack's own OID.
      returnRack.setRootMoid(moid);
    }

    property = rack.getProperty("DisplayName");
    if (property != null) {
      returnRack.setName(property.getValue());
    }

    property = rack.getProperty("Manufacturer");
    if (property != null) {
      returnRack.setMachineType(property.getValue());
    }
    property = rack.getProperty("Model");
    if (property != null) {
      returnRack.setModel(property.getValue());
    }
    property = rack.getProperty("SerialNumber");
    if (property != null) {
      returnRack.setSerial(property.getValue());
    }

    ResourceAccess.updateEMRServiceData(returnRack, rack, true);
    ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnRack.getMoid(), rack, true);
    returnRack.setResourceCapabilities(capabilities);

    setServerMoidsForRack(rack, returnRack);

    /* get the location object **/
    Location location = ResourceAccess.createLocation(rack);
    returnRack.setLocation(location);

    // The setters return the resource they filled in, which is cast back to Rack.
    returnRack = (Rack) ResourceAccess.setMeteringReferences(returnRack, rack);
    returnRack = (Rack)ResourceAccess.setCoolingReferences(returnRack, rack);

    ResourceAccess.getInstance().populateCachedValuesInEMR(returnRack);

    // Clears the properties recorded on the rack before returning it; updateRack reads that list
    // to decide what to write.
    returnRack.clearAllProperties();

    _logger.exiting(CLASSNAME, METHOD, returnRack);

    return returnRack;
  }

  /**
   * Adds to rack the moid of the Server related by contains to each PhysicalFrame the rack
   * contains. Frames without a server, or servers without an internal id, are skipped.
   */
  static void setServerMoidsForRack(ResourceInstance rackResource, Rack rack) {
    ResourceReference[] frames =
      ResourceAccess.getRelatedReferences(rackResource, "contains", "PhysicalFrame");

    for (int frameNum = 0; frameNum < frames.length; frameNum++) {
      ResourceReference thisFrame = frames[frameNum];
      ResourceReference serverResource =
        ResourceAccess.getRelatedReference(thisFrame, "contains", "Server", "");
      if ((serverResource != null) && (serverResource.getInternalId() != null)) {
        rack.addServerMoid(serverResource.getInternalId());
      }
    }
  }
}
