package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.TargetSet;
import com.ibm.aem.server.policy.IPolicyListener.PolicyActionType;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Enumeration;
import java.util.logging.Level;

/**
 * Save a PowerPolicy instance in the AEM data store.
 *
 * <p>This action may also be initiated to change a policy that has already been
 * saved. This provides a way to change the name of a policy and any of its
 * settings without the policy being recreated.</p>
 *
 * <p>A policy name must not be used by another policy with a different policy ID.</p>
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
public class PolicySaveAction extends PolicyAction {
	private PowerPolicy policy = null;
	private PolicyGetListener listener = null;
	
	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicySaveAction";
	
	/**
	 * Create an instance of this action to save the policy specified. The saved
	 * policy is a copy of the inputted policy.
	 */
	public PolicySaveAction(PowerPolicyService service, PowerPolicy policy,
			PolicyGetListener listener) {
		super(service);
		// A copy is stored, so later changes the caller makes to its own object do not reach the
		// policy list or storage.
		this.policy = (PowerPolicy)policy.clone();
		this.listener = listener;
	}

	/**
	 * Saves the policy and notifies the listener of the result.
	 */
	@Override
	public void process(int queueType) {
		try {
			validLicense = service.isLicenseValid();
			// With an invalid license nothing is changed in memory or in storage.
			if (!validLicense) {
				listener.resultNotification(IPowerPolicyService.PolicyReturnValue.INVALID_LICENSE);
				return;
			}
			
			PowerPolicy sameNamePolicy = getPolicyByName(policy.getName());
			// Two policies may not share a name. Saving under the same ID keeps the current name
			// allowed, which is how a rename or an edit goes through.
			if (sameNamePolicy != null && !sameNamePolicy.getPolicyID().equals(policy.getPolicyID())) {
				listener.resultNotification(IPowerPolicyService.PolicyReturnValue.NAME_CONFLICT);
				return;
			}
			
			// The old copy is fetched before the put so it can be compared below and the right
			// notification chosen.
			PowerPolicy oldPolicy = service.policyList.get(policy.getPolicyID());
			service.policyList.put(policy.getPolicyID(), policy);
			
			service.policyListStorageService.open();
			String key = policy.getPolicyID();
			String stringData = policy.getStorableString();
			byte[] data = stringData.getBytes("UTF-8");
			service.policyListStorageService.writeData(key, data);
			service.policyListStorageService.close();
			
			ApplyPolicyNonInteractiveTask applyTask = ApplyPolicyNonInteractiveTask.getApplyTask(policy);
			
			// Check that references to old policy are updated (and reapplied...)
			if (oldPolicy == null) {
				service.sendActionNotification(PolicyActionType.POLICY_CREATED, policy.getPolicyID(), 0l);
			}
			else if (!policy.equals(oldPolicy)) {
				service.sendActionNotification(PolicyActionType.POLICY_MODIFIED, policy.getPolicyID(), 0l);
				applyTask.updateName(policy.getName());
				
				TargetSet targetSet = service.policyAssociationList.get(policy.getPolicyID());
				// Reapply runs only when the policy has targets and its settings changed; a rename
				// alone only updates the task name.
				if (targetSet != null && targetSet.size() > 0 && !policy.sameSettings(oldPolicy)) {
					PolicyReapplyAction action = new PolicyReapplyAction(service, policy.getPolicyID(), null);
					service.enqueueAction(action);
					if (logger.isLoggable(Level.FINE))
						logger.log(Level.FINE, "Enqueued PolicyReapplyAction for policy: "+policy.getName()+" due to policy edit");
				}
			}
			
			listener.resultNotification(IPowerPolicyService.PolicyReturnValue.SUCCESS);
		}
		catch (Exception e) {
			if (logger.isLoggable(Level.WARNING))
				logger.warning("Action threw an exception: "+e);
			logger.throwing(CLASSNAME, "process", e);
			listener.resultNotification(IPowerPolicyService.PolicyReturnValue.UNKNOWN_ERROR);
		}
	}

	/**
	 * This is a linear scan that returns the first exact, case-sensitive name match.
	 */
	@SuppressWarnings("unchecked")
	private PowerPolicy getPolicyByName(String name) {
		Enumeration<PowerPolicy> policies = service.policyList.elements();
		while (policies.hasMoreElements()) {
			PowerPolicy thePolicy = policies.nextElement();
			if (thePolicy.getName().equals(name))
				return thePolicy;
		}
		return null;
	}
}
