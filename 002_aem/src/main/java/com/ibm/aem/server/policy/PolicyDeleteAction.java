package com.ibm.aem.server.policy;

import com.ibm.aem.polling.Activator;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.task.ITask;
import com.ibm.usmi.services.task.ITaskService;

import java.util.logging.Level;

@Copyright("\n\n" + "Licensed Materials - Property of Examplesoft\n\n" + "(C) Copyright Examplesoft Inc. 2008, 2012 All Rights Reserved.\n\n" + "US Government Users Restricted Rights - Use, duplication or\n"
                + "disclosure restricted by GSA ADP Schedule Contract with\n" + "Examplesoft Inc.\n\n\n")
public class PolicyDeleteAction extends PolicyAction {
	/**
	 * ID of the policy to delete
	 */
	private String policyID = null;

	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyDeleteAction";

	/**
	 * Constructor for the DeleteAction
	 * 
	 * @param service Power Policy Service
	 * @param policyID ID of the policy to delete
	 */
	public PolicyDeleteAction(PowerPolicyService service, String policyID) {
		super(service);
		this.policyID = policyID;
	}

	/**
	 * Runs the remove policy request
	 * @param queueType type of queue
	 */
	public void process(int queueType) {
		try {
			// The license check is stored in the validLicense field and then passed on to
			// removePolicy.
			validLicense = service.isLicenseValid(); // cache it for later
			// Waits up to 600000 ms, which is 10 minutes, for every target to report that the
			// policy was removed. The delete then goes ahead whether or not they all reported.
			PolicyActionListener listener = new PolicyActionListener(600000);
			PolicyRemoveAction.removePolicy(service, policyID, null, listener, validLicense);
			listener.waitForAllResponses();

			// The policy leaves the in-memory list and storage only after the removals on the
			// targets have finished or timed out.
			service.policyList.remove(policyID);
			
			// Remove the policy from the storage service
			service.policyListStorageService.open();
			service.policyListStorageService.deleteData(policyID);
			service.policyListStorageService.close();

			service.sendActionNotification(IPolicyListener.PolicyActionType.POLICY_DELETED, policyID, 0L);

			ITaskService taskService = Activator.getTaskService(true);

			// The scheduled task is found by the key built from the apply task's class name, a
			// colon and the policy ID.
			ITask taskToDelete = taskService.getByTaskID(ApplyPolicyNonInteractiveTask.class.getName() + ":" + policyID);
			if (taskToDelete != null) {
				((PolicyNonInteractiveTask) taskToDelete).setBeingDeleted(true);
				taskService.removeTask(taskToDelete);
			}
		} catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("Action threw an exception: " + e);
			}
			logger.throwing(CLASSNAME, "process", e);
		}
	}
}
