package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.CachedResourceData;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.ResourceData;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
		"\n\nLicensed Materials - Property of Example Vendor\n\n" +
				"(C) Copyright Example Vendor 2013 All Rights Reserved.\n\n" +
				"US Government Users Restricted Rights - Use, duplication or\n" +
				"disclosure restricted by GSA ADP Schedule Contract with\n" +
				"Example Vendor.\n\n\n")
public class ResourceAccess {

	/**
	 * Shared across all callers and keyed by moid; Hashtable gives per-call locking, but iterating
	 * values() in getMoidsFromCacheByResourceType is not covered by that lock.
	 */
	private static Hashtable<Long, CachedResourceData> _cachedDataMap = new Hashtable<Long, CachedResourceData>(); // key: Long moid; value: resource data

	/**
	 * Guarded by the class lock in add, remove and flush, but moidRecentlyDeleted and
	 * getMoidsRecentlyDeletedList read it without that lock.
	 */
	private static Set<Long> _deletedMoids = new HashSet<Long>();

	// tells whether chassis may be polled before chassis discovery is done
	private static boolean _isAllowChassisPollingWithDiscoveryNotDone;

	private static final Logger _logger;

	/* **************************************
	 ************ LINKS RELATED METHODS
	 ***************************************/

	/**
	 * Adds hosted servers and processor pools as children to the given resource.
	 */
	public static void addChildren(ResourceInstance riHostingServer, EnergyManagedResource emrHostingServer) {
		final String METHOD = "addChildren";
		_logger.entering(ResourceAccess.class.getName(), METHOD, Long.valueOf(emrHostingServer.getMoid()));

		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null) {
			// first the hosted (child) servers
			ResourceReference[] rrHostedServers = getRelatedReferences(riHostingServer, "hosts", "Server");
			for (ResourceReference rrHostedServer : rrHostedServers) {
				long moidHostedServer = rrHostedServer.getInternalId();
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, METHOD + ": trying to add hosted server " + moidHostedServer);
				// Passing false for the last argument is kept the same in every child lookup in
				// this class; a null result only skips this child and the loop goes on.
				EnergyManagedResource emr = dbService.getResourceData(moidHostedServer, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, false);
				if (emr == null) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, "ResourceAccess.addChildren() - getResourceData for child server returned null!");
				} else {
					((Server) emrHostingServer).addPartitionMoid(((Server) emr).getLparID(), moidHostedServer);
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "ResourceAccess.addChildren() - added child server with moid [" + moidHostedServer + "] to host and cache");
				}
			}

			// then the processor pool
			ResourceReference[] rrHostedResPools = getRelatedReferences(riHostingServer, "hosts", "ResourcePool");
			for (ResourceReference rrHostedResPool : rrHostedResPools) {
				long moidHostedResPool = rrHostedResPool.getInternalId(); 
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, METHOD + ": seeing if can add hosted res pool " + moidHostedResPool);
				EnergyManagedResource emr = dbService.getResourceData(moidHostedResPool, EnergyManagedResource.ResourceType.PROCESSOR_POOL, false);
				if (emr == null) {
					if (_logger.isLoggable(Level.FINEST))
						_logger.log(Level.FINEST, "ResourceAccess.addChildren() - getResourceData for child resource pool returned null!");
				} else {
					((Server) emrHostingServer).setProcessorPoolMoid(moidHostedResPool);
					if (_logger.isLoggable(Level.FINE))
						_logger.log(Level.FINE, "ResourceAccess.addChildren() - added respool child with moid [" + moidHostedResPool + "] to host and cache");
					// The loop stops at the first pool whose resource data loads, so a host keeps
					// one processor pool moid even when it hosts several pools.
					break; // only the first processor pool found is used
				}
			}
		}
		else
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, METHOD + ": can't get AemDbService");
		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
	}

	/**
	 * Adds the hosted server with the given LPAR ID as a child to the given resource.
	 */
	public static Server addChildPartition(EnergyManagedResource emrHostingServer, String lparID) {
		final String METHOD = "addChildPartition";
		_logger.entering(ResourceAccess.class.getName(), METHOD, Long.valueOf(emrHostingServer.getMoid()));

		Server returnEMR = null; //assume failure 

		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null) {
			ResourceInstance riHostingServer = getResourceInstance(emrHostingServer.getMoid(), emrHostingServer.getType());
			if (riHostingServer != null) {
				// get the hosted (child) servers
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - gathering hosted resources");
				ResourceReference[] rrHostedServers = getRelatedReferences(riHostingServer, "hosts", "Server");
				if ((rrHostedServers != null) && (rrHostedServers.length > 0)) {
					for (int i = 0; i < rrHostedServers.length; i++) {
						long moidHostedServer = rrHostedServers[i].getInternalId();
						if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - gathering hosted resource with MOID: " + moidHostedServer);
						ResourceInstance riHostedServer = getResourceInstance(moidHostedServer, EnergyManagedResource.ResourceType.VIRTUAL_SERVER);
						if (riHostedServer != null) {
							// check if we found the correct hosted
							Property lparIDProp =  riHostedServer.getProperty("VMID");
							if (lparIDProp != null) {
								String lparIDStr = lparIDProp.getValue();
								// lparID may be null, since equals on a null argument returns
								// false; a non-null VMID property with a null value would throw
								// here.
								if (lparIDStr.equals(lparID)) {
									// get the actual hosted server and add it to the host's cache
									returnEMR = (Server) dbService.getResourceData(moidHostedServer, EnergyManagedResource.ResourceType.VIRTUAL_SERVER, false);
									if (returnEMR != null) {
										((Server) emrHostingServer).addPartitionMoid(lparID, returnEMR.getMoid());
										if (_logger.isLoggable(Level.FINE))
											_logger.log(Level.FINE, "ResourceAccess.addChildPartition() - added child server with moid [" + moidHostedServer + "] to host and cache");
										// Stop on the first hosted server whose VMID matches and
										// whose data loads; if none loads, null is returned.
										break;
									}
									else if (_logger.isLoggable(Level.FINEST))
										_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - getResourceData for child server returned null!");
								} // if  (lparIDStr.equals(lparID))
							}  
							else if (_logger.isLoggable(Level.FINEST))
								_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - hosted server ResourceInstance has null LPAR ID!");
						}
						else if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - could not get a ResourceInstance for hosted server!");
					} // for i < hostedServers
				} // else --no hosted servers
				else if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - no ResourceReferences to hosted servers!");
			}
			else if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "ResourceAccess.addChildPartition() - could not get a ResourceInstance for hosting server!");
		}
		else
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, METHOD + ": can't get AemDbService");

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
		// Null means no service, no host instance, no hosted servers, or no match that loaded.
		return returnEMR;
	} // addChildPartition

	/**
	 * Adds the physical processor pool hosted by the given server as its child.
	 */
	public static EnergyManagedResource addProcessorPool(EnergyManagedResource emrHostingServer) {
		final String METHOD = "addProcessorPool";
		_logger.entering(ResourceAccess.class.getName(), METHOD, Long.valueOf(emrHostingServer.getMoid()));

		EnergyManagedResource ppEMR = null; //assume failure

		AemDBServiceI dbService = Activator.getAemDbService(true);
		if (dbService != null) {
			ResourceInstance riHostingServer = getResourceInstance(emrHostingServer.getMoid(), emrHostingServer.getType());
			if (riHostingServer != null) {
				// get the hosted (child) resource pools
				if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - gathering hosted resources");
				ResourceReference[] rrHostedResPools = getRelatedReferences(riHostingServer, "hosts", "ResourcePool");
				if ((rrHostedResPools != null) && (rrHostedResPools.length > 0)) {
					for (int i = 0; i < rrHostedResPools.length; i++) {
						long moidHostedResPool = rrHostedResPools[i].getInternalId();
						if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - gathering hosted resource with MOID: " + moidHostedResPool);
						ResourceInstance riHostedResPool = getResourceInstance(moidHostedResPool, EnergyManagedResource.ResourceType.PROCESSOR_POOL);
						if (riHostedResPool != null) {
							// Unlike addChildren, only a pool that passes the physical pool check
							// is recorded here; other hosted pools are skipped.
							if (ProcessorPoolAccess.isPhysicalProcPool(riHostedResPool)) {
								// get the actual processor pool and record it on the host
								ppEMR = dbService.getResourceData(moidHostedResPool, EnergyManagedResource.ResourceType.PROCESSOR_POOL, false);
								if (ppEMR != null) {
									((Server) emrHostingServer).setProcessorPoolMoid(ppEMR.getMoid());
									if (_logger.isLoggable(Level.FINE))
										_logger.log(Level.FINE, "ResourceAccess.addProcessorPool() - added child proc pool with moid [" + moidHostedResPool + "] to host and cache");
									// If the physical pool's data does not load, the loop goes on
									// and may record a later physical pool.
									break; // only the first physical processor pool is used
								}
								else if (_logger.isLoggable(Level.FINEST))
									_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - getResourceData for child server returned null!");
							} // if is PPP
							else if (_logger.isLoggable(Level.FINEST))
								_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - hosted res pool is not the PPP");
						} // if riHostedResPool != null
						else if (_logger.isLoggable(Level.FINEST))
							_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - could not get a ResourceInstance for hosted res pool!");
					} // for i < hostedResPools.length
				} // else --no hosted resource pool
				else if (_logger.isLoggable(Level.FINEST))
					_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - no ResourceReferences to hosted res pools!");
			}
			else if (_logger.isLoggable(Level.FINEST))
				_logger.log(Level.FINEST, "ResourceAccess.addProcessorPool() - could not get a ResourceInstance for hosting server!");
		}
		else
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, METHOD + ": can't get AemDbService");

		_logger.exiting("com.ibm.aem.common.dbservice.ResourceAccess", METHOD);
		// Null unless a physical processor pool was found and its data loaded.
		return ppEMR;
	} // addProcessorPool	

	/**
	 * Adds moid to the list of recently deleted moids.
	 * Moids are removed from this list in {@link #removeMoidFromDeletedList(long)} and
	 * {@link #flushDeletedMoidCacheIfSizeAtLeast(int)}.
	 * @param moid
	 */
	static synchronized void addMoidToDeletedList(long moid)
	{
		_deletedMoids.add(moid);
	}

	static synchronized void removeMoidFromDeletedList(long moid)
	{
		_deletedMoids.remove(moid);
	}


	/**
	 * Checks if moid is one that was recently deleted.
	 * @param moid
	 * @return returns true if moid is in the list
	 */
	public static boolean moidRecentlyDeleted(long moid)
	{
		boolean deleted = _deletedMoids.contains(moid);
		if (deleted) {
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "ResourceAccess: moid " + moid + " recently deleted, being checked.");
		}
		return deleted;
	}
	
	/**
	 * If the deleted moid list holds at least sizeToFlushAt moids, removes those moids from the cache
	 * and clears the list.
	 * @return the number of moids the list held
	 */
	static synchronized int flushDeletedMoidCacheIfSizeAtLeast(int sizeToFlushAt)
	{
		int numMoids = _deletedMoids.size();
		// With sizeToFlushAt of zero or less the flush always runs, even on an empty list.
		if (numMoids >= sizeToFlushAt)
		{
			if (_logger.isLoggable(Level.FINER))
				_logger.log(Level.FINER, "ResourceAccess: flushing recently-deleted moid cache -- the list did contain " + numMoids + " moids");

			Iterator<Long> iter = _deletedMoids.iterator();
			while (iter.hasNext())
			{
				Long deletedMOID = iter.next();
				// Remove moid from cache too
				_cachedDataMap.remove(deletedMOID);
			}
			// Clearing comes after the cache removal, so every listed moid is removed from the
			// cache first.
			_deletedMoids.clear();
		}
		// The size from before the flush is returned, e.g. 5 when five moids were listed and
		// sizeToFlushAt was 3.
		return numMoids;
	}
	
	static String getMoidsRecentlyDeletedList()
	{
		return _deletedMoids.toString() + "\n";
	}

	public static void determineSupportLevelDetails(ResourceInstance riServer, Server server) {
		final String METHOD = "determineSupportLevelDetails";
		ServerCapabilities capabilities = server.getResourceCapabilities();
		ResourceCapabilities.SupportLevel supportLevel = capabilities.getSupportLevel();
		ResourceCapabilities.SupportLevelDetails supportDetails = capabilities.getSupportLevelDetails();
		// Only servers with external support that are not yet marked DISCOVER_MC are examined;
		// getting either value as null would throw here.
		if((supportLevel.equals(ResourceCapabilities.SupportLevel.EXTERNAL_SUPPORT))&&
				(!supportDetails.equals(ResourceCapabilities.SupportLevelDetails.DISCOVER_MC))){


			CachedResourceData cachedData = _cachedDataMap.get(Long.valueOf(server.getMoid()));
			// Without a cache entry there is nothing to keep the server data in, so the support
			// details stay the same.
			if(cachedData != null){
				ResourceReference os[] = getRelatedReferences(riServer, "installedOn", "OperatingSystem");
				if ((os != null)&&(os.length != 0)) {
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, ResourceAccess.class.getName(), METHOD, "Found an Installed OS. System support Unknown, need to discover Management Controller."); //$NON-NLS-1$
					// An installed OS switches the details to DISCOVER_MC, so a later call on this
					// server does nothing.
					capabilities.setSupportLevelDetails(ResourceCapabilities.SupportLevelDetails.DISCOVER_MC);
					// The server is stored in the cache before its properties are cleared, so the
					// cache holds the data as it was.
					cachedData.setCachedResourceData(server);
					server.clearAllProperties(); // throw away cached data we don't need
				}
				else
				{
					if (_logger.isLoggable(Level.FINE))
						_logger.logp(Level.FINE, ResourceAccess.class.getName(), METHOD, "Did not find an Installed OS.  OS is "+((os==null)?"null":"Empty")); //$NON-NLS-1$
				}
			}
		}
	}

	/**
	 * Searching cache and extract all the resources which match resourceType. Will return an empty array if no match found.
	 * @param resourceType
	 * @return the moids of the matching resources
	 */
	long[] getMoidsFromCacheByResourceType(EnergyManagedResource.ResourceType resourceType) {
		return getMoidsFromCacheByResourceType(resourceType, null);
	}
	
	/**
	 * Searching cache and extract Accipiter resources which match resourceType. Will return an empty array if no match found.
	 * @param resourceType
	 * @param isAccipiter null to match regardless of Accipiter membership
	 * @return the moids of the matching resources
	 */
	long[] getMoidsFromCacheByResourceType(EnergyManagedResource.ResourceType resourceType, Boolean isAccipiter) {

		Iterator<CachedResourceData> iter = _cachedDataMap.values().iterator();
		List<Long> energyMoidList = new ArrayList<Long>();

		// The values() iterator of a Hashtable fails fast, so a change to the cache from another
		// thread during this loop can throw ConcurrentModificationException.
		while (iter != null && iter.hasNext()) {
			CachedResourceData cachedData = iter.next();
			if (cachedData.getResourceType() == resourceType) {
				if (isAccipiter != null) {
					if (cachedData.isInAccipiter() == isAccipiter.booleanValue()) {
						energyMoidList.add(cachedData.getMoid());
					}
				} else {
					energyMoidList.add(cachedData.getMoid());
				}
			}
		}

		// The list is copied into a primitive array; with no match the array has length 0, never
		// null.
		int j = 0;
		long moidArray[] = new long[energyMoidList.size()];
		for (long moid : energyMoidList) {
			moidArray[j++] = moid;
		}
		return moidArray;
	}
	/**
	 * Searches the cached resource data for a value for pCapReadOnly
	 * @param moid
	 * @return The value of pCapReadOnly. If no cached data is found or the moid is -1 return false.
	 */
	static boolean getPowerCapReadOnlyFromCache(long moid) {
		// -1 stands for no moid and always gives false without a cache lookup.
		if (moid != -1L)
		{
			CachedResourceData cachedData  = _cachedDataMap.get(Long.valueOf(moid));
			if (cachedData != null) {
				return cachedData.getPCapReadOnly();
			}
		}
		return false;
	}

	static boolean isPollingActivePropertyEmptyInServiceData(long moid) {
		ResourceInstance serviceData = getServiceResourceByMoid(moid);
		return isPollingActivePropertyEmptyInServiceData(serviceData);
	}

	static boolean isPollingActivePropertyEmptyInServiceData(ResourceInstance serviceData) {
		// True when there is no service data or when it has no MeteringActive property at all; a
		// property that is present with any value gives false.
		return (serviceData == null) || (serviceData != null && serviceData.getProperty("MeteringActive") == null);
	}
	
	/**
	 * @param property is retrieved from a resource.
	 * @return true if property is null or its value is at least 1
	 */
	public static boolean  isChassisReadyForPolling(Property property){
		if(property == null){
			return true;
		}
		// A non-numeric value throws NumberFormatException; a null value or a value of 0 or less
		// gives false, e.g. "0" gives false and "2" gives true.
		if( property.getValue() != null && Integer.parseInt(property.getValue())>=1){
			return true;
		}
		return false;

	}
	
	public static boolean isAllowChassisPollingWithDiscoveryNotDone() {
		return _isAllowChassisPollingWithDiscoveryNotDone;
	}
	
	String allowChassisPolling(long[] moids, boolean isChassisDiscoveryDone, boolean forcePollingActiveIfNeeded) {
		// Both early returns give a message line and not the header, so callers get text in every
		// case.
		if(!NGPEnablementCheck.isNGPEnabled()){
			return "NGP is disabled \n"; //$NON-NLS-1$
		}
		
		// When the flag is set, no chassis is changed by this call.
		if(_isAllowChassisPollingWithDiscoveryNotDone) {
			return "Chassis polling for auto-discovery check is now disabled \n"; //$NON-NLS-1$
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("Moid|Name|IsPollingActive|IsStartStopMeteringCapable \n"); //$NON-NLS-1$
		// With discovery not done, only the header line is returned and nothing is updated.
		if(isChassisDiscoveryDone){
			for(long moid: moids) {
				// Chassis that are already start/stop metering capable are left as they are, and
				// no output line is written for them.
				if(!isStartStopMeteringCapableFromCache(moid)){ 
					// chassis already start/stop metering capable are left as they are
					EnergyManagedResource resource = queryResourceData(moid, EnergyManagedResource.ResourceType.BLADE_CENTER, false);
					if(resource != null){
						// The cast throws ClassCastException if the data for this moid is not a
						// BladeCenter.
						BladeCenter bladeCenter = (BladeCenter)resource;

						if (_logger.isLoggable(Level.FINE)) {
							_logger.fine("Blade Center isPollingActive in allowChassisPolling:" + bladeCenter.isPollingActive()); //$NON-NLS-1$
							_logger.fine("Blade Center HypervisorType:" + bladeCenter.getHypervisorType()); //$NON-NLS-1$
							_logger.fine("Blade Center pollingInterval: " + bladeCenter.getPollingInterval()); //$NON-NLS-1$
							_logger.fine("Blade Center isInAccipiter: " + bladeCenter.isInAccipiter()); //$NON-NLS-1$
						}
						
						// Only chassis in Accipiter with capabilities that need no update for
						// support are changed; others are skipped without an output line.
						if(bladeCenter.isInAccipiter() && bladeCenter.getServerCapabilities() != null && !bladeCenter.getServerCapabilities().isUpdateNeededForSupport()){
							// Polling is forced on only when asked for and when the service data
							// has no MeteringActive property, so an existing setting is kept.
							if (forcePollingActiveIfNeeded && isPollingActivePropertyEmptyInServiceData(moid)) {
								bladeCenter.setStartStopMeteringCapableOverride(true);
								bladeCenter.setPollingActive(true);
							} else {
								// Otherwise the polling active flag is only marked as changed, so
								// its current value is written again.
								bladeCenter.addObjectChangeProperty(ResourceData.PropertyType.EMR_POLLING_ACTIVE);
							}
							bladeCenter.addObjectChangeProperty(ResourceData.PropertyType.EMR_POLLING_INTERVAL);
							// Every chassis that is changed gets a polling interval of 10, and the
							// interval is marked as changed before it is set.
							bladeCenter.setPollingInterval(10);
							updateResourceData(bladeCenter); // write the update
							// The row is read back from the cache after the write, so it shows the
							// stored values and not just the local object.
							sb.append(moid + "|" + bladeCenter.getName() + "|" + isPollingActiveFromCache(moid) + "|" + isStartStopMeteringCapableFromCache(moid) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
						} 
					} else {
						if (_logger.isLoggable(Level.WARNING))
							_logger.warning("Can not get the emr for moid:" + moid+ " in allowChassisPolling." ); //$NON-NLS-1$ //$NON-NLS-2$
					}
				}
			}
		} // if(isChassisDiscoveryDone){ -End
		
		return sb.toString();
	}
}
