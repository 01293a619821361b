package com.ibm.aem.server.policy;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Level;

@Copyright(	"\n\n" +
"Licensed Materials - Property of Examplesoft\n\n" +
"(C) Copyright Examplesoft Inc. 2008, 2012 All Rights Reserved.\n\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Examplesoft Inc.\n\n\n" )
public class PolicyGetAllAction extends PolicyAction {

	/**
	 * Listener to listen to the results of this process
	 */
	private PolicyGetListener listener = null;
	
	private static final String CLASSNAME = "com.ibm.aem.server.policy.PolicyGetAllAction";
	
	/**
	 * Constructor for a PolicyGetAllAction
	 * @param service Power Policy Service
	 * @param listener Listener to notify
	 */
	public PolicyGetAllAction(PowerPolicyService service, PolicyGetListener listener){
		super(service);
		this.listener = listener;
	} 
	
	/**
	 * Run the request of getting all policies
	 * @param queueType type of queue
	 */
	public void process(int queueType) {
		try {
			ArrayList<PowerPolicy> listToReturn = new ArrayList<PowerPolicy>();
			Collection<PowerPolicy> policyCollection = service.policyList.values();
			for (PowerPolicy policy : policyCollection){
				// Each policy is cloned so that callers cannot change the service's copies. With
				// no policies the listener still receives an empty list.
				listToReturn.add((PowerPolicy)policy.clone());
			}
			// The listener gets the result only when nothing threw an exception. Otherwise a
			// waiting caller blocks until the listener's timeout.
			listener.resultNotification(listToReturn);
		
		}catch (Exception e) {
			if (logger.isLoggable(Level.WARNING)){ 
				logger.warning("Action threw an exception: " + e);
			}
			logger.throwing(CLASSNAME, "process", e);
		} 
	}
}
