package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
/**
 * This class represents a bladecenter slot
 * 
 *  
 */
public class BladeCenterSlot extends PowerManagedObject implements AllocatedPowerI
{

	/**
	 * Every module type code is a short, and -1 stands for a slot whose type has not been set. The
	 * values are not contiguous: 10 to 27 and 31 to 35 are left unassigned here, so a range check
	 * on 0..9 would reject valid codes such as 28 or 36.
	 */
	public static final short MODULE_TYPE_UNINITIALIZED	 = -1;
	public static final short MODULE_TYPE_POWER_MODULE	 = 0;
	public static final short MODULE_TYPE_BLADE_SERVER	 = 1;
	public static final short MODULE_TYPE_SWITCH_MODULE	 = 2;
	public static final short MODULE_TYPE_MANAGEMENT_MODULE	 = 3;
	public static final short MODULE_TYPE_BLOWER_MODULE	 = 4;
	public static final short MODULE_TYPE_MEDIA_TRAY	 = 5;
	public static final short MODULE_TYPE_MIDPLANE		 = 6;
	public static final short MODULE_TYPE_FAN_PACK		 = 7;
	public static final short MODULE_TYPE_DOMAIN		 = 8;
	public static final short MODULE_TYPE_CHASSIS		 = 9;
	public static final short MODULE_TYPE_ALARM_PANEL 	 = 28;
	public static final short MODULE_TYPE_NETWORK_CLOCK	 = 29;
	public static final short MODULE_TYPE_MULTIPLEXER	 = 30;
	public static final short MODULE_TYPE_BATTERY_BACKUP_UNIT	 = 36;
	
	/* The bladecenter slot number */
	private int _slotNumber = -1;
	
	/* The blade oid assigned to this slot */
	private long _bladeOid = -1;
	
	/* Nominal CPU */
	private short _nominalCPU = -1;
	
	/* auxpower in watts */
	private int _auxPower = -1;
	
	/* parent oid of this slot */
	private long _parentOid = -1;
		
	/* label power in watts */
	private int _labelPowerIn = -1;
	 
	/* minimum allocated power in watts */
	private int _minAllocatedPower = -1;
	
	/* maximum allocated power in watts */
	private int _maxAllocatedPower = -1;
	
	/**
	 * Holds one of the MODULE_TYPE_* codes. It starts at -1, which equals
	 * MODULE_TYPE_UNINITIALIZED, until a full constructor supplies a value.
	 */
	private short _slotType = -1;
	
	/**
	 * This stays null when the no-argument constructor is used, so callers of getPowerCap must
	 * handle null.
	 */
	private PowerCap _pCapSettings = null;
	
	/**
	 * Like the power cap settings, this stays null after the no-argument constructor.
	 */
	private PowerSaverSettings _powerSaverSettings = null;
	
	/**
	 * Constructor
	 */
	public BladeCenterSlot()
	{
		// Type code 3 identifies a slot among power-managed objects. The full constructors pass
		// the same code to the superclass, so every creation path leaves this object tagged 3.
		super();
		/* Set the object type of this class */
		this.setType((short) 3);
	}//end constructor

    /**
     * Constructor
     * @param oid - The objects unique identifier
     * @param name - The objects name
     * @param pollingInterval - The polling interval in seconds
     * @param description - The objects description
     * @param pollingStatus - The polling status
     * @param timeLastPolled - The time last polled
     */
    public BladeCenterSlot( long oid,
    					    long parentOid,
    					    String name,
    					    PowerCapabilities powerCapabilities,
						   	int pollingInterval,
    					    String machineType,
    					    String modelNumber,
    					    String serialNumber,
    					    String description,
    					    boolean pollingStatus, 
    					    int timeLastPolled,
    					    Location location, 
    					    long associatedPolicy,
    					    short healthState,
    					    int slotNumber,
    					    long bladeOid,
    					    long parentModuleOid,
    					    int labelPowerIn,
    					    PowerCap pCapSettings,
    					    PowerSaverSettings powerSaverSettings,
    					    short nominalCPU,
    					    int auxPower,
    					    short slotType )
	{
        // The first constructor never sets the allocated power fields. Both min and max keep their
        // default of -1, which callers should read as "not known".
        super( oid,
               parentOid,
               PowerManagementI.POWER_MANAGED_OBJECT_BLADE_CENTER_SLOT,
               name,
               powerCapabilities,
               pollingInterval,
               machineType,
               modelNumber,
               serialNumber,
               description,
               pollingStatus,
               timeLastPolled,
               location,
               associatedPolicy,
               healthState);

        // parentOid goes to the superclass while parentModuleOid is stored here. They are separate
        // values, and getParentOid returns this field, not the superclass one.
        _slotNumber = slotNumber;
        _bladeOid = bladeOid;
        _parentOid = parentModuleOid;
        _labelPowerIn = labelPowerIn;
        // These references are stored as given, so later changes made through the caller's objects
        // also show through this slot.
        _pCapSettings = pCapSettings;
        _powerSaverSettings = powerSaverSettings;
        _nominalCPU = nominalCPU;
        _auxPower = auxPower;
        _slotType = slotType;
                
	}//end constructor

    /**
     * Constructor
     * @param oid - The objects unique identifier
     * @param name - The objects name
     * @param pollingInterval - The polling interval in seconds
     * @param description - The objects description
     * @param pollingStatus - The polling status
     * @param timeLastPolled - The time last polled
     * @param minAllocatedPower
     * @param maxAllocatedPower
     */
    public BladeCenterSlot( long oid,
    					    long parentOid,
    					    String name,
    					    PowerCapabilities powerCapabilities,
						   	int pollingInterval,
    					    String machineType,
    					    String modelNumber,
    					    String serialNumber,
    					    String description,
    					    boolean pollingStatus, 
    					    int timeLastPolled,
    					    Location location, 
    					    long associatedPolicy,
    					    short healthState,
    					    int slotNumber,
    					    long bladeOid,
    					    long parentModuleOid,
    					    int labelPowerIn,
    					    int maxAllocatedPower,
    					    int minAllocatedPower,
 						   	PowerCap pCapSettings,
   					    	PowerSaverSettings powerSaverSettings,
   					    	short nominalCPU,
   					    	int auxPower,
   					    	short slotType )
	{
        // This is identical to the first constructor except that it also records the min and max
        // allocated power.
        super( oid,
               parentOid,
               PowerManagementI.POWER_MANAGED_OBJECT_BLADE_CENTER_SLOT,
               name,
               powerCapabilities,
               pollingInterval,
               machineType,
               modelNumber,
               serialNumber,
               description,
               pollingStatus,
               timeLastPolled,
               location,
               associatedPolicy,
               healthState);

        _slotNumber = slotNumber;
        _bladeOid = bladeOid;
        _parentOid = parentModuleOid;
        _labelPowerIn = labelPowerIn;
        // The argument order is max then min. Swapping the two at a call site compiles without
        // error because both are plain ints.
        _maxAllocatedPower = maxAllocatedPower;
        _minAllocatedPower = minAllocatedPower;
        _pCapSettings = pCapSettings;
        _powerSaverSettings = powerSaverSettings;
        _nominalCPU = nominalCPU;
        _auxPower = auxPower;
        _slotType = slotType;
	}//end constructor

    /**
     * Get the slot number
     * @return The slot number
     */
    public int getSlotNumber()
	{return _slotNumber;}//end getSlotNumber
    
    /**
     * @return the oid of the blade assigned to this slot
     */
    public long getBladeOid()
    {return _bladeOid;}

    /**
     * Gets the auxpower in watts
     * @return the auxpower value in watts
     */
    public int getAuxPower()
	{return _auxPower;}//end getAuxPower    
    

    /**
     * Gets the label power in watts
     * @return the nameplate power usage in watts
     */
    public int getLabelPowerIn()
	{return _labelPowerIn;}//end getLabelPowerIn
    
    /**
     * Gets the maximum allocated power in watts
     * @return the allocated power
     */
    @Override
    public int getMaxAllocatedPower()
    {return _maxAllocatedPower;} //end getMaxAllocatedPower
    
    /**
     * Gets the minimum allocated power in watts
     * @return the allocated power
     */
    @Override
    public int getMinAllocatedPower()
    {return _minAllocatedPower;} //end getMinAllocatedPower
    
    /**
     * @return the nominalCPU
     */
    public short getNominalCPU()
    {return _nominalCPU;}

    /** 
     * @return parent oid of this slot
     */
	public long getParentOid()
	{return _parentOid;}//end getParentOid
	
	/**
	 * Returns a MODULE_TYPE_* code, or -1 if the type was never set.
	 */
	public short getSlotType()
	{return _slotType;}

	/**
	 * Returns null if the no-argument constructor was used.
	 */
	public PowerCap getPowerCap()
	{ return _pCapSettings; }
	
	public PowerSaverSettings getPowerSaverSettings()
	{ return _powerSaverSettings; }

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
		// The blade oid is printed twice, under two labels. Any parser of this output should
		// expect both lines.
		ret.append("  SlotType      = " + getSlotType() +"\n");
		ret.append("  SlotNumber = " +  getSlotNumber() +"\n");
		ret.append("  Blade      = " + getBladeOid()+"\n");
		ret.append("  BladeOid      = " + getBladeOid()+"\n");
		ret.append("  ParentOid      = " + getParentOid()+"\n");
		ret.append("  LabelPowerIn      = " +  getLabelPowerIn() +"\n");
		// A value of -1 here means the allocated power was never set, for example after the first
		// full constructor.
		ret.append("  MaxAllocatedPower      = " + getMaxAllocatedPower()+"\n");
		ret.append("  MinAllocatedPower      = " + getMinAllocatedPower()+"\n");
		ret.append("  NominalCPU      = " + getNominalCPU()+"\n");
		ret.append("  AuxPower      = " + getAuxPower()+"\n");
	
		/* return the result */
		return ret.toString();
	}//end toString

}//end BladeCenterSlot
