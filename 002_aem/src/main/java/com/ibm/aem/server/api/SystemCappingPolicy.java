/*
 * Creates capping policies at system level: every constructor passes its arguments to
 * CappingPolicy unchanged and fixes the policy type to POLICY_TYPE_CAPPING.
 */
package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright(
		"\n\n"
		+ "Licensed Materials - Property of Northwind Systems\n\n"
		+ "(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Northwind Systems\n\n\n"
	)
public class SystemCappingPolicy extends CappingPolicy {

    public SystemCappingPolicy(String name, String description, short powerCapType, int powerCapValue, 
            short policyState) {
        super(name, description, powerCapType, powerCapValue, policyState, POLICY_TYPE_CAPPING);
    }

    /**
     * The protected variants also take an existing policyId, while the public ones take none.
     */
    protected SystemCappingPolicy(String name, String description, short powerCapType, int powerCapValue, 
            short policyState, String policyId) {
        super(name, description, powerCapType, powerCapValue, policyState, POLICY_TYPE_CAPPING, policyId);
    }
    
    /**
     * Adds the inputPowerCap flag, passed straight to the superclass along with the cap type and
     * value.
     */
    public SystemCappingPolicy(String name, String description, short powerCapType, boolean inputPowerCap, int powerCapValue, 
            short policyState) {
        super(name, description, powerCapType, inputPowerCap, powerCapValue, policyState, POLICY_TYPE_CAPPING);
    }

    protected SystemCappingPolicy(String name, String description, short powerCapType, boolean inputPowerCap, int powerCapValue, 
            short policyState, String policyId) {
        super(name, description, powerCapType, inputPowerCap, powerCapValue, policyState, POLICY_TYPE_CAPPING, policyId);
    }
}
