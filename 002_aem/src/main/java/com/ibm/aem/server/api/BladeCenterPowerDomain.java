package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

@Copyright("\n\nLicensed Materials - Property of IBM\n\n(C) Copyright IBM Corp. 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nIBM Corp.\n\n\n")
public class BladeCenterPowerDomain extends PowerManagedObject {
  // ---------- Public constants ----------
  public static final short STATUS_NO_POWER = 0;
  public static final short STATUS_NON_REDUNDANT_POWER = 1;
  public static final short STATUS_REDUNDANT_POWER = 2;

  /**
   * These policy codes are distinct from the redundancy status codes, even though both use 0 to 2.
   */
  public static final short OVERSUBPOLICY_NO_OVER_SUBSCRIPTION = 0;
  public static final short OVERSUBPOLICY_RECOVERABLE_OVER_SUBSCRIPTION = 1;
  public static final short OVERSUBPOLICY_NON_RECOVERABLE_OVER_SUBSCRIPTION = 2;

  // ---------- Private (internal) members ----------
  private Vector<BladeCenterSlot> _bladeCenterSlots = null;
  private short _domainNumber = 0;
  private short _redundancyStatus = 0;
  private short _overSubPolicy = 0;
  private int _labelPowerIn = 0;
  private int _labelPowerOut = 0;


  // ---------- Public API ----------

  /**
   * Constructs a BladeCenterPowerDomain object and sets the type to the
   * BladeCenter power domain type (2).
   */
  public BladeCenterPowerDomain() {
    // call super class method to set type.
    setType((short) 2);
  }


  /**
   * Constructs a BladeCenterPowerDomain with all specified attribute values.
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
   * @param centerSlots
   * @param domainNumber
   * @param redundancyStatus
   * @param overSubPolicy
   * @param labelPowerIn
   * @param labelPowerOut
   * 
   */
  public BladeCenterPowerDomain(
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
          Vector<BladeCenterSlot> centerSlots,
          short domainNumber,
          short redundancyStatus,
          short overSubPolicy,
          int labelPowerIn,
          int labelPowerOut) {

    // The type is fixed at 2 here, the same as in the no-argument constructor.
    super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_BLADE_CENTER_POWER_DOMAIN, name, capabilities, interval, machineType, model, serial,
        description, pollingActive, lastPolled, location, resourceReference, supportedStatus);

    // The slot vector is kept by reference and not copied.
    this._bladeCenterSlots = centerSlots;
    this._domainNumber = domainNumber;
    this._redundancyStatus = redundancyStatus;
    this._overSubPolicy = overSubPolicy;
    this._labelPowerIn = labelPowerIn;
    this._labelPowerOut = labelPowerOut;
  }


  /**
   * A null vector is lazily replaced with an empty one, so the result is never null. Each call
   * returns a new array.
   */
  public BladeCenterSlot[] getBladeCenterSlots() {
    if (_bladeCenterSlots == null) {
      _bladeCenterSlots = new Vector<BladeCenterSlot>();
    }

    BladeCenterSlot[] bladeCenterSlots = new BladeCenterSlot[_bladeCenterSlots.size()];
    _bladeCenterSlots.copyInto(bladeCenterSlots);
    return bladeCenterSlots;
  }


  public short getDomainNumber() {
    return _domainNumber;
  }


  public short getOverSubPolicy() {
    return _overSubPolicy;
  }


  public short getRedundancyStatus() {
    return _redundancyStatus;
  }


  public int getLabelPowerIn() {
    return _labelPowerIn;
  }


  public int getLabelPowerOut() {
    return _labelPowerOut;
  }


  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append(super.toString());
    ret.append("  domainNumber = " + getDomainNumber() + "\n");
    ret.append("  redundancyStatus = " + getRedundancyStatus() + "\n");
    ret.append("  overSubPolicy = " + getOverSubPolicy() + "\n");
    ret.append("  labelPowerIn = " + getLabelPowerIn() + "\n");
    ret.append("  labelPowerOut = " + getLabelPowerOut() + "\n");
    BladeCenterSlot[] slots = getBladeCenterSlots();
    ret.append("  slots (" + slots.length + ") :\n");
    for (int i = 0; i < slots.length; i++) {
      // Each slot's full toString is appended with no separator added here.
      ret.append(slots[i]);
    }
    ret.append("\n");
    return ret.toString();
  }
}
