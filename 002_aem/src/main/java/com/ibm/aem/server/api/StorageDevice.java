package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Represents a storage device that can be power managed.
 * 
 */
@Copyright(
		"\n\n"
		+ "Licensed Materials - Property of Northwind Systems\n\n"
		+ "(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Northwind Systems\n\n\n"
	)
public class StorageDevice extends PowerManagedObject {
	/**
	 * The -1 values and null currency are kept only by the default constructor; the full
	 * constructor sets all four.
	 */
	private long _ioOperations = -1;
	private float _priceKWh = -1;
	private String _priceCurrencyType = null;
	private float _coolingMultiplier = -1;
	
	/**
	 * Default constructor
	 */
    public StorageDevice() {
    	super();
    	setType((short) 17);
    }
    
    /**
     * Constructor
     */
    public StorageDevice(long oid, long parentOid, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive,
    		int lastPolled, Location location, long resourceReference, short supportedStatus,
    		long ioOperations, float priceKWh, String priceCurrencyType, float coolingMultiplier) {
    	// Object type is always 17 for this class; callers cannot pass another.
    	super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_STORAGE_DEVICE, name, capabilities, interval, machineType, model, serial, 
    			description, pollingActive, lastPolled, location, resourceReference, supportedStatus);
    	_ioOperations = ioOperations;
    	_priceKWh = priceKWh;
    	_priceCurrencyType = priceCurrencyType;
    	_coolingMultiplier = coolingMultiplier;
    }

    /**
     * Get the total number of I/O operations performed on this storage device.
     * 
     * @return I/O operations
     */
	public long getIOOperations() {
		return _ioOperations;
	}

    /**
     * Get the price per kWh of energy in the applicable currency type.
     * 
     * @return price per kWh
     */
	public float getPriceKWh() {
		return _priceKWh;
	}

	/**
	 * Get the currency code corresponding to monetary values
	 * associated with disk drive energy use.
	 * 
	 * @return kWh currency code
	 */
	public String getPriceCurrencyType() {
		return _priceCurrencyType;
	}
	
    /**
     * Get the additional cooling multiplier applied to power and cooling costs. 
     * 
     * @return cooling multiplier
     */
	public float getCoolingMultiplier() {
		return _coolingMultiplier;
	}
	
	/**
	 * Debug method.
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		ret.append("  ioOperations = " + this.getIOOperations() + "\n");
		ret.append("  priceKWh = " + this.getPriceKWh() + "\n");
		ret.append("  priceCurrencyType = " + this.getPriceCurrencyType() + "\n");
		ret.append("  coolingMultiplier = " + this.getCoolingMultiplier() + "\n");
		// Closes with " }", which the other toString methods here do not add.
		ret.append(" }\n");
		return ret.toString();
	}
}
