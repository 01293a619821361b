package com.ibm.aem.server.policy;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

@Copyright(	"\n\n" +
"Licensed Materials - Property of Examplesoft\n\n" +
"(C) Copyright Examplesoft Inc. 2008, 2012 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Examplesoft Inc.\n\n\n" )
public class PolicyGetForSystemAction extends PolicyAction {
	/**
	 * ALL collects every kind. The other values each select one kind from the system's lists.
	 */
	public enum PolicyType { GROUP_CAPPING, SYSTEM_CAPPING, SYSTEM_MODE, ALL }
	
	/**
	 * OID of the system
	 */
	private long systemOID = -1;
	
	/**
	 * Listener to listen to the results of this method
	 */
	private PolicyGetListener listener = null;
	
	private PolicyType type = PolicyType.ALL;
	
	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyGetForSystemAction";

	/**
	 * Constructor for a PolicyGetForSystemAction which looks for policies of all types
	 * for the system
	 * @param service Power Policy Service
	 * @param systemOID The OID of the system to find the policy for
	 * @param listener Listener object to notify
	 */
	public PolicyGetForSystemAction(PowerPolicyService service, long systemOID, PolicyGetListener listener){
		this(service, systemOID, listener, PolicyType.ALL);
	}	

	/**
	 * Constructor for a PolicyGetForSystem
	 * @param service Power Policy Service
	 * @param systemOID OID of the system
	 * @param listener Listener to notify about the results
	 * @param type Type of policy to return 
	 */
	public PolicyGetForSystemAction(PowerPolicyService service, long systemOID, PolicyGetListener listener, PolicyType type){
		super(service);
		this.listener = listener;
		this.systemOID = systemOID;
		this.type = type;
	}
	
	/**
	 * Runs the Get request
	 * @param queueType type of queue
	 */
	public void process(int queueType) {
		try {
			SystemPoliciesList policyList = service.systemList.get(systemOID);
			// If the system is unknown, the listener still receives an empty list, never null.
			List<String> retList = new ArrayList<String>();
			if (policyList != null){
				// Results are in a fixed order: group capping policies first, then the system
				// capping policy, then the system mode policy. Null single entries are skipped.
				if (type == PolicyType.GROUP_CAPPING || type == PolicyType.ALL) {
					retList.addAll(policyList.getGroupCappingPolicies());
				}
				if ((type == PolicyType.SYSTEM_CAPPING || type == PolicyType.ALL) && 
						(policyList.getSystemCappingPolicy() != null)){
					retList.add(policyList.getSystemCappingPolicy());
				}
				if ((type == PolicyType.SYSTEM_MODE || type == PolicyType.ALL) && 
						(policyList.getSystemModePolicy() != null)){
					retList.add(policyList.getSystemModePolicy());
				}
			}
			// The listener gets a new list, but the policy IDs in it come from the system's lists
			// as they are.
			listener.resultNotification(retList);
		}catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)){ 
				logger.warning("Action threw an exception: " + e);
			}	
			logger.throwing(CLASSNAME, "process", e);
		} 
	}
}
