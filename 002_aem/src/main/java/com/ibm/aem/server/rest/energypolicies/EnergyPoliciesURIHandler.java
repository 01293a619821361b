package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.policy.OutletSwitchPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.resource.EnergyManagedResource;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.aem.common.util.MiscConversions;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.polling.Activator;
import com.ibm.aem.server.policy.IPowerPolicyService;
import com.ibm.aem.server.policy.PolicyActionListener;
import com.ibm.aem.server.policy.PowerPolicyService;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.AbstractURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.IExtendedResourceServiceURIHandler;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTUtilities;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;
import com.ibm.usmi.services.security.IAuthorizationService;
import com.ibm.usmi.services.security.IPermission;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.DELETE;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.PUT;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.GenericEntity;
import javax.ws.rs.core.Response;

@Copyright(
        "\n\nLicensed Materials - Property of Example Corp\n\n" +
                "(C) Copyright Example Corp. 2009, 2011 All Rights Reserved.\n\n" +
                "US Government Users Restricted Rights - Use, duplication or\n" +
                "disclosure restricted by GSA ADP Schedule Contract with\n" +
                "Example Corp.\n\n\n")

@Path("energypolicies")
public class EnergyPoliciesURIHandler extends AbstractURIHandler implements IExtendedResourceServiceURIHandler
{
	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.energypolicies");

	private static final String CLASSNAME = "com.ibm.aem.server.rest.energypolicies.EnergyPoliciesURIHandler";

	protected static IPowerPolicyService _polService = null;
	
	protected List<Long> _contextOids = null;

	public static final String POLICY_TYPE_PARAMETER = "policyType";
	public static final String POLICY_ID_PARAMETER = "policyID";
			
	private static final String lineSep = System.getProperty("line.separator");
	
	static final int TEN_SECONDS_IN_MS = 10000; //msec
	
	
	/**
	 * Translate a Policy Type enumerator into a REST Power Policy "type" string
	 * 
	 * @param polType
	 *        Policy type enumerator to be translated
	 * @return String
	 *         REST Power Policy "type" string associated with polType enumerator
	 */
	public static String RESTPolTypeString(PowerPolicy.PolicyType polType)
	{
		switch (polType)
		{
			case POWERSAVINGS:
				return "powersavings";
			case POWERCAP:
				return "powercap";
			case GROUPPOWERCAP:
				return "grouppowercap";
			case OUTLETSWITCH:
				return "outletswitch";
			default:
				return "UNKNOWN";
		}
	}


	//Constructor not needed/used
    /**
	 * Obtains the "base" permission used for certain GET operations supported by this URI handler.
	 * 
	 * @return
	 *     The "base" permission for this URI handler.
	 */
	protected IPermission getBasePermission()
	{
		IAuthorizationService authorizationService = (IAuthorizationService) RESTUtilities.getService(IAuthorizationService.class);
		return authorizationService.getPermission("ActiveEnergyManager/lspolicy");
	}
	
    /**
	 * Obtains the "write" permission used for operations that modify state supported by this URI handler.
	 * 
	 * @return
	 *     The "write" permission for this URI handler.
	 */
	protected IPermission getWritePermission()
	{
		IAuthorizationService authorizationService = (IAuthorizationService) RESTUtilities.getService(IAuthorizationService.class);
		return authorizationService.getPermission("ActiveEnergyManager/chpolicy");
	}

	
	/**
	 * Returns a handle to the AEM Power Policy Service, the entry point for all policy operations for the AEM REST Services API.
	 * If the policy service is not already running, this routine will try to reference it synchronously for up to 10 sec before timing out.
	 *
	 * @return
	 *     <i>IPowerPolicyService</i>
	 *     The power policy service requested.  Throws an exception if the service could not be obtained.
	 */
	protected static IPowerPolicyService getAemPolicyService() throws RESTMessageException
	{
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, "getAemPolicyService");
		}
			
		// The service is looked up once and cached in a static field for all handler instances.
		// The lookup waits up to 10 seconds and gives SERVICE_UNAVAILABLE if it fails, after which
		// the next call tries again.
		if (_polService == null)
		{
			_polService = Activator.getPolicyService(TEN_SECONDS_IN_MS);
			if (_polService == null)
			{
				throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, 
									AemStringFetcher.getString("SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY", 
												ThreadContextService.getLocale(), new Object[0]));
			}
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, "getAemPolicyService", _polService);
		}
			
		return _polService;
	}

	
	/**
	 * This routine will allow the caller to set the AEM policy service handle from within the REST URI handler.  
	 * @param service 
	 *        Handle to be set as the AEM Power Policy Service local object.
	 */
	protected static void setAemPolicyService(IPowerPolicyService service)
	{
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, "setAemPolicyService", service);
		}
		
		_polService = service;
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, "setAemPolicyService");
		}
	}

	
	protected List<String> getPropertiesAsList(String specifiedProps)
	{
		List<String> propsList;
		// A null or empty Props value means no optional properties. Otherwise the comma-separated
		// names are used as given, without trimming.
		if (specifiedProps == null || specifiedProps.equals(""))
		{
			propsList = new ArrayList<String>();
		}
		else
		{
			propsList = Arrays.asList(specifiedProps.split(","));
		}
		return propsList;
	}

			
	/**
	 * Saves a power policy definition against the AEM power policy service
	 * @param policy
	 *        The policy object to be saved
	 * @return  RESTMessageException
	 *          A RESTMessageException object if the addition was not successful.  Null if successful.
	 */
	protected RESTMessageException savePolicy(PowerPolicy policy)
	{
		final String METHOD = "savePolicy";
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, METHOD);
		}
				
		RESTMessageException exceptionToRtn = null;
		IPowerPolicyService polService = getAemPolicyService();			// IPowerPolicyService handle
		IPowerPolicyService.PolicyReturnValue saveRC =
			polService.savePolicy(policy);
		// NAME_CONFLICT and INVALID_LICENSE map to BAD_REQUEST, and any other non-success code
		// maps to INTERNAL_SERVER_ERROR. The exception is returned rather than thrown, and callers
		// throw it.
		switch (saveRC)
		{
		case INVALID_LICENSE:
			exceptionToRtn = new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("API_INVALID_LICENSE", 
												ThreadContextService.getLocale(), new Object[0]));
			break;
		case NAME_CONFLICT:
			exceptionToRtn = new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("ID_POLICY_ERROR_POLICY_ALREADY_EXISTS", 
												ThreadContextService.getLocale(), new Object[0]));
			break;
		case SUCCESS:
			break;
		default:
			exceptionToRtn = new RESTMessageException(Response.Status.INTERNAL_SERVER_ERROR, 
					AemStringFetcher.getString("ID_POLICY_ERROR_INTERNAL_ERROR", 
												ThreadContextService.getLocale(), new Object[0]));
			break;
		}
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD);
		}
		return exceptionToRtn;
	}
	
	/**
	 * Checks if a power policy belongs in the set to be returned to a caller based on REST GET
	 * setup information.  Also, removes the moids list and the description if not requested.
	 * If a policy does not belong, the routine returns a null rather than the policy.
	 * 
	 * @param policy
	 *        The policy object under evaluation
	 * @param properties
	 *        The list of properties to return for the policy
	 * @return PowerPolicy
	 *         <li> Returns a policy object, a clone of the "policy" input parameter but with some fields removed
	 *              if the policy belongs in the returned set.
	 *         <li> Returns a null if the policy does not belong in the returned set.
	 */
	private PowerPolicy polToReturn(PowerPolicy policy, List<String> properties) throws RESTMessageException
	{
		final String METHOD = "polToReturn";
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, METHOD);
		}
				
		boolean returnThePol = true;
		boolean callerWantsDescription = properties.contains("Description");  // fetch the description
		boolean callerWantsTargetsList = properties.contains("AppliedTo");    // fetch the list of applied-to targets
	
		IPowerPolicyService polService = getAemPolicyService();			// IPowerPolicyService handle

		List<Long> targets = null;

		if (callerWantsTargetsList)
		{
			targets = polService.getTargetsForPolicy(policy.getPolicyID());
		}
		// A non-null _contextOids means the request came in under a parent resource. The policy is
		// then returned only if at least one of its targets is among those OIDs, so targets are
		// fetched even when AppliedTo was not requested.
		if (_contextOids != null)
		{
			returnThePol = false;		
			
			if (targets == null)
			{
				targets = polService.getTargetsForPolicy(policy.getPolicyID());
			}

			if (targets != null)
			{
				for (Long tgtOid: targets)
				{
					if (_contextOids.contains(tgtOid))
					{
						returnThePol = true;
						break;
					}
				}
			}
		}

		PowerPolicy polToRtn = null;
		if (returnThePol)
		{
			// The policy is cloned so that stripping fields here does not alter the object held by
			// the policy service.
			polToRtn = (PowerPolicy) policy.clone();
			// The target list is attached only when AppliedTo was asked for, even if it was
			// fetched for context filtering.
			polToRtn.setAuxMoidsList(callerWantsTargetsList ? targets : null);
			if (!callerWantsDescription)
			{
				// This marker stands for "no value". stringPropChanged and createPolicy both treat
				// it as absent, so a returned object sent back on a PUT does not overwrite the
				// stored description.
				polToRtn.setDescription("!!!!NOVAL!!!!");	
			}
		}

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, String.valueOf(polToRtn));
		}
		return polToRtn;
	}

	
	/**
	 * Converts a REST policy type string to an enumerated type value.  Returns UNKNOWN if the string not recognized.
	 * @param polTypeString
	 *        String as specified by a North Bound API caller indicating the policy type to apply
	 * @return PowerPolicy.PolicyType
	 *         Returns the enumerated type corresponding to the policy type string or UNKNOWN if not recognized
	 */
	public static PowerPolicy.PolicyType polTypeURIToEnum(String polTypeString)
	{
		PowerPolicy.PolicyType polEnum = PowerPolicy.PolicyType.UNKNOWN;
		    // Default return value is UNKNOWN type in case we don't find a match below
		
		if (polTypeString != null)
		{
			if (polTypeString.equalsIgnoreCase("powersavings"))
			{
				polEnum = PowerPolicy.PolicyType.POWERSAVINGS;
			}
			else if (polTypeString.equalsIgnoreCase("powercap"))
			{
				polEnum = PowerPolicy.PolicyType.POWERCAP;
			}
			else if (polTypeString.equalsIgnoreCase("grouppowercap"))
			{
				polEnum = PowerPolicy.PolicyType.GROUPPOWERCAP;
			}
			else if (polTypeString.equalsIgnoreCase("outletswitch"))
			{
				polEnum = PowerPolicy.PolicyType.OUTLETSWITCH;
			}
		}
		return polEnum;
	}
	
	
	/**
	 * This routine checks the retrieved policy object as a result of a REST call.  
	 * It will generate the appropriate exception  
	 * if the retrieved policy was a "null" object or was of the wrong type.   
	 * 
	 * @param polID 
	 *        Policy ID as passed on the GET call
	 * @param polObj 
	 *        The power policy object (or null if not found) returned by getPolicy
	 * @param polType 
	 *        The policy type from the URI request (or UNKNOWN if not recognized)
	 * @throws RESTMessageException
	 *         A RESTMessageException object if the policy does not exist or if it is of an unexpected type.  This
	 *         method returns normally if all is OK.
	 */
	protected void checkPolicyExistenceAndType(String polID, PowerPolicy polObj, PowerPolicy.PolicyType polType) throws RESTMessageException
	{
		String msg;
		// The type is checked first, so a bad type in the URI gives NOT_FOUND before the policy ID
		// is even considered.
		if (polType == PowerPolicy.PolicyType.UNKNOWN)
		{
			msg = AemStringFetcher.getString("REST_INVALID_POLICY_TYPE", 
					ThreadContextService.getLocale(), new Object[] {polType});
			throw new RESTMessageException(Response.Status.NOT_FOUND, msg);
		}
		if (null == polObj)
		{
			msg = AemStringFetcher.getString("REST_NO_SUCH_POLICY", 
						ThreadContextService.getLocale(), new Object[] { polID } );
			throw new RESTMessageException(Response.Status.NOT_FOUND, msg);
		}
		if (polObj.getPolicyType() != polType)
		{
			msg = AemStringFetcher.getString("REST_POLICY_WRONG_TYPE", 
					ThreadContextService.getLocale(), new Object[] { polID, RESTPolTypeString(polType) } );
			throw new RESTMessageException(Response.Status.NOT_FOUND, msg);
		}
	}

	
	/**
	 * This routine verifies that the specified pcap value for a power capping policy is valid.
	 * @param polObj
	 *        Power capping policy object to be validated
	 * @throws RESTMessageException
	 *         A RESTMessageException object if cap value is not valid.  This
	 *         method returns normally if all is OK.  
	 */
	private static void checkPCapValueValidity(PowerCappingPolicy polObj)
	{
		int pCapVal = 0;
		int lowBound = 0;
		int highBound = Integer.MAX_VALUE;
		
		switch (polObj.getPowerCapType())
		{
			case ABSOLUTE:
				pCapVal = polObj.getAbsolutePowerCap();
				//lowBound and high bound have the default values set
				break;
			case PERCENT:
				pCapVal = polObj.getPercentPowerCap();
				lowBound = 1;
				highBound = 100;
				break;
			default:
				break;
		}
		// With ABSOLUTE, any value from 0 up to Integer.MAX_VALUE passes. With PERCENT, the value
		// must be 1 to 100, so 0 or 101 is rejected. With OFF, the value stays 0 and always
		// passes.
		if (pCapVal < lowBound || pCapVal > highBound)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
								AemStringFetcher.getString("POWER_CAPPING_CAP_VALUE_NOT_VALID", 
											ThreadContextService.getLocale(), 
											new Object[] {pCapVal, Integer.toString(lowBound), Integer.toString(highBound)}));
		}
	}
	
	
	/**
	 * North Bound API GET method (without IDs).  This call returns a list of all the policies defined of one of the specified types.
	 * 
	 * @param specifiedProps
	 *        The parsed "Props" query parameter passed on the URI.  
	 *        This parameter controls which optional properties should be returned.
	 * @param polTypeName 
	 *        The Power Policy Type as found on the URI request
	 * @return Response
	 *         Returns a response with a payload containing the list of power policies.
	 *         Throws an exception upon an error.
	 */
	@GET
	@Path("{"+POLICY_TYPE_PARAMETER+"}")
	public Response getPolicyList(@QueryParam("Props") String specifiedProps, @PathParam(POLICY_TYPE_PARAMETER) String polTypeName) 
						throws RESTMessageException, Exception
	{
		return getPolicyListGivenIDs(specifiedProps, polTypeName, null);
	}

	
	/**
	 * North Bound API GET method with IDs.  This call returns a list of the policies of the specified type, 
	 * including in the list those whose ID appears in the set of IDs passed on input.
	 * 
	 * @param specifiedProps
	 *        The parsed "Props" query parameter passed on the URI.  
	 *        This parameter controls which optional properties should be returned.
	 * @param polTypeName 
	 *        The Power Policy Type as found on the URI request
	 * @param polIDsString 
	 *        Set of IDs as found on the URI request
	 * @return Response
	 *         Returns a response with a payload containing the list of power policies.
	 *         Throws an exception upon an error.
	 */
	@GET
	@Path("{"+POLICY_TYPE_PARAMETER+"}/{"+POLICY_ID_PARAMETER+"}")
	public Response getPolicyListByTypeAndIDs(@QueryParam("Props") String specifiedProps, 
					@PathParam(POLICY_TYPE_PARAMETER) String polTypeName, 
					@PathParam(POLICY_ID_PARAMETER) String polIDsString) 
							throws RESTMessageException, Exception
	{
		Set<String> polIDsSet = MiscConversions.stringArrayToNoDupesOrderedSet(polIDsString, ",");
		return getPolicyListGivenIDs(specifiedProps, polTypeName, polIDsSet);
	}

	
	/**
	 * North Bound API GET method private routine (supporting the two specific GET methods for cases with
	 * or without an ID list).  This method parses the getPolicyList or getPolicyListByTypeAndIDs arguments 
	 * and fulfills the Get Policy List GET request.
	 * 
	 * @param specifiedProps
	 *        The parsed "Props" query parameter passed on the URI.  
	 *        This parameter controls which optional properties should be returned.
	 * @param polTypeName 
	 *        Name of the policy type for the request, from @PathParam POLICY_TYPE_PARAMETER
	 * @param polIDs 
	 *        Set containing any IDs to filter the request, from @PathParam POLICY_ID_PARAMETER.   
	 *        The parameter is null if no such IDs are defined for the request.
	 * @return Response
	 *         Returns a response with a payload containing the list of power policies.
	 *         Throws an exception upon an error.
	 */
	private Response getPolicyListGivenIDs(String specifiedProps, String polTypeName, Set<String> polIDs)
									throws RESTMessageException
	{
		final String METHOD = "getPowerPolicyListGivenIDs";
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, METHOD);
		}
		
		// A null ID set means the request had no ID segment, so every policy of the type is
		// listed. An empty result is then returned as an empty list rather than NOT_FOUND.
		boolean getAll = (polIDs == null);						// true if no policy IDs specified on the request
		// With exactly one ID, the request behaves like a single-resource GET. A missing or
		// wrong-type policy is reported at once, and the body is the bare policy instead of a
		// list.
		boolean singlePolicyMode = (!getAll && (polIDs.size() == 1));		// Filter results on type and ID		
		PowerPolicy.PolicyType polType = polTypeURIToEnum(polTypeName);		// PolType specified on the request	
	
		List<PowerPolicy> polsFound = null;										// Policies fetched from the service
		
		IPowerPolicyService polService = getAemPolicyService();					// IPowerPolicyService handle
		if (getAll)
		{
			polsFound = polService.getAllPolicies();
		}
		else
		{
			// Retrieve all policies with specified IDs in the set
			polsFound = new ArrayList<PowerPolicy>();
			for (String polID: polIDs)
			{
				PowerPolicy polObjFound = polService.getPolicy(polID);
				if (singlePolicyMode)
				{
					// Type and existence are checked only in single-policy mode. With several IDs,
					// unknown ones and those of another type are silently skipped.
					checkPolicyExistenceAndType(polID, polObjFound, polType);
				}
				if (polObjFound != null)
				{
					polsFound.add(polObjFound);
				}
			}
		}
		if (singlePolicyMode && polsFound.size() == 0)
		{
			String msg = AemStringFetcher.getString("REST_NO_SUCH_POLICY", 
					ThreadContextService.getLocale(), new Object[] { polIDs } );
			throw new RESTMessageException(Response.Status.NOT_FOUND, msg);				
		}

		List<PowerPolicy> returnList = new ArrayList<PowerPolicy>();

		List<String> properties = getPropertiesAsList(specifiedProps);

		for (PowerPolicy polFound: polsFound)
		{
			PowerPolicy polToReturn = null;
			if (polFound.getPolicyType() == polType)
			{
				polToReturn = polToReturn(polFound, properties);	// Returns null if filtered out
				if (polToReturn != null)
				{
					returnList.add(polToReturn);
				}
			}
		}

		// When specific IDs were asked for and none survive the type and context filters, the
		// response is NOT_FOUND instead of an empty list.
		if (returnList.size() == 0 && !getAll)
		{
			String msg = AemStringFetcher.getString("REST_NO_MATCHING_POLICIES_FOUND", 
					ThreadContextService.getLocale(), new Object[0]);
			throw new RESTMessageException(Response.Status.NOT_FOUND, msg);				
		}
		
		Response response = null;
		if (singlePolicyMode && returnList.size() == 1)
		{
			Response.ResponseBuilder responseBuilder = createResponseWithETag(getPowerPolicyETag(returnList.get(0), properties), returnList.get(0));
			response = responseBuilder.build();
		}
		else	// Building list of policies to be returned
		{
			final GenericEntity<List<PowerPolicy>> tempList = new GenericEntity<List<PowerPolicy>>(returnList) {};
			
			Response.ResponseBuilder responseBuilder = createResponseWithETag(getPowerPolicyListETag(returnList, properties), tempList);
			response = responseBuilder.build();
		}
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, response.toString());
		}
		return response;
	}
	
    
	/**
	 * North Bound API DELETE method, for the delete policy operation.  This call deletes the specified policy
	 * from the AEM policy definition store.  However, if the policy is currently applied to any resources on the system, 
	 * this request fails with a suitable error message (it does not unapply the policy before deleting it).
	 * 
	 * @param polTypeName
	 *        The type of power policy, as derived from the URI.
	 * @param polID
	 *        The policy ID to be removed, as derived from the URI.
	 * @return Response
	 *         Returns a response object indicating that the delete succeeded 
	 *         (NO_CONTENT status, or 204).  Throws an exception upon an error.
	 */
	@DELETE
	@Path("{"+POLICY_TYPE_PARAMETER+"}/{"+POLICY_ID_PARAMETER+"}")
	public Response deletePolicy(@PathParam(POLICY_TYPE_PARAMETER) String polTypeName, @PathParam(POLICY_ID_PARAMETER) String polID)
									throws RESTMessageException
	{
		final String METHOD = "deletePolicy";
		String msg;
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, METHOD);
		}
		
		// Multiple resources not allowed on this operation
		if (polID.indexOf(',') != -1)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_MULTIPLE_RESOURCES_NOT_ALLOWED_FOR_CALL", 
												ThreadContextService.getLocale(), new Object[] { "DELETE", "energypolicies" } ));
		}
		
		IPowerPolicyService polService = getAemPolicyService();			// IPowerPolicyService handle

		PowerPolicy polObjFound = polService.getPolicy(polID);
		
		PowerPolicy.PolicyType polTypeFromURI = polTypeURIToEnum(polTypeName);
		checkPolicyExistenceAndType(polID, polObjFound, polTypeFromURI);
		
		// Deletion is refused while the policy still has any target. The caller has to unapply it
		// first.
		List<Long> appliedToOIDs = polService.getTargetsForPolicy(polID);
		if (appliedToOIDs.size() > 0)
		{
			msg = AemStringFetcher.getString("POLICY_DELETE_FAILED_SINCE_STILL_APPLIED", 
					ThreadContextService.getLocale(), new Object[] { polID, appliedToOIDs.toString() } );
				
			_logger.logp(Level.WARNING, CLASSNAME, METHOD, msg);
			throw new RESTMessageException(Response.Status.BAD_REQUEST, msg);				
		}
		polService.deletePolicy(polID);
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, Response.Status.NO_CONTENT.toString());
		}
        return Response.noContent().build();		// If we get here the delete was successful.
    }
	
	
	// Determines if a string prop value from the input PowerPolicy object should result in a changed policy.
	// A property value has not changed if it is not present, is no value, or matches the property in the
	// existing policy object.
	private boolean stringPropChanged(String existingVal, String newVal)
	{
		// A null or "!!!!NOVAL!!!!" new value means the property was not sent, so it counts as
		// unchanged. For example, existing "a" and new "a" give false, while existing null and new
		// "b" give true.
		if (newVal != null && !newVal.equals("!!!!NOVAL!!!!"))
		{
			if (existingVal == null)
				return true;
			if (newVal.equals(existingVal))
				return false;
			return true;
		}
		return false;
	}

	private boolean updatePowerSavingsPolicy(SystemPowerModePolicy polObjIn, SystemPowerModePolicy polObjExisting) throws RESTMessageException
	{
		boolean settingsChanged = false;

		PowerSaverMode psModeIn = polObjIn.getPowerSaverMode();
		// UNKNOWN is rejected before the missing check, so an unparseable savings type is reported
		// as invalid rather than being treated as absent.
		if (psModeIn.getPowerSaverValue() == PowerSaverMode.PowerSaverValue.UNKNOWN)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_INVALID_PARAM_VALUE", 
												ThreadContextService.getLocale(), new Object[] { "SavingsType" } ));
		}

		PowerSaverMode psModeExisting = polObjExisting.getPowerSaverMode();
		// A missing savings type means only the favor-performance flag is merged. Otherwise the
		// whole incoming mode replaces the existing one.
		if (psModeIn.powerSaverValueMissing())	// Without a savings type only favor performance is updated
		{
			if (psModeIn.isFavorPerformance() != psModeExisting.isFavorPerformance())
			{
				psModeExisting.setFavorPerformance(psModeIn.isFavorPerformance());
				settingsChanged = true;
			}
		}
		else
		{
			if (!psModeIn.equals(psModeExisting))
			{
				polObjExisting.setPowerSaverMode(psModeIn);
				settingsChanged = true;
			}
		}	
		return settingsChanged;
	}

	
	private boolean updatePowerCappingPolicy(PowerCappingPolicy polObjIn, PowerCappingPolicy polObjExisting) throws RESTMessageException
	{
		boolean settingsChanged = false;

		PowerCappingPolicy.PowerCapType pcapTypeIn = polObjIn.getPowerCapType();
		if (pcapTypeIn != null)
		{
			//A group cap policy cannot be turned off
			if (polObjIn.getPolicyType() == PowerPolicy.PolicyType.GROUPPOWERCAP && pcapTypeIn == PowerCappingPolicy.PowerCapType.OFF)
			{
				throw new RESTMessageException(Response.Status.BAD_REQUEST, 
						AemStringFetcher.getString("REST_GROUP_CAP_POLICY_CANNOT_BE_OFF", 
													ThreadContextService.getLocale(), new Object[] { "PowerCapType" } ));
			}
			// A type change is recorded before the value is validated. If validation then throws,
			// the existing object has already been modified, though it is not saved.
			if (pcapTypeIn != polObjExisting.getPowerCapType())			// This covers the transition to and from OFF to any other type
			{
				polObjExisting.setPowerCapType(pcapTypeIn);
				settingsChanged = true;
			}
			checkPCapValueValidity(polObjIn);
			PowerCappingPolicy.PowerCapType pcapTypeExisting = polObjExisting.getPowerCapType();
		
			int pcapValIn = 0;
			int pcapValExisting = 0;
			switch (pcapTypeIn)
			{
				case ABSOLUTE:
					pcapValIn = polObjIn.getAbsolutePowerCap();
					checkPCapValueValidity(polObjIn);
					if (pcapTypeExisting == PowerCappingPolicy.PowerCapType.ABSOLUTE)
					{
						pcapValExisting = polObjExisting.getAbsolutePowerCap();
						if (pcapValIn != pcapValExisting)
						{
							settingsChanged = true;
							polObjExisting.setAbsolutePowerCap(pcapValIn);
						}
					}
					else
					{
						// When the type has just switched, the value is copied without marking a
						// change, because the type change above already set the flag.
						polObjExisting.setAbsolutePowerCap(pcapValIn);		//No other value would have been set for this type of policy	
					}
					break;
				case PERCENT:
					pcapValIn = polObjIn.getPercentPowerCap();
					checkPCapValueValidity(polObjIn);
					if (pcapTypeExisting == PowerCappingPolicy.PowerCapType.PERCENT)
					{
						pcapValExisting = polObjExisting.getPercentPowerCap();
						if (pcapValIn != pcapValExisting)
						{
							settingsChanged = true;
							polObjExisting.setPercentPowerCap(pcapValIn);
						}
					}
					else
					{
						polObjExisting.setPercentPowerCap(pcapValIn);		//No other value would have been set for this type of policy	
					}
					break;
				default:
					break;
			}
		}
	
		PowerCappingPolicy.PowerCapPowerType pcapPowerTypeIn = polObjIn.getPowerCapPowerType();
		if (pcapPowerTypeIn != null)
		{
			PowerCappingPolicy.PowerCapPowerType pcapPowerTypeExisting = polObjExisting.getPowerCapPowerType();
			if (pcapPowerTypeIn != pcapPowerTypeExisting)
			{
				settingsChanged = true;
				polObjExisting.setPowerCapPowerType(pcapPowerTypeIn);
			}
		}
		return settingsChanged;
	}
	
	private boolean updateOutletSwitchPolicy(OutletSwitchPolicy polObjIn, OutletSwitchPolicy polObjExisting) throws RESTMessageException
	{
		boolean settingsChanged = false;
		
		OutletSwitchPolicy.OutletState inState = polObjIn.getOutletState();
		OutletSwitchPolicy.OutletState exState = polObjExisting.getOutletState();
		if (inState != exState) {
			polObjExisting.setOutletState(inState);
			settingsChanged = true;
		}
		
		return settingsChanged;
	}
	
	
	/**
	 * This strips from oidList, in place, every OID that is not a known group (for group caps) or
	 * not a known resource (otherwise). It returns the matching messages joined by the line
	 * separator, or "" if none, and needs the DB service only when the list is non-empty.
	 */
	private static String removeInvalidOidsAndReturnErrorMessages(List<Long> oidList, PowerPolicy.PolicyType polType) throws RESTMessageException
	{
		String errMsgs = "";
		int numMsgs=0;
		if (oidList.size() > 0)
		{
			AemDBServiceI myAemDbService = Activator.getAemDBService(false);
			if (myAemDbService == null)
			{
				throw new RESTMessageException(Response.Status.SERVICE_UNAVAILABLE, 
						AemStringFetcher.getString("SERVICE_UNAVAILABLE_MAY_BE_TEMPORARY", 
								ThreadContextService.getLocale(), new Object[0]));
			}

			String notFoundMsg = null;
			List<Long> oidsToRemove = new ArrayList<Long>();
			
			for (Long oid : oidList)
			{
				if (polType == PowerPolicy.PolicyType.GROUPPOWERCAP)
				{
					if (!myAemDbService.isGroup(oid))
					{
						notFoundMsg = AemStringFetcher.getString("REST_NO_SUCH_GROUP_RESOURCE",
								ThreadContextService.getLocale(),
								new Object[] { Long.toString(oid.longValue()) });
						
						// The post-increment adds a separator before every message except the
						// first.
						if (numMsgs++ > 0)
						{
							errMsgs = errMsgs + lineSep;
						}
						errMsgs = errMsgs + notFoundMsg;
						oidsToRemove.add(oid);
					}
				}
				else
				{
					if (EnergyManagedResource.ResourceType.UNKNOWN == myAemDbService.getResourceType(oid))
					{
						notFoundMsg = AemStringFetcher.getString("REST_NO_SUCH_AEM_RESOURCE",
								ThreadContextService.getLocale(),
								new Object[] {AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR, Long.toString(oid.longValue()) });
						
						if (numMsgs++ > 0)
						{
							errMsgs = errMsgs + lineSep;
						}
						errMsgs = errMsgs + notFoundMsg;
						oidsToRemove.add(oid);
					}					
				}
			}
			if (oidsToRemove.size() > 0)
			{
				oidList.removeAll(oidsToRemove);
			}
		}
		return errMsgs;
	}
	
	/**
	 * North Bound API PUT method, for the update policy operation.  This call requests that the specified policy
	 * in the AEM policy definition store be updated to match what was specified on the call.  If the policy then
	 * has its "AppliedTo" list modified, the sublists of oids to apply to or remove from are calculated, and 
	 * this routine will try to apply every pre-existing policy to any newly-added AppliedTo system and remove it
	 * from any newly removed AppliedTo systems in order to make sure the runtime state matches the policy intent.
	 * 
	 * @param polTypeName
	 *        The type of power policy, as derived from the URI.
	 * @param polID
	 *        The policy ID to be updated, as derived from the URI.
	 * @param polObjIn
	 *        The power policy object to be updated, as passed on the HTTP invocation.
	 * @return Response
	 *         Returns a response object indicating that the update succeeded 
	 *         (NO_CONTENT status, or 204).  Throws an exception upon an error.
	 */
	@PUT
	@Path("{"+POLICY_TYPE_PARAMETER+"}/{"+POLICY_ID_PARAMETER+"}")
	public Response updatePolicy(@PathParam(POLICY_TYPE_PARAMETER) String polTypeName, @PathParam(POLICY_ID_PARAMETER) String polID, PowerPolicy polObjIn) 
										throws RESTMessageException
	{
		final String METHOD = "updatePolicy";

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, METHOD, polObjIn.toString());
		}
		
		// Multiple resources not allowed on this operation
		if (polID.indexOf(',') != -1)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_MULTIPLE_RESOURCES_NOT_ALLOWED_FOR_CALL", 
							ThreadContextService.getLocale(), new Object[] { "PUT", "energypolicies" } ));
		}

		// Fetch the existing policy from the policy service.  Return a "not found" if it does not exist
		IPowerPolicyService polService = getAemPolicyService();			// IPowerPolicyService handle
		PowerPolicy polObjExisting = polService.getPolicy(polID);
		PowerPolicy.PolicyType polType = polTypeURIToEnum(polTypeName);
		checkPolicyExistenceAndType(polID, polObjExisting, polType);

		// The policyID property is immutable and the policy type is set from the URI.
		// Below, any property which is already present in the "new"
		// policy object is replacing what already exists for this policy ID.
		
		// Set any updates to property values which are common to all policy types in the 
		// existing power policy object.  If anything changed, make a note of that.
		boolean polCommonSettingsChanged = false;
		boolean polSpecificSettingsChanged = false;
		
		if (stringPropChanged(polObjExisting.getName(), polObjIn.getName()))
		{
			polObjExisting.setName(polObjIn.getName());
			polCommonSettingsChanged = true;
		}
		if (stringPropChanged(polObjExisting.getDescription(), polObjIn.getDescription()))
		{
			polObjExisting.setDescription(polObjIn.getDescription());
			polCommonSettingsChanged = true;
		}
			
		// Process property updates which are policy-type-specific and cast the incoming object based 
		// on the type (which was specified on the URI).  Be sure to set the appropriate change-made flag.  
		switch (polType)
		{
		case POWERSAVINGS:
			polSpecificSettingsChanged = updatePowerSavingsPolicy((SystemPowerModePolicy) polObjIn, (SystemPowerModePolicy) polObjExisting);
			break;
		case POWERCAP:
		case GROUPPOWERCAP:
			polSpecificSettingsChanged = updatePowerCappingPolicy((PowerCappingPolicy) polObjIn, (PowerCappingPolicy) polObjExisting);
			break;
		case OUTLETSWITCH:
			polSpecificSettingsChanged = updateOutletSwitchPolicy((OutletSwitchPolicy) polObjIn, (OutletSwitchPolicy) polObjExisting);
			break;
		default:
			break;
		}

		// If some policy properties changed, save the new version of that policy object.  If the save fails, return
		// an error code appropriate to the failure reason.
		if (polCommonSettingsChanged || polSpecificSettingsChanged)
		{
			// Settings are saved before targets are changed, so apply and remove act on the
			// updated definition.
			RESTMessageException exception = savePolicy(polObjExisting);
			if (exception != null)
			{
				throw exception;
			}
		}
	
		List<Long> moidsIn = null;
		// Group cap targets are used as sent, while for other types the targets are mapped through
		// getSystemOids. A null result means AppliedTo was not sent, and target assignment is left
		// alone.
		if (polObjIn.getPolicyType() == PowerPolicy.PolicyType.GROUPPOWERCAP)
		{
			moidsIn = polObjIn.getAuxMoidsList();
		}
		else
		{
			moidsIn = PowerPolicyService.getSystemOids(polObjIn.getAuxMoidsList());
		}
		if (moidsIn != null)  // An AppliedTo attribute was sent
		{
			String allMsgs = "";
			int numMsgs = 0;
			boolean errorsApplying = false;

			// We'll get the list of moids which the policy is currently applied to from the policy service
			// Then we'll diff that set with the one passed on this call
			
			List<Long> moidsExisting = polService.getTargetsForPolicy(polID);
			
			// This set tells us the newly-added moids for which we should apply the policy
			List<Long> moidsToApplyTo = new ArrayList<Long>();
			// The set differences are worked out against the current targets. For example, sending
			// {1,2} when {2,3} is applied gives apply {1} and unapply {3}.
			moidsToApplyTo.addAll(moidsIn);
			moidsToApplyTo.removeAll(moidsExisting);
						
			// This set tells us the newly-removed moids for which we should unapply the policy
			List<Long> moidsToUnapplyFrom = new ArrayList<Long>(); 			
			moidsToUnapplyFrom.addAll(moidsExisting);
			moidsToUnapplyFrom.removeAll(moidsIn);

			// This list contains any error messages generated when checking for invalid OIDs in the update policy 
			// request and automatically removing those OIDs from the moidsToApplyTo list.
			String invalidOidMsgs = removeInvalidOidsAndReturnErrorMessages(moidsToApplyTo, polType);
						
			if (moidsToApplyTo.size() > 0 || moidsToUnapplyFrom.size() > 0)
			{
				polCommonSettingsChanged = true;
				
				if (moidsToApplyTo.size() > 0)
				{
					long[] applyTo_longArray = null;
						applyTo_longArray = MiscConversions.LongListTolongArray(moidsToApplyTo);
					PolicyActionListener policyListener = polService.applyPolicy(polID, applyTo_longArray);
					// The call blocks until every target has answered, so all per-target results
					// are available before the response is built.
					policyListener.waitForAllResponses();

					List<PolicyActionListener.PolicyActionResult> results = policyListener.getResults();
					for (PolicyActionListener.PolicyActionResult result : results)
					{
						PolicyActionListener.PolicyResultCode resultCode = result.getResult();
						if (resultCode != PolicyActionListener.PolicyResultCode.SUCCESS)
						{
							if (numMsgs++ > 0)
							{
								allMsgs = allMsgs + lineSep;
							}
							allMsgs = allMsgs + PolicyActionListener.getResultText(result.getResult(), ThreadContextService.getLocale(), String.valueOf(result.getOID()));
							// Success-with-warning results are reported but do not turn the
							// request into a failure.
							if (!PolicyActionListener.PolicyResultCode.isSuccessWithWarning(resultCode))
							{
								errorsApplying = true;
							}
						}

					}
				}
				if (moidsToUnapplyFrom.size() > 0) 
				{
					long[] unapplyFrom_longArray = null;
						unapplyFrom_longArray = MiscConversions.LongListTolongArray(moidsToUnapplyFrom);
					PolicyActionListener policyListener = polService.removePolicy(polID, unapplyFrom_longArray);
					policyListener.waitForAllResponses();
					
					List<PolicyActionListener.PolicyActionResult> results = policyListener.getResults();

					for (PolicyActionListener.PolicyActionResult result : results)
					{
						if (result.getResult() != PolicyActionListener.PolicyResultCode.SUCCESS)
						{
							if (numMsgs++ > 0)
							{
								allMsgs = allMsgs + lineSep;
							}
							allMsgs = allMsgs + PolicyActionListener.getResultText(result.getResult(), ThreadContextService.getLocale(), String.valueOf(result.getOID()));

							errorsApplying = true;
						}
					}
				}
		
			}//end if needed to apply or remove
			if (invalidOidMsgs.length() > 0)
			{
				if (numMsgs > 0)
				{
					allMsgs = allMsgs + lineSep;
				}
				allMsgs = allMsgs + invalidOidMsgs;
				errorsApplying = true;
			}
			
			// Any hard failure or invalid OID gives BAD_REQUEST. Only warnings give OK with the
			// messages. The policy settings saved above are not rolled back in either case.
			if (errorsApplying)
			{
				throw new RESTMessageException(Response.Status.BAD_REQUEST, allMsgs);				
			}
			else if (numMsgs > 0)
			{
				//This is a partial success case
				throw new RESTMessageException(Response.Status.OK, allMsgs);
			}
		}//end if AppliedTo list specified on the call
		
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD);
		}
        return Response.noContent().build();
    }
	
	
	private void validateNewPowerSavingsPolicy(SystemPowerModePolicy newPol) throws RESTMessageException
	{
		if (newPol.getPowerSaverMode().powerSaverValueMissing())
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_REQUIRED_PARAM", 
												ThreadContextService.getLocale(), new Object[] { "SavingsType" } ));
		}
		if (newPol.getPowerSaverMode().getPowerSaverValue() == PowerSaverMode.PowerSaverValue.UNKNOWN)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_INVALID_PARAM_VALUE", 
												ThreadContextService.getLocale(), new Object[] { "SavingsType" } ));
		}
	}
	
	private void validateNewCappingPolicy(PowerCappingPolicy newPol) throws RESTMessageException
	{
		if (newPol.getPowerCapType() == null)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_REQUIRED_PARAM", 
												ThreadContextService.getLocale(), new Object[] { "PowerCapType" } ));
		}
		if (newPol.getPowerCapPowerType() == null)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_REQUIRED_PARAM", 
												ThreadContextService.getLocale(), new Object[] { "PowerCapPowerType" } ));
		}
		// A value of -1 means the cap value was not supplied for the chosen type.
		if ((newPol.getPowerCapType() == PowerCappingPolicy.PowerCapType.ABSOLUTE && newPol.getAbsolutePowerCap() == -1) ||
				(newPol.getPowerCapType() == PowerCappingPolicy.PowerCapType.PERCENT && newPol.getPercentPowerCap() == -1))
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_REQUIRED_PARAM", 
												ThreadContextService.getLocale(), new Object[] { "PowerCapValue" } ));
		}
		checkPCapValueValidity(newPol);
		//Can't OFF a group cap policy
		if (newPol.getPolicyType() == PowerPolicy.PolicyType.GROUPPOWERCAP && newPol.getPowerCapType() == PowerCappingPolicy.PowerCapType.OFF)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_GROUP_CAP_POLICY_CANNOT_BE_OFF", 
												ThreadContextService.getLocale(), new Object[0] ));
		}
	}
	
	// No validation is done for outlet switch policies.
	void validateNewOutletSwitchPolicy(OutletSwitchPolicy newPol)
	{
	}
	
	/**
	 * North Bound API POST method, for the create policy operation.  This call requests that the specified policy
	 * be added to the AEM policy definition store.  If the policy name already exists in the AEM policy definition store, 
	 * this request fails with a suitable error message (it does not overwrite the earlier definition).
	 * 
	 * @param polTypeName
	 *        The type of power policy, as derived from the URI.
	 * @param newPol
	 *        The power policy object to be added, as passed on the HTTP invocation.
	 * @return Response
	 *         Returns a response object indicating that the addition succeeded 
	 *         (CREATED status, or 201).  Throws an exception upon an error.
	 */
	@POST
	@Path("{"+POLICY_TYPE_PARAMETER+"}")
	public Response createPolicy(@PathParam(POLICY_TYPE_PARAMETER) String polTypeName, PowerPolicy newPol) 
									throws URISyntaxException, RESTMessageException
	{
		final String METHOD = "createPolicy";

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, METHOD, newPol.toString());
		}

		// Name is a mandatory property when creating a policy.
		String newName = newPol.getName();
		// The "no value" marker is rejected along with null and empty strings, so a name is always
		// required on create.
		if (newName == null || newName.equals("") || newName.equals("!!!!NOVAL!!!!"))
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_REQUIRED_PARAM", 
												ThreadContextService.getLocale(), new Object[] { "Name" } ));					
		}
		//If the description is not there, set it to empty string
		String newDescription = newPol.getDescription();
		if (newDescription == null || newDescription.equals("!!!!NOVAL!!!!"))
		{
			newPol.setDescription("");
		}
		switch (newPol.getPolicyType())
		{
		case POWERSAVINGS:
			validateNewPowerSavingsPolicy((SystemPowerModePolicy) newPol);
			break;
		case POWERCAP:
			validateNewCappingPolicy((PowerCappingPolicy) newPol);
			break;
		case GROUPPOWERCAP:
			validateNewCappingPolicy((PowerCappingPolicy) newPol);
			break;
		case OUTLETSWITCH:
			validateNewOutletSwitchPolicy((OutletSwitchPolicy) newPol);
			break;
		default:
			break;
		}
		
		// Targets cannot be assigned at creation; they can only be assigned through a later PUT.
		List<Long> appliedToList = newPol.getAuxMoidsList();
		if (appliedToList != null && appliedToList.size() > 0)
		{
			throw new RESTMessageException(Response.Status.BAD_REQUEST, 
					AemStringFetcher.getString("REST_CREATE_POLICY_MAY_NOT_APPLY", 
												ThreadContextService.getLocale(), new Object[] { "AppliedTo" } ));					
			
		}

		RESTMessageException exception = savePolicy(newPol);
		if (exception != null)
		{
			throw exception;
		}
		
		// A freshly created policy has no targets, so only Description takes part in its ETag.
		List<String> optProps = new ArrayList<String>();
		optProps.add("Description");

		Response.ResponseBuilder responseBuilder = createResponseWithETag(getPowerPolicyETag(newPol, optProps), newPol);
		responseBuilder.status(Response.Status.CREATED);
		responseBuilder.contentLocation(new URI(EnergyPoliciesJSONMarshaller.getPolicyDetailsURI(newPol.getPolicyID(), newPol.getPolicyType())));
		Response response = responseBuilder.build();

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, METHOD, response.toString());
		}
		return response;
	}
	
	
	private long polHashCode(PowerPolicy pol, List<String> optProps)
	{
		if (pol == null)
		{
			// A null policy hashes to 0, which becomes the tag "0".
			return 0;
		}
		
		long hashCode = 0x1;
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(pol.getPolicyID(), hashCode);
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(pol.getName(), hashCode);
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(pol.getPolicyType(), hashCode);
		if (pol.getPolicyType() == PowerPolicy.PolicyType.POWERSAVINGS)
		{
			SystemPowerModePolicy psavPol = (SystemPowerModePolicy) pol;
			PowerSaverMode psavMode = psavPol.getPowerSaverMode();
			if (psavMode != null)
			{
				PowerSaverMode.PowerSaverValue psavVal = psavMode.getPowerSaverValue();
				hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(psavVal, hashCode);
				// The favor-performance flag goes into the hash only for DYNAMIC, so toggling it
				// under any other saver value leaves the tag unchanged.
				if (psavVal == PowerSaverMode.PowerSaverValue.DYNAMIC)
				{
					// If mode is DYNAMIC, include the performance bit on the SPM value in the hashcode
					hashCode = HashcodeBuilder.advanceHashCodeLong(psavMode.isFavorPerformance(), hashCode);
				}		
			}
		}
		else if (pol.getPolicyType() == PowerPolicy.PolicyType.OUTLETSWITCH)
		{
			OutletSwitchPolicy osPol = (OutletSwitchPolicy) pol;
			hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(osPol.getOutletState(), hashCode);
		}
		else
		{
			// Every type other than POWERSAVINGS and OUTLETSWITCH is cast to PowerCappingPolicy
			// here.
			PowerCappingPolicy pcapPol = (PowerCappingPolicy) pol;
			PowerCappingPolicy.PowerCapType pcapType = pcapPol.getPowerCapType();
			hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(pcapType, hashCode);
			if (pcapType == PowerCappingPolicy.PowerCapType.ABSOLUTE)
			{
				hashCode = HashcodeBuilder.advanceHashCodeLong(pcapPol.getAbsolutePowerCap(), hashCode);
			}
			else if (pcapType == PowerCappingPolicy.PowerCapType.PERCENT)
			{
				hashCode = HashcodeBuilder.advanceHashCodeLong(pcapPol.getPercentPowerCap(), hashCode);
			}
			hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnumLong(pcapPol.getPowerCapPowerType(), hashCode);
		}		
		if (optProps != null)
		{
			if (optProps.contains("Description"))
			{
				String desc = pol.getDescription();
				if (desc == null || desc.length() == 0)
				{
					// An empty or null description hashes as this fixed marker string, so a
					// description that is absent and one that is empty give the same tag, and both
					// differ from any real text.
					desc = ",,,,twnwnn,,piZZa$$^@^&^#,!!,";
				}
				hashCode = HashcodeBuilder.advanceHashCodeIfNotNullLong(desc, hashCode);	
			}
			if (optProps.contains("AppliedTo"))
			{
				List<Long> appliedToMoids = pol.getAuxMoidsList();
				// AppliedTo targets are summed, so the tag does not depend on their order.
				// Starting at 7 keeps an empty or null list from hashing like a list whose IDs sum
				// to zero.
				long moidSum = 7;
				if (appliedToMoids != null)
				{
					for (long moid: appliedToMoids)
					{
						moidSum += moid;
					}
				}
				hashCode = HashcodeBuilder.advanceHashCodeLong(moidSum, hashCode);
			}
		}		
		return hashCode;
	}

	private String getPowerPolicyListETag(List<PowerPolicy> polList, List<String> optProps)
	{
		long hashCode = 0x1;
		String etag = "0";
		
		if (polList != null)
		{
			// The per-policy hashes are summed, so reordering the same policies gives the same
			// list tag. A null list always yields the tag "0".
			long hashSum = 0;
			// For each candidate, compute a hash code and an aggregate value.  Then compute a hash for the overall list.
			for (PowerPolicy pol : polList)
			{
				hashSum += polHashCode(pol,optProps);
			}
			hashCode = HashcodeBuilder.advanceHashCodeLong(hashSum, hashCode);
			etag = Long.toHexString(hashCode);
		}
		return etag;
	}
	
	private String getPowerPolicyETag(PowerPolicy pol, List<String> optProps)
	{
		long polHashCode = polHashCode(pol, optProps);
		return Long.toHexString(polHashCode);
	}

	@Override
	public void setRootResourceInfo(List<Long> oids, String objectType, AbstractURIHandler handler)
	{
		if (_logger.isLoggable(Level.FINER))
		{
			_logger.entering(CLASSNAME, "setRootResourceInfo",
					new Object[]{oids, objectType, handler.toString()});
		}
		// Context from the parent handler is copied, and the OIDs are kept so that polToReturn can
		// filter by them.
		copyFrom(handler);
		
		_contextOids = oids;

		if (_logger.isLoggable(Level.FINER))
		{
			_logger.exiting(CLASSNAME, "setRootResourceInfo");
		}
	}
}
