package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.CoolingUnit;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.MeteredDevice;
import com.ibm.aem.common.resource.MeteringUnit;
import com.ibm.aem.common.resource.PhysicalSensor;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.UPS;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.RelationshipInstance;
import com.ibm.sysmgmt.resource.collection.ResourceCollection;
import com.ibm.sysmgmt.resource.collection.ResourceCollectionException;
import com.ibm.sysmgmt.resource.collection.ResourceFilter;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceListCriteria;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import com.tivoli.twg.libs.QueueBatch;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright("" + "\n\nLicensed Materials - Property of IBM\n\n"
		+ "(C) Copyright IBM Corp. 2013 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "IBM Corp.\n\n" + "\n")
public class ResourceAccess {

	private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>();
	private static Vector<Long> _groupMoids = new Vector<Long>();
	private static boolean _isNotifierEnabled = true;

	public static Hashtable<EnergyManagedResource.ResourceType, String> emrToUSMIMap;

	private static QueueBatch _theResourceAccessThreadQueue;

	private static long _totalResourceAccessThreadQueueElementsChange;

	private static final Logger _logger;

	/**
	 * Returns the power monitoring sensors and outlet groups among the cached
	 * metering references, or null if there are none.
	 */
	List<Long> getPowerMeteringReferencesFromCache(long moid) {

		// Stays null until the first match, so callers get null rather than an empty list when
		// nothing qualifies.
		List<Long> rtnList = null;

		// A moid of -1 marks "no resource", so it is never looked up; the other cache getters
		// below follow the same rule and fall back to their own "unknown" value.
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				List<Long> metRefs = cachedData.getMeteringReferences();

				int i = 0;
				// Only sensors whose type counts as power monitoring, plus outlet groups, are
				// kept; any other metering reference is skipped.
				for (i = 0; i < metRefs.size(); i++) {
					// see if there are any sensors filter appropriately
					EnergyManagedResource.ResourceType resourceType = com.ibm.aem.common.dbservice.ResourceAccess.getInstance()
							.getResourceTypeFromCache(metRefs.get(i));

					if (resourceType == EnergyManagedResource.ResourceType.SENSOR) {
						PhysicalSensor.SensorType sensorType = com.ibm.aem.common.dbservice.ResourceAccess
								.getInstance().getSensorTypeFromCache(metRefs.get(i));

						if (PhysicalSensor.isPowerMonitoringSensor(sensorType)) {
							if (rtnList == null) {
								rtnList = new ArrayList<Long>();
							}
							rtnList.add(metRefs.get(i));
						}
					}
					// check for outlet groups as well
					else if (resourceType == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP) {
						if (rtnList == null) {
							rtnList = new ArrayList<Long>();
						}
						rtnList.add(metRefs.get(i));
					}
				}
			}
		}
		return rtnList;
	}

	List<Long> getResourceReferencesFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getResourceReferences();
			}
		}
		return null;
	}

	PhysicalSensor.SensorType getSensorTypeFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getSensorType();
			}
		}
		return PhysicalSensor.SensorType.TYPE_UNKNOWN;
	}

	BooleanOrUnknown getPerPartitionPowerManageableFromCache(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getPerPartitionPowerManageable();
			}
		}
		return BooleanOrUnknown.UNKNOWN;
	}

	long getRootMOIDFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getRootMoid();
			}
		}
		return -1;
	}

	long getParentMOIDFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getParentMoid();
			}
		}
		return -1;
	}

	String getLPARIDFromCache(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getLParID();
			}
		}
		return "";
	}

	List<Long> getDescendantMoidsFromCacheNotMarkedDeleted(long parentMoid) {
		List<Long> descendantMoids = new ArrayList<Long>();

		// Every cached entry is scanned once per level, so each call costs one full pass over the
		// cache for every descendant found.
		Enumeration moidsEnum = _cachedDataMap.keys();

		while (moidsEnum.hasMoreElements()) {
			Long childMoid = (Long) (Long) moidsEnum.nextElement();
			// is this the parent, if so skip
			if (childMoid != parentMoid) {
				// check the cached data parent moid
				CachedResourceData childCachedData = getFromCacheIfNotRecentlyDeleted(childMoid);
				if (childCachedData != null) {
					if (childCachedData.getParentMoid() == parentMoid) {
						// add the entry as a descendant and query for its
						// children
						descendantMoids.add(childMoid);
						// Depth-first: each child is followed directly by its own descendants, and
						// the parent itself is never included.
						descendantMoids.addAll(getDescendantMoidsFromCacheNotMarkedDeleted(childMoid));
					}
				}
			}
		}
		return descendantMoids;
	}

	int getResourceLastChanged(long moid) {

		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getResourceLastChanged();
			}
		}
		return -1;
	}

	/*
	 * updates the last changed value of the cached resource
	 */
	int updateResourceLastChanged(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.updateResourceLastChanged();
			}
		}
		return -1;
	}

	UPS.UPSAssociation getCombinedUPSAssociation(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getCombinedUPSAssociation();
			}
		}
		return UPS.UPSAssociation.UNINITIALIZED;
	}

	void setCombinedUPSAssociation(long moid, UPS.UPSAssociation upsAssociation) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				cachedData.setCombinedUPSAssociation(upsAssociation);
			}
		}
	}

	UPS.UPSState getCombinedUPSState(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getCombinedUPSState();
			}
		}
		return UPS.UPSState.UNINITIALIZED;
	}

	void setCombinedUPSState(long moid, UPS.UPSState upsState) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				cachedData.setCombinedUPSState(upsState);
			}
		}
	}

	UPS.BatteryStatus getCombinedBatteryStatus(long moid) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				return cachedData.getCombinedBatteryStatus();
			}
		}
		return UPS.BatteryStatus.UNINITIALIZED;
	}

	void setCombinedBatteryStatus(long moid, UPS.BatteryStatus batteryStatus) {
		if (moid != -1) {
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			if (cachedData != null) {
				cachedData.setCombinedBatteryStatus(batteryStatus);
			}
		}
	}

	public void updatePeakPower(long moid, float peakPower, int peakPowerTime, boolean fNewDay) {

		// The -1 moid and resources being deleted are ignored silently, with no log entry.
		if (moid == -1) {
			return;
		}

		// do not try and update values for deleted resources
		if (moidRecentlyDeleted(moid)) {
			return;
		}

		EnergyManagedResource data = null;

		CachedResourceData cachedData = _cachedDataMap.get(moid);
		if (cachedData == null) {
			// This query is expected to fill the cache for the moid, which is why the cache is
			// read again right after it.
			data = queryResourceData(moid, EnergyManagedResource.ResourceType.UNKNOWN, true);
			if (data == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unable to get resource to update for moid: " + moid);
				}
				return;
			}
			cachedData = _cachedDataMap.get(moid);
			// The resource exists but still has no cache entry, so there is nothing to compare the
			// new peak against.
			if (cachedData == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unable to get cached resource to update for moid: " + moid);
				}
				return;
			}
		}

		// On a new day any different value replaces the old peak, even a lower one; only an
		// identical value and time is skipped.
		if (fNewDay) {
			// if equal then dont update
			if (peakPower == cachedData.getPeakPower() && peakPowerTime == cachedData.getPeakPowerTime()) {
				return;
			}
		} else {
			// if the existing is greater or the new peak is not positive then
			// do not update
			if (peakPower < cachedData.getPeakPower() || peakPower <= 0) {
				return;
			}
		}

		EnergyManagedResource.ResourceType type = cachedData.getResourceType();

		// The resource is loaded only once: if the cache miss above already loaded it, that object
		// is reused.
		if (data == null) {
			data = queryResourceData(moid, type, false);
			if (data == null) {
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Unable to get resource to update for moid: " + moid);
				}
				return;
			}
		}
		// first make the change to the object and then change the data source.
		data.setPeakPower(peakPower, peakPowerTime);

		// update the data source for the resource if the resource is a cooling
		// unit or metering unit, e.g. a subtype
		// of the Measured Resource model element.
		if (type == EnergyManagedResource.ResourceType.COOLING_UNIT) {
			CoolingUnitAccess.updateCoolingUnit((CoolingUnit) data, true);
		} else if (type == EnergyManagedResource.ResourceType.METERING_UNIT) {
			MeteringUnitAccess.updateMeteringUnit((MeteringUnit) data, true);
		} else {
			try {
				ResourceInstance ri = null;
				ResourceInstance servicedataResource = null;

				ResourceCachingService rcs = Activator.getResourceCachingService();

				if (type == EnergyManagedResource.ResourceType.BLADE_MODULE
						|| type == EnergyManagedResource.ResourceType.IPDU_OUTLET_GROUP
						|| type == EnergyManagedResource.ResourceType.SENSOR) {
					/*
					 * turn into the resource instance we need to update for the
					 * instance; blades are looked up by their cached type
					 */
					if (type == EnergyManagedResource.ResourceType.BLADE_MODULE) {
						// Passing a null type makes the lookup use the resource type held in the
						// cache.
						ri = getResourceInstance(moid, null);
					} else {
						ri = getResourceInstance(moid, type);
					}

					if (ri == null) {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "No ResourceInstance found for update of resource data");
						}
						return;
					}

					/*
					 * now update this resource to the server
					 */
					ri.setProperty(updateUSMIPeakPower(peakPower));
					ri.setProperty(updateUSMIPeakPowerTime(peakPowerTime));
				} else {
					/*
					 * standard update for resources on the devices
					 */
					ri = getResourceInstance(moid, type);
					if (ri == null) {
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "No ResourceInstance found for update of resource data");
						}
						return;
					}

					// The peak values for other device types live on a separate service-data
					// resource, linked to the device by "provides" and named after the moid.
					servicedataResource = getRelatedResource(ri, "provides", "EnergyManagementService",
							"AEMServiceData" + moid);

					if (servicedataResource == null) {
						// If no service-data resource exists yet, it is created here and then
						// linked to the device in the same collection update below.
						servicedataResource = new ResourceInstance("AEMServiceData", null, "EnergyManagementService");
						servicedataResource
								.setProperty(new Property("Name", "AEMServiceData" + moid, 1));
						servicedataResource.setProperty(
								new Property("ServiceName", "AEMServiceData" + moid, 1));
						servicedataResource.setProperty(
								new Property("ServiceType", "AEMServiceData", 1));

					}
					Property setProperty = updateUSMIPeakPower(peakPower);
					if (setProperty != null) {
						servicedataResource.setProperty(setProperty);
					}
					setProperty = updateUSMIPeakPowerTime(peakPowerTime);
					if (setProperty != null) {
						servicedataResource.setProperty(setProperty);
					}
				}

				ResourceCollection collection = new ResourceCollection();
				// All-or-nothing, so the device, its service data and the relationship between
				// them are stored together or not at all.
				collection.setAllOrNothing(true);
				collection.addResourceInstance(ri.getResourceType(), ri);

				// This is only set in the generic branch; blades, outlet groups and sensors carry
				// the peak properties on their own instance.
				if (servicedataResource != null) {
					collection.addResourceInstance("EnergyManagementService", servicedataResource);
					collection.addRelationshipInstance("provides",
							getServiceDataRelationship(ri, servicedataResource));
				}

				// Exceptions from this update are only logged, so the cache and the notification
				// below still take the new peak even if the service update failed.
				rcs.updateResourceCollection(collection);
			} catch (ResourceCachingException rce) {

				_logger.log(Level.SEVERE, "ResourceCachingException", rce);

			} catch (ResourceCollectionException rc) {

				_logger.log(Level.SEVERE, "ResourceCollectionException", rc);

			}
		}

		// update the cached peak power values
		cachedData.updatePeakPowerValues(peakPower, peakPowerTime);

		// notify that the resource has changed
		notifyResourceChanges(data);
	}

	/**
	 * Copies the cached peak power of the device's only metering reference,
	 * unless that meter monitors multiple devices.
	 * 
	 * @param device
	 */
	public void updateMeteredDevicePeakPower(MeteredDevice device) {
		if (device == null) {
			return;
		}

		// do not try and update values for deleted resources
		if (moidRecentlyDeleted(device.getMoid())) {
			return;
		}

		// no need to query for resource data as meteredDevices already have
		// data
		List<Long> meteringRefs = device.getMeteringReferences();
		// Only a device with exactly one metering reference is handled; with none or several, its
		// peak power is left as it is.
		if (meteringRefs.size() == 1) {
			long moid = meteringRefs.get(0);
			// if we have a metered device that has multiple power devices
			// monitoring it, then we
			// must calculate the peak
			// Else we can just look up the peak power values that we discovered
			// for the device.
			if (!PollingAccess.isMonitoringMultipleDevices(moid)) {
				CachedResourceData cachedData = _cachedDataMap.get(moid);
				if (cachedData != null) {
					device.setPeakPower(cachedData.getPeakPower(), cachedData.getPeakPowerTime());
				}
			}
		}
	}

	String getCacheContents() {
		StringBuffer ret = new StringBuffer();

		ret.append("Contents of cached resource data \n");

		Enumeration<Long> keys = _cachedDataMap.keys();
		// Also bounded by the map size, so entries added while the dump runs cannot make the loop
		// run longer than the size seen at each step.
		for (int i = 0; keys.hasMoreElements() && i < _cachedDataMap.size(); i++) {

			Long moid = keys.nextElement();
			CachedResourceData cachedData = _cachedDataMap.get(moid);
			ret.append("----------------------------------------\n");
			if (moidRecentlyDeleted(moid)) {
				ret.append("***** DELETED FROM RCS, CLEANUP UNDERWAY *****\n");
			}
			ret.append(cachedData);
		}
		ret.append("----------------------------------------\n");
		return ret.toString();
	}

	String getGroupMoidsCacheContents() {
		StringBuffer ret = new StringBuffer();

		ret.append("Contents of cached group moids: \n " + _groupMoids.toString() + "\n");
		return ret.toString();
	}

	private static void updateUSMILocation(EnergyManagedResource data) {
		final String METHOD = "updateUSMILocation";
		_logger.entering("com.ibm.aem.common.dbservice.ResourceAccess", METHOD, data);

		Location loc = data.getLocation();

		// Nothing is written when the location is missing or has no properties set.
		if (loc != null && loc.getProperties().size() > 0) {
			try {
				if (_logger.isLoggable(Level.FINEST)) {
					_logger.log(Level.FINEST, "ResourceAccess.updateUSMILocation updating location for  " + loc);
				}

				ResourceCachingService rcs = Activator.getResourceCachingService();
				ResourceReference resource = getResourceReference(data.getMoid(), data.getType());

				ResourceInstance locationResource = null;
				RelationshipInstance locationRelationship = null;

				if (resource != null) {
					// get the location resource and sees if it exists or needs to be created
					locationResource = getRelatedResource(resource, "locatedAt", "Location", "");
					if (locationResource == null) {
						// The new Location is named after the moid, and a "locatedAt" relationship
						// is built only in this case; an existing Location is already linked.
						locationResource = new ResourceInstance("AEMLocationForMoid" + data.getMoid(), null,
								"Location");
						locationResource.setProperty(new Property("Name",
								"AEMLocationForMoid" + data.getMoid(), 1));

						locationRelationship = new RelationshipInstance(null, "locatedAt");
						locationRelationship.setSourceReference(resource);

						locationRelationship.setTargetReference(locationResource);

						// The relationship id only needs to be unique within this collection, so
						// the object's identity hash is enough.
						locationRelationship.setRelationshipId(String.valueOf(System.identityHashCode(locationRelationship)));
					}

					// Only the properties listed on the location are copied; other attributes of
					// an existing Location resource are kept as they are.
					for (int propNum = 0; propNum < loc.getProperties().size(); propNum++) {
						// go through the properties and update what is needed
						switch (((ResourceProperty) loc.getProperties().get(propNum)).getType()) {
						case LOCATION_ALTITUDE:
							// Altitude and displaced height use property type 13, while every
							// other field uses type 1.
							locationResource.setProperty(new Property("Altitude", loc.getAltitude(),
									13));
							break;
						case LOCATION_COUNTRY:
							locationResource.setProperty(
									new Property("Country", loc.getCountry(), 1));
							break;
						case LOCATION_ADDRESS:
							locationResource.setProperty(
									new Property("Address", loc.getAddress(), 1));
							break;
						case LOCATION_BUILDING:
							locationResource.setProperty(
									new Property("Building", loc.getBuilding(), 1));
							break;
						case LOCATION_CITY:
							locationResource.setProperty(
									new Property("City", loc.getCity(), 1));
							break;
						case LOCATION_STATE:
							locationResource.setProperty(new Property("StateOrProvince", loc.getState(),
									1));
							break;
						case LOCATION_ZIPCODE:
							locationResource.setProperty(
									new Property("ZipCode", loc.getZipCode(), 1));
							break;
						case LOCATION_FLOOR:
							locationResource.setProperty(
									new Property("Floor", loc.getFloor(), 1));
							break;
						case LOCATION_ROOM_NUMBER:
							locationResource.setProperty(new Property("RoomNumber", loc.getRoomNumber(),
									1));
							break;
						case LOCATION_PHONE_NUMBER:
							locationResource.setProperty(new Property("PhoneNumber", loc.getPhoneNumber(),
									1));
							break;
						case LOCATION_LATITUDE:
							locationResource.setProperty(
									new Property("Latitude", loc.getLatitude(), 1));
							break;
						case LOCATION_LONGITUDE:
							locationResource.setProperty(
									new Property("Longitude", loc.getLongitude(), 1));
							break;
						case LOCATION_OTHER_INFO:
							locationResource.setProperty(
									new Property("OtherInfo", loc.getOtherInfo(), 1));
							break;
						case LOCATION_ROW:
							locationResource.setProperty(
									new Property("Row", loc.getRow(), 1));
							break;
						case LOCATION_AISLE:
							locationResource.setProperty(
									new Property("Aisle", loc.getAisle(), 1));
							break;
						case LOCATION_DISPLACED_HEIGHT:
							locationResource.setProperty(new Property("DisplacedHeight",
									loc.getDisplacedHeight(), 13));
							break;
						default:
							if (_logger.isLoggable(Level.WARNING)) {
								_logger.log(Level.WARNING, "This property was not handled "
										+ ((ResourceProperty) loc.getProperties().get(propNum)).getType().toString());
							}
							break;
						}
					}

					/*
					 * now update locatedAt Location resource to the server
					 */
					ResourceCollection collection = new ResourceCollection();
					collection.setAllOrNothing(true);
					collection.addResourceInstance("Location", locationResource);
					// The relationship is added only when the Location was created above.
					if (locationRelationship != null) {
						collection.addRelationshipInstance("locatedAt", locationRelationship);
					}
					rcs.updateResourceCollection(collection);
				} // if (resource != null)
			} catch (ResourceCollectionException ce) {
				_logger.log(Level.SEVERE, "Problems updating RCS", ce); //$NON-NLS-1$
			} catch (ResourceCachingException rce) {
				_logger.log(Level.SEVERE, "Problems updating RCS", rce); //$NON-NLS-1$
			} // try
		} // if (loc != null && ...
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	} // updateUSMILocation(EnergyManagedResource data)

	synchronized void notifyResourceChanges(EnergyManagedResource resource) {

		// When the notifier is disabled, changes are dropped rather than held for later.
		if (_isNotifierEnabled) {
			// A deep copy is queued, so later changes to the resource cannot alter what the
			// listeners see when the queue is drained.
			ResourceChangeQueueElement resourceChanged = new ResourceChangeQueueElement(EnergyManagedResource.deepCopy(resource));
			// queue a copy of the change for asynchronous notification
			_theResourceAccessThreadQueue.enqueue(resourceChanged);
			// Counts every change ever queued; it is never decreased here.
			_totalResourceAccessThreadQueueElementsChange++;
		}
	}

	// processes the change notification directly on the calling thread
	void notifyResourceChangesSynch(EnergyManagedResource resource) {

		if (_isNotifierEnabled) {
			ResourceChangeQueueElement resourceChanged = new ResourceChangeQueueElement(EnergyManagedResource.deepCopy(resource));
			try {
				// Runs on the caller's thread; any failure is logged and not passed on to the
				// caller.
				resourceChanged.process(0);
			} catch (Exception e) {
				// log the error
				if (_logger.isLoggable(Level.WARNING)) {
					_logger.log(Level.WARNING, "Error notifying of resource changes ", e);
				}
			}
		}
	}

	/**
	 * Asks the resource caching service for the current reference of the
	 * resource with the given moid, using the cached resource type when none
	 * is given.
	 */
	public static ResourceReference getResourceReference(long moid, EnergyManagedResource.ResourceType type) {
		ResourceReference resourceReference = null;
		try {
			ResourceCachingService rcs = Activator.getResourceCachingService();
			if (rcs != null) {
				if (type == null) {
					// A moid that is not cached gives whatever type the cache returns for an
					// unknown moid, which decides the USMI type used in the filter.
					type = com.ibm.aem.common.dbservice.ResourceAccess.getInstance().getResourceTypeFromCache(moid);
				}
				ResourceListCriteria criteria = new ResourceListCriteria();
				ResourceFilter rscFilter = new ResourceFilter(emrToUSMIMap.get(type));
				rscFilter.addInternalId(moid);
				criteria.addResourceFilter(rscFilter);
				ResourceReference[] resourceReferences = rcs.getResourceReferences(criteria);

				if (resourceReferences != null && resourceReferences.length > 0) {
					// Only the first match is used when the service returns several references.
					resourceReference = resourceReferences[0];
				}
			}
		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "Problems querying RCS", rce); //$NON-NLS-1$
		}
		return resourceReference;
	}

	/**
	 * Returns the resources matching the filter, or null if the resource
	 * caching service is unavailable or the query fails.
	 */
	static ResourceInstance[] getResourceInstancesByResourceFilter(ResourceFilter filter) {

		try {
			ResourceCachingService rcs = Activator.getResourceCachingService();
			// Null is returned both when the service is unavailable and when the query fails, so
			// callers cannot tell these cases apart.
			if (rcs == null) {
				return null;
			}

			ResourceListCriteria criteria = new ResourceListCriteria();
			criteria.addResourceFilter(filter);
			ResourceInstance[] resourceInsts = rcs.getResources(criteria);

			return resourceInsts;

		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "Problems querying RCS", rce); //$NON-NLS-1$
			return null;
		}

	}

	static ResourceInstance getResourceInstance(ResourceReference rr) {
		ResourceInstance resource = null;
		try {
			ResourceCachingService rcs = Activator.getResourceCachingService();
			if (rcs != null) {
				// Returns null when the service is unavailable or the lookup throws; the error is
				// logged.
				resource = rcs.getResource(rr);
			}
		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "Problems querying RCS", rce); //$NON-NLS-1$
		}
		return resource;
	}

	/**
	 * Looks up the ResourceInstance for a moid through
	 * getResourceInstanceFromUSMIType(), using the cached resource type when
	 * none is given.
	 */
	public static ResourceInstance getResourceInstance(long moid, EnergyManagedResource.ResourceType type) {

		if (type == null) {
			type = com.ibm.aem.common.dbservice.ResourceAccess.getInstance().getResourceTypeFromCache(moid);
		}

		// A type still null after the cache lookup is passed on as a null USMI type rather than
		// looked up in the map.
		ResourceInstance resourceInstance = getResourceInstanceFromUSMIType(moid, type == null ? null : emrToUSMIMap.get(type));

		if (null == resourceInstance) {
			// A missing instance is logged only at FINE, since callers handle null themselves.
			_logger.log(Level.FINE,
					"No resource instance for moid: " + moid + " type: " + type);
		}

		return resourceInstance;
	}
}
