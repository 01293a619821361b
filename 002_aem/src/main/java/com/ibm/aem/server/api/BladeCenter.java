package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class BladeCenter extends PowerManagedObject {

  // ---------- Public constants ----------
  public static final short ACOUSTIC_MODE_DISABLED = 0;
  public static final short ACOUSTIC_MODE_ENABLED = 1;

  /**
   * The mode codes are not sequential in declaration order; 0 means the mode is unknown.
   */
  public static final int UNKNOWN_REDUNDANCY_MODE = 0;
  public static final int POWER_FEED_REDUNDANCY_MODE = 6;
  public static final int POWER_FEED_WITH_THROTTLE_REDUNDANCY_MODE = 7;
  public static final int POWER_MODULE_REDUNDANCY_MODE = 4;
  public static final int POWER_MODULE_WITH_THROTTLE_REDUNDANCY_MODE = 5;
  public static final int BASIC_REDUNDANCY_MODE = 3;
  // ---------- Private (internal) members ----------
  private Vector<BladeCenterPowerDomain> _powerDomains = null;
  private Vector<BladeCenterSlot> _bladeCenterSlots = null;
  private Vector<BladeServer> _bladeServers = null;
  private short _acousticMode = 0;
  private int _labelPowerIn = 0;
  private int _labelPowerOut = 0;
  private PowerCap _powerCap = null;
  private PowerSaverSettings _powerSaverSettings = null;
  private int _powerRedundancyMode = UNKNOWN_REDUNDANCY_MODE;
  private int _coolingSubsystemAvgInputPower = 0;
  private long _inputPowerLimit = 0;
  private long _outputPowerLimit = 0;
  private long _allocatedPower = 0;
  private long _remainingPower = 0;


  // ---------- Public API ----------

  /**
   * Constructs a BladeCenter object and sets the type to the
   * BladeCenter type (1).
   */
  public BladeCenter() {
    // call super class method to set type.
    setType((short) 1);
  }


  /**
   * Constructs a BladeCenter with all specified attribute values.
   * 
   * @param oid unique OID from IBM Systems Director
   * @param parentOid unique OID of the parent ManagedObject from IBM Systems
   *          Director
   * @param name
   * @param capabilities
   * @param interval
   * @param machineType
   * @param model
   * @param serial
   * @param description
   * @param pollingActive
   * @param lastPolled
   * @param location
   * @param resourceReference
   * @param supportedStatus
   * @param domains
   * @param centerSlots
   * @param acousticMode
   * @param powerIn
   * @param powerOut
   * 
   */
  public BladeCenter(
          long oid,
          long parentOid,
          String name,
          PowerCapabilities capabilities,
          int interval,
          String machineType,
          String model,
          String serial,
          String description,
          boolean pollingActive,
          int lastPolled,
          Location location,
          long resourceReference,
          short supportedStatus,
          Vector<BladeCenterPowerDomain> domains,
          Vector<BladeCenterSlot> centerSlots,
          short acousticMode,
          int powerIn,
          int powerOut) {

    // The type is fixed at 1 here, the same as in the no-argument constructor.
    super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_BLADE_CENTER, name, capabilities, interval, machineType, model, serial, description,
        pollingActive, lastPolled, location, resourceReference, supportedStatus);

    // The vectors are kept by reference, so a caller that changes them later also changes this
    // object.
    this._powerDomains = domains;
    this._bladeCenterSlots = centerSlots;
    this._acousticMode = acousticMode;
    this._labelPowerIn = powerIn;
    this._labelPowerOut = powerOut;
  }


  /**
   * Constructs a BladeCenter with all specified attribute values.
   * 
   * @param oid unique OID from IBM Systems Director
   * @param parentOid unique OID of the parent ManagedObject from IBM Systems
   *          Director
   * @param name
   * @param capabilities
   * @param interval
   * @param machineType
   * @param model
   * @param serial
   * @param description
   * @param pollingActive
   * @param lastPolled
   * @param location
   * @param resourceReference
   * @param supportedStatus
   * @param domains
   * @param centerSlots
   * @param acousticMode
   * @param powerIn
   * @param powerOut
   * @param powerCap
   * @param powerSaverSettings
   * 
   */
  public BladeCenter(
          long oid,
          long parentOid,
          String name,
          PowerCapabilities capabilities,
          int interval,
          String machineType,
          String model,
          String serial,
          String description,
          boolean pollingActive,
          int lastPolled,
          Location location,
          long resourceReference,
          short supportedStatus,
          Vector<BladeCenterPowerDomain> domains,
          Vector<BladeCenterSlot> centerSlots,
          short acousticMode,
          int powerIn,
          int powerOut,
          PowerCap powerCap,
          PowerSaverSettings powerSaverSettings) {

    // This constructor chains to the shorter one, so the redundancy mode stays
    // UNKNOWN_REDUNDANCY_MODE and blade servers stay null.
    this(oid, parentOid, name, capabilities, interval, machineType, model, serial, description, pollingActive,
        lastPolled, location, resourceReference, supportedStatus, domains, centerSlots, acousticMode, powerIn, powerOut);

    this._powerCap = powerCap;
    this._powerSaverSettings = powerSaverSettings;
  }


  /**
   * Constructs a BladeCenter with all specified attribute values.
   * 
   * @param oid unique OID from IBM Systems Director
   * @param parentOid unique OID of the parent ManagedObject from IBM Systems
   *          Director
   * @param name
   * @param capabilities
   * @param interval
   * @param machineType
   * @param model
   * @param serial
   * @param description
   * @param pollingActive
   * @param lastPolled
   * @param location
   * @param resourceReference
   * @param supportedStatus
   * @param domains
   * @param centerSlots
   * @param acousticMode
   * @param powerIn
   * @param powerOut
   * @param powerCap
   * @param powerSaverSettings
   * @param powerRedundancyMode
   * @param coolingSubsystemAvgInputPower
   * @param inputPowerLimit
   * @param outputPowerLimit
   * @param allocatedPower
   * @param remainingPower
   * @param bladeServers
   * 
   */
  public BladeCenter(
          long oid,
          long parentOid,
          String name,
          PowerCapabilities capabilities,
          int interval,
          String machineType,
          String model,
          String serial,
          String description,
          boolean pollingActive,
          int lastPolled,
          Location location,
          long resourceReference,
          short supportedStatus,
          Vector<BladeCenterPowerDomain> domains,
          Vector<BladeCenterSlot> centerSlots,
          short acousticMode,
          int powerIn,
          int powerOut,
          PowerCap powerCap,
          PowerSaverSettings powerSaverSettings,
          int powerRedundancyMode,
          int coolingSubsystemAvgInputPower,
          long inputPowerLimit,
          long outputPowerLimit,
          long allocatedPower,
          long remainingPower,
          Vector<BladeServer> bladeServers) {

    // All three constructors set the base fields through the 19-argument constructor, so changes
    // there affect each of them.
    this(oid, parentOid, name, capabilities, interval, machineType, model, serial, description, pollingActive,
        lastPolled, location, resourceReference, supportedStatus, domains, centerSlots, acousticMode, powerIn, powerOut,
        powerCap, powerSaverSettings);

    this._powerRedundancyMode = powerRedundancyMode;
    this._coolingSubsystemAvgInputPower = coolingSubsystemAvgInputPower;
    this._inputPowerLimit = inputPowerLimit;
    this._outputPowerLimit = outputPowerLimit;
    this._allocatedPower = allocatedPower;
    this._remainingPower = remainingPower;
    this._bladeServers = bladeServers;
  }


  /**
   * A null vector is replaced with an empty one, so callers get an empty array and never null. The
   * returned array is a fresh copy, but its elements are shared.
   */
  public BladeCenterPowerDomain[] getBladeCenterPowerDomains() {
    if (_powerDomains == null) {
      _powerDomains = new Vector<BladeCenterPowerDomain>();
    }

    BladeCenterPowerDomain[] powerDomains = new BladeCenterPowerDomain[_powerDomains.size()];
    _powerDomains.copyInto(powerDomains);
    return powerDomains;
  }


  /**
   * This has the same null handling and copying as the power domains getter: empty when unset, and
   * a new array on every call.
   */
  public BladeCenterSlot[] getBladeCenterSlots() {
    if (_bladeCenterSlots == null) {
      _bladeCenterSlots = new Vector<BladeCenterSlot>();
    }

    BladeCenterSlot[] bladeCenterSlots = new BladeCenterSlot[_bladeCenterSlots.size()];
    _bladeCenterSlots.copyInto(bladeCenterSlots);
    return bladeCenterSlots;
  }

  
  /**
   * The result is empty unless the full 28-argument constructor supplied servers.
   */
  public BladeServer[] getBladeServers() {
    if (_bladeServers == null) {
      _bladeServers = new Vector<BladeServer>();
    }

    BladeServer[] bladeServers = new BladeServer[_bladeServers.size()];
    _bladeServers.copyInto(bladeServers);
    return bladeServers;
  }


  public short getAcousticMode() {
    return _acousticMode;
  }


  public int getLabelPowerIn() {
    return _labelPowerIn;
  }


  public int getLabelPowerOut() {
    return _labelPowerOut;
  }


  public PowerCap getPowerCap() {
    return _powerCap;
  }


  public PowerSaverSettings getPowerSaverSettings() {
    return _powerSaverSettings;
  }


  /**
   * @return PowerRedundancyMode
   */
  public int getRedundancyMode() {
    return _powerRedundancyMode;
  }


  /**
   * @return CoolingSubsystemAvgInputPower
   */
  public int getCoolingSubsystemAvgInputPower() {
    return _coolingSubsystemAvgInputPower;
  }


  /**
   * @return InputPowerLimit
   */
  public long getInputPowerLimit() {
    return _inputPowerLimit;
  }


  /**
   * @return OutputPowerLimit
   */
  public long getOutputPowerLimit() {
    return _outputPowerLimit;
  }


  /**
   * @return AllocatedPower
   */
  public long getAllocatedPower() {
    return _allocatedPower;
  }


  /**
   * @return RemainingPower
   */
  public long getRemainingPower() {
    return _remainingPower;
  }


  @Override
  public String toString() {
    // The initial capacity of 2000 is only a sizing hint, because longer output grows the buffer.
    StringBuffer ret = new StringBuffer(2000);
    ret.append(super.toString());
    ret.append("  acousticMode    \t= " + getAcousticMode() + "\n");
    ret.append("  redundancyMode  \t= " + getRedundancyMode() + "\n");
    ret.append("  Label power in  \t= " + getLabelPowerIn() + "\n");
    ret.append("  Label power out \t= " + getLabelPowerOut() + "\n");
    ret.append("  coolingSubsystemAvgInputPower = " + getCoolingSubsystemAvgInputPower() + "\n");
    ret.append("  inputPowerLimit \t= " + getInputPowerLimit() + "\n");
    ret.append("  outputPowerLimit \t= " + getOutputPowerLimit() + "\n");
    ret.append("  allocatedPower \t= " + getAllocatedPower() + "\n");
    ret.append("  remainingPower \t= " + getRemainingPower() + "\n");
    // A null power saver setting or power cap is printed as the text "null".
    ret.append("  powerSaverSettings: \n" + getPowerSaverSettings());
    ret.append("  powercap = " + getPowerCap());

    BladeCenterPowerDomain[] domains = getBladeCenterPowerDomains();
    ret.append("  power domains (" + domains.length + ") :\n");
    for (int i = 0; i < domains.length; i++) {
      ret.append(domains[i]);
    }

    BladeCenterSlot[] slots = getBladeCenterSlots();
    ret.append("  slots (" + slots.length + ") :\n");
    for (int i = 0; i < slots.length; i++) {
      // Slots are printed field by field here, whereas the power domain class appends the full
      // toString of each slot.
      ret.append("  BladeCenterSlot, oid = ");
      ret.append(slots[i].getOid());
      ret.append(", BladeOid = ");
      ret.append(slots[i].getBladeOid());
      ret.append(", slotType = ");
      ret.append(slots[i].getSlotType());
      ret.append(", slotNumber = ");
      ret.append(slots[i].getSlotNumber());
      ret.append('\n');
    }
    
    BladeServer[] servers = getBladeServers();
    ret.append("  blade servers (" + servers.length + ") :\n");
    for (int i = 0; i < servers.length; i++) {
      ret.append("  BladeServer, oid = ");
      ret.append(servers[i].getOid());
      ret.append('\n');
    }

    ret.append('\n');
    return ret.toString();
  }

}
