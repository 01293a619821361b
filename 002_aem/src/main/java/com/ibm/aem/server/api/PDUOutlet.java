package com.ibm.aem.server.api;

import com.ibm.sysmgmt.utils.Copyright;

/**
 * This class represents a single power outlet on a rack PDU.
 *
 */
@Copyright(
  "\n\nLicensed Materials - Property of Northwind Labs\n\n"+
  "(C) Copyright Northwind Labs 2008, 2011 All Rights Reserved.\n\n"+
  "US Government Users Restricted Rights - Use, duplication or\n"+
  "disclosure restricted by GSA ADP Schedule Contract with\n"+
  "Northwind Labs.\n\n\n"
)
public class PDUOutlet extends PowerManagedObject {

  /** MOID of parent PDU outlet group */
  private long _parentMoid = -1;

  /**
   * These stay false and null unless the third constructor is used; the first two never set them.
   */
  private boolean _switchable = false;
  private String _outletState = null;

  /**
   * Constructor for PDUOutlet object.
   * @param oid OID of PDUOutlet object.
   * @param rootOid Root OID of PDUOutlet object.
   * @param name Name of PDUOutlet object.
   * @param capabilities PowerCapabilities of PDUOutlet object.
   * @param pollingInterval Polling interval for PDUOutlet object.
   * @param machineType Machine type of PDUOutlet
   * @param model Model of PDUOutlet object.
   * @param serial Serial number of PDUOutlet object.
   * @param description User-supplied description.
   * @param isPollingActive Is polling currently active?
   * @param timeLastPolled Last time that polling occurred.
   * @param location Location of PDUOutlet object.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param parentMoid Parent OID.
   */
  public PDUOutlet(long oid, long rootOid, String name,
          PowerCapabilities capabilities, int pollingInterval,
          String machineType, String model, String serial, String description,
          boolean isPollingActive, int timeLastPolled, Location location,
          long resourceReference, short supportedStatus,
          long parentMoid) {
    // Every outlet constructor uses object type 6.
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_IPDU_OUTLET, name, capabilities, pollingInterval,
            machineType, model, serial, description, isPollingActive,
            timeLastPolled, location, resourceReference, supportedStatus);

    // The parent id is stored as given; nothing checks that it names an existing outlet group.
    _parentMoid = parentMoid;
  }

  /**
   * Constructor for PDUOutlet object.
   * @param oid OID of PDUOutlet object.
   * @param rootOid Root OID of PDUOutlet object.
   * @param name Name of PDUOutlet object.
   * @param capabilities PowerCapabilities of PDUOutlet object.
   * @param pollingInterval Polling interval for PDUOutlet object.
   * @param machineType Machine type of PDUOutlet
   * @param model Model of PDUOutlet object.
   * @param serial Serial number of PDUOutlet object.
   * @param description User-supplied description.
   * @param isPollingActive Is polling currently active?
   * @param timeLastPolled Last time that polling occurred.
   * @param index Index of outlet. 
   * @param location Location of PDUOutlet object.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param parentMoid Parent OID.
   */
  public PDUOutlet(long oid, long rootOid, String name,
          PowerCapabilities capabilities, int pollingInterval,
          String machineType, String model, String serial, String description,
          boolean isPollingActive, int timeLastPolled, short index,
          Location location, long resourceReference, short supportedStatus,
          long parentMoid) {
    // This overload passes the index to the superclass; the first constructor leaves the index to
    // the superclass default.
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_IPDU_OUTLET, name, capabilities, pollingInterval,
            machineType, model, serial, description, isPollingActive,
            timeLastPolled, index, location, resourceReference,
            supportedStatus);

    _parentMoid = parentMoid;
  }

  /**
   * Constructor for PDUOutlet object.
   * @param oid OID of PDUOutlet object.
   * @param rootOid Root OID of PDUOutlet object.
   * @param name Name of PDUOutlet object.
   * @param capabilities PowerCapabilities of PDUOutlet object.
   * @param pollingInterval Polling interval for PDUOutlet object.
   * @param machineType Machine type of PDUOutlet
   * @param model Model of PDUOutlet object.
   * @param serial Serial number of PDUOutlet object.
   * @param description User-supplied description.
   * @param isPollingActive Is polling currently active?
   * @param timeLastPolled Last time that polling occurred.
   * @param index Index of outlet. 
   * @param location Location of PDUOutlet object.
   * @param resourceReference Resource reference.
   * @param supportedStatus PowerCapabilities supported status.
   * @param parentMoid Parent OID.
   * @param switchable Whether the outlet can be switched.
   * @param outletStateStr State of the outlet.
   */
  public PDUOutlet(long oid, long rootOid, String name,
          PowerCapabilities capabilities, int pollingInterval,
          String machineType, String model, String serial, String description,
          boolean isPollingActive, int timeLastPolled, short index,
          Location location, long resourceReference, short supportedStatus,
          long parentMoid, boolean switchable, String outletStateStr) {
    super(oid, rootOid, PowerManagementI.POWER_MANAGED_OBJECT_IPDU_OUTLET, name, capabilities, pollingInterval,
            machineType, model, serial, description, isPollingActive,
            timeLastPolled, index, location, resourceReference,
            supportedStatus);

    _parentMoid = parentMoid;
    // The outlet state string is kept as passed, with no check against a set of values.
    _switchable = switchable;
    _outletState = outletStateStr;
  }

  /**
   * Get parent OID of PDUOutlet object.
   * @return Parent OID of PDUOutlet object.
   */
  public long getParentMoid() {
    return _parentMoid;
  }
  
  /**
   * Only the third constructor can make this true.
   */
  public boolean isSwitchable() {
   return _switchable; 
  }
  
  /**
   * Null when the outlet was built through either of the first two constructors.
   */
  public String getOutletState() {
    return _outletState;
  }

  /**
   * Return a String representation of PDUOutlet object.
   * @return String representation of PDUOutlet object.
   */
  @Override
  public String toString() {
    StringBuffer ret = new StringBuffer();
    ret.append(super.toString());
    // The index comes from the superclass, so an outlet built without one prints the superclass
    // default.
    ret.append("index = "+ getIndex()+"\n");
    ret.append("parentMoid = " + getParentMoid()+"\n");
    ret.append("switchable = " + isSwitchable()+"\n");
    ret.append("outletState = " + getOutletState()+"\n");
    return ret.toString();
  }

}
