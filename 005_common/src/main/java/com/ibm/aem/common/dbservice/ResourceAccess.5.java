package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeCenterPowerDomain;
import com.ibm.aem.common.resource.BladeCenterSlot;
import com.ibm.aem.common.resource.BladeModule;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.CommAgent;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.Expansion;
import com.ibm.aem.common.resource.Gateway;
import com.ibm.aem.common.resource.IPDU;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.PowerUnitOutlet;
import com.ibm.aem.common.resource.PowerUnitOutletGroup;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.Rack;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.StorageDevice;
import com.ibm.aem.common.resource.SwitchDevice;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.discovery.BasicDiscoveryModuleAttributes;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("\n\nLicensed Materials - Property of Acme Vendor\n\n(C) Copyright Acme Vendor 2013 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Vendor.\n\n\n")
public class ResourceAccess {
	
	/**
	 * Cached resource data, keyed by moid.
	 */
	private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();

	/** Log */
	private static final Logger _logger;
	
	/** Level used for performance logging */
	static Level performanceLogLevel;

	/**
	 * Method for retrieving all cached data of the given resource type.
	 * 
	 * @param type The type of resource data to retrieve.
	 * @returns List<EnergyManagedResource> The retrieved resource data
	 *   entries. An empty list is returned if no matching resource data
	 *   is found.
	 */
	List<EnergyManagedResource> queryAllResourceData(ResourceType type) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryAllResourceData";
		_logger.entering(CLASS, METHOD, type);
		
		// An empty list, never null, is returned when nothing matches.
		ArrayList<EnergyManagedResource> ret = new ArrayList<EnergyManagedResource>();
		
		// Retrieve all instances of the specified resource type from our cache
		Enumeration<Long> keys = ResourceAccess._cachedDataMap.keys();
		while (keys.hasMoreElements()) {
			Long moid = keys.nextElement();
			
			// Entries for recently deleted moids can still be in the cache map, so they are
			// skipped rather than returned as live resources.
			if (ResourceAccess.moidRecentlyDeleted(moid)) {
				continue;
			}
			
			// Compute resource type from our cache
			ResourceType resourceTypeFromOurCache = getResourceTypeFromCache(moid);
			
			// Types are compared from our own cache first, so the full query runs only for
			// matching moids; a null result from that query is dropped, not added.
			if (type.equals(resourceTypeFromOurCache)) {
				EnergyManagedResource emr = queryResourceData(moid, resourceTypeFromOurCache);
				if (null != emr) {
					ret.add(emr);
				}
			}
		}
		
		_logger.exiting(CLASS, METHOD, ret);
		return ret;
	}
	
	/**Returns the MoID of all Energy Management resources, so caller can query as needed
	 * 
	 * @return long[] MoIDs
	 */
	long[] getAllEnergyMoids() {
		return getAllEnergyMoids(false);
	}
	
	/**Returns the MoID of all Energy Management resources, depending upon the provided
	 * filter, so caller can query as needed.
	 * 
	 * @param onlySupported - true will only return resources that ARE supported (note: 
	 *   if the support level is not set, the resource will be added to the list of
	 *   returned resources)
	 * 			false will not filter based on support level
	 * @return long[] MoIDs
	 */
	long[] getAllEnergyMoids(boolean onlySupported) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "getAllEnergyMoids";
		_logger.entering(CLASS, METHOD);
		
		// First accumulate into dynamic List
		List<Long> moids = new ArrayList<Long>();
		Enumeration<Long> keys = ResourceAccess._cachedDataMap.keys();
		// The size bound is an extra guard next to hasMoreElements, since other threads may add or
		// remove entries in the shared table while this enumeration runs.
		for (int i=0;keys.hasMoreElements() && i < ResourceAccess._cachedDataMap.size();i++) {
			Long moid = keys.nextElement();
			if (onlySupported) {
				// Every key returned by the enumeration is looked up again here; a support level
				// of null counts as supported, so resources whose level was never set are still
				// returned.
				CachedResourceData cd = _cachedDataMap.get(moid);
				ResourceCapabilities.SupportLevel supportLevel = cd.getSupportLevel();
				if (supportLevel == null || supportLevel.equals(ResourceCapabilities.SupportLevel.SUPPORTED)) {
					moids.add(moid);
				}
			} else {
				moids.add(moid);
			}
		}

		// Then create long[] to return
		int j = 0;
		// The List is copied into a primitive array in a second pass because the final count is
		// known only after filtering.
		long[] moidArray = new long[moids.size()];
		for (long moid : moids) {
			moidArray[j++] = moid;
		}

		_logger.exiting(CLASS, METHOD, moidArray);
		return moidArray;
	}

	/**
	 * Method for retrieving cached data for the specified resource moid.
	 * 
	 * @param moid The moid uniquely identifying the resource.
	 * @param resourceType The type of resources to be retrieved.
	 * @returns EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceData(long moid, ResourceType resourceType) {
        return queryResourceData(moid, resourceType, true);
	}

	/**
	 * Method for retrieving cached data for the specified resource by usmiResType
	 * (enum stored as a string), including its child resources.
	 * 
	 * @param moid The moid uniquely identifying the resource.
	 * @param usmiResType The USMi resource type of the resource.
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceData(long moid, String usmiResType) {
		return queryResourceData(moid, usmiResType, true);
	}
	
	/**
	 * Method for retrieving cached data for the specified resource moid.
	 * 
	 * @param moid The moid uniquely identifying the resource.
	 * @param resourceType The type of resources to be retrieved.
     * @param fReturnChildren <code>true</code> if all child resources should be
     *   retrieved and populated into the returned resource data.
	 * @returns EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceData(long moid, ResourceType resourceType, boolean fReturnChildren) {
	  return queryResourceData(moid, resourceType, null, fReturnChildren);
	}

	/** 
	 * Method for retrieving cached data for the specified resource by usmiResType (enum stored as a string).
	 * The resource type is looked up using the moid and the passed usmiResType.
	 * 
	 * @param moid
	 * @param usmiResType
     * @param fReturnChildren <code>true</code> if all child resources should be
     *   retrieved and populated into the returned resource data.
	 * @return EnergyManagedResource
	 */
	EnergyManagedResource queryResourceData(long moid, 
			String usmiResType, boolean fReturnChildren) {
		return queryResourceData(moid, null, usmiResType, fReturnChildren);	
	}
	
	/**
     * Specialized method for retrieving a LPAR server that is hosted by another
     * server, when the hosting server's hypervisor type and capabilities are
     * already known.
     * 
     * @param lparMoid - moid of LPAR instance
     * @param hostingServerMoid - the moid of the hosting server
     * @param hostingServerHypervisorType - HypervisorType of the hosting server
     * @param hostingServerCapabilities - the ServerCapabilities of the hosting server
     * @return EnergyManagedResource
     */
  EnergyManagedResource queryResourceData(long lparMoid,
      long hostingServerMoid, EnergyManagedResource.HypervisorType hostingServerHypervisorType, ServerCapabilities hostingServerCapabilities) {
    // This overload skips the type switch and reads the partition through the server reader, using
    // the host details the caller already has.
    return ServerAccess.getHostedLpar(lparMoid, hostingServerMoid,
        hostingServerHypervisorType, hostingServerCapabilities);
  }
	
	/**
	 * Method for retrieving cached data for the specified resource
	 * @param moid The moid uniquely identifying the resource.
	 * @param resourceType The type of the resource; if null or UNKNOWN, the type is looked up.
	 * @param usmiResType The USMi resource type used when looking up the resource type.
	 * @param fReturnChildren <code>true</code> if all child resources should be
	 *   retrieved and populated into the returned resource data.
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	private EnergyManagedResource queryResourceData(long moid, ResourceType resourceType,
			String usmiResType, boolean fReturnChildren) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryResourceData";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS, METHOD, new Object[] { moid, resourceType, fReturnChildren });
		}
		
		// A moid in the recently-deleted set is treated as absent, so no migration or type lookup
		// runs for it and callers get null just as for an unknown moid.
		if (ResourceAccess.moidRecentlyDeleted(moid)) {
			_logger.exiting(CLASS, METHOD, "null");
			return null;
		}
		
		EnergyManagedResource ret = null;

		// Handle necessary migration of legacy resource data to a new
		// schema version type.
		MigrationHandler mh = MigrationHandler.getInstance();
		// Migration runs before the type lookup and the per-type query, so the readers below
		// always see data in the current schema rather than a legacy layout.
		mh.migrateResource(moid);
			
		ResourceType resourceTypeFromUsmiTypeHint = resourceType;
		
		// A caller-supplied type other than UNKNOWN is trusted as given; only a null or UNKNOWN
		// type costs a lookup, which may use usmiResType as a hint.
		if (resourceType == null || resourceType == ResourceType.UNKNOWN) {
			// We don't know the type of resource to be retrieved so we look up the resource's type
			resourceTypeFromUsmiTypeHint = findResourceType(moid, usmiResType);
		}			
		
		// If the lookup yields a type with no case below, the default branch leaves ret null, so
		// unsupported types read the same as missing resources.
		switch (resourceTypeFromUsmiTypeHint) {
			case BLADE_CENTER:
				ret = BladeCenterAccess.queryBladeCenter(moid, fReturnChildren);
				break;
			case BLADE_SERVER:
				// -1L is passed for the parent moid arguments, so the per-type query is not tied
				// to a known parent here.
				ret = BladeCenterAccess.queryBladeServer(moid, -1L);
				break;
			case BLADE_CENTER_POWER_DOMAIN:
				ret = BladeCenterAccess.queryBladeCenterPowerDomain(moid, -1L, -1L, fReturnChildren);
				break;
			case BLADE_MODULE:
				ret = BladeCenterAccess.queryBladeModule(moid, -1L, -1L);
				break;
			case BLADE_CENTER_SLOT:
				ret = BladeCenterAccess.queryBladeCenterSlot(moid, -1L, -1L, fReturnChildren);
				break;
			case STORAGE_DEVICE:
				ret = StorageDeviceAccess.queryStorageDevice(moid);
				break;
			case SWITCH_DEVICE:
				ret = SwitchDeviceAccess.querySwitchDevice(moid);
				break;
			case IPDU:
				ret = IPDUAccess.queryIPDU(moid, fReturnChildren);
				break;
			case IPDU_OUTLET_GROUP:
				ret = IPDUAccess.queryPowerUnitOutletGroup(moid, -1L, -1L, fReturnChildren);
				break;
			case IPDU_OUTLET:
				ret = IPDUAccess.queryPowerUnitOutlet(moid, -1L, -1L);
				break;
			case METERED_DEVICE:
				ret = MeteredDeviceAccess.queryMeteredDevice(moid);
				break;
			case SENSOR:
				ret = SensorAccess.querySensor(moid);
				break;
			// Rack and virtual servers share one reader; the stored type decides which kind of
			// server comes back.
			case RACK_SERVER:
			case VIRTUAL_SERVER:
				ret = ServerAccess.queryServer(moid, fReturnChildren);
				break;
			case SYSTEM_Z:
				ret = SystemZAccess.querySystemZ(moid, fReturnChildren);
				break;
			case COMM_AGENT:
				ret = CommAgentAccess.queryCommAgent(moid, fReturnChildren);
				break;
			case METERING_UNIT:
				ret = MeteringUnitAccess.queryMeteringUnit(moid, fReturnChildren);
				break;
			case GATEWAY:
				ret = GatewayAccess.queryGateway(moid, fReturnChildren);
				break;
			case COOLING_UNIT:
				ret = CoolingUnitAccess.queryCoolingUnit(moid, fReturnChildren);
				break;
			case UPS:
				ret = UPSAccess.queryUPS(moid, fReturnChildren);
				break;
			case RACK:
				ret = RackAccess.queryRack(moid);
				break;
			case PROCESSOR_POOL:
				ret = ProcessorPoolAccess.queryProcessorPool(moid, -1L);
				break;
			case ZHYBRID:
				ret = ZHybridAccess.queryZHybrid(moid, fReturnChildren);
				break;
            case EXPANSION:
                ret = ExpansionAccess.queryExpansion(moid);
                break;
			default:
				break;
		}
		_logger.exiting(CLASS, METHOD, ret);
		return ret; 
	}

	/**
	 * Method for retrieving cached data for the specified resource name.
	 * The resource type is automatically derived.
	 * @param name The name uniquely identifying the resource.
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceDataByName(String name) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryResourceDataByName";
		_logger.entering(CLASS, METHOD, name);
		
		EnergyManagedResource emr = null;
		
		// With no moid for the name, null is returned; the type is left UNKNOWN so it is looked up
		// from the moid.
		Long moid = getMoidForName(name);
		if (moid != null) {
			emr = queryResourceData(moid.longValue(), ResourceType.UNKNOWN);
		}
		
		_logger.exiting(CLASS, METHOD, emr);
		return emr;
	}
	
	/**
	 * Method for retrieving cached data for the specified resource by serial number.
	 * @param serialNumber The serial number uniquely identifying the resource.
	 * @param usmiType The USMi resource type of the resource
	 * @return EnergyManagedResource The retrieved resource, or null
	 *   if no matching resource is found.
	 */
	EnergyManagedResource queryResourceDataBySerialNumber(String serialNumber, String usmiType) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "queryResourceDataBySerialNumber";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS, METHOD, new Object[] { serialNumber, usmiType });
		}
		
		EnergyManagedResource emr = null;
		
		Long moid = getMoidByUSMiSerialNumberProperty(serialNumber, usmiType);
		if (moid != null) {
			// The USMi type string is converted to a ResourceType; if that gives UNKNOWN, the type
			// is looked up again from the moid.
			emr = queryResourceData(moid.longValue(), ResourceType.convertToResourceType(usmiType));
		}
		
		_logger.exiting(CLASS, METHOD, emr);
		return emr;
	}
	
	/**
	 * Updates the cached data for the passed resource.
	 * 
	 * @param data The resource data to be updated.
	 * @return moid of the updated resource; returns -1 if update 
	 *   operation failed 
	 */
	long updateResourceData(EnergyManagedResource data) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "updateResourceData";
		_logger.entering(CLASS, METHOD, data);
		
		long moid = -1L;
		
		// Updates for a moid in the recently-deleted set are ignored and -1 is returned, so a late
		// update cannot bring a removed resource back.
		if (!ResourceAccess.moidRecentlyDeleted(data.getMoid())) {
			long startTime = System.currentTimeMillis();
			
			ResourceType eType = data.getType();
			switch (eType) {
				case BLADE_CENTER:
					moid = BladeCenterAccess.updateBladeCenter((BladeCenter)data);
					break;
				case BLADE_SERVER:
					moid = BladeCenterAccess.updateBladeServer((BladeServer)data);
					break;
				case BLADE_CENTER_POWER_DOMAIN:
					moid = BladeCenterAccess.updateBladeCenterPowerDomain((BladeCenterPowerDomain)data);
                    break;
				case BLADE_MODULE:
					moid = BladeCenterAccess.updateBladeModule((BladeModule)data);
                    break;
				case BLADE_CENTER_SLOT:
					moid = BladeCenterAccess.updateBladeCenterSlot((BladeCenterSlot)data);
					break;
				case STORAGE_DEVICE:
					moid = StorageDeviceAccess.updateStorageDevice((StorageDevice)data);
					break;
				case SWITCH_DEVICE:
					moid = SwitchDeviceAccess.updateSwitchDevice((SwitchDevice)data);
					break;
				case IPDU:
					moid = IPDUAccess.updateIPDU((IPDU)data, null ,null);
					break;
				case IPDU_OUTLET_GROUP:
					moid = IPDUAccess.updatePowerUnitOutletGroup((PowerUnitOutletGroup)data);
					break;
				case IPDU_OUTLET:
					// Null extras are passed for the collection and discovery attributes; only the
					// three-argument overload supplies them.
					moid = IPDUAccess.updatePowerUnitOutlet((PowerUnitOutlet)data, null);
					break;
				case METERED_DEVICE:
					moid = MeteredDeviceAccess.updateMeteredDevice((MeteredDevice)data);
					break;
				case SENSOR:
					moid = SensorAccess.updateSensor((PhysicalSensor)data);
					break;
				case RACK_SERVER:
				case VIRTUAL_SERVER:
					moid = ServerAccess.updateServer((Server)data);
					break;
				case SYSTEM_Z:
					moid = SystemZAccess.updateSystemZ((SystemZ)data); 
					break;
				case COMM_AGENT:
					moid = CommAgentAccess.updateCommAgent((CommAgent)data, null, null);
					break;
				case METERING_UNIT:
					moid = MeteringUnitAccess.updateMeteringUnit((MeteringUnit)data, false);
					break;
				case GATEWAY:
					moid = GatewayAccess.updateGateway((Gateway)data, null, null);
					break;
				case COOLING_UNIT:
					moid = CoolingUnitAccess.updateCoolingUnit((CoolingUnit)data, false);
					break;
				case UPS:
					moid = UPSAccess.updateUPS((UPS)data, null, null);
					break;
				case RACK:
					moid = RackAccess.updateRack((Rack)data);
	                break;
				case PROCESSOR_POOL:
					moid = ProcessorPoolAccess.updateProcessorPool((ProcessorPool)data);
					break;
				case ZHYBRID:
					moid = ZHybridAccess.updateZHybrid((ZHybrid)data);
					break;
                case EXPANSION:
                    moid = ExpansionAccess.updateExpansion((Expansion)data);
                    break;
				default:
					break;					
			}
			// Notify only if the update is successful
			if (moid != -1L) {
			  // The location is updated before notifying, so listeners read the new location.
			  updateUSMILocation(data);
				// notify of changed resource
				notifyResourceChanges(data);
			}
			
			// Update our internal map of cached data.
			getInstance().updateListofCachedResources(data, true);
			
			// Purge content which no longer needs to stored in memory
			data.clearAllProperties();
			
			long elapsedTime = System.currentTimeMillis()-startTime;
			// Timing is logged only when the performance level is enabled, so the string is built
			// only then.
			if (_logger.isLoggable(ResourceAccess.performanceLogLevel)) {
				_logger.log(ResourceAccess.performanceLogLevel, METHOD+"() time ms: "+elapsedTime);
			}
		}
		
		_logger.exiting(CLASS, METHOD, moid);
		return moid;
	}
	
	/**
	 * Updates the cached data for the passed resource, using the passed
	 * ResourceCollection and discovery attributes. Only IPDU, comm agent,
	 * gateway and UPS resources are handled.
	 * 
	 * @param data The resource data to be updated.
	 * @param collection The ResourceCollection the EnergyManagedResource data was derived from.
	 * @param attributes The BasicDiscoveryModuleAttributes used for the update operation.
	 * @return moid of the updated resource; returns -1 if update 
	 *   operation failed 
	 */
	long updateResourceData(EnergyManagedResource data, ResourceCollection collection, BasicDiscoveryModuleAttributes attributes) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "updateResourceData";
		_logger.entering(CLASS, METHOD, "moid = " +data.getMoid());
		
		long moid = -1L;
		
		if (!ResourceAccess.moidRecentlyDeleted(data.getMoid())) {
			ResourceType eType = data.getType();
			// Only these four types take a collection and attributes; any other type falls through
			// and returns -1 with no notification.
			switch (eType) {
				case IPDU:
					moid = IPDUAccess.updateIPDU((IPDU)data, collection, attributes);
					break;
				case COMM_AGENT:
					moid = CommAgentAccess.updateCommAgent((CommAgent)data, collection, attributes);
					break;
				case GATEWAY:
					moid = GatewayAccess.updateGateway((Gateway)data, collection, attributes);
					break;
				case UPS:
					moid = UPSAccess.updateUPS((UPS)data, collection, attributes);
					break;
				default:
					break;					
			}
			
			// Notify only if the update is successful
			if (moid != -1L) {
			  updateUSMILocation(data);
	            // notify of changed resource
	            notifyResourceChanges(data);
	          }
	            
			// Update our internal map of cached data.
			getInstance().updateListofCachedResources(data, true);

			// Purge content which no longer needs to stored in memory
			data.clearAllProperties();
		}
		
		_logger.exiting(CLASS, METHOD, moid);
		return moid;
	}
	
	/**
	 * Removes the polling data and the cached resource for the passed moid.
	 * 
	 * @param moid Moid of the resource
	 */
	void removeResourceData(long moid) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "removeResourceData";
		_logger.entering(CLASS, METHOD, moid);
		
		ResourceType resourceType = null;
		
		ResourceType resourceTypeFromOurCache = getResourceTypeFromCache(moid);
		// UNKNOWN from our cache means we hold nothing for this moid, and the whole removal is
		// skipped.
		if (resourceTypeFromOurCache != ResourceType.UNKNOWN) {
			resourceType = resourceTypeFromOurCache;
			
			/*
			 * Remove any polling data we have for this instance and its children.
			 * If the resource is found, it is used for the removal.
			 */
			EnergyManagedResource emr = queryResourceData(moid, resourceType);
			if (null != emr) {			
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(emr);
			}
			else {
				// Resource not found, remove by moid instead
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(moid);
			}

			try {
				ResourceCachingService rcs = Activator.getResourceCachingService();
				if (rcs != null) {
					// The caching-service reference is built from the type found above; if there
					// is no service or no reference, that step is skipped without error.
					ResourceReference resource = ResourceAccess.getResourceReference(moid,resourceType);
					if (resource != null) {
						rcs.removeResource(resource);
					}
				}
			}
			catch (ResourceCachingException rce) {
				_logger.log(Level.SEVERE,"Problems querying RCS",rce);
			}
		}
		
		_logger.exiting(CLASS, METHOD);
	}

	/**
	 * Correlates a partition with its hosting server by adding the partition's
	 * moid to the hosting server and updating the server.
	 * 
	 * @param partitionRI ResourceInstance of the partition.
	 * @param partitionEMR The partition resource.
	 * @param hostServerEMR The hosting server; nothing is done if null.
	 */
	static void addPartitionToHostingServerCached(ResourceInstance partitionRI, Server partitionEMR, Server hostServerEMR) {
		final String CLASS = ResourceAccess.class.getName();
		final String METHOD = "addPartitionToHostingServerCached";
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASS, METHOD, new Object[] { partitionRI, partitionEMR, hostServerEMR });
		}
		
		if (hostServerEMR != null) {
			
			// The OID property only gates the step; the partition key stored on the host is its
			// VMID, and nothing is added if either property is missing.
			Property prop = partitionRI.getProperty("OID");
			
			if (prop != null) {
				// To get the VMID of this partition
				prop = partitionRI.getProperty("VMID");
				if (prop != null) {
					String partitionID = prop.getValue();
					hostServerEMR.addPartitionMoid(partitionID, partitionEMR.getMoid());
					// The host server is written back at once so the new partition mapping is
					// stored in the cache.
					ServerAccess.updateServer(hostServerEMR);
				}
			}
			
		}
		else
		{
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "ResourceAccess.addPartitionToHostingServerCached - hostServerEMR null, doing nothing!");
			}
		}
		
		
		_logger.exiting(CLASS, METHOD);
	}
	
	/**
	 * This method sets the processor pool for a host server and updates the server.
	 * 
	 * @param hostServerEMR host server; nothing is done if null
	 * @param ppMoid moid of the processor pool
	 * @return the passed host server
	 */
	static Server setProcessorPoolMoidInHostingServerCached(Server hostServerEMR, Long ppMoid) {

		if (hostServerEMR != null){
			// A null ppMoid is passed through unchanged; the server is written back at once.
			hostServerEMR.setProcessorPoolMoid(ppMoid);
			ServerAccess.updateServer(hostServerEMR);
		}
		
		return hostServerEMR;
	}


}
