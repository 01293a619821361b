/*
 * Static helpers that move System z energy-management data between the SystemZ model object and
 * the resource caching service store. updateSystemZ first lets ResourceAccess update its cached
 * copy, and only if that reports a store write is needed does it sort the changed properties into
 * server properties, service-data properties and deferred metering or cooling reference changes.
 * The server and service-data instances are then committed as one all-or-nothing collection.
 * querySystemZ finds the Server instance by moid, and createSystemZ builds a SystemZ from it by
 * following related resources for the hybrid system, service data, power settings, capabilities,
 * location, firmware and connection points.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Location;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceProperty;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.SystemZ;
import com.ibm.aem.common.resource.ZHybrid;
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

@Copyright("\n\nLicensed Materials - Property of Example Corp\n\n" +
		"(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Example Corp.\n\n\n")
public class SystemZAccess {
	private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice.SystemZAccess"); //$NON-NLS-1$
	private static final String CLASSNAME = "com.ibm.aem.common.dbservice.SystemZAccess";

	/**
	 * Not instantiable; every member is static.
	 */
	private SystemZAccess() {
	}

	/**
	 * Returns the moid taken from data, replaced by the stored OID only after a successful
	 * collection write; caching and collection exceptions are logged and not rethrown, so a
	 * failure still returns the moid as it stood.
	 */
	public static long updateSystemZ(SystemZ data) {
		final String METHOD = "updateSystemZ"; //$NON-NLS-1$
		_logger.entering(CLASSNAME, METHOD, data);

		// The cast requires getProperties to return an ArrayList; this list of changed properties
		// drives the switch below.
		ArrayList<ResourceProperty> changedProperties = (ArrayList<ResourceProperty>) data.getProperties();
		long moid = data.getMoid();
		ResourceInstance systemZResource = null;
		// Stays null unless a service-data property, power saver or power cap change obtains the
		// service instance; later steps check it to decide what to commit.
		ResourceInstance servicedataResource = null;
		boolean isMeteringChanges = false;
		boolean isCoolingChanges = false;

		try {

			// When the cache update reports that no store call is needed, all store work is
			// skipped and the incoming moid is returned unchanged.
			boolean needRCScall = ResourceAccess.getInstance().updateCachedResourceData(data);
			if (needRCScall == true) {
				long startTime = System.currentTimeMillis();
				ResourceCachingService rcs = Activator.getResourceCachingService();

				systemZResource = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.SYSTEM_Z);
				// Exit is logged before the error, and the unchanged moid is returned without
				// writing anything.
				if (systemZResource == null) { //we didn't find the db object
					_logger.exiting(CLASSNAME, METHOD, moid);
					ResourceAccess.logErrorWithTrace(data, "No ResourceInstance found for update of resource data"); //$NON-NLS-1$
					return moid;
				}

				// The emptiness test uses getAllProperties while the loop walks getProperties; the
				// metering and cooling flags can only be set inside this block.
				if (!data.getAllProperties().isEmpty()) {
					// update the system properties
					for (int propNum = 0; propNum < changedProperties.size(); propNum++) {
						switch (changedProperties.get(propNum).getType()) {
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
							case Z_CAGE_COUNT:
							case Z_BOOK_COUNT:
							case Z_HEAT_UP_COUNT:
							case Z_HEAT_DOWN_COUNT:
							case Z_ENTER_CBU_COUNT:
							case Z_LEAVE_CBU_COUNT:
							case Z_FAN_HIGH_COUNT:
							case Z_FAN_LOW_COUNT:
							case Z_RECOVER_MRU_COUNT:
							case Z_EXPIRE_MRU_COUNT:
							case Z_ENTER_IML_COUNT:
							case Z_LEAVE_IML_COUNT:
							case Z_POWER_ON_COUNT:
							case Z_POWER_OFF_COUNT:
							case Z_POWER_SAVINGS_ON_COUNT:
							case Z_POWER_SAVINGS_OFF_COUNT:
							case Z_EVENTREG:
							case Z_STATUSREG:
							case Z_ERRORREG:
							case CONNECTION_TYPE:
								// The current service instance is passed in and the returned one
								// kept, so several service-data properties accumulate on one
								// instance instead of each obtaining its own.
								servicedataResource = ResourceAccess.updateUSMIServiceData(systemZResource, servicedataResource, changedProperties.get(propNum).getType(), data);
								break;
							// Reference changes are only flagged here; they are applied after the
							// collection has been written.
							case EMR_METERING_REFERENCES:
								isMeteringChanges = true;
								break;
							case EMR_COOLING_REFERENCES:
								isCoolingChanges = true;
								break;
							case EMR_INDEX:
								systemZResource.setProperty(new Property("Index", Short.valueOf(data.getIndex()), 6)); //$NON-NLS-1$
								break;
							case EMR_DESC:
								systemZResource.setProperty(new Property("Description", data.getDescription(), 1)); //$NON-NLS-1$
								break;
							// Types not listed are logged and ignored, so an unexpected property
							// never aborts the update.
							default:
								if (_logger.isLoggable(Level.WARNING)) {
									_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString()); //$NON-NLS-1$
								}
								break;
						}
					} /* end of for loop */

					// Power saver and power cap settings write to the same service instance as the
					// properties above, obtaining or creating it only if none exists yet.
					PowerSaverSettings pSaverSettings = data.getPowerSaverSettings();
					if (pSaverSettings != null && !pSaverSettings.getProperties().isEmpty()) {
						// need servicedata service instance
						if (servicedataResource == null) {
							servicedataResource = ResourceAccess.getOrCreateServiceInstance(systemZResource, moid);
						}
						servicedataResource = ResourceAccess.updateUSMIPowerSaver(servicedataResource, pSaverSettings);
					}

					PowerCapSettings pCapSettings = data.getPowerCapSettings();
					if (pCapSettings != null && !pCapSettings.getProperties().isEmpty()) {
						// need servicedata service instance
						if (servicedataResource == null) {
							servicedataResource = ResourceAccess.getOrCreateServiceInstance(systemZResource, moid);
						}
						servicedataResource = ResourceAccess.updateUSMIPowerCap(servicedataResource, pCapSettings);
					}

					ResourceCollection collection = new ResourceCollection();
					// The server instance, the service instance and their "provides" relationship
					// are committed together or not at all.
					collection.setAllOrNothing(true);
					collection.addResourceInstance("Server", systemZResource); //$NON-NLS-1$
					if (servicedataResource != null) {
						collection.addResourceInstance("EnergyManagementService", servicedataResource); //$NON-NLS-1$
						collection.addRelationshipInstance("provides", ResourceAccess.getServiceDataRelationship(systemZResource, servicedataResource));
					} else {
						// Reached only when no changed property, power saver or power cap setting
						// produced a service instance.
						ResourceAccess.updateUSMIServiceDataBatch(systemZResource, data);
					}

					rcs.updateResourceCollection(collection);
					// The OID is read back after the write so that both data and the return value
					// carry the stored identifier.
					moid = Long.parseLong(systemZResource.getProperty("OID").getValue());
					data.setMoid(moid);
				}

				// handle metering/cooling dependencies
				if (isMeteringChanges) {
					// Runs against the same server instance after the collection write, and only
					// when a reference property was among the changes.
					ResourceAccess.getInstance().updateUSMIMeteringReferences(data, systemZResource);
				}
				if (isCoolingChanges) {
					ResourceAccess.getInstance().updateUSMICoolingReferences(data, systemZResource);
				}

				// update the ResourceCapabilities properties, if needed
				ResourceCapabilities capabilities = data.getResourceCapabilities();
				// This runs even when getAllProperties was empty, as long as the cache update
				// asked for a store call.
				if (capabilities != null && capabilities.getProperties().size() > 0) {
					ResourceAccess.updateUSMIResourceCapabilities(systemZResource, capabilities);
				}
				// Measures only the store work that follows the cache check, logged at the level
				// ResourceAccess sets for performance output.
				long elapsedTime = System.currentTimeMillis() - startTime;
				_logger.log(ResourceAccess.performanceLogLevel, "updateSystemZ() rcs time ms: " + elapsedTime); //$NON-NLS-1$
			}
		} catch (ResourceCollectionException ce)
		{
			_logger.log(Level.SEVERE, "Problems updating RCS", ce);
		} catch (ResourceCachingException rce) {
			_logger.log(Level.SEVERE, "updateSystemZ exception", rce);
		}

		_logger.exiting(CLASSNAME, METHOD, moid);
		return moid;
	}

	/**
	 * Returns null when no SYSTEM_Z instance exists for moid; otherwise the result is a SystemZ
	 * built with no caller-supplied hybrid or connection data.
	 */
	public static EnergyManagedResource querySystemZ(long moid, boolean returnChildren) {
		final String METHOD = "querySystemZ"; //$NON-NLS-1$
		_logger.entering(CLASSNAME, METHOD, moid);

		SystemZ mySystemZ = null;
		ResourceInstance ri = ResourceAccess.getResourceInstance(moid, EnergyManagedResource.ResourceType.SYSTEM_Z);
		if (ri != null) {
			mySystemZ = createSystemZ(ri, returnChildren);
		}

		_logger.exiting(CLASSNAME, METHOD, mySystemZ);
		return mySystemZ;
	}

	/**
	 * With no hybrid, connection type or URL given, createSystemZ looks up the hybrid and reads
	 * connection data from the access points.
	 */
	public static SystemZ createSystemZ(ResourceInstance systemZ, boolean returnChildren) {
		return createSystemZ(systemZ, returnChildren, null, null, null);
	}

	/**
	 * Create a SystemZ object from the ResourceInstance object.
	 * Include data for any HybridSystem that contains this SystemZ. If both
	 * connType and accessUrl are provided (connType not null or UNKNOWN, accessUrl not
	 * null or empty), then the connection information will be added on to the SystemZ
	 * object, otherwise the information will be obtained by following the
	 * RemoteServiceAccess points for the given systemZ.
	 *
	 * @param systemZ ResourceInstance for which returned see object is to be populated
	 * @param returnChildren flag indicating whether it is OK to return child components of the SystemZ
	 * @param zHybridRI associated HybridSystem (may be null at caller's discretion)
	 * @param connType connection type for the systemZ
	 * @param accessUrl connection URL for the systemZ
	 * @return new SystemZ object populated by the provided ResourceInstance
	 */
	public static SystemZ createSystemZ(ResourceInstance systemZ, boolean returnChildren, ResourceInstance zHybridRI, EnergyManagedResource.ConnectionType connType, String accessUrl) {
		Property prop = null;

		SystemZ returnSystemZ = new SystemZ();

		prop = systemZ.getProperty("OID");
		if (prop != null) {
			// One OID sets moid, root moid and MEP moid; the root moid is replaced by the hybrid's
			// OID further down when the system belongs to one.
			long moid = Long.parseLong(prop.getValue());
			returnSystemZ.setMoid(moid);
			returnSystemZ.setRootMoid(moid);
			returnSystemZ.setMEPMoid(moid);
		}

		// RestSystemId wins; otherwise SystemId is cut after its first ':', so "PFX:1234 " becomes
		// "1234", and a value with no ':' gives indexOf -1 and is kept whole before trimming.
		prop = systemZ.getProperty("RestSystemId");
		if (prop != null) {
			String systemID = prop.getValue();
			returnSystemZ.setUniqueID(systemID.trim());
		} else {
			prop = systemZ.getProperty("SystemId");
			if (prop != null) {
				String systemID = prop.getValue();
				// drop the part of the systemID up to and including the first ':'
				String zoid = systemID.substring(systemID.indexOf(':') + 1, systemID.length());
				returnSystemZ.setUniqueID(zoid.trim());
			}
		}

		prop = systemZ.getProperty("DisplayName");
		if (prop != null) {
			returnSystemZ.setName(prop.getValue());
		}

		prop = systemZ.getProperty("Description");
		if (prop != null) {
			returnSystemZ.setDescription(prop.getValue());
		}

		prop = systemZ.getProperty("MachineType");
		if (prop != null) {
			returnSystemZ.setMachineType(prop.getValue());
		}

		prop = systemZ.getProperty("Model");
		if (prop != null) {
			returnSystemZ.setModel(prop.getValue());
		}

		prop = systemZ.getProperty("SerialNumber");
		if (prop != null) {
			returnSystemZ.setSerial(prop.getValue());
		}

		prop = systemZ.getProperty("Manufacturer");
		if (prop != null) {
			returnSystemZ.setManufacturer(prop.getValue());
		}
		prop = systemZ.getProperty("OperatingState");
		if (prop != null) {
			// The stored value must parse as a short, otherwise Short.valueOf throws
			// NumberFormatException.
			returnSystemZ.setOperatingState(EnergyManagedResource.OperatingState.convertToOperatingState(Short.valueOf(prop.getValue())));
		}
		prop = systemZ.getProperty("Index");
		if (prop != null) {
			returnSystemZ.setIndex(Short.valueOf(prop.getValue()));
		}

		// Scratch object filled from the hybrid's service data; its polling, cooling and price
		// values are copied onto the system later.
		EnergyManagedResource zHemr = new ZHybrid();
		if (null == zHybridRI) {
			// A caller-supplied hybrid skips this lookup.
			zHybridRI = ResourceAccess.getRelatedResource(systemZ, "contains", "HybridSystem", "" );
		}
		if (null != zHybridRI) { 
			// A system inside a hybrid is marked as part of a zEnterprise and loses its start/stop
			// metering capability.
			returnSystemZ.setStartStopMeteringCapableOverride(false);
			returnSystemZ.setIsInZEnterprise(true);
			// set the root ID to be the Hybrid system
			Property p = zHybridRI.getProperty("OID"); //$NON-NLS-1$
			if (null != p) {
				returnSystemZ.setRootMoid(Long.parseLong(p.getValue()));
			}
			ResourceAccess.updateEMRServiceData(zHemr, zHybridRI, true);
		}

		// The system's own service data is read first so that the hybrid's polling, interval,
		// cooling multiplier and price values can overwrite it; a contained system therefore
		// reports the hybrid's settings.
		ResourceInstance aemService = ResourceAccess.updateEMRServiceData(returnSystemZ, systemZ, true);
		if (null != zHybridRI) {
			returnSystemZ.setPollingActive(zHemr.isPollingActive());
			returnSystemZ.setPollingInterval(zHemr.getPollingInterval());
			returnSystemZ.setCoolingMultiplier(((ZHybrid) zHemr).getCoolingMultiplier());
			returnSystemZ.setPriceKWh(((ZHybrid) zHemr).getPriceKWh());
			returnSystemZ.setPriceCurrencyType(((ZHybrid) zHemr).getPriceCurrencyType());
		}

		// The reference setters return the base type, so the result is cast back to SystemZ.
		returnSystemZ = (SystemZ) ResourceAccess.setMeteringReferences(returnSystemZ, systemZ);
		returnSystemZ = (SystemZ) ResourceAccess.setCoolingReferences(returnSystemZ, systemZ);

		// Power cap settings come from the service instance returned above, while power saver
		// settings use a separate lookup by name, e.g. moid 42 looks for "AEMServiceData42"; if
		// that is not found, power saver settings stay unset.
		PowerCapSettings powerCapSettings = ResourceAccess.createPowerCapSettings(returnSystemZ.getMoid(), aemService);
		returnSystemZ.setPowerCapSettings(powerCapSettings);

		// get the service data for power saver settings
		ResourceInstance servicedataResource = ResourceAccess.getRelatedResource(systemZ, "provides", "EnergyManagementService", "AEMServiceData" + returnSystemZ.getMoid());
		if (servicedataResource != null) {
			PowerSaverSettings powerSaverSettings = ResourceAccess.createPowerSaverSettings(returnSystemZ.getMoid(), servicedataResource);
			returnSystemZ.setPowerSaverSettings(powerSaverSettings);
		}

		// set the capabilities for this device
		ResourceCapabilities capabilities = ResourceAccess.createResourceCapabilities(returnSystemZ.getMoid(), systemZ, true);
		((ServerCapabilities) capabilities).setPerPartitionPowerManageable(false);
		returnSystemZ.setResourceCapabilities(capabilities);

		// get the location for this device
		Location location = ResourceAccess.createLocation(systemZ);
		returnSystemZ.setLocation(location);

		// get the firmware version
		ResourceInstance software = ResourceAccess.getRelatedResource(systemZ, "installedOn", "SoftwareInstallation", "System z Firmware");
		// The version is set only when the "System z Firmware" installation and its Version
		// property both exist.
		if (software != null) {
			prop = software.getProperty("Version");
			if (prop != null) {
				returnSystemZ.setVersion(prop.getValue());
			}
		}

		// Caller data is used only when both values are usable, so a URL with UNKNOWN type or a
		// type with an empty URL falls through to the access-point scan.
		if (accessUrl != null && !accessUrl.isEmpty() && connType != null && connType != EnergyManagedResource.ConnectionType.UNKNOWN) {
			returnSystemZ.setConnectionType(connType);
			returnSystemZ.setURL(accessUrl);
		} else {
			// get the remote service access points
			ResourceInstance[] rsaps = ResourceAccess.getRelatedResources(systemZ, "accessedVia", "RemoteServiceAccessPoint");
			// An SNMP point sets type and URL but the scan continues, while REST sets them and
			// stops, so REST wins in any order; among several SNMP points the last one wins, and
			// with none the fields are left unset.
			for (ResourceInstance rsap : rsaps) {
				Property property = rsap.getProperty("AccessType");
				if (property != null) {
					if (property.getValue().equals("SNMP")) { //$NON-NLS-1$
						returnSystemZ.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_SNMP); // will be overriden by REST if that comes later
						property = rsap.getProperty("AccessInfo"); //$NON-NLS-1$
						if (property != null) {
							returnSystemZ.setURL(property.getValue());
						}
					} else if (property.getValue().equals("REST")) { //$NON-NLS-1$
						returnSystemZ.setConnectionType(EnergyManagedResource.ConnectionType.CONNECTION_HMC_REST);
						property = rsap.getProperty("AccessInfo"); //$NON-NLS-1$
						if (property != null) {
							returnSystemZ.setURL(property.getValue());
						}
						break;
					}

				}
			}
		}

		// Cached values are filled in after every field from the store has been set.
		ResourceAccess.getInstance().populateCachedValuesInEMR(returnSystemZ);

		returnSystemZ.clearAllProperties();
		return returnSystemZ;
	}
}
