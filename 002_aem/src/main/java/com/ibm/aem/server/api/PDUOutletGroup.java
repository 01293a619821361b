package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

import java.util.Vector;

/**
 * This class represents a power control outlet group on a rack Power
 * Distribution Unit (PDU).
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2008, 2011 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public class PDUOutletGroup extends PowerManagedObject {

  private Vector<PDUOutlet> _outlets = null;
  private int _amperageUsed = -1;
  private int _amperageCapacity = -1;
  /**
   * No constructor sets the voltage; it stays -1 until setVoltage is called.
   */
  private float _voltage = -1f;

  /**
   * Sets type 5 and leaves everything else at defaults, so getOutlets returns an empty array and
   * the amperages read -1.
   */
  public PDUOutletGroup() {
    setType((short) 5);
  }

  /**
   * Constructor for PDUOutletGroup object.
   * @param oid OID of PDUOutletGroup object.
   * @param parentOid Root OID of PDUOutletGroup object.
   * @param name Name of PDUOutletGroup object.
   * @param capabilities PowerCapabilities of PDUOutletGroup object.
   * @param interval Polling interval for PDUOutletGroup object.
   * @param machineType Machine type of PDUOutletGroup object.
   * @param model Model of PDUOutletGroup object.
   * @param serial Serial number of PDUOutletGroup object.
   * @param description User-supplied description.
   * @param pollingActive Is polling currently active?
   * @param lastPolled Last time that polling occurred.
   * @param location Location of PDUOutletGroup object.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param outlets Outlets associated with outlet group.
   * @param amperageUsed Amperage used.
   * @param amperageCapacity Amperage capacity.
   */
  public PDUOutletGroup(long oid, long parentOid, String name,
          PowerCapabilities capabilities, int interval, String machineType,
          String model, String serial, String description,
          boolean pollingActive, int lastPolled, Location location,
          long resourceReference, short supportedStatus,
          Vector<PDUOutlet> outlets, int amperageUsed, int amperageCapacity) {
    // The parent OID goes into the root OID slot of the superclass; the type is always 5, as in
    // the other constructors.
    super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_IPDU_OUTLET_GROUP, name, capabilities, interval,
            machineType, model, serial, description, pollingActive, lastPolled,
            location, resourceReference, supportedStatus);
    // The outlet vector is kept by reference, not copied.
    _outlets = outlets;
    _amperageUsed = amperageUsed;
    _amperageCapacity = amperageCapacity;
  }

  /**
   * Constructor for PDUOutletGroup object.
   * @param oid OID of PDUOutletGroup object.
   * @param parentOid Root OID of PDUOutletGroup object.
   * @param name Name of PDUOutletGroup object.
   * @param capabilities PowerCapabilities of PDUOutletGroup object.
   * @param interval Polling interval for PDUOutletGroup object.
   * @param machineType Machine type of PDUOutletGroup object.
   * @param model Model of PDUOutletGroup object.
   * @param serial Serial number of PDUOutletGroup object.
   * @param description User-supplied description.
   * @param pollingActive Is polling currently active?
   * @param lastPolled Last time that polling occurred.
   * @param index Index of outlet group.
   * @param location Location of PDUOutletGroup object.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param outlets Outlets associated with outlet group.
   * @param amperageUsed Amperage used.
   * @param amperageCapacity Amperage capacity.
   */
  public PDUOutletGroup(long oid, long parentOid, String name,
          PowerCapabilities capabilities, int interval, String machineType,
          String model, String serial, String description,
          boolean pollingActive, int lastPolled, short index,
          Location location, long resourceReference, short supportedStatus,
          Vector<PDUOutlet> outlets, int amperageUsed, int amperageCapacity) {
    super(oid, parentOid, PowerManagementI.POWER_MANAGED_OBJECT_IPDU_OUTLET_GROUP, name, capabilities, interval,
            machineType, model, serial, description, pollingActive, lastPolled,
            index, location, resourceReference, supportedStatus);
    _outlets = outlets;
    _amperageUsed = amperageUsed;
    _amperageCapacity = amperageCapacity;
  }

  /**
   * Get list of outlets on PDUOutletGroup object.
   * @return List of PDUOutlets.
   */
  public PDUOutlet[] getOutlets() {
    // A null vector is replaced once with an empty one, so this getter changes state and later
    // calls reuse that vector.
    if (_outlets == null) {
      _outlets = new Vector<PDUOutlet>();
    }
    PDUOutlet[] outlets = new PDUOutlet[_outlets.size()];

    // Only references are copied; outlet objects are shared with the vector.
    _outlets.copyInto(outlets);

    return outlets;
  }

  /**
   * Get amperage capacity of PDUOutletGroup object.
   * @return Amperage capacity of PDUOutletGroup object.
   */
  public int getAmperageCapacity() {
    return _amperageCapacity;
  }

  /**
   * Get used amperage of PDUOutletGroup object.
   * @return Used amperage of PDUOutletGroup object.
   */
  public int getAmperageUsed() {
    return _amperageUsed;
  }

  /**
   * Get voltage of PDUOutletGroup object.
   * @return Voltage of PDUOutletGroup object.
   */
  public float getVoltage() {
    return _voltage;
  }

  /**
   * Set voltage of PDUOutletGroup object.
   * @param voltage Voltage of PDUOutletGroup object.
   */
  public void setVoltage(float voltage) {
    _voltage = voltage;
  }

  /**
   * Return a String representation of PDUOutletGroup object.
   * @return String representation of PDUOutletGroup object.
   */
  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append(super.toString());
    ret.append("index = " + getIndex()+"\n");
    ret.append("amperageUsed = " + getAmperageUsed()+"\n");
    ret.append("amperageCapacity = " + getAmperageCapacity()+"\n");

    PDUOutlet[] outlets = getOutlets();
    ret.append("outlets:\n");

    // Each outlet's own toString is appended in vector order.
    for(int i = 0; i < outlets.length; i++) {
      ret.append(outlets[i]);
    }

    return ret.toString();
  }

}
