package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * Basic Policy settings for managing different systems.
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2008, 2011 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public class PolicySettings {

  /**
   * Saver modes use 0 to 3 and cap types use 10 and 11, so a value from one set cannot be mistaken
   * for the other.
   */
  public static final short POWER_SAVER_NONE = (short)0;
  public static final short POWER_SAVER_STATIC = (short)1;
  public static final short POWER_SAVER_DYNAMIC = (short)2;
  public static final short POWER_SAVER_INHERIT = (short)3;

  public static final short POWERCAP_TYPE_PERCENTAGE = (short)10;
  public static final short POWERCAP_TYPE_ABSOLUTE = (short)11;

  private boolean _cappingActive = false;
  /**
   * Held as an int so caps above the short range survive; getPowerCap narrows it on read.
   */
  private int _powerCap = 0;
  /**
   * Default 0 matches neither cap type, so toString prints "not defined" for it.
   */
  private short _powerCapType = 0;
  private short _powerSavingType = 0;
  private boolean _powerSaverOSControlled = false;
  private boolean _powerSaverDynamicWithBoost = false;

  public PolicySettings() {

  }

  /**
   * Creates power capping settings.
   * @param cappingActive
   * @param cap
   * @param capType
   */
  public PolicySettings(boolean cappingActive, short cap, short capType) {
    // The short cap widens to int without loss.
    _cappingActive = cappingActive;
    _powerCap = cap;
    _powerCapType = capType;
  }

  /**
   * The int overload takes caps too large for a short.
   */
  public PolicySettings(boolean cappingActive, int cap, short capType) {
    _cappingActive = cappingActive;
    _powerCap = cap;
    _powerCapType = capType;
  }
  
  /**
   * Creates power saver settings; capping is left inactive.
   * @param savingType
   * @param saverOSControlled
   * @param saverDynamicWithBoost
   */
  public PolicySettings(short savingType, boolean saverOSControlled, boolean saverDynamicWithBoost) {
    // Capping stays inactive with cap 0 and cap type 0 when built this way.
    _powerSavingType = savingType;
    _powerSaverOSControlled = saverOSControlled;
    _powerSaverDynamicWithBoost = saverDynamicWithBoost;
  }

  /**
   * Is capping currently active?
   * @return true if capping is active.
   */
  public boolean isCappingActive() {
    return _cappingActive;
  }

  /**
   * Returns power cap value, as an int.
   * @return Power cap.
   */
  public int getPowerCapInt() {
    return _powerCap;
  }

  /**
   * Returns power cap value, downcasted to a short.
   * @return Power cap.
   */
  public short getPowerCap() {
    // The cast keeps only the low 16 bits, e.g. 40000 becomes -25536; use getPowerCapInt for large
    // caps.
    return (short)_powerCap;
  }

  /**
   * Returns type of power cap type.
   * @return Type of power cap.
   */
  public short getPowerCapType() {
    return _powerCapType;
  }

  /**
   * Returns whether PowerSaver is dynamic with boost.
   * @return true if PowerSaver is dynamic with boost.
   */
  public boolean isPowerSaverDynamicWithBoost() {
    return _powerSaverDynamicWithBoost;
  }

  /**
   * Returns whether PowerSaver is OS controlled.
   * @return true if PowerSaver is OS controlled.
   */
  public boolean isPowerSaverOSControlled() {
    return _powerSaverOSControlled;
  }

  /**
   * Returns the PowerSavingType.
   * @return PowerSavingType.
   */
  public short getPowerSavingType() {
    return _powerSavingType;
  }

  /**
   * Returns a String representation of PolicySettings.
   * @return String representation of PolicySettings.
   */
  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append("PolicySettings:\n");
    ret.append("  capping active : " + isCappingActive());
    ret.append("  powerSaverOSControlled : " + isPowerSaverOSControlled());
    ret.append("  powerSaverDynamicWithBoost : " +
            isPowerSaverDynamicWithBoost());
    ret.append("  Power Saving Type: ");
    switch(getPowerSavingType()) {
      case POWER_SAVER_NONE:
        ret.append("POWER_SAVER_NONE\n");
        break;
      case POWER_SAVER_STATIC:
        ret.append("POWER_SAVER_STATIC\n");
        break;
      case POWER_SAVER_DYNAMIC:
        ret.append("POWER_SAVER_DYNAMIC\n");
        break;     
      case POWER_SAVER_INHERIT:
        ret.append("POWER_SAVER_INHERIT\n");
        break;
      default:
        ret.append("not defined");
    }
    ret.append("  Power cap : " + getPowerCapInt());
    // Percentage caps print with " percent"; absolute caps print the bare number.
    switch(getPowerCapType()) {
      case POWERCAP_TYPE_PERCENTAGE:
        ret.append(" percent\n");
        break;
      case POWERCAP_TYPE_ABSOLUTE:
        ret.append(" \n");
        break;
      default:
        ret.append("not defined\n");
        break;
    }
    return ret.toString();
  }

}
