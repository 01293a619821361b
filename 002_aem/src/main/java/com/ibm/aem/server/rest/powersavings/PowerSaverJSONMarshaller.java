package com.ibm.aem.server.rest.powersavings;

import com.ibm.aem.common.resource.PowerSaverSettings;
import com.ibm.aem.common.rest.Utility;
import com.ibm.aem.common.util.PowerSaverMode;
import com.ibm.aem.common.util.PowerSaverMode.PowerSaverValue;
import com.ibm.aem.server.rest.energypolicies.PowerSavingsPolicyJSONMarshaller;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.marshalling.JSONMarshaller;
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

//@formatter:off

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2009, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class PowerSaverJSONMarshaller extends JSONMarshaller {

	private static Logger _logger = Logger.getLogger("com.ibm.aem.server.rest.powersavings");

	private static final String CLASSNAME = "com.ibm.aem.server.rest.powersavings.PowerSaverJSONMarshaller";

	/**
	 * Converts a PowerSaverSettings to a JSON String representation.
	 *
	 * @param pSaverSettings The PowerSaverSettings instance to format.
	 *
	 * @return A JSON string representing the PowerSaverSettings.
	 */
	public static String powerSavingsToJSON(PowerSaverSettings pSaverSettings,
			String baseURI) {
		if (_logger.isLoggable(Level.FINEST)) {
			_logger.entering(CLASSNAME, "powerSavingsToJSON", pSaverSettings);
		}

		// LinkedHashMap keeps keys in insertion order, so the JSON fields come out as uri, OID,
		// SavingsType, then FavorPerformance.
		Map<String, Object> powerSavingsJSONMap = new LinkedHashMap<String, Object>(3);
		PowerSaverMode mode = getPowerSaverMode(pSaverSettings);
		// baseURI is appended as is; a null base yields the literal text "null" at the end of the
		// URI.
		powerSavingsJSONMap.put("uri", "/ibm/director/rest/"
				+ baseURI);
		powerSavingsJSONMap.put("OID", pSaverSettings.getMoid());
		powerSavingsJSONMap.put("SavingsType",
				PowerSavingsPolicyJSONMarshaller
						.powerSavingsModeToTypeString(mode));

		// FavorPerformance is emitted only for dynamic mode, which matches the parser below, where
		// it is required only for dynamic mode.
		if (mode.getPowerSaverValue() == PowerSaverValue.DYNAMIC) {
			powerSavingsJSONMap.put("FavorPerformance", mode
					.isFavorPerformance());
		}

		if (_logger.isLoggable(Level.FINEST)) {
			_logger.exiting(CLASSNAME, "powerSavingsToJSON", powerSavingsJSONMap);
		}

		return mapToJSONString(powerSavingsJSONMap);

	}

	/**
	 * Converts a PowerSaverSettingsList instance to a String representation.
	 *
	 * @param pSavingsList The PowerSaverSettingsList instance to convert.
	 *
	 * @return A JSON String representing the PowerSaverSettingsList.
	 */
	public static String powerSavingsListToJSON(
			List<PowerSaverSettings> pSavingsList, String baseURI) {
		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, "powerSavingsistToJSON");
		}

		// The list is wrapped by hand as {"powersavings":[...]}, with each element's JSON spliced
		// in; an empty list gives {"powersavings":[]}.
		StringBuilder builder = new StringBuilder("{\""
				+ "powersavings" + "\":[");
		PowerSaverSettings pSavings;

		for (Iterator<PowerSaverSettings> pSavingsItr = pSavingsList.iterator(); pSavingsItr.hasNext();) {
			pSavings = pSavingsItr.next();

			// Each element gets its own URI narrowed to its OID, so entries do not share the
			// collection URI.
			builder.append(powerSavingsToJSON(pSavings, Utility
					.uriNarrowedToSingleId(baseURI, Long.toString(pSavings
							.getMoid()))));
			if (pSavingsItr.hasNext()) {
				builder.append(",");
			}

		}

		builder.append("]}");

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, "powerSavingsistToJSON");
		}

		return builder.toString();
	}

	/**
	 * This method examines input data in JSON form, converts it to a
	 * PowerSaverMode and returns the result.
	 *
	 * @param jsonString A String of JSON data representing a power save mode.
	 *
	 * @return A deserialized version of the JSON string.
	 *
	 * @throws JSONException Thrown if a JSON exception occurred.
	 */
	public static PowerSaverMode jsonToPowerSaverMode(String jsonString)
			throws JSONException {

		JSONObject jsonObject = new JSONObject(jsonString);
		// type never stays empty: a missing SavingsType throws before it is used.
		String type = "";
		boolean perfBoost = false;
		boolean hasFavorPFC = true;

		if (!jsonObject.isNull("SavingsType")) {
			type = jsonObject.getString("SavingsType");
		} else {
			throw new RESTMessageException(Response.Status.BAD_REQUEST,
					Utility.createExceptionText("REST_REQUIRED_PARAM",
							"SavingsType"));
		}

		// FavorPerformance is optional at parse time; hasFavorPFC remembers whether it was sent so
		// the check after mode resolution can reject dynamic mode without it.
		if (!jsonObject.isNull("FavorPerformance")) {
			perfBoost = jsonObject.getBoolean("FavorPerformance");
		} else {
			hasFavorPFC = false;
		}

		// The third argument is always false here.
		PowerSaverMode pSaverMode = PowerSavingsPolicyJSONMarshaller
				.combinePowerSaverModeParts(type, perfBoost, false);

		// This check has to come after combining, because only the resolved mode shows whether the
		// request asked for dynamic saving.
		if (pSaverMode.getPowerSaverValue() == PowerSaverValue.DYNAMIC
				&& !hasFavorPFC) {
			throw new RESTMessageException(Response.Status.BAD_REQUEST,
					Utility.createExceptionText("REST_REQUIRED_PARAM",
							"FavorPerformance"));
		}

		return pSaverMode;
	}

	/**
	 * Derives the PowerSaverMode from the flags of the given settings.
	 *
	 * @param settings The PowerSaverSettings to examine.
	 * @return The matching PowerSaverMode.
	 */
	public static PowerSaverMode getPowerSaverMode(PowerSaverSettings settings){
		PowerSaverValue type;
		boolean perf = false;

		// The order of checks sets precedence when several flags are true: static beats dynamic,
		// then inherit, derived and component-level; with no flag set the mode falls back to
		// static high performance.
		if(settings.isStaticPowerSaverEnabled()) {
			type = PowerSaverValue.STATIC_POWER_SAVER;
		} else if(settings.isDynamicPowerSaverEnabled()) {
			type = PowerSaverValue.DYNAMIC;
		} else if (settings.isSettingInherited()){
			type = PowerSaverValue.INHERIT;
		} else if (settings.isDerived()) {
			type = PowerSaverValue.DERIVED;
		} else if (settings.isComponentLevelControlled()){
			type = PowerSaverValue.COMPONENT_LEVEL_CONTROL;
		} else{
			type = PowerSaverValue.STATIC_HIGH_PERFORMANCE;
		}

		// Performance boost is read for every mode, not only dynamic, though the writer outputs it
		// only for dynamic.
		if (settings.isPerformanceBoostEnabled()) {
			perf = true;
		}
		return new PowerSaverMode(type, perf);
	}
}
