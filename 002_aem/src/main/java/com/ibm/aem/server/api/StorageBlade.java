/*
 * Extends the blade module data with left and right ambient temperatures, the two values the
 * MultiTemperatureI interface asks for. toString prints these after the parent's own text.
 */
package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * This class represents a storage blade.
 */
@Copyright(
		"\n\n"
		+ "Licensed Materials - Property of Northwind Systems\n\n"
		+ "(C) Copyright Northwind Systems 2012 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Northwind Systems\n\n\n"
	)
public class StorageBlade extends BladeModule implements MultiTemperatureI {
	/**
	 * The sole constructor always overwrites these -1 initializers with the caller's values.
	 */
	private float _leftAmbientTemperature = -1;
	private float _rightAmbientTemperature = -1;
	
	/**
	 * Constructor
	 */
    public StorageBlade(long oid, long parentOid, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive,
    		int lastPolled, Location location, long resourceReference, short supportedStatus,
    		short width, byte[] uuidObject, int powerIn, ArrayList<Long> slotMoids, float leftAmbientTemperature, float rightAmbientTemperature) {
    	super(oid, parentOid, name, capabilities, interval, machineType, model, serial, 
    			description, pollingActive, lastPolled, location, resourceReference, supportedStatus,
    			width, uuidObject, powerIn, slotMoids);
    	_leftAmbientTemperature = leftAmbientTemperature;
    	_rightAmbientTemperature = rightAmbientTemperature;
    }
    
    /**
     * Get the left side ambient temperature
     * 
     * @return the ambient temperature
     */
	@Override
	public float getLeftAmbientTemperature() {
		return _leftAmbientTemperature;
	}

    /**
     * Get the right side ambient temperature
     * 
     * @return the ambient temperature
     */	
	@Override
	public float getRightAmbientTemperature() {
		return _rightAmbientTemperature;
	}

	/**
	 * Each added line is indented two spaces beneath the text from super.toString().
	 */
	@Override
	public String toString() {
		StringBuffer ret = new StringBuffer();
		ret.append(super.toString());
		ret.append("  width = " + this.getWidth() + "\n");
		ret.append("  labelPowerIn = " + this.getLabelPowerIn() + "\n");
		ret.append("  leftAmbientTemperature = " + this.getLeftAmbientTemperature() + "\n");
		ret.append("  rightAmbientTemperature = " + this.getRightAmbientTemperature() + "\n");
		// String concatenation on a byte array gives the array's type-and-hash identity text, not
		// its bytes.
		ret.append("  uuidObject = " + this.getUuidObject() + "\n");
		List<Long> slotList = this.getParentSlotOids();
		ret.append("  slots:\n");
		// A null slot list prints only the slots: header. Otherwise every slot id follows on one
		// line, each prefixed by four spaces, so ids 5 and 9 give "    5    9" and then one
		// newline.
		if (slotList != null) {
			for (Long moid : slotList) {				
				ret.append("    " + moid);
			}
			ret.append("\n");
		}
		return ret.toString();
	}
}
