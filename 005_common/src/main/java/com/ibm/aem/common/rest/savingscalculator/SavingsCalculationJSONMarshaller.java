package com.ibm.aem.common.rest.savingscalculator;

import com.ibm.aem.common.dbservice.SavingsCalculation;
import com.ibm.aem.common.dbservice.SavingsCalculation.SavingsCalculationField;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.marshalling.JSONMarshaller;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converts objects to JSON form.
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2010, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class SavingsCalculationJSONMarshaller extends JSONMarshaller {
	/**
	 * The logger.
	 */
	private static Logger _logger = Logger.getLogger("com.ibm.aem.common.rest.savingscalculator");
	
	/**
	 * The class name used for logging.
	 */
	private static final String CLASSNAME = "com.ibm.aem.common.rest.savingscalculator.SavingsCalculatorJSONMarshaller";

	/**
	 *  Converts a {@link SavingsCalculation} into a JSON representation.
	 *  The JSON form will contain all of the information which is requested to be displayed.
	 *  
	 * @param savingsCalculation The SavingsCalculation to convert.
	 * 
	 * @return The JSON representation of the {@link SavingsCalculation} in a String.
	 */
	public static String  SavingsCalculationToJSONString(final SavingsCalculation savingsCalculation) { 	
		final String METHOD = "SavingsCalculationToJSONString";

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		
		// LinkedHashMap keeps insertion order, so the JSON fields appear in the order they are put
		// below. The uri is always first and is written even when no field is marked as displayed.
		final Map<String, Object> SavingsCalculationJSONMap = new LinkedHashMap<String, Object>();
		// Both the uri and the OID entry use getOID; a null OID gives a uri ending in the text
		// "null".
		SavingsCalculationJSONMap.put("uri", getServerDetailsURI(savingsCalculation.getOID()));
		
		if (savingsCalculation.isDisplayed(SavingsCalculationField.NAME)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.NAME.getType(), savingsCalculation.getName());
		}
		
		if (savingsCalculation.isDisplayed(SavingsCalculationField.OID)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.OID.getType(), savingsCalculation.getOID());
		}

		if (savingsCalculation.isDisplayed(SavingsCalculationField.PERCENT_IN_SAVINGS_MODE)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.PERCENT_IN_SAVINGS_MODE.getType(), savingsCalculation.getPercentInSavingsMode());
		}

		if (savingsCalculation.isDisplayed(SavingsCalculationField.ENERGY_SAVINGS)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.ENERGY_SAVINGS.getType(), savingsCalculation.getEnergySavings());
		}

		if (savingsCalculation.isDisplayed(SavingsCalculationField.COST_SAVINGS)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.COST_SAVINGS.getType(), savingsCalculation.getCostSavings());
		}
		
		// The savings predictions are nested under one key. The key is left out entirely when no
		// prediction field is displayed, so an empty object is never written.
		final Map<String, Object> SavingsPredictions = getEnergyScaleSavingsPredictions(savingsCalculation);
		if (SavingsPredictions.size() > 0) {
		    SavingsCalculationJSONMap.put("EnergyScaleSavingsPredictions", SavingsPredictions);
		}

		if (savingsCalculation.isDisplayed(SavingsCalculationField.PRICE_KWH)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.PRICE_KWH.getType(), savingsCalculation.getPriceKWh());
		}

		if (savingsCalculation.isDisplayed(SavingsCalculationField.COOLING_MULTIPLIER)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.COOLING_MULTIPLIER.getType(), savingsCalculation.getCoolingMultiplier());
		}
		
		if (savingsCalculation.isDisplayed(SavingsCalculationField.REST_ENERGY_SETTINGS_URI)) {
			// This uri does not depend on the calculation, so every item in a list gets the same
			// value.
			SavingsCalculationJSONMap.put(SavingsCalculationField.REST_ENERGY_SETTINGS_URI.getType(), getEnergySettingsURI());
		}

		if (savingsCalculation.isDisplayed(SavingsCalculationField.REST_ENERGY_POWER_SAVINGS_POLICIES_URI)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.REST_ENERGY_POWER_SAVINGS_POLICIES_URI.getType(), getEnergyPowerSavingsPoliciesURI(savingsCalculation.getOID()));
		}
		
		if (savingsCalculation.isDisplayed(SavingsCalculationField.REST_POWER_SAVINGS_URI)) {
			SavingsCalculationJSONMap.put(SavingsCalculationField.REST_POWER_SAVINGS_URI.getType(), getPowerSavingsURI(savingsCalculation.getOID()));
		}
	
		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}

		// mapToJSONString comes from JSONMarshaller; the nested predictions map is passed to it as
		// a value.
		return mapToJSONString(SavingsCalculationJSONMap);
	}

    /**
     * The Energy Scale Savings Predictions is a nested object.
     * 
     * @param savingsCalculation
     * @return The Energy Scale Savings Predictions Map.
     */
    private static Map<String, Object> getEnergyScaleSavingsPredictions(final SavingsCalculation savingsCalculation) {
        // Each field here has its own isDisplayed check, so any subset of the six predictions may
        // appear, in this fixed order.
        final Map<String, Object> SavingsPredictions = new LinkedHashMap<String, Object>();
        if ( savingsCalculation.isDisplayed(SavingsCalculationField.STATIC_ENERGY_SAVINGS)) {
            SavingsPredictions.put(SavingsCalculationField.STATIC_ENERGY_SAVINGS.getType(), savingsCalculation.getStaticEnergySavings());
        }

        if ( savingsCalculation.isDisplayed(SavingsCalculationField.STATIC_COST_SAVINGS)) {
            SavingsPredictions.put(SavingsCalculationField.STATIC_COST_SAVINGS.getType(), savingsCalculation.getStaticCostSavings());
        }

        if ( savingsCalculation.isDisplayed(SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS)) {
            SavingsPredictions.put(SavingsCalculationField.DYNAMIC_POWER_ENERGY_SAVINGS.getType(), savingsCalculation.getDynamicPowerEnergySavings());
        }

        if ( savingsCalculation.isDisplayed(SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS)) {
            SavingsPredictions.put(SavingsCalculationField.DYNAMIC_POWER_COST_SAVINGS.getType(), savingsCalculation.getDynamicPowerCostSavings());
        }

        if ( savingsCalculation.isDisplayed(SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS)) {
            SavingsPredictions.put(SavingsCalculationField.DYNAMIC_PERFORMANCE_ENERGY_SAVINGS.getType(), savingsCalculation.getDynamicPerformanceEnergySavings());
        }

        if ( savingsCalculation.isDisplayed(SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS)) {
            SavingsPredictions.put(SavingsCalculationField.DYNAMIC_PERFORMANCE_COST_SAVINGS.getType(), savingsCalculation.getDynamicPerformanceCostSavings());
        }
        return SavingsPredictions;
    }
	
	/**
	 * Converts a list of {@link SavingsCalculation} into a JSON
	 * representation.
	 * 
	 * @param savingsCalculationList
	 *            The SavingsCalculation list to convert.
	 * 
	 * @return The JSON representation of the {@link SavingsCalculation} list
	 *         in a String.
	 */
	public static String SavingsCalculationListToJSONString(final List<SavingsCalculation> savingsCalculationList) {
		final String METHOD = "SavingsCalculationListToJSONString";

		if (_logger.isLoggable(Level.FINER)) {
			_logger.entering(CLASSNAME, METHOD);
		}

		final StringBuilder builder = new StringBuilder();

		// The list wrapper is built by hand, so each item string must already be a complete JSON
		// object. For example, two items give {"energysavings":[{...},{...}]}, and an empty list
		// gives {"energysavings":[]}.
		builder.append("{\"energysavings\":[");

		final Iterator<SavingsCalculation> savingsCalculationItr = savingsCalculationList.iterator();

		while (savingsCalculationItr.hasNext()) {

			final SavingsCalculation savingsCalculation = savingsCalculationItr.next();

			builder.append(SavingsCalculationToJSONString(savingsCalculation));

			// A comma is added only when another item follows, which keeps a trailing comma out of
			// the array.
			if (savingsCalculationItr.hasNext()) {
				builder.append(",");
			}
		}
		builder.append("]");
		builder.append("}");

		if (_logger.isLoggable(Level.FINER)) {
			_logger.exiting(CLASSNAME, METHOD);
		}
		
		return builder.toString();
	}

	/**
	 *  Returns the REST URI of the energy savings of the server with the OID provided.
	 *  
	 * @param OID The OID of the Server
	 * @return The REST URI of the energy savings of the server with the OID provided.
	 */
	public static String getServerDetailsURI(final Long OID) {

		// The OID is joined as text; for example, 42 gives /ibm/director/rest/energysavings/42.
		return "/ibm/director/rest/energysavings/" + OID;
	}	


	/**
	 *  Returns the REST URI of the energy settings.
	 *  
	 * @return The REST URI of the energy settings
	 */
	public static String getEnergySettingsURI() {

		return "/ibm/director/rest/energysettings";
	}	

	/**
	 *  Returns the REST URI of the energy Power Savings policies.
	 *  
	 * @param OID The OID of the Server
	 * @return The REST URI of the energy Power Savings policies.
	 */
	public static String getEnergyPowerSavingsPoliciesURI(final Long OID) {

		// For example, OID 42 gives
		// /ibm/director/rest/resources/Server/42/energypolicies/powersavings.
		return "/ibm/director/rest/resources/Server/" + OID + "/" + "energypolicies/powersavings";
	}	

	/**
	 *  Returns the REST URI of the Power Savings.
	 *  
	 * @param OID The OID of the Server
	 * @return The REST URI of the Power Savings.
	 */
	public static String getPowerSavingsURI(final Long OID) {

		return "/ibm/director/rest/resources/Server/" + OID + "/" + "powersavings";
	}	

}
