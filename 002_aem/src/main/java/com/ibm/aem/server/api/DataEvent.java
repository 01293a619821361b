/*
 * Holds one event record (managed-object id, event id, time, key, text, category and severity) as
 * a Data of type TYPE_EVENT. Any Data can carry such records through addEvent, and toString prints
 * the base Data text first, so events attached to this event are printed too.
 */
package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * <p>DataEvent represents an event stored with the values of a DataCollection.
 * 
 */
@Copyright("\n\nLicensed Materials - Property of Example Vendor\n\n(C) Copyright Example Vendor 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExample Vendor.\n\n\n")
public class DataEvent extends Data {

    /**
     * Both ids default to the int constant -1, widened to long.
     */
    private long _moid = API_DATA_MOID_UNINITIALIZED;
    private long _eventId = API_DATA_MOID_UNINITIALIZED;
    private int _time = Data.API_DATA_TIME_UNINITIALIZED;
    private String _key = null;
    private String _text = null;
    /**
     * The default 0 equals CATEGORY_ALERT, not CATEGORY_UNINITIALIZED, so a no-argument event
     * reports the alert category.
     */
    private int _category = 0;
    /**
     * A static final int constant may be used here before its declaration.
     */
    private int _severity = SEVERITY_UNKNOWN;
    
    // Event Categories
    public final static int CATEGORY_UNINITIALIZED = -1;
    public final static int CATEGORY_ALERT = 0;
    public final static int CATEGORY_RESOLUTION = 1;
    
    // Event Severities
    public final static int SEVERITY_FATAL = 0;
    /**
     * Severity numbers fall from fatal at 0 to harmless at 4, so a lower number means a more
     * severe event; 5 marks an unknown severity.
     */
    public final static int SEVERITY_CRITICAL = 1;
    public final static int SEVERITY_MINOR = 2;
    public final static int SEVERITY_WARNING = 3;
    public final static int SEVERITY_HARMLESS = 4;
    public final static int SEVERITY_UNKNOWN = 5;
    
    
    public DataEvent() {
        super( Data.TYPE_EVENT );
    }

    /**
     * Constructor.
     */
    public DataEvent( 
    		long moid, 
    		long eventId, 
    		int time, 
    		String key, 
    		String text, 
    		int category, 
    		int severity ) 
    {
        // Category and severity are stored with no range check, so values outside the constants
        // above are kept as given.
        super( Data.TYPE_EVENT );
        
        _moid = moid;
        _eventId = eventId;
        _time = time;
        _key = key;
        _text = text;
        _severity = severity;
        _category = category;
        
    }
        
    
    public long getMoid() {
		return _moid;
	}


	public long getEventIdentifier() {
		return _eventId;
	}


	public int getTime() {
		return _time;
	}


	public String getKey() {
		return _key;
	}


	public String getText() {
		return _text;
	}


	public int getSeverity() {
		return _severity;
	}

	public int getCatagory() {
		return _category;
	}


	/**
     * Get text representation of this object
     */
    @Override
	public String toString(){
        // The base text ends with a newline, and then one "name = value" line is added for each
        // field.
        return super.toString() + 
        "\n" +
        "moid = " + _moid + "\n" +
        "event id = " + _eventId + "\n" +
        "time = " + _time + "\n" +
        "key = " + _key + "\n" +
        "text = " + _text + "\n" +
        "category = " + _category + "\n" +
        "severity = " + _severity + "\n";
        
    }

}
