package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.marshalling.JSONMarshaller;

import java.util.logging.Logger;

/**
 * This class marshals (JSON serializes) Energy Policy objects to a JSON string for use in the energy policy-related REST operations.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyPoliciesJSONMarshaller extends JSONMarshaller {

    /** Logger */
    private static Logger _logger = Logger
            .getLogger("com.ibm.aem.server.rest.energypolicies"); // $NON-NLS-1$

	// Generally-used key name/value
	/** ID property name */
	public static final String ID_KEY = "ID";
	
    /** Power cap/savings policy name */
    public static final String NAME_KEY = "Name"; // $NON-NLS-1$
    
	/** Policy Type property name */
	public static final String TYPE_KEY = "Type"; // $NON-NLS-1$
	
    /** Policy description property name */
    public static final String DESCRIPTION_KEY = "Description";
	
    /** Policy appliedTo property name */
    public static final String APPLIEDTO_KEY = "AppliedTo"; // $NON-NLS-1$
    
    /** Flag string used to signify that a string property value wasn't specified in a JSON document */
    public static final String STRINGPROP_MISSING_VALUE_FLAG = "!!!!NOVAL!!!!"; // $NON-NLS-1$
    
	
	/**
	 * Get a resource identifier (URI) for the specified policy ID 
	 */
	public static String getPolicyDetailsURI(String policyID, PowerPolicy.PolicyType polType)
	{
		// Builds the path from the fixed prefix, the REST type segment and the ID, so the policy
		// type must map to the same segment the URI handler parses back. A null ID is concatenated
		// as the text "null" rather than rejected.
		return "/ibm/director/rest/energypolicies/" + //$NON-NLS-1$
				EnergyPoliciesURIHandler.RESTPolTypeString(polType) + "/" + //$NON-NLS-1$
				policyID;
	}
	
}
