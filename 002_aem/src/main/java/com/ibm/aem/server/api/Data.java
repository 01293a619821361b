package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;

/**
 * <p>Base class Data represents the base data type that is stored in a DataCollection. This data derives from the
 * base class to store specific values
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class Data {

    // Reading types
    static public final int TYPE_DATA_BASE           = 0; // Base class
    /**
     * Subclasses pass one of these codes to Data(int); DataCollection.getData looks entries up by
     * this value.
     */
    static public final int TYPE_AC_POWER_DATA_IN    = 1; // data in (collection)
    static public final int TYPE_AC_POWER_DATA_OUT   = 2; // data out (allocation)
    static public final int TYPE_DC_POWER_DATA_IN    = 3; // data in (collection)
    static public final int TYPE_DC_POWER_DATA_OUT   = 4; // data out (allocation)
    static public final int TYPE_ENVIRONMENT_DATA    = 5; // Environment Sensor data
    static public final int TYPE_POWER_CAP_DATA      = 6; // Date for Power Capabilities of a node
    static public final int TYPE_CPU_DATA            = 7; // nominal CPU speed, average CPU speed
    // EVENT
    static public final int TYPE_EVENT               = 99; // Event Data
   
    // Data consts
    static public final int API_DATA_TIME_UNINITIALIZED    = -1;
    /**
     * Shared -1 sentinels meaning the value was never set; the power fields use -1.0f the same
     * way.
     */
    static public final int API_DATA_MOID_UNINITIALIZED    = -1;
    static public final int API_DATA_PCAP_UNINITIALIZED    = -1;
    static public final float API_DATA_POWER_UNINITIALIZED = -1.0f;       // Denotes data that has not yet been set
    /**
     * Temperatures use -999.0f rather than -1, because -1 can be a real temperature reading.
     */
    static public final float API_DATA_TEMP_UNINITIALIZED  = -999.0f;
    static public final double API_DATA_CPU_UNINITIALIZED  = -1.0;

    // Temperatures can be returned in one of two units:
    static public final int API_DATA_CELSIUS         = 0;
    /**
     * Unit codes are stored by DataCollection; the readings themselves carry no unit.
     */
    static public final int API_DATA_FAHRENHEIT      = 1;

    // Power can be returned in one of two units:
    static public final int API_DATA_WATTS        = 0;
    /**
     * Power units reuse 0 and 1, so unit codes mean nothing without knowing whether they are
     * thermal or power.
     */
    static public final int API_DATA_BTUHOUR      = 1;

    /**
     * Type of this Data
     */
    private int _type = TYPE_DATA_BASE;
    private ArrayList<DataEvent>	_events = null;
    
    /**
     * Leaves the type at TYPE_DATA_BASE (0).
     */
    public Data() { }
    
    public Data( int type ) {
        _type = type;
    }

    /**
     * Get the type of this Data
     */
    public int getType() {
        return _type;
    }

    /**
     * Get all the events
     * 
     * @return All the events
     */
    public DataEvent[] getEvents() {
    	// always return a non-null array

    	if
    	( _events == null )
    	{
    		// Creates the list lazily, so after any call _events is no longer null.
    		_events = new ArrayList<DataEvent>();
    	}
    	
    	// Copies into a new array, so callers cannot change the stored event list through the
    	// result.
    	DataEvent[] returnValues = new DataEvent[_events.size()];

    	for
    	( int i = 0; i < _events.size(); i++ )
    	{
    	    returnValues[i] = _events.get(i);
    	}
    	
    	return returnValues;
    }
    
    public void addEvent( DataEvent event )
    {
    	if
    	(null == _events) 
    	{
    		// Lazy creation; null events are accepted and stored as they are.
    		_events = new ArrayList<DataEvent>();
    	}
    	
    	_events.add( event );
    	
    }
    
    @Override
	public String toString() {
    	String rv = "\n\n type: " + _type;
    	
    	// The null test sits in the loop condition, so an object with no events prints only its
    	// type.
    	for
    	( int i = 0; ((_events != null)&&(i < _events.size())) ; i++ )
    	{
    		rv += "\n*** Event element " + i;
    		rv += "\n" + _events.get(i).toString();
    	}
    	rv += "\n";
    	return rv;
    }
}
