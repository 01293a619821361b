package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Represents a SystemZ resource that can be power managed.
 * 
 */
@Copyright(
		"\n\n"
		+ "Licensed Materials - Property of Northwind Systems\n\n"
		+ "(C) Copyright Northwind Systems 2008, 2012 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Northwind Systems\n\n\n"
	)
public class SystemZ extends PowerManagedObject {
	private short _cageCount = -1;
	private short _bookCount = -1;	
	private int _labelPowerIn = -1;
	private float _priceKWh = -1;
	private String _priceCurrencyType = null;
	private float _coolingMultiplier = -1;
	private PowerCap _powerCap = null;
	private PowerSaverSettings _powerSaverSettings = null;
	
	/**
	 * Default constructor
	 */
    public SystemZ() {
        super();
        // Object type is always 8 for this class, in both the default and full constructors.
        setType((short) 8);
    }

    /**
     * Constructor
     */
    public SystemZ(long oid, long parentOid, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive,
    		int lastPolled, Location location, long resourceReference, short supportedStatus,
    		short cageCount, short bookCount, int labelPowerIn, float priceKWh,
    		String priceCurrencyType, float coolingMultiplier) {
    	super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_SYSTEM_Z, name, capabilities, interval, machineType, model, serial, 
    			description, pollingActive, lastPolled, location, resourceReference, supportedStatus);
    	_cageCount = cageCount;
    	_bookCount = bookCount;
    	_labelPowerIn = labelPowerIn;
    	_priceKWh = priceKWh;
    	_priceCurrencyType = priceCurrencyType;
    	_coolingMultiplier = coolingMultiplier;
    }

    /**
     * Constructor that also sets the power cap and power saver settings
     */
    public SystemZ(long oid, long parentOid, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive, 
    		int lastPolled, Location location, long resourceReference, short supportedStatus,
    		short cageCount, short bookCount, int labelPowerIn, float priceKWh,
    		String priceCurrencyType, float coolingMultiplier, PowerCap powerCap, PowerSaverSettings powerSaverSettings) {
    	// Delegates to the shorter constructor first, then sets the cap and saver settings, which
    	// otherwise stay null.
    	this(oid, parentOid, name, capabilities, interval, machineType, model, serial,
    			description, pollingActive, lastPolled, location, resourceReference, 
    			supportedStatus, cageCount, bookCount, labelPowerIn,
				priceKWh, priceCurrencyType, coolingMultiplier);
    	_powerCap = powerCap;
    	_powerSaverSettings = powerSaverSettings;    	
    }

    /**
     * Returns the cage count for the SystemZ server
     * 
     * @return cage count
     */
	public short getCageCount() {
		return _cageCount;
	}
	
	
	/**
	 *  Returns the book count for the SystemZ server
	 *  
	 * @return book count
	 */
	public short getBookCount() {
		return _bookCount;
	}
	
	/**
	 * Get the additional cooling multiplier applied to power and cooling costs for 
	 * this SystemZ server.
	 * 
	 * @return cooling multiplier
	 */
	public float getCoolingMultiplier() {
		return _coolingMultiplier;
	}

	/**
	 * Get the label input power of this SystemZ server
	 * 
	 * @return label input power
	 */
	public int getLabelPowerIn() {
		return _labelPowerIn;
	}

	/**
	 * Get the currency code corresponding to monetary values
	 * associated with this SystemZ server
	 * 
	 * @return kWh currency code for this SystemZ server
	 */
	public String getPriceCurrencyType() {
		return _priceCurrencyType;
	}

	/** 
	 * Get the price per kWh of energy in the applicable currency type for this SystemZ
	 * 
	 * @return price per kWh
	 */
	public float getPriceKWh() {
		return _priceKWh;
	}
	
	/**
	 * Gets the PowerCap object for this SystemZ server
	 * 
	 * @return PowerCap object
	 */
	public PowerCap getPowerCap() {
		return _powerCap;
	}
	
	/**
	 * Gets the PowerSaverSettings object for this SystemZ server
	 * 
	 * @return PowerSaverSettings object
	 */
	public PowerSaverSettings getPowerSaverSettings() {
		return _powerSaverSettings;
	}
	
	/**
	 * Power saver settings and power cap print last with no trailing newline; their own toString
	 * must end the line, and null prints as "null".
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		ret.append("  cageCount = " + this.getCageCount() + "\n");
		ret.append("  bookCount = " + this.getBookCount() + "\n");		
		ret.append("  labelPowerIn = " + this.getLabelPowerIn() + "\n");		
		ret.append("  priceKWh = " + this.getPriceKWh() + "\n");
		ret.append("  priceCurrencyType = " + this.getPriceCurrencyType() + "\n");
		ret.append("  coolingMultiplier = " + this.getCoolingMultiplier() + "\n");
		ret.append("  powerSaverSettings: \n" + this.getPowerSaverSettings());
		ret.append("  powerCap = " + this.getPowerCap());
		return ret.toString();
	}
}
