package com.ibm.aem.common.resource;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

@Copyright(value = { "\n\nLicensed Materials - Property of Example Corp\n\n(C) Copyright Example Corp. 2008, 2011 All Rights Reserved." + "\n\nUS Government Users Restricted Rights - " + "Use, duplication or"
        + "\ndisclosure restricted by GSA ADP Schedule Contract with" + "\nExample Corp.\n\n\n" })
public class UPS extends PowerUnit implements com.ibm.aem.common.resource.CostCalculatorI {

    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.resource");

    /**
     * sysObjID of Eaton Powerware UPS devices
     */
    public static final String EATON_POWERWARE_SYSOID = "1.3.6.1.4.1.534.1";

    /**
     * sysObjID of Urawa UPS devices
     */
    public static final String URAWA_SYSOID = "1.3.6.1.4.1.705.1";

    private float _batteryPercent = -1;

    private float _batteryTemp = -1;

    private long _batteryTime = -1;

    private float _totalPowerCapacity = -1;

    private float _remPowerCapacityPercent = -1;

    private UPSState _upsState = UPSState.UNINITIALIZED;

    private BatteryStatus _batteryStatus = BatteryStatus.UNINITIALIZED;

    public enum UPSState {
        
        /**
         * UNINITIALIZED uses empty strings, so getDisplayName returns "" without a lookup and
         * getAPIName returns "".
         */
        UNINITIALIZED                   (-1, "", "", ""), // no UPS state value set yet
        UNKNOWN                        	(0, "UNKNOWN", "unknown", "EVENT_UPS_STATE_UNKNOWN"),
        NORMAL                         	(1, "NORMAL", "normal", "EVENT_UPS_STATE_RETURN_TO_NORMAL"),
        ON_BATTERY                      (2, "ON_BATTERY", "on_battery", "EVENT_UPS_ON_BATTERY"),
        NO_POWER                        (3, "NO_POWER", "no_power", "EVENT_UPS_NO_POWER"),
        BYPASSED                        (4, "BYPASSED", "bypassed", "EVENT_UPS_BYPASSED");

        // Map<Integer, UPSState> used to translate between UPS state value and UPS state enum
        private static Map<Integer, UPSState> _upsStateMap;

        static {
            // Built from values() once when the enum loads, so every constant, including
            // UNINITIALIZED with -1, can be looked up by its int value.
            _upsStateMap = new Hashtable<Integer, UPSState>();
            UPSState[] states = UPSState.values();
            for (int i = 0; (states != null) && (i < states.length); i++) {
                _upsStateMap.put(states[i].getInt(), states[i]);
            }
        }

        /**
         * Unmapped values are logged and mapped to UNKNOWN, so this method never returns null. For
         * example, 7 yields UNKNOWN.
         */
        public static UPSState convertToUPSState(int value) {
            UPSState mappedState = _upsStateMap.get(value);
            if (mappedState == null) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.info("UPS.convertToUPSState() " + "called with UPS state value that has no mapping: " + value);
                }
                mappedState = UPSState.UNKNOWN;
            }
            return mappedState;
        }

        // Used to store the state value of the UPS object
        private int _state;

        // MRI key used to display the UPS state as a string
        private String _mriKey;

        // String value representing the enum
        private String _apiName;

        // Used to determine the event that needs to be routed according to UPS state value
        private String _eventKey;

        // UPSState constructor
        UPSState(int state, String mriKey, String apiName, String eventKey) {
            _state = state;
            _mriKey = mriKey;
            _apiName = apiName;
            _eventKey = eventKey;
        }

        public int getInt() {
            return _state;
        }

        public String getAPIName() {
            return _apiName;
        }

        public static String getAPIPropName() {
            return "UPSState";
        }

        public String getEventKey() {
            return _eventKey;
        }

        // Method to return the MRI String needed to display the UPS state value
        public String getDisplayName(Locale locale) {

            // An empty key marks UNINITIALIZED; returning early keeps the string fetcher from
            // being asked for an empty key.
            if (_mriKey.length() == 0) {
                return "";
            }
            return AemStringFetcher.getString(_mriKey, locale);
        }
    }

    public enum BatteryStatus {
        
        /**
         * The second number is a separate value returned by getCIMInt. It runs one below the
         * first, for example NORMAL is 2 and 1, and it is not used for the lookup in
         * convertToBatteryStatus.
         */
        UNINITIALIZED                  (-1, -1, "", "", ""), // no battery status value set yet
        UNKNOWN                        (1, 0, "UNKNOWN", "unknown", "EVENT_UPS_BATTERY_STATUS_UNKNOWN"),
        NORMAL                         (2, 1, "NORMAL", "normal", "EVENT_UPS_BATTERY_STATUS_RETURN_TO_NORMAL"),
        LOW                            (3, 2, "LOW", "low", "EVENT_UPS_BATTERY_LOW"),
        DEPLETED                       (4, 3, "DEPLETED", "depleted", "EVENT_UPS_BATTERY_DEPLETED");

        // Map<Integer, BatteryStatus> used to translate between battery status value and battery status enum
        private static Map<Integer, BatteryStatus> _batteryStatusMap;

        static {
            _batteryStatusMap = new Hashtable<Integer, BatteryStatus>();
            BatteryStatus[] statusValues = BatteryStatus.values();
            for (int i = 0; (statusValues != null) && (i < statusValues.length); i++) {
                _batteryStatusMap.put(statusValues[i].getInt(), statusValues[i]);
            }
        }

        /**
         * Looks up by getInt, not getCIMInt; an unmapped value is logged and becomes UNKNOWN,
         * never null.
         */
        public static BatteryStatus convertToBatteryStatus(int value) {
            BatteryStatus mappedStatus = _batteryStatusMap.get(value);
            if (mappedStatus == null) {
                if (_logger.isLoggable(Level.INFO)) {
                    _logger.info("UPS.convertToBatteryStatus() " + "called with Battery status value that has no mapping: " + value);
                }
                mappedStatus = BatteryStatus.UNKNOWN;
            }
            return mappedStatus;
        }

        // Used to store the battery status value of the UPS object
        private int _status;

        private int _cimStatus;

        // MRI key used to display the battery status as a string
        private String _mriKey;

        // String value representing the enum
        private String _apiName;

        // Used to determine the event that needs to be routed according to Battery status value
        private String _eventKey;

        // BatteryStatus constructor
        BatteryStatus(int status, int cimStatus, String mriKey, String apiName, String eventKey) {
            _status = status;
            _cimStatus = cimStatus;
            _mriKey = mriKey;
            _apiName = apiName;
            _eventKey = eventKey;
        }

        public int getInt() {
            return _status;
        }

        public int getCIMInt() {
            return _cimStatus;
        }

        public String getAPIName() {
            return _apiName;
        }

        public static String getAPIPropName() {
            return "BatteryStatus";
        }

        public String getEventKey() {
            return _eventKey;
        }

        // Method to return the MRI String needed to display the battery status value
        public String getDisplayName(Locale locale) {

            if (_mriKey.length() == 0) {
                return "";
            }
            return AemStringFetcher.getString(_mriKey, locale);
        }
    }

    // Integer codes for whether a resource has a UPS; -1 means not yet determined.
    public enum UPSAssociation {
        UNINITIALIZED(-1),
        /** Resource has no UPS */
        NOT_EXIST(0),
        /** Resource has UPS associated */
        EXIST(1),
        /** Lost communication to UPS associated to resource */
        LOST_COMMUNICATION(2);

        private int _value;

        UPSAssociation(int value) {
            this._value = value;
        }

        public int getInt() {
            return _value;
        }
    }

    public UPS() {
        super();
        setType(EnergyManagedResource.ResourceType.UPS);
    }

    /**
     * @return batteryLifePercent The battery charge of the UPS in percent, or -1 if not set
     */
    public float getBatteryLifePercent() {
        return (_batteryPercent);
    }

    /**
     * @param batteryLife The battery charge of the UPS in percent
     */
    public void setBatteryLifePercent(float batteryLife) {
        addProperty(ResourceData.PropertyType.UPS_BATTERY_PERCENT, _batteryPercent, batteryLife);
        _batteryPercent = batteryLife;
    }

    /**
     * @return batteryTemp The battery temperature of the UPS, or -1 if not set
     */
    public float getBatteryTemp() {
        return (_batteryTemp);
    }

    /**
     * @param batteryTemp The battery temperature of the UPS
     */
    public void setBatteryTemp(float batteryTemp) {
        addProperty(ResourceData.PropertyType.UPS_BATTERY_TEMP, _batteryTemp, batteryTemp);
        _batteryTemp = batteryTemp;
    }

    /**
     * @return batteryTimeRemaining The amount of battery time remaining, or -1 if not set
     */
    public long getBatteryTimeRemaining() {
        return (_batteryTime);
    }

    /**
     * @param batteryTime The amount of battery time remaining
     */
    public void setBatteryTime(long batteryTime) {
        addProperty(ResourceData.PropertyType.UPS_BATTERY_TIME, _batteryTime, batteryTime);
        _batteryTime = batteryTime;
    }

    /**
     * Returns -1 if the capacity is not set.
     * 
     * @return totalPowerCapacity The full capacity of the UPS in the PowerUnit's designated PowerMeasurementUnit.
     */
    public float getTotalPowerCapacity() {
        // The unset marker is returned as -1 as is, so unit conversion does not turn it into
        // another number.
        if (_totalPowerCapacity == -1) {
            return -1;
        }
        // The stored value is converted to this unit's PowerMeasurementUnit on each read; the
        // setter stores what it is given.
        return (UnitTypeConverter.convertTo(_totalPowerCapacity, this.getPowerMeasurementUnit()));
    }

    /**
     * @param totalPowerCapacity the full capacity of the UPS.
     */
    public void setTotalPowerCapacity(float totalPowerCapacity) {
        addProperty(ResourceData.PropertyType.UPS_TOTAL_POWER_CAPACITY, _totalPowerCapacity, totalPowerCapacity);
        _totalPowerCapacity = totalPowerCapacity;
    }

    /**
     * @return remPowerCapacityPercent the percent of remaining power capacity of the UPS.
     */
    public float getRemainingPowerCapacityPercent() {
        return (_remPowerCapacityPercent);
    }

    /**
     * @param remPowerCapacityPercent the percent of remaining power capacity of the UPS.
     */
    public void setRemainingPowerCapacityPercent(float remPowerCapacityPercent) {
        addProperty(ResourceData.PropertyType.UPS_REM_POWER_CAPACITY, _remPowerCapacityPercent, remPowerCapacityPercent);
        _remPowerCapacityPercent = remPowerCapacityPercent;
    }

    public UPSState getUPSState() {
        return _upsState;
    }

    /**
     * Sets the UPS State of a UPS. The first change from UNINITIALIZED to NORMAL raises no notification.
     * 
     * @param state
     */
    public void setUPSState(com.ibm.aem.common.resource.UPS.UPSState state) {
        // Suppression must happen before addProperty so that the first report of a normal state
        // after startup raises no event. Any other first state, or a later return to NORMAL, still
        // notifies. A null state throws NullPointerException here.
        if (getUPSState().equals(UPSState.UNINITIALIZED) && state.equals(UPSState.NORMAL)) {
            preventNotification(ResourceData.PropertyType.UPS_STATE);
        }
        // Enum ordinals are recorded, not getInt values, so UNINITIALIZED is 0 here and reordering
        // the constants changes the recorded numbers.
        addProperty(ResourceData.PropertyType.UPS_STATE, getUPSState().ordinal(), state.ordinal());
        _upsState = state;
    }

    public BatteryStatus getBatteryStatus() {
        return _batteryStatus;
    }

    /**
     * Sets the Battery Status of a UPS. The first change from UNINITIALIZED to NORMAL raises no notification.
     * 
     * @param status
     */
    public void setBatteryStatus(BatteryStatus status) {
        // Same first-report rule as setUPSState: UNINITIALIZED to NORMAL is recorded without a
        // notification.
        if (getBatteryStatus().equals(BatteryStatus.UNINITIALIZED) && status.equals(BatteryStatus.NORMAL)) {
            preventNotification(ResourceData.PropertyType.BATTERY_STATUS);
        }
        // Ordinals again, so DEPLETED records as 4 while its getInt is also 4 only by coincidence
        // of the order.
        addProperty(ResourceData.PropertyType.BATTERY_STATUS, getBatteryStatus().ordinal(), status.ordinal());
        _batteryStatus = status;
    }

    // Method to determine if the UPS state can be queried from the UPS
    public boolean canProvideStateInfo() {
        boolean support = false;
        String snmpOID = getSNMPOid();
        if (snmpOID != null) {
            // Only these two system object IDs count as able to report state; a null or any other
            // OID gives false.
            if (snmpOID.equals(UPS.EATON_POWERWARE_SYSOID) || snmpOID.equals(UPS.URAWA_SYSOID)) {
                support = true;
            }
        }
        return support;
    }
    
    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer(175);
        ret.append("UPS " + this.getName() + "\n");
        ret.append("  batteryCharge = " + this.getBatteryLifePercent() + "\n");
        ret.append("  batteryTemp = " + this.getBatteryTemp() + "\n");
        ret.append("  batteryTimeRemaining = " + this.getBatteryTimeRemaining() + "\n");
        // getTotalPowerCapacity already applies the unit conversion, so the printed unit matches
        // the value, or -1 when unset.
        ret.append("  totalPowerCapacity = " + this.getTotalPowerCapacity() + " " + this.getPowerMeasurementUnit().toString() + "\n");
        ret.append("  remPowerCapacityPercent = " + this.getRemainingPowerCapacityPercent() + "\n");
        ret.append("  upsState = " + this.getUPSState().getAPIName() + "\n");
        ret.append("  batteryStatus = " + this.getBatteryStatus().getAPIName() + "\n");
        ret.append(super.toString());
        return (ret.toString());
    }

}
