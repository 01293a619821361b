package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.policy.PowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class marshals (JSON serializes) Power policy objects to a JSON string for use in the energy policy-related REST operations.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PowerPolicyJSONMarshaller extends EnergyPoliciesJSONMarshaller{

    private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.energypolicies"); // $NON-NLS-1$

	private static final String CLASSNAME = "com.ibm.aem.server.rest.energypolicies.PowerPolicyJSONMarshaller"; // $NON-NLS-1$
	
	
	/**
	 * Creates a JSON document based on the the supplied list of PowerPolicy objects
	 * @param policyList List of PowerPolicy objects to be documented in the JSON document
	 * @return A JSON document containing the list of policyList
	 */
	public static String PowerPolicyListToJSONString(List<PowerPolicy> policyList)
	{
		final String METHOD = "PowerPolicyListToJSONString";
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, METHOD);	
		}
		
		// Start the JSON document with an "opening brace"
		StringBuilder builder = new StringBuilder("{"+  //$NON-NLS-1$
				"\""+"energypolicies"+"\""+ //$NON-NLS-1$ //$NON-NLS-2$
				":["); //$NON-NLS-1$
		
		
		// Each policy is serialized to a complete JSON object, and the objects are joined with
		// commas inside the "energypolicies" array; an empty list gives {"energypolicies":[]}.
		Iterator<PowerPolicy> polItr = policyList.iterator();
		while (polItr.hasNext())
		{
			PowerPolicy pol = polItr.next();
			// A policy with a null type throws NullPointerException here.
			switch (pol.getPolicyType())
			{
				case POWERSAVINGS:
					builder.append(PowerSavingsPolicyJSONMarshaller.PowerSavingsPolicyToJSONString((SystemPowerModePolicy)pol));
					break;
				case POWERCAP: // fall through
				case GROUPPOWERCAP:
					builder.append(PowerCapPolicyJSONMarshaller.PowerCapPolicyToJSONString((PowerCappingPolicy)pol));
					break;
				case OUTLETSWITCH:
					// The placeholder text is appended unquoted, so any outlet-switch policy makes
					// the whole document invalid JSON.
					builder.append("TODO: OutletSwitchPolicyToJSONString");
					break;
				// Unknown types append nothing, but the comma is still added, which can leave an
				// empty element between commas.
				default:
					break;
			}
			
			// As long as this isn't the last iteration add a comma
			if (polItr.hasNext())
			{
				builder.append(","); //$NON-NLS-1$
			}
		}
		
		// Close it off with a "closing brace"
		builder.append("]"+"}" ); // $NON-NLS-1$ $NON-NLS-2$
			
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD);	
		}
	
		return builder.toString();
	}
	
	
}
