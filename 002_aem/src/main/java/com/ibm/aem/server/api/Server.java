/*
 * Holds the power-management attributes of one server as a read-only value. Constructors set the
 * fields once, getters only return them, and no setters appear here. Four constructors of growing
 * length set more and more fields, and any field the chosen constructor does not cover keeps its
 * initializer. Partitions and expansions are kept in Vectors that the getters copy into new
 * arrays. toString reads the getters to build a multi-line dump, ending with the partition and
 * expansion lists.
 */
package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

/**
 * Represents a server resource that can be power managed.
 */
@Copyright(
		"\n\n"
		+ "Licensed Materials - Property of Northwind Systems\n\n"
		+ "(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\n"
		+ "US Government Users Restricted Rights - Use, duplication or\n"
		+ "disclosure restricted by GSA ADP Schedule Contract with\n"
		+ "Northwind Systems\n\n\n"
	)
public class Server extends PowerManagedObject {

	/**
	 * The -1 initializers on this and the following numeric fields are what the getters return
	 * when a shorter constructor leaves a field unset; for example, new Server() gives
	 * getAuxiliaryPower() == -1.
	 */
	private byte[] _uuidObject = null;
	private short _nominalCPUSpeed = -1;
	
	private int _auxPower = -1;
	private int _labelPowerIn = -1;
	
	private PowerCap _powerCap = null;
	private PowerSaverSettings _powerSaverSettings = null;
	
	private int _inputStandbyPower = -1;
	private int _outputStandbyPower = -1;
	
	private int _iplTime = -1;
	
	private int _procPowerCycleLimit = -1;
	private int _procPowerCycleCount = -1;
	
	private int _lastIoAveragePower = -1;
	private boolean _virtual = false;
	
	/**
	 * These three start at 0 rather than -1, and only the longest constructor assigns them, so
	 * every other constructor leaves them at 0.
	 */
	private int _upsChangeNotify = 0;
	private int _cpuAvgInputPower = 0;
	private int _memAvgInputPower = 0;
	/**
	 * Server physical processor pool
	 */
	private ProcessorPool _physProcPool = null;
	
	/**
	 * Server partitions
	 */
	private Vector<Server> _partitions = new Vector<Server>();

	/**
	 * Server expansions
	 */
	private Vector<Expansion> _expansions = new Vector<Expansion>();

    /**
     * Runs the superclass no-arg constructor and then sets the type code; every field of this
     * class stays at its initializer, and the partition and expansion lists stay empty.
     */
    public Server() {
        super();
        setType((short) 0);
    }

    public Server(long oid, long parentOid, short objectType, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive,
    		int lastReset, Location location, long resourceReference, short supportedStatus, byte[] uuidObject,
    		short nominalCPUSpeed, PowerCap powerCap, 
    		PowerSaverSettings powerSaverSettings, int auxPower, int labelPowerIn) {
    	super(oid, parentOid, objectType, name, capabilities, interval, machineType, model, serial, 
    			description, pollingActive, lastReset, location, resourceReference, supportedStatus);
    	_uuidObject = uuidObject;
    	_nominalCPUSpeed = nominalCPUSpeed;
    	_powerCap = powerCap;
    	_powerSaverSettings = powerSaverSettings;
    	_auxPower = auxPower;
    	_labelPowerIn = labelPowerIn;
    }
    
    /**
     * Sets what the shorter constructor sets plus the standby power, IPL time and processor
     * power-cycle values; the later fields keep their initializers and the expansion list stays
     * empty.
     */
    public Server(long oid, long parentOid, short objectType, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive,
    		int lastReset, Location location, long resourceReference, short supportedStatus, byte[] uuidObject,
    		short nominalCPUSpeed, PowerCap powerCap, 
    		PowerSaverSettings powerSaverSettings, int auxPower, int labelPowerIn, int inputStandbyPower,
    		int outputStandbyPower, int iplTime, int procPowerCycleLimit, int procPowerCycleCount) {
    	super(oid, parentOid, objectType, name, capabilities, interval, machineType, model, serial, 
    			description, pollingActive, lastReset, location, resourceReference, supportedStatus);
    	_uuidObject = uuidObject;
    	_nominalCPUSpeed = nominalCPUSpeed;
    	_powerCap = powerCap;
    	_powerSaverSettings = powerSaverSettings;
    	_auxPower = auxPower;
    	_labelPowerIn = labelPowerIn;
    	_inputStandbyPower = inputStandbyPower;
    	_outputStandbyPower = outputStandbyPower;
    	_iplTime = iplTime;
    	_procPowerCycleLimit = procPowerCycleLimit;
    	_procPowerCycleCount = procPowerCycleCount;
    }
    
    /**
     * Adds I/O average power, the virtual flag, the processor pool and the partitions. The
     * partitions Vector is stored by reference, not copied, so the caller's later edits show
     * through. A null argument would make getPartitions and toString throw NullPointerException on
     * size().
     */
    public Server(long oid, long parentOid, short objectType, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive,
    		int lastReset, Location location, long resourceReference, short supportedStatus, byte[] uuidObject,
    		short nominalCPUSpeed, PowerCap powerCap, 
    		PowerSaverSettings powerSaverSettings, int auxPower, int labelPowerIn, int inputStandbyPower,
    		int outputStandbyPower, int iplTime, int procPowerCycleLimit, int procPowerCycleCount,
    		int lastIoAveragePower, boolean virtual, ProcessorPool physProcPool, Vector<Server> partitions) {
    	super(oid, parentOid, objectType, name, capabilities, interval, machineType, model, serial, 
    			description, pollingActive, lastReset, location, resourceReference, supportedStatus);
    	_uuidObject = uuidObject;
    	_nominalCPUSpeed = nominalCPUSpeed;
    	_powerCap = powerCap;
    	_powerSaverSettings = powerSaverSettings;
    	_auxPower = auxPower;
    	_labelPowerIn = labelPowerIn;
    	_inputStandbyPower = inputStandbyPower;
    	_outputStandbyPower = outputStandbyPower;
    	_iplTime = iplTime;
    	_procPowerCycleLimit = procPowerCycleLimit;
    	_procPowerCycleCount = procPowerCycleCount;
    	_lastIoAveragePower = lastIoAveragePower;
    	_virtual = virtual;
    	_physProcPool = physProcPool;
    	_partitions = partitions;
    	
    }

    /**
     * The only constructor that sets the expansions and the UPS and average-power fields; the
     * expansions Vector is kept by reference, like the partitions.
     */
    public Server(long oid, long parentOid, short objectType, String name, PowerCapabilities capabilities, int interval,
    		String machineType, String model, String serial, String description, boolean pollingActive,
    		int lastReset, Location location, long resourceReference, short supportedStatus, byte[] uuidObject,
    		short nominalCPUSpeed, PowerCap powerCap, 
    		PowerSaverSettings powerSaverSettings, int auxPower, int labelPowerIn, int inputStandbyPower,
    		int outputStandbyPower, int iplTime, int procPowerCycleLimit, int procPowerCycleCount,
    		int lastIoAveragePower, boolean virtual, ProcessorPool physProcPool, Vector<Server> partitions, Vector<Expansion> expansions, 
    		int upsChangeNotify, int cpuAvgInputPower, int memoryAvgInputPower) {
    	super(oid, parentOid, objectType, name, capabilities, interval, machineType, model, serial, 
    			description, pollingActive, lastReset, location, resourceReference, supportedStatus);
    	_uuidObject = uuidObject;
    	_nominalCPUSpeed = nominalCPUSpeed;
    	_powerCap = powerCap;
    	_powerSaverSettings = powerSaverSettings;
    	_auxPower = auxPower;
    	_labelPowerIn = labelPowerIn;
    	_inputStandbyPower = inputStandbyPower;
    	_outputStandbyPower = outputStandbyPower;
    	_iplTime = iplTime;
    	_procPowerCycleLimit = procPowerCycleLimit;
    	_procPowerCycleCount = procPowerCycleCount;
    	_lastIoAveragePower = lastIoAveragePower;
    	_virtual = virtual;
    	_physProcPool = physProcPool;
    	_partitions = partitions;
    	_expansions = expansions;
    	
    	_upsChangeNotify = upsChangeNotify;
    	_cpuAvgInputPower = cpuAvgInputPower;
    	_memAvgInputPower = memoryAvgInputPower;
    }
    
    /**
     * Gets the physical processor pool
     * @return the ProcessorPool
     */
    public ProcessorPool getPhysicalProcessorPool() {
    	return _physProcPool;
    }
    
    /**
     * Gets the partitions that reside on the server
     * @return the partitions
     */
    public Server[] getPartitions() {
    	// Copies the list into a new array sized to its current length, so reordering or replacing
    	// entries in the returned array leaves this server's list unchanged; the Server elements
    	// themselves are shared.
    	Server[] partitions = new Server[_partitions.size()];
    	_partitions.copyInto(partitions);
    	return partitions;
    }

    /**
     * Gets the expansions that reside on the server
     * @return the expansions
     */
    public Expansion[] getExpansions() {
    	// The same snapshot copy as getPartitions, with the Expansion elements shared rather than
    	// cloned.
    	Expansion[] expansions = new Expansion[_expansions.size()];
    	_expansions.copyInto(expansions);
    	return expansions;
    }
    
	/**
	 * Returns the stored array itself, so writing into it changes what this object reports later.
	 */
	public byte[] getUuidObject() {
		return _uuidObject;
	}

	public short getNominalCPUSpeed() {
		return _nominalCPUSpeed;
	}
	
	public PowerCap getPowerCap() {
		return _powerCap;
	}

	public PowerSaverSettings getPowerSaverSettings() {
		return _powerSaverSettings;
	}
	
	public int getAuxiliaryPower() {
		return _auxPower;
	}
	
	public int getLabelPowerIn() {
		return _labelPowerIn;
	}
	

	public boolean isVirtual(){
		return _virtual;
	}
		
	public int getUPSChangeNotify(){
		return _upsChangeNotify;
	}
	
	public int getCPUAvgInputPower(){
		return _cpuAvgInputPower;
	}
	
	public int getMemoryAvgInputPower(){
		return _memAvgInputPower;
	}
	
	@Override
	public String toString() {
		// 512 is only the starting capacity; StringBuffer grows past it when the partition or
		// expansion lists are long.
		StringBuffer ret = new StringBuffer(512);
		ret.append(super.toString()); 		
		ret.append("virtual = ").append(this.isVirtual()).append('\n');
		ret.append("auxPower = ").append(this.getAuxiliaryPower()).append('\n');
		ret.append("labelPower = ").append(this.getLabelPowerIn()).append('\n');		
		ret.append("uuidObject = ");
		// A null UUID prints the label with nothing after it. Otherwise each byte prints as a
		// signed decimal followed by a space, so bytes 0x01 and 0xFF give "1 -1 ".
		if (null != _uuidObject) {
			for (byte b: this.getUuidObject()) {
				ret.append(b).append(' ');		
			}
		}
		ret.append('\n');
		ret.append("nominalCPUSpeed = ").append(this.getNominalCPUSpeed()).append('\n');
	    // The power saver settings and the power cap are appended through their own toString, or
	    // as the text null when absent, and no newline is added here.
	    ret.append("powerSaverSettings: \n").append(this.getPowerSaverSettings());
		ret.append("powercap = ").append(this.getPowerCap());
		ret.append("inputStandbyPower = ").append(this.getInputStandbyPower()).append('\n');
		ret.append("outputStandbyPower = ").append(this.getOutputStandbyPower()).append('\n');
		ret.append("iplTime = ").append(this.getIplTime()).append('\n');
		ret.append("procPowerCycleCount = ").append(this.getProcPowerCycleCount()).append('\n');
		ret.append("procPowerCycleLimit = ").append(this.getProcPowerCycleLimit()).append('\n');
		ret.append("lastIoAveragePower = ").append(this.getLastIoAveragePower()).append('\n');
		ret.append("UPSChangeNotify = ").append(this.getUPSChangeNotify()).append('\n');
		ret.append("physicalProcessorPool = ");
		// Only the pool's oid and name are printed, as "oid : name", or (none) when no pool was
		// given.
		ProcessorPool procPool  = this.getPhysicalProcessorPool();
		if (procPool == null) {
			ret.append("(none)\n");
		} else {
			ret.append(procPool.getOid()).append(" : ").append(procPool.getName()).append('\n');
		}
		ret.append("partitions = ");
		// Partition entries print one per line, indented four spaces, as "oid : name"; an empty
		// list prints (none).
		Server[] partitions = this.getPartitions();
		if (partitions.length == 0) {
			ret.append("(none)");
		} else {
			ret.append('\n');
			// Iterates a second fresh copy from getPartitions rather than the array fetched above;
			// both hold the same entries.
			for (Server partition : this.getPartitions()) {
				ret.append("    ").append(partition.getOid()).append(" : ").append(partition.getName()).append('\n');
			}
		}
		ret.append("expansions = ");
		Expansion[] expansions = this.getExpansions();
		if (expansions.length == 0) {
			ret.append("(none)");
		} else {
			ret.append('\n');
			for (Expansion expansion : expansions) {
				ret.append("    ").append(expansion.getOid()).append(" : ").append(expansion.getName()).append('\n');
			}
		}
		ret.append('\n');
		return ret.toString();
	}

	public int getInputStandbyPower() {
		return _inputStandbyPower;
	}

	public int getIplTime() {		
		return _iplTime;
	}
	
	public int getOutputStandbyPower() {		
		return _outputStandbyPower;
	}

	public int getProcPowerCycleCount() {		
		return _procPowerCycleCount;
	}
	
	public int getProcPowerCycleLimit() {		
		return _procPowerCycleLimit;
	}

	public int getLastIoAveragePower() {		
		return _lastIoAveragePower;
	}	
}
