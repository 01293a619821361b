/*
 * Converts the global power settings between a GlobalSettingsAccess object and JSON, in both
 * directions. On output, powerSettingToJSON reads each setting through the getters into an
 * insertion-ordered map, adds the resource URI, and passes the map to the inherited
 * mapToJSONString. On input, jsonToPowerSettingMapContainer parses the text and copies only the
 * recognised keys into a HashMap, which it wraps in a PowerSettingMapContainer. Both directions
 * use the same key constants, so every name written on output is also accepted on input. The UPS
 * change-notify key is written only when the ISD API is at least the 4.4.0 release, but on input
 * it is copied whenever it is present.
 */
package com.ibm.aem.common.rest.powersetting;

import com.ibm.aem.common.ReleaseInfo;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.rest.Utility;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.kernel.remoteinterfaces.marshalling.JSONMarshaller;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.wink.json4j.JSONException;
import org.apache.wink.json4j.JSONObject;

/**
 * JSON marshaller for global power setting values.
 */
@Copyright(
        "\n\nLicensed Materials - Property of IBM\n\n" +
              "(C) Copyright IBM Corp. 2009, 2011 All Rights Reserved.\n\n" +
              "US Government Users Restricted Rights - Use, duplication or\n" +
              "disclosure restricted by GSA ADP Schedule Contract with\n" +
              "IBM Corp.\n\n\n")
public class PowerSettingJSONMarshaller extends JSONMarshaller
{
    /**
     * The logger uses the package name, so it is shared with the reader and URI handler in this
     * package.
     */
    private static Logger _logger = Logger.getLogger("com.ibm.aem.common.rest.powersetting");
    private static final String CLASSNAME = "com.ibm.aem.common.rest.powersetting.PowerSettingJSONMarshaller";
    
    // JSON property names
    public static final String COOLING_RATE_MULTIPLIER_KEY = "CoolingRateMultiplier";
    public static final String CURRENCY_TYPE_KEY = "CurrencyType";
    public static final String GUI_REFRESH_INTERVAL_KEY = "GUIRefreshInterval";
    public static final String POLLING_INTERVAL_KEY = "MeteringInterval";
    public static final String POLLING_ACTIVE_KEY = "MeteringActive";
    public static final String POWER_FACTOR_KEY = "PowerFactor";
    public static final String POWER_UNITS_KEY = "PowerUnit";
    public static final String PRICE_KWH_KEY = "PriceKWh";
    public static final String RETAIN_DATA_DURATION_KEY = "RetainDataDuration";
    public static final String THERMAL_UNITS_KEY = "ThermalUnit";
    public static final String VOLTAGE_KEY = "DefaultVoltage";
    public static final String PROMPT_USER_KEY = "PromptUser";
    /**
     * This key name comes from the UPSChangeNotify type instead of a literal, so it always matches
     * the property name GlobalSettingsAccess defines.
     */
    public static final String UPS_CHANGE_NOTIFY_KEY = GlobalSettingsAccess.UPSChangeNotify.getAPIPropName();

    /**
     * Converts the global power setting values into a JSON string.  
     * A JSON string containing all of the values is returned.
     * 
     * @param gsAccess the global power setting access values
     * @return JSON string
     */
    public static String powerSettingToJSON(GlobalSettingsAccess gsAccess)
    {
        final String METHOD = "powerSettingToJSON";
        // The guard skips the entering call unless FINEST is enabled, so a normal request does no
        // logging work here.
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.entering(CLASSNAME, METHOD, gsAccess);
        }

        // Put the values into a map
        Map<String,Object> powerSettingJSONMap = new LinkedHashMap<String,Object>(11);
        
        // A LinkedHashMap keeps insertion order, so the map iterates "uri" first and then the
        // settings in the order they are put.
        powerSettingJSONMap.put("uri", getPowerSettingURI());
        powerSettingJSONMap.put(COOLING_RATE_MULTIPLIER_KEY, gsAccess.getCoolingRateMultiplier());
        powerSettingJSONMap.put(CURRENCY_TYPE_KEY, gsAccess.getCurrencyType());
        powerSettingJSONMap.put(POLLING_INTERVAL_KEY, gsAccess.getPollingInterval());
        powerSettingJSONMap.put(POLLING_ACTIVE_KEY, gsAccess.getPollingActive());
        powerSettingJSONMap.put(POWER_FACTOR_KEY, gsAccess.getPowerFactor());
        powerSettingJSONMap.put(PRICE_KWH_KEY, gsAccess.getPriceKWh());
        powerSettingJSONMap.put(RETAIN_DATA_DURATION_KEY, gsAccess.getRetainDataDuration());
        powerSettingJSONMap.put(VOLTAGE_KEY, gsAccess.getVoltage());
        powerSettingJSONMap.put(PROMPT_USER_KEY, gsAccess.getPromptUser());

        // Put UPSChangeNotify only for 4.4.0 or newer, it is not supported before 4.4.0
        if (Utility.getISDAPIVersion().compareTo(ReleaseInfo.AEM440.getISDVersion()) >= 0) {
        	// A compareTo result of 0 or more means the API is the 4.4.0 release or newer. For
        	// example, exactly 4.4.0 gives 0 and the key is included. Any older version leaves the
        	// key out of the map, so it is absent from the JSON.
        	powerSettingJSONMap.put(UPS_CHANGE_NOTIFY_KEY, gsAccess.getUPSChangeNotify().getAPIName());
        }
        // Use the power units from storage
        powerSettingJSONMap.put(POWER_UNITS_KEY, gsAccess.getPowerUnitsFromStorage());
        
        // Use the thermal units from storage
        powerSettingJSONMap.put(THERMAL_UNITS_KEY, gsAccess.getThermalUnitsFromStorage());
        
        // Use the gui refresh interval from storage
        powerSettingJSONMap.put(GUI_REFRESH_INTERVAL_KEY, gsAccess.getGuiRefreshIntervalFromStorage());

        // Logs the whole assembled map at FINEST before it is converted, which shows exactly which
        // keys were emitted.
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.exiting(CLASSNAME, METHOD, powerSettingJSONMap);
        }

        // Convert the map into a json string and pass it back
        return mapToJSONString(powerSettingJSONMap);
    }

    /**
     * Converts a JSON string to a PowerSettingMapContainer that contains a HashMap
     * with the values.  
     * 
     * @param jsonString the JSON string
     * @return PowerSettingMapContainer
     * @throws JSONException if the string is not valid JSON
     */
    public static PowerSettingMapContainer jsonToPowerSettingMapContainer(String jsonString) 
            throws JSONException
    {
        final String METHOD = "jsonToPowerSettingMapContainer";
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.entering(CLASSNAME, METHOD, jsonString);
        }

        // Parse the JSON string
        JSONObject jsonObject = new JSONObject(jsonString);
        
        // Parse the JSON object parameters into a hash map
        HashMap<String,Object> returnMap = new HashMap<String,Object>();
        // Each setting is copied only when its key is present. An absent key is also absent from
        // the map, and the URI handler then finds null and leaves that setting unchanged. Any
        // JSONException from the parser or the typed getters propagates to the caller.
        if (jsonObject.has(COOLING_RATE_MULTIPLIER_KEY))
        {
            // JSON numbers are read as double and then narrowed to Float, because the handler
            // casts this entry to Float. For example, 1.5 becomes 1.5f, and digits beyond float
            // precision are lost.
            returnMap.put(COOLING_RATE_MULTIPLIER_KEY, 
                    new Float(jsonObject.getDouble(COOLING_RATE_MULTIPLIER_KEY)));
        }
        if (jsonObject.has(CURRENCY_TYPE_KEY))
        {
            returnMap.put(CURRENCY_TYPE_KEY, jsonObject.getString(CURRENCY_TYPE_KEY));
        }
        if (jsonObject.has(GUI_REFRESH_INTERVAL_KEY))
        {
            // Stored as an autoboxed Integer, matching the Integer cast the handler applies to
            // this entry.
            returnMap.put(GUI_REFRESH_INTERVAL_KEY, 
                    jsonObject.getInt(GUI_REFRESH_INTERVAL_KEY));
        }
        if (jsonObject.has(POLLING_INTERVAL_KEY))
        {
            returnMap.put(POLLING_INTERVAL_KEY, 
                    jsonObject.getInt(POLLING_INTERVAL_KEY));
        }
        if (jsonObject.has(POLLING_ACTIVE_KEY))
        {
            // Stored as a Boolean, which the handler passes straight to setPollingActive.
            returnMap.put(POLLING_ACTIVE_KEY, jsonObject.getBoolean(POLLING_ACTIVE_KEY));
        }
        if (jsonObject.has(POWER_FACTOR_KEY))
        {
            returnMap.put(POWER_FACTOR_KEY, 
                    new Float(jsonObject.getDouble(POWER_FACTOR_KEY)));
        }
        if (jsonObject.has(POWER_UNITS_KEY))
        {
            // The unit text is copied unchecked here. The handler later accepts only "watts" or
            // "btuhour", ignoring case.
            returnMap.put(POWER_UNITS_KEY, jsonObject.getString(POWER_UNITS_KEY));
        }
        if (jsonObject.has(PRICE_KWH_KEY))
        {
            returnMap.put(PRICE_KWH_KEY, 
                    new Float(jsonObject.getDouble(PRICE_KWH_KEY)));
        }
        if (jsonObject.has(RETAIN_DATA_DURATION_KEY))
        {
            returnMap.put(RETAIN_DATA_DURATION_KEY, 
                    jsonObject.getInt(RETAIN_DATA_DURATION_KEY));
        }
        if (jsonObject.has(THERMAL_UNITS_KEY))
        {
            // The unit text is copied unchecked here. The handler later accepts only "celsius" or
            // "fahrenheit", ignoring case.
            returnMap.put(THERMAL_UNITS_KEY, jsonObject.getString(THERMAL_UNITS_KEY));
        }
        if (jsonObject.has(VOLTAGE_KEY))
        {
            returnMap.put(VOLTAGE_KEY, 
                    new Float(jsonObject.getDouble(VOLTAGE_KEY)));
        }
        if (jsonObject.has(PROMPT_USER_KEY))
        {
            returnMap.put(PROMPT_USER_KEY, jsonObject.getBoolean(PROMPT_USER_KEY));
        }
        // No version check is made on input. The handler applies the 4.4.0 check before it uses
        // this value.
        if (jsonObject.has(UPS_CHANGE_NOTIFY_KEY))
        {
            returnMap.put(UPS_CHANGE_NOTIFY_KEY, jsonObject.getString(UPS_CHANGE_NOTIFY_KEY));
        }
              
        if (_logger.isLoggable(Level.FINEST))
        {
            _logger.exiting(CLASSNAME, "jsonToPowerSetting", returnMap.toString());
        }

        // The map is wrapped so that the JAX-RS layer can deliver it as a single typed entity to
        // the handler's PUT method.
        PowerSettingMapContainer mapContainer = new PowerSettingMapContainer(returnMap);
        _logger.exiting(CLASSNAME, "jsonToPowerSettingMapContainer");
        return mapContainer;
    }

    /**
     * Gets the URI of the power settings resource.
     * 
     * @return URI of the resource
     */
    public static String getPowerSettingURI()
    {
        // Returned both by this getter and as the "uri" entry of every JSON document
        // powerSettingToJSON builds.
        return "/ibm/director/rest/energysettings";
    }
}
