package com.ibm.aem.server.policy;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Defines a class to monitor the life of an action or actions applied to systems.  Since the actions
 * for the PowerPolicyService are asynchronous in nature, (i.e. they require threads to separately report
 * back results for each target that succeeded or failed) this listener is created to do two things:
 * 
 * a) Monitor each target whose action has completed, and keep track of the results
 * b) Block the calling thread until all targets in the list provide an action for that particular target
 * 
 * Each individual result can be fetched to build the error message appropriate to your application.
 */

@Copyright(	"\n\n" +
		"Licensed Materials - Property of Examplesoft\n\n" +
		"(C) Copyright Examplesoft Inc. 2008, 2012 All Rights Reserved.\n\n" + 
	    "US Government Users Restricted Rights - Use, duplication or\n" + 
		"disclosure restricted by GSA ADP Schedule Contract with\n" + 
		"Examplesoft Inc.\n\n\n" )
public class PolicyActionListener {
	
	public static enum PolicyResultCode {
		SUCCESS,
		GENERAL_ERROR, 
		OID_IS_NOT_A_GROUP_OID,
		GROUPS_WITHIN_GROUPS_NOT_ALLOWED,
		CAPPING_NOT_SUPPORTED,
		
		GROUP_CAP_TOO_LOW__SYSTEM_NOT_BEING_POLLED,
		GROUP_CAP_TOO_LOW,
		FAILED_TO_SET_CAP_FOR_GROUP_CAP_POLICY,
		GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED,
		
		SYSTEM_MODE_NOT_SUPPORTED,
		SYSTEM_NOT_BEING_POLLED,
		SYSTEM_CAP_POLICY_TOO_LOW,
		SYSTEM_CAP_POLICY_TOO_HIGH,
		
		TARGET_SKIPPED,
		INVALID_LICENSE,
		FAILED_TO_CONNECT_TO_SYSTEM,
		INCORRECT_POWER_TYPE, 
		POLICIES_NOT_SUPPORTED_FOR_TYPE,
		POLICY_TO_REMOVE_IS_NOT_APPLIED,
		HIGHER_CAP_EXIST,
		GROUP_CAP_MEMBER_DOESNT_SUPPORT_POLICIES;
		
		 /**
		  * Codes listed here report a policy that was applied or removed but with a warning, and
		  * each one gets a two-part or "not applied" text in getResultText. Adding a code here
		  * without a matching text case makes it fall through to the empty string.
		  */
		 public static boolean isSuccessWithWarning(PolicyResultCode code)
		 {
			 switch (code)
			 {
			 case GROUP_CAP_TOO_LOW__SYSTEM_NOT_BEING_POLLED:
			 case GROUP_CAP_TOO_LOW:
			 case GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED: 
			 case SYSTEM_NOT_BEING_POLLED:
			 case SYSTEM_CAP_POLICY_TOO_LOW:
			 case SYSTEM_CAP_POLICY_TOO_HIGH: 
			 case POLICY_TO_REMOVE_IS_NOT_APPLIED: 
				 return true;
			 default:
				 return false;
			 }
		 }
	}
	
	/**
	 * Gets the appropriate result text, given a result code and the client's locale.
	 * 
	 * @param rc The result code
	 * @param clientLocale The locale of the application wanting the result code
	 * @param targetName the name of the system or server where the problem occurred
	 * @return a String containing the result text, if necessary translated into the locale
	 * specified in clientLocale.<br/><br/>If no mapping is possible, then an empty string is returned.
	 */
	public static String getResultText(PolicyResultCode rc, Locale clientLocale, String targetName) {
		return getResultText(rc, clientLocale, targetName, "");
	}
	
	/**
	 * Gets the appropriate result text, given a result code and the client's locale.
	 * 
	 * @param rc The result code
	 * @param clientLocale The locale of the application wanting the result code
	 * @param targetName The name of the system or server where the problem occurred
	 * @param policyName The user friendly name of the policy for the problem
	 * @return A String containing the result text, if necessary translated into the locale
	 * specified in clientLocale.<br/><br/>If no mapping is possible, then an empty string is returned.
	 */
	public static String getResultText(PolicyResultCode rc, Locale clientLocale, String targetName, String policyName) {
		
		// Every warning code returns a "applied, not enforced" line, a newline and then the
		// specific reason. Every real error returns a single message. SUCCESS and any code without
		// a case return "".
		switch (rc) {

		// Start of Success messages, generating warnings
		// -----------------------------------------------------------------------------------------
		case GROUP_CAP_TOO_LOW__SYSTEM_NOT_BEING_POLLED:
			return AemStringFetcher.getString("POLICY_APPLIED_NOT_ENFORCED", clientLocale, new Object[] {targetName}) + "\n" +
					AemStringFetcher.getString("POLICY_GROUP_CAP_TOO_LOW_SYS_NOT_POLLED", clientLocale, new Object[] {targetName});
			
		case GROUP_CAP_TOO_LOW:
			return AemStringFetcher.getString("POLICY_APPLIED_NOT_ENFORCED", clientLocale, new Object[] {targetName}) + "\n" +
					AemStringFetcher.getString("POLICY_GROUP_CAP_TOO_LOW", clientLocale, new Object[] {targetName});
			
		// This case uses the same second message key as
		// GROUP_CAP_TOO_LOW__SYSTEM_NOT_BEING_POLLED, so those two codes produce identical text.
		case GROUP_CAP_SET__SYSTEM_NOT_BEING_POLLED:
			return AemStringFetcher.getString("POLICY_APPLIED_NOT_ENFORCED", clientLocale, new Object[] {targetName}) + "\n" +
					AemStringFetcher.getString("POLICY_GROUP_CAP_TOO_LOW_SYS_NOT_POLLED", clientLocale, new Object[] {targetName});
			
		case SYSTEM_NOT_BEING_POLLED:
			return AemStringFetcher.getString("POLICY_APPLIED_NOT_ENFORCED", clientLocale, new Object[] {targetName}) + "\n" +
					AemStringFetcher.getString("POLICY_SYSTEM_NOT_POLLED", clientLocale, new Object[] {targetName});
			
		case SYSTEM_CAP_POLICY_TOO_LOW:
			return AemStringFetcher.getString("POLICY_APPLIED_NOT_ENFORCED", clientLocale, new Object[] {targetName}) + "\n" +
					AemStringFetcher.getString("POLICY_SYSTEM_CAP_TOO_LOW", clientLocale, new Object[] {targetName});
			
		// Unlike the other cases, this message takes the policy name before the target name. With
		// the three-argument overload the policy name is "".
		case SYSTEM_CAP_POLICY_TOO_HIGH:
			return AemStringFetcher.getString("POLICY_APPLIED_NOT_ENFORCED", clientLocale, new Object[] {targetName}) + "\n" +
					AemStringFetcher.getString("EVENT_SYSTEM_POLICY_CAN_NOT_BE_HELD", clientLocale, new Object[] {policyName, targetName});
			
		case POLICY_TO_REMOVE_IS_NOT_APPLIED:
			return AemStringFetcher.getString("POLICY_NOT_APPLIED", clientLocale, new Object[] {targetName});
		// -----------------------------------------------------------------------------------------
		// End of Success messages generating warnings
		
		// Start of real errors
		case GENERAL_ERROR:
			return AemStringFetcher.getString("API_POLICY_UNKNOWN_ERROR", clientLocale, new Object[0]);
		case OID_IS_NOT_A_GROUP_OID:
			return AemStringFetcher.getString("POLICY_SYSTEM_SKIPPED_FOR_GROUP_POLICY", clientLocale, new Object[] {targetName});
		case GROUPS_WITHIN_GROUPS_NOT_ALLOWED:
			return AemStringFetcher.getString("API_POLICY_GROUPS_WITHIN_GROUPS_NOT_ALLOWED", clientLocale, new Object[0]);
		case CAPPING_NOT_SUPPORTED: 
			return AemStringFetcher.getString("POLICY_SYSTEM_NOT_SUPPORT_CAPPING", clientLocale, new Object[] {targetName});
		case FAILED_TO_SET_CAP_FOR_GROUP_CAP_POLICY:
			return AemStringFetcher.getString("POLICY_SYSTEM_NOT_SUPPORT_CAPPING_GROUP_POLICY", clientLocale, new Object[] {targetName});
		case SYSTEM_MODE_NOT_SUPPORTED:
			return AemStringFetcher.getString("POLICY_SYSTEM_NOT_SUPPORT_MODE", clientLocale, new Object[] {targetName});
		case TARGET_SKIPPED:
			return AemStringFetcher.getString("API_POLICY_SKIPPED", clientLocale, new Object[] {targetName});
		case INVALID_LICENSE:
			return AemStringFetcher.getString("API_INVALID_LICENSE", clientLocale, new Object[0]);
		case FAILED_TO_CONNECT_TO_SYSTEM:
			return AemStringFetcher.getString("POLICY_SYSTEM_OFFLINE_AFFECTING_SYS_POLICY", clientLocale, new Object[] {targetName});
		case INCORRECT_POWER_TYPE:
			return AemStringFetcher.getString("POLICY_INCORRECT_POWER_TYPE", clientLocale, new Object[] {targetName});
		case POLICIES_NOT_SUPPORTED_FOR_TYPE:
			return AemStringFetcher.getString("POLICY_NOT_SUPPORTED_FOR_TYPE", clientLocale, new Object[] {targetName});
		case HIGHER_CAP_EXIST:
			return AemStringFetcher.getString("POLICY_ERROR_HIGHER_CAP_EXIST", clientLocale, new Object[] {targetName});
		case GROUP_CAP_MEMBER_DOESNT_SUPPORT_POLICIES:
			return AemStringFetcher.getString("POLICY_GROUP_MEMBER_DOESNT_SUPPORT", clientLocale, new Object[] {targetName});
		case SUCCESS: // no text for a plain success
			break;
			// -----------------------------------------------------------------------------------------
			// End of real errors
		}
		return "";
	}
	
	/**
	 * This stays null until it is given in the constructor or by setTargetList. Waiters block on
	 * targetListWaiter until it is set.
	 */
	private long [] targetList = null;
	private Object targetListWaiter = new Object();
	private int timeout = 0;
	private int responses = 0;
	/**
	 * Entries are added under actionWaiter in actionResultNotification. The same list is handed
	 * out by getResults without a lock or a copy.
	 */
	ArrayList<PolicyActionResult> results = new ArrayList<PolicyActionResult>();
	/**
	 * This guards responses, results, successCount and failCount, and it is also the monitor
	 * waitForAllResponses blocks on.
	 */
	private Object actionWaiter = new Object();
	private int successCount = 0;
	private int failCount = 0;
	
	public static final String CLASSNAME = PolicyActionListener.class.getName();
	private static Logger logger = Logger.getLogger("com.ibm.aem.server.policy");
	
	/**
	 * Create an ActionListener with a known target list
	 * @param targetList An array of long's representing the targets to be waited for
	 * @param timeout How long to wait for responses to all actions before unblocking
	 */
	public PolicyActionListener(long [] targetList, int timeout){
		this.targetList = targetList;
		this.timeout = timeout;
	}
	
	/**
	 * Create an ActionListener when the target list will be known later
	 * @param timeout How long to wait for responses to all actions before unblocking
	 */
	public PolicyActionListener(int timeout){
		this.timeout = timeout;
	}
	
	/**
	 * Sets the target list for the listener.
	 * @param targetList an array of long's representing the targets to be waited for
	 * @throws RuntimeException if the target list has already been set
	 */
	public void setTargetList(long [] targetList){
		// The null check runs outside the lock, so only one setting is allowed. A second call
		// throws even if it passes the same array.
		if (this.targetList == null){
			synchronized (targetListWaiter) {
				this.targetList = targetList;
				targetListWaiter.notifyAll();
			}
		}else{
			throw new RuntimeException("Target list has already been set!!!");
		}
	}
	
	/**
	 * Gets the target list. This does not immediately return!!!<br/><br/>
	 * Causes the calling thread to wait until the target list has been set <b>or</b> a specified
	 * time has elapsed. This is necessary because the requester may have not created the target
	 * list prior to the processing of the request in the server. 
	 * @return The target list - or null if a target list could not be set in the initialized timeout period
	 */
	public long [] getTargetList(){
		logger.log(Level.FINE, "Waiting for target list to be set");
		synchronized (targetListWaiter) {
			if (targetList == null){
				try{
					// A timeout of 0 or less waits with no limit. A positive value is in
					// milliseconds and is waited at most once, with no loop to recheck the
					// condition. An interrupt is swallowed, so null can be returned before the
					// timeout ends.
					if (timeout > 0){
						targetListWaiter.wait(timeout);
					}else{
						targetListWaiter.wait();
					}
				} catch(InterruptedException exception){
				}
			}
		}
		logger.log(Level.FINE, "Target List set (or timeout reached)");
		return targetList;
	}
	
	/**
	 * notifies the listener that an action has completed
	 * @param reqID The OID of the target for which the action was taken
	 * @param result The result of the action for the given target 
	 */
	public void actionResultNotification(java.lang.Object reqID, PolicyResultCode result){
		actionResultNotification(reqID, result, new Object[0]);
	}
	
	/**
	 * Detailed notification of action completion. If the result code indicates an error, details about
	 * the error will be provided in the details array.
	 * @param reqID The OID of the target for which the action was taken
	 * @param result The result of the action for the given target
	 * @param details An array containing details about the result (may be empty)
	 */
	public void actionResultNotification(java.lang.Object reqID, PolicyResultCode result, java.lang.Object[] details){
		// reqID must be a Long. Any other type throws ClassCastException, and null throws
		// NullPointerException when it is unboxed.
		long oid = (Long) reqID;
		if (details == null) details = new Object[0];
		synchronized(actionWaiter){
			responses++;
			results.add(new PolicyActionResult(oid, result, details));
			// cap too low / too high still count as successes
			if (result == PolicyResultCode.SUCCESS ||
					result == PolicyResultCode.SYSTEM_CAP_POLICY_TOO_LOW ||
					result == PolicyResultCode.SYSTEM_CAP_POLICY_TOO_HIGH) {
				successCount++;
			} else {
				failCount++;
			}
			logger.log(Level.FINE, "Response received from " + oid + ", result " + result);
			// Until targetList is set nobody is notified here; the waiter compares the count itself.
			// Duplicate reports for one target still raise responses, so 2 reports with 2 targets
			// wake the waiter even if one target never answered.
			if (this.targetList != null && responses >= this.targetList.length){
				actionWaiter.notifyAll();
			}
		}
	}
	
	/**
	 * Causes the calling thread to wait until all targets in the listener's target list have 
	 * reported an action completion <b>or</b> a specified time has elapsed. 
	 */
	public void waitForAllResponses(){
		logger.log(Level.FINE, "Waiting for responses");
		// Waits for the target list first so the length compared below is known. If that wait
		// timed out and the list is still null, this returns without waiting for responses.
		if (getTargetList() == null){
			return;
		}
		synchronized(actionWaiter){
			// Waits only once, up to timeout. On return, not all targets may have reported, even
			// though the log line says they were all received.
			if (responses < targetList.length){
				try{
					if (timeout > 0){
						actionWaiter.wait(timeout);
				}else{
						actionWaiter.wait();
					}
				} catch(InterruptedException exception){
				}
			}
		}
		logger.log(Level.FINE, "All responses received");
	}
	
	/**
	 * Gets a list of all results
	 * @return A list of all results from actions requested from the service
	 */
	public List<PolicyActionResult> getResults(){
		return results;		
	}
	
	/**
	 * Gets an overall error value for the collective actions of the calling thread
	 * @return an error code indicating the overall error for the calling thread<br/>
	 * <ul>
	 * <li><code>0</code> - there were no errors</li>
	 * <li><code>5</code> - all targets had errors</li>
	 * <li><code>6</code> - some targets had errors</li>
	 * </ul>
	 */
	public int getOverallResult() {
		if (successCount == 0) return 5;
		if (failCount == 0) return 0;
		return 6;
	}
		
	/**
	 * This is an inner class, not a static one, so each result holds a reference to its listener.
	 * details is stored as given, without a copy.
	 */
	public class PolicyActionResult{
		
		private long oid;
		private PolicyResultCode result;
		private java.lang.Object details[] = null;
		
		public PolicyActionResult(long oid, PolicyResultCode result, java.lang.Object details[]){
			this.oid = oid;
			this.result = result;
			this.details = details;
		}
		
		public long getOID(){
			return oid;
		}
		
		public PolicyResultCode getResult(){
			return result;
		}
		
		public java.lang.Object[] getDetails(){
			return details;
		}
		
	}
}
