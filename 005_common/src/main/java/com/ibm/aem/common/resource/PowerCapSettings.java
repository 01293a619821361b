package com.ibm.aem.common.resource;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.AbstractData;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.aem.common.util.DataConverter;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(
        "\n" +
        "\n" +
        "Licensed Materials - Property of Exemplar Systems Ltd.\n" +
        "\n" +
        "(C) Copyright Exemplar Systems Ltd. 2008, 2012 All Rights Reserved.\n"  +
        "\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" +
        "disclosure restricted by GSA ADP Schedule Contract with\n" +
        "Exemplar Systems Ltd.\n" +
        "\n" +
        "\n")
public class PowerCapSettings extends ResourceData {
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.resource");

    /**
     * Maps a power cap conversion factor and its database code in both directions. UNINITIALIZED
     * (-1,-1) is what both lookups return when nothing matches, so callers never get null from
     * them.
     */
    public enum ConversionFactor {
        
        UNINITIALIZED(-1,-1),
        WATTS(1, 0),     // conversion factor is 1, DB value is 0
        DECIWATTS(10, 1); 

        private int _conversionFactor;
        private int _enumValue;

        private ConversionFactor(int conversionFactor, int enumValue) {
            this._conversionFactor = conversionFactor;
            this._enumValue = enumValue;
        }
        
        public int getConversionFactorInt() {
            return this._conversionFactor;
        }
        
        public int getDBEnumInt() {
            return this._enumValue;
        }

        /**
         * Looks up the ConversionFactor for a conversion factor value.
         * @param conversionFactor the conversion factor, 1=WATTS, 10=DECIWATTS
         * @return the matching ConversionFactor, UNINITIALIZED if there is none
         */
        public static ConversionFactor getConversionFactor(int conversionFactor) {
            // The loop has no early exit, so if two constants ever shared a factor the last one
            // declared would win. Asking for -1 returns UNINITIALIZED through a real match, so
            // nothing is logged. Example: 10 gives DECIWATTS, 5 gives UNINITIALIZED plus an INFO
            // log line.
            ConversionFactor returnValue = null;
            for (ConversionFactor value : ConversionFactor.values()) {
                if (value._conversionFactor == conversionFactor) {
                    returnValue = value;
                }
            }

            if (returnValue == null) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.info("ConversionFactor.getConversionFactor() called with value that has no mapping: " + conversionFactor);
                }
                returnValue = UNINITIALIZED;
            }
            return returnValue;
        }
        
        /**
         * Looks up the ConversionFactor for a database enumeration value.
         * @param dbEnumInt integer returned by database, 0=WATTS,  1=DECIWATTS
         * @return the matching ConversionFactor, UNINITIALIZED if there is none
         */
        public static ConversionFactor convert(Integer dbEnumInt) {
            // Calling intValue() on a null argument throws NullPointerException, so callers must
            // unbox-check first. A code of -1 matches UNINITIALIZED directly and is not logged.
            ConversionFactor returnValue = null;
            for (ConversionFactor value : ConversionFactor.values()) {
                if (value._enumValue == dbEnumInt.intValue()) {
                    returnValue = value;
                }
            }

            if (returnValue == null) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.info("ConversionFactor.convert() called with value that has no mapping: " + dbEnumInt);
                }
                returnValue = UNINITIALIZED;
            }
            return returnValue;
        }
    }

    /**
     * Each state carries its USMi integer, a message key, its CLI text and an optional REST name.
     * UNKNOWN (-2) and UNINITIALIZED (-1) have no REST name and share the "UNKNOWN" message key.
     */
    public enum PowerCapState {
     
        UNKNOWN(-2, "UNKNOWN", "unknown", null),
        UNINITIALIZED(-1, "UNKNOWN", "uninitialized", null),
        DISABLED(0, "DISABLED", "false", "disabled"),
        ENABLED(1, "ENABLED", "true", "enabled"),
        COMPONENTLEVELCONTROL(2, "POWER_MGMT_MODE_COMPLVLCTL", "COMPONENT_LEVEL_CONTROL", "componentlevelcontrol");

        private final int _intVal; //the value used in USMi
        private final String _mriKey;
        private final String _cliOutputName; //the string that gets printed out on CLI output
        private final String _restName;
        
        /**
         * The maps are filled in the static block below. Enum constants are created before that
         * block runs, so the block can safely iterate over values().
         */
        private static Map<Integer, PowerCapState> _usmiToStateMap = new Hashtable<Integer, PowerCapState>();

        private static Map<String, PowerCapState> _restToStateMap = new Hashtable<String, PowerCapState>();
        
        static {
            for (PowerCapState state : PowerCapState.values()) {
                // Every state is mapped here, including -2 and -1. As a result,
                // convertFromUSMi(-1) returns UNINITIALIZED and convertFromUSMi(-2) returns
                // UNKNOWN, rather than logging.
                _usmiToStateMap.put(state._intVal, state);
            }

            for (PowerCapState state : PowerCapState.values()) {
                // Only states that have a REST name are added, so the two sentinel states can
                // never be produced from REST input through this map.
                if (state._restName != null) {
                    _restToStateMap.put(state._restName, state);
                }
            }
        }

        PowerCapState(int intVal, String mriKey, String cliOutputName, String restName) {
            this._intVal = intVal;
            this._mriKey = mriKey;
            this._cliOutputName = cliOutputName;
            this._restName = restName;
        }

        /**
         * Generates PowerCapState object from an Integer value read from USMi
         * @param value
         *            the int value returned by USMi. 0=false, 1=true,
         *            2=ComponentLevelControl.
         */
        public static PowerCapState convertFromUSMi(Integer value) {
            // A missing USMi value means the state has not been read yet, which is why this
            // returns UNINITIALIZED rather than UNKNOWN. Any unmapped integer, for example 7,
            // gives UNKNOWN.
            if (value == null) {
                return UNINITIALIZED;
            }
            
            PowerCapState mappedState = _usmiToStateMap.get(value);
            if (mappedState == null) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.info("PowerCapState.convertFromUSMi() called with state value that has no mapping: " + value);
                }
                mappedState = UNKNOWN;
            }
            
            return mappedState;
        }

        /**
         * Generates PowerCapState object from a String value passed in REST GET call
         * @param strValue string value passed in REST GET call which corresponds to REST name as defined in this enum
         */
        public static PowerCapState convertFromREST(String strValue) {
            // Unlike the USMi path, a null input returns null here, not a sentinel state. Callers
            // must handle that null.
            if (strValue == null) {
                return null;
            }
            
            // This scans the values with equalsIgnoreCase instead of using the map, so "Enabled"
            // and "ENABLED" both match. The sentinels have a null REST name, and
            // equalsIgnoreCase(null) is false, so they are skipped. Any other text returns
            // UNKNOWN.
            for (PowerCapState enumValue : PowerCapState.values()) {
                if (strValue.equalsIgnoreCase(enumValue._restName)) {
                    return enumValue;
                }
            }

            if (_logger.isLoggable(Level.FINE)) {
                _logger.fine("PowerCapState.convertFromREST() called with REST value that has no mapping: " + strValue);
            }

            return UNKNOWN;
        }

        public boolean isValidUSMiValue() {
            if ( (!this.equals(UNKNOWN)) && (!this.equals(UNINITIALIZED)) ) {
                return true;
            }
            return false;
        }

        /**
         * Converts the state to the value USMi expects to have passed
         */
        public Integer convertToUSMi() {
            // The sentinel states have no USMi meaning, so they convert to null. Only 0, 1 and 2
            // are ever sent.
            if (isValidUSMiValue()) {
                return this._intVal;
            } else {
                return null;
            }
        }

        public String getCLIOutputName() {
            return this._cliOutputName;
        }
        public String getRESTName() {
            return this._restName;
        }

        public static String getAPIPropName() {
            return "PowerCapState";
        }

        public static String getUSMiPropName() {
            return "PowerCapState";
        }
        
        /**
         * Reports the name of this state, localized for the given locale.
         * @param locale The locale to get the localized value of this state for.
         */
        public String getDisplayName(Locale locale) {
            // A null message key would throw NullPointerException here, and every current constant
            // has a non-empty key.
            if (this._mriKey.length() == 0) {
                return "";
            }

            return AemStringFetcher.getString(this._mriKey, locale);
        }
    }
    
    /**
     * -1 is the "unset" sentinel for every cap value. The getters and combine() depend on it never
     * being converted or summed.
     */
    private int _pCap = -1;
    private int _pCapMax = -1;
    private int _pCapMin = -1;
    private int _pCapMaxHotPlug = -1;
    private int _pCapSoftMin =  -1;
    private PowerCapState _pCapState = PowerCapState.UNKNOWN;
    private boolean _allowGlobalSettings = false;
    private GlobalSettingsAccess.PowerUnitType _powerUnitType = GlobalSettingsAccess.PowerUnitType.WATTS;
    private AbstractData.AbstractDataType _powerCapType = AbstractData.AbstractDataType.UNINITIALIZED_VALUE;
    private ConversionFactor _powerCapConversionFactor = ConversionFactor.UNINITIALIZED; // 1 maps Watts, use "ConversionFactor.getConversionFactor(1)" to get value
    
    /**
     * The unit comes from global settings at construction time, so a later change to the global
     * unit does not affect objects that already exist.
     */
    public PowerCapSettings(long moid) {
        setPowerCapGS(); //cache the global setting of power measurement unit Watts vs BTU/Hour
        setMoid(moid);
    }

    /**
     * Copy constructor.
     * @param inSettings the settings to copy
     */
    public PowerCapSettings(PowerCapSettings inSettings) {
        // This does not call setPowerCapGS(). The copy keeps the source's unit instead of
        // re-reading the global setting, and it records no property changes.
        this.setMoid(inSettings.getMoid());
        this._pCap = inSettings._pCap;
        this._pCapMax = inSettings._pCapMax;
        this._pCapMin = inSettings._pCapMin;
        this._pCapMaxHotPlug = inSettings._pCapMaxHotPlug;
        this._pCapSoftMin =  inSettings._pCapSoftMin;
        this._pCapState = inSettings._pCapState;
        this._allowGlobalSettings = inSettings._allowGlobalSettings; 
        this._powerUnitType = inSettings._powerUnitType;
        this._powerCapType = inSettings._powerCapType;
        this._powerCapConversionFactor = inSettings._powerCapConversionFactor;
    }
    
    protected void setPowerCapGS() {
        this._powerUnitType = GlobalSettingsAccess.getInstance().getPowerUnits();

    }

    /**
     * Utility method to check if this PowerCapSettings object is set
     * to the enabled state
     * @return True if the state is enabled, false otherwise.
     */
    public boolean isEnabled() {
        return _pCapState == PowerCapState.ENABLED;
    }
     /**
     * Utility method to check if this PowerCapSettings object is set
     * to a component-controlled state.
     * @return True if the state is component controlled, false otherwise (disabled, enabled)
     */
    public boolean isComponentLevelControlled() {
        return _pCapState == PowerCapState.COMPONENTLEVELCONTROL;
    }

    /**
     * @return The power cap state of this power cap setting
     */
    public PowerCapState getPCapState() {
        return _pCapState;
    }

    public void setPCapState(PowerCapState newval) {
        // The old value is passed before the field is overwritten, so the recorded change holds
        // both the previous and the new state. Every setter below follows the same order.
        addProperty(PropertyType.POWER_CAP_STATE, _pCapState, newval);
        _pCapState = newval;
    }

    public int getPCap() {
        // Values are stored in watts, and they are converted only when global settings are
        // allowed. The -1 check keeps the unset sentinel from being converted into a meaningless
        // number. The result is rounded up, so a fractional converted value such as 341.2 becomes
        // 342.
        if (_allowGlobalSettings && _pCap != -1) {
            // send value in new units            
            // round up
            return (int) Math.ceil(UnitTypeConverter.convertTo(_pCap, this.getPowerMeasurementUnit()));
        }else {
            return _pCap;
        }
    }

    public void setPCap(int cap) {
        addProperty(PropertyType.POWER_CAP, _pCap, cap);
        _pCap = cap;
    }

    /**
     * The input is in the current display unit and is stored in watts. The cast truncates the
     * converted watts toward zero.
     */
    public void setPCapAsGlobal(int cap) {
        if (_powerUnitType == GlobalSettingsAccess.PowerUnitType.WATTS) {
            // we need to store values in Watts. So if the current unit is
            // watts then no conversion is required
            this.setPCap(cap);
        } else {
            // convert BTU/hour to Watts and send
            int newCap = (int) DataConverter.convertBTUHoursToWatts(cap);
            this.setPCap(newCap);
        }
    }
    
    public int getPCapMax() {
        // Unlike the other cap getters, this converted maximum is truncated by the cast rather
        // than rounded up.
        if (_allowGlobalSettings && _pCapMax != -1) {
            // send value in new units            
            return (int) UnitTypeConverter.convertTo(_pCapMax, this.getPowerMeasurementUnit());
        }else {
            return _pCapMax;
        }
    }

    public void setPCapMax(int cap) {
        addProperty(PropertyType.POWER_CAP_MAX, _pCapMax, cap);
        _pCapMax = cap;
    }

    public int getPCapMin() {
        if (_allowGlobalSettings && _pCapMin != -1) {
            // send value in new units
            // round up
            return (int) Math.ceil(UnitTypeConverter.convertTo(_pCapMin, this.getPowerMeasurementUnit()));
        }else {
            return _pCapMin;
        }
    }

    public void setPCapMin(int cap) {
        addProperty(PropertyType.POWER_CAP_MIN, _pCapMin, cap);
        _pCapMin = cap;
    }
    
    public int getPCapMaxHotPlug() {
        if (_allowGlobalSettings && _pCapMaxHotPlug != -1) { 
            // send value in new units            
            // round up
            return (int) Math.ceil(UnitTypeConverter.convertTo(_pCapMaxHotPlug, this.getPowerMeasurementUnit()));
        }else {
            return _pCapMaxHotPlug;
        }
    }

    public void setPCapMaxHotPlug(int cap) {
        addProperty(PropertyType.POWER_CAP_MAX_HOTPLUG, _pCapMaxHotPlug, cap);
        _pCapMaxHotPlug = cap;
    }
    
    public int getPCapSoftMin() {
        if (_allowGlobalSettings && _pCapSoftMin != -1) {
            // send value in new units
            // round up
            return (int)Math.ceil( UnitTypeConverter.convertTo(_pCapSoftMin, this.getPowerMeasurementUnit()) );
        }else {
            return _pCapSoftMin;
        }
    }

    public void setPCapSoftMin(int cap) {
        addProperty(PropertyType.POWER_CAP_SOFT_MIN, _pCapSoftMin, cap);
        _pCapSoftMin = cap;
    }
    
    /**
     * Merges another settings object into this one. The result is ENABLED if either side is
     * enabled and DISABLED otherwise, so COMPONENTLEVELCONTROL on both sides becomes DISABLED.
     * Each value is summed when both sides are set: 200 and 150 give 350, 200 and -1 give 200, and
     * -1 and -1 give -1.
     */
    public void combine(PowerCapSettings data) {
        int val = -1;
        
        if ( this.isEnabled() || data.isEnabled() ) {
            this.setPCapState(PowerCapState.ENABLED);
        } else {
            this.setPCapState(PowerCapState.DISABLED);
        }
        
        // -1 means unset: take the other value if one side is unset,
        // otherwise add both values
        if (this._pCap == -1) {
            val = data._pCap;
        } else if (data._pCap == -1) {
            val = this._pCap;
        } else {
            val = this._pCap + data._pCap;
        }
        // The sums are built from the stored fields, so they are in watts when they are passed
        // to the setter.
        this.setPCap(val);
        // the rest are the same
        if (this._pCapMax == -1) {
            val = data._pCapMax;
        } else if (data._pCapMax == -1) {
            val = this._pCapMax;
        } else {
            val = this._pCapMax + data._pCapMax;
        }
        this.setPCapMax(val);
       
        if (this._pCapMin == -1) {
            val = data._pCapMin;
        } else if (data._pCapMin == -1) {
            val = this._pCapMin;
        } else {
            val = this._pCapMin + data._pCapMin;
        }
       
        this.setPCapMin(val);
        
        if (this._pCapMaxHotPlug == -1) {
            val = data._pCapMaxHotPlug;
        } else if (data._pCapMaxHotPlug == -1) {
            val = this._pCapMaxHotPlug;
        } else {
            val = this._pCapMaxHotPlug + data._pCapMaxHotPlug;
        }
        
        this.setPCapMaxHotPlug(val);
        
        if (this._pCapSoftMin == -1) {
            val = data._pCapSoftMin;
        } else if (data._pCapSoftMin == -1) {
            val = this._pCapSoftMin;
        } else {
            val = this._pCapSoftMin + data._pCapSoftMin;
        }
        
        this.setPCapSoftMin(val);
        
        // stuff that should match, so assert 
        if (getPowerCapType() != data.getPowerCapType()) {
            throw new RuntimeException("PowerCapSettings.combine called where two power cap types are different, this = " + getPowerCapType() + ", data = " + data.getPowerCapType() );
        }
        
        if (getPowerCapConversionFactor() != data.getPowerCapConversionFactor()) {
            throw new RuntimeException("PowerCapSettings.combine called where two power cap conv factors are different, this = " + getPowerCapConversionFactor() + ", data = " + data.getPowerCapConversionFactor() );
        }

    }
    
    @Override
    public boolean equals(Object arg0) {
        if (!(arg0 instanceof PowerCapSettings)) {
            return false;
        }
        PowerCapSettings pCapSettings = (PowerCapSettings)arg0;
        // The comparison uses the getters rather than the fields. Two objects holding the same
        // watts can therefore compare unequal if they differ in global-settings mode or unit. The
        // unit and the global-settings flag themselves are not compared.
        if (pCapSettings.getMoid() == getMoid() 
                && pCapSettings.getPCap() == getPCap() 
                && pCapSettings.getPCapMax() == getPCapMax()
                && pCapSettings.getPCapMaxHotPlug() ==  getPCapMaxHotPlug()
                && pCapSettings.getPCapMin() == getPCapMin() 
                && pCapSettings.getPCapSoftMin() == getPCapSoftMin()
                && pCapSettings.getPCapState() == getPCapState()
                && pCapSettings.getPowerCapType() == getPowerCapType() 
                && pCapSettings.getPowerCapConversionFactor() == getPowerCapConversionFactor()) {
            return true;
        }
        
        return false;
    }
    
    @Override
    public int hashCode(){
        // This hashes exactly the getter values that equals() compares, which keeps hashing
        // consistent with equality.
        int hashCode = HashcodeBuilder.hashCodeInitialValue();
        hashCode = HashcodeBuilder.advanceHashCode(this.getMoid(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCode(this.getPCap(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCode(this.getPCapMax(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCode(this.getPCapMaxHotPlug(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCode(this.getPCapMin(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCode(this.getPCapSoftMin(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(this.getPCapState(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(this.getPowerCapType(), hashCode);
        hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(this.getPowerCapConversionFactor(), hashCode);
        
        return hashCode;
    }
    
    public boolean isGlobalSettingsEnabled() {
        return _allowGlobalSettings;
    }
    
    public void allowGlobalSettings(boolean allow) {
        _allowGlobalSettings = allow;
    }
    
    public void setPowerMeasurementUnit(GlobalSettingsAccess.PowerUnitType type) {
        _powerUnitType = type;
    }
    
    public GlobalSettingsAccess.PowerUnitType getPowerMeasurementUnit() {
        return _powerUnitType;
    }
    
    @Override
    public String toString() {
        String ret =
            "    pCap           = "+ this.getPCap() +"\n"+
            "    pCapMax        = "+ this.getPCapMax() +"\n"+
            "    pCapMin        = "+ this.getPCapMin() +"\n"+
            "    pCapMaxHotPlug = "+ this.getPCapMaxHotPlug() +"\n"+
            "    pCapSoftMin    = "+ this.getPCapSoftMin() +"\n"+
            "    pCapState      = "+ this.getPCapState() +"\n"+
            "    powerCapType   = "+ this.getPowerCapType()+"\n"+
            "    convFactor     = "+ this.getPowerCapConversionFactor()+"\n";
        return ret;
    }
    
    // if conversion value isn't set, return the default (DECIWATTS)
    public ConversionFactor getPowerCapConversionFactor() {
        // An unset factor reads as DECIWATTS, so readers always see 1 or 10.
        // setPowerCapConversionFactor records the stored value, which can still be -1.
        if (_powerCapConversionFactor == ConversionFactor.UNINITIALIZED) {
            return ConversionFactor.DECIWATTS;
        } else {
            return _powerCapConversionFactor;
        }
    }
    
    public void setPowerCapConversionFactor(ConversionFactor powerCapConversionFactor) {
        // A null argument throws NullPointerException here before the field is assigned.
        addProperty(PropertyType.POWER_CAP_CONVERSION_FACTOR, _powerCapConversionFactor.getConversionFactorInt(), powerCapConversionFactor.getConversionFactorInt());
        _powerCapConversionFactor = powerCapConversionFactor;
    }

    // if power cap type isn't set, return the default (DC power)
    public AbstractData.AbstractDataType getPowerCapType() {
        // An unset type reads as DC power, so getPowerCapTypeInt() returns 1 for an object whose
        // type was never set.
        if (_powerCapType == AbstractData.AbstractDataType.UNINITIALIZED_VALUE) {
            return AbstractData.AbstractDataType.TYPE_DC_POWER_DATA;
        } else {
            return _powerCapType;
        }
    }
    
    // 1 = DC power, 0 = AC power
    public int getPowerCapTypeInt() {
        // Only the AC and DC types have integer codes. Any other stored type throws.
        if (this.getPowerCapType() == AbstractData.AbstractDataType.TYPE_DC_POWER_DATA) {
            return 1;
        } else if (this.getPowerCapType() == AbstractData.AbstractDataType.TYPE_AC_POWER_DATA) {
            return 0;
        } else {
            throw new RuntimeException("powerCapType is an unsupported value: " +this.getPowerCapType() );
        }
    }
    
    public void setPowerCapType(AbstractData.AbstractDataType powerCapType) {
        // The audit entry uses enum names. The old value is the stored one, which may be
        // UNINITIALIZED_VALUE, not the DC default that the getter reports.
        addProperty(PropertyType.POWER_CAP_UNIT_OF_POWER, _powerCapType.toString(), powerCapType.toString());
        _powerCapType = powerCapType;
    }
    
    public void setPowerCapTypeInt(int pcapType) {
        // This is the inverse of getPowerCapTypeInt(): 1 means DC, 0 means AC, and anything else
        // throws before any state changes.
        if (pcapType == 1) {
            setPowerCapType(AbstractData.AbstractDataType.TYPE_DC_POWER_DATA);
        } else if (pcapType == 0) {
            setPowerCapType(AbstractData.AbstractDataType.TYPE_AC_POWER_DATA);
        } else {
            throw new RuntimeException("tried to set powerCapType to unsupported value: " + pcapType );
        }
    }

    /**
     * Adds the expired-license audit property if the cap is currently enabled
     * @return true if the cap was enabled, false otherwise
     */
    public boolean setExpiredLicense() {
        // This only records the audit property and does not change the state. Callers use the
        // return value to decide whether a disable is needed.
        if (isEnabled()) {
            addProperty(PropertyType.LICENSE_EXPIRED_DISABLE_PCAP, true, false);
            return true;
        } else {
            return false;
        }
    }
}
