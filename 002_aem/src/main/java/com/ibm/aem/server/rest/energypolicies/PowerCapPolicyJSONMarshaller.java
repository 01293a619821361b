package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.policy.GroupPowerCappingPolicy;
import com.ibm.aem.common.policy.PowerCappingPolicy;
import com.ibm.aem.common.policy.PowerPolicy;
import com.ibm.aem.common.policy.SystemPowerCappingPolicy;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.exceptions.RESTMessageException;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ws.rs.core.Response;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * This class marshals (JSON serializes) Power cap policy objects to a JSON string for use in the energy policy-related REST operations.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PowerCapPolicyJSONMarshaller extends EnergyPoliciesJSONMarshaller{

    private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.energypolicies"); // $NON-NLS-1$

	private static final String CLASSNAME = "com.ibm.aem.server.rest.energypolicies.PowerCapPolicyJSONMarshaller"; // $NON-NLS-1$

	// Constants/strings for use in objects and JSON document
    /** Type property value that signifies that the JSON document is documenting a power cap policy */
    public static final String TYPE_VALUE = "powercap"; // $NON-NLS-1$
	
	/** PowerCapType property name */
    public static final String POWERCAPTYPE_KEY = "PowerCapType"; // $NON-NLS-1$
    
    /** PowerCapPowerType property name */
    public static final String POWERCAPPOWERTYPE_KEY = "PowerCapPowerType"; // $NON-NLS-1$
    
    /** PowerCapValue property name */
    public static final String POWERCAPVALUE_KEY = "PowerCapValue";
	
	/** Percent value */
	public static final String PERCENT_VAL = "percent";
	/** Absolute Value */
	public static final String ABSOLUTE_VAL = "absolute";
	/** Off Value */
	public static final String OFF_VAL = "off";
	/** Input Value */
	public static final String INPUT_VAL = "input";
	/** Output Value */
	public static final String OUTPUT_VAL = "output";

	
	
	/**
	 * Convert a capType string to a PowerCapType enum
	 * @param typeString A string representing a capType. Can be any case.
	 * @return A PowerCapType enum for the specified string
	 */
	private static PowerCappingPolicy.PowerCapType capTypeStringToEnum(String typeString)
	{
		// Handle null/not specified value
		if (typeString == null)
		{
			// A null result means the property was absent, not that capping is off.
			return null;
		}
		
		if (typeString.equalsIgnoreCase(OFF_VAL))
		{
			return PowerCappingPolicy.PowerCapType.OFF;
		}
		else if (typeString.equalsIgnoreCase(PERCENT_VAL))
		{
			return PowerCappingPolicy.PowerCapType.PERCENT;
		}
		else if (typeString.equalsIgnoreCase(ABSOLUTE_VAL))
		{
			return PowerCappingPolicy.PowerCapType.ABSOLUTE;
		}
		else // Invalid param value specified
		{	
			// Since this is the last check we can take this path. We'll only get here if we got a bad-value in the JSON doc
			// So, throw an exception
			throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString(
					"REST_INVALID_PARAM_VALUE", ThreadContextService.getLocale(), //$NON-NLS-1$
					new Object[] { POWERCAPTYPE_KEY }));
		}
	}
	
	/**
	 * Converts a PowerCapPowerType string, case-insensitively, to its enum. Null maps to null, and
	 * any other unknown value is a BAD_REQUEST naming the property.
	 */
	private static PowerCappingPolicy.PowerCapPowerType capPowerTypeStringToEnum(String typeString)
	{
		// Handle null/not specified value
		if (typeString == null)
		{
			return null;
		}
		
		if (typeString.equalsIgnoreCase(INPUT_VAL))
		{
			return PowerCappingPolicy.PowerCapPowerType.INPUT;
		}
		else if (typeString.equalsIgnoreCase(OUTPUT_VAL))
		{
			return PowerCappingPolicy.PowerCapPowerType.OUTPUT;
		}
		else // Invalid param value specified
		{	
			// Since this is the last check we can take this path. We'll only get here if we got a bad-value in the JSON doc
			// So, throw an exception
			throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString(
					"REST_INVALID_PARAM_VALUE", ThreadContextService.getLocale(), //$NON-NLS-1$
					new Object[] { POWERCAPPOWERTYPE_KEY }));
		}
	}
	
	
	/**
	 * Reverse of capTypeStringToEnum; the output matches what the parser accepts, so a serialized
	 * policy can be posted back.
	 */
	private static String capTypeEnumToString(PowerCappingPolicy.PowerCapType type)
	{
		if (type == null)
		{
			return null;
		}
		
		
		switch (type)
		{
		case OFF:
			return OFF_VAL;
		case ABSOLUTE:
			return ABSOLUTE_VAL;
		case PERCENT:
			return PERCENT_VAL;
		default:
			// Not accepted by capTypeStringToEnum, so a document carrying it cannot be parsed
			// back.
			return "UNKNOWN";
		}
	}
	
	
	/**
	 * Reverse of capPowerTypeStringToEnum; null in gives null out.
	 */
	private static String capPowerTypeEnumToString(PowerCappingPolicy.PowerCapPowerType type)
	{
		if (type == null)
		{
			return null;
		}
		
		switch (type)
		{
		case INPUT:
			return INPUT_VAL;
		case OUTPUT:
			return OUTPUT_VAL;
		default:
			return "UNKNOWN";
		}
	}
	
	
	/**
	 * Creates a new PowerCappingPolicy object based on the specified JSON document. Depending on the value of the
	 * PowerCapType parameter, the contents of the PowerCapValue parameter will be used to set either
	 * AbsolutePowerCap or PercentPowerCap.
	 * @param jsonString A valid JSON document that documents a power cap policy request
	 * @param polType Power policy type to use for the new policy. Must be PowerPolicy.PolicyType.POWERCAP or PowerPolicy.PolicyType.GROUPPOWERCAP
	 * @return A new PowerCappingPolicy object
	 * @throws JSONException If there are problems handling the JSON document
	 * @throws RESTMessageException If the JSON document contains invalid or missing properties, or if a policy type
	 * other than PowerPolicy.PolicyType.POWERCAP or PowerPolicy.PolicyType.GROUPPOWERCAP is specified.
	 */
	public static PowerCappingPolicy jsonToPowerCapPolicy(String jsonString, PowerPolicy.PolicyType polType) throws JSONException, RESTMessageException
	{
		final String METHOD = "jsonToPowerCapPolicy"; // $NON-NLS-1$
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.entering(CLASSNAME, METHOD, jsonString);	
		}
		
		// Set local vars to pass in to PowerCappingPolicy constructor. (We'll fill any values not in the JSON object with default values)
		
		// These strings initialized to their "I'm missing" value so, after we've processed the JSON doc,
		// if they're still equal to that value then they weren't in the doc.
		String name = STRINGPROP_MISSING_VALUE_FLAG;
		// A name or description that is never set reaches the policy constructor as this flag
		// text, and the serializer below drops a description equal to it.
		String description = STRINGPROP_MISSING_VALUE_FLAG;
		
		// Stays null if the JSON doc has no PowerCapType property
		String capType = null;
		
		// Stays null if the JSON doc has no PowerCapPowerType property
		String capPowerType = null;
				
		// If power cap value isn't found --and we need it as determined by the capType--
		// we'll throw an exception as it's a required argument
		int capValue = -1;
		
		boolean capTypeSpecified = false; // Does the JSON doc contain a capType property?
		boolean capValueSpecified = false; // Does the JSON doc contain a capValue property?
		
		
		// Start with a null list; it's only set if the JSON doc has an AppliedTo property.
		List<Long> moidsAppliedToLongList = null;
		
		
		// Create a JSONObject of the contents of the String so we can extract the values in it
		JSONObject jsonObject = new JSONObject(jsonString);
		
		// Iterate through each property of the JSON object and extract its contents
		Iterator propsIter = jsonObject.keys();
		while (propsIter.hasNext())
		{			
			// Keys are matched case-insensitively, but each value is fetched with the exact
			// constant name, so a key such as "name" matches here while getString looks up "Name".
			String curKey = (String)propsIter.next();
			
			// Don't bother looking at URI or ID methods as a new ID will be assigned
			if ((curKey.compareToIgnoreCase("uri") == 0) || (curKey.compareToIgnoreCase(ID_KEY) == 0)) //$NON-NLS-1$
			{
				continue;
			}
			
			// Don't bother looking at TYPE as policy type is determined by our (caller's) caller and can't be changed
			if (curKey.compareToIgnoreCase(TYPE_KEY) == 0)
			{
				continue;
			}
			
			// Handle each key individually, using a sequential list of if-else statements.
			if (curKey.compareToIgnoreCase(NAME_KEY) == 0)
			{
				name = jsonObject.getString(NAME_KEY);
			}
			else if (curKey.compareToIgnoreCase(DESCRIPTION_KEY) == 0)
			{
				description = jsonObject.getString(DESCRIPTION_KEY);
			}
			else if (curKey.compareToIgnoreCase(POWERCAPTYPE_KEY) == 0)
			{
				capType = jsonObject.getString(POWERCAPTYPE_KEY);
				capTypeSpecified = true;
			}
			else if (curKey.compareToIgnoreCase(POWERCAPPOWERTYPE_KEY) == 0)
			{
				capPowerType = jsonObject.getString(POWERCAPPOWERTYPE_KEY);
			}
			else if (curKey.compareToIgnoreCase(POWERCAPVALUE_KEY) == 0)
			{
				/*
				 * The value is read as a long, so check to make sure it isn't wider than an int
				 * and, if it is, throw an exception.
				 */
				long capValueAsLong = jsonObject.getLong(POWERCAPVALUE_KEY);
				// Only the upper bound is checked, so a negative value passes and is cast
				// unchanged; the message still reports the range 0 to Integer.MAX_VALUE.
				if (capValueAsLong > Integer.MAX_VALUE)
				{
					throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString(
							"POWER_CAPPING_CAP_VALUE_NOT_VALID", ThreadContextService.getLocale(), //$NON-NLS-1$
							new Object[] { Long.toString(capValueAsLong), Integer.toString(0), Integer.toString(Integer.MAX_VALUE)} ));
				}
				else
				{
					// Cast to int as that's what the policy constructor expects.
					capValue = (int)capValueAsLong;
					// The flag is kept apart from capValue because -1 could also be read from the
					// document, so the sentinel alone cannot show presence.
					capValueSpecified = true;
				}
			}
			else if (curKey.compareToIgnoreCase(APPLIEDTO_KEY) == 0)
			{
				// Convert the AppliedTo array to a list of moids
				moidsAppliedToLongList = Utility.jsonArrayToLongList(jsonObject.getJSONArray(APPLIEDTO_KEY));
			}
			else
			{
				// The JSON string contains an extra property.
				throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString(
						"REST_INVALID_PARAM", ThreadContextService.getLocale(), //$NON-NLS-1$
						new Object[] { curKey} ));
			}
		}
		
		// If the cap type is specified and it isn't 'off' then the cap value is required
		if (capTypeSpecified && !capType.equalsIgnoreCase(OFF_VAL))
		{
			if (!capValueSpecified)
			{
				throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString(
						"REST_MISSING_CAP_VALUE_PROP", ThreadContextService.getLocale(), //$NON-NLS-1$
						new Object[] {POWERCAPTYPE_KEY, POWERCAPVALUE_KEY} ));
			}  
		}
		else if (!capTypeSpecified && capValueSpecified) // If the cap value was specified without the cap type, throw an exception as that won't fly
		{
			// A value without a type is refused, because the type decides whether the value
			// becomes the absolute or the percent cap.
			throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString(
					"REST_MISSING_ONE_OF_TWO_PROPS", ThreadContextService.getLocale(), //$NON-NLS-1$
					new Object[] {POWERCAPVALUE_KEY, POWERCAPTYPE_KEY} ));
		}

		PowerCappingPolicy polObjToReturn = null;
		
		// Create the actual object to return. If the user didn't include some of the properties, default values will be used instead
		// Create the new PowerCappingPolicy object based on the policy type
		if (polType == PowerPolicy.PolicyType.POWERCAP)
		{
			// The string-to-enum conversion runs only here, after the property checks, so an
			// invalid type string is reported only when no presence error was raised first.
			polObjToReturn = new SystemPowerCappingPolicy(name, description, capTypeStringToEnum(capType), capPowerTypeStringToEnum(capPowerType), capValue);
		}
		else if (polType == PowerPolicy.PolicyType.GROUPPOWERCAP)
		{
			polObjToReturn = new GroupPowerCappingPolicy(name, description, capTypeStringToEnum(capType), capPowerTypeStringToEnum(capPowerType), capValue);
		}
		else // Warn about bad policy type
		{
			if (_logger.isLoggable(Level.WARNING))
    		{
    			_logger.logp(Level.WARNING, CLASSNAME, METHOD, "Invalid policy type specified");
    		}
			
			// An unsupported polType is a caller error, not a request error, so it is reported as
			// a server error after logging.
			throw new RESTMessageException(Response.Status.INTERNAL_SERVER_ERROR, AemStringFetcher.getString(
					"REST_INTERNAL_ERROR", ThreadContextService.getLocale(), 
					new Object[] { } ));
		}
		
		// Set auxMoids
		polObjToReturn.setAuxMoidsList(moidsAppliedToLongList);
		
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.exiting(CLASSNAME, METHOD, polObjToReturn.toString());
		}
		return polObjToReturn;
	}
	
	
	/**
	 * Creates a JSON document based on the the supplied PowerCappingPolicy object
	 * @param polObjIn PowerCappingPolicy object to be documented in the JSON document
	 * @return A JSON document containing the data in polObjIn
	 */
	public static String PowerCapPolicyToJSONString(PowerCappingPolicy polObjIn)
	{
		final String METHOD = "PowerCapPolicyToJSONString"; // $NON-NLS-1$
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.entering(CLASSNAME, METHOD, polObjIn.toString());	
		}
		
		// Use a LinkedHashMap to keep the keys in insertion order
		Map<String,Object> polJSONMap = new LinkedHashMap<String,Object>(3);
		
		// Store the URI and Policy Object ID in the map
		polJSONMap.put("uri", getPolicyDetailsURI(polObjIn.getPolicyID(), polObjIn.getPolicyType())); //$NON-NLS-1$
		polJSONMap.put(ID_KEY, polObjIn.getPolicyID());
		polJSONMap.put(NAME_KEY, polObjIn.getName());
		
		// Add type to the map
		if (polObjIn.getPolicyType() == PowerPolicy.PolicyType.POWERCAP)
		{
			polJSONMap.put(TYPE_KEY, TYPE_VALUE);
		}
		else if (polObjIn.getPolicyType() == PowerPolicy.PolicyType.GROUPPOWERCAP)
		{
			// Group policies are tagged with their own Type value instead of TYPE_VALUE.
			polJSONMap.put(TYPE_KEY, "grouppowercap"); //$NON-NLS-1$
		}
		else // Warn about bad policy type
		{
			if (_logger.isLoggable(Level.WARNING))
    		{
    			_logger.logp(Level.WARNING, CLASSNAME, METHOD, "Invalid policy type specified");
    		}
			
			throw new RESTMessageException(Response.Status.INTERNAL_SERVER_ERROR, AemStringFetcher.getString(
					"REST_INTERNAL_ERROR", ThreadContextService.getLocale(), 
					new Object[] { } ));
		}
		
		// A null cap type makes the switch below throw NullPointerException.
		PowerCappingPolicy.PowerCapType capTypeEnum = polObjIn.getPowerCapType();
		String capTypeString = capTypeEnumToString(capTypeEnum);
		polJSONMap.put(POWERCAPTYPE_KEY, capTypeString);
		// OFF puts no PowerCapValue in the map, matching the parser, which needs no value for off.
		switch (capTypeEnum)
		{
			case ABSOLUTE:
				polJSONMap.put(POWERCAPVALUE_KEY, polObjIn.getAbsolutePowerCap());
				break;
			case PERCENT:
				polJSONMap.put(POWERCAPVALUE_KEY, polObjIn.getPercentPowerCap());
				break;
		}
		
		// The capPowerType property is only returned if the capType isn't OFF
		if (capTypeEnum != PowerCappingPolicy.PowerCapType.OFF)
		{
			PowerCappingPolicy.PowerCapPowerType capPowerTypeEnum = polObjIn.getPowerCapPowerType();
			String capPowerTypeString = capPowerTypeEnumToString(capPowerTypeEnum);
			polJSONMap.put(POWERCAPPOWERTYPE_KEY, capPowerTypeString);
		}
		
		// Skips both an unset and a never-supplied description, so the flag text is never sent to
		// clients.
		if (polObjIn.getDescription() != null && !polObjIn.getDescription().equals(STRINGPROP_MISSING_VALUE_FLAG)) // Make sure user provided a valid attribute.
		{
			polJSONMap.put(DESCRIPTION_KEY, polObjIn.getDescription());
		}
		
		// If the moids list is specified, add it to the map
		if (polObjIn.getAuxMoidsList() != null)
		{
			polJSONMap.put(APPLIEDTO_KEY, polObjIn.getAuxMoidsList());
		}
		
		// Document policy object as JSON
		String rtnString = mapToJSONString(polJSONMap);
		
		if (_logger.isLoggable(Level.FINEST))
		{
			_logger.exiting(CLASSNAME, METHOD, rtnString);	
		}
		
		return rtnString;
	}
	
	
	
}
