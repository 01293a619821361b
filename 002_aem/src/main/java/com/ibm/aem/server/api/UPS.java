package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

@Copyright(
		"\n" +
	    "\n" +
		"Licensed Materials - Property of Northwind Ltd.\n" +
		"\n" +
		"(C) Copyright Northwind Ltd. 2008, 2011 All Rights Reserved.\n" +
		"\n" +
		"US Government Users Restricted Rights - Use, duplication or\n" +
		"disclosure restricted by GSA ADP Schedule Contract with\n" +
		"Northwind Ltd.\n" +
		"\n"	+
		"\n"
	)

public class UPS extends IntelligentPDU
{
    /**
     * Value for Uninitialized AC Input Source
     *
     * @see com.ibm.aem.server.api.UPS#getUPSState
     */
    public static final int UPS_STATE_UNINITIALIZED = -1;

    /**
     * Value for Unknown AC Input Source
     *
     * @see com.ibm.aem.server.api.UPS#getUPSState
     */
    public static final int UPS_STATE_UNKNOWN = 0;

    /**
     * Value for Normal AC Input Source
     *
     * @see com.ibm.aem.server.api.UPS#getUPSState
     */
    public static final int UPS_STATE_NORMAL = 1;

    /**
     * Value for Battery AC Input Source
     *
     * @see com.ibm.aem.server.api.UPS#getUPSState
     */
    public static final int UPS_STATE_ON_BATTERY = 2;

    /**
     * Value for No Power AC Input Source
     *
     * @see com.ibm.aem.server.api.UPS#getUPSState
     */
    public static final int UPS_STATE_NO_POWER = 3;

    /**
     * Value for Bypass Mode AC Input Source
     *
     * @see com.ibm.aem.server.api.UPS#getUPSState
     */
    public static final int UPS_STATE_BYPASSED = 4;

    /**
     * Value for the Battery Status Uninitialized Battery Source
     *
     * @see com.ibm.aem.server.api.UPS#getBatteryStatus
     */
    public static final int BATTERY_STATUS_UNINITIALIZED = -1;

    /**
     * Value for the Battery Status of Unknown Battery Source
     *
     * @see com.ibm.aem.server.api.UPS#getBatteryStatus
     */
    public static final int BATTERY_STATUS_UNKNOWN = 1;

    /**
     * Value for the Battery Status of Normal Battery Source
     *
     * @see com.ibm.aem.server.api.UPS#getBatteryStatus
     */
    public static final int BATTERY_STATUS_NORMAL = 2;

    /**
     * Value for the Battery Status of Low Battery Source
     *
     * @see com.ibm.aem.server.api.UPS#getBatteryStatus
     */
    public static final int BATTERY_STATUS_LOW = 3;

    /**
     * Value for the Battery Status of Depleted Battery Source
     *
     * @see com.ibm.aem.server.api.UPS#getBatteryStatus
     */
    public static final int BATTERY_STATUS_DEPLETED = 4;

    /**
     * the current battery charge level of this UPS expressed as a percentage
     * of total charge capacity.
     *
     */
    private float _batteryPercent = -1.0F;

    /**
     * Current temperature of the Battery
     *
     */
    private float _batteryTemp = -1.0F;

    /**
     * Estimated time the battery can sustain the UPS at
     * the current load.
     *
     */
    private long  _batteryTime = -1L;
	/**
	 * Battery status of this UPS, one of the BATTERY_STATUS_ values; it starts at
	 * BATTERY_STATUS_UNINITIALIZED (-1) so a UPS built without a status never reports a real one.
	 */
	private int   _batteryStatus = BATTERY_STATUS_UNINITIALIZED;

    /**
     * This is the current state of the AC input source.
     */
    private int _upsState = UPS_STATE_UNINITIALIZED;

    /**
     * Full constructor that also records the battery status and the AC input state; values are
     * stored exactly as given, with no range check against the declared constants.
     */
    protected UPS( long oid, long rootOid,
            String name,
            PowerCapabilities capabilities,
            int    pollingInterval,
            String machineType,
            String model,
            String serial,
            String description,
            boolean isPollingActive,
            int    timeLastPolled,
            Location location,
            long  resourceReference,
            short supportedStatus,
            String softwareVersion,
            String manufacturer,
            float priceKWh,
            String priceCurrencyType,
            float coolingMultiplier,
            Vector<PhysicalSensor> physicalSensors,
            Vector<PDUOutletGroup> outletGroups,
            float  batteryPercent,
            float  batteryTemp,
            long   batteryTime,
		    int    batteryStatus,
		    int         upsState )
    {
        // The short 16 is the resource type code passed up for every UPS; both constructors send
        // the same value, so any change must be made in both.
        super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_UPS, name, capabilities, pollingInterval,
        	  machineType, model, serial, description, isPollingActive, timeLastPolled,
        	  location, resourceReference, supportedStatus, softwareVersion,
        	  manufacturer, priceKWh, priceCurrencyType, coolingMultiplier,
        	  physicalSensors, outletGroups);

        // The -1 defaults on the battery fields only hold until this point; a caller passing -1
        // here gets the same "no value" meaning.
        _batteryPercent = batteryPercent;
        _batteryTemp    = batteryTemp;
        _batteryTime    = batteryTime;
        _batteryStatus  = batteryStatus;
        _upsState = upsState;
    }

    /**
     * Shorter constructor without battery status or UPS state; those two fields keep their
     * UNINITIALIZED defaults of -1, which callers must treat as "not reported".
     */
    protected UPS( long oid, long rootOid,
            String name,
            PowerCapabilities capabilities,
            int    pollingInterval,
            String machineType,
            String model,
            String serial,
            String description,
            boolean isPollingActive,
            int    timeLastPolled,
            Location location,
            long  resourceReference,
            short supportedStatus,
            String softwareVersion,
            String manufacturer,
            float priceKWh,
            String priceCurrencyType,
            float coolingMultiplier,
            Vector<PhysicalSensor> physicalSensors,
            Vector<PDUOutletGroup> outletGroups,
            float  batteryPercent,
            float  batteryTemp,
            long   batteryTime )
    {
        super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_UPS, name, capabilities, pollingInterval,
              machineType, model, serial, description, isPollingActive, timeLastPolled,
              location, resourceReference, supportedStatus, softwareVersion,
              manufacturer, priceKWh, priceCurrencyType, coolingMultiplier,
              physicalSensors, outletGroups);

        _batteryPercent = batteryPercent;
        _batteryTemp    = batteryTemp;
        _batteryTime    = batteryTime;
    }

    /**
     * Returns the current battery charge level as a percentage.
     *
     * @return the current battery life left as a float percentage
     */
    public float getBatteryLifePercent()
    {
        return _batteryPercent;
    }

    /**
     * Battery Temperature
     *
     */
    public float getBatteryTemp()
    {
        return _batteryTemp;
    }

    /**
     * Get the amount of time the battery can sustain the UPS at
     * the current load.
     */
    public long  getBatteryTimeRemaining()
    {
    	return _batteryTime;
    }

    /**
     * Get the value of the battery status of this UPS
     *
     * @return int artifact value, one of <li>BATTERY_STATUS_UNINITIALIZED</li>,
     * <li>BATTERY_STATUS_UNKNOWN</li>, <li>BATTERY_STATUS_NORMAL</li>,
     * <li>BATTERY_STATUS_LOW</li> or <li>BATTERY_STATUS_DEPLETED</li>
     *
     * @see #BATTERY_STATUS_UNINITIALIZED
     * @see #BATTERY_STATUS_UNKNOWN
     * @see #BATTERY_STATUS_NORMAL
     * @see #BATTERY_STATUS_LOW
     * @see #BATTERY_STATUS_DEPLETED
     */
    public int getBatteryStatus()
    {
    	return _batteryStatus;
    }

    /**
     * Gets the state of this UPS, that is, of the AC input source.
     *
     * @return the state of this UPS, that is, of the AC input source,
     * one of <li>UPS_STATE_UNINITIALIZED</li>, <li>UPS_STATE_UNKNOWN</li>,
     * <li>UPS_STATE_NORMAL</li>, <li>UPS_STATE_ON_BATTERY</li>,
     * <li>UPS_STATE_NO_POWER</li> or <li>UPS_STATE_BYPASSED</li>.
     */
    public int getUPSState()
    {
    	return _upsState;
    }

	/**
	 * Multi-line text form for logs and CLI output; status and state print as their raw int codes,
	 * not as constant names.
	 */
	public String toString()
	{
		// The 110 is only a starting capacity for the buffer; StringBuffer grows past it when the
		// name or the superclass text is longer.
		StringBuffer ret = new StringBuffer( 110 );
		ret.append("UPS ").append(getName()).append('\n' );
		ret.append("  batteryCharge = ").append(getBatteryLifePercent()).append('\n');
		ret.append("  batteryTemp = ").append(getBatteryTemp()).append('\n');
		ret.append("  batteryTimeRemaining = ").append(getBatteryTimeRemaining()).append('\n');
		ret.append("  batteryStatus = ").append(getBatteryStatus()).append('\n');
		ret.append("  state = ").append(getUPSState()).append('\n');
		// The UPS-specific lines come first and the inherited description follows, so the output
		// reads from the most specific fields to the general ones.
		ret.append( super.toString());
		return ret.toString();
	}
}
