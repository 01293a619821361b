/*
 * Reads and writes power saver modes of a Power server's partitions and processor pool through the
 * DPSM management interfaces. The constructor builds one DPSMManagementInterfaces object from the
 * resource, and connect and sessionOK only check that this object exists; disconnect releases
 * nothing. getAndPersistSettingsOfHostedResources fetches every partition's mode and processor
 * type and then the pool's mode. It converts each mode with dpsmPSavToAEMPSav, stores it or raises
 * change events and updates the stored copy in place, and passes the resource to
 * PollingQueueElement.setResourceData. setPowerSaver converts AEM settings with aemPSavToDPSMPSav,
 * sends them to the partition or pool, records a pending event on the hosting server, and chooses
 * a status from the host's static mode and the partition's shared mode.
 */
package com.ibm.aem.polling.comm;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.polling.DPSMManagementInterfaces;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.PollingQueueElement;
import com.ibm.director.ffdc.util.FfdcLogger;
import com.ibm.dpsm.api.data.ElementID;
import com.ibm.dpsm.api.data.PowerSaverMode;
import com.ibm.dpsm.api.data.ProcessorType;
import com.ibm.dpsm.api.data.PropertySet;
import com.ibm.dpsm.api.data.SystemException;
import com.ibm.dpsm.api.keys.LPARProperty;
import com.ibm.dpsm.api.keys.ProcessorPoolProperty;
import com.ibm.dpsm.api.ops.CECManagement;
import com.ibm.dpsm.api.ops.ProcessorPoolManagement;
import com.ibm.dpsm.api.ops.VirtualServerManagement;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

/**
 * CommProviderHypervisorDPSM handles communications with Power servers in order to get and set Power Saver settings. 
 * This class uses the DPSM library. 
 *
 */

@Copyright
	(
		{ 
				"\n\nLicensed Materials - Property of IBM\n\n" +
		        "(C) Copyright IBM Corp. 2010, 2012 All Rights Reserved.\n\n" +
		        "US Government Users Restricted Rights - Use, duplication or\n" +
		        "disclosure restricted by GSA ADP Schedule Contract with\n" +
		        "IBM Corp.\n\n\n"
		}
	) 
public class CommProviderHypervisorDPSM extends CommProviderHypervisor 
{
	private final static String	CLASSNAME = "CommProviderHypervisorDPSM";

	// Every DPSM call here goes through this object: it supplies the element ID and the CEC,
	// virtual server and processor pool management services. A non-null value is all that connect
	// and sessionOK test.
	private DPSMManagementInterfaces _dpsmMgrs = null;

	/**
	 * Constructor for this instance of the provider.
	 * 
	 * @param emr EnergyManagedResource for which we want to obtain data (e.g. Power Saver Settings).
	 */
	public CommProviderHypervisorDPSM(EnergyManagedResource emr)
	{
		super(emr, HypervisorType.DPSM);
		
		// A processor pool has its interfaces built from its parent moid and parent guid rather
		// than from the pool itself; every other resource type is passed directly.
		if (emr.getType() == EnergyManagedResource.ResourceType.PROCESSOR_POOL)
			set_dpsmMgrs(new DPSMManagementInterfaces(emr.getParentMoid(), ((ProcessorPool)emr).getParentGuid()));
		else
			set_dpsmMgrs(new DPSMManagementInterfaces(emr));
		
	}
	
	// Replaces the interfaces that all later calls use; while it holds null, connect and sessionOK
	// report false and both public operations return FAILURE.
	protected void set_dpsmMgrs(DPSMManagementInterfaces dpsmMgrs) 
	{
		_dpsmMgrs = dpsmMgrs;
	}
	
	/**
	 * Reports whether the DPSM management interfaces are available.
	 * 
	 * @return true if successful, otherwise false.
	 */
	public boolean connect()
	{
		if (_logger.isLoggable(Level.FINER))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderHypervisorDPSM", "connect");
		
		// No network call is made, so true only means the interfaces object was built; a DPSM
		// failure shows up later as an exception or a null service.
		boolean connectStatus = (_dpsmMgrs != null);
		
		if (_logger.isLoggable(Level.FINER))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderHypervisorDPSM", "connect", Boolean.valueOf(connectStatus));
		
		return connectStatus;
	}
		
	/**
	 * Nothing needs to be released for DPSM.
	 */
	public void disconnect()
	{
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderHypervisorHMC", "disconnect");
		
		// We don't actually do anything here
		
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderHypervisorHMC", "disconnect");
		
		return;
	}

	/**
	 * Static disconnect for a given moid; nothing needs to be released for DPSM.
	 * @return always 0
	 */
	private static int disconnect(
			long moid)
	{
		if (_logger.isLoggable(Level.FINEST))
			_logger.entering("com.ibm.aem.polling.comm.CommProviderHypervisorHMC", "static disconnect");
		
		// We don't actually do anything here
		
		if (_logger.isLoggable(Level.FINEST))
			_logger.exiting("com.ibm.aem.polling.comm.CommProviderHypervisorHMC", "static disconnect");
		
		return 0;
	}
	
	/**
	 * Tells whether a session has been created for this wrapper.
	 * @return true if there is a session, false if not.
	 */
	private boolean sessionOK()
	{
		if (_dpsmMgrs != null)
			return true;

		return false;
	}
	
	/**
	 * Static accessor for the disconnect method. Use this when a resource for which this provider is being called is removed.
	 */
	public static int disconnectOnResourceRemoved(long moid)
	{
		// Delegates to the private static disconnect, which does nothing and returns 0 for any
		// moid.
		return disconnect(moid);
	}
	
	
	/**
	 * Takes a dpsm psav and turns it into AEM generic
	 * PSav.
	 */
	private static PowerSaverSettings dpsmPSavToAEMPSav(
			long moid, 
			PowerSaverMode dpsmSetting)
	{
		// Stays null when the mode matches none of the four cases, and both callers treat null as
		// an invalid setting.
		PowerSaverSettings newPSav = null;
		
		switch (dpsmSetting)
		{
		case NONE:	
			// NONE means the partition or pool follows its host, so only the inherited flag is
			// set.
			newPSav = new PowerSaverSettings(moid);
			newPSav.setInherited(true);
			break;
			
		case NOMINAL:	
			// NOMINAL maps to static high performance rather than to any dynamic flag.
			newPSav = new PowerSaverSettings(moid);
			newPSav.setStaticPowerSaverHighPerformanceEnabled();
			break;
			
			
		case DYNAMIC:	
			newPSav = new PowerSaverSettings(moid);
			newPSav.setDynamicPowerSaverEnabled(true);
			newPSav.setPerformanceBoostEnabled(false);
			break;
			
		// DYNAMIC and DYNAMIC_MAX_PERF differ only in the performance boost flag.
		case DYNAMIC_MAX_PERF:
			newPSav = new PowerSaverSettings(moid);
			newPSav.setDynamicPowerSaverEnabled(true);
			newPSav.setPerformanceBoostEnabled(true);
		
			break;

		}
		return newPSav;
		
	}
	
	
	/**
	 * Takes a AEM PSav and returns a DPSM equivalent.
	 * Static power saver settings have no DPSM equivalent here, so null is returned for them.
	 */
	private static PowerSaverMode aemPSavToDPSMPSav(
			PowerSaverSettings pSav)
	{
		// Static is checked first, so settings with both static and dynamic flags still give null.
		// setPowerSaver then sends that null mode in its DPSM call.
		if (pSav.isStaticPowerSaverEnabled())
			return null;
		
		// Example: dynamic with boost gives DYNAMIC_MAX_PERF; dynamic without boost gives DYNAMIC;
		// neither static nor dynamic but inherited gives NONE; otherwise NOMINAL.
		if (pSav.isDynamicPowerSaverEnabled())
		{
			if (pSav.isPerformanceBoostEnabled())
				return PowerSaverMode.DYNAMIC_MAX_PERF;
			else
				return PowerSaverMode.DYNAMIC;
		}
		
		if (pSav.isSettingInherited())
			return PowerSaverMode.NONE;
		else
			return PowerSaverMode.NOMINAL;
	}

	/**
	 * This method functions as 'getPowerSaverSettings', but specifically for servers.
	 * For this call, the getEmr() should return a Server type, and the EMR returned
	 * by the path when calling the hypervisor will be a partition.  The power saver settings
	 * of the partition will be obtained and persisted.
	 */
 	 public PowerManagerI.CmdStatus getAndPersistSettingsOfHostedResources(List<EventData> events)
 	 {
 		 // Uses this provider's own resource as the host, so that resource must be a Server for
 		 // the cast below.
 		 return getAndPersistSettingsOfHostedResources(getEmr(), events);
 	 }
 	 
 	 
 	@Override
 	public PowerManagerI.CmdStatus getAndPersistSettingsOfHostedResources(
 			EnergyManagedResource hostEMR,
 			List<EventData> events)
 	{
 		String methodName = "getAndPersistSettingsOfHostedResources";
 		if (! sessionOK())
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, methodName + ": Can't get power savings of hosted resources because session not active.");
			return PowerManagerI.CmdStatus.FAILURE;
		}
 		
 		// Any non-Server host throws ClassCastException here, outside every try block.
 		Server hostServerEMR = (Server)hostEMR;
 		
 		// First, handle server and its partitions.
 		
 		ElementID hostServerElementID = _dpsmMgrs.getElementID();
 		// The element ID belongs to the resource the interfaces were built for, and both the LPAR
 		// query and the pool query below use it.
 		if (hostServerElementID == null)
 		{
 			if (_logger.isLoggable(Level.WARNING))
 				_logger.log(Level.WARNING, methodName + ": could not get elementID, so cannot get power management settings");
 			return PowerManagerI.CmdStatus.FAILURE;
 		}
 		
 		CECManagement cecMgmtService = _dpsmMgrs.getDPSMCECMgr();
 		if (cecMgmtService == null)
 		{
 			if (_logger.isLoggable(Level.WARNING))
 				_logger.log(Level.WARNING, methodName + ": could not get CECManagement service, so cannot get power management settings");
 			return PowerManagerI.CmdStatus.FAILURE;
 		}
 		
 		
 		// We want all partitions.  
 		PropertySet<LPARProperty>[] lparPropSets = null;
 		try
 		{
 			// A null result and any thrown exception both end the call with FAILURE before any
 			// stored setting is touched.
 			lparPropSets = cecMgmtService.getLparPowerMgmtMode(
 												hostServerElementID,
 												null,
 												null);
 			if (lparPropSets == null)
 			{
 				if (_logger.isLoggable(Level.WARNING))
 					_logger.log(Level.WARNING, methodName + ": can't get power mgmt settings for " + hostEMR.getMoid() + "; lparPropSets returned is null!");
 				return PowerManagerI.CmdStatus.FAILURE;
 			}
 		}
 		
 		catch (Exception e)
 		{
	 		// Exception detail is logged only; it is not passed back to the caller.
	 		String eText = getDPSMExceptionText(e);

	 		if (_logger.isLoggable(Level.WARNING))
	 			_logger.log(Level.WARNING, methodName + ": can't get power mgmt settings for " + hostEMR.getMoid() + "; exception trying to get lpar power mgmt modes: " + eText);
 			return PowerManagerI.CmdStatus.FAILURE;
 		}
 		
 		// Check the PSavs of all partitions in the server EMR, and compare them with the ones returned by DPSM.

 		ConcurrentHashMap<String, Long> lparIDToMoidMap = hostServerEMR.getPartitionIDToPartitionMoidMap();

 		Server partitionServerEMR = null;
 		
 		//We don't do anything here if there are no partitions.
 		
 		if (lparIDToMoidMap != null && lparIDToMoidMap.size() > 0)
 		{
 			// Each returned LPAR is matched to a partition of the host by its partition ID string;
 			// LPARs the host does not know give null and are skipped.
 			for (PropertySet<LPARProperty> propSet : lparPropSets)
 			{
 				partitionServerEMR = hostServerEMR.getVirtualServerByLparID(propSet.getValue(LPARProperty.PARTITION_ID).toString());

 				PowerSaverMode newPSavDPSM = null;
 				ProcessorType procType = null;
 				if (partitionServerEMR != null)
 				{
 					PowerSaverSettings curPSav = partitionServerEMR.getPowerSaverSettings();
 					newPSavDPSM = (PowerSaverMode)propSet.getValue(LPARProperty.POWER_SAVER_MODE);
 					// A missing mode skips this partition entirely: its processor mode is not
 					// updated and it is not queued.
 					if (newPSavDPSM == null)
 					{
 						if (_logger.isLoggable(Level.WARNING))
 							_logger.log(Level.WARNING, "Got property set for lpar with moid " + partitionServerEMR.getMoid() + 
 										" but POWER_SAVER_MODE property is null!  Ignoring partition.  Prop set is " + propSet.toString());
 						FfdcLogger.debug(null, CommProviderHypervisorDPSM.class.getName(), 
								Thread.currentThread().getStackTrace()[2].getLineNumber(),
								new Object[]{"POWER_SAVER_MODE property is null", hostServerElementID, propSet});
 					}
 					else
 					{
	 					// The new settings carry the partition's moid, so equals compares them
	 					// with the stored copy for the same resource.
	 					PowerSaverSettings newPSav = dpsmPSavToAEMPSav(partitionServerEMR.getMoid(), newPSavDPSM);
	 					
	 					if (newPSav != null)
	 					{
			 				// Three outcomes: no stored settings means they are set directly with
			 				// no event; different settings raise events and update the stored
			 				// copy; equal settings change nothing.
			 				if (curPSav == null || !curPSav.equals(newPSav))
			 				{
			 					if (curPSav == null)
			 					{
			 						if (_logger.isLoggable(Level.FINER))
			 							_logger.log(Level.FINER, methodName + ": PSav for partition " + partitionServerEMR.getName() + " set to: " + newPSav.toString());
			 						
			 						partitionServerEMR.setPowerSaverSettings(newPSav);
			 						
			 					}
			 					else
			 					{
			 						if (_logger.isLoggable(Level.FINER))
			 							_logger.log(Level.FINER, methodName + ": PSav for partition " + partitionServerEMR.getName() + " changed to: " + newPSav.toString());
			 						
			 						// Events are added before setToMaster because setToMaster
			 						// overwrites curPSav in place, and after it the old values
			 						// would be gone.
			 						addPSavChangedEvents(partitionServerEMR, hostEMR, curPSav, newPSav, events);
			 						
			 						curPSav.setToMaster(newPSav);
			 					}
			 						
			 				}
	 					}
	 					else
	 					{
	 						// Reached only when DPSM returns a mode outside the four mapped cases;
	 						// the processor type is still read below.
	 						if (_logger.isLoggable(Level.WARNING))
	 							_logger.log(Level.WARNING, methodName + ": SHOULD NOT OCCUR: new psav settings invalid: " + propSet.getValue(LPARProperty.POWER_SAVER_MODE));
	 						FfdcLogger.debug(null, CommProviderHypervisorDPSM.class.getName(), 
									Thread.currentThread().getStackTrace()[2].getLineNumber(),
									new Object[]{"SHOULD NOT OCCUR: new psav settings invalid", partitionServerEMR.getMoid(), newPSavDPSM});
	 					}
	 					
	 					// Read for every matched partition that has a mode, even when the mode
	 					// could not be converted.
	 					procType = (ProcessorType)propSet.getValue(LPARProperty.CUR_PROC_TYPE);
	 					if ( _logger.isLoggable(Level.FINER)) 
	 					{
	 						_logger.log(Level.FINER, methodName + " : the partition mode from DPSM is " + procType.toString());
	 					}
	 					Server.PartitionProcessingMode curProcMode = partitionServerEMR.getPartitionProcMode();
	 					Server.PartitionProcessingMode newProcMode = settingsStringToPartitionProcMode(procType);
	 					// A partition with no stored processor mode keeps null, because the new
	 					// mode is written only over an existing different one. Example: stored
	 					// DEDICATED and DPSM PROC_TYPE_SHARED gives SHARED.
	 					if (curProcMode != null)
	 					{
	 						if (curProcMode != newProcMode)
	 						{
	 							if (_logger.isLoggable(Level.FINER))
	 								_logger.log(Level.FINER, methodName + ": proc mode for partition " + partitionServerEMR.getName() + " changed to: " + newProcMode);
	 							
	 							partitionServerEMR.setPartitionProcMode(newProcMode);
	 						}
	 					}
	 					// Called for each matched partition that has a mode, whether or not
	 					// anything changed; the pool below is passed on only when its settings
	 					// change.
	 					PollingQueueElement.setResourceData(partitionServerEMR);
 					}
 				}
 			}
 		}
 		
 		// Now handle processor pool, if it's set.

 		ProcessorPool procPoolEMR = ((Server)this.getEmr()).getProcessorPool();
 		
 		// The pool comes from this provider's own resource, not from the hostEMR argument, so the
 		// two must be the same server for pool and partitions to match.
 		if (procPoolEMR == null)
 		{
 			if (_logger.isLoggable(Level.FINER))
 				_logger.log(Level.FINER, methodName + ": procpool not set");
 		}
 		else
 		{
 	 		PropertySet<ProcessorPoolProperty> poolPropSet = null;

 	 		// Failing here returns FAILURE even though partition settings above may already have
 	 		// been updated and queued.
 	 		ProcessorPoolManagement poolMgmtService = _dpsmMgrs.getDPSMProcPoolMgr();
	 		if (poolMgmtService == null)
	 		{
	 			if (_logger.isLoggable(Level.WARNING))
	 				_logger.log(Level.WARNING, methodName + ": could not get ProcessorPoolManagement service, so cannot get power management settings");
	 			return PowerManagerI.CmdStatus.FAILURE;
	 		}

 	 		try
 	 		{
 				// Pool attributes are queried with the server's element ID, the same one used for
 				// the partitions.
 				poolPropSet = poolMgmtService.getPhysicalProcPoolAttributes(hostServerElementID);
 				if (poolPropSet == null)
 				{
 					if (_logger.isLoggable(Level.WARNING))
 						_logger.log(Level.WARNING, methodName + ": can't get power mgmt settings for " + hostEMR.getMoid() + "; poolPropSet returned is null!");
 					return PowerManagerI.CmdStatus.FAILURE;
 				}
 	 		}
 			catch (Exception e)
 			{
 		 		String eText = getDPSMExceptionText(e);
 		 		if (_logger.isLoggable(Level.WARNING))
 	 				_logger.log(Level.WARNING, methodName + ": can't get power mgmt settings for " + hostEMR.getMoid() + "; exception trying to get proc pool attributes: " + eText);
 		 		return PowerManagerI.CmdStatus.FAILURE;
 			}
 	 		
 	 		// Check the PSavs of pool in the server EMR, and compare them with the one returned by DPSM.


 	 		PowerSaverMode newPSavDPSM = (PowerSaverMode)poolPropSet.getValue(ProcessorPoolProperty.POWER_SAVER_MODE);
 	 		// Unlike a partition, a pool with no mode fails the whole call.
 	 		if (newPSavDPSM == null)
 	 		{
 	 			if (_logger.isLoggable(Level.WARNING))
 	 				_logger.log(Level.WARNING, "Got property set for proc pool with moid " + procPoolEMR.getMoid() +
 	 							" but POWER_SAVER_MODE property is null!  Returning failure.  Pool prop set is " + poolPropSet.toString());
 	 			FfdcLogger.debug(null, CommProviderHypervisorDPSM.class.getName(), 
						Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"POWER_SAVER_MODE property is null", hostServerElementID, poolPropSet});
 	 			return PowerManagerI.CmdStatus.FAILURE;
 	 		}
 	 		
 	 		PowerSaverSettings newPSav = dpsmPSavToAEMPSav(procPoolEMR.getMoid(), newPSavDPSM);
 	 		PowerSaverSettings curPSav = procPoolEMR.getPowerSaverSettings();

 	 		if (newPSav == null)
 	 		{
 	 			if (_logger.isLoggable(Level.WARNING))
 	 				_logger.log(Level.WARNING, methodName + ": SHOULD NOT OCCUR: new psav settings invalid: " + newPSavDPSM);
 	 			FfdcLogger.debug(null, CommProviderHypervisorDPSM.class.getName(), 
						Thread.currentThread().getStackTrace()[2].getLineNumber(),
						new Object[]{"SHOULD NOT OCCUR: new psav settings invalid", procPoolEMR.getMoid(), newPSavDPSM});
 	 			return PowerManagerI.CmdStatus.FAILURE;
 	 		}

 	 		// Same three outcomes as for partitions: store when absent, add events then update in
 	 		// place when different, nothing when equal.
 	 		if (curPSav == null || !curPSav.equals(newPSav))
 	 		{
 	 			if (curPSav == null)
 	 			{
 	 				if (_logger.isLoggable(Level.FINER))
 	 					_logger.log(Level.FINER, methodName + ": PSav for proc pool set to: " + newPSav.toString());
 	 				
 	 				procPoolEMR.setPowerSaverSettings(newPSav);
 	 			}
 	 			else
 	 			{
 	 				if (_logger.isLoggable(Level.FINER))
 	 					_logger.log(Level.FINER, methodName + ": PSav for proc pool changed to: " + newPSav.toString());
 	 				
 	 				addPSavChangedEvents(procPoolEMR, hostEMR, curPSav, newPSav, events);
 	 				
 	 				
 	 				curPSav.setToMaster(newPSav);
 	 				
 	 			}
 	 			// Passed on only when the stored settings were created or changed.
 	 			PollingQueueElement.setResourceData(procPoolEMR);
 	 		}
 		}
 			

 		return PowerManagerI.CmdStatus.SUCCESS;
 		
 	} // end of getAndPersistSettingsOfHostedResources
 	
 	/**
	 * Sets power saver mode and records a power-savings-pending event for the hosting server.
	 * 
	 * @param pSaverSettings Setting to be applied
	 * @return CmdStatus
	 */
	@Override
	public PowerManagerI.CmdStatus setPowerSaver(
			PowerSaverSettings pSaverSettings)
	{
		if (! sessionOK())
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "Can't set power savings of hosted resources because session not active.");
			return PowerManagerI.CmdStatus.FAILURE;
		}
		
		// Both resources are read from the database service below rather than from the in-memory
		// EMR.
		AemDBServiceI service = Activator.getAemDBService(true);
		if (service == null)
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "setPowerSaver : can't get AemDBService");
			return PowerManagerI.CmdStatus.FAILURE;
		}

		// The method works on the EMR itself (the hosted resource) and on its parent (the hosting server).
		long hostedResMoid = getEmr().getMoid();
		// The parent moid identifies the hosting server, which receives the event and whose
		// settings decide the return code.
		long hostingServerMoid = getEmr().getParentMoid();
		EnergyManagedResource hostedResEMRBase = service.getResourceData(hostedResMoid, false);
		if (hostedResEMRBase == null)
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "setPowerSaver -- can't get EMR for hosted resource, moid " + hostedResMoid );
			return PowerManagerI.CmdStatus.FAILURE;
		}
		
		EnergyManagedResource.ResourceType hostedResType = hostedResEMRBase.getType(); 
		EnergyManagedResource hostingServerEMRBase = service.getResourceData(hostingServerMoid, false);					
		if (hostingServerEMRBase == null)
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "setPowerSaver -- can't get EMR for hosting server, moid " + hostingServerMoid );
			return PowerManagerI.CmdStatus.FAILURE;
		}
		
		// The parent must be a Server; another type throws ClassCastException here.
		Server hostingServerEMR = (Server)hostingServerEMRBase;

		
		// Converted once before branching on type; static settings give null.
		PowerSaverMode newPSav = aemPSavToDPSMPSav(pSaverSettings);
		
		boolean isHostedResSharedPartition = false;
		
		if (hostedResType == EnergyManagedResource.ResourceType.VIRTUAL_SERVER)
			{
			
				VirtualServerManagement vsMgmtSvc = _dpsmMgrs.getDPSMVirtSvrMgr();
				if (vsMgmtSvc == null)
				{
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "setPowerSaver -- VirtualServerManagement service could not be retrieved, so " +
												   "can't set power savings; virt server moid " + hostedResEMRBase.getMoid());
					return PowerManagerI.CmdStatus.FAILURE;
				}
				
				try
				{
					// The mode goes to the element ID of this provider's own interfaces, that is,
					// the hosted partition.
					vsMgmtSvc.setLparPowerMgmtMode(_dpsmMgrs.getElementID(), newPSav);
				}
				catch (Exception e)
				{
					String eText = getDPSMExceptionText(e);
					if (_logger.isLoggable(Level.WARNING))
						_logger.log(Level.WARNING, "setPowerSaver -- exception setting lpar pwr mgmt mode for virt server moid " + hostedResEMRBase.getMoid() + "; e=" + eText);
					return PowerManagerI.CmdStatus.FAILURE;
				}
				
				// A shared partition gets a special return code below.
				Server hostedResEMRServer = (Server)hostedResEMRBase;
				// The shared check uses the stored processor mode, not DPSM, and only runs after
				// DPSM accepted the new mode.
				if (hostedResEMRServer.getPartitionProcMode() == Server.PartitionProcessingMode.PARTPROCMODE_SHARED)
				{
					isHostedResSharedPartition = true;
				}
			}
			
		else if (hostedResType == EnergyManagedResource.ResourceType.PROCESSOR_POOL)
		{
			ProcessorPoolManagement ppMgmtSvc = _dpsmMgrs.getDPSMProcPoolMgr();
			if (ppMgmtSvc == null)
			{
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "setPowerSaver -- could not get DPSM proc pool mgr for this resource: moid=" + 
									pSaverSettings.getMoid());
				return PowerManagerI.CmdStatus.FAILURE;
			}
			
			// The property set carries only the power saver mode, so no other pool attribute is
			// sent.
			PropertySet<ProcessorPoolProperty> newPropSet = new PropertySet<ProcessorPoolProperty>();
			newPropSet.add(ProcessorPoolProperty.POWER_SAVER_MODE, newPSav);

			try
			{
					// Uses the interfaces' element ID, which for a pool was built from its parent
					// moid and parent guid.
					ppMgmtSvc.setPhysicalProcPoolAttributes(_dpsmMgrs.getElementID(), newPropSet);
			}
			catch (Exception e)
			{
				String eText = getDPSMExceptionText(e);
				if (_logger.isLoggable(Level.WARNING))
					_logger.log(Level.WARNING, "setPowerSaver -- exception setting lpar pwr mgmt mode for proc pool moid " + 
											hostedResEMRBase.getMoid() + "; e=" + eText);
				return PowerManagerI.CmdStatus.FAILURE;
			}
		}

		else
		{
			if (_logger.isLoggable(Level.WARNING))
				_logger.log(Level.WARNING, "setPowerSaver -- EMR type not supported for DPSM: " + hostedResType);
			// Only virtual servers and processor pools are supported; any other type fails before
			// any DPSM call.
			FfdcLogger.debug(null, CommProviderHypervisorDPSM.class.getName(), 
					Thread.currentThread().getStackTrace()[2].getLineNumber(),
					new Object[]{"setPowerSaver -- EMR type not supported for DPSM", hostedResEMRBase});
			return PowerManagerI.CmdStatus.FAILURE;
		}
		
		
		
		// Hosted resource event: PSav pending on a partition or proc pool, reported on the host
		EventData eventData = EventDataDefaults.getEventData("EVENT_POWER_SAVINGS_PENDING", getEmr().getMoid());
		// The event is created for the hosted resource's moid and then moved to the host's moid,
		// with the hosted resource's name kept as its text substitution.
		eventData.setTextSubstitutionVariables(new String[]{getEmr().getName()});  // hosted resource name
		eventData.setMoid(hostingServerEMR.getMoid());  // host moid
		// The event goes through the inherited _dbService field, not the service fetched at the
		// start of this method.
		_dbService.addEventData(eventData);
		
		// A host in static mode takes precedence over the shared partition return code.
		boolean isHostPSavStatic = false;
		// Host settings come from the database copy; missing host settings count as not static.
		PowerSaverSettings hostPSav = hostingServerEMR.getPowerSaverSettings();
		if (hostPSav != null)
		{
			if (hostPSav.isStaticPowerSaverEnabled())
				isHostPSavStatic = true;
		}
		
		// Static host mode outranks the shared partition code. Example: a shared partition on a
		// host in static mode returns PSAVER_SET_BUT_HOST_IN_STATIC_MODE.
		if (isHostPSavStatic)
		{
			return PowerManagerI.CmdStatus.PSAVER_SET_BUT_HOST_IN_STATIC_MODE;
		}
		
		if (isHostedResSharedPartition)
		{
			return PowerManagerI.CmdStatus.PSAVER_SET_BUT_SHARED_PARTITION;
		}
		return PowerManagerI.CmdStatus.SUCCESS;
	}
	
	private String getDPSMExceptionText(Exception e)
	{
		// For a DPSM SystemException the text also gets its message ID and the stack trace; other
		// exceptions give only toString.
		String eText = e.toString();
		if (e instanceof SystemException)
			eText += ": " + ((SystemException)e).getMessageID() + "\nStack:\n" + Arrays.toString(e.getStackTrace());
		
		return eText;
	}
	
 	/**
	 * Maps a DPSM processor type to the partition processing mode.
	 * Anything other than dedicated or shared is treated as UNKNOWN.
	 */
	private static Server.PartitionProcessingMode settingsStringToPartitionProcMode(ProcessorType procMode)
	{		
		// equals is called on the constant, so a null processor type reaches UNKNOWN instead of
		// throwing.
		if (ProcessorType.PROC_TYPE_DEDICATED.equals(procMode)) 
		{
			return Server.PartitionProcessingMode.PARTPROCMODE_DEDICATED;
		}
		else if (ProcessorType.PROC_TYPE_SHARED.equals(procMode))
		{
			return Server.PartitionProcessingMode.PARTPROCMODE_SHARED;
		}
		else
		{
			return Server.PartitionProcessingMode.UNKNOWN;
		}
		
	}
 	
 	

}
