/*
 * An immutable holder for an optional OID and a power redundancy mode, built from request JSON by
 * createBeanFromJSON. The mode may arrive as one of five API names or as the string form of a mode
 * number. isValidRedundancyMode checks the string before it is mapped to the enum. A missing or
 * unrecognised mode raises a JSONException whose text comes from Utility.createExceptionText.
 * EnergyConfigurationSettingsReader turns that exception into a 400 response.
 */
package com.ibm.aem.server.rest.energyconfigurationsettings;

import com.ibm.aem.common.resource.BladeCenter.RedundancyMode;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 *         This object represents the REST JSON to Java Object Marshalling
 *         incoming JSON Objects have their data encapsulated within this bean
 *         outgoing JSON Objects will create this bean for marshalling to JSON
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class EnergyConfigurationSettingsBean {

	/**
	 * The OID, may be null
	 */
	private final Long _oid;
	/**
	 * createBeanFromJSON only builds a bean with a non-null mode, but calling the constructor
	 * directly with null is allowed.
	 */
	private final RedundancyMode _powerRedundancyMode;

	public EnergyConfigurationSettingsBean(final Long oid,
			final RedundancyMode powerRedundancyMode) {
		_oid = oid;

		_powerRedundancyMode = powerRedundancyMode;
	}

	/**
	 * Reads in JSON and parses the input, creating a new
	 * EnergyConfigurationSettingsBean from the contents of the JSONObject.
	 * 
	 * @param obj
	 * @return this method allows the reader to automatically construct the
	 *         object from a JSON request.
	 * @throws JSONException
	 *             if the PowerRedundancyMode is not valid or if no params
	 *             were received at all
	 */
	@SuppressWarnings("deprecation")
	public static EnergyConfigurationSettingsBean createBeanFromJSON(
			final JSONObject obj)
			throws org.apache.wink.json4j.JSONException {
		Long oid = null;
		if (!obj.isNull("OID")) {
			// The OID is read as a double and truncated, so 12.7 becomes 12. Values above 2^53 can
			// lose precision.
			oid = new Double(obj.getDouble("OID")).longValue();
		}
		String powerRedundancyModeStr = null;
		if (!obj.isNull("PowerRedundancyMode")) {
			// Only surrounding whitespace is removed, so " BASIC " would match after trimming, but
			// the comparisons below are case-sensitive.
			powerRedundancyModeStr = obj.getString(
					"PowerRedundancyMode").trim();
		}

		RedundancyMode powerRedundancyMode = null;
		if (powerRedundancyModeStr != null) {
			// Validation runs first, so the mapping below only sees strings that equal a known
			// mode number or API name. Strings longer than one character are matched as API names,
			// and one-character strings are treated as mode numbers.
			if (isValidRedundancyMode(powerRedundancyModeStr)) {
				if (powerRedundancyModeStr.length() > 1) {
					if (powerRedundancyModeStr
							.equals(RedundancyMode.POWER_FEED_REDUNDANCY_MODE
									.getAPIName())) {
						powerRedundancyMode = RedundancyMode.POWER_FEED_REDUNDANCY_MODE;
					} else if (powerRedundancyModeStr
							.equals(RedundancyMode.POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE
									.getAPIName())) {
						powerRedundancyMode = RedundancyMode.POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE;
					} else if (powerRedundancyModeStr
							.equals(RedundancyMode.BASIC_REDUNDANCY_MODE
									.getAPIName())) {
						powerRedundancyMode = RedundancyMode.BASIC_REDUNDANCY_MODE;
					} else if (powerRedundancyModeStr
							.equals(RedundancyMode.POWER_MODULE_REDUNDANCY_MODE
									.getAPIName())) {
						powerRedundancyMode = RedundancyMode.POWER_MODULE_REDUNDANCY_MODE;
					} else {
						// A valid string longer than one character that matches none of the four
						// names above falls through to this mode.
						powerRedundancyMode = RedundancyMode.POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE;
					}
				} else {
					// The single character is parsed as an int and handed to
					// convertToRedundancyMode.
					powerRedundancyMode = RedundancyMode
							.convertToRedundancyMode(Integer
									.parseInt(powerRedundancyModeStr));
				}
			} else {

				// The message includes the rejected value after trimming, for example
				// "PowerRedundancyMode:foo".
				throw new org.apache.wink.json4j.JSONException(
						Utility.createExceptionText("REST_INVALID_PARAM",
								"PowerRedundancyMode:"
										+ powerRedundancyModeStr));
			}
		} else {

			// A missing or JSON-null PowerRedundancyMode is rejected even when an OID is present.
			throw new org.apache.wink.json4j.JSONException(
					Utility.createExceptionText("REST_EMPTY_PARAMS"));
		}

		return new EnergyConfigurationSettingsBean(oid, powerRedundancyMode);

	}

	/**
	 * @return powerRedundancyMode
	 */
	public RedundancyMode getPowerRedundancyMode() {
		return _powerRedundancyMode;
	}

	/**
	 * @return OID
	 */
	public Long getOid() {
		return _oid;
	}

	/**
	 * Returns true when the string exactly equals, case-sensitively, either the String.valueOf of
	 * a mode number or the API name of one of the five RedundancyMode constants used here.
	 */
	private static boolean isValidRedundancyMode(
			final String powerRedundancyMode) {
		boolean returnValue = false;
		if ((powerRedundancyMode.equals(String
				.valueOf(RedundancyMode.POWER_FEED_REDUNDANCY_MODE.getMode())))|| 
				(powerRedundancyMode.equals(String
						.valueOf(RedundancyMode.POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE
								.getMode()))) || 
								(powerRedundancyMode.equals(String
								.valueOf(RedundancyMode.BASIC_REDUNDANCY_MODE.getMode()))) || 
								(powerRedundancyMode.equals(String
										.valueOf(RedundancyMode.POWER_MODULE_REDUNDANCY_MODE
												.getMode())))|| 
												(powerRedundancyMode.equals(String
														.valueOf(RedundancyMode.POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE
																.getMode())))|| 
																(powerRedundancyMode.equals(RedundancyMode.POWER_FEED_REDUNDANCY_MODE
																		.getAPIName())) || 
																		(powerRedundancyMode.equals(RedundancyMode.POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE
																				.getAPIName()))|| 
																				(powerRedundancyMode.equals(RedundancyMode.BASIC_REDUNDANCY_MODE
																						.getAPIName())) || 
																						(powerRedundancyMode.equals(RedundancyMode.POWER_MODULE_REDUNDANCY_MODE
																								.getAPIName()))|| 
																								
																								(powerRedundancyMode.equals(RedundancyMode.POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE
																										.getAPIName()))) {

			returnValue = true;
		}
		return returnValue;
	}
}
