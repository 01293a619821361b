package com.ibm.aem.common.dbservice;

import com.ibm.aem.common.AEMException;
import com.ibm.aem.common.Activator;
import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.license.LicenseUtil;
import com.ibm.aem.common.util.CurrencyUtils;
import com.ibm.sysmgmt.utils.ByteBufferUtils;
import com.ibm.sysmgmt.utils.Copyright;
import com.ibm.usmi.services.persistence.IPersistenceService;
import com.ibm.usmi.services.persistence.IPersistentStorage;
import com.ibm.usmi.services.persistence.PersistentStorageException;

import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class defines the default global settings values and wraps the access to
 * the underlying USMI persistence API used to store certain settings.
 *
 */
@Copyright("\n\nLicensed Materials - Property of Acme Systems\n\n"
             + "(C) Copyright Acme Systems 2008, 2011 All Rights Reserved.\n\n"
             + "US Government Users Restricted Rights - Use, duplication or\n"
             + "disclosure restricted by GSA ADP Schedule Contract with\n"
             + "Acme Systems.\n\n\n")
public class GlobalSettingsAccess {

    /**
     * Static logger instance.
     */
    private static final Logger _logger =
        Logger.getLogger("com.ibm.aem.common.dbservice");

    /**
     * Class name used in log messages.
     */
    private static final String CLASSNAME = GlobalSettingsAccess.class.getName();

    /**
     * Uninitialized int value.
     */
    public static final int UNINITIALIZED_INT_VALUE = -1;

    /**
     * Default price per kilowatt hour (KWH) default value.
     */
    public static final float DEFAULT_PRICE_KWH = 0f;

    /**
     * Default cooling rate multiplier default value.
     */
    public static final float DEFAULT_COOLING_RATE_MULTIPLIER = 1.5f;

    /**
     * Default currency type from the system locale.
     */
    public static final String DEFAULT_CURRENCY_TYPE =
        NumberFormat.getCurrencyInstance().getCurrency().getCurrencyCode();

    /**
     * Default polling interval in minutes.
     */
    public static final int DEFAULT_POLLING_INTERVAL = 5;

    /**
     * Default polling active.
     */
    public static final Boolean DEFAULT_POLLING_ACTIVE = true;

    /**
     * Default refresh interval in minutes.
     */
    public static final int DEFAULT_GUI_REFRESH_INTERVAL = 1;

    /**
     * Default length of time to remove collected data older than x days.
     */
    public static final int DEFAULT_RETAIN_DATA_DURATION = 365;

    /**
     * Default thermal units of measurement.
     */
    public static final ThermalUnitType DEFAULT_THERMAL_UNITS = ThermalUnitType.CELSIUS;

    /**
     * Default power units of measurement.
     */
    public static final PowerUnitType DEFAULT_POWER_UNITS = PowerUnitType.WATTS;

    /**
     * Default power factor.
     */
    public static final float DEFAULT_POWER_FACTOR = 0.808f;

    /**
     * Default voltage.
     */
    public static final float DEFAULT_VOLTAGE = 220;

    /**
     * Default prompt for missing data setting.
     */
    public static final Boolean DEFAULT_PROMPT_USER = true;

    /**
     * Default disable pcap psaver.
     */
    public static final int DEFAULT_DISABLE_PCAP_PSAVER_COUNT = 0;

    /**
     * Default UPS change notification option.
     */
    public static final UPSChangeNotify DEFAULT_UPS_CHANGE_NOTIFY = UPSChangeNotify.DEFAULT_CHANGE_NOTIFY;

    /**
     * Key to storage settings file.
     */
    private static final String KEY_PRICE_KWH = "PRICE_KWH";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_COOLING_RATE_MULTIPLIER = "COOLING_RATE_MULTIPLIER";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_CURRENCY_TYPE = "CURRENCY_TYPE";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_POLLING_INTERVAL = "POLLING_INTERVAL";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_POLLING_ACTIVE = "POLLING_ACTIVE";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_GUI_REFRESH_INTERVAL = "GUI_REFRESH_INTERVAL";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_RETAIN_DATA_DURATION = "RETAIN_DATA_DURATION";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_THERMAL_UNITS = "THERMAL_UNITS";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_POWER_UNITS = "POWER_UNITS";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_POWER_FACTOR = "POWER_FACTOR";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_VOLTAGE = "VOLTAGE";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_PROMPT_USER = "PROMPT_USER";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_DISABLE_PCAP_PSAVER_COUNT = "DISABLE_PCAP_PSAVER";

    /**
     * Key to storage settings file.
     */
    private static final String KEY_UPS_CHANGE_NOTIFY = "UPS_CHANGE_NOTIFY";

    /**
     * Persisted storage ID for settings.
     */
    private static final String AEM_SETTINGS_ID =
        GlobalSettingsAccess.class.getName();

    /**
     * Persistence service.
     */
    protected IPersistenceService _ps = Activator.getAemPersistenceService(true);

    /**
     * Thermal unit of measurement types.
     */
    public enum ThermalUnitType {

        /**
         * Celsius unit of thermal measurement.
         */
        CELSIUS(0),

        /**
         * Fahrenheit unit of thermal measurement.
         */
        FAHRENHEIT(1);

        /**
         * Local thermal unit type.
         */
        private final int _unitType;

        /**
         * Constructor for thermal unit type.
         *
         * @param unitType int
         */
        ThermalUnitType(final int unitType) {
            this._unitType = unitType;
        }

        /**
         * @return int
         */
        public int getUnitType() {
            return this._unitType;
        }

        /**
         * Convenience method to return enum based on an integer unit type.
         *
         * @param intUnitType int
         * @return ThermalUnitType
         */
        public static ThermalUnitType convert(final int intUnitType) {
            // Any number matching no constant yields CELSIUS.
            ThermalUnitType unitType = ThermalUnitType.CELSIUS;

            for (final ThermalUnitType value : ThermalUnitType.values()) {
                if (value._unitType == intUnitType) {
                    unitType = value;
                }
            }

            return (unitType);
        }

        /**
         * Convenience method to return enum based on a unit name.
         *
         * @param strUnitType String
         * @return ThermalUnitType
         */
        public static ThermalUnitType convert(final String strUnitType) {
            // Only "celsius", in any case, maps to CELSIUS. Every other string, including unknown
            // ones, yields FAHRENHEIT. A null argument throws NullPointerException.
            ThermalUnitType unitType = ThermalUnitType.FAHRENHEIT;

            if (strUnitType.equalsIgnoreCase("celsius")) {
                unitType = ThermalUnitType.CELSIUS;
            }

            return (unitType);
        }
    }

    /**
     * Power unit of measurement types.
     */
    public enum PowerUnitType {

        /**
         * Watts unit of power measurement.
         */
        WATTS(0),

        /**
         * BTU/Hour unit of power measurement.
         */
        BTUHOUR(1);

        /**
         * Local power unit type.
         */
        private final int _unitType;

        /**
         * Constructor for power unit type.
         *
         * @param unitType int
         */
        PowerUnitType(final int unitType) {
            this._unitType = unitType;
        }

        /**
         * @return int
         */
        public int getUnitType() {
            return this._unitType;
        }

        /**
         * Convenience method to return enum based on an integer unit type.
         *
         * @param intUnitType int
         * @return PowerUnitType
         */
        public static PowerUnitType convert(final int intUnitType) {
            // Any number matching no constant yields WATTS.
            PowerUnitType unitType = PowerUnitType.WATTS;

            for (final PowerUnitType value : PowerUnitType.values()) {
                if (value._unitType == intUnitType) {
                    unitType = value;
                }
            }

            return (unitType);
        }

        /**
         * Convenience method to return enum based on a unit name.
         *
         * @param strUnitType String
         * @return PowerUnitType
         */
        public static PowerUnitType convert(final String strUnitType) {
            // Only "btuhour", in any case, maps to BTUHOUR. Every other string yields WATTS, and
            // null throws NullPointerException.
            PowerUnitType unitType = PowerUnitType.WATTS;

            if (strUnitType.equalsIgnoreCase("btuhour")) {
                unitType = PowerUnitType.BTUHOUR;
            }

            return (unitType);
        }
    }

    /**
     * UPS change notification options.
     */
    public enum UPSChangeNotify {

        /**
         * No notification.
         */
        NO_NOTIFICATION(0, "NO", "no"),

        /**
         * Notify user of UPS change, include redundancy power reduction.
         */
        NOTIFY_WITH_REDUNDANCY(1, "NOTIFY_WITH_REDUNDANCY", "yes_include_redundancy"),

        /**
         * Notify user of UPS change, exclude redundancy power reduction.
         */
        NOTIFY_WITHOUT_REDUNDANCY(2, "NOTIFY_WITHOUT_REDUNDANCY", "yes_exclude_redundancy");

        /**
         * Store integer option for retrieval.
         */
        private final int _option;

        /**
         * MRI string used for display name.
         */
        private String _mriKey;

        /**
         * API name of option.
         */
        private String _apiName;

        /**
         * Default is no notification.
         */
        public static final UPSChangeNotify DEFAULT_CHANGE_NOTIFY =
            UPSChangeNotify.NO_NOTIFICATION;

        /**
         * UPS change notify options constructor.
         *
         * @param option int
         * @param mriKey String
         * @param apiName String
         */
        UPSChangeNotify(final int option, final String mriKey, final String apiName) {
            this._option = option;
            this._mriKey = mriKey;
            this._apiName = apiName;
        }

        /**
         * @return the _option
         */
        public int getOption() {
            return this._option;
        }

        /**
         * @return the _apiName
         */
        public String getAPIName() {
            return this._apiName;
        }

        /**
         * @return the API property name
         */
        public static String getAPIPropName() {
            return "UPSChangeNotify";
        }

        /**
         * Returns the localized display name of the option.
         *
         * @param locale
         * @return String
         */
        public String getDisplayName(final Locale locale) {
            return AemStringFetcher.getString(this._mriKey, locale);
        }

        /**
         * Utility method to convert from an integer option to enumerated type.
         * Returns NO_NOTIFICATION if not found.
         *
         * @param intOption int
         * @return UPSChangeNotify
         */
        public static UPSChangeNotify convert(final int intOption) {
            // Starts as null so that a missing match can be detected, logged and replaced by
            // DEFAULT_CHANGE_NOTIFY.
            UPSChangeNotify notifyOption = null;

            for (final UPSChangeNotify value : UPSChangeNotify.values()) {
                if (value._option == intOption) {
                    notifyOption = value;
                }
            }

            if (notifyOption == null) {

                if (_logger.isLoggable(Level.INFO)) {
                    _logger
                    .info("UPSChangeNotify.convert() called with value that has no mapping: "
                        + intOption);
                }

                // Notify type not found return DEFAULT_CHANGE_NOTIFY.
                notifyOption = DEFAULT_CHANGE_NOTIFY;
            }

            return (notifyOption);
        }

        /**
         * Utility method to convert from an string option to enumerated type.
         * Returns NO_NOTIFICATION if not found.
         *
         * @param strOption String
         * @return UPSChangeNotify
         */
        public static UPSChangeNotify convert(final String strOption) {
            UPSChangeNotify notifyOption  = null;

            for (final UPSChangeNotify value : UPSChangeNotify.values()) {
                // Matching is against the API name, case-insensitively, not the MRI key. A null
                // strOption simply fails to match.
                if (value._apiName.equalsIgnoreCase(strOption)) {
                    notifyOption = value;
                }
            }

            if (notifyOption == null) {

                if (_logger.isLoggable(Level.INFO)) {
                    _logger
                    .info("UPSChangeNotify.convert() called with value that has no mapping: "
                        + strOption);
                }

                // Notify type not found return DEFAULT_CHANGE_NOTIFY.
                notifyOption = DEFAULT_CHANGE_NOTIFY;
            }

            return (notifyOption);
        }

        /**
         * Utility method to check is integer option is a valid enumerated type.
         *
         * @param intOption int
         * @return boolean
         */
        public static boolean isValid(final int intOption) {

            for (final UPSChangeNotify value : UPSChangeNotify.values()) {
                if (value._option == intOption) {
                    return (true);
                }
            }

            return (false);
        }

        /**
         * Utility method to check is string option is a valid enumerated type.
         *
         * @param strOption String
         * @return boolean
         */
        public static boolean isValid(final String strOption) {

            for (final UPSChangeNotify value : UPSChangeNotify.values()) {
                if (value._apiName.equalsIgnoreCase(strOption)) {
                    return (true);
                }
            }

            return (false);
        }
    }

    /**
     * Current values of general settings.
     */
    private static Float _priceKWh = null;

    private static Float _coolingRateMultiplier = null;

    private static String _currencyType = null;

    private static int _pollingInterval;

    private static boolean _pollingActive;

    private static int _guiRefreshInterval;

    private static int _retainDataDuration;

    private static ThermalUnitType _thermalUnits = null;

    private static PowerUnitType _powerUnits = null;

    private static float _powerFactor;

    private static float _voltage;

    /**
     * These two fields are initialized at declaration. The constructor overwrites them from
     * storage anyway.
     */
    private static boolean _promptUser = DEFAULT_PROMPT_USER;

    private static int _disablePcapPsaverCount = DEFAULT_DISABLE_PCAP_PSAVER_COUNT;

    private static UPSChangeNotify _upsChangeNotifyOption = null;

    /**
     * Constructor for general settings.
     *
     */
    private GlobalSettingsAccess() {
        // Update variables with settings from persistenceService
        _priceKWh = getPriceKWh(getSetting(KEY_PRICE_KWH));
        // Each setting is read in its own storage open and close. Missing or unreadable keys fall
        // back to the DEFAULT_ constants.
        _coolingRateMultiplier = getCoolingRateMultiplier(getSetting(KEY_COOLING_RATE_MULTIPLIER));
        _currencyType = getCurrencyType(getSetting(KEY_CURRENCY_TYPE));
        _pollingInterval = getPollingInterval(getSetting(KEY_POLLING_INTERVAL));
        _pollingActive = getPollingActive(getSetting(KEY_POLLING_ACTIVE));
        _guiRefreshInterval = getGuiRefreshInterval(getSetting(KEY_GUI_REFRESH_INTERVAL));
        _retainDataDuration = getRetainDataDuration(getSetting(KEY_RETAIN_DATA_DURATION));
        _thermalUnits = getThermalUnits(getSetting(KEY_THERMAL_UNITS));
        _powerUnits = getPowerUnits(getSetting(KEY_POWER_UNITS));
        _powerFactor = getPowerFactor(getSetting(KEY_POWER_FACTOR));
        _voltage = getVoltage(getSetting(KEY_VOLTAGE));
        _promptUser = getPromptUser(getSetting(KEY_PROMPT_USER));
        _disablePcapPsaverCount =
            getDisablePcapPsaverCount(getSetting(KEY_DISABLE_PCAP_PSAVER_COUNT));
        _upsChangeNotifyOption = getUPSChangeNotify(getSetting(KEY_UPS_CHANGE_NOTIFY));
    }

    /**
     * For exposing the instance of the GlobalSettingsAccess.
     *
     */
    private static final class InstanceHolder {

        /**
         * Common global settings instance.
         */
        private static GlobalSettingsAccess _instance =
            new GlobalSettingsAccess();
    }

    /**
     * @return the instance
     */
    public static GlobalSettingsAccess getInstance() {
        return InstanceHolder._instance;
    }

    /**
     * @return Float
     */
    public Float getPriceKWh() {
        return _priceKWh;
    }

    /**
     * @return Float
     */
    public Float getCoolingRateMultiplier() {
        return _coolingRateMultiplier;
    }

    /**
     * @return String
     */
    public String getCurrencyType() {
        return _currencyType;
    }

    /**
     * @return int
     */
    public int getPollingInterval() {
        return _pollingInterval;
    }

    /**
     * @return boolean
     */
    public boolean getPollingActive() {
        return _pollingActive;
    }

    /**
     * @return int
     */
    public int getGuiRefreshInterval() {
        return _guiRefreshInterval;
    }

    /**
     * @return _retainDataDuration
     */
    public int getRetainDataDuration() {
        return _retainDataDuration;
    }

    /**
     * @return ThermalUnitType
     */
    public ThermalUnitType getThermalUnits() {
        return _thermalUnits;
    }

    /**
     * @return PowerUnitType
     */
    public PowerUnitType getPowerUnits() {
        return _powerUnits;
    }

    /**
     * @return float
     */
    public float getPowerFactor() {
        return _powerFactor;
    }

    /**
     * @return float
     */
    public float getVoltage() {
        return _voltage;
    }

    /**
     * @return boolean
     */
    public boolean getPromptUser() {
        return _promptUser;
    }

    /**
     * @return int
     */
    public int getDisablePcapPsaverCount() {
        return _disablePcapPsaverCount;
    }

    /**
     * @return UPSChangeNotify
     */
    public UPSChangeNotify getUPSChangeNotify() {
        return _upsChangeNotifyOption;
    }

    /**
     * Reads and returns the GUI refresh interval directly from the persistent
     * store instead of reading from the GlobalSettingsAccess cache
     *
     * @return int
     */
    public int getGuiRefreshIntervalFromStorage() {
        return getGuiRefreshInterval(getSetting(KEY_GUI_REFRESH_INTERVAL));
    }

    /**
     * Reads and returns the Thermal Units directly from the persistent store
     * instead of reading from the GlobalSettingsAccess cache
     *
     * @return ThermalUnitType
     */
    public ThermalUnitType getThermalUnitsFromStorage() {
        return getThermalUnits(getSetting(KEY_THERMAL_UNITS));
    }

    /**
     * Reads and returns the Power Units directly from the persistent store
     * instead of reading from the GlobalSettingsAccess cache
     *
     * @return PowerUnitType
     */
    public PowerUnitType getPowerUnitsFromStorage() {
        return getPowerUnits(getSetting(KEY_POWER_UNITS));
    }

    /**
     * @param priceKWh Float
     * @throws AEMException
     */
    public void setPriceKWh(final Float priceKWh) throws AEMException {
        isPriceKWhValid(priceKWh);

        // The price is validated first, so an out-of-range value throws before anything is
        // written. The cache is updated only after a successful save.
        if (!priceKWh.equals(_priceKWh)) {
            saveSetting(KEY_PRICE_KWH, getFloatValue(priceKWh));
            _priceKWh = priceKWh;
        }
    }

    /**
     * @param coolingRateMultiplier Float
     * @throws AEMException
     */
    public void setCoolingRateMultiplier(final Float coolingRateMultiplier) throws AEMException {
        isCoolingRateMultiplierValid(coolingRateMultiplier);

        if (!coolingRateMultiplier.equals(_coolingRateMultiplier)) {
            saveSetting(KEY_COOLING_RATE_MULTIPLIER, getFloatValue(coolingRateMultiplier));
            _coolingRateMultiplier = coolingRateMultiplier;
        }
    }

    /**
     * @param currencyType String.
     * @throws AEMException
     */
    public void setCurrencyType(String currencyType) throws AEMException {
        // Put value in upper case to make the validation process case
        // insensitive.
        currencyType = currencyType.toUpperCase();
        isPriceCurrencyTypeValid(currencyType);

        if (!currencyType.equals(_currencyType)) {
            saveSetting(KEY_CURRENCY_TYPE, getStringValue(currencyType));
            _currencyType = currencyType;
        }
    }

    /**
     * @param pollingInterval int
     * @throws AEMException
     */
    public void setPollingInterval(final int pollingInterval) throws AEMException {
        // Allowed range is 1 to 60 minutes inclusive.
        if (pollingInterval < 1 || pollingInterval > 60) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST,
                    CLASSNAME + ".setPollingInterval() invalid value:"
                    + pollingInterval);
            }

            throw new AEMException("COMMON_invalid_value_specified");
        }

        if (pollingInterval != _pollingInterval) {
            saveSetting(KEY_POLLING_INTERVAL, getIntValue(pollingInterval));
            _pollingInterval = pollingInterval;
        }
    }

    /**
     * @param pollingActive boolean
     * @throws AEMException
     */
    public void setPollingActive(final boolean pollingActive) throws AEMException {
        if (pollingActive != _pollingActive) {
            saveSetting(KEY_POLLING_ACTIVE, getIntValue(pollingActive ? 1 : 0));
            _pollingActive = pollingActive;
        }
    }

    /**
     * @param guiRefreshInterval int
     * @throws AEMException
     */
    public void setGuiRefreshInterval(final int guiRefreshInterval) throws AEMException {
        // Allowed range is 1 to 5 minutes inclusive.
        if (guiRefreshInterval < 1 || guiRefreshInterval > 5) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, CLASSNAME
                    + ".setGuiRefreshInterval() invalid value:"
                    + guiRefreshInterval);
            }

            throw new AEMException("COMMON_invalid_value_specified");
        }

        // The cache is not updated here, so getGuiRefreshInterval keeps the value loaded at
        // construction. Only getGuiRefreshIntervalFromStorage sees the new value.
        saveSetting(KEY_GUI_REFRESH_INTERVAL, getIntValue(guiRefreshInterval));
    }

    /**
     * @param retainDataDuration int
     * @throws AEMException
     */
    public void setRetainDataDuration(final int retainDataDuration) throws AEMException {
        // Allowed range is 7 to 3650 days inclusive.
        if (retainDataDuration < 7 || retainDataDuration > 3650) {
            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST,
                    CLASSNAME + ".setRetainDataDuration() invalid value:" + retainDataDuration);
            }

            throw new AEMException("COMMON_invalid_value_specified");
        }

        if (retainDataDuration != _retainDataDuration) {
            saveSetting(KEY_RETAIN_DATA_DURATION, getIntValue(retainDataDuration));
            _retainDataDuration = retainDataDuration;
        }
    }

    /**
     * @param thermalUnits ThermalUnitType
     * @throws AEMException
     */
    public void setThermalUnits(final ThermalUnitType thermalUnits) throws AEMException {
        // This writes to storage only. The cached _thermalUnits is unchanged, so only
        // getThermalUnitsFromStorage reflects the change.
        saveSetting(KEY_THERMAL_UNITS, getIntValue(thermalUnits.getUnitType()));
    }

    /**
     * @param powerUnits PowerUnitType
     * @throws AEMException
     */
    public void setPowerUnits(final PowerUnitType powerUnits) throws AEMException {
        // This writes to storage only. The cached _powerUnits is unchanged, so only
        // getPowerUnitsFromStorage reflects the change.
        saveSetting(KEY_POWER_UNITS, getIntValue(powerUnits.getUnitType()));
    }

    /**
     * @param powerFactor float
     * @throws AEMException
     */
    public void setPowerFactor(final float powerFactor) throws AEMException {
        isPowerFactorValid(powerFactor);

        // The comparison uses the unrounded input against the cached rounded value. For example,
        // 0.8081 differs from a cached 0.808 and is written again as 0.808.
        if (powerFactor != _powerFactor) {
            // Round to three decimal places.
            final float powerFactorTruncated =
                new Float(Math.round(powerFactor * 1000.0) / 1000.0);

            saveSetting(KEY_POWER_FACTOR, getFloatValue(powerFactorTruncated));
            _powerFactor = powerFactorTruncated;
        }
    }

    /**
     * @param voltage float
     * @throws AEMException
     */
    public void setVoltage(final float voltage) throws AEMException {
        isVoltageValid(voltage);

        if (voltage != _voltage) {
            saveSetting(KEY_VOLTAGE, getFloatValue(voltage));
            _voltage = voltage;
        }
    }

    /**
     * @param promptUser boolean
     * @throws AEMException
     */
    public void setPromptUser(boolean promptUser) throws AEMException {
        if (promptUser != _promptUser) {
            saveSetting(KEY_PROMPT_USER, getIntValue(promptUser ? 1 : 0));
            _promptUser = promptUser;
        }
    }

    /**
     * @param disableCount int
     * @throws AEMException
     */
    public void setDisablePcapPsaverCount(int disableCount) throws AEMException {
        if (disableCount != _disablePcapPsaverCount) {
            saveSetting(KEY_DISABLE_PCAP_PSAVER_COUNT, getIntValue(disableCount));
            _disablePcapPsaverCount = disableCount;
        }
    }

    /**
     * @param notifyOption UPSChangeNotify option
     * @throws AEMException
     */
    public void setUPSChangeNotify(final UPSChangeNotify notifyOption) throws AEMException {
        // Any option other than NO_NOTIFICATION requires an active license. Switching back to
        // NO_NOTIFICATION is always allowed.
        if (!notifyOption.equals(UPSChangeNotify.NO_NOTIFICATION)) {
            if (!LicenseUtil.isLicenseActive()) {
                final AEMException aeme = new AEMException("ID_MANAGE_ERROR_LICENSE_EXPIRED");

                aeme.setMsgSubVars(new AemStringFetcher.BrandingServiceStringType[] {
                    AemStringFetcher.BrandingServiceStringType.AEM_SHORT_NAME_STR
                });

                throw aeme;
            }
        }

        // The save is skipped when the option equals the cached one. The cache is assigned only
        // after saveSetting returns, so a storage failure leaves it unchanged.
        if (!notifyOption.equals(_upsChangeNotifyOption)) {
            saveSetting(KEY_UPS_CHANGE_NOTIFY, getIntValue(notifyOption.getOption()));
            _upsChangeNotifyOption = notifyOption;
        }
    }

    /**
     * This method removes the stored settings. If not set the return value of
     * the get from storage is the default developer value of the setting
     * (i.e priceKWh is 0f).
     *
     * @throws AEMException
     */
    public void removeAllSettings() throws AEMException {
        IPersistentStorage aemSettings = null;

        try {

            try {
                aemSettings = _ps.getPersistentStorage(AEM_SETTINGS_ID);
                aemSettings.open();
                aemSettings.deleteData(KEY_PRICE_KWH);
                aemSettings.deleteData(KEY_COOLING_RATE_MULTIPLIER);
                aemSettings.deleteData(KEY_CURRENCY_TYPE);
                aemSettings.deleteData(KEY_POLLING_INTERVAL);
                aemSettings.deleteData(KEY_POLLING_ACTIVE);
                aemSettings.deleteData(KEY_GUI_REFRESH_INTERVAL);
                aemSettings.deleteData(KEY_RETAIN_DATA_DURATION);
                aemSettings.deleteData(KEY_THERMAL_UNITS);
                aemSettings.deleteData(KEY_POWER_UNITS);
                aemSettings.deleteData(KEY_POWER_FACTOR);
                aemSettings.deleteData(KEY_VOLTAGE);
                aemSettings.deleteData(KEY_PROMPT_USER);
                // KEY_DISABLE_PCAP_PSAVER_COUNT is not among the deleted keys. The in-memory cache
                // is also left unchanged by this method.
                aemSettings.deleteData(KEY_UPS_CHANGE_NOTIFY);
            } finally {

                // Guarded because getPersistentStorage may have thrown before aemSettings was
                // assigned.
                if (aemSettings != null) {
                    aemSettings.close();
                }
            }
        } catch (final PersistentStorageException pse) {
            _logger.log(Level.FINER, CLASSNAME + ".removeAllSettings() Error in PersistentStorage", pse);
            throw new AEMException("PERSISTENT_STORAGE_ERROR");
        }
    }

    /**
     * This method removes a setting.
     *
     * @param key Key
     * @throws AEMException
     */
    public void remove(String key) throws AEMException {
        IPersistentStorage aemSettings = null;

        try {

            try {
                aemSettings = _ps.getPersistentStorage(AEM_SETTINGS_ID);
                aemSettings.open();
                aemSettings.deleteData(key);
            } finally {

                if (aemSettings != null) {
                    aemSettings.close();
                }
            }
        } catch (final PersistentStorageException pse) {
            _logger.log(Level.FINEST, CLASSNAME
                + ".remove() Error in PersistentStorage, Key = " + key, pse);
            throw new AEMException("PERSISTENT_STORAGE_ERROR");
        }
    }

    /**
     * This method removes the given settings.
     *
     * @param settings List<String>
     * @throws AEMException
     */
    public void remove(final List<String> settings) throws AEMException {
        IPersistentStorage aemSettings = null;

        try {

            try {
                aemSettings = _ps.getPersistentStorage(AEM_SETTINGS_ID);
                aemSettings.open();

                final ListIterator<String> keys = settings.listIterator();

                // Keys are deleted one at a time. A failure part way through leaves the earlier
                // deletions in place and skips the rest.
                while (keys.hasNext()) {
                    final String key = keys.next();
                    aemSettings.deleteData(key);
                }
            } finally {

                if (aemSettings != null) {
                    aemSettings.close();
                }
            }
        } catch (final PersistentStorageException pse) {
            _logger.log(Level.FINEST, CLASSNAME + ".remove() Error in PersistentStorage", pse);
            throw new AEMException("PERSISTENT_STORAGE_ERROR");
        }
    }

    /**
     * Returns a setting from the persistent store, if the setting doesn't exist
     * then null is returned.
     *
     * @param key Key
     * @return byte[]
     */
    private byte[] getSetting(final String key) {
        byte[] value = null;
        IPersistentStorage aemSettings = null;

        try {

            try {
                aemSettings = _ps.getPersistentStorage(AEM_SETTINGS_ID);
                aemSettings.open();
                value = aemSettings.readData(key);
            } finally {

                if (aemSettings != null) {
                    aemSettings.close();
                }
            }
        } catch (final PersistentStorageException pse) {
            // A storage failure is swallowed and null is returned. Every caller then substitutes
            // the default, so a read error looks the same as a setting that was never stored.
            _logger.log(Level.FINER, CLASSNAME
                + ".getSetting() Error in PersistentStorage, Key = " + key);
        }

        return (value);
    }

    /**
     * Saves or deletes a setting depending upon the value. If value is null, it
     * will delete the setting, otherwise the value is written.
     *
     * @param key Key
     * @param value byte[]
     * @throws AEMException
     */
    private void saveSetting(final String key, final byte[] value) throws AEMException {
        IPersistentStorage aemSettings = null;

        try {

            try {
                aemSettings = _ps.getPersistentStorage(AEM_SETTINGS_ID);
                aemSettings.open();

                // A null value comes from getIntValue, getFloatValue or getStringValue for -1,
                // null or empty input. It deletes the key, so later reads return the default.
                if (value != null) {
                    aemSettings.writeData(key, value);
                } else {
                    aemSettings.deleteData(key);
                }
            } finally {

                if (aemSettings != null) {
                    aemSettings.close();
                }
            }
        } catch (final PersistentStorageException pse) {
            _logger.log(Level.FINEST, CLASSNAME
                + ".saveSetting() Error in PersistentStorage, Key = " + key, pse);
            throw new AEMException("PERSISTENT_STORAGE_ERROR");
        }
    }

    /**
     * Retrieve from persistent store an KWH setting.
     *
     * @param value byte[]
     * @return Float
     */
    private Float getPriceKWh(final byte[] value) {
        return (value != null) ? ByteBufferUtils.ReadFloat(value, 0)
                : DEFAULT_PRICE_KWH;
    }

    /**
     * Retrieve from persistent store a cooling rate multiplier setting.
     *
     * @param value byte[]
     * @return Float
     */
    private Float getCoolingRateMultiplier(final byte[] value) {
        return (value != null) ? ByteBufferUtils.ReadFloat(value, 0)
                : DEFAULT_COOLING_RATE_MULTIPLIER;
    }

    /**
     * Retrieve from persistent store polling interval setting.
     *
     * @param value byte[]
     * @return int
     */
    private int getPollingInterval(final byte[] value) {
        // Integer settings are read as the 4-byte value that getIntValue writes at offset 0.
        return (value != null) ? ByteBufferUtils.ReadLONG(value, 0)
                : DEFAULT_POLLING_INTERVAL;
    }

    /**
     * Retrieve from persistent store polling active setting.
     *
     * @param value byte[]
     * @return boolean
     */
    private boolean getPollingActive(final byte[] value) {
        // Only a stored 1 means true. Any other stored number reads as false.
        return (value != null) ? (ByteBufferUtils.ReadLONG(value, 0) == 1)
                : DEFAULT_POLLING_ACTIVE;
    }

    /**
     * Retrieve from persistent store gui refresh interval setting.
     *
     * @param value byte[]
     * @return int
     */
    private int getGuiRefreshInterval(final byte[] value) {
        return (value != null) ? ByteBufferUtils.ReadLONG(value, 0)
                : DEFAULT_GUI_REFRESH_INTERVAL;
    }

    /**
     * Retrieve from persistent store retain data duration setting.
     *
     * @param value byte[]
     * @return int
     */
    private int getRetainDataDuration(final byte[] value) {
        return (value != null) ? ByteBufferUtils.ReadLONG(value, 0)
                : DEFAULT_RETAIN_DATA_DURATION;
    }

    /**
     * Retrieve from persistent store thermal units setting.
     *
     * @param value byte[]
     * @return ThermalUnitType
     */
    private ThermalUnitType getThermalUnits(final byte[] value) {
        // Unknown stored numbers map to CELSIUS through ThermalUnitType.convert.
        return (value != null) ? ThermalUnitType.convert(ByteBufferUtils.ReadLONG(value, 0))
                : DEFAULT_THERMAL_UNITS;
    }

    /**
     * Retrieve from persistent store power units setting.
     *
     * @param value byte[]
     * @return PowerUnitType
     */
    private PowerUnitType getPowerUnits(final byte[] value) {
        // Unknown stored numbers map to WATTS through PowerUnitType.convert.
        return (value != null) ? PowerUnitType.convert(ByteBufferUtils.ReadLONG(value, 0))
                : DEFAULT_POWER_UNITS;
    }

    /**
     * Retrieve from persistent store power factor setting.
     *
     * @param value byte[]
     * @return float
     */
    private float getPowerFactor(final byte[] value) {
        return (value != null) ? ByteBufferUtils.ReadFloat(value, 0)
                : DEFAULT_POWER_FACTOR;
    }

    /**
     * Retrieve from persistent store voltage setting.
     *
     * @param value byte[]
     * @return float
     */
    private float getVoltage(final byte[] value) {
        return (value != null) ? ByteBufferUtils.ReadFloat(value, 0)
                : DEFAULT_VOLTAGE;
    }

    /**
     * Retrieve from persistent store prompt user setting.
     *
     * @param value byte[]
     * @return boolean
     */
    private boolean getPromptUser(final byte[] value) {
        return (value != null) ? (ByteBufferUtils.ReadLONG(value, 0) == 1)
                : DEFAULT_PROMPT_USER;
    }

    /**
     * Retrieve disable pcap pool manager power save mode setting.
     *
     * @param value byte[]
     * @return int
     */
    private int getDisablePcapPsaverCount(final byte[] value) {
        return (value != null) ? ByteBufferUtils.ReadLONG(value, 0)
                : DEFAULT_DISABLE_PCAP_PSAVER_COUNT;
    }

    /**
     * Retrieve UPS change notify setting.
     *
     * @param value byte[]
     * @return UPSChangeNotify
     */
    private UPSChangeNotify getUPSChangeNotify(final byte[] value) {
        // Unknown stored numbers map to NO_NOTIFICATION and are logged.
        return (value != null) ? UPSChangeNotify.convert(ByteBufferUtils.ReadLONG(value, 0))
                : DEFAULT_UPS_CHANGE_NOTIFY;
    }

    /**
     * Decodes a stored currency code, or returns the default when not stored.
     *
     * @param value byte[]
     * @return String
     */
    private String getCurrencyType(final byte[] value) {
        String currencyType = DEFAULT_CURRENCY_TYPE;

        if (value != null) {

            try {
                // If decoding fails, the default currency is kept, not the stored bytes.
                currencyType = new String(value, "UTF-8");
            } catch (final Exception e) {

                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("UTF-8 not recognized as a supported charset");
                }
            }
        }

        return (currencyType);
    }

    /**
     * Nulls and values of -1 return null. This is done so that all float
     * values can be nulled. Null is the same as looking up a non existing value
     * in the repository.
     *
     * @param setting Float
     * @return byte[]
     */
    private byte[] getFloatValue(final Float setting) {
        byte[] value = null;

        // Only -1 is stored as a deletion, so a float setting of exactly -1.0 can never be
        // persisted. A null or -1 value removes the key, and the next read then yields the
        // default, for example DEFAULT_PRICE_KWH of 0.
        if (setting != null && setting.floatValue() != UNINITIALIZED_INT_VALUE) {
            value = new byte[4];
            ByteBufferUtils.WriteFloat(value, setting, 0);
        }

        return (value);
    }

    /**
     * Values of -1 return null. This is done so that integer values can be
     * nulled. Null is the same as looking up a non existing value in the
     * repository.
     *
     * @param setting int
     * @return byte[]
     */
    private byte[] getIntValue(final int setting) {
        byte[] value = null;

        // Passing -1 deletes the stored key rather than writing -1. The next load then falls back
        // to the default, for example 5 for the polling interval.
        if (setting != UNINITIALIZED_INT_VALUE) {
            value = new byte[4];
            ByteBufferUtils.WriteLONG(value, setting, 0);
        }

        return (value);
    }

    /**
     * Empty and nulls return null. This is done so that strings can be nulled.
     * Null is the same as looking up a non existing value in the repository.
     *
     * @param setting String
     * @return byte[]
     */
    private byte[] getStringValue(final String setting) {
        byte[] value = null;

        // An empty or null string produces null, and saveSetting treats null as a delete, so the
        // currency then reverts to DEFAULT_CURRENCY_TYPE on the next load.
        if (setting != null && setting.length() != 0) {

            try {
                value = setting.getBytes("UTF-8");
            } catch (final Exception e) {

                if (_logger.isLoggable(Level.WARNING)) {
                    _logger.warning("UTF-8 not recognized as a supported charset");
                }
            }
        }

        return (value);
    }

    /**
     * Checks if the currency type value is valid.
     *
     * @param currencyType A 3-letter ISO 4217 currency type code.
     * @return boolean
     * @throws AEMException
     */
    public static boolean isPriceCurrencyTypeValid(final String currencyType) throws AEMException {
        Map<String, String> validCurrencyTypes = CurrencyUtils.getCurrencyTypes();
        // The value is compared in uppercase against the valid currency codes.
        if (!validCurrencyTypes.containsValue(currencyType.toUpperCase())) {

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, CLASSNAME
                    + ".isPriceCurrencyTypeValid() invalid value:" + currencyType);
            }

            throw new AEMException("COMMON_UNSUPPORTED_CURRENCY_CODE");
        }
        return (true);
    }

    /**
     * Checks to see if the cooling rate multiplier value is valid.
     *
     * @param coolingRateMultiplier Float
     * @return boolean
     * @throws AEMException
     */
    public static boolean isCoolingRateMultiplierValid(final Float coolingRateMultiplier) throws AEMException {

        // Allowed range is 0 to 999999 inclusive. The float argument is auto-unboxed, so null
        // throws NullPointerException instead of AEMException.
        if ((coolingRateMultiplier < 0) || (coolingRateMultiplier > 999999)) {

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, CLASSNAME
                    + ".isCoolingRateMultiplierValid() invalid value:" + coolingRateMultiplier);
            }

            throw new AEMException("COMMON_invalid_value_specified");
        }
        return (true);
    }

    /**
     * Checks to see if the price kwh value is valid.
     *
     * @param priceKWh Float
     * @return boolean
     * @throws AEMException
     */
    public static boolean isPriceKWhValid(final Float priceKWh) throws AEMException {

        // Allowed range is 0 to 999999 inclusive. A null price throws NullPointerException during
        // unboxing.
        if ((priceKWh < 0) || (priceKWh > 999999)) {

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, CLASSNAME
                    + ".isPriceKWhValid() invalid value:" + priceKWh);
            }

            throw new AEMException("COMMON_invalid_value_specified");
        }
        return (true);
    }

    /**
     * @param powerFactor Float
     * @return boolean
     * @throws AEMException
     */
    public static boolean isPowerFactorValid(final Float powerFactor) throws AEMException {

        // Allowed range is 0 to 1 inclusive. The default of 0.808 lies inside it.
        if ((powerFactor.floatValue() < 0) || (powerFactor.floatValue()> 1)) {

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, CLASSNAME
                    + ".setPowerFactor() invalid value:" + powerFactor);
            }

            throw new AEMException("COMMON_invalid_value_specified");
        }
        return (true);
    }

    /**
     * @param voltage Float
     * @return boolean
     * @throws AEMException
     */
    public static boolean isVoltageValid(final Float voltage) throws AEMException {

        // Allowed range is 1 to 999999 inclusive. Zero is rejected.
        if ((voltage < 1) || (voltage > 999999)) {

            if (_logger.isLoggable(Level.FINEST)) {
                _logger.log(Level.FINEST, CLASSNAME
                    + ".setVoltage() invalid value:" + voltage);
            }

            throw new AEMException("COMMON_invalid_value_specified");
        }
        return (true);
    }

    /**
     * This method dumps the global settings values, both in memory and
     * persisted, for troubleshooting purposes.
     *
     * @return String;
     */
    public String dumpGlobalSettingsValues() {
        final StringBuffer sb = new StringBuffer(600);
        sb.append("Values in memory:\n");
        sb.append("PriceKWH: " + _priceKWh + "\n");
        sb.append("CoolingRateMultiplier: " + _coolingRateMultiplier + "\n");
        sb.append("CurrencyType: " + _currencyType + "\n");
        sb.append("PollingInterval: " + _pollingInterval + "\n");
        sb.append("PollingActive: " + _pollingActive + "\n");
        sb.append("GUIRefreshInterval: " + _guiRefreshInterval + "\n");
        sb.append("RetainDataDuration: " + _retainDataDuration + "\n");
        sb.append("ThermalUnits: " + _thermalUnits + "\n");
        sb.append("PowerUnits: " + _powerUnits + "\n");
        sb.append("PowerFactor: " + _powerFactor + "\n");
        sb.append("Voltage: " + _voltage + "\n");
        sb.append("PromptUser: " + _promptUser + "\n");
        sb.append("DisablePcapPsaverCount: " + _disablePcapPsaverCount + "\n");
        sb.append("UPSChangeNotify: " + _upsChangeNotifyOption + "\n");
        sb.append("\nPersisted values:\n");
        // Each persisted line reads storage twice, once for the raw bytes and once for the decoded
        // value, so the two can differ if a write happens in between.
        sb.append("PriceKWH: " + Arrays.toString(getSetting(KEY_PRICE_KWH)) + " - "
            + getPriceKWh(getSetting(KEY_PRICE_KWH)) + "\n");
        sb.append("CoolingRateMultiplier: " + Arrays.toString(getSetting(KEY_COOLING_RATE_MULTIPLIER)) + " - "
            + getCoolingRateMultiplier(getSetting(KEY_COOLING_RATE_MULTIPLIER)) + "\n");
        sb.append("CurrencyType: " + Arrays.toString(getSetting(KEY_CURRENCY_TYPE)) + " - "
            + getCurrencyType(getSetting(KEY_CURRENCY_TYPE)) + "\n");
        sb.append("PollingInterval: " + Arrays.toString(getSetting(KEY_POLLING_INTERVAL)) + " - "
            + getPollingInterval(getSetting(KEY_POLLING_INTERVAL)) + "\n");
        sb.append("PollingActive: " + Arrays.toString(getSetting(KEY_POLLING_ACTIVE)) + " - "
            + getPollingActive(getSetting(KEY_POLLING_ACTIVE)) + "\n");
        sb.append("GUIRefreshInterval: " + Arrays.toString(getSetting(KEY_GUI_REFRESH_INTERVAL)) + " - "
            + getGuiRefreshInterval(getSetting(KEY_GUI_REFRESH_INTERVAL)) + "\n");
        sb.append("RetainDataDuration: " + Arrays.toString(getSetting(KEY_RETAIN_DATA_DURATION)) + " - "
            + getRetainDataDuration(getSetting(KEY_RETAIN_DATA_DURATION)) + "\n");
        sb.append("ThermalUnits: " + Arrays.toString(getSetting(KEY_THERMAL_UNITS)) + " - "
            + getThermalUnits(getSetting(KEY_THERMAL_UNITS)) + "\n");
        sb.append("PowerUnits: " + Arrays.toString(getSetting(KEY_POWER_UNITS)) + " - "
            + getPowerUnits(getSetting(KEY_POWER_UNITS)) + "\n");
        sb.append("PowerFactor: " + Arrays.toString(getSetting(KEY_POWER_FACTOR)) + " - "
            + getPowerFactor(getSetting(KEY_POWER_FACTOR)) + "\n");
        sb.append("Voltage: " + Arrays.toString(getSetting(KEY_VOLTAGE)) + " - "
            + getVoltage(getSetting(KEY_VOLTAGE)) + "\n");
        sb.append("PromptUser: " + Arrays.toString(getSetting(KEY_PROMPT_USER)) + " - "
            + getPromptUser(getSetting(KEY_PROMPT_USER)) + "\n");
        sb.append("DisablePcapPsaverCount: " + Arrays.toString(getSetting(KEY_DISABLE_PCAP_PSAVER_COUNT)) + " - "
            + getDisablePcapPsaverCount(getSetting(KEY_DISABLE_PCAP_PSAVER_COUNT)) + "\n");
        sb.append("UPSChangeNotify: " + Arrays.toString(getSetting(KEY_UPS_CHANGE_NOTIFY)) + " - "
            + getUPSChangeNotify(getSetting(KEY_UPS_CHANGE_NOTIFY)) + "\n");
        return (sb.toString());
    }
}
