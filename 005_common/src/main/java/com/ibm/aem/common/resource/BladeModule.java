/*
 * Models a module implementing Blade that spans one or more chassis slots. It tracks the
 * identifiers of those slots, its slot type, label power, allocation bounds, a UUID byte array and
 * a direct link to an underlying BladeCenterSlot. Width is derived from how many slot identifiers
 * are held, and whether the module consumes power is decided by its slot type through
 * BladeCenterSlot.SlotType.isPowerConsumer. Slot list and underlying slot changes are reported
 * with addObjectChangeProperty, while label power and UUID changes pass old and new values to
 * addProperty before the field is overwritten.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BladeModule A module plugged into one or more blade center slots.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Systems 2008, 2011 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class BladeModule extends EnergyManagedResource implements Blade,
                                                          LabelPowerInI, AllocatedPowerI {
  private static final long serialVersionUID = 1L;

  private int _labelPowerIn = -1;

  /**
   * Holds the identifiers of the slots the module spans. Duplicates are kept, so adding the same
   * identifier twice counts toward width twice.
   */
  private final ArrayList<Long> _slotMoids = new ArrayList<Long>();

  /**
   * Stays UNINITIALIZED_VALUE until setSlotType is called, so isPowerConsumer returns false for a
   * new module.
   */
  private BladeCenterSlot.SlotType _slotType = BladeCenterSlot.SlotType.UNINITIALIZED_VALUE;

  private byte[] _uuidObject = "".getBytes();

  private BladeCenterSlot _slot = null;

  private int _minAllocatedPower = -1;

  private int _maxAllocatedPower = -1;

  // -------------------------------------------------------------------------
  /**
   * Default constructor
   */
  public BladeModule() {
    setType(EnergyManagedResource.ResourceType.BLADE_MODULE);
  }

  /**
   * Whether this module consumes power, decided by its slot type.
   * 
   * @return
   */
  @Override
  public boolean isPowerConsumer() {
    // Delegates to the slot type, so a null type set through setSlotType throws
    // NullPointerException here.
    return (_slotType.isPowerConsumer());
  }

  /**
   * @param slotType
   * @see com.ibm.aem.common.resource.BladeCenterSlot.SlotType#isPowerConsumer()
   * @return
   */
  public static boolean isPowerConsumer(BladeCenterSlot.SlotType slotType) {
    return (slotType.isPowerConsumer());
  }

  /**
   * getWidth Number of slots this blade is plugged into
   * 
   * @return
   */
  @Override
  public short getWidth() {
    // Width is the number of held slot identifiers, cast to short: a module added to two slots
    // reports 2, and one added to none reports 0.
    return ((short) _slotMoids.size());
  }

  /**
   * getLabelPowerIn Label power input
   * 
   * @return
   */
  @Override
  public int getLabelPowerIn() {
    // If label input power is not available, then this call would return -1
    if (isGlobalSettingsEnabled() && _labelPowerIn != -1) {
      // Converts and truncates only when global settings are on and a value has been set;
      // otherwise the raw value or -1 is returned.
      Float val = UnitTypeConverter.convertTo(_labelPowerIn, getPowerMeasurementUnit());
      return (val.intValue());
    }
    return (_labelPowerIn);
  }

  /**
   * setLabelPowerIn
   * 
   * @param power
   */
  @Override
  public void setLabelPowerIn(int power) {
    addProperty(ResourceData.PropertyType.LABEL_POWER_IN, _labelPowerIn, power);
    _labelPowerIn = power;
  }

  /**
   * addParentSlotMoid add a slot.
   * 
   * @param moid
   * @param ordinal
   */
  @Override
  public void addParentSlotMoid(long moid, int ordinal) {
    // An identifier of -1 is ignored and records no change. Any other value is appended even if it
    // is already present.
    if (moid != -1) {
      addObjectChangeProperty(ResourceData.PropertyType.BCM_REF_SLOT);
      _slotMoids.add(Long.valueOf(moid));
    }
  }

  /**
   * removeParentSlotMoid remove a slot.
   * 
   * @param moid
   */
  @Override
  public void removeParentSlotMoid(long moid) {
    // Long.valueOf makes this the remove(Object) overload, which removes the first matching
    // identifier instead of treating moid as an index. A change is recorded only when an element
    // was actually removed.
    if (_slotMoids.remove(Long.valueOf(moid))) {
      addObjectChangeProperty(ResourceData.PropertyType.BCM_REF_SLOT);
    }
  }

  /**
   * getParentSlotMoids
   * 
   * @return
   */
  @Override
  public List<Long> getParentSlotMoids() {
    // Returns the live internal list, so a caller that modifies it changes the width without any
    // change being recorded.
    return (_slotMoids);
  }

  /**
   * getSlotType
   * 
   * @return
   */
  public BladeCenterSlot.SlotType getSlotType() {
    return (_slotType);
  }

  /**
   * setSlotType
   * 
   * @param slotType
   */
  public void setSlotType(BladeCenterSlot.SlotType slotType) {
    // Assigned without recording a property change. This value alone drives isPowerConsumer.
    _slotType = slotType;
  }

  /**
   * getUuidObject
   * 
   * @return
   */
  public byte[] getUuidObject() {
    return _uuidObject;
  }

  /**
   * setUuidObject
   * 
   * @param uuidObject
   */
  public void setUuidObject(byte[] uuidObject) {
    // Stores the caller's array by reference and passes the previous array as the old value.
    addProperty(ResourceData.PropertyType.UUID, _uuidObject, uuidObject);
    _uuidObject = uuidObject;
  }
  
  @Override
  public int getMinimumAllocatedPower() {
    return (_minAllocatedPower);
  }
  
  @Override
  public void setMinimumAllocatedPower(int minAllocatedPower) {
    _minAllocatedPower = minAllocatedPower;
  }

  @Override
  public int getMaximumAllocatedPower() {
    return (_maxAllocatedPower);
  }

  @Override
  public void setMaximumAllocatedPower(int maxAllocatedPower) {
    _maxAllocatedPower = maxAllocatedPower;
  }

  /**
   * getBladeCenterSlot
   * 
   * @return
   */
  public BladeCenterSlot getBladeCenterSlot() {
    return (_slot);
  }

  /**
   * setBladeCenterSlot
   * 
   * @param slot
   */
  public void setBladeCenterSlot(BladeCenterSlot slot) {
    // Records a reference change before the link is replaced; null clears the link.
    addObjectChangeProperty(ResourceData.PropertyType.BCM_UNDERLYING_SLOT);
    _slot = slot;
  }

  /**
   * toString Prints all info about module.
   * 
   * @return
   */
  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append("blade module " + this.getName() + "\n");
    ret.append(super.toString());
    ret.append("  slotType     = " + getSlotType() + "\n");
    ret.append("  width        = " + getWidth() + "\n");
    ret.append("  labelPowerIn = " + getLabelPowerIn() + "\n");
    ret.append("  minAllocatedPower = " + getMinimumAllocatedPower() + "\n");
    ret.append("  maxAllocatedPower = " + getMaximumAllocatedPower() + "\n");
    // Arrays.toString prints the UUID bytes as a bracketed list of signed numbers.
    ret.append("  uuidObject   = " + Arrays.toString(getUuidObject()) + "\n");
    ret.append("  underyling slot = ");
    if (_slot == null) {
      ret.append(" NULL\n");
    } else {
      // Only the slot's moid is printed, because BladeCenterSlot.toString prints its plugged
      // blade, which could be this module.
      ret.append(_slot.getMoid() + "\n");
    }
    List<Long> slotList = getParentSlotMoids();
    ret.append("  slots:\n");
    if (slotList != null) {
      ret.append(" ");
      for (int x = 0; x < slotList.size(); x++) {
        ret.append(" " + slotList.get(x));
      }
      ret.append("\n");
    }
    return (ret.toString());
  }

  /**
   * getResourceCapabilities Server capabilities with output power capping
   * turned off.
   */
  @Override
  public ServerCapabilities getResourceCapabilities() {
    // Uses the same cast and forced output-capping flag as BladeCenterSlot, so a non-server
    // capabilities object throws ClassCastException.
    ResourceCapabilities capabilities = super.getResourceCapabilities();
    if (capabilities != null) {
      ServerCapabilities serverCap = (ServerCapabilities) capabilities;
      serverCap.setOutputPowerCapable(false);
      return (serverCap);
    }

    return (null);
  }
}
