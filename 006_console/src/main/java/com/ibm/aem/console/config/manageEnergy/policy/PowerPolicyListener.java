/*
 * Receives policy action callbacks and hands each one to a new PowerPolicyListUpdater thread, so
 * the callback returns before the factory updates the nodes.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.console.util.Log;
import com.ibm.aem.server.policy.IPolicyListener;

import java.util.logging.Level;

public class PowerPolicyListener implements IPolicyListener {
	
	private static final String CLASSNAME = PowerPolicyListener.class.getName();
	
	
	
	public void actionOccurred(PolicyActionType type, String policyID, long oid) {
		// The guard skips building the message string unless FINER logging is on.
		if (Log.logger.isLoggable(Level.FINER)) {
			Log.logger.logp(Level.FINER, CLASSNAME, "actionOccurred",
					"Policy action type = " +  type.name() + " Policy ID = " + policyID);
		}
		PowerPolicyListUpdater updater = new PowerPolicyListUpdater(type, policyID);
		updater.start();
	}
}
