package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;

/**
 * <p> A DataCollection is a class for storing data returned to users from AEM.
 * 
 * The DataCollection class stores a collection of data associated with a managed object.
 * The class has the ability to store a collection of power data and environmental data.
 *
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class DataCollection {

    // The data of the collection.
    private ArrayList< Data > _data = null;
    /**
     * Times and moid start at the -1 sentinels, but the only constructor overwrites all of them.
     */
    private int _timeStart = Data.API_DATA_TIME_UNINITIALIZED;
    private int _timeStop  = Data.API_DATA_TIME_UNINITIALIZED;
    private long _moid = Data.API_DATA_MOID_UNINITIALIZED;
    private int _powerUnitType = Data.API_DATA_WATTS;
    private int _thermalUnitType = Data.API_DATA_CELSIUS;
    
    /* 
     * Set a DataCollection object.
     */
    public DataCollection(int timeStart, int timeStop, long moid, int powerUnitType, int thermalUnitType) {
    	_timeStart = timeStart;
    	_timeStop = timeStop;
    	_moid = moid;
    	_powerUnitType = powerUnitType;
    	_thermalUnitType = thermalUnitType;
    }
    
    /**
     * Null entries are dropped, so later lookups never meet a null element.
     */
    public void addData( Data data ) {
    	if ( data == null )
    		return;
    	if ( _data == null ) {
    		_data = new ArrayList<Data>();
    	}
    	_data.add(data);
    }

    /**
     * Returns the first entry of that type in insertion order; later entries of the same type can
     * only be reached through getAllData.
     */
    public Data getData( int dataType ) {
    	if ( _data != null ) {
    		for ( int i = 0; i < _data.size(); i++ ) {
    			Data data = _data.get(i);
    			if ( data.getType() == dataType )
    				return data;
    		}
    	}
    	// Null both when the collection is empty and when no entry matches.
    	return null;
    }

    /**
     * Get all data
     * 
     * @return All the data
     */
    public Data[] getAllData()
    {
    	// always return a non-null array

    	if
    	( _data == null )
    	{
    		// After any call to this method, _data is non-null.
    		_data = new ArrayList<Data>();
    	}
    	
    	// A fresh array holding the same Data objects; the objects themselves are shared, not
    	// copied.
    	Data[] returnValues = new Data[_data.size()];

    	for
    	( int i = 0; i < _data.size(); i++ )
    	{
    	    returnValues[i] = _data.get(i);
    	}
    	
    	return returnValues;
    }
    
    /* 
     * Set the Moid, in the DataCollection object.
     */
    public void setMoid( long moid ) {
        _moid = moid;
    }

    /**
     * Get the Moid contained in the DataCollection object.
     * 
     * @return The Moid of the DataCollection object.
     */
    public long getMoid() {
        return _moid;
    }

    /* 
     * Set the start time for this collection.
     */
    public void setTimeStart(int time) {
        _timeStart = time;
    }

    /**
     * Return the start time of this collection.
     * @return The start time of this collection.
     */
    public int getTimeStart() {
        return _timeStart;
    }

    /* 
     * Set the stop time for this collection.
     */
    public void setTimeStop (int time) {
        _timeStop = time;
    }

    /**
     * Return the stop time time of this collection.
     * @return The stop time of this collection.
     */
    public int getTimeStop() {
        return _timeStop;
    }

    /* 
     * Set the temperature units of this collection.
     */
    public void setThermalMeasurementUnit(int type) {
        _thermalUnitType = type;
    }

    /**
     * Return the temperature units of this collection.
     * @return The temperature units of this type.
     */
    public int getThermalMeasurementUnit() {
        return _thermalUnitType;
    }

    /* 
     * Set the power units of this collection.
     */
    public void setPowerMeasurementUnit(int type) {
        _powerUnitType = type;
    }

    /**
     * Return the power units of this type.
     * @return The power units of this type.
     */
    public int getPowerMeasurementUnit() {
        return _powerUnitType;
    }

    @Override
	public String toString() {
    	// An empty collection prints only a fixed message, leaving out moid, times and units.
    	String rv = "";
    	
    	// if the collection is completely empty...
    	if
    	( ( null == _data )
    	||
    	  ( 0 == _data.size() )
    	)
    	{
    		rv += "Collection has no data\n";
    	}
    	else
    	{
	    	rv += "\n moid     : " + _moid;
	    	// The moid is printed in both decimal and hex; -1 prints as 0xffffffffffffffff.
	    	rv += "\n HEX moid     : 0x" + Long.toHexString( _moid );
	    	rv += "\n timeStart: " + _timeStart;
	    	rv += "\n timeStop : " + _timeStop;
	    	rv += "\n thermalUnitType: " + _thermalUnitType;
	    	rv += "\n powerUnitType  : " + _powerUnitType;
	    	
	    	for
	    	( int i = 0; i < _data.size() ; i++ )
	    	{
	    		rv += "\n*** Collection element " + i;
	    		rv += "\n" + _data.get(i).toString();
	    	}
    	}
        	
    	rv += "\n";
	 
		return rv;
	 }
}
