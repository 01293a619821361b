package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * A power-capping policy that can be activated for a group, where the
 * policy connects a power-capping set point directly to a group.
 */
@Copyright("\n\nLicensed Materials - Property of Example Systems\n\n(C) Copyright Example Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Systems.\n\n\n")
public class GroupCappingPolicy extends CappingPolicy {

	/**
	 * Constructor for a GroupCappingPolicy specifying the power cap 
	 */
	public GroupCappingPolicy( String name, String description, short powerCapType, int powerCapValue, short policyState ) {
		// All four constructors pass the same type code 2 to the superclass, which sets the kind
		// of policy built here.
		super( name, description, powerCapType, powerCapValue, policyState, POLICY_TYPE_GROUP_CAPPING );
	}
	
	/**
	 * The protected overloads take a policyId, so only code in this package or subclasses can
	 * rebuild a policy with an existing id.
	 */
	protected GroupCappingPolicy( String name, String description, short powerCapType, int powerCapValue,
					short policyState, String policyId ) {
		super( name, description, powerCapType, powerCapValue, policyState, POLICY_TYPE_GROUP_CAPPING, policyId );
	}

	/**
	 * Constructor for a GroupCappingPolicy given the power cap type and value, and if the power cap
	 * pertains to the group input power.
	 */
	public GroupCappingPolicy( String name, String description, short powerCapType, boolean inputPowerCap, int powerCapValue, short policyState ) {
		super( name, description, powerCapType, inputPowerCap, powerCapValue, policyState, POLICY_TYPE_GROUP_CAPPING );
	}	
	
	protected GroupCappingPolicy( String name, String description, short powerCapType, boolean inputPowerCap, int powerCapValue, short policyState, String policyId ) {
		super( name, description, powerCapType, inputPowerCap, powerCapValue, policyState, POLICY_TYPE_GROUP_CAPPING, policyId );
	}		
}
