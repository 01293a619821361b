package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.server.policy.IPolicyListener.PolicyActionType;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyResultCode;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;

/**
 * This action is enqueued when AEM has notified that a group or system has been deleted. This requires
 * that the group list, system list, or both, etc., be cleaned up since they no longer have policies
 * applied to them.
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
public class PolicyTargetDeletedAction extends PolicyAction {
	private long oid = -1;
	
	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyTargetDeletedAction";
	
	/**
	 * Create an instance of this action to clean up the policies of
	 * the deleted system/group.
	 * 
	 * @param oid - Oid of the system or group that has been deleted and
	 *   needs to be removed from our internal data structures and storage.
	 */
	public PolicyTargetDeletedAction(PowerPolicyService service, long oid) {
		super(service);
		this.oid = oid;
	}
	
	/**
	 * Calls method to process the target deleted action
	 */
	@Override
	public void process(int queueType) {
		try {
			validLicense = service.isLicenseValid();
			
			// Remove the entries from the group and system lists, if they exist...
			GroupPoliciesList groupList = service.groupList.remove(Long.valueOf(oid));
			SystemPoliciesList systemList = service.systemList.remove(Long.valueOf(oid));
			logger.log(Level.INFO, "Sys or Group with oid "+oid+" has been deleted, groupList = "+groupList+", systemList = "+systemList);
			
			// A group with a capping policy is handled ahead of the system branch, so if the oid
			// is in both maps the system's own policies are not cleaned up here.
			if (groupList != null && groupList.getGroupCappingPolicy() != null) {
				// A group cap policy was applied to the group, so now we have to take care of that policy
				// removal as well.
				handleGroupDelete(groupList);
			}
			else if (systemList != null && systemList.anyPoliciesApplied()) {
				// There were policies applied to the system list for the system with this oid,
				// so now we have to take care of those policy removals as well.
				handleSystemDelete(systemList);
			}
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.WARNING))
				logger.warning("Action threw an exception: "+e);
			logger.throwing(CLASSNAME, "process", e);
		}
	}
	
	private void handleSystemDelete(SystemPoliciesList systemList) {
		// Stop listening to system updates for this system
		service.unregisterSystemListener(oid);
		
		// Handle system capping policy
		String sysCapPolicyID = systemList.getSystemCappingPolicy();
		TargetSet capTargetSet = null;
		// These flags record whether the oid was really found in each association set, so storage
		// is written only for the sets that changed.
		boolean capTargetFound = false;
		if (sysCapPolicyID != null) {
			capTargetSet = service.policyAssociationList.get(sysCapPolicyID);
			if (capTargetSet != null) {
				capTargetFound = capTargetSet.remove(oid);
				if (capTargetFound) {
					service.sendActionNotification(PolicyActionType.POLICY_REMOVED, sysCapPolicyID, oid);
				}
			}
		}
		
		// Handle system mode policy
		String sysModePolicyID = systemList.getSystemModePolicy();
		TargetSet modeTargetSet = null;
		boolean modeTargetFound = false;
		if (sysModePolicyID != null) {
			modeTargetSet = service.policyAssociationList.get(sysModePolicyID);
			if (modeTargetSet != null) {
				modeTargetFound = modeTargetSet.remove(oid);
				if (modeTargetFound) {
					service.sendActionNotification(PolicyActionType.POLICY_REMOVED, sysModePolicyID, oid);
				}
			}
		}
		
		// Update persistent data for any changes to the above policies
		if (capTargetFound || modeTargetFound) {
			try {
				service.policyAssociationStorageService.open();
				if (capTargetFound) {
					String stringData = capTargetSet.getStorableString();
					byte[] data = stringData.getBytes("UTF-8");
					service.policyAssociationStorageService.writeData(sysCapPolicyID, data);
				}
				if (modeTargetFound) {
					String stringData = modeTargetSet.getStorableString();
					byte[] data = stringData.getBytes("UTF-8");
					service.policyAssociationStorageService.writeData(sysModePolicyID, data);
				}
				service.policyAssociationStorageService.close();
			}
			catch(Exception e) {
				if (logger.isLoggable(Level.WARNING))
					logger.log(Level.WARNING, "Exception updating persistent store after handling system delete: "+e, e);
			}
		}
	}
	
	private void handleGroupDelete(GroupPoliciesList groupList) {
		// Stop listening to group updates for this group
		service.unregisterGroupListener(oid);
		
		String policyID = groupList.getGroupCappingPolicy();
		if (policyID == null)
			return;
		TargetSet targetSet = service.policyAssociationList.get(policyID);
		
		if (targetSet != null) {
			boolean targetFound = targetSet.remove(oid);
			
			// Systems are swept only when the group was still in the policy's target set;
			// otherwise per-system group caps stay in place.
			if (targetFound) {
				service.sendActionNotification(PolicyActionType.POLICY_REMOVED, policyID, oid);
				
				// Update persistent storage
				try {
					service.policyAssociationStorageService.open();
					String stringData = targetSet.getStorableString();
					byte[] data = stringData.getBytes("UTF-8");
					service.policyAssociationStorageService.writeData(policyID, data);
					service.policyAssociationStorageService.close();
				}
				catch(Exception e) {
					if (logger.isLoggable(Level.WARNING))
						logger.log(Level.WARNING, "Exception updating persistent store after handling group delete: "+e, e);
				}
				
				// If there were individual group caps, we need to go remove them from each system
				// individually.
				Set<Long> sysOIDs = service.systemList.keySet();
				Iterator<Long> it = sysOIDs.iterator();
				while (it.hasNext()) {
					Long sysOID = it.next();
					SystemPoliciesList systemPolicyList = service.systemList.get(sysOID);
					if (systemPolicyList == null || !systemPolicyList.hasGroupPolicyFor(oid))
						continue;
					
					// Have to remove the individual group cap for this system we are looking at...
					if (logger.isLoggable(Level.FINEST))
						logger.log(Level.FINEST, "Removing individual cap for system "+sysOID+", for group cap that was removed");
					systemPolicyList.removeGroupCappingPolicy(oid);
					systemPolicyList.removeGroupCap(oid);
					
					// Stop listening to system changes (since there is no group change anymore)
					service.unregisterSystemListener(sysOID.longValue());
					
					// Reapply any remaining capping policies for this system.
					if (validLicense) {
						PolicyResultCode rc = PolicyApplyAction.setCapBasedOnAllPolicies(sysOID,
								systemPolicyList, null);
						if (rc != PolicyResultCode.SUCCESS) {
							if (logger.isLoggable(Level.WARNING))
								logger.log(Level.WARNING, "While removing group policy due to group delete, "+
										"reapply of other capping policies failed, rc = "+rc);
						}
					}
				}
			}
		}
	}
}
