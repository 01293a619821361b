package com.ibm.aem.server.policy;

import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.event.EventData;
import com.ibm.aem.common.event.EventDataDefaults;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.server.policy.IPolicyListener.PolicyActionType;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyResultCode;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

/**
 * This class handles deleting the input policy from the system/group it is applied to.
 * If the policy is applied to multiple systems/groups, all of those systems/groups 
 * should have the policy removed as well.
 *
 */
@Copyright(
	"\n\n"+
    "Licensed Materials - Property of IBM\n"+
    "\n"+
    "(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n"+
    "\n"+
    "US Government Users Restricted Rights - Use, duplication or\n"+
    "disclosure restricted by GSA ADP Schedule Contract with\n"+
    "IBM Corp.\n"+
    "\n"+
    "\n")
public class PolicyRemoveAction extends PolicyAction {
	
	private String policyID = null;
	
	private PolicyActionListener listener = null;
	/**
	 * Null means remove from every target the policy is applied to; otherwise the oids are the
	 * targets asked for, and each one gets its own result notification.
	 */
	private long oids[] = null;
	
	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyRemoveAction";
	
	/**
	 * Create an instance of this action to remove the input policy
	 * from the input oids.
	 * 
	 * @param policyID - The policyID of the policy to remove.
	 * @param oids - The oids of the targets the policy is to be removed from.
	 * @param listener - A listener which is notified about the result of this action.
	 */
	public PolicyRemoveAction(PowerPolicyService service, String policyID,
			long[] oids, PolicyActionListener listener) {
		super(service);
		this.policyID = policyID;
		this.oids = oids;
		this.listener = listener;
	}
	
	/**
	 * Calls method to process the remove action
	 */
	@Override
	public void process(int queueType) {
		try {
			validLicense = service.isLicenseValid();
			// The license flag is read once per action and passed down, so every target in one run
			// sees the same value even if the license changes partway through.
			PolicyRemoveAction.removePolicy(service, policyID, oids, listener, validLicense);
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.WARNING))
				logger.warning("Action threw an exception: "+e);
			logger.throwing(CLASSNAME, "process", e);
		}
	}
	
	/**
	 * Removes the policy from the given oids, or from every target it is
	 * applied to when oids is null, and reports the result per oid to the listener.
	 */
	public static void removePolicy(PowerPolicyService service, String policyID,
			long[] oids, PolicyActionListener listener, boolean validLicense) {
		
		// Handle getting the policy removed from each of the supplied oids
		PowerPolicy policy = service.policyList.get(policyID);
		// "null" is only a label for log text; the policy object is still null and is handled
		// below, once the target list is known.
		String policyName = policy != null ? policy.getName() : "null";
		
		long modifiedOidsArray[] = oids;
		if (oids == null) {
			logger.log(Level.FINE, "removePolicy called with null oids list");
			TargetSet targetsAppliedTo = service.policyAssociationList.get(policyID);
			// Nothing to remove here, so the listener gets an empty target list and no result
			// notifications.
			if (targetsAppliedTo == null || targetsAppliedTo.size() == 0) {
				logger.log(Level.INFO, "Policy "+policyName+" either doesn't exist, or isn't applied to any systems/groups");
				listener.setTargetList(new long[0]);
				return;
			}
			// The oids are copied out of the association list into a new array, so removing
			// targets from that association list in the loop below does not change the array being
			// walked.
			List<Long> targets = targetsAppliedTo.getList();
			modifiedOidsArray = new long[targets.size()];
			for (int i=0; i<targets.size(); i++) {
				modifiedOidsArray[i] = targets.get(i).longValue();
			}
			logger.log(Level.FINE, "Policy "+policyName+" is applied to oids: "+PowerPolicyService.getStringList(modifiedOidsArray)+
					   ", removing this policy from all of them");
		}
		else {
			// Group capping policies keep the given oids as they are. Other policy types have the
			// oids passed through getSystemOids, so the target list reported to the listener can
			// differ from the oids the caller passed in.
			if (!(policy instanceof GroupPowerCappingPolicy)) {
				modifiedOidsArray = PowerPolicyService.getSystemOids(oids);
			}
		}
		
		// The listener gets the target list before any per-oid result, so it knows how many
		// results to expect.
		listener.setTargetList(modifiedOidsArray);
		// An unknown policy still gets one GENERAL_ERROR result for each target, so a listener
		// waiting on every oid is not left incomplete.
		if (policy == null) {
			for (int i=0; i<modifiedOidsArray.length; i++) {
				listener.actionResultNotification(Long.valueOf(modifiedOidsArray[i]),
						PolicyResultCode.GENERAL_ERROR);
			}
			logger.log(Level.FINE, "removePolicy "+policyID+" failed due to policy not being found");
			return;
		}
		
		if (logger.isLoggable(Level.FINE))
			logger.log(Level.FINE, "Policy Remove Action Details: Policy = "+policy.toString()+", modifiedOidsArray = "+
					PowerPolicyService.getStringList(modifiedOidsArray));
		
		TargetSet targetsAppliedTo = service.policyAssociationList.get(policyID);
		if (targetsAppliedTo == null) {
			// An empty set lets every oid fall through to POLICY_TO_REMOVE_IS_NOT_APPLIED, and an
			// empty association is then written to storage.
			targetsAppliedTo = new TargetSet();
		}
		List<Long> targetsRemovedFrom = new ArrayList<Long>();
		for (int i=0; i<modifiedOidsArray.length; i++) {
			long currOID = modifiedOidsArray[i];
			
			// remove reports whether the oid was in the set, so an oid listed twice gets SUCCESS
			// once and NOT_APPLIED the second time.
			boolean wasApplied = targetsAppliedTo.remove(currOID);
			if (wasApplied) {
				if (policy instanceof GroupPowerCappingPolicy) {
					if (logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST, "removePolicy called with "+policyName+
								" for oid "+currOID+", so we will now remove that group policy");
					removeGroupCappingPolicy(service, policy, currOID, validLicense);
				}
				else {
					if (logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST, "removePolicy called with "+policyName+
								" for oid "+currOID+", so we will now remove that system policy");
	
					removeSystemPolicy(service, policy, currOID, validLicense);
				}
				targetsRemovedFrom.add(Long.valueOf(modifiedOidsArray[i]));
				listener.actionResultNotification(Long.valueOf(currOID),
						PolicyResultCode.SUCCESS, new Object[] { policy.getName() });
			}
			else {
				if (logger.isLoggable(Level.FINE))
					logger.log(Level.FINE, "removePolicy called with "+policyName+
							" for oid "+currOID+", but this policy isn't applied to this system");
				listener.actionResultNotification(Long.valueOf(currOID),
						PolicyResultCode.POLICY_TO_REMOVE_IS_NOT_APPLIED, new Object[] { });
			}
		}
		
		// Storage is written once after the loop, not once per oid. POLICY_REMOVED is sent only
		// after the write succeeds, so a storage failure leaves the in-memory removals in place
		// with no notifications sent.
		try {
			service.policyAssociationStorageService.open();
			String stringData = targetsAppliedTo.getStorableString();
			byte[] data = stringData.getBytes("UTF-8");
			service.policyAssociationStorageService.writeData(policyID, data);
			service.policyAssociationStorageService.close();
			for (Long oid : targetsRemovedFrom) {
				service.sendActionNotification(PolicyActionType.POLICY_REMOVED, policyID, oid.longValue());
			}
		}
		catch(Exception e) {
			if (logger.isLoggable(Level.WARNING))
				logger.log(Level.WARNING, "Exception updating persistent store after removePolicy: "+e, e);
		}
	}
	
	/**
	 * Any missing GroupPoliciesList is created and stored first, so the removal below always has a
	 * list to act on.
	 */
	private static void removeGroupCappingPolicy(PowerPolicyService service, PowerPolicy policy, long currOID, boolean validLicense) {
		GroupPoliciesList policyList = service.groupList.get(currOID);
		if (policyList == null) {
			policyList = new GroupPoliciesList(currOID);
			service.groupList.put(currOID, policyList);
		}
		policyList.removeGroupCappingPolicy();
		
		// Stop listening to group updates for this group
		service.unregisterGroupListener(currOID);
		
		EventData event = EventDataDefaults.getEventData("EVENT_GROUP_POWER_POLICY_REMOVED", currOID);
		event.setGroupID(currOID);
		event.setTextSubstitutionVariables(new String[] { policy.getName(), PowerPolicyService.getMEName(currOID) });
		AemDBServiceI dbService = Activator.getAemDBService(true);
		dbService.addEventData(event);
		
		// If there were individual group caps, we need to go remove them from each system
		// individually.
		Set<Long> sysOIDs = service.systemList.keySet();
		Iterator<Long> it = sysOIDs.iterator();
		while (it.hasNext()) {
			Long sysOID = it.next();
			SystemPoliciesList systemPolicyList = service.systemList.get(sysOID);
			if (systemPolicyList == null) {
				continue;
			}
			
			// Have to remove the individual group cap for this system we are looking at...
			if (logger.isLoggable(Level.FINEST))
				logger.log(Level.FINEST, "Removing individual cap for system "+sysOID+", for group cap that was removed");
			systemPolicyList.removeGroupCappingPolicy(currOID);
			systemPolicyList.removeGroupCap(currOID);
			
			// Stop listening to system changes (since there is no group change anymore)
			service.unregisterSystemListener(sysOID.longValue());
			
			// Reapply any remaining capping policies for this system.
			if (validLicense) {
				PolicyResultCode rc = PolicyApplyAction.setCapBasedOnAllPolicies(sysOID,
						systemPolicyList, null);
				if (rc != PolicyResultCode.SUCCESS) {
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, "While removing group policy, reapply of other capping policies failed, rc = "+rc);
				}
			}
		}
	}
	
	private static void removeSystemPolicy(PowerPolicyService service, PowerPolicy policy, long currOID, boolean validLicense) {
		SystemPoliciesList policyList = service.systemList.get(currOID);
		if (policyList == null) {
			policyList = new SystemPoliciesList(currOID);
			service.systemList.put(currOID, policyList);
		}
		// A mode policy leaves caps alone. A capping policy clears both the policy and its cap
		// before the remaining policies are reapplied.
		if (policy instanceof SystemPowerModePolicy) {
			policyList.removeSystemModePolicy();
		}
		else {
			policyList.removeSystemCappingPolicy();
			policyList.removeSystemCap();
			if (validLicense) {
				// Reapply any remaining capping policies for this system.
				PolicyResultCode rc = PolicyApplyAction.setCapBasedOnAllPolicies(currOID,
						policyList, null);
				if (rc != PolicyResultCode.SUCCESS) {
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, "While removing system cap policy, reapply of other capping policies failed, rc = "+rc);
				}
			}
		}
		
		// Stop listening to system updates for this system
		service.unregisterSystemListener(currOID);
			
		EventData event = EventDataDefaults.getEventData("EVENT_SYSTEM_POWER_POLICY_REMOVED", currOID);
		event.setTextSubstitutionVariables(new String[] { policy.getName(), PowerPolicyService.getMEName(currOID) });
		AemDBServiceI dbService = Activator.getAemDBService(true);
		dbService.addEventData(event);
	}
}
