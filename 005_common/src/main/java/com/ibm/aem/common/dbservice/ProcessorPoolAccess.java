/*
 * Converts between processor pool resource instances held by the resource caching service (RCS)
 * and ProcessorPool objects, in both directions. updateProcessorPool first lets ResourceAccess
 * update its cache, and only when that reports an RCS call is needed does it load the pool's
 * instance. It then writes changed service data and power saver settings as one all-or-nothing
 * collection and updates capabilities. queryProcessorPool loads an instance by moid and passes it
 * to createProcessorPool, which builds a pool only for primordial pools of resource type 2 whose
 * hosting server is known to be per-partition power manageable. The class holds no state but its
 * logger and class name.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;


/**
 *
 * Class used to retrieve attribute information for a ProcessorPool (LPAR) from RCS.
 *
 * This class should not be used itself to access resource information but used via
 * {@link com.ibm.aem.common.dbservice.ResourceAccess ResourceAccess}.
 * <p>
 *
 */

@Copyright("\n" +
		"\nLicensed Materials - Property of IBM"+
		"\n" +
		"\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved." +
		"\n" +
		"\nUS Government Users Restricted Rights - Use, duplication or" +
		"\ndisclosure restricted by GSA ADP Schedule Contract with" +
		"\nIBM Corp." +
		"\n" +
		"\n" +
		"\n" +
		"")

public class
ProcessorPoolAccess
{
     private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.dbservice");
     /**
      * Passed to entering/exiting so trace records name this class.
      */
     private static final String CLASSNAME = "com.ibm.aem.common.dbservice.ProcessorPoolAccess";

    /**	Marked private to prevent this "utility" class from being instantiated */
    private ProcessorPoolAccess() {}


    /**
     * @param data ProcessorPool object containing resource properties to be updated
     * @return		moid of the processor pool
     */
    static long
    updateProcessorPool (com.ibm.aem.common.resource.ProcessorPool data)
    {
	    String METHOD = "updateProcessorPool";
		_logger.entering(CLASSNAME, METHOD, data);

		// The cast requires getProperties to return an ArrayList; only the entries of this list
		// drive the switch below.
		ArrayList<com.ibm.aem.common.resource.ResourceProperty> changedProperties	= (ArrayList<com.ibm.aem.common.resource.ResourceProperty>) data.getProperties();
		long moid = data.getMoid();
	    // Both instances start null; servicedataResource is filled lazily by whichever step first
	    // needs it and reused afterwards, so all service changes land on one instance.
	    com.ibm.sysmgmt.resource.collection.ResourceInstance ppResource	= null;
	    com.ibm.sysmgmt.resource.collection.ResourceInstance servicedataResource	= null;

		// When the cache update reports no RCS call is needed, nothing below runs and the moid
		// from data is returned unchanged.
		boolean needRCScall = com.ibm.aem.common.dbservice.ResourceAccess.getInstance().updateCachedResourceData(data);

		if (needRCScall) {
			long startTime = System.currentTimeMillis();
			com.ibm.sysmgmt.resource.caching.ResourceCachingService rcs	= com.ibm.aem.common.Activator.getResourceCachingService();
		    ppResource	= com.ibm.aem.common.dbservice.ResourceAccess.getResourceInstance (moid, com.ibm.aem.common.resource.EnergyManagedResource.ResourceType.PROCESSOR_POOL);
			// A missing instance ends the update: the error is logged with a trace and the
			// original moid is returned without any RCS write.
			if (ppResource == null) {
				com.ibm.aem.common.dbservice.ResourceAccess.logErrorWithTrace(data,
						"No ResourceInstance found for update of resource data");

				_logger.exiting(CLASSNAME, METHOD);

				return moid;
			}

			// No write happens unless data has at least one property; the loop itself walks the
			// changed-properties list.
			if (!data.getAllProperties().isEmpty()) {
				for(int propNum=0; propNum<changedProperties.size(); propNum++) {
					switch (changedProperties.get(propNum).getType()) {
					case AME_CONFIG_DATA :
						// AME_CONFIG_DATA is the only type handled; updateUSMIServiceData takes
						// the current service instance, possibly null, and returns the one later
						// steps should use.
						servicedataResource = com.ibm.aem.common.dbservice.ResourceAccess.updateUSMIServiceData(ppResource, servicedataResource, changedProperties.get(propNum).getType(), data);
						break;

					// Other property types are logged as warnings and skipped rather than failing
					// the update.
					default :
						if (_logger.isLoggable(Level.WARNING)) {
							_logger.log(Level.WARNING, "This property was not handled " + changedProperties.get(propNum).getType().toString());
						}
						break;
					}
				} //end iterating through property map


				com.ibm.aem.common.resource.PowerSaverSettings pSaverSettings	= data.getPowerSaverSettings();

				// Power saver settings are written only when they carry at least one property; the
				// service instance is fetched or created here if the AME step did not produce one.
				if (pSaverSettings != null && !pSaverSettings.getProperties().isEmpty()) {
					if (servicedataResource == null) {
						servicedataResource = com.ibm.aem.common.dbservice.ResourceAccess.getOrCreateServiceInstance (ppResource, moid);
					}
					if (servicedataResource != null) {
						servicedataResource = com.ibm.aem.common.dbservice.ResourceAccess.updateUSMIPowerSaver (servicedataResource, pSaverSettings);
					}

					else
						_logger.log(Level.WARNING, "updateProcessorPool() -- PP " + moid + " has no associated EnergyManagementService resource");
				}
				// Without a service instance there is nothing to write, so the RCS update and the
				// moid refresh are skipped.
				if (servicedataResource != null) {
				    com.ibm.sysmgmt.resource.collection.ResourceCollection collection = new com.ibm.sysmgmt.resource.collection.ResourceCollection();
					// All-or-nothing makes RCS apply the pool, its service instance and the
					// "provides" relationship together or not at all.
					collection.setAllOrNothing(true);
					collection.addResourceInstance("ResourcePool", ppResource);
				    collection.addResourceInstance("EnergyManagementService", servicedataResource);
					collection.addRelationshipInstance("provides", com.ibm.aem.common.dbservice.ResourceAccess.getServiceDataRelationship(ppResource, servicedataResource));
					try {
						rcs.updateResourceCollection(collection);
						// The moid is re-read from the stored OID and written back into data, so
						// the caller gets the value RCS holds; on a ResourceCachingException the
						// original moid stays.
						moid = Long.parseLong(ppResource.getProperty("OID").getValue());
						data.setMoid(moid);
					} catch (com.ibm.sysmgmt.resource.caching.ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
			}

			// now check for change in resource capability
			com.ibm.aem.common.resource.ResourceCapabilities capabilities	= data.getResourceCapabilities();

			// Capabilities are updated whenever the instance was found, even if the properties
			// branch above wrote nothing.
			if (capabilities != null
			&& capabilities.getProperties().size() > 0) {
				com.ibm.aem.common.dbservice.ResourceAccess.updateUSMIResourceCapabilities (ppResource, capabilities);
			}

			// Elapsed time is measured from just before the instance lookup, so it covers only the
			// RCS work, and is logged only at the performance level.
			if (_logger.isLoggable(com.ibm.aem.common.dbservice.ResourceAccess.performanceLogLevel)) {
				long elapsedTime = System.currentTimeMillis() - startTime;
				_logger.log(com.ibm.aem.common.dbservice.ResourceAccess.performanceLogLevel,
					"updateProcessorPool() rcs time ms: " + elapsedTime);
			}
		}

		_logger.exiting(CLASSNAME, METHOD, moid);
		return moid;
    }


    /**
     * Returns a ProcessorPool object with properties retrieved from RCS with the given <var>moid</var>.
     *
     * @param moid		long containing moid of the processor pool to query
	 * @param rmoid		long containing id of the root resource
     *
     * @return ProcessorPool
     */
    static com.ibm.aem.common.resource.EnergyManagedResource
    queryProcessorPool (long moid, long rmoid)
    {
		String METHOD	= "queryProcessorPool";
		// The guard avoids building the argument array when FINER tracing is off.
		if (_logger.isLoggable(Level.FINER)) {
		    _logger.entering(CLASSNAME, METHOD, new Object[]{Long.valueOf(moid), Long.valueOf(rmoid)});
		}

		com.ibm.aem.common.resource.ProcessorPool	pp	= null;

		// initialize calm based resource structure
        com.ibm.sysmgmt.resource.collection.ResourceInstance ri = com.ibm.aem.common.dbservice.ResourceAccess.getResourceInstance (moid, com.ibm.aem.common.resource.EnergyManagedResource.ResourceType.PROCESSOR_POOL);

        // The result stays null both when no instance exists and when createProcessorPool rejects
        // it, so callers must handle null.
        if (ri != null) {
        	pp = createProcessorPool(ri, rmoid);
        }
		_logger.exiting(CLASSNAME, METHOD, pp);

        return pp;
    }

    /** Determines if a given ResourcePool object can be represented as an EnergyManagedResource.ProcessorPool object.
     * That is, whether it is a primordial pool of resource type 2.  See {@link com.ibm.aem.common.resource.EnergyManagedResource} for further background on EnergyManagedResource objects.
     *
	 * @param  ppRI	resource instance containing properties that make up a proc pool.
     *
     * @return boolean
     */
    public static boolean
    isPhysicalProcPool(com.ibm.sysmgmt.resource.collection.ResourceInstance ppRI)
    {
		boolean prop_isPrimordial = false;
		short prop_resourceType = -1;

		// A missing Primordial property counts as false; the cast requires its value object to be
		// a Boolean.
		com.ibm.sysmgmt.resource.collection.Property primordialProp = ppRI.getProperty("Primordial");
		if (primordialProp != null) {
			prop_isPrimordial = ((Boolean) primordialProp.getValueObject()).booleanValue();
		}
		if (prop_isPrimordial) {
			com.ibm.sysmgmt.resource.collection.Property resTypeProp = ppRI.getProperty("ResourceType");
			if (resTypeProp != null) {
				// A missing ResourceType leaves -1, which fails the test. For example, Primordial
				// true with ResourceType "2" gives true, while "1" gives false.
				prop_resourceType = Short.valueOf(resTypeProp.getValue()).shortValue();
			}
			if (prop_resourceType == 2) {
				return true;
			} else
			return false;
		}
		else
			return false;
	}


    /** Constructs an ProcessorPool object using the provided ResourcePool object.
     *
     * @param  ppRI	resource instance containing properties that make up a proc pool.
     *
     * @return ProcessorPool
     */
    private static com.ibm.aem.common.resource.ProcessorPool
    createProcessorPool (com.ibm.sysmgmt.resource.collection.ResourceInstance ppRI, long rmoid)
    {
		// A null instance gives null rather than an exception.
		if (ppRI == null) {
			if (_logger.isLoggable(Level.FINE)) {
				_logger.log(Level.FINE, "createProcessorPool -- ppRI is null");
			}
			return null;
		}

	    // Stays -1 when the OID property is missing; that value is then logged and set as the
	    // pool's moid.
	    long moid = -1l;
	    com.ibm.sysmgmt.resource.collection.Property prop	= ppRI.getProperty("OID");
		if (prop != null) {
			moid = Long.parseLong(prop.getValue());
		}
		// Only physical processor pools become ProcessorPool objects; any other resource pool
		// yields null.
		if (!isPhysicalProcPool(ppRI)) {
				if (_logger.isLoggable(Level.FINE)) {
			_logger.log(Level.FINE, "createProcessorPool() -- ResourcePool " + moid + " is not a phys proc pool, cannot manage, returning null");
		    }
			return null;
		    }

		com.ibm.aem.common.resource.ProcessorPool returnPP	= new com.ibm.aem.common.resource.ProcessorPool();
		returnPP.setMoid(moid);

		prop	= ppRI.getProperty("DisplayName");
		if (prop != null) {
			returnPP.setName(prop.getValue());
		}
		prop	= ppRI.getProperty("Description");
		if (prop != null) {
			returnPP.setDescription(prop.getValue());
		}
		prop	= ppRI.getProperty("Guid");
		if (prop != null) {
			returnPP.setGuid(prop.getValue());
		}

		// The host is found through the "hosts" relationship; parent moid, root moid, parent guid
		// and hypervisor type come from it, and the MEP moid is also the host's moid.
		com.ibm.aem.common.resource.Server hostServerEMR	= com.ibm.aem.common.dbservice.ResourceAccess.getHostingServer(ppRI, "hosts");
		if (hostServerEMR != null) {
			returnPP.setParentMoid(hostServerEMR.getMoid());
			returnPP.setRootMoid(hostServerEMR.getRootMoid());
			returnPP.setParentGuid(hostServerEMR.getGuid());
			returnPP.setMEPMoid(hostServerEMR.getMoid());
			returnPP.setHypervisorType(hostServerEMR.getHypervisorType());

			com.ibm.aem.common.resource.ServerCapabilities hostingServerCapabilities	= hostServerEMR.getServerCapabilities();
			if (hostingServerCapabilities != null) {
				// Anything other than KNOWNTRUE, including UNKNOWN, gives null, so a pool is built
				// only after its host is confirmed power manageable per partition.
				if (hostingServerCapabilities.isPerPartitionPowerManageable() != com.ibm.aem.common.util.BooleanOrUnknown.KNOWNTRUE) {
					if( _logger.isLoggable(Level.FINER)) {
						_logger.log(Level.FINER, "createProcessorPool (moid " + returnPP.getMoid() + ") : host PLPM capability not yet known, or known false; returning null for proc pool");
					}
					return null;
				}
				// Service data, the polling interval taken from the root, and capabilities loaded
				// from the instance are filled in before the pool's own capability check.
				com.ibm.aem.common.dbservice.ResourceAccess.updateEMRServiceData(returnPP, ppRI, false);

				com.ibm.aem.common.dbservice.ResourceAccess.setPollingActiveIntervalFromRoot(returnPP);

				com.ibm.aem.common.resource.ResourceCapabilities capabilities	= com.ibm.aem.common.dbservice.ResourceAccess.createResourceCapabilities(returnPP.getMoid(), ppRI, true);
				returnPP.setResourceCapabilities(capabilities);

				com.ibm.aem.common.resource.ServerCapabilities caps	= returnPP.getServerCapabilities();
				// When the pool's capability is still UNKNOWN, it is first set to false with
				// NO_SUPPORT and then re-derived from the host; if the host has no capabilities
				// these defaults remain.
				if (caps.isPerPartitionPowerManageable() == com.ibm.aem.common.util.BooleanOrUnknown.UNKNOWN) {
					if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "createPP : don't yet know if " + moid + " can be power-managed, will now attempt to look it up");
					}
					caps.setPerPartitionPowerManageable(false);

					caps.setSupportLevel(com.ibm.aem.common.resource.ResourceCapabilities.SupportLevel.NO_SUPPORT);
				    if (_logger.isLoggable(Level.FINEST)) {
						_logger.log(Level.FINEST, "createPP : proc pool that AEM can potentially manage; will check host server for PPPM now");
					}
					if (hostServerEMR != null) {
						com.ibm.aem.common.resource.ServerCapabilities hostingServerCapabilities1	= hostServerEMR.getServerCapabilities();
						if (hostingServerCapabilities1 != null) {
							com.ibm.aem.common.util.BooleanOrUnknown hostIsPPPM = hostingServerCapabilities1.isPerPartitionPowerManageable();
							// An UNKNOWN host leaves the pool UNKNOWN, which makes the check below
							// skip persisting capabilities.
							if (hostIsPPPM == com.ibm.aem.common.util.BooleanOrUnknown.UNKNOWN) {
								caps.setPerPartitionPowerManageable(com.ibm.aem.common.util.BooleanOrUnknown.UNKNOWN);
							} else {
								if (hostIsPPPM != com.ibm.aem.common.util.BooleanOrUnknown.KNOWNTRUE) {
									if (_logger.isLoggable(Level.FINER)) {
										_logger.log(Level.FINER, "createProcessorPool() -- ResourcePool " + moid + " hosting server is not PPPM capable, returning null");
									}
									// A host known not to be PPPM capable rejects the pool here,
									// after its defaults were already set.
									return null;
								}
								if (_logger.isLoggable(Level.FINEST)) {
									_logger.log(Level.FINEST, "createPP : proc pool, creating svc, caps, because host is PPPM");
								}
								// For a PPPM host, service data is written in a batch and the
								// support level is copied from the host; the pool gets power
								// saving, performance boost and inheritance, but no power metering
								// or output power.
								com.ibm.aem.common.dbservice.ResourceAccess.updateUSMIServiceDataBatch (ppRI, returnPP);

								caps.setSupportLevel(hostingServerCapabilities1.getSupportLevel());

								caps.setPowerMeteringCapable(false);
								caps.setOutputPowerCapable(false);
								caps.setPowerSavingsCapable(true);
								caps.setPerfBoostCapable(true);
								caps.setPSavInheritCapable(true);
							}
						}
					}
					// Capabilities are persisted only once resolved to a known value.
					if (caps.isPerPartitionPowerManageable() != com.ibm.aem.common.util.BooleanOrUnknown.UNKNOWN) {
						com.ibm.aem.common.dbservice.ResourceAccess.updateUSMIResourceCapabilities (ppRI, caps);
					}
				}

			// Cached values are merged in first, then the property list is cleared so the returned
			// pool starts with no pending property changes.
			com.ibm.aem.common.dbservice.ResourceAccess.getInstance().populateCachedValuesInEMR(returnPP);
			returnPP.clearAllProperties();

			if (hostServerEMR != null) {
				// Records this pool's moid on the cached hosting server.
				com.ibm.aem.common.dbservice.ResourceAccess.setProcessorPoolMoidInHostingServerCached(hostServerEMR, returnPP.getMoid());
			}
			return returnPP;
			}

			// Reached when the host exists but has no server capabilities; the pool is rejected
			// with a warning.
			_logger.log(Level.WARNING, "createProcessorPool (moid " + returnPP.getMoid() + ") : host known but doesn't (yet?) have server capabilities created, returning null for proc pool");
			return null;

		}

		// Reached when no hosting server is found through "hosts"; the pool is rejected with a
		// warning.
		_logger.log(Level.WARNING, "createProcessorPool (moid " + returnPP.getMoid() + ") : host server EMR returned as null, returning null");
		return null;
    }

}
