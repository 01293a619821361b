/*
 * Removes the group capping policy from each target group, then reports a status for every status
 * target and returns an overall task code. executeTask first asks the policy service for each
 * target's policy ID. It then calls removePolicy once for each group that has a policy, waiting on
 * the returned listener and storing its results by OID. Next it walks the status targets, matching
 * each one by object ID to a stored result. reportStatus turns each match, or a missing match as a
 * skip, into a target status and a log message, and executeTask tallies these into 0, 6 or 5.
 */
package com.ibm.aem.server.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyActionResult;
import com.ibm.aem.server.policy.PolicyActionListener.PolicyResultCode;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.manageableelement.IManageableElement;
import com.ibm.usmi.services.task.IActivationContext;
import com.ibm.usmi.services.task.ITaskDisplayInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class RemoveGroupCappingPolicyTask extends PolicyNonInteractiveTask implements ITaskDisplayInfo {

	/**
	 * Constructor.
	 */
	public RemoveGroupCappingPolicyTask() {
		super();
		
		this.setTargetSpec(null);
	
	}	

	@Override
	public int executeTask(IActivationContext actContext, long[] targetOIDs, List<IManageableElement> statusTargets) { 				

		HashMap<Long,String> policyMap = new HashMap<Long,String>();
		IPowerPolicyService policyService = Activator.getPolicyService(true);
		
		// get all the policies to be removed
		for (int i = 0; i < targetOIDs.length; i++) {
			String policyID = policyService.getPolicyForGroup(targetOIDs[i]);
			// A null ID and an empty ID both mean no policy, so the group never reaches
			// removePolicy and its status target later finds no result and is reported as skipped.
			if ((policyID != null) && (policyID.length() > 0)) {
				policyMap.put(targetOIDs[i], policyID);			
			}
		}
		
		PolicyActionListener statusListener;
		List<PolicyActionResult> results;
				
		// create a hashtable for the results, so, on return from this loop,
		// we'll have a easy mechanism for looking up results for targets
		// independent of the order those targets were passed to/returned from
		Hashtable<Long, PolicyActionResult> resultsTable = new Hashtable<Long, PolicyActionListener.PolicyActionResult>();
		for (int i = 0; i < targetOIDs.length; i++) {
			
			// Groups left out of policyMap return null here, so no remove call is made for them.
			String policyID = policyMap.get(targetOIDs[i]);
			if (policyID != null) {

				// remove the policy, each group in its own array
				statusListener = policyService.removePolicy(policyID, new long[] {targetOIDs[i]});
				// Blocks until the listener has every response, so getResults next returns the
				// complete list for this group.
				statusListener.waitForAllResponses();
				results = statusListener.getResults();						
				for (PolicyActionResult result : results) {
					// The key is the OID carried in each result, not the loop's OID; a later
					// result for the same OID replaces an earlier one.
					resultsTable.put(result.getOID(), result);
				}
				
			}
		}
		
		int numFailed = 0;
		int numCompleted = 0;
		
		// report the result for each status target
		for (IManageableElement me : statusTargets) {
			
			// lookup result from result table
			PolicyActionResult result = resultsTable.get(Long.valueOf(me.getObjectID()));			
			// When no result exists for this object ID, reportStatus receives null and reports
			// TARGET_SKIPPED.
			PolicyResultCode rc = reportStatus(actContext, me, result);
			// Skips count as completed, so a run where no group had a policy still returns 0.
			if ((rc == PolicyResultCode.SUCCESS) || (rc == PolicyResultCode.TARGET_SKIPPED)) {
				numCompleted++;
			} else {
				numFailed++;
			}			
			
		}
		
		// Overall progress is set to 100 only after every status target has been reported.
		actContext.updateProgress("PROGRESSCATEGORYOVERALL", 100L);
		 		
 		// task result codes: 0 = success, 6 = partial success, 5 = failure
 		if (numFailed == 0) {
 			// Example: three targets with two SUCCESS and one GENERAL_ERROR give numFailed 1 and
 			// numCompleted 2, so 6 is returned; all failed gives 5; an empty statusTargets list
 			// gives 0.
 			return 0;
 		} else if (numCompleted > 0) {
 			return 6;
 		}  
 		
 		return 5;
	}

	/**
	 * Uses TARGET_SKIPPED when result is null, sets the target's numeric status, logs one message
	 * for the element, and returns the code it used so the caller can count it.
	 */
	private PolicyResultCode reportStatus(IActivationContext actContext, IManageableElement me, PolicyActionResult result) {
		
		PolicyResultCode rc = PolicyResultCode.TARGET_SKIPPED;
		Object[] resultParameters = null;
		
		if (result != null) {							
			rc = result.getResult();					
			resultParameters = result.getDetails();				
		}
		
		actContext.setStatusForTarget(me, convertTargetResultCode(rc));
		
		String meName = PowerPolicyService.getMEName(me);			
						
		if (rc == PolicyResultCode.TARGET_SKIPPED) {			
			logMessage(actContext, "POLICY_NO_GROUP_POLICY_APPLIED", 200, me, meName);		
		} else if (rc == PolicyResultCode.SUCCESS){					
			// On success, the first detail item from the result goes into the message ahead of the
			// element's name.
			logMessage(actContext, "POLICY_REMOVED_SUCCESS", 200, me, resultParameters[0], meName);					
		} else {
			// Every other code, GENERAL_ERROR included, lands here: a warning goes to the class
			// logger when that level is enabled, and a generic error message carries the code and
			// the name.
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("rc = " + rc + " is not being handled, meName = " + meName);
			}
			
			logMessage(actContext, "GENERIC_ERROR_OCCURRED_INSERT_TEXT", 200, me, rc + " : " + meName);
		}	
		
		return rc;
	}
	
	
	// target result codes: 2 = success, 3 = failure, 7 = bypassed, -1 = unspecified
	private static int convertTargetResultCode(PolicyResultCode result) {
		
		// A null code or any code not listed below falls through to -1.
		int retVal = -1;
		
		if (result == PolicyActionListener.PolicyResultCode.SUCCESS) {
			retVal = 2;
		} else if (result == PolicyActionListener.PolicyResultCode.GENERAL_ERROR) {
			retVal = 3;
		} else if (result == PolicyActionListener.PolicyResultCode.TARGET_SKIPPED) {
			retVal = 7;
		} else {
			retVal = -1;
		}
		
		return retVal;
	}			
	

	@Override
	public String getContextChooserDescription( Locale locale ) {
		// The context chooser text and the description both use the same DESC key.
		return AemStringFetcher.getString(
				"POLICY_GROUP_REMOVE_TASK_DESC",
				locale);
	}

	@Override
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString(
				"POLICY_GROUP_REMOVE_TASK_DESC",
				locale);
	}

	@Override
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString(
				"POLICY_GROUP_REMOVE_TASK_TITLE",
				locale);
	}

}
