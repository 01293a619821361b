package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;

@Copyright(	"\n\n" +
"Licensed Materials - Property of Examplesoft\n\n" +
"(C) Copyright Examplesoft Inc. 2008, 2012 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Examplesoft Inc.\n\n\n" )
public class PolicyGetAction extends PolicyAction {
	/**
	 * ID of the policy which is to be obtained
	 */
	private String policyID = null;
	
	/**
	 * Listener to listen to the results of this process
	 */
	private PolicyGetListener listener = null;
	
	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyGetAction";
	
	/**
	 * Constructor for a PolicyGetAction
	 * @param service Power Policy Service
	 * @param policyID ID of the policy which is to be obtained
	 * @param listener Listener to notify
	 */
	public PolicyGetAction(PowerPolicyService service, String policyID, PolicyGetListener listener){
		super(service);
		this.listener = listener;
		this.policyID = policyID;
	}
	
	/**
	 * Runs the Get request
	 * @param queueType type of queue
	 */
	public void process(int queueType) {
		try {
			PowerPolicy policy = service.policyList.get(policyID);
			if (policy != null){
				// The caller gets a clone, so changing the result does not change the stored
				// policy. An unknown ID gives null.
				policy = (PowerPolicy)policy.clone();
			}
			// If an exception is thrown before this point, the listener is never notified and its
			// waiter blocks until its timeout.
			listener.resultNotification(policy);
			
		}catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)){ 
				logger.warning("Action threw an exception: " + e);
			}
			logger.throwing(CLASSNAME, "process", e);
		} 	
	}
}
