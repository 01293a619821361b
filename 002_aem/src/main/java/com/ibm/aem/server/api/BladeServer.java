package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Type code 14 marks a blade server. Every constructor passes this same code to its superclass.
 */
@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
/**
 * This class represents a bladecenter server
 * 
 *  
 */
public class BladeServer extends Server implements BladeI, MultiTemperatureI
{

	/* The number of bladecenter slots this server uses */
	private short _width = 0;  
	
	/**
	 * Only the deprecated constructor sets this field. All other construction paths leave it at 0.
	 */
	@Deprecated
	private int _presetBladeThrottleValue = 0;

	/**
	 * The default is a one-element array rather than null, so the string-array getter works after
	 * construction. It only breaks if the deprecated constructor is given null.
	 */
	@Deprecated
	private int[] _currentCPUThrottleValuesPercent = {0};
	
	/* The parent slot oids this blade is assigned to */
	private ArrayList<Long> _parentSlotMoids = new ArrayList<Long>(2);
	
	/* The Expansion  */
	private Expansion _expansion = null; 
	
	/* Left Ambient Temperature  */
	private float _leftAmbientTemperature = -1.0F; 
	
	/* Right Ambient Temperature  */
	private float _rightAmbientTemperature = -1.0F; 

	/**
	 * Constructor
	 */
	public BladeServer()
	{
		// The no-argument constructor leaves the expansion null and both temperatures at -1.0F.
		super();
		/* Set the object type of this class */
		this.setType((short) 14);
	}//end constructor

	/**
	 * Constructor
	 * @param oid
	 * @param parentOid
	 * @param name
	 * @param capabilities
	 * @param machineType
	 * @param modelNumber
	 * @param serialNumber
	 * @param description
	 * @param pollingStatus
	 * @param timeStampLastPolled
	 * @param location
	 * @param policyMoid
	 * @param powerCap - PowerCap Settings
	 * @param powerSaverSettings - Power Saver Settings
	 * @param idleFullInputPower
	 * @param labelPowerIn
	 * @param width
	 */
	public BladeServer(long oid,
					   long parentOid,
					   String name,
					   PowerCapabilities capabilities,
					   int pollingInterval,
					   String machineType,
					   String modelNumber,
					   String serialNumber,
					   String description,
					   boolean pollingStatus,
					   int timeStampLastPolled,
					   Location location,
					   long policyMoid,
					   short healthState,
					   byte[] uuidObject,
					   short nominalCPUSpeed,
					   PowerCap powerCap,
					   PowerSaverSettings powerSaverSettings,
					   int idleFullInputPower,
					   int labelPowerIn,
					   short width,
					   int bladeThrottleValue,
					   int[] currentCPUThrottleValuesPercent,
					   ArrayList<Long> parentSlotMoids)
	{
		// This delegates to the deprecated constructor, with -1 for standby power in and out, the
		// initial power-on limit, and both processor power-cycle values.
		this(oid, parentOid, name, capabilities, pollingInterval,
				machineType, modelNumber, serialNumber, description,
				pollingStatus, timeStampLastPolled, location, policyMoid, healthState,
				uuidObject, nominalCPUSpeed, powerCap, powerSaverSettings,
				idleFullInputPower, labelPowerIn, width, bladeThrottleValue,
				currentCPUThrottleValuesPercent, parentSlotMoids, -1, -1, -1, -1, -1);
	}//end constructor
	
	/**
	 * Constructor
	 * @param oid
	 * @param parentOid
	 * @param name
	 * @param capabilities
	 * @param machineType
	 * @param modelNumber
	 * @param serialNumber
	 * @param description
	 * @param pollingStatus
	 * @param timeStampLastPolled
	 * @param location
	 * @param policyMoid
	 * @param powerCap - PowerCap Settings
	 * @param powerSaverSettings - Power Saver Settings
	 * @param idleFullInputPower
	 * @param labelPowerIn
	 * @param width
	 */
	@Deprecated
	public BladeServer(long oid,
					   long parentOid,
					   String name,
					   PowerCapabilities capabilities,
					   int pollingInterval,
					   String machineType,
					   String modelNumber,
					   String serialNumber,
					   String description,
					   boolean pollingStatus,
					   int timeStampLastPolled,
					   Location location,
					   long policyMoid,
					   short healthState,
					   byte[] uuidObject,
					   short nominalCPUSpeed,
					   PowerCap powerCap,
					   PowerSaverSettings powerSaverSettings,
					   int idleFullInputPower,
					   int labelPowerIn,
					   short width,
					   int bladeThrottleValue,
					   int[] currentCPUThrottleValuesPercent,
					   ArrayList<Long> parentSlotMoids,
					   int standbyPowerIn,
					   int standbyPowerOut,
					   int initialPowerOnLimit,
					   int numberProcessorPowerCycleLimit,
					   int numberProcessorPowerCycleCount)
	{
		// The throttle arguments are stored only by this constructor. Every other constructor
		// leaves the deprecated throttle fields at their defaults.
		super(oid,
			  parentOid,
			  PowerManagementI.POWER_MANAGED_OBJECT_BLADE_SERVER,
			  name,
			  capabilities,
			  pollingInterval,
			  machineType,
			  modelNumber,
			  serialNumber,
			  description,
			  pollingStatus,
			  timeStampLastPolled,
			  location,
			  policyMoid,
			  healthState,
			  uuidObject,
			  nominalCPUSpeed,
			  powerCap,
			  powerSaverSettings,
			  idleFullInputPower,
			  labelPowerIn,
			  standbyPowerIn,
			  standbyPowerOut,
			  initialPowerOnLimit,
			  numberProcessorPowerCycleLimit,
			  numberProcessorPowerCycleCount);

		_width = width;
		_presetBladeThrottleValue = bladeThrottleValue;
		_currentCPUThrottleValuesPercent = currentCPUThrottleValuesPercent;
		_parentSlotMoids = parentSlotMoids;

	}//end constructor

	/**
	 * Constructor
	 * @param oid
	 * @param parentOid
	 * @param name
	 * @param capabilities
	 * @param machineType
	 * @param modelNumber
	 * @param serialNumber
	 * @param description
	 * @param pollingStatus
	 * @param timeStampLastPolled
	 * @param location
	 * @param policyMoid
	 * @param powerCap - PowerCap Settings
	 * @param powerSaverSettings - Power Saver Settings
	 * @param idleFullInputPower
	 * @param labelPowerIn
	 * @param width
	 */
	public BladeServer(long oid,
					   long parentOid,
					   String name,
					   PowerCapabilities capabilities,
					   int pollingInterval,
					   String machineType,
					   String modelNumber,
					   String serialNumber,
					   String description,
					   boolean pollingStatus,
					   int timeStampLastPolled,
					   Location location,
					   long policyMoid,
					   short healthState,
					   byte[] uuidObject,
					   short nominalCPUSpeed,
					   PowerCap powerCap,
					   PowerSaverSettings powerSaverSettings,
					   int idleFullInputPower,
					   int labelPowerIn,
					   short width,
					   ArrayList<Long> parentSlotMoids,
					   int standbyPowerIn,
					   int standbyPowerOut,
					   int initialPowerOnLimit,
					   int numberProcessorPowerCycleLimit,
					   int numberProcessorPowerCycleCount)
	{
		// This is the same as the deprecated constructor but without the throttle values.
		super(oid,
			  parentOid,
			  PowerManagementI.POWER_MANAGED_OBJECT_BLADE_SERVER,
			  name,
			  capabilities,
			  pollingInterval,
			  machineType,
			  modelNumber,
			  serialNumber,
			  description,
			  pollingStatus,
			  timeStampLastPolled,
			  location,
			  policyMoid,
			  healthState,
			  uuidObject,
			  nominalCPUSpeed,
			  powerCap,
			  powerSaverSettings,
			  idleFullInputPower,
			  labelPowerIn,
			  standbyPowerIn,
			  standbyPowerOut,
			  initialPowerOnLimit,
			  numberProcessorPowerCycleLimit,
			  numberProcessorPowerCycleCount);

		_width = width;
		_parentSlotMoids = parentSlotMoids;

	}//end constructor
	
	/**
	 * Constructor
	 * 
	 * @param oid
	 * @param parentOid
	 * @param name
	 * @param capabilities
	 * @param machineType
	 * @param modelNumber
	 * @param serialNumber
	 * @param description
	 * @param pollingStatus
	 * @param lastPolled
	 * @param location
	 * @param policyMoid
	 * @param powerCap - PowerCap Settings
	 * @param powerSaverSettings - Power Saver Settings
	 * @param width
	 */
	public BladeServer(long oid,
					   long parentOid,
					   String name,
					   PowerCapabilities capabilities,
					   int pollingInterval,
					   String machineType,
					   String modelNumber,
					   String serialNumber,
					   String description,
					   boolean pollingStatus,
					   int lastPolled,
					   Location location,
					   long policyMoid,
					   short healthState,
					   byte[] uuidObject,
					   short nominalCPUSpeed,
					   PowerCap powerCap,
					   PowerSaverSettings powerSaverSettings,
					   int idleFullInputPower,
					   int labelPowerIn,
					   short width,
					   ArrayList<Long> slotMoids,
					   int standbyPowerIn,
					   int standbyPowerOut,
					   int initialPowerOnLimit,
					   int numberProcessorPowerCycleLimit,
					   int numberProcessorPowerCycleCount,
					   int cpuAvgInputPower,
					   int memoryAvgInputPower)
	{
		// The extra superclass arguments are fixed: -1, false, null, empty Server and Expansion
		// vectors, and 0. Only the CPU and memory average input powers come from the caller.
		super(oid,
			  parentOid,
			  PowerManagementI.POWER_MANAGED_OBJECT_BLADE_SERVER,
			  name,
			  capabilities,
			  pollingInterval,
			  machineType,
			  modelNumber,
			  serialNumber,
			  description,
			  pollingStatus,
			  lastPolled,
			  location,
			  policyMoid,
			  healthState,
			  uuidObject,
			  nominalCPUSpeed,
			  powerCap,
			  powerSaverSettings,
			  idleFullInputPower,
			  labelPowerIn,
			  standbyPowerIn,
			  standbyPowerOut,
			  initialPowerOnLimit,
			  numberProcessorPowerCycleLimit,
			  numberProcessorPowerCycleCount,
			  -1,
			  false,
			  null,
			  new Vector<Server>(),
			  new Vector<Expansion>(),
			  0,
			  cpuAvgInputPower,
			  memoryAvgInputPower);
		_width = width;
		// The caller's list is stored as given and is not copied.
		_parentSlotMoids = slotMoids;
	}//end constructor
	
	/**
	 * Constructor
	 * 
	 * @param oid
	 * @param parentOid
	 * @param name
	 * @param capabilities
	 * @param machineType
	 * @param modelNumber
	 * @param serialNumber
	 * @param description
	 * @param pollingStatus
	 * @param lastPolled
	 * @param location
	 * @param policyMoid
	 * @param powerCap - PowerCap Settings
	 * @param powerSaverSettings - Power Saver Settings
	 * @param width
	 */
	public BladeServer(long oid,
					   long parentOid,
					   String name,
					   PowerCapabilities capabilities,
					   int pollingInterval,
					   String machineType,
					   String modelNumber,
					   String serialNumber,
					   String description,
					   boolean pollingStatus,
					   int lastPolled,
					   Location location,
					   long policyMoid,
					   short healthState,
					   byte[] uuidObject,
					   short nominalCPUSpeed,
					   PowerCap powerCap,
					   PowerSaverSettings powerSaverSettings,
					   int idleFullInputPower,
					   int labelPowerIn,
					   short width,
					   ArrayList<Long> slotMoids,
					   int standbyPowerIn,
					   int standbyPowerOut,
					   int initialPowerOnLimit,
					   int numberProcessorPowerCycleLimit,
					   int numberProcessorPowerCycleCount,
					   int cpuAvgInputPower,
					   int memoryAvgInputPower,
					   Expansion expansion,
					   float leftAmbientTemperature,
					   float rightAmbientTemperature)
	{
		// The same fixed superclass arguments are used as in the previous constructor. This
		// constructor additionally records the expansion and the two ambient temperatures.
		super(oid,
			  parentOid,
			  PowerManagementI.POWER_MANAGED_OBJECT_BLADE_SERVER,
			  name,
			  capabilities,
			  pollingInterval,
			  machineType,
			  modelNumber,
			  serialNumber,
			  description,
			  pollingStatus,
			  lastPolled,
			  location,
			  policyMoid,
			  healthState,
			  uuidObject,
			  nominalCPUSpeed,
			  powerCap,
			  powerSaverSettings,
			  idleFullInputPower,
			  labelPowerIn,
			  standbyPowerIn,
			  standbyPowerOut,
			  initialPowerOnLimit,
			  numberProcessorPowerCycleLimit,
			  numberProcessorPowerCycleCount,
			  -1,
			  false,
			  null,
			  new Vector<Server>(),
			  new Vector<Expansion>(),
			  0,
			  cpuAvgInputPower,
			  memoryAvgInputPower);
		_width = width;
		_parentSlotMoids = slotMoids;
		_expansion = expansion;
		_leftAmbientTemperature = leftAmbientTemperature;
		_rightAmbientTemperature = rightAmbientTemperature;
	}//end constructor


    /**
     * @return the parent slot oids
     */
    @Override
    public ArrayList<Long> getParentSlotOids()
	{
		// The live list is returned, so callers that modify it change this server's slot
		// assignment.
		return _parentSlotMoids;
	}
    
    /**
     * @return the width
     */
    @Override
    public short getWidth()
	{return _width;}
    
    /**
     * @return the Expansion
     */
    public Expansion getExpansion()
    {return _expansion;}
    
	/**
	 * Returns -1.0F unless the last constructor supplied a value.
	 */
	@Override
	public float getLeftAmbientTemperature()
	{
		return _leftAmbientTemperature;
	}
	
	@Override
	public float getRightAmbientTemperature()
	{
		return _rightAmbientTemperature;
	}

    /**
     * @return the presetBladeThrottleValue
     */
    @Deprecated
    public int getPresetBladeThrottleValue()
	{return _presetBladeThrottleValue;}

    /**
     * @return the currentCPUThrottleValuesPercent
     */
    @Deprecated
    public int[] getCurrentCPUThrottleValuesPercent()
	{return _currentCPUThrottleValuesPercent;}
    
    /**
     * This throws a NullPointerException if the deprecated constructor was given a null throttle
     * array.
     */
    @Deprecated
    public String[] getCurrentCPUThrottleValuesPercentAsStringArray()
	{
		String[] ret = new String[_currentCPUThrottleValuesPercent.length];
		
		for(int i = 0; i < _currentCPUThrottleValuesPercent.length; i++)
		{
			ret[i] = Integer.toString(_currentCPUThrottleValuesPercent[i]);
		}//end for
		return ret;
	}//end getCurrentCPUThrottleValuesPercentAsStringArray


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
		ret.append("  CPU Subsystem Average Input Power = " + getCPUAvgInputPower() +"\n");
		ret.append("  Memory Subsystem Average Input Power = " + getMemoryAvgInputPower() +"\n");
		ret.append("  Left Ambient Temperature = " + getLeftAmbientTemperature() +"\n");
		ret.append("  Right Ambient Temperature = " + getRightAmbientTemperature() +"\n");
		ret.append("  Expansion = " + getExpansion() +"\n");
		List<Long> slotList = getParentSlotOids();
		ret.append("  slots:\n");
		if( slotList != null )
		{
			for (Long moid : slotList)
			{
				// Oids are space-separated on one line, in the same format as BladeModule's
				// toString.
				ret.append("    "+moid);
			}
			ret.append("\n");
		}
		return ret.toString();
	}//end toString
	
}//end BladeServer
