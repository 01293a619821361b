package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Data holder for one server's power cap settings. Every numeric field starts at -1, so a getter
 * returns -1 for any value never supplied, which is the default constructor's case.
 */
@Copyright("\n\nLicensed Materials - Property of Corvane Systems\n\n"+
               "(C) Copyright Corvane Systems 2008, 2012 All Rights Reserved.\n\n" +
               "US Government Users Restricted Rights - Use, duplication or\n" +
               "disclosure restricted by GSA ADP Schedule Contract with\n" + 
               "Corvane Systems.\n\n\n")
/**
 * Data object used to get and set power cap attributes
 */
public class PowerCap {

	/**
	 * Possible values of _powerCapState
	 */
    public final static int POWER_CAP_UNKNOWN = -1;
	public final static int POWER_CAP_DISABLED = 0;
	public final static int POWER_CAP_ENABLED = 1;
	public final static int POWER_CAP_COMPONENT_LEVEL_CONTROL = 2; 
	
	private long _powerManagedObjectOid = -1;
	private int _powerCapMax = -1;
	private int _powerCapMinGuaranteed = -1;
	private int _powerCap = -1;
	private int _powerCapMaxHotplug = -1;
	private int _powerCapMin = -1;
	/**
	 * The default of -1 equals POWER_CAP_UNKNOWN. The boolean constructors can only produce
	 * ENABLED or DISABLED; COMPONENT_LEVEL_CONTROL can only be set through the constructor that
	 * takes a state int.
	 */
	private int _powerCapState = -1; //enabled, disabled, or component level control
	private boolean _isACpowerCapType = false;

	/**
	 * Empty constructor
	 */
	public PowerCap() {
		super();
	}

	/**
	 * 
	 * Constructor used to set attributes during power cap creation
	 * 
	 * @param powerManagedObjectOid
	 *            OID of this power cap's server
	 */
	@Deprecated
	public PowerCap(long powerManagedObjectOid, short powerCapMax,
			short powerCapMinGuaranteed, short powerCap,
			short powerCapMaxHotplug, short powerCapMin, boolean enabled) {
		// The short arguments widen to int without loss, so the int getters return exactly what
		// was passed in.
		_powerManagedObjectOid = powerManagedObjectOid;
		_powerCapMax = powerCapMax;
		_powerCapMinGuaranteed = powerCapMinGuaranteed;
		_powerCap = powerCap;
		_powerCapMaxHotplug = powerCapMaxHotplug;
		_powerCapMin = powerCapMin;
		_powerCapState = enabled ? POWER_CAP_ENABLED : POWER_CAP_DISABLED;
	}

	@Deprecated
	public PowerCap(long powerManagedObjectOid, int powerCapMax,
			int powerCapMinGuaranteed, int powerCap,
			int powerCapMaxHotplug, int powerCapMin, boolean enabled, boolean isACpowerCapType) {
		_powerManagedObjectOid = powerManagedObjectOid;
		_powerCapMax = powerCapMax;
		_powerCapMinGuaranteed = powerCapMinGuaranteed;
		_powerCap = powerCap;
		_powerCapMaxHotplug = powerCapMaxHotplug;
		_powerCapMin = powerCapMin;
		_powerCapState = enabled ? POWER_CAP_ENABLED : POWER_CAP_DISABLED;
		_isACpowerCapType = isACpowerCapType;
	}

    /**
     * powerCapState is stored unchecked, so any int is kept, including values outside the
     * POWER_CAP_* constants.
     */
    public PowerCap (long powerManagedObjectOid,
                     int powerCapMax,
                     int powerCapMinGuaranteed,
                     int powerCap,
                     int powerCapMaxHotplug,
                     int powerCapMin,
                     int powerCapState,
                     boolean isACpowerCapType) {
        _powerManagedObjectOid=powerManagedObjectOid;
        _powerCapMax = powerCapMax;
        _powerCapMinGuaranteed = powerCapMinGuaranteed;
        _powerCap = powerCap;
        _powerCapMaxHotplug = powerCapMaxHotplug;
        _powerCapMin = powerCapMin;
        _powerCapState = powerCapState;
        _isACpowerCapType = isACpowerCapType;
	}


    /**
	 * 
	 * @return maximum value for this power cap
	 */
	
	public int getPowerCapMaxInt() {
		return _powerCapMax;
	}
	
	@Deprecated
	public int getPowerCapMax() {
		return _powerCapMax;
	}

	/**
	 * 
	 * @return minimum Guaranteed value for this power cap
	 */
	public int getPowerCapMinGuaranteedInt() {
		return _powerCapMinGuaranteed;
	}
	
	@Deprecated
	public int getPowerCapMinGuaranteed() {
		return _powerCapMinGuaranteed;
	}

	/**
	 * 
	 * @return current value for this power cap
	 */
	public int getPowerCapInt() {
		return _powerCap;
	}

	@Deprecated
	public short getPowerCap() {
		// The narrowing cast keeps only the low 16 bits, so values above 32767 wrap; for example,
		// 40000 comes back as -25536. An unset -1 stays -1.
		return (short)_powerCap;
	}
	/**
	 * 
	 * @return maximum hotplug value for this power cap
	 */
	
	public int getPowerCapMaxHotplugInt() {
		return _powerCapMaxHotplug;
	}

	@Deprecated
	public short getPowerCapMaxHotplug() {
		// Same 16-bit wrap as getPowerCap() applies to the hotplug maximum.
		return (short)_powerCapMaxHotplug;
	}

	/**
	 * @return ID of the PowerManagedObject (server) that has this associated
	 *         power capping data
	 */
	public long getPowerManagedObjectOid() {
		return _powerManagedObjectOid;
	}

	/**
	 * 
	 * @return softMin power cap value
	 * @deprecated use of getPowerCapSoftMinInt() method (same functionality) is recommended 
	 */
	@Deprecated
	public int getPowerCapMinInt() {
		// Reads the same _powerCapMin field as getPowerCapSoftMinInt(), so the two always agree.
		return getPowerCapSoftMinInt();
	}
	
	/**
	 * 
	 * @return softMin power cap value
	 */
	public int getPowerCapSoftMinInt() {
		return _powerCapMin;
	}

	@Deprecated
	public short getPowerCapMin() {
		// Same 16-bit wrap as getPowerCap() applies to the soft minimum.
		return (short)_powerCapMin;
	}

	/**
	 * Returns the current power capping state:
	 * POWER_CAP_DISABLED : Power capping is currently disabled 
	 * POWER_CAP_ENABLED : Power capping is currently enabled. 
	 * POWER_CAP_COMPONENT_LEVEL_CONTROL : Component level control
	 * 
	 * @return Current Capping state (POWER_CAP_DISABLED, POWER_CAP_ENABLED,
	 *         POWER_CAP_COMPONENT_LEVEL_CONTROL)
	 */
	public int getPowerCapState() {
		return _powerCapState;
	}

	/**
	 * @return true if power capping is enabled
	 * @deprecated use of getPowerCapState() method (same functionality) is recommended
	 */

	@Deprecated
	public boolean isEnabled() {
		// Only ENABLED counts as true, so COMPONENT_LEVEL_CONTROL and UNKNOWN both report false
		// here.
		return getPowerCapState() == POWER_CAP_ENABLED ; 
	}
	
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append("Power capping settings \n");
		ret.append("  powerCap = " + getPowerCapInt() + '\n');
		ret.append("  powerCapMax = " + getPowerCapMaxInt() + '\n');
		ret.append("  powerCapMinGuaranteed = " + getPowerCapMinGuaranteedInt() + '\n');
		ret.append("  powerCapSoftMin = " + getPowerCapSoftMinInt() + '\n');
		ret.append("  powerCapMaxHotplug = " + getPowerCapMaxHotplugInt() + '\n');
		ret.append("  powerCapState = " + getPowerCapState() + '\n');
		// A false flag, which is also the default, prints as DC. An object that never had the type
		// set therefore shows as DC.
		if (_isACpowerCapType)
			ret.append("  powerCapType = AC\n");
		else
			ret.append("  powerCapType = DC\n");
		return ret.toString();
	}
	
	/**
	 * 
	 * @return a boolean value:
	 *         true if the Power Cap Type is AC
	 *         false if the Power Cap Type is DC
	 * 
	 */
	public boolean isACpowerCapType() {
		return _isACpowerCapType;
	}

	/**
	 * 
	 * @param cpowerCapType
	 *        input as a boolean value:
	 *        true if the Power Cap Type is AC
	 *        false if the Power Cap Type is DC
	 * 
	 */
	public void setACpowerCapType(boolean cpowerCapType) {
		_isACpowerCapType = cpowerCapType;
	}
	/**
	 * Returns power cap value label
	 * (Input Power Cap for AC power cap, Output Power Cap for DC power cap)
	 * @return powerCapLabel String
	 */
	public String getPowerCapLabel(){
		// DC is the default label, so it also applies when the type was never set.
		String returnValue = "Output Power Cap" ;
		if (_isACpowerCapType)
			returnValue = "Input Power Cap";
        return returnValue;
	}
}
