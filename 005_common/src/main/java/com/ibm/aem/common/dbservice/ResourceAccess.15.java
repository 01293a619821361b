package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.sysmgmt.resource.caching.ResourceCachingException;
import com.ibm.sysmgmt.resource.caching.ResourceCachingService;
import com.ibm.sysmgmt.resource.collection.Property;
import com.ibm.sysmgmt.resource.collection.ResourceInstance;
import com.ibm.sysmgmt.resource.collection.ResourceReference;
import com.ibm.sysmgmt.utils.Copyright;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
		"\n" +
		"\n" +
		"Licensed Materials - Property of ExampleCo\n" +
		"\n" +
		"(C) Copyright ExampleCo 2013 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"ExampleCo\n" +
		"\n" +
		"\n")
public class ResourceAccess {

	private static final Logger _logger;
	
	/**
	 * @param moid - server resource id
	 * @param newPPPMCaps - new per-partition power management capability
	 */
	void updatePLPMCapability(long moid, BooleanOrUnknown newPPPMCaps) {
		final String METHOD = "updatePLPMCapability";
		_logger.entering(ResourceAccess.class.getName(), METHOD);

		BooleanOrUnknown oldPPPMCaps = getPerPartitionPowerManageableFromCache(moid);
		// Enum constants are compared by identity; an unchanged capability returns here before any
		// logging or cache work.
		if (newPPPMCaps == oldPPPMCaps)
			return; //nothing to do
		if (_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, "The PLPM capability of Server " + moid + " has been changed from "+ oldPPPMCaps+ " to " + newPPPMCaps);
	
		// Only a server that was KNOWNTRUE has hosted capability and service-data entries to
		// purge; every other previous state takes the else branch.
		if (oldPPPMCaps == BooleanOrUnknown.KNOWNTRUE) { //plpm capability was enabled before
			//set plpm capability for Server and remove stale entry
			EnergyManagedResource serverEMR = getCachedEMR(moid);
			if (serverEMR != null) {
				ServerCapabilities serverCaps = serverEMR.getServerCapabilities();
				// The server takes the new value as given (KNOWNFALSE or UNKNOWN), and it is
				// persisted before the hosted entries are removed.
				serverCaps.setPerPartitionPowerManageable(newPPPMCaps);
				if (serverEMR instanceof BladeServer)
					BladeCenterAccess.updateBladeServer((BladeServer)serverEMR);
				else
					ServerAccess.updateServer((Server)serverEMR);
			}	

			//RCS: cleanup
			ResourceCachingService rcs = Activator.getResourceCachingService(); 
			
			// Passing null as the type looks the hosting server up by moid alone.
			ResourceInstance riHostingServer = getResourceInstance(moid,null);
			// Hosted servers and hosted resource pools each carry their own capability, service
			// data and polling data, so both lists are purged the same way.
			ResourceReference[] rrHostedServers  = getRelatedReferences(riHostingServer, "hosts", "Server");
			ResourceReference[] rrHostedResPools  = getRelatedReferences(riHostingServer, "hosts", "ResourcePool");
			for (ResourceReference hostedServer : rrHostedServers) {
				long hostedServerMoid = hostedServer.getInternalId();
				ResourceInstance capabilitiesResource = getRelatedResource(hostedServer, "advertises", "EnergyManagementCapability","ResourceCapability");
				if (capabilitiesResource != null) {
					// A failed removal is only logged, so the remaining entries and the polling
					// cleanup still run for this and later hosted resources.
					try {
						rcs.removeResource(capabilitiesResource.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				// Service-data names carry the hosted resource's moid; moid 42 looks up
				// "AEMServiceData42".
				ResourceInstance aemServiceData = getRelatedResource(hostedServer, "provides", "EnergyManagementService", "AEMServiceData" + hostedServerMoid);
				if (aemServiceData != null) {
					try {
						rcs.removeResource(aemServiceData.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				//cleanup polling data 
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(hostedServerMoid);
			}
			for (ResourceReference hostedResPool : rrHostedResPools) {
				long hostedResPoolMoid = hostedResPool.getInternalId();
				ResourceInstance capabilitiesResource = getRelatedResource(hostedResPool, "advertises", "EnergyManagementCapability","ResourceCapability");
				if (capabilitiesResource != null) {
					try {
						rcs.removeResource(capabilitiesResource.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				ResourceInstance aemServiceData = getRelatedResource(hostedResPool, "provides", "EnergyManagementService", "AEMServiceData" + hostedResPoolMoid);
				if (aemServiceData != null) {
					try {
						rcs.removeResource(aemServiceData.getResourceReference());
					} catch(ResourceCachingException rce) {
						_logger.log(Level.SEVERE, "Problems updating RCS", rce);
					}
				}
				//cleanup polling data 
				PollingAccess.getInstance().removeAllPollingDataAndRemoveFromCacheIncludingChildren(hostedResPoolMoid);
			}

			// The server is fetched again only to log its state after the update; nothing else
			// reads this second copy.
			if (_logger.isLoggable(Level.FINEST)) {		
				serverEMR = getCachedEMR(moid);
				_logger.log(Level.FINEST, "New updated EMR = " + serverEMR);
			}
		} else { //plpm capability was not enabled before
			//update the server's plpm capability
			EnergyManagedResource serverEMR = getCachedEMR(moid);
			if (serverEMR != null) {
				ServerCapabilities serverCaps = serverEMR.getServerCapabilities();
				// The capability is set to UNKNOWN whatever value was passed in; getResourceData
				// below is then asked to load the server's data again from its source.
				serverCaps.setPerPartitionPowerManageable(BooleanOrUnknown.UNKNOWN);
				if (serverEMR instanceof BladeServer)
					BladeCenterAccess.updateBladeServer((BladeServer)serverEMR);
				else
					ServerAccess.updateServer((Server)serverEMR);

				AemDBServiceI dbService = Activator.getAemDbService(true);
				// The reload is skipped if no database service is available; the UNKNOWN value has
				// already been persisted.
				if(dbService != null) 
					dbService.getResourceData(moid, true);
			}
		}
				
		return;
	}
	
	/**
	 * update the database and in memory structure according to the new hosting server
	 * @param partitionMOID -partition resource id 
	 * @param newHostingServerMOID - new hosting server resource id
	 */
	public void processPartitionMigration(long partitionMOID, long newHostingServerMOID){
		
		final String METHOD = "processPartitionMigration";
		_logger.entering(ResourceAccess.class.getName(), METHOD);
		
		AemDBServiceI dbService = Activator.getAemDbService(true);
		
		EnergyManagedResource vsEMR = dbService.getBaseResource(partitionMOID, com.ibm.aem.common.resource.EnergyManagedResource.ResourceType.VIRTUAL_SERVER);

		if(vsEMR != null){
			// A resource fetched as VIRTUAL_SERVER is always handled as a Server here.
			Server vServer = (Server)vsEMR;
			//keep the old lparId and old parent moid
			String oldLparID = vServer.getLparID();
			Long oldHostingServerOID = vServer.getParentMoid();
			// The Long is unboxed, so the moids are compared by value, not by reference. A
			// partition whose parent is already the target host needs no migration.
			if(oldHostingServerOID!=newHostingServerMOID){
				//get the old and the new hosting server emr
				EnergyManagedResource oldHostingServerEMR = getCachedEMR(oldHostingServerOID.longValue());
				EnergyManagedResource newHostingServerEMR = getCachedEMR(newHostingServerMOID);
				// Both hosts have to be cached. If either is missing, nothing is changed, so the
				// partition and host maps stay consistent with each other.
				if(oldHostingServerEMR != null && newHostingServerEMR != null){
					ResourceInstance vsRI = getResourceInstance(partitionMOID, EnergyManagedResource.ResourceType.VIRTUAL_SERVER);
					if(vsRI != null){
						Property lparIDProp = vsRI.getProperty("VMID");
						// With no VMID property the migration is dropped without a log entry.
						if(lparIDProp != null){
							
							String newLparIDStr = lparIDProp.getValue();
							Server oldHostingServer = (Server)oldHostingServerEMR;
							Server newHostingServer = (Server)newHostingServerEMR;
							if(_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, "processPartitionMigration - getting partition/new host server/old host server emr succesfully");
							//updating cache - move the lparID to the new host server, and remove from old host server 
							newHostingServer.addPartitionMoid(newLparIDStr, partitionMOID);
							oldHostingServer.removePartitionMoid(String.valueOf(oldLparID));
							
							//update the partition hosting parent moid, rootMoid and MEPmoid 
							vServer.setParentMoid(newHostingServerMOID);
							// Root and MEP moids are taken from the new host, so the partition
							// ends up under the new host's tree.
							vServer.setRootMoid(newHostingServer.getRootMoid());
							vServer.setMEPMoid(newHostingServer.getMEPMoid());
							
							//update the database 
							ServerAccess.updateServer(vServer);
							ServerAccess.updateServer(newHostingServer);
							ServerAccess.updateServer(oldHostingServer);
							if(_logger.isLoggable(Level.FINE)) _logger.log(Level.FINE, "processPartitionMigration - updating cached emr succesfully");
						}
					}
					else {
						if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "processPartitionMigration - can not find the resource instance for partition " +partitionMOID);
					}
				}
				else {
					if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "processPartitionMigration - can not find the related hosting parent server for the partition" + partitionMOID);
				}
			}
		} else {
			if(_logger.isLoggable(Level.WARNING)) _logger.log(Level.WARNING, "processPartitionMigration - can not get the emr for the partition" + partitionMOID);
		}		
	}	

}
