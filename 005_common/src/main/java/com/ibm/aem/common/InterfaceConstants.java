/*
 * Collects the numeric codes, sentinel values, record sizes and unit factors used by the
 * power-management code, along with a slot-type name table and an enum of firmware minor versions.
 * Every member is a compile-time constant or static data. Classes read them by static reference or
 * by implementing the interface, and none of them has behaviour beyond returning a stored value.
 */
package com.ibm.aem.common;

/**
 * This interface represents all constants for use by the AEM code.
 * 
 * 
 */
@com.ibm.sysmgmt.utils.Copyright("\n\nLicensed Materials - Property of Acme\n\n(C) Copyright Acme Ltd. 2008, 2010 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nAcme Ltd.\n\n\n")
public interface InterfaceConstants {
    /**
     * The SNMP mode values are separate bits (0x100, 0x200, 0x400), so they can be OR-ed together
     * and tested with a mask. For example, READ | SYNCHRONOUS gives 0x500.
     */
    public static final short SNMP_MODE_READ = 0x100;
    public static final short SNMP_MODE_SET = 0x200;
    public static final short SNMP_MODE_SYNCHRONOUS = 0x400;

    /**
     * Negative sentinels sit outside the range of valid counts. Uninitialized (-1) and error (-2)
     * differ, so a reader can tell them apart.
     */
    public static final int INTEGRAL_VALUE_UNINITIALIZED = -1;
    public static final int INTEGRAL_VALUE_ERROR = -2;
    /**
     * Shares the value -1 with INTEGRAL_VALUE_UNINITIALIZED, so a raw -1 on its own does not say
     * which of the two constants was meant.
     */
    public static final int ILLEGAL_AME_HANDLE = -1;

    /**
     * AME firmware major versions. The capabilities of each release are identified by the minor version
     * (see AmeFirmwareMinorVersion).
     */
    public static final short AME_FIRMWARE_MAJOR_VERSION_1 = 1;
    public static final short AME_FIRMWARE_MAJOR_VERSION_2 = 2;
    public static final short AME_FIRMWARE_MAJOR_VERSION_3 = 3;

    /**
     * Each constant stores its own number, which here equals its declaration position from 0 to 6.
     * getInt returns the stored number, so reordering the constants would change ordinal() but not
     * getInt().
     */
    public enum AmeFirmwareMinorVersion {
        RACK_CAPPING(0), BLADE_CAPPING(1), POWER_SAVE(2), INPUT_POWER_METER(3), RESERVED(4), DYNAMIC_POWER_SAVE(5), OS_BRIDGE(
                6);

        private int _version;

        AmeFirmwareMinorVersion(int version) {
            _version = version;
        }

        public int getInt() {
            return _version;
        }
    }

    /**
     * Power cap type codes: DC is 0 and AC is 1, so an int field left at its default reads as DC.
     */
    public static final int AC_POWER_CAP_TYPE = 1;
    public static final int DC_POWER_CAP_TYPE = 0;
    
    /**
     * These equal the indexes of "Power Domain" (8) and "Chassis" (9) in slotTypeNames, so
     * slotTypeNames[BC_CHAS] yields "Chassis".
     */
    public static final int BC_DOM = 8;
    public static final int BC_CHAS = 9;
    public static final short INPUT_AC_VOLTAGE_110 = 0;
    public static final short INPUT_AC_VOLTAGE_220 = 1;

    public static final int CLANCY_BLOWER_DOMAIN = -1;
    public static final int FAN_TYPE_BLOWER      = 1;
    /**
     * Indexed by slot type number from 0 to 36 (37 entries), and an index outside that range
     * throws ArrayIndexOutOfBoundsException. Several numbers share a name, such as Blade Server at
     * 1, 16 and 17, so mapping a name back to a number does not give a single answer.
     */
    public static final String slotTypeNames[] = {"Power Module",           //0       //$NON-NLS-1$
        "Blade Server",                                                //1       //$NON-NLS-1$
        "I/O Module",                                                  //2       //$NON-NLS-1$
        "Management Module",                                            //3       //$NON-NLS-1$
        "Blower Module",                                                       //4       //$NON-NLS-1$
        "Media Tray",                                                          //5      //$NON-NLS-1$
        "Midplane",                                                             //6       //$NON-NLS-1$
        "Fan Pack",                                                             //7       //$NON-NLS-1$
        "Power Domain",                                                          //8       //$NON-NLS-1$
        "Chassis",                                                             //9       //$NON-NLS-1$
        "DSS Unit",                                                             //10     //$NON-NLS-1$
        "Reserved",                                                             //11     //$NON-NLS-1$
        "Reserved",                                                             //12     //$NON-NLS-1$
        "Reserved",                                                             //13     //$NON-NLS-1$
        "Reserved",                                                             //14     //$NON-NLS-1$
        "Reserved",                                                             //15     //$NON-NLS-1$
        "Blade Server",                                                          //16     //$NON-NLS-1$
        "Blade Server",                                                         //17     //$NON-NLS-1$
        "Blade Expansion Module",                                                //18     //$NON-NLS-1$
        "Reserved",                                                               //19     //$NON-NLS-1$
        "Network Interface Card",                                                //20     //$NON-NLS-1$
        "Network Interface Card",                                                //21     //$NON-NLS-1$
        "Network Interface Card",                                                //22     //$NON-NLS-1$
        "Network Interface Card",                                                //23     //$NON-NLS-1$
        "Network Interface Card",                                                //24     //$NON-NLS-1$
        "Blade Expansion Module",                                                //25     //$NON-NLS-1$
        "cKVM Card",                                                             //26     //$NON-NLS-1$
        "High Speed Daughter Card",                                              //27     //$NON-NLS-1$
        "Alarm Panel",                                                                    //28     //$NON-NLS-1$
        "Network Clock",                                                          //29     //$NON-NLS-1$
        "Mux Card",                                                              //30     //$NON-NLS-1$
        "MM Interposer",                                                          //31     //$NON-NLS-1$
        "I/O Interposer",                                                              //32     //$NON-NLS-1$
        "MM Interposer",                                                              //33     //$NON-NLS-1$
        "I/O Interposer",                                                             //34     //$NON-NLS-1$
        "Management Card",                                                         //35     //$NON-NLS-1$
        "Battery Backup Unit"};                                              //36     //$NON-NLS-1$

    /**
     * Multiplying a record count by these sizes gives a buffer length. For example, 25 fine power
     * trend records take 25 × 16 = 400 bytes, and 25 thermal records take 150.
     */
    public static final int PMT_SIZEOF_POWER_TREND_VAL = 16;      // bytes per fine power trend record
    public static final int PMT_SIZEOF_SIMPLE_TREND_VAL = 6;      // bytes per simple power trend record
    public static final int PMT_SIZEOF_THERMAL_TREND_VAL = 6;     // bytes per thermal trend record
    public static final int PMT_SIZEOF_AME_HIST_CONFIG   = 12;    // size of one power trend history config.
    /**
     * The interval bounds evaluate to 600 and 3600, the same as 10 and 60 times MINUTES_TO_SECS.
     */
    public static final int PMT_MIN_PTREND_INTERVAL = 10*60;
    public static final int PMT_MAX_PTREND_INTERVAL = 60*60;
  
  
    /**
     * Power saver on is 3, not 1, so compare against these constants for equality instead of
     * treating the value as a boolean.
     */
    public static final short AME_POWER_SAVER_ON = 3;
    public static final short AME_POWER_SAVER_OFF = 0;
    
    public static final int AME_MISC_IANA_NUMBER     = 20301;
    public static final int AME_MISC_MODULE_TYPE_ID  = 1;
    
    public static final short AME_LEVEL_NO_POWER_MANAGEMENT = 0;
    public static final short AME_LEVEL_POWER_MEASUREMENT = 1;
    public static final short AME_LEVEL_POWER_MEASUREMENT_CAPPING = 2;
    
    /**
     * Chain the factors to convert minutes to milliseconds: 5 × 60 × 1000 = 300000. An int product
     * stays in range only up to about 35791 minutes.
     */
    public static final int MINUTES_TO_SECS = 60;
    public static final int SECS_TO_MS = 1000;
    /**
     * Acoustic Mode states
     */
    public static final short ACOUSTIC_MODE_DISABLED = 0;
    public static final short ACOUSTIC_MODE_ENABLED = 1;
    
    /**
     * Zero is UNKNOWN, so an int field left at its default reads as an unknown power state.
     */
    public static final int POWER_STATE_UNKNOWN = 0;
    public static final int POWER_STATE_ON = 1;
    public static final int POWER_STATE_OFF = 2;
}
