package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * Type code 13 marks a blade module, as opposed to code 14 for a blade server and code 3 for a
 * slot.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
/**
 * This class represents a bladecenter blade module
 * 
 *  
 */
public class BladeModule extends PowerManagedObject implements BladeI, AllocatedPowerI
{


	/* The number of bladecenter slots this module uses */
	private short _width = 0;   
	
	/* UUID object */
	private byte[] _uuidObject = null; 
	
	/* Label power in of this module */
	private int _labelPowerIn = -1;
	
	/* minimum allocated power in watts */
	private int _minAllocatedPower = -1;
	
	/* maximum allocated power in watts */
	private int _maxAllocatedPower = -1;
	
	/* The parent slot oids this blade is assigned to */
	private ArrayList<Long> _parentSlotMoids = new ArrayList<Long>();
	
	/**
	 * Constructor
	 */
	public BladeModule()
	{
		// The full constructors also pass 13 to the superclass, so the type stays the same
		// whichever constructor is used.
		super();
		/* Set the object type of this class */
		this.setType((short) 13);
	}//end constructor
	
	/**
	 * @param oid - The blade module unique identifier
	 * @param parentOid - The parent of this object
	 * @param name - The name of this object
	 * @param powerCapabilities - The power capabilities of this object
	 * @param pollingInterval - The polling interval of this object
	 * @param machineType - The machine type of this object
	 * @param modelNumber - The model number of this object
	 * @param serialNumber - The serial number of this object
	 * @param description - The description of this object
	 * @param pollingStatus - The polling status of this object
	 * @param timeStampLastPolled - The time stamp of the last poll
	 * @param location - The location of this object
	 * @param policyOid - The associated policy oid
	 * @param healthState - The health state of this object
	 * @param width - The number of slots this module uses
	 * @param uuidObject - The uuid object
	 * @param labelPowerIn - The name plate power in usage
	 * @param parentSlotMoids - The oids of the parent slots
	 */
	public BladeModule(long oid,
					   long parentOid,
					   String name,
					   PowerCapabilities powerCapabilities,
					   int pollingInterval,
					   String machineType,
					   String modelNumber,
					   String serialNumber,
					   String description,
					   boolean pollingStatus, 
					   int timeStampLastPolled,
					   Location location, 
					   long policyOid,
					   short healthState,
					   short width,
					   byte[] uuidObject,
					   int labelPowerIn,
					   ArrayList<Long> parentSlotMoids)
	{
		// Min and max allocated power keep their default of -1 in this constructor.
		super( oid,
			   parentOid,
		       PowerManagementI.POWER_MANAGED_OBJECT_BLADE_MODULE,
		       name,
		       powerCapabilities,
		       pollingInterval,
		       machineType,
		       modelNumber,
		       serialNumber,
		       description,
		       pollingStatus,
		       timeStampLastPolled,
		       location,
		       policyOid,
		       healthState);
	
		// Width is the number of slots this module occupies. It starts at 0 until a constructor
		// sets it.
		_width = width;
		// The array is stored without copying, so changes the caller makes to it afterwards show
		// through getUuidObject.
		_uuidObject = uuidObject;
		_labelPowerIn = labelPowerIn;
		// The caller's list replaces the empty default list. Passing null leaves the field null,
		// and toString checks for that case.
		_parentSlotMoids = parentSlotMoids;
		
	}//end constructor
	
	/**
	 * @param oid - The blade module unique identifier
	 * @param parentOid - The parent of this object
	 * @param name - The name of this object
	 * @param powerCapabilities - The power capabilities of this object
	 * @param pollingInterval - The polling interval of this object
	 * @param machineType - The machine type of this object
	 * @param modelNumber - The model number of this object
	 * @param serialNumber - The serial number of this object
	 * @param description - The description of this object
	 * @param pollingStatus - The polling status of this object
	 * @param timeStampLastPolled - The time stamp of the last poll
	 * @param location - The location of this object
	 * @param policyOid - The associated policy oid
	 * @param healthState - The health state of this object
	 * @param width - The number of slots this module uses
	 * @param uuidObject - The uuid object
	 * @param labelPowerIn - The name plate power in usage
	 * @param maxAllocatedPower - The maximum allocated power
	 * @param minAllocatedPower - The minimum allocated power
	 * @param parentSlotMoids - The oids of the parent slots
	 */
	public BladeModule(long oid,
					   long parentOid,
					   String name,
					   PowerCapabilities powerCapabilities,
					   int pollingInterval,
					   String machineType,
					   String modelNumber,
					   String serialNumber,
					   String description,
					   boolean pollingStatus, 
					   int timeStampLastPolled,
					   Location location, 
					   long policyOid,
					   short healthState,
					   short width,
					   byte[] uuidObject,
				    	int labelPowerIn,
				    	int maxAllocatedPower,
				    	int minAllocatedPower,
					   ArrayList<Long> parentSlotMoids)
	{
		super( oid,
			   parentOid,
		       PowerManagementI.POWER_MANAGED_OBJECT_BLADE_MODULE,
		       name,
		       powerCapabilities,
		       pollingInterval,
		       machineType,
		       modelNumber,
		       serialNumber,
		       description,
		       pollingStatus,
		       timeStampLastPolled,
		       location,
		       policyOid,
		       healthState);
	
		_width = width;
		_uuidObject = uuidObject;
		_labelPowerIn = labelPowerIn;
		// The argument order is max then min, so a call with the two swapped still compiles.
		_maxAllocatedPower = maxAllocatedPower;
		_minAllocatedPower = minAllocatedPower;
		_parentSlotMoids = parentSlotMoids;
		
	}//end constructor
		   
	
    /**
     * @return the parent slot oids
     */
    @Override
    public ArrayList<Long> getParentSlotOids()
	{return _parentSlotMoids;}
    
    /**
     * @return the width
     */
    @Override
    public short getWidth()
	{return _width;}    
    
    
    /**
     * Get the label power in in watts
     * @return the label power in in watts
     */
    @Override
    public int getLabelPowerIn()
    {return _labelPowerIn;}
    
    /**
     * Get the maximum allocated power in watts
     * @return the maximum allocated Power in watts
     */
    @Override
    public int getMaxAllocatedPower()
    {return _maxAllocatedPower;}
    
    /**
     * Get the minimum allocated power in watts
     * @return the minimum allocated Power in watts
     */
    @Override
    public int getMinAllocatedPower()
    {return _minAllocatedPower;}
    
    /**
     * Get the UUID object for this Module
     * @return the UUID object
     */
    public byte[] getUuidObject()
    {return _uuidObject;}
    
    /**
     * Get the UUID object as a string array
     * @return the UUID object as a string array
     */
    public String[] getUuidObjectAsStringArray()
    {
        // Null is returned unchanged instead of becoming an empty array, so callers must check for
        // null.
        if(null == _uuidObject)
            return null;
        
        // Each byte is rendered as a signed decimal number. For example, the byte 0xFF becomes
        // "-1", not "255" or "ff".
        String[] ret = new String[_uuidObject.length];
        for(int i = 0; i < _uuidObject.length; i++)
        {
            ret[i] = Byte.toString(_uuidObject[i]);
        }//end for
        return ret;
    }//end getUuidObjectAsStringArray
	
	/**
	 * 
	 * Get the print usage information
	 * 
	 * @return The usage information
	 */
	@Override
	public String toString()
	{
		/* The string buffer object */
		StringBuffer ret = new StringBuffer();
		
		/* Get the super class to list its information */
		ret.append(super.toString());
		ret.append("  width = " + getWidth() +"\n");
		ret.append("  labelPowerIn = " + getLabelPowerIn() +"\n");
		ret.append("  maxAllocatedPower = " + getMaxAllocatedPower() +"\n");
		ret.append("  minAllocatedPower = " + getMinAllocatedPower() +"\n");
		// This prints the array reference, not its contents. Use getUuidObjectAsStringArray to see
		// the bytes.
		ret.append("  uuidObject = " + getUuidObject() +"\n");
		
		// The list may be null when a constructor was given null.
		List<Long> slotList = getParentSlotOids();
		ret.append("  slots:\n");
		if( slotList != null )
		{
			for (Long moid : slotList)
			{
				// Oids are joined by four-space separators on a single line, and one newline
				// follows the whole list.
				ret.append("    "+moid);
			}
			ret.append("\n");
		}
		
		/* return the result */
		return ret.toString();
	}//end toString



}//end BladeModule
