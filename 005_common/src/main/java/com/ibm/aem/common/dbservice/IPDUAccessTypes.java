/*
 * Maps each ResourceData.PropertyType constant to an int through a table indexed by ordinal(), so
 * code in this package can branch on a resource property by number. The table is sized to the enum
 * and filled once when the class initializes; later code only reads it. For example,
 * propertyTypeCases[EMR_SERIAL.ordinal()] yields 4. Constants without an entry, or whose name is
 * missing at run time, read 0.
 */
package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.resource.ResourceData;

// case numbers used when switching over resource property types
class IPDUAccessTypes 
{
    /**
     * The array length comes from values() at class initialization, so any PropertyType ordinal
     * indexes within range. Elements start at 0, and only the static block writes them.
     */
    static final int[] propertyTypeCases = new int[ResourceData.PropertyType.values().length];

    /**
     * The JVM runs this block once, under class-initialization locking, before any other class can
     * read the table.
     */
    static
    {
        // Each write has its own try, so a NoSuchFieldError for one constant name absent from the
        // loaded PropertyType leaves only that slot at 0 and lets the remaining writes proceed.
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_NAME.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_MACHTYPE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_MODEL.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_SERIAL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_DESC.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_UNIQUE_ID.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_URL.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.AP_ACCESS_TYPE.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.AP_ACCESS_CLASS.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.AP_ACCESS_URL.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.AP_COMM_STATE.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.AP_ACCESS_STATE.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.AP_DIRECT_ACCESS.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.SN_SOFTWARE_VER.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.SN_MANUFACTURER.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_SNMP_OID.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        // The numbers are fixed literals chosen here, not derived from ordinals: PU_OUTLET_GROUPS
        // reads 17 regardless of where it is declared in PropertyType.
        try {
            propertyTypeCases[ResourceData.PropertyType.PU_OUTLET_GROUPS.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_POLLING_ACTIVE.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_POLLING_INTERVAL.ordinal()] = 19;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_LAST_POLLED.ordinal()] = 20;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_LAST_RESET.ordinal()] = 21;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.PRICE_KWH.ordinal()] = 22;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.PRICE_CURRENCY_TYPE.ordinal()] = 23;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.COOLING_MULTIPLIER.ordinal()] = 24;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_BUFFERTAG.ordinal()] = 25;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.IMAGE_REFERENCE.ordinal()] = 26;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.SN_SENSORS.ordinal()] = 27;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.SN_AVAILABLE_MODELS.ordinal()] = 28;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_POWER_FACTOR.ordinal()] = 29;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_METERING_REFERENCES.ordinal()] = 30;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_INDEX.ordinal()] = 31;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.UPS_BATTERY_PERCENT.ordinal()] = 32;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.UPS_BATTERY_TEMP.ordinal()] = 33;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.UPS_BATTERY_TIME.ordinal()] = 34;
        } catch (NoSuchFieldError e) {}
        // PUOG_OUTLET yields 36 although it is written right after UPS_BATTERY_TIME, which yields
        // 34. Anyone adding an entry must choose a number not already used in this table and match
        // it in the code that branches on it.
        try {
            propertyTypeCases[ResourceData.PropertyType.PUOG_OUTLET.ordinal()] = 36;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.PUOG_AMP_USED.ordinal()] = 37;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.PUOG_AMP_CAPACITY.ordinal()] = 38;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.VOLTAGE.ordinal()] = 39;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.EMR_RESOURCE_REFERENCES.ordinal()] = 40;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.IMAGE_FILE_PATH.ordinal()] = 41;
        } catch (NoSuchFieldError e) {}
        try {
            propertyTypeCases[ResourceData.PropertyType.IMAGE_BUNDLE_ID.ordinal()] = 42;
        } catch (NoSuchFieldError e) {}
        // IMAGE_REF_TYPE gets 43, the largest value in this table. A PropertyType constant added
        // later stays 0 until an assignment is added here.
        try {
            propertyTypeCases[ResourceData.PropertyType.IMAGE_REF_TYPE.ordinal()] = 43;
        } catch (NoSuchFieldError e) {}
    }
}
