/*
 * Holds the power and energy-management capabilities of one managed object, identified by the moid
 * handed to the superclass. Each capability sits in a nullable field, so "never reported" stays
 * distinct from "reported false". Getters collapse an unset value to a default. Setters pass the
 * old and new value to addProperty before storing the new one. Nested enums turn integer codes
 * from device data into typed values. combine merges another object so capabilities only rise,
 * setToMaster overwrites this object with a master's values, and equals and hashCode use the
 * defaulting getters.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.Activator;
import com.ibm.aem.common.dbservice.AemDBServiceI;
import com.ibm.aem.common.util.BooleanOrUnknown;
import com.ibm.aem.common.util.HashcodeBuilder;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.Hashtable;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class ServerCapabilities extends ResourceCapabilities {
	/**
	 * Altitude support levels, declared in increasing order so that ordinal and integer code agree
	 * (NO_SUPPORT 0, READ_ONLY 1, READ_WRITE 2). combine relies on that ordinal order to keep the
	 * higher of two levels.
	 */
	public enum AltitudeCapability {
		NO_SUPPORT("No Support", 0), READ_ONLY("Read-Only", 1), READ_WRITE(
				"Read-Write", 2);
		/**
		 * Display text of the level; setAltitudeCapability passes this text, not the enum, to
		 * addProperty.
		 */
		private final String _type;
		private final int _value;
		/**
		 * Reverse index from integer code to constant, filled by the static block below. Enum
		 * constants are built before this static field is initialized, so a constructor cannot
		 * register itself here; the block does it once all constants exist.
		 */
		private static Hashtable<Integer, AltitudeCapability> _altitudeCapabilityMap = new Hashtable<Integer, AltitudeCapability>();
		static {
			AltitudeCapability types[] = values();
			for (int i = 0; types != null && i < types.length; i++) {
				// Keys are the toInt codes; the three codes are distinct, so no entry overwrites
				// another.
				_altitudeCapabilityMap.put(types[i].toInt(), types[i]);
			}
		}

		AltitudeCapability(String type, int value) {
			_type = type;
			_value = value;
		}

		public String getType() {
			return _type;
		}

		public int toInt() {
			return _value;
		}

		/**
		 * A code with no constant, such as 3, yields null. A null argument throws
		 * NullPointerException, because Hashtable rejects null keys.
		 */
		public static AltitudeCapability convertToAltitudeCapability(
				Integer capability) {
			return _altitudeCapabilityMap.get(capability);
		}
	}

	/**
	 * Power utilization modes with their integer codes 0 through 5. Unlike the altitude and I/O
	 * drawer levels these are separate modes, not a ranking; setPowerUtilizationModeCapabilities
	 * maps each code to its own boolean flag.
	 */
	public enum PowerUtilizationModeCapability {

		DYNAMIC_SAVINGS("Dynamic Savings", 0), STATIC_SAVINGS(
				"Static Savings", 1), OS_CONTROLLED("OS/Controlled", 2), INHERITED(
				"Inherited from parent", 3), RESTRICTED("Restricted", 4), COMPONENT_LEVEL_CONTROL(
				"Component Level Control", 5);

		private final String _type;
		private final int _valueUSMi;
		/**
		 * Reverse index from code to mode, built in the static block after all constants exist,
		 * for the same reason as the altitude map.
		 */
		private static Hashtable<Integer, PowerUtilizationModeCapability> _capabilityMap = new Hashtable<Integer, PowerUtilizationModeCapability>();
		static {
			PowerUtilizationModeCapability types[] = values();
			for (int i = 0; types != null && i < types.length; i++) {
				_capabilityMap.put(types[i].convertToUSMi(), types[i]);
			}
		}

		PowerUtilizationModeCapability(String type, int valueUSMi) {
			_type = type;
			_valueUSMi = valueUSMi;
		}

		public String getType() {
			return _type;
		}

		public int convertToUSMi() {
			return _valueUSMi;
		}

		/**
		 * Returns null for an unknown code such as 6, and throws NullPointerException for a null
		 * argument, as Hashtable.get does.
		 */
		public static PowerUtilizationModeCapability convertFromUSMi(
				Integer capability) {
			return _capabilityMap.get(capability);
		}
	}

	/**
	 * I/O drawer support levels; ordinal and code agree (0, 1, 2), and combine keeps the higher
	 * ordinal of two set levels.
	 */
	public enum IoDrawerCapability {

		NO_SUPPORT("No Support", 0), AGGREGATE("Aggregate", 1), INDIVIDUAL(
				"Individual", 2);

		private final String _type;
		private final int _value;
		/**
		 * Code-to-constant index, filled after the constants are built, so lookups see all three
		 * levels.
		 */
		private static Hashtable<Integer, IoDrawerCapability> _ioDrawerCapabilityMap = new Hashtable<Integer, IoDrawerCapability>();
		static {
			IoDrawerCapability types[] = values();
			for (int i = 0; types != null && i < types.length; i++) {
				_ioDrawerCapabilityMap.put(types[i].toInt(), types[i]);
			}
		}

		IoDrawerCapability(String type, int value) {
			_type = type;
			_value = value;
		}

		public String getType() {
			return _type;
		}

		public int toInt() {
			return _value;
		}

		public static IoDrawerCapability convertToIoDrawerCapability(
				Integer capability) {
			// Unknown codes give null; a null code throws NullPointerException from Hashtable.
			return _ioDrawerCapabilityMap.get(capability);
		}
	}

	/**
	 * The four outcomes of getPowerCappingSettability, derived from the set-capable and read-only
	 * power-cap flags.
	 */
	public enum Settability {
		NO_SUPPORT(0), VIEW_ONLY(1), VIEW_AND_SET_INDIRECT(2), FULL_SUPPORT(3);

		private final int _value;

		Settability(int value) {
			_value = value;
		}

		public int getValue() {
			return _value;
		}
	}

	/**
	 * Why a temporary power-cap or power-savings change is limited. This class keeps one value for
	 * power capping and one for power savings, each starting at NONE.
	 */
	public enum TemporaryChangeRestriction {
		NONE(0), PARENT_CONTROLLING(1), TIME_PERIOD_LIMIT_REACHED(2);

		private final int _value;

		TemporaryChangeRestriction(int value) {
			_value = value;
		}

		public int getValue() {
			return _value;
		}
	}

	/**
	 * Redundancy kinds, each exposing a short index 0 to 4 through the FlagsI getIndex method.
	 */
	public enum RedundancyCapabilities implements FlagsI {
		POWER_MODULE_REDUNDANCY((short) 0), POWER_MODULE_THROTTLING_REDUNDANCY(
				(short) 1), BASIC((short) 2), POWER_FEED_REDUNDANCY((short) 3), POWER_FEED_THROTTLING_REDUNDANCY(
				(short) 4);

		private final short _index;

		private RedundancyCapabilities(short index) {
			_index = index;
		}

		@Override
		public int getIndex() {
			return _index;
		}
	}

	/** CMM build versions and whether they support energy management */
	public enum CMMVersion {
		// CMM 1st GA version
		CMM_GA1_DEV("2pet09", false), 
		CMM_GA1_OFFICIAL("2pet10", false), 
		// CMM 2nd GA version
		CMM_GA2_DEV("2pet11", false), 
		CMM_GA2_OFFICIAL("2pet12", false), 
		// CMM 3rd GA version
		CMM_GA3_DEV("2pet13", true),
		CMM_GA3_OFFICIAL("2pet14", true);

		private String buildNumberPrefix;
		/**
		 * The initializer value is always overwritten by the constructor, so every constant
		 * carries exactly the flag given in its declaration.
		 */
		private boolean isEnergySupported = true;

		private CMMVersion(String buildNumberPrefix, boolean isEnergySupported) {
			this.buildNumberPrefix = buildNumberPrefix;
			this.isEnergySupported = isEnergySupported;
		}

		/** Will AEM be supported on this release of CMM? */
		boolean isEnergySupported() {
			return isEnergySupported;
		}

		/** The prefix a CMM version string of this release begins with */
		String getBuildNumberPrefix() {
			return buildNumberPrefix;
		}

		/**
		 * @param cmmVersion the CMM version string, beginning with its build number prefix
		 * @return true if AEM is supported by the CMM version given
		 */
		public static boolean isAEMSupported(String cmmVersion) {
			// A version string that matches no listed prefix counts as supported, so only builds
			// declared with false return false. A null string throws NullPointerException at
			// toLowerCase.
			boolean isSupportAEM = true; // assume AEM support
			for (CMMVersion version : CMMVersion.values()) {
				// Both sides are lowercased, so case is ignored. The six prefixes all have the
				// same length and differ, so at most one constant can match and the break only
				// saves work. For example, a string starting with CMM_GA1_DEV's prefix in upper
				// case still matches and returns false.
				if (cmmVersion.toLowerCase().startsWith(version.getBuildNumberPrefix().toLowerCase())) {
					isSupportAEM = version.isEnergySupported();
					break;
				}
			}
			return isSupportAEM;
		}
	}

	/**
	 * Each Boolean capability field stays null until its setter runs. The getter then returns a
	 * default: false for all of them except output power, which defaults to true. The copy
	 * constructor checks these fields for null so that it copies only values that were actually
	 * set.
	 */
	private Boolean _isPowerCappingSetCapable = null;
	private Boolean _isSoftPowerCappingCapable = null;
	private Boolean _isUserPowerCappingReadOnly = null;
	private Boolean _isPowerCappingCompLvlCtlCapable = null;
	/**
	 * Both temporary-change restrictions start at NONE rather than null, so their getters return
	 * the field directly.
	 */
	private TemporaryChangeRestriction _pCapTempChangeRestriction = TemporaryChangeRestriction.NONE;
	private Boolean _isPowerSavingsCapable = null;
	private Boolean _isPowerSaverCapable = null;
	private Boolean _isPowerSaverOSCapable = null;
	private Boolean _isPerfBoostCapable = null;
	private Boolean _isPSavInheritCapable = null;
	private Boolean _isPSavRestrictedCapable = null;
	private Boolean _isPSavCompLvlCtlCapable = null;
	private TemporaryChangeRestriction _pSavTempChangeRestriction = TemporaryChangeRestriction.NONE;
	/**
	 * Null altitude and I/O drawer levels read as NO_SUPPORT through the getters. combine and
	 * setToMaster read these fields directly to tell an unset level from an explicit NO_SUPPORT.
	 */
	private AltitudeCapability _altitudeCapability = null;
	private IoDrawerCapability _ioDrawerCapability = null;
	private Boolean _isPowerCycleInfoCapable = null;
	private Boolean _isOutputPowerCapable = null;
	private Boolean _isRackPowerManaged = null;
	private Boolean _isCpuUtilizationCapable = null;
	/**
	 * Three-state value that starts at UNKNOWN instead of null; its getter returns it without
	 * defaulting.
	 */
	private BooleanOrUnknown _isPerPartitionPowerManageable = BooleanOrUnknown.UNKNOWN;
	private Boolean _isAirFlowCapable = null;
	private Boolean _isSubsystemManagementCapable = null;
	private Boolean _isAllocatedPowerCapable = null;
	/**
	 * Each of the five redundancy setters below reports its change under the same
	 * BC_REDUNDANCY_CAPABILITY property type.
	 */
	private Boolean _powerModuleRedundancyCapable = null;
	private Boolean _powerModuleWithThrottleRedundancyCapable = null;
	private Boolean _basicRedundancyCapable = null;
	private Boolean _powerFeedRedundancyCapable = null;
	private Boolean _powerFeedWithThrottleRedundancyCapable = null;

	/**
	 * Creates an object with every capability unset, so each getter returns its default until a
	 * setter or merge runs.
	 */
	public ServerCapabilities(long moid) {
		super(moid);
	}

	/*
	 * This constructor allows to copy that capabilities settings of another
	 * Server.
	 */
	public ServerCapabilities(long moid, ServerCapabilities in) {
		// Copies only the fields set on the source, through the setters, so each copy also goes
		// through addProperty. Fields unset on the source stay null here, which keeps "unset" from
		// turning into an explicit false that combine and the getters would treat differently.
		super(moid);
		if (null != in._altitudeCapability) {
			setAltitudeCapability(in.getAltitudeCapability());
		}
		if (null != in._ioDrawerCapability) {
			setIoDrawerCapability(in.getIoDrawerCapability());
		}
		if (null != in._powerFeedRedundancyCapable) {
			setPowerFeedRedundancyCapable(in.isPowerFeedRedundancyCapable());
		}
		if (null != in._powerFeedWithThrottleRedundancyCapable) {
			setPowerFeedWithThrottleRedundancyCapable(in
					.isPowerFeedWithThrottleRedundancyCapable());
		}
		if (null != in._basicRedundancyCapable) {
			setBasicRedundancyCapable(in.isBasicRedundancyCapable());
		}
		if (null != in._powerModuleRedundancyCapable) {
			setPowerModuleRedundancyCapable(in.isPowerModuleRedundancyCapable());
		}
		if (null != in._powerModuleWithThrottleRedundancyCapable) {
			setPowerModuleWithThrottleRedundancyCapable(in
					.isPowerModuleWithThrottleRedundancyCapable());
		}
		if (null != in._isPowerCycleInfoCapable) {
			setPowerCycleInfoCapable(in.isPowerCycleInfoCapable());
		}
		if (null != in._isOutputPowerCapable) {
			setOutputPowerCapable(in.isOutputPowerCapable());
		}
		if (null != in._isPerfBoostCapable) {
			setPerfBoostCapable(in.isPerfBoostCapable());
		}
		if (null != in._isPowerCappingSetCapable) {
			setPowerCappingSetCapable(in.isPowerCappingSetCapable());
		}
		if( null != in._isPowerCappingCompLvlCtlCapable ) {
			setPowerCappingCompLvlCtlCapable( in.isPowerCappingCompLvlCtlCapable() );
		}
		// Power metering is read through the inherited getter and copied unconditionally, whatever
		// state the source has.
		setPowerMeteringCapable(in.isPowerMeteringCapable()); 
		if (null != in._isPowerSaverCapable) {
			setPowerSaverCapable(in.isPowerSaverCapable());
		}
		if (null != in._isPowerSaverOSCapable) {
			setPowerSaverOSControlledCapable(in
					.isPowerSaverOSControlledCapable());
		}
		if (null != in._isPowerSavingsCapable) {
			setPowerSavingsCapable(in.isPowerSavingsCapable());
		}
		if (null != in._isPSavInheritCapable) {
			setPSavInheritCapable(in.isPSavInheritCapable());
		}
		if (null != in._isPSavRestrictedCapable) {
			setPSavRestrictedCapable(in.isPSavRestrictedCapable());
		}
		if (null != in._isPSavCompLvlCtlCapable) {
			setPSavCompLvlCtlCapable(in.isPSavCompLvlCtlCapable());
		}
		if (null != in._isRackPowerManaged) {
			setRackPowerManaged(in.isRackPowerManaged());
		}
		if (null != in._isSoftPowerCappingCapable) {
			setSoftPowerCappingCapable(in.isSoftPowerCappingCapable());
		}
		if (null != in._isCpuUtilizationCapable) {
			setCpuUtilizationCapable(in.isCpuUtilizationCapable());
		}
		if (null != in._isAirFlowCapable) {
			setAirFlowCapable(in.isAirFlowCapable());
		}
		if (null != in._isAllocatedPowerCapable) {
			setAllocatedPowerCapable(in.isAllocatedPowerCapable());
		}
		if (null != in._isSubsystemManagementCapable) {
			setSubsystemManagementCapable(in.isSubsystemManagementCapable());
		}
		// Assigned directly, without the setter and so without addProperty, and copied even when
		// the source still holds UNKNOWN.
		_isPerPartitionPowerManageable = in._isPerPartitionPowerManageable; 
		if(null != in._isUserPowerCappingReadOnly) {
			setUserPowerCappingReadOnly(in.isUserPowerCappingReadOnly());
		}
		// The support level is copied last, unconditionally, from the inherited getter.
		setSupportLevel(in.getSupportLevel());
	}

	/**
	 * An unset flag reads as false; most boolean getters below follow the same pattern.
	 */
	public boolean isPowerCappingSetCapable() {
		if (_isPowerCappingSetCapable == null)
			return false;
		return _isPowerCappingSetCapable;
	}

	/**
	 * The field is read as the old value before the assignment, so addProperty receives the
	 * previous state (null on the first call) together with the new one. Swapping these two lines
	 * would report the new value as the old one. Every setter here keeps this order.
	 */
	public void setPowerCappingSetCapable(boolean powerCappingCapable) {
		addProperty(ResourceData.PropertyType.POWER_CAP_CAPABLE, _isPowerCappingSetCapable,
				Boolean.valueOf(powerCappingCapable));
		_isPowerCappingSetCapable = powerCappingCapable;
	}

	public boolean isSoftPowerCappingCapable() {
		if (_isSoftPowerCappingCapable == null)
			return false;
		return _isSoftPowerCappingCapable;
	}

	public void setSoftPowerCappingCapable(boolean powerCappingCapable) {
		addProperty(ResourceData.PropertyType.POWER_CAP_SOFT_CAPABLE,
				_isSoftPowerCappingCapable, Boolean.valueOf(powerCappingCapable));
		_isSoftPowerCappingCapable = powerCappingCapable;
	}

	public boolean isUserPowerCappingReadOnly() {
		if (_isUserPowerCappingReadOnly == null)
		      return false;
		return _isUserPowerCappingReadOnly;
	   }
	   
	/**
	 * Same old-then-new order as the other setters. The read-only flag feeds
	 * getPowerCappingSettability, so changing it can change what canUserViewPowerCap and
	 * canUserSetPowerCap return.
	 */
	public void setUserPowerCappingReadOnly( boolean userPowerCappingReadOnly ) {
		addProperty( ResourceData.PropertyType.POWER_CAP_READONLY, _isUserPowerCappingReadOnly, Boolean.valueOf(userPowerCappingReadOnly) );
		_isUserPowerCappingReadOnly = userPowerCappingReadOnly;
	   }
	
	public boolean isPowerCappingCompLvlCtlCapable() {
		if (_isPowerCappingCompLvlCtlCapable == null)
			return false;
		return _isPowerCappingCompLvlCtlCapable;
	}

	public void setPowerCappingCompLvlCtlCapable(boolean newval) {
		addProperty(ResourceData.PropertyType.POWER_CAP_COMPLVLCTL_CAPABLE, 
					_isPowerCappingCompLvlCtlCapable, Boolean.valueOf(newval));
		_isPowerCappingCompLvlCtlCapable = newval;
	}

	/**
	 * Combines two flags into four outcomes: set-capable without read-only gives FULL_SUPPORT,
	 * both give VIEW_AND_SET_INDIRECT, read-only alone gives VIEW_ONLY, and neither gives
	 * NO_SUPPORT. Unset flags count as false, so a freshly built object yields NO_SUPPORT.
	 */
	public Settability getPowerCappingSettability() {
		boolean canSetPowerCap = isPowerCappingSetCapable();
		boolean powerCappingReadOnly = isUserPowerCappingReadOnly();

		if (canSetPowerCap && !powerCappingReadOnly)
			return Settability.FULL_SUPPORT;
		else if (canSetPowerCap && powerCappingReadOnly)
			return Settability.VIEW_AND_SET_INDIRECT;
		else if (!canSetPowerCap && powerCappingReadOnly)
			return Settability.VIEW_ONLY;
		else
			return Settability.NO_SUPPORT;
	}

	/**
	 * True for every outcome except NO_SUPPORT, which means whenever at least one of the two flags
	 * is true.
	 */
	public boolean canUserViewPowerCap() {
		return getPowerCappingSettability() != Settability.NO_SUPPORT;
	}

	/**
	 * Only FULL_SUPPORT counts; VIEW_AND_SET_INDIRECT, where both flags are true, still returns
	 * false here.
	 */
	public boolean canUserSetPowerCap() {
		return getPowerCappingSettability() == Settability.FULL_SUPPORT;
	}

	public TemporaryChangeRestriction getPCapTempChangeRestriction() {
		return _pCapTempChangeRestriction;
	}

	/**
	 * Stores the argument as given; a null argument makes the getter return null instead of NONE.
	 */
	public void setPCapTempChangeRestriction(TemporaryChangeRestriction newval) {
		addProperty(ResourceData.PropertyType.PCAP_TEMP_CHANGE_RESTRICTION,
				_pCapTempChangeRestriction, newval);
		_pCapTempChangeRestriction = newval;
	}

	public TemporaryChangeRestriction getPSavTempChangeRestriction() {
		return _pSavTempChangeRestriction;
	}

	public void setPSavTempChangeRestriction(TemporaryChangeRestriction newval) {
		addProperty(ResourceData.PropertyType.PSAV_TEMP_CHANGE_RESTRICTION,
				_pSavTempChangeRestriction, newval);
		_pSavTempChangeRestriction = newval;
	}

	public boolean isPowerSavingsCapable() {
		if (_isPowerSavingsCapable == null)
			return false;
		return _isPowerSavingsCapable;
	}

	public void setPowerSavingsCapable(boolean powerSavingsCapable) {
		addProperty(ResourceData.PropertyType.POWER_SAVINGS_CAPABLE,
				_isPowerSavingsCapable, Boolean.valueOf(powerSavingsCapable));
		_isPowerSavingsCapable = powerSavingsCapable;
	}

	public boolean isPSavInheritCapable() {
		if (_isPSavInheritCapable == null)
			return false;
		return _isPSavInheritCapable;
	}

	public void setPSavInheritCapable(boolean psavInheritCapable) {
		addProperty(ResourceData.PropertyType.POWER_SAVINGS_INHERIT_CAPABLE,
				_isPSavInheritCapable, Boolean.valueOf(psavInheritCapable));
		_isPSavInheritCapable = psavInheritCapable;
	}

	public boolean isPSavRestrictedCapable() {
		if (_isPSavRestrictedCapable == null)
			return false;
		return _isPSavRestrictedCapable;
	}

	public void setPSavRestrictedCapable(boolean psavRestrictedCapable) {
		addProperty(ResourceData.PropertyType.POWER_SAVINGS_RESTRICTED_CAPABLE,
				_isPSavRestrictedCapable, Boolean.valueOf(psavRestrictedCapable));
		_isPSavRestrictedCapable = psavRestrictedCapable;
	}

	public boolean isPSavCompLvlCtlCapable() {
		if (_isPSavCompLvlCtlCapable == null)
			return false;
		return _isPSavCompLvlCtlCapable;
	}

	public void setPSavCompLvlCtlCapable(boolean newval) {
		addProperty(	ResourceData.PropertyType.POWER_SAVINGS_COMPLVLCTL_CAPABLE, 
						_isPSavCompLvlCtlCapable, Boolean.valueOf(newval));
		_isPSavCompLvlCtlCapable = newval;
	}

	public boolean isPowerSaverCapable() {
		if (_isPowerSaverCapable == null)
			return false;
		return _isPowerSaverCapable;
	}

	/**
	 * Each recognised code switches one flag on. For example, {0, 2, 9} sets power savings
	 * (dynamic, 0) and the OS-controlled power saver (2), and ignores 9. Flags are only ever set
	 * to true here, never cleared, so codes absent from the array leave earlier values in place. A
	 * null array throws NullPointerException.
	 */
	public void setPowerUtilizationModeCapabilities(int[] utilModeCapabilities) {
		for (int i = 0; i < utilModeCapabilities.length; i++) {
			int utilMode = utilModeCapabilities[i];

			// Static savings maps to the power saver flag and dynamic savings to the power savings
			// flag; the two similar names are easy to swap by mistake.
			if (utilMode == PowerUtilizationModeCapability.STATIC_SAVINGS
					.convertToUSMi()) {
				setPowerSaverCapable(true);
			} else if (utilMode == PowerUtilizationModeCapability.DYNAMIC_SAVINGS
					.convertToUSMi()) {
				setPowerSavingsCapable(true);
			} else if (utilMode == PowerUtilizationModeCapability.OS_CONTROLLED
					.convertToUSMi()) {
				setPowerSaverOSControlledCapable(true);
			} else if (utilMode == PowerUtilizationModeCapability.INHERITED
					.convertToUSMi()) {
				setPSavInheritCapable(true);
			} else if (utilMode == PowerUtilizationModeCapability.RESTRICTED
					.convertToUSMi()) {
				setPSavRestrictedCapable(true);
			} else if (utilMode == PowerUtilizationModeCapability.COMPONENT_LEVEL_CONTROL
					.convertToUSMi()) {
				setPSavCompLvlCtlCapable(true);
			}
		}
	}

	public void setPowerSaverCapable(boolean powerSaverCapable) {
		addProperty(ResourceData.PropertyType.POWER_SAVER_CAPABLE, _isPowerSaverCapable,
				Boolean.valueOf(powerSaverCapable));
		_isPowerSaverCapable = powerSaverCapable;
	}

	public boolean isPowerSaverOSControlledCapable() {
		if (_isPowerSaverOSCapable == null)
			return false;
		return _isPowerSaverOSCapable;
	}

	public void setPowerSaverOSControlledCapable(boolean powerSavingsCapable) {
		addProperty(ResourceData.PropertyType.POWER_SAVER_OSCONTROLLED_CAPABLE,
				_isPowerSaverOSCapable, Boolean.valueOf(powerSavingsCapable));
		_isPowerSaverOSCapable = powerSavingsCapable;
	}

	public boolean isPerfBoostCapable() {
		if (_isPerfBoostCapable == null)
			return false;
		return _isPerfBoostCapable;
	}

	public void setPerfBoostCapable(boolean perfBoostCapable) {
		addProperty(ResourceData.PropertyType.PERF_BOOST_CAPABLE, _isPerfBoostCapable,
				Boolean.valueOf(perfBoostCapable));
		_isPerfBoostCapable = perfBoostCapable;
	}

	/**
	 * Any level above NO_SUPPORT, that is READ_ONLY or READ_WRITE, allows reading. The getter
	 * turns an unset level into NO_SUPPORT, so equals is never called on null here.
	 */
	public boolean isAltitudeReadCapable() {
		return !getAltitudeCapability().equals(AltitudeCapability.NO_SUPPORT);
	}

	/**
	 * Only READ_WRITE allows writing; READ_ONLY and an unset level both return false.
	 */
	public boolean isAltitudeReadWriteCapable() {
		return getAltitudeCapability().equals(AltitudeCapability.READ_WRITE);
	}

	public AltitudeCapability getAltitudeCapability() {
		if (_altitudeCapability == null)
			return AltitudeCapability.NO_SUPPORT;
		return _altitudeCapability;
	}

	/**
	 * The display texts of the old and new levels are passed to addProperty. A null argument
	 * throws NullPointerException at getType before the field changes.
	 */
	public void setAltitudeCapability(AltitudeCapability altCap) {
		String capValue = _altitudeCapability != null ? _altitudeCapability
				.getType() : "";
		addProperty(ResourceData.PropertyType.ALTITUDE_CAPABILITY, capValue,
				altCap.getType());
		_altitudeCapability = altCap;
	}

	public IoDrawerCapability getIoDrawerCapability() {
		if (_ioDrawerCapability == null)
			return IoDrawerCapability.NO_SUPPORT;
		return _ioDrawerCapability;
	}

	/**
	 * Works like setAltitudeCapability: addProperty gets display texts, and a null argument fails
	 * at getType before anything is stored.
	 */
	public void setIoDrawerCapability(IoDrawerCapability ioCap) {
		String capValue = _ioDrawerCapability != null ? _ioDrawerCapability
				.getType() : "";
		addProperty(ResourceData.PropertyType.IO_DRAWER_CAPABILITY, capValue, ioCap
				.getType());
		_ioDrawerCapability = ioCap;
	}

	public void setPowerCycleInfoCapable(boolean powerCycleInfoCapable) {
		addProperty(ResourceData.PropertyType.POWER_CYCLE_INFO_CAPABLE,
				_isPowerCycleInfoCapable, Boolean.valueOf(powerCycleInfoCapable));
		_isPowerCycleInfoCapable = powerCycleInfoCapable;
	}

	public boolean isPowerCycleInfoCapable() {
		if (_isPowerCycleInfoCapable == null)
			return false;
		return _isPowerCycleInfoCapable;
	}
	
	/**
	 * Unlike the other boolean getters, an unset value defaults to true, so output power counts as
	 * available until a setter says otherwise. This default also shapes equals, combine and
	 * setToMaster, which all go through this getter.
	 */
	public boolean isOutputPowerCapable() {
		if (_isOutputPowerCapable == null)
			return true;
		return _isOutputPowerCapable;
	}
	
	public void setOutputPowerCapable(boolean outputPowerCapable) {
		addProperty(ResourceData.PropertyType.OUTPUT_POWER_CAPABLE,_isOutputPowerCapable, Boolean.valueOf(outputPowerCapable));
		_isOutputPowerCapable = outputPowerCapable;
	}
	
	public boolean isRackPowerManaged() {
		if (_isRackPowerManaged == null)
			return false;
		return _isRackPowerManaged;
	}

	public void setRackPowerManaged(boolean rackManaged) {
		addProperty(ResourceData.PropertyType.RACK_POWER_MANAGED, _isRackPowerManaged, Boolean.valueOf(rackManaged));
		_isRackPowerManaged = rackManaged;
	}

	public boolean isAllocatedPowerCapable() {
		if (_isAllocatedPowerCapable == null)
			return false;
		return _isAllocatedPowerCapable;
	}

	public void setAllocatedPowerCapable(boolean allocatedPowerCapable) {
		addProperty(ResourceData.PropertyType.ALLOCATED_POWER_CAPABLE, _isAllocatedPowerCapable, Boolean.valueOf(allocatedPowerCapable));
		_isAllocatedPowerCapable = allocatedPowerCapable;
	}
	
	public boolean isCpuUtilizationCapable() {
		if (_isCpuUtilizationCapable == null)
			return false;
		return _isCpuUtilizationCapable;
	}
	
	public void setCpuUtilizationCapable(boolean cpuUtilizationCapable) {
		addProperty(ResourceData.PropertyType.CPU_UTILIZATION_CAPABLE, _isCpuUtilizationCapable, Boolean.valueOf(cpuUtilizationCapable));
		_isCpuUtilizationCapable = cpuUtilizationCapable;
	}
	
	public boolean isAirFlowCapable() {
		if (_isAirFlowCapable == null)
			return false;
		return _isAirFlowCapable;
	}

	public void setAirFlowCapable(boolean airFlowCapable) {
		addProperty(ResourceData.PropertyType.AIR_FLOW_CAPABLE, _isAirFlowCapable, Boolean.valueOf(airFlowCapable));
		_isAirFlowCapable = airFlowCapable;
	}
	
	public boolean isSubsystemManagementCapable() {
		if (_isSubsystemManagementCapable == null)
			return false;
		return _isSubsystemManagementCapable;
	}

	public void setSubsystemManagementCapable(boolean subsystemManagementCapable) {
		addProperty(ResourceData.PropertyType.SUBSYSTEM_MANAGEMENT_CAPABLE, _isSubsystemManagementCapable, Boolean.valueOf(subsystemManagementCapable));
		_isSubsystemManagementCapable = subsystemManagementCapable;
	}

	public boolean isPowerModuleRedundancyCapable() {
		if (_powerModuleRedundancyCapable == null) {
			return false;
		}

		return _powerModuleRedundancyCapable;
	}

	/**
	 * The old value handed to addProperty is the raw field, which may be null, while the new value
	 * is always a non-null Boolean.
	 */
	public void setPowerModuleRedundancyCapable(boolean powerModuleRedundancyCapable) {
		addProperty(ResourceData.PropertyType.BC_REDUNDANCY_CAPABILITY,
				_powerModuleRedundancyCapable, Boolean.valueOf(powerModuleRedundancyCapable));
		_powerModuleRedundancyCapable = powerModuleRedundancyCapable;
	}

	public boolean isPowerModuleWithThrottleRedundancyCapable() {
		if (_powerModuleWithThrottleRedundancyCapable == null) {
			return false;
		}
		return _powerModuleWithThrottleRedundancyCapable;
	}

	public void setPowerModuleWithThrottleRedundancyCapable(boolean powerModuleWithThrottleRedundancyCapable) {
		addProperty(ResourceData.PropertyType.BC_REDUNDANCY_CAPABILITY,
				_powerModuleWithThrottleRedundancyCapable, Boolean.valueOf(powerModuleWithThrottleRedundancyCapable));
		_powerModuleWithThrottleRedundancyCapable = powerModuleWithThrottleRedundancyCapable;
	}

	public boolean isPowerFeedRedundancyCapable() {
		if (_powerFeedRedundancyCapable == null) {
			return false;
		}

		return _powerFeedRedundancyCapable;
	}

	public void setPowerFeedRedundancyCapable(boolean powerFeedRedundancyCapable) {
		addProperty(ResourceData.PropertyType.BC_REDUNDANCY_CAPABILITY,
				_powerFeedRedundancyCapable, Boolean.valueOf(powerFeedRedundancyCapable));
		_powerFeedRedundancyCapable = powerFeedRedundancyCapable;
	}

	public boolean isPowerFeedWithThrottleRedundancyCapable() {
		if (_powerFeedWithThrottleRedundancyCapable == null) {
			return false;
		}
		return _powerFeedWithThrottleRedundancyCapable;
	}

	public void setPowerFeedWithThrottleRedundancyCapable(boolean powerFeedWithThrottleRedundancyCapable) {
		addProperty(ResourceData.PropertyType.BC_REDUNDANCY_CAPABILITY,
				_powerFeedWithThrottleRedundancyCapable, Boolean.valueOf(powerFeedWithThrottleRedundancyCapable));
		_powerFeedWithThrottleRedundancyCapable = powerFeedWithThrottleRedundancyCapable;
	}

	public boolean isBasicRedundancyCapable() {
		if (_basicRedundancyCapable == null) {
			return false;
		}
		return _basicRedundancyCapable;
	}

	public void setBasicRedundancyCapable(boolean basicRedundancyCapable) {
		addProperty(ResourceData.PropertyType.BC_REDUNDANCY_CAPABILITY,
				_basicRedundancyCapable, Boolean.valueOf(basicRedundancyCapable));
		_basicRedundancyCapable = basicRedundancyCapable;
	}

	/**
	 * Returns the three-state value itself; callers must handle UNKNOWN apart from KNOWNFALSE.
	 */
	public BooleanOrUnknown isPerPartitionPowerManageable() {
		return _isPerPartitionPowerManageable;
	}

	public void setPerPartitionPowerManageable( BooleanOrUnknown newVal ) {
		addProperty(	ResourceData.PropertyType.PER_PARTITION_POWER_MANAGEABLE,
						_isPerPartitionPowerManageable, 
						newVal
					   );
		_isPerPartitionPowerManageable = newVal;
	}
	
	/**
	 * Maps true to KNOWNTRUE and false to KNOWNFALSE; UNKNOWN can only be set through the other
	 * overload.
	 */
	public void setPerPartitionPowerManageable(boolean newVal) {
		setPerPartitionPowerManageable(newVal ? BooleanOrUnknown.KNOWNTRUE : BooleanOrUnknown.KNOWNFALSE);
	}

	/**
	 * Reads the same field as the per-partition getter, so the two views always agree.
	 */
	public BooleanOrUnknown isPerProcessorPoolPowerManageable() {
		return isPerPartitionPowerManageable();
	}

	/** Whether power savings can be configured; power caps are not considered. */
	public boolean supportsConfiguringPowerSavingsViaAEM() {
		// Counts static, dynamic and inherited modes only. Restricted, component-level-control and
		// OS-controlled modes do not make this true. So a server whose only mode is
		// component-level control returns false here but true from supportsPowerSavings.
		boolean rc = false;
		
		// static, dynamic or inherited power savings
		if (isPowerSaverCapable() ||
			isPowerSavingsCapable() ||
			isPSavInheritCapable()
		   )
		{
			rc = true;
		}

		return rc;
	}
	
	/** Whether any power savings mode is supported; power caps are not considered. */
	public boolean supportsPowerSavings() {
		// Adds the component-level-control and restricted modes to the three counted by
		// supportsConfiguringPowerSavingsViaAEM. The OS-controlled power saver is still left out.
		return (isPowerSaverCapable() ||
				isPowerSavingsCapable() ||
				isPSavInheritCapable()  ||
				isPSavCompLvlCtlCapable() ||
				isPSavRestrictedCapable() );
	}	

	@Override
	public boolean equals(Object arg0) {
		// Compares through the defaulting getters, so an unset flag equals an explicit false, and
		// an unset output-power flag equals an explicit true. Soft power capping and the two
		// temporary-change restrictions take no part in equality.
		ServerCapabilities sc = (ServerCapabilities) arg0;

		if (super.equals(sc)
				&& isPowerCappingSetCapable() == sc.isPowerCappingSetCapable() 
				&& isPowerCappingCompLvlCtlCapable() == sc.isPowerCappingCompLvlCtlCapable()
				&& isPowerSaverCapable() == sc.isPowerSaverCapable()
				&& isPowerSavingsCapable() == sc.isPowerSavingsCapable()
				&& isPSavInheritCapable() == sc.isPSavInheritCapable()
				&& isPSavRestrictedCapable() == sc.isPSavRestrictedCapable()
				&& isPSavCompLvlCtlCapable() == sc.isPSavCompLvlCtlCapable()
				&& isPerfBoostCapable() == sc.isPerfBoostCapable()
				&& getAltitudeCapability() == sc.getAltitudeCapability()
				&& getIoDrawerCapability() == sc.getIoDrawerCapability()
				&& isPowerFeedRedundancyCapable() == sc.isPowerFeedRedundancyCapable()
				&& isPowerFeedWithThrottleRedundancyCapable() == sc.isPowerFeedWithThrottleRedundancyCapable()
				&& isBasicRedundancyCapable() == sc.isBasicRedundancyCapable()
				&& isPowerModuleRedundancyCapable() == sc.isPowerModuleRedundancyCapable()
				&& isPowerModuleWithThrottleRedundancyCapable() == sc.isPowerModuleWithThrottleRedundancyCapable()
				&& isPowerCycleInfoCapable() == sc.isPowerCycleInfoCapable()
				&& isPowerSaverOSControlledCapable() == sc.isPowerSaverOSControlledCapable()
				&& isOutputPowerCapable() == sc.isOutputPowerCapable()
				&& isRackPowerManaged() == sc.isRackPowerManaged()
				&& isCpuUtilizationCapable() == sc.isCpuUtilizationCapable()
				&& isAirFlowCapable() == sc.isAirFlowCapable()
				&& isAllocatedPowerCapable() == sc.isAllocatedPowerCapable()
				&& isSubsystemManagementCapable() == sc.isSubsystemManagementCapable()
				&& isPerPartitionPowerManageable() == sc.isPerPartitionPowerManageable()
				&& isUserPowerCappingReadOnly() == sc.isUserPowerCappingReadOnly()
		   )
		{
			// The per-partition values are enum constants, so the identity comparison in the
			// condition above matches their equality.
			return true;
		}

		return false;
	}

	@Override
	public int hashCode() {
		// Folds in the same 25 getter values that equals compares, in the same order, starting
		// from the superclass hash. Objects equal here therefore get equal hash codes, provided
		// the superclass pair agrees.
		int hashCode = super.hashCode();

		hashCode = HashcodeBuilder.advanceHashCode(isPowerCappingSetCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerCappingCompLvlCtlCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerSaverCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerSavingsCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPSavInheritCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPSavRestrictedCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPSavCompLvlCtlCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPerfBoostCapable(), hashCode );
		// This uses the defaulting getter, as equals does.
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(getAltitudeCapability(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(getIoDrawerCapability(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerFeedRedundancyCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerFeedWithThrottleRedundancyCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isBasicRedundancyCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerModuleRedundancyCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerModuleWithThrottleRedundancyCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerCycleInfoCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isPowerSaverOSControlledCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isOutputPowerCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isRackPowerManaged(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isCpuUtilizationCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isAirFlowCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isAllocatedPowerCapable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isSubsystemManagementCapable(), hashCode );
		// The three-state per-partition value goes through the enum variant of the builder, like
		// the two capability levels.
		hashCode = HashcodeBuilder.advanceHashCodeIfNotNullEnum(isPerPartitionPowerManageable(), hashCode );
		hashCode = HashcodeBuilder.advanceHashCode(isUserPowerCappingReadOnly(), hashCode );
		
		return hashCode;
	}

	/**
	 * updates "this" object's capabilities pertaining to the boolean capability
	 * attributes and the altitude capability with the values from the input
	 * object if, for a specific capability, the input value represents more
	 * support than the existing value for "this" object. If the value for a
	 * specific capability for the input parameter is not set or equivalent it
	 * will be ignored. Specific boolean capabilities can be either true or not
	 * set but never changed from true to false since this method is additive
	 * based on a capability being supported.
	 * 
	 * @param inCap is the incoming capability object whose values are used to update "this" object
	 * @return <code>true</code> if any of the capability support levels or
	 * values were changed. <code>false</code> otherwise.
	 */
	public boolean combine(ServerCapabilities inCap) {
		// Steps run in this order: the two levels by rank, the redundancy flags, the support
		// level, then the remaining flags. Each step only moves toward more support and sets
		// anyUpdate when it changes something. A null argument returns false and leaves this
		// object untouched.
		boolean anyUpdate = false;

		if (null == inCap) {
			anyUpdate = false;
		} else {
			// Only a level actually set on inCap is merged: an unset incoming level is skipped, an
			// unset local level is replaced, and otherwise the higher ordinal wins. For example,
			// local READ_ONLY (1) with incoming READ_WRITE (2) becomes READ_WRITE, while incoming
			// NO_SUPPORT leaves READ_ONLY in place.
			if (null != inCap._altitudeCapability) {
				if (null == _altitudeCapability) {
					// Takes inCap's level even when it is NO_SUPPORT, which turns an unset local
					// level into an explicit one.
					setAltitudeCapability(inCap.getAltitudeCapability());
					anyUpdate = true;
				} else {
					if (inCap.getAltitudeCapability().ordinal() > getAltitudeCapability()
							.ordinal()) {
						setAltitudeCapability(inCap.getAltitudeCapability());
						anyUpdate = true;
					}
				}
			}

			if (null != inCap._ioDrawerCapability) {
				if (null == _ioDrawerCapability) {
					setIoDrawerCapability(inCap.getIoDrawerCapability());
					anyUpdate = true;
				} else {
					// Same ranking as for altitude: incoming INDIVIDUAL (2) replaces local
					// AGGREGATE (1), but never the other way round.
					if (inCap.getIoDrawerCapability().ordinal() > getIoDrawerCapability().ordinal()) {
						setIoDrawerCapability(inCap.getIoDrawerCapability());
						anyUpdate = true;
					}
				}
			}

			/* --------------------------------------------------------------------
			 * 
			 * The boolean capabilities below are only ever raised from false
			 * to true, never lowered.
			 * 
			 * -----------------------------------------------------------------------
			 */
			if (inCap.isPowerFeedRedundancyCapable() && !isPowerFeedRedundancyCapable()) {
				// Flags are compared through the defaulting getters, so an incoming unset flag
				// counts as false and never triggers a change.
				setPowerFeedRedundancyCapable(true);
				anyUpdate = true;
			}
			if (inCap.isPowerFeedWithThrottleRedundancyCapable() && !isPowerFeedWithThrottleRedundancyCapable()) {
				setPowerFeedWithThrottleRedundancyCapable(true);
				anyUpdate = true;
			}
			if (inCap.isBasicRedundancyCapable() && !isBasicRedundancyCapable()) {
				setBasicRedundancyCapable(true);
				anyUpdate = true;
			}
			if (inCap.isPowerModuleRedundancyCapable() && !isPowerModuleRedundancyCapable()) {
				setPowerModuleRedundancyCapable(true);
				anyUpdate = true;
			}
			if (inCap.isPowerModuleWithThrottleRedundancyCapable()	&& !isPowerModuleWithThrottleRedundancyCapable()) {
				setPowerModuleWithThrottleRedundancyCapable(true);
				anyUpdate = true;
			}

			// The object might be completely empty at this point
			if (null != inCap.getSupportLevel()) {
				// A missing local support level simply adopts inCap's, whatever that level is.
				if (null == getSupportLevel()) {
					setSupportLevel(inCap.getSupportLevel());
				} else {
					// Take any differing support level other than SUPPORTED
					if (!inCap.getSupportLevel().equals(getSupportLevel()) && 
							!inCap.getSupportLevel().equals(
									ResourceCapabilities.SupportLevel.SUPPORTED)) {
						// A differing incoming level replaces the local one unless it is
						// SUPPORTED. For example, local SUPPORTED with any other incoming level
						// switches to that level, while an incoming SUPPORTED never replaces a
						// different local level.
						setSupportLevel(inCap.getSupportLevel());
						anyUpdate = true;
					}
				}
			}
			
			// Power metering lives in the superclass but follows the same raise-only rule as the
			// flags here.
			if (inCap.isPowerMeteringCapable() && !isPowerMeteringCapable()) {
				setPowerMeteringCapable(true);
				anyUpdate = true;
			}

			if (inCap.isPowerCappingSetCapable() && !isPowerCappingSetCapable()) {
				setPowerCappingSetCapable(true);
				anyUpdate = true;
			}

			if (inCap.isPowerSaverCapable() && !isPowerSaverCapable()) {
				setPowerSaverCapable(true);
				anyUpdate = true;
			}

			if (inCap.isPowerSavingsCapable() && !isPowerSavingsCapable()) {
				setPowerSavingsCapable(true);
				anyUpdate = true;
			}

			if (inCap.isPerfBoostCapable() && !isPerfBoostCapable()) {
				setPerfBoostCapable(true);
				anyUpdate = true;
			}

			if (inCap.isPowerSaverOSControlledCapable()
					&& !isPowerSaverOSControlledCapable()) {
				setPowerSaverOSControlledCapable(true);
				anyUpdate = true;
			}

			if (inCap.isPSavInheritCapable() && !isPSavInheritCapable()) {
				setPSavInheritCapable(true);
				anyUpdate = true;
			}
			
			if (inCap.isPSavRestrictedCapable() && !isPSavRestrictedCapable()) {
				setPSavRestrictedCapable(true);
				anyUpdate = true;
			}
			
			if (inCap.isPSavCompLvlCtlCapable() && !isPSavCompLvlCtlCapable()) {
				setPSavCompLvlCtlCapable(true);
				anyUpdate = true;
			}

			if (inCap.isSoftPowerCappingCapable() && !isSoftPowerCappingCapable()) {
				setSoftPowerCappingCapable(true);
				anyUpdate = true;
			}
			// Because isOutputPowerCapable defaults to true when unset, this branch runs only when
			// the local flag was explicitly set to false.
			if (inCap.isOutputPowerCapable() && !isOutputPowerCapable()) {
				setOutputPowerCapable(true);
				anyUpdate = true;
			}
			if (inCap.isRackPowerManaged() && !isRackPowerManaged()) {
				setRackPowerManaged(true);
				anyUpdate = true;
			}
			
			if (inCap.isPowerCycleInfoCapable() && !isPowerCycleInfoCapable()) {
				setPowerCycleInfoCapable(true);
				anyUpdate = true;
			}
			
			if (inCap.isCpuUtilizationCapable() && !isCpuUtilizationCapable()) {
				setCpuUtilizationCapable(true);
				anyUpdate = true;
			}
			
			if (inCap.isAirFlowCapable() && !isAirFlowCapable()) {
				setAirFlowCapable(true);
				anyUpdate = true;
			}
			
			if (inCap.isAllocatedPowerCapable() && !isAllocatedPowerCapable()) {
				setAllocatedPowerCapable(true);
				anyUpdate = true;
			}
			if (inCap.isSubsystemManagementCapable() && !isSubsystemManagementCapable()) {
				setSubsystemManagementCapable(true);
				anyUpdate = true;
			}
			{
				// Set KNOWNTRUE only if inCap is KNOWNTRUE and mine is not KNOWNTRUE.
				
				BooleanOrUnknown inCapPPPM = inCap.isPerPartitionPowerManageable();
				// Only KNOWNTRUE on inCap moves the local value. A local KNOWNFALSE or UNKNOWN is
				// raised to KNOWNTRUE, while incoming KNOWNFALSE or UNKNOWN never changes it.
				BooleanOrUnknown myPPPM = isPerPartitionPowerManageable();
				if( inCapPPPM == BooleanOrUnknown.KNOWNTRUE && myPPPM != BooleanOrUnknown.KNOWNTRUE ) {
					setPerPartitionPowerManageable(inCapPPPM);
					anyUpdate = true;
				}
			}
			// Raise-only like the other flags; because of this, merging can also change the
			// settability derived from this flag.
			if( inCap.isUserPowerCappingReadOnly() && ! isUserPowerCappingReadOnly() ) {
				setUserPowerCappingReadOnly( true );
				anyUpdate = true;
			}
			if( inCap.isPowerCappingCompLvlCtlCapable() && 
													! isPowerCappingCompLvlCtlCapable() ) {
				setPowerCappingCompLvlCtlCapable( true );
				anyUpdate = true;
			}
		}

		return anyUpdate;
	}

	// Overwrites this object's capabilities with the master's values
	public boolean setToMaster(ServerCapabilities master) {
		// Unlike combine, values can go down as well as up: each flag takes the master's getter
		// value whenever the two differ. A null master returns false and changes nothing.
		boolean anyUpdate = false;

		if (null == master) {
			anyUpdate = false;
		} else {
			// A level set on the master is copied whether or not the local one is set. An unset
			// master level leaves the local level untouched, so an explicit local level survives.
			if (null != master._altitudeCapability) {
				if (null == _altitudeCapability) {
					setAltitudeCapability(master.getAltitudeCapability());
					anyUpdate = true;
				} else {
					setAltitudeCapability(master.getAltitudeCapability());
					anyUpdate = true;
				}
			}

			if (null != master._ioDrawerCapability) {
				if (null == _ioDrawerCapability) {
					setIoDrawerCapability(master.getIoDrawerCapability());
					anyUpdate = true;
				} else {
					setIoDrawerCapability(master.getIoDrawerCapability());
					anyUpdate = true;
				}
			}

			/* ---------------------------------------------------------------------
			 * 
			 * The rest of the values will change unconditionally if the values of the 
			 * properties are different.
			 * 
			 * -----------------------------------------------------------------------
			 */
			if (master.isPowerFeedRedundancyCapable() != isPowerFeedRedundancyCapable()) {
				// The comparison uses the defaulting getters, so a local unset flag and a master
				// false count as equal and nothing is written; the local field then stays null.
				setPowerFeedRedundancyCapable(master.isPowerFeedRedundancyCapable());
				anyUpdate = true;
			}
			if (master.isPowerFeedWithThrottleRedundancyCapable() != isPowerFeedWithThrottleRedundancyCapable()) {
				setPowerFeedWithThrottleRedundancyCapable(master.isPowerFeedWithThrottleRedundancyCapable());
				anyUpdate = true;
			}
			if (master.isBasicRedundancyCapable() != isBasicRedundancyCapable()) {
				setBasicRedundancyCapable(master.isBasicRedundancyCapable());
				anyUpdate = true;
			}
			if (master.isPowerModuleRedundancyCapable() != isPowerModuleRedundancyCapable()) {
				setPowerModuleRedundancyCapable(master.isPowerModuleRedundancyCapable());
				anyUpdate = true;
			}
			if (master.isPowerModuleWithThrottleRedundancyCapable()	!= isPowerModuleWithThrottleRedundancyCapable()) {
				setPowerModuleWithThrottleRedundancyCapable(master.isPowerModuleWithThrottleRedundancyCapable());
				anyUpdate = true;
			}

			// The object might be completely empty at this point
			if (null != master.getSupportLevel()) {
				// Unlike combine, the master's support level replaces any differing local level,
				// SUPPORTED included.
				if (null == getSupportLevel()) {
					setSupportLevel(master.getSupportLevel());
					anyUpdate = true;
				} else {
					// Any differing support level is taken from the master
					if (!master.getSupportLevel().equals(getSupportLevel())) {
						setSupportLevel(master.getSupportLevel());
						anyUpdate = true;
					}
				}
			}
			
			if (master.isPowerMeteringCapable() != isPowerMeteringCapable()) {
				setPowerMeteringCapable(master.isPowerMeteringCapable());
				anyUpdate = true;
			}

			if (master.isPowerCappingSetCapable() != isPowerCappingSetCapable()) {
				setPowerCappingSetCapable(master.isPowerCappingSetCapable());
				anyUpdate = true;
			}

			if (master.isPowerSaverCapable() != isPowerSaverCapable()) {
				setPowerSaverCapable(master.isPowerSaverCapable());
				anyUpdate = true;
			}

			if (master.isPowerSavingsCapable() != isPowerSavingsCapable()) {
				setPowerSavingsCapable(master.isPowerSavingsCapable());
				anyUpdate = true;
			}

			if (master.isPerfBoostCapable() != isPerfBoostCapable()) {
				setPerfBoostCapable(master.isPerfBoostCapable());
				anyUpdate = true;
			}

			if (master.isPowerSaverOSControlledCapable() != isPowerSaverOSControlledCapable()) {
				setPowerSaverOSControlledCapable(master.isPowerSaverOSControlledCapable());
				anyUpdate = true;
			}

			if (master.isPSavInheritCapable() != isPSavInheritCapable()) {
				setPSavInheritCapable(master.isPSavInheritCapable());
				anyUpdate = true;
			}
			
			if (master.isPSavRestrictedCapable() != isPSavRestrictedCapable()) {
				setPSavRestrictedCapable(master.isPSavRestrictedCapable());
				anyUpdate = true;
			}
			
			if (master.isPSavCompLvlCtlCapable() != isPSavCompLvlCtlCapable()) {
				setPSavCompLvlCtlCapable(master.isPSavCompLvlCtlCapable());
				anyUpdate = true;
			}

			if (master.isSoftPowerCappingCapable() != isSoftPowerCappingCapable()) {
				setSoftPowerCappingCapable(master.isSoftPowerCappingCapable());
				anyUpdate = true;
			}
			if (master.isOutputPowerCapable() != isOutputPowerCapable()) {
				setOutputPowerCapable(master.isOutputPowerCapable());
				anyUpdate = true;
			}
			if (master.isRackPowerManaged() != isRackPowerManaged()) {
				setRackPowerManaged(master.isRackPowerManaged());
				anyUpdate = true;
			}

			if (master.isPowerCycleInfoCapable() != isPowerCycleInfoCapable()) {
				setPowerCycleInfoCapable(master.isPowerCycleInfoCapable());
				anyUpdate = true;
			}
			
			if (master.isCpuUtilizationCapable() != isCpuUtilizationCapable()) {
				setCpuUtilizationCapable(master.isCpuUtilizationCapable());
				anyUpdate = true;
			}
			
			if (master.isAirFlowCapable() != isAirFlowCapable()) {
				setAirFlowCapable(master.isAirFlowCapable());
				anyUpdate = true;
			}
			
			if (master.isAllocatedPowerCapable() != isAllocatedPowerCapable()) {
				setAllocatedPowerCapable(master.isAllocatedPowerCapable());
				anyUpdate = true;
			}
			
			if (master.isSubsystemManagementCapable() != isSubsystemManagementCapable()) {
				setSubsystemManagementCapable(master.isSubsystemManagementCapable());
				anyUpdate = true;
			}
			
			if (master.isPerPartitionPowerManageable() != isPerPartitionPowerManageable()) {
				// Enum identity comparison; an UNKNOWN on the master is copied too, so this can
				// move a known local value back to UNKNOWN.
				setPerPartitionPowerManageable(master.isPerPartitionPowerManageable());
				anyUpdate = true;
			}
			
			if (master.isUserPowerCappingReadOnly() != isUserPowerCappingReadOnly()) {
				setUserPowerCappingReadOnly(master.isUserPowerCappingReadOnly());
				anyUpdate = true;
			}
			
			if (master.isPowerCappingCompLvlCtlCapable() != isPowerCappingCompLvlCtlCapable()) {
				setPowerCappingCompLvlCtlCapable(master.isPowerCappingCompLvlCtlCapable());
				anyUpdate = true;
			}
			
			// The two temporary-change restrictions follow the master last, compared by identity
			// since they are enum constants.
			if( master.getPCapTempChangeRestriction() != getPCapTempChangeRestriction() ) {
				setPCapTempChangeRestriction( master.getPCapTempChangeRestriction() );
			}
			
			if( master.getPSavTempChangeRestriction() != getPSavTempChangeRestriction() ) {
				setPSavTempChangeRestriction( master.getPSavTempChangeRestriction() );
			}			
		}

		return anyUpdate;
	}

	/**
	 * Returns a host only for VIRTUAL_SERVER or PROCESSOR_POOL resources; every other type gets
	 * null without any database access.
	 */
	public static EnergyManagedResource hostOfResourceThatOverridesPSav(EnergyManagedResource emr) {
		EnergyManagedResource hostThatOverridesPSav = null;
		EnergyManagedResource.ResourceType resType = emr.getType();

		if (resType == EnergyManagedResource.ResourceType.VIRTUAL_SERVER
				|| resType == EnergyManagedResource.ResourceType.PROCESSOR_POOL) {
			long hostMoid = emr.getParentMoid();

			// A parent moid equal to the resource's own moid means there is no separate host, so
			// no lookup happens and the result stays null.
			if (hostMoid != emr.getMoid()) {
				// look up the host to see whether it runs static power saver
				AemDBServiceI dbService = Activator.getAemDbService(false);
				// Loads the parent as an EnergyManagedResource so that its type, and then its
				// power saver settings, can be examined.
				EnergyManagedResource hostEMR = dbService.getResourceData(hostMoid, false);
				EnergyManagedResource.ResourceType hostType = hostEMR.getType();

				// Only rack and blade servers are cast to Server, so the cast on the next line
				// cannot fail for other host types, which yield null.
				if (hostType == EnergyManagedResource.ResourceType.RACK_SERVER
						|| hostType == EnergyManagedResource.ResourceType.BLADE_SERVER) {
					Server hostEMRAsServer = (Server) hostEMR;
					PowerSaverSettings hostPSav = hostEMRAsServer.getPowerSaverSettings();

					boolean thisHostPSavIsStatic = hostPSav.isStaticPowerSaverEnabled();

					// The host is returned only when its static power saver is enabled; otherwise
					// the result stays null.
					if(thisHostPSavIsStatic) {
						hostThatOverridesPSav = hostEMR;
					}
				}
			}
		}
		return hostThatOverridesPSav;
	}
	
	@Override
	public String toString() {
		// Every value is read through a getter, so unset fields print as their defaults. The
		// derived altitude read and write flags and the per-processor-pool view are printed
		// alongside the stored ones. Each entry is indented four spaces and ends with a newline.
		String ret = "    isPowerCappingSetCapable = "+ isPowerCappingSetCapable()  + "\n" +
					 "    isUserPowerCappingReadOnly = " + isUserPowerCappingReadOnly() + "\n" +
					 "    isSoftPowerCappingCapable = " + isSoftPowerCappingCapable() + "\n" +
					 "    isPowerCappingCompLvlCtlCapable = " + isPowerCappingCompLvlCtlCapable() + "\n" +					 
					 "    pCapTempChangeRestriction = " + getPCapTempChangeRestriction() +  "\n" +
					 "    isPowerSaverOSCapable = " + isPowerSaverOSControlledCapable()  + "\n" +
					 "    isPowerSaverCapable   = " + isPowerSaverCapable() + "\n" +
					 "    isPowerSavingsCapable = " + isPowerSavingsCapable() + "\n" +
					 "    isPerfBoostCapable    = " + isPerfBoostCapable() + "\n" +
					 "    isPSavInheritCapable  = " + isPSavInheritCapable() + "\n" +
					 "    isPSavRestrictedCapable  = " + isPSavRestrictedCapable() + "\n" +
					 "    isPSavCompLvlCtlCapable  = " + isPSavCompLvlCtlCapable() + "\n" +
					 "    pSavTempChangeRestriction = " + getPSavTempChangeRestriction() + "\n" +
					 "    altitudeCapability = " + getAltitudeCapability() + "\n" +
					 "    isAltitudeReadCapable = " + isAltitudeReadCapable() + "\n" +
					 "    isAltitudeReadWriteCapable = " + isAltitudeReadWriteCapable() + "\n" +
					 "    powerCycleInfoCapable = " + isPowerCycleInfoCapable() + "\n" +
					 "    isOutputPowerCapable = " + isOutputPowerCapable() + "\n" +
					 "    isRackPowerManaged = " + isRackPowerManaged() + "\n" +
					 "    isCpuUtilizationCapable = " + isCpuUtilizationCapable() + "\n" +
					 "    isAirFlowCapable = " + isAirFlowCapable() + "\n" +
					 "    isAllocatedPowerCapable = " + isAllocatedPowerCapable() + "\n" +
					 "    powerFeedRedundancyCapable = " + isPowerFeedRedundancyCapable() + "\n" +
					 "    powerFeedWithThrottleRedundancyCapable = " + isPowerFeedWithThrottleRedundancyCapable() + "\n" +
					 "    basicRedundancyCapable = " + isBasicRedundancyCapable() + "\n" +
					 "    powerModuleRedundancyCapable = " + isPowerModuleRedundancyCapable() + "\n" +
					 "    powerModuleWithThrottleRedundancyCapable = " + isPowerModuleWithThrottleRedundancyCapable() + "\n" +
					 "    isSubsystemManagementCapable = " + isSubsystemManagementCapable() + "\n" +
					 "    isPerPartitionPowerManageable = " + isPerPartitionPowerManageable() + "\n" +
					 "    isPerProcessorPoolPowerManageable = " + isPerProcessorPoolPowerManageable() + "\n"
				;
		// The superclass text comes first, followed by this class's entries.
		return super.toString() + ret;
	}

}
