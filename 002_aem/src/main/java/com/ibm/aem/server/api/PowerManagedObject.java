/*
 * Holds the identity, hardware, polling and reference data shared by every kind of power-managed
 * object, and renders it as text. Constructors form a chain: each richer form delegates to a
 * simpler one and then fills in its extra fields, so any field a chosen constructor skips keeps
 * its field default. The three reference lists are protected and start null; their string helpers
 * and the private indent helper turn them into hex text for toString. Static helpers map the
 * numeric type and supported-status codes to labels, and toString reads every value through the
 * public getters, so a subclass override of a getter also changes the dump.
 */
package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Date;
import java.util.List;

@Copyright(
        "\n\nLicensed Materials - Property of Examplesoft\n\n(C) Copyright Examplesoft 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nExamplesoft.\n\n\n")
public abstract class PowerManagedObject 
{
    /**
     * Ten is not a case in getTypeString, so an object whose type is never set prints as
     * POWER_MANAGED_OBJECT_OTHER.
     */
    private short _objectType = 10; // other
    private String _name = null;   
    private String _machineType = null;
    private String _model = null;
    private String _serial = null;
    private String _uniqueID = null;
    private short _index = 0;
    private String _description = null;
    private Location _location = null;
    private boolean _isPollingActive = true;
    private int _pollingInterval = 0;
    private int _timeLastPolled = 0;
    /**
     * Both ids stay -1 unless a constructor taking them is used.
     */
    private long _oid = -1;
    private long _rootOid = -1;
    private PowerCapabilities _powerCapabilities = null;
    private short _supportedStatus = 1; //supported
    /**
     * Held in seconds; toString treats -1 as having no time and prints it as "-1" rather than
     * converting it to a date.
     */
    private int _resourceTimestamp = -1; // time resource last changed
    private int _powerUnitType = 0;
    private int _thermalUnitType = 0;
    
    /**
     * These lists stay null until a subclass assigns them; the AsStringArray helpers then return
     * null and toString prints "(none)".
     */
    protected List<Long> _resourceReferences = null;
    protected List<Long> _meteringReferences = null;   
    protected List<Long> _coolingReferences = null;
    
    protected String _manufacturer = null;
    /**
     * Read by the instance isStartStopMeteringCapable, so it stays false unless a subclass sets
     * it, whatever the object type.
     */
    protected boolean _startStopMeteringCapable = false;
    
    public PowerManagedObject() {}
    

    protected void setType(short type) { _objectType = type; }
    
    /**
     * Base of the constructor chain; every other constructor ends up here, so oid, type, name and
     * the polling fields are always set from arguments.
     */
    public PowerManagedObject(long oid, short objectType, String name, int pollingInterval, boolean isPollingActive, int timeLastPolled) 
    {
        _oid = oid;
        _objectType = objectType;
        _name = name;
        _pollingInterval = pollingInterval;
        _isPollingActive = isPollingActive;
        _timeLastPolled = timeLastPolled;        
    }    
    
    public PowerManagedObject(long oid, short objectType, String name, int pollingInterval, boolean isPollingActive, int timeLastPolled, int resourceTimestamp) 
    {
        this(oid, objectType, name, pollingInterval, isPollingActive, timeLastPolled);
        _resourceTimestamp = resourceTimestamp;
    }
        
    public PowerManagedObject(long oid, short objectType, String name, int pollingInterval, boolean isPollingActive, int timeLastPolled, int resourceTimestamp, short supportedStatus) 
    {
        this(oid, objectType, name, pollingInterval, isPollingActive, timeLastPolled, resourceTimestamp);
        _supportedStatus = supportedStatus;
    }
    
    /**
     * Chains to the six-argument form, then assigns the descriptive fields; index, manufacturer
     * and resourceTimestamp keep their defaults (0, null, -1).
     */
    public PowerManagedObject(long oid, long rootOid, short objectType, String name, PowerCapabilities capabilities, 
                              int pollingInterval, String machineType, String model, String serial, String description, 
                              boolean isPollingActive, int timeLastPolled, Location location, 
                              long resourceReference, short supportedStatus) 
    {
        this(oid, objectType, name, pollingInterval, isPollingActive, timeLastPolled);
        _rootOid = rootOid;
        _powerCapabilities = capabilities;
        _machineType = machineType;
        _model = model;
        _serial = serial;
        _description = description;
        _location = location;        
        _supportedStatus = supportedStatus;
    }
    
    public PowerManagedObject(long oid, long rootOid, short objectType, String name, PowerCapabilities capabilities, 
            int pollingInterval, String machineType, String model, String serial, String description, 
            boolean isPollingActive, int timeLastPolled, Location location, 
            long resourceReference, short supportedStatus, String manufacturer) 
	{
	// Delegates everything, then adds only the manufacturer, which toString prints.
	this(oid, rootOid, objectType, name, capabilities, pollingInterval, machineType, model, 
			serial, description, isPollingActive, timeLastPolled, location, resourceReference, supportedStatus);
	
	_manufacturer = manufacturer;
	}
    
    public PowerManagedObject(long oid, long rootOid, short objectType, String name, PowerCapabilities capabilities, 
            int pollingInterval, String machineType, String model, String serial, String description, 
            boolean isPollingActive, int timeLastPolled, short index,
			Location location, long resourceReference, short supportedStatus)
	{
	// Same as the fifteen-argument form plus the position index returned by getIndex.
	this(oid, rootOid, objectType, name, capabilities, pollingInterval, machineType, model,  
			serial, description, isPollingActive, timeLastPolled, location, resourceReference, supportedStatus);
	
	_index = index;
	}
    
    public PowerManagedObject(long oid, long rootOid, short objectType, String name, PowerCapabilities capabilities, 
            int pollingInterval, String machineType, String model, String serial, String description, 
            boolean isPollingActive, int timeLastPolled, Location location, 
            long resourceReference, short supportedStatus, int resourceTimestamp) 
    {
    	// Same delegation, then overrides the default -1 timestamp.
    	this(oid, rootOid, objectType, name, capabilities, 
    			pollingInterval, machineType, model,  
    			serial, description, isPollingActive,
    			timeLastPolled, location, resourceReference,
    			supportedStatus);
        _resourceTimestamp = resourceTimestamp;
    }
    
    public long getOid() { return _oid; }
    public long getRootOid() { return _rootOid; }
    public String getName() { return _name; }
    protected void setName(String name) { _name = name; }
    public short getType() { return _objectType; }
    public PowerCapabilities getPowerCapabilities() {  return _powerCapabilities;  }    
    public int getPollingInterval() { return _pollingInterval; }
    public String getDescription() { return _description; }
    public boolean isPollingActive() { return _isPollingActive; }   
    public boolean isStartStopMeteringCapable() { return _startStopMeteringCapable;}
    
	/**
	 * @param objectType - objectType.
	 * @deprecated
	 */
	@Deprecated
	public static boolean isStartStopMeteringCapable(short objectType) {
		// Unlike the instance method, this answers from the type code alone: type 0 gives true and
		// type 2 falls to default and gives false.
		switch (objectType) {
		case 0:  // server
		case 1:  // blade center
		case 4:  // ipdu
		case 8:  // system z
		case 9:  // rack
		case 11: // sensor node
		case 15: // cooling unit
		case 16: // ups
		case 17: // storage device
		case 19: // zhybrid
			return true;
		default:
			return false;
		}
	}
    public Location getLocation() { return _location; }
	public String getMachineType(){ return _machineType; }
	public String getModel(){ return _model; }
	public String getSerial(){ return _serial; }  
    public int getTimeLastPolled() { return _timeLastPolled; }
    public List<Long> getMeteringReferences(){ return _meteringReferences; }
    
    /**
     * get metering reference oids as strings- returned as a string for display purposes
     * the metering references will be returned as hexidecimal string representations, prefixed with "0x"
     */
    public String[] getMeteringReferencesAsStringArray()
	{
    	// A null list gives null rather than an empty array, while an empty list gives a
    	// zero-length array; callers must handle both.
    	if (_meteringReferences == null)
    		return null;
    	String[] ret = new String[_meteringReferences.size()];
    	for (int i=0; i<_meteringReferences.size(); i++)
    		ret[i] = "0x" + Long.toHexString(_meteringReferences.get(i));
		return ret;
	}

    public List<Long> getResourceReferences() { return _resourceReferences; }    
    
    /**
     * get resource reference oids as strings- returned as a string for display purposes
     * the resource references will be returned as hexidecimal string representations, prefixed with "0x"
     */
    public String[] getResourceReferencesAsStringArray()
	{
    	if (_resourceReferences == null)
    		return null;
    	String[] ret = new String[_resourceReferences.size()];
    	for (int i=0; i<_resourceReferences.size(); i++)
    		ret[i] = "0x" + Long.toHexString(_resourceReferences.get(i));
		return ret;
	}
    
    public List<Long> getCoolingReferences(){ return _coolingReferences; }
    
    /**
     * get cooling reference oids as strings- returned as a string for display purposes
     * the cooling references will be returned as hexidecimal string representations, prefixed with "0x"
     */
    public String[] getCoolingReferencesAsStringArray()
	{
    	if (_coolingReferences == null)
    		return null;
    	String[] ret = new String[_coolingReferences.size()];
    	for (int i=0; i<_coolingReferences.size(); i++)
    		ret[i] = "0x" + Long.toHexString(_coolingReferences.get(i));
		return ret;
	}
    
    @Deprecated
	public long getResourceReference() { 
		if(null != _resourceReferences && _resourceReferences.size() > 0)
			return _resourceReferences.get(0); 
		return -1;
	}
    public short getSupportedStatus() { return _supportedStatus; }
    public void setThermalMeasurementUnit(int type) {_thermalUnitType = type;}
    public int getThermalMeasurementUnit() {return _thermalUnitType;}
    public void setPowerMeasurementUnit(int type) {_powerUnitType = type;}
    public int getPowerMeasurementUnit() {return _powerUnitType;}
    public void setResourceTimestamp(int timestamp) {_resourceTimestamp = timestamp;}
    public int getResourceTimestamp() {return _resourceTimestamp;}

    /**
     * Joins references on a single line, each preceded by two spaces and with no other separator,
     * so {"0x1","0x2"} becomes "  0x1  0x2"; null or empty input gives "  (none)".
     */
    private String refListAsStringIndented(String[] refs)
    {
    	if(refs == null || refs.length == 0){ return "  (none)"; }
		StringBuffer retStringBuf = new StringBuffer();
		for(String ref : refs)
			retStringBuf.append("  " + ref);
		
		return retStringBuf.toString();
    }
    
	/**
	 * Codes 0 to 20 each have a label except 10, which shares the default label with every
	 * unmapped value.
	 */
	public static String getTypeString(short type)
    {
    	switch( type )
		{
			case 0:
				return "POWER_MANAGED_OBJECT_SERVER";
		
			case 14:
				return "POWER_MANAGED_OBJECT_BLADE_SERVER";
				
			case 1:
				return "POWER_MANAGED_OBJECT_BLADE_CENTER";
				
			case 2:
				return "POWER_MANAGED_OBJECT_BLADE_CENTER_POWER_DOMAIN";
				
			case 3:
				return "POWER_MANAGED_OBJECT_BLADE_CENTER_SLOT";
				
			case 13:
				return "POWER_MANAGED_OBJECT_BLADE_MODULE";
				
			case 4:
				return "POWER_MANAGED_OBJECT_IPDU";
				
			case 6:
				return "POWER_MANAGED_OBJECT_IPDU_OUTLET";
				
			case 5:
				return "POWER_MANAGED_OBJECT_IPDU_OUTLET_GROUP";
			
			case 7:
				return "POWER_MANAGED_OBJECT_METERED_DEVICE";
			
			case 12:
				return "POWER_MANAGED_OBJECT_SENSOR";
			
			case 11:
				return "POWER_MANAGED_OBJECT_SENSOR_NODE";
			
			case 8:
				return "POWER_MANAGED_OBJECT_SYSTEM_Z";
				
			case 9:
				return "POWER_MANAGED_OBJECT_RACK";
				
			case 17:
				return "POWER_MANAGED_OBJECT_STORAGE_DEVICE";
				
			case 15:
				return "POWER_MANAGED_OBJECT_COOLING_UNIT";
				
			case 16:
				return "POWER_MANAGED_OBJECT_UPS";
				
			case 18:
				return "POWER_MANAGED_OBJECT_PROCESSOR_POOL";
				
			case 19:
				return "POWER_MANAGED_OBJECT_ZHYBRID";
				
			case 20:
				return "POWER_MANAGED_OBJECT_EXPANSION";
				
			default:
				return "POWER_MANAGED_OBJECT_OTHER";
		}				
    }
	
	/**
	 * Any code outside 1 to 4, including 0 or negatives, gives "Unknown" instead of an error.
	 */
	public static String getSupportedStatusString(short status)
    {
    	switch ((int)status)
		{				
			case 1:
				return "SUPPORTED";
			
			case 2:
				return "NEEDS UPDATE";
				
			case 3:
				return "EXTERNAL SUPPORT";
				
			case 4:
				return "NO SUPPORT";
				
			default: 
				return "Unknown";
		}				
    }
    
    /**
     * Produces one "key = value" line per field, starting with a blank line, followed by the
     * location and power-capabilities text.
     */
    @Override
    public String toString() 
    {               
        StringBuffer ret = new StringBuffer();
       
        ret.append("\nname = " + getName() + "\n");
        ret.append("objectType = " + getTypeString(getType()) + "\n");
        ret.append("oid = " + getOid() + "\n");
        ret.append("rootOid = " + getRootOid() + "\n");
        // The int seconds value is widened to long before multiplying by 1000; int multiplication
        // would overflow for any time beyond about 24 days after the epoch. For example
        // 1,000,000,000 seconds becomes 1,000,000,000,000 milliseconds for the Date.
        ret.append("timestamp = " + ((getResourceTimestamp()!=-1) ? new Date((long)getResourceTimestamp()*1000L).toString() : "-1") + "\n");
        ret.append("pollingInterval = " + getPollingInterval() + "\n");
        ret.append("model = " + getModel() + "\n");
        ret.append("serial = " + getSerial() + "\n");
		ret.append("manufacturer = " + getManufacturer() + "\n");
        ret.append("description = " + getDescription() + "\n");
        ret.append("isPollingActgive = " + isPollingActive() + "\n");
		ret.append("isStartStopMeteringCapable = " + isStartStopMeteringCapable() + "\n");  
        // Only positive values are shown as dates; 0 or a negative value is printed as the raw
        // number.
        ret.append("timeLastPolled = " + (getTimeLastPolled() > 0 ? new Date((long)getTimeLastPolled()*1000L).toString() : getTimeLastPolled()) + "\n"); 
        // A null list and an empty list print the same way here, because the indent helper maps
        // both to "(none)".
        ret.append("resourceReferences = " + refListAsStringIndented(getResourceReferencesAsStringArray()) + "\n");
        ret.append("meteringReferences = " + refListAsStringIndented(getMeteringReferencesAsStringArray()) + "\n");
        ret.append("coolingReferences = " + refListAsStringIndented(getCoolingReferencesAsStringArray()) + "\n");
        ret.append("supported status = " + getSupportedStatusString(getSupportedStatus()) + "\n");
        ret.append("machineType = " + getMachineType() + "\n");
        ret.append("thermalUnitType = " + getThermalMeasurementUnit() + "\n");
        ret.append("powerUnitType = " + getPowerMeasurementUnit() + "\n");
        
        // A present Location is appended through its own toString, and this method adds no newline
        // after it; only the null case supplies its own line ending.
        ret.append((getLocation() != null) ? getLocation() : "(location is null)\n");
        // Handled the same way as the location, so the capabilities text ends the output.
        ret.append((getPowerCapabilities() != null) ? getPowerCapabilities() : "(powerCapabilities is null)\n");
        return ret.toString();    
        
    }        
    
    public short getIndex() { return _index; }
    
    public String getUniqueID() { return _uniqueID; }
    
    public String getManufacturer() { return  _manufacturer; }
}
