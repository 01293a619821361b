/*
 * Holds which power-management features a server supports: monitoring, several power-saver modes,
 * a coded power-capping level, component-level control for saver and capping, and power-cycle
 * info. Fields are filled by the constructors and otherwise keep defaults that report no support.
 * Only the power-cycle flag can be changed after construction. The supports methods return the
 * stored values unchanged, and toString gathers them into a multi-line report, turning the two
 * short codes into constant names.
 */
package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of Corvane Systems\n\n"+
               "(C) Copyright Corvane Systems 2008, 2012 All Rights Reserved.\n\n" +
               "US Government Users Restricted Rights - Use, duplication or\n" +
               "disclosure restricted by GSA ADP Schedule Contract with\n" + 
               "Corvane Systems.\n\n\n")
public class PowerCapabilities {
	/**
	 * Codes held in _powerSaver and returned by the deprecated supportsPowerSaver; they use the
	 * range 0 to 3.
	 */
	public static final short POWER_SAVER_NONE = 0;
	public static final short POWER_SAVER_STATIC = 1;
	public static final short POWER_SAVER_DYNAMIC = 2;
	public static final short POWER_SAVER_INHERIT = 3;
	/**
	 * Codes held in _powerCapping and returned by supportsPowerCapping; they use 10 to 14, apart
	 * from the saver codes, so a saver code passed as a capping code prints "not defined" in
	 * toString rather than a wrong name.
	 */
	public static final short POWER_CAP_NOT_SUPPORTED = 10;
	public static final short HARD_POWER_CAP_SUPPORTED = 11;
	public static final short SOFT_POWER_CAP_SUPPORTED = 12;
	public static final short POWER_CAP_READ_ONLY = 13;
    public static final short POWER_CAP_READ_ONLY_SET_INDIRECT = 14;

	private boolean _powerMonitoring = false;
	private boolean _powerSaverOSControlled = false;
	private boolean _powerSaverDynamicWithBoost = false;
    private boolean _powerSaverInherit = false;
    private boolean _powerSaverCompLvlCtl = false;
	/**
	 * With the empty constructor every flag stays false, the saver code is NONE and the capping
	 * code is NOT_SUPPORTED.
	 */
	private short _powerSaver = POWER_SAVER_NONE;
	private short _powerCapping = POWER_CAP_NOT_SUPPORTED;
	private boolean _powerCappingCompLvlCtl = false; 
    private boolean _powerCycleInfo = false;

	public PowerCapabilities() {
		super();
	}

	/**
	 * Inherit, both component-level flags and power-cycle info keep their false defaults here.
	 */
	@Deprecated
	public PowerCapabilities(boolean powerMonitoring,
							 boolean powerSaverOSControlled,  
			                 boolean powerSaverDynamicWithBoost, 
			                 short powerSaver,
			                 short powerCapping) {
		                     _powerMonitoring = powerMonitoring;
		                     _powerSaverOSControlled = powerSaverOSControlled;
			                 _powerSaverDynamicWithBoost = powerSaverDynamicWithBoost;
			                 _powerSaver = powerSaver;
			                 _powerCapping = powerCapping;
	}
	
	/**
	 * Same as the five-argument form plus power-cycle info; inherit and the component-level flags
	 * stay false.
	 */
	@Deprecated
    public PowerCapabilities (boolean powerMonitoring,
            boolean powerSaverOSControlled,
            boolean powerSaverDynamicWithBoost,
            short powerSaver,
            short powerCapping,
            boolean powerCycleInfo) {
		_powerMonitoring = powerMonitoring;
		_powerSaverOSControlled = powerSaverOSControlled;
		_powerSaverDynamicWithBoost = powerSaverDynamicWithBoost;
		_powerSaver = powerSaver;
		_powerCapping = powerCapping;
		_powerCycleInfo = powerCycleInfo;
    }
	
	/**
	 * Adds the inherit flag; both component-level flags still stay false.
	 */
	@Deprecated
	public PowerCapabilities (boolean powerMonitoring,
			boolean powerSaverOSControlled,
			boolean powerSaverDynamicWithBoost,
			boolean powerSaverInherit,
			short powerSaver,
			short powerCapping,
			boolean powerCycleInfo) {
		_powerMonitoring = powerMonitoring;
		_powerSaverOSControlled = powerSaverOSControlled;
		_powerSaverDynamicWithBoost = powerSaverDynamicWithBoost;
		_powerSaverInherit = powerSaverInherit;
		_powerSaver = powerSaver;
		_powerCapping = powerCapping;
		_powerCycleInfo = powerCycleInfo;
	}
	
	/**
	 * The only non-deprecated constructor that sets every field. The saver component-level flag
	 * comes before the powerSaver code and the capping one after the powerCapping code;
	 * neighbouring booleans can be swapped without a compile error.
	 */
	public PowerCapabilities (boolean powerMonitoring,
			boolean powerSaverOSControlled,
			boolean powerSaverDynamicWithBoost,
			boolean powerSaverInherit,
			boolean powerSaverCompLvlCtl,
			short powerSaver,
			short powerCapping,
			boolean powerCapCompLvlCtl,
			boolean powerCycleInfo) {
		_powerMonitoring = powerMonitoring;
		_powerSaverOSControlled = powerSaverOSControlled;
		_powerSaverDynamicWithBoost = powerSaverDynamicWithBoost;
		_powerSaverInherit = powerSaverInherit;
		_powerSaverCompLvlCtl = powerSaverCompLvlCtl;
		_powerSaver = powerSaver;
		_powerCapping = powerCapping;
		_powerCappingCompLvlCtl = powerCapCompLvlCtl;
		_powerCycleInfo = powerCycleInfo;
	}
	
	public boolean supportsPowerMonitoring() {
		return _powerMonitoring;
	}

	/**
	 * Returns a code, not a yes/no: POWER_CAP_NOT_SUPPORTED is 10, so callers must compare against
	 * the constants instead of testing for nonzero.
	 */
	public short supportsPowerCapping() {
		return _powerCapping;
	}
	
	public boolean supportsPowerCappingComponentLevelControl(){
		return _powerCappingCompLvlCtl; 
	}
	
	@Deprecated
	public short supportsPowerSaver() {
		return _powerSaver;
	}

	public boolean supportsPowerSaverOSControlled() {
		return _powerSaverOSControlled;
	}

	public boolean supportsPowerSaverDynamicWithBoost() {
		return _powerSaverDynamicWithBoost;
	}
	
	public boolean supportsPowerSaverInherit() {
		return _powerSaverInherit;
	}
	
	public boolean supportsPowerSaverComponentLevelControl() {
		return _powerSaverCompLvlCtl;
	}
	
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("power capabilities:\n"); 
		ret.append("  powerMonitoring = " + supportsPowerMonitoring() + "\n"); 
		ret.append("  powerSaverOSControlled = " + supportsPowerSaverOSControlled() + "\n");
		ret.append("  powerSaverDynamicWithBoost = " + supportsPowerSaverDynamicWithBoost() + "\n"); 
		ret.append("  powerSaverInherit = " + supportsPowerSaverInherit() + "\n");
		ret.append("  powerSaverCompLvlCtl = " + supportsPowerSaverComponentLevelControl() + '\n');
		// The deprecated saver code is still reported; any value outside 0 to 3, for example 7,
		// prints "not defined".
		ret.append("  powerSaverType (deprecated!) = ");
		switch (supportsPowerSaver()) {
			case POWER_SAVER_NONE :
				ret.append("POWER_SAVER_NONE\n");
				break;
			case POWER_SAVER_STATIC :
				ret.append("POWER_SAVER_STATIC\n");
				break;
			case POWER_SAVER_DYNAMIC :
				ret.append("POWER_SAVER_DYNAMIC\n");
				break;
			case POWER_SAVER_INHERIT :
				ret.append("POWER_SAVER_INHERIT\n");
				break;
			default :
				ret.append("not defined\n");
				break;
		}
		ret.append("  powerCappingCompLvlCtl = " + supportsPowerCappingComponentLevelControl() + '\n');
		ret.append("  powerCappingType = ");
		// A code from the saver range, such as 2, falls to the default branch here and prints "not
		// defined".
		switch (supportsPowerCapping()) {
			case POWER_CAP_NOT_SUPPORTED :
				ret.append("POWER_CAP_NOT_SUPPORTED\n");
				break;
			case HARD_POWER_CAP_SUPPORTED :
				ret.append("HARD_POWER_CAP_SUPPORTED\n");
				break;
			case SOFT_POWER_CAP_SUPPORTED :
				ret.append("SOFT_POWER_CAP_SUPPORTED\n");
				break;
            case POWER_CAP_READ_ONLY :
				ret.append("POWER_CAP_READ_ONLY\n");
				break;
			case POWER_CAP_READ_ONLY_SET_INDIRECT :
				ret.append("POWER_CAP_READ_ONLY_SET_INDIRECT\n");
				break;
			default :
				ret.append("not defined\n");
				break;
		}

		ret.append("  powerCycleInfo = " + supportsPowerCycleInfo() + "\n");
		return ret.toString();
	}

	public boolean supportsPowerCycleInfo(){
		return _powerCycleInfo;
	}
	
	/**
	 * The only setter, so this flag alone can change after construction; it is also the last line
	 * of toString.
	 */
	public void setPowerCycleInfo(boolean cycleInfo){
		_powerCycleInfo = cycleInfo; 
	}
	

}
