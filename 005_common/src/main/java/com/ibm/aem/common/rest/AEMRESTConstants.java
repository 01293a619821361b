/*
 * Holds the string constants that the REST code shares for URI path segments, a request header
 * name, the object ID key and the character set used to read request bodies. The policy roots at
 * the end are composed by joining the energy policies root, a "/", and a segment, so changing any
 * segment constant also changes the composed paths.
 */
package com.ibm.aem.common.rest;

public class AEMRESTConstants {
	
    /**
     * Unlike the other fields, this one is not final, so its value can be reassigned at runtime.
     */
    public static String RESOURCES_URI="resources";
    /* base URI header constant */
    public static final String BASE_URI_HEADER="X-BaseURI";
    /* objectID key */
    public static final String OID_KEY="OID";
    /* character set constant */
    public static final String CHAR_SET="UTF-8";
    
    public static final String ENERGY_CONFIGURATION_SETTINGS_URI_ROOT = "energyconfigurationsettings";
    public static final String EnergyPolicies_URI_ROOT = "energypolicies";
    public static final String ENERGY_PROPERTIES_URI = "energyproperties";
    
    /* URI constants */
    public static final String POWER_CAP_URI_ROOT = "powercap";
    public static final String POWER_SAVINGS_URI_ROOT = "powersavings";
    public static final String POWER_SETTING_URI_ROOT = "energysettings";
    public static final String SAVINGS_CALCULATOR_URI_ROOT = "energysavings";
    /*
     * URI extensions
     */
    public static final String PowerSavings_URI_EXTENSION="powersavings";
    public static final String PowerCap_URI_EXTENSION="powercap";
    public static final String GroupPowerCap_URI_EXTENSION="grouppowercap";
    public static final String OutletSwitch_URI_EXTENSION="outletswitch";
    /* 
     * URI roots below the energy policies root
     */
    public static final String PowerSavings_URI_ROOT = EnergyPolicies_URI_ROOT+"/"+POWER_SAVINGS_URI_ROOT;
    /**
     * For example, this evaluates to "energypolicies/powercap"; the group and outlet roots use the
     * extension constants instead, giving "energypolicies/grouppowercap" and
     * "energypolicies/outletswitch".
     */
    public static final String PowerCap_URI_ROOT = EnergyPolicies_URI_ROOT+"/"+POWER_CAP_URI_ROOT;
    public static final String GroupPowerCap_URI_ROOT = EnergyPolicies_URI_ROOT+"/"+GroupPowerCap_URI_EXTENSION;
    public static final String OutletSwitch_URI_ROOT = EnergyPolicies_URI_ROOT+"/"+OutletSwitch_URI_EXTENSION;

}
