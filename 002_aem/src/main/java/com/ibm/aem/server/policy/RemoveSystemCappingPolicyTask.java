/*
 * Removes the system capping policy from the systems behind the targets and reports a status and
 * an overall code. Target OIDs first go through PowerPolicyService.getSystemOids, and each
 * returned OID with a non-empty capping policy ID is put into policyMap. removePolicy is then
 * called once per mapped OID; the call blocks on its listener, and each result is stored under the
 * OID it carries. Each status target is matched by its object ID against those stored OIDs. A
 * target with no match is reported as skipped, which counts as completed.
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

/**
 * This task removes the system capping policy from the systems of the targets.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class RemoveSystemCappingPolicyTask extends PolicyNonInteractiveTask implements ITaskDisplayInfo {
	
	/**
	 * Constructor.
	 */
	public RemoveSystemCappingPolicyTask() {
		super();
		
		this.setTargetSpec(null);
	}

	@Override
	public int executeTask(IActivationContext actContext, long[] targetOIDs, List<IManageableElement> statusTargets) { 				

		HashMap<Long,String> policyMap = new HashMap<Long,String>();
		// The same service instance is used both to look up policies and to remove them.
		IPowerPolicyService policyService = Activator.getPolicyService(true);
		
		// get all the policies to be removed
		long[] modifiedOidsArray = PowerPolicyService.getSystemOids(targetOIDs);
		
		for (int i = 0; i < modifiedOidsArray.length; i++) {
			// Lookups use the OIDs from getSystemOids, not targetOIDs, so the element IDs in
			// statusTargets must equal the OIDs carried in the results to be matched.
			String policyID = policyService.getSystemCappingPolicyForSystem(modifiedOidsArray[i]);
			// Null and empty policy IDs are both skipped, so no removal is attempted for that
			// system.
			if ((policyID != null) && (policyID.length() > 0)) {
				policyMap.put(modifiedOidsArray[i], policyID);			
			}
		}
		
		PolicyActionListener statusListener;
		List<PolicyActionResult> results;
				
		// create a hashtable for the results, so, on return from this loop,
		// we'll have a easy mechanism for looking up results for targets
		// independent of the order those targets were passed to/returned from
		Hashtable<Long, PolicyActionResult> resultsTable = new Hashtable<Long, PolicyActionListener.PolicyActionResult>();
		for (int i = 0; i < modifiedOidsArray.length; i++) {
			
			String policyID = policyMap.get(modifiedOidsArray[i]);
			if (policyID != null) {

				// remove the policy
				statusListener = policyService.removePolicy(policyID, new long[] {modifiedOidsArray[i]});
				// getResults is read only after this wait, so it holds every response for the
				// system.
				statusListener.waitForAllResponses();
				results = statusListener.getResults();						
				for (PolicyActionResult result : results) {
					// Keyed by the result's own OID; a repeated OID keeps only the last result
					// stored.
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
			// A null result here becomes TARGET_SKIPPED in reportStatus.
			PolicyResultCode rc = reportStatus(actContext, me, result);
			// SUCCESS and TARGET_SKIPPED both count as completed; any other code counts as failed.
			if ((rc == PolicyResultCode.SUCCESS) || (rc == PolicyResultCode.TARGET_SKIPPED)) {
				numCompleted++;
			} else {
				numFailed++;
			}			
			
		}
		
		actContext.updateProgress("PROGRESSCATEGORYOVERALL", 100L);
		 		
 		// task result codes: 0 = success, 6 = partial success, 5 = failure
 		if (numFailed == 0) {
 			return 0;
 		} else if (numCompleted > 0) {
 			// Mixed outcome: at least one failed and at least one completed. Example: one skipped
 			// and one GENERAL_ERROR gives 6.
 			return 6;
 		}  
 		
 		return 5;
	}

	/**
	 * Chooses the status and message for one element from its result, or from TARGET_SKIPPED when
	 * there is none, and returns that code to the caller's tally.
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
			// The skip message names only the element, because no result details exist in this
			// case.
			logMessage(actContext, "POLICY_NO_SYSTEM_CAPPING_POLICY_APPLIED", 200, me, meName);		
		} else if (rc == PolicyResultCode.SUCCESS){					
			// The first detail object is inserted before the element name in the success message.
			logMessage(actContext, "POLICY_REMOVED_SUCCESS", 200, me, resultParameters[0], meName);					
		} else {
			// Codes other than SUCCESS and TARGET_SKIPPED are written to the logger at warning
			// level, and a generic error message built from the code and the name is added to the
			// task log.
			if (logger.isLoggable(Level.WARNING)) {
				logger.warning("rc = " + rc + " is not being handled, meName = " + meName);
			}
			
			logMessage(actContext, "GENERIC_ERROR_OCCURRED_INSERT_TEXT", 200, me, rc + " : " + meName);
		}	
		
		return rc;
	}
	
	
	// target result codes: 2 = success, 3 = failure, 7 = bypassed, -1 = unspecified
	private static int convertTargetResultCode(PolicyResultCode result) {
		
		// SUCCESS maps to 2, GENERAL_ERROR to 3 and TARGET_SKIPPED to 7; a null code or any other
		// code stays -1.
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
		// The context chooser and the description share the DESC key; the title uses the TITLE
		// key.
		return AemStringFetcher.getString(
				"POLICY_SYSTEM_CAP_REMOVE_TASK_DESC",
				locale);
	}

	@Override
	public String getDescription(Locale locale) {
		return AemStringFetcher.getString(
				"POLICY_SYSTEM_CAP_REMOVE_TASK_DESC",
				locale);
	}

	@Override
	public String getTitle(Locale locale) {
		return AemStringFetcher.getString(
				"POLICY_SYSTEM_CAP_REMOVE_TASK_TITLE",
				locale);
	}

}
