/*
 * Builds two lookup tables that turn AbstractData enum constants into small ints, so code in this
 * package can branch on a polling data type or a property type by int case number. Each table is
 * indexed by the constant's ordinal() and filled once when the class initializes; after that it is
 * only read. For example, propertyDataTypeCases[CPU_AVG.ordinal()] yields 36. Any constant given
 * no number keeps the array default of 0.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.polling.AbstractData;

// case numbers used when switching over polling data types and property types
class HistoricalDataCompressorTypes 
{
	    /**
	     * Declared without an initializer, so the static block must assign it exactly once, before
	     * its entries are set; it is indexed by the ordinal of an AbstractData.AbstractDataType
	     * constant.
	     */
	    static final int[] abstractDataTypeCases;
	    /**
	     * The length equals the number of PropertyDataType constants when the class initializes,
	     * so every ordinal is a valid index and no lookup goes out of bounds. This initializer
	     * runs before the static block below because static initializers run in the order they are
	     * written.
	     */
	    static final int[] propertyDataTypeCases = new int[AbstractData.PropertyDataType.values().length];

	    /**
	     * Runs once, when the class is first actively used, and the JVM makes other threads wait
	     * until class initialization completes, so readers see fully filled tables.
	     */
	    static
	    {
	        // Each write has its own try so that, if the named constant is absent from the
	        // PropertyDataType loaded at run time, the NoSuchFieldError skips only that entry.
	        // That slot stays 0 and the later writes still run, whereas one try around all of them
	        // would leave every entry after the first missing name at 0.
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_AUX_POWER.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_AVG_POWER.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_MAX_POWER.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_MIN_POWER.ordinal()] = 4;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_AVG_POWER_EXT.ordinal()] = 5;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_AUX_POWER_OUT.ordinal()] = 6;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_AVG_POWER_OUT.ordinal()] = 7;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_MAX_POWER_OUT.ordinal()] = 8;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AC_MIN_POWER_OUT.ordinal()] = 9;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_AUX_POWER_IN.ordinal()] = 10;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_AVG_POWER_IN.ordinal()] = 11;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_MAX_POWER_IN.ordinal()] = 12;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_MIN_POWER_IN.ordinal()] = 13;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_AUX_POWER.ordinal()] = 14;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_AVG_POWER.ordinal()] = 15;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_MAX_POWER.ordinal()] = 16;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DC_MIN_POWER.ordinal()] = 17;
	        } catch (NoSuchFieldError e) {}
	        // The numbers follow the order written here, not the enum's ordinals: EXHAUST_TEMP
	        // reads 18 wherever it sits in PropertyDataType. Reordering the enum therefore shifts
	        // the indices but leaves the numbers read back unchanged.
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.EXHAUST_TEMP.ordinal()] = 18;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.EXHAUST_TEMP_MAX.ordinal()] = 19;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.EXHAUST_TEMP_MIN.ordinal()] = 20;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AMBIENT_TEMP.ordinal()] = 21;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AMBIENT_TEMP_MAX.ordinal()] = 22;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AMBIENT_TEMP_MIN.ordinal()] = 23;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.HUMIDITY_PERCENTAGE.ordinal()] = 24;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.AMBIENT_TEMP_EXT.ordinal()] = 25;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.HUMIDITY_PERCENTAGE_EXT.ordinal()] = 26;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.HUMIDITY_PERCENTAGE_MAX.ordinal()] = 27;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DEW_POINT.ordinal()] = 28;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DEW_POINT_EXT.ordinal()] = 29;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.DEW_POINT_MAX.ordinal()] = 30;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.POWER_CAP.ordinal()] = 31;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.POWER_CAP_MIN.ordinal()] = 32;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.POWER_CAP_MAX.ordinal()] = 33;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.POWER_CAP_SOFT_MIN.ordinal()] = 34;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.CPU_NOMINAL.ordinal()] = 35;
	        } catch (NoSuchFieldError e) {}
	        try {
	            propertyDataTypeCases[AbstractData.PropertyDataType.CPU_AVG.ordinal()] = 36;
	        } catch (NoSuchFieldError e) {}
	        // Created only after all property entries are set, with the same sizing rule, so any
	        // AbstractDataType ordinal is in range. Any constant without an assignment below reads
	        // as 0.
	        abstractDataTypeCases = new int[AbstractData.AbstractDataType.values().length];
	        try {
	            // The same per-entry try pattern applies here: a data-type name missing at run
	            // time leaves just its own slot at 0.
	            abstractDataTypeCases[AbstractData.AbstractDataType.TYPE_AC_POWER_DATA.ordinal()] = 1;
	        } catch (NoSuchFieldError e) {}
	        try {
	            abstractDataTypeCases[AbstractData.AbstractDataType.TYPE_AC_POWER_DATA_OUT.ordinal()] = 2;
	        } catch (NoSuchFieldError e) {}
	        try {
	            abstractDataTypeCases[AbstractData.AbstractDataType.TYPE_DC_POWER_DATA_IN.ordinal()] = 3;
	        } catch (NoSuchFieldError e) {}
	        try {
	            abstractDataTypeCases[AbstractData.AbstractDataType.TYPE_DC_POWER_DATA.ordinal()] = 4;
	        } catch (NoSuchFieldError e) {}
	        try {
	            abstractDataTypeCases[AbstractData.AbstractDataType.TYPE_ENVIRONMENT_DATA.ordinal()] = 5;
	        } catch (NoSuchFieldError e) {}
	        try {
	            abstractDataTypeCases[AbstractData.AbstractDataType.TYPE_POWER_CAP_DATA.ordinal()] = 6;
	        } catch (NoSuchFieldError e) {}
	        // The seven data types map to 1 through 7, and TYPE_CPU_DATA's 7 is the highest value
	        // this table returns. Branching code must use exactly these numbers, so changing a
	        // value here silently redirects every lookup of that type.
	        try {
	            abstractDataTypeCases[AbstractData.AbstractDataType.TYPE_CPU_DATA.ordinal()] = 7;
	        } catch (NoSuchFieldError e) {}
	    }
}
