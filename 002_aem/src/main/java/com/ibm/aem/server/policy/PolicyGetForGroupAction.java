package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.logging.Level;

@Copyright(	"\n\n" +
"Licensed Materials - Property of Examplesoft\n\n" +
"(C) Copyright Examplesoft Inc. 2008, 2012 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Examplesoft Inc.\n\n\n" )
public class PolicyGetForGroupAction extends PolicyAction {

	/**
	 * OID of the group
	 */
	private long groupOID = -1;
	
	/**
	 * Listener to listen to the results of this method
	 */
	private PolicyGetListener listener = null;
	
	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyGetForGroupAction";

	/**
	 * Constructor for a PolicyGetForGroupAction
	 * @param service Power Policy Service
	 * @param groupOID The OID of the group to find the policy for 
	 * @param listener Listener object to notify
	 */
	public PolicyGetForGroupAction(PowerPolicyService service, long groupOID, PolicyGetListener listener){
		super(service);
		this.listener = listener;
		this.groupOID = groupOID;
	}	
	
	/**
	 * Runs the method to get the policy
	 * @param queueType type of queue
	 */
	public void process(int queueType) {
		try {
			// The listener gets null both when the group is not in the list and when the group has
			// no group capping policy.
			GroupPoliciesList policyList = service.groupList.get(groupOID);
			String policyID = null;
			if (policyList != null){
				if (policyList.getGroupCappingPolicy() != null){
					policyID = policyList.getGroupCappingPolicy();
				}
			}
			// An exception thrown earlier skips this notification, and the waiter then runs until
			// its timeout.
			listener.resultNotification(policyID);
		}catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)){ 
				logger.warning("Action threw an exception: " + e);
			}	
			logger.throwing(CLASSNAME, "process", e);
		} 	
	}
}
