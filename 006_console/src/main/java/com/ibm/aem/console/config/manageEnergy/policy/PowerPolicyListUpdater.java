/*
 * Applies one policy change notification to the shared node factory on its own thread, so the
 * notifier does not wait for the factory work. The action type picks the factory call: create,
 * delete, or change. Modified passes true to the change call and any other type passes false.
 */
package com.ibm.aem.console.config.manageEnergy.policy;

import com.ibm.aem.server.policy.IPolicyListener;

public class PowerPolicyListUpdater extends Thread {
	
	private PowerPolicyNodeFactory _factory;
	private IPolicyListener.PolicyActionType _policyActionType;
	private String _policyID;

	public PowerPolicyListUpdater(IPolicyListener.PolicyActionType type, String policyID) {
		_policyActionType = type;
		_policyID = policyID;
		_factory = PowerPolicyNodeFactory.getInstance();
        // The policy id in the thread name tells concurrent updaters apart.
        setName("AEMPowerPolicyListUpdater " + _policyID);
	}
	
	@Override
	public void run(){
		if (_policyActionType == IPolicyListener.PolicyActionType.POLICY_CREATED) {
			_factory.createPolicy(_policyID);
		} else if (_policyActionType == IPolicyListener.PolicyActionType.POLICY_DELETED) {
			_factory.deletePolicy(_policyID);
		} else if (_policyActionType == IPolicyListener.PolicyActionType.POLICY_MODIFIED){
			_factory.changePolicy(_policyID, true);
		}else {
			_factory.changePolicy(_policyID, false);
		}
	}

}
