package com.ibm.aem.server.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.AemStringFetcher.BrandingServiceStringType;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapPowerType;
import com.ibm.aem.common.policy.PowerCappingPolicy.PowerCapType;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.resource.BladeCenter;
import com.ibm.aem.common.resource.BladeServer;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.resource.EnergyManagedResource.ResourceType;
import com.ibm.aem.common.resource.PowerCapSettings;
import com.ibm.aem.common.resource.PowerCapSettings.PowerCapState;
import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.resource.ProcessorPool;
import com.ibm.aem.common.resource.ResourceCapabilities;
import com.ibm.aem.common.resource.Server;
import com.ibm.aem.common.resource.ServerCapabilities;
import com.ibm.aem.common.resource.ZHybrid;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.common.util.PowerSaverMode.PowerSaverValue;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.polling.service.AEMServerServiceException;
import com.ibm.aem.server.policy.IPolicyListener.PolicyActionType;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyResultCode;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

@Copyright
("\n\n"+
 "Licensed Materials - Property of IBM\n\n"+
 "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\n"+
 "US Government Users Restricted Rights - Use, duplication or\n"+
 "disclosure restricted by GSA ADP Schedule Contract with\n"+
 "IBM Corp.\n\n\n")
public class PolicyApplyAction extends PolicyAction
{
	/**
     * String identifying the policy to be applied
     */
    protected String policyID = null;
    protected PolicyActionListener listener = null;    
    
    /**
     * Array of Targets to which to apply the given policy
     */
    protected long[] oids = null;
    protected AemDBServiceI dbService = null;
    
    /**
     * Fully qualified class name, used for logging
     */
    private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyApplyAction";

	private boolean applyDueToServerStartup = false; 

    // applyDueToServerStartup marks a reapply while the server starts. It skips the license and
    // capability rejections and the POLICY_APPLIED notifications.
    public PolicyApplyAction(PowerPolicyService service, String policyID, long[] oids, PolicyActionListener listener, boolean applyDueToServerStartup)
    {
    	super(service);
		this.policyID = policyID;
		this.listener = listener;
		/* Copy the oids array so the caller keeps its own array */
		if (oids != null) {
			this.oids = new long[oids.length];
			// After this copy, later changes to the caller's array do not affect the action.
			System.arraycopy(oids, 0, this.oids, 0, oids.length);
		} else {
			this.oids = null;
		}
		this.applyDueToServerStartup = applyDueToServerStartup;
    }
    
    public PolicyApplyAction(PowerPolicyService service, String policyID, long[] oids, PolicyActionListener listener)
    {
    	this(service, policyID, oids, listener, false);
    }
    
    // Entry point run from the queue. Without a license (unless this is a startup apply) or with
    // an unknown policy ID, every target gets the matching error and nothing is stored. Any
    // exception is only logged, so targets not yet notified get no result.
    public void process(int queueType)
    {
        try
        {
        	validLicense = service.isLicenseValid();
    		
			PowerPolicy policy = service.policyList.get(this.policyID);
            // Startup applies go ahead without a license so the associations are rebuilt. They
            // then end as not held, with INVALID_LICENSE.
            if (!this.applyDueToServerStartup && !validLicense) {
		    	listener.setTargetList(oids);
		    	for (int i=0; i<oids.length; i++) {
		    		listener.actionResultNotification(oids[i], PolicyResultCode.INVALID_LICENSE);
		    	}
                return;            	
            } else if (policy == null)
            {
		    	listener.setTargetList(oids);
		    	for (int i=0; i<oids.length; i++) {
		    		listener.actionResultNotification(oids[i], PolicyResultCode.GENERAL_ERROR);
		    	}
                return;
            }
            
        	if (logger.isLoggable(Level.FINE)) {
        		logger.log(Level.FINE, "Policy Apply Action Details: Policy = "+policy.toString()+
     			   ", oidsList = "+PowerPolicyService.getStringList(oids)+
     			   ", serverStartupApply = "+this.applyDueToServerStartup);
        	}
        	// Stored in the field because getSystemModeInfo and the capping paths read
        	// this.dbService.
        	dbService = Activator.getAemDBService(true);
            
            if (policy instanceof GroupPowerCappingPolicy)
            {
            	applyGroupCappingPolicy((GroupPowerCappingPolicy)policy);
            } else {
            	// System policies go through getSystemOids, and the listener is reset to that
            	// result, so notifications are keyed by system rather than by the OIDs passed in.
            	long[] sysOidsArray = PowerPolicyService.getSystemOids(oids);
            	
            	// Reset listener and set to actual resource oids
            	listener.setTargetList(sysOidsArray);
               	if (logger.isLoggable(Level.FINE)) {
            		logger.log(Level.FINE, "System policy sysOidsArray: "+PowerPolicyService.getStringList(sysOidsArray));
               	}
            	
            	if (policy instanceof SystemPowerCappingPolicy) {
            		applySystemCappingPolicy((SystemPowerCappingPolicy)policy, sysOidsArray);
            	} else {
            		// Any policy that is neither group capping nor system capping is cast to a
            		// mode policy. Another type would throw here, and the exception is only
            		// logged.
            		applySystemModePolicy((SystemPowerModePolicy)policy, sysOidsArray);
            	}
            }
        }
        catch (Exception e)
        {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, "Action threw an exception: " + e, e);
            logger.throwing(CLASSNAME, "process", e);
        }
    }

	/**
	 * Apply System Power Saver policy
	 * 
	 * @param sysPowerModePolicy System Power Save Policy to apply
	 * @param sysOidsArray Array of System OIDs to which to apply the policy
	 */
	private void applySystemModePolicy(SystemPowerModePolicy sysPowerModePolicy, long[] sysOidsArray)
	{
		/* 
		 * For each System OID in array...
		 */
		AemDBServiceI dbService = Activator.getAemDBService(false);
		for (int i=0; i<sysOidsArray.length; i++) {
			long moid = sysOidsArray[i];
			
			/* 
			 * Get the System's power saver capabilities and determine if the requested mode is supported.
			 * If it is not, generate a listener notification indicating that the mode is not supported.
			 */
			SystemModeInfo sysInfo = getSystemModeInfo(moid);
			PowerSaverMode modeToSet = sysPowerModePolicy.getPowerSaverMode();
			if (!sysInfo.isModeSupported(modeToSet) && !this.applyDueToServerStartup)
	        {
				/* 
				 * The mode is not supported on this system, so only notify the listener
				 */
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, "Mode " + modeToSet + " is not supported on system " + moid);
				listener.actionResultNotification(moid, PolicyResultCode.SYSTEM_MODE_NOT_SUPPORTED);
	        } else if (sysInfo.isPolicySupportProhibited()) {
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, "Policy application is not supported for resource " + moid + " of type " + dbService.getResourceType(moid));
                listener.actionResultNotification(moid, PolicyResultCode.POLICIES_NOT_SUPPORTED_FOR_TYPE);
            } else {
				// Register a listener for this system. If the server startup adjustment has occurred,
				// then this could be the first time that that there has been a listener for this system
				try {
					// Without a valid license only a minimal registration is done, so the system
					// is already known if a license is installed later.
					if (this.validLicense) {
						service.registerSystemListener(moid);
					} else {
						service.registerMinimalSystemListener(moid);
					}
					
					TargetSet systemsAppliedTo = service.policyAssociationList.get(this.policyID);
					if (systemsAppliedTo == null) {
						systemsAppliedTo = new TargetSet();
						service.policyAssociationList.put(this.policyID, systemsAppliedTo);
					}
					systemsAppliedTo.add(moid);
					
					// Open the policy persistent data structure and write the new policy out to the file system
					service.policyAssociationStorageService.open();
					String stringData = systemsAppliedTo.getStorableString();
					byte[] data = stringData.getBytes("UTF-8");
					service.policyAssociationStorageService.writeData(this.policyID, data);
					service.policyAssociationStorageService.close();

					// Let the interested parties know about the policy associated to targets, as long as we are not just doing a startup apply
					if (!this.applyDueToServerStartup) {
						service.sendActionNotification(PolicyActionType.POLICY_APPLIED, this.policyID, moid);
					}
				} catch (Exception e) {
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, "Exception saving policy applied to system: " + e, e);
				}
				Object[] resultParameters = null;

				SystemPoliciesList policyList = service.systemList.get(moid);
				if (policyList == null) {
					policyList = new SystemPoliciesList(moid);
					service.systemList.put(moid, policyList);
				}
				
				// Determine which policy is already applied to the system
				String currentlyAppliedPolicy = policyList.getSystemModePolicy();
				if (currentlyAppliedPolicy == null) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "No System Mode Policy is currently applied to system " + moid);
					}
					if (this.validLicense) {
						if (sysInfo.isModeSupported(modeToSet)) {
							EventData event = EventDataDefaults.getEventData("EVENT_SYSTEM_POWER_POLICY_APPLIED", moid);
							event.setTextSubstitutionVariables(
								new String[] { 
									sysPowerModePolicy.getName(), 
									PowerPolicyService.getMEName(moid)
								});
							dbService.addEventData(event);
						}
					}
				} else {
					if (currentlyAppliedPolicy.equals(this.policyID)) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "The same System Mode Policy is currently applied to system " + moid);
						}
					} else {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "Replacing System Mode Policy " + currentlyAppliedPolicy + " for system " + moid);
						}
						
						/* 
						 * Remove the old policy directly (not enqueued) and wait for its result
						 */
						PolicyActionListener removeListener = new PolicyActionListener(10 * 60 * 1000);  // Expect the remove policy to finish within 10 minutes, so use a listener with this time out
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "About to call removePolicy (not enqueued), waiting up to 10 minutes for response");
						}
						// The old policy is removed synchronously, with up to 10 minutes for its
						// result, before the replace event is added. The apply goes on whatever
						// the removal result.
						PolicyRemoveAction.removePolicy(service, currentlyAppliedPolicy, new long[] {moid}, removeListener, this.validLicense);
						// We need to wait for removeListener actionResult, otherwise we might add SystemPowerPolicyApplied event
						// before SystemPowerPolicyRemoved event, which is an invalid order.
						removeListener.waitForAllResponses();
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "removePolicy removed the policy, rc = " + removeListener.getOverallResult());
						}
						
						// Falls back to the old policy ID when that policy is no longer in
						// policyList.
						String oldPolicyName = currentlyAppliedPolicy;
						PowerPolicy oldPolicy = service.policyList.get(currentlyAppliedPolicy);
						if (oldPolicy != null) {
							oldPolicyName = oldPolicy.getName();
						}
						resultParameters = new Object[] { oldPolicyName };

						EventData event = EventDataDefaults.getEventData("EVENT_SYSTEM_POWER_POLICY_REPLACED", moid);
						event.setTextSubstitutionVariables(
							new String[] { 
								sysPowerModePolicy.getName(), 
								PowerPolicyService.getMEName(moid),
								oldPolicyName
							});
						dbService.addEventData(event);
					}
				}
				
				// Add the policy to the SystemPoliciesList
				policyList.addSystemModePolicy(policyID);
				
				// If we are not in unregistered mode and the System does not support the power save mode then log
				// if this is a startup apply
				if (!sysInfo.isModeSupported(modeToSet) && this.applyDueToServerStartup && this.validLicense) {
					logger.log(Level.WARNING, "Mode " + modeToSet + " is not supported on system " + moid + ", and this is a startup apply");
					
					// Update SystemPoliciesList to indicate that the System Power Save Policy has been applied to the system, but it is on hold
					policyList.setSystemModePolicyHeld(false);
					
					// Send action result notification to let interested parties know of the action result
					listener.actionResultNotification(moid, PolicyResultCode.SYSTEM_MODE_NOT_SUPPORTED);
				} else if (!this.validLicense) { 
					// Without a valid license the policy is not held
					policyList.setSystemModePolicyHeld(false);
					
					// Send action result notification to let interested parties know of the action result
					listener.actionResultNotification(moid, PolicyResultCode.INVALID_LICENSE);
				}else {
					// Update SystemPoliciesList to indicate that the System Power Save Policy has been applied to the system, and it is up
					policyList.setSystemModePolicyHeld(true);
					
					// Attempt to reset the power save mode
					PolicyResultCode rc = reapplySystemModePolicy(sysPowerModePolicy, moid, sysInfo);

					// Send action result notification to let interested parties know of the action result
					listener.actionResultNotification(moid, rc, resultParameters);
				}
			}
		}

	}
	
	// Builds the supported modes and current mode from the database. If the system or its
	// capabilities are missing, the info has no modes, currentlyPolling false and no prohibition,
	// so every mode check fails.
	private SystemModeInfo getSystemModeInfo(long sysOID)
	{
		SystemModeInfo modeInfo = new SystemModeInfo(sysOID, false);
		EnergyManagedResource system = this.dbService.getResourceData(sysOID, false);
		ResourceCapabilities capabilities = null;
        
        // If the system is not found, then the capabilities cannot be retrieved
        if (system != null)
		    capabilities = system.getResourceCapabilities();
        
		if (capabilities == null)
		{
			if (logger.isLoggable(Level.INFO))
				logger.log(Level.INFO, "Capabilities not found, system = " + system);
		} else {
            modeInfo.currentlyPolling = system.isPollingActive();
            ResourceType resType = system.getType();
            // Systems in a zEnterprise, and virtual servers and processor pools, are marked so
            // that the policy is refused for them.
            if (system.isInZEnterprise() || (resType == ResourceType.VIRTUAL_SERVER) || (resType == ResourceType.PROCESSOR_POOL))
                modeInfo.setPolicySupportProhibited(true);
			if (capabilities instanceof ServerCapabilities)
			{
				if (logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST, "Capabilities = " + capabilities);
				ServerCapabilities serverCapabilities = (ServerCapabilities)capabilities;
                if (serverCapabilities.isPowerSaverCapable()) {
                	// STATIC_HIGH_PERFORMANCE is added by each capability branch. Adding it more
                	// than once is harmless because modes are kept in a set.
                	modeInfo.addSupportedMode(new PowerSaverMode(PowerSaverValue.STATIC_POWER_SAVER));

                	modeInfo.addSupportedMode(new PowerSaverMode(PowerSaverValue.STATIC_HIGH_PERFORMANCE));
                }
                
                if (serverCapabilities.isPowerSavingsCapable()) {

        			// DYNAMIC is added with favor-performance false, and also with true only when
        			// performance boost is capable. The flag is part of the mode that has to
        			// match.
        			modeInfo.addSupportedMode(new PowerSaverMode(PowerSaverValue.DYNAMIC, false));
                
                    if(serverCapabilities.isPerfBoostCapable()) {
                    	modeInfo.addSupportedMode(new PowerSaverMode(PowerSaverValue.DYNAMIC, true));
                	}
                	
                	modeInfo.addSupportedMode(new PowerSaverMode(PowerSaverValue.STATIC_HIGH_PERFORMANCE));
                }
                
                if (serverCapabilities.isPSavInheritCapable()) {
                	modeInfo.addSupportedMode(new PowerSaverMode(PowerSaverValue.INHERIT));
                	modeInfo.addSupportedMode(new PowerSaverMode(PowerSaverValue.STATIC_HIGH_PERFORMANCE));
                }
			}
            
            PowerSaverSettings curPSavSettings = null;
			if (system instanceof Server)
				curPSavSettings = ((Server)system).getPowerSaverSettings();
			else if (system instanceof ProcessorPool)
				curPSavSettings = ((ProcessorPool)system).getPowerSaverSettings();
		    if (logger.isLoggable(Level.FINE)) {
		    	logger.log(Level.FINE, "PowerSaverSettings = " + curPSavSettings);
		    }
            if (curPSavSettings != null) {
			    if (curPSavSettings.isStaticPowerSaverEnabled()) 
			    	modeInfo.setCurrentMode(new PowerSaverMode(PowerSaverValue.STATIC_POWER_SAVER));
			    else if (curPSavSettings.isSettingInherited())
			    	modeInfo.setCurrentMode(new PowerSaverMode(PowerSaverValue.INHERIT));
			    else if (curPSavSettings.isDynamicPowerSaverEnabled()) {
			    	if (curPSavSettings.isPerformanceBoostEnabled())
			    		modeInfo.setCurrentMode(new PowerSaverMode(PowerSaverValue.DYNAMIC, true));
			    	else
			    		modeInfo.setCurrentMode(new PowerSaverMode(PowerSaverValue.DYNAMIC, false));
			    }
			    else {
			    	// When no other mode flag is set, the current mode is static high performance,
			    	// but only if that mode is supported. Otherwise it stays null.
			    	PowerSaverMode staticHighPerformance = new PowerSaverMode(PowerSaverValue.STATIC_HIGH_PERFORMANCE);
			    	if (modeInfo.isModeSupported(staticHighPerformance))
			    		modeInfo.setCurrentMode(staticHighPerformance);  // what's left...
			    }
            }
            logger.log(Level.FINE, "SystemModeInfo = " + modeInfo);
		}
		
		return modeInfo;
	}
	
	protected PolicyResultCode reapplySystemModePolicy(SystemPowerModePolicy policy, long systemOID) {
		return reapplySystemModePolicy(policy, systemOID, getSystemModeInfo(systemOID));
	}
	
	// Sets the policy's power saver mode on one system. The system must support the mode and be
	// polling. Otherwise the policy is marked not held, and can-not-be-held events are added only
	// on the change from held to not held. This reads systemList without a null check, so callers
	// must have created the SystemPoliciesList first.
	protected PolicyResultCode reapplySystemModePolicy(SystemPowerModePolicy policy, long systemOID, SystemModeInfo sysInfo) {
		PolicyResultCode rc = PolicyResultCode.SUCCESS;
		SystemPoliciesList policyList = this.service.systemList.get(systemOID);

        // Register a listener for this system. If the server startup adjustment has occurred,
        // then this could be the first time that that there has been a listener for this system
		if (this.validLicense) {
			this.service.registerSystemListener(systemOID);
		} else {
			this.service.registerMinimalSystemListener(systemOID);			
		}
		
    	PowerSaverMode modeToSet = policy.getPowerSaverMode();
		/* 
		 * The mode can only be set if the system supports it and is currently being polled;
		 * otherwise the policy is marked as not held.
		 */
		if (!sysInfo.isModeSupported(modeToSet)) {
			if (policyList.isSystemModePolicyHeld()) {
				// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
		    	EventData event = 
		    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
		    	event.setTextSubstitutionVariables(
		    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
		    	AemDBServiceI dbService = Activator.getAemDBService(true);
		    	dbService.addEventData(event);
		    	
		    	policyList.setSystemModePolicyHeld(false);
			}
			logger.log(Level.WARNING, "System Mode " + modeToSet + " is not supported by this system " + systemOID);
			rc = PolicyResultCode.SYSTEM_MODE_NOT_SUPPORTED;
		} else if (sysInfo.currentlyPolling == false) {
			if (policyList.isSystemModePolicyHeld()) {
				
				EventData noPollingEvent = 
					EventDataDefaults.getEventData("EVENT_SYSTEM_STOPPED_POLLING_POLICY_AFFECTED", 
									  	  	 		   systemOID);
			    String brandedProductName = AemStringFetcher.getString( 
						 "BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", 
						 null,
						 new Object[] { BrandingServiceStringType.AEM_SHORT_NAME_STR });    	

				noPollingEvent.setTextSubstitutionVariables(
					new Object[] {brandedProductName, PowerPolicyService.getMEName(systemOID)});
				AemDBServiceI dbService = Activator.getAemDBService(true);
				dbService.addEventData(noPollingEvent);

				// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
		    	EventData notHoldEvent = 
		    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
		    	notHoldEvent.setTextSubstitutionVariables(
		    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
		    	dbService.addEventData(notHoldEvent);
		    	
		    	policyList.setSystemModePolicyHeld(false);
			}
			logger.log(Level.WARNING, "System " + systemOID + " is not currently being polled, so not setting systemMode");
			rc = PolicyResultCode.SYSTEM_NOT_BEING_POLLED;
		} else {

			// The mode policy is recorded before the set call, so it stays recorded even if
			// setting fails.
			policyList.addSystemModePolicy(policy.getPolicyID());
			
			rc = setSystemModes(systemOID, modeToSet);

			if (rc != PolicyResultCode.SUCCESS) {
				// put onto DB
				if (policyList.isSystemModePolicyHeld()) {
					// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
			    	EventData event = 
			    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
			    	event.setTextSubstitutionVariables(
			    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
			    	AemDBServiceI dbService = Activator.getAemDBService(true);
			    	dbService.addEventData(event);
			    	
			    	policyList.setSystemModePolicyHeld(false);
				}
			} else { //rc == SUCCESS			
				// put onto DB
				// EVENT_SYSTEM_POWER_POLICY_REAPPLIED_SUCCESSFULLY
		    	EventData event = 
		    		EventDataDefaults.getEventData("EVENT_SYSTEM_POWER_POLICY_REAPPLIED_SUCCESSFULLY", systemOID);
				event.setTextSubstitutionVariables(new String[] { 
					PowerPolicyService.getMEName(systemOID), 
					policy.getName() });
		    	AemDBServiceI dbService = Activator.getAemDBService(true);
				dbService.addEventData(event);

				policyList.setSystemModePolicyHeld(true);
			} 
		}  
		return rc;
	}
	
	// Builds power saver settings for one mode and sends them. STATIC_HIGH_PERFORMANCE is
	// expressed by clearing every other mode flag. The result codes follow the same mapping as
	// setSystemCap.
	private PolicyResultCode setSystemModes(long systemOID, PowerSaverMode modeToSet) {
		PowerSaverSettings pModeSettings = new PowerSaverSettings(systemOID);
		
		PowerSaverValue mode = modeToSet.getPowerSaverValue();
		if (mode == PowerSaverValue.STATIC_POWER_SAVER)
			pModeSettings.setStaticPowerSaverEnabled(true);
		else if (mode == PowerSaverValue.INHERIT)
			pModeSettings.setInherited(true);
		else if (mode == PowerSaverValue.DYNAMIC) { 
			pModeSettings.setDynamicPowerSaverEnabled(true);
			pModeSettings.setPerformanceBoostEnabled(modeToSet.isFavorPerformance());
		} else if (mode == PowerSaverValue.STATIC_HIGH_PERFORMANCE) {
			pModeSettings.setStaticPowerSaverEnabled(false);
			pModeSettings.setDynamicPowerSaverEnabled(false);
			pModeSettings.setInherited(false);
			pModeSettings.setDerived(false);
		}

		PolicyResultCode rc = PolicyResultCode.SUCCESS;
		try {
			Activator.getAemServerService(true).setPowerSaver(pModeSettings, false);
		} catch (AEMServerServiceException e) {
			// Don't log as warning if is warning only.
			if (!e.isWarningOnly()) {
				if (logger.isLoggable(Level.WARNING)) {
					logger.log(Level.WARNING,"AEMServerServiceException setting system mode " +
									pModeSettings+" for " + systemOID + ", exception is: " + e, e);
				}
				rc = PolicyResultCode.GENERAL_ERROR;
				if (e.getSize() > 0) {
					String messageKey = e.getMessageKey(0);
					if ("ID_SERVER_SERVICE_ERROR_NO_CONNECTION_TO_COMMPROVIDER".equals(messageKey)) {
			        	rc = PolicyResultCode.FAILED_TO_CONNECT_TO_SYSTEM;
					}
				}
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING,"Exeption setting system mode " +
		        				pModeSettings+"exception is: " + e, e);
			}
        	rc = PolicyResultCode.GENERAL_ERROR;
		}
		
		return rc;
	}
	
	/**
	 * Apply System Capping policy
	 * 
	 * @param policy System Capping Policy to apply
	 * @param sysOidsArray Array of System OIDs to which to apply the policy
	 */
	private void applySystemCappingPolicy(SystemPowerCappingPolicy policy, long[] sysOidsArray)
	{
		/* 
		 * For each System OID in array...
		 */
		for (int i=0; i<sysOidsArray.length; i++) {
			long moid = sysOidsArray[i];
			
			/* 
			 * Get the System's capabilities and determine if the System can be capped or not.  If the power capping
			 * information for the System indicates that they do not support capping, generate a listener notification
			 * and return error code indicating that capping is not supported.
			 */
			SystemCappingInfo sysInfo = getSystemCappingInfo(moid);
            if (logger.isLoggable(Level.INFO))
                logger.info("SystemCappingInfo of moid:"+moid+" is"+sysInfo);

            // A missing minimum or maximum (-1) counts as not supporting capping, even when the
            // system reports the capability.
            boolean sysNotSupportCapping = !sysInfo.cappingCapable || sysInfo.pCapMin < 0 || sysInfo.pCapMax < 0;
			if (!this.applyDueToServerStartup && sysNotSupportCapping) {
				/* 
				 * This system can not be power capped, so only notify the listener
				 */
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, "Capping not supported on system " + moid + ", cappingCapable = " + sysInfo.cappingCapable + 
							", pCapMin = " + sysInfo.pCapMin + ", pCapMax = " + sysInfo.pCapMax);
				listener.actionResultNotification(moid, PolicyResultCode.CAPPING_NOT_SUPPORTED);
            } else if (sysInfo.isPolicySupportProhibited()) {
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, "Policy application is not supported for resource " + moid + " of type " + dbService.getResourceType(moid));
                listener.actionResultNotification(moid, PolicyResultCode.POLICIES_NOT_SUPPORTED_FOR_TYPE);
			} else if ((policy.getPowerCapType() != PowerCapType.OFF) &&
					   ((sysInfo.isPowerTypeOutput && (policy.getPowerCapPowerType() != PowerCapPowerType.OUTPUT)) ||
					    (!sysInfo.isPowerTypeOutput && (policy.getPowerCapPowerType() != PowerCapPowerType.INPUT)))) {
				/* 
				 * The power type of the policy does not match the power type of the system,
				 * so only notify the listener
				 */
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, "Power type not correct for system " + moid + ", powerTypeOutput = " + sysInfo.isPowerTypeOutput);
				listener.actionResultNotification(moid, PolicyResultCode.INCORRECT_POWER_TYPE);
			} else {
				// Register a listener for this system. If the server startup adjustment has occurred,
				// then this could be the first time that that there has been a listener for this system
				try {
					// Without a valid license only a minimal registration is done, so the system
					// is already known if a license is installed later.
					if (this.validLicense) {
						this.service.registerSystemListener(moid);
					} else {
						this.service.registerMinimalSystemListener(moid);
					}
					
					TargetSet systemsAppliedTo = service.policyAssociationList.get(this.policyID);
					if (systemsAppliedTo == null) {
						systemsAppliedTo = new TargetSet();
						service.policyAssociationList.put(this.policyID, systemsAppliedTo);
					}
					systemsAppliedTo.add(moid);
					
					// Open the policy persistent data structure and write the new policy out to the file system
					service.policyAssociationStorageService.open();
					String stringData = systemsAppliedTo.getStorableString();
					byte[] data = stringData.getBytes("UTF-8");
					service.policyAssociationStorageService.writeData(this.policyID, data);
					service.policyAssociationStorageService.close();

					// Let the interested parties know about the policy associated to targets, as long as we are not just doing a startup apply
					if (!this.applyDueToServerStartup) {
						service.sendActionNotification(PolicyActionType.POLICY_APPLIED, this.policyID, moid);
					}
				} catch (Exception e) {
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, "Exception saving policy applied to system: " + e, e);
				}
				Object[] resultParameters = null;

				SystemPoliciesList policyList = service.systemList.get(moid);
				if (policyList == null) {
					policyList = new SystemPoliciesList(moid);
					service.systemList.put(moid, policyList);
				}
				
				// Determine which policy is already applied to the system
				String currentlyAppliedPolicy = policyList.getSystemCappingPolicy();
				if (currentlyAppliedPolicy == null) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "No System Capping Policy is currently applied to system " + moid);
					}
					if (this.validLicense) {
						// The applied event for a new association is added for OFF policies, or
						// for systems that support capping.
						if ((policy.getPowerCapType() == PowerCapType.OFF) ||
							!sysNotSupportCapping) {
							EventData event = EventDataDefaults.getEventData("EVENT_SYSTEM_POWER_POLICY_APPLIED", moid);
							event.setTextSubstitutionVariables(
								new String[] { 
									policy.getName(), 
									PowerPolicyService.getMEName(moid)
								});
							dbService.addEventData(event);
						}
					}
				} else {
					if (currentlyAppliedPolicy.equals(this.policyID)) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "The same System Caping Policy is currently applied to system " + moid);
						}
					} else {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "Replacing System Capping Policy " + currentlyAppliedPolicy + " for system " + moid);
						}
						
						/* 
						 * Remove the old policy directly (not enqueued) and wait for its result
						 */
						PolicyActionListener removeListener = new PolicyActionListener(10 * 60 * 1000);  // Expect the remove policy to finish within 10 minutes, so use a listener with this time out
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "About to call removePolicy (not enqueued), waiting up to 10 minutes for response");
						}
						PolicyRemoveAction.removePolicy(service, currentlyAppliedPolicy, new long[] {moid}, removeListener, this.validLicense);
						// We need to wait for removeListener actionResult, otherwise we might add SystemPowerPolicyApplied event
						// before SystemPowerPolicyRemoved event, which is an invalid order.
						removeListener.waitForAllResponses();
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "removePolicy removed the policy, rc = " + removeListener.getOverallResult());
						}
						
						String oldPolicyName = currentlyAppliedPolicy;
						PowerPolicy oldPolicy = service.policyList.get(currentlyAppliedPolicy);
						if (oldPolicy != null) {
							oldPolicyName = oldPolicy.getName();
						}
						resultParameters = new Object[] { oldPolicyName };

						EventData event = EventDataDefaults.getEventData("EVENT_SYSTEM_POWER_POLICY_REPLACED", moid);
						event.setTextSubstitutionVariables(
							new String[] { 
								policy.getName(), 
								PowerPolicyService.getMEName(moid),
								oldPolicyName
							});
						dbService.addEventData(event);
					}
				}
				// Add the policy to the SystemPoliciesList
				policyList.addSystemCappingPolicy(this.policyID, (policy.getPowerCapType() == PowerCapType.OFF));
				
				// If we are not in unregistered mode and the System does not support capping and we are attempting to set a cap then log
				// if this is a startup apply
				if ((policy.getPowerCapType() != PowerCapType.OFF) &&
						this.applyDueToServerStartup && sysNotSupportCapping && this.validLicense) {
					logger.log(Level.WARNING, "Capping not supported on system " + moid + ", cappingCapable = " + sysInfo.cappingCapable +
							", pCapMin = " + sysInfo.pCapMin + ", pCapMax = " + sysInfo.pCapMax + ", and this is a startup apply" );
					
					// Update SystemPoliciesList to indicate that the System Power Cap Policy has been applied to the system, but it is on hold
					policyList.setSystemCappingPolicyHeld(false);
								
					// Send action result notification to let interested parties know of the action result
					listener.actionResultNotification(moid, PolicyResultCode.CAPPING_NOT_SUPPORTED);
				}  else if (!this.validLicense) { 
					// Without a valid license the policy is not held
					policyList.setSystemCappingPolicyHeld(false);
					
					// Send action result notification to let interested parties know of the action result
					listener.actionResultNotification(moid, PolicyResultCode.INVALID_LICENSE);
				} else {
					// Update SystemPoliciesList to indicate that the System Power Cap Policy has been applied to the system, and it is up
					policyList.setSystemCappingPolicyHeld(true);
					
					// Attempt to reset the power system capping for the system to the calculate cap in the policy
					PolicyResultCode rc = reapplySystemCapPolicy(policy, moid, sysInfo);
					
					// Send action result notification to let interested parties know of the action result
					listener.actionResultNotification(moid, rc, resultParameters);
				}
			}
		}
	}
	
	/**
	 * This class encapsulates the elements of the power capping capabilities and settings for a system,
	 * which are useful to the policy implementation.
	 *
	 */
	protected static class SystemCappingInfo
	{
	    public boolean cappingCapable = false;
        public boolean policySupportProhibited = false;
	    public boolean isPowerTypeOutput = true;
	    public boolean currentlyPolling = false;
	    public boolean cappingEnabled = false;
	    public boolean softCappingAvailable = false;
	    public long pCapMinSoft = -1;
	    public long pCapMinSoftRealistic = -1;
	    public long pCapMin = -1;
	    public long pCapMax = -1;
	    public long pCap = -1;
        public long oid = -1;
        public long newCap = -1;
	    
        public SystemCappingInfo(long oid, long pCapMin, long pCapMax, long pCap) {
        	this.oid = oid;
        	this.pCapMin = pCapMin;
        	this.pCapMax = pCapMax;
        	this.pCap = pCap;
        	currentlyPolling = true;
        	cappingCapable = true;
        	cappingEnabled = true;
        }
        
	    public SystemCappingInfo(long oid, boolean currentlyPolling, boolean cappingCapable, boolean cappingEnabled) {
            this.oid = oid;
            this.currentlyPolling = currentlyPolling;
            this.cappingCapable = cappingCapable;
            this.cappingEnabled = cappingEnabled;
        }
        
        public SystemCappingInfo(long oid, boolean currentlyPolling) {
            this.oid = oid;
            this.currentlyPolling = currentlyPolling;
        }

        public boolean isCurrentlyPolling() {
            return currentlyPolling;
        }

        public void setCurrentlyPolling(boolean currentlyPolling) {
            this.currentlyPolling = currentlyPolling;
        }

        public boolean isPolicySupportProhibited() {
            return policySupportProhibited;
        }

        public void setPolicySupportProhibited(boolean policySupportProhibited) {
            this.policySupportProhibited = policySupportProhibited;
        }

        /**
         * @return the soft minimum cap if soft capping is available and known, otherwise pCapMin
         */
        public long getMin() {
        	long minCap = pCapMin;
        	if (softCappingAvailable && (pCapMinSoft >= 0)) { 
        		minCap = pCapMinSoft;
        	}
        	return minCap;
        }
        
        @Override
        public String toString() {
            String s = "SystemCappingInfo: oid = " + oid + ", currentlyPolling = " + currentlyPolling +
                ", cappingCapable = " + cappingCapable + ", cappingEnabled = " + cappingEnabled + 
                ", softCappingAvailable = " + softCappingAvailable + ", policySupportProhibited = " + policySupportProhibited +
                ", pCapMinSoft = " + pCapMinSoft + ", pCapMin = " + pCapMin + 
                ", pCapMax = " + pCapMax + ", pCap = " + pCap; 
            return s;
        }
	}
    
    // Power saver capability and current state for one system, as used by the mode policy checks.
    // It starts polling=true, but getSystemModeInfo creates it with false and sets polling only
    // when capabilities are found.
    private static class SystemModeInfo
    {
        public boolean currentlyPolling = true;
        public boolean policySupportProhibited = false;
        private final Set<PowerSaverMode> modesSupported = new HashSet<PowerSaverMode>();	// power saver modes supported by the system
        private PowerSaverMode currentMode = null;
        public long oid = -1;
        
        public SystemModeInfo(long oid, boolean currentlyPolling) {
            this.oid = oid;
            this.currentlyPolling = currentlyPolling;
        }

        /**
         * @param oid
         * @param currentlyPolling
         * @param currentMode
         */
        public SystemModeInfo(long oid, boolean currentlyPolling, PowerSaverMode currentMode) {
            this.oid = oid;
            this.currentlyPolling = currentlyPolling;
            this.currentMode = currentMode;
        }

        public void addSupportedMode(PowerSaverMode mode) {
        	this.modesSupported.add(mode);
        }

        /**
         * Matching uses PowerSaverMode.equals, so the DYNAMIC variants with and without
         * performance boost are separate modes. A null mode is never supported.
         */
        public boolean isModeSupported(PowerSaverMode mode) {
            Object[] modeArray = this.modesSupported.toArray();
            for (int i = 0; i < modeArray.length; i++) {
                if ((modeArray[i] != null) && modeArray[i].equals(mode))
                    return true;
            }
            return false;
        }

        public PowerSaverMode getCurrentMode() {
            return currentMode;
        }

        public void setCurrentMode(PowerSaverMode currentMode) {
            this.currentMode = currentMode;
        }

        public boolean isPolicySupportProhibited() {
            return policySupportProhibited;
        }

        public void setPolicySupportProhibited(boolean policySupportProhibited) {
            this.policySupportProhibited = policySupportProhibited;
        }

        @Override
        public String toString() {
            String s = "SystemModeInfo: oid = " + oid + ", currentlyPolling = " + currentlyPolling +
                ", policySupportProhibited = " + policySupportProhibited + ", modesSupported = " + modesSupported + 
                ", currentMode = " + currentMode;
            return s;
        }
    }
    
	/**
	 * Applies a group power capping policy to each group OID in oids and caps the systems in each group.
	 * 
	 * @param policy
	 *            - this is the power cap policy that drives the creation of the new power cap.
	 */
	private void applyGroupCappingPolicy(GroupPowerCappingPolicy policy)
	{
		listener.setTargetList(oids);
		
		for (int i=0; i<oids.length; i++) {
			HashMap<Long, SystemCappingInfo> sysInfo = new HashMap<Long, SystemCappingInfo>();
	        List<Long> systems = new ArrayList<Long>();
	        PolicyResultCode rc = getSystemCappingSettingsForGroup(oids[i], systems, sysInfo, 
	        		(policy.getPowerCapPowerType() == PowerCapPowerType.OUTPUT));
	        
			if (rc != PolicyResultCode.SUCCESS && !applyDueToServerStartup) {
	            if (logger.isLoggable(Level.WARNING))
        			logger.log(Level.WARNING, "Capping not supported on at least one system in group " + oids[i]);
		    	listener.actionResultNotification(oids[i], rc);
			} else {
				// Register for group and system listeners. If the server startup adjustment has occurred,
				// then this could be the first time that that there has been a listener for this system
				try {
					// Without a valid license only a minimal registration is done, so the group
					// is already known if a license is installed later.
					if (this.validLicense) {
						service.registerGroupListener(oids[i]);
					} else {
						service.registerMinimalGroupListener(oids[i]);
					}
					Iterator<Long> itr = systems.iterator();
					while (itr.hasNext()) {
						Long sysOID = itr.next();
						if (this.validLicense) {
							service.registerSystemListener(sysOID);
						} else {
							service.registerMinimalSystemListener(sysOID);
						}
					}
					
					TargetSet groupsAppliedTo = service.policyAssociationList.get(this.policyID);
					if (groupsAppliedTo == null) {
						groupsAppliedTo = new TargetSet();
						service.policyAssociationList.put(this.policyID, groupsAppliedTo);
					}
					groupsAppliedTo.add(oids[i]);
					
					// Open the policy persistent data structure and write the new policy out to the file system
					service.policyAssociationStorageService.open();
					String stringData = groupsAppliedTo.getStorableString();
					byte[] data = stringData.getBytes("UTF-8");
					service.policyAssociationStorageService.writeData(this.policyID, data);
					service.policyAssociationStorageService.close();

					// Let the interested parties know about the policy associated to a target, as long as we are not just doing a startup apply
					if (!applyDueToServerStartup) {
						service.sendActionNotification(PolicyActionType.POLICY_APPLIED, this.policyID, oids[i]);
					}
				} catch (Exception e) {
		            
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, "Exception saving policy applied to group " + oids[i] + ": " + e, e);
				}
				
				GroupPoliciesList policyList = service.groupList.get(oids[i]);
				if (policyList == null) {
					policyList = new GroupPoliciesList(oids[i]);
					service.groupList.put(oids[i], policyList);
				}
				Object[] returnCodeParameters = null;
					
				// Determine which policy is already applied to the group
				String currentlyAppliedPolicy = policyList.getGroupCappingPolicy();
				if (currentlyAppliedPolicy == null) {
					if (logger.isLoggable(Level.FINEST)) {
						logger.log(Level.FINEST, "No Group Cap Policy is currently applied to group " + oids[i]);
					}
					if (this.validLicense) {
						if (rc == PolicyResultCode.SUCCESS) {
							EventData event = EventDataDefaults.getEventData("EVENT_GROUP_POWER_POLICY_APPLIED", oids[i]);
							event.setGroupID(oids[i]);
							event.setTextSubstitutionVariables(
								new String[] { 
									policy.getName(), 
									PowerPolicyService.getMEName(oids[i])
								});
							AemDBServiceI dbService = Activator.getAemDBService(true);
					        dbService.addEventData(event);
						}
					}
				} else {
					if (currentlyAppliedPolicy.equals(this.policyID)) {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "The same Group Cap Policy is currently applied to group " + oids[i]);
						}
					} else {
						if (logger.isLoggable(Level.FINEST)) {
							logger.log(Level.FINEST, "Replacing Group Cap Policy " + currentlyAppliedPolicy + " for group " + oids[i]);
						}
						
						/* 
						 * Remove the old policy directly (not enqueued) and wait for its result
						 */
						PolicyActionListener removeListener = new PolicyActionListener(10 * 60 * 1000);  // Expect the remove policy to finish within 10 minutes, so use a listener with this time out
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "About to call removePolicy (not enqueued), waiting up to 10 minutes for response");
						}
						PolicyRemoveAction.removePolicy(service, currentlyAppliedPolicy, new long[] {oids[i]}, removeListener, this.validLicense);
						// We need to wait for removeListener actionResult, otherwise we might add the policy applied event
						// before the policy removed event, which is an invalid order.
						removeListener.waitForAllResponses();
						if (logger.isLoggable(Level.FINE)) {
							logger.log(Level.FINE, "removePolicy removed the policy, rc = " + removeListener.getOverallResult());
						}
						
						String oldPolicyName = currentlyAppliedPolicy;
						PowerPolicy oldPolicy = service.policyList.get(currentlyAppliedPolicy);
						if (oldPolicy != null) {
							oldPolicyName = oldPolicy.getName();
						}
						returnCodeParameters = new Object[] { oldPolicyName };

						EventData event = EventDataDefaults.getEventData("EVENT_GROUP_POWER_POLICY_REPLACED", oids[i]);
						event.setGroupID(oids[i]);
						event.setTextSubstitutionVariables(
							new String[] { 
								policy.getName(), 
								PowerPolicyService.getMEName(oids[i]),
								oldPolicyName
							});
						AemDBServiceI dbService = Activator.getAemDBService(true);
				        dbService.addEventData(event);
					}
				}
				// Add or replace the policy from the GroupPoliciesList for the group
				policyList.setGroupCappingPolicy(this.policyID);
				
				// If this is a licensed startup apply and at least one system in the group does not support capping,
				// the policy is recorded but not held
				if ((rc != PolicyResultCode.SUCCESS) && this.applyDueToServerStartup && this.validLicense) {
					logger.log(Level.WARNING, "Capping not supported on at least one system in group " + oids[i] + ", and this is a startup apply");
					
					// Update GroupPoliciesList to indicate that the Group Power Cap Policy has been applied to the group, but it is on hold
					policyList.setGroupCappingPolicyHeld(false);
				} else if (!this.validLicense) { 
					// Without a valid license the policy is not held
					policyList.setGroupCappingPolicyHeld(false);
					// Without a license the group is reported as INVALID_LICENSE even if its
					// members passed the checks.
					rc = PolicyResultCode.INVALID_LICENSE;
					
				} else {
					// Update GroupPoliciesList to indicate that the Group Power Cap Policy has been applied to the group, and it is up
					policyList.setGroupCappingPolicyHeld(true);
				
				    // sysInfo here is the map filled above, so membership is not read again.
				    rc = reapplyGroupCapPolicy(policy, oids[i], sysInfo);
			    }
        		// Send action result notification to let interested parties know of the action result
		        listener.actionResultNotification(oids[i], rc, returnCodeParameters);
			}
		}
	}
    
   /**
     * Util method to get the power capping information for a System EME.
     * 
     * @param sysOID The OID of the system
     * @return The power current capping status 
     */
	private static SystemCappingInfo getSystemCappingInfo(Long sysOID)
    {
        SystemCappingInfo capInfo = new SystemCappingInfo(sysOID, false);
		AemDBServiceI databaseService = Activator.getAemDBService(true);
		EnergyManagedResource system = databaseService.getResourceData(sysOID, false);
		if (system == null) {
			logger.log(Level.WARNING, "Could not find energy managed resource when try to get system capping info for " + sysOID);
			return capInfo;
		}
        if (system.isInZEnterprise()) // ZEnterprise can not participate policy
        	capInfo.setPolicySupportProhibited(true);
		ResourceCapabilities capabilities = system.getResourceCapabilities();
		if (capabilities == null)
		{
			logger.log(Level.INFO, "Capabilities not found, system = " + system);
			return capInfo;
		} else {
			if (capabilities instanceof ServerCapabilities)
			{
				if (logger.isLoggable(Level.FINEST))
					logger.log(Level.FINEST, "Capabilities = " + capabilities);
				ServerCapabilities serverCapabilities = (ServerCapabilities)capabilities;
				capInfo.cappingCapable = serverCapabilities.isPowerCappingSetCapable();	
                capInfo.softCappingAvailable = serverCapabilities.isSoftPowerCappingCapable();	
			}
            capInfo.currentlyPolling = system.isPollingActive();
            if (system instanceof Server) {
	            Server server = (Server)system;
	            PowerCapSettings settings = server.getPowerCapSettings();
	            if (settings != null) {
	            	convertCapSettingsToCapInfo(capInfo, settings);
                    // Blade servers are always treated as input power, whatever type their
                    // settings report.
                    if(server instanceof BladeServer){
                        capInfo.isPowerTypeOutput=false;
                    }else{
                        // Other servers are output type only when the cap settings hold DC power
                        // data.
                        capInfo.isPowerTypeOutput = (settings.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
                    }
	            }
            } else if (system instanceof ZHybrid) { 
            	PowerCapSettings settings = ((ZHybrid)system).getPowerCapSettings();
            	if (settings != null)
            		convertCapSettingsToCapInfo(capInfo, settings);
            } else if (system instanceof BladeCenter) { 
            	PowerCapSettings settings = ((BladeCenter)system).getPowerCapSettings();
            	if (settings != null)
            		convertCapSettingsToCapInfo(capInfo, settings);
            }
		}
		logger.log(Level.FINE, "SystemCappingInfo = " + capInfo);
        return capInfo;
    }

    /**
     * Util method to convert the power cap settings to Cap Info.
     * @param capInfo The system capping info for use with group capping.
     * @param settings The PowerCapSettings as returned from the database service.
     */
	private static void convertCapSettingsToCapInfo(SystemCappingInfo capInfo,
			PowerCapSettings settings) {
		if (logger.isLoggable(Level.FINE)) {
			logger.log(Level.FINE, "PowerCapSettings = " + settings);
		}
		if (settings != null) {
			capInfo.cappingEnabled = settings.isEnabled();
			capInfo.pCap = settings.getPCap();
			capInfo.pCapMin = settings.getPCapMin();
			capInfo.pCapMax = settings.getPCapMax();
            capInfo.pCapMinSoft = settings.getPCapSoftMin();
		}
	}

	/**
     * Query each system of the group and put its power capping information into sysInfo
     * 
     * @param groupOID the oid of the group
     * @param systems receives the OIDs of the systems in the group
     * @param sysInfo map of system cap info items that is to hold the power information.
     * @param outputPowerType true if the policy uses the output power type
     * @return SUCCESS if all systems in the group support the policy, otherwise the reason why not
     */
    private PolicyResultCode getSystemCappingSettingsForGroup(long groupOID, List<Long> systems, HashMap<Long, SystemCappingInfo> sysInfo,
    		boolean outputPowerType)
    {
        // getSystemsInGroup returns -1 for a non-group OID and 1 for a group containing groups.
        // Any other value is treated as success.
        int rc = PowerPolicyService.getSystemsInGroup(groupOID, systems);
		if (rc == -1) 
        {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, "OID " + groupOID + " is not a group OID");
            return PolicyResultCode.OID_IS_NOT_A_GROUP_OID;
        }
        else if (rc == 1)
        {
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, "OID " + groupOID + " contains a nested group, which currently isn't supported in AEM");
            return PolicyResultCode.GROUPS_WITHIN_GROUPS_NOT_ALLOWED;
        }

        boolean allSystemsSupportCapping = true;
        boolean allSystemsCorrectPowerType = true;
        boolean allSystemsAllowPolicySupport = true;
    	if (logger.isLoggable(Level.FINEST))
    		logger.log(Level.FINEST, "About to get cappingInfo for groupOID " + groupOID);
        Iterator<Long> itr = systems.iterator(); 
		while (itr.hasNext()) {
		    Long sysOID = itr.next();
		    SystemCappingInfo capInfo = PolicyApplyAction.getSystemCappingInfo(sysOID);
            // Stop at the first system that cannot be capped
            if (!capInfo.cappingCapable || (capInfo.pCapMin < 0) || (capInfo.pCapMax < 0)) {
                if (logger.isLoggable(Level.WARNING))
                    logger.log(Level.WARNING, "System " + sysOID + " does not support capping, cappingCapable = " + capInfo.cappingCapable + 
                            ", pCapMin = " + capInfo.pCapMin + ", pCapMax = " + capInfo.pCapMax);
                allSystemsSupportCapping = false;
                break;
            } else if (capInfo.isPowerTypeOutput != outputPowerType) {
                logger.log(Level.WARNING, "System " + sysOID + " does not support proper power type, outputPowerType = " + capInfo.isPowerTypeOutput);
                allSystemsCorrectPowerType = false;
                break;
            } else if (capInfo.isPolicySupportProhibited()) {
                if (logger.isLoggable(Level.WARNING))
                    logger.log(Level.WARNING, "Policy support prohibited for System " + sysOID);
                allSystemsAllowPolicySupport = false;
                break;
            }
            sysInfo.put(sysOID, capInfo);
		}
		if (!allSystemsSupportCapping) {
            logger.log(Level.WARNING, "One or more of the systems in the group does not support capping");
            sysInfo.clear();
        	return PolicyResultCode.FAILED_TO_SET_CAP_FOR_GROUP_CAP_POLICY;
        } else if (!allSystemsCorrectPowerType) {
        	logger.log(Level.WARNING, "One or more of the systems in the group does not support the proper power type");
        	sysInfo.clear();
            return PolicyResultCode.INCORRECT_POWER_TYPE;
        } else if (!allSystemsAllowPolicySupport) { 
            if (logger.isLoggable(Level.WARNING))
                logger.log(Level.WARNING, "One or more of the systems in the group does not allow policy support");
            sysInfo.clear();
            return PolicyResultCode.GROUP_CAP_MEMBER_DOESNT_SUPPORT_POLICIES;
        }

        return PolicyResultCode.SUCCESS;
    }

    
	// This variant re-reads the group membership and capping data. It also strips this group's
	// policy and cap from systems that have left the group and recomputes their caps from their
	// remaining policies.
	protected PolicyResultCode reapplyGroupCapPolicy(GroupPowerCappingPolicy policy, long groupOID) 
	{
		List<Long> systems = new ArrayList<Long>();
        HashMap<Long,SystemCappingInfo> sysInfo = new HashMap<Long, SystemCappingInfo>();
        
        PolicyResultCode rc = getSystemCappingSettingsForGroup(groupOID, systems, sysInfo, 
        		(policy.getPowerCapPowerType() == PowerCapPowerType.OUTPUT));

        /*
         * Need to iterate all the systems and determine if they are still a member of this group or not.
         * If the system is not a member of this group, then the group policy must be removed from it.
         */
        Set<Long> keys = this.service.systemList.keySet();
        Iterator<Long> ktr = keys.iterator(); 
        while (ktr.hasNext()) {
            Long oid = ktr.next();

        	/* Ensure the system is contained within the set of systems contained within the group */
            if (!systems.contains(oid)) {
            	
                SystemPoliciesList sysPolicyList = this.service.systemList.get(oid);
                if (sysPolicyList != null && sysPolicyList.hasGroupPolicyFor(groupOID)) {
	                sysPolicyList.removeGroupCappingPolicy(groupOID);
	                sysPolicyList.removeGroupCap(groupOID);
	
	                // Remove the system listener from this system
	                this.service.unregisterSystemListener(oid);
	
	                // Reset the cap of the system based on its remaining policies
	            	PolicyResultCode retCode = setCapBasedOnAllPolicies(oid, sysPolicyList, null);
	            	if (retCode != PolicyResultCode.SUCCESS) {
	            		if (logger.isLoggable(Level.WARNING))
	            			logger.log(Level.WARNING, "While removing system from under group policy (system no longer in the group), reapply of other capping policies failed, retCode = " + retCode);
	            	}
	            	// Other systems in the group will be unaffected, so we don't need to return a failure...
                }
            }
        }

        /* 
    	 * If not all systems in the group support capping, then we can't actually set the group cap.
    	 */
		if (rc != PolicyResultCode.SUCCESS) {
        	
            /*
             * Mark the systems with the group policy so the group cap can be reapplied
             * when all systems get to a state to support a group cap. 
             */
			Iterator<Long> itr = systems.iterator(); 
			while (itr.hasNext()) {
				Long oid = itr.next();
				SystemPoliciesList systemPolicyList = this.service.systemList.get(oid);
				if (systemPolicyList == null) {
					systemPolicyList = new SystemPoliciesList(oid);
					this.service.systemList.put(oid, systemPolicyList);
				}
	    		systemPolicyList.addGroupCappingPolicy(groupOID, policy.getPolicyID());
	
	            // Register a listener for this system.
	            this.service.registerSystemListener(oid);
			}
			GroupPoliciesList policyList = service.groupList.get(groupOID);
			// groupList is expected to hold an entry for this group here, because the only
			// dereference has no null check.
			if (policyList.isGroupCappingPolicyHeld()) {
				// EVENT_GROUP_POLICY_CAN_NOT_BE_HELD
		    	EventData event = 
		    		EventDataDefaults.getEventData("EVENT_GROUP_POLICY_CAN_NOT_BE_HELD", groupOID);
		    	event.setGroupID(groupOID);
		    	event.setTextSubstitutionVariables(
		    		new String[] { policy.getName(), PowerPolicyService.getMEName(groupOID) });
		    	AemDBServiceI dbService = Activator.getAemDBService(true);
                dbService.addEventData(event);
		    	
				policyList.setGroupCappingPolicyHeld(false);
			}
			return rc;
		} else {
			// This delegates the actual distribution, with sysInfo already filled by
			// getSystemCappingSettingsForGroup.
			return reapplyGroupCapPolicy(policy, groupOID, sysInfo);
		}		
	}
	
    // Splits one group cap across the systems in sysInfo. The map must hold only systems that
    // passed getSystemCappingSettingsForGroup, and each entry's newCap is overwritten here.
    // Returns a GROUP_CAP_TOO_LOW code when even the minimums cannot fit under the cap,
    // FAILED_TO_SET_CAP_FOR_GROUP_CAP_POLICY when any system rejects its cap, and otherwise
    // SUCCESS or GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED.
    protected PolicyResultCode reapplyGroupCapPolicy(GroupPowerCappingPolicy policy, long groupOID, HashMap<Long,SystemCappingInfo> sysInfo) 
    {
	    Set<Long> oids = sysInfo.keySet();
        long totalPCapMinSoft = 0;
        long totalPCapMinSoftRealistic = 0;
        long totalPCapMinHard = 0;
        long totalPCapMax = 0;
        long totalNotPolledCaps = 0;
        boolean allSystemsPolling = true;
           
		GroupPoliciesList policyList = this.service.groupList.get(groupOID);
		/* 
		 * Systems that are not polling keep their recorded cap (or pCapMax), and that amount is taken
		 * out of the group cap. The rest is distributed over the polling systems, either as a percentage
		 * of each system's pCapMin..pCapMax range, or, if the group cap is below the total hard minimum,
		 * by using the soft cap range of the systems that support soft capping.
		 */
		if (this.validLicense) {
			service.registerGroupListener(groupOID);
		} else {
			service.registerMinimalGroupListener(groupOID);
		}
        
        Iterator<Long> itr = oids.iterator(); 
	    while (itr.hasNext()) {
            Long oid = itr.next();
            
		    if (this.validLicense) {
				this.service.registerSystemListener(oid);
			} else {
				this.service.registerMinimalSystemListener(oid);
			}
            
            SystemCappingInfo capInfo = sysInfo.get(oid);

		    // A system that is not polling keeps the cap it is assumed to have, and that amount is
		    // taken out of the group budget before the rest is shared. For example, with a group
		    // cap of 1000 and one unpolled system recorded at 150, the polling systems share 850.
		    if (capInfo.currentlyPolling == false) {
		    	logger.log(Level.WARNING, "System " + oid + "isn't currently polling");
		    	// -1 means no cap was recorded, so pCapMax is assumed instead. That is the most
		    	// the unpolled system could draw.
		    	if (capInfo.pCap != -1) {
		    		logger.log(Level.WARNING, "Using recorded pCap of " + capInfo.pCap + " as assumed cap");
		    		capInfo.newCap = capInfo.pCap;
		    	} else {
		    		logger.log(Level.WARNING, "No recorded pCap, so using pCapMax of " + capInfo.pCapMax + " as assumed cap");
		    		capInfo.newCap = capInfo.pCapMax;
		    	}
		    	totalNotPolledCaps += capInfo.newCap;
		    	allSystemsPolling = false;
		    	if (logger.isLoggable(Level.FINE)) {
		    		logger.log(Level.FINE, "At least one system (" + oid + ") is not polling, totalNotPolledCaps = " + totalNotPolledCaps);
		    	}
		    } else {
		    	totalPCapMinHard += capInfo.pCapMin;
		    	totalPCapMax += capInfo.pCapMax;
		    	
		    	totalPCapMinSoft += capInfo.getMin();
		    	
		    	/*
		    	 * For group soft capping, if the current power usage is high we will be unable to set that low soft cap and should instead use our *real* 
		    	 * soft min for that system.  This is the power usage if it is above our soft cap, otherwise the soft cap.*/
			    long realPCapMinSoft = capInfo.getMin();
		        SystemPoliciesList sysPolicyList = this.service.systemList.get(oid);
	        	if (sysPolicyList == null) {
	    			sysPolicyList = new SystemPoliciesList(oid);
	    			this.service.systemList.put(oid, sysPolicyList);
	        	}
		        long currPowerUsage = sysPolicyList.getCurrPowerUsage(); // the current power usage of the system
		        // When the system already draws more than its current cap, its soft minimum cannot
		        // be reached right now. The present usage then becomes the realistic floor. For
		        // example, with a soft min of 180, a pCap of 220 and usage of 250, the floor used
		        // is 250. A value of -1 on either side means unknown, and the soft min is kept.
		        if (currPowerUsage != -1 && capInfo.pCap != -1 && currPowerUsage > capInfo.pCap) { 
		        	realPCapMinSoft = currPowerUsage;
		        	if (logger.isLoggable(Level.FINEST)) {
		        		logger.log(Level.FINEST, "For system " + PowerPolicyService.getMEName(oid) + ", setting reapPCapMinSoft to " + 
		        				currPowerUsage + " instead of soft min of = " + capInfo.getMin() + " because soft min can't be held");
		        	}
		        }
		        capInfo.pCapMinSoftRealistic = realPCapMinSoft;
		        totalPCapMinSoftRealistic += capInfo.pCapMinSoftRealistic;
		        if (logger.isLoggable(Level.FINEST)) {
		        	logger.log(Level.FINEST, "system " + oid + " has softMin = " + capInfo.getMin() + ", real softMin = " + realPCapMinSoft + ", hardMin = " + capInfo.pCapMin + ", Max = " + capInfo.pCapMax);
		        }
		    	 
		    	if (logger.isLoggable(Level.FINE)) {
		    		logger.log(Level.FINE, "Running totals: " +
		    				"totalPCapMinSoft = " + totalPCapMinSoft + ", totalPCapMinSoftRealistic = " + totalPCapMinSoftRealistic +
		    				", totalPCapMinHard = " + totalPCapMinHard + ", totalPCapMax = " + totalPCapMax +
		    				", tocalNotPolledCaps = " + totalNotPolledCaps);
		    	}
		    }
	    }

        // If the cap can't be achieved, set all systems to their minimum (soft capping systems may go below pCapMin)
	    if ((policy.getPowerCapType() == PowerCapType.ABSOLUTE) && (policy.getAbsolutePowerCap() < (totalPCapMinSoftRealistic + totalNotPolledCaps)))
        {
	    	boolean couldHoldWithSoftCaps = false;
            float softPercent = (float)0.0;
            // The cap is still at or above the theoretical soft minimum, so soft-capable systems
            // are spread over their soft range. The policy is still reported as not held, because
            // the realistic floors did not fit.
            if (policy.getAbsolutePowerCap() >= (totalPCapMinSoft + totalNotPolledCaps)) { // we could potentially just set systems with soft caps and hold the group cap
            	couldHoldWithSoftCaps = true;
            
	            long rangeFromSoftToHardMin = (totalPCapMinHard - totalPCapMinSoft);
	            long amountAboveSoftMin = policy.getAbsolutePowerCap() - totalNotPolledCaps - totalPCapMinSoft;
	            
	            // This is the fraction of the soft-to-hard band that the cap reaches. For example,
	            // with a hard min total of 600, a soft min total of 400, a group cap of 500 and
	            // nothing unpolled, the fraction is 100 / 200 = 0.5.
	            softPercent = (float)amountAboveSoftMin / rangeFromSoftToHardMin; 
	            logger.log(Level.FINE, "Setting systems that support soft cap to " + (softPercent * 100) +
	            		" percent of range from softMin to hardMin");
	            
            }
            
            for (itr = oids.iterator(); itr.hasNext(); ) {
	            Long oid = itr.next();
			    SystemCappingInfo capInfo = sysInfo.get(oid);
			    if (capInfo.currentlyPolling && (capInfo.softCappingAvailable == true) && couldHoldWithSoftCaps) {
			            // Each soft-capable system gets the same fraction of its own soft band.
			            // For example, with pCapMin 300, pCapMinSoft 200 and softPercent 0.5,
			            // newCap is 200 + 50 = 250.
			            long softRange = (capInfo.pCapMin - capInfo.pCapMinSoft);
			            long amountToAdd = (long)(softRange * softPercent);
			            capInfo.newCap = capInfo.pCapMinSoft + amountToAdd;
                        logger.log(Level.FINE, "Using soft cap of " + capInfo.newCap + " for system " + oid); 
                        // This asks the polling notifier to watch the system, because a soft cap
                        // can only be held while usage stays under it.
                        service.pollingDataNotifier.addOid(oid);
			    } else if (capInfo.currentlyPolling) {
			    	// A polling system without soft capping, or any system when the soft caps
			    	// cannot hold the group, is set to its lowest allowed cap (getMin).
			    	capInfo.newCap = capInfo.getMin();
			    } 
		    }
            
            logger.log(Level.WARNING, "Policy group cap of " + policy.getAbsolutePowerCap() +
            		" is lower than can be held for this group, so setting all systems to their pCapMin values (or below if soft capping is supported");

		    // Polling systems are capped. Unpolled systems only get the group policy recorded and
		    // a stopped-polling event, so the policy reaches them when polling resumes.
		    for (itr = oids.iterator(); itr.hasNext(); ) {
	            Long oid = itr.next();
			    SystemCappingInfo capInfo = sysInfo.get(oid);
			    if (capInfo.currentlyPolling) {
			        setSystemCapBasedOnGroupPolicy(policy, oid, capInfo.newCap, groupOID, capInfo);
			    } else {
	                SystemPoliciesList systemPolicyList = this.service.systemList.get(oid);
	                if (systemPolicyList == null) {
	                    systemPolicyList = new SystemPoliciesList(oid);
	                    this.service.systemList.put(oid, systemPolicyList);
	                }
	                systemPolicyList.addGroupCappingPolicy(groupOID, policy.getPolicyID());
			    	logger.log(Level.WARNING, "System " + oid + " not being polled, so don't set system to pCapMin");
			    	/* put onto DB for notification... */
					EventData noPollingEvent = 
						EventDataDefaults.getEventData("EVENT_SYSTEM_STOPPED_POLLING_POLICY_AFFECTED", oid);
				    String brandedProductName = AemStringFetcher.getString( 
							 "BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", 
							 null,
							 new Object[] { BrandingServiceStringType.AEM_SHORT_NAME_STR });    	
	
					noPollingEvent.setTextSubstitutionVariables(
						new Object[] {brandedProductName, PowerPolicyService.getMEName(oid)});
					AemDBServiceI dbService = Activator.getAemDBService(true);
			        dbService.addEventData(noPollingEvent);
			    }
		    }

		    if (policyList.isGroupCappingPolicyHeld()) { 
				// EVENT_GROUP_POLICY_CAN_NOT_BE_HELD
		    	EventData event = 
		    		EventDataDefaults.getEventData("EVENT_GROUP_POLICY_CAN_NOT_BE_HELD", groupOID);
		    	event.setGroupID(groupOID);
		    	event.setTextSubstitutionVariables(
		    		new String[] { policy.getName(), PowerPolicyService.getMEName(groupOID) });
		    	AemDBServiceI dbService = Activator.getAemDBService(true);
                dbService.addEventData(event);
		        policyList.setGroupCappingPolicyHeld(false);	            
		    }
		    
            // The too-low result is returned even though every polling system was just pushed to
            // its minimum.
            if (!allSystemsPolling)
                return PolicyResultCode.GROUP_CAP_TOO_LOW__SYSTEM_NOT_BEING_POLLED;
            else
                return PolicyResultCode.GROUP_CAP_TOO_LOW;
        }

        // Determine what percentage of the range from the total of the pCap min and 
        //   pCap max does the total group cap represent.

	    boolean needToUseSoftCapRange = false;
	    float percent = 0;
        if (policy.getPowerCapType() == PowerCapType.ABSOLUTE)
        {
            // Below the total hard minimum, but above the realistic soft floor because the branch
            // above was not taken. Hard caps start at pCapMin (percent 0), and the soft-range pass
            // below lowers the soft-capable systems.
            if (policy.getAbsolutePowerCap() < (totalPCapMinHard + totalNotPolledCaps))
            {
            	logger.log(Level.INFO, "About to set absolute group power cap of " + policy.getAbsolutePowerCap() +
            			" and will need to use soft power cap range to do this");
            	needToUseSoftCapRange = true;
                percent = 0;
            }
            else
            {
            	// An absolute group cap is turned into a shared fraction of each system's
            	// pCapMin..pCapMax range. For example, with a cap of 800, 100 unpolled, a hard min
            	// total of 600 and a max total of 1000, the fraction is (700 - 600) / 400 = 0.25.
            	long absoluteCap = policy.getAbsolutePowerCap() - totalNotPolledCaps;
                // We might be capping this as an absolute value - but it still needs to be a relative range between
                //   the total capMax and capMin
                long amountAbovePcapMinTotal = absoluteCap - totalPCapMinHard;
                long amountBetweenMinMax = totalPCapMax - totalPCapMinHard;
                percent = (float)amountAbovePcapMinTotal / amountBetweenMinMax;
                // The fraction is clamped at 1, so no system is asked for more than its pCapMax
                // even when the group cap exceeds the sum of the maximums.
                if (percent > 1) percent = 1;
            	logger.log(Level.FINE, "About to set absolute group power cap of " + policy.getAbsolutePowerCap() +
            			", will set each system to " + (percent*100) + " percent of pCap range");
            }
        }
        else 
        {
            // A percent policy applies the same fraction of range to every system. For example, 25
            // percent gives 0.25.
            percent = policy.getPercentPowerCap()/100.0F;
	        logger.log(Level.FINE, "About to set percent group power cap of " + policy.getPercentPowerCap() +
	        		" percent of pCap range");
        }
		    
        // Now calculate the new cap of each polling system; non-polling systems only get an event
		for (itr = oids.iterator(); itr.hasNext(); ) {
			Long oid = itr.next();

			SystemCappingInfo capInfo = sysInfo.get(oid);
			if (capInfo.currentlyPolling) {
			    // hard cap only here to see what is the new cap to be set
				long minMaxRange = capInfo.pCapMax - capInfo.pCapMin;
				long amountToAdd = (long)(minMaxRange * percent);
				capInfo.newCap = capInfo.pCapMin + amountToAdd;
			} else {

				/* put onto DB for notification... */
				EventData noPollingEvent = 
					EventDataDefaults.getEventData("EVENT_SYSTEM_STOPPED_POLLING_POLICY_AFFECTED", oid);
			    String brandedProductName = AemStringFetcher.getString( 
						 "BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", 
						 null,
						 new Object[] { BrandingServiceStringType.AEM_SHORT_NAME_STR });    	

				noPollingEvent.setTextSubstitutionVariables(
					new Object[] {brandedProductName, PowerPolicyService.getMEName(oid)});
				AemDBServiceI dbService = Activator.getAemDBService(true);
		        dbService.addEventData(noPollingEvent);
			}
		}

		if (needToUseSoftCapRange) {
            // This uses the realistic soft totals rather than the theoretical ones, so systems
            // drawing above their soft min keep that usage as their floor. For example, with a
            // hard total of 600, a realistic soft total of 450 and a cap of 525, the fraction is
            // 75 / 150 = 0.5.
            long rangeFromSoftToHardMin = (totalPCapMinHard - totalPCapMinSoftRealistic);
            long amountAboveSoftMin = policy.getAbsolutePowerCap() - totalNotPolledCaps - totalPCapMinSoftRealistic;
            
            float softPercent = (float)amountAboveSoftMin / rangeFromSoftToHardMin; 
            logger.log(Level.FINE, "Setting systems that support soft cap to " + (softPercent * 100) +
            		" percent of range from softMin to hardMin");
            
            for (itr = oids.iterator(); itr.hasNext(); ) {
	            Long oid = itr.next();
			    SystemCappingInfo capInfo = sysInfo.get(oid);
			    // Only soft-capable systems go below pCapMin. Systems without soft capping keep
			    // the pCapMin they were given in the hard-range pass, since percent is 0 there.
			    if (capInfo.currentlyPolling && (capInfo.softCappingAvailable == true)) {
			            long softRange = (capInfo.pCapMin - capInfo.pCapMinSoftRealistic);
			            long amountToAdd = (long)(softRange * softPercent);
			            capInfo.newCap = capInfo.pCapMinSoftRealistic + amountToAdd;
                        logger.log(Level.FINE, "Using soft cap of " + capInfo.newCap + " for system " + oid); 
                        service.pollingDataNotifier.addOid(oid);
			    }
		    }
		}
		
		// Caps are set only after every newCap has been worked out, so the totals above see
		// consistent data. Each system's cap is still the lowest of all its policies, via
		// setSystemCapBasedOnGroupPolicy.
		boolean setAllCapsSuccessfully = true;
		for (itr = oids.iterator(); itr.hasNext(); ) {
			Long oid = itr.next();

			SystemCappingInfo capInfo = sysInfo.get(oid);
			if (capInfo.currentlyPolling) {
				PolicyResultCode rc1 = setSystemCapBasedOnGroupPolicy(policy, oid, capInfo.newCap, groupOID, capInfo);
				if (rc1 != PolicyResultCode.SUCCESS) {
					setAllCapsSuccessfully = false;
		            if (logger.isLoggable(Level.WARNING))
		                logger.log(Level.WARNING, "Failed to set cap on system " + oid + ", rc = " + rc1);
				}
			} else {
                SystemPoliciesList systemPolicyList = this.service.systemList.get(oid);
                if (systemPolicyList == null) {
                    systemPolicyList = new SystemPoliciesList(oid);
                    this.service.systemList.put(oid, systemPolicyList);
                }
                systemPolicyList.addGroupCappingPolicy(groupOID, policy.getPolicyID());
			}
		}

		if (!setAllCapsSuccessfully) {
		    if (policyList.isGroupCappingPolicyHeld()) { 
				// EVENT_GROUP_POLICY_CAN_NOT_BE_HELD
		    	EventData event = 
		    		EventDataDefaults.getEventData("EVENT_GROUP_POLICY_CAN_NOT_BE_HELD", groupOID);
		    	event.setGroupID(groupOID);
		    	event.setTextSubstitutionVariables(
		    		new String[] { policy.getName(), PowerPolicyService.getMEName(groupOID) });
		    	AemDBServiceI dbService = Activator.getAemDBService(true);
                dbService.addEventData(event);
		    	
		        policyList.setGroupCappingPolicyHeld(false);
		    }
		    
	        return PolicyResultCode.FAILED_TO_SET_CAP_FOR_GROUP_CAP_POLICY;
		} else {

			// The held flag is set true only after every polling system accepted its cap.
			if (!policyList.isGroupCappingPolicyHeld()) {
			    policyList.setGroupCappingPolicyHeld(true);
			}
			
        	// put onto DB
			// EVENT_GROUP_POWER_POLICY_REAPPLIED_SUCCESSFULLY
	    	EventData event = 
	    		EventDataDefaults.getEventData("EVENT_GROUP_POWER_POLICY_REAPPLIED_SUCCESSFULLY", groupOID);
        	event.setGroupID(groupOID);
			event.setTextSubstitutionVariables(new String[] { 
					PowerPolicyService.getMEName(groupOID), 
					policy.getName() });
	    	AemDBServiceI dbService = Activator.getAemDBService(true);
	        dbService.addEventData(event);

            if (!allSystemsPolling)
                return PolicyResultCode.GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED;
            else
                return PolicyResultCode.SUCCESS;
		}
	}

	// Records the group's policy and the cap computed for this system, then sets the lowest cap
	// over all of its policies. A lower system policy can therefore win over the group's share.
	private PolicyResultCode setSystemCapBasedOnGroupPolicy(PowerPolicy policy, long sysOID, long powerCapValue, long groupOID, SystemCappingInfo sysInfo) {
		SystemPoliciesList systemPolicyList = this.service.systemList.get(sysOID);
		if (systemPolicyList == null) {
			systemPolicyList = new SystemPoliciesList(sysOID);
			this.service.systemList.put(sysOID, systemPolicyList);
		}
		
		systemPolicyList.addGroupCappingPolicy(groupOID, policy.getPolicyID());
		systemPolicyList.addGroupCap(groupOID, powerCapValue);

		return setCapBasedOnAllPolicies(sysOID, systemPolicyList, sysInfo);
	}
	
	// The cap actually sent to a system is the lowest cap over all its policies, system and group.
	// getLowestCap returning -1 means no policy asks for a cap. sysInfo may be null, in which case
	// it is read fresh from the database.
	public static PolicyResultCode setCapBasedOnAllPolicies(long sysOID, SystemPoliciesList systemPolicyList, SystemCappingInfo sysInfo) {
		// Get the lowest power cap based on all the policies that affect
		// this system, if any are set call setSystemCap with this 
		// cap value.
		long lowestPowerCap = systemPolicyList.getLowestCap();
		if (logger.isLoggable(Level.FINER))
			logger.log(Level.FINER, "Lowest cap for " + sysOID + " is " + lowestPowerCap + ", determined by SystemPolicyList: " + systemPolicyList.toString()); 

		if (lowestPowerCap != -1) {
			if (sysInfo == null) {
				sysInfo = PolicyApplyAction.getSystemCappingInfo(sysOID);
			}
			// If capping is already enabled at exactly this value, no set call is made.
			if (sysInfo.cappingEnabled && (sysInfo.pCap == lowestPowerCap)) {
				/* Check to see if we really need to call setSystemCap() */
	            if (logger.isLoggable(Level.FINE))
	                logger.log(Level.FINE, "Power cap for " + sysOID + " is already set to the desired policy value (" + lowestPowerCap + "), no need to set it again.");
				systemPolicyList.setSystemCappingPolicyHeld(false);
				return PolicyResultCode.SUCCESS;
			} else { 
				// Record whether the cap falls into the soft cap range below pCapMin
				if (sysInfo.pCapMin > lowestPowerCap) {
					systemPolicyList.setSoftCapRangeUsed(true);
				} else {
					systemPolicyList.setSoftCapRangeUsed(false);
				}
				return setSystemCap(sysOID, lowestPowerCap);
			}
		} else if (systemPolicyList.isSystemCappingPolicyOff()) {
			/* No more policies so set system cap to OFF */
			systemPolicyList.setSoftCapRangeUsed(false);
			if (sysInfo == null) {
				sysInfo = PolicyApplyAction.getSystemCappingInfo(sysOID);
			}
			if (!sysInfo.cappingEnabled) {
				/* Check to see if we really need to call setSystemCapOff() */
	            if (logger.isLoggable(Level.FINE))
	                logger.log(Level.FINE, "Power cap for " + sysOID + " is already disabled, no need to disable it again.");
				systemPolicyList.setSystemCappingPolicyHeld(false);
				return PolicyResultCode.SUCCESS;
			} else {
				return setSystemCapOff(sysOID);
			}
		} else {
			systemPolicyList.setSoftCapRangeUsed(false);
			
			/* 
			 * No cap and no OFF policy: the cap of the system is left unchanged.
			 */
			if (logger.isLoggable(Level.INFO)) {
				logger.log(Level.INFO, "lowestPowerCap == -1 and policy does not specify OFF, this should only " +
						"happen when we remove the last power cap policy, in that case this is normal");
			}
			
			return PolicyResultCode.SUCCESS;
		}
	}
	
	protected PolicyResultCode reapplySystemCapPolicy(SystemPowerCappingPolicy policy, long systemOID) {
		return reapplySystemCapPolicy(policy, systemOID, PolicyApplyAction.getSystemCappingInfo(systemOID));
	}
	
	// Computes and sets a single system's cap from a system capping policy. The policy's cap is
	// recorded with addSystemCap, and the value actually set is the lowest over all the system's
	// policies. The result code reflects this policy even when another policy's lower cap wins.
	protected PolicyResultCode reapplySystemCapPolicy(SystemPowerCappingPolicy policy, long systemOID, SystemCappingInfo sysInfo) {
		PolicyResultCode rc = PolicyResultCode.SUCCESS;
		SystemPoliciesList policyList = this.service.systemList.get(systemOID);

        // Register a listener for this system. If the server startup adjustment has occurred,
        // then this could be the first time that that there has been a listener for this system
		if (this.validLicense) {
			this.service.registerSystemListener(systemOID);
		} else {
			this.service.registerMinimalSystemListener(systemOID);
		}
		
		/* 
		 * The cap can only be set if the system supports capping and is currently being polled;
		 * otherwise the policy is marked as not held.
		 */
		if (!sysInfo.cappingCapable || (policy.getPowerCapType() != PowerCapType.OFF) && 
				((sysInfo.pCapMin < 0) || (sysInfo.pCapMax < 0))) {
			if (policyList.isSystemCappingPolicyHeld()) {
				// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
		    	EventData event = 
		    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
		    	event.setTextSubstitutionVariables(
		    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
		    	AemDBServiceI dbService = Activator.getAemDBService(true);
                dbService.addEventData(event);
		    	
                policyList.setSystemCappingPolicyHeld(false);
			}
			logger.log(Level.WARNING, "Capping not supported on " + systemOID + ", cappingCapable = " + sysInfo.cappingCapable + 
					", min = " + sysInfo.pCapMin + ", max = " + sysInfo.pCapMax);
			rc = PolicyResultCode.CAPPING_NOT_SUPPORTED;
		} else if (!sysInfo.currentlyPolling) {
			if (policyList.isSystemCappingPolicyHeld()) {

				/* put onto DB for notification... */
				EventData noPollingEvent = 
					EventDataDefaults.getEventData("EVENT_SYSTEM_STOPPED_POLLING_POLICY_AFFECTED", 
									  	  	 		   systemOID);
			    String brandedProductName = AemStringFetcher.getString( 
						 "BRAND_SPECIFIC_STRING_DOES_NOT_USE_AEM_MRI", 
						 null,
						 new Object[] { BrandingServiceStringType.AEM_SHORT_NAME_STR });    	

				noPollingEvent.setTextSubstitutionVariables(
					new Object[] {brandedProductName, PowerPolicyService.getMEName(systemOID)});
				AemDBServiceI dbService = Activator.getAemDBService(true);
				dbService.addEventData(noPollingEvent);

				// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
		    	EventData notHoldEvent = 
		    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
		    	notHoldEvent.setTextSubstitutionVariables(
		    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
		    	dbService.addEventData(notHoldEvent);
		    	
		    	policyList.setSystemCappingPolicyHeld(false);
			}
			logger.log(Level.WARNING, "System " + systemOID + "not currently polling, so not setting cap");
			rc = PolicyResultCode.SYSTEM_NOT_BEING_POLLED;
		} else {
			// Determine if the policy is absolute or percentage
			// based.  If it is absolute, then use the value directly.
			// If it is percentage, then calculate the power capping power value.
			if ((policy.getPowerCapType() != PowerCapType.OFF) &&
				(policy.getPowerCapType() == PowerCapType.ABSOLUTE) && (policy.getAbsolutePowerCap() < sysInfo.getMin())) {
				
				logger.log(Level.WARNING, "Policy system cap of " + policy.getAbsolutePowerCap() + " is lower than pCapMin for this system, so setting system cap to pCapMin");
				
				// Determine the power cap values that should be set
                sysInfo.newCap = sysInfo.getMin();
				policyList.addSystemCap(sysInfo.newCap);
				
				rc = PolicyResultCode.SYSTEM_CAP_POLICY_TOO_LOW;
				// The set result is not kept here, so rc stays SYSTEM_CAP_POLICY_TOO_LOW.
				setCapBasedOnAllPolicies(systemOID, policyList, sysInfo);

				if (policyList.isSystemCappingPolicyHeld()) { 
					// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
			    	EventData event = 
			    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
			    	event.setTextSubstitutionVariables(
			    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
			    	AemDBServiceI dbService = Activator.getAemDBService(true);
                    dbService.addEventData(event);
			    	
			        policyList.setSystemCappingPolicyHeld(false);
			    }
			} else if ((policy.getPowerCapType() != PowerCapType.OFF) &&
					(policy.getPowerCapType() == PowerCapType.ABSOLUTE) && (policy.getAbsolutePowerCap() > sysInfo.pCapMax)) {
				logger.log(Level.WARNING, "Policy system cap of " + policy.getAbsolutePowerCap() + " is higher than pCapMax for this system, so setting system cap to pCapMax");
				
				// Determine the power cap values that should be set
				sysInfo.newCap = sysInfo.pCapMax;
				policyList.addSystemCap(sysInfo.newCap);
				
				rc = PolicyResultCode.SYSTEM_CAP_POLICY_TOO_HIGH;
				setCapBasedOnAllPolicies(systemOID, policyList, sysInfo);
				
				// rc was just set to SYSTEM_CAP_POLICY_TOO_HIGH, so this block always runs the
				// held check.
				if (rc != PolicyResultCode.SUCCESS) {
					if (policyList.isSystemCappingPolicyHeld()) { 
						// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
				    	EventData event = 
				    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
				    	event.setTextSubstitutionVariables(
				    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
				    	AemDBServiceI dbService = Activator.getAemDBService(true);
                        dbService.addEventData(event);
		    	
				        policyList.setSystemCappingPolicyHeld(false);
				    }
				}
			} else {
				boolean notAbleToHoldSoftCap = false;
				
                if (policy.getPowerCapType() == PowerCapType.ABSOLUTE) {
                    sysInfo.newCap = policy.getAbsolutePowerCap();
                    policyList.addSystemCap(sysInfo.newCap);
                    logger.log(Level.INFO, "Policy absolute system cap of " + policy.getAbsolutePowerCap() + " will be set on system " + sysInfo.oid);

                    // When the new cap lies in the soft cap range, check that the current power usage allows holding it
                    if ((sysInfo.getMin() < sysInfo.pCapMin)) { // if pCapMinSoft is supported....
                    	
                    	if ((sysInfo.newCap < sysInfo.pCapMin)) { // then we're trying to use soft cap - we need to factor out if we are able to hold
                    		service.pollingDataNotifier.addOid(systemOID);

                    		long currPowerUsage = policyList.getCurrPowerUsage(); // the current power usage of the system
                    		// Usage above both the current cap and the requested soft cap means
                    		// the soft cap cannot be held now. The cap is still sent, but the
                    		// policy is reported as not held and no reapplied event is added.
                    		if ((currPowerUsage != -1) && (sysInfo.pCap != -1) && (currPowerUsage > sysInfo.pCap) && (currPowerUsage > sysInfo.newCap)) { 
                    				// the current power usage is above both the current pCap and the new cap
                    			logger.log(Level.WARNING, "Not able to hold soft cap system to the value of " + policy.getAbsolutePowerCap() +
                    					", currPowerUsage = " + currPowerUsage + ", curr pCap = " + sysInfo.pCap + ", new cap we would like to hold but can't = " + sysInfo.newCap);
                        		notAbleToHoldSoftCap = true;
                    			if (policyList.isSystemCappingPolicyHeld()) { 
	                    			// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
	                    	    	EventData event = 
	                    	    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
	                    	    	event.setTextSubstitutionVariables(
	                    	    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
	                    	    	AemDBServiceI dbService = Activator.getAemDBService(true);
                                    dbService.addEventData(event);
	                    	    	
		                            policyList.setSystemCappingPolicyHeld(false);
                    			}
                    		}
                    	}
                    }
                 } else if (policy.getPowerCapType() == PowerCapType.PERCENT) {
                     // percent is 0..100 scaled to 0..1. For example, 30 percent of 200..400 gives
                     // 200 + 60 = 260. The percent path never enters the soft range.
                     float percent = policy.getPercentPowerCap()/100.0F;
                     long minMaxRange = (sysInfo.pCapMax - sysInfo.pCapMin);
                    long amountToAdd = (long)(minMaxRange * percent);
                    sysInfo.newCap = sysInfo.pCapMin + amountToAdd;
                    policyList.addSystemCap(sysInfo.newCap);
                    logger.log(Level.WARNING, "Policy percent system cap of " + policy.getPercentPowerCap() +
                    		", which is absolute value of " + sysInfo.newCap + ", will be set on system " + sysInfo.oid);
                }

				rc = setCapBasedOnAllPolicies(systemOID, policyList, sysInfo);
				if (rc != PolicyResultCode.SUCCESS) {
					if (policyList.isSystemCappingPolicyHeld()) { 
						// EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD
				    	EventData event = 
				    		EventDataDefaults.getEventData("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", systemOID);
				    	event.setTextSubstitutionVariables(
				    		new String[] { policy.getName(), PowerPolicyService.getMEName(systemOID) });
				    	AemDBServiceI dbService = Activator.getAemDBService(true);
                        dbService.addEventData(event);
		    	
				        policyList.setSystemCappingPolicyHeld(false);
				    }
				} else if (!notAbleToHoldSoftCap) { //rc == SUCCESS			
					if (policyList.isSystemCappingPolicyHeld()) {
						// put onto DB
						// EVENT_SYSTEM_POWER_POLICY_REAPPLIED_SUCCESSFULLY
				    	EventData event = 
				    		EventDataDefaults.getEventData("EVENT_SYSTEM_POWER_POLICY_REAPPLIED_SUCCESSFULLY", systemOID);
						event.setTextSubstitutionVariables(new String[] { 
							PowerPolicyService.getMEName(systemOID), 
							policy.getName() });
				    	AemDBServiceI dbService = Activator.getAemDBService(true);
						dbService.addEventData(event);
					}

					policyList.setSystemCappingPolicyHeld(true);
				} 
			}
		}  
		return rc;
	}

	/**
	 * @param sysOID - OID of the system to be capped
	 * @param powerCapValue - power cap to set on the system
	 * @return PolicyResultCode 
	 */
	private static PolicyResultCode setSystemCap(long sysOID, long powerCapValue) 
	{
		PowerCapSettings pCapSettings = new PowerCapSettings(sysOID);
		pCapSettings.setPCapState(PowerCapState.ENABLED);
		pCapSettings.setPCap((int)powerCapValue);

		PolicyResultCode rc = PolicyResultCode.SUCCESS;
		try {
			Activator.getAemServerService(true).setPowerCap(pCapSettings, false);
		} catch (AEMServerServiceException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "AEMServerServiceException calling aemServerService.setPowerCap for " + sysOID + ", exception is: " + e, e);
			}
        	rc = PolicyResultCode.GENERAL_ERROR;
        	// The first message key distinguishes a connection failure from other server errors.
        	// An exception with no keys stays GENERAL_ERROR.
        	if (e.getSize() > 0) {
        		String messageKey = e.getMessageKey(0);
        		if ("ID_SERVER_SERVICE_ERROR_NO_CONNECTION_TO_COMMPROVIDER".equals(messageKey)) {
                	rc = PolicyResultCode.FAILED_TO_CONNECT_TO_SYSTEM;
        		}
        	}
            
		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "Exception calling aemServerService.setPowerCap for " + sysOID + ", exception is: " + e, e);
			}
        	rc = PolicyResultCode.GENERAL_ERROR;
		}
        return rc;
	}

	/**
	 * @param sysOID - OID object for the system to have power capping turned off
	 * @return PolicyResultCode 
	 */
	private static PolicyResultCode setSystemCapOff(long sysOID) 
	{
		PowerCapSettings pCapSettings = new PowerCapSettings(sysOID);
		pCapSettings.setPCapState(PowerCapState.DISABLED);
		PolicyResultCode rc = PolicyResultCode.SUCCESS;
		try {
			Activator.getAemServerService(true).setPowerCap(pCapSettings, false);
		} catch (AEMServerServiceException e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "AEMServerServiceException calling aemServerService.setPowerCap to set capping off for " + sysOID + ", exception is: " + e, e);
			}
        	rc = PolicyResultCode.GENERAL_ERROR;
        	if (e.getSize() > 0) {
        		String messageKey = e.getMessageKey(0);
        		if ("ID_SERVER_SERVICE_ERROR_NO_CONNECTION_TO_COMMPROVIDER".equals(messageKey)) {
                	rc = PolicyResultCode.FAILED_TO_CONNECT_TO_SYSTEM;
        		}
        	}
		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.log(Level.WARNING, "Exception calling aemServerService.setPowerCap to set capping off for " + sysOID + ", exception is: " + e, e);
			}
        	rc = PolicyResultCode.GENERAL_ERROR;
		}
        return rc;
    }
}
