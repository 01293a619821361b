/*
 * Models one BladeCenter chassis as an energy-managed resource: its power, acoustic, redundancy,
 * pricing and clock-sync state, plus the slots, blade servers, storage blades and power domains
 * inside it. Most setters pass the old and new value to addProperty, or call
 * addObjectChangeProperty, before storing the new value, so the base class hears of each change.
 * Power getters store raw values with -1 meaning "not set", and convert only set values to the
 * current measurement unit. Adding a slot or power domain also pulls its blade servers into the
 * server list, and clearAllProperties cascades to every child collection. Static helpers map
 * machine-type codes to chassis families.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.AemStringFetcher;
import com.ibm.aem.common.dbservice.GlobalSettingsAccess;
import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.aem.common.resource.ResourceData.PropertyType;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Date;
import java.util.Locale;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * BladeCenter specific properties
 */
@Copyright("\n\nLicensed Materials - Property of Example Corp.\n\n" + 
        "(C) Copyright Example Corp. 2008, 2012 All Rights Reserved.\n\n" +
        "US Government Users Restricted Rights - Use, duplication or\n" + 
        "disclosure restricted by GSA ADP Schedule Contract with\n" + 
        "Example Corp.\n\n\n")
public class BladeCenter extends EnergyManagedResource implements LabelPowerInI, LabelPowerOutI, CostCalculatorI, CappingSavingsCapableI,
        ClockSyncDetectorI {

    private static final long serialVersionUID = 1L;
    /**
     * Shared by the nested enums, which log through it at INFO when a conversion finds no match.
     */
    private static final Logger _logger = Logger.getLogger("com.ibm.aem.common.resource");

    /**
     * Candidate values for _pmtSupport, which itself starts at -1 until setPmtSupport is called.
     */
    public static final short PMT_PXE_SUPPORT_NONE = 0;
    public static final short PMT_PXE_SUPPORT_VER2 = (short) 0x200;
    
    /**
     * Pairs each acoustic mode's numeric value with a lower-level key (its MRI key) and an API
     * name. Lookups by string match the MRI key ("DISABLED" or "ENABLED"), not the API name or the
     * constant name.
     */
    public enum AcousticMode {
    	ACOUSTIC_MODE_DISABLED((short)0, "DISABLED", "ACOUSTIC_MODE_DISABLED"),
		ACOUSTIC_MODE_ENABLED((short)1, "ENABLED", "ACOUSTIC_MODE_ENABLED");

		/**
		 * The MRI key and API name fields are not final but are only assigned in the constructor
		 * shown.
		 */
		private final short _mode;  // acoustic mode value
		private String _mriKey;     // MRI key
    	private String _apiName;    // API name
		
    	private AcousticMode(short mode, String modeStr, String apiName) {
    		_mode = mode;
			_mriKey = modeStr;
			_apiName = apiName;
		}
		
		public short getMode() {
			return _mode;
		}
		
		public String getMRIKey() {
			return _mriKey;
		}
		
		public String getAPIName() {
			return _apiName;
		}
		
		/**
		 * Scans every value with no early exit, so if two modes ever shared a number the later one
		 * would win. For example, convert((short)1) gives ACOUSTIC_MODE_ENABLED and
		 * convert((short)7) logs and falls back to ACOUSTIC_MODE_DISABLED.
		 */
		public static AcousticMode convert(short intMode) {
			AcousticMode acousticMode = null;
			
			for(AcousticMode value : AcousticMode.values()) {
				if(value._mode == intMode)
					acousticMode = value;
			}
			
			// Unknown input never yields null; it is logged only when INFO is enabled and then
			// mapped to the disabled mode.
			if(acousticMode == null) {
				if(_logger.isLoggable(Level.INFO))
					_logger.info("AcousticMode.convert() called with value that has no mapping: " + intMode);
				acousticMode = ACOUSTIC_MODE_DISABLED;  // default for bad input
			}
			
			return(acousticMode);
		}
		
		/**
		 * Compares against the MRI key ignoring case, so "enabled" maps to ACOUSTIC_MODE_ENABLED,
		 * while "ACOUSTIC_MODE_ENABLED" (the API name) matches nothing and falls back to disabled.
		 * A null argument makes every equalsIgnoreCase call return false, so null also yields the
		 * disabled mode.
		 */
		public static AcousticMode convert(String mriKey) {
			AcousticMode acousticMode = null;
			
			for(AcousticMode value : AcousticMode.values()) {
				if(value._mriKey.equalsIgnoreCase(mriKey))
					acousticMode = value;
			}
			
			if(acousticMode == null) {
				if(_logger.isLoggable(Level.INFO))
					_logger.info("AcousticMode.convert() called with value that has no mapping: " + mriKey);
				acousticMode = ACOUSTIC_MODE_DISABLED;  // default for bad input
			}
			
			return(acousticMode);
		}
    	
		/**
		 * Checks membership without the fallback that convert applies, so callers can reject bad
		 * input instead of silently getting the disabled mode.
		 */
		public static boolean isValid(short intMode) {
			for(AcousticMode value : AcousticMode.values()) {
				if(value._mode == intMode)
					return(true);
			}
			
			return(false);
		}

		/**
		 * Uses the same case-insensitive MRI-key match as convert(String); null returns false.
		 */
		public static boolean isValid(String mriKey) {
			for(AcousticMode value : AcousticMode.values()) {
				if(value._mriKey.equalsIgnoreCase(mriKey))
					return(true);
			}
			
			return(false);
		}
    }

    /**
     * Acoustic levels 1 to 5 plus -1 for unknown. The string form is the level label, for example
     * "Level-3".
     */
    public enum AcousticState {
    	ACOUSTIC_STATE_UNKNOWN((short)-1, "Unknown"),
		ACOUSTIC_STATE_LEVEL_1((short)1, "Level-1"),
		ACOUSTIC_STATE_LEVEL_2((short)2, "Level-2"),
    	ACOUSTIC_STATE_LEVEL_3((short)3, "Level-3"),
    	ACOUSTIC_STATE_LEVEL_4((short)4, "Level-4"),
    	ACOUSTIC_STATE_LEVEL_5((short)5, "Level-5");

		private final short _state;     // acoustic state value
		private String _stateStr;       // String value
    	
		private AcousticState(short state, String stateStr) {
    		_state = state;
    		_stateStr = stateStr;
		}
		
		public short getState() {
			return _state;
		}
		
		public String getStateLevel() {
			return _stateStr;
		}
		
		/**
		 * Same last-match scan as the mode lookup; 0 or 6 log and map to ACOUSTIC_STATE_UNKNOWN.
		 */
		public static AcousticState convert(short intState) {
			AcousticState acousticState = null;
			
			for(AcousticState value : AcousticState.values()) {
				if(value._state == intState)
					acousticState = value;
			}
			
			if(acousticState == null) {
				if(_logger.isLoggable(Level.INFO))
					_logger.info("AcousticState.convert() called with value that has no mapping: " + intState);
				acousticState = ACOUSTIC_STATE_UNKNOWN;  // default for bad input
			}
			
			return(acousticState);
		}
		
		/**
		 * Matches the level label ignoring case, so "level-2" gives ACOUSTIC_STATE_LEVEL_2; null
		 * or unmatched text falls back to unknown.
		 */
		public static AcousticState convert(String stateStr) {
			AcousticState acousticState = null;
			
			for(AcousticState value : AcousticState.values()) {
				if(value._stateStr.equalsIgnoreCase(stateStr))
					acousticState = value;
			}
			
			if(acousticState == null) {
				if(_logger.isLoggable(Level.INFO))
					_logger.info("AcousticState.convert() called with value that has no mapping: " + stateStr);
				acousticState = ACOUSTIC_STATE_UNKNOWN;  // default for bad input
			}
			
			return(acousticState);
		}

		/**
		 * Returns true for -1 as well, because ACOUSTIC_STATE_UNKNOWN is itself a listed value
		 * with that number.
		 */
		public static boolean isValid(short intState) {
			for(AcousticState value : AcousticState.values()) {
				if(value._state == intState)
					return(true);
			}
			
			return(false);
		}
		
		public static boolean isValid(String strState) {
			for(AcousticState value : AcousticState.values()) {
				if(value._stateStr.equalsIgnoreCase(strState))
					return(true);
			}
			
			return(false);
		}
    }
    
    /**
     * Numeric codes 3 to 7 map to named modes and 0 is the unknown default. Constants are not in
     * code order, so lookups must go by _mode, never by ordinal.
     */
    public enum RedundancyMode {
    	UNKNOWN_REDUNDANCY_MODE(0, "", ""),
    	POWER_FEED_REDUNDANCY_MODE(6, "POWER_FEED_REDUNDANCY", "power_feed"),
    	POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE(7, "POWER_FEED_WITH_THROTTLE_REDUNDANCY", "power_feed_with_throttle"),
    	POWER_MODULE_REDUNDANCY_MODE(4, "POWER_MODULE_REDUNDANCY", "power_module"),
    	POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE(5, "POWER_MODULE_WITH_THROTTLE_REDUNDANCY", "power_module_with_throttle"),
    	BASIC_REDUNDANCY_MODE(3, "BASIC_REDUNDANCY", "basic");

		private final int _mode;
    	private String _name;
    	private String _apiName;
    	
    	private RedundancyMode(int mode, String name, String apiName) {
    		_mode = mode;
    		_name = name;
    		_apiName = apiName;
    	}
    	
    	public int getMode() {
			return _mode;
		}
    	
    	/**
    	 * _name is a resource key handed to AemStringFetcher with the caller's locale, so the
    	 * display text depends on that lookup rather than on this enum.
    	 */
    	public String getName(Locale locale) {
    		return(AemStringFetcher.getString(_name, locale));
    	}
    	
    	public String getAPIName() {
    		return(_apiName);
    	}
    	
    	/**
    	 * Unlike the acoustic converters this neither logs nor rejects anything. For example, 5
    	 * gives POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE, while 1, 2 or 8 give
    	 * UNKNOWN_REDUNDANCY_MODE.
    	 */
    	public static RedundancyMode convertToRedundancyMode(int mode) {
    		RedundancyMode retMode = UNKNOWN_REDUNDANCY_MODE;
    		
    		for (RedundancyMode rm : RedundancyMode.values()) {
    			if (rm._mode == mode)
    				retMode = rm;
    		}
    		
    		return retMode;
    	}
    }
    
    /** Chassis types **/
    public enum BcChassisType {
        /**
         * The int carried by each chassis type is read only through getType; getChassisType picks
         * among these constants directly.
         */
        TYPE_UNKNOWN(-1),
        TYPE_BC_T(0), 
        TYPE_BC_1(1), 
        TYPE_BC_2(2), 
        TYPE_BC_2_T(3), 
        TYPE_BC_S(4);
        
        private final int _type;
        private BcChassisType(int type) { _type = type; }
        public int getType() {return _type;}
    }

    /** Machine Types **/
    public enum BcMachineType {
        /**
         * Each constant's int equals the numeric machine-type code it stands for;
         * getBcMachineType(int) compares against these values.
         */
        MACHINE_TYPE_UNKNOWN(0), 
        MACHINE_TYPE_BC_1(8677), 
        MACHINE_TYPE_BC_T_DC(8720), 
        MACHINE_TYPE_BC_T_AC(8730),
        MACHINE_TYPE_BC_HT_DC(8740),
        MACHINE_TYPE_BC_HT_AC(8750), 
        MACHINE_TYPE_BC_H(8852), 
        MACHINE_TYPE_BC_S(8886),
        MACHINE_TYPE_BC_ACCIPITER(8676);
        
        private final int _type;
        private BcMachineType(int type) { _type = type; }
        public int getType() {return _type;}
    };    
    
    
    /**
     * System board UUID value.
     */
    private String _systemBoardUUID = "";

    /**
     * PMT support value.
     */
    private short _pmtSupport = (short)-1;

    /**
     * Chassis design (label) power input.
     */
    private int _labelPowerIn = -1;

    /**
     * Chassis design (label) power output.
     */
    private int _labelPowerOut = -1;

    /**
     * Power domain input capping value
     */
    private long _inputPowerLimit = -1;
    
    /**
     * Output power capping value
     */
    private long _outputPowerLimit = -1;
    
    /**
     * Allocated power
     */
    private long _allocatedPower = -1;
    
    /**
     * Remaining power
     */
    private long _remainingPower = -1;
    
    /**
     * Cooling subsystem average power drawn for blade center
     */
    private int _coolingAvgInputPower = -1;
    
    /**
     * Cooling subsystem maximum power drawn for blade center
     */
    private int _coolingMaxInputPower = -1;
    
    /**
     * Cooling subsystem minimum power drawn for blade center
     */
    private int _coolingMinInputPower = -1;
    
    /**
     * Blade server subsystem average power drawn for blade center
     */
    private int _bladeAvgInputPower = -1;
    
    /**
     * Blade server subsystem maximum power drawn for blade center
     */
    private int _bladeMaxInputPower = -1;
    
    /**
     * Blade server subsystem minimum power drawn for blade center
     */
    private int _bladeMinInputPower = -1;
    
    /**
     * Switch subsystem average power drawn for blade center
     */
    private int _switchAvgInputPower = -1;
    
    /**
     * Switch subsystem maximum power drawn for blade center
     */
    private int _switchMaxInputPower = -1;
    
    /**
     * Switch subsystem minimum power drawn for blade center
     */
    private int _switchMinInputPower = -1;

    /**
     * Cost per kWh
     */
    private float _priceKWh = -1;

    /**
     * Currency type associated with _priceKWh
     */
    private String _priceCurrencyType = "";

    /**
     * Multiplier for base cooling rate
     */
    private float _coolingMultiplier = -1;

	/**
	 * Specifies the time the last real clock is received from the BladeCenter chassis. This value can be compared with the
	 * current system clock to determine if the management server's local clock is out of sync with the remote system or
	 * not. -1 indicates the field has not been set.
	 */
	private long _timeLastClockDetected = -1;

	/**
	 * Specifies if the clock is in sync with the managment server.
	 */
	private boolean _isClockInSyncWithManagementServer = true;

    /**
     * Each child collection stays null until its first getter or add call creates it, so the code
     * reads them only through those methods.
     */
    private Vector<BladeCenterSlot> _bladeCenterSlots = null;
    private Vector<BladeServer> _bladeServers = null;
    private Vector<StorageBlade> _storageBladeModules = null;
    private Vector<BladeCenterPowerDomain> _powerDomains = null;
    private PowerCapSettings _pCapSettings = null;
    private PowerSaverSettings _powerSaverSettings = null;	
    private RedundancyMode _redundancyMode = RedundancyMode.UNKNOWN_REDUNDANCY_MODE;
    
    /** Acoustic Mode */
    private AcousticMode	_acousticMode = AcousticMode.ACOUSTIC_MODE_DISABLED;
    /**
     * Starts unknown and changes only through setAcousticState; the acoustic mode likewise starts
     * disabled.
     */
    private AcousticState	_acousticState = AcousticState.ACOUSTIC_STATE_UNKNOWN;
    
    /**
     * Settings are loaded before setType runs, so the type is assigned on an object that already
     * holds price and cooling data.
     */
    public BladeCenter() {
    	super();

    	// Assigns fields directly rather than through setters, so loading these defaults records
    	// no property change.
    	setBladeCenterGS();
    	setType(ResourceType.BLADE_CENTER);
    }
    
    
    protected void setBladeCenterGS() {
    	// set global settings from database - do as soon as possible after the objects are created
    	_coolingMultiplier = GlobalSettingsAccess.getInstance().getCoolingRateMultiplier();
    	
    	_priceCurrencyType = GlobalSettingsAccess.getInstance().getCurrencyType();
    	_priceKWh = GlobalSettingsAccess.getInstance().getPriceKWh();   	
    }

    /**
     * Returns a new array each call, so callers may reorder or null out entries without touching
     * the stored Vector, though the domain objects themselves are shared. An empty chassis yields
     * a zero-length array, never null.
     */
    public BladeCenterPowerDomain[] getBladeCenterPowerDomains() {
        if (_powerDomains == null)
            _powerDomains = new Vector<BladeCenterPowerDomain>();

        BladeCenterPowerDomain[] powerDomains = new BladeCenterPowerDomain[_powerDomains.size()];
        _powerDomains.copyInto(powerDomains);
        return powerDomains;
    }

    /**
     * Null is ignored, and a domain already present (by its equals) is skipped completely, so its
     * servers are not re-scanned and no change is recorded.
     */
    public void addBladeCenterPowerDomain(BladeCenterPowerDomain domain) {
        if (domain == null)
            return;
        if (_powerDomains == null)
            _powerDomains = new Vector<BladeCenterPowerDomain>();

        if (!_powerDomains.contains(domain)) {
            _powerDomains.add(domain);
            addObjectChangeProperty(PropertyType.BC_POWER_DOMAINS);
            // Ties the domain to this chassis through its moid, so the chassis moid must already
            // be set before domains are added.
            domain.setRootMoid(getMoid());

            // add servers to _bladeServers
            addBladeServersFromPowerDomain(domain);
        }
    }

    /**
     * Same copy-out pattern as the power-domain getter: a fresh array on each call, empty rather
     * than null when no slots exist.
     */
    public BladeCenterSlot[] getBladeCenterSlots() {
        if (_bladeCenterSlots == null)
            _bladeCenterSlots = new Vector<BladeCenterSlot>();

        BladeCenterSlot[] bladeCenterSlots = new BladeCenterSlot[_bladeCenterSlots.size()];
        _bladeCenterSlots.copyInto(bladeCenterSlots);
        return bladeCenterSlots;
    }

    /**
     * A new slot records BC_SLOTS, gets this chassis's moid as its root, and then contributes its
     * blade server and twin blade server to the server list.
     */
    public void addBladeCenterSlot(BladeCenterSlot slot) {
        if (slot == null)
            return;
        if (_bladeCenterSlots == null)
            _bladeCenterSlots = new Vector<BladeCenterSlot>();

        if (!_bladeCenterSlots.contains(slot)) {
            _bladeCenterSlots.add(slot);
            addObjectChangeProperty(PropertyType.BC_SLOTS);
            slot.setRootMoid(getMoid());

            // add slot.getBlade() to _bladeServers
            addBladeServerFromSlot(slot);
        }
    }

    /**
     * Holds servers added directly as well as those harvested from slots and power domains, with
     * duplicates filtered by addBladeServer.
     */
    public BladeServer[] getBladeServers() {
        if (_bladeServers == null)
            _bladeServers = new Vector<BladeServer>();

        BladeServer[] bladeServers = new BladeServer[_bladeServers.size()];
        _bladeServers.copyInto(bladeServers);
        return bladeServers;
    }

    /**
     * Duplicate or null servers change nothing; only a newly added server records BC_SERVERS and
     * has its root moid set.
     */
    public void addBladeServer(BladeServer server) {
        if (server == null)
            return;
        if (_bladeServers == null)
            _bladeServers = new Vector<BladeServer>();

        if (!_bladeServers.contains(server)) {
            _bladeServers.add(server);
            addObjectChangeProperty(PropertyType.BC_SERVERS);
            server.setRootMoid(getMoid());
        }
    }
    
    /**
     * Storage blades are kept apart from blade servers; the slot and domain harvesting never adds
     * to this list.
     */
    public StorageBlade[] getStorageBlades() {
    	if (_storageBladeModules == null)
    		_storageBladeModules = new Vector<StorageBlade>();
    	
    	
    	StorageBlade[] storageBlades = new StorageBlade[_storageBladeModules.size()];
    	_storageBladeModules.copyInto(storageBlades);
    	return storageBlades;
    }

    /**
     * Mirrors addBladeServer: null and duplicates are ignored, and a new entry records
     * BC_STORAGE_BLADE_MODULE and gets this chassis's moid.
     */
    public void addStorageBlade(StorageBlade storageBlade) {
    	if (storageBlade == null)
    		return;
    	
    	if (_storageBladeModules == null)
    		_storageBladeModules = new Vector<StorageBlade>();
    	
    	if (!_storageBladeModules.contains(storageBlade)) {
    		_storageBladeModules.add(storageBlade);
    		addObjectChangeProperty(PropertyType.BC_STORAGE_BLADE_MODULE);
    		storageBlade.setRootMoid(getMoid());
    	}
    }
    
    public AcousticMode getAcousticMode() {
    	return(_acousticMode);
    }

    /**
     * The previous mode is passed to addProperty before the field is overwritten, so the change
     * carries both old and new values.
     */
    public void setRedundancyMode(RedundancyMode redundancyMode) {
      addProperty(PropertyType.BC_POWER_REDUNDANCY, _redundancyMode, redundancyMode);
      _redundancyMode = redundancyMode;
    }

    public RedundancyMode getRedundancyMode() {
      return _redundancyMode;
    }

    public void setAcousticMode(AcousticMode acousticMode) {
    	addProperty(PropertyType.BC_ACOUSTIC_MODE, _acousticMode, acousticMode);
    	_acousticMode = acousticMode;
    }
    
    public AcousticState getAcousticState() {
        return(_acousticState);
    }
    
    public void setAcousticState(AcousticState acousticState) {
        addProperty(PropertyType.BC_ACOUSTIC_STATE, _acousticState, acousticState);
        _acousticState = acousticState;
    }
    
    /**
     * -1 means never set; the PMT_PXE_SUPPORT_* constants are the named values a caller can pass.
     */
    public short getPmtSupport() {
        return _pmtSupport;
    }

    public String getSystemBoardUUID() {
        return _systemBoardUUID;
    }

    /**
     * Unlike the neighbouring setters this stores the UUID without calling addProperty, so no
     * change is recorded for it.
     */
    public void setSystemBoardUUID(String SystemBoardUUID) {
        _systemBoardUUID = SystemBoardUUID;
    }

    /**
     * The short values are passed to addProperty and autoboxed there, old value first.
     */
    public void setPmtSupport(short pmtSupport) {
        addProperty(PropertyType.BC_PMT_SUPPORT, _pmtSupport, pmtSupport);
        _pmtSupport = pmtSupport;
    }
    
    /**
     * The stored value stays in its original unit; conversion happens on each read. -1 is returned
     * untouched so "not set" survives the unit change.
     */
    public int getLabelPowerIn() {
    	if(isGlobalSettingsEnabled() && _labelPowerIn != -1) {
    		// convert to current unit
        	Float val = UnitTypeConverter.convertTo(_labelPowerIn, getPowerMeasurementUnit());
        	// intValue truncates toward zero, so a converted value of 1234.9 is returned as 1234.
        	return(val.intValue());
    	}
    	else
    		return(_labelPowerIn);
    }

    /**
     * Stores whatever is passed, including -1, and records LABEL_POWER_IN with the old and new
     * values.
     */
    public void setLabelPowerIn(int power) {
        addProperty(PropertyType.LABEL_POWER_IN, _labelPowerIn, power);
        _labelPowerIn = power;
    }

    public int getLabelPowerOut() {
    	if(isGlobalSettingsEnabled() && _labelPowerOut != -1) {
    		// convert to current unit
        	Float val = UnitTypeConverter.convertTo(_labelPowerOut, getPowerMeasurementUnit());
        	return(val.intValue());
    	}
    	else
    		return(_labelPowerOut);
    }

    public void setLabelPowerOut(int power) {
        addProperty(PropertyType.LABEL_POWER_OUT, _labelPowerOut, power);
        _labelPowerOut = power;
    }

    /**
     * Narrows the base-class result to ServerCapabilities; null from the base class is returned as
     * null.
     */
    @Override
    public ServerCapabilities getResourceCapabilities() {
        ResourceCapabilities capabilities = super.getResourceCapabilities();
        if (capabilities != null) {
            return (ServerCapabilities) capabilities;
        }
        return null;
    }

    @Override
    public PowerCapSettings getPowerCapSettings() {
        return _pCapSettings;
    }

    /**
     * The power-cap and power-saver settings are stored directly without addProperty, so replacing
     * them records no change.
     */
    @Override
    public void setPowerCapSettings(PowerCapSettings settings) {
        _pCapSettings = settings;
    }	

    @Override
    public PowerSaverSettings getPowerSaverSettings() {
        return _powerSaverSettings;
    }

    @Override
    public void setPowerSaverSettings(PowerSaverSettings settings) {
        _powerSaverSettings = settings;
    }    

    /**
     * Overrides the value loaded from global settings in the constructor and records PRICE_KWH
     * with both old and new prices.
     */
    @Override
    public void setPriceKWh(float price) {
        addProperty(PropertyType.PRICE_KWH, _priceKWh, price);
        _priceKWh = price;
    }

    @Override
    public float getPriceKWh() {
        return _priceKWh;
    }

    @Override
    public void setPriceCurrencyType(String type) {
        addProperty(PropertyType.PRICE_CURRENCY_TYPE, _priceCurrencyType, type);
        _priceCurrencyType = type;
    }

    @Override
    public String getPriceCurrencyType() {
        return _priceCurrencyType;
    }

    @Override
    public void setCoolingMultiplier(float multiplier) {
        addProperty(PropertyType.COOLING_MULTIPLIER, _coolingMultiplier, multiplier);
        _coolingMultiplier = multiplier;
    }

    @Override
    public float getCoolingMultiplier() {
        return _coolingMultiplier;
    }

	/**
	 * Same unit handling as the label-power getters, but returned as a long; the Float result is
	 * truncated by longValue.
	 */
	public long getInputPowerLimit() {
		if (isGlobalSettingsEnabled() && _inputPowerLimit != -1) {
			Float val = UnitTypeConverter.convertTo(_inputPowerLimit, getPowerMeasurementUnit());
			return (val.longValue());
		}
		return _inputPowerLimit;
	}

    /**
     * Negative input is ignored entirely, so once a limit has been set it cannot be put back to -1
     * through this method. Zero is accepted. The change is recorded by property type only, with no
     * old or new value.
     */
    public void setInputPowerLimit(long power) {
        if (power >= 0) {
            addObjectChangeProperty(PropertyType.INPUT_POWER_LIMIT);
            this._inputPowerLimit = power;
        }
    }
    
    public long getOutputPowerLimit() {
    	if(isGlobalSettingsEnabled() && _outputPowerLimit != -1) {
    		Float val = UnitTypeConverter.convertTo(_outputPowerLimit, getPowerMeasurementUnit());
    		return (val.longValue());
    	}
        return _outputPowerLimit;
    }

    public void setOutputPowerLimit(long power) {
        if (power >= 0) {
        	addObjectChangeProperty(PropertyType.OUTPUT_POWER_LIMIT);
        	this._outputPowerLimit = power;
        }
    }
    
    public long getAllocatedPower() {
    	if(isGlobalSettingsEnabled() && _allocatedPower != -1) {
    		Float val = UnitTypeConverter.convertTo(_allocatedPower, getPowerMeasurementUnit());
    		return (val.longValue());
    	}
        return _allocatedPower;
    }

    public void setAllocatedPower(long power) {
        if (power >= 0) {
        	addObjectChangeProperty(PropertyType.ALLOCATED_POWER);
        	this._allocatedPower = power;
        }
    }
    
    public long getRemainingPower() {
    	if(isGlobalSettingsEnabled() && _remainingPower != -1) {
    		Float val = UnitTypeConverter.convertTo(_remainingPower, getPowerMeasurementUnit());
    		return (val.longValue());
    	}
        return _remainingPower;
    }

    public void setRemainingPower(long power) {
        if (power >= 0) {
        	addObjectChangeProperty(PropertyType.REMAINING_POWER);
        	this._remainingPower = power;
        }
    }
    
	public int getCoolingAvgInputPower() {
		if (isGlobalSettingsEnabled() && _coolingAvgInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_coolingAvgInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _coolingAvgInputPower;
	}

	/**
	 * Stores any value without a range check, including -1, and records the change even when the
	 * value is the same. The eight other cooling, blade and switch subsystem setters below behave
	 * the same way.
	 */
	public void setCoolingAvgInputPower(int coolingAvgInputPower) {
		addObjectChangeProperty(PropertyType.COOLING_AVG_INPUT_POWER);
		this._coolingAvgInputPower = coolingAvgInputPower;
	}
	
	public int getCoolingMaxInputPower() {
		if (isGlobalSettingsEnabled() && _coolingMaxInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_coolingMaxInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _coolingMaxInputPower;
	}

	public void setCoolingMaxInputPower(int coolingMaxInputPower) {
		addObjectChangeProperty(PropertyType.COOLING_MAX_INPUT_POWER);
		this._coolingMaxInputPower = coolingMaxInputPower;
	}
    
	public int getCoolingMinInputPower() {
		if (isGlobalSettingsEnabled() && _coolingMinInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_coolingMinInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _coolingMinInputPower;
	}

	public void setCoolingMinInputPower(int coolingMinInputPower) {
		addObjectChangeProperty(PropertyType.COOLING_MIN_INPUT_POWER);
		this._coolingMinInputPower = coolingMinInputPower;
	}
	
	public int getBladeAvgInputPower() {
		if (isGlobalSettingsEnabled() && _bladeAvgInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_bladeAvgInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _bladeAvgInputPower;
	}

	public void setBladeAvgInputPower(int bladeAvgInputPower) {
		addObjectChangeProperty(PropertyType.BLADE_AVG_INPUT_POWER);
		this._bladeAvgInputPower = bladeAvgInputPower;
	}
	
	public int getBladeMaxInputPower() {
		if (isGlobalSettingsEnabled() && _bladeMaxInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_bladeMaxInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _bladeMaxInputPower;
	}

	public void setBladeMaxInputPower(int bladeMaxInputPower) {
		addObjectChangeProperty(PropertyType.BLADE_MAX_INPUT_POWER);
		this._bladeMaxInputPower = bladeMaxInputPower;
	}
	
	public int getBladeMinInputPower() {
		if (isGlobalSettingsEnabled() && _bladeMinInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_bladeMinInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _bladeMinInputPower;
	}

	public void setBladeMinInputPower(int bladeMinInputPower) {
		addObjectChangeProperty(PropertyType.BLADE_MIN_INPUT_POWER);
		this._bladeMinInputPower = bladeMinInputPower;
	}
	
	public int getSwitchAvgInputPower() {
		if (isGlobalSettingsEnabled() && _switchAvgInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_switchAvgInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _switchAvgInputPower;
	}

	public void setSwitchAvgInputPower(int switchAvgInputPower) {
		addObjectChangeProperty(PropertyType.SWITCH_AVG_INPUT_POWER);
		this._switchAvgInputPower = switchAvgInputPower;
	}
	
	public int getSwitchMaxInputPower() {
		if (isGlobalSettingsEnabled() && _switchMaxInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_switchMaxInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _switchMaxInputPower;
	}

	public void setSwitchMaxInputPower(int switchMaxInputPower) {
		addObjectChangeProperty(PropertyType.SWITCH_MAX_INPUT_POWER);
		this._switchMaxInputPower = switchMaxInputPower;
	}
	
	public int getSwitchMinInputPower() {
		if (isGlobalSettingsEnabled() && _switchMinInputPower != -1) {
			Float val = UnitTypeConverter.convertTo(_switchMinInputPower, getPowerMeasurementUnit());
			return (val.intValue());
		}
		return _switchMinInputPower;
	}

	public void setSwitchMinInputPower(int switchMinInputPower) {
		addObjectChangeProperty(PropertyType.SWITCH_MIN_INPUT_POWER);
		this._switchMinInputPower = switchMinInputPower;
	}
    
	
    /**
     * The chassis family is inferred from the machine type on each call, not stored. For example,
     * machine type 8730 maps to MACHINE_TYPE_BC_T_AC and so to TYPE_BC_T, and an unrecognised type
     * stays TYPE_UNKNOWN.
     */
    public BcChassisType getChassisType() {
        BcChassisType inferredChassisType = BcChassisType.TYPE_UNKNOWN;
        BcMachineType machineType = getBcMachineType(getMachineType());
		// Paired cases fall through on purpose: AC and DC variants share a family, and 8852 and
		// 8676 both map to TYPE_BC_2.
		switch (machineType) {
			case MACHINE_TYPE_BC_1: inferredChassisType = BcChassisType.TYPE_BC_1;  break;
			case MACHINE_TYPE_BC_T_AC:           
			case MACHINE_TYPE_BC_T_DC: inferredChassisType = BcChassisType.TYPE_BC_T;  break;
			case MACHINE_TYPE_BC_H:      
			case MACHINE_TYPE_BC_ACCIPITER: inferredChassisType = BcChassisType.TYPE_BC_2;  break;
			case MACHINE_TYPE_BC_HT_AC:          
			case MACHINE_TYPE_BC_HT_DC: inferredChassisType = BcChassisType.TYPE_BC_2_T;  break;
			case MACHINE_TYPE_BC_S: inferredChassisType = BcChassisType.TYPE_BC_S;  break;
			default:               break;
		}
		return inferredChassisType;
    }

    /**
     * @return true if the lowest slot number has the lowest ordinal value (e.g. slot 1 has a lower ordinal value than slot 2)
     */
    public boolean isLowestSlotNumberHasLowestOrdinalValue() {
        BcChassisType chassisType = getChassisType();
        return chassisType != BcChassisType.TYPE_BC_2_T && chassisType != BcChassisType.TYPE_BC_T;
    }

    @Override
    public String toString() {
        // Reads values through the getters, so power figures are printed in the converted unit
        // when global settings are enabled, not as stored.
        StringBuffer ret = new StringBuffer(2000);
        ret.append("blade center " + getName() + "\n");
        ret.append(super.toString());

        ret.append("  acousticMode = " + getAcousticMode() + "\n");
        // Prints the numeric redundancy code, not the localized name, so no locale is needed here.
        ret.append("  redundancyMode = " + getRedundancyMode().getMode()
				 + "\n");
        ret.append("  pmtSupport = " + getPmtSupport() + "\n");
        ret.append("  systemBoardUUID = " + getSystemBoardUUID() + "\n");
        ret.append("  labelPowerIn = " + getLabelPowerIn() + "\n");
        ret.append("  labelPowerOut = " + getLabelPowerOut() + "\n");
        ret.append("  priceKWH = " + getPriceKWh() + "\n");
        ret.append("  priceCurrencyType = " + getPriceCurrencyType() + "\n");
        ret.append("  coolingMultiplier = " + getCoolingMultiplier() + "\n");
        // A set time is shown as a Date, read as milliseconds since the epoch; the -1 "not set"
        // value is printed literally.
        ret.append("  getTimeLastClockDetected = " + (getTimeLastClockDetected() != -1 ? new Date(getTimeLastClockDetected()).toString() : "-1") + "\n");
        ret.append("  isClockSyncWithManagementServer = " + isClockInSyncWithManagementServer() + "\n");
        ret.append("  inputPowerLimit = " + getInputPowerLimit() + "\n");
        ret.append("  outputPowerLimit = " + getOutputPowerLimit() + "\n");
        ret.append("  allocatedPower = " + getAllocatedPower() + "\n");
        ret.append("  remainingPower = " + getRemainingPower() + "\n");
        ret.append("  coolingSubsystemAveragePower = " + getCoolingAvgInputPower() + "\n");
        ret.append("  coolingSubsystemMaximumPower = " + getCoolingMaxInputPower() + "\n");
        ret.append("  coolingSubsystemMinimumPower = " + getCoolingMinInputPower() + "\n");
        ret.append("  bladeSubsystemAveragePower = " + getBladeAvgInputPower() + "\n");
        ret.append("  bladeSubsystemMaximumPower = " + getBladeMaxInputPower() + "\n");
        ret.append("  bladeSubsystemMinimumPower = " + getBladeMinInputPower() + "\n");
        ret.append("  switchSubsystemAveragePower = " + getSwitchAvgInputPower() + "\n");
        ret.append("  switchSubsystemMaximumPower = " + getSwitchMaxInputPower() + "\n");
        ret.append("  switchSubsystemMinimumPower = " + getSwitchMinInputPower() + "\n");
        ret.append("  pCapSettings:\n");
        if (getPowerCapSettings() != null) {
            ret.append(getPowerCapSettings());
        }
        ret.append("  powerSaverSettings:\n");
        if (getPowerSaverSettings() != null) {
            ret.append(getPowerSaverSettings());
        }
        
        BladeCenterPowerDomain[] domains = getBladeCenterPowerDomains();
        ret.append("\n**bc power domains:\n");
        for (int i = 0; i < domains.length; i++) {
            ret.append('\n');
            ret.append(domains[i]);
        }

        BladeCenterSlot[] slots = getBladeCenterSlots();
        ret.append("\n**bc slots:\n");
        for (int i = 0; i < slots.length; i++) {
            ret.append('\n');
            ret.append(slots[i]);
        }

        // Servers and storage blades are listed by moid only, while domains and slots above are
        // printed through their own toString.
        BladeServer[] servers = getBladeServers();
        ret.append("\n**bc servers:\n");
        for (int i = 0; i < servers.length; i++) {
            ret.append("  BladeServer oid = ");
            ret.append(servers[i].getMoid());
            ret.append('\n');
        }
        
        StorageBlade[] storageBladeModules = getStorageBlades();
        ret.append("\n**bc storage blades:\n");
        for (int i = 0; i < storageBladeModules.length; i++) {
        	ret.append("  StorageBladeModule oid = ");
        	ret.append(storageBladeModules[i].getMoid());
        	ret.append('\n');
        }
        
        return ret.toString();
    }
    
    /**
     * Maps a machine type string to its blade center machine type.
     * 
     * @param machineTypeStr the machine type as a string
     * @return the matching machine type, or MACHINE_TYPE_UNKNOWN
     */
    public static BcMachineType getBcMachineType(String machineTypeStr) {
        // Matching is exact and case-sensitive with no trimming, so " 8677" stays unknown, and a
        // null string throws NullPointerException from equals.
        BcMachineType returnValue = BcMachineType.MACHINE_TYPE_UNKNOWN;
        
        // The string form accepts more codes than the enum lists: "7989" maps to MACHINE_TYPE_BC_H
        // and "7779" to MACHINE_TYPE_BC_S. For either, getType() then reports 8852 or 8886, not
        // the code that was passed in.
        if (machineTypeStr.equals("8677")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_1; 
        } else if (machineTypeStr.equals("8720")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_T_DC; 
        } else if (machineTypeStr.equals("8730")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_T_AC; 
        } else if (machineTypeStr.equals("8740")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_HT_DC; 
        } else if (machineTypeStr.equals("8740")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_HT_DC; 
        } else if (machineTypeStr.equals("8750")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_HT_AC; 
        } else if (machineTypeStr.equals("8852")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_H; 
        } else if (machineTypeStr.equals("8886")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_S; 
        } else if (machineTypeStr.equals("7989")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_H; 
        } else if (machineTypeStr.equals("7779")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_S; 
        } else if (machineTypeStr.equals("8676")) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_ACCIPITER; 
        } 
        return returnValue;
    }
    
    /**
     * Compares only against each enum constant's own number, so unlike the string overload 7989
     * and 7779 give MACHINE_TYPE_UNKNOWN here.
     */
    public static BcMachineType getBcMachineType(int machineTypeInt) {
        BcMachineType returnValue = BcMachineType.MACHINE_TYPE_UNKNOWN;
        
        if (BcMachineType.MACHINE_TYPE_BC_1.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_1; 
        } else if (BcMachineType.MACHINE_TYPE_BC_T_DC.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_T_DC; 
        } else if (BcMachineType.MACHINE_TYPE_BC_T_AC.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_T_AC; 
        } else if (BcMachineType.MACHINE_TYPE_BC_HT_DC.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_HT_DC; 
        } else if (BcMachineType.MACHINE_TYPE_BC_HT_AC.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_HT_AC; 
        } else if (BcMachineType.MACHINE_TYPE_BC_H.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_H; 
        } else if (BcMachineType.MACHINE_TYPE_BC_S.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_S; 
        } else if (BcMachineType.MACHINE_TYPE_BC_ACCIPITER.getType() == machineTypeInt) {
            returnValue = BcMachineType.MACHINE_TYPE_BC_ACCIPITER; 
        } 
        return returnValue;
    }
    
    /**
     * The overload chosen depends on the declared type of getMachineType(); this resolves to the
     * same call that getChassisType makes.
     */
    public BcMachineType getBcMachineType() {
        BcMachineType returnValue = BcMachineType.MACHINE_TYPE_UNKNOWN;
        returnValue = getBcMachineType(getMachineType());                
        return returnValue;
    }

    /**
     * The base properties are cleared first, then each child collection in turn; a null collection
     * is first created empty by its getter, so this works on a chassis with no children.
     */
    @Override
    public void clearAllProperties() {
        // A server reached through a slot and also held in _bladeServers is cleared once for each
        // list, because slots and servers are walked separately.
        super.clearAllProperties();
        BladeCenterSlot[] bladeCenterSlots = getBladeCenterSlots();
        for (BladeCenterSlot slot : bladeCenterSlots) {
            slot.clearAllProperties();
        }
        
        BladeCenterPowerDomain[] powerDomains = getBladeCenterPowerDomains();
        for (BladeCenterPowerDomain domain : powerDomains) {
            domain.clearAllProperties();
        }
        
        BladeServer[] bladeServers = getBladeServers();
        for (BladeServer server : bladeServers) {
            server.clearAllProperties();
        }
        
        StorageBlade[] storageBlades = getStorageBlades();
        for (StorageBlade storage : storageBlades) {
        	storage.clearAllProperties();
        }
    }

    /**
     * Get a slot belonging to the passed in blade center.
     * 
     * @param moid
     *            the moid of the slot to look for
     * @param bladeCenter
     *            the blade center whose power domains are searched
     * @return the matching slot, or null if no slot in the blade center's power domains has the moid
     */
    public static BladeCenterSlot getSlotFromBladeCenter(long moid, BladeCenter bladeCenter) {
        // Searches the slots held by each power domain, not this chassis's own _bladeCenterSlots,
        // so a slot added only through addBladeCenterSlot is not found. A null bladeCenter throws
        // NullPointerException.
        BladeCenterSlot returnValue = null;

        BladeCenterPowerDomain[] domains = bladeCenter.getBladeCenterPowerDomains();

        BladeCenterPowerDomain tempDomain = null;
        int s = 0;
        BladeCenterSlot[] slots = null;
        BladeCenterSlot slot = null;

        // inner loop looks through each domain's slots for the desired moid
        for (int i = 0; returnValue == null && i < domains.length; i++) {
            tempDomain = domains[i];
            slots = tempDomain.getBladeCenterSlots();
            // Both loop conditions test returnValue, so the search stops at the first slot whose
            // moid matches and returns null if none does.
            for (s = 0; returnValue == null && s < slots.length; s++) {
                slot = slots[s];
                if (slot.getMoid() == moid) {
                    returnValue = slot;
                }
            }
        }

        return returnValue;
    }

    /**
     * Harvests up to two servers from a slot: its main blade and its twin blade server.
     */
    private void addBladeServerFromSlot(BladeCenterSlot slot) {
        Blade slotBlade = slot.getBlade();
        if (slotBlade != null) {
            // Only a blade that is a BladeServer joins the server list; any other Blade subtype in
            // the slot is skipped here.
            if (slotBlade instanceof BladeServer) {
                addBladeServer((BladeServer) slotBlade);
            }
        }

        // The twin is checked on its own, so it is added even when the slot's main blade is empty
        // or not a server.
        BladeServer twinBlade = slot.getTwinBladeServer();
        if (twinBlade != null) {
            addBladeServer(twinBlade);
        }
    }

    /**
     * Walks every slot of the domain; duplicates among them are dropped by addBladeServer's
     * contains check.
     */
    private void addBladeServersFromPowerDomain(BladeCenterPowerDomain domain) {
        BladeCenterSlot[] slots = domain.getBladeCenterSlots();
        for (int i = 0; i < slots.length; i++) {
            addBladeServerFromSlot(slots[i]);
        }
    }

	/**
	 * Get the time the real time clock was last detected.
	 */
	@Override
	public long getTimeLastClockDetected() {
		return _timeLastClockDetected;
	}

	/**
	 * Set the time the real time clock was last detected.
	 * 
	 * @param lastClockDetected
	 *            the time the real time clock was last detected.
	 */
	@Override
	public void setTimeLastClockDetected(long lastClockDetected) {
		// The old timestamp is passed before it is overwritten, so a first call records a change
		// from -1.
		addProperty(PropertyType.EMR_LAST_CLOCK_DETECTED, _timeLastClockDetected, lastClockDetected);
		_timeLastClockDetected = lastClockDetected;
	}

	/**
	 * Returns if the EMR clock is in sync with the management server.
	 */
	@Override
	public boolean isClockInSyncWithManagementServer() {
		return _isClockInSyncWithManagementServer;
	}

	/**
	 * Set if EMR clock in sync with the management server.
	 * 
	 * @param isClockSync
	 *            the clock sync.
	 */
	@Override
	public void setClockInSyncWithManagementServer(boolean isClockSync) {
		// Both flags are boxed with Boolean.valueOf because addProperty takes the old and new
		// values as objects.
		addProperty(PropertyType.EMR_CLOCK_SYNC, Boolean.valueOf(_isClockInSyncWithManagementServer),
				Boolean.valueOf(isClockSync));
		_isClockInSyncWithManagementServer = isClockSync;
	}
	
}
