/*
 * Models one slot of a blade center chassis as an energy-managed resource. It holds the slot's
 * number, ordinal, type, power ratings, allocation bounds, AME handle and version values, and
 * links to the blade plugged into it and an optional twin blade server. Most setters pass the old
 * and new value to addProperty before overwriting the field, so changes go through the inherited
 * property mechanism. Power readings are stored raw and converted to the configured measurement
 * unit only when read with global settings enabled. The power cap and power saver objects are
 * folded into clearAllProperties, getAllProperties and toString, and clearAllProperties also
 * covers the capabilities object.
 */
package com.ibm.aem.common.resource;

import com.ibm.aem.common.polling.UnitTypeConverter;
import com.ibm.sysmgmt.utils.Copyright;

import java.util.List;

/**
 * BladeCenterSlot A slot in a blade center chassis.
 */
@Copyright("\n\nLicensed Materials - Property of Northwind\n\n(C) Copyright Northwind Systems 2008, 2012 All Rights Reserved.\n\nUS Government Users Restricted Rights - Use, duplication or\ndisclosure restricted by GSA ADP Schedule Contract with\nNorthwind Systems.\n\n\n")
public class BladeCenterSlot extends EnergyManagedResource implements
    LabelPowerInI, CappingSavingsCapableI, AllocatedPowerI {

  /**
   * Possible slot types, each with its numeric value.
   */
  public enum SlotType {
    /**
     * Each constant carries a fixed code, read back through getInt. The codes are not contiguous
     * (11 to 15 and 19 are absent), so ordinal() never equals getInt(): UNINITIALIZED_VALUE has
     * ordinal 0 but code -1, and SLOT_TYPE_PROCESSOR_BLADE_SECOND_BOARD has ordinal 12 but code
     * 16.
     */
    UNINITIALIZED_VALUE(-1), SLOT_TYPE_POWER_MODULE(0), SLOT_TYPE_BLADE_SERVER(
        1), SLOT_TYPE_SWITCH_MODULE(2), SLOT_TYPE_MANAGEMENT_MODULE(3), SLOT_TYPE_BLOWER_MODULE(
        4), SLOT_TYPE_MEDIA_TRAY(5), SLOT_TYPE_MIDPLANE(6), SLOT_TYPE_FAN_PACK(
        7), SLOT_TYPE_DOMAIN(8), SLOT_TYPE_CHASSIS(9), SLOT_TYPE_DISK_STORAGE_MODULE(
        10), SLOT_TYPE_PROCESSOR_BLADE_SECOND_BOARD(16), SLOT_TYPE_PROCESSOR_BLADE_THIRD_BOARD(
        17), SLOT_TYPE_BLADE_EXPANSION_FIRST_MODULE(18), SLOT_TYPE_NETWORK_INTERFACE_FIRST_CARD(
        20), SLOT_TYPE_NETWORK_INTERFACE_SECOND_CARD(21), SLOT_TYPE_NETWORK_INTERFACE_THIRD_CARD(
        22), SLOT_TYPE_NETWORK_INTERFACE_FOURTH_CARD(23), SLOT_TYPE_NETWORK_INTERFACE_FIFTH_CARD(
        24), SLOT_TYPE_BLADE_EXPANSION_SECOND_MODULE(25), SLOT_TYPE_CKVM_CARD(
        26), SLOT_TYPE_HIGH_SPEED_DAUGHTER_CARD(27), SLOT_TYPE_ALARM_PANEL(28), SLOT_TYPE_NETWORK_CLOCK(
        29), SLOT_TYPE_MULTIPLEXER(30), SLOT_TYPE_MANAGEMENT_MODULE_INTERPOSER(
        31), SLOT_TYPE_IO_INTERPOSER(32), SLOT_TYPE_MANAGEMENT_MODULE_SECOND_INTERPOSER(
        33), SLOT_TYPE_IO_SECOND_INTERPOSER(34), SLOT_TYPE_MANAGEMENT_CARD(
        35), SLOT_TYPE_BATTERY_BACKUP_UNIT(36);

    /**
     * This is the code that setSlotType passes to addProperty for both the old and the new type.
     */
    private int typeInt;

    /**
     * private constructor so this may not be instantiated
     * 
     * @param type
     */
    SlotType(int type) {
      typeInt = type;
    }

    /**
     * getInt: accessor to retrieve int value of enum
     * 
     * @return
     */
    public int getInt() {
      return (typeInt);
    }

    /**
     * isPowerConsumer() Returns true if the type is something that consumes
     * power.
     * 
     * @return
     */
    public boolean isPowerConsumer() {
      // Only UNINITIALIZED_VALUE and SLOT_TYPE_POWER_MODULE report false. Every other constant,
      // including fans, blowers and the chassis, falls to the default and counts as a consumer.
      switch (this) {
        case UNINITIALIZED_VALUE:
        case SLOT_TYPE_POWER_MODULE:
          return (false);
        default:
          return (true);
      }
    }
  }

  /**
   * Numeric fields start at -1, meaning not yet set. getLabelPowerIn and getAuxiliaryPower test
   * for exactly -1 to skip unit conversion, so -1 cannot be stored as a real reading.
   */
  private int _slotNum = -1;

  private short _ordinal = -1;

  private SlotType _slotType = SlotType.UNINITIALIZED_VALUE;

  private int _labelPowerIn = -1;

  /**
   * This is the blade plugged into the slot. setBlade replaces it and records a reference change
   * rather than old and new values.
   */
  private Blade _blade = null;

  /**
   * This field is non-null only for a half-wide twin blade server, and it is set without recording
   * any property change.
   */
  private BladeServer _twinBlade = null;

  private PowerCapSettings _pCapSettings = null;

  private PowerSaverSettings _powerSaverSettings = null;

  private short _nominalCPU = -1;

  private int _auxPower = -1;

  private short _ameHandle = -1;

  private short _ameMajor = -1;

  private short _ameMinor = -1;

  private String _tag = "";

  private int _minAllocatedPower = -1;

  private int _maxAllocatedPower = -1;

  /**
   * Default Constructor set _type to BLADE_CENTER_SLOT
   */
  public BladeCenterSlot() {
    // Sets the resource type so that code holding a generic EnergyManagedResource can tell it is a
    // chassis slot.
    setType(EnergyManagedResource.ResourceType.BLADE_CENTER_SLOT);
  }

  /**
   * getSlotNumber Slot in chassis
   * 
   * @return
   */
  public int getSlotNumber() {
    return (_slotNum);
  }

  /**
   * setSlotNumber Sets the slot in chassis
   * 
   * @param slotNumber
   */
  public void setSlotNumber(int slotNumber) {
    // The current field is passed as the old value, so this call must come before the assignment;
    // swapping them would report the new number as both old and new. The other scalar setters
    // follow the same order.
    addProperty(ResourceData.PropertyType.BCSLOT_NUMBER, _slotNum, slotNumber);
    _slotNum = slotNumber;
  }

  /**
   * setOrdinal
   * 
   * @param ordinal
   */
  public void setOrdinal(short ordinal) {
    addProperty(ResourceData.PropertyType.BCSLOT_ORDINAL, _ordinal, ordinal);
    _ordinal = ordinal;
  }

  /**
   * getOrdinal
   * 
   * @return
   */
  public short getOrdinal() {
    return (_ordinal);
  }

  /**
   * getSlotType
   * 
   * @return slot type one of SLOT_TYPE
   */
  public SlotType getSlotType() {
    return (_slotType);
  }

  /**
   * setSlotType
   * 
   * @param slotType
   */
  public void setSlotType(SlotType slotType) {
    // getInt is called on both the current and the new type, so a null slotType throws
    // NullPointerException before anything is recorded or changed.
    addProperty(ResourceData.PropertyType.BCM_SLOT_TYPE, _slotType.getInt(),
        slotType.getInt());
    _slotType = slotType;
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
      // Converts the stored reading to the unit from getPowerMeasurementUnit and truncates toward
      // zero, so a converted 512.9 becomes 512. With global settings off, the raw stored value is
      // returned.
      Float val = UnitTypeConverter.convertTo(_labelPowerIn,
          getPowerMeasurementUnit());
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
   * Allocation bounds are returned exactly as stored, without the unit conversion applied to label
   * and auxiliary power.
   */
  @Override
  public int getMinimumAllocatedPower() {
    return (_minAllocatedPower);
  }
  
  @Override
  public void setMinimumAllocatedPower(int minAllocatedPower) {
    addProperty(ResourceData.PropertyType.MINIMUM_ALLOCATED_POWER, _minAllocatedPower, minAllocatedPower);
    _minAllocatedPower = minAllocatedPower;
  }

  @Override
  public int getMaximumAllocatedPower() {
    return (_maxAllocatedPower);
  }

  @Override
  public void setMaximumAllocatedPower(int maxAllocatedPower) {
    addProperty(ResourceData.PropertyType.MAXIMUM_ALLOCATED_POWER, _maxAllocatedPower, maxAllocatedPower);
    _maxAllocatedPower = maxAllocatedPower;
  }

  /**
   * getResourceCapabilities Server capabilities with output power capping
   * turned off.
   */
  @Override
  public ServerCapabilities getResourceCapabilities() {
    ResourceCapabilities capabilities = super.getResourceCapabilities();
    if (capabilities != null) {
      // The superclass result is cast, so any capabilities object that is not a ServerCapabilities
      // throws ClassCastException. Output power capability is forced off on that same object on
      // every call, whatever was set on it before.
      ServerCapabilities serverCap = (ServerCapabilities) capabilities;
      serverCap.setOutputPowerCapable(false);
      return (serverCap);
    }

    return (null);
  }

  /**
   * getPowerCapSettings
   * {@inheritDoc}
   */
  @Override
  public PowerCapSettings getPowerCapSettings() {
    return (_pCapSettings);
  }

  /**
   * setPowerCapSettings
   * {@inheritDoc}
   */
  @Override
  public void setPowerCapSettings(PowerCapSettings settings) {
    // Stored by reference with no change recorded. Its own properties are reported through
    // getAllProperties and reset by clearAllProperties.
    _pCapSettings = settings;
  }

  /**
   * getPowerSaverSettings
   * {@inheritDoc}
   */
  @Override
  public PowerSaverSettings getPowerSaverSettings() {
    return (_powerSaverSettings);
  }

  /**
   * setPowerSaverSettings
   * {@inheritDoc}
   */
  @Override
  public void setPowerSaverSettings(PowerSaverSettings settings) {
    // Like the power cap settings, stored by reference, with its properties merged and cleared
    // alongside the slot's.
    _powerSaverSettings = settings;
  }

  /**
   * getBlade - plugged into this slot
   * 
   * @return
   */
  public Blade getBlade() {
    return (_blade);
  }

  /**
   * setBlade Plug this Blade into this slot
   * 
   * @param emr
   *          Blade to be plugged into this BC slot.
   */
  public void setBlade(Blade emr) {
    // Records a reference change before replacing the link, without passing the previous blade.
    // Passing null unplugs the slot.
    addObjectChangeProperty(ResourceData.PropertyType.BCSLOT_REF_BLADE);
    _blade = emr;
  }

  /**
   * getTwinBladeServer
   * 
   * @return twin A non-null value returned implies half-wide twin blade server.
   */
  public BladeServer getTwinBladeServer() {
    return (_twinBlade);
  }

  /**
   * setTwinBladeServer Sets the twin blade server.
   * 
   * @param emr
   *          - Non null value implies this blade has a twin.
   */
  public void setTwinBladeServer(BladeServer emr) {
    // The twin is stored directly; toString prints it after the plugged blade when it is present.
    _twinBlade = emr;
  }

  /**
   * getNominalCPUSpeed
   * 
   * @return
   */
  public short getNominalCPUSpeed() {
    return (_nominalCPU);
  }

  /**
   * setNominalCPUSpeed
   * 
   * @param speed
   */
  public void setNominalCPUSpeed(short speed) {
    addProperty(ResourceData.PropertyType.NOM_CPU, _nominalCPU, speed);
    _nominalCPU = speed;
  }

  /**
   * getAuxiliaryPower
   * 
   * @return
   */
  public int getAuxiliaryPower() {
    // Uses the same rule as getLabelPowerIn: the value is converted and truncated only when global
    // settings are on and the value is not -1.
    if (isGlobalSettingsEnabled() && _auxPower != -1) {
      Float val = UnitTypeConverter.convertTo(_auxPower,
          getPowerMeasurementUnit());
      return (val.intValue());
    }
    return (_auxPower);
  }

  /**
   * setAuxiliaryPower
   * 
   * @param power
   */
  public void setAuxiliaryPower(int power) {
    addProperty(ResourceData.PropertyType.AUX_POWER, _auxPower, power);
    _auxPower = power;
  }

  /**
   * getAMEHandle
   * 
   * @return
   */
  public short getAMEHandle() {
    return (_ameHandle);
  }

  /**
   * setAMEHandle
   * 
   * @param handle
   */
  public void setAMEHandle(short handle) {
    addProperty(ResourceData.PropertyType.AME_HANDLE, _ameHandle, handle);
    _ameHandle = handle;
  }

  /**
   * getAMEMajorVersion
   * 
   * @return
   */
  public short getAMEMajorVersion() {
    return (_ameMajor);
  }

  /**
   * setAMEMajorVersion
   * 
   * @param version
   */
  public void setAMEMajorVersion(short version) {
    // The major and minor version setters each record their own old and new value, so setting both
    // produces two separate property changes.
    addProperty(ResourceData.PropertyType.AME_MAJOR_VERSION, _ameMajor, version);
    _ameMajor = version;
  }

  /**
   * getAMEMinorVersion
   * 
   * @return
   */
  public short getAMEMinorVersion() {
    return (_ameMinor);
  }

  /**
   * setAMEMinorVersion
   * 
   * @param version
   */
  public void setAMEMinorVersion(short version) {
    addProperty(ResourceData.PropertyType.AME_MINOR_VERSION, _ameMinor, version);
    _ameMinor = version;
  }

  /**
   * @see EnergyManagedResource#clearAllProperties()
   */
  @Override
  public void clearAllProperties() {
    // Clears this resource's own properties first, then those of the capabilities, power cap and
    // power saver objects, skipping any that are null. Going through getResourceCapabilities also
    // sets output power capability to false as a side effect.
    super.clearAllProperties();
    ServerCapabilities capabilities = getResourceCapabilities();
    if (capabilities != null) {
      capabilities.clearAllProperties();
    }

    PowerCapSettings pCapSettings = getPowerCapSettings();
    if (pCapSettings != null) {
      pCapSettings.clearAllProperties();
    }

    PowerSaverSettings pSaverSettings = getPowerSaverSettings();
    if (pSaverSettings != null) {
      pSaverSettings.clearAllProperties();
    }
  }

  /**
   * getAllProperties()
   * 
   * @return
   */
  @Override
  public List<ResourceProperty> getAllProperties() {
    // Appends the power cap properties and then the power saver properties to the list returned by
    // the superclass, adding to that list in place.
    List<ResourceProperty> properties = super.getAllProperties();
    if (_pCapSettings != null) {
      properties.addAll(_pCapSettings.getProperties());
    }
    if (_powerSaverSettings != null) {
      properties.addAll(_powerSaverSettings.getProperties());
    }
    return (properties);
  }

  /**
   * toString prints all info about blade in this slot.
   * 
   * @return
   */
  @Override
  public String toString() {
    // Uses the getters, so power values print converted when global settings are enabled. Nested
    // settings, the plugged blade and any twin use their own toString.
    StringBuffer ret = new StringBuffer();
    ret.append("blade center slot " + this.getName() + "\n");
    ret.append(super.toString());
    ret.append("  tag          = " + getTag() + "\n");
    ret.append("  slotNumber          = " + getSlotNumber() + "\n");
    ret.append("  ordinal             = " + getOrdinal() + "\n");
    ret.append("  slotType            = " + getSlotType() + "\n");
    ret.append("  labelPowerIn        = " + getLabelPowerIn() + "\n");
    ret.append("  minAllocatedPower   = " + getMinimumAllocatedPower() + "\n");
    ret.append("  maxAllocatedPower   = " + getMaximumAllocatedPower() + "\n");
    ret.append("  nominalCPUSpeed     = " + getNominalCPUSpeed() + "\n");
    ret.append("  auxPower            = " + getAuxiliaryPower() + "\n");
    ret.append("  ameHandle           = " + getAMEHandle() + "\n");
    ret.append("  ameMajorVersion     = " + getAMEMajorVersion() + "\n");
    ret.append("  ameMinorVersion     = " + getAMEMinorVersion() + "\n");
    ret.append("  pCapSettings:\n");
    if (getPowerCapSettings() != null) {
      ret.append(getPowerCapSettings());
    }

    ret.append("  powerSaverSettings:\n");
    if (getPowerSaverSettings() != null) {
      ret.append(getPowerSaverSettings());
    }

    ret.append("  plugged in blade = ");
    Blade blade = getBlade();
    if (blade == null) {
      ret.append("null\n");
    } else {
      ret.append("\n" + blade.toString());
    }
    BladeServer twinBlade = getTwinBladeServer();
    if (twinBlade != null) {
      ret.append("\n" + twinBlade.toString());
    }
    return (ret.toString());
  }

  public String getTag() {
    return _tag;
  }

  public void setTag(String tag) {
    // The tag change is recorded with its previous value, like the other scalar setters.
    addProperty(ResourceData.PropertyType.SLOT_TAG, _tag, tag);
    _tag = tag;
  }

}
