/*
 * Converts power-savings policies between JSON text and SystemPowerModePolicy objects, and maps
 * the SavingsType strings to and from PowerSaverMode values. On input, jsonToPowerSavingsPolicy
 * matches keys case-insensitively and rejects unknown keys with 400. It requires FavorPerformance
 * when the type is dynamic, then builds the mode through combinePowerSaverModeParts with forPolicy
 * set. On output, PowerSavingsPolicyToJSONString builds an ordered map with helpers inherited from
 * EnergyPoliciesJSONMarshaller. It emits FavorPerformance only for dynamic policies and hides the
 * "!!!!NOVAL!!!!" placeholder description that the reader stores when none is given.
 */
package com.ibm.aem.server.rest.energypolicies;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.policy.SystemPowerModePolicy;
import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.sysmgmt.utils.ThreadContextService;
import com.ibm.usmi.kernel.remoteinterfaces.rest.external.RESTVersionUtilities;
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

@Copyright("\n" + 
"\n" + 
"Licensed Materials - Property of Acme Systems\n" + 
"\n" + 
"(C) Copyright Acme Systems 2009, 2012 All Rights Reserved.\n" + 
"\n" + 
"US Government Users Restricted Rights - Use, duplication or\n" + 
"disclosure restricted by GSA ADP Schedule Contract with\n" + 
"Acme Systems.\n" + 
"\n" + 
"\n")
public class PowerSavingsPolicyJSONMarshaller extends EnergyPoliciesJSONMarshaller {
	//logger
	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.energypolicies");
	/**
	 * Class name passed to the logger's entering/exiting calls.
	 */
	private static final String CLASSNAME = "com.ibm.aem.server.rest.energypolicies.PowerSavingsJSONMarshaller";
	//Strings used in JSON
	public static final String POWERSAVINGSTYPE_KEY = "SavingsType";
	public static final String FAVORPFC_KEY = "FavorPerformance";
	public static final String STATIC_VAL = "static";
	public static final String NONE_VAL = "none";
	public static final String DYNAMIC_VAL = "dynamic";
	public static final String INHERIT_VAL = "inherit";
	public static final String DERIVED_VAL = "derived";
	public static final String UNKNOWN_VAL = "";
	public static final String COMPONENTLC_VAL = "componentlevelcontrol";
	/*
	 * Type value written into the JSON of policies of type "powersavings".
	 */
	public static final String TYPE_VALUE = "powersavings";


	/*
	 * Creates a "Java-side representation" of a power saver mode from the JSON type-string
	 * and the favor-performance flag.
	 */
	public static PowerSaverMode combinePowerSaverModeParts(String type, boolean favorPfc, boolean forPolicy) {

		// A missing SavingsType is not an error here; it yields a mode built with a null value.
		if (type == null) {
			return new PowerSaverMode(null, favorPfc);
		}
		if (type.equalsIgnoreCase(STATIC_VAL)) {
			return new PowerSaverMode(PowerSaverMode.PowerSaverValue.STATIC_POWER_SAVER, favorPfc);
		} else
		if (type.equalsIgnoreCase(NONE_VAL)) {
			return new PowerSaverMode(PowerSaverMode.PowerSaverValue.STATIC_HIGH_PERFORMANCE, favorPfc);
		} else
		if (type.equalsIgnoreCase(DYNAMIC_VAL)) {
			return new PowerSaverMode(PowerSaverMode.PowerSaverValue.DYNAMIC, favorPfc);
		} else
		if (type.equalsIgnoreCase(INHERIT_VAL) && !forPolicy) {
			return new PowerSaverMode(PowerSaverMode.PowerSaverValue.INHERIT, favorPfc);
		} else
		if (type.equalsIgnoreCase(DERIVED_VAL)) {
			return new PowerSaverMode(PowerSaverMode.PowerSaverValue.DERIVED, favorPfc);
		} else
		if (type.equals(UNKNOWN_VAL)) {
			return new PowerSaverMode(PowerSaverMode.PowerSaverValue.UNKNOWN, favorPfc);
		} else
		if (type.equalsIgnoreCase(COMPONENTLC_VAL) && !forPolicy &&
				// The componentlevelcontrol mode requires the AEM442 ISD API version or later.
				RESTVersionUtilities.getISDAPIVersion().compareTo(ReleaseInfo.AEM442.getISDVersion()) >= 0 ) {
			return new PowerSaverMode(PowerSaverMode.PowerSaverValue.COMPONENT_LEVEL_CONTROL, favorPfc);
		}
		else {
			// Any other string ends here, including the values gated by forPolicy or by the API
			// version, and the error names the SavingsType key.
			throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString("REST_INVALID_PARAM_VALUE", ThreadContextService.getLocale(), new Object[]{POWERSAVINGSTYPE_KEY}));
		}
	}


	/*
	 * Returns a JSON type string describing the power saver mode, or null if the mode has no value.
	 */
	public static String powerSavingsModeToTypeString(PowerSaverMode mode) {
		// A mode with no value produces null, which the writer then stores as the SavingsType
		// entry.
		if (mode.powerSaverValueMissing() == true) {
			return null;
		}
		
		switch(mode.getPowerSaverValue()) {
		case STATIC_HIGH_PERFORMANCE:
			return NONE_VAL;
		case STATIC_POWER_SAVER:
			return STATIC_VAL;
		case INHERIT:
			return INHERIT_VAL;
		case DYNAMIC:
			return DYNAMIC_VAL;
		case DERIVED:
			return DERIVED_VAL;
		case COMPONENT_LEVEL_CONTROL:
			return COMPONENTLC_VAL;
		// UNKNOWN and any value without a case map to UNKNOWN_VAL. combinePowerSaverModeParts maps
		// that string back to UNKNOWN, so the round trip holds for UNKNOWN.
		default:
			return UNKNOWN_VAL;
		}
	}


	public static boolean powerSavingsModeToFavorPfcFlag(PowerSaverMode mode) {
		return mode.isFavorPerformance();
	}


	/*
	 * Converts from JSON string form to a URI/JSON style specification of a SystemPowerModePolicy object
	 */
	@SuppressWarnings("unchecked")
	public static SystemPowerModePolicy jsonToPowerSavingsPolicy(String jsonString) throws JSONException, RESTMessageException {
		final String METHOD = "jsonToPowerSavingsPolicy";
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLASSNAME, METHOD, jsonString);
		}
		// Placeholder kept when Name or Description is absent; PowerSavingsPolicyToJSONString
		// drops a Description equal to it.
		String name = "!!!!NOVAL!!!!";
		String description = "!!!!NOVAL!!!!";
		String savingsType = null;
		boolean favorPfc = false;
		boolean favorPfcFlagSpecified = false;
		List<Long> moidsLongList = null;
		JSONObject jsonObject = new JSONObject(jsonString);
		Iterator<String> propsIter = jsonObject.keys();
		while(propsIter.hasNext()) {
			String curKey = propsIter.next();
			// uri, ID and Type are accepted but have no effect, so a body shaped like this class's
			// own output is not rejected as unknown keys.
			if (curKey.compareToIgnoreCase("uri") == 0) {
				// ignore uri
			} else if (curKey.compareToIgnoreCase("ID") == 0) {
				// ignore ID
			} else if (curKey.compareToIgnoreCase("Type") == 0) {
				// ignore type
			} else if (curKey.compareToIgnoreCase("Name") == 0) {
				name = jsonObject.getString("Name");
			} else if (curKey.compareToIgnoreCase("Description") == 0) {
				description = jsonObject.getString("Description");
			} else if (curKey.compareToIgnoreCase(POWERSAVINGSTYPE_KEY) == 0) {
				savingsType = jsonObject.getString(POWERSAVINGSTYPE_KEY);
			} else if (curKey.compareToIgnoreCase(FAVORPFC_KEY) == 0) {
				favorPfc = jsonObject.getBoolean(FAVORPFC_KEY);
				// Presence is tracked apart from the value, because false is a valid
				// FavorPerformance value.
				favorPfcFlagSpecified = true;
			} else if (curKey.compareToIgnoreCase("AppliedTo") == 0) {
				// Stays null when AppliedTo is absent.
				moidsLongList = Utility.jsonArrayToLongList(jsonObject.getJSONArray("AppliedTo"));
			} else {
				// put key into the unrecognized key error message
				throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString("REST_INVALID_PARAM", ThreadContextService.getLocale(), new Object[]{curKey}));
			}
		}
		// Checked after the loop because key order in the body is not fixed.
		// {"SavingsType":"dynamic"} gives 400, while adding "FavorPerformance":false passes.
		if (savingsType != null && savingsType.equalsIgnoreCase(DYNAMIC_VAL) && !favorPfcFlagSpecified) {
			// If type is "dynamic", the favorPerformance flag is required.
			throw new RESTMessageException(Response.Status.BAD_REQUEST, AemStringFetcher.getString("REST_DYNPSAV_REQUIRES_FAVORPFC",
					ThreadContextService.getLocale(), new Object[]{POWERSAVINGSTYPE_KEY, FAVORPFC_KEY}));
		}

		// set values into the policy object to be returned
		SystemPowerModePolicy polInfo = new SystemPowerModePolicy(name, description, combinePowerSaverModeParts(savingsType, favorPfc, true));
		polInfo.setAuxMoidsList(moidsLongList);

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting(CLASSNAME, METHOD, polInfo.toString());
		}
		return polInfo;

	}


	/*
	 * Converts from URI/JSON object style of power saving policy specification to a JSON string
	 */
	public static String PowerSavingsPolicyToJSONString(SystemPowerModePolicy polInfo) {
		final String METHOD = "PowerSavingsPolicyToJSONString";
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLASSNAME, METHOD, polInfo.toString());
		}
		// LinkedHashMap keeps insertion order, so keys come out in the order they are put below;
		// the 3 is only an initial capacity.
		Map<String, Object> polJSONMap = new LinkedHashMap<String, Object>(3); // uri, ID, Name, type, savingstype, description
		polJSONMap.put("uri", getPolicyDetailsURI(polInfo.getPolicyID(), polInfo.getPolicyType()));
		polJSONMap.put("ID", polInfo.getPolicyID());
		polJSONMap.put("Name", polInfo.getName());
		polJSONMap.put("Type", TYPE_VALUE);
		String savingsType = powerSavingsModeToTypeString(polInfo.getPowerSaverMode());
		polJSONMap.put(POWERSAVINGSTYPE_KEY, savingsType);
		// Mirrors the reader's rule: FavorPerformance is only meaningful, and only written, for
		// dynamic.
		if (DYNAMIC_VAL.equals(savingsType)) {
			polJSONMap.put(FAVORPFC_KEY, powerSavingsModeToFavorPfcFlag(polInfo.getPowerSaverMode()));
		}
		// Omits the Description when it is null or still the reader's placeholder.
		if (polInfo.getDescription() != null && !polInfo.getDescription().equals("!!!!NOVAL!!!!")) {
			polJSONMap.put("Description", polInfo.getDescription());
		}
		if (polInfo.getAuxMoidsList() != null) {
			polJSONMap.put("AppliedTo", polInfo.getAuxMoidsList());
		}
		// Serialization is left to the base-class helper.
		String rtnString = mapToJSONString(polJSONMap);

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting(CLASSNAME, METHOD, rtnString);
		}
		return rtnString;
	}
}
